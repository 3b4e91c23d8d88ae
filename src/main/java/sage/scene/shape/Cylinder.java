package sage.scene.shape;

import com.jogamp.opengl.util.texture.Texture;

import graphicslib3D.Point3D;

import java.awt.Color;

import sage.renderer.IRenderer;
import sage.scene.Leaf;
import sage.scene.bounding.BoundingSphere;

public class Cylinder extends Leaf
{
	private double height;
	private double radius;
	private int slices, stacks;
	private Color color;
	private Texture texture;
	private boolean isSolid;

	private static int nextObjectID = 0; // for naming objects
	
	public Cylinder()
	{
		// The defaults are height 1, radius 1, 8 slices and 4 stacks.
		this("Cylinder" + (nextObjectID++), 1, 1, 8, 4);
	}
	
	public Cylinder(String name)
	{
		// This runs the default constructor, which uses up a generated name, and then replaces
		// that name.
		this();
		this.setName(name);
	}

	public Cylinder(boolean isSolid)
	{
		this();
		// The other constructors leave isSolid false.
		this.isSolid = isSolid;
	}
	
	public Cylinder(double height, double radius, int slices, int stacks)
	{
		this("Cylinder" + (nextObjectID++), height, radius, slices, stacks);
	}

	public Cylinder(String name, double height, double radius, int slices, int stacks)
	{
		super (name);

		this.height = height;
		this.radius = radius;
		this.slices = slices;
		this.stacks = stacks;
		color = Color.blue;
		texture = null;

		// compute local bounding sphere
		// center offset is half the height in the y-axis
		Point3D sphereCenter = new Point3D(0, height/2, 0); // offset on center to make spherical bound easier to compute
		// radius is distance to point out on the wide part of the cylinder
		float sphereRadius = (float) sphereCenter.distanceTo(new Point3D(this.radius,0,0));
		// The sphere is centered halfway up the y axis, so the base sits at y = 0 and the top at y
		// = height. Example: h = 1, r = 1 gives radius sqrt(1.25) ≈ 1.118.
		setLocalBound(new BoundingSphere(sphereCenter, sphereRadius));   
	}

	/******* accessors & mutators *******/
	public double getHeight( ) {
		return height;
	}

	public void setHeight(double h) {
		height = h;
	}

	public double getRadius( ) {
		return radius;
	}

	public void setRadius(double r) {
		radius = r;
	}

	public int getSlices( ) {
		return slices;
	}

	public void setSlices(int s) {
		slices = s;
	}

	public int getStacks( ) {
		return stacks;
	}

	public void setStacks(int s) {
		stacks = s;
	}

	public Color getColor( ) {
		return color;
	}

	public void setColor(Color c) {
		color = c;
	}

	public boolean isSolid() {
		return isSolid;
	}

	public void setSolid(boolean s) {
		isSolid = s;
	}
	/******* rendering ********/
	public void draw(IRenderer renderer) { renderer.draw(this); }

	public void updateLocalBound() {
		Point3D sphereCenter = new Point3D(0, height/2, 0); // offset on center to make spherical bound easier to compute
		// radius is distance to point out corner of the top of the cylinder
		float sphereRadius = (float) Math.sqrt(radius*radius + height*height/4);
		// The setters for height and radius don't call this, so call it after changing either.
		setLocalBound(new BoundingSphere(sphereCenter, sphereRadius));   
	}
}
