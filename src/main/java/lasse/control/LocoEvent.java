/*
 * Carries a loco's address, direction, speed, vmax and five function flags to listeners. One
 * constructor takes parsed values and leaves loco null; the other copies these values from a Loco
 * at construction time.
 */
package lasse.control;

import java.util.EventObject;

import lasse.model.Loco;

@SuppressWarnings("serial")
public class LocoEvent extends EventObject
{
	private static int MAX_FUNK = 5;

	protected Loco loco;
	
	protected int addr=0;

	protected int speed=0;

	protected int vmax=0;

	protected int direction=1;
		
	/**
	 * Index 0 backs getFunc and indices 1 to 4 back getF1 to getF4; its length comes from
	 * MAX_FUNK.
	 */
	private boolean[] funktion = new boolean[MAX_FUNK];
	
	protected int iFF=0;
	
	
	public LocoEvent(Object source, int addr, int direction, int speed, int vmax, boolean func, boolean f1, boolean f2, boolean f3, boolean f4)
	{
		super(source);
		this.addr = addr;
		this.speed = speed;
		this.vmax = vmax;
		this.direction = direction;		
		funktion[0] = func;
		funktion[1] = f1;
		funktion[2] = f2;
		funktion[3] = f3;
		funktion[4] = f4;
		loco = null;
	}
	
	/**
	 * loco must not be null, because its getters are called at once; vmax is taken from
	 * getSpeedsteps.
	 */
	public LocoEvent(Object source, Loco loco)
	{
		super(source);
		this.loco = loco;
		addr = loco.getAddr();
		speed = loco.getSpeed();
		vmax = loco.getSpeedsteps();
		direction = loco.getDirection();
		funktion[0] = loco.getFunktion(0);
		funktion[1] = loco.getFunktion(1);
		funktion[2] = loco.getFunktion(2);
		funktion[3] = loco.getFunktion(3);
		funktion[4] = loco.getFunktion(4);		
	}

	public int getAddr()
	{
		return addr;
	}
	public int getSpeed()
	{
		return speed;
	}
	public int getVmax()
	{
		return vmax;
	}
	public int getDirection()
	{
		return direction;
	}
	
	public boolean getFunc() {
		return(funktion[0]);
	}
	
	public boolean getF1() {
		return(funktion[1]);
	}
	
	public boolean getF2() {
		return(funktion[2]);
	}

	public boolean getF3() {
		return(funktion[3]);
	}

	public boolean getF4() {
		return(funktion[4]);
	}
	
	/**
	 * Null when the event was built from parsed values.
	 */
	public Loco getLoco()
	{
		return loco;
	}
}
