/*
 * Tags nodes so BehaviorTree can tell composites and decorators apart.
 */
package sage.ai.behaviortrees;

public enum BTNodeType
{
	GENERIC, 
	COMPOSITE, 
	DECORATOR, 
	CONDITION, 
	ACTION
}
