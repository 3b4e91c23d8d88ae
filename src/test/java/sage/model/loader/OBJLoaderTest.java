/*
 * Loads small OBJ files written to a temporary folder and compares the flattened buffers of the
 * returned TriMesh: positions, triangle indices, texture coordinates, normals, RGBA colours and
 * each triangle's material. Bad inputs are checked by a part of the RuntimeException message.
 */
package sage.model.loader;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sage.scene.TriMesh;

public class OBJLoaderTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private String write(String text) throws Exception
	{
		File f = dir.newFile();
		Files.write(f.toPath(), text.getBytes());
		return f.getPath();
	}

	private static float[] floats(FloatBuffer b)
	{
		// The absolute bulk get copies from index 0 up to the limit, whatever the buffer's
		// position.
		float[] a = new float[b.limit()];
		b.get(0, a);
		return a;
	}

	private static int[] ints(IntBuffer b)
	{
		int[] a = new int[b.limit()];
		b.get(0, a);
		return a;
	}

	private void assertFails(String obj, String message) throws Exception
	{
		try
		{
			// An argument ending in .obj is used as a path; anything else is written out as the
			// file's text.
			new OBJLoader().loadModel(obj.endsWith(".obj") ? obj : write(obj));
			fail("loaded: " + obj);
		}
		catch (RuntimeException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	@Test
	public void loadsAQuadAndATriangleColouredByTheirMaterials() throws Exception
	{
		// the library is looked up in the 'materials' folder of the working directory
		File materials = new File("materials");
		// True only when this test created the folder, so only then is it removed.
		boolean made = materials.mkdir();
		File mtl = File.createTempFile("test", ".mtl", materials);
		try
		{
			Files.write(mtl.toPath(), ("newmtl red\nNs 10\nKd 1 0 0\n\nnewmtl green\nKd 0 1 0\n").getBytes());
			TriMesh m = new OBJLoader().loadModel(write("# quad, then triangle\nmtllib " + mtl.getName()
				+ "\nv 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nvt 0 0\nvt 1 1\nvn 0 0 1\nusemtl red\n"
				+ "f 1/1/1 2/1/1 3/2/1 4/1/1\nusemtl green\nf 1/1/1 3/2/1 2/1/1\n"));
			// Seven vertices: the quad's four corners, then the triangle's three as new vertices
			// although their positions repeat.
			assertArrayEquals(new float[] { 0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0, 0, 0, 0, 1, 1, 0, 1, 0, 0 },
				floats(m.getVertexBuffer()), 0);
			// The quad is split into 0,1,2 and 0,2,3.
			assertArrayEquals(new int[] { 0, 1, 2, 0, 2, 3, 4, 5, 6 }, ints(m.getIndexBuffer()));
			assertArrayEquals(new float[] { 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 1, 1, 0, 0 }, floats(m.getTextureBuffer()), 0);
			// Index 20 is the z of vertex 6, from vn 0 0 1.
			assertEquals(1f, m.getNormalBuffer().get(20), 0);
			float[] c = floats(m.getColorBuffer());
			// Four floats per vertex: 12 to 15 is vertex 3, the quad's last corner, in red; 16 to
			// 19 is vertex 4, the triangle's first, in green.
			assertArrayEquals(new float[] { 1, 0, 0, 1 }, java.util.Arrays.copyOfRange(c, 12, 16), 0);
			assertArrayEquals(new float[] { 0, 1, 0, 1 }, java.util.Arrays.copyOfRange(c, 16, 20), 0);
			// The quad's two triangles take material 0, the triangle material 1.
			assertArrayEquals(new int[] { 0, 0, 1 }, ints(m.getFaceMaterialIndices()));
			assertEquals("green", m.getFaceMaterials().get(1).getName());
		}
		finally
		{
			mtl.delete();
			if (made)
				materials.delete();
		}
	}

	@Test
	public void withoutMaterialsCornersAreRedGreenBlueAndUnsharedByColour() throws Exception
	{
		TriMesh m = new OBJLoader().loadModel(write("v 0 0 0\nv 1 0 0\nv 1 1 0\nf 1 2 3\nf 2 3 1\n"));
		// Each face gets its own three vertices, since corners differ in colour.
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5 }, ints(m.getIndexBuffer()));
		float[] c = floats(m.getColorBuffer());
		assertArrayEquals(new float[] { 1, 0, 0, 1, 0, 1, 0, 1, 0, 0, 1, 1 }, java.util.Arrays.copyOf(c, 12), 0);
		// With no vt or vn lines the texture buffer starts with -1 and the normal buffer with 0.
		assertEquals(-1f, m.getTextureBuffer().get(0), 0);
		assertEquals(0f, m.getNormalBuffer().get(0), 0);
	}

	@Test
	public void badFilesFailWithTheirMessage() throws Exception
	{
		assertFails(new File(dir.getRoot(), "missing.obj").getPath(), "FileNotFound");
		assertFails("v 0 0 0\nv 1 x 0\n", "Malformed OBJ file");
		assertFails("v 0 0\n", "exactly 3 components");
		assertFails("v 0 0 0\nv 1 0 0\nf 1 2\n", "must be >= 3");
		assertFails("usemtl red\n", "no material library");
		assertFails("mtllib none.mtl\n", "Mtllib file not found");
	}
}
