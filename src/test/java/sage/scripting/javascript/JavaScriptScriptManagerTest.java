/*
 * Runs behavior and data scripts through the manager from getInstance, loading each from a file
 * written into a temporary folder. Behavior scripts are accepted only as .js files that define
 * both init and update(time), and addScript makes the manager's update drive them. Data scripts
 * run on execute, and update runs them again after their file changes. Tests remove the scripts
 * they add.
 */
package sage.scripting.javascript;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sage.scripting.BehaviorScript;
import sage.scripting.DataScript;
import sage.scripting.IScriptManager;

public class JavaScriptScriptManagerTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	
	private IScriptManager mgr = JavaScriptScriptManager.getInstance();
	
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
		// The generated Gen.js must itself pass as a behavior script.
		assertTrue(mgr.generateBehaviorScript(dir.getRoot().getPath(), "Gen"));
		assertNotNull(mgr.createBehaviorScript(new File(dir.getRoot(), "Gen.js").getPath()));
		
		BehaviorScript b = mgr.createBehaviorScript(write("ship.js",
				"function init()", "{ jsShipX = 1; }",
				"function update(time)", "{ jsShipX = jsShipX + time * jsSpeed; }"));
		b.setVariable("jsSpeed", 4);
		mgr.addScript(b);
		b.init();
		// init sets jsShipX to 1, then one update of 0.5 adds 0.5 * 4 = 2, giving 3.
		mgr.update(0.5f);
		assertEquals(3.0, ((Number)b.getVariable("jsShipX")).doubleValue(), 1e-9);
		
		DataScript d = mgr.createDataScript(write("data.js", "var jsHp = 10;"));
		mgr.addScript(d);
		d.execute();
		assertEquals(10, ((Number)d.getVariable("jsHp")).intValue());
		write("data.js", "var jsHp = 20;");
		// A rewrite within one tick of the file system's clock keeps the old time.
		d.setLastModified(d.lastModified() + 1000);
		// The changed modification time makes this update re-run the file, so jsHp becomes 20.
		mgr.update(0.5f);
		assertEquals(20, ((Number)d.getVariable("jsHp")).intValue());
		mgr.removeScript(b);
		mgr.removeScript(d);
	}
	
	@Test
	public void dataScriptReRunsOnlyWhenChangedAndIsRecentForOneUpdate() throws Exception
	{
		DataScript d = mgr.createDataScript(write("level.js", "var jsLevel = 1;"));
		mgr.addScript(d);
		d.execute();
		d.setVariable("jsLevel", 5);
		// The file is unchanged, so update does not re-run it and the 5 set by hand survives.
		mgr.update(0.1f);
		assertEquals(5, ((Number)d.getVariable("jsLevel")).intValue());
		assertFalse(d.getIsRecentlyExecuted());
		
		write("level.js", "var jsLevel = 2;");
		d.setLastModified(d.lastModified() + 1000);
		mgr.update(0.1f);
		// The recent flag is true only for the update that re-ran the file, and the next update
		// clears it.
		assertTrue(d.getIsRecentlyExecuted());
		mgr.update(0.1f);
		assertFalse(d.getIsRecentlyExecuted());
		mgr.removeScript(d);
	}
	
	@Test
	public void eachScriptKeepsItsTopLevelGlobalsAcrossUpdates() throws Exception
	{
		String[] src = {"var count = 0;", "function init()", "{}", "function update(time)", "{ count++; }"};
		BehaviorScript one = mgr.createBehaviorScript(write("one.js", src));
		BehaviorScript two = mgr.createBehaviorScript(write("two.js", src));
		// The same source sits in two files, yet each keeps its own count: two updates give 2 and
		// one gives 1.
		one.update(0.1f);
		one.update(0.1f);
		two.update(0.1f);
		assertEquals(2, ((Number)one.getVariable("count")).intValue());
		assertEquals(1, ((Number)two.getVariable("count")).intValue());
	}
	
	@Test
	public void headersWithBracesOnTheSameLineValidate() throws Exception
	{
		assertNotNull(mgr.createBehaviorScript(write("a.js", "function init() {", "}", "function update(time){", "}")));
	}
	
	@Test
	public void wrongExtensionOrMissingFunctionIsRefused() throws Exception
	{
		// A .txt file is refused by both factories even with valid functions. A .js file missing
		// either update or init gives null.
		String txt = write("b.txt", "function init()", "{}", "function update(time)", "{}");
		assertNull(mgr.createBehaviorScript(txt));
		assertNull(mgr.createDataScript(txt));
		assertNull(mgr.createBehaviorScript(write("c.js", "function init()", "{}")));
		assertNull(mgr.createBehaviorScript(write("d.js", "function update(time)", "{}")));
	}
}
