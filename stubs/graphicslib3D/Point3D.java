// Stand-in for the graphicslib3D library's Point3D (no registry serves that library). Written from
// this project's callers only: just the members they call.
package graphicslib3D;

/**
 * A point in 3D (homogeneous w = 1, so a matrix's translation moves it).
 */
public class Point3D
{
	private double x, y, z;

	public Point3D()
	{
		this(0, 0, 0);
	}

	public Point3D(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Point3D(Vector3D v)
	{
		this(v.getX(), v.getY(), v.getZ());
	}

	public double getX() { return x; }

	public double getY() { return y; }

	public double getZ() { return z; }

	/**
	 * Returns this + p.
	 */
	public Point3D add(Point3D p)
	{
		return new Point3D(x + p.x, y + p.y, z + p.z);
	}

	/**
	 * Returns this - p.
	 */
	public Point3D minus(Point3D p)
	{
		return new Point3D(x - p.x, y - p.y, z - p.z);
	}

	/**
	 * Returns this scaled by s.
	 */
	public Point3D mult(double s)
	{
		return new Point3D(x * s, y * s, z * s);
	}

	/**
	 * Returns m x this, with w = 1 (translation applies).
	 */
	public Point3D mult(Matrix3D m)
	{
		return new Point3D(
			m.elementAt(0, 0) * x + m.elementAt(0, 1) * y + m.elementAt(0, 2) * z + m.elementAt(0, 3),
			m.elementAt(1, 0) * x + m.elementAt(1, 1) * y + m.elementAt(1, 2) * z + m.elementAt(1, 3),
			m.elementAt(2, 0) * x + m.elementAt(2, 1) * y + m.elementAt(2, 2) * z + m.elementAt(2, 3));
	}

	public double distanceTo(Point3D p)
	{
		double dx = x - p.x, dy = y - p.y, dz = z - p.z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	@Override
	public Object clone()
	{
		return new Point3D(x, y, z);
	}

	@Override
	public String toString()
	{
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
