package sage.animation;

import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

import sage.scene.Controller;

/**
 * The repeat types and speed of an AnimationController playing a sequence, and update(time).
 */
public class AnimationSequenceTest {

	/**
	 * Every sequence writes this one joint, so each assertion reads the most recent play.
	 */
	private Joint joint = new Joint("j", 0);
	/** Keyframes at 0, 1 and 1.5 s of a 2 s sequence. */
	private AnimationKeyFrame[] frames = { new AnimationKeyFrame(joint, 0), new AnimationKeyFrame(joint, 1),
			new AnimationKeyFrame(joint, 1.5f) };

	private AnimationSequence sequence() {
		AnimationSequence s = new AnimationSequence("s", 2);
		s.addAnimationKeyFrames("j", Arrays.asList(frames));
		return s;
	}

	/** Plays a new sequence 1.6 s at speed 2, i.e. 3.2 s into it. */
	private void play(int repeatType) {
		AnimationController c = new AnimationController();
		c.setAnimationSequence(sequence());
		c.setRepeatType(repeatType);
		c.setSpeed(2);
		c.update(1600);
	}

	@Test
	public void clampStopsAtTheEndWrapStartsOverCycleRunsBack() {
		play(Controller.RT_CLAMP); // at 2 s
		// assertSame shows the joint holds the keyframe's own transform, from the last keyframe at
		// or before the time. 2 s is past the one at 1.5 s.
		assertSame(frames[2].getTransform(), joint.getAnimRelativeToParentSpace());
		play(Controller.RT_WRAP); // at 1.2 s
		// 3.2 s wraps to 1.2 s, which comes after the keyframe at 1 s.
		assertSame(frames[1].getTransform(), joint.getAnimRelativeToParentSpace());
		play(Controller.RT_CYCLE); // at 0.8 s, on the way back
		// 3.2 s cycles to 2 - 1.2 = 0.8 s, which is before the keyframe at 1 s.
		assertSame(frames[0].getTransform(), joint.getAnimRelativeToParentSpace());

		AnimationSequence s = sequence();
		s.update(1000); // update(time) is wrap at speed 1: 1 s
		assertSame(frames[1].getTransform(), joint.getAnimRelativeToParentSpace());
		// Time accumulates: 1 + 1.6 = 2.6 s.
		s.update(1600); // 2.6 s wraps to 0.6 s
		assertSame(frames[0].getTransform(), joint.getAnimRelativeToParentSpace());
	}
}
