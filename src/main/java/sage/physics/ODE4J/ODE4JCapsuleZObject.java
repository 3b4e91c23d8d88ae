package sage.physics.ODE4J;

import org.ode4j.ode.DBody;
import org.ode4j.ode.DGeom;
import org.ode4j.ode.DMass;
import org.ode4j.ode.DSpace;
import org.ode4j.ode.DWorld;
import org.ode4j.ode.OdeHelper;

/**
* An implementation of the ODE4J physics engine IPhysicsObject for capsule oriented along the z-axis.<p>
* ODE4J supports capsule objects along the z-axis so this class does not need to do any
* transforms of its own.
*
*/
public class ODE4JCapsuleZObject extends ODE4JPhysicsObject {

	/**
	* Create a capsule shape with the indicated parameters aligned with the z-axis.
	* @param uid The unique ID number for the object.
	* @param mass The mass of the object.
	* @param transform The transform describing the position and orientation for the object.
	* @param radius The radius of the capsule.
	* @param height The height of the capsule.
	* @param world The ODE4J World object that the capsule should be added to.
	* @param space The ODE4J Space object that the capsule should be added to.
	*/
	public ODE4JCapsuleZObject(int uid, float mass, double[] transform, float radius, float height, DWorld world, DSpace space) {
		// A mass of zero or less yields a geom without a body, which ODE treats as static.
		super(uid, mass, transform, createGeom(mass, radius, height, world, space));
	}

	/**
	 * ODE capsules already lie along z, so no transform overrides are needed here; height excludes
	 * the end caps, so radius 1 and height 4 span 6.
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

			// Direction 3 puts the inertia's long axis on z, the same axis as the geom.
			m.setCapsule(1.0, 3, radius, height);
			m.adjust(mass);

			// Set the mass in the body.
			body.setMass(m);
			// set the body in the geom
			geom.setBody(body);
		}

        return geom;
	}
}
