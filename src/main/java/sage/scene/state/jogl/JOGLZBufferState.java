package sage.scene.state.jogl;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

import sage.renderer.IRenderer;
import sage.renderer.RenderContext;
import sage.renderer.jogl.JOGLRenderer;
import sage.scene.state.RenderState;
import sage.scene.state.ZBufferState;
import sage.scene.state.ZBufferStateRecord;

/**
 * JOGL version of ZBufferState. This class provides a JOGL-specific implementation of z-buffer render state.
 * 
 */

public class JOGLZBufferState extends ZBufferState
{
	// access to the active renderer for GL
	private IRenderer myRenderer;
	
	/**
	 * Constructs a JOGL version of ZBufferState, and records the active renderer.
	 * 
	 * @param jr
	 *            the JOGLRenderer whose current context this state is applied to
	 */
	public JOGLZBufferState(JOGLRenderer jr)
	{
		super();
		myRenderer = jr;
	}

	/**
	 * Update OpenGL to activate the Z-buffer state, if possible, and if it is not already active.
	 */
	public void apply()
	{
		// A disabled state makes no GL calls and leaves both the context's current state and its
		// record unchanged.
		if (this.isEnabled())
		{
			RenderContext currentContext = myRenderer.getCurrentContext();
			ZBufferStateRecord currentStateRecord = (ZBufferStateRecord) currentContext.getStateRecord(RenderState.RenderStateType.ZBuffer);
			// The current state is recorded before any GL calls are made, so it is updated even if
			// a later step throws.
			currentContext.setCurrentState(RenderState.RenderStateType.ZBuffer, this);
			
			updateOpenGLDepthTestEnabledState(this.isDepthTestingEnabled(), currentStateRecord);
			updateOpenGLDepthTestFunction(this.getDepthTestFunction(), currentStateRecord);
			updateOpenGLDepthBufferWritableState(this.isWritable(), currentStateRecord);
			
			// Validation comes only after all three updates, because each update treats an invalid
			// record as a mismatch and forces its GL call. Validating earlier would let stale
			// cached values suppress the first real state push.
			if (!currentStateRecord.isValid())
				currentStateRecord.validate();
		}
	}

	// Enables or disables OpenGL depth testing, if the recorded state differs or is invalid.
	private void updateOpenGLDepthTestEnabledState(boolean dtEnabled, ZBufferStateRecord currentStateRecord)
	{
		GL gl = GLU.getCurrentGL();
		if (dtEnabled)
		{
			// The GL call is skipped only when the record is valid and already matches the
			// request. An invalid record always forces glEnable.
			if (currentStateRecord.isDepthTestEnabled() == false || currentStateRecord.isValid() == false)
			{
				gl.glEnable(GL.GL_DEPTH_TEST);
				currentStateRecord.setDepthTestEnabled(true);
			}
		}
		else
		{
			if (currentStateRecord.isDepthTestEnabled() == true || currentStateRecord.isValid() == false)
			{
				gl.glDisable(GL.GL_DEPTH_TEST);
				currentStateRecord.setDepthTestEnabled(false);
			}
		}
	}

	// Sets the OpenGL depth testing function, if possible.
	private void updateOpenGLDepthTestFunction(TestFunction func, ZBufferStateRecord currentStateRecord)
	{
		if (func != currentStateRecord.getDepthTestFunction() || currentStateRecord.isValid() == false)
		{
			GL gl = GLU.getCurrentGL();
			int glDepthFunc = getGLDepthFunction(func);
			gl.glDepthFunc(glDepthFunc);
			currentStateRecord.setDepthTestFunction(func);
		}
	}

	// Returns the OpenGL depth testing function constant corresponding to the given value of the
	// TestFunction enumerated type.
	private int getGLDepthFunction(TestFunction depthFunc)
	{
		switch (depthFunc) {
			case Never: 
				return GL.GL_NEVER;
			case Always:
				return GL.GL_ALWAYS;
			case EqualTo:
				return GL.GL_EQUAL;
			case NotEqualTo:
				return GL.GL_NOTEQUAL;
			case LessThan:
				return GL.GL_LESS;
			case LessThanOrEqualTo:
				return GL.GL_LEQUAL;
			case GreaterThan:
				return GL.GL_GREATER;
			case GreaterThanOrEqualTo:
				return GL.GL_GEQUAL;
			default:
				// Reached only if TestFunction gains a value that is not mapped above. Throwing
				// here comes before glDepthFunc, so the record keeps its old function.
				throw new RuntimeException("JOGLZBufferState: unknown depth function value: " + depthFunc);
		}
	}
	
	// Enables or disables depth buffer writing, if possible.
	private void updateOpenGLDepthBufferWritableState(boolean depthWriteEnabled, ZBufferStateRecord currentStateRecord)
	{
		if ((depthWriteEnabled != currentStateRecord.isDepthBufferWritable()) || (currentStateRecord.isValid() == false))
		{
			GL gl = GLU.getCurrentGL();
			// The record is updated only after the GL call, so the cache mirrors what was actually
			// sent to GL.
			gl.glDepthMask(depthWriteEnabled);
			currentStateRecord.setDepthBufferWritable(depthWriteEnabled);
		}
	}
	
	/**
	 * Each context gets its own record, which starts in whatever validity ZBufferStateRecord
	 * defines.
	 */
	public ZBufferStateRecord createStateRecord()
	{
		return new ZBufferStateRecord();
	}
}
