package sage.physics.JBullet;

import javax.vecmath.Vector3f;

import com.bulletphysics.collision.shapes.CollisionShape;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.linearmath.DefaultMotionState;
import com.bulletphysics.linearmath.Transform;

import sage.physics.IPhysicsObject;

/**
 * Wraps one JBullet rigid body behind the SAGE physics interface. A mass of zero makes the body
 * static; any other mass makes it dynamic.
 */
public abstract class JBulletPhysicsObject implements IPhysicsObject
{
	private int uid;
	private RigidBody body;
	private boolean dynamic;

	/**
	 * Builds the body at the given transform. The transform is applied directly, not through
	 * setTransform, so subclasses that override it are not called before they are constructed.
	 */
	public JBulletPhysicsObject(int uid, float mass, double[] transform, CollisionShape shape)
	{
		this.uid = uid;
		// Only a mass of exactly 0 makes the body static.
		this.dynamic = mass != 0;
		Vector3f localInertia = new Vector3f(0, 0, 0);
		if (dynamic)
		{
			shape.calculateLocalInertia(mass, localInertia);
		}
		// The starting transform goes into the motion state the body is built with.
		body = new RigidBody(mass, new DefaultMotionState(toTransform(transform)), shape, localInertia);
	}

	/**
	 * Gives callers the JBullet body, e.g. to add it to a JBullet dynamics world.
	 */
	public RigidBody getRigidBody()
	{
		return body;
	}

	private static Transform toTransform(double[] transform)
	{
		// Doubles are rounded to floats, since JBullet works in floats.
		float[] m = new float[16];
		for (int i = 0; i < 16; i++)
		{
			m[i] = (float) transform[i];
		}
		Transform t = new Transform();
		// OpenGL order is column-major, the same layout as Matrix3D, so the translation is in
		// m[12], m[13] and m[14].
		t.setFromOpenGLMatrix(m);
		return t;
	}

	@Override
	public int getUID()
	{
		return uid;
	}

	@Override
	public void setTransform(double[] transform)
	{
		body.setWorldTransform(toTransform(transform));
		// A sleeping body is woken, so it moves on from where it was put.
		body.activate();
	}

	@Override
	public double[] getTransform()
	{
		float[] m = new float[16];
		// Each call fills a new Transform and returns a new array, so callers may change the
		// result freely.
		body.getWorldTransform(new Transform()).getOpenGLMatrix(m);
		double[] transform = new double[16];
		for (int i = 0; i < 16; i++)
		{
			transform[i] = m[i];
		}
		return transform;
	}

	@Override
	public float getFriction()
	{
		return body.getFriction();
	}

	@Override
	public void setFriction(float friction)
	{
		body.setFriction(friction);
	}

	@Override
	public float getBounciness()
	{
		return body.getRestitution();
	}

	@Override
	public void setBounciness(float bounciness)
	{
		body.setRestitution(bounciness);
	}

	@Override
	public float[] getLinearVelocity()
	{
		Vector3f v = body.getLinearVelocity(new Vector3f());
		return new float[] { v.x, v.y, v.z };
	}

	@Override
	public void setLinearVelocity(float[] velocity)
	{
		body.setLinearVelocity(new Vector3f(velocity));
		// Activated so that a sleeping body takes up the new velocity.
		body.activate();
	}

	@Override
	public float[] getAngularVelocity()
	{
		Vector3f v = body.getAngularVelocity(new Vector3f());
		return new float[] { v.x, v.y, v.z };
	}

	@Override
	public void setAngularVelocity(float[] velocity)
	{
		body.setAngularVelocity(new Vector3f(velocity));
		body.activate();
	}

	@Override
	public boolean isDynamic()
	{
		return dynamic;
	}

	@Override
	public void setSleepThresholds(float linearThreshold, float angularThreshold)
	{
		// Below both speeds, JBullet may put the body to sleep until something activates it.
		body.setSleepingThresholds(linearThreshold, angularThreshold);
	}

	@Override
	public float getLinearSleepThreshold()
	{
		return body.getLinearSleepingThreshold();
	}

	@Override
	public float getAngularSleepThreshold()
	{
		return body.getAngularSleepingThreshold();
	}

	@Override
	public void setDamping(float linearDamping, float angularDamping)
	{
		body.setDamping(linearDamping, angularDamping);
	}

	@Override
	public float getLinearDamping()
	{
		return body.getLinearDamping();
	}

	@Override
	public float getAngularDamping()
	{
		return body.getAngularDamping();
	}
}
