package sage.animation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

/**
 * Contains a collection of named {@link Bone}s and {@link AnimationKeyFrame}s.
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
	 * TODO: Update this method to include custom playback rates
	 * TODO: Handle interpolation between frames
	 * @param time
	 * @param repeatType
	 * @param speed
	 */
	public void update(double time, int repeatType, double speed)
	{
	}

	/**
	 * TODO: Complete this method
	 * @param time
	 */
	public void update(double time)
	{
	}

	/**
	 * Returns the {@link AnimationKeyFrame}s for the named {@link Bone}.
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
