package sage.camera.controllers;

import graphicslib3D.Matrix3D;
import graphicslib3D.Point3D;
import graphicslib3D.Vector3D;

import java.awt.AWTException;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.Event;

import sage.camera.ICamera;
import sage.display.DisplaySystem;
import sage.input.IInputManager;
import sage.input.action.AbstractInputAction;
import sage.scene.SceneNode;
import sage.util.MathUtils;

/**
 * The FPCameraController lets you modify a camera like in a traditional
 * first person shooter. Mouse or gamepad motion yaws and pitches the
 * camera; yaw also rotates the target unless target rotation is disabled.
 *
 * Setting up the controller requires you to provide three things:
 *   - the camera you want to control
 *   - the scene node that the camera follows
 *   - the input manager you use in your app
 *
 * On each update, the controller:
 *   1. Resets the target's rotation to its initial value and rotates it
 *       around the world-up vector by the accumulated yaw.
 *   2. Places the camera at the target's location, raised by the vertical
 *       offset and moved along the horizontal view direction by the
 *       horizontal offset.
 *
 */
public class FPCameraController extends AbstractCameraController
	implements MouseMotionListener
{
	/**
	 * True only in mouse mode; recenterMouse does nothing while this is false.
	 */
	private boolean isToRecenterMouse;
	/**
	 * Set while a Robot move is pending, so the mouse event it causes is not treated as user
	 * motion.
	 */
	private boolean isRecentering;
    private boolean isGlobalYaw;
    private boolean isTargetRotEnabled;

	/**
	 * Last pointer position in canvas pixels; the next event's delta is measured from here.
	 */
	private float prevMouseX;
	private float prevMouseY;

    /**
     * The distance the camera is moved from the target along the view
     * direction projected onto the x-z plane. Expressed in world units.
     *
     * Default is zero, which places the camera at the target's location.
     */
    private float horizontalOffset;

    /**
     * The distance added to the target's y coordinate when placing the
     * camera. Expressed in world units.
     *
     * Default is 0.
     */
    private float verticalOffset;

    /**
     * Speed factor for pitching the camera around its right axis.
     *
     * For gamepad input, the rotation per action is
     * (time * 0.001 * -axisValue * pitchSpeed).
     *
     * For mouse input, the rotation is (mouseDelta * pitchSpeed / 1000).
     *
     * By default the speed is set to 1.0.
     */
    private float pitchSpeed;

    /**
     * Speed factor for yawing the camera left and right.
     *
     * For gamepad input, the rotation per action is
     * (time * 0.001 * -axisValue * yawSpeed).
     *
     * For mouse input, the rotation is (mouseDelta * yawSpeed / 1000).
     *
     * By default the speed is set to 1.0.
     */
    private float yawSpeed;

    // These are useful when your computer is too fast/slow.

    /**
     * Maximum change allowed for an action. Prevents your total change in
     * pitch or yaw from exploding due to overly fast computers. Must be
     * non-negative. The default value is 5.0.
     */
    private float maxPitchChange;
    /**
     * Per-action limit for yaw, used the same way as maxPitchChange. Never negative when set
     * through its setter.
     */
    private float maxYawChange;

    /**
     * Maximum angle value for camera pitch. If the camera's down-up angle
     * exceeds this value, it will no longer be rotated. The camera either
     * rotates until it is only pointing up or down a maximum of maxPitch
     * degrees from the horizontal. Defaults to 88 degrees.
     */
    private float maxPitchAngle;

    /**
     * Maximum angle value for camera yaw. If the camera's left-right angle
     * exceeds this value, it will no longer be rotated. A value of 360
     * leaves yaw unconstrained. Defaults to 360 degrees.
     */
    private float maxYawAngle;

    /**
     * The current pitch and yaw angles of this camera. Pitch refers to
     * rotation occurring in the view direction-up vector plane. Yaw refers
     * to rotation occurring in the view direction-right vector plane.
     * These defaults are zero.
     */
    private float cameraPitch;
    /**
     * Kept in (-360, 360) by the remainder after each allowed step, and compared in absolute value
     * against maxYawAngle.
     */
    private float cameraYaw;

    /**
     * The amount by which we're rotating the target around the up vector.
     */
    private float additionalTargetRotation;

    /** Variables used when using the mouse cursor as input. */
	private Point canvasCenter;
	/**
	 * Present only in mouse mode; it is cleared when leaving mouse mode.
	 */
	private Robot mouseRobot;

	/**
	 * Starts as UNKNOWN, so the first setInputMode call always sets up a device.
	 */
	private Controller.Type inputMode;

    /** A value for the initial, untouched target rotation. */
    private Matrix3D initialTargetRotation;

	/**
	 * Empty constructor.
	 */
	protected FPCameraController() {
		// Empty.
	}

	public FPCameraController(ICamera camera,
								SceneNode target,
								IInputManager inputMgr,
								String inputControllerName)
	{
		// Performs the null checks and clones the world-up vector before any field below is set.
		super(camera, target, inputMgr, inputControllerName);

        name = "First Person Camera Controller";
		horizontalOffset = 0.0f;
		verticalOffset = 0.0f;
		pitchSpeed = 1.0f;
        yawSpeed = 1.0f;
        // Big enough to prevent over-rotation by fast computers.
        maxPitchChange = 5.0f;
        maxYawChange = 5.0f;
        // Keeps the camera from flipping over.
        maxPitchAngle = 88.0f;
        // Doesn't constrain the yaw, by default.
        maxYawAngle = 360.0f;

        // Initially, the camera's upright and unrotated. This matches the
        // target's local orientation - straight-ahead.
        cameraPitch = 0.0f;
        cameraYaw = 0.0f;
        additionalTargetRotation = 0.0f;

        // By default, yaw occurs around the world-up vector and the target
        // is rotated along with it.
        isGlobalYaw = true;
        // With both at these values, yaw turns the camera about world-up and the target turns with
        // it.
        isTargetRotEnabled = true;

        // Record initial target rotation.
        initialTargetRotation = target.getLocalRotation();

		// Must come last: it may register listeners and actions that read the speeds, limits and
		// angles set above.
		initInput(inputMgr, inputControllerName);
	}


    /** Camera roll allows the camera to rotate around the view direction.
     *  @return true if camera roll is enabled, false otherwise.
     */
    public boolean getIsCameraRollEnabled() {
        // Roll is the inverse of global yaw; there is no separate flag.
        return !isGlobalYaw;
    }

    /**
     * Enabling camera roll means that yaw becomes defined as rotation around
     * the local up axis of the camera, instead of the up axis of the world.
     */
    public void enableCameraRoll() { isGlobalYaw = false; }

    /**
     * Disables camera roll. From now on, yaw is always performed regardless
     * of the camera's roll, with respect to the world's coordinate system.
     */
    public void disableCameraRoll() { isGlobalYaw = true; }

    /**
     * By default, the target is rotated around the world-up vector in
     * response to yaw motions. This can be disabled; the camera itself is
     * still rotated.
     *
     * @return true if target rotation is enabled, false otherwise.
     */
    public boolean getIsTargetRotationEnabled() {
        return this.isTargetRotEnabled;
    }

    /**
     * Takes effect on the next update, which resets the target to its initial rotation and applies
     * the accumulated yaw.
     */
    public void enableTargetRotation() {
        this.isTargetRotEnabled = true;
    }

    /**
     * The target keeps whatever rotation it last had; the camera still yaws.
     */
    public void disableTargetRotation() {
        this.isTargetRotEnabled = false;
    }

	/**
	 * @return the camera's horizontal offset.
	 */
	public float getHorizontalOffset() { return horizontalOffset; }

	/**
	 * @return the camera's vertical offset.
	 */
	public float getVerticalOffset() { return verticalOffset; }

    /**
     * Sets the camera's vertical and horizontal offsets. These values are
     * used when positioning the camera.
     *
     * @param horizontal new horizontal offset, measured in world units.
     * @param vertical new vertical offset, measured in world units.
     */
    public void setTargetOffsets(float horizontal, float vertical) {
        // Takes effect on the next update; no limits are applied, so negative values place the
        // camera behind or below the target.
        this.horizontalOffset = horizontal;
        this.verticalOffset = vertical;
    }

    /**
     * Returns the current magnitude for yaw actions. If yaw speed is 0,
     * input from the left and right (x-direction) affects nothing. If yaw
     * speed is larger than 0, horizontal motion alters the camera's orientation.
     *
     * @return degrees (unitless when using mouse input) per action that are
     * rotated around the up vector.
     */
    public float getYawSpeed() {
        return this.yawSpeed;
    }

    /**
     * Sets the rate at which the camera rotates for each unit of action
     * around the up-vector in the left-right (x-direction). A value of 0
     * means horizontal motion will not affect the camera's left-right
     * orientation.
     *
     * @param yawSpeed degrees (unitless when using mouse input) per action
     * undergone by the camera around the up vector.
     */
    public void setYawSpeed(float yawSpeed) {
        this.yawSpeed = yawSpeed;
    }

    /**
     * Returns the current magnitude for pitch actions. If pitch speed is 0,
     * up-down input from the gamepad or mouse affects nothing. If pitch
     * speed is larger than 0, up-down motion alters the camera's orientation.
     *
     * @return degrees (unitless when using mouse input) per action that are
     * rotated around the right-vector.
     */
    public float getPitchSpeed() {
        return this.pitchSpeed;
    }

    /**
     * Sets the rate at which the camera rotates for each unit of action
     * around the right-vector in the up-down (y-direction). A value of 0
     * means up-down motion will not affect the camera's up-down orientation.
     *
     * @param pitchSpeed degrees (unitless when using mouse input) per action
     * undergone by the camera around the right vector.
     */
    public void setPitchSpeed(float pitchSpeed) {
        this.pitchSpeed = pitchSpeed;
    }

    /**
     * Sets the rates at which the camera rotates for each unit of action
     * inputted left-right (x-direction) or up-down (y-direction). Values
     * of 0 cause the camera to never rotate.
     *
     * @param yawSpeed degrees (unitless when using mouse input) per action
     * undergone by the camera around the up vector.
     * @param pitchSpeed degrees (unitless when using mouse input) per action
     * undergone by the camera around the right vector.
     */
    public void setRotationSpeeds(float yawSpeed, float pitchSpeed) {
        setYawSpeed(yawSpeed);
        setPitchSpeed(pitchSpeed);
    }

    /**
     * Returns the maximum change allowed for the pitch angle during a single
     * action. This value prevents the camera from rotating wildly on fast
     * computers where rotation speed is proportionate to computer speed.
     *
     * @return The maximum change in pitch angle allowed during a single action.
     * Nominally expressed in degrees.
     */
    public float getMaxPitchDistance() { return this.maxPitchChange; }

    /**
     * Sets the maximum change allowed for the pitch angle during a single action.
     * This value prevents the camera from rotating wildly on fast computers
     * where rotation speed is proportionate to computer speed.
     *
     * @param maxPitch maximum change in pitch angle allowed during a single action.
     * Nominally expressed in degrees. If negative, the value is set to zero.
     */
    public void setMaxPitchDistance(float maxPitch) {
        // The limit is used as [-max, max] in a clamp, so a negative value is raised to zero. Zero
        // blocks all pitch input.
        if (maxPitch < 0) maxPitchChange = 0;
        else maxPitchChange = maxPitch;
    }

    /**
     * Returns the maximum change allowed for the yaw angle during a single action.
     * This value prevents the camera from rotating wildly on fast computers
     * where rotation speed is proportionate to computer speed.
     *
     * @return The maximum change in yaw angle allowed during a single action.
     * Nominally expressed in degrees.
     */
    public float getMaxYawDistance() { return this.maxYawChange; }

    /**
     * Sets the maximum change allowed for the yaw angle during a single action.
     * This value prevents the camera from rotating wildly on fast computers
     * where rotation speed is proportionate to computer speed.
     *
     * @param maxYaw maximum change in yaw angle allowed during a single action.
     * Nominally expressed in degrees. If negative, the value is set to zero.
     */
    public void setMaxYawDistance(float maxYaw) {
        // Same rule as for pitch: a negative value is raised to zero, and zero blocks all yaw
        // input.
        if (maxYaw < 0) maxYawChange = 0;
        else maxYawChange = maxYaw;
    }

    /**
     * Returns the maximum pitch angle that the camera is allowed to
     * rotate to. Once the camera hits this angle, it no longer rotates
     * further in response to pitch inputs.
     *
     * @return maximum allowed pitch angle, expressed in degrees.
     */
    public float getMaxPitchAngle() {
        return this.maxPitchAngle;
    }

    /**
     * Sets the maximum pitch angle that the camera will rotate to. Rotations
     * occur up-down and result in the camera pointing either up or down.
     *
     * @param angle maximum allowed pitch angle, expressed in degrees. Values
     * are clamped to be in the range [0, 360]. Values less than zero become zero,
     * while values above 360 are set to 360.
     */
    public void setMaxPitchAngle(float angle) {
        // 360 works as "no limit", because pitch and yaw only test the limit while it is below
        // 360.
        if (angle < 0.0f) maxPitchAngle = 0;
        else if (angle > 360.0f) maxPitchAngle = 360;
        else maxPitchAngle = angle;
    }

    /**
     * Returns the maximum yaw angle that the camera is allowed to
     * rotate to. Once the camera hits this angle, it no longer rotates
     * further in response to yaw inputs.
     *
     * @return maximum allowed yaw angle, expressed in degrees.
     */
    public float getMaxYawAngle() {
        return this.maxYawAngle;
    }

    /**
     * Sets the maximum yaw angle that the camera will rotate to. Rotations
     * occur left-right and result in the camera pointing either left or right.
     *
     * @param angle maximum allowed yaw angle, expressed in degrees. Values
     * are clamped to be in the range [0, 360]. Values less than zero become zero,
     * while values above 360 are set to 360.
     */
    public void setMaxYawAngle(float angle) {
        if (angle < 0.0f) maxYawAngle = 0;
        else if (angle > 360.0f) maxYawAngle = 360;
        else maxYawAngle = angle;
    }

    /**
     * Sets the maximum rotation angles allowed in the pitch and yaw directions.
     * If the camera hits such an angle, it won't rotate any more in the given
     * direction. If you want to disable rotation in one direction, set the
     * angle to zero. If you don't want to enforce a maximum angle, set value
     * to 360.
     *
     * @param pitchAngle maximum rotation angle for the up-down direction.
     * Value expressed in degrees and will be clamped to the range [0, 360].
     *
     * @param yawAngle maximum rotation angle for the left-right direction.
     * Values expressed in degrees and will be clamped to the range [0, 360].
     */
    public void setMaxRotationAngles(float pitchAngle, float yawAngle) {
        setMaxPitchAngle(pitchAngle);
        setMaxYawAngle(yawAngle);
    }

    /**
     * Returns the camera's view direction, i.e. the direction that the
     * viewer's looking.
     */
    public Vector3D getViewDirection() {
        return camera.getViewDirection();
    }

    /**
     * Returns the camera's right axis, pointing out of the right side
     * of the screen.
     */
    public Vector3D getRightDirection() {
        return camera.getRightAxis();
    }

    /**
     * Returns the camera's up axis, pointing out of the top of the screen.
     */
    public Vector3D getUpDirection() {
        return camera.getUpAxis();
    }

	/**
	 * Private method to unregister as a mouse listener. Basically just removes
	 * the reference created in the display system. We do this when we change
	 * input modes.
	 */
	private void unregisterAsMouseMotionListener() {
		// Called only when leaving mouse mode, so events stop reaching mouseMove after the switch.
		DisplaySystem.getCurrentDisplaySystem().getRenderer().getCanvas().removeMouseMotionListener(this);
	}

	/**
	 * Sets up some of the default parameters for the camera controller.
	 *
	 * Private method.
	 */
	private void initInput(IInputManager inputMgr, String controllerName) {
		// Enabled by default, unlike the base class. The cursor flag is set to visible so that the
		// toggle below hides it.
		isEnabled = true;
		isMouseCursorVisible = true;
		// Cleared so setInputMode never takes the already-in-this-mode early return during
		// construction.
		inputMode = Controller.Type.UNKNOWN;

		// Set initial cursor image
		toggleMouseCursorVisibility();

		// Query input manager and create either mouse or gamepad-related actions
		setInputMode(inputMgr, controllerName);
	}


	// ==================
	// Interface methods
	// ==================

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
	public void setInputMode(IInputManager inputMgr, String controllerName) {
		// An unknown name is rejected here, before any mode state changes.
		Controller c = inputMgr.getControllerByName(controllerName);
		if(c == null)
		{
			throw new RuntimeException(
				"FPSCameraController.addInputController(): " +
				"unable to find controller named '"
					+ controllerName + "'");
		}

		// Switching to the mode already active does nothing, so listeners and actions are never
		// registered twice.
		if (c.getType() == inputMode)
		{
			System.out.println("Already in " + inputMode.toString() + " mode!");
			return;
		}

		// Depending on what type of controller it is,
		// we need to initialize the controller.

		if (inputMode == Controller.Type.MOUSE) {
			// Tear down mouse mode before setting up the new one, or the old listener would keep
			// rotating the camera.
			unregisterAsMouseMotionListener();
			mouseRobot = null;
			// Cleared so a failed switch below still lets mouse mode be set up again.
			inputMode = Controller.Type.UNKNOWN;
		}
		if (c.getType() == Controller.Type.MOUSE) {
			// Mouse mode must be set up after teardown, since it registers this object as a
			// listener again.
			initMouseMode();
		}
		else if (c.getType() == Controller.Type.GAMEPAD) {
			initGamepadMode(inputMgr, controllerName);
		}
		else if (c.getType() == Controller.Type.WHEEL) {
			initWheelMode(inputMgr, controllerName);
			// Wheel input reaches its setup step but is then rejected as unsupported.
			throw new RuntimeException(
				"FPSCameraController.setInputMode(): " +
				"unsupported controller type: '" + c.getType() + "'");
		}
		else {
			throw new RuntimeException(
				"FPSCameraController.setInputMode(): " +
				"unsupported controller type: '" + c.getType() + "'");
		}
	}

	/**
	 * Initialize mouse-based input mode.
	 * This requires a lot of behind-the-scenes work - need to recenter
	 * the mouse, respond to mouse movement, etc.
	 */
	private void initMouseMode() {
		// Set first so the listener registered below, and mouseMove, see mouse mode from the first
		// event.
		inputMode = Controller.Type.MOUSE;

		isToRecenterMouse = true;
		isRecentering = false;
		// The center is computed from the canvas size at this moment. A later resize does not move
		// it until mouse mode is set up again.
		Dimension dim = DisplaySystem.getCurrentDisplaySystem().getRenderer().getCanvas().getSize();
		canvasCenter = new Point(dim.width / 2, dim.height / 2);
		try  {
			mouseRobot = new Robot();
		}
		catch (AWTException ex) {
			throw new RuntimeException("FPSCameraController.initMouseMode(): Couldn't create Robot!");
		}
		// Sets isRecentering, so the event caused by this Robot move is skipped rather than read
		// as motion.
		recenterMouse();

		// The first real motion is measured from the center the pointer was just moved to.
		prevMouseX = canvasCenter.x;
		prevMouseY = canvasCenter.y;

		DisplaySystem.getCurrentDisplaySystem().getRenderer().getCanvas().addMouseMotionListener(this);
	}

	/**
	 * Initialize gamepad-based input mode.
	 */
	private void initGamepadMode(IInputManager inputMgr, String gamepadName) {
		// Both actions check this mode, so they stop rotating once another mode is chosen.
		inputMode = Controller.Type.GAMEPAD;
		// Gamepad mode never moves the pointer.
		this.isToRecenterMouse = false;

		// Shorthand for repetitive typing...
		IInputManager.INPUT_ACTION_TYPE repeat = IInputManager.INPUT_ACTION_TYPE.REPEAT_WHILE_DOWN;
		GamepadYawAction gpYaw = new GamepadYawAction();
		GamepadPitchAction gpPitch = new GamepadPitchAction();

		// Repeat-while-down fires on every poll while the stick is off-center, so rotation keeps
		// going while the stick is held.
		inputMgr.associateAction(gamepadName,
								Component.Identifier.Axis.RX,
								gpYaw,
								repeat);
		inputMgr.associateAction(gamepadName,
								Component.Identifier.Axis.RY,
								gpPitch,
								repeat);
	}

	/**
	 * Initialize wheel-based input mode. Currently does nothing.
	 */
	private void initWheelMode(IInputManager inputMgr, String wheelName) {

	}

	/**
	 * The time argument is not used here; gamepad rotation is scaled by the time passed to each
	 * action instead.
	 */
	public void update(float time) {
		// Nothing to do when we're disabled.
		if (!isEnabled) return;

        // Rotation and placement do not depend on each other: placement reads the camera's view,
        // not the target's rotation.
        updateTargetRotation();
        updateCameraLocation();
	}

    /**
     * Moves the camera to the target's location, raised by the vertical
     * offset and moved along the horizontal view direction by the
     * horizontal offset.
     */
    private void updateCameraLocation() {
        // Column 3 of the translation matrix holds the target's position.
        Vector3D posAsVector = target.getLocalTranslation().getCol(3);
        posAsVector.setY(posAsVector.getY() + verticalOffset);

        // Vector pointing in the camera's current viewing direction.
        Vector3D viewVec = (Vector3D) camera.getViewDirection().clone();

        // The viewing direction in the x-z plane, as a unit vector.
        viewVec.setY(0.0);
        // Removing y before normalizing keeps the offset horizontal at any pitch. For example,
        // view (0.6, 0.8, 0) becomes (1, 0, 0), so an offset of 2 moves the camera 2 units along
        // x.
        viewVec = viewVec.normalize();
        // With an offset of zero, the camera sits at the target's raised position.
        Vector3D newLoc = posAsVector.add(viewVec.mult(horizontalOffset));

        // Place the camera "horizontalOffset" units along the horizontal
        // view direction.
        camera.setLocation(new Point3D(
            newLoc.getX(),
            newLoc.getY(),
            newLoc.getZ()));
    }

    /**
     * Sets the target's rotation based on rotations caused by the
     * yaw action. Pitching has no impact on the target's rotation.
     */
    private void updateTargetRotation() {
        // The rotation is rebuilt from the initial value each frame, so yaw never builds up twice
        // in the target.
        if (isTargetRotEnabled) {
            // Set the target's rotation to the initial value.
            target.setLocalRotation((Matrix3D) initialTargetRotation.clone());

            // Rotate the target around the up vector by the specified angle.
            target.rotate(additionalTargetRotation, worldUpVector);
        }
    }


    /**
     * Yaws about the world-up vector, or about the camera's up axis when
     * camera roll is enabled. Affects the view direction and the right
     * direction (and the up direction when yawing about world-up).
     *
     * @param amount change in yaw angle (in degrees).
     */
	private void yaw(float amount) {
        // Applied first, then undone if over the limit, so a step that would cross the limit is
        // dropped whole.
        cameraYaw += amount;

        // See if our lateral rotation exceeds our allowed lateral rotation limit.
        if (maxYawAngle < 360.0f && Math.abs(cameraYaw) > maxYawAngle) {
            // Prevent rotation off into the sunset.
            cameraYaw -= amount;
            // A refused step leaves the camera, the target rotation and the stored yaw unchanged.
            return;
        }
        // Otherwise the rotation is allowed. Normalize cumulative yaw.
        cameraYaw %= 360.0f;

        // Track the rotation to apply to the target.
        additionalTargetRotation += amount;
        // Bring additional target rotation back into bounds.
        additionalTargetRotation %= 360.0f;

        // Rotate the camera's left-right by "amount" degrees, using either
        // the world's up vector or the camera's up vector as the axis.
        if (isGlobalYaw) {
            // Rotating all three axes by one matrix keeps them perpendicular to each other.
            Matrix3D rotation = new Matrix3D();
            rotation.rotate(amount, worldUpVector);

            Vector3D newRight = camera.getRightAxis().mult(rotation);
            camera.setRightAxis(newRight);

            Vector3D newUp = camera.getUpAxis().mult(rotation);
            camera.setUpAxis(newUp);

            Vector3D newView = camera.getViewDirection().mult(rotation);
            camera.setViewDirection(newView);
        }
        else {
            // Yawing about the camera's own up axis leaves that axis unchanged, so only right and
            // view are updated.
            Matrix3D rotation = new Matrix3D();
            rotation.rotate(amount, camera.getUpAxis());

            Vector3D newRight = camera.getRightAxis().mult(rotation);
            camera.setRightAxis(newRight);
            Vector3D newView = camera.getViewDirection().mult(rotation);
            camera.setViewDirection(newView);
        }
	}

    /**
     * Pitches about the camera's right axis. Affects both the view direction
     * and the up direction.
     *
     * @param amount change in pitch angle (in degrees).
     */
	private void pitch(float amount) {
        // A step that would pass the limit is dropped whole. For example, at 87 with a limit of
        // 88, a step of 2 is refused.
        cameraPitch += amount;

        // See if the pitch exceeds our allowed up-down rotation limit.
        if (maxPitchAngle < 360.0f && Math.abs(cameraPitch) > maxPitchAngle) {
            // Prevent rotation off into the sunset.
            cameraPitch -= amount;
            return;
        }
        // Otherwise the rotation is allowed. Normalize cumulative pitch.
        cameraPitch %= 360.0f;

        // Rotate the camera's up-down by "amount" degrees around the
        // camera's right axis.
        Matrix3D rotation = new Matrix3D();
        // Pitch always uses the camera's own right axis, so the right axis is unchanged and is not
        // updated.
        rotation.rotate(amount, camera.getRightAxis());

        Vector3D newUp = camera.getUpAxis().mult(rotation);
        camera.setUpAxis(newUp);

        Vector3D newView = camera.getViewDirection().mult(rotation);
        camera.setViewDirection(newView);
	}



	/**
	 * Implementation of yaw input action for gamepads.
	 */
	private class GamepadYawAction extends AbstractInputAction
	{
		public void performAction(float time, Event evt)
		{
            if (isEnabled && inputMode == Controller.Type.GAMEPAD) {
				// The stick value is negated so that pushing right yaws toward negative angles.
				// For example, time 16, value 1 and speed 1 give -0.016 before clamping.
				float rotateAmount = time * 0.001f * (-evt.getValue()) * yawSpeed;
				// The clamp bounds a single step when a long frame time would make it large.
				rotateAmount = MathUtils.clamp(rotateAmount, -maxYawChange, maxYawChange).floatValue();
                yaw(rotateAmount);
           }
		}
	}

	/**
	 * Implementation of pitch input action for gamepads.
	 */
	private class GamepadPitchAction extends AbstractInputAction
	{
		public void performAction(float time, Event evt)
		{
            if (isEnabled && inputMode == Controller.Type.GAMEPAD) {
				// Same scaling as yaw; pushing the stick forward, a negative value, pitches up.
				float rotateAmount = time * 0.001f * (-evt.getValue()) * pitchSpeed;
				rotateAmount = MathUtils.clamp(rotateAmount, -maxPitchChange, maxPitchChange).floatValue();
                pitch(rotateAmount);
			}
		}
	}

	/**
	 * Recenters the mouse cursor within the center of the canvas.
	 */
	private void recenterMouse() {
		// Does nothing outside mouse mode, where there is no Robot.
		if (isToRecenterMouse) {
			Point p = new Point(canvasCenter.x, canvasCenter.y);
			Canvas canvas = DisplaySystem.getCurrentDisplaySystem().getRenderer().getCanvas();
			// The Robot works in screen coordinates, but the center is stored in canvas
			// coordinates.
			SwingUtilities.convertPointToScreen(p, canvas);
			// Set before the move so the event the move causes is skipped.
			isRecentering = true;
			mouseRobot.mouseMove(p.x, p.y);
		}
	}

	/**
	 * Controls mouse input. Rotates the camera by the mouse movement and
	 * recenters the mouse.
	 */
	private void mouseMove(MouseEvent evt) {
		// If we're not in "can respond to mouse movements" mode,
		// then return immediately.
        if (!isEnabled || inputMode != Controller.Type.MOUSE) {
			return;
		}

		// While recentering, every event is ignored until one lands exactly on the center,
		// including any real motion that arrives first.
		if (isRecentering) {
			if ((canvasCenter.x == evt.getX()) &&
				(canvasCenter.y == evt.getY())) {
			isRecentering = false;
			}
		}
		else {
			// The change is previous minus current, scaled by speed per 1000. A move 10 pixels
			// right at speed 1 gives -0.01 degrees of yaw.
			float mouseDeltaX = (prevMouseX - evt.getX()) * (yawSpeed / 1000.0f);
            float mouseDeltaY = (prevMouseY - evt.getY()) * (pitchSpeed / 1000.0f);
            // The clamp bounds one event's rotation whatever the pointer jump.
            mouseDeltaX = MathUtils.clamp(mouseDeltaX, -maxYawChange, maxYawChange).floatValue();
            mouseDeltaY = MathUtils.clamp(mouseDeltaY, -maxPitchChange, maxPitchChange).floatValue();

            yaw(mouseDeltaX);
            pitch(mouseDeltaY);

			prevMouseX = mouseDeltaX;
			prevMouseY = mouseDeltaY;

			// Moves the pointer back to the center and starts the skip of the event this causes.
			recenterMouse();

			// Once the pointer has been recentered, the next delta is measured from the center.
			if (isToRecenterMouse) {
				prevMouseX = canvasCenter.x;
				prevMouseY = canvasCenter.y;
			}
		}
	}

	// Part of various listener interfaces here
    /**
     * {@inheritDoc}
     */
	public void mouseDragged(MouseEvent evt) { mouseMove(evt); }

    /**
     * {@inheritDoc}
     */
	public void mouseMoved(MouseEvent evt) { mouseMove(evt); }
}
