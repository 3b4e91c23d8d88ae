package sage.scripting;

/**
 * An interface for a script. Implemented by any script object.
 * 
 */
public interface IScript
{
	/*
	 * Accessors
	 */
	public boolean getIsValid();
	/**
	 * Implementations may reset their stored time when called, so this is not a pure query.
	 */
	public boolean getHasBeenModified();
	public boolean getIsRecentlyExecuted();
	public void setIsRecentlyExecuted(boolean recentlyExecuted);
	public String getScriptFileExtension();
	
	/*
	 * Functionality
	 */
	public void execute();
	public Object getVariable(String variableName);
	public void setVariable(String variableName, Object variableValue);
}
