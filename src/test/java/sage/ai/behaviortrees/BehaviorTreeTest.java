/*
 * Checks how a BehaviorTree built with insertAtRoot and insert(id, ...) ticks its nodes. Each test
 * node appends to a shared log, and each assertion compares the log of one update: conditions log
 * "name?", actions log "name.start" when they begin and "name" on each update, so a resumed action
 * shows no start.
 */
package sage.ai.behaviortrees;

import static org.junit.Assert.*;

import org.junit.Test;

public class BehaviorTreeTest
{
	/**
	 * Cleared by tick() before every update.
	 */
	private StringBuilder log = new StringBuilder();

	class Check extends BTCondition
	{
		String name;
		boolean value;
		Check(String name, boolean value, boolean negate) { super(negate); this.name = name; this.value = value; }
		protected boolean check() { log.append(name + "? "); return value; }
	}

	/** Runs for the given number of ticks, then ends with the given status. */
	class Act extends BTAction
	{
		String name;
		int ticks, done;
		BTStatus end;
		Act(String name, int ticks, BTStatus end) { this.name = name; this.ticks = ticks; this.end = end; }
		protected void onInitialize() { done = 0; log.append(name + ".start "); }
		/**
		 * Pre-increments, so with ticks 2 the first update returns running and the second returns
		 * the end status.
		 */
		protected BTStatus update(float t) { log.append(name + " "); return ++done < ticks ? BTStatus.BH_RUNNING : end; }
	}

	class Invert extends BTDecorator
	{
		Invert(BTBehavior child) { super(child); }
		protected BTStatus update(float t)
		{
			BTStatus s = child.tick(t);
			return s == BTStatus.BH_SUCCESS ? BTStatus.BH_FAILURE : s == BTStatus.BH_FAILURE ? BTStatus.BH_SUCCESS : s;
		}
	}

	private String tick(BehaviorTree tree)
	{
		log.setLength(0);
		tree.update(0.1f);
		return log.toString();
	}

	@Test
	public void guardAttackOrIdleResumesRunningActions()
	{
		BehaviorTree tree = new BehaviorTree(BTCompositeType.SELECTOR);
		tree.insertAtRoot(new BTSequence(1));
		tree.insert(1, new Check("near", true, false));
		tree.insert(1, new Act("walk", 2, BTStatus.BH_SUCCESS));
		tree.insert(1, new Act("hit", 1, BTStatus.BH_SUCCESS));
		tree.insert(0, new Act("idle", 1, BTStatus.BH_SUCCESS));
		assertEquals(6, tree.getTreeSize());
		// Walk needs two updates, so it is still running after one.
		assertEquals("near? walk.start walk ", tick(tree));
		// Walk is resumed without asking near again; it ends, hit starts and finishes in the same
		// update, and idle is never tried.
		assertEquals("walk hit.start hit ", tick(tree));
		// After the sequence succeeded, the next update starts it over from near.
		assertEquals("near? walk.start walk ", tick(tree));
	}

	@Test
	public void selectorTriesTheNextChildAfterAFailureAndSequenceStopsAtOne()
	{
		BehaviorTree tree = new BehaviorTree(BTCompositeType.SELECTOR);
		tree.insertAtRoot(new BTSequence(1));
		tree.insert(1, new Act("aim", 2, BTStatus.BH_FAILURE));
		tree.insert(1, new Act("shoot", 1, BTStatus.BH_SUCCESS));
		tree.insert(0, new Act("flee", 1, BTStatus.BH_SUCCESS));
		assertEquals("aim.start aim ", tick(tree));
		// Aim fails on its second update, which fails the sequence before shoot, so the selector
		// goes on to flee.
		assertEquals("aim flee.start flee ", tick(tree));
	}

	@Test
	public void negatedConditionsDecoratorsAndInsertById()
	{
		BehaviorTree tree = new BehaviorTree(BTCompositeType.SEQUENCE);
		tree.insertAtRoot(new Invert(new BTSequence(2)));
		tree.insert(2, new Check("hungry", true, true));
		tree.insert(0, new Act("eat", 1, BTStatus.BH_SUCCESS));
		assertTrue(tree.insert(9, new Act("lost", 1, BTStatus.BH_SUCCESS)));
		assertFalse(tree.insert(-1, new Act("bad", 1, BTStatus.BH_SUCCESS)));
		assertEquals(4, tree.getTreeSize());
		// Hungry answers true but, negated, fails the inner sequence; Invert turns that into
		// success, so the root sequence goes on to eat.
		assertEquals("hungry? eat.start eat ", tick(tree));
	}
}
