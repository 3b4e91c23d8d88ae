package sage.scripting.lua;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.script.Bindings;
import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.script.ScriptException;
import javax.script.SimpleBindings;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

import sage.scripting.BehaviorScript;
import sage.scripting.IScriptManager;
import sage.util.Debug;

/**
 * Lua behavior scripts. These scripts are expected to be more complicated, with a
 * standardized set of functions and variables in place for the SAGE engine to use.
 * <br><br>
 * Every behavior script is expected to have an "init" and "update" function, at minimum.
 * 
 */
public class LuaBehaviorScript extends BehaviorScript
{
    // Fields
	private Bindings binding;
	private CompiledScript compiledScript;
	
	/**
	 * Instantiates the behavior script.
	 * 
	 * @param fileName The name of the file containing the behavior script
	 * @param mgr The script manager to associate the script with
	 */
	public LuaBehaviorScript(String fileName, IScriptManager mgr)
	{
		super(fileName, mgr);
        // Created after the superclass constructor, so validation there runs before any binding
        // exists.
        binding = new SimpleBindings();
        // An engine of its own, whose globals table reads and writes this script's own bindings,
        // keeps its globals apart from other scripts' between updates.
        if(engine != null)
        {
            engine = engine.getFactory().getScriptEngine();
        }
        bind();
    }
	
	// Methods and Events
	public void bind()
	{
		try (FileReader fReader = new FileReader(this))
		{
            // Assumes the engine supports compilation; a failed cast is not caught here.
            Compilable compilingEngine = (Compilable)engine;
            compiledScript = compilingEngine.compile(fReader);
			// Evaluating defines the script's global functions and variables in the binding.
			compiledScript.eval(binding);
			isRecentlyExecuted = true;
		}
		catch (FileNotFoundException e1)
		{
			System.out.println(getName() + " not found " + e1);
		}
		catch (IOException e2)
		{
			System.out.println("IO problem with " + getName() + e2);
		}
		catch (ScriptException e3)
		{
			System.out.println("ScriptException in " + getName() + e3);
		}
		catch (NullPointerException e4)
		{
			System.out.println("Null ptr exception reading " + getName() + e4);
		}
	}
	
	public Object getVariable(String variableName)
	{
		if(engine != null)
		{
			try
			{
				// Reads this script's bindings, not the shared engine scope used by DataScript.
				return binding.get(variableName);
			}
			catch(NullPointerException e1)
			{
				System.out.println("Null ptr exception getting the variable " + variableName + e1);
				return null;
			}
			catch(IllegalArgumentException e2)
			{
				System.out.println(variableName + " is an illegal argument" + e2);
				return null;
			}
		}
		else
		{
			Debug.logError("Cannot get the variable " + variableName + " because the script has a null ScriptEngine.");
			return null;
		}
	}
	
	public void setVariable(String variableName, Object variableValue)
	{
		if(engine != null)
		{
			try
			{
				binding.put(variableName, variableValue);
			}
			catch(NullPointerException e1)
			{
				System.out.println("Null ptr exception putting the variable " + variableName + e1);
			}
			catch(IllegalArgumentException e2)
			{
				System.out.println(variableName + " is an illegal argument" + e2);
			}
		}
		else
		{
			Debug.logError("Cannot set the variable " + variableName + " because the script has a null ScriptEngine.");
		}
	}
	
	// Methods, Events, and Helper Methods
	@Override
	public void callFunction(String functionName, Object... args)
	{
		try
		{
			// Re-evaluated only when the file has changed, so top-level code does not reset
			// globals on every call.
			if(getHasBeenModified())
			{
				bind();	// Re-evaluate the script so the binding holds its current functions
			}
			// A missing function yields null and then a logged NullPointerException; a
			// non-function value gives a ClassCastException.
			LuaFunction luaFunction = (LuaFunction)binding.get(functionName);
			// Only up to three arguments are forwarded; more are refused with an error and the
			// function is not called.
			switch(args.length)
			{
			    case 0:
			    	luaFunction.call();
			    	break;
			    case 1:
			    	// update passes the frame time here, coerced to a Lua number.
			    	luaFunction.call(CoerceJavaToLua.coerce(args[0]));
			    	break;
			    case 2:
			    	luaFunction.call(CoerceJavaToLua.coerce(args[0]), CoerceJavaToLua.coerce(args[1]));
			    	break;
			    case 3:
			    	luaFunction.call(CoerceJavaToLua.coerce(args[0]), CoerceJavaToLua.coerce(args[1]), CoerceJavaToLua.coerce(args[2]));
			    	break;
			    default:
			    	Debug.logError("Too many arguments for a Lua function call.");
			    	break;
			}
		}
		catch(NullPointerException ex1)
		{
			Debug.logException(ex1);
		}
		catch(ClassCastException ex2)
		{
			Debug.logException(ex2);
		}
		catch(IllegalArgumentException ex3)
		{
			Debug.logException(ex3);
		}
		catch(LuaError ex4)
		{
			Debug.logException(ex4);
		}
	}
}
