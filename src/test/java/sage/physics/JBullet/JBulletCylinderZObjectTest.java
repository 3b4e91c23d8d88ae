/*
 * Drives a Z-axis cylinder object inside a real JBullet DiscreteDynamicsWorld and checks its
 * transform round trip, its motion, its waking from sleep and its friction. setUp builds a fresh
 * world with gravity of -9.8 on y before each test. add wraps a cylinder body and registers it
 * with that world. run advances the world in 1/60 s steps, so a body must be added before run for
 * it to be simulated. Transforms are Matrix3D value arrays, and indices 12 and 13 hold the x and y
 * translation.
 */
package sage.physics.JBullet;

import static org.junit.Assert.*;

import graphicslib3D.Matrix3D;
import graphicslib3D.Vector3D;

import javax.vecmath.Vector3f;

import org.junit.Before;
import org.junit.Test;

import com.bulletphysics.collision.broadphase.DbvtBroadphase;
import com.bulletphysics.collision.dispatch.CollisionDispatcher;
import com.bulletphysics.collision.dispatch.DefaultCollisionConfiguration;
import com.bulletphysics.collision.shapes.StaticPlaneShape;
import com.bulletphysics.dynamics.DiscreteDynamicsWorld;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.dynamics.constraintsolver.SequentialImpulseConstraintSolver;
import com.bulletphysics.linearmath.Transform;

public class JBulletCylinderZObjectTest
{
	private DiscreteDynamicsWorld world;

	@Before
	public void setUp()
	{
		DefaultCollisionConfiguration config = new DefaultCollisionConfiguration();
		world = new DiscreteDynamicsWorld(new CollisionDispatcher(config), new DbvtBroadphase(),
				new SequentialImpulseConstraintSolver(), config);
		world.setGravity(new Vector3f(0, -9.8f, 0));
	}

	/**
	 * Returns the values of a pure translation matrix, which is how every object in these tests is
	 * placed.
	 */
	private static double[] at(double x, double y, double z)
	{
		Matrix3D m = new Matrix3D();
		m.translate(x, y, z);
		return m.getValues();
	}

	private JBulletCylinderZObject add(float mass, double[] transform)
	{
		// Every cylinder gets the same three size values, so only mass and placement vary between
		// them; mass 0 gives the body that stays put in the falling test.
		JBulletCylinderZObject c = new JBulletCylinderZObject(0, mass, transform, new float[] { 0.5f, 0.5f, 2 });
		world.addRigidBody(c.getRigidBody());
		return c;
	}

	private void run(int frames)
	{
		for (int i = 0; i < frames; i++)
		{
			// Each call advances 1/60 s with at most 10 substeps, so run(60) simulates one second.
			world.stepSimulation(1 / 60f, 10);
		}
	}

	@Test
	public void transformRoundTripsWithTheBodyOffsetAlongItsZ()
	{
		Matrix3D m = new Matrix3D();
		m.translate(1, 5, 3);
		m.rotate(90, new Vector3D(0, 1, 0));
		JBulletCylinderZObject c = new JBulletCylinderZObject(0, 2, m.getValues(), new float[] { 0.5f, 0.5f, 2 });
		assertArrayEquals(m.getValues(), c.getTransform(), 1e-6);
		// the body sits half its length along its own z, here turned onto world x
		Vector3f origin = c.getRigidBody().getWorldTransform(new Transform()).origin;
		// The body is translated to x 1 and turned 90 degrees about y, so its z offset of 2 lands
		// on world x: 1 + 2 = 3. Its z keeps the translation's 3.
		assertEquals(3, origin.x, 1e-5);
		assertEquals(3, origin.z, 1e-5);
		m.translate(0, 1, 0);
		// After the move, setTransform followed by getTransform must still give back exactly the
		// moved matrix.
		c.setTransform(m.getValues());
		assertArrayEquals(m.getValues(), c.getTransform(), 1e-6);
	}

	@Test
	public void bodyFallsUnderGravityUnlessStatic()
	{
		JBulletCylinderZObject falling = add(2, at(0, 10, 0));
		JBulletCylinderZObject still = add(0, at(5, 10, 0));
		run(60);
		// One second of free fall from y 10 gives 10 - 0.5 * 9.8 * 1² = 5.1 and a speed of -9.8,
		// with 0.3 of slack for stepping. The mass 0 body stays exactly at 10.
		assertEquals(10 - 4.9, falling.getTransform()[13], 0.3);
		assertEquals(-9.8, falling.getLinearVelocity()[1], 0.3);
		assertEquals(10, still.getTransform()[13], 0);
	}

	@Test
	public void velocitiesMoveTheBody()
	{
		world.setGravity(new Vector3f(0, 0, 0));
		JBulletCylinderZObject moving = add(2, at(0, 0, 0));
		JBulletCylinderZObject turning = add(2, at(0, 5, 0));
		moving.setLinearVelocity(new float[] { 2, 0, 0 });
		turning.setAngularVelocity(new float[] { 0, 1, 0 });
		run(60);
		// With gravity off, 2 units per second for one second puts x at 2. Turning at 1 rad/s
		// about y for one second takes the x-axis column to (cos 1, 0, -sin 1), whose z part sits
		// at index 2.
		assertEquals(2, moving.getTransform()[12], 0.05);
		assertEquals(-Math.sin(1), turning.getTransform()[2], 0.05);
	}

	@Test
	public void aSleepingBodyWakesWhenKickedOrMoved()
	{
		// This is a static ground plane through the origin with a +y normal, mass 0 and no motion
		// state; the cylinders placed at y 0.5 rest on it.
		world.addRigidBody(new RigidBody(0, null, new StaticPlaneShape(new Vector3f(0, 1, 0), 0)));
		JBulletCylinderZObject kicked = add(2, at(0, 0.5, 0));
		JBulletCylinderZObject rolled = add(2, at(5, 0.5, 0));
		JBulletCylinderZObject moved = add(2, at(10, 0.5, 0));
		// long enough for all three to fall asleep
		run(300);
		kicked.setLinearVelocity(new float[] { 0, 5, 0 });
		rolled.setAngularVelocity(new float[] { 0, 0, -10 });
		moved.setTransform(at(10, 5, 0));
		// After 20 frames (1/3 s) each body must have moved: the kick lifts one above 1, the -z
		// spin rolls one toward +x past 5.05, and the one lifted to 5 falls below 4.9.
		run(20);
		assertTrue(kicked.getTransform()[13] > 1);
		assertTrue(rolled.getTransform()[12] > 5.05);
		assertTrue(moved.getTransform()[13] < 4.9);
	}

	/** Slides a cylinder lying on a ground plane along its axis for a second; returns its speed. */
	private float slide(float friction)
	{
		RigidBody ground = new RigidBody(0, null, new StaticPlaneShape(new Vector3f(0, 1, 0), 0));
		ground.setFriction(1);
		world.addRigidBody(ground);
		JBulletCylinderZObject c = add(2, at(0, 0.5, 0));
		c.setFriction(friction);
		// The cylinder is pushed at 3 along z, and after one second its z speed is returned.
		c.setLinearVelocity(new float[] { 0, 0, 3 });
		run(60);
		return c.getLinearVelocity()[2];
	}

	@Test
	public void frictionSlowsASlidingBody()
	{
		assertEquals(3, slide(0), 0.1);
		// Calling setUp again gives a fresh world, so the second slide does not share the first
		// slide's ground and cylinder.
		setUp();
		assertTrue(slide(1) < 1);
	}
}
