package sage.util;

import graphicslib3D.Point3D;
import graphicslib3D.Vector3D;

/**
 * Small math helpers used by the camera controllers.
 */
public class MathUtils
{
	/**
	 * Returns value limited to the range [min, max].
	 */
	public static Float clamp(float value, float min, float max)
	{
		// If min is above max, the result is always min.
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * Returns the point at the tip of the vector.
	 */
	public static Point3D vector3DToPoint3D(Vector3D v)
	{
		return new Point3D(v);
	}

	/**
	 * Converts spherical coordinates to a point relative to the origin, with y up. Azimuth turns
	 * about the y axis from +z towards +x (azimuth 0 is at +z, 180 at -z); elevation lifts the
	 * point towards +y (90 is straight above).
	 * 
	 * @param azimuthDeg	degrees about the y axis
	 * @param elevationDeg	degrees above the x-z plane
	 * @param r				distance from the origin
	 */
	public static Point3D sphericalToCartesian(double azimuthDeg, double elevationDeg, double r)
	{
		double azimuth = Math.toRadians(azimuthDeg);
		double elevation = Math.toRadians(elevationDeg);
		// For example, azimuth 90, elevation 0 and r 2 give (2, 0, 0): horizontal is 2, all of it
		// along +x.
		double horizontal = r * Math.cos(elevation);
		return new Point3D(horizontal * Math.sin(azimuth), r * Math.sin(elevation),
			horizontal * Math.cos(azimuth));
	}
}
