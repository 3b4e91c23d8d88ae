package sage.event.events;

import sage.event.AbstractGameEvent;

/**
 * Fired when the game is asked to shut down, e.g. when the user confirms closing the window.
 */
public class ShutdownGameEvent extends AbstractGameEvent
{
	private String source;

	/**
	 * @param source who asked for the shutdown, e.g. "DisplaySystem"
	 */
	public ShutdownGameEvent(String source)
	{
		this.source = source;
	}

	public String getSource() { return source; }

	public String getName()
	{
		// The name is fixed; it is the same whatever the event's source.
		return "ShutdownGameEvent";
	}
}
