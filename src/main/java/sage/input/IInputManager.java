package sage.input;

import net.java.games.input.Component;
import net.java.games.input.Controller;

import sage.input.action.AbstractInputAction;

/**
 * Gives a game access to the input devices (JInput controllers) found on the
 * machine, and performs the actions a game binds to their components.
 */
public interface IInputManager
{

	/**
	 * When a bound action is performed.
	 */
	public enum INPUT_ACTION_TYPE
	{
		/** On every update while the component's value is not zero. */
		REPEAT_WHILE_DOWN,
		/** Once for each change of the component's value: a press, then a release. */
		ON_PRESS_AND_RELEASE
	}

	/**
	 * @param name the name of an input device
	 * @return the first device with that name, or null if there is none
	 */
	public Controller getControllerByName(String name);

	/**
	 * Binds an action to one component of one device. A component holds one
	 * action: a later call for the same device and component replaces the
	 * earlier action and its type.
	 *
	 * @param controllerName the name of the device
	 * @param componentId the component of that device
	 * @param action the action to perform
	 * @param actionType when the action is performed
	 * @throws RuntimeException naming the device or component if either is unknown
	 */
	public void associateAction(String controllerName, Component.Identifier componentId,
		AbstractInputAction action, INPUT_ACTION_TYPE actionType);

	/**
	 * Polls each device that has actions and performs its actions.
	 *
	 * @param time the time passed to each action (usually the milliseconds since the last update)
	 */
	public void update(float time);
}
