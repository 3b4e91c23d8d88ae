/*
 * Tests config-file loading in the ResourceManager from getResourceManager, using a Texture
 * resource that records each instance it makes and whether that instance is loaded. empty clears
 * both the manager and that record before each test. write puts the given lines into a fresh
 * temporary file and returns its path.
 */
package sage.resources;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourceManagerTest
{
	/** The game's own kind of resource. */
	public static class Texture extends Resource
	{
		/**
		 * The list is static, so it keeps instances from earlier tests until empty clears it.
		 */
		static ArrayList<Texture> made = new ArrayList<Texture>();
		boolean loaded;
		
		public Texture()
		{
			made.add(this);
		}
		
		public void load()
		{
			loaded = true;
		}
		
		public void unload()
		{
			loaded = false;
		}
	}
	
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	
	private ResourceManager mgr = ResourceManager.getResourceManager();
	private static final String TEX = Texture.class.getName();
	
	@Before
	public void empty()
	{
		mgr.clear();
		Texture.made.clear();
	}
	
	private String write(String... lines) throws Exception
	{
		File f = dir.newFile();
		PrintWriter w = new PrintWriter(f);
		for (String line : lines)
		{
			w.println(line);
		}
		w.close();
		return f.getPath();
	}
	
	@Test
	public void configFileLoadsFindsAndClearsResources() throws Exception
	{
		// Each line holds a scope, a class name and a path. A # line, a blank line, leading
		// spaces, a tab and a trailing # comment are all accepted, and the path keeps its inner
		// space.
		assertTrue(mgr.loadResourceConfigFile(write("# level one", "", "0 " + TEX + " textures/sky.png",
				"  2\t" + TEX + "  models/my ship.obj  # the player")));
		assertEquals(2, Texture.made.size());
		Texture ship = Texture.made.get(1);
		assertTrue(ship.loaded);
		assertEquals(2, ship.getScope());
		assertEquals("models/my ship.obj", ship.getRelativePath());
		assertSame(ship, mgr.getResourceByID(ship.getID()));
		assertEquals(2, mgr.getResourceCount());
		
		mgr.clear();
		assertFalse(Texture.made.get(0).loaded || ship.loaded);
		assertEquals(0, mgr.getResourceCount());
		assertNull(mgr.getResourceByID(ship.getID()));
	}
	
	@Test
	public void missingFileOrBadLineLoadsNothingAndReturnsFalse() throws Exception
	{
		assertFalse(mgr.loadResourceConfigFile(new File(dir.getRoot(), "none.txt").getPath()));
		// Each bad line follows a good one. The bad lines are a missing path, a non-numeric scope,
		// an unknown class, and a class that is not a Resource; in each case the whole file must
		// load nothing.
		String[] bad = {"1 " + TEX, "one " + TEX + " a.png", "1 NoSuchResource a.png", "1 java.lang.String a.png"};
		for (String line : bad)
		{
			assertFalse(line, mgr.loadResourceConfigFile(write("1 " + TEX + " ok.png", line)));
		}
		assertEquals(0, mgr.getResourceCount());
		// Textures may have been made before the bad line was reached, but none may stay loaded.
		for (Texture t : Texture.made)
		{
			assertFalse(t.loaded);
		}
	}
}
