/*
 * A blocking FIFO queue of Command objects, with a stop flag that releases waiting readers.
 */
package lasse.model;

import java.util.LinkedList;

public class CommandList
{
  private LinkedList warteschlange = new LinkedList();
  boolean stop;

  public CommandList()
  {
    start();
  }

  public synchronized void addCommand(Command com)
  {
    warteschlange.add(com);
    notifyAll();
  }

  /**
   * Waits while the queue is empty and not stopped, and ignores interrupts. Once stopped it
   * returns a Command with the text "ENDE", even if commands are still queued.
   */
  public synchronized Command removeCommand()
  {
    Command com = new Command("");
    while (warteschlange.size() == 0 && !stop)
    {
      try
      {
        wait();
      }
      catch (InterruptedException e)
      {
      }
    }
    if (!stop)
    {
      com = (Command) warteschlange.removeFirst();
    }
    else
    {
      com.setCommand("ENDE");
    }
    return com;
  }

  public void start()
  {
    stop = false;
  }

  public synchronized void ende()
  {
    stop = true;
    notifyAll();
  }

}
