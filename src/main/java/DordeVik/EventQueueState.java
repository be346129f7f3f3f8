package DordeVik;

import java.awt.AWTEvent;
import java.awt.EventQueue;

/**
 * The state that the pushed event queues share: the queue in use, an event held back for a
 * nested dialog, and how deep the dialogs are nested.
 */
class EventQueueState
{
	static EventQueue currentQueue;
	static AWTEvent pendingEvent;
	static int nestingLevel;
}
