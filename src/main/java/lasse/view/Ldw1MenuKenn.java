package lasse.view;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Auswahl der Kennlinie während der Programmierung. Das Menü ist nicht modal: die Auswahl geht
 * als "cmdKenn" (OK) oder "cmdCancel" an den ActionListener. Es bleibt auch neben dem modalen
 * Programmierdialog bedienbar.
 */
public class Ldw1MenuKenn extends BaseDialog {
	/**
	 * Holt den geöffneten Dialog nach vorn, auch vor den modalen Programmierdialog, der erst danach
	 * geöffnet wird. Größe und Lage werden dabei neu gesetzt: ohne Fenstermanager können sie beim
	 * Öffnen auf die des leeren Dialogs zurückfallen.
	 */
	static final WindowAdapter NACH_VORN = new WindowAdapter() {
		public void windowOpened(WindowEvent e) {
			BaseDialog d = (BaseDialog) e.getWindow();
			d.pack();
			d.zentrieren();
			d.toFront();
		}
	};
	protected BorderedButton okButton, cancelButton;
	protected JRadioButton[] auswahlRB;

	/**
	 * @param wert die vorausgewählte Kennlinie (1 oder 2)
	 */
	public Ldw1MenuKenn(JFrame parent, int wert) {
		this(parent, wert, new String[] {"Kennlinie 1", "Kennlinie 2"}, "cmdKenn");
	}

	protected Ldw1MenuKenn(JFrame parent, int wert, String[] text, String cmd) {
		super(parent, "Kennlinie auswählen", false);
		setModal(false);
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		addWindowListener(NACH_VORN);
		ButtonGroup bg = new ButtonGroup();
		auswahlRB = new JRadioButton[text.length];
		JPanel auswahlPanel = new JPanel(new GridLayout(text.length + 1, 1));
		auswahlPanel.add(new JLabel("Welche Kennlinie soll programmiert werden?"));
		for (int i = 0; i < text.length; i++) {
			auswahlRB[i] = new JRadioButton(text[i], i + 1 == wert);
			bg.add(auswahlRB[i]);
			auswahlPanel.add(auswahlRB[i]);
		}
		okButton = new BorderedButton("OK");
		okButton.setActionCommand(cmd);
		cancelButton = new BorderedButton("Abbrechen");
		cancelButton.setActionCommand("cmdCancel");
		JPanel buttonsPanel = new JPanel(new GridLayout(1, 2));
		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);
		getContentPane().add(auswahlPanel, BorderLayout.CENTER);
		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
		Mnemonics.addMnemonicsForJDialog(this);
		getRootPane().setDefaultButton(okButton);
		pack();
		zentrieren();
	}

	public void addActionListener(ActionListener al) {
		okButton.addActionListener(al);
		cancelButton.addActionListener(al);
	}

	/**
	 * Die gewählte Nummer, beginnend mit 1
	 */
	public int getAuswahl() {
		for (int i = 0; i < auswahlRB.length; i++)
			if (auswahlRB[i].isSelected())
				return i + 1;
		return 0;
	}
}
