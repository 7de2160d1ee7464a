/*
 * Carries one port number and its state value from a source object to feedback-port listeners;
 * both are set in the constructor and can only be read afterwards.
 */
package lasse.control;

import java.util.EventObject;

/**
 * Zustand eines Rückmelde-Ports, vom SRCP-Server oder vom Rückmelde-Simulator.
 */
public class FeedbackportEvent extends EventObject {
	private int port;
	private int state;

	public FeedbackportEvent(Object source, int port, int state) {
		super(source);
		this.port = port;
		this.state = state;
	}

	public int getPort() {
		return port;
	}

	public int getState() {
		return state;
	}
}
