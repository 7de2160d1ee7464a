package lasse.control;

import java.util.ArrayList;

import lasse.model.CommandMakro;
import lasse.model.CommandMakroList;
import lasse.model.Loco;
import lasse.model.MaElTableModel;
import lasse.model.Makro;
import lasse.model.MakroElement;
import lasse.model.MakroTableModel;
import lasse.model.Turnout;

/**
 * Worker thread that takes commands from comList one at a time and runs them. The timers it starts
 * post their commands back into the same comList, so all macro steps run on this thread.
 */
public class ControlerMakro extends Thread
{
	private MakroTableModel model;
	private Controler controler;
	private CommandMakroList comList;

	private ArrayList timerList;	
	
	public ControlerMakro(Controler controler, MakroTableModel model, CommandMakroList comList)
	{
		this.controler=controler;
		this.model = model;
		this.comList = comList;
		this.timerList = new ArrayList();
	}
	
	public void run()
	{
		// Starting value only, so the loop condition can be checked before the first command is
		// taken.
		CommandMakro c = new CommandMakro(-1, false);
		while(!Thread.interrupted() && !(c.isBeendenThread()))
		{
			c = comList.removeCommand();
		
			if(!c.isBeendenThread())
			{
				if(c.getEvent() != null)
				{
					executeMakro(c.getEvent());
				}
				// A command carrying both an event and a macro number runs both. Macro numbers of
				// 0 or below are handled only through the event.
				if(c.getMakroNr() > 0 && !c.isWeiter())
				{
					executeMakro(c.getMakroNr(), c.isStart());
				}
				else if(c.getMakroNr() > 0 && c.isWeiter())
				{
					executeMakro(c.getMakroNr(), c.getMaElIndex(), c.isTimeout());
				}
			}
			// Called after every command, including the one that ends the thread. The buttons
			// follow a macro that has ended by itself.
			controler.aktiveMaEl();
			controler.getMakroPanel().enableButtons();
		}
		// Timers are interrupted before the macros are deactivated; a timer still sleeping then
		// posts no further command.
		endTimer();
		endMakros();
	}
	
	/**
	 * start true starts the macro, but only if it is not already active. start false always drops
	 * its priority, interrupts its timers and deactivates it.
	 */
	private void executeMakro(int makroNr, boolean start)
	{
		Makro makro = (Makro)model.getRow(model.getIndexByNr(makroNr));
		
		if(makroNr > 0 && start && !makro.isAktiv())
		{
			MakroElement nextME = makro.setAktiv(true);
			if(nextME != null)
			{
				// A first element of type 0 without ZeitGrenze leaves the macro active without
				// running anything yet.
				if(nextME.getTyp() != 0 || nextME.isZeitGrenze())
				{
					executeMakro(makro, nextME, 0);
				}
			}
		}
		
		if(makroNr > 0 && !start)
		{
			controler.removeMaPrio(makro);
			endTimer(makro.getNummer());
			makro.setAktiv(false);
		}
		controler.getMakroPanel().updateListSelection(makro);
	}

	/**
	 * Continues an active macro after element maElIndex, when a timer posts back (timeout true
	 * for the time limit of a type 0 element, false for type 4) or when the feedback of a type 0
	 * element came in (timeout false).
	 */
	private void executeMakro(int makroNr, int maElIndex, boolean timeout)
	{
		Makro makro = (Makro)model.getRow(model.getIndexByNr(makroNr));
		if(makroNr > 0 && makro.isAktiv())
		{
			MakroElement nextME = null;
			int index = 0;
			MaElTableModel liste = makro.getListe();
			MakroElement me = (MakroElement)liste.getRow(maElIndex);
			
			if(me.isAktiv())
			{
				// The list picks the successor itself here, and index stays 0. No successor
				// ends the macro, as at the end of the loop below.
				nextME = liste.setNextAktiv(makro, timeout);
				if(nextME == null)
				{
					controler.removeMaPrio(makro);
					makro.setAktiv(false);
				}
			}
			else
			{
				if(timeout && me.isZeitGrenze())
				{
					// When the time limit ran out, execution jumps to the element whose number is
					// getZMaElNummer.
					index = liste.getIndexByNr(me.getZMaElNummer());
				}
				else
				{
					index = maElIndex + 1;
				}
				// Outside the sequence the next condition row ends the block.
				if(index >= 0 && index < liste.getRowCount()
				   && ((MakroElement)liste.getRow(index)).getTyp() != 0)
				{
					nextME = (MakroElement)liste.getRow(index);
				}
			}
			if(nextME != null)
			{
				executeMakro(makro, nextME, index);
			}
		}
		controler.getMakroPanel().repaint();
	}

	private void executeMakro(FeedbackportEvent event)
	{
		for(int i=0; i<this.model.getRowCount(); i++)
		{
			Makro makro = (Makro)this.model.getRow(i);
			if(makro.isAktiv())
			{
				int nr = makro.getNummer();
								
				// Every active macro sees the event, but only its elements bound to this port are
				// continued.
				ArrayList indices = makro.getListe().getFeedbackIndex(event.getPort());
				executeMakro(nr, indices);
			}
		}
	}
	private void executeMakro(int makroNr, ArrayList indices)
	{
		if(makroNr != 0)
		{
			for(int i=0; i<indices.size(); i++)
			{
				int index = ((Integer)indices.get(i)).intValue();
				Makro makro = (Makro)this.model.getRow(this.model.getIndexByNr(makroNr));
				MakroElement me = (MakroElement)makro.getListe().getRow(index);
				if(me.isZeitGrenze())
				{
					// The feedback arrived, so the pending time limit timer of this element is
					// cancelled.
					endTimer(makroNr, index);
				}
				// The element is done; the macro goes on with the elements after it.
				executeMakro(makroNr, index, false);
			}
		}
	}
	
	/**
	 * Runs elements from nextME on. Type 1 switches a turnout and type 2 sets a loco velocity. A
	 * type 4 element starts a timer in milliseconds and stops the loop. A type 0 element stops it
	 * to wait for its feedback; one reached in the sequence starts the timer of its ZeitGrenze.
	 */
	private void executeMakro(Makro makro, MakroElement nextME, int index)
	{
		int j = index;
		// Read once from the first element. It decides for the whole loop whether setNextAktiv or
		// plain index stepping picks the next element.
		boolean aktiv = nextME.isAktiv();
		boolean weiter = true;
		do
		{
			
			if(nextME != null)
			{
				if(nextME.getTyp() == 0)
				{
					if(aktiv && nextME.isZeitGrenze())
					{
						// Finished timers are dropped first, so timerList does not grow with
						// every timer started.
						reorgTimer();
						int maElIndex = makro.getListe().getIndexByNr(nextME.getNummer());
						MakroTimer mt = new MakroTimer(comList, makro.getNummer(), maElIndex, nextME.getZeit(), true);
						mt.start();
						timerList.add(mt);
					}
					weiter = false;
				}
				else if(nextME.getTyp() == 1)
				{
					Turnout t = (Turnout)controler.getMaListe().getDekoderByNr(nextME.getZNummer());
					controler.switchTurnout(t, nextME.getWert(), true, makro.getPrioritaet(), makro.getNummer());
				}
				else if(nextME.getTyp() == 2)
				{
					controler.setLocoVelocity((Loco)controler.getLoListe().getDekoderByNr(nextME.getZNummer()), nextME.getWert());
				}
				else if(nextME.getTyp() == 4)
				{
					reorgTimer();
					int maElIndex = makro.getListe().getIndexByNr(nextME.getNummer());
					MakroTimer mt = new MakroTimer(comList, makro.getNummer(), maElIndex, nextME.getWert(), false);
					mt.start();
					timerList.add(mt);
					weiter = false;
				}
			}
		
			if(weiter)
			{
				if(aktiv)
				{
					nextME = makro.getListe().setNextAktiv(makro, false);
				}
				else
				{
					j++;
					if(j < makro.getListe().getRowCount())
					{
						nextME = (MakroElement)makro.getListe().getRow(j);
					}
					else
					{
						weiter = false;
					}
				}
			}
			if(nextME == null)
			{
				weiter = false;
			}
			// Running off the end of the aktiv chain ends the macro.
			if(nextME == null && aktiv)
			{
				controler.removeMaPrio(makro);
				makro.setAktiv(false);
			}
		}
		while(weiter);
	}

	private void reorgTimer()
	{
		// The index only advances when nothing was removed, so no entry is skipped.
		int i=0;
		while(i<timerList.size())
		{
			MakroTimer mt = (MakroTimer)timerList.get(i);
			if(!mt.isAlive())
			{
				timerList.remove(i);
			}
			else
			{
				i++;
			}
		}
	}

	private void endTimer()
	{
		for(int i=0; i<timerList.size(); i++)
		{
			MakroTimer mt = (MakroTimer)timerList.get(i);
			mt.interrupt();
		}
		timerList.clear();
	}

	/**
	 * Only interrupts the timers; their entries stay in timerList until reorgTimer removes them.
	 */
	private void endTimer(int makroNr)
	{
		for(int i=0; i<timerList.size(); i++)
		{
			MakroTimer mt = (MakroTimer)timerList.get(i);
			if(mt.getMakroNr() == makroNr && mt.isAlive())
			{
				mt.interrupt();
			}
		}
	}

	private void endTimer(int makroNr, int maElIndex)
	{
		for(int i=0; i<timerList.size(); i++)
		{
			MakroTimer mt = (MakroTimer)timerList.get(i);
			if(mt.getMakroNr() == makroNr && mt.getMaElIndex() == maElIndex && mt.isAlive())
			{
				mt.interrupt();
			}
		}
	}
	
	private void endMakros()
	{
		for(int i=0; i<model.getRowCount(); i++)
		{
			((Makro)model.getRow(i)).setAktiv(false);
		}		
	}

	public MakroTableModel getModel() {
		return model;
	}
}
