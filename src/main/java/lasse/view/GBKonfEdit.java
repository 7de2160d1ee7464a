/*
 * Shows the track-diagram size of a Konfiguration (rows, columns and scale) in three number
 * fields. Saving checks that each value is positive, writes all three back into the same
 * Konfiguration object and sets okPressed. Cancel closes the dialog without touching the object.
 * The caller reads okPressed and the object afterwards.
 */
package lasse.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lasse.model.Konfiguration;

/**
 * Dialog zum Einstellen der Größe des Gleisbilds: Zeilen, Spalten und Skalierung.
 */
public class GBKonfEdit extends BaseDialog {
	// Gui-Komponenten
	private BorderedButton addButton, closeButton;
	private JLabel zeilenLabel;
	private SmartTextField zeilenText;
	private JLabel spaltenLabel;
	private SmartTextField spaltenText;
	private JLabel scaleLabel;
	private SmartTextField scaleText;
	private MessageLine msgLine;

	private Konfiguration konf;

	/**
	 * Übernimmt die Werte der Konfiguration in die Eingabefelder.
	 */
	public GBKonfEdit(JFrame parent, Konfiguration konf) {
		super(parent, "Konfiguration Gleisbild");
		// konf is set only after super returns, so createComponents and addComponents cannot read
		// it; the fields are filled here instead.
		this.konf = konf;
		// Die Felder entstehen in createComponents, das schon im Konstruktor von BaseDialog läuft.
		zeilenText.setText(Integer.toString(konf.getZeilen()));
		spaltenText.setText(Integer.toString(konf.getSpalten()));
		scaleText.setText(Integer.toString(konf.getScale()));
		// Pressing Enter triggers Speichern, with the same checks as a click.
		getRootPane().setDefaultButton(addButton);
	}

	/**
	 * Erstellt alle Elemente.
	 */
	public void createComponents() {
		addButton = createButton("Speichern");
		closeButton = createButton("Abbrechen");
		zeilenLabel = new JLabel("Zeilen");
		zeilenText = new SmartTextField(3);
		zeilenText.setColumns(4);
		spaltenLabel = new JLabel("Spalten");
		spaltenText = new SmartTextField(3);
		spaltenText.setColumns(4);
		scaleLabel = new JLabel("Skalierung in %");
		scaleText = new SmartTextField(3);
		scaleText.setColumns(4);
		msgLine = new MessageLine(10);
	}

	/**
	 * Erstellt die Panels und ordnet die Elemente an
	 */
	public void addComponents() {
		JPanel buttonsPanel = new JPanel(new GridLayout(1,2));
		buttonsPanel.add(addButton);
		buttonsPanel.add(closeButton);

		FormPanel form = new FormPanel();
		form.addRow(zeilenLabel, zeilenText);
		form.addRow(spaltenLabel, spaltenText);
		form.addRow(scaleLabel, scaleText);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(form, BorderLayout.NORTH);
		getContentPane().add(buttonsPanel, BorderLayout.CENTER);
		getContentPane().add(msgLine, BorderLayout.SOUTH);
	}

	/**
	 * Reagiert auf das Drücken von Buttons
	 */
	public void actionPerformed(ActionEvent evt) {
		Object part = evt.getSource();
		// Cancel leaves konf exactly as it was, because nothing is written before a successful
		// save.
		if (part == closeButton) {
			okPressed = false;
			dispose();
		} else if (part == addButton) {
			// Checks run in field order and stop at the first value that is zero or below.
			// Example: rows 0 and columns 0 together report only the rows and focus that field.
			if (zeilenText.getValue().intValue() <= 0) {
				msgLine.setText("Zeilen müssen angegeben werden.");
				zeilenText.requestFocus();
				return;
			}
			if (spaltenText.getValue().intValue() <= 0) {
				msgLine.setText("Spalten müssen angegeben werden.");
				spaltenText.requestFocus();
				return;
			}
			if (scaleText.getValue().intValue() <= 0) {
				msgLine.setText("Skalierung muß angegeben werden.");
				scaleText.requestFocus();
				return;
			}
			// These writes happen only after all three checks pass, so konf never holds a partly
			// saved state.
			konf.setZeilen(zeilenText.getValue().intValue());
			konf.setSpalten(spaltenText.getValue().intValue());
			konf.setScale(scaleText.getValue().intValue());
			setVisible(false);
			okPressed = true;
			dispose();
		}
	}

	public Konfiguration getKonfig() {
		return konf;
	}
}
