/*
 * Stand-in for the JInput plugin that finds a machine's input devices: no mouse or gamepad
 * reaches JInput on the machines this project is built on. JInput loads this class itself when
 * the JVM has -Djinput.plugins=stubs.input.StubControllerEnvironment -Djinput.useDefaultPlugin=false,
 * and then offers its one gamepad and one mouse (StubController) to every caller.
 */
package stubs.input;

import net.java.games.input.Component.Identifier.Axis;
import net.java.games.input.Component.Identifier.Button;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;

/**
 * Offers one stand-in gamepad and one stand-in mouse.
 */
public class StubControllerEnvironment extends ControllerEnvironment
{

	/** The name of the stand-in gamepad. */
	public static final String GAMEPAD_NAME = "Stub Gamepad";

	/** The name of the stand-in mouse. */
	public static final String MOUSE_NAME = "Stub Mouse";

	private Controller[] controllers = {
		new StubController(GAMEPAD_NAME, Controller.Type.GAMEPAD,
			Axis.X, Axis.Y, Axis.Z, Axis.RX, Axis.RY,
			Button._0, Button._1, Button._2, Button._3, Button._4,
			Button._5, Button._6, Button._7, Button._8, Button._9),
		new StubController(MOUSE_NAME, Controller.Type.MOUSE,
			Axis.X, Axis.Y, Axis.Z, Button.LEFT, Button.RIGHT, Button.MIDDLE)
	};

	/**
	 * Created by JInput through its no-argument constructor.
	 */
	public StubControllerEnvironment()
	{
	}

	@Override
	public Controller[] getControllers()
	{
		return controllers;
	}

	@Override
	public boolean isSupported()
	{
		return true;
	}
}
