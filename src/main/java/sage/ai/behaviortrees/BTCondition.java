package sage.ai.behaviortrees;

/**
 * Conditional nodes are similar to leaf nodes, in that they contain no children.
 * BTConditions also never return BH_RUNNING, only BH_SUCCESS or BH_FAILURE based on its evaluation.
 * 
 */
public abstract class BTCondition extends BTBehavior
{
	protected boolean negate;
	protected abstract boolean check();

	/**
	 * Always finishes in one tick, so onInitialize and onTerminate run on every evaluation.
	 */
	@Override
	protected BTStatus update(float elapsedTime)
	{
		//Do the actual condition test:
		boolean result = check();

		//invert the result if it is a "NOT" condition:
		if (negate) result = !result;

		if (result)
			return BTStatus.BH_SUCCESS;
		else
			return BTStatus.BH_FAILURE;
	}

	public BTCondition(boolean toNegate)
	{
		// When true, the check() result is inverted, giving a NOT condition.
		negate = toNegate;
		this.setNodeType(BTNodeType.CONDITION);
	}
}
