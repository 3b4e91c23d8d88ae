package sage.ai.behaviortrees;

/**
 * tick() treats every value except BH_RUNNING as finished.
 */
public enum BTStatus
{
	/**
	 * The default/ error status code
	 */
	BH_INVALID,

	/**
	 * The behavior completed without failure
	 */
	BH_SUCCESS,

	/**
	 * The behavior completed with failure
	 */
	BH_FAILURE,

	/**
	 * The behavior is still running (will return to it)
	 */
	BH_RUNNING,

	/**
	 * The behavior was aborted before it could complete
	 */
	BH_ABORTED
}
