package sage.ai.behaviortrees;

import java.util.ListIterator;

public class BTSelector extends BTComposite
{
	public BTSelector(int compositeID)
	{
		super(compositeID);
	}

	protected ListIterator<BTBehavior> currentChild;

	@Override
	protected void onInitialize()
	{
		// The iterator is rebuilt only when the selector starts fresh and is kept across ticks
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
			// The first child that does not fail decides the result, including BH_RUNNING.
			if (s != BTStatus.BH_FAILURE)
				return s;
			
			//If we have no more children, the selector has failed:
			if (!currentChild.hasNext())
				return BTStatus.BH_FAILURE;
		}
		// Reached only when there are no children, so an empty selector succeeds.
		return BTStatus.BH_SUCCESS;
	}
}
