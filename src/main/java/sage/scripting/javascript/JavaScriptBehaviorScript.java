package sage.scripting.javascript;

import javax.script.Bindings;
import javax.script.Invocable;
import javax.script.ScriptContext;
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
		if(engine != null)
		{
			// An engine of its own keeps this script's functions and top-level variables apart from
			// other scripts', so its file is evaluated once here; the manager's variables stay
			// readable through the global scope.
			Bindings shared = engine.getBindings(ScriptContext.ENGINE_SCOPE);
			engine = engine.getFactory().getScriptEngine();
			engine.setBindings(shared, ScriptContext.GLOBAL_SCOPE);
			execute();
		}
    }
	
	/*
	 * Methods, Events, and Helper Methods
	 */
	@Override
	public void callFunction(String functionName, Object... args)
	{
		try
		{
			// The file is evaluated again only when it has changed, so functions see any file edits
			// and top-level variables keep their values between calls.
			if(getHasBeenModified())
			{
				execute();				// Some methods may rely on some variables
			}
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
