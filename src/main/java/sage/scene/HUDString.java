package sage.scene;

import java.awt.Color;
import java.awt.geom.Point2D;

import sage.renderer.IRenderer;

/**
 * A line of text drawn over the scene (ORTHO mode). Its location is in canvas pixels with the
 * origin at the lower left.
 */
public class HUDString extends Leaf
{
	private String text;
	private Color color = Color.white;
	private Point2D location = new Point2D.Double(0, 0);

	public HUDString(String text)
	{
		// The first text is also the node name; setText does not rename the node.
		super(text);
		this.text = text;
		// As ORTHO, it is drawn in the renderer's last queue, after the scene.
		setRenderMode(RENDER_MODE.ORTHO);
	}

	public String getText() { return text; }

	public void setText(String text) { this.text = text; }

	public Color getColor() { return color; }

	public void setColor(Color color) { this.color = color; }

	public Point2D getLocation() { return location; }

	/**
	 * Each call stores a new point; getLocation returns the stored object itself.
	 */
	public void setLocation(double x, double y) { location = new Point2D.Double(x, y); }

	public void draw(IRenderer r) { r.draw(this); }

	/** Text has no bound in the scene. */
	public void updateLocalBound()
	{
	}
}
