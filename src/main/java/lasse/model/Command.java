/*
 * Holds one queued command made of a main text, an optional second text, a switch time and a
 * repeat count.
 */
package lasse.model;

public class Command
{
  private String command;
  private String command2;
  private int switchtime;
  private int repeat;

  public Command(String command, String command2, int switchtime, int repeat)
  {
    this.command = command;
    this.command2 = command2;
    this.switchtime = switchtime;
    this.repeat = repeat;
  }

  /**
   * The one-argument and empty forms have no second text, a switch time of zero and a repeat count
   * of 1.
   */
  public Command(String command)
  {
    this.command = command;
    this.command2 = null;
    this.switchtime = 0;
    this.repeat = 1;
  }

  public Command()
  {
      this.command = null;
      this.command2 = null;
      this.switchtime = 0;
      this.repeat = 1;
  }
  
  public String getCommand()
  {
  	return command;
  }

	public void setCommand(String command)
	{
		this.command = command;
	}

	public String getCommand2()
	{
		return command2;
	}

	public void setCommand2(String command2)
	{
		this.command2 = command2;
	}

	public int getSwitchtime()
	{
		return switchtime;
	}

	public void setSwitchtime(int switchtime)
	{
		this.switchtime = switchtime;
	}

	public int getRepeat()
	{
		return repeat;
	}

	public void setRepeat(int repeat)
	{
		this.repeat = repeat;
	}

}
