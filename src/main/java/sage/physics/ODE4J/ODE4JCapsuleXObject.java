package sage.physics.ODE4J;

import graphicslib3D.Matrix3D;
import graphicslib3D.Vector3D;

import org.ode4j.ode.DBody;
import org.ode4j.ode.DGeom;
import org.ode4j.ode.DMass;
import org.ode4j.ode.DSpace;
import org.ode4j.ode.DWorld;
import org.ode4j.ode.OdeHelper;

/**
* An implementation of the ODE4J physics engine IPhysicsObject for capsule oriented along the x-axis.<p>
* ODE4J supports capsule objects along the z-axis. This object wraps the ODE4J built in shape
* so that it is aligned with the x-axis.
*
*/
public class ODE4JCapsuleXObject extends ODE4JPhysicsObject {

	/**
	* Create a capsule shape with the indicated parameters aligned with the x-axis.
	* @param uid The unique ID number for the object.
	* @param mass The mass of the object.
	* @param transform The transform describing the position and orientation for the object.
	* @param radius The radius of the capsule.
	* @param height The height of the capsule.
	* @param world The ODE4J World object that the capsule should be added to.
	* @param space The ODE4J Space object that the capsule should be added to.
	*/
	public ODE4JCapsuleXObject(int uid, float mass, double[] transform, float radius, float height, DWorld world, DSpace space) {
		// A mass of zero or less yields a geom without a body, which ODE treats as static.
		super(uid, mass, transform, createGeom(mass, radius, height, world, space));
	}

	/**
	 * ODE capsule length excludes the end caps; radius 1 and height 4 span 6 end to end.
	 */
	private static DGeom createGeom(float mass, float radius, float height, DWorld world, DSpace space) {
        // Create a geom for this object and a physical body associated with it.
		DGeom geom = OdeHelper.createCapsule(space, radius, height);

		//Only non-static objects have physical mass
		if (mass > 0) {
			// create a mass object for the physics world
			DMass m = OdeHelper.createMass();

			// The body state and frc/trq accumulators.
			DBody body = OdeHelper.createBody(world);

			// Direction 3 puts the inertia's long axis on the body's z, the geom's axis, which
			// setTransform turns onto x.
			m.setCapsule(1.0, 3, radius, height);
			m.adjust(mass);

			// Set the mass in the body.
			body.setMass(m);
			// set the body in the geom
			geom.setBody(body);
		}

        return geom;
	}


	/** {@inheritDoc} */
	@Override
	public void setTransform(double[] xform) {
		Matrix3D alignmentMat = new Matrix3D(xform);
		// Turning 90 degrees about y swings the capsule's native z axis onto x.
		alignmentMat.rotate(90, new Vector3D(0,1,0));
		super.setTransform(alignmentMat.getValues());
	}


	/** {@inheritDoc} */
	@Override
	public double[] getTransform() {
		Matrix3D alignmentMat = new Matrix3D(super.getTransform());
		// The opposite rotation gives back the matrix the caller passed to setTransform.
		alignmentMat.rotate(-90, new Vector3D(0,1,0));
		return alignmentMat.getValues();
	}
}
