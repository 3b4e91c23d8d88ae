package sage.event;

/**
 * AbstractGameEvent is an abstract base implementation of IGameEvent.
 * The intent is for this class to be derived in a 2nd level tree to create
 * specific event types that derive from this class, and have specific members
 * with special handling, etc. This class is generic and intended to be used as
 * the base class for all other events.
 * 
 *
 */
public abstract class AbstractGameEvent implements IGameEvent 
{
	/** The time stamp for this event */
	private float timeStamp;
	/** The type */
	private final Class<? extends AbstractGameEvent> eventType;
	
	/**
	 * The event type is the runtime subclass. The EventManager matches listeners by exact class,
	 * so a listener added for a superclass does not receive events of its subclasses.
	 */
	protected AbstractGameEvent()
	{
		timeStamp = 0.0f;
		eventType = this.getClass();
	}
	
	/**
	 * Constructor for AbstractGameEvent. Takes a time stamp as argument.
	 * @param stamp the time stamp for this event
	 */
	protected AbstractGameEvent(float stamp) 
	{
		timeStamp = stamp;
		eventType = this.getClass();
	}
	
	/**
	 * Return the time stamp for this event
	 */
	public float getTimeStamp() 
	{
		return timeStamp;
	}
	
	/**
	 * The type is stored once at construction and never changes.
	 */
	public Class<? extends AbstractGameEvent> getType()
	{
		return eventType;
	}	
	
	/**
	 * Override this method with a descriptive name for the Event. 
	 */
	public String getName()
	{
		return "Default Event Name";
	}
}
