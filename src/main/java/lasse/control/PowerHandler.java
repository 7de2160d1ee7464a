/*
 * Static registry of PowerListener objects: fireEvent calls each one in registration order on the
 * caller's thread.
 */
package lasse.control;

import java.util.Vector;


public class PowerHandler {
	private static PowerHandler powerHandler = null;

	/**
	 * Static, so registration and firing work without calling getPowerHandler. A listener added
	 * twice is called twice, and removeElement drops only its first entry.
	 */
	protected static Vector listeners = new Vector();

	public static PowerHandler getPowerHandler() {
		if (powerHandler == null) {
			powerHandler = new PowerHandler();
		}
		return powerHandler;
	}

	public static void addPowerListener(PowerListener l) {
		listeners.addElement(l);
	}

	public static void removePowerListener(PowerListener l) {
		listeners.removeElement(l);
	}

	public static void fireEvent(PowerEvent e) {
		for (int i = 0; i < listeners.size(); i++) {
			PowerListener l = (PowerListener) listeners.elementAt(i);
			l.handleEvent(e);
		}
	}

}
