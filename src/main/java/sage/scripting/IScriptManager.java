package sage.scripting;

import javax.script.Invocable;
import javax.script.ScriptEngine;

/**
 * An interface for a manager of scripts. Implemented by any script manager.
 * 
 */
public interface IScriptManager
{
	/*
	 * Accessors
	 */
	public boolean getIsActive();
	/**
	 * Null when no engine matched the extension; scripts built then report invalid.
	 */
	public ScriptEngine getEngine();
	public Invocable getInvocableEngine();
	
	/*
	 * Factories
	 */
	public DataScript createDataScript(String filename);
	/**
	 * Returns null when the file fails validation or has the wrong extension.
	 */
	public BehaviorScript createBehaviorScript(String filename);
	
	/*
	 * Script Generators
	 */
	public boolean generateBehaviorScript(String path, String name);
	
	/*
	 * Script Validation
	 */
	public boolean validateBehaviorScript(BehaviorScript file);
	
	/*
	 * Method and Events
	 */
	public void addScript(IScript script);
	/**
	 * Removing a script that was never added does nothing.
	 */
	public void removeScript(IScript script);
	public void update(float time);
}
