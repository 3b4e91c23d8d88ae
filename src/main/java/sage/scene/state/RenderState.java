package sage.scene.state;

/**
 * A piece of graphics-library state (such as z-buffering) that can be applied before drawing.
 * Each renderer makes its own subclass of each kind.
 */
public abstract class RenderState
{
	/** The kinds of render state; RenderContext keeps one record per kind. */
	public enum RenderStateType { ZBuffer }

	/**
	 * A disabled state makes apply do nothing.
	 */
	private boolean enabled = true;

	public boolean isEnabled() { return enabled; }

	public void setEnabled(boolean enabled) { this.enabled = enabled; }

	/** Makes the graphics library follow this state, if enabled. */
	public abstract void apply();

	/** Returns a new record of this kind of state, for one render context. */
	public abstract RenderStateRecord createStateRecord();
}
