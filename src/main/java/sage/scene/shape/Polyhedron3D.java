package sage.scene.shape;

import graphicslib3D.Matrix3D;

import java.awt.Color;

import sage.renderer.IRenderer;
import sage.scene.Leaf;

/**
 * <p>
 * Polyhedron3D is a 3D polyhedron. It comes with a certain degree of customizability
 * though you need to know the type constants that are predefined to choose which solid figure to
 * create.
 * </p>
 */

public class Polyhedron3D extends Leaf
{
	/**
	 * These are the values for setType. The type starts as TYPE_UNDEFINED, and setType accepts any
	 * int without checking it against this list.
	 */
	public static final int TYPE_UNDEFINED = 0;
	public static final int TYPE_WIRE_TEAPOT = 1;
	public static final int TYPE_WIRE_CYLINDER = 2;
	public static final int TYPE_WIRE_CUBE = 3;
	public static final int TYPE_SOLID_TEAPOT = 4;
	public static final int TYPE_SOLID_CYLINDER = 5;
	public static final int TYPE_SOLID_CUBE = 6;

	protected Color color;
	protected int type;
	/**
	 * The size stays 0 until setSize is called.
	 */
	protected float size; // size typically refers to radius, but depends

	private static int nextObjectID = 0; // for naming objects

	public Polyhedron3D(String name)
	{
		super(name);
		this.color = Color.white;

		// Gives this node fresh Matrix3D objects rather than relying on whatever Leaf provides.
		Matrix3D translation = new Matrix3D();
		this.setLocalTranslation(translation);
		Matrix3D rotation = new Matrix3D();
		this.setLocalRotation(rotation);

		// initially undefined
		type = TYPE_UNDEFINED;
	}

	public Polyhedron3D()
	{
		this("Polyhedron3D" + (nextObjectID++));
	}

	public Color getColor() { return color; }

	public void setColor(Color newColor) { color = newColor; }

	public int getType() { return type; }

	public void setType(int newType) { type = newType; }

	public float getSize() { return size; }

	public void setSize(float size) { this.size = size; }

	public void draw(IRenderer renderer) { renderer.draw(this); }
	/**
	 * The flag is static, so the warning prints once for all Polyhedron3D instances.
	 */
	private static boolean errMsgPrinted = false;

	/** unimplmented method */
	public void updateLocalBound()
	{
		if ( !errMsgPrinted) {
			// display message once to stderr
			System.err.println("WARNING: updateLocalBound() in class " + this.getClass().getName() +
					" invoked but not implemented.");
			errMsgPrinted = true;
		}
	}
}
