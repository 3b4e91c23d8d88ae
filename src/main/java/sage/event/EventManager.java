package sage.event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * The EventManager is the concrete implementation of IEventManager.
 * This class manages all of the IGameEvents and dispatches them
 * to all registered listeners based on their type.
 * 
 * 
 */
public class EventManager implements IEventManager
{
	/** The number of queues that this EventManager will use */
	public final int NUM_QUEUES = 2;
	/**
	 * Only one instance exists. It is created lazily in getInstance, which is synchronized, but
	 * the other methods are not synchronized.
	 */
	private static EventManager instance;
	/** The index of the current queue we are writing to */
	private int activeQueue;
	/** The event queues */
	private Vector<Vector<IGameEvent>> eventQueues;
	/** The current list of event listeners */
	private Map<Class<? extends AbstractGameEvent>, Vector<IEventListener>> eventListeners;
	
	private EventManager()
	{
		activeQueue = 0;
		eventQueues = new Vector<Vector<IGameEvent>>();
		for (int i = 0; i < NUM_QUEUES; i++)
		{
			eventQueues.add(new Vector<IGameEvent>());
		}
		eventListeners = new HashMap<Class<? extends AbstractGameEvent>, Vector<IEventListener>>();
	}
	
	//There should only be one EventManager, use the factory method getInstance() to get a reference
	public static synchronized IEventManager getInstance()
	{
		if (instance == null)
		{
			instance = new EventManager();
		}
		return instance;
	}
	
	/* (non-Javadoc)
	 * @see sage.event.IEventManager#addListener(sage.event.IEventListener, java.lang.Class)
	 */
	public boolean addListener(IEventListener eventListener, Class<? extends AbstractGameEvent> type)
	{
		// Listeners are matched by reference (==), so two equal but separate listener objects can
		// both be registered for the same type.
		Vector<IEventListener> listeners = eventListeners.get(type);
		if (listeners != null)
		{
			Iterator<IEventListener> i = listeners.iterator(); 

			while (i.hasNext())
			{
				if (i.next() == eventListener)
				{
					System.out.println("This listener is already registered with this event type.");
					return false;
				}
			}
			//add the listener to the listeners of this event type
			listeners.add(eventListener);
			return true;
		}
		//else, there isn't a vector associated with this event type in the map,
		//so create one
		listeners = new Vector<IEventListener>();
		listeners.add(eventListener);
		eventListeners.put(type, listeners);
		return true;
	}
	
	/* (non-Javadoc)
	 * @see sage.event.IEventManager#removeListener(sage.event.IEventListener, java.lang.Class)
	 */
	public boolean removeListener(IEventListener eventListener, Class<? extends AbstractGameEvent> type)
	{
		// When the last listener for a type is removed, the type's entry is dropped from the map,
		// so triggerEvent then reports no listeners for it.
		Vector<IEventListener> listeners = eventListeners.get(type);
		if (listeners != null)
		{
			if (listeners.contains(eventListener))
			{
				listeners.remove(eventListener);
				//check for an empty vector and remove it from the map if necessary
				if (listeners.size() < 1)
				{
					eventListeners.remove(type);
				}
				return true;
			}
			else
			{
				System.out.println("This listener is not registered with this event type");
				return false;
			}
		}
		System.out.println("No listeners are registered with this event type");
		return false;
	}

	/* (non-Javadoc)
	 * @see sage.event.IEventManager#triggerEvent(sage.event.IGameEvent)
	 */
	public boolean triggerEvent(IGameEvent e)
	{
		// Listeners are called in the order they were registered. If a listener adds or removes
		// listeners for the same type while handling the event, the Vector iterator throws
		// ConcurrentModificationException.
		Vector<IEventListener> listeners = eventListeners.get(e.getType());
		if (listeners != null)
		{
			Iterator<IEventListener> it = listeners.iterator();
			while (it.hasNext())
			{
				IEventListener listener = it.next();
				listener.handleEvent(e);
			}
			return true;
		}
		else
		{
			System.out.println("No listeners found for this event: " + e.getName());
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see sage.event.IEventManager#queueEvent(sage.event.IGameEvent)
	 */
	public boolean queueEvent(IGameEvent e)
	{
		if (e == null) return false;
		// Events go into the queue that is active at the moment. During update that is already the
		// other queue, so an event queued by a listener is sent on the next update, not in the one
		// running now.
		eventQueues.elementAt(activeQueue).add(e);
		return true;
	}
	
	/* (non-Javadoc)
	 * @see sage.event.IEventManager#abortEvent(java.lang.Class, boolean)
	 */
	public boolean abortEvent(Class<? extends AbstractGameEvent> type, boolean allOfType)
	{
		boolean success = false;
		// Only the queue being filled is searched; events already taken by an update that is
		// running are not affected.
		Vector<IGameEvent> eventQueue = eventQueues.elementAt(activeQueue);
		Iterator<IGameEvent> it = eventQueue.iterator(); 
		while (it.hasNext())
		{
			IGameEvent event = it.next();
			if (event.getType() == type)
			{
				//remove the event
				it.remove();
				success = true;
				//if we don't want to remove all events that match type, stop immediately - otherwise, continue through loop
				if (!allOfType)
				{
					break;
				}
			}
		} 
		return success;
	}
	
	/* (non-Javadoc)
	 * @see sage.event.IEventManager#update(float)
	 */
	public void update(float dt)
	{
		//process the events of the current queue
		Vector<IGameEvent> queueToProcess = eventQueues.elementAt(activeQueue);
		//now, flip to the next queue
		activeQueue = (activeQueue + 1) % NUM_QUEUES;
		// The active index moves before dispatch, so the queue being processed and the queue
		// receiving new events are always different. With NUM_QUEUES = 2 the index goes 0, 1, 0,
		// and so on.
		Iterator<IGameEvent> queueIter = queueToProcess.iterator();
		
		while (queueIter.hasNext())
		{
			IGameEvent currEvent = queueIter.next();
			triggerEvent(currEvent);
		}
		//now, all of the events in the current queue should have been processed, so we don't need them anymore
		queueToProcess.clear();
	}
}
