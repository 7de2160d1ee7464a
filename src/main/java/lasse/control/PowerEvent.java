package lasse.control;

import java.util.EventObject;

/**
 * Fahrstrom ein oder aus, gemeldet vom SRCP-Server (INFO POWER).
 */
public class PowerEvent extends EventObject {
	private boolean on;

	public PowerEvent(Object source, boolean on) {
		super(source);
		this.on = on;
	}

	public boolean isPowerOn() {
		return on;
	}
}
