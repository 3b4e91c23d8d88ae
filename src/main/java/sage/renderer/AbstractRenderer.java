package sage.renderer;

import sage.scene.state.RenderState;

/**
 * Holds the current render context and one default render state per state type.
 */
public abstract class AbstractRenderer implements IRenderer
{
	/** Current RenderContext for this Renderer */
	private RenderContext context;

	/** default RenderState list for this Renderer */
	private RenderState[] defaultStateList;

	protected AbstractRenderer()
	{
	}
	
	public RenderContext getRenderContext()
	{ 
		return context; 
	}

    /**
     * Sets the rendering context for this renderer.
     *
     * @param newContext a new RenderContext definition.
     */
	public void setRenderContext(RenderContext newContext)
	{ 
		context = newContext; 
	}

	/**
	 * Subclasses must call this before getDefaultRenderState, because the list stays null until
	 * then.
	 */
	protected void initDefaultRenderStates()
	{
		// create default render states for standard state types
		defaultStateList = new RenderState[RenderState.RenderStateType.values().length];
		for (RenderState.RenderStateType type : RenderState.RenderStateType.values())
		{
			// The list is indexed by enum ordinal, so it always has one entry per state type.
			defaultStateList[type.ordinal()] = createRenderState(type);
			defaultStateList[type.ordinal()].setEnabled(true);
		}
	}

    /**
     * Gets the default RenderState for this renderer for the given type.
     *
     * @param renderStateType  the RenderState type
     * @return the default RenderState for this renderer for the given type.
     */
	@Override
	public RenderState getDefaultRenderState(RenderState.RenderStateType renderStateType)
	{ 
		// Throws NullPointerException if initDefaultRenderStates has not run yet.
		return defaultStateList[renderStateType.ordinal()]; 
	}

}
