/*
 * Builds renderers by name through reflection, resolving the name in order as a registered alias,
 * then a fully qualified class name, then the name prefixed with sage.renderer. The class must
 * have a no-argument constructor, and every reflection failure is rethrown as a RuntimeException
 * carrying the original exception text. The registry is a static map shared by all callers.
 */
package sage.renderer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Factory class for Renderer objects.
 */
public class RendererFactory
{
	/**
	 * Maps a name to a renderer class; registering an existing name replaces its entry.
	 */
	private static HashMap<String, Class<?>> registeredRenderers = new HashMap<String, Class<?>>();

	public static void registerRenderer(String rendererName, Class<?> rendererClassObject)
	{
		registeredRenderers.put(rendererName, rendererClassObject);
	}

	@SuppressWarnings("unchecked")
	public static IRenderer createRenderer(String rendererClassName)
	{
		// The cast is unchecked, so a registered class that does not implement IRenderer fails
		// only when the instance is assigned, with ClassCastException.
		Class<IRenderer> rendererClass = (Class<IRenderer>) registeredRenderers.get(rendererClassName);

        // not in registered renderers, maybe it's the full class name?
		if (rendererClass == null) {
			try {
				rendererClass = (Class<IRenderer>) Class.forName(rendererClassName);
				if (rendererClass != null) {
                    Class<IRenderer> checkClass = (Class<IRenderer>) registeredRenderers.get(rendererClassName);
                    // register the class if it isn't registered yet
					if (checkClass == null) {
						// Registering under the full name lets later calls with the same name
						// resolve at the map lookup instead of Class.forName.
						registerRenderer(rendererClassName, rendererClass);
					}

				}
			} catch (ClassNotFoundException e) {
                // okay, maybe it's just missing the package?
				try {
					// For example "MyRenderer" becomes sage.renderer.MyRenderer; this result is
					// not registered, so each such call repeats the lookup and prints the warning.
					rendererClass = (Class<IRenderer>) Class.forName("sage.renderer." + rendererClassName);
					if (rendererClass != null) {
						System.out.println("WARNING: unable to find requested renderer '" + rendererClassName + "'; attempting to use renderer '" + rendererClass.getName() + "' instead.");
					}
				} catch (ClassNotFoundException e1) {
					// Reached only when both the name as given and the sage.renderer-prefixed name
					// fail to load.
					throw new RuntimeException("RendererFactory.createRenderer(): " + "cannot find class '" + rendererClassName + "' (missing/incorrect subpackage specification?) \n" + e1);
				}
			}
		}

		Constructor<IRenderer> rendererConstructor = null;
		try
		{
			// getDeclaredConstructor also finds a non-public constructor, but invoking one that is
			// not accessible fails with IllegalAccessException below.
			rendererConstructor = rendererClass.getDeclaredConstructor();
		} catch (SecurityException e)
		{
			throw new RuntimeException("RendererFactory.createRenderer(): " + "SecurityException getting renderer constructor:  \n" + e);
		} catch (NoSuchMethodException e)
		{
			throw new RuntimeException("RendererFactory.createRenderer(): " + "NoSuchMethodException getting renderer constructor: \n" + e);
		}

		IRenderer renderer = null;
		try
		{
			renderer = rendererConstructor.newInstance();
		} catch (IllegalArgumentException e) // this _probably_ shouldn't ever happen...
		{
			throw new RuntimeException("RendererFactory.createRenderer: " + "IllegalArgumentException instantiating renderer: \n" + e);
		} catch (InstantiationException e) // attempted to instantiate an Abstract class
		{
			throw new RuntimeException("RendererFactory.createRenderer: " + "InstantiationException instantiating renderer: \n" + e);
		} catch (IllegalAccessException e) // attempted access to a non-public constructor
		{
			throw new RuntimeException("RendererFactory.createRenderer: " + "IllegalAccessException instantiating renderer: \n" + e);
		} catch (InvocationTargetException e)
		{
			// The cause is the exception thrown inside the renderer's own constructor, printed
			// before it is wrapped.
			System.out.println("RendererFactory: Exception constructing renderer '" + rendererClassName + "': " + e.getCause());
			throw new RuntimeException("RendererFactory.createRenderer: " + "InvocationTargetException instantiating renderer: \n" + e);
		}
		return renderer;
	}
}
