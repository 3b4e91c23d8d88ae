package sage.camera.controllers;

import graphicslib3D.Matrix3D;
import graphicslib3D.Point3D;
import graphicslib3D.Vector3D;

import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.Event;

import sage.camera.ICamera;
import sage.input.IInputManager;
import sage.input.action.AbstractInputAction;
import sage.scene.SceneNode;
import sage.util.MathUtils;

/**
  * A third-person orbiting camera controller. Provides mouse and gamepad
  * input support.
  */
 public class ThirdPersonOrbitCameraController extends AbstractCameraController
 {
    
   // Toggles the left-button state while in mouse mode.
   private class MouseLeftButtonAction extends AbstractInputAction
   {
	  /**
	   * Fires on both press and release, so the flag flips true on press and back to false on
	   * release. It tracks the held state only while events arrive in pairs.
	   */
	  @Override
	  public void performAction(float time, Event evt)
	  {
		// The mode check keeps bindings left over from another input mode from changing the button
		// state.
		if (isEnabled && inputMode == Controller.Type.MOUSE)
		  leftPressed = !leftPressed;
	  }

   }
   
   // Toggles the left-button state while in gamepad mode.
   private class GamepadLeftButtonAction extends AbstractInputAction
   {
	  @Override
	  public void performAction(float time, Event evt)
	  {
		if (isEnabled && inputMode == Controller.Type.GAMEPAD)
		  leftPressed = !leftPressed;
	  }

   }
   
   // Toggles the right-button state while in mouse mode.
   private class MouseRightButtonAction extends AbstractInputAction
   {
	  @Override
	  public void performAction(float time, Event evt)
	  {
	    if (isEnabled && inputMode == Controller.Type.MOUSE)
		  rightPressed = !rightPressed;
	  }

   }
   
   // Toggles the right-button state while in gamepad mode.
   private class GamepadRightButtonAction extends AbstractInputAction
   {
	  @Override
	  public void performAction(float time, Event evt)
	  {
		if (isEnabled && inputMode == Controller.Type.GAMEPAD)
		  rightPressed = !rightPressed;
	  }

   }
   
   // Moves the camera towards or away from the target, clamped to the
   // allowed distance range.
   private class MouseWheelAction extends AbstractInputAction
   {
	  private float speed;
	  
	  public MouseWheelAction()
	  {
		super();
		speed = 1.0f;
	  }
	  
	  @Override
	  public void performAction(float time, Event evt)
	  {	
		if (isEnabled)
		{
		  // Positive wheel values move the camera closer. Unlike orbiting, the step is not scaled
		  // by time, so each event moves a fixed distance times speed.
		  cameraDistanceFromTarget -= (evt.getValue() * speed);
		  if (cameraDistanceFromTarget > maxDistance)
		    cameraDistanceFromTarget = maxDistance;
		  if (cameraDistanceFromTarget < minDistance)
		    cameraDistanceFromTarget = minDistance;
		}
	  }
	  
	  @Override
	  public void setSpeed(float newSpeed)
	  {
		speed = newSpeed;
	  }

   }
   
   // Changes the camera elevation while a button is held.
   private class OrbitUpDownAction extends AbstractInputAction
   {

	@Override
	public void performAction(float time, Event evt)
	{
	  if (isEnabled && (leftPressed || rightPressed))
	  {
        // Scaled by elapsed time. With time 16, value 1 and speed 100, elevation rises by 16 *
        // 0.001 * 1 * 100 = 1.6 degrees.
        cameraElevation += ((time * 0.001f * evt.getValue() * elevationSpeed));
        if (cameraElevation > maxElevation)
          cameraElevation = maxElevation;
        if (cameraElevation < minElevation)
          cameraElevation = minElevation;
        // Any manual elevation change cancels a snapback in progress.
        if (isSnappingBack) // stop snapping back if player moving the camera
          isSnappingBack = false;
	  }
	}
	  
   }

   // Changes the camera azimuth while a button is held; with the right button
   // the target is rotated along with it.
   private class OrbitAroundAction extends AbstractInputAction
   {

     @Override
     public void performAction(float time, Event evt)
     {
       if (isEnabled && (leftPressed || rightPressed))
       {
         // Negated so the axis direction maps to the opposite azimuth direction.
         float eventValue = -evt.getValue();
         float rotAmount = time * 0.001f * eventValue * azimuthSpeed;
         cameraAzimuth += rotAmount;
         // Java's float remainder keeps the sign, so azimuth stays in (-360, 360). For example,
         // -370 % 360 = -10, not 350.
         cameraAzimuth %= 360;       
        
         // Additional behaviour when right button pressed:
         if (rightPressed)
         {
           // Dragging with the right button turns the target and moves the snapback goal by the
           // same amount. The camera then stays at the same angle relative to the target, and
           // snapback returns to the new heading.
           additionalTargetRotation += rotAmount;
           additionalTargetRotation %= 360.0f;
           originalAzimuth += rotAmount;
           originalAzimuth %= 360.0f;
         }
         if (isSnappingBack) // stop snapping back if player moving the camera
           isSnappingBack = false;
       }
     } // end of performAction()

   }

   /**
    * Defines the maximum distance allowed from the target.
    */
   public static final float DEFAULT_MAX_DISTANCE = 20.0f;
  
   /**
    * Defines the minimum distance allowed to the target.
    */
   public static final float DEFAULT_MIN_DISTANCE = 5.0f;
  
   /**
    * Defines by default the camera should look at the origin of the target.
    */
   public static final Vector3D DEFAULT_TARGET_OFFSET = new Vector3D(0, 0, 0);
  
   /**
    * The largest degrees up the camera can look.
    */
   public static final float DEFAULT_MAX_CAMERA_ELEVATION_ANGLE = 70.0f;
  
   /**
    * The lowest degrees up and down the camera can look.
    */
   public static final float DEFAULT_MIN_CAMERA_ELEVATION_ANGLE = 0.0f;

   // snapback variables
   private boolean isSnapbackEnabled;
   private boolean isSnappingBack;
   private float snapbackSpeed;
  
   private boolean leftPressed;
   private boolean rightPressed;
   private float cameraAzimuth;
   private float cameraElevation;
   private float cameraDistanceFromTarget;
   private float maxDistance;
   private float minDistance;
   private float maxElevation;
   private float minElevation;
   private float additionalTargetRotation;
   private float azimuthSpeed;
   private float elevationSpeed;
   private float originalAzimuth;
  
   private Controller.Type inputMode;
   private Matrix3D initialTargetRotation;
   private Vector3D targetLookAtOffset;
   private Point3D targetLookAtPos;
  
   private MouseWheelAction mouseWheelAction;
   
  
   /**
    * Protected constructor for subclasses that need to implement their own
    * constructors
    */
   protected ThirdPersonOrbitCameraController() { super(); }
  
   /**
    * Creates a new ThirdPersonOrbitCameraController.
    * 
    * @param camera					The viewpoint's camera
    * @param target					The object the camera is tracking
    * @param inputMgr				The main input manager
    * @param inputControllerName	The name of input manager controller to 
    * 								associate the camera with.
    */
   public ThirdPersonOrbitCameraController(ICamera camera, SceneNode target,
       IInputManager inputMgr, String inputControllerName)
   {
     super(camera, target, inputMgr, inputControllerName);
     name = "Orbit Camera Controller";
     isSnapbackEnabled = true;
     isSnappingBack = false;
     snapbackSpeed = 15.0f;
     leftPressed = false;
     rightPressed = false;
     // Cloned so later changes to this controller's offset do not alter the shared static default.
     targetLookAtOffset = (Vector3D) DEFAULT_TARGET_OFFSET.clone();
     azimuthSpeed = 100.0f;
     elevationSpeed = 100.0f;
     // Captured before updateTarget runs. Each update rebuilds the target rotation from this base
     // plus additionalTargetRotation.
     initialTargetRotation = target.getLocalRotation();
     originalAzimuth = 180.0f;
     cameraAzimuth = 180.0f;
     additionalTargetRotation = 0.0f;

     maxElevation = DEFAULT_MAX_CAMERA_ELEVATION_ANGLE;
     minElevation = DEFAULT_MIN_CAMERA_ELEVATION_ANGLE;
     // Half the span, not the midpoint. These match only because the minimum is 0.
     cameraElevation = (maxElevation - minElevation) / 2.0f; // = 35

     maxDistance = DEFAULT_MAX_DISTANCE;
     minDistance = DEFAULT_MIN_DISTANCE;
     // (20 - 5) / 2 = 7.5, which lies inside [5, 20].
     cameraDistanceFromTarget = (maxDistance - minDistance) / 2.0f; // 7.5f

     // Must precede updateCameraPosition, which reads targetLookAtPos. That field is null until
     // updateTarget sets it.
     updateTarget();
     updateCameraPosition();
     camera.lookAt(targetLookAtPos, worldUpVector);
     initInput(inputMgr, inputControllerName);
   }
  
   /**
    * Gets whether or not the camera snaps back to its original position after
    * orbiting around the target.
    * 
    * @return	 True if snapback is enabled, False if snapback is disabled
    */
   public boolean getIsSnapbackEnabled() { return this.isSnapbackEnabled; }

   /**
    * Enables snapback
    */
   public void enableSnapback() { this.isSnapbackEnabled = true; }

   /**
    * Disables snapback
    */
   public void disableSnapback() { this.isSnapbackEnabled = false; }

   /**
    * Gets whether or not the camera is currently in the process of snapping
    * back to its original position.
    * 
    * @return	 True if the camera is snapping back, false otherwise.
    */
   public boolean getIsSnappingBack() { return this.isSnappingBack; }

   /**
    * Sets snapback speed. Higher values cause the snap action to occur quicker.
    * 
    * @param speed	New snapback speed
    */
   public void setSnapbackSpeed(float speed) { this.snapbackSpeed = speed; }

   /**
    * Begins the snapback to the original azimuth if snapback is enabled.
    */
   public void startSnapback()
   {
     if (this.isSnapbackEnabled)
     {
       this.isSnappingBack = true;
     }
   }

   /**
    * Gets the offset vector the camera will look at when it reaches the target.
    * 
    * @return The lookAt offset vector
    */
   public Vector3D getTargetLookAtOffset() { return this.targetLookAtOffset; }
  
   /**
    * Sets the offset vector the camera will look at once it reaches the target.
    * 
    * @param targetLookAtOffset New lookAt offset vector
    */
   public void setTargetLookAtOffset(Vector3D targetLookAtOffset)
   {
     // Stores the caller's vector itself. Later changes to it move the look-at point on the next
     // update.
     this.targetLookAtOffset = targetLookAtOffset;
   }
   
   /**
    * Gets the maximum distance from the camera to the target.
    * 
    * @return The max distance
    */
   public float getMaxDistance() { return this.maxDistance; }
    
   /**
    * Sets the maximum distance from the camera to the target.
    * 
    * @param maxDistance New max distance
    */
   public void setMaxDistance(float maxDistance)
   {
	 // Do processing (error checking) first...
	 if (maxDistance < minDistance)
	   return;
	 
     // The current distance is not re-clamped here. The new limit takes effect on the next wheel
     // event or setDistance call.
     this.maxDistance = maxDistance;
   }
   
   /**
    * Gets the minimum distance from the camera to the target (i.e the closest
    * the camera can get to the target).
    * 
    * @return The minimum distance.
    */
   public float getMinDistance() { return this.minDistance; }
   
   /**
    * Sets the minimum distance from the camera to the target (i.e the closest
    * the camera can get to the target).
    * 
    * @param minDistance The new minimum distance.
    */
   public void setMinDistance(float minDistance)
   {
	 // Do processing (error checking) first...
	 if (minDistance < 0 || minDistance > maxDistance)
	   return;

     // Rejects negative values and values above the max. The current distance is not re-clamped.
     this.minDistance = minDistance;
   }
   
   /**
    * Gets the camera's distance from the target.
    * 
    * @return The camera's distance from the target.
    */
   public float getDistance() { return this.cameraDistanceFromTarget; }
   
   /**
    * Sets the camera's distance from the target. Note: distance will be clamped
    * inclusively to the inverval [minDistance, maxDistance].
    * 
    * @param distance The new distance.
    */
   public void setDistance(float distance)
   {
     if (distance > this.maxDistance)
       distance = this.maxDistance;
     if (distance < this.minDistance)
       distance = this.minDistance;
	 
     this.cameraDistanceFromTarget = distance;
   }
   
   /**
    * Gets max elevation angle.
    * 
    * @return max elevation angle
    */
   public float getMaxElevationAngle() { return this.maxElevation; }
   
   /**
    * Sets max elevation angle. Note: maximum elevation angle has a hard limit
    * on 89 degrees and cannot be less than the minimum elevation angle. If the
    * argument breaks any of these bounds, the operation will be ignored.
    * 
    * @param maxElevationDegrees new max elevation angle.
    */
   public void setMaxElevationAngle(float maxElevationDegrees)
   {
	 if (maxElevationDegrees < minElevation || maxElevationDegrees > 89.0f)
       return;
	 
     // Current elevation is not re-clamped. It is limited again only when elevation input arrives.
     this.maxElevation = maxElevationDegrees;
   }
   
   /**
    * Gets min elevation angle.
    * 
    * @return min elevation angle
    */
   public float getMinElevationAngle() { return this.minElevation; }
   
   /**
    * Sets min elevation angle. Note: minimum elevation angle has a hard limit
    * on -89 degrees and cannot be greater than the maximum elevation angle. if
    * the argument breaks any of these bounds, the operation will be ignored.
    * 
    * @param minElevationDegrees new minimum elevation angle.
    */
   public void setMinElevationAngle(float minElevationDegrees)
   {
	 if (minElevationDegrees > maxElevation || minElevationDegrees < -89.0f)
	   return;
	 
     this.minElevation = minElevationDegrees;
   }

   /**
    * @return the cameraAzimuth
    */
   public float getAzimuth()
   {
	  return cameraAzimuth;
   }

   /**
    * Gets the current azimuth (horizontal orbit) speed.
    * 
    * @return the current azimuth speed.
    */
   public float getAzimuthSpeed()
   {
	  return azimuthSpeed;
   }

   /**
    * The current azimuth (horizontal orbit) speed.
    * 
    * @param speed the azimuthal speed to set.
    */
   public void setAzimuthSpeed(float speed)
   {
	  this.azimuthSpeed = speed;
   }

   /**
    * Gets the current elevation (vertical orbit) speed.
    * 
    * @return the current elevation speed.
    */
   public float getElevationSpeed()
   {
	  return elevationSpeed;
   }

   /**
    * Sets the current elevation (vertical orbit) speed.
    * 
    * @param speed the elevation speed to set.
    */
   public void setElevationSpeed(float speed)
   {
	  this.elevationSpeed = speed;
   }
   
   /**
    * Sets the azimuth and elevation speeds.
    * 
    * @param azimuthSpeed		The new azimuth speed.
    * @param elevationSpeed		The new elevation speed.
    */
   public void setRotationSpeeds(float azimuthSpeed, float elevationSpeed)
   {
     setAzimuthSpeed(azimuthSpeed);
     setElevationSpeed(elevationSpeed);
   }

   /**
    * Initializes various input-related fields.
    * 
    * @param inputMgr		The main input manager
    * @param controllerName	The name of the viewport's input controller. Must
    * 						match the name of one that has already been added
    * 						to the input manager
    */
   private void initInput(IInputManager inputMgr, String controllerName)
   {
     // isMouseCursorVisible is set first so the toggle starts from a known state.
     isEnabled = true;
     isMouseCursorVisible = false;
     // UNKNOWN ensures the first setInputMode call does not hit the same-mode early return.
     inputMode = Controller.Type.UNKNOWN;
     toggleMouseCursorVisibility();
     // Associate defaults:
     setInputMode(inputMgr, controllerName);
   }
   
   /**
    * Sets the input mode and registers the appropriate components' events.
    * 
    * @param inputMgr       The main input manager.
    * @param controllerName The input controller to bind new input actions to.
    */
   @Override
   public void setInputMode(IInputManager inputMgr, String controllerName)
   {
	 Controller c = inputMgr.getControllerByName(controllerName);
     if (c == null)
     {
       throw new RuntimeException("FPSCameraController.addInputController(): "
           + "unable to find controller named '" + controllerName + "'");
     }
	 
     // Returns without binding anything, so a second controller of the current type is never
     // bound.
     if (c.getType() == inputMode)
     {
       System.out.println("Already in " + inputMode.toString()
           + " mode!");
       return;
     }
	 
     if (c.getType() == Controller.Type.MOUSE)
     {
       initMouseMode(inputMgr, controllerName);
     }
     else if (c.getType() == Controller.Type.GAMEPAD)
     {
       initGamepadMode(inputMgr, controllerName);
     }
     else if (c.getType() == Controller.Type.WHEEL)
     {
       // Wheel controllers register nothing and then throw, so the input mode stays unchanged.
       initWheelMode(inputMgr, controllerName);
       throw new RuntimeException("FPSCameraController.setInputMode(): "
           + "unsupported controller type: '"
           + c.getType() + "'");
     }
     else
     {
       throw new RuntimeException("FPSCameraController.setInputMode(): "
           + "unsupported controller type: '"
           + c.getType() + "'");
     }
   }

   /**
    * Initializes the mouse for controller mode.
    * 
    * @param inputMgr  The main input manager interface.
    * @param mouseName The name of the specific mouse controller to use.
    */
   private void initMouseMode(IInputManager inputMgr, String mouseName)
   {
	  // Set before binding, because the button and wheel actions test inputMode when they fire.
	  inputMode = Controller.Type.MOUSE;
	  IInputManager.INPUT_ACTION_TYPE repeat = 
		  IInputManager.INPUT_ACTION_TYPE.REPEAT_WHILE_DOWN;
	  IInputManager.INPUT_ACTION_TYPE pressRelease =
		  IInputManager.INPUT_ACTION_TYPE.ON_PRESS_AND_RELEASE;
	  // Camera action objects:
	  OrbitAroundAction orbitAround = new OrbitAroundAction();
	  OrbitUpDownAction orbitUpDown = new OrbitUpDownAction();
	  MouseLeftButtonAction mouseLeftAction = new MouseLeftButtonAction();
	  MouseRightButtonAction mouseRightAction = new MouseRightButtonAction();
	  // A new wheel action is made on every mode change, so any speed set through
	  // setMouseWheelSpeed reverts to 1.0.
	  mouseWheelAction = new MouseWheelAction();
	  // Associate the action with mouse movements:
	  inputMgr.associateAction(mouseName, Component.Identifier.Axis.X,
		  orbitAround, repeat);
	  inputMgr.associateAction(mouseName, Component.Identifier.Axis.Y,
		  orbitUpDown, repeat);
	  // Associate actions with mouse button presses
	  inputMgr.associateAction(mouseName, Component.Identifier.Button.LEFT,
		  mouseLeftAction, pressRelease);
	  inputMgr.associateAction(mouseName, Component.Identifier.Button.RIGHT,
		  mouseRightAction, pressRelease);
	  // Associate actions with scroll wheel
	  inputMgr.associateAction(mouseName, Component.Identifier.Axis.Z,
		  mouseWheelAction, repeat);
   }
   
   /**
    * Initializes the gamepad for controller mode.
    * 
    * @param inputMgr	  The main input manager interface.
    * @param gamepadName The name of the specific gamepad controller to use.
    */
   private void initGamepadMode(IInputManager inputMgr, String gamepadName)
   {
	  inputMode = Controller.Type.GAMEPAD;
	  IInputManager.INPUT_ACTION_TYPE repeat =
		  IInputManager.INPUT_ACTION_TYPE.REPEAT_WHILE_DOWN;
	  IInputManager.INPUT_ACTION_TYPE pressRelease = 
		  IInputManager.INPUT_ACTION_TYPE.ON_PRESS_AND_RELEASE;
	  // Camera action objects:
	  OrbitAroundAction orbitAround = new OrbitAroundAction();
	  OrbitUpDownAction orbitUpDown = new OrbitUpDownAction();
	  GamepadLeftButtonAction leftButtonAction = new GamepadLeftButtonAction();
	  GamepadRightButtonAction rightButtonAction = new GamepadRightButtonAction();
	  // The gamepad's Z axis reuses the wheel action, so distance changes with the same clamping
	  // as the mouse wheel.
	  mouseWheelAction = new MouseWheelAction();
	  // Associate the action with right stick movements:
	  inputMgr.associateAction(gamepadName, Component.Identifier.Axis.RX,
		  orbitAround, repeat);
	  inputMgr.associateAction(gamepadName, Component.Identifier.Axis.RY,
		  orbitUpDown, repeat);
	  // Associate actions with gamepad button presses
	  inputMgr.associateAction(gamepadName, Component.Identifier.Button._4,
		  leftButtonAction, pressRelease);
	  inputMgr.associateAction(gamepadName, Component.Identifier.Button._5,
		  rightButtonAction, pressRelease);
	  // Associate the distance action with the Z axis
	  inputMgr.associateAction(gamepadName, Component.Identifier.Axis.Z,
		  mouseWheelAction, repeat);
	}
   
   /**
    * Initializes the wheel for controller mode. Wheel input is not supported,
    * so nothing is registered.
    * 
    * @param inputMgr	  The main input manager interface.
    * @param wheelName   The name of the specific wheel controller to use.
    */
   private void initWheelMode(IInputManager inputMgr, String wheelName)
   {
	}
   
   /**
    * Sets the speed of this controller's mouse wheel (distance) action.
    * 
    * @param newSpeed New scroll wheel speed.
    */
   public void setMouseWheelSpeed(float newSpeed)
   {
     // Throws if no input mode has been initialised yet, because mouseWheelAction is only created
     // during mode setup.
     mouseWheelAction.setSpeed(newSpeed);
   }
   
   /**
    * Rotates the target by the provided amount.
    * 
    * @param rotAmount The new azimuth and rotation amount
    */
   public void rotateTarget(float rotAmount)
   {
     // Same effect as a right-button drag of rotAmount degrees, but it does not cancel a snapback
     // in progress.
     this.cameraAzimuth += rotAmount;
	 this.cameraAzimuth %= 360.0f;
	 this.additionalTargetRotation += rotAmount;
	 this.additionalTargetRotation %= 360.0f;
	 this.originalAzimuth += rotAmount;
	 this.originalAzimuth %= 360.0f;
   }
   
   @Override
   public void update(float time)
   {
     if (isEnabled)
     {
       // Order matters. The look-at point is computed first, then snapback adjusts the azimuth,
       // then the camera is placed from both, and lookAt uses the same point.
       updateTarget();
       updateSnapback(time);
       updateCameraPosition();
       camera.lookAt(targetLookAtPos, worldUpVector);
     } 
   }

   /**
    * Updates the target to be treated as the new lookat position. This 
    * includes rotation of the camera target and movement of the camera.
    */
   private void updateTarget()
   {
     // Offset the target relative to the target's position:
     targetLookAtPos = new Point3D(target.getLocalTranslation().getCol(3));
     // The offset is in world axes and is added to the target's translation. It does not rotate
     // with the target.
     targetLookAtPos = new Point3D(new Vector3D(targetLookAtPos).
         add(targetLookAtOffset));
	 
     // Rotate the target...
     target.setLocalRotation((Matrix3D) initialTargetRotation.clone());
     // The rotation is rebuilt from the initial matrix each update rather than accumulated. The
     // clone keeps initialTargetRotation from being changed by rotate.
     target.rotate(additionalTargetRotation, worldUpVector);
   }
   
   /**
    * Updates the camera's position.
    */
   private void updateCameraPosition()
   {
     // Get spherical coordinates theta, phi and r to update the camera position:
     double theta = this.cameraAzimuth;
     double phi = this.cameraElevation;
     double r = this.cameraDistanceFromTarget;

     // Build new camera position:
     Point3D relativePosition = MathUtils.sphericalToCartesian(theta, phi, r);
     // The spherical offset is relative to the look-at point, not to the target origin.
     Point3D desiredCameraLoc = relativePosition.add(this.targetLookAtPos);
     // Update camera position:
     camera.setLocation(desiredCameraLoc);
   }
   
   /**
    * Continues the snapback towards the original azimuth if one is in
    * progress.
    */
   private void updateSnapback(float time)
   {
     // If snapback is enabled and the camera is currently snapping back,
     // continue the snap
     if (this.isSnapbackEnabled && this.isSnappingBack)
     {
       // lerp the azimuth by the snap amount, the short way round: the start is taken within 180
       // degrees of the goal, and the factor is kept at most 1 so a long frame cannot overshoot
       float start = originalAzimuth
           + ((cameraAzimuth - originalAzimuth) % 360.0f + 540.0f) % 360.0f - 180.0f;
       float newAzimuth = this.lerp(start, originalAzimuth,
           Math.min(time * 0.001f * snapbackSpeed, 1.0f));
       // If it's close enough to the original azimuth, disable snapping as the
       // goal is reached.
       float difference = Math.abs(newAzimuth - originalAzimuth);
       // Lerp approaches the goal only asymptotically. The 0.01 threshold ends the snap by setting
       // the azimuth exactly.
       if (difference < 0.01f)
       {
         // Ending here also clears isSnappingBack, so startSnapback is needed to begin again.
         this.cameraAzimuth = originalAzimuth;
         this.isSnappingBack = false;
       }
       else
       {
         this.cameraAzimuth = newAzimuth;
       }
     }
   }
   
   /**
    * Performs linear interpolation
    * 
    * @param start The starting value to lerp from
    * @param end The end value to lerp towards
    * @param fraction The value to determine how far to lerp.
    * @return A float containing the lerped value
    */
   private float lerp(float start, float end, float fraction)
   {
	 // The raw values are interpolated without angle wrapping, and a factor above 1 moves past the
	 // end; updateSnapback wraps the start and limits the factor before calling this.
	 return (1.0f - fraction) * start + fraction * end;
   }

} // end of ThirdPersonOrbitCameraController class
