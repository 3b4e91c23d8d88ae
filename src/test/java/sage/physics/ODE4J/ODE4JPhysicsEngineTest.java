/*
 * Exercises the ODE4J engine only through the IPhysicsEngine and IPhysicsObject interfaces, with
 * the engine built from its class name by PhysicsEngineFactory. setUp initialises a new engine,
 * sets gravity to -9.8 on y, and adds a static ground plane through the origin with a +y normal.
 * That plane is kept in a field for the tests that change or remove it. Bodies get their ids from
 * nextUID, run advances the engine in 16 ms frames, and y reads a body's height from index 13 of
 * its transform. The slide and bounce helpers remove their body after measuring, so a second call
 * in the same test starts alone.
 */
package sage.physics.ODE4J;

import static org.junit.Assert.*;

import graphicslib3D.Matrix3D;

import javax.vecmath.Vector3f;

import org.junit.Before;
import org.junit.Test;
import org.ode4j.ode.internal.DxWorld;

import sage.physics.IPhysicsEngine;
import sage.physics.IPhysicsObject;
import sage.physics.PhysicsEngineFactory;

public class ODE4JPhysicsEngineTest
{
	private IPhysicsEngine engine;
	private IPhysicsObject plane;

	@Before
	public void setUp()
	{
		engine = PhysicsEngineFactory.createPhysicsEngine("sage.physics.ODE4J.ODE4JPhysicsEngine");
		engine.initSystem();
		engine.setGravity(new float[] { 0, -9.8f, 0 });
		plane = engine.addStaticPlaneObject(engine.nextUID(), at(0, 0, 0), new float[] { 0, 1, 0 }, 0);
	}

	private static double[] at(double x, double y, double z)
	{
		Matrix3D m = new Matrix3D();
		m.translate(x, y, z);
		return m.getValues();
	}

	/** Runs the engine for the given number of 16 ms frames. */
	private void run(int frames)
	{
		for (int i = 0; i < frames; i++)
		{
			// Each frame is 16 ms, so run(60) covers 0.96 s and run(400) covers 6.4 s.
			engine.update(16);
		}
	}

	private static double y(IPhysicsObject o)
	{
		return o.getTransform()[13];
	}

	@Test
	public void shapesDroppedOntoPlaneComeToRestOnIt()
	{
		IPhysicsObject box = engine.addBoxObject(engine.nextUID(), 1, at(0, 5, 0), new float[] { 1, 2, 3 });
		IPhysicsObject sphere = engine.addSphereObject(engine.nextUID(), 1, at(10, 5, 0), 0.5f);
		IPhysicsObject capsule = engine.addCapsuleObject(engine.nextUID(), 1, at(20, 5, 0), 0.5f, 2);
		IPhysicsObject cylinder = engine.addCylinderObject(engine.nextUID(), 1, at(30, 5, 0), new float[] { 0.5f, 1, 0.5f });
		run(400);
		// Rest heights follow from the sizes: the box of height 2 rests at 1, the sphere of radius
		// 0.5 at 0.5, and the cylinder at 1.
		assertEquals(1, y(box), 0.01);
		assertEquals(0.5, y(sphere), 0.01);
		// the capsule stands on its y-axis: half its length plus a cap
		assertEquals(1.5, y(capsule), 0.01);
		assertEquals(1, y(cylinder), 0.01);
		// The capsule must also stay at x 20, so it neither drifts sideways nor topples as it
		// settles.
		assertEquals(20, capsule.getTransform()[12], 0.01);
		assertEquals(0, box.getLinearVelocity()[1], 0.01);
	}

	@Test
	public void aLoneBoxRestsOnThePlane()
	{
		// with only the plane and the box in the world, the box face still gets its four contacts
		IPhysicsObject box = engine.addBoxObject(engine.nextUID(), 1, at(0, 5, 0), new float[] { 1, 2, 3 });
		run(400);
		assertEquals(1, y(box), 0.01);
	}

	@Test
	public void restingBodiesWakeWhenKickedOrMoved()
	{
		IPhysicsObject kicked = engine.addSphereObject(engine.nextUID(), 1, at(0, 0.5, 0), 0.5f);
		IPhysicsObject rolled = engine.addSphereObject(engine.nextUID(), 1, at(10, 0.5, 0), 0.5f);
		IPhysicsObject moved = engine.addCapsuleObject(engine.nextUID(), 1, at(20, 1.5, 0), 0.5f, 2);
		// long enough for all three to come to rest and be disabled
		run(300);
		kicked.setLinearVelocity(new float[] { 0, 5, 0 });
		rolled.setAngularVelocity(new float[] { 0, 0, -10 });
		moved.setTransform(at(20, 5, 0));
		// 20 frames are 0.32 s. That is enough for the kick to lift one sphere above 1, for the -z
		// spin to roll the other past x 10.05, and for the capsule lifted to 5 to fall below 4.9.
		run(20);
		assertTrue(y(kicked) > 1);
		assertTrue(rolled.getTransform()[12] > 10.05);
		assertTrue(y(moved) < 4.9);
	}

	@Test
	public void yAndXCapsulesAndCylindersKeepTheAxisOfASpinAcrossThem()
	{
		// Gravity is off, so only the initial spins act. Every spin below lies across the shape's
		// long axis.
		engine.setGravity(new float[] { 0, 0, 0 });
		IPhysicsObject[] shapes = { engine.addCapsuleObject(engine.nextUID(), 1, at(0, 5, 0), 0.5f, 2),
				engine.addCylinderObject(engine.nextUID(), 1, at(10, 5, 0), new float[] { 0.5f, 1, 0.5f }),
				engine.addCapsuleXObject(engine.nextUID(), 1, at(20, 5, 0), 0.5f, 2),
				engine.addCylinderXObject(engine.nextUID(), 1, at(30, 5, 0), new float[] { 1, 0.5f, 0.5f }) };
		// across y for the first two, across x for the others
		float[][] spins = { { 3, 0, 1 }, { 3, 0, 1 }, { 0, 3, 1 }, { 0, 3, 1 } };
		for (int i = 0; i < shapes.length; i++)
		{
			shapes[i].setAngularVelocity(spins[i]);
		}
		run(60);
		for (int i = 0; i < shapes.length; i++)
		{
			// Vector3f.angle returns radians, so the spin direction may turn by at most 0.001 rad
			// over 60 frames.
			assertEquals(0, new Vector3f(shapes[i].getAngularVelocity()).angle(new Vector3f(spins[i])), 0.001);
		}
	}

	@Test
	public void aNegativeMassMakesAStaticObject()
	{
		// Mass -1 gives a static box: isDynamic is false and the box stays exactly at y 1. Its top
		// face is then at 1.5, so the sphere of radius 0.5 settles at 2.
		IPhysicsObject box = engine.addBoxObject(engine.nextUID(), -1, at(0, 1, 0), new float[] { 1, 1, 1 });
		IPhysicsObject sphere = engine.addSphereObject(engine.nextUID(), 1, at(0, 3, 0), 0.5f);
		run(200);
		assertFalse(box.isDynamic());
		assertEquals(1, y(box), 0);
		// the sphere rests on the box's top face
		assertEquals(2, y(sphere), 0.01);
	}

	@Test
	public void velocitiesMoveDynamicObjectsOnly()
	{
		engine.setGravity(new float[] { 0, 0, 0 });
		IPhysicsObject box = engine.addBoxObject(engine.nextUID(), 1, at(0, 5, 0), new float[] { 1, 1, 1 });
		box.setLinearVelocity(new float[] { 2, 0, 0 });
		box.setAngularVelocity(new float[] { 0, 1, 0 });
		run(50);
		// 0.8 s at 2, less the engine's linear damping
		assertEquals(1.45, box.getTransform()[12], 0.05);
		// turned about y: the x-axis column gains a z part
		assertTrue(Math.abs(box.getTransform()[2]) > 0.5);
		// The static plane ignores a velocity set on it, so reading the velocity back still gives
		// zeros.
		plane.setLinearVelocity(new float[] { 1, 1, 1 });
		assertArrayEquals(new float[] { 0, 0, 0 }, plane.getLinearVelocity(), 0);
	}

	/** Slides a box along the plane for half a second with both frictions set to mu. */
	private double slide(float mu)
	{
		// A unit box at y 0.5 sits on the plane. Both surfaces get mu, and the 30 frames last 0.48
		// s.
		IPhysicsObject box = engine.addBoxObject(engine.nextUID(), 1, at(0, 0.5, 0), new float[] { 1, 1, 1 });
		box.setFriction(mu);
		plane.setFriction(mu);
		box.setLinearVelocity(new float[] { 3, 0, 0 });
		run(30);
		double v = box.getLinearVelocity()[0];
		// The box is removed so the next slide call in the same test does not collide with it.
		engine.removeObject(box.getUID());
		return v;
	}

	@Test
	public void frictionSlowsASlidingBox()
	{
		// Without friction the box keeps a speed of about 3, with 0.4 of slack; with mu 0.8 it
		// drops below 1.
		assertEquals(3, slide(0), 0.4);
		assertTrue(slide(0.8f) < 1);
	}

	/** Drops a sphere with both bouncinesses set to b; returns its highest upward speed. */
	private float bounce(float b)
	{
		// Dropped from y 3, the sphere's bottom falls 2.5, so it reaches the plane at about sqrt(2
		// * 9.8 * 2.5) = 7. With bounciness 1 it must rise faster than 5, and with 0 slower than
		// 0.5.
		IPhysicsObject sphere = engine.addSphereObject(engine.nextUID(), 1, at(0, 3, 0), 0.5f);
		sphere.setBounciness(b);
		plane.setBounciness(b);
		// up starts at 0, so a sphere that never moves upward reports 0.
		float up = 0;
		for (int i = 0; i < 100; i++)
		{
			engine.update(16);
			up = Math.max(up, sphere.getLinearVelocity()[1]);
		}
		engine.removeObject(sphere.getUID());
		return up;
	}

	@Test
	public void bouncinessThrowsASphereBackUp()
	{
		assertTrue(bounce(1) > 5);
		assertTrue(bounce(0) < 0.5);
	}

	@Test
	public void massIsSetOnDynamicObjectsOnlyAndNeverToZero()
	{
		// setMass(0) is ignored, so the mass stays 2. On the mass 0 static box, setMass(3) is
		// ignored too: after 20 frames it has neither gained mass nor fallen from y 5.
		ODE4JPhysicsObject box = (ODE4JPhysicsObject) engine.addBoxObject(engine.nextUID(), 5, at(0, 5, 0), new float[] { 1, 2, 3 });
		assertEquals(5, box.getMass(), 1e-5);
		box.setMass(2);
		box.setMass(0);
		assertEquals(2, box.getMass(), 1e-5);
		ODE4JPhysicsObject still = (ODE4JPhysicsObject) engine.addBoxObject(engine.nextUID(), 0, at(5, 5, 0), new float[] { 1, 1, 1 });
		still.setMass(3);
		run(20);
		assertEquals(0, still.getMass(), 0);
		assertEquals(5, y(still), 0);
	}

	@Test
	public void removedPlaneNoLongerHoldsABox()
	{
		IPhysicsObject box = engine.addBoxObject(engine.nextUID(), 1, at(0, 2, 0), new float[] { 1, 1, 1 });
		// With the plane removed, the box falls below 0 within 60 frames.
		engine.removeObject(plane.getUID());
		run(60);
		assertTrue(y(box) < 0);
		// removing again, or an unknown id, does nothing
		engine.removeObject(plane.getUID());
		engine.removeObject(-1);
		// One more step checks that the engine still runs after those removals.
		run(1);
	}

	@Test
	public void removingABodyTakesItOutOfTheWorld()
	{
		IPhysicsObject box = engine.addBoxObject(engine.nextUID(), 1, at(0, 2, 0), new float[] { 1, 1, 1 });
		engine.removeObject(box.getUID());
		// After removal the world's nb is expected to be 0, and the object's transform can still
		// be set and read back.
		assertEquals(0, ((DxWorld) ((ODE4JPhysicsEngine) engine).getPhysicsWorld()).nb);
		box.setTransform(at(0, 5, 0));
		assertEquals(5, y(box), 0);
	}

	@Test
	public void staticObjectsIgnoreDampingAndSleepThresholds()
	{
		// The plane is static, so damping and sleep thresholds set on it read back as zero.
		plane.setDamping(0.5f, 0.5f);
		plane.setSleepThresholds(1, 1);
		assertEquals(0, plane.getLinearDamping() + plane.getAngularDamping(), 0);
		assertEquals(0, plane.getLinearSleepThreshold() + plane.getAngularSleepThreshold(), 0);
	}

	@Test
	public void conesAndUnknownEnginesAreRefused()
	{
		try
		{
			// Each cone kind (plain, X and Z) must throw UnsupportedOperationException, and an
			// unknown engine class name must make the factory throw a RuntimeException.
			engine.addConeObject(engine.nextUID(), 1, at(0, 0, 0), 1, 1);
			fail();
		} catch (UnsupportedOperationException e)
		{
		}
		try
		{
			engine.addConeXObject(engine.nextUID(), 1, at(0, 0, 0), 1, 1);
			fail();
		} catch (UnsupportedOperationException e)
		{
		}
		try
		{
			engine.addConeZObject(engine.nextUID(), 1, at(0, 0, 0), 1, 1);
			fail();
		} catch (UnsupportedOperationException e)
		{
		}
		try
		{
			PhysicsEngineFactory.createPhysicsEngine("sage.physics.NoSuchEngine");
			fail();
		} catch (RuntimeException e)
		{
		}
	}
}
