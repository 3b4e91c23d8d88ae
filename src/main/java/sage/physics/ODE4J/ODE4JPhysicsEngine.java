package sage.physics.ODE4J;

import java.util.Collection;
import java.util.HashMap;

import org.ode4j.math.DVector3;
import org.ode4j.ode.DBody;
import org.ode4j.ode.DContact;
import org.ode4j.ode.DContactBuffer;
import org.ode4j.ode.DGeom;
import org.ode4j.ode.DJoint;
import org.ode4j.ode.DJointGroup;
import org.ode4j.ode.DSapSpace;
import org.ode4j.ode.DSpace;
import org.ode4j.ode.DWorld;
import org.ode4j.ode.OdeConfig;
import org.ode4j.ode.OdeConstants;
import org.ode4j.ode.OdeHelper;

import sage.physics.IPhysicsEngine;
import sage.physics.IPhysicsObject;
import sage.physics.PhysicsEngineFactory;

/**
* The ODE4J version of the SAGE physics engine interface.<p>
* This class allows SAGE to use the Open Dynamics Engine pure Java implementation. It
* takes the common interface from the sage.physics.IPhysicsEngine interface and passes commands to
* the Java implementation of ODE.
* See <a href="http://www.ode.org/wiki/index.php?title=Manual">http://www.ode.org/wiki/index.php?title=Manual</a>
* for more detailed information on ODE.
*
*/
public class ODE4JPhysicsEngine implements IPhysicsEngine{
	/**
	 * Static, so UIDs handed out stay distinct across every engine instance in the process; the
	 * first value is 0.
	 */
	private static int nextUID = 0;

	private DWorld world;
	private DSpace space;
	private DGeom.DNearCallback nearCallback;
	private DJointGroup contactGroup;
	/**
	 * Maps each geom back to its wrapper so the collision callback can read per-object surface
	 * parameters.
	 */
	private HashMap<DGeom, ODE4JPhysicsObject> geomXphysicsObject;

	static {
		// Registration happens only when this class is loaded, under its fully qualified name.
		PhysicsEngineFactory.registerPhysicsEngine("sage.physics.ODE4J.ODE4JPhysicsEngine", ODE4JPhysicsEngine.class);
	}

	/**
	 * Must run before any add or update call; world and space are null until then.
	 */
	@Override
	public void initSystem() {
		//Enable libccd to allow multi-point contact resolution in ode4j world
		OdeConfig.setLibCCDEndabled(true);

		// ODE must be initialised before the world, space or joint group are created.
		OdeHelper.initODE2(0);

		geomXphysicsObject = new HashMap<DGeom, ODE4JPhysicsObject>();
		world = OdeHelper.createWorld();

		// Penetrating contacts are pushed apart no faster than 0.1, and up to 0.001 of overlap is
		// allowed before correction, which reduces jitter at rest.
		world.setContactMaxCorrectingVel(0.1);
		world.setMaxAngularSpeed(200);
		world.setContactSurfaceLayer(0.001);
		// Top-level sweep-and-prune space, with no parent, sorting along all three axes.
		space = OdeHelper.createSapSpace(null, DSapSpace.AXES.XYZ);
		contactGroup = OdeHelper.createJointGroup();

		// Adapter so ODE's collide call reaches the private method below.
		nearCallback = new DGeom.DNearCallback() {
			@Override
			public void call(Object data, DGeom o1, DGeom o2) {
				nearCallback(data, o1, o2);
			}
		};
	}

	// this is called by dSpaceCollide when two objects in space are
	// potentially colliding.
	private void nearCallback (Object data, DGeom o1, DGeom o2)
	{ 
		DBody b1 = o1.getBody();
		DBody b2 = o2.getBody();

		// exit without doing anything if the two bodies are connected by a joint
		if (b1 != null && b2 != null && OdeHelper.areConnected (b1, b2)) return;

		// ODE finds at most 8 contacts for a pair of the shapes this engine builds (a box face on a
		// box, a cylinder end on a cylinder; a box face on the plane has 4), whatever the number
		// of objects.
		int N = 8;
		DContactBuffer contacts = new DContactBuffer(N); // up to N contacts array
		int n = OdeHelper.collide (o1,o2,N,contacts.getGeomBuffer());
		if (n > 0)
		{
			// Every geom in the space must have been added through this engine, or the lookup
			// returns null.
			DContact.DSurfaceParameters s1 = geomXphysicsObject.get(o1).getSurface();
			DContact.DSurfaceParameters s2 = geomXphysicsObject.get(o2).getSurface();

			for (int i=0; i<n; i++) {
				DContact contact = contacts.get(i);
				// Soft ERP and the friction pyramid approximation are always on
				contact.surface.mode = s1.mode & s2.mode | OdeConstants.dContactSoftERP | OdeConstants.dContactApprox1;
				// Friction and bounce multiply, e.g. mu 0.5 and 0.8 give 0.4; a zero on either
				// side removes it entirely.
				contact.surface.mu = s1.mu * s2.mu;
				contact.surface.bounce = s1.bounce * s2.bounce;
				contact.surface.soft_erp = 0.5;

				// Joints go into contactGroup, which update empties after each step.
				DJoint c = OdeHelper.createContactJoint(world, contactGroup, contact);
				// A static geom has no body; attaching null binds the contact to the fixed world.
				c.attach (contact.geom.g1.getBody(), contact.geom.g2.getBody());
			}
		}
	}

	@Override
	public void setGravity(float[] gravity) {
		// The gravity array needs three components, x, y, z.
		DVector3 vec = new DVector3();
		vec.set(gravity);
		world.setGravity(vec);
	}

	@Override
	public IPhysicsObject addBoxObject(int uid, float mass, double[] transform, float[] size) {
		ODE4JPhysicsObject po = new ODE4JBoxObject(uid, mass, transform, size, world, space);
		geomXphysicsObject.put(po.getGeom(), po);
		return po;
	}

	@Override
	public IPhysicsObject addSphereObject(int uid, float mass, double[] transform, float radius) {
		ODE4JPhysicsObject po = new ODE4JSphereObject(uid, mass, transform, radius, world, space);
		geomXphysicsObject.put(po.getGeom(), po);
		return po;
	}

	@Override
	public IPhysicsObject addConeObject(int uid, float mass, double[] transform, float radius, float height) {
		// Always throws; no cone objects can be built with this engine.
		throw new UnsupportedOperationException("ODE4J does not have built in cone objects.");
	}

	@Override
	public IPhysicsObject addConeXObject(int uid, float mass, double[] transform, float radius, float height) {
		throw new UnsupportedOperationException("ODE4J does not have built in cone objects.");
	}

	@Override
	public IPhysicsObject addConeZObject(int uid, float mass, double[] transform, float radius, float height) {
		throw new UnsupportedOperationException("ODE4J does not have built in cone objects.");
	}

	@Override
	public IPhysicsObject addCapsuleObject(int uid, float mass, double[] transform, float radius, float height) {
		ODE4JPhysicsObject po = new ODE4JCapsuleObject(uid, mass, transform, radius, height, world, space);
		geomXphysicsObject.put(po.getGeom(), po);
		return po;
	}

	@Override
	public IPhysicsObject addCapsuleXObject(int uid, float mass, double[] transform, float radius, float height) {
		ODE4JPhysicsObject po = new ODE4JCapsuleXObject(uid, mass, transform, radius, height, world, space);
		geomXphysicsObject.put(po.getGeom(), po);
		return po;
	}

	@Override
	public IPhysicsObject addCapsuleZObject(int uid, float mass, double[] transform, float radius, float height) {
		ODE4JPhysicsObject po = new ODE4JCapsuleZObject(uid, mass, transform, radius, height, world, space);
		geomXphysicsObject.put(po.getGeom(), po);
		return po;
	}

	@Override
	public IPhysicsObject addCylinderObject(int uid, float mass, double[] transform, float[] halfExtents){
		ODE4JPhysicsObject po = new ODE4JCylinderObject(uid, mass, transform, halfExtents, world, space);
		geomXphysicsObject.put(po.getGeom(), po);
		return po;
	}

	@Override
	public IPhysicsObject addCylinderXObject(int uid, float mass, double[] transform, float[] halfExtents){
		ODE4JPhysicsObject po = new ODE4JCylinderXObject(uid, mass, transform, halfExtents, world, space);
		geomXphysicsObject.put(po.getGeom(), po);
		return po;
	}

	@Override
	public IPhysicsObject addCylinderZObject(int uid, float mass, double[] transform, float[] halfExtents){
		ODE4JPhysicsObject po = new ODE4JCylinderZObject(uid, mass, transform, halfExtents, world, space);
		geomXphysicsObject.put(po.getGeom(), po);
		return po;
	}

	@Override
	public IPhysicsObject addStaticPlaneObject(int uid, double[] transform, float[] up_vector, float plane_constant) {
		ODE4JPhysicsObject po = new ODE4JStaticPlaneObject(uid, transform, up_vector, plane_constant, space);
		geomXphysicsObject.put(po.getGeom(), po);
		return po;
	}

	@Override
	public void removeObject(int uid) {
		// Linear scan taking the first object with a matching UID; an unknown UID does nothing.
		ODE4JPhysicsObject targetObject = null;
		Collection<ODE4JPhysicsObject> objects = geomXphysicsObject.values();
		for (ODE4JPhysicsObject po : objects) {
			if (po.getUID() == uid) {
				targetObject = po;
				break;
			}
		}
		if (targetObject != null) {
			space.remove(targetObject.getGeom());
			geomXphysicsObject.remove(targetObject.getGeom());
			// A static geom has no body; a dynamic one's body leaves the world, and the object
			// is static from then on.
			if (targetObject.isDynamic()) {
				targetObject.getGeom().getBody().destroy();
				targetObject.dynamic = false;
			}
		}
	}

	@Override
	public void update(float elapsedTime) {
		// Calls made before initSystem are ignored.
		if (world != null) {
			// Order matters: collide creates this step's contact joints, the step consumes them,
			// then empty discards them so they never carry into the next step.
			space.collide(null, nearCallback);
			// The elapsed time is in milliseconds and ODE steps in seconds, e.g. 16 becomes 0.016.
			world.quickStep(elapsedTime/1000);
			contactGroup.empty();
		}
	}

	@Override
	public int nextUID() {
		return nextUID++;
	}
	
	/**
	 * Gives callers direct access to the ODE4J world for calls this interface does not cover.
	 */
	public DWorld getPhysicsWorld() { return world; }
}
