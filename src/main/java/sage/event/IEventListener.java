package sage.event;

/**
 * All classes that intend to receive and respond to events in the IGameEvent
 *  mechanism must implement the IEventListener interface.
 * 
 */
public interface IEventListener
{
	/**	Handles the event passed by the event manager to the observer */
	public boolean handleEvent(IGameEvent inEvent);
	
}
