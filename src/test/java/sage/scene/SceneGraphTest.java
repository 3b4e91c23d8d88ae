/*
 * Builds small scene graphs and checks where a node lands in the world, which points it contains,
 * and the bounds computed from its children or its vertices.
 */
package sage.scene;

import static org.junit.Assert.*;

import graphicslib3D.Point3D;
import graphicslib3D.Vector3D;

import org.junit.Test;

import sage.scene.bounding.BoundingBox;
import sage.scene.bounding.BoundingSphere;
import sage.scene.shape.Rectangle;
import sage.util.BufferUtils;

public class SceneGraphTest
{
	private static void assertPoint(double x, double y, double z, Point3D p)
	{
		assertEquals(x, p.getX(), 1e-6);
		assertEquals(y, p.getY(), 1e-6);
		assertEquals(z, p.getZ(), 1e-6);
	}

	@Test
	public void aRectangleOnATurnedArmIsPlacedAndHitInTheWorld()
	{
		Group world = new Group("world"), arm = new Group("arm");
		Rectangle door = new Rectangle(4, 2);
		world.addChild(arm);
		arm.addChild(door);
		world.getLocalTranslation().translate(10, 0, 0);
		arm.getLocalTranslation().translate(0, 2, 0);
		arm.rotate(90, new Vector3D(0, 0, 1));
		door.getLocalTranslation().translate(1, 0, 0);
		// Tracing (2, 1, 0): the door's +1 on x gives (3, 1, 0), the arm's 90 degree turn about z
		// gives (-1, 3, 0), the arm's +2 on y gives (-1, 5, 0), and the world's +10 on x gives (9,
		// 5, 0).
		assertPoint(9, 5, 0, new Point3D(2, 1, 0).mult(door.getWorldTransform()));
		assertTrue(door.contains(new Point3D(10.5, 4.5, 7)));
		assertFalse(door.contains(new Point3D(12, 3, 0)));
		assertFalse(door.contains(new Point3D(9, 5, 0)));
		world.updateLocalBound();
		BoundingSphere bound = (BoundingSphere) world.getLocalBound();
		// The bound is in the world group's own frame, without its +10 on x, so the door centre
		// goes to (0, 3, 0). The radius sqrt(5) is the half-diagonal of the 4 by 2 rectangle.
		assertPoint(0, 3, 0, bound.getCenter());
		assertEquals(Math.sqrt(5), bound.getRadius(), 1e-6);
	}

	@Test
	public void triMeshBoundsFitItsVertices()
	{
		TriMesh mesh = new TriMesh("mesh");
		mesh.setVertexBuffer(BufferUtils.createFloatBuffer(new float[] { 0, 0, 0, 4, 0, 0, 0, 2, 0, 0, 0, 6 }));
		BoundingSphere sphere = (BoundingSphere) mesh.getLocalBound();
		// The centre is the midpoint of the vertex ranges 0..4, 0..2 and 0..6. The radius sqrt(14)
		// = sqrt(2² + 1² + 3²) reaches the origin.
		assertPoint(2, 1, 3, sphere.getCenter());
		assertEquals(Math.sqrt(14), sphere.getRadius(), 1e-6);
		mesh.setLocalBound(new BoundingBox());
		mesh.updateLocalBound();
		BoundingBox box = (BoundingBox) mesh.getLocalBound();
		assertPoint(2, 1, 3, box.getCenter());
		// The box extents are half of each range.
		assertPoint(2, 1, 3, new Point3D(box.getXExtent(), box.getYExtent(), box.getZExtent()));
	}
}
