/*
 * Keeps per-context render-state bookkeeping: one slot per RenderStateType, indexed by ordinal,
 * for the state currently applied and for a record of what the graphics library has active, plus
 * an optional holder of the generic type. Both arrays start with null entries, so
 * initRenderStateRecords must run before invalidateStates or getStateRecord are relied on.
 */
package sage.renderer;

import sage.scene.state.RenderState;
import sage.scene.state.RenderStateRecord;

public class RenderContext<ContextHolder> {
    /**
     * Current state of each type.  Accessible via
     * getCurrentState(RenderStateType).
     */
    private RenderState[] currentStates;

    /**
     * List of RenderStateRecord that allow us to determine the state that's
     * currently active in the graphics library.
     */
    private RenderStateRecord[] stateRecords;

    /**
     * Stays null unless given through the one-argument constructor or setContextHolder.
     */
    private ContextHolder contextHolder = null;

    public RenderContext(ContextHolder key)
    {
        // this() allocates both arrays before the holder is stored.
        this();
        this.contextHolder = key;
    }

    public RenderContext() {
        currentStates = new RenderState[RenderState.RenderStateType.values().length];
        stateRecords = new RenderStateRecord[RenderState.RenderStateType.values().length];

    }

	/**
	 * Creates a throwaway state of each type only to obtain its matching record; calling it again
	 * replaces every record.
	 */
	public void initRenderStateRecords(IRenderer r)
	{
		for (RenderState.RenderStateType type : RenderState.RenderStateType.values())
		{
			RenderState rs = r.createRenderState(type);
			stateRecords[type.ordinal()] = rs.createStateRecord();
		}
	}

    // invalidate (but not clear the contents of) our render states.
	public void invalidateStates()
	{
		for (int i = 0; i < stateRecords.length; i++)
		{
				// A slot still null here, because initRenderStateRecords has not run, throws
				// NullPointerException.
				stateRecords[i].invalidate();
		}
		// Dropping the current states means the next state set for each type is not compared with
		// a stale one.
		clearCurrentStates();
	}

	public RenderStateRecord getStateRecord(RenderState.RenderStateType type)
	{
		return stateRecords[type.ordinal()];
	}

    public void clearCurrentStates() {
        for (int i = 0; i < currentStates.length; i++) {
            currentStates[i] = null;
        }
    }

	public void clearCurrentState(RenderState.RenderStateType stateType) {
		currentStates[stateType.ordinal()] = null;
	}

	public RenderState getCurrentState(RenderState.RenderStateType stateType) {
		return currentStates[stateType.ordinal()];
	}

	public void setCurrentState(RenderState.RenderStateType type, RenderState state) {
		currentStates[type.ordinal()] = state;
	}

	public ContextHolder getContextHolder() {
		return contextHolder;
	}

	public void setContextHolder(ContextHolder contextHolder) {
		this.contextHolder = contextHolder;
	}
}
