package sage.camera.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import graphicslib3D.Matrix3D;
import graphicslib3D.Vector3D;

import net.java.games.input.Component.Identifier;
import net.java.games.input.Component.Identifier.Axis;
import net.java.games.input.Component.Identifier.Button;
import net.java.games.input.Event;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import sage.camera.ICamera;
import sage.camera.JOGLCamera;
import sage.display.DisplaySystem;
import sage.input.IInputManager;
import sage.input.InputManager;
import sage.input.action.AbstractInputAction;
import sage.renderer.IRenderer;
import sage.scene.shape.Cube;
import stubs.input.StubController;
import stubs.input.StubControllerEnvironment;

/**
 * Each camera controller run as a game runs it, in a window, through the real InputManager and
 * the stand-in devices: the camera moves as the device is moved.
 */
public class CameraControllersTest {
	private static IRenderer renderer;

	private IInputManager im = new InputManager();
	private StubController pad = (StubController) im.getControllerByName(StubControllerEnvironment.GAMEPAD_NAME);
	private StubController mouse = (StubController) im.getControllerByName(StubControllerEnvironment.MOUSE_NAME);
	private ICamera camera = new JOGLCamera(renderer);
	private Cube target = new Cube();
	private ICameraController controller;

	@BeforeClass
	public static void openWindow() {
		renderer = new DisplaySystem(320, 240, 32, 60, false, "sage.renderer.jogl.JOGLRenderer").getRenderer();
	}

	@After
	public void releaseDevices() {
		// Zeros each value the tests set, then polls each device and empties its event queue, so
		// no value or event from this test stays on the devices.
		for (Identifier id : new Identifier[] { Axis.X, Axis.Y, Axis.Z, Button.LEFT, Button.RIGHT }) mouse.set(id, 0);
		for (Identifier id : new Identifier[] { Axis.Y, Axis.RX, Axis.RY }) pad.set(id, 0);
		for (StubController device : new StubController[] { pad, mouse }) {
			device.poll();
			while (device.getEventQueue().getNextEvent(new Event())) { }
		}
	}

	/** Runs frames of 16 ms as a game loop does. */
	private void frames(int n) {
		// Input is updated before the controller, so a target moved by an input action in a frame
		// has already moved when the controller follows it.
		renderer.setCamera(camera);
		for (int i = 0; i < n; i++) {
			im.update(16);
			controller.update(16);
			renderer.addToRenderQueue(target);
			renderer.processRenderQueue();
		}
	}

	private static void assertVector(double x, double y, double z, Vector3D v) {
		assertEquals(v.toString(), x, v.getX(), 1e-3);
		assertEquals(v.toString(), y, v.getY(), 1e-3);
		assertEquals(v.toString(), z, v.getZ(), 1e-3);
	}

	/** The camera's place relative to the target's origin. */
	private Vector3D cameraOffset() {
		// Column 3 of the translation matrix holds the target's position.
		return new Vector3D(camera.getLocation()).minus(target.getLocalTranslation().getCol(3));
	}

	@Test
	public void firstPersonGamepadYawsTheCameraAndTargetAndPitchesWithinItsLimit() {
		FPCameraController fp = new FPCameraController(camera, target, im, StubControllerEnvironment.GAMEPAD_NAME);
		controller = fp;
		fp.setRotationSpeeds(100, 100);
		// At 100 degrees per second, 10 frames of 16 ms turn 16 degrees.
		double s16 = Math.sin(Math.toRadians(16)), c16 = Math.cos(Math.toRadians(16));
		pad.set(Axis.RX, 1);
		frames(10);
		// The view yaws from -z by 16 degrees towards +x, and the target turns with it.
		assertVector(s16, 0, -c16, camera.getViewDirection());
		assertEquals(-s16, target.getLocalRotation().elementAt(0, 2), 1e-3);
		pad.set(Axis.RX, 0);
		pad.set(Axis.RY, -1);
		frames(10);
		assertEquals(s16, camera.getViewDirection().getY(), 1e-3);
		frames(100);
		double y = camera.getViewDirection().getY();
		// 100 more frames would turn 160 degrees further; the pitch stops between 86 and 88
		// degrees.
		assertTrue("pitch " + y, y > Math.sin(Math.toRadians(86)) && y <= Math.sin(Math.toRadians(88)) + 1e-6);
	}

	@Test
	public void chaseCameraSpringsAfterTheTargetTheGamepadMovesAndLooksAtIt() {
		controller = new ThirdPersonChaseCameraController(camera, target, im, StubControllerEnvironment.GAMEPAD_NAME);
		im.associateAction(StubControllerEnvironment.GAMEPAD_NAME, Axis.Y, new AbstractInputAction() {
			public void performAction(float time, Event evt) {
				Matrix3D m = target.getLocalTranslation();
				// With Y at -1 this moves the target +0.16 along z each frame, 16 over 100 frames.
				m.translate(0, 0, -evt.getValue() * time * 0.01);
				target.setLocalTranslation(m);
			}
		}, IInputManager.INPUT_ACTION_TYPE.REPEAT_WHILE_DOWN);
		pad.set(Axis.Y, -1);
		frames(100);
		double z = camera.getLocation().getZ();
		// The camera has moved more than 1 but is still short of z 6, its place 10 behind the
		// target at z 16.
		assertTrue("camera z " + z, z > -10 + 1 && z < 16 - 10);
		pad.set(Axis.Y, 0);
		frames(300);
		assertVector(0, 4, -10, cameraOffset());
		// The direction (0,-2,10) normalised: from 4 above the target it looks at a point 2 above
		// its origin.
		assertVector(0, -2 / Math.sqrt(104), 10 / Math.sqrt(104), camera.getViewDirection());
	}

	@Test
	public void orbitCameraMouseOrbitsWhileAButtonIsHeldAndWheelSetsTheDistance() {
		controller = new ThirdPersonOrbitCameraController(camera, target, im, StubControllerEnvironment.MOUSE_NAME);
		// Horizontal and vertical parts of distance 7.5 at elevation 35 degrees.
		double h = 7.5 * Math.cos(Math.toRadians(35)), y = 7.5 * Math.sin(Math.toRadians(35));
		mouse.set(Axis.X, 1);
		frames(5);
		// With no button held the X motion does not orbit; the camera stays at azimuth 180.
		assertVector(0, y, -h, cameraOffset());
		mouse.set(Button.LEFT, 1);
		frames(10);
		mouse.set(Button.LEFT, 0);
		frames(5);
		// Only the 10 held frames turned it: 160 ms moved the azimuth from 180 to 164, 0.1 degree
		// per ms.
		assertVector(h * Math.sin(Math.toRadians(164)), y, h * Math.cos(Math.toRadians(164)), cameraOffset());
		mouse.set(Axis.X, 0);
		mouse.set(Button.RIGHT, 1);
		mouse.set(Axis.Y, 1);
		mouse.set(Axis.Z, -1);
		frames(30);
		double r = Math.toRadians(164), e = Math.toRadians(70);
		// After 30 frames with the right button, Y and the wheel, the camera rests at distance 20
		// and elevation 70 on azimuth 164, looking back at the target.
		assertVector(20 * Math.cos(e) * Math.sin(r), 20 * Math.sin(e), 20 * Math.cos(e) * Math.cos(r), cameraOffset());
		assertVector(-Math.cos(e) * Math.sin(r), -Math.sin(e), -Math.cos(e) * Math.cos(r), camera.getViewDirection());
	}

	@Test
	public void orbitCameraSwitchedToTheGamepadAndBackDragsAsFarAsBefore() {
		ThirdPersonOrbitCameraController orbit = new ThirdPersonOrbitCameraController(camera, target, im, StubControllerEnvironment.MOUSE_NAME);
		controller = orbit;
		orbit.setInputMode(im, StubControllerEnvironment.GAMEPAD_NAME);
		orbit.setInputMode(im, StubControllerEnvironment.MOUSE_NAME);
		double h = 7.5 * Math.cos(Math.toRadians(35)), y = 7.5 * Math.sin(Math.toRadians(35));
		mouse.set(Button.LEFT, 1);
		mouse.set(Axis.X, 1);
		frames(10);
		// The same 16 degrees as ten dragged frames without switching.
		assertVector(h * Math.sin(Math.toRadians(164)), y, h * Math.cos(Math.toRadians(164)), cameraOffset());
	}

	@Test
	public void orbitCameraSnapsBackTheShortWayAfterMoreThanAFullNegativeTurn() {
		ThirdPersonOrbitCameraController orbit = new ThirdPersonOrbitCameraController(camera, target, im, StubControllerEnvironment.MOUSE_NAME);
		controller = orbit;
		double h = 7.5 * Math.cos(Math.toRadians(35)), y = 7.5 * Math.sin(Math.toRadians(35));
		mouse.set(Button.LEFT, 1);
		mouse.set(Axis.X, 1);
		// 235 frames at 0.1 degree per ms turn 376 degrees, from 180 to -196, which is 164 after a
		// full turn.
		frames(235);
		mouse.set(Button.LEFT, 0);
		frames(1);
		orbit.startSnapback();
		frames(1);
		// One frame of snapback at 0.24 degree per ms turns 3.84 degrees, counted from 164 rather
		// than -196.
		double a = Math.toRadians(164 + 0.24 * 16);
		assertVector(h * Math.sin(a), y, h * Math.cos(a), cameraOffset());
	}
}
