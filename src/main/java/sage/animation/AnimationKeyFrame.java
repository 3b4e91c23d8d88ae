package sage.animation;

import graphicslib3D.Matrix3D;
import graphicslib3D.Vector3D;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Uses key-framing for bone animation.
 * 
 */

public class AnimationKeyFrame implements Comparable<AnimationKeyFrame>
{
	private float time = 0;
	private Matrix3D transform = new Matrix3D();
	private Joint joint = null; //TODO: Could remove this to save memory

	public AnimationKeyFrame(){}
	public AnimationKeyFrame(Joint joint, float time)
	{
		this();
		this.joint = joint;
		this.time = time;
	}

	public void rotate(float angle, float rx, float ry, float rz)
	{
		// Rotations and translations accumulate onto the same matrix in call order.
		transform.rotate(angle, new Vector3D(rx, ry, rz));
	}

	public void translate(float tx, float ty, float tz)
	{
		transform.translate(tx, ty, tz);
	}

	public Matrix3D getTransform()
	{
		return transform;
	}

	/** The joint this frame moves. */
	public Joint getJoint()
	{
		return joint;
	}

	@Override
	public int compareTo(AnimationKeyFrame frame)
	{
		// Ordered by time only; frames at equal times compare as equal.
		if (this.time - frame.time > 0)
			return 1;
		else if (this.time - frame.time  < 0)
			return -1;
		else
			return 0;
	}

	/**
	 * Looks for, and gets, the last {@link AnimationKeyFrame} at or before the
	 * given time by iterating through the given collection.
	 * @param frames
	 * @param time
	 * @return the matching frame, or the first frame if none matches
	 */
	public static AnimationKeyFrame find(Collection<AnimationKeyFrame> frames, float time)
	{
		// The collection must be a non-empty ArrayList: the cast fails otherwise and get(0) throws
		// when it is empty.
		AnimationKeyFrame nearest = ((ArrayList<AnimationKeyFrame>)frames).get(0);
		// Frames must be sorted by time, since the last one at or before the target wins. Example:
		// times 0, 1, 2 and target 1.5 give the frame at 1; target -1 gives the first frame.
		for (AnimationKeyFrame frame : frames)
			if (frame.time <= time)
				nearest = frame;
		return nearest;
	}
}
