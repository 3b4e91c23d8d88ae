package sage.renderer.jogl;

import com.jogamp.opengl.util.awt.TextRenderer;
import com.jogamp.opengl.util.gl2.GLUT;
import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.TextureIO;

import graphicslib3D.Point3D;
import graphicslib3D.Vector3D;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.util.ArrayList;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLContext;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.awt.GLCanvas;
import javax.media.opengl.fixedfunc.GLPointerFunc;
import javax.media.opengl.glu.GLU;

import sage.camera.ICamera;
import sage.camera.JOGLCamera;
import sage.renderer.AbstractRenderer;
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
import sage.scene.state.jogl.JOGLZBufferState;

/**
 * Renders the queued scene into a GLCanvas through a GLEventListener: processRenderQueue() asks
 * the canvas to display, and the canvas calls back display() with its GL context current.
 */
public class JOGLRenderer extends AbstractRenderer implements GLEventListener
{
	/** Vertical field of view, in degrees, and the near and far clipping distances. */
	private static final double FIELD_OF_VIEW = 60, NEAR = 0.1, FAR = 1000;

	private GLCanvas canvas;
	/**
	 * Each node goes to exactly one of these queues by its render mode, and display() draws the
	 * queues in that order. They are changed and read only under this renderer's lock.
	 */
	private ArrayList<SceneNode> opaqueRenderQueue = new ArrayList<SceneNode>();
	private ArrayList<SceneNode> transpRenderQueue = new ArrayList<SceneNode>();
	private ArrayList<SceneNode> orthoRenderQueue = new ArrayList<SceneNode>();
	private ICamera myCamera;
	/** The GL of the frame being drawn; set by init() and display(). */
	private GL2 gl;
	private GLU glu = new GLU();
	private GLUT glut = new GLUT();
	/**
	 * A bold 24-point sans-serif font, used for every HUDString.
	 */
	private TextRenderer textRenderer = new TextRenderer(new Font("SansSerif", Font.BOLD, 24));
	private RENDER_METHOD renderMethod = RENDER_METHOD.IMMEDIATE;
	private boolean isInOrthoMode;
	/** True once init() has run on the canvas's GL context. */
	private boolean isGLInitialized;
	/** Primitives drawn so far in the frame being drawn, and in the last whole frame. */
	private int primitiveCount, lastPrimitiveCount;

	public JOGLRenderer()
	{
		canvas = new GLCanvas();
		canvas.addGLEventListener(this);
		myCamera = new JOGLCamera(this);
	}

	/**
	 * Sets up the render context and the default render states each time the canvas gets a new
	 * GL context.
	 */
	public void init(GLAutoDrawable drawable)
	{
		gl = drawable.getGL().getGL2();
		gl.glClearColor(0f, 0f, 0f, 1f);
		// A fresh RenderContext per GL context, so state records from a lost context are never
		// trusted.
		setRenderContext(new RenderContext<GLContext>(drawable.getContext()));
		getRenderContext().initRenderStateRecords(this);
		initDefaultRenderStates();
		isGLInitialized = true;
	}

	public void dispose(GLAutoDrawable drawable)
	{
		// isRealized() reports false until init() runs on a new context.
		isGLInitialized = false;
	}

	public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height)
	{
		// the canvas sets the viewport itself; display() reads the new aspect every frame
	}

	/**
	 * Draws one frame: the default render states and the camera are applied, then the opaque
	 * queue, the transparent queue with blending, and the ortho queue in a pixel projection. The
	 * canvas also calls this on its own when AWT repaints it, so the queues are changed and drawn
	 * under this renderer's lock.
	 */
	public synchronized void display(GLAutoDrawable drawable)
	{
		gl = drawable.getGL().getGL2();
		// lastPrimitiveCount is set only at the end of the frame, so getRenderedPrimitiveCount()
		// never sees a half-counted frame.
		primitiveCount = 0;
		gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
		// The default states are applied again every frame, so a state a node changed in the last
		// frame does not carry over.
		for (RenderState.RenderStateType type : RenderState.RenderStateType.values())
			getDefaultRenderState(type).apply();

		// Opaque nodes are drawn first, so blended fragments mix with the opaque colour and depth
		// behind them.
		loadProjection(isInOrthoMode);
		for (SceneNode s : opaqueRenderQueue)
			s.draw(this);

		gl.glEnable(GL.GL_BLEND);
		// The result is src * alpha + dst * (1 - alpha); at alpha 0.25 that is a quarter of the
		// new colour over three quarters of the old.
		gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		for (SceneNode s : transpRenderQueue)
			s.draw(this);
		// Turned off again so the ortho queue and the next frame start unblended.
		gl.glDisable(GL.GL_BLEND);

		// The ortho queue always gets the pixel projection, whatever isInOrthoMode says, and is
		// drawn last so it lies over the scene.
		loadProjection(true);
		for (SceneNode s : orthoRenderQueue)
			s.draw(this);
		lastPrimitiveCount = primitiveCount;
	}

	/**
	 * Loads a pixel projection (origin at the lower left) or the camera's perspective projection,
	 * with the matching view in the modelview matrix.
	 */
	private void loadProjection(boolean ortho)
	{
		// The height is clamped to 1 so the aspect never divides by zero while the canvas is
		// collapsed.
		int width = canvas.getWidth(), height = Math.max(1, canvas.getHeight());
		gl.glMatrixMode(GL2.GL_PROJECTION);
		gl.glLoadIdentity();
		if (ortho)
			gl.glOrtho(0, width, 0, height, -1, 1);
		else
			glu.gluPerspective(FIELD_OF_VIEW, (double) width / height, NEAR, FAR);
		gl.glMatrixMode(GL2.GL_MODELVIEW);
		gl.glLoadIdentity();
		if (ortho)
			return;
		// the view matrix's rows are the camera's right, up and backward axes
		Point3D eye = myCamera.getLocation();
		Vector3D r = myCamera.getRightAxis(), u = myCamera.getUpAxis(), v = myCamera.getViewDirection();
		Vector3D e = new Vector3D(eye);
		// glLoadMatrixd reads column by column, so each line below is one column. The rows are r,
		// u and -v, and the last column is -R * eye. With the eye at (0, 0, 5), r = (1, 0, 0), u =
		// (0, 1, 0) and v = (0, 0, -1), the translation is (0, 0, -5), which moves the eye to the
		// origin.
		gl.glLoadMatrixd(new double[] {
				r.getX(), u.getX(), -v.getX(), 0,
				r.getY(), u.getY(), -v.getY(), 0,
				r.getZ(), u.getZ(), -v.getZ(), 0,
				-dot(r, e), -dot(u, e), dot(v, e), 1 }, 0);
	}

	private static double dot(Vector3D a, Vector3D b)
	{
		return a.getX() * b.getX() + a.getY() * b.getY() + a.getZ() * b.getZ();
	}

	public void processRenderQueue()
	{
		canvas.display();
	}

	public synchronized void addToRenderQueue(SceneNode s)
	{
		// A node added twice is drawn twice.
		switch (s.getRenderMode())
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
		}
	}

	public synchronized void clearRenderQueue()
	{
		opaqueRenderQueue.clear();
		transpRenderQueue.clear();
		orthoRenderQueue.clear();
	}

	/**
	 * Switches the projection of the opaque and transparent queues; while a frame is being drawn
	 * it also switches the projection at once.
	 */
	public void enableOrthoMode(boolean enable)
	{
		isInOrthoMode = enable;
		// The projection is loaded at once only while the context is current, as inside display().
		// Otherwise the next display() loads it at the start of the frame.
		if (canvas.getContext() != null && canvas.getContext().isCurrent())
			loadProjection(enable);
	}

	public boolean isInOrthoMode() { return isInOrthoMode; }
	public void swapBuffers() { canvas.swapBuffers(); }
	public void setAutoSwapEnabled(boolean enable) { canvas.setAutoSwapBufferMode(enable); }
	public ICamera getCamera() { return myCamera; }
	public void setCamera(ICamera camera) { myCamera = camera; }
	public RENDER_METHOD getRenderMethod() { return renderMethod; }
	public void setRenderMethod(RENDER_METHOD renderMethod) { this.renderMethod = renderMethod; }
	public int getRenderedPrimitiveCount() { return lastPrimitiveCount; }
	public Canvas getCanvas() { return canvas; }

	public boolean isRealized()
	{
		return canvas.isDisplayable() && isGLInitialized;
	}

	@SuppressWarnings("rawtypes")
	public RenderContext getCurrentContext()
	{
		return getRenderContext();
	}

	public RenderState createRenderState(RenderState.RenderStateType type)
	{
		switch (type)
		{
			case ZBuffer:
				return new JOGLZBufferState(this);
			default:
				// Only the ZBuffer kind can be made; a new kind needs a case here.
				throw new RuntimeException("JOGLRenderer: unknown render state type " + type);
		}
	}

	/**
	 * Loads an image file into a texture, making the canvas's GL context current for it unless it
	 * already is (as while a frame is drawn).
	 */
	public Texture createTexture(String fileName)
	{
		GLContext context = canvas.getContext();
		// The context is released only if this method made it current; releasing it inside
		// display() would break the frame being drawn.
		boolean wasCurrent = context.isCurrent();
		if (!wasCurrent)
			context.makeCurrent();
		try
		{
			// Passing true builds mipmaps for the texture.
			return TextureIO.newTexture(new File(fileName), true);
		}
		catch (IOException e)
		{
			throw new RuntimeException("JOGLRenderer.createTexture(): cannot load texture file '" + fileName + "': " + e);
		}
		finally
		{
			if (!wasCurrent)
				context.release();
		}
	}

	/** Pushes the modelview matrix and multiplies in the node's world transform. */
	private void pushTransform(SceneNode node)
	{
		gl.glMatrixMode(GL2.GL_MODELVIEW);
		// Every caller must pop this matrix after drawing.
		gl.glPushMatrix();
		// The world transform is multiplied onto the view that loadProjection loaded.
		gl.glMultMatrixd(node.getWorldTransform().getValues(), 0);
	}

	private void setColor(Color c)
	{
		// AWT components range from 0 to 255 and are scaled to 0 to 1, so 128 becomes about 0.502.
		gl.glColor4f(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f, c.getAlpha() / 255f);
	}

	/** A view of the buffer from index 0, whatever its position. */
	private static Buffer fromStart(Buffer b)
	{
		// Duplicating leaves the mesh buffer's own position untouched. Rewinding makes GL read
		// from index 0 even when the buffer was left at its end after filling.
		return b.duplicate().rewind();
	}

	/**
	 * Draws the mesh's triangles from client vertex arrays: vertices (x, y, z), and where present
	 * normals, RGBA colours and (s, t) texture coordinates, indexed by its index buffer.
	 */
	public void draw(TriMesh t)
	{
		pushTransform(t);
		// White, so a mesh without a colour array is not tinted by the colour the last shape set.
		gl.glColor4f(1f, 1f, 1f, 1f);
		gl.glEnableClientState(GLPointerFunc.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL.GL_FLOAT, 0, fromStart(t.getVertexBuffer()));
		if (t.getNormalBuffer() != null)
		{
			gl.glEnableClientState(GLPointerFunc.GL_NORMAL_ARRAY);
			gl.glNormalPointer(GL.GL_FLOAT, 0, fromStart(t.getNormalBuffer()));
		}
		if (t.getColorBuffer() != null)
		{
			gl.glEnableClientState(GLPointerFunc.GL_COLOR_ARRAY);
			gl.glColorPointer(4, GL.GL_FLOAT, 0, fromStart(t.getColorBuffer()));
		}
		if (t.getTextureBuffer() != null)
		{
			gl.glEnableClientState(GLPointerFunc.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL.GL_FLOAT, 0, fromStart(t.getTextureBuffer()));
		}
		// The limit counts indices, three per triangle, so 36 indices draw 12 triangles.
		int indexCount = t.getIndexBuffer().limit();
		gl.glDrawElements(GL.GL_TRIANGLES, indexCount, GL.GL_UNSIGNED_INT, fromStart(t.getIndexBuffer()));
		// All four arrays are turned off, even those not enabled here, so the next mesh never
		// reads this mesh's arrays.
		gl.glDisableClientState(GLPointerFunc.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GLPointerFunc.GL_NORMAL_ARRAY);
		gl.glDisableClientState(GLPointerFunc.GL_COLOR_ARRAY);
		gl.glDisableClientState(GLPointerFunc.GL_TEXTURE_COORD_ARRAY);
		gl.glPopMatrix();
		primitiveCount += indexCount / 3;
	}

	public void draw(Quad q)
	{
		draw((TriMesh) q);
	}

	/**
	 * Draws the model's posed vertices as a TriMesh, textured when it has a texture; a texture
	 * named by file but not yet loaded is loaded first.
	 */
	public void draw(Model3DTriMesh m)
	{
		// The texture is loaded on the first draw, while display() already has the context
		// current.
		if (m.getTexture() == null && m.getTextureFileName() != null)
			m.setTexture(createTexture(m.getTextureFileName()));
		Texture texture = m.getTexture();
		if (texture != null)
		{
			texture.enable(gl);
			texture.bind(gl);
		}
		draw((TriMesh) m);
		// The texture is disabled after the mesh so later shapes are drawn untextured.
		if (texture != null)
			texture.disable(gl);
	}

	/** Draws the six faces as quads, each in its face colour. */
	public void draw(Cube cube)
	{
		pushTransform(cube);
		gl.glBegin(GL2.GL_QUADS);
		int[][] faces = cube.getFaces();
		for (int f = 0; f < faces.length; f++)
		{
			setColor(cube.getFaceColor(f));
			// GL_QUADS takes the vertices four at a time, so each face must list exactly four.
			for (int v : faces[f])
				gl.glVertex3fv(cube.getVertex(v), 0);
		}
		gl.glEnd();
		gl.glPopMatrix();
		primitiveCount += faces.length;
	}

	public void draw(Sphere sphere)
	{
		pushTransform(sphere);
		setColor(sphere.getColor());
		glut.glutSolidSphere(sphere.getRadius(), sphere.getSlices(), sphere.getStacks());
		gl.glPopMatrix();
		// Slices times stacks is a rough count of the sphere's faces.
		primitiveCount += sphere.getSlices() * sphere.getStacks();
	}

	/** Draws the cylinder up the y axis from its base at the origin, solid or as wires. */
	public void draw(Cylinder cylinder)
	{
		pushTransform(cylinder);
		setColor(cylinder.getColor());
		// GLUT cylinders run along +z from z = 0; turning -90 degrees about x sends +z to +y.
		gl.glRotated(-90, 1, 0, 0);
		if (cylinder.isSolid())
			glut.glutSolidCylinder(cylinder.getRadius(), cylinder.getHeight(), cylinder.getSlices(), cylinder.getStacks());
		else
			glut.glutWireCylinder(cylinder.getRadius(), cylinder.getHeight(), cylinder.getSlices(), cylinder.getStacks());
		gl.glPopMatrix();
		primitiveCount += cylinder.getSlices() * cylinder.getStacks();
	}

	public void draw(Polygon3D poly)
	{
		pushTransform(poly);
		setColor(poly.getColor());
		gl.glBegin(GL2.GL_POLYGON);
		for (Point3D p : poly.getVertices())
			gl.glVertex3d(p.getX(), p.getY(), p.getZ());
		gl.glEnd();
		gl.glPopMatrix();
		// One polygon counts as one primitive, whatever its vertex count.
		primitiveCount++;
	}

	public void draw(Rectangle rectangle)
	{
		draw((Polygon3D) rectangle);
	}

	public void draw(Line line)
	{
		pushTransform(line);
		setColor(line.getColor());
		// Line width is global GL state and stays set for whatever is drawn later.
		gl.glLineWidth(line.getThickness());
		gl.glBegin(GL.GL_LINES);
		// GL_LINES pairs the vertices in order, and an odd last vertex is dropped.
		for (Point3D p : line.getVertices())
			gl.glVertex3d(p.getX(), p.getY(), p.getZ());
		gl.glEnd();
		gl.glPopMatrix();
		primitiveCount++;
	}

	/**
	 * Draws the GLUT solid of the polyhedron's type; its size is the teapot's size, the cylinder's
	 * radius (height twice that) and half the cube's edge. An undefined type draws nothing.
	 */
	public void draw(Polyhedron3D polyhedron)
	{
		pushTransform(polyhedron);
		setColor(polyhedron.getColor());
		float size = polyhedron.getSize();
		switch (polyhedron.getType())
		{
			case Polyhedron3D.TYPE_WIRE_TEAPOT:
				glut.glutWireTeapot(size);
				break;
			case Polyhedron3D.TYPE_SOLID_TEAPOT:
				glut.glutSolidTeapot(size);
				break;
			case Polyhedron3D.TYPE_WIRE_CYLINDER:
				// The cylinder always gets 8 slices and 4 stacks.
				glut.glutWireCylinder(size, 2 * size, 8, 4);
				break;
			case Polyhedron3D.TYPE_SOLID_CYLINDER:
				glut.glutSolidCylinder(size, 2 * size, 8, 4);
				break;
			case Polyhedron3D.TYPE_WIRE_CUBE:
				// GLUT takes the edge length, so an edge of 2 * size gives a half edge of size.
				glut.glutWireCube(2 * size);
				break;
			case Polyhedron3D.TYPE_SOLID_CUBE:
				glut.glutSolidCube(2 * size);
				break;
		}
		gl.glPopMatrix();
		primitiveCount++;
	}

	/** Draws the text at its pixel location, origin at the lower left of the canvas. */
	public void draw(HUDString hudString)
	{
		// TextRenderer loads its own pixel projection, so the text does not depend on
		// loadProjection.
		textRenderer.beginRendering(canvas.getWidth(), canvas.getHeight());
		textRenderer.setColor(hudString.getColor());
		// The location is truncated to whole pixels, so 10.7 becomes 10.
		textRenderer.draw(hudString.getText(), (int) hudString.getLocation().getX(), (int) hudString.getLocation().getY());
		textRenderer.endRendering();
		primitiveCount++;
	}
}
