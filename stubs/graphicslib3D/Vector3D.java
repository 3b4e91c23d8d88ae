// Stand-in for the graphicslib3D library's Vector3D (no registry serves that library). Written from
// this project's callers only: just the members they call.
package graphicslib3D;

/**
 * A direction in 3D (homogeneous w = 0, so a matrix's translation does not move it).
 */
public class Vector3D
{
	private double x, y, z;

	public Vector3D()
	{
		this(0, 0, 0);
	}

	public Vector3D(double x, double y, double z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector3D(Point3D p)
	{
		this(p.getX(), p.getY(), p.getZ());
	}

	public double getX() { return x; }

	public double getY() { return y; }

	public double getZ() { return z; }

	public void setX(double x) { this.x = x; }

	public void setY(double y) { this.y = y; }

	public void setZ(double z) { this.z = z; }

	/**
	 * Returns this + v.
	 */
	public Vector3D add(Vector3D v)
	{
		return new Vector3D(x + v.x, y + v.y, z + v.z);
	}

	/**
	 * Returns this - v.
	 */
	public Vector3D minus(Vector3D v)
	{
		return new Vector3D(x - v.x, y - v.y, z - v.z);
	}

	/**
	 * Returns this scaled by s.
	 */
	public Vector3D mult(double s)
	{
		return new Vector3D(x * s, y * s, z * s);
	}

	/**
	 * Returns m x this, with w = 0 (translation does not apply).
	 */
	public Vector3D mult(Matrix3D m)
	{
		return new Vector3D(
			m.elementAt(0, 0) * x + m.elementAt(0, 1) * y + m.elementAt(0, 2) * z,
			m.elementAt(1, 0) * x + m.elementAt(1, 1) * y + m.elementAt(1, 2) * z,
			m.elementAt(2, 0) * x + m.elementAt(2, 1) * y + m.elementAt(2, 2) * z);
	}

	/**
	 * Returns this divided by s.
	 */
	public Vector3D div(double s)
	{
		return new Vector3D(x / s, y / s, z / s);
	}

	/**
	 * Returns a new vector of length 1 in this direction.
	 */
	public Vector3D normalize()
	{
		return div(Math.sqrt(x * x + y * y + z * z));
	}

	@Override
	public Object clone()
	{
		return new Vector3D(x, y, z);
	}

	@Override
	public String toString()
	{
		return "[" + x + ", " + y + ", " + z + "]";
	}
}
