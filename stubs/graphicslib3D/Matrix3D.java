// Stand-in for the graphicslib3D library's Matrix3D (no registry serves that library). Written from
// this project's callers only: just the members they call.
package graphicslib3D;

/**
 * A 4x4 matrix of doubles, starting as the identity. Values are kept in OpenGL's column-major
 * order, the order of {@link #getValues()} and {@link #Matrix3D(double[])}. The transforming
 * operations multiply on the right: after <code>m.translate(...)</code>, m = m x T.
 */
public class Matrix3D
{
	/** element (row, col) is at index col*4 + row */
	private double[] values;

	/**
	 * Creates an identity matrix.
	 */
	public Matrix3D()
	{
		values = new double[16];
		values[0] = values[5] = values[10] = values[15] = 1.0;
	}

	/**
	 * Creates a matrix from 16 values in column-major order (as given by {@link #getValues()}).
	 */
	public Matrix3D(double[] columnMajorValues)
	{
		values = columnMajorValues.clone();
	}

	/**
	 * Returns a copy of the 16 values in column-major order, as glMultMatrixd expects.
	 */
	public double[] getValues()
	{
		return values.clone();
	}

	public double elementAt(int row, int col)
	{
		return values[col * 4 + row];
	}

	public void setElementAt(int row, int col, double value)
	{
		values[col * 4 + row] = value;
	}

	/**
	 * Returns rows 0..2 of the given column; column 3 is the translation.
	 */
	public Vector3D getCol(int col)
	{
		return new Vector3D(elementAt(0, col), elementAt(1, col), elementAt(2, col));
	}

	/**
	 * this = this x m.
	 */
	public void concatenate(Matrix3D m)
	{
		double[] result = new double[16];
		for (int row = 0; row < 4; row++)
		{
			for (int col = 0; col < 4; col++)
			{
				double sum = 0;
				for (int k = 0; k < 4; k++)
					sum += elementAt(row, k) * m.elementAt(k, col);
				result[col * 4 + row] = sum;
			}
		}
		values = result;
	}

	/**
	 * this = this x T, T translating by (x, y, z).
	 */
	public void translate(double x, double y, double z)
	{
		Matrix3D t = new Matrix3D();
		t.setElementAt(0, 3, x);
		t.setElementAt(1, 3, y);
		t.setElementAt(2, 3, z);
		concatenate(t);
	}

	/**
	 * this = this x R, R rotating counter-clockwise (right hand) by degrees about the axis.
	 */
	public void rotate(double degrees, Vector3D axis)
	{
		Vector3D u = axis.normalize();
		double x = u.getX(), y = u.getY(), z = u.getZ();
		double rad = Math.toRadians(degrees);
		double c = Math.cos(rad), s = Math.sin(rad), t = 1 - c;
		Matrix3D r = new Matrix3D();
		r.setElementAt(0, 0, c + x * x * t);
		r.setElementAt(0, 1, x * y * t - z * s);
		r.setElementAt(0, 2, x * z * t + y * s);
		r.setElementAt(1, 0, y * x * t + z * s);
		r.setElementAt(1, 1, c + y * y * t);
		r.setElementAt(1, 2, y * z * t - x * s);
		r.setElementAt(2, 0, z * x * t - y * s);
		r.setElementAt(2, 1, z * y * t + x * s);
		r.setElementAt(2, 2, c + z * z * t);
		concatenate(r);
	}

	/**
	 * Returns a new matrix, the inverse of this one (Gauss-Jordan elimination).
	 */
	public Matrix3D inverse()
	{
		double[][] a = new double[4][8];
		for (int row = 0; row < 4; row++)
		{
			for (int col = 0; col < 4; col++)
				a[row][col] = elementAt(row, col);
			a[row][4 + row] = 1.0;
		}
		for (int col = 0; col < 4; col++)
		{
			int pivot = col;
			for (int row = col + 1; row < 4; row++)
				if (Math.abs(a[row][col]) > Math.abs(a[pivot][col]))
					pivot = row;
			double[] swap = a[col];
			a[col] = a[pivot];
			a[pivot] = swap;
			double p = a[col][col];
			for (int k = 0; k < 8; k++)
				a[col][k] /= p;
			for (int row = 0; row < 4; row++)
			{
				if (row == col)
					continue;
				double f = a[row][col];
				for (int k = 0; k < 8; k++)
					a[row][k] -= f * a[col][k];
			}
		}
		Matrix3D inv = new Matrix3D();
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++)
				inv.setElementAt(row, col, a[row][4 + col]);
		return inv;
	}

	@Override
	public Object clone()
	{
		return new Matrix3D(values);
	}
}
