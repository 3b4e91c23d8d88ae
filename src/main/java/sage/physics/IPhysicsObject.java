package sage.physics;

/**
 * A body in an IPhysicsEngine. Transforms are 16 doubles in Matrix3D's column-major order;
 * vectors are three floats, x, y, z.
 */
public interface IPhysicsObject
{
	/**
	 * The ID given when the object was added to its engine.
	 */
	public int getUID();

	public void setTransform(double[] transform);

	public double[] getTransform();

	public float getFriction();

	public void setFriction(float friction);

	public float getBounciness();

	public void setBounciness(float bounciness);

	public float[] getLinearVelocity();

	public void setLinearVelocity(float[] velocity);

	public float[] getAngularVelocity();

	public void setAngularVelocity(float[] velocity);

	/** True when the object moves under forces, false for a static object. */
	public boolean isDynamic();

	/** Sets the speeds below which the object may fall asleep. */
	public void setSleepThresholds(float linearThreshold, float angularThreshold);

	public float getLinearSleepThreshold();

	public float getAngularSleepThreshold();

	/**
	 * Both damping values are set together; each is read back by its own getter.
	 */
	public void setDamping(float linearDamping, float angularDamping);

	public float getLinearDamping();

	public float getAngularDamping();
}
