package sage.renderer.jogl;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;

import javax.swing.JFrame;

import org.junit.Test;

import sage.scene.shape.Cube;

/** Runs under xvfb: captures the screen where the canvas shows the frame. */
public class JOGLActiveRendererTest
{
	@Test
	public void drawsAQueuedShapeOnTheCallingThread() throws Exception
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
			r.addToRenderQueue(new Cube());
			r.processRenderQueue();
			Thread.sleep(200);
			Point p = r.getCanvas().getLocationOnScreen();
			Color c = new Robot().getPixelColor(p.x + r.getCanvas().getWidth() / 2, p.y + r.getCanvas().getHeight() / 2);
			assertEquals("the cube's front face", Color.red, c);
		}
		finally
		{
			frame.dispose();
		}
	}
}
