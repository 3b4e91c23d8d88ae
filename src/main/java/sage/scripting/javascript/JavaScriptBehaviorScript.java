package sage.scripting.javascript;

import javax.script.Invocable;
import javax.script.ScriptException;

import sage.scripting.BehaviorScript;
import sage.scripting.IScriptManager;

/**
 * JavaScript behavior scripts. These scripts are expected to be more complicated, with a
 * standardized set of functions and variables in place for the SAGE engine to use.
 * <br><br>
 * Every behavior script is expected to have an "init" and "update" function, at minimum.
 * 
 */
public class JavaScriptBehaviorScript extends BehaviorScript
{
	/**
	 * Instantiates the behavior script.
	 * 
	 * @param fileName The name of the file containing the behavior script
	 * @param mgr The script manager to associate the script with
	 */
	public JavaScriptBehaviorScript(String fileName, IScriptManager mgr)
	{
		super(fileName, mgr);
    }
	
	/*
	 * Methods, Events, and Helper Methods
	 */
	@Override
	public void callFunction(String functionName, Object... args)
	{
		try
		{
			// The file is evaluated before every call so functions see current top-level variables
			// and any file edits.
			execute();				// Some methods may rely on some variables
			((Invocable)engine).invokeFunction(functionName, args);
		}
	    catch(NoSuchMethodException e1)
	    {
		    System.out.println("Function " + functionName + " does not exists");
	    }
	    catch(ScriptException e2)
	    {
		    System.out.println("ScriptException in invokeScriptFunction() with function " + functionName + e2);
	    }
	}
}
