/*
 * Keeps a parent node's children in insertion order, which sequences and selectors walk when
 * ticked, plus an integer id that BehaviorTree matches when inserting nodes.
 */
package sage.ai.behaviortrees;

import java.util.Iterator;
import java.util.Vector;

/**
 * Parent nodes (or composites) are nodes that contain one or more children.
 * 
 */
public abstract class BTComposite extends BTBehavior
{
	protected Vector<BTBehavior> children;
	protected int id;

	public BTComposite(int id)
	{
		this.id = id;
		this.setNodeType(BTNodeType.COMPOSITE);
		children = new Vector<BTBehavior>();
	}

	public void addChild(BTBehavior child)
	{
		// Null children are ignored silently rather than stored.
		if (child == null)
			return;
		children.add(child);
	}

	public void removeChild(BTBehavior child)
	{
		if (child == null)
			return;
		// Removes only the first equal entry if the same child was added twice.
		children.remove(child);
	}

	public void ClearChildren()
	{
		children.clear();
	}

	public int getNumberOfChildren()
	{
		return children.size();
	}

	public int getID()
	{
		return id;
	}

	public Iterator<BTBehavior> getIterator()
	{
		return children.iterator();
	}
}
