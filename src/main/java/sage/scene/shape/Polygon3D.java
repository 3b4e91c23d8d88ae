/*
 * A polygon leaf with a color, white by default, and a vertex list that subclasses such as
 * Rectangle fill. It draws by handing itself to the renderer and computes no bound of its own.
 */
package sage.scene.shape;

import graphicslib3D.Point3D;

import java.awt.Color;
import java.util.ArrayList;

import sage.renderer.IRenderer;
import sage.scene.Leaf;

/**
 *  Basic 3D Polygon class.
 *
 */

public class Polygon3D extends Leaf
{
	protected Color color;
	protected ArrayList<Point3D> vertices = new ArrayList<Point3D>();

	private static int nextObjectID = 0; // for naming objects

	public Polygon3D()
	{
		this("Polygon3D" + (nextObjectID++));
	}

	public Polygon3D(String name)
	{
		super(name);
		color = Color.white; // default = white
	}

	public Color getColor( ) { return color; }
	public void setColor(Color c) { color = c; }
	/**
	 * Returns the live list, not a copy, so points a caller adds or removes change the polygon
	 * itself.
	 */
	public ArrayList<Point3D> getVertices( ) { return vertices; }

	public void draw(IRenderer renderer) { renderer.draw(this); }
	/**
	 * Static, so the warning prints once per run for all Polygon3D objects and subclasses that
	 * don't override updateLocalBound.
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
