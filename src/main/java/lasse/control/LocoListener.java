package lasse.control;

import java.util.EventListener;

/**
 * Receives LocoEvent instances, for example those fired for INFO GL lines.
 */
public interface LocoListener extends EventListener
{
	public void handleEvent(LocoEvent e);
}
