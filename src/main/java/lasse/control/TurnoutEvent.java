/*
 * Address, port and state of a turnout report; a field missing from the parsed line stays 0.
 */
package lasse.control;

import java.util.EventObject;

public class TurnoutEvent extends EventObject {

	private int state;
	
	private int port = 0;
	
	private int addr = 0;

	/**
	 * Package-private, so only code in lasse.control can create these events; the setters let
	 * listeners change the values afterwards.
	 */
	TurnoutEvent(Object source, int addr, int port, int state) {
		super(source);
		this.addr = addr;
		this.port = port;
		this.state = state;
	}
	
	public int getAddr() {
		return(addr);
	}

	public int getPort() {
		return(port);
	}

	public void setAddr(int i) {
		 addr = i;
	}

	public void setPort(int i) {
		 port = i;
	}
	
	public int getState() {
		return state;
	}

	public void setState(int i) {
		state = i;
	}
	
}
