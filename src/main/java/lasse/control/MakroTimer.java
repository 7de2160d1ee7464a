/*
 * A one-shot thread that sleeps sleepTime milliseconds and then queues a CommandMakro carrying
 * makroNr, maElIndex and timeout on comList, where the macro controller thread takes it up. An
 * interrupt during the sleep drops the command.
 */
package lasse.control;

import lasse.model.CommandMakro;
import lasse.model.CommandMakroList;

public class MakroTimer extends Thread
{


	private int sleepTime;
	private int makroNr;
	private int maElIndex;
	private CommandMakroList comList;
	/**
	 * ControlerMakro passes true for the time limit of a condition element and false for a plain
	 * wait element.
	 */
	private boolean timeout;

	public MakroTimer(CommandMakroList comList, int makroNr, int maElIndex, int sleepTime, boolean timeout)
	{
		this.comList = comList;
		this.makroNr = makroNr;
		this.sleepTime = sleepTime;
		this.maElIndex = maElIndex;
		this.timeout = timeout;
	}
	
	public void run()
	{
		try{
			Thread.sleep(sleepTime);
			// The command is built only after the sleep, so it carries whatever maElIndex and
			// timeout hold at that moment.
			CommandMakro com = new CommandMakro(makroNr, maElIndex, timeout);
			if(comList != null)
			{
				comList.addCommand(com);
			}
		}catch(InterruptedException e)
		{
			System.out.println("Makro-Timer wurde beendet.");
		}
	}

	public int getMakroNr()
	{
		return makroNr;
	}
	public int getMaElIndex()
	{
		return maElIndex;
	}
	
	public void setMaElIndex(int i)
	{
		this.maElIndex = i;
	}
	public boolean isTimeout()
	{
		return timeout;
	}
	
	public void setTimeout(boolean b)
	{
		this.timeout = b;
	}

}
