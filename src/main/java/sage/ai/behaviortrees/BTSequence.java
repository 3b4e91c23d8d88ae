package sage.ai.behaviortrees;

import java.util.ListIterator;

public class BTSequence extends BTComposite
{
	protected ListIterator<BTBehavior> currentChild;
	
	public BTSequence(int compositeID)
	{
		super(compositeID);
	}
	
	@Override
	protected void onInitialize()
	{
		// The iterator is rebuilt only when the sequence starts fresh and is kept across ticks
		// while RUNNING.
		currentChild = children.listIterator();
	}

	@Override
	protected BTStatus update(float elapsedTime)
	{
		while (currentChild.hasNext())
		{
			BTStatus s = currentChild.next().tick(elapsedTime);
			// A RUNNING child is ticked again on the next tick.
			if (s == BTStatus.BH_RUNNING)
				currentChild.previous();
			// Any result other than success stops the sequence and is returned.
			if (s != BTStatus.BH_SUCCESS)
				return s;
			
			//Since there are no more children, the sequence has succeeded:
			if (!currentChild.hasNext())
				return BTStatus.BH_SUCCESS;
		}
		// Reached only when there are no children, so an empty sequence succeeds.
		return BTStatus.BH_SUCCESS;
	}
}
