/*
 * Carries one request for macro handling in one of three forms. These are a macro number with a
 * start flag, a feedback port event with macro number -1, or a continuation with weiter set plus
 * an element index and a timeout flag. beendenThread is false unless it is set, and the macro
 * queue sets it to signal shutdown.
 */
package lasse.model;

import lasse.control.FeedbackportEvent;

public class CommandMakro
{
	private int makroNr;
	private FeedbackportEvent event;
  private boolean start;
  private boolean beendenThread = false;
  private boolean weiter;
  private int maElIndex;
  private boolean timeout;
  
  public CommandMakro (int makroNr, boolean start)
  {
  	setMakroNr(makroNr);
  	setEvent(null);
  	setStart(start);
  	setWeiter(false);
  }

  /**
   * Event requests carry macro number -1, with both start and weiter false.
   */
  public CommandMakro (FeedbackportEvent event)
  {
  	setMakroNr(-1);
  	setEvent(event);
  	setStart(false);
  	setWeiter(false);
  }

  /**
   * Only this form sets maElIndex and timeout; the other forms leave them at 0 and false.
   */
  public CommandMakro (int makroNr, int maElIndex, boolean timeout)
  {
    setMakroNr(makroNr);
    setEvent(null);
    setStart(false);
    setWeiter(true);
    setMaElIndex(maElIndex);
    setTimeout(timeout);
  }
  
	public FeedbackportEvent getEvent()
	{
		return event;
	}

	public int getMakroNr()
	{
		return makroNr;
	}

	public boolean isStart()
	{
		return start;
	}

	public void setEvent(FeedbackportEvent event)
	{
		this.event = event;
	}

	public void setMakroNr(int makroNr)
	{
		this.makroNr = makroNr;
	}

	public void setStart(boolean start)
	{
		this.start = start;
	}

	public boolean isBeendenThread()
	{
		return beendenThread;
	}

	public void setBeendenThread(boolean beendenThread)
	{
		this.beendenThread = beendenThread;
	}

  public boolean isWeiter()
  {
    return weiter;
  }

  public void setWeiter(boolean weiter)
  {
    this.weiter = weiter;
  }

  public int getMaElIndex()
  {
    return maElIndex;
  }

  public void setMaElIndex(int maElIndex)
  {
    this.maElIndex = maElIndex;
  }

  public boolean isTimeout()
  {
    return timeout;
  }

  public void setTimeout(boolean timeout)
  {
    this.timeout = timeout;
  }

}
