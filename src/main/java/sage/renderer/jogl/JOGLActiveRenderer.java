/*
 * Draws a scene with JOGL immediate-mode calls onto the AWT GLCanvas it creates and owns.
 * addToRenderQueue sorts nodes into three queues by render mode. displayRenderQueue makes the
 * canvas's context current, clears, lets each queued node call back into the matching draw
 * overload, then swaps and releases. The GL2 object is set only when makeContextCurrent finds the
 * context new, and init then sets the clear colour, depth test, projection and view, so draw
 * overloads must run inside displayRenderQueue. The Line, Polygon3D, Cube, Sphere and Polyhedron3D
 * draws each push the modelview matrix, multiply in the node's world transform, draw, and pop.
 */
package sage.renderer.jogl;

import com.jogamp.opengl.util.awt.TextRenderer;
import com.jogamp.opengl.util.gl2.GLUT;
import com.jogamp.opengl.util.texture.Texture;

import graphicslib3D.Point3D;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.GLContext;
import javax.media.opengl.awt.GLCanvas;
import javax.media.opengl.glu.GLU;

import sage.camera.ICamera;
import sage.camera.JOGLCamera;
import sage.renderer.IRenderer;
import sage.renderer.RenderContext;
import sage.scene.HUDString;
import sage.scene.Model3DTriMesh;
import sage.scene.SceneNode;
import sage.scene.TriMesh;
import sage.scene.shape.Cube;
import sage.scene.shape.Cylinder;
import sage.scene.shape.Line;
import sage.scene.shape.Polygon3D;
import sage.scene.shape.Polyhedron3D;
import sage.scene.shape.Quad;
import sage.scene.shape.Rectangle;
import sage.scene.shape.Sphere;
import sage.scene.state.RenderState;

public class JOGLActiveRenderer implements IRenderer 
{
   /**
    * The only drawing surface; its context is the one made current for every frame.
    */
   private GLCanvas canvas;
   private GLContext context;
   /**
    * The queues are kept across frames until clearRenderQueue, and each is drawn in insertion
    * order.
    */
   private ArrayList<SceneNode> opaqueRenderQueue;   
   private ArrayList<SceneNode> transpRenderQueue;   
   private ArrayList<SceneNode> orthoRenderQueue;
   private ICamera myCamera;
   /**
    * Null until makeContextCurrent first sees the context as new; draw overloads dereference it
    * without a check.
    */
   private GL2 gl;
   private GLU glu;
   private GLUT glut;
   private TextRenderer textRenderer;
   private boolean isRealized;
   private RENDER_METHOD renderMethod;
   
   public JOGLActiveRenderer() 
   {
      canvas = new GLCanvas();

      // buffers are swapped explicitly in displayRenderQueue()
      canvas.setAutoSwapBufferMode(false);

      // textRenderer is used by the draw(HUDString) method
      textRenderer = new TextRenderer(new Font("SansSerif", Font.BOLD, 24));

      // The context and GL object are fetched in makeContextCurrent(), once the canvas has them;
      // all drawing must run between makeContextCurrent() and context.release().
      glu = new GLU();
      glut = new GLUT();

      opaqueRenderQueue = new ArrayList<SceneNode>();
      transpRenderQueue = new ArrayList<SceneNode>();
      orthoRenderQueue = new ArrayList<SceneNode>();

      // default renderer attributes
      myCamera = new JOGLCamera(this);
      renderMethod = RENDER_METHOD.IMMEDIATE;
      // isRealized() combines this flag with whether the canvas is displayable.
      isRealized = true;
   }

   /**
    * A node added twice is drawn twice per frame, because nothing checks for duplicates; a null
    * mode makes the enum switch throw NullPointerException.
    */
   public void addToRenderQueue(SceneNode s)
   {
      SceneNode.RENDER_MODE renderMode = s.getRenderMode();
      switch(renderMode)
      {
         case OPAQUE:
            opaqueRenderQueue.add(s);
            break;
         case TRANSPARENT:
            transpRenderQueue.add(s);
            break;
         case ORTHO:
            orthoRenderQueue.add(s);
            break;
         default: throw new RuntimeException(
            "JOGLRenderer.addToRenderQueue(): Undefined renderMode: " + renderMode);
      }
   }

   /**
    * The queues are not emptied here, so a caller that rebuilds the scene each frame must call
    * clearRenderQueue between frames.
    */
   public void processRenderQueue()
   {
      displayRenderQueue();
   }

   /**
    * Order matters: the context must be current before any GL call, and it stays current for the
    * swap, because auto swap is off.
    */
   public void displayRenderQueue()
   {
      makeContextCurrent();
      try
      {
         // Clears to the blue set in init and resets depth so the depth test starts fresh each
         // frame.
         gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);

         // Opaque nodes draw first, transparent ones over them and ortho nodes last, so HUD items
         // end up over the scene.
         for(SceneNode s : opaqueRenderQueue)
            s.draw(this);
      
         for(SceneNode s : transpRenderQueue)
            s.draw(this);

         for(SceneNode s : orthoRenderQueue)
            s.draw(this);

         // The buffers are swapped on this thread while the context is still current; the
         // context is released even when a node's draw throws.
         context.getGLDrawable().swapBuffers();
      }
      finally
      {
         context.release();
      }
   }

   /**
    * Touches no GL state, so it can run outside the context.
    */
   public void clearRenderQueue()
   {
      opaqueRenderQueue.clear();
      orthoRenderQueue.clear();
      transpRenderQueue.clear();
   }

   public sage.camera.ICamera getCamera()
   {
      return myCamera;
   }

   public void setCamera(sage.camera.ICamera camera)
   {
      myCamera = camera;
   }

   public void enableOrthoMode(boolean enable)
   {
   }

   public boolean isInOrthoMode()
   {
      return false;
   }

   public Canvas getCanvas()
   {
      if(canvas == null)
         throw new RuntimeException("JOGLActiveRenderer: getCanvas(): canvas is null");

      return canvas;
   }

   public void draw(Line line)
   {
      // Pushing and popping around the world transform keeps one node's transform from leaking
      // into the next node's draw.
      gl.glMatrixMode(GL2.GL_MODELVIEW);
      gl.glPushMatrix();
      gl.glMultMatrixd(line.getWorldTransform().getValues(),0);
   
      ArrayList<Point3D> verts = line.getVertices();
      // Only the first two vertices are used; a list with fewer than two throws
      // IndexOutOfBoundsException.
      Point3D p1 = verts.get(0);
      Point3D p2 = verts.get(1);

      // The cast to float comes before the division so 0–255 maps into 0–1 instead of truncating
      // to 0; for example, 128 gives about 0.502 and 255 gives 1.0.
      float r = (float) line.getColor().getRed()/255;
      float g = (float) line.getColor().getGreen()/255;
      float b = (float) line.getColor().getBlue()/255;
      float thickness = line.getThickness();
      gl.glColor3f(r, g, b);
      // Line width is global GL state, so it stays in effect for later line draws until changed.
      gl.glLineWidth(thickness);
      
      gl.glBegin(GL.GL_LINES);
      gl.glVertex3d(p1.getX(),p1.getY(),p1.getZ());
      gl.glVertex3d(p2.getX(),p2.getY(),p2.getZ());
      gl.glEnd();
      
      gl.glPopMatrix();
   }
   
   public void draw(Polygon3D poly)
   {
      gl.glMatrixMode(GL2.GL_MODELVIEW);
      gl.glPushMatrix();
      gl.glMultMatrixd(poly.getWorldTransform().getValues(),0);
   
      Color color = poly.getColor();
      float redF = (float) (color.getRed())/255;
      float greenF = (float) (color.getGreen())/255;
      float blueF = (float) (color.getBlue())/255;
      gl.glColor3f(redF, greenF, blueF);
      
      ArrayList<Point3D> vertices = poly.getVertices();
      // Vertices go out in list order, and GL_POLYGON fills them as one convex planar polygon.
      gl.glBegin(GL2.GL_POLYGON);
      for (int i = 0; i < vertices.size(); i++)
         {
            Point3D p = vertices.get(i);
            gl.glVertex3d(p.getX(), p.getY(), p.getZ());
         }
      gl.glEnd();
      
      gl.glPopMatrix();
   }
   
   public void draw(Cube cube)
   {
      gl.glMatrixMode(GL2.GL_MODELVIEW);
      gl.glPushMatrix();
      gl.glMultMatrixd(cube.getWorldTransform().getValues(),0);

      // six quads, each in its face colour
      gl.glBegin(GL2.GL_QUADS);
      // Each face holds indices into the cube's vertices; GL_QUADS takes groups of four, so every
      // face needs exactly four indices for the quads to line up.
      int[][] faces = cube.getFaces();
      for (int f = 0; f < faces.length; f++)
         {
            Color c = cube.getFaceColor(f);
            // Setting the colour inside glBegin/glEnd is allowed, so every face can take its own
            // colour within one batch.
            gl.glColor3f((float) c.getRed()/255, (float) c.getGreen()/255, (float) c.getBlue()/255);
            for (int v : faces[f])
               gl.glVertex3fv(cube.getVertex(v), 0);
         }
      gl.glEnd();

      gl.glPopMatrix();
   }
   
   public void draw(Sphere sphere)
   {
      gl.glMatrixMode(GL2.GL_MODELVIEW);
      gl.glPushMatrix();
      gl.glMultMatrixd(sphere.getWorldTransform().getValues(),0);

      Color c = sphere.getColor();
      gl.glColor3f((float) c.getRed()/255, (float) c.getGreen()/255, (float) c.getBlue()/255);
      // GLUT builds the sphere around the local origin, with slices around the z axis and stacks
      // along it, so more of each gives a smoother surface.
      glut.glutSolidSphere(sphere.getRadius(), sphere.getSlices(), sphere.getStacks());

      gl.glPopMatrix();
   }
   
   public void draw(Rectangle rectangle)
   {
      throw new UnsupportedOperationException("draw(Rectangle) Not supported yet.");
   }
   
   public void draw(Cylinder cylinder)
   {
      throw new UnsupportedOperationException("draw(Cylinder) Not supported yet.");
   }
   
   public void draw(Model3DTriMesh mesh)
   {
      throw new UnsupportedOperationException("draw(Model3DTriMesh) Not supported yet.");
   }
   
   public void draw(TriMesh mesh)
   {
      throw new UnsupportedOperationException("draw(TriMesh) Not supported yet.");
   }
   
   public void draw(Polyhedron3D polyhedron)
   {
      gl.glMatrixMode(GL2.GL_MODELVIEW);
      gl.glPushMatrix();
      gl.glMultMatrixd(polyhedron.getWorldTransform().getValues(),0);
   
      Color color = polyhedron.getColor();
      float redF = (float) (color.getRed())/255;
      float greenF = (float) (color.getGreen())/255;
      float blueF = (float) (color.getBlue())/255;
      gl.glColor3f(redF, greenF, blueF);
      
      int type = polyhedron.getType(); 
      // Only the wire cube (unit size) and the wire cylinder (radius 1, height 2) draw; any other
      // type draws nothing but still restores the matrix.
      switch(type)
      {
         case Polyhedron3D.TYPE_WIRE_CUBE:
            // An edge length of 1 centred on the origin, so the size comes entirely from the world
            // transform.
            glut.glutWireCube(1f);
         break;
         case Polyhedron3D.TYPE_WIRE_CYLINDER:
            // Eight slices and four stacks, with the base at z = 0 extending along +z.
            glut.glutWireCylinder(1d, 2d, 8, 4);
         break;
      }
      
      gl.glPopMatrix();
   }
   
   public void draw(HUDString hudString)
   {
      // The canvas size is read on every call, so the text follows resizes.
      int width = canvas.getWidth();
      int height = canvas.getHeight();

      String text = hudString.getText();
      Color c = hudString.getColor();
      // Location is in pixels from the lower-left corner of the canvas, and the int cast drops
      // fractions: 10.7 becomes 10.
      int xs = (int) hudString.getLocation().getX();
      int ys = (int) (hudString.getLocation().getY());
      
      // beginRendering sets up its own orthographic pixel projection and endRendering restores the
      // previous state, so no modelview push is needed here.
      textRenderer.beginRendering(width, height);            
      textRenderer.setColor(c);
      textRenderer.draw(text, xs, ys);
      textRenderer.endRendering(); 
   }
   
   public int getRenderedPrimitiveCount()
   {
      return 0;
   }

   public Texture createTexture(String fileName)
   {
      return null;
   }
   
   /**
    * Returns null until the first frame has made the context current.
    */
   public GL getGL()
   {
      return gl;
   }
   
   /**
    * Runs only when the context is new to this renderer, so these states are set once per
    * context, not per frame.
    */
   public void init()
   {
      // Opaque blue is the background that each frame's glClear fills in.
      gl.glClearColor(0f, 0f, 1f, 1f);
      gl.glEnable(GL.GL_DEPTH_TEST);

      gl.glMatrixMode(GL2.GL_PROJECTION);      
      gl.glLoadIdentity();
      // A 90 degree field of view, with the canvas's aspect at the time the context is new.
      glu.gluPerspective(90, (double) canvas.getWidth() / canvas.getHeight(), 0.01, 100);

      gl.glMatrixMode(GL2.GL_MODELVIEW);      
      gl.glLoadIdentity();

      // The eye is at (0,0,6), looking at the origin with +y up, so a node at the origin sits 6
      // units in front of the camera, inside the 0.01 to 100 depth range.
      glu.gluLookAt(0,0,6, 0,0,0, 0,1,0);
      
      // An interval of 0 lets swapBuffers return without waiting for vertical retrace.
      gl.setSwapInterval(0);

      System.out.println("Caps later = " + canvas.getChosenGLCapabilities());
   }

   public boolean isRealized()
   {
      // True only when the flag is set and the canvas is displayable, meaning it is attached to a
      // displayable AWT hierarchy.
      if(isRealized && (canvas.isDisplayable())) return true;
      return false;
   }
   
   /**
    * Blocks the calling thread and fills in the context and gl fields; it must run before any GL
    * call in a frame.
    */
   private void makeContextCurrent() 
   {
      try 
      {
         // The canvas has no context until it is realized, so it is fetched until it has one.
         while((context = canvas.getContext()) == null)
         {
            System.out.println("AbstractRenderer:  Waiting for non-null context...");
            Thread.sleep(100);
         }
         
         boolean contextIsCurrent = false;
         int contextStatus = GLContext.CONTEXT_NOT_CURRENT;
         while(!contextIsCurrent) 
         {
            // Retries every 100 ms until the context becomes current; an interruption throws, so no
            // GL call runs without a current context.
            contextStatus = context.makeCurrent();
            // The canvas may have made the context current first (when it paints), so a context
            // this renderer has not yet initialised counts as new too.
            if (contextStatus == GLContext.CONTEXT_CURRENT && gl == null)
               contextStatus = GLContext.CONTEXT_CURRENT_NEW;
            switch(contextStatus) 
            {
               case GLContext.CONTEXT_NOT_CURRENT:
                  System.out.println("AbstractRenderer: waiting for context to become current...");
                  Thread.sleep(100);
                  break;
               case GLContext.CONTEXT_CURRENT:
                  contextIsCurrent = true;
                  break;
               case GLContext.CONTEXT_CURRENT_NEW:
                  // Needs the context to provide a GL2 profile; otherwise the cast throws
                  // ClassCastException.
                  gl = (GL2) context.getGL();
                  init();
                  contextIsCurrent = true;
                  break;
               default:
                  throw new RuntimeException("Unknown context status returned from GLContext.makeCurrent(): " + contextStatus);
            }
         }
      } 
      catch (InterruptedException e) 
      {
         // Restores the interrupt status so callers further up can still see it.
         Thread.currentThread().interrupt();
         throw new RuntimeException("JOGLActiveRenderer: interrupted while waiting for the context", e);
      }
   }

   public void setRenderMethod(RENDER_METHOD renderMethod_)
   {
      renderMethod = renderMethod_;
   }

   public RENDER_METHOD getRenderMethod()
   {
      return renderMethod;
   }

   public RenderContext getCurrentContext()
   {
      return null;
   }

   public RenderState createRenderState(RenderState.RenderStateType type)
   {
      return null;
   }

   public void draw(Quad quad)
   {
      throw new UnsupportedOperationException("draw(Quad) Not supported yet.");
   }

   public RenderState getDefaultRenderState(RenderState.RenderStateType renderStateType)
   {
      throw new UnsupportedOperationException("getDefaultRenderState(RenderStateType)"
                                          + " Not supported yet.");
   }

   public void swapBuffers()
   {
      throw new UnsupportedOperationException("swapBuffers()"
                                          + " Not supported yet.");
   }

   public void setAutoSwapEnabled(boolean onOff)
   {
      throw new UnsupportedOperationException("setAutoSwapEnabled(boolean) Not supported yet.");
   }
}
