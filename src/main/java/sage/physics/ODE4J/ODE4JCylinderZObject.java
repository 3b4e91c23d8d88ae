package sage.physics.ODE4J;

import graphicslib3D.Matrix3D;

import org.ode4j.ode.DBody;
import org.ode4j.ode.DGeom;
import org.ode4j.ode.DMass;
import org.ode4j.ode.DSpace;
import org.ode4j.ode.DWorld;
import org.ode4j.ode.OdeHelper;

/**
* An implementation of the ODE4J physics engine IPhysicsObject for cylinders aligned with the z-axis.<p>
* ODE4J supports cylinder shapes along the z-axis so this object only offsets the transform along the z-axis.
*
*/
public class ODE4JCylinderZObject extends ODE4JPhysicsObject {
	
	/**
	 * Index 2 is the half length used for the z offset; null until the constructor body runs.
	 */
	private float[] halfExtents;
	
	/** Make a cylinder aligned along the z-axis.
	* @param uid The unique ID number for the object.
	* @param mass The mass of the object.
	* @param transform The transform describing the position and orientation for the object.
	* @param halfExtents The half extents of the cylinder. The first value is the radius and the third
	* value is the length/2.
	* @param world The ODE4J World object that the cylinder should be added to.
	* @param space The ODE4J Space object that the cylinder should be added to.
	*/
	public ODE4JCylinderZObject(int uid, float mass, double[] transform, float[] halfExtents, DWorld world, DSpace space) {
		// A mass of zero or less yields a geom without a body, which ODE treats as static.
		super(uid, mass, transform, createGeom(mass, halfExtents, world, space));
		this.halfExtents = halfExtents;
		// Runs again now that halfExtents is set, so the z offset skipped during superclass
		// construction is applied.
		setTransform(transform);
	}

	private static DGeom createGeom(float mass, float[] halfExtents, DWorld world, DSpace space) {
        // Create a geom for this object and a physical body associated with it.
		if (halfExtents.length > 2) {
            // Index 0 is the radius and index 2 the half length, doubled for ODE; {0.5, x, 2}
            // gives length 4. Index 1 is not read.
            DGeom geom = OdeHelper.createCylinder(space, halfExtents[0], halfExtents[2]*2.0f);

            //Only non-static objects have physical mass
            if (mass > 0) {
				// create a mass object for the physics world
	            DMass m = OdeHelper.createMass();

	            // The body state and frc/trq accumulators. The world creates the body.
				DBody body = OdeHelper.createBody(world);

				// Direction 3 puts the inertia's long axis on z, the same axis as the geom.
				m.setCylinder(1.0, 3, halfExtents[0], halfExtents[2]*2.0f);
				m.adjust(mass);

				// Set the mass in the body.
	            body.setMass(m);
				// set the body in the geom
	            geom.setBody(body);
			}

            return geom;
		} else {
			throw new IllegalArgumentException("The halfExtents array for a cylinder should be 3 values representing the dimentions of the box.");
		}
	}
	
	
	/** {@inheritDoc} */
	@Override
	public void setTransform(double[] xform) {
		Matrix3D alignmentMat = new Matrix3D(xform);
		// halfExtents is not yet set while the superclass constructor runs
		if(halfExtents != null){
			// Shifting the center by half the length makes the caller's origin sit on one end face
			// along z; half length 2 moves it 2 units.
			alignmentMat.translate(0, 0, halfExtents[2]);
		}
		super.setTransform(alignmentMat.getValues());
	}


	/** {@inheritDoc} */
	@Override
	public double[] getTransform() {
		// No null check here because halfExtents is assigned before the constructor returns.
		Matrix3D alignmentMat = new Matrix3D(super.getTransform());
		//Undo the offset along z
        alignmentMat.translate(0, 0, -halfExtents[2]);
		return alignmentMat.getValues();
	}
}
