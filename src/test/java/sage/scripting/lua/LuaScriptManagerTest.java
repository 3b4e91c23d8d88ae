/*
 * Tests the Lua script manager as a game uses it: each test writes Lua source into a temporary
 * folder, makes behavior or data scripts from it, and runs them directly or through the manager's
 * update pass. The checks cover per-script globals, Java objects and arguments passed into Lua,
 * re-running a changed data script, and refusing bad files.
 */
package sage.scripting.lua;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sage.scripting.BehaviorScript;
import sage.scripting.DataScript;
import sage.scripting.IScriptManager;

public class LuaScriptManagerTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	
	/**
	 * getInstance returns one shared manager, so the tests that call addScript also call
	 * removeScript at their end.
	 */
	private IScriptManager mgr = LuaScriptManager.getInstance();
	
	/**
	 * Creates or overwrites the named file in the temporary folder, one line per argument, and
	 * returns its path. Closing the writer flushes the text before the manager reads it.
	 */
	private String write(String name, String... lines) throws Exception
	{
		File f = new File(dir.getRoot(), name);
		PrintWriter w = new PrintWriter(f);
		for (String line : lines)
		{
			w.println(line);
		}
		w.close();
		return f.getPath();
	}
	
	@Test
	public void behaviorAndDataScriptsRunAsAGameUsesThem() throws Exception
	{
		assertTrue(mgr.generateBehaviorScript(dir.getRoot().getPath(), "Gen"));
		assertNotNull(mgr.createBehaviorScript(new File(dir.getRoot(), "Gen.lua").getPath()));
		
		BehaviorScript b = mgr.createBehaviorScript(write("ship.lua",
				"function init()", "x = 1 end",
				"function update(t)", "x = x + t * speed end"));
		// speed is set before init and update run. init sets x = 1, and update(0.5) adds 0.5 * 4 =
		// 2, so x is 3.
		b.setVariable("speed", 4);
		mgr.addScript(b);
		b.init();
		mgr.update(0.5f);
		assertEquals(3.0, ((Number)b.getVariable("x")).doubleValue(), 1e-9);
		
		DataScript d = mgr.createDataScript(write("data.lua", "hp = 10"));
		mgr.addScript(d);
		d.execute();
		assertEquals(10, ((Number)d.getVariable("hp")).intValue());
		write("data.lua", "hp = 20");
		// The data script's time is moved on by 1000 before the next manager update. After that
		// update, hp is expected to read 20.
		d.setLastModified(d.lastModified() + 1000);
		mgr.update(0.5f);
		assertEquals(20, ((Number)d.getVariable("hp")).intValue());
		assertNull(mgr.createBehaviorScript(write("e.txt", "function init()", "end", "function update(t)", "end")));
		mgr.removeScript(b);
		mgr.removeScript(d);
	}
	
	/**
	 * Java object handed into Lua. move adds both offsets to x, so one number shows what a call
	 * passed.
	 */
	public static class Ship
	{
		public double x;
		
		public void move(double dx, double dy)
		{
			x += dx + dy;
		}
	}
	
	@Test
	public void eachBehaviorScriptKeepsItsOwnGlobalsAndGetsJavaArguments() throws Exception
	{
		String[] src = {"function init()", "end", "function update(t)", "end", "function fire(ship, a, b)", "ship:move(a, b) end"};
		BehaviorScript one = mgr.createBehaviorScript(write("one.lua", src));
		BehaviorScript two = mgr.createBehaviorScript(write("two.lua", src));
		one.setVariable("name", "one");
		two.setVariable("name", "two");
		assertEquals("one", one.getVariable("name"));
		
		Ship ship = new Ship();
		// fire calls ship:move(2, 3), so x = 0 + 2 + 3 = 5.
		one.callFunction("fire", ship, 2, 3);
		assertEquals(5.0, ship.x, 1e-9);
		one.callFunction("fire", ship, 1, 1, 1);
		assertEquals("four arguments are refused", 5.0, ship.x, 1e-9);
		// An unknown function name is expected not to throw.
		one.callFunction("noSuchFunction");
	}
	
	@Test
	public void topLevelGlobalKeepsItsValueAcrossUpdates() throws Exception
	{
		BehaviorScript b = mgr.createBehaviorScript(write("count.lua", "count = 0",
				"function init()", "end", "function update(t)", "count = count + 1 end"));
		// Runs without init or addScript. The top-level count = 0 ran once at load, so two updates
		// give 2.
		b.update(0.1f);
		b.update(0.1f);
		assertEquals(2, ((Number)b.getVariable("count")).intValue());
	}
	
	@Test
	public void twoScriptsUpdatedTogetherKeepTheirOwnGlobalsAndJavaObjects() throws Exception
	{
		BehaviorScript player = mgr.createBehaviorScript(write("player.lua", "function init()", "frames = 0 end",
				"function update(t)", "frames = frames + 1", "ship:move(t, 0) end"));
		Ship ship = new Ship();
		player.setVariable("ship", ship);
		player.init();
		mgr.addScript(player);
		BehaviorScript enemy = mgr.createBehaviorScript(write("enemy.lua", "function init()", "frames = 100 end",
				"function update(t)", "frames = frames - 1 end"));
		enemy.init();
		mgr.addScript(enemy);
		// One update runs both scripts. Player frames go 0 to 1 and ship moves by 0.5, while enemy
		// frames go 100 to 99.
		mgr.update(0.5f);
		mgr.removeScript(player);
		mgr.removeScript(enemy);
		assertEquals(1, ((Number)player.getVariable("frames")).intValue());
		assertEquals(99, ((Number)enemy.getVariable("frames")).intValue());
		assertEquals(0.5, ship.x, 1e-9);
	}
	
	@Test
	public void scriptWithSyntaxErrorLeavesNoFileOpen() throws Exception
	{
		String bad = write("bad.lua", "function init()", "end", "function update(t)", "x = = 1 end");
		mgr.createBehaviorScript(bad).update(0.1f);
		// /proc/self/fd lists this process's open descriptors on Linux. None may resolve to
		// bad.lua.
		for (File fd : new File("/proc/self/fd").listFiles())
		{
			assertNotEquals(new File(bad).getCanonicalPath(), fd.getCanonicalPath());
		}
	}
	
	@Test
	public void scriptWithoutUpdateIsRefused() throws Exception
	{
		assertNull(mgr.createBehaviorScript(write("c.lua", "function init()", "end")));
	}
}
