package sage.input;

import java.util.LinkedHashMap;
import java.util.Map;

import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;
import net.java.games.input.Event;
import net.java.games.input.EventQueue;

import sage.input.action.AbstractInputAction;

/**
 * An input manager on JInput. It takes the devices that JInput's default
 * ControllerEnvironment offers; each update polls the devices that have
 * actions bound to them and performs those actions.
 */
public class InputManager implements IInputManager
{

	/** An action bound to a component, and when it is performed. */
	private static class Binding
	{
		AbstractInputAction action;
		INPUT_ACTION_TYPE type;

		Binding(AbstractInputAction action, INPUT_ACTION_TYPE type)
		{
			this.action = action;
			this.type = type;
		}
	}

	/** The devices JInput offers. */
	private Controller[] controllers;

	/** For each device that has actions, the action bound to each of its components. */
	private Map<Controller, Map<Component, Binding>> bindings =
		new LinkedHashMap<Controller, Map<Component, Binding>>();

	/**
	 * Creates an input manager over the devices of JInput's default ControllerEnvironment.
	 */
	public InputManager()
	{
		// The device list is taken once, so a device attached later is never seen.
		controllers = ControllerEnvironment.getDefaultEnvironment().getControllers();
	}

	/**
	 * {@inheritDoc}
	 */
	public Controller getControllerByName(String name)
	{
		for (Controller c : controllers)
		{
			// When several devices share a name, the first one listed is used.
			if (c.getName().equals(name))
			{
				return c;
			}
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public void associateAction(String controllerName, Component.Identifier componentId,
		AbstractInputAction action, INPUT_ACTION_TYPE actionType)
	{
		Controller c = getControllerByName(controllerName);
		if (c == null)
		{
			throw new RuntimeException("InputManager.associateAction(): no input device named '"
				+ controllerName + "'");
		}
		Component component = c.getComponent(componentId);
		if (component == null)
		{
			throw new RuntimeException("InputManager.associateAction(): input device '" + controllerName
				+ "' has no component '" + componentId + "'");
		}
		// Only devices with at least one binding get an entry, so update polls only those. The
		// linked maps keep the order in which devices and components were first bound, and actions
		// run in that order.
		bindings.computeIfAbsent(c, k -> new LinkedHashMap<Component, Binding>())
			.put(component, new Binding(action, actionType));
	}

	/**
	 * {@inheritDoc}
	 * Press-and-release actions are performed first, once for each change
	 * JInput queued since the last poll; then repeating actions, for each
	 * component whose value is not zero.
	 */
	public void update(float time)
	{
		// One Event is reused for every action in this update, so an action must not keep it after
		// performAction returns.
		Event event = new Event();
		for (Map.Entry<Controller, Map<Component, Binding>> device : bindings.entrySet())
		{
			// Polling comes first: in JInput it reads the device and fills its event queue.
			device.getKey().poll();
			Map<Component, Binding> components = device.getValue();

			EventQueue queue = device.getKey().getEventQueue();
			// The queue is drained on every update, so a change on an unbound component is
			// dropped.
			while (queue.getNextEvent(event))
			{
				Binding b = components.get(event.getComponent());
				if (b != null)
				{
					perform(b, INPUT_ACTION_TYPE.ON_PRESS_AND_RELEASE, time, event);
				}
			}

			for (Map.Entry<Component, Binding> component : components.entrySet())
			{
				float value = component.getKey().getPollData();
				// A released button or an axis at exactly zero performs nothing. Any other value,
				// including a small offset from an axis at rest, repeats the action.
				if (value != 0.0f)
				{
					// The shared event is overwritten with the component's current value and time.
					event.set(component.getKey(), value, System.nanoTime());
					perform(component.getValue(), INPUT_ACTION_TYPE.REPEAT_WHILE_DOWN, time, event);
				}
			}
		}
	}

	/**
	 * Performs the bound action if it is of the given type.
	 */
	private void perform(Binding b, INPUT_ACTION_TYPE type, float time, Event event)
	{
		// Each binding runs in only one of the two passes in update, the one matching its type.
		if (b.type == type)
		{
			b.action.performAction(time, event);
		}
	}
}
