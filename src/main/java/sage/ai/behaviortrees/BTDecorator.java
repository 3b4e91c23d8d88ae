package sage.ai.behaviortrees;

/**
 * A decorator node is a node that contains a single child.
 * 
 */
public abstract class BTDecorator extends BTBehavior
{
	/**
	 * May be null; BehaviorTree's insert search skips a null child.
	 */
	protected BTBehavior child;

	public BTDecorator(BTBehavior child)
	{
		this.child = child;
		this.setNodeType(BTNodeType.DECORATOR);
	}

	public BTBehavior getChild()
	{
		return child;
	}
}
