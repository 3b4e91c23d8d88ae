package sage.scene.shape;

import com.jogamp.opengl.util.texture.Texture;

import graphicslib3D.Point3D;
import graphicslib3D.Vector3D;

import java.awt.Color;

import sage.renderer.IRenderer;
import sage.scene.Leaf;
import sage.scene.bounding.BoundingSphere;

public class Sphere extends Leaf
{
	private double radius;
	private int stacks;
	private int slices;
	private Color color;
	private Texture texture; // NOT CURRENTLY USED

	private static int nextObjectID = 0; // for naming objects

	public Sphere()
	{
		// The defaults are radius 1, 4 stacks, 4 slices and white.
		this("Sphere" + (nextObjectID++), 1, 4, 4, Color.white);
	}

	public Sphere(double radius, int stacks, int slices, Color color)
	{
		this("Sphere" + (nextObjectID++), radius, stacks, slices, color);
	}
	
	public Sphere(String name, double radius, int stacks, int slices, Color color)
	{
		super(name);
		this.radius = radius;
		this.color = color;
		this.stacks = stacks;
		this.slices = slices;

		// compute local bounding sphere
		setLocalBound(new BoundingSphere(new Point3D(0.0, 0.0, 0.0), (float) radius));
	}

	/******* accessors & mutators *******/
	public double getRadius( ) {
		return radius;
	}

	public int getStacks( ) {
		return stacks;
	}

	public int getSlices( ) {
		return slices;
	}

	public Color getColor( ) {
		return color;
	}

	public void setColor(Color newColor) {
		color = newColor;
	}

	/** rotates the sphere around the [1 1 1] axis by a certain number of degrees */
	public void rotate(int degrees)
	{
		// get the current rotation matrix and rotate it
		// Uses the fixed (1, 1, 1) axis; the angle is in whole degrees.
		getLocalRotation().rotate(degrees, new Vector3D(1, 1, 1));
	}

	@Override
	public void draw(IRenderer r)
	{
		r.draw(this);
	}
	
	/**
	 * The bound matches the shape exactly, since both are centered on the origin with the same
	 * radius. Radius has no setter, so this result never changes after construction.
	 */
	@Override
	public void updateLocalBound() {	  
		// compute local bounding sphere
		setLocalBound(new BoundingSphere(new Point3D(0.0, 0.0, 0.0), (float) radius));
	}
}
