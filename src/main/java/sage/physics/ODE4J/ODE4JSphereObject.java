package sage.physics.ODE4J;

import org.ode4j.ode.DBody;
import org.ode4j.ode.DGeom;
import org.ode4j.ode.DMass;
import org.ode4j.ode.DSpace;
import org.ode4j.ode.DWorld;
import org.ode4j.ode.OdeHelper;

/**
 * A sphere whose geometry gets a body only when mass is positive; otherwise it stays a static
 * collision shape.
 */
public class ODE4JSphereObject extends ODE4JPhysicsObject {

    /**
     * Constructs a physics sphere for use in a scenegraph.
     *
     * @param uid       unique identifier for this sphere
     * @param mass      of the sphere
     * @param transform initial object transform
     * @param radius    of the sphere
     * @param world     the ODE4J world the body is created in
     * @param space     the ODE4J space the geometry is created in
     */
    public ODE4JSphereObject(int uid, float mass, double[] transform, float radius, DWorld world, DSpace space) {
        super(uid, mass, transform, createGeom(mass, radius, world, space));
    }

    /**
     * Static helper so the geometry exists before the superclass constructor calls setTransform on
     * it.
     */
    private static DGeom createGeom(float mass, float radius, DWorld world, DSpace space) {
        DGeom geom = OdeHelper.createSphere(space, radius);
        if(mass>0) {
            final DMass m = OdeHelper.createMass();
            final DBody body = OdeHelper.createBody(world);
            // The mass is built at density 1 for the radius and then scaled to the requested
            // total, keeping the sphere's inertia shape, e.g. radius 2 and mass 10 gives a total
            // of 10.
            m.setSphere(1, radius);
            m.adjust(mass);
            body.setMass(m);
            // Attaching the body here is what lets the superclass find it through getBody when it
            // sets damping.
            geom.setBody(body);
        }
        return geom;
    }
}
