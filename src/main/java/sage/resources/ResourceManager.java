package sage.resources;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.UUID;

import sage.util.Debug;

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
	
	/**
	 * Finds the resource with the given ID in any scope; null when there is none.
	 */
	public Resource getResourceByID(UUID id)
	{
		for (ArrayList<Resource> resources : resourceTable.values())
		{
			for (Resource r : resources)
			{
				if (r.getID().equals(id))
				{
					return r;
				}
			}
		}
		return null;
	}
	
	/**
	 * Unloads every resource and empties the table.
	 */
	public void clear()
	{
		for (ArrayList<Resource> resources : resourceTable.values())
		{
			for (Resource r : resources)
			{
				r.unload();
			}
		}
		resourceTable.clear();
	}
	
	/**
	 * Reads a plain text file with one resource a line: its scope, the name of its Resource
	 * subclass and its relative path, separated by white space; '#' starts a comment. Each
	 * resource is created by class name, given its scope and path, loaded and filed under its
	 * scope. A missing file or a bad line loads nothing and returns false with a message.
	 */
	public boolean loadResourceConfigFile(String fileName)
	{
		ArrayList<Resource> created = new ArrayList<Resource>();
		int lineNumber = 0;
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(fileName));
			try
			{
				String line;
				while ((line = reader.readLine()) != null)
				{
					lineNumber++;
					int comment = line.indexOf('#');
					if (comment != -1)
					{
						line = line.substring(0, comment);
					}
					line = line.trim();
					if (line.isEmpty())
					{
						continue;
					}
					
					String[] fields = line.split("\\s+", 3);
					if (fields.length < 3)
					{
						Debug.logError(fileName + " line " + lineNumber + ": expected scope, class name and relative path");
						return false;
					}
					Resource r = Class.forName(fields[1]).asSubclass(Resource.class).getDeclaredConstructor().newInstance();
					r.scope = Integer.parseInt(fields[0]);
					r.relativePath = fields[2];
					created.add(r);
				}
			}
			finally
			{
				reader.close();
			}
		}
		catch (IOException e)
		{
			Debug.logError("Cannot read the resource config file " + fileName + ": " + e);
			return false;
		}
		catch (ReflectiveOperationException | ClassCastException | NumberFormatException e)
		{
			Debug.logError(fileName + " line " + lineNumber + ": " + e);
			return false;
		}
		
		for (Resource r : created)
		{
			r.load();
			if (!resourceTable.containsKey(r.getScope()))
			{
				resourceTable.put(r.getScope(), new ArrayList<Resource>());
			}
			resourceTable.get(r.getScope()).add(r);
		}
		return true;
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
