/*
 * A four-sided polygon in the XY plane, centered at the origin, with a local bounding sphere at
 * the origin whose radius is half the diagonal. contains maps a world point back into the
 * rectangle's local space and checks it against the half-width and half-height.
 */
package sage.scene.shape;

import com.jogamp.opengl.util.texture.Texture;

import graphicslib3D.Matrix3D;
import graphicslib3D.Point3D;

import java.awt.Color;
import java.util.ArrayList;

import sage.renderer.IRenderer;
import sage.scene.bounding.BoundingSphere;

/**
 *  rectangle, a special form of polygon
 *
 */

public class Rectangle extends Polygon3D
{
	private Texture texture;
	private float width, height;

	private static int nextObjectID = 0; // for naming objects

	public Rectangle()
	{
		this("Rectangle" + (nextObjectID++), 1f, 1f);
	}

	public Rectangle(String name)
	{
		this(name, 1f, 1f);
	}

	public Rectangle(float w, float h)
	{
		this("Rectangle" + (nextObjectID++), w, h);
	}
	
	public Rectangle(String name, float w, float h)
	{
		super(name);
		width = w;
		height = h;

		// Replaces the list inherited from Polygon3D with the corners in counter-clockwise order,
		// starting at (+w/2, +h/2).
		vertices = new ArrayList<Point3D>();
		vertices.add(new Point3D(w/2, h/2, 0));
		vertices.add(new Point3D(-w/2, h/2, 0));
		vertices.add(new Point3D(-w/2, -h/2, 0));
		vertices.add(new Point3D(w/2, -h/2, 0));

		setColor(Color.white); // default is white
		texture = null;

		// Half the diagonal, so the sphere touches all four corners; for w=2 and h=1, sqrt(1 +
		// 0.25) is about 1.118.
		setLocalBound(new BoundingSphere(new Point3D(0.0, 0.0, 0.0), (float) Math.sqrt((w/2 * w/2) + h/2 * h/2)));
	}

	/** render the rectangle */
	public void draw(IRenderer renderer) { renderer.draw(this); }

	/** determine if a point (point p) lies within the boundary of the current object */
	public boolean contains(Point3D p)
	{
		// convert p to local coords and compare to the rectangle's local extents
		Matrix3D localToWorld = this.getWorldTransform();
		// Inverting the local-to-world matrix gives the mapping from world space back to local
		// space.
		Matrix3D worldToLocal = localToWorld.inverse();
		Point3D worldP = (Point3D) p.clone();

		Point3D localP = worldP.mult(worldToLocal);

		// The bounds are strict, so a point exactly on an edge returns false. Z is not checked, so
		// a point off the plane counts when its X and Y fall inside.
		if ((localP.getX() > (-width / 2) && localP.getX() < (width / 2)) &
				(localP.getY() > (-height / 2) && localP.getY() < (height / 2))) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Same half-diagonal radius as the constructor, taken from the stored width and height.
	 */
	public void updateLocalBound() {
		float wExtent = width/2;
		float hExtent = height/2;
		float radius = (float) Math.sqrt(wExtent*wExtent + hExtent*hExtent);
		setLocalBound(new BoundingSphere(new Point3D(0.0, 0.0, 0.0), radius));
	}
	
	@Override 
	public String toString()
	{
		String retString = "[";
		retString = retString + "Rectangle: width=" + width + "; height=" + height;
		retString = retString + " [Vertices: ";
		// Reads exactly four vertices; a list with fewer throws IndexOutOfBoundsException.
		for (int i=0; i<4; i++) retString = retString + "(" + this.getVertices().get(i) + ") "; 
		retString = retString + "]";
		retString = retString + "]";
		return retString;
	}
}
