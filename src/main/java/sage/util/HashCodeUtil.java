package sage.util;

/**
 * Builds hash codes field by field: start from a seed and fold in each field with hash().
 * Values that compare equal with == (such as 0.0 and -0.0) hash alike.
 */
public class HashCodeUtil
{
	private static final int PRIME = 37;

	/**
	 * Folds a float into the hash so far.
	 */
	public static int hash(int seed, float value)
	{
		// 0.0 and -0.0 have different bits but compare equal, so both fold in as 0.
		return PRIME * seed + (value == 0 ? 0 : Float.floatToIntBits(value));
	}

	/**
	 * Folds each element of a double array into the hash so far.
	 */
	public static int hash(int seed, double[] values)
	{
		int result = seed;
		for (double d : values)
		{
			long bits = (d == 0 ? 0 : Double.doubleToLongBits(d));
			// Folds the high and low 32 bits of the long into one int.
			result = PRIME * result + (int) (bits ^ (bits >>> 32));
		}
		return result;
	}
}
