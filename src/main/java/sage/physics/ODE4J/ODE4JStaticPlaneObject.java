package sage.physics.ODE4J;

import org.ode4j.ode.DGeom;
import org.ode4j.ode.DSpace;
import org.ode4j.ode.OdeHelper;

/**
 * A ODE4JPhysicsObject that represents a static plane.
 */
public class ODE4JStaticPlaneObject extends ODE4JPhysicsObject {

    /**
     * Constructs a static plane physics object.
     *
     * @param uid            the unique identifier
     * @param transform      the initial transform
     * @param up_vector      the normal direction to the plane
     * @param plane_constant the plane constant
     * @param space          the ODE4J space the geometry is created in
     */
    public ODE4JStaticPlaneObject(int uid, double[] transform, float[] up_vector, float plane_constant, DSpace space) {
        // Mass is always passed as 0, so a plane is never dynamic and never gets a body.
        super(uid, 0, transform, createGeom(up_vector, plane_constant, space));
    }

    /**
     * ODE planes are not placeable, so the geom takes no transform; the one given is kept here.
     */
    private double[] transform;

    @Override
    public void setTransform(double[] transform) {
        this.transform = transform;
    }

    @Override
    public double[] getTransform() {
        return transform;
    }

    private static DGeom createGeom(float[] up_vector, float plane_constant, DSpace space) {
        // Only the first three entries are read; longer arrays are accepted and the rest ignored.
        if(up_vector.length>2) {
            // The plane is the set of points where the normal dot the point equals plane_constant.
            return OdeHelper.createPlane(space, up_vector[0],
                    up_vector[1], up_vector[2], plane_constant);
        }
        throw new IllegalArgumentException(
                "The up_vector parameter shouldbe 3 float values representing the normal to the plane.");
    }

}
