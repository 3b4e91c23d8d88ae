package sage.scene;

import graphicslib3D.Matrix3D;
import graphicslib3D.Vector3D;

import sage.renderer.IRenderer;
import sage.scene.bounding.BoundingVolume;

/**
 * SceneNode is the base of every node in the scene graph. It holds the node's name, its local
 * translation and rotation, its local bounding volume and the render mode that decides which
 * renderer queue draws it.
 */
public abstract class SceneNode
{
	/** Which render queue draws the node: opaque geometry, transparent geometry or the HUD. */
	public enum RENDER_MODE { OPAQUE, TRANSPARENT, ORTHO }

	private String name;
	/**
	 * Only Group.addChild sets the parent; a node without one is a root.
	 */
	private SceneNode parent;
	/**
	 * Both matrices start as identity, which means no offset and no turn.
	 */
	private Matrix3D localTranslation = new Matrix3D();
	private Matrix3D localRotation = new Matrix3D();
	private RENDER_MODE renderMode = RENDER_MODE.OPAQUE;

	/** Bounding volume of this node in its own coordinates. */
	protected BoundingVolume localBound;

	public SceneNode(String name)
	{
		this.name = name;
	}

	/** Draws this node with the given renderer. */
	public abstract void draw(IRenderer r);

	/** Recomputes localBound from this node's geometry. */
	public abstract void updateLocalBound();

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	/** Set by Group.addChild. */
	void setParent(SceneNode parent) { this.parent = parent; }

	public RENDER_MODE getRenderMode() { return renderMode; }

	public void setRenderMode(RENDER_MODE renderMode) { this.renderMode = renderMode; }

	public BoundingVolume getLocalBound() { return localBound; }

	public void setLocalBound(BoundingVolume localBound) { this.localBound = localBound; }

	/** Returns the live translation matrix: changes to it move the node. */
	public Matrix3D getLocalTranslation() { return localTranslation; }

	public void setLocalTranslation(Matrix3D localTranslation) { this.localTranslation = localTranslation; }

	/** Returns the live rotation matrix: changes to it turn the node. */
	public Matrix3D getLocalRotation() { return localRotation; }

	public void setLocalRotation(Matrix3D localRotation) { this.localRotation = localRotation; }

	/** Rotates the node about the axis through its origin, on top of its current rotation. */
	public void rotate(float degrees, Vector3D axis)
	{
		// This changes the live matrix, so anyone holding it sees the turn.
		localRotation.rotate(degrees, axis);
	}

	/**
	 * Returns a new matrix taking this node's coordinates to world coordinates: the parent's world
	 * transform, times the local translation, times the local rotation.
	 */
	public Matrix3D getWorldTransform()
	{
		// Computed again on every call by walking up to the root, so the cost grows with depth. A
		// parent at (0, 5, 0) and a child at (1, 0, 0), with no rotation, put the child's origin
		// at (1, 5, 0).
		Matrix3D world = new Matrix3D();
		if (parent != null)
			world.concatenate(parent.getWorldTransform());
		world.concatenate(localTranslation);
		// The rotation comes after the translation, so the node turns about its own origin and not
		// the parent's.
		world.concatenate(localRotation);
		return world;
	}
}
