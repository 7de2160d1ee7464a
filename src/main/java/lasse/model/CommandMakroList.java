/*
 * A blocking FIFO queue of CommandMakro requests, built like the plain command queue, where ende
 * releases waiting readers.
 */
package lasse.model;

import java.util.LinkedList;

public class CommandMakroList
{
  private LinkedList warteschlange = new LinkedList();
  boolean stop;

  public CommandMakroList()
  {
    start();
  }

  public synchronized void addCommand(CommandMakro com)
  {
    warteschlange.add(com);
    notifyAll();
  }

  public synchronized CommandMakro removeCommand()
  {
    // The null argument selects the event constructor. Once the queue is stopped, this placeholder
    // is returned with beendenThread set, even if requests are still queued.
    CommandMakro com = new CommandMakro(null);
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
      com = (CommandMakro) warteschlange.removeFirst();
    }
    else
    {
      com.setBeendenThread(true);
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
