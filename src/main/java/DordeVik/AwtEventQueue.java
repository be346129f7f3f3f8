package DordeVik;

import java.awt.AWTEvent;
import java.awt.EventQueue;

/**
 * An event queue that resets the shared queue state on pop and
 * clears the pending value when nested on the dispatch thread.
 */
class AwtEventQueue
extends EventQueue
{
	@Override
	protected void dispatchEvent(AWTEvent e)
	{
		super.dispatchEvent(e);
	}

	@Override
	public void push(EventQueue nestedQueue)
	{
		super.push(nestedQueue);
	}

	@Override
	protected void pop()
	{
		super.pop(); // return to previous queue
		// This runs only after super.pop() returns, so the shared current-queue field is null once
		// the previous queue resumes.
		EventQueueState.currentQueue = null;
	}

	@Override
	public AWTEvent getNextEvent()
	throws InterruptedException
	{
		// The pending value is dropped only when nested deeper than one level and called on the
		// dispatch thread.
		if ((EventQueueState.pendingEvent != null) && (EventQueueState.nestingLevel > 1) && EventQueue.isDispatchThread())
			EventQueueState.pendingEvent = null;

		return super.getNextEvent();
	}
}
