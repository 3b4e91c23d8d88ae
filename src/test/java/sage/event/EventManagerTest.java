/*
 * Exercises the shared EventManager: listeners registered per event class, events triggered at
 * once or queued until update(), and queued events aborted by type. tearDown unregisters the
 * recorder and empties both queues so no test sees another's events.
 */
package sage.event;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

public class EventManagerTest
{
	static class HitEvent extends AbstractGameEvent { }
	/**
	 * A HitEvent subclass, to show that a HitEvent listener does not match it.
	 */
	static class CriticalHitEvent extends HitEvent { }
	static class ScoreEvent extends AbstractGameEvent { }

	private IEventManager em = EventManager.getInstance();
	private ArrayList<IGameEvent> got = new ArrayList<IGameEvent>();
	private IEventListener recorder = e -> got.add(e);

	@After
	public void tearDown()
	{
		em.removeListener(recorder, HitEvent.class);
		em.removeListener(recorder, ScoreEvent.class);
		// With true, drops every queued event of the type.
		em.abortEvent(HitEvent.class, true);
		em.abortEvent(ScoreEvent.class, true);
	}

	@Test
	public void triggeredAndQueuedEventsReachTheirListeners()
	{
		// a hit handled by a listener that queues a score: the score goes out on the next update
		IEventListener scorer = e -> em.queueEvent(new ScoreEvent());
		em.addListener(recorder, HitEvent.class);
		em.addListener(scorer, HitEvent.class);
		em.addListener(recorder, ScoreEvent.class);
		HitEvent now = new HitEvent(), later = new HitEvent();
		assertTrue(em.triggerEvent(now));
		em.queueEvent(later);
		// The trigger reached the recorder at once; the queued hit waits for update.
		assertEquals(1, got.size());
		em.update(0);
		// the score queued by the trigger, then the queued hit; its score waits for the next update
		assertEquals(3, got.size());
		assertTrue(got.get(1) instanceof ScoreEvent);
		assertSame(later, got.get(2));
		em.update(0);
		assertTrue(got.get(3) instanceof ScoreEvent);
		em.update(0);
		// Nothing was left queued, so the last update delivered nothing.
		assertEquals(4, got.size());
		em.removeListener(scorer, HitEvent.class);
	}

	@Test
	public void listenersMatchTheExactClassOnceEach()
	{
		assertTrue(em.addListener(recorder, HitEvent.class));
		assertFalse(em.addListener(recorder, HitEvent.class));
		// False because no listener is registered for CriticalHitEvent itself.
		assertFalse(em.triggerEvent(new CriticalHitEvent()));
		assertTrue(em.triggerEvent(new HitEvent()));
		assertEquals(1, got.size());
		assertTrue(em.removeListener(recorder, HitEvent.class));
		assertFalse(em.removeListener(recorder, HitEvent.class));
		assertFalse(em.triggerEvent(new HitEvent()));
		assertEquals(1, got.size());
	}

	@Test
	public void abortEventDropsTheFirstOrAllQueuedOfItsType()
	{
		em.addListener(recorder, HitEvent.class);
		em.addListener(recorder, ScoreEvent.class);
		HitEvent h1 = new HitEvent(), h2 = new HitEvent(), h3 = new HitEvent();
		for (IGameEvent e : new IGameEvent[] { h1, new ScoreEvent(), h2, h3 })
			em.queueEvent(e);
		// Drops only h1, the first queued hit; h2 and h3 stay.
		assertTrue(em.abortEvent(HitEvent.class, false));
		assertTrue(em.abortEvent(ScoreEvent.class, true));
		em.update(0);
		// h2 and h3 arrive; every score was dropped.
		assertEquals(2, got.size());
		assertSame(h2, got.get(0));
		em.queueEvent(h1);
		em.queueEvent(h2);
		assertTrue(em.abortEvent(HitEvent.class, true));
		// False once none of the type is queued.
		assertFalse(em.abortEvent(HitEvent.class, true));
		em.update(0);
		assertEquals(2, got.size());
	}
}
