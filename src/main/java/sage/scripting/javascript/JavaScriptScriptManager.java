/*
 * Singleton manager for JavaScript files, bound to the engine the platform finds for the "js"
 * extension. It builds behavior scripts, writes template files with empty init and update
 * functions, and decides whether a file is a behavior script by scanning its lines for exact
 * function headers. addScript admits only scripts whose name ends in ".js", and
 * createBehaviorScript returns null for any file that fails validation.
 */
package sage.scripting.javascript;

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
 * JavaScript script manager. Fully supports JavaScript scripts.
 * Use getInstance() to initialize the script manager singleton.
 * 
 */
public class JavaScriptScriptManager extends ScriptManager
{
	// Singleton
	private static JavaScriptScriptManager instance;
	
	private JavaScriptScriptManager()
	{
		super("js");
	}
	
	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized IScriptManager getInstance() 
    {
        if (instance == null)
        {
            instance = new JavaScriptScriptManager();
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
	public BehaviorScript createBehaviorScript(String filename)
	{
		// The constructor already runs validateBehaviorScript and evaluates the file once, so a
		// file is evaluated even when the checks below then reject it.
		JavaScriptBehaviorScript script = new JavaScriptBehaviorScript(filename, this);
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
			// FileWriter replaces any existing file; path "scripts" and name "player" give
			// scripts/player.js with the platform's separator.
			PrintWriter writer = new PrintWriter(new FileWriter(path + File.separator + name + ".js"));
			
			writer.println("// \"" + name + ".js\" -- a behavior JavaScript file to ...");
			writer.println("");
			
			writer.println("// Initializes the script");
			// These two headers match the first exact forms validateBehaviorScript accepts, so a
			// generated file passes validation.
			writer.println("function init()");
			writer.println("{");
			writer.println("");
			writer.println("}");
			writer.println("");
			
			writer.println("// Updates the scripts logic");
			writer.println("function update(time)");
			writer.println("{");
			writer.println("");
			writer.println("}");
			
			writer.close();
			
			return true;
	    }
	    catch(IOException e)
	    {
		    // An unwritable or missing directory ends here and returns false.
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
	    	// A missing file throws FileNotFoundException, an IOException, so both flags stay
	    	// false and validation fails.
	    	Scanner scanner = new Scanner(file);
	    	
	    	String line;
            while(scanner.hasNextLine())
            {
            	line = scanner.nextLine();
            	
            	// Functions
                if(line.compareTo("function init()") == 0)
            	{
                	hasInit = true;
            	}
                else if(line.compareTo("function init(){") == 0)
                {
                	hasInit = true;
                }
                else if(line.compareTo("function init() {") == 0)
                {
                	hasInit = true;
                }
                
                // The parameter must be named time, so "function update(dt)" leaves hasUpdate
                // false.
                if(line.compareTo("function update(time)") == 0)
            	{
                	hasUpdate = true;
            	}
                else if(line.compareTo("function update(time){") == 0)
                {
                	hasUpdate = true;
                }
                else if(line.compareTo("function update(time) {") == 0)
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
	    
	    // Both headers must appear somewhere in the file, in either order.
	    if(hasInit && hasUpdate)
	    {
	    	return true;
	    }
	    
	    return false;
	}
	
	@Override
	protected boolean validateScriptExtension(String fileExtension)
	{
		// The comparison is case-sensitive, so "JS" fails; the extension is taken after the last
		// dot, so "a.min.js" gives "js".
		if(fileExtension.compareTo("js") == 0)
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
    		// Data scripts are held to the same extension rule as behavior scripts.
    		if(validateScriptExtension(script.getScriptFileExtension()))
    		{
    	        super.addScript(script);
    		}
    		else
    		{
    			Debug.logError("Could not add script because it is not a JavaScript file with the \".js\" file extension.");
    		}
    	}
	}
}
