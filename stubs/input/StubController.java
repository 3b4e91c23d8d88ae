/*
 * Stand-in for a physical gamepad or mouse as JInput sees it (see StubControllerEnvironment).
 * It moves only when a test or the example calls set(...): each poll reports the values last
 * set, and each change is queued as a JInput event, as real JInput devices do. No canned motion.
 */
package stubs.input;

import java.util.ArrayDeque;

import net.java.games.input.AbstractComponent;
import net.java.games.input.AbstractController;
import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.Event;
import net.java.games.input.Rumbler;

/**
 * A stand-in input device whose component values are set by calls.
 */
public class StubController extends AbstractController
{

	/** A component that reports the value its device last set before a poll. */
	private static class StubComponent extends AbstractComponent
	{
		private float value;
		private float polledValue;

		StubComponent(Component.Identifier id)
		{
			super(id.getName(), id);
		}

		/**
		 * Every component reports absolute values here, mouse axes included, whereas JInput
		 * reports a real mouse's X and Y axes as relative.
		 */
		@Override
		public boolean isRelative()
		{
			return false;
		}

		@Override
		protected float poll()
		{
			return polledValue;
		}
	}

	private Controller.Type type;

	/** The changes made since the last poll, oldest first. */
	private ArrayDeque<Event> changes = new ArrayDeque<Event>();

	/**
	 * @param name the device's name
	 * @param type the device's type
	 * @param ids the identifiers of its components, each starting at 0
	 */
	public StubController(String name, Controller.Type type, Component.Identifier... ids)
	{
		super(name, components(ids), new Controller[0], new Rumbler[0]);
		this.type = type;
	}

	private static Component[] components(Component.Identifier[] ids)
	{
		Component[] result = new Component[ids.length];
		for (int i = 0; i < ids.length; i++)
		{
			result[i] = new StubComponent(ids[i]);
		}
		return result;
	}

	@Override
	public Controller.Type getType()
	{
		return type;
	}

	/**
	 * Sets a component's value, as moving the device would. The next poll
	 * reports it, and a change is queued as an event.
	 *
	 * @param id the component
	 * @param value its new value
	 */
	public synchronized void set(Component.Identifier id, float value)
	{
		StubComponent c = (StubComponent) getComponent(id);
		if (c.value != value)
		{
			c.value = value;
			Event change = new Event();
			change.set(c, value, System.nanoTime());
			changes.add(change);
		}
	}

	@Override
	protected synchronized void pollDevice()
	{
		for (Component c : getComponents())
		{
			((StubComponent) c).polledValue = ((StubComponent) c).value;
		}
	}

	@Override
	protected synchronized boolean getNextDeviceEvent(Event event)
	{
		Event change = changes.poll();
		if (change == null)
		{
			return false;
		}
		event.set(change);
		return true;
	}
}
