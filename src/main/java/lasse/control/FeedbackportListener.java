/*
 * Callback interface through which a FeedbackportEvent is handed to handleEvent.
 */
package lasse.control;

import java.util.EventListener;

public interface FeedbackportListener extends EventListener
{
	public void handleEvent(FeedbackportEvent e);
}
