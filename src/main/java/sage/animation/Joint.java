/*
 * Models one bone of a skeleton as a named, numbered node in a parent-child hierarchy. Each joint
 * holds its rest transform relative to its parent, a derived rest transform in model space, and
 * animated transforms. The translation and rotation calls build the rest transforms and addChild
 * links the hierarchy. The static initialize then derives each model-space transform from its
 * parent's, so it must run after the links and rest transforms are set. AnimationSequence writes
 * the parent-relative animated matrix each frame.
 */
package sage.animation;

import graphicslib3D.Matrix3D;
import graphicslib3D.Vector3D;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Contains transformations of the different animation phases relative to the parent.
 * 
 */
public class Joint
{
	/**
	 * Shared by all joints; each construction takes the next value, even when a constructor then
	 * overrides boneID.
	 */
	private static int nextAvailableBoneID = 0;

	private String name;
	private int boneID = nextAvailableBoneID++;
	private Joint parent;
	private ArrayList<Joint> children;

	private Matrix3D fromParentSpace;
	private Matrix3D fromModelSpace;
	private Matrix3D animRelativeToModelSpace;
	private Matrix3D animRelativeToParentSpace;

	public Joint()
	{
		// The default name uses the counter value, so Joint(null, 7) built as the third joint is
		// named Joint2 while its boneID is 7.
		name = "Joint" + boneID;
		children = new ArrayList<Joint>();
		fromParentSpace = new Matrix3D();
		fromModelSpace = new Matrix3D();
		animRelativeToModelSpace = new Matrix3D();
		animRelativeToParentSpace = new Matrix3D();
		parent = null; //Initial joint is root joint
	}

	public Joint(String name, int boneID)
	{
		this();
		this.boneID = boneID;

		if (name != null)
			this.name = name;
	}

	public Joint(String name, int boneID, float[] translation, float angle, float[] axis)
	{
		this(name, boneID);
		// The translation is applied before the rotation, and the translation and axis arrays each
		// need at least three elements.
		fromParentSpace.translate(translation[0], translation[1], translation[2]);
		fromParentSpace.rotate(angle, new Vector3D(axis[0], axis[1], axis[2]));
	}

	public void setInitialTranslation(float tx, float ty, float tz)
	{
		fromParentSpace.translate(tx, ty, tz);
	}

	public void setInitialRotation(float angle, float rx, float ry, float rz)
	{
		fromParentSpace.rotate(angle, new Vector3D(rx, ry, rz));
	}

	private void setParent(Joint parent)
	{
		this.parent = parent;
	}

	public boolean hasParentJoint()
	{
		if (this.parent != null) return true;
		return false;
	}

	public Joint getParent()
	{
		return parent;
	}

	public String getName()
	{
		return name;
	}

	public int getBoneID()
	{
		return boneID;
	}

	public Matrix3D getAnimRelativeToModelSpace()
	{
		return animRelativeToModelSpace;
	}

	public void setAnimRelativeToModelSpace(Matrix3D animRelativeToModelSpace)
	{
		this.animRelativeToModelSpace = animRelativeToModelSpace;
	}

	public Matrix3D getAnimRelativeToParentSpace()
	{
		return animRelativeToParentSpace;
	}

	public void setAnimRelativeToParentSpace(Matrix3D animRelativeToParentSpace)
	{
		// Stores the given matrix itself, so later changes to it, such as to a keyframe's
		// transform, show up here.
		this.animRelativeToParentSpace = animRelativeToParentSpace;
	}

	public Matrix3D getFromParentSpace()
	{
		return fromParentSpace;
	}

	public void setFromParentSpace(Matrix3D fromParentSpace)
	{
		this.fromParentSpace = fromParentSpace;
	}

	public Matrix3D getFromModelSpace()
	{
		return fromModelSpace;
	}

	public void setFromModelSpace(Matrix3D fromModelSpace)
	{
		this.fromModelSpace = fromModelSpace;
	}

	public void addChild(Joint j) 
	{
		if (j == null)
			throw new NullPointerException();

		if (!(j instanceof Joint))
			throw new IllegalArgumentException("Attempt to add an object"
					+ "which is not a Joint as a child of a Joint");

		if (children == null)
			children = new ArrayList<Joint>();

		children.add(j);
		// The joint is not taken out of any earlier parent's list; its parent link just points
		// here.
		j.setParent(this);
	}

	public Iterator<Joint> getChildren()
	{
		return children.iterator();
	}
	
	@Override
	public String toString()
	{
		return this.name;
	}

	/**
	 * Computes the model-space transform of each joint in the collection.
	 * Parents must come before their children in iteration order.
	 * @param joints
	 */
	public static void initialize(Collection<Joint> joints)
	{
		for (Joint joint : joints)
		{
			//If there is no parent, just copy the parent space to model space:
			if (!joint.hasParentJoint())
			{
				// Copies the values so later edits to fromParentSpace do not change the
				// model-space result.
				Matrix3D rootModelSpace = new Matrix3D(joint.fromParentSpace.getValues());
				joint.fromModelSpace = rootModelSpace;
			}
			else //Perform the matrix multiplication
			{
				Joint parentJoint = joint.parent; 
				Matrix3D childModelSpace = new Matrix3D(parentJoint.fromModelSpace.getValues());
				// Model space is the parent's model space times this joint's own; with a root
				// translated by (0,1,0) and a child by (0,2,0), the child ends at (0,3,0). A
				// parent not yet visited would lend its old matrix instead.
				childModelSpace.concatenate(joint.fromParentSpace);
				joint.fromModelSpace = childModelSpace;
			}
		}
	}
}
