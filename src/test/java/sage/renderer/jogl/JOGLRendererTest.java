/*
 * Renders scenes through the default renderer of one DisplaySystem that all tests share, then
 * checks colours read back from the frame. A FrameReader added as a GLEventListener on the
 * renderer's canvas copies each drawn frame. at places a node and queues it, and look moves the
 * camera, processes the queue and returns the centre pixel. The queue is cleared before each test
 * and the window is disposed once all tests finish. State such as the default z-buffer state
 * therefore carries over between tests and must be restored.
 */
package sage.renderer.jogl;

import static org.junit.Assert.*;

import graphicslib3D.Matrix3D;
import graphicslib3D.Point3D;
import graphicslib3D.Vector3D;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.awt.GLCanvas;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import sage.display.DisplaySystem;
import sage.renderer.IRenderer;
import sage.scene.HUDString;
import sage.scene.Model3DTriMesh;
import sage.scene.SceneNode;
import sage.scene.TriMesh;
import sage.scene.shape.*;
import sage.scene.shape.Rectangle;
import sage.scene.state.RenderState;
import sage.scene.state.ZBufferState;
import sage.util.BufferUtils;

/** Runs under xvfb: reads back the frame the default renderer of a DisplaySystem draws. */
public class JOGLRendererTest
{
	/** Reads the whole frame after the renderer has drawn it, before the buffers swap. */
	static class FrameReader implements GLEventListener
	{
		int w, h;
		ByteBuffer rgba;
		public void display(GLAutoDrawable d)
		{
			// The sizes come from the surface on every frame, and the buffer is reallocated to
			// match at four bytes per pixel.
			w = d.getSurfaceWidth();
			h = d.getSurfaceHeight();
			rgba = ByteBuffer.allocateDirect(w * h * 4);
			d.getGL().glReadPixels(0, 0, w, h, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, rgba);
		}
		/** x, y from the lower left */
		Color at(int x, int y)
		{
			// Rows run bottom to top at four bytes per pixel, so in a 200-wide frame pixel (10, 2)
			// starts at (2 * 200 + 10) * 4 = 1640. The & 255 turns each signed byte into 0 to 255.
			int i = (y * w + x) * 4;
			return new Color(rgba.get(i) & 255, rgba.get(i + 1) & 255, rgba.get(i + 2) & 255);
		}
		Color center() { return at(w / 2, h / 2); }
		public void init(GLAutoDrawable d) { }
		public void dispose(GLAutoDrawable d) { }
		public void reshape(GLAutoDrawable d, int x, int y, int width, int height) { }
	}

	static DisplaySystem display;
	static IRenderer r;
	/**
	 * One reader is shared by every test and holds the last frame drawn.
	 */
	static FrameReader reader = new FrameReader();

	@BeforeClass
	public static void open() throws Exception
	{
		display = new DisplaySystem();
		// Polls until the display reports it is created, and only then takes its renderer.
		while (!display.isCreated())
			Thread.sleep(10);
		r = display.getRenderer();
		((GLCanvas) r.getCanvas()).addGLEventListener(reader);
	}

	@AfterClass
	public static void close()
	{
		// Disposes the window that holds the canvas.
		SwingUtilities.getWindowAncestor(r.getCanvas()).dispose();
	}

	@Before
	public void clear()
	{
		r.clearRenderQueue();
	}

	/**
	 * Sets a pure translation as the node's local translation and queues the node. It returns the
	 * same node with its own type, so callers can go on setting it up.
	 */
	static <T extends SceneNode> T at(T node, double x, double y, double z)
	{
		Matrix3D m = new Matrix3D();
		m.translate(x, y, z);
		node.setLocalTranslation(m);
		r.addToRenderQueue(node);
		return node;
	}

	/** Draws a frame with the camera at the given place looking at the target; returns the centre. */
	static Color look(double[] from, double tx, double ty)
	{
		// The camera sits at the target plus the offset in x and y, and takes z straight from the
		// offset because the target lies at z 0. For example, front {0, 0, 5} with target (4, 0)
		// puts the camera at (4, 0, 5).
		r.getCamera().setLocation(new Point3D(tx + from[0], ty + from[1], from[2]));
		r.getCamera().lookAt(new Point3D(tx, ty, 0), new Vector3D(0, 1, 0));
		r.processRenderQueue();
		return reader.center();
	}

	@Test
	public void drawsEveryKindOfShapeWhereTheCameraPutsIt() throws Exception
	{
		// Shapes are spaced 4 apart along x, so a view centred on one shows only that shape. front
		// looks down -z, and side looks from -x toward the origin.
		double[] front = { 0, 0, 5 }, side = { -5, 0, 0 };
		at(new Cube(), 0, 0, 0);
		at(new Sphere(1, 16, 16, Color.orange), 4, 0, 0);
		Cylinder cylinder = at(new Cylinder(true), 8, -1, 0);
		cylinder.setHeight(2);
		at(new Rectangle(2, 2), 12, 0, 0).setColor(Color.red);
		Polygon3D triangle = at(new Polygon3D(), 16, 0, 0);
		triangle.getVertices().addAll(Arrays.asList(new Point3D(0, 1, 0), new Point3D(-1, -1, 0), new Point3D(1, -1, 0)));
		at(new Line(new Point3D(-1, -1, 0), new Point3D(1, 1, 0), Color.white, 5), 20, 0, 0);
		Polyhedron3D box = at(new Polyhedron3D(), 24, 0, 0);
		box.setType(Polyhedron3D.TYPE_SOLID_CUBE);
		box.setSize(1);
		box.setColor(Color.pink);
		at(new Quad("quad", 2, 2, Color.blue), 28, 0, 0);
		// There are four colour floats per vertex, opaque green, for each of the three vertices.
		float[] green = { 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1 };
		at(new TriMesh("tri", BufferUtils.createFloatBuffer(new float[] { -1, -1, 0, 1, -1, 0, 0, 1, 0 }), null,
				BufferUtils.createFloatBuffer(green), null), 32, 0, 0);
		File image = File.createTempFile("yellow", ".png");
		image.deleteOnExit();
		BufferedImage yellow = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		// i % 4 and i / 4 visit each of the 16 pixels once.
		for (int i = 0; i < 16; i++)
			yellow.setRGB(i % 4, i / 4, 0xffff00);
		ImageIO.write(yellow, "png", image);
		Model3DTriMesh model = at(new Model3DTriMesh("model"), 36, 0, 0);
		model.setVertexBuffer(BufferUtils.createFloatBuffer(new float[] { -1, -1, 0, 1, -1, 0, 0, 1, 0 }));
		model.setTextureBuffer(BufferUtils.createFloatBuffer(new float[] { 0, 0, 1, 0, 0.5f, 1 }));
		model.setIndexBuffer(BufferUtils.createIntBuffer(new ArrayList<Integer>(Arrays.asList(0, 1, 2))));
		model.setTextureFileName(image.getPath());
		HUDString hud = at(new HUDString("HUD"), 0, 0, 0);
		hud.setRenderMode(SceneNode.RENDER_MODE.ORTHO);
		hud.setColor(Color.white);
		hud.setLocation(10, 10);

		assertEquals(Color.red, look(front, 0, 0));
		assertEquals("the cube's -x face", Color.cyan, look(side, 0, 0));
		// Halfway between the cube and the sphere, only the black background shows.
		assertEquals(Color.black, look(front, 2, 0));
		assertEquals(Color.orange, look(front, 4, 0));
		// the cylinder stands up the y axis from its base
		assertEquals(Color.blue, look(front, 8, 0.8));
		assertEquals(Color.red, look(front, 12, 0));
		assertEquals(Color.white, look(front, 16, -0.3));
		assertEquals(Color.white, look(front, 20, 0));
		assertEquals(Color.pink, look(front, 24, 0));
		assertEquals(Color.blue, look(front, 28, 0));
		assertEquals(Color.green, look(front, 32, -0.3));
		assertEquals(Color.yellow, look(front, 36, -0.3));
		// Scans x 10 to 59 and y 10 to 29 from the lower left for any white pixel of the HUD
		// string set at location (10, 10).
		boolean hudShown = false;
		for (int x = 10; x < 60; x++)
			for (int y = 10; y < 30; y++)
				hudShown |= reader.at(x, y).equals(Color.white);
		assertTrue(hudShown);
	}

	@Test
	public void fiveArgumentTriMeshDrawsOneTrianglePerThreeVertices()
	{
		// Nine floats make three vertices, and so exactly one triangle.
		at(new TriMesh("tri", BufferUtils.createFloatBuffer(new float[] { -1, -1, 0, 1, -1, 0, 0, 1, 0 }), null, null, null), 0, 0, 0);
		look(new double[] { 0, 0, 5 }, 0, 0);
		assertEquals(1, r.getRenderedPrimitiveCount());
	}

	@Test
	public void defaultZBufferStateDecidesWhichOverlappingShapeShows()
	{
		// The red rectangle at z 1 is nearer the camera at z 5, and it is queued first.
		at(new Rectangle(2, 2), 0, 0, 1).setColor(Color.red);
		at(new Rectangle(2, 2), 0, 0, 0).setColor(Color.blue);
		double[] front = { 0, 0, 5 };
		assertEquals("the nearer, drawn first", Color.red, look(front, 0, 0));
		ZBufferState z = (ZBufferState) r.getDefaultRenderState(RenderState.RenderStateType.ZBuffer);
		z.setDepthTestingEnabled(false);
		try
		{
			assertEquals("the one drawn last", Color.blue, look(front, 0, 0));
		}
		finally
		{
			// Depth testing is re-enabled in finally because the default state belongs to the
			// renderer that all tests share.
			z.setDepthTestingEnabled(true);
		}
	}
}
