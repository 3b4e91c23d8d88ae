/*
 * Chooses which composite BehaviorTree builds as its root node.
 */
package sage.ai.behaviortrees;

public enum BTCompositeType
{
	SEQUENCE, 
	SELECTOR
}
