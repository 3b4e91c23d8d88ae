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
* An implementation of the ODE4J physics engine IPhysicsObject for cylinders aligned with the y-axis.<p>
* ODE4J supports cylinder shapes along the z-axis so this object does a transform to match the y-axis
* rotation convention commonly used in SAGE.
*
*/
public class ODE4JCylinderObject extends ODE4JPhysicsObject {
	/** Make a cylinder aligned along the y-axis.
	* @param uid The unique ID number for the object.
	* @param mass The mass of the object.
	* @param transform The transform describing the position and orientation for the object.
	* @param halfExtents The width, height, and depth of the cylinder. This is in order of 1) the radius, 2)
	* The height/2.
	* @param world The ODE4J World object that the cylinder should be added to.
	* @param space The ODE4J Space object that the cylinder should be added to.
	*/
	public ODE4JCylinderObject(int uid, float mass, double[] transform, float[] halfExtents, DWorld world, DSpace space) {
		// A mass of zero or less yields a geom without a body, which ODE treats as static.
		super(uid, mass, transform, createGeom(mass, halfExtents, world, space));
	}

	private static DGeom createGeom(float mass, float[] halfExtents, DWorld world, DSpace space) {
        // Create a geom for this object and a physical body associated with it.
		if (halfExtents.length > 2) {
            // ODE takes the full length, so the half height is doubled; {0.5, 2, x} gives radius
            // 0.5 and length 4. The third value is only checked for presence.
            DGeom geom = OdeHelper.createCylinder(space, halfExtents[0], halfExtents[1]*2.0f);

            //Only non-static objects have physical mass
            if (mass > 0) {
				// create a mass object for the physics world
	            DMass m = OdeHelper.createMass();

	            // The body state and frc/trq accumulators. The world creates the body.
				DBody body = OdeHelper.createBody(world);

				// Direction 3 puts the inertia's long axis on the body's z, the geom's axis, which
				// setTransform turns onto y; adjust rescales the unit-density mass to the given mass.
				m.setCylinder(1.0, 3, halfExtents[0], halfExtents[1]*2.0f);
				m.adjust(mass);

				// Set the mass in the body.
	            body.setMass(m);
				// set the body in the geom
	            geom.setBody(body);
			}

            return geom;
		} else {
			// At least three values are required even though only the first two are read.
			throw new IllegalArgumentException("The halfExtents array for a cylinder should be 3 values representing the dimentions of the box.");
		}
	}


	/** {@inheritDoc} */
	@Override
	public void setTransform(double[] xform) {
		// Turning 90 degrees about x maps the cylinder's native z axis onto y.
		Matrix3D alignmentMat = new Matrix3D(xform);
		//Rotate to fix y-up cylinder transform
		alignmentMat.rotate(90, new Vector3D(1,0,0));
		super.setTransform(alignmentMat.getValues());
	}


	/** {@inheritDoc} */
	@Override
	public double[] getTransform() {
		// The opposite rotation gives back the matrix the caller passed in.
		Matrix3D alignmentMat = new Matrix3D(super.getTransform());
		//Undo the rotation for the y-up cylinder transform
        alignmentMat.rotate(-90, new Vector3D(1,0,0));
		return alignmentMat.getValues();
	}
}
