/*
 * Base class for loadable resources: each instance gets a random UUID when built and starts with
 * type RESOURCE_NULL, a null path and scope 0. Subclasses supply load and unload.
 */
package sage.resources;

import java.util.UUID;

public abstract class Resource 
{
	private UUID id;
	protected int scope;
	protected String relativePath;
	protected ResourceType type;
	
	public UUID getID()
	{
		return id;
	}
	
	public int getScope()
	{
		return scope;
	}

	public String getRelativePath()
	{
		return relativePath;
	}
	
	public ResourceType getType()
	{
		return type;
	}
	
	public abstract void load();
	
	public abstract void unload();
	
	protected Resource()
	{
		id = UUID.randomUUID();
		type = ResourceType.RESOURCE_NULL;
		relativePath = null;
		scope = 0;
	}
}
