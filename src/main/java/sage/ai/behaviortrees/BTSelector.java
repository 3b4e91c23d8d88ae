package sage.ai.behaviortrees;

import java.util.Iterator;

public class BTSelector extends BTComposite
{
	public BTSelector(int composteID)
	{
		super(composteID);
	}

	protected Iterator<BTBehavior> currentChild;

	@Override
	protected void onInitialize()
	{
		// The iterator is rebuilt only when the selector starts fresh and is kept across ticks
		// while RUNNING.
		currentChild = children.iterator();
	}

	@Override
	protected BTStatus update(float elapsedTime)
	{
		while (currentChild.hasNext())
		{
			BTStatus s = currentChild.next().tick(elapsedTime);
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
