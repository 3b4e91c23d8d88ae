package sage.scripting;

import sage.util.Debug;

/**
 * Behavior scripts. These scripts are expected to be more complicated, with a
 * standardized set of functions and variables in place for the SAGE engine to use.
 * <br><br>
 * Every behavior script is expected to have an "init" and "update" function, at minimum.
 * <br><br>
 * The update function must have one parameter that takes in time as a float.
 * 
 */
public abstract class BehaviorScript extends DataScript
{
	// Fields
	private boolean isValid;
	
	/**
	 * Instantiates the behavior script.
	 * 
	 * @param fileName The name of the file containing the behavior script
	 * @param mgr The script manager to associate the script with
	 */
	public BehaviorScript(String fileName, IScriptManager mgr)
	{
		super(fileName, mgr);
		
		// Validate the script
		isValid = mgr.validateBehaviorScript(this);
	}
	
	/*
	 * Accessors
	 */
	public boolean getIsValid()
	{
		// Logs on every call while invalid, so polling this each frame repeats the error.
		if(!isValid)
		{
			Debug.logError("This behavior script failed validation!");
		}
		
		// Both the engine check in DataScript and the function check must pass.
		if(super.getIsValid() && isValid)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Given the name of a function and it's expected parameters, this method
	 * executes the script again if its file has changed and calls the function.
	 * 
	 * @param functionName the name of the function to invoke
	 * @param args an array of parameters to pass to the function
	 */
	public abstract void callFunction(String functionName, Object... args);
	
	/*
	 * Methods and Events
	 */
	/**
	 * Runs the init() function in the behavior script.
	 */
	public void init()
	{
		// An invalid script silently skips its init function.
		if(isValid)
		{
			callFunction("init");
		}
	}
	
	
	/**
	 * Runs the update(time) function in the behavior script.
	 * @param time The amount of time that has passed in between this frame and the previous frame.
	 */
	public void update(float time)
	{
		if(isValid)
		{
			// The float is boxed into the varargs array, so subclasses receive it as args[0].
			callFunction("update", time);
		}
	}
}
