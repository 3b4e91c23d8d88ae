/*
 * Holds a line segment's two endpoints, color and thickness, and draws by handing itself to the
 * renderer. It computes no bound of its own: updateLocalBound only prints a warning, once per run
 * for the whole class.
 */
package sage.scene.shape;

import graphicslib3D.Point3D;

import java.awt.Color;
import java.util.ArrayList;

import sage.renderer.IRenderer;
import sage.scene.Leaf;

/**
 *  Line segment shape
 *
 */

public class Line extends Leaf
{
	private Point3D start, end;
	private Color color;
	private int thickness;

	private static int nextObjectID = 0; // for naming objects

	public Line()
	{
		// The default line has null endpoints and color and thickness 0, so getVertices then
		// returns a list of two nulls.
		this("Line" + (nextObjectID++), null, null, null, 0);
	}

	public Line(Point3D start, Point3D end, Color c, int thickness)
	{
		this("Line" + (nextObjectID++), start, end, c, thickness);
	}
	
	public Line(String name, Point3D start, Point3D end, Color c, int thickness)
	{
		super(name);
		this.start = start;
		this.end = end;
		this.color = c;
		this.thickness = thickness;
	}

	public void draw(IRenderer r)
	{
		r.draw(this);
	}
	
	/**
	 * Builds a new two-item list on each call, start first; the stored Point3D objects go in, not
	 * copies.
	 */
	public ArrayList<Point3D> getVertices()
	{
		ArrayList<Point3D> points = new ArrayList<Point3D>();
		points.add(start);
		points.add(end);

		return points;
	}   

	public Color getColor() { return color; }
	public void setColor(Color newColor) { color = newColor; }
	public int getThickness() { return thickness; }

	/**
	 * Static, so every Line shares it and the warning prints at most once per run.
	 */
	private static boolean errMsgPrinted = false;
	
	/** unimplmented method */
	public void updateLocalBound()
	{
		if ( !errMsgPrinted ) {
			// display message once to stderr
			System.err.println("WARNING: updateLocalBound() in class " + this.getClass().getName() +
								" invoked but not implemented.");
			errMsgPrinted = true;
		}
	}
}
