/*
 * Panel that lists turnouts from a shared MaTableModel in a single-selection table, with one
 * "Ändern" button that carries the command Controler.CMD[16]. Outside code hooks in through
 * addActionListener, addMouseListener and mausHierGedrueckt. The constructor registers the panel
 * with TurnoutHandler. Server reports then arrive in handleEvent, which sets the state on the
 * model's turnout objects and repaints the whole internal control window given at construction.
 */
package lasse.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import lasse.control.Controler;
import lasse.control.TurnoutEvent;
import lasse.control.TurnoutHandler;
import lasse.control.TurnoutListener;
import lasse.model.MaTableModel;
import lasse.model.Turnout;

public class MaPanel extends JPanel implements TurnoutListener
{
	private DekoderTable list;
	private MaTableModel listModel;
	private JScrollPane listScrollPane;
	private BorderedButton changeButton;

	private JFrame parent;
	private JInternalFrame mcw;
	
	public MaPanel(JFrame parent, JInternalFrame fenster, MaTableModel maM)
	{
		this.parent = parent;
		this.listModel = maM;
		mcw = fenster;
		
		createComponents();
		addComponents();
		
		TurnoutHandler.addTurnoutListener(this);
	}
	
	protected void createComponents()
	{
		// The model object is shared with other users, so setting it to three columns here changes
		// it for them as well. It must happen before the table is built on it.
		listModel.setSpaltenAnz(3);
		list = new DekoderTable(listModel);
		// Single selection means getSelectedTurnout and updateListSelection always deal with
		// exactly one row.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listScrollPane = new JScrollPane(list);
		changeButton = createButton("Ändern", Controler.CMD[16]);
	}
	
	private BorderedButton createButton(String label, String command)
	{
		BorderedButton newButton = new BorderedButton(label);
		newButton.setActionCommand(command);
		return newButton;
	}

	protected void addComponents()
	{
		JPanel buttonPanel = new JPanel(new GridLayout(1,1));
		buttonPanel.add(changeButton);
		
		setLayout(new BorderLayout());
		add(listScrollPane, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}

// ***** get-Methoden **********

	public Turnout getSelectedTurnout()
	{
		return (Turnout) list.getSelectedValue();		
	}

//***** Liste aktualisieren ***************
	public void updateListSelection(Turnout updatedTurnout)
	{
		// The updated turnout is written back at the row that is currently selected. That row is
		// then scrolled into view.
		int index = list.getSelectedIndex();
		listModel.updateRow(updatedTurnout, index);
		list.ensureIndexIsVisible(index);
	}
	
	// ActionListener an Komponenten anmelden
	public void addActionListener(ActionListener al)
	{
		changeButton.addActionListener(al);
	}
	
	// MouseListener an Komponenten anmelden
	public void addMouseListener(MouseListener ml)
	{
		// Overrides the panel's own addMouseListener: the listener goes to the table, not to the
		// panel itself.
		list.addMouseListener(ml);
	}
	
	public boolean mausHierGedrueckt(MouseEvent evt)
	{
		return list.mausHierGedrueckt(evt);
	}
	
	/**
	 * Meldung des Servers (INFO GA): der Magnetartikel mit dieser Adresse und diesem Port nimmt
	 * den zugehörigen Zustand an, sobald der Ausgang eingeschaltet (1) gemeldet wird. Das ganze
	 * Steuerungsfenster wird neu gezeichnet, damit auch das Gleisbild den Zustand zeigt.
	 */
	public void handleEvent(TurnoutEvent e)
	{
		Turnout t = listModel.getTurnoutByAddr(e.getAddr(), e.getPort());
		// Reports for turnouts unknown to the model, and reports whose state is not 1, are
		// ignored.
		if (t != null && e.getState() == 1)
		{
			// A negative result means this address and port give no state for the turnout, so
			// nothing changes and nothing is repainted.
			int state = t.getStateAP(e.getAddr(), e.getPort());
			if (state >= 0)
			{
				t.setState(state);
				// Repainting the whole control window, not only this panel, also refreshes the
				// track diagram.
				mcw.repaint();
			}
		}
	}

} // class MaPanel
