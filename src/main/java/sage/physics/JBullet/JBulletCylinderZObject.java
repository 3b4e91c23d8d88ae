package sage.physics.JBullet;

import com.bulletphysics.collision.shapes.CylinderShapeZ;

import graphicslib3D.Matrix3D;

import javax.vecmath.Vector3f;

/**
* An implementation of the JBullet physics engine IPhysicsObject for cylinders aligned with the z-axis.<p>
* This class uses the JBullet cylinder shape along the z-axis and offsets the transform along the z-axis
* for visual alignment.
*
*/
public class JBulletCylinderZObject extends JBulletPhysicsObject {

	/**
	 * Half extents; index 2 is half the cylinder's length and sets the z offset that setTransform
	 * adds and getTransform removes.
	 */
	private float[] halfExtents;

	/**
	* Create a cylinder along the z-axis for the JBullet physics engine.
	*
	* @param uid The unique ID number for the object.
	* @param mass The mass of the object.
	* @param transform The transform describing the position and orientation for the object.
	* @param halfExtents The half extents of the cylinder along the x, y and z axes; the third value is
	* the height/2.
	*/
	public JBulletCylinderZObject(int uid, float mass, double[] transform, float[] halfExtents) {
		super(uid, mass, transform, new CylinderShapeZ(new Vector3f(halfExtents)));
		this.halfExtents = halfExtents;
		// Applied again once halfExtents is assigned, so the stored transform includes the
		// half-length z offset.
		setTransform(transform);
	}


	/** {@inheritDoc} */
	@Override
	public void setTransform(double[] xform) {
		Matrix3D alignmentMat = new Matrix3D(xform);
		//Offset along z by half the cylinder's length
		alignmentMat.translate(0, 0, halfExtents[2]);
		super.setTransform(alignmentMat.getValues());
	}


	/** {@inheritDoc} */
	@Override
	public double[] getTransform() {
		// Removing the same offset makes a setTransform/getTransform round trip return the
		// caller's matrix.
		Matrix3D alignmentMat = new Matrix3D(super.getTransform());
		//Undo the offset along z
		alignmentMat.translate(0, 0, -halfExtents[2]);
		return alignmentMat.getValues();
	}
}
