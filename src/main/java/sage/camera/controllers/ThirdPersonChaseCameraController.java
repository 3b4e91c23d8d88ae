package sage.camera.controllers;

import graphicslib3D.Matrix3D;
import graphicslib3D.Point3D;
import graphicslib3D.Vector3D;

import net.java.games.input.Controller;

import sage.camera.ICamera;
import sage.input.IInputManager;
import sage.scene.SceneNode;
import sage.util.MathUtils;

/**
 * A simple Third Person ChaseCam implementation. A ChaseCam is a type of camera
 * controller that follows some target (e.g., a player avatar, vehicle, etc.) as
 * that target moves around the environment. This implementation allows the user
 * to specify relative offsets (to the target's position and orientation) for
 * the camera to point at and remain from, and it tries to maintain those
 * offsets while creating a smooth transitional experience, especially if the
 * spring system is enabled. The camera position offset is rotated by the
 * target's local rotation, so rotations of the target along all three axes are
 * taken into account. Only the target's local translation and rotation are
 * used.
 * 
 * @see sage.camera.controllers.AbstractCameraController
 */
public class ThirdPersonChaseCameraController extends AbstractCameraController {
    public static final Vector3D DEFAULT_TARGET_LOOKAT_OFFSET = new Vector3D(
            0.0d, 2.0d, 0.0d);
    public static final Vector3D DEFAULT_CAMERA_POSITION_OFFSET = new Vector3D(
            0.0d, 2.0d, -10.0d);
    /**
     * Enables/disables a spring model for slower/smoother camera movement
     */
    private boolean isSpringSystemEnabled;

    /**
     * A non-negative coefficient used for calculating how much force should
     * be applied to the camera when it is away from its desired position.
     */
    private float springConstant;
    /**
     * A non-negative value used to control the damping effect on the camera's
     * velocity.
     */
    private float dampingConstant;
    /**
     * A positive value used as the mass of this particulary camera. (Increasing
     * the cameraMass slows down the acceleration, etc., whereas decreasing it
     * speed up the required change. See the second equation of motion for more
     * details.)
     */
    private float cameraMass;
    /**
     * The type of the controller currently used by this camera.
     */
    private Controller.Type inputMode;
    /** A vector representing the current stretch of the camera from its desired position. */
    private Vector3D stretch;
    /** A vector representing the current force being applied to the camera. */
    private Vector3D force;
    /** A vector representing the current acceleration of the camera. */
    private Vector3D acceleration;
    /** A vector representing the current velocity of the camera. */
    private Vector3D velocity;
    /**
     * A vector representing the offset of the camera from the target's look-at
     * position, before being rotated by the target's local rotation.
     */
    private Vector3D cameraPositionOffset;
    /**
     * The position (in world coordinates) at which this camera should be
     * located.
     */
    private Vector3D desiredPosition;
    /**
     * A vector representing the offset from the target's position to the
     * point at which this chase camera looks.
     */
    private Vector3D targetLookAtOffset;
    /**
     * An absolute location (in world coordinates) to which the chase camera
     * will point.
     */
    private Point3D targetLookAtPosition;
    /**
     * A 3D point representing the absolute/world location of the target of this
     * chase camera.
     */
    private Point3D targetPosition;

    /**
     * Initializes a camera controller to a default state.
     */
    protected ThirdPersonChaseCameraController() {
        // does nothing
    }

    /**
     * Initializes the camera controller.
     * 
     * @param camera
     *            The camera to be controlled.
     * @param target
     *            The target object to which the camera will be pointed.
     * @param inputMgr
     *            The input manager that will be used by this camera controller.
     * @param inputControllerName
     *            The name of the controller used to control this camera.
     */
    public ThirdPersonChaseCameraController(ICamera camera, SceneNode target,
            IInputManager inputMgr, String inputControllerName) {
        super(camera, target, inputMgr, inputControllerName);
        name = "Chase Camera Controller";
        isSpringSystemEnabled = true;
        springConstant = 1800.0f; // Note, this will very likely need some
        // tweaking to provide the desired results
        dampingConstant = 600.0f; // Note, this will very likely need some
        // tweaking to provide the desired results
        cameraMass = 50.0f; // Note, this will very likely need some tweaking to
        // provide the desired results
        targetLookAtOffset = (Vector3D) DEFAULT_TARGET_LOOKAT_OFFSET.clone();
        cameraPositionOffset = (Vector3D) DEFAULT_CAMERA_POSITION_OFFSET.clone();
        velocity = new Vector3D();
        // This must run before the camera is placed, because the initial location and the look-at
        // both read targetLookAtPosition. Until this call that field is null.
        updateTarget();
        // set the initial desired position of the camera from the look-at
        // position and the camera position offset, and convert the Vector3D
        // to a Point3D for use by ICamera
        Vector3D camPosition = new Vector3D(targetLookAtPosition);
        // The initial placement uses the unrotated offset. The first update then rotates it, so a
        // rotated target may make the spring swing the camera on the first frames.
        camPosition = camPosition.add(cameraPositionOffset);
        desiredPosition = camPosition;
        camera.setLocation(MathUtils.vector3DToPoint3D(camPosition));
        // point the camera in the correct location
        camera.lookAt(targetLookAtPosition, worldUpVector);
        initInput(inputMgr, inputControllerName);
    }

    /**
     * Gets the current state of the spring system of this camera.
     * 
     * @return The isSpringSystemEnabled true if the spring system is enabled
     *         and spring and damping calculations are being applied to the
     *         camera movement.
     */
    public boolean getIsSpringSystemEnabled() {
        return this.isSpringSystemEnabled;
    }

    /**
     * Turns on the spring system for this chase camera. See
     * <code>getIsSpringSystemEnabled()</code> for more details.
     */
    public void enableSpringSystem() {
        this.isSpringSystemEnabled = true;
    }

    /**
     * Turns off the spring system for this chase camera. See
     * <code>getIsSpringSystemEnabled()</code> for more details.
     */
    public void disableSpringSystem() {
        this.isSpringSystemEnabled = false;
    }

    /**
     * Gets the spring constant currently being used to calculate how much
     * force should be applied to the camera when it is away from its desired
     * position. This value should never be negative.
     * 
     * @return The spring constant
     */
    public float getSpringConstant() {
        return springConstant;
    }

    /**
     * Sets the spring constant to be used to calculate how much force should be
     * applied to the camera when it is away from its desired position. If a
     * negative springConstant value is given, the springConstant is set to
     * 1.0f by default.
     * 
     * @param springConstant
     *            The new spring constant
     */
    public void setSpringConstant(float springConstant) {
        // A negative value falls back to 1.0 instead of 0, which keeps a weak spring active.
        if (springConstant >= 0.0f)
            this.springConstant = springConstant;
        else
            this.springConstant = 1.0f;
    }

    /**
     * Gets the current dampening constant of this chase camera. This value is
     * used in conjuction with the {@link #springConstant} to calculate how much
     * force should be applied to the camera when it is away from its desired
     * position. This value should never be negative.
     * 
     * @return The current dampening constant.
     */
    public float getDampingConstant() {
        return dampingConstant;
    }

    /**
     * Sets the current dampening constant of this chase camera. This value is
     * used in conjuction with the {@link #springConstant} to calculate how much
     * force should be applied to the camera when it is away from its desired
     * position. If a negative dampingConstant value is given, the
     * dampingConstant is set to 1.0f by default.
     * 
     * @param dampingConstant
     *            The new dampening constant
     */
    public void setDampingConstant(float dampingConstant) {
        // A negative value falls back to 1.0, which keeps a small amount of damping.
        if (dampingConstant >= 0.0f)
            this.dampingConstant = dampingConstant;
        else
            this.dampingConstant = 1.0f;
    }

    /**
     * Gets the current mass of the camera. As you increase the mass, the
     * camera's velocity (really, acceleration) get throttled down by that same
     * factor. Decreasing the mass increases the acceleration. Thus, the smaller
     * you make the mass, the faster the camera is going to act.
     * 
     * @return The current mass of the camera.
     */
    public float getCameraMass() {
        return cameraMass;
    }

    /**
     * Sets the mass of the camera. As you increase the mass, the camera's
     * acceleration gets throttled down by that same factor. Decreasing the mass
     * speeds up the acceleration. Thus, the smaller you make the mass, the
     * faster the camera is going to act.
     * 
     * @param mass
     *            The new mass of the camera. This value must always remain
     *            positive.
     */
    public void setCameraMass(float mass) {
        // Zero is rejected along with negative values, because the mass is used as a divisor in
        // the spring step.
        if (mass > 0.0f)
            this.cameraMass = mass;
        else
            cameraMass = 1.0f;
    }

    /**
     * This returns the live vector, not a copy, so changes made by the caller take effect on the
     * next update.
     */
    public Vector3D getTargetLookAtOffset() {
        return targetLookAtOffset;
    }

    /**
     * The vector is stored by reference, and a null value would fail on the next update.
     */
    public void setTargetLookAtOffset(Vector3D targetLookAtOffset) {
        this.targetLookAtOffset = targetLookAtOffset;
    }

    public Vector3D getCameraPositionOffset() {
        return cameraPositionOffset;
    }

    /**
     * This is stored by reference, and the new offset is used on the next desired-position
     * calculation.
     */
    public void setCameraPositionOffset(Vector3D cameraPositionOffset) {
        this.cameraPositionOffset = cameraPositionOffset;
    }

    /**
     * Initializes the input for this controller.
     * 
     * @param inputMgr
     *            The InputManager to be used by this controller
     * @param controllerName
     *            The name of the controller used by this controller
     */
    private void initInput(IInputManager inputMgr, String controllerName) {
        isEnabled = true;
        // The flag is set to false before toggling, so the toggle starts from a known state.
        isMouseCursorVisible = false;
        // Resetting to UNKNOWN ensures that the "already in this mode" check in setInputMode
        // cannot skip the initial setup.
        inputMode = Controller.Type.UNKNOWN;
        // For the same reason, the input mode is reset to UNKNOWN before setInputMode is called.
        toggleMouseCursorVisibility();
        setInputMode(inputMgr, controllerName);
    }

    /**
     * Sets the current input mode according to the type of the named
     * controller.
     * 
     * @param inputMgr
     *            The InputManager to be used by this controller
     * @param controllerName
     *            The name of the controller used by this controller
     */
    @Override
    public void setInputMode(IInputManager inputMgr, String controllerName) {
        Controller c = inputMgr.getControllerByName(controllerName);
        // An unknown controller name throws instead of leaving the controller without an input
        // mode.
        if (c == null) {
            throw new RuntimeException(
                    "FPSCameraController.addInputController(): unable to find controller named '"
                            + controllerName + "'");
        }
        Controller.Type newInputMode = c.getType();
        // return immmediately if the system is already in this mode
        if (newInputMode == this.inputMode) {
            System.out.println("Already in " + inputMode.toString() + " mode!");
            return;
        }
        if (newInputMode == Controller.Type.MOUSE) {
            initMouseMode(inputMgr, controllerName);
        } else if (newInputMode == Controller.Type.GAMEPAD) {
            initGamepadMode(inputMgr, controllerName);
        } else if (newInputMode == Controller.Type.WHEEL) {
            initWheelMode(inputMgr, controllerName);
            // A wheel controller always ends in this exception after the call above, so a wheel
            // can never become the active input mode.
            throw new RuntimeException(
                    "FPSCameraController.setInputMode(): unsupported controller type: '"
                             + newInputMode + "'");
        } else
            throw new RuntimeException(
                    "FPSCameraController.setInputMode(): unsupported controller type: '"
                             + newInputMode + "'");
    }

    /**
     * Initializes the Mouse for camera control.
     * 
     * @param inputMgr
     *            The InputManager to be used by this controller
     * @param mouseName
     *            The name of the mouse controller
     */
    private void initMouseMode(IInputManager inputMgr, String mouseName) {
        inputMode = Controller.Type.MOUSE;
    }

    /**
     * Initializes the Gamepad for camera control.
     * 
     * @param inputMgr
     *            The InputManager to be used by this controller
     * @param gamepadName
     *            The name of the gamepad controller
     */
    private void initGamepadMode(IInputManager inputMgr, String gamepadName) {
        inputMode = Controller.Type.GAMEPAD;
    }

    /**
     * Initializes Wheel mode for camera control. Currently does nothing.
     * 
     * @param inputMgr
     *            The InputManager to be used by this controller
     * @param wheelName
     *            The name of the wheel controller
     */
    private void initWheelMode(IInputManager inputMgr, String wheelName) {
    }

    /**
     * Called every frame so that the camera controller knows how much time has
     * passed. This time value is used by the various methods in order to
     * determine how quickly objects need to be moved over the passage of time.
     * 
     * @param time
     *            The time (in milliseconds) passed since the last frame
     */
    @Override
    public void update(float time) {
        // While the controller is disabled, the camera is neither moved nor re-aimed.
        if (this.isEnabled) {
            updateTarget();
            updateCameraPosition(time);
            // The camera is aimed after it has moved, so it always faces the current look-at
            // point.
            camera.lookAt(targetLookAtPosition, worldUpVector);
        }
    }

    /**
     * Updates all calculations for the target camera position once per frame.
     */
    private void updateTarget() {
        // Column 3 of the local translation matrix holds the translation. Only the target's local
        // transform is read, so any parent transforms are ignored.
        targetPosition = new Point3D(target.getLocalTranslation().getCol(3));
        // The look-at point must be refreshed before the desired position, because the desired
        // position is built from it. With the default offset, a target at (5,0,5) is looked at
        // from the point (5,2,5).
        targetLookAtPosition = new Point3D(new Vector3D(targetPosition)
                .add(targetLookAtOffset));
    }

    /**
     * Update the position of the camera.
     * 
     * @param time
     *            The time (in milliseconds) since last update.
     */
    private void updateCameraPosition(float time) {
        // The incoming time is in milliseconds, while the spring integration works in seconds. For
        // example, 16 ms becomes 0.016 s. Without this scaling the velocity and position steps
        // would be a thousand times too large.
        float elapsedTimeSec = time * 0.001f;
        // update our desired camera position
        updateDesiredPosition();
        if (isSpringSystemEnabled) {
            // we need to find out where the camera is so we can
            // determine the correct spring calculations...remember, the camera
            // is a Point3D,
            // so let's watch the conversion
            Vector3D camPosAsVec = new Vector3D(camera.getLocation());
            // determine how much we're stretching the spring
            stretch = camPosAsVec.minus(desiredPosition);
            // Hooke's Law: F = -kX - bv
            force = stretch.mult(-springConstant).minus(
                    velocity.mult(dampingConstant));
            // F = ma ---> a = F/m
            if (cameraMass > 0.0f)
                acceleration = force.div(cameraMass);
            // we need to smooth out the acceleration, so we set our current
            // velocity based on our current velocity and our acceleration
            velocity = velocity.add(acceleration.mult(elapsedTimeSec));
            // now we have a fixed acceleration and velocity
            camPosAsVec = camPosAsVec.add(velocity.mult(elapsedTimeSec));
            // convert the Vector3D back into a Point3D for use by ICamera
            camera.setLocation(MathUtils.vector3DToPoint3D(camPosAsVec));
        } else
            // spring system is disabled, so just move the camera instantly
            camera.setLocation(MathUtils.vector3DToPoint3D(desiredPosition));
    }

    /**
     * Computes the desired camera position as the target's look-at position
     * plus the camera position offset rotated by the target's local rotation.
     */
    private void updateDesiredPosition() {
        // The position offset is rotated by the target's rotation, so the camera stays behind the
        // target as it turns on any axis. With the identity rotation and the default offsets, a
        // target at the origin gives a desired position of (0,4,-10).
        Matrix3D targetLocalRotation = target.getLocalRotation();
        Vector3D newOffset = cameraPositionOffset.mult(targetLocalRotation);
        desiredPosition = new Vector3D(targetLookAtPosition);
        desiredPosition = desiredPosition.add(newOffset);
    }
}
