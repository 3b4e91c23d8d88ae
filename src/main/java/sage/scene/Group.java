package sage.scene;

import graphicslib3D.Matrix3D;

import java.util.ArrayList;
import java.util.Iterator;

import sage.renderer.IRenderer;
import sage.scene.bounding.BoundingVolume;

/**
 * A Group is a scene node holding other nodes; its children are placed relative to it.
 */
public class Group extends SceneNode
{
	private ArrayList<SceneNode> children = new ArrayList<SceneNode>();

	public Group(String name)
	{
		super(name);
	}

	/** Adds a child and makes this group its parent. */
	public void addChild(SceneNode child)
	{
		children.add(child);
		// From here on, the child's world transform includes this group's.
		child.setParent(this);
	}

	public Iterator<SceneNode> getChildren()
	{
		// This iterates the live list; adding a child during iteration throws
		// ConcurrentModificationException.
		return children.iterator();
	}

	/** Draws each child in turn. */
	public void draw(IRenderer r)
	{
		for (SceneNode child : children)
			child.draw(r);
	}

	/** Sets the bound to the merge of the children's bounds, each placed where the child is. */
	public void updateLocalBound()
	{
		BoundingVolume bound = null;
		for (SceneNode child : children)
		{
			// Each child's bound is refreshed first, so the group is built from current bounds.
			child.updateLocalBound();
			if (child.localBound == null)
				continue;
			Matrix3D childTransform = new Matrix3D();
			// Translation then rotation, the same order getWorldTransform uses, with a scale of 1.
			childTransform.concatenate(child.getLocalTranslation());
			childTransform.concatenate(child.getLocalRotation());
			// The bound is cloned so the child's own bound stays in the child's coordinates.
			BoundingVolume childBound = ((BoundingVolume) child.localBound.clone()).transformBy(childTransform, new double[] {1, 1, 1});
			bound = (bound == null) ? childBound : bound.merge(childBound);
		}
		// This is null when no child has a bound.
		localBound = bound;
	}
}
