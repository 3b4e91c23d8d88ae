package sage.event;

/**
 * All classes that intend to derive new event types
 * should implement this interface.
 * 
 *
 */
public interface IGameEvent
{
	/**
	 * Return the type/class of this event
	 */
	public Class<? extends AbstractGameEvent> getType();

	/** 
	 * Return the timeStamp for the event.
	 */
	public float getTimeStamp();
	
	/**
	 * Return a name for the event. 
	 */
	public String getName();	
}
