package sage.ai.behaviortrees;

/**
 * This is the base class for all Behavior Tree nodes.
 * All nodes including; parents (composites) and leaves (conditions/ actions)
 * must derive from this class.
 * 
 */

public abstract class BTBehavior
{
	protected abstract BTStatus update(float elapsedTime);

	/**
	 * onInitialize and onTerminate do nothing by default; subclasses
	 * override them as needed.
	 */
	protected void onInitialize()
	{
		return; //Do nothing on initialization by default
	}

	protected void onTerminate(BTStatus s)
	{
		return; //Do nothing on termination by default
	}

	protected void setNodeType(BTNodeType newType)
	{
		type = newType;
	}

	private BTStatus status = BTStatus.BH_INVALID; //Default status is invalid
	private BTNodeType type = BTNodeType.GENERIC;

	/**
	 * Runs the behavior for another tick
	 * @param elapsedTime
	 * @return BTStatus
	 */
	public BTStatus tick(float elapsedTime)
	{
		// onInitialize runs on the first tick and again on any tick after the node finished, was
		// reset or was aborted.
		if (status != BTStatus.BH_RUNNING)
			this.onInitialize();

		status = this.update(elapsedTime);

		// A BH_RUNNING result keeps the node live, so the next tick skips onInitialize and
		// onTerminate fires only once the node completes.
		if (status != BTStatus.BH_RUNNING)
			this.onTerminate(status);

		return status;
	}

	/**
	 * Resets the behavior ( sets status to invalid )
	 */
	public void reset()
	{
		status = BTStatus.BH_INVALID;
	}

	/**
	 * Aborts the behavior (ie; when it is currently running and becomes terminated by something else)
	 */
	public void abort()
	{
		// onTerminate runs whatever the current status is, even if the node never started.
		this.onTerminate(BTStatus.BH_ABORTED);
		status = BTStatus.BH_ABORTED;
	}

	/**
	 * Checks if the behavior has terminated
	 * @return true if completed but not aborted, false otherwise
	 */
	public boolean isTerminated()
	{
		// BH_ABORTED and BH_INVALID both count as not terminated.
		if ((status == BTStatus.BH_SUCCESS) || (status == BTStatus.BH_FAILURE))
			return true;
		return false;
	}

	/**
	 * Checks if the behavior is currently running
	 * @return true if running, false otherwise
	 */
	public boolean isRunning()
	{
		if (status == BTStatus.BH_RUNNING)
			return true;
		return false;
	}

	/**
	 * Returns the status of this behavior. BH_INVALID will be returned initially.
	 * @return The status of this node
	 */
	public BTStatus getStatus()
	{
		return status;
	}

	/**
	 * Gets the type of tree node
	 * @return BTNodeType
	 */
	public BTNodeType getType()
	{
		return type;
	}
}
