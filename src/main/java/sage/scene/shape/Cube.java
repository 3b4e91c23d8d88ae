package sage.scene.shape;

import com.jogamp.opengl.util.texture.Texture;

import graphicslib3D.Point3D;
import graphicslib3D.Vector3D;

import java.awt.Color;

import sage.renderer.IRenderer;
import sage.scene.Leaf;
import sage.scene.bounding.BoundingSphere;

/**
 * <p>
 * Provides a 3D geometry cube shape.  The cube is composed of six quad faces,
 * each with its own color.
 * </p>

 */

public class Cube extends Leaf
{
	/**
	 * These are the eight corners of a 2-unit cube centered on the origin. Each face holds four
	 * indices into this array.
	 */
	private float vertices[][];
	private int faces[][];
	private Color faceColors[];
	private Texture texture;

	private static int nextObjectID = 0; // for naming objects

	public Cube()
	{
		this("Cube" + (nextObjectID++));
	}

	public Cube(String name)
	{
		super(name);

		// default vertices
		// Notice: the fabs of all vertices are 1
		vertices = new float[8][];
		vertices[0] = new float [] { -1f, -1f, -1f };
		vertices[1] = new float [] { -1f, -1f, 1f };
		vertices[2] = new float [] { -1f, 1f, -1f };
		vertices[3] = new float [] { -1f, 1f, 1f };
		vertices[4] = new float [] { 1f, -1f, -1f };
		vertices[5] = new float [] { 1f, -1f, 1f };
		vertices[6] = new float [] { 1f, 1f, -1f };
		vertices[7] = new float [] { 1f, 1f, 1f };

		// quads
		faces = new int[6][];

		// numbers are indices to the vertices array
		faces[0] = new int [] { 1, 5, 7, 3 };
		// Corners are listed counterclockwise as seen from outside the cube. Face 0 is the z = +1
		// side.
		faces[1] = new int [] { 5, 4, 6, 7 };
		faces[2] = new int [] { 2, 6, 4, 0 };
		faces[3] = new int [] { 3, 2, 0, 1 };
		faces[4] = new int [] { 7, 6, 2, 3 };
		faces[5] = new int [] { 1, 0, 4, 5 };

		// "order determines colors below:
		// faces[0]: red, faces[1]: green, faces[2]: blue,
		// faces[3]: cyan, faces[4]: magenta, faces[5]: yellow
		faceColors = new Color[] { Color.red, Color.green, Color.blue,
				Color.cyan, Color.magenta, Color.yellow };

		texture = null;

		// compute local bounding sphere
		Point3D center = new Point3D();
		// This is the distance from the origin to any corner, sqrt(3) ≈ 1.732, so the sphere
		// encloses all eight vertices.
		float radius = (float) Math.sqrt(1*1 + 1*1 + 1*1);
		localBound = new BoundingSphere(center, radius);
	}

	/** returns array of faces in the cube (six total faces) */
	public int[][] getFaces() 
	{ 
		// Returns the internal array, so a caller's edits change this cube's faces.
		return faces; 
	}

	/** returns the vertex (array of floats) at the given index */
	public float[] getVertex(int index) 
	{ 
		return this.vertices[index]; 
	}

	/** returns the face color at the given index */
	public Color getFaceColor(int face) 
	{ 
		// Valid indices are 0 to 5, one per face.
		return this.faceColors[face]; 
	}

	/** rotates the cube around the [1 1 1] axis by a certain number of degrees */
	public void rotate(int degrees)
	{
		rotate(degrees, new Vector3D(1, 1, 1));
	}

	/** 
	 * rotates the cube around the axis specified with a certain number of degrees.
	 */
	public void rotate(int degrees, Vector3D axis)
	{ 
		// get the current rotation matrix and rotate it
		getLocalRotation().rotate(degrees, axis);
	}

	@Override
	public void draw(IRenderer r)
	{
		r.draw(this);
	}
	
	@Override
	public void updateLocalBound() {
		// compute local bounding sphere
		Point3D center = new Point3D();
		// This fixed value doesn't depend on the vertex arrays, so edits to those arrays won't
		// change the bound.
		float radius = (float) Math.sqrt(1*1 + 1*1 + 1*1);
		localBound = new BoundingSphere(center, radius);
	}

}
