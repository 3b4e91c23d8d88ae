package sage.animation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

import sage.scene.Controller;

/**
 * Contains a collection of named {@link Joint}s and {@link AnimationKeyFrame}s.
 * 
 */
public class AnimationSequence
{
	private String name = "NoName";
	/**
	 * Keyed by bone id, kept sorted by the TreeMap.
	 */
	private TreeMap<String, ArrayList<AnimationKeyFrame>> keyframes = new TreeMap<String, ArrayList<AnimationKeyFrame>>();
	/**
	 * Stays 0 unless the two-argument constructor is used.
	 */
	private float length = 0f;
	/** Time reached in the sequence, in seconds. */
	private double clock = 0;

	public AnimationSequence(){}
	public AnimationSequence(String name)
	{
		this();
		this.name = name;
	}
	
	public AnimationSequence(String name, float length)
	{
		this();
		this.name = name;
		this.length = length;
	}

	public void addAnimationKeyFrames(String boneID, Collection<AnimationKeyFrame> frames)
	{
		if (keyframes == null)
			keyframes = new TreeMap<String, ArrayList<AnimationKeyFrame>>();

		if ((boneID == null) || (frames == null))
			throw new RuntimeException("AnimationSequence.addAnimationKeyFrames(): Error: null bone ID or keframe collection");

		// Replaces any frames already stored for the bone; the ArrayList copy means later changes
		// to the caller's collection do not reach the sequence.
		keyframes.put(boneID, new ArrayList<AnimationKeyFrame>(frames));
	}

	/**
	 * Advances the sequence's clock and gives each track's joint the transform of the last
	 * keyframe at or before the new time.
	 * TODO: Handle interpolation between frames
	 * @param time elapsed time in milliseconds
	 * @param repeatType Controller.RT_CLAMP, RT_WRAP or RT_CYCLE
	 * @param speed rate of play, 1 for the sequence's own pace
	 */
	public void update(double time, int repeatType, double speed)
	{
		// time is in milliseconds, the sequence's clock in seconds like its keyframes
		clock += time / 1000.0 * speed;
		double t;
		if (repeatType == Controller.RT_CLAMP)
			t = clock = Math.max(0, Math.min(clock, length));
		else if (repeatType == Controller.RT_WRAP)
			t = ((clock % length) + length) % length;
		else
		{
			// RT_CYCLE: forward over the first length of each period of two lengths, back over
			// the second
			t = ((clock % (2 * length)) + 2 * length) % (2 * length);
			if (t > length)
				t = 2 * length - t;
		}
		for (ArrayList<AnimationKeyFrame> track : keyframes.values())
		{
			AnimationKeyFrame frame = AnimationKeyFrame.find(track, (float) t);
			frame.getJoint().setAnimRelativeToParentSpace(frame.getTransform());
		}
	}

	/**
	 * Advances the sequence at speed 1, starting over at its end.
	 * @param time elapsed time in milliseconds
	 */
	public void update(double time)
	{
		update(time, Controller.RT_WRAP, 1);
	}

	/**
	 * Returns the {@link AnimationKeyFrame}s for the named {@link Joint}.
	 * @param bone ID
	 * @return the key frames, or null if none are stored for the bone
	 */
	public ArrayList<AnimationKeyFrame> getKeyFrames(String bone)
	{
		// Returns the stored list itself, so changing it changes the sequence.
		return this.keyframes.get(bone);
	}
	
	public String getName()
	{
		return name;
	}
	
	public float getLength()
	{
		return length;
	}
}
