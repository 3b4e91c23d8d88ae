/*
 * Singleton manager for Lua files, bound to the engine found for the "lua" extension. It builds
 * Lua behavior scripts, writes template files with empty init and update functions, and checks
 * that a file declares both functions. Validation trims each line; init must read exactly
 * "function init()", while update may take one parameter of any name. addScript admits only
 * scripts whose name ends in ".lua".
 */
package sage.scripting.lua;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Scanner;

import sage.scripting.BehaviorScript;
import sage.scripting.IScript;
import sage.scripting.IScriptManager;
import sage.scripting.ScriptManager;
import sage.util.Debug;

/**
 * Lua script manager. Fully supports Lua scripts.
 * Use getInstance() to initialize the script manager singleton.
 * 
 */
public class LuaScriptManager extends ScriptManager
{
	// Singleton
	private static LuaScriptManager instance;
	
	private LuaScriptManager()
	{
		super("lua");
	}
	
	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized IScriptManager getInstance() 
	{
		if(instance == null)
		{
			instance = new LuaScriptManager();
		}
		return instance;
	}
	
	// Accessors
	@Override
	public boolean getIsActive()
	{
		if(instance == null)
		{
			Debug.logError("The JavaScriptScriptManager singleton has not been initialized!  Call .getInstance() to initialize.");
		}
			
		if(super.getIsActive() && instance != null)
		{
			return true;
		}
		
		return false;
	}
	
	// Factories and Generators
	@Override
	public BehaviorScript createBehaviorScript(String filename)
	{
		// The constructor compiles and evaluates the file and runs validation before the checks
		// below, even for a file that is then rejected.
		LuaBehaviorScript script = new LuaBehaviorScript(filename, this);
		if(script.getIsValid() && validateScriptExtension(script.getScriptFileExtension()))
		{
		    return script;
		}
		
	    return null;
	}
	
	public boolean generateBehaviorScript(String path, String name)
	{
		try
		{
			// Any existing file at path/name.lua is replaced.
			PrintWriter writer = new PrintWriter(new FileWriter(path + File.separator + name + ".lua"));
			
			writer.println("-- \"" + name + ".lua\" -- a behavior Lua script file to ...");
			writer.println("");
			
			writer.println("-- Initializes the script");
			writer.println("function init()");
			writer.println("");
			writer.println("end");
			writer.println("");
			
			writer.println("-- Updates the scripts logic");
			// The parameter is named t, which the validation regex accepts.
			writer.println("function update(t)");
			writer.println("");
			writer.println("end");
			
			writer.close();
			
			return true;
	    }
	    catch(IOException e)
	    {
		    Debug.logException(e);
		    return false;
	    }
	}
	
	// Script Validation
	public boolean validateBehaviorScript(BehaviorScript file)
	{	
	    boolean hasInit = false;
	    boolean hasUpdate = false;
	    
	    try
	    {
	    	// A missing file throws FileNotFoundException, caught below, and validation then
	    	// fails.
	    	Scanner scanner = new Scanner(file);
	    	
	    	String line;
            while(scanner.hasNextLine())
            {
            	line = scanner.nextLine();
            	
            	// Functions
                if(line.trim().compareTo("function init()") == 0)
            	{
                	hasInit = true;
            	}
                
                // The update parameter may have any name.
                if(line.trim().matches("function update\\(\\s*\\w+\\s*\\)"))
            	{
                	hasUpdate = true;
            	}
            }
            
	    	scanner.close();
	    }
	    catch(IOException e)
	    {
		    Debug.logException(e);
	    }
	    
	    if(hasInit && hasUpdate)
	    {
	    	return true;
	    }
	    
	    return false;
	}
	
	@Override
	protected boolean validateScriptExtension(String fileExtension)
	{
		// Case-sensitive, so "LUA" is rejected.
		if(fileExtension.compareTo("lua") == 0)
		{
			return true;
		}
		
		return false;
	}
	
	@Override
    public void addScript(IScript script)
	{
    	if(script != null)
    	{
    		// Data scripts are held to the same ".lua" rule.
    		if(validateScriptExtension(script.getScriptFileExtension()))
    		{
    	        super.addScript(script);
    		}
    		else
    		{
    			Debug.logError("Cannot add script because it is not a Lua script file with the \".lua\" file extension.");
    		}
    	}
	}
}
