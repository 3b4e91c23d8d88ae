/*
 * The kinds a Resource can report; each one starts as RESOURCE_NULL.
 */
package sage.resources;

public enum ResourceType 
{
	RESOURCE_NULL,
	RESOURCE_GRAPHIC,
	RESOURCE_MOVIE,
	RESOURCE_AUDIO,
	RESOURCE_TEXT,
	RESOURCE_TEXTURE,
	RESOURCE_MATERIAL,
	RESOURCE_FONT,
	RESOURCE_SKELETON,
	RESOURCE_MODEL3D
}
