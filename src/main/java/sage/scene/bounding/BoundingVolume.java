package sage.scene.bounding;

import graphicslib3D.Matrix3D;
import graphicslib3D.Point3D;

import java.nio.FloatBuffer;

import sage.scene.shape.Plane;

/** 
 *	A BoundingVolume is a basic intersection object that is used to represent the space that
 *	an object takes up in the scene.  Before performing expensive triangle-intersection 
 *	computations on objects in the scene, the graph is traversed to perform bounding
 *	intersections of each object's BoundingVolume object.  If an object does not pass 
 *	the bounding intersection, then no further triangle tests are performed for that object.
 */

public abstract class BoundingVolume implements Cloneable
{
	/** Types of bounding volumes.  CURRENTLY ONLY SUPPORTING BOUNDING SPHERES! */
	public enum BVType { SPHERE, AABB };

	/** returns bounding volume type. */
	public abstract BVType getBVType();
	
	/** 
	 * Computes bounding volume based on the points in the given TriMesh geometry buffers.
	 * This method should be applied to a local bounds object, where it computes the boundaries
	 * for the geometry in local coordinates.  It is then transformable (via transformBy()) into
	 * a world bounds volume.
	 */
	public abstract BoundingVolume computeFromPoints(FloatBuffer vertices);

	/** determines whether the BoundingVolume contains the specified point */
	public abstract boolean contains(Point3D p);

	/** determines whether the volume intersects with another volume */
	public abstract boolean intersects(BoundingVolume otherBV);

	/** 
	 * Transforms the bounding volume by the given matrix.  PASS IN scaleValues AS [sx sy sz] since
	 * the scale matrix is pre-multiplied by the transpose of the rotation matrix into a 3x3 matrix,
	 * the regular getXScale, getYScale, and getZScale methods from graphicslib3D don't work
	 * Values in scaleValues: sx, sy, and sz (respectively)
	 */
	public abstract BoundingVolume transformBy(Matrix3D mat, double[] scaleValues);

	/** 
	 *  Test if bounding volume is on negative side of plane.
	 */
	public abstract boolean isOnNegativeSide(Plane plane);

	/** returns a bounding volume surrounding both this volume and the specified compatible volume */
	public abstract BoundingVolume merge(BoundingVolume otherBV);


	/**
	 * Clone the bounding volume.
	 */
	public Object clone()
	{
		// Performs a "shallow" clone.
		Object o = null;
		// This only succeeds because the class implements Cloneable. On failure the error is
		// printed and null is returned.
		try { o = super.clone(); }
		catch ( CloneNotSupportedException e )
		{ System.err.println("BoundingVolume: CloneNotSupportedException: " + e); }

		// This is a shallow copy: reference fields are shared with the original. Subclasses copy
		// what they need, as BoundingSphere does with its center.
		return o;
	}

}
