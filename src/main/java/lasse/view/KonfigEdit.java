/*
 * Edits the server, port, data directory and refresh time of one Konfiguration object in a small
 * form dialog. The constructor fills the fields from konf. Saving checks the inputs in a fixed
 * order and, only if all checks pass, writes the values back into that same object and closes with
 * okPressed set to true. Cancelling closes without touching konf.
 */
package lasse.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lasse.model.Konfiguration;

/**
 * Dialog zum Verwalten der Konfigurationsdaten für LasseX.
 * 
 *
 */

public class KonfigEdit extends BaseDialog {
	// Gui-Komponenten	
	private BorderedButton addButton, closeButton;
	private JLabel serverLabel;
	private JTextField serverText;
	private JLabel portLabel;
	private SmartTextField portText;
	private JLabel pfadLabel;
	private JTextField pfadText;
	private JLabel refTimeLabel;
	private SmartTextField refTimeText;
	private JFrame parent;
	private MessageLine msgLine;

	private Konfiguration konf;
    
	
	/**
	 * Übernimmt die Werte der Konfiguration in die Eingabefelder.
	 *
	 * @param parent    das uebergeordnete Fenster, von dem der Dialog mit Fehlermeldungen trifft
	 */
	public KonfigEdit(JFrame parent,Konfiguration konf) {
		super(parent, "Konfiguration");
		this.parent = parent;
		this.konf = konf;
		// The text fields are used right after super returns, so createComponents must already
		// have run by this point, or these calls fail on null fields.
		serverText.setText(konf.getServer());
		portText.setText(Integer.toString(konf.getPort()));
		pfadText.setText(konf.getUserPath());
		refTimeText.setText(Integer.toString(konf.getRefreshTime()));
		// Enter in any field triggers Speichern, which runs the same checks as a click.
		getRootPane().setDefaultButton(addButton);
	}

	/**
	 * Erstellt alle Elemente.
	 */
	public void createComponents() {
		addButton = createButton("Speichern");
		closeButton = createButton("Abbrechen");
		
		serverLabel = new JLabel("Server");
		serverText = new JTextField();
		serverText.setColumns(16);
		portLabel = new JLabel("Port");
		NumberFormat format5 = NumberFormat.getInstance();
		format5.setMaximumIntegerDigits(5);
		// The field keeps its own numeric value, and the dialog reads it back through getValue.
		portText = new SmartTextField(5);
		portText.setColumns(6);
		
		pfadLabel = new JLabel("Verzeichnis für Daten");
		pfadText = new JTextField();
		pfadText.setColumns(30);
		
		refTimeLabel = new JLabel("Refresh-Zeit für Lok-Befehle in s");
		refTimeText = new SmartTextField(3);
		refTimeText.setColumns(4);
		
		msgLine = new MessageLine(10);
	}

	/**
	 * Erstellt die Panels und ordnet die Elemente an
	 */
	public void addComponents() {
		// Button-Panel unten
		JPanel buttonsPanel = new JPanel(new GridLayout(1,2));
		buttonsPanel.add(addButton);
		buttonsPanel.add(closeButton);

		// Server-Infos-Panel oben
		FormPanel form = new FormPanel();
		form.addRow(serverLabel,serverText);
		form.addRow(portLabel,portText);
		form.addRow(pfadLabel,pfadText);
		form.addRow(refTimeLabel,refTimeText);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(form, BorderLayout.NORTH);
		getContentPane().add(buttonsPanel, BorderLayout.CENTER);
		getContentPane().add(msgLine, BorderLayout.SOUTH);
	}

	/**
	 * Reagiert auf das Drücken von Buttons
	 * 
	 * @param evt
	 */
	public void actionPerformed(ActionEvent evt) {
		Object part = evt.getSource();
		if (part == closeButton) {
			okPressed = false;
			dispose();
		} else if (part == addButton) {
			// The checks run in order: server, then port, then directory. The first one that fails
			// shows its message, moves the focus to that field and returns, so konf stays
			// unchanged until all three pass. For example, port 0 with an empty directory only
			// reports the port.
			if (serverText.getText().length() == 0) {
				msgLine.setText("Server muß angegeben werden.");
				serverText.requestFocus();
				return;
			}
			// Only strictly positive ports pass; zero and negative values are rejected.
			if (portText.getValue().intValue() <= 0) {
				msgLine.setText("Port muß angegeben werden.");
				portText.requestFocus();
				return;
			}
			if (pfadText.getText().length() == 0) {
				msgLine.setText("Verzeichnis muß angegeben werden.");
				pfadText.requestFocus();
				return;
			}
			// The refresh time has no check of its own and is copied as it stands.
			konf.setServer(serverText.getText());
			konf.setPort(portText.getValue().intValue());
			konf.setUserPath(pfadText.getText());
			konf.setRefreshTime(refTimeText.getValue().intValue());
			
			setVisible(false);
			
			okPressed = true;
			dispose();
		}
	}
	
	/**
	 * Returns the same object given to the constructor, which has been changed in place if
	 * Speichern succeeded.
	 */
	public Konfiguration getKonfig() {
		return konf;
	}
}
