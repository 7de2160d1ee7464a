/*
 * A thread that keeps resending the velocity of each loco marked for refresh, pausing time
 * milliseconds after each round, until it is interrupted.
 */
package lasse.control;

import java.util.ArrayList;

import lasse.model.Loco;

public class LocoRefresh extends Thread
{
	private Controler contr;
	
	private int time;
	
	public LocoRefresh(Controler contr, int time)
	{
		this.contr = contr;
		this.time = time;
	}
	
	@SuppressWarnings("unchecked")
	public void run()
	{
		// The list is built once at start, so locos added or marked later are not refreshed by
		// this thread.
		ArrayList liste = new ArrayList();
		for(int i=0; i<contr.getLoListe().getRowCount(); i++)
		{
			Loco loco = (Loco)contr.getLoListe().getRow(i);
			if(loco.isLocoRefresh())
			{
				liste.add(loco);
			}
		}
		try{
			boolean ende = false;
			while(!ende)
			{
				for(int i=0; i<liste.size(); i++)
				{
					Loco loco = (Loco)liste.get(i);
					contr.setLocoVelocity(loco, false);
				}
				// An interrupt that arrives while the loop is sending still ends the thread here,
				// since sleep throws at once when the interrupt flag is set.
				Thread.sleep(time);
			}

		}catch(InterruptedException e)
		{
			System.out.println("Lok-Refresh-Controler wurde beendet.");
		}
	}
}
