package sage.scene.shape;

/**
 * The plane ax + by + cz + d = 0; points where the expression is below zero are on its negative
 * side.
 */
public class Plane
{
	/**
	 * These are not normalized, so the expression gives a distance only when (a, b, c) has length
	 * 1.
	 */
	private double a, b, c, d;

	public Plane(double a, double b, double c, double d)
	{
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
	}

	public double getA() { return a; }

	public double getB() { return b; }

	public double getC() { return c; }

	public double getD() { return d; }
}
