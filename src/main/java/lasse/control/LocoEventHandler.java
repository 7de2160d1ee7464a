/*
 * Keeps one static list of loco listeners shared by the whole program and passes each fired
 * LocoEvent to every registered listener, in the order they were added.
 */
package lasse.control;

import java.util.Vector;

/**
 * Verteilt LocoEvents an alle angemeldeten LocoListener, wie PowerHandler.
 */
public class LocoEventHandler {
	/**
	 * Nothing removes an entry, so a listener added twice is called twice for each event.
	 */
	protected static Vector listeners = new Vector();

	public static void addLocoListener(LocoListener l) {
		listeners.addElement(l);
	}

	public static void fireEvent(LocoEvent e) {
		for (int i = 0; i < listeners.size(); i++) {
			LocoListener l = (LocoListener) listeners.elementAt(i);
			l.handleEvent(e);
		}
	}
}
