/*
 * Each test associates a Recorder with one component, changes it through the stub, calls
 * update(time) and compares the recorded calls; the time given to update is the time each action
 * receives.
 */
package sage.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import net.java.games.input.Component.Identifier.Axis;
import net.java.games.input.Component.Identifier.Button;
import net.java.games.input.Event;

import org.junit.Test;

import sage.input.IInputManager.INPUT_ACTION_TYPE;
import sage.input.action.AbstractInputAction;
import stubs.input.StubController;
import stubs.input.StubControllerEnvironment;

/**
 * The InputManager's two action types and its error paths, on the stand-in gamepad.
 */
public class InputManagerTest {

	/** Records each call as "time:component=value". */
	private static class Recorder extends AbstractInputAction {
		ArrayList<String> calls = new ArrayList<String>();

		public void performAction(float time, Event evt) {
			// Float time prints with a fraction, so update(10) on button 2 pressed records
			// "10.0:2=1.0".
			calls.add(time + ":" + evt.getComponent().getIdentifier() + "=" + evt.getValue());
		}
	}

	/**
	 * New for each test; the pad is looked up through this manager.
	 */
	private InputManager im = new InputManager();
	private StubController pad = (StubController) im.getControllerByName(StubControllerEnvironment.GAMEPAD_NAME);

	@Test
	public void pressAndReleaseIsPerformedOnceForEachChange() {
		Recorder r = new Recorder();
		im.associateAction(StubControllerEnvironment.GAMEPAD_NAME, Button._2, r, INPUT_ACTION_TYPE.ON_PRESS_AND_RELEASE);
		pad.set(Button._2, 1);
		im.update(10);
		// No change since the last update, so no call.
		im.update(20);
		pad.set(Button._2, 0);
		pad.set(Button._2, 1);
		pad.set(Button._2, 0);
		// All three changes made between updates are performed in order at the next update.
		im.update(30);
		assertEquals("[10.0:2=1.0, 30.0:2=0.0, 30.0:2=1.0, 30.0:2=0.0]", r.calls.toString());
	}

	@Test
	public void repeatWhileDownIsPerformedOnEveryUpdateWhileNotZero() {
		Recorder r = new Recorder();
		im.associateAction(StubControllerEnvironment.GAMEPAD_NAME, Axis.X, r, INPUT_ACTION_TYPE.REPEAT_WHILE_DOWN);
		// The axis is at rest, so nothing is performed.
		im.update(5);
		pad.set(Axis.X, -0.5f);
		im.update(10);
		im.update(20);
		pad.set(Axis.X, 0);
		// Back at zero, the repeats stop.
		im.update(30);
		assertEquals("[10.0:x=-0.5, 20.0:x=-0.5]", r.calls.toString());
	}

	@Test
	public void unknownDeviceOrComponentFailsWithItsName() {
		assertNull(im.getControllerByName("No Such Pad"));
		try {
			im.associateAction("No Such Pad", Axis.X, new Recorder(), INPUT_ACTION_TYPE.REPEAT_WHILE_DOWN);
			fail();
		}
		catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("No Such Pad"));
		}
		try {
			im.associateAction(StubControllerEnvironment.MOUSE_NAME, Axis.RX, new Recorder(), INPUT_ACTION_TYPE.REPEAT_WHILE_DOWN);
			fail();
		}
		catch (RuntimeException e) {
			// The mouse has no rx axis, so the message names the component.
			assertTrue(e.getMessage(), e.getMessage().contains("rx"));
		}
	}
}
