package sage.example;

import graphicslib3D.Matrix3D;
import graphicslib3D.Point3D;
import graphicslib3D.Vector3D;

import java.awt.Color;

import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;

import sage.camera.controllers.ICameraController;
import sage.camera.controllers.ThirdPersonOrbitCameraController;
import sage.display.DisplaySystem;
import sage.event.EventManager;
import sage.event.IEventListener;
import sage.event.IGameEvent;
import sage.event.events.ShutdownGameEvent;
import sage.input.IInputManager;
import sage.input.InputManager;
import sage.model.loader.OBJLoader;
import sage.renderer.IRenderer;
import sage.scene.HUDString;
import sage.scene.SceneNode;
import sage.scene.TriMesh;
import sage.scene.shape.Cube;
import sage.scene.shape.Line;
import sage.scene.shape.Sphere;

/**
 * A short game using the engine: a few shapes, an OBJ model and a HUD string in a window, viewed
 * by an orbit camera on the first mouse or gamepad found. Closing the window (and answering yes)
 * ends it.
 */
public class ExampleGame implements IEventListener
{
	/** The OBJ model shipped beside this class, relative to the project folder. */
	private static final String MODEL_FILE = "src/main/java/sage/example/pyramid.obj";

	/**
	 * The loop reads this on every pass; volatile makes a write from another thread visible to it.
	 */
	private volatile boolean running = true;

	public static void main(String[] args)
	{
		new ExampleGame().run();
		// Ends the JVM even if other threads, such as the window's or JInput's, are still running.
		System.exit(0);
	}

	/**
	 * Builds the scene, then updates input, camera and events and renders until shutdown.
	 */
	public void run()
	{
		DisplaySystem display = new DisplaySystem();
		display.setTitle("SAGE example");
		IRenderer renderer = display.getRenderer();
		// Registered before the loop starts, so a shutdown asked for during the first frames ends
		// the game.
		EventManager.getInstance().addListener(this, ShutdownGameEvent.class);

		Cube cube = new Cube("cube");
		place(cube, 0, 0, 0);
		Sphere sphere = new Sphere("sphere", 0.75, 16, 16, Color.orange);
		place(sphere, 3, 0, 0);
		TriMesh pyramid = new OBJLoader().loadModel(MODEL_FILE);
		place(pyramid, -3, -1, 0);
		Line axis = new Line("axis", new Point3D(-5, -1.5, 0), new Point3D(5, -1.5, 0), Color.white, 2);
		HUDString hud = new HUDString("SAGE example: orbit the cube with a mouse or gamepad");
		hud.setLocation(10, 10);
		for (SceneNode node : new SceneNode[] { cube, sphere, pyramid, axis, hud })
			renderer.addToRenderQueue(node);

		IInputManager im = new InputManager();
		ICameraController orbit = null;
		// With no mouse or gamepad, the camera stays fixed at (0,2,-10) looking at the origin with
		// +y up.
		Controller device = firstMouseOrGamepad();
		if (device != null)
			orbit = new ThirdPersonOrbitCameraController(renderer.getCamera(), cube, im, device.getName());
		else
		{
			renderer.getCamera().setLocation(new Point3D(0, 2, -10));
			renderer.getCamera().lookAt(new Point3D(0, 0, 0), new Vector3D(0, 1, 0));
		}

		long last = System.nanoTime();
		while (running)
		{
			long now = System.nanoTime();
			// Nanoseconds to milliseconds: 16,666,667 ns gives about 16.67 ms.
			float elapsedMs = (now - last) / 1000000f;
			last = now;
			// Input is updated before the camera controller that reads it, and both come before
			// events and rendering.
			im.update(elapsedMs);
			if (orbit != null)
				orbit.update(elapsedMs);
			EventManager.getInstance().update(elapsedMs);
			renderer.processRenderQueue();
		}
		display.close();
	}

	/** Moves a node to the given position. */
	private static void place(SceneNode node, double x, double y, double z)
	{
		Matrix3D translation = new Matrix3D();
		translation.translate(x, y, z);
		node.setLocalTranslation(translation);
	}

	/** The first mouse or gamepad JInput offers, or null. */
	private static Controller firstMouseOrGamepad()
	{
		for (Controller c : ControllerEnvironment.getDefaultEnvironment().getControllers())
		{
			// JInput's order decides: whichever mouse or gamepad it lists first is used.
			if (c.getType() == Controller.Type.MOUSE || c.getType() == Controller.Type.GAMEPAD)
				return c;
		}
		return null;
	}

	/** Ends the game loop on a ShutdownGameEvent. */
	public boolean handleEvent(IGameEvent event)
	{
		// Only ShutdownGameEvent is registered, so the event itself is not checked.
		running = false;
		return true;
	}
}
