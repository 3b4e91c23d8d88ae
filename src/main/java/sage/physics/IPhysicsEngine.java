package sage.physics;

/**
 * The common interface of the physics engines SAGE can use. Objects are added with a unique ID, a
 * mass (0 makes a static object) and a transform: 16 doubles in Matrix3D's column-major order.
 */
public interface IPhysicsEngine
{
	/** Creates the engine's world; must be called before any other method. */
	public void initSystem();

	/** Sets the world's gravity from three components, x, y, z. */
	public void setGravity(float[] gravity);

	/** Adds a box of the three full side lengths in size. */
	public IPhysicsObject addBoxObject(int uid, float mass, double[] transform, float[] size);

	/**
	 * Every add method needs a uid no object of this engine has, such as one from nextUID, and a
	 * transform of 16 doubles.
	 */
	public IPhysicsObject addSphereObject(int uid, float mass, double[] transform, float radius);

	/** Adds a cone along the y-axis. */
	public IPhysicsObject addConeObject(int uid, float mass, double[] transform, float radius, float height);

	/**
	 * The X and Z variants take the same arguments as the y-axis method above them.
	 */
	public IPhysicsObject addConeXObject(int uid, float mass, double[] transform, float radius, float height);

	public IPhysicsObject addConeZObject(int uid, float mass, double[] transform, float radius, float height);

	/** Adds a capsule along the y-axis. */
	public IPhysicsObject addCapsuleObject(int uid, float mass, double[] transform, float radius, float height);

	public IPhysicsObject addCapsuleXObject(int uid, float mass, double[] transform, float radius, float height);

	public IPhysicsObject addCapsuleZObject(int uid, float mass, double[] transform, float radius, float height);

	/** Adds a cylinder along the y-axis. */
	public IPhysicsObject addCylinderObject(int uid, float mass, double[] transform, float[] halfExtents);

	/**
	 * Cylinder sizes are half extents, three components, while addBoxObject takes full side
	 * lengths.
	 */
	public IPhysicsObject addCylinderXObject(int uid, float mass, double[] transform, float[] halfExtents);

	public IPhysicsObject addCylinderZObject(int uid, float mass, double[] transform, float[] halfExtents);

	/** Adds a static plane with normal up_vector and constant plane_constant. */
	public IPhysicsObject addStaticPlaneObject(int uid, double[] transform, float[] up_vector, float plane_constant);

	/** Takes the object with this ID out of the simulation. */
	public void removeObject(int uid);

	/** Advances the simulation by the elapsed time given. */
	public void update(float elapsedTime);

	/** Returns an ID no other object of this engine has been given. */
	public int nextUID();
}
