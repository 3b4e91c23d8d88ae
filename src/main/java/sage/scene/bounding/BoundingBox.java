package sage.scene.bounding;

import graphicslib3D.Matrix3D;
import graphicslib3D.Point3D;

import java.nio.FloatBuffer;

import sage.scene.shape.Plane;

/** 
 * A BoundingBox is an axis-aligned bounding volume. A Bounding Volume is
 * used to contain a graphic, such as a node in the scene graph, a group of
 * vertices in a mesh, etc.
 * 
 */
public class BoundingBox extends BoundingVolume implements Cloneable
{
	private BVType type;
	private Point3D center;
	private float xExtent, yExtent, zExtent;
	
	//print messages to stdout to track what occurs inside various methods
	private boolean verbose = false;

	/**
	 * Constructor specifying centerpoint and
	 * extents along the x, y, and z axes
	 * @param center BoundingBox center
	 * @param xExtent extent along the X coordinate axis.
	 * @param yExtent extent along the Y coordinate axis.
	 * @param zExtent extent along the Z coordinate axis.
	 */
	public BoundingBox(Point3D center, float xExtent, float yExtent,
		float zExtent)
	{
		this.center = center;
		this.xExtent = xExtent;
		this.yExtent = yExtent;
		this.zExtent = zExtent;
		this.type = BVType.AABB;
	}
	
	/** Constructor: a box whose center is at origin, extends +/- 1
	  * along each of X, Y, Z axes.
	  */
	public BoundingBox()
	{
		this(new Point3D(0.0,0.0,0.0), 1.0f, 1.0f, 1.0f);
	}

	public BVType getBVType() { return type; }
	
	/**
	 * Get center of BoundingBox.
	 * @return center of bounding box.
	 */
	public Point3D getCenter() { return (Point3D)center.clone(); }
	
	/**
	 * Set center of BoundingBox.
	 * @param newCenter new center of bounding box.
	 */
	public void setCenter(Point3D newCenter) { center = newCenter; }

	public float getXExtent() { return xExtent; }
	public void setXExtent(float newX) { xExtent = newX; }
	public float getYExtent() { return yExtent; }
	public void setYExtent(float newY) { yExtent = newY; }
	public float getZExtent() { return zExtent; }
	public void setZExtent(float newZ) { zExtent = newZ; }

	private boolean computeFromPointsErrPrinted = false; //avoid printing too many times
	/**
	 * Always returns null; the warning is printed once per instance.
	 */
	public BoundingVolume computeFromPoints(FloatBuffer vertices)
	{
		//TODO
		//in the meantime, print a warning as a reminder
		if (!computeFromPointsErrPrinted)
		{
			System.out.println("Warning: BoundingBox.computeFromPoints() invoked but not implemented");
			computeFromPointsErrPrinted = true;
		}
		return null;
	}
	public boolean contains(Point3D p)
	{
		if (verbose)
		{
			System.out.println("BoundingBox.contains(): checking point ["+
						p+"] "+"against box at ["+center+
						"] "+"with extents "+xExtent+","+
						yExtent+","+zExtent);
		}
		double x = p.getX(), y=p.getY(), z=p.getZ();
		// Bounds are inclusive, so a point on a face counts as inside.
		if ((x < center.getX()-xExtent) ||
			(x > center.getX()+xExtent)) return false;
		if ((y < center.getY()-yExtent) ||
			(y > center.getY()+yExtent)) return false;
		if ((z < center.getZ()-zExtent) ||
			(z > center.getZ()+zExtent)) return false;
		return true;
	}
	
	/**
	 * Boxes overlap only when their intervals overlap on all three axes; any other volume type
	 * throws.
	 */
	public boolean intersects(BoundingVolume otherBV)
	{
		//TODO: perform test for intersection with all BoundingVolume types
		if (otherBV instanceof BoundingBox)
		{
			BoundingBox otherBox = (BoundingBox)otherBV;
			//TODO: optimize this bounding-box test.
			boolean overlappingInX, overlappingInY, overlappingInZ;
			overlappingInX = overlapsInX(otherBox);
			overlappingInY = overlapsInY(otherBox);
			overlappingInZ = overlapsInZ(otherBox);
			if (overlappingInX && overlappingInY && overlappingInZ)
			{
				return true;
			}
			else { return false; }
		}
		else
		{
			//TODO: determine necessary means to compute intersections
			//between various BMV types.
			throw (new UnsupportedOperationException(
				"SAGE: BoundingBox.intersects(): testing for "+
				"intersection with "+otherBV.getBVType()+
				" currently unimplemented."));
		}
	}

	private boolean overlapsInX(BoundingBox otherBox)
	{
		double myLeft = this.getCenter().getX()-this.getXExtent();
		double myRight = this.getCenter().getX()+this.getXExtent();
		double otherLeft = otherBox.getCenter().getX()-
					otherBox.getXExtent();
		double otherRight = otherBox.getCenter().getX()+
					otherBox.getXExtent();

		if (overlap(myLeft, myRight, otherLeft, otherRight))
		{
			return true;
		}
		else { return false; }
	}

	private boolean overlapsInY(BoundingBox otherBox)
	{
		double myLeft = this.getCenter().getY()-this.getYExtent();
		double myRight = this.getCenter().getY()+this.getYExtent();
		double otherLeft = otherBox.getCenter().getY()-
					otherBox.getYExtent();
		double otherRight = otherBox.getCenter().getY()+
					otherBox.getYExtent();

		if (overlap(myLeft, myRight, otherLeft, otherRight))
		{
			return true;
		}
		else { return false; }
	}

	private boolean overlapsInZ(BoundingBox otherBox)
	{
		double myLeft = this.getCenter().getZ()-this.getZExtent();
		double myRight = this.getCenter().getZ()+this.getZExtent();
		double otherLeft = otherBox.getCenter().getZ()-
					otherBox.getZExtent();
		double otherRight = otherBox.getCenter().getZ()+
					otherBox.getZExtent();

		if (overlap(myLeft, myRight, otherLeft, otherRight))
		{
			return true;
		}
		else { return false; }
	}

	/**
	 * The intervals overlap unless both ends of the other lie on one side outside [min,max]; for
	 * example [0,1] and [1,2] overlap because touching counts. This assumes val1 <= val2, which
	 * holds for non-negative extents.
	 */
	private boolean overlap(double min, double max, double val1, double val2)
	{
		//the intervals overlap unless both ends of the other interval lie
		//on the same side outside [min,max]; touching edges count as overlap.
		if ((val1 < min) && (val2 < min)) { return false; }
		else if ((val1 > max) && (val2 > max)) { return false; }
		else { return true; }
	}

	/**
	 * Changes this box in place and returns it. Only the center is transformed; rotation does not
	 * widen the extents, so a rotated box may no longer enclose its contents.
	 */
	public BoundingVolume transformBy(Matrix3D mat, double[] scaleValues)
	{
		//move the center to its place in the world coordinate system.
		center = center.mult(mat);

		//scale the extents
		xExtent = Math.abs(xExtent*(float)(scaleValues[0]));
		yExtent = Math.abs(yExtent*(float)(scaleValues[1]));
		zExtent = Math.abs(zExtent*(float)(scaleValues[2]));

		return this;
	}

	public boolean isOnNegativeSide(Plane pl)
	{
		// Visits all eight corners (offsets -1 and +1 per axis); the box is on the negative side
		// only if every corner gives a plane value below zero, so a corner on the plane counts as
		// not negative.
		for (int x=-1; x<2; x+=2)
		{
			for (int y=-1; y<2; y+=2)
			{
				for (int z=-1; z<2; z+=2)
				{
					Point3D corner = new Point3D(
										center.getX()+x*(getXExtent()),
										center.getY()+y*(getYExtent()),
										center.getZ()+z*(getZExtent()));
					double planeVal = pl.getA()*corner.getX()+
								pl.getB()*corner.getY()+
								pl.getC()*corner.getZ()+
								pl.getD();
					if (planeVal >= 0.0) return false;
				}
			}
		}
		return true;
	}

	//NOTE: this merge() only merges BoundingBoxes with other BoundingBoxes,
	//not with other BMV types.
	public BoundingVolume merge(BoundingVolume otherBV)
	{
		// Merging with null returns this same instance, while a real merge returns a new box, so
		// callers cannot count on getting a fresh object.
		if (otherBV == null) return this; //merging anything with null gives original volume...
		if (!(otherBV instanceof BoundingBox))
		{
			throw (new java.lang.RuntimeException(
				"SAGE: BoundingBox.merge(): don't know how to merge bounding "+
				"box with bounding volume of type '"+otherBV.getBVType()+"'"));
		}

		//adjust minimum X value
		BoundingBox otherBox = (BoundingBox)otherBV;
		double newXMin = this.getCenter().getX()-this.getXExtent();
		double otherXMin = otherBox.getCenter().getX()-
					otherBox.getXExtent();
		if (otherXMin < newXMin) { newXMin = otherXMin; }

		//adjust maximum X value
		double newXMax = this.getCenter().getX()+this.getXExtent();
		double otherXMax = otherBox.getCenter().getX()+
					otherBox.getXExtent();
		if (otherXMax > newXMax) { newXMax = otherXMax; }

		//adjust minimum Y value
		double newYMin = this.getCenter().getY()-this.getYExtent();
		double otherYMin = otherBox.getCenter().getY()-
					otherBox.getYExtent();
		if (otherYMin < newYMin) { newYMin = otherYMin; }

		//adjust maximum Y value
		double newYMax = this.getCenter().getY()+this.getYExtent();
		double otherYMax = otherBox.getCenter().getY()+
					otherBox.getYExtent();
		if (otherYMax > newYMax) { newYMax = otherYMax; }

		//adjust minimum z value
		double newZMin = this.getCenter().getZ()-this.getZExtent();
		double otherZMin = otherBox.getCenter().getZ()-
					otherBox.getZExtent();
		if (otherZMin < newZMin) { newZMin = otherZMin; }

		//adjust maximum Z value
		double newZMax = this.getCenter().getZ()+this.getZExtent();
		double otherZMax = otherBox.getCenter().getZ()+
					otherBox.getZExtent();
		if (otherZMax > newZMax) { newZMax = otherZMax; }

		//adjust extents (half the width along each axis)
		double newXExtent = (newXMax-newXMin)/2;
		double newYExtent = (newYMax-newYMin)/2;
		double newZExtent = (newZMax-newZMin)/2;

		//adjust center
		Point3D newCenter = new Point3D(newXMin+newXExtent, newYMin+newYExtent, newZMin+newZExtent);

		//create new bound and return it
		BoundingBox newBound = new BoundingBox(newCenter, (float)newXExtent, (float)newYExtent, (float)newZExtent);
		return newBound;
	}

	public Object clone()
	{
		BoundingBox b = (BoundingBox)super.clone();
		// The center is cloned so the copy and the original can be moved independently.
		b.center = (Point3D)center.clone();
		b.xExtent = xExtent;
		b.yExtent = yExtent;
		b.zExtent = zExtent;
		b.type = type;
		return b;
	}

	public String toString()
	{
		return "BoundingBox[center="+center+", extents ="+
				  xExtent+", "+yExtent+", "+zExtent+"]";
	}
}
