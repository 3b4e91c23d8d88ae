/*
 * Base for leaf nodes that do work, tagged with the ACTION node type.
 */
package sage.ai.behaviortrees;

public abstract class BTAction extends BTBehavior
{
	public BTAction()
	{
		setNodeType(BTNodeType.ACTION);
	}
}
