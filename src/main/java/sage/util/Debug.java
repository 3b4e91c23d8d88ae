package sage.util;

/**
 * Reports the engine's errors on standard error.
 */
public class Debug
{
	/**
	 * Prints an error message on standard error.
	 */
	public static void logError(String message)
	{
		System.err.println("ERROR: " + message);
	}

	/**
	 * Prints an exception and its stack trace on standard error.
	 */
	public static void logException(Exception e)
	{
		// The trace goes to standard error, the same stream logError writes to.
		e.printStackTrace();
	}
}
