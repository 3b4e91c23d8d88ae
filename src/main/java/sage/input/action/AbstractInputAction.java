package sage.input.action;

import net.java.games.input.Event;

/**
 * An action that an input manager performs when a component of an input
 * device it is bound to is used.
 *
 * @see sage.input.IInputManager#associateAction
 */
public abstract class AbstractInputAction
{

	/** A factor subclasses may scale their effect by; 1 by default. */
	protected float speed = 1.0f;

	/**
	 * Performs this action.
	 *
	 * @param time the time given to the input manager's update
	 * @param evt the component that caused the action and its value
	 */
	public abstract void performAction(float time, Event evt);

	/**
	 * @param newSpeed the new speed factor of this action
	 */
	public void setSpeed(float newSpeed)
	{
		// The value is stored as given, with no range check; zero and negative values are each
		// subclass's to handle.
		speed = newSpeed;
	}
}
