package sage.camera.controllers;

import graphicslib3D.Vector3D;

import java.awt.Point;

import sage.camera.ICamera;
import sage.input.IInputManager;
import sage.scene.SceneNode;

/**
 * The ICameraController interface represents a general form of objects that
 * modify camera parameters in response to input device data.
 */
public interface ICameraController {

	/**
	 * Simple getter for the enabled/disabled status of this controller.
	 * While enabled, the controller responds to input device data and
	 * updates the camera accordingly. While disabled, no such updates
	 * are performed. All additional parameters and configuration
	 * must be performed via the specific interfaces provided by each
	 * subclass.
	 *
	 * @return true if the controller is enabled, false otherwise
	 */
	public boolean getIsEnabled();

	/** Enables this controller for use. */
	public void enable();

	/** Disables this controller. */
	public void disable();

	/**
	 * Returns the scene graph node that the controller uses as a target.
	 * The target is the object that the camera is centered on (the center
	 * of orbital cameras, the center of perspective cameras, etc.)
	 *
	 * @see sage.scene.SceneNode
	 */
	public SceneNode getTarget();

	/**
	 * Sets the scene graph node that the controller uses as a target.
	 * The target is the object that the camera will be centered on -
	 * the center of orbital cameras, the center of perspective cameras,
	 * etc.
	 *
	 * @param node the new target for the controller to center the camera around
	 *
	 * @see sage.scene.SceneNode
	 */
	public void setTarget(SceneNode node);

    /**
     * A camera controller modifies parameters on a camera, thus simulating
     * different ways of moving the camera.
     *
     * @return the camera that's currently associated with this controller
     */
    public ICamera getCamera();

    /**
     * @param cam the camera that should be associated with this controller.
     */
    public void setCamera(ICamera cam);

    /**
	 * @return a copy of the 3-dimensional vector defining the world's "up"
	 * axis.
	 */
	public Vector3D getWorldUpVector();

	/**
	 * Sets the 3-dimensional vector defining the world's "up" axis.
	 *
	 * @param worldUp the new world-up direction for this controller
	 */
	public void setWorldUpVector(Vector3D worldUp);

	/**
	 * Allows you to specify the mouse cursor image that's used when the
	 * mouse is visible.
	 *
	 * @param javaCursorID Cursor ID corresponding to the ones used by Java's
	 * built-in AWT cursors, including Cursor.DEFAULT_CURSOR, Cursor.HAND_CURSOR
	 * and a whole slew of others.
	 */
	public void setCursorImage(int javaCursorID);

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
	public void setCursorImage(String imageName, String imageDescription, Point hotSpot);

	/**
	 * Returns the name of this controller.
	 */
	public String getName();

	/**
	 * Sets the name of this controller.
	 */
	public void setName(String name);

	/**
	 * Toggles the visibility of the mouse cursor. If the cursor is visible,
	 * it becomes invisible. If the cursor is invisible, it becomes visible
	 * again. If you specify a custom mouse cursor image, this image will be
	 * used whenever the cursor is visible.
	 */
	public void toggleMouseCursorVisibility();


	/**
	 * Sets which input device is actually controlling the
	 * camera for this controller.
	 *
	 * While enabled, the controller responds to input device data and
	 * updates the camera accordingly.
	 *
	 * @param inputMgr The input manager to use.
	 * @param controllerName The name of the controller to use, as known
	 *			to the input manager.
	 */
	public void setInputMode(IInputManager inputMgr, String controllerName);

	/**
	 * Instructs the controller to update the camera based on its current
	 * settings and the input it has received.
	 *
	 * @param time amount of time since the last frame.
	 */
	public void update(float time);

}
