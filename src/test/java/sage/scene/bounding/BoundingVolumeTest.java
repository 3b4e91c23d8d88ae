/*
 * Checks BoundingSphere and BoundingBox for contains, intersects, plane side, merge and
 * transformBy. It covers points and shapes lying exactly on a surface, which count as inside or
 * touching, and checks that the two kinds refuse to be combined. The helpers place each volume on
 * the x axis.
 */
package sage.scene.bounding;

import static org.junit.Assert.*;

import graphicslib3D.Matrix3D;
import graphicslib3D.Point3D;

import org.junit.Test;

import sage.scene.shape.Plane;

public class BoundingVolumeTest
{
	private static BoundingSphere sphere(double x, float r) { return new BoundingSphere(new Point3D(x, 0, 0), r); }

	private static BoundingBox box(double x, float ex, float ey, float ez) { return new BoundingBox(new Point3D(x, 0, 0), ex, ey, ez); }

	private static void assertSphere(double x, double r, BoundingVolume bv)
	{
		BoundingSphere s = (BoundingSphere) bv;
		assertEquals(x, s.getCenter().getX(), 1e-6);
		assertEquals(r, s.getRadius(), 1e-6);
	}

	@Test
	public void sphereSurfacesCountAsInsideAndTouching()
	{
		BoundingSphere s = sphere(0, 1);
		assertTrue(s.contains(new Point3D(0, 1, 0)));
		assertFalse(s.contains(new Point3D(0, 1.01, 0)));
		// Centres 4 apart with radii 1 and 3 just touch, so they intersect; at 4.1 apart they
		// miss.
		assertTrue(s.intersects(sphere(4, 3)));
		assertFalse(s.intersects(sphere(4.1, 3)));
		assertFalse(s.isOnNegativeSide(new Plane(0, 0, 2, -2)));
		assertTrue(s.isOnNegativeSide(new Plane(0, 0, 2, -2.1)));
	}

	@Test
	public void mergedSpheresTightlyBoundBoth()
	{
		// Spans -1..1 and 1..7 merge to -1..7, giving centre 3 and radius 4. When one sphere lies
		// inside the other, the result is the outer one.
		assertSphere(3, 4, sphere(0, 1).merge(sphere(4, 3)));
		assertSphere(0, 5, sphere(0, 5).merge(sphere(1, 1)));
		assertSphere(1, 5, sphere(0, 1).merge(sphere(1, 5)));
		BoundingSphere s = sphere(0, 2);
		// Merging with null returns the very same sphere.
		assertSame(s, s.merge(null));
	}

	@Test
	public void transformByMovesTheCentreAndScalesTheSize()
	{
		Matrix3D m = new Matrix3D();
		m.translate(1, 2, 3);
		// The translation by (1, 2, 3) moves each centre, for example the box's y to 2. The box's
		// x extent 1 scales by 2, and its y extent 2 scales by -1 to give 2, so a negative scale
		// still yields a positive extent.
		assertSphere(1, 3, sphere(0, 1).transformBy(m, new double[] { 2, 3, -4 }));
		BoundingBox b = (BoundingBox) box(0, 1, 2, 3).transformBy(m, new double[] { 2, -1, 1 });
		assertEquals(2, b.getCenter().getY(), 1e-6);
		assertEquals(2, b.getXExtent(), 1e-6);
		assertEquals(2, b.getYExtent(), 1e-6);
	}

	@Test
	public void boxFacesCountAsInsideAndTouching()
	{
		BoundingBox b = box(0, 1, 2, 3);
		assertTrue(b.contains(new Point3D(1, -2, 3)));
		assertFalse(b.contains(new Point3D(0, 0, 3.1)));
		// The x range -1..1 meets 1..5 at x 1, which counts as intersecting. A box that wholly
		// encloses b intersects it too, and at 3.1 the ranges are apart.
		assertTrue(b.intersects(box(3, 2, 1, 1)));
		assertTrue(b.intersects(box(0, 5, 5, 5)));
		assertFalse(b.intersects(box(3.1, 2, 1, 1)));
		assertFalse(b.isOnNegativeSide(new Plane(1, 0, 0, -1)));
		assertTrue(b.isOnNegativeSide(new Plane(-1, 0, 0, -1.5)));
		BoundingBox m = (BoundingBox) b.merge(box(3, 2, 1, 1));
		// The merged x range -1..5 gives centre 2 and extent 3, and y keeps the larger extent, 2.
		assertEquals(2, m.getCenter().getX(), 1e-6);
		assertEquals(3, m.getXExtent(), 1e-6);
		assertEquals(2, m.getYExtent(), 1e-6);
	}

	@Test
	public void spheresAndBoxesDoNotMix()
	{
		// Intersections between the two kinds throw UnsupportedOperationException, while merges
		// need only throw some RuntimeException.
		try { box(0, 1, 1, 1).intersects(sphere(0, 1)); fail(); } catch (UnsupportedOperationException e) { }
		try { sphere(0, 1).intersects(box(0, 1, 1, 1)); fail(); } catch (UnsupportedOperationException e) { }
		try { box(0, 1, 1, 1).merge(sphere(0, 1)); fail(); } catch (RuntimeException e) { }
		try { sphere(0, 1).merge(box(0, 1, 1, 1)); fail(); } catch (RuntimeException e) { }
	}
}
