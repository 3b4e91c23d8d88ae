package sage.resources;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.UUID;

public class ResourceManager 
{
	/**
	 * The instance is created lazily without synchronization, so two threads calling this at once
	 * can each create one.
	 */
	private static ResourceManager resMgr = null;

	private int currentGameScope = 0;
	private int resourceCount = 0;
	private Hashtable<Integer, ArrayList<Resource>> resourceTable;
	
	public static ResourceManager getResourceManager()
	{
		//if we haven't already, get one
		if (resMgr == null)
		{
			resMgr = new ResourceManager();
		}
		
		//return it
		return resMgr;
	}
	
	public Resource getResourceByID(UUID id)
	{
		return null;
	}
	
	public void clear()
	{
		
	}
	
	public boolean loadResourceConfigFile(String fileName)
	{
		return false;
	}
	
	public void setCurrentScope(int scope)
	{
		this.currentGameScope = scope;
	}
	
	/**
	 * This counts scope keys in the table rather than resources, and resourceCount is not used.
	 */
	public int getResourceCount()
	{
		return resourceTable.size();
	}
	
	private ResourceManager()
	{
		resourceTable = new Hashtable<Integer, ArrayList<Resource>>();
	}
}
