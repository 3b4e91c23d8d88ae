/*
 * Shows the renderer's canvas in a 200 by 200 frame and checks both render modes, opaque then
 * transparent. For each mode, a single processRenderQueue call must draw a cube whose red front
 * face covers the canvas centre. The frame is disposed in finally even when an assertion fails.
 */
package sage.renderer.jogl;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;

import javax.swing.JFrame;

import org.junit.Test;

import sage.scene.SceneNode;
import sage.scene.shape.Cube;

/** Runs under xvfb: captures the screen where the canvas shows the frame. */
public class JOGLActiveRendererTest
{
	@Test
	public void drawsQueuedOpaqueAndTransparentShapesOnTheCallingThread() throws Exception
	{
		JOGLActiveRenderer r = new JOGLActiveRenderer();
		JFrame frame = new JFrame();
		frame.add(r.getCanvas());
		frame.setSize(200, 200);
		frame.setVisible(true);
		try
		{
			while (!r.isRealized())
				Thread.sleep(10);
			Cube cube = new Cube();
			for (SceneNode.RENDER_MODE mode : new SceneNode.RENDER_MODE[] {SceneNode.RENDER_MODE.OPAQUE, SceneNode.RENDER_MODE.TRANSPARENT})
			{
				cube.setRenderMode(mode);
				r.clearRenderQueue();
				r.addToRenderQueue(cube);
				r.processRenderQueue();
				// The drawn frame gets 200 ms to reach the screen before Robot samples it.
				Thread.sleep(200);
				Point p = r.getCanvas().getLocationOnScreen();
				Color c = new Robot().getPixelColor(p.x + r.getCanvas().getWidth() / 2, p.y + r.getCanvas().getHeight() / 2);
				assertEquals(mode + " cube's front face", Color.red, c);
			}
		}
		finally
		{
			frame.dispose();
		}
	}
}
