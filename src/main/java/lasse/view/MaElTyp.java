/*
 * Dialog that asks for the type of a new macro element through a combo box filled from
 * MakroElement.TYP. Both buttons hide and dispose the dialog. "Weiter" sets okPressed to true and
 * "Abbrechen" sets it to false, and the caller then reads the choice through getTyp.
 */
package lasse.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lasse.model.MakroElement;

// Objektklasse, welche den Dialog fuer die Eingabe des Typs vom neuen Makro-Element anzeigt
public class MaElTyp extends BaseDialog
{
	private BorderedButton nextButton;
	private BorderedButton closeButton;
	
	private JLabel typLabel;
	private JComboBox typCB;
	
	private JFrame parent;
	private MessageLine msgLine;
		
	public MaElTyp(JFrame parent)
	{
		super(parent, "Makro-Element Typ");
		this.parent = parent;
		// Makes Enter trigger "Weiter". This relies on nextButton already being created at this
		// point; if it were still null, no default button would be set.
		getRootPane().setDefaultButton(nextButton);
	}
	
	public void createComponents()
	{
		nextButton = createButton("Weiter");
		closeButton = createButton("Abbrechen");
		
		typLabel = new JLabel("Typ");
		// The entries keep the order of the TYP array, so the selected position in the box is also
		// the position in MakroElement.TYP.
		typCB = new JComboBox(MakroElement.TYP);
		msgLine = new MessageLine(10);
	}
		
	public void addComponents()
	{			
		JPanel buttonsPanel = new JPanel(new GridLayout(1, 2));
		buttonsPanel.add(nextButton);
		buttonsPanel.add(closeButton);
		
		FormPanel form = new FormPanel();
		form.addRow(typLabel, typCB);	
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(form, BorderLayout.NORTH);
		getContentPane().add(buttonsPanel, BorderLayout.CENTER);
		getContentPane().add(msgLine, BorderLayout.SOUTH);
	}
	
// ************************** Listenermethoden *************************** 

	public void actionPerformed(ActionEvent evt)
	{
		Object part = evt.getSource();
		if (part == closeButton)
		{
			setVisible(false);
			okPressed = false;
			dispose();
		}
		else if (part == nextButton)
		{
			setVisible(false);
			okPressed = true;
			dispose();
		}
	}

// ******************************** Get-Methoden *******************************

	public int getTyp()
	{
		// Returns a zero-based position in MakroElement.TYP, or -1 when nothing is selected. The
		// value is read from the combo box, so the caller can still ask for it after the dialog
		// has closed.
		return typCB.getSelectedIndex();
	}
		
} // class MaElTyp
