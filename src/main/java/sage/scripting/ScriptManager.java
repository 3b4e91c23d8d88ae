/*
 * Holds the registered scripts and one script engine chosen by file extension, and drives them
 * once per frame through update. The factories and script constructors take the engine from
 * getEngine, so that engine is shared by every script this manager creates. getEngineByExtension
 * returns null when no installed engine handles the extension, and getIsActive reports that case.
 * Subclasses supply the extension check that decides which files a factory accepts.
 */
package sage.scripting;

import java.util.Vector;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import sage.util.Debug;

/**
 * A generic manager of scripts. 
 * 
 */
public abstract class ScriptManager implements IScriptManager
{
	// Fields
	private Vector<IScript> scripts;
    private ScriptEngineManager engineManager;
	private ScriptEngine engine;
	
	public ScriptManager(String scriptExtension)
	{
		scripts = new Vector<IScript>();
	    engineManager = new ScriptEngineManager();
        engine = engineManager.getEngineByExtension(scriptExtension);
	}
	
	/*
	 * Accessors
	 */
	public ScriptEngine getEngine()
	{
		return engine;
	}
	
	public Invocable getInvocableEngine()
	{
		// A null engine also fails instanceof, so callers get null both when no engine exists and
		// when the engine cannot invoke functions.
		if(engine instanceof Invocable)
		{
			return (Invocable)engine;
		}
		return null;
	}
	
	public boolean getIsActive()
	{
		if(engine == null)
		{
			Debug.logError("The script engine (interpreter) has not been set!");
		}
		
		if(scripts == null)
		{
			Debug.logError("The scripts collection has not been initialized!");
		}
			
		if(engine != null && scripts != null)
		{
			return true;
		}
		
		return false;
	}
	
	/*
	 * Factories
	 */
	public DataScript createDataScript(String filename)
	{
	    DataScript script = new DataScript(filename, this);
		// A null engine or a wrong extension yields null; for "data.txt" the extension is "txt",
		// so a subclass expecting "js" rejects it.
		if(script.getIsValid() && validateScriptExtension(script.getScriptFileExtension()))
		{
		    return script;
		}
		
	    return null;
	}
	
	/*
	 * Methods and Events
	 */
    public void addScript(IScript script)
	{
    	if(script != null)
    	{
    		// contains uses equals, and DataScript inherits File's path comparison, so two script
    		// objects for the same path count as duplicates.
    		if(!scripts.contains(script))
    		{
	    	    scripts.add(script);
    		}
    	}
	}
	
	public void removeScript(IScript script)
	{
		if(script != null)
		{
			scripts.remove(script);
		}
	}
	
	public void update(float time)
	{
		for(IScript s : scripts)
		{
			if(s instanceof BehaviorScript)
			{
				BehaviorScript bs = (BehaviorScript)s;
				bs.update(time);
			}
			else
			{
				// getHasBeenModified also stores the new modification time, so an edited file is
				// re-executed once rather than every frame.
				if(s.getHasBeenModified())
				{
				    s.execute();
				}
			    else if(s.getIsRecentlyExecuted())
				{
				    s.setIsRecentlyExecuted(false);
				}
			}
		}
	}
	
	/*
	 * Helper Methods
	 */
	protected abstract boolean validateScriptExtension(String fileExtension);
}
