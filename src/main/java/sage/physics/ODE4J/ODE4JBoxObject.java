package sage.physics.ODE4J;

import org.ode4j.ode.DBody;
import org.ode4j.ode.DGeom;
import org.ode4j.ode.DMass;
import org.ode4j.ode.DSpace;
import org.ode4j.ode.DWorld;
import org.ode4j.ode.OdeHelper;

/**
 * Box geom for ODE4J; a mass of zero or less builds a geom with no body, so the box stays static.
 */
public class ODE4JBoxObject extends ODE4JPhysicsObject{

	public ODE4JBoxObject(int uid, float mass, double[] transform, float[] size, DWorld world, DSpace space) {
		super(uid, mass, transform, createGeom(mass, size, world, space));
	}

	private static DGeom createGeom(float mass, float[] size, DWorld world, DSpace space) {
        // Create a geom for this object and a physical body associated with it.
		if (size.length > 2) {
            DGeom geom = OdeHelper.createBox(space, size[0], size[1], size[2]);

            //Only non-static objects have physical mass
            if (mass > 0) {
    			// create a mass object for the physics world
                DMass m = OdeHelper.createMass();

                // The body state and frc/trq accumulators. The world creates the body.
    			DBody body = OdeHelper.createBody(world);

                // The density of 1.0 only fixes the inertia's shape; adjust rescales to the given
                // mass, e.g. a 1x2x3 box weighs 6, then adjust(5) scales everything by 5/6.
                m.setBox(1.0, size[0], size[1], size[2]);
    			m.adjust(mass);

    			// Set the mass in the body.
                body.setMass(m);
                // set the body in the geom
                geom.setBody(body);
    		}

            return geom;
            
		} else {
			// Fewer than three sizes are rejected; entries past the third are ignored.
			throw new IllegalArgumentException("The size array for a box should be 3 values representing the dimentions of the box.");
		}
	}
}
