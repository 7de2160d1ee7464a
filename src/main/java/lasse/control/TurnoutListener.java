package lasse.control;

import java.util.EventListener;

/**
 * Receives TurnoutEvent instances, for example those fired for INFO GA lines.
 */
public interface TurnoutListener extends EventListener
{
	public void handleEvent(TurnoutEvent e);
}
