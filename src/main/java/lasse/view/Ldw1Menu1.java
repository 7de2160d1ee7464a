/*
 * Shows the first step of LD-W-1 programming as four radio choices with Weiter and Abbrechen.
 * Either button only hides the dialog, so the caller can then ask isWeiter whether to go on and
 * getAuswahl which choice, 1 to 4, was made.
 */
package lasse.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Erstes Menü der Programmierung des LD-W-1: was soll programmiert werden?
 */
public class Ldw1Menu1 extends BaseDialog {
	private BorderedButton weiterButton, cancelButton;
	private JRadioButton[] auswahlRB;
	private boolean weiter;

	public Ldw1Menu1(JFrame parent) {
		super(parent, "Programmieren Dekoder LD-W-1");
		weiter = false;
		// weiterButton already exists here because the base constructor has run createComponents,
		// so Enter acts as Weiter.
		getRootPane().setDefaultButton(weiterButton);
	}

	public void createComponents() {
		String[] text = {"1 Adresse und Funktionen X4 - X6", "2 Kennlinien", "3 Display", "4 Dekoder zurücksetzen"};
		ButtonGroup bg = new ButtonGroup();
		auswahlRB = new JRadioButton[text.length];
		for (int i = 0; i < text.length; i++) {
			// The first choice starts selected, and the button group keeps at most one selected.
			auswahlRB[i] = new JRadioButton(text[i], i == 0);
			bg.add(auswahlRB[i]);
		}
		weiterButton = createButton("Weiter");
		cancelButton = createButton("Abbrechen");
	}

	public void addComponents() {
		JPanel auswahlPanel = new JPanel(new GridLayout(auswahlRB.length, 1));
		for (int i = 0; i < auswahlRB.length; i++)
			auswahlPanel.add(auswahlRB[i]);
		JPanel buttonsPanel = new JPanel(new GridLayout(1, 2));
		buttonsPanel.add(weiterButton);
		buttonsPanel.add(cancelButton);
		getContentPane().add(auswahlPanel, BorderLayout.CENTER);
		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
	}

	public void actionPerformed(ActionEvent evt) {
		// Any button ends the dialog. weiter is true only for the Weiter button, and the dialog is
		// only hidden, not disposed, so the selection can still be read afterwards.
		weiter = (evt.getSource() == weiterButton);
		setVisible(false);
	}

	public boolean isWeiter() {
		return weiter;
	}

	/**
	 * Die gewählte Aktion, 1 bis 4
	 */
	public int getAuswahl() {
		// Returns the position of the selected button plus one, e.g. 3 for "3 Display". It returns
		// 0 only if no button is selected.
		for (int i = 0; i < auswahlRB.length; i++)
			if (auswahlRB[i].isSelected())
				return i + 1;
		return 0;
	}
}
