package sage.event;

/**
 * Sends events to listeners that are registered for an exact event class. Events can be sent right
 * away or queued until the next update.
 */
public interface IEventManager {

	/**
	 * Attempts to register the specified object to receive events of the 
	 * type specified. The EventManager maintains a map of event types to listeners of that 
	 * type to build its mapping table.
	 * 
	 * @param eventListener the object to register with the EventManager
	 * @param eventType the type of event to direct to the registered object
	 * @return true if registered, false if it was already registered for this type
	 */
	public abstract boolean addListener(IEventListener eventListener, Class<? extends AbstractGameEvent> eventType);

	/**
	 * Removes the specified listener from the list of event listeners
	 * registered for the specific event type.
	 * 
	 * @param eventListener the object to remove from the EventManager
	 * @param eventType the type of event to remove the registered object from
	 * @return true if success, false otherwise
	 */
	public abstract boolean removeListener(IEventListener eventListener, Class<? extends AbstractGameEvent> eventType);

	/**
	 * Fires the event immediately with no delay.
	 * 
	 * @param inputEvent the IGameEvent to fire immediately
	 * @return true if success, false otherwise
	 */
	public abstract boolean triggerEvent(IGameEvent inputEvent);

	/**
	 * Add the event to the queue and dispatch it when update() is called. 
	 * 
	 * @param eventToQueue the event to queue for later output
	 * @return true if success, false otherwise
	 */
	public abstract boolean queueEvent(IGameEvent eventToQueue);

	/**
	 * Removes instances of an event type (via its class) from the event queue (not from the listener mapping)
	 * 
	 * @param eventClass the name/class of the event to search for and remove
	 * @param allOfType if true all events of eventType will be aborted, if false, only the first instance will be removed
	 * @return true if success, false otherwise
	 */
	public abstract boolean abortEvent(
			Class<? extends AbstractGameEvent> eventClass, boolean allOfType);

	/**
	 * Processes all events in the queue and removes them from the queue.
	 * 
	 * @param dt the time value (not used)
	 */
	public abstract void update(float dt);

}
