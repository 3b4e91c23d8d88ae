package sage.model.loader.ogreXML;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import graphicslib3D.Point3D;
import graphicslib3D.Vector3D;

import java.io.File;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Iterator;

import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.awt.GLCanvas;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import sage.animation.AnimationController;
import sage.display.DisplaySystem;
import sage.renderer.IRenderer;
import sage.model.loader.XMLParserException;
import sage.scene.Group;
import sage.scene.Model3DTriMesh;
import sage.scene.SceneNode;

/**
 * Loads a two-bone arm (test resources ogre/arm.*), poses it in its bind pose and at a keyframe
 * of its animation, and draws it so (under xvfb); poses a leg whose knee has a bind rotation
 * (ogre/leg.*) and a mesh on shared geometry (ogre/shared.*); loads a material without diffuse
 * (ogre/colors.*); checks the skeleton file is closed once loaded; and a malformed mesh file's
 * error.
 */
public class OgreXMLParserTest {

	static String file(String name) {
		// The resource's URL path, passed through File to get a platform path.
		return new File(OgreXMLParserTest.class.getResource("/ogre/" + name).getPath()).getPath();
	}

	static Model3DTriMesh loadArm() throws Exception {
		Group model = new OgreXMLParser().loadModel(file("arm.mesh.xml"), file("arm.material"), file("arm.skeleton.xml"));
		// The model's first child is the mesh.
		return (Model3DTriMesh) model.getChildren().next();
	}

	private static float[] array(FloatBuffer b) {
		float[] a = new float[b.limit()];
		for (int i = 0; i < a.length; i++)
			a[i] = b.get(i);
		return a;
	}

	@Test
	public void armIsPosedInBindPoseThenAtTheKeyframe() throws Exception {
		Model3DTriMesh arm = loadArm();
		assertEquals(12, arm.getIndexBuffer().limit());
		assertArrayEquals(new float[] { 1, 0.5f, 0, 1 }, java.util.Arrays.copyOf(array(arm.getColorBuffer()), 4), 0);
		// The texture name is taken as an absolute path beside the material file.
		assertEquals(new File(file("arm.png")).getAbsolutePath(), arm.getTextureFileName());

		arm.pose();
		// With no animation applied, pose() gives the bind pose: three rows of two vertices at y
		// 1, 2 and 3.
		assertArrayEquals(new float[] { -0.5f, 1, 0, 0.5f, 1, 0, -0.5f, 2, 0, 0.5f, 2, 0, -0.5f, 3, 0, 0.5f, 3, 0 },
				array(arm.getVertexBuffer()), 1e-5f);

		// at 1 s the shoulder (model (0,1,0)) has moved by (1,0,0) and the elbow (model (0,2,0))
		// has turned 90 degrees about z; vertex 5 is half on each bone
		AnimationController c = new AnimationController();
		c.setAnimationSequence(arm.getAnimation("bend"));
		c.update(1000);
		arm.pose();
		// Vertex 4 (-0.5,3,0) lies 1 above the elbow and 0.5 to the left. Turned 90 degrees, that
		// offset becomes (-1,-0.5). The elbow itself is moved to (1,2,0), which puts vertex 4 at
		// (0,1.5,0). Vertex 5 is halfway between (1.5,3,0) and (0,2.5,0).
		assertArrayEquals(new float[] { 0.5f, 1, 0, 1.5f, 1, 0, 1, 1.5f, 0, 1, 2.5f, 0, 0, 1.5f, 0, 0.75f, 2.75f, 0 },
				array(arm.getVertexBuffer()), 1e-5f);
	}

	@Test
	public void keyframeTranslatesTheBoneInItsParentsSpace() throws Exception {
		// the knee is turned 90 degrees about z in its bind pose; at 1 s "lift" translates it by
		// (0,1,0), which raises the knee and the ankle under it by 1 in the pelvis's space
		Group leg = new OgreXMLParser().loadModel(file("leg.mesh.xml"), null, file("leg.skeleton.xml"));
		Model3DTriMesh mesh = (Model3DTriMesh) leg.getChildren().next();
		AnimationController c = new AnimationController();
		c.setAnimationSequence(mesh.getAnimation("lift"));
		c.update(1000);
		mesh.pose();
		assertArrayEquals(new float[] { -0.25f, 0, 0, 0.25f, 0, 0, -0.25f, 3, 0, 0.25f, 3, 0, -1, 3.25f, 0, -1, 2.75f, 0 },
				array(mesh.getVertexBuffer()), 1e-5f);
	}

	@Test
	public void submeshesOnSharedGeometryGetItsVerticesAndBoneAssignments() throws Exception {
		// both submeshes index the shared vertices; the mesh's bone assignments put vertices 1
		// and 2 on the bone that "slide" moves by (1,0,0)
		Group model = new OgreXMLParser().loadModel(file("shared.mesh.xml"), null, file("shared.skeleton.xml"));
		AnimationController c = new AnimationController();
		c.setAnimationSequence(((Model3DTriMesh) model.getChildren().next()).getAnimation("slide"));
		c.update(1000);
		int meshes = 0;
		// meshes counts the submeshes, which the last assertion needs to be 2.
		for (Iterator<SceneNode> i = model.getChildren(); i.hasNext(); meshes++) {
			Model3DTriMesh mesh = (Model3DTriMesh) i.next();
			mesh.pose();
			// Both submeshes pose the same 4 shared vertices. Vertices 1 and 2 move from x 1 to x
			// 2.
			assertArrayEquals(new float[] { 0, 0, 0, 2, 0, 0, 2, 1, 0, 0, 1, 0 }, array(mesh.getVertexBuffer()), 1e-5f);
			assertArrayEquals(new float[] { 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1 }, array(mesh.getNormalBuffer()), 0);
			assertArrayEquals(new float[] { 0, 0, 1, 0, 1, 1, 0, 1 }, array(mesh.getTextureBuffer()), 0);
		}
		assertEquals(2, meshes);
	}

	@Test
	public void materialWithoutDiffuseLeavesTheMeshUncoloured() throws Exception {
		// "Blue" has only an ambient line; "Red", after it in the file, has a diffuse one
		Group model = new OgreXMLParser().loadModel(file("colors.mesh.xml"), file("colors.material"), null);
		assertNull(((Model3DTriMesh) model.getChildren().next()).getColorBuffer());
	}

	@Test
	public void skeletonFileIsClosedOnceLoaded() throws Exception {
		// on Linux each file the process holds open is a link in /proc/self/fd
		Assume.assumeTrue(new File("/proc/self/fd").isDirectory());
		loadArm();
		String skeleton = new File(file("arm.skeleton.xml")).getCanonicalPath();
		for (File fd : new File("/proc/self/fd").listFiles())
			assertFalse(fd.getCanonicalPath().equals(skeleton));
	}

	@Test
	public void malformedMeshFailsWithItsLine() throws Exception {
		File bad = File.createTempFile("bad", ".mesh.xml");
		bad.deleteOnExit();
		try (FileWriter w = new FileWriter(bad)) {
			w.write("<mesh>\n<submeshes>\n<submesh material=\"Skin\">\n<faces><face v1=\"0\" v2=\"1\" /></faces>\n");
		}
		try {
			new OgreXMLParser().loadModel(bad.getPath(), null, null);
			fail();
		} catch (XMLParserException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("'v3'") && e.getMessage().contains("line 4"));
		}
	}

	/** Reads the centre pixel of each frame once the renderer has drawn it. */
	static class CentreReader implements GLEventListener {
		/**
		 * Room for one RGBA pixel of unsigned bytes.
		 */
		ByteBuffer pixel = ByteBuffer.allocateDirect(4);
		public void display(GLAutoDrawable d) {
			d.getGL().glReadPixels(d.getSurfaceWidth() / 2, d.getSurfaceHeight() / 2, 1, 1, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, pixel);
		}
		public void init(GLAutoDrawable d) { }
		public void dispose(GLAutoDrawable d) { }
		public void reshape(GLAutoDrawable d, int x, int y, int w, int h) { }
	}

	/** Draws a frame looking straight at (x, y, 0); true when something is drawn there. */
	private static boolean shows(IRenderer r, CentreReader reader, double x, double y) {
		// The camera sits 6 in front, looking down -z at (x, y, 0).
		r.getCamera().setLocation(new Point3D(x, y, 6));
		r.getCamera().lookAt(new Point3D(x, y, 0), new Vector3D(0, 1, 0));
		r.processRenderQueue();
		// Any non-zero colour channel at the centre counts as drawn.
		return (reader.pixel.get(0) | reader.pixel.get(1) | reader.pixel.get(2)) != 0;
	}

	@Test
	public void armIsDrawnInBindPoseThenBent() throws Exception {
		Model3DTriMesh arm = loadArm();
		DisplaySystem display = new DisplaySystem();
		// The renderer is only used once the window exists.
		while (!display.isCreated())
			Thread.sleep(10);
		IRenderer r = display.getRenderer();
		CentreReader reader = new CentreReader();
		((GLCanvas) r.getCanvas()).addGLEventListener(reader);
		try {
			r.addToRenderQueue(arm);
			// In the bind pose, (0, 2.6) lies on the upright arm and (1.2, 1.2) lies off it.
			assertTrue(shows(r, reader, 0, 2.6));
			assertFalse(shows(r, reader, 1.2, 1.2));
			AnimationController c = new AnimationController();
			c.setAnimationSequence(arm.getAnimation("bend"));
			c.update(1000);
			assertFalse(shows(r, reader, 0, 2.6));
			// Once bent, (1.2, 1.2) falls in the moved shoulder segment, between (0.5,1), (1.5,1)
			// and (1,1.5).
			assertTrue(shows(r, reader, 1.2, 1.2));
		} finally {
			// The window is disposed even if an assertion fails.
			SwingUtilities.getWindowAncestor(r.getCanvas()).dispose();
		}
	}
}
