package sage.scene;

/**
 * A Leaf is a scene node without children: every shape is one. It is drawn in the opaque queue
 * unless its render mode is changed.
 */
public abstract class Leaf extends SceneNode
{
	/**
	 * Leaves start in the OPAQUE render mode set by SceneNode.
	 */
	public Leaf(String name)
	{
		super(name);
	}
}
