package sage.scene.state;

/**
 * What a render context's graphics library currently holds for one kind of state. A new record
 * is invalid: its values are not yet known to match the library.
 */
public abstract class RenderStateRecord
{
	/**
	 * A record starts invalid, so its values mean nothing until validate() is called.
	 */
	private boolean valid = false;

	public boolean isValid() { return valid; }

	public void validate() { valid = true; }

	public void invalidate() { valid = false; }
}
