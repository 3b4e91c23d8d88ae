package sage.scripting;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import sage.util.Debug;

/**
 * Data scripts. These files are expected to only contain data.
 * Use {@code createDataScript()} in {@link ScriptManager}
 * to create one of these files.
 * 
 */
public class DataScript extends File implements IScript
{
	// Fields
	protected ScriptEngine engine;
	/**
	 * Set after a successful eval and cleared by the manager on the next quiet update, so it is
	 * true for about one frame.
	 */
	protected boolean isRecentlyExecuted;
	protected long previousModifiedTime;
	
	/**
	 * Instantiates the data script.
	 * 
	 * @param fileName The name of the file containing the data script
	 * @param mgr The script manager to associate the script with
	 */
	public DataScript(String fileName, IScriptManager mgr)
	{
		super(fileName);
		engine = mgr.getEngine();
		// Taken at construction, so the first update only re-executes if the file changes
		// afterwards.
		previousModifiedTime = lastModified();
		isRecentlyExecuted = false;
	}
	
	// Accessors / Mutator
	@Override
	public boolean getIsValid()
	{
		if(engine == null)
		{
			Debug.logError("The script engine (interpreter) has not been set!");
		}
		
		if(engine != null)
		{
			return true;
		}
		
		return false;
	}
	
	public boolean getIsRecentlyExecuted()
	{
		return isRecentlyExecuted;
	}
	
	public void setIsRecentlyExecuted(boolean recentlyExecuted)
	{
		isRecentlyExecuted = recentlyExecuted;
	}
	
	public boolean getHasBeenModified()
	{
		long mostRecentModTime = lastModified();
		// Strictly greater: an unchanged or older time (zero when the file is missing) never
		// counts as modified.
		if(mostRecentModTime > previousModifiedTime)
		{
			// Reading this flag consumes it, so a second caller in the same frame sees false.
			previousModifiedTime = mostRecentModTime;
			return true;
		}
		return false;
	}
	
	public String getScriptFileExtension()
	{
		int index = getName().lastIndexOf('.');
		// No dot gives "", which no extension check accepts; "a.b.js" gives "js".
		if (index == -1)
			return "";
		else
			return getName().substring(index + 1);
	}
	
	// Methods and Events
	public void execute()
	{
		try (FileReader fReader = new FileReader(this))
		{
			engine.eval(fReader);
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
				// Values live in the shared engine scope, so every data script of one manager sees
				// the same variables.
				return engine.get(variableName);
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
				engine.put(variableName, variableValue);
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
}
