package sage.scene.bounding;

import graphicslib3D.Matrix3D;
import graphicslib3D.Point3D;

import java.nio.FloatBuffer;

import sage.scene.shape.Plane;

/** 
 * <p>
 * BoundingSphere is an object that represents a bounding sphere. The sphere is defined by a
 * center point and a radius.
 *
 */

public class BoundingSphere extends BoundingVolume implements Cloneable
{
	private Point3D center; // sphere's center point
	private float radius; // sphere's radius
	private BVType type; // bounding volume type

	private boolean verbose = false;
	
	/** constructor */
	public BoundingSphere(Point3D center, float radius)
	{
		super();
		this.center = center; // save center point and radius 
		this.radius = radius;
		type = BVType.SPHERE;
	}

	/** returns bounding volume's type */
	public BVType getBVType() { return type; }

	/** returns sphere's center point */
	public Point3D getCenter() 
	{ 
		// Returns a copy, so callers can't move the sphere by editing the result. setCenter, by
		// contrast, stores the given point itself.
		return (Point3D) center.clone(); 
	}

	/** sets sphere's center point */
	public void setCenter(Point3D newCenter) { center = newCenter; }

	/** returns sphere's radius */
	public float getRadius() { return radius; }

	/** sets sphere's radius */
	public void setRadius(float newRadius) { radius = newRadius; }

	/**
	 * The flag is per instance, so each sphere prints the warning once.
	 */
	private boolean computeFromPointsErrPrinted = false;
	
	/** unimplemented -- prints warning message */
	public BoundingVolume computeFromPoints(FloatBuffer vertices)
	{
		if ( !computeFromPointsErrPrinted ) {
			System.out.println("Warning: BoundingSphere.computeFromPoints() invoked but not implemented");
			computeFromPointsErrPrinted = true;
		}
		// Callers always get null; nothing is computed from the vertices.
		return null;
	}

	/** determines whether the bounding sphere contains a point */
	public boolean contains(Point3D p) 
	{
		if ( verbose )
			System.out.println ( "BoundingSphere.contains(): checking point [" + p + "] " +
								 "against sphere at [" + center + "] " +
								 "with radius " + radius );
		// Points exactly on the surface count as inside.
		if ( center.distanceTo(p) <= radius )
			return true;
		return false;
	}

	/** 
	 * determines whether the bounding sphere intersects with another bounding volume.
	 */
	public boolean intersects(BoundingVolume otherBV)
	{
		if ( otherBV instanceof BoundingSphere ) {
			BoundingSphere otherSphere = (BoundingSphere) otherBV;
			double dist = center.distanceTo(otherSphere.center);
			// Touching spheres, whose distance equals the sum of the radii, count as intersecting.
			if ( dist <= radius + otherSphere.radius ) {
				return true;
			} else {
				return false;
			}
		} else {
			// Any volume that isn't a sphere throws here rather than returning false.
			throw new UnsupportedOperationException("SAGE: BoundingSphere.intersects(): testing for intersection with " +
					otherBV.getBVType() + " currently unimplemented.");
		}
	}

	/**
	 * Changes this sphere in place and returns it. Clone first if the untransformed bound must be
	 * kept.
	 */
	public BoundingVolume transformBy(Matrix3D mat, double[] scaleValues)
	{
		/*	Transform the bounding sphere by applying the matrix
		  to its center point and the scale to its radius. */

		center = center.mult(mat);
		// scale the radius by the largest of the three scale values
		radius = Math.abs(radius * (float) getMaxScale(scaleValues));
		return this;
	}

	/** 
	 * Returns true if the sphere lies entirely on the negative side of the plane.
	 */
	public boolean isOnNegativeSide(Plane pl)
	{
		// compute the signed distance from the plane to the sphere center.

		double numer  = pl.getA()*center.getX() +
			pl.getB()*center.getY() +
			pl.getC()*center.getZ() +
			pl.getD();
		// Dividing by the length of (A, B, C) turns the plane expression into a true distance, so
		// planes with unnormalized coefficients still work. Example: A, B, C = 0, 0, 2, D = 0 and
		// center z = -3 give numer -6, denom 2, dist -3.
		double denom = Math.sqrt(pl.getA()*pl.getA() +
				pl.getB()*pl.getB() +
				pl.getC()*pl.getC());
		double dist = numer / denom;
		// The sphere must lie more than one radius past the plane; a sphere that only touches it
		// is not on the negative side.
		if ( dist < -getRadius() )
			return true;
		else
			return false;
	}

	
	/**
	 *	returns a new sphere that bounds both this sphere and the specified
	 *	compatible sphere.
	 */
	public BoundingVolume merge(BoundingVolume otherBV)
	{
		// A null argument returns this same instance, not a copy.
		if ( otherBV == null ) {
			return this;
		} 
		if ( !(otherBV instanceof BoundingSphere) ) {
			throw new RuntimeException("SAGE: BoundingSphere.merge(): don't know how to merge bounding " +
					"sphere with bounding volume of type '" + otherBV.getBVType() + "'");
		}

		// otherwise, merge the spheres...
		BoundingSphere otherSphere = (BoundingSphere) otherBV;

		double distBetweenCenters = center.distanceTo(otherSphere.center);
		// This branch keeps the division by the distance below from dividing by zero.
		if ( distBetweenCenters + Math.min(radius, otherSphere.radius) <= Math.max(radius, otherSphere.radius) ) {
			// one sphere inside the other (concentric ones included): the larger one bounds both
			return (BoundingSphere) (radius >= otherSphere.radius ? this : otherSphere).clone();
		}
		// This is the fraction of the way from this center toward the other center, t = (d + r2 -
		// r1) / (2d). Example: d = 4, r1 = 1, r2 = 3 gives t = 6 / 2 / 4 = 0.75, which is 3 units
		// along.
		double tOfCenterPoint = (distBetweenCenters + otherSphere.radius - radius)/2.0;  // "t" value at point on line connecting centers
		tOfCenterPoint *= 1/distBetweenCenters;

		// use "tOfCenterPoint" value to find point on line between centers of the two spheres.
		// Use point calculation:   point = center1 + tVal*(center2 - center1)

		Point3D diff = otherSphere.center.minus(center);  // (center2 - center1)
		diff = diff.mult(tOfCenterPoint);  // tVal*(center2 - center1)
		Point3D newCenter = center.add(diff); // point = center1 + tVal*(center2 - center1)
		float newRadius = (float) (distBetweenCenters + radius + otherSphere.radius) / 2;

		BoundingSphere newBound = new BoundingSphere(newCenter, newRadius);
		return newBound;
	}

	/**
	 * Needs at least three entries. Zero or negative scales are ignored, and if all three are <= 0
	 * the result is 0, which makes transformBy set the radius to 0.
	 */
	private double getMaxScale(double[] scaleValues) {
		/** get the maximum value in scaleValues */
		double scaleFactor = 0.0;
		double sx = scaleValues[0];
		double sy = scaleValues[1];
		double sz = scaleValues[2];
		if (sx > scaleFactor) scaleFactor = sx;
		if (sy > scaleFactor) scaleFactor = sy;
		if (sz > scaleFactor) scaleFactor = sz;
		return scaleFactor;
	}

	public Object clone()
	{
		BoundingSphere b = (BoundingSphere) super.clone();
		// The center is copied so the clone and the original never share a mutable point.
		b.center = (Point3D) center.clone();
		b.radius = radius;
		b.type = type;
		return b;
	}

	public String toString()
	{
		return "BoundingSphere[center=" + center + ", radius=" + radius + "]";
	}
}
