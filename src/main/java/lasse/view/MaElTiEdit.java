/*
 * Dialog that creates or edits a macro element holding a wait time in milliseconds. It reuses the
 * number field, the buttons and the message line inherited from MaElEdit, and adds one labelled
 * time field below them. Pressing the add button fills the element with the entered value and sets
 * okPressed, so the caller knows whether to take newMakroElement; closing only clears okPressed.
 */
package lasse.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lasse.model.MakroElement;

public class MaElTiEdit extends MaElEdit implements ActionListener
{
	//Komponenten
	private JLabel lZeit;
	private SmartTextField tZeit;
		
	//Konstruktor
	public MaElTiEdit(JFrame parent, int modus, MakroElement selMakroElement)
	{
		super(parent, modus, selMakroElement, null, null, null);

		// Both steps use components inherited from MaElEdit, so they run only after the super
		// constructor has returned.
		createComponents2();
		addComponents2();
		// Modes 2 and 3 show the wait value of the chosen element; any other mode keeps the
		// default of 10000.
		if (modus == 2 || modus == 3)
			tZeit.setText(Integer.toString(selMakroElement.getWert()));
		pack();
		zentrieren();		
	}
	
	public void createComponents2()
	{
		lZeit = new JLabel("Wartezeit in ms");
		tZeit = new SmartTextField("10000", 6);	
		tZeit.setColumns(7);
	}

	public void addComponents2()
	{
		JPanel buttonsPanel = new JPanel(new GridLayout(1, 2));
		buttonsPanel.add(addButton);
		buttonsPanel.add(closeButton);
		
		FormPanel form = new FormPanel();
		form.addRow(numLabel, numText);
		form.addRow(lZeit, tZeit);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(form, BorderLayout.NORTH);
		getContentPane().add(buttonsPanel, BorderLayout.CENTER);		
		getContentPane().add(msgLine, BorderLayout.SOUTH);
	}
	
	// Object b pressed is either the close or add button
	public void actionPerformed(ActionEvent evt)
	{
		Object part = evt.getSource();
		if (part == closeButton)
		{
			okPressed = false;
			dispose();
		}
		else if (part == addButton)
		{
			// Modes 1 and 3 build a fresh element. Mode 2 writes into the object already held in
			// newMakroElement, so that field must not be null in that mode.
			if (modus == 1 || modus == 3)
				newMakroElement = new MakroElement(0, null, maListe, null);
			// The name, number, sequence flag and type code 4 are fixed. Only the wait time comes
			// from the user.
			newMakroElement.setName("");
			newMakroElement.setZNummer(0);
			newMakroElement.setSequenz(true);
			newMakroElement.setWert(tZeit.getValue().intValue());
			newMakroElement.setTyp(4);
			okPressed = true;
			setVisible(false);
			dispose();
		}
	} // actionPerformed
	
} // class MaElTiEdit
