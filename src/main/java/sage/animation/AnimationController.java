package sage.animation;

import sage.scene.Controller;

/**
 * Animates using an {@link AnimationSequence}.
 * 
 */
public class AnimationController extends Controller
{
	private AnimationSequence currentAnimation;
	
	/** Sets the sequence this controller plays. */
	public void setAnimationSequence(AnimationSequence animation)
	{
		currentAnimation = animation;
	}

	@Override
	public void update(double time)
	{
		// Does nothing until a sequence is set; passes on the controller's repeat type and speed.
		if (currentAnimation != null)
			currentAnimation.update(time, this.getRepeatType(), this.getSpeed());
	}
}
