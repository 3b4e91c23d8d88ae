package sage.camera.controllers;

import graphicslib3D.Vector3D;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

import sage.camera.ICamera;
import sage.display.DisplaySystem;
import sage.input.IInputManager;
import sage.scene.SceneNode;

/**
 * AbstractCameraController represents a generic controller responsible for
 * manipulating a camera around a target, usually in response to user input.
 * The interface simply defines the API and some common functions. Camera
 * Controllers manage three items:
 *  1. The camera whose view they are modifying.
 *  2. The camera's target - i.e. the object that the camera is aimed at/centered on.
 *  3. The controller's name.
 *
 * This specific implementation simply provides access to basic variables
 * and methods to set the mouse's cursor.
 *
 * @see sage.camera.controllers.ICameraController
 *
 */
public abstract class AbstractCameraController implements ICameraController {
	/**
	 * The default value of the world-up vector. Assumes that the y-axis is "up"
	 * in the 3D scene.
	 */
	public static final Vector3D DEFAULT_WORLD_UP_VECTOR
		= new Vector3D(0, 1, 0);

	/**
	 * Set to true when this camera controller is enabled.
	 * While enabled, the controller responds to input device
	 * data and updates the camera accordingly.
	 */
	protected boolean isEnabled;

	/**
	 * Set to true if the mouse is currently visible in the application
	 * window, false otherwise.
	 */
	protected boolean isMouseCursorVisible;

	/**
	 * The camera whose location, orientation, etc. are being manipulated
	 * by this camera controller.
	 */
	protected ICamera camera;

	/** The target that the camera is aiming at. */
	protected SceneNode target;

	/**
	 * The three-dimensional vector defining the world-up direction. Default
	 * value is usually (0, 1, 0), but it can be changed as needed.
	 */
	protected Vector3D worldUpVector;

	/**
	 * The mouse cursor to use when it is "visible." Generally set using one
	 * of Java's built-in cursor images.
	 */
	protected Cursor mouseCursor;

	/**
	 * Mouse cursor that for a blank/empty/invisible cursor. Used when we want
	 * to make the cursor invisible.
	 */
	protected Cursor invisibleCursor;

	/** The name of this controller. */
	protected String name;


	/**
	 * Empty, protected constructor.
	 */
	protected AbstractCameraController() {
		// Empty.
	}

	/**
	 * Fully initializes the camera controller using the provided parameters.
	 *
	 * @param cam the camera to use
	 * @param target the target the camera is aiming at
	 * @param inputMgr the input manager to use
	 * @param inputControllerName the name of the input controller that the camera
	 *						controller should pay attention to. Must not be null.
	 */
	public AbstractCameraController(ICamera cam, SceneNode target, IInputManager inputMgr, String inputControllerName) {
		// All four arguments are required; a null fails here rather than later in a subclass's
		// update or input setup.
		if (cam == null || target == null || inputMgr == null || inputControllerName == null) {
			throw new RuntimeException("sage.input.AbstractCameraController(): constructor received an invalid (null) argument");
		}

		// The camera and target are kept by reference, so changes made to them elsewhere are seen
		// by this controller and the reverse.
		this.camera = cam;
		this.target = target;
		// Copied so that rotating or scaling this controller's up vector can never alter the
		// shared static default used by every other controller.
		worldUpVector = (Vector3D) DEFAULT_WORLD_UP_VECTOR.clone();

		// Figure out how we deal with mouse cursors.
		Toolkit tk = Toolkit.getDefaultToolkit();
		// Shown whenever the cursor is toggled back to visible; setCursorImage replaces it.
		mouseCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		// Shown whenever the cursor is toggled to hidden; nothing else in this class uses it.
		invisibleCursor = tk.createCustomCursor(tk.getImage(""),
			new Point(),
			"InvisibleCursor");

		// It's up to subclasses to actually do the work of disabling,
		// enabling and updating the controller.
		isEnabled = false;
		// Subclasses that toggle once during setup rely on this starting value; from true, a
		// single toggle hides the cursor.
		isMouseCursorVisible = true;

		// Placeholder name; subclasses set their own.
		name = "Name Not Set";
	}

	/**
	 * Simple getter for the enabled/disabled status of this controller.
	 * While enabled, the controller responds to input from input devices
	 * and updates the camera's position and orientation accordingly. While
	 * disabled, no such updates are performed. All additional parameters
	 * and configuration must be performed via the specific interfaces
	 * provided by each subclass.
	 *
	 * @return true if the controller is enabled, false otherwise
	 */
	public boolean getIsEnabled() {
		return isEnabled;
	}

	/**
	 * Enables this controller for use. While enabled, the controller responds
	 * to input from input devices and updates the camera's position and
	 * orientation accordingly.
	 */
	public void enable() { isEnabled = true; }

	/**
	 * Disables this controller. The controller no longer updates accordingly
	 * when new input data arrives, nor does it alter the camera's position
	 * or orientation.
	 */
	public void disable() { isEnabled = false; }


	/**
	 * Returns the scene graph node that the controller is using as a target.
	 * The target is the object that the camera is centered on (the center
     * of orbital cameras, the center of perspective cameras, etc.)
	 */
	public SceneNode getTarget() { return target; }

	/**
	 * Sets the scene graph node that the controller uses as a target.
	 * The target is the object that the camera will be centered on -
	 * the center of orbital cameras, the center of perspective cameras,
	 * etc.
	 */
	public void setTarget(SceneNode node) { this.target = node; }

    /**
     * @return the camera that's currently associated with this controller
     */
    public ICamera getCamera() {
        return camera;
    }

    /**
     * The camera that should be associated with this controller.
     */
    public void setCamera(ICamera cam) {
        this.camera = cam;
    }

	/**
	 * @return a copy of the 3-dimensional vector defining the world's "up"
	 * axis.
	 */
	public Vector3D getWorldUpVector() {
		// Returns a copy, so callers cannot change this controller's up direction by editing the
		// result.
		return (Vector3D) worldUpVector.clone();
	}

	/**
	 * Sets the 3-dimensional vector defining the world's "up" axis.
	 *
	 * @param worldUp the new world-up direction for this controller
	 */
	public void setWorldUpVector(Vector3D worldUp) {
		// Stores the given vector itself, not a copy, so later edits by the caller also change
		// this controller's up direction. A null here makes any later rotation about world-up
		// fail.
		this.worldUpVector = worldUp;
	}

	/**
	 * Returns the name of this controller.
	 */
	public String getName() { return this.name; }

	/**
	 * Sets the name of this controller.
	 */
	public void setName(String name) { this.name = name; }

	/**
	 * Allows you to specify the mouse cursor image that's used when the
	 * mouse is visible.
	 *
	 * @param javaCursorID Cursor ID corresponding to the ones used by Java's
	 * built-in AWT cursors, including Cursor.DEFAULT_CURSOR, Cursor.HAND_CURSOR
	 * and a whole slew of others.
	 */
	public void setCursorImage(int javaCursorID) {
		// Only replaces the stored cursor; the canvas shows it the next time visibility is toggled
		// on.
		this.mouseCursor = Cursor.getPredefinedCursor(javaCursorID);
	}

	/**
	 * Sets the mouse cursor image that will be used when the mouse is visible.
	 *
	 * @param imageName String path to the desired mouse cursor image file.
	 * @param imageDescription Textual description of the mouse cursor image.
	 * @param hotSpot The location in the cursor image corresponding to the point
	 * of the cursor. For example, if the cursor image is an arrow, the hotSpot would
	 * be the location of the tip of the arrow's head. Can't be outside of the
	 * cursor's pixmap bounds.
	 */
	public void setCursorImage(String imageName, String imageDescription, Point hotSpot) {
		Toolkit tk = Toolkit.getDefaultToolkit();
		// ImageIcon loads the image fully before it is returned, so the cursor is built from
		// finished pixel data.
		Image cursorImage = (new ImageIcon(imageName)).getImage();
		// As with the other overload, this takes effect only on the next toggle to visible.
		mouseCursor = tk.createCustomCursor(cursorImage, hotSpot, imageDescription);
	}

	/**
	 * Toggles the visibility of the mouse cursor. If the cursor is visible,
	 * it becomes invisible. If the cursor is invisible, it becomes visible
	 * again. If you specify a custom mouse cursor image, this image will be
	 * used whenever the cursor is visible.
	 */
	public void toggleMouseCursorVisibility() {
		// Flips the flag first, so the branch below applies the cursor for the new state. This
		// needs a current display system with a renderer canvas.
		isMouseCursorVisible = !isMouseCursorVisible;
		if (isMouseCursorVisible) {
			DisplaySystem.getCurrentDisplaySystem().getRenderer().getCanvas().setCursor(mouseCursor);
		} else {
			DisplaySystem.getCurrentDisplaySystem().getRenderer().getCanvas().setCursor(invisibleCursor);
		}
	}

}
