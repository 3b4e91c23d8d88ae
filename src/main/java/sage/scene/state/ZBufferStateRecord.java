/*
 * Plain holder for one render context's depth-test flag, depth comparison and depth-write flag,
 * each changed only through its setter; the inherited valid flag says whether these values are
 * known.
 */
package sage.scene.state;

/**
 * The z-buffer settings last sent to the graphics library of one render context.
 */
public class ZBufferStateRecord extends RenderStateRecord
{
	/**
	 * Until set, both flags read false and the test function reads null.
	 */
	private boolean depthTestEnabled;
	private ZBufferState.TestFunction depthTestFunction;
	private boolean depthBufferWritable;

	public boolean isDepthTestEnabled() { return depthTestEnabled; }

	public void setDepthTestEnabled(boolean enabled) { depthTestEnabled = enabled; }

	public ZBufferState.TestFunction getDepthTestFunction() { return depthTestFunction; }

	public void setDepthTestFunction(ZBufferState.TestFunction function) { depthTestFunction = function; }

	public boolean isDepthBufferWritable() { return depthBufferWritable; }

	public void setDepthBufferWritable(boolean writable) { depthBufferWritable = writable; }
}
