/*
 * Keeps one static list of turnout listeners shared by the whole program and passes each fired
 * TurnoutEvent synchronously to every registered listener, in the order they were added.
 */
package lasse.control;

import java.util.Vector;

/**
 * Verteilt TurnoutEvents an alle angemeldeten TurnoutListener, wie PowerHandler.
 */
public class TurnoutHandler {
	/**
	 * A listener added twice is called twice per event; nothing here removes one.
	 */
	protected static Vector listeners = new Vector();

	public static void addTurnoutListener(TurnoutListener l) {
		listeners.addElement(l);
	}

	public static void fireEvent(TurnoutEvent e) {
		for (int i = 0; i < listeners.size(); i++) {
			TurnoutListener l = (TurnoutListener) listeners.elementAt(i);
			l.handleEvent(e);
		}
	}
}
