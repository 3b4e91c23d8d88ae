package sage.physics.ODE4J;

import org.ode4j.math.DVector3;
import org.ode4j.ode.DBody;
import org.ode4j.ode.DContact;
import org.ode4j.ode.DContactBuffer;
import org.ode4j.ode.DGeom;
import org.ode4j.ode.DMassC;
import org.ode4j.ode.OdeConstants;
import org.ode4j.ode.internal.DxMass;

import sage.physics.IPhysicsObject;

/**
 * Wraps one ODE4J geometry, and a body when dynamic, behind the SAGE physics interface; each
 * object owns its own contact surface parameters.
 */
public abstract class ODE4JPhysicsObject implements IPhysicsObject {
    private int uid;
    private DGeom geom;
    private DContact.DSurfaceParameters surface;
    /** Cleared by the engine when it removes the object and destroys its body. */
    boolean dynamic;

    public ODE4JPhysicsObject(int uid, float mass, double[] transform, DGeom geom) {
        this.uid = uid;
        this.geom = geom;
        setTransform(transform);
        // The shapes give the geometry a body only for a mass above zero; zero or less is static.
        this.dynamic = mass > 0;

        // set the default surface properties
        DContactBuffer contacts = new DContactBuffer(1);
        // A one-slot contact buffer is used only to obtain a surface parameter object; this object
        // keeps it and edits it through the friction and bounciness setters.
        this.surface = contacts.get(0).surface;
        surface.mode = OdeConstants.dContactBounce;
        surface.bounce = 0;
        surface.mu = 0.5;

        // Only dynamic objects have a body, so damping and auto-disable settings are applied to
        // them alone.
        if(dynamic) {
            final DBody body = geom.getBody();
            body.setAngularDamping(0.004);
            body.setLinearDamping(0.004);
            body.setAutoDisableAngularThreshold(0.05);
            body.setAutoDisableLinearThreshold(0.05);
            body.setAutoDisableFlag(true);
        }
    }

    public DContact.DSurfaceParameters getSurface() {
        return surface;
    }

    public DGeom getGeom() {
        return geom;
    }

    @Override
    public int getUID() {
        return uid;
    }

    @Override
    public void setTransform(double[] transform) {
        geom.setPosition(ODE4JUtils.parsePosVec(transform));
        geom.setRotation(ODE4JUtils.parseRotationMat(transform));
        // A resting body is auto-disabled; moving it wakes it. dynamic is still false while the
        // constructor sets the first transform.
        if(dynamic)
            geom.getBody().enable();
    }

    @Override
    public double[] getTransform() {
        return ODE4JUtils.toDoubleArr(geom.getPosition(), geom.getRotation());
    }

    @Override
    public float getFriction() {
        return (float)surface.mu;
    }

    @Override
    public void setFriction(float friction) {
        surface.mu = friction;
    }

    @Override
    public float getBounciness() {
        return (float)surface.bounce;
    }

    @Override
    public void setBounciness(float bounciness) {
        surface.bounce = bounciness;
    }

    @Override
    public float[] getLinearVelocity() {
        // Static objects report zero velocity instead of reading a body that does not exist.
        if(dynamic)
            return geom.getBody().getLinearVel().toFloatArray();
        return new float[]{0f, 0f, 0f};
    }

    @Override
    public void setLinearVelocity(float[] velocity) {
        // Setting velocity on a static object is silently ignored; a resting body is woken.
        if(dynamic) {
            final DVector3 lVel = new DVector3();
            lVel.set(velocity);
            geom.getBody().setLinearVel(lVel);
            geom.getBody().enable();
        }
    }

    @Override
    public float[] getAngularVelocity() {
        if(dynamic)
            return geom.getBody().getAngularVel().toFloatArray();
        return new float[]{0f, 0f, 0f};
    }

    @Override
    public void setAngularVelocity(float[] velocity) {
        if(dynamic) {
            final DVector3 aVel = new DVector3();
            aVel.set(velocity);
            geom.getBody().setAngularVel(aVel);
            geom.getBody().enable();
        }
    }

    @Override
    public boolean isDynamic() {
        return dynamic;
    }

    /**
     * If the object is dynamic, this method
     * returns the objects current mass. If
     * the object is not dynamic, this method
     * returns 0.
     *
     * @return mass if dynamic, 0 if not.
     */
    public float getMass() {
        if(dynamic) {
            return (float)geom.getBody().getMass().getMass();
        }
        return 0f;
    }

    /**
     * If dynamic, sets the mass of this object. If the object
     * is not dynamic, this method does nothing. The method will also
     * do nothing if the new mass is 0.
     * @param mass the new mass
     */
    public void setMass(float mass) {
        // Zero mass is rejected here to keep the mass nonzero on a body that is already dynamic.
        if(!dynamic||mass==0) return;

        final DBody body = geom.getBody();
        final DMassC m = body.getMass();
        final DxMass newMass = new DxMass();
        // The centre of mass is kept; adjust scales the inertia tensor with the mass.
        newMass.setC(m.getC());
        newMass.setI(m.getI());
        newMass.setMass(m.getMass());
        newMass.adjust(mass);

        body.setMass(newMass);
    }

    @Override
    public void setSleepThresholds(float linearThreshold, float angularThreshold) {
        // Like the velocity and mass methods, this and the damping accessors do nothing, or
        // return 0, on a static object, which has no body.
        if(!dynamic) return;
        final DBody body = geom.getBody();
        body.setAutoDisableLinearThreshold(linearThreshold);
        body.setAutoDisableAngularThreshold(angularThreshold);
    }

    @Override
    public float getLinearSleepThreshold() {
        if(dynamic)
            return (float)geom.getBody().getAutoDisableLinearThreshold();
        return 0f;
    }

    @Override
    public float getAngularSleepThreshold() {
        if(dynamic)
            return (float)geom.getBody().getAutoDisableAngularThreshold();
        return 0f;
    }

    @Override
    public void setDamping(float linearDamping, float angularDamping) {
        if(dynamic)
            geom.getBody().setDamping(linearDamping, angularDamping);
    }

    @Override
    public float getLinearDamping() {
        if(dynamic)
            return (float)geom.getBody().getLinearDamping();
        return 0f;
    }

    @Override
    public float getAngularDamping() {
        if(dynamic)
            return (float)geom.getBody().getAngularDamping();
        return 0f;
    }
}
