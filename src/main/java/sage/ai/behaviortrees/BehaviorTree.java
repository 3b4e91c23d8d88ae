/*
 * Owns a root composite with id 0 and a count of the nodes added through it. A new node goes
 * either straight under the root or under the composite that carries a given id, found by walking
 * down from the root. update ticks the root, which ticks its children in turn.
 */
package sage.ai.behaviortrees;

import java.util.Iterator;

public class BehaviorTree
{
	private BTComposite root = null;
	private int treeSize = 0;

	/**
	 * Descends through composites and through a decorator's single child. A matching composite
	 * takes the node and is not searched further, but other branches still are, so each composite
	 * with that id gains the node and bumps treeSize.
	 */
	private void preOrderHelper(int id, BTBehavior node, BTBehavior newNode)
	{
		if (node == null)
			return;

		switch (node.getType())
		{
			case COMPOSITE:
			{
				BTComposite cNode = (BTComposite) node;
				if (cNode.getID() == id)
				{
					cNode.addChild(newNode);
					treeSize++;
					break;
				}
				else //Try the children
				{
					Iterator<BTBehavior> it = cNode.getIterator();
					while (it.hasNext())
						preOrderHelper(id, it.next(), newNode);
				}
				break;
			}
			
			case DECORATOR:
			{
				BTDecorator dNode = (BTDecorator) node;
				preOrderHelper(id, dNode.getChild(), newNode);
				break;
			}
			
			default:
				break;
		}
	}

	public BehaviorTree(BTCompositeType type)
	{
		switch (type)
		{
			case SEQUENCE:
				root = new BTSequence(0);
				treeSize = 1;
				break;
			case SELECTOR:
				root = new BTSelector(0);
				treeSize = 1;
				break;
			default:
				root = new BTSequence(0);
				treeSize = 1;
				break;
		}
	}

	public int getTreeSize()
	{
		return treeSize;
	}

	public boolean insertAtRoot(BTBehavior node)
	{
		if (node == null)
			return false;
		
		root.addChild(node);
		treeSize++;
		return true;
	}

	public boolean insert(int id, BTBehavior node)
	{
		if (node == null)
			return false;
		
		if (id < 0)
			return false;

		// Returns true even when no composite matched; only treeSize shows whether the node was
		// placed.
		preOrderHelper(id, root, node);
		return true;
	}

	public void update(float elapsedTime)
	{
		//all of the work is done by the root node
		root.tick(elapsedTime);
	}
}
