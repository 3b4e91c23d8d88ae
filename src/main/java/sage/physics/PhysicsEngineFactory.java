package sage.physics;

import java.util.HashMap;

/**
 * Factory class for physics engines.
 */
public class PhysicsEngineFactory
{
	/**
	 * Keys are the names passed to createPhysicsEngine, either aliases given to
	 * registerPhysicsEngine or fully qualified class names.
	 */
	private static HashMap<String, Class<?>> registeredPhysicsEngines = new HashMap<String, Class<?>>();

	public static void registerPhysicsEngine(String engineName, Class<?> engineClassObject)
	{
		registeredPhysicsEngines.put(engineName, engineClassObject);
	}

	/**
	 * Creates an engine registered under the given name; a name not registered is loaded as a
	 * fully qualified class name, which lets that class register itself, and is then registered.
	 */
	public static IPhysicsEngine createPhysicsEngine(String engineClassName)
	{
		Class<?> engineClass = registeredPhysicsEngines.get(engineClassName);
		try
		{
			if (engineClass == null)
			{
				engineClass = Class.forName(engineClassName);
				// Class.forName may run the class's static code, which can register it under this
				// same name; registering here only fills the gap.
				if (!registeredPhysicsEngines.containsKey(engineClassName))
				{
					registerPhysicsEngine(engineClassName, engineClass);
				}
			}
			// A class that does not implement IPhysicsEngine throws ClassCastException here, which
			// the catch below does not wrap.
			return (IPhysicsEngine) engineClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e)
		{
			throw new RuntimeException("PhysicsEngineFactory.createPhysicsEngine(): " + "cannot create physics engine '" + engineClassName + "': \n" + e);
		}
	}
}
