/*
 * Builds a non-modal dialog with a speed slider and Ja and Nein buttons. A controller registers
 * through addActionListener and addChangeListener, uses stateChanged to pick out this slider's
 * events, and reads the step with getVelocity.
 */
package lasse.view;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Prüfen der Fahrtrichtung beim Programmieren: mit dem Regler fährt die Lok an, 'Ja' (cmdFRJ)
 * behält die Richtung, 'Nein' (cmdFRN) kehrt sie um. Nicht modal wie Ldw1MenuKenn.
 */
public class RichtDia extends BaseDialog {
	private JSlider velSlider;
	private BorderedButton jaButton, neinButton;

	public RichtDia(JFrame parent) {
		super(parent, "Fahrtrichtung", false);
		setModal(false);
		// APPLICATION_EXCLUDE keeps this dialog usable while another application-modal dialog is
		// open.
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		addWindowListener(Ldw1MenuKenn.NACH_VORN);
		// Speed steps run from 0 to 14 and start at 0. With tick spacing 1 and snapping,
		// getVelocity returns a whole step in that range.
		velSlider = new JSlider(JSlider.HORIZONTAL, 0, 14, 0);
		velSlider.setPaintTicks(true);
		velSlider.setPaintLabels(true);
		velSlider.setMajorTickSpacing(1);
		velSlider.setSnapToTicks(true);
		jaButton = new BorderedButton("Ja");
		jaButton.setActionCommand("cmdFRJ");
		neinButton = new BorderedButton("Nein");
		neinButton.setActionCommand("cmdFRN");
		JPanel buttonsPanel = new JPanel(new GridLayout(1, 2));
		buttonsPanel.add(jaButton);
		buttonsPanel.add(neinButton);
		getContentPane().add(new JLabel("Fährt die Lok in die richtige Richtung?"), BorderLayout.NORTH);
		getContentPane().add(velSlider, BorderLayout.CENTER);
		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
		Mnemonics.addMnemonicsForJDialog(this);
		pack();
		zentrieren();
	}

	/**
	 * One listener serves both buttons, so it has to tell them apart by the action commands set in
	 * the constructor.
	 */
	public void addActionListener(ActionListener al) {
		jaButton.addActionListener(al);
		neinButton.addActionListener(al);
	}

	public void addChangeListener(ChangeListener cl) {
		velSlider.addChangeListener(cl);
	}

	/**
	 * true, wenn das Ereignis vom Regler dieses Dialogs kommt
	 */
	public boolean stateChanged(ChangeEvent evt) {
		return evt.getSource() == velSlider;
	}

	public int getVelocity() {
		return velSlider.getValue();
	}
}
