package lasse.control;

import java.util.EventListener;

/**
 * Called by PowerHandler.fireEvent with the state from INFO POWER lines.
 */
public interface PowerListener extends EventListener
{
	public void handleEvent(PowerEvent e);
}
