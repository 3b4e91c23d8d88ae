package sage.scene.state;

/**
 * Z-buffer render state: whether depth testing is on, which depth test is used, and whether the
 * depth buffer is written. Defaults: testing on, LessThan, writable.
 */
public abstract class ZBufferState extends RenderState
{
	/** Depth comparisons: a fragment passes when its depth compares so to the stored depth. */
	public enum TestFunction { Never, Always, EqualTo, NotEqualTo, LessThan, LessThanOrEqualTo, GreaterThan, GreaterThanOrEqualTo }

	private boolean depthTestingEnabled = true;
	/**
	 * With LessThan, a fragment at equal depth fails, so of two coplanar draws the second is
	 * hidden.
	 */
	private TestFunction depthTestFunction = TestFunction.LessThan;
	/**
	 * When not writable, the depth test still runs but stored depths stay unchanged.
	 */
	private boolean writable = true;

	public boolean isDepthTestingEnabled() { return depthTestingEnabled; }

	public void setDepthTestingEnabled(boolean enabled) { depthTestingEnabled = enabled; }

	public TestFunction getDepthTestFunction() { return depthTestFunction; }

	public void setDepthTestFunction(TestFunction function) { depthTestFunction = function; }

	public boolean isWritable() { return writable; }

	public void setWritable(boolean writable) { this.writable = writable; }
}
