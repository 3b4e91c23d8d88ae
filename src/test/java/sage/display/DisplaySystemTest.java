/*
 * Opens a 320 by 240 window, sends it a close request, answers the confirmation dialog yes, and
 * checks that a ShutdownGameEvent reaches a listener and that close() disposes the window.
 */
package sage.display;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import sage.event.EventManager;
import sage.event.IEventListener;
import sage.event.IGameEvent;
import sage.event.events.ShutdownGameEvent;

/** Runs under xvfb. */
public class DisplaySystemTest
{
	@Test
	public void closingTheWindowWithYesFiresShutdownGameEventAndCloseDisposesIt() throws Exception
	{
		DisplaySystem display = new DisplaySystem(320, 240, 32, 60, false, "sage.renderer.jogl.JOGLRenderer");
		Window frame = SwingUtilities.getWindowAncestor(display.getRenderer().getCanvas());
		ArrayBlockingQueue<IGameEvent> got = new ArrayBlockingQueue<IGameEvent>(1);
		IEventListener listener = e -> got.offer(e);
		EventManager.getInstance().addListener(listener, ShutdownGameEvent.class);
		try
		{
			// Queued on the event thread, so this thread goes on to answer the dialog.
			SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
			// answer the confirmation dialog with yes
			for (int i = 0; i < 100 && got.isEmpty(); i++)
			{
				Thread.sleep(50);
				// Every 50 ms, for at most 100 tries, sets yes on each showing dialog, taking its
				// first component to be a JOptionPane, until the event arrives.
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing())
						SwingUtilities.invokeLater(() -> ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION));
			}
			assertTrue(got.poll(1, TimeUnit.SECONDS) instanceof ShutdownGameEvent);
			display.close();
			assertFalse("the windowed frame is disposed", frame.isDisplayable());
		}
		finally
		{
			// The EventManager is a single shared instance, so the listener is removed even when
			// an assertion fails.
			EventManager.getInstance().removeListener(listener, ShutdownGameEvent.class);
			frame.dispose();
		}
	}
}
