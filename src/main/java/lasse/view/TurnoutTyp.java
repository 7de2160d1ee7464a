/*
 * First step of adding a turnout: a dialog that lists the names in Turnout.TYP and reports which
 * one was chosen. Weiter closes it with okPressed true and Abbrechen with false. The caller then
 * reads getTyp, an index into Turnout.TYP of the kind TurnoutEdit takes as its typ argument.
 */
package lasse.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lasse.model.Turnout;

public class TurnoutTyp extends BaseDialog {
	private BorderedButton nextButton;
	private BorderedButton closeButton;
	private JLabel typLabel;
	private JComboBox typCB;
	private JFrame parent;
	private MessageLine msgLine;

	public TurnoutTyp(JFrame parent) {
		super(parent, "Magnetartikel Typ");
		this.parent = parent;
		getRootPane().setDefaultButton(nextButton);
	} // Konstruktor

	public void createComponents() {
		nextButton = createButton("Weiter");
		closeButton = createButton("Abbrechen");

		typLabel = new JLabel("Typ");
		typCB = new JComboBox(Turnout.TYP);

		msgLine = new MessageLine(10);
	}

	public void addComponents() {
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

	@Override
	public void actionPerformed(ActionEvent evt) {
		Object part = evt.getSource();
		if (part == closeButton) {
			setVisible(false);
			okPressed = false;
			dispose();
		} else if (part == nextButton) {
			setVisible(false);
			okPressed = true;
			dispose();
		}
	}

	/**
	 * The combo holds Turnout.TYP in order, so the selected index is the type number itself. It is
	 * -1 only when no item is selected.
	 */
	public int getTyp() {
		return typCB.getSelectedIndex();
	}
}
