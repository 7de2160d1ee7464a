package lasse.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lasse.model.Konfiguration;

/**
 * Setup-Dialog
 * 
 *
 */

public class LayoutEdit extends BaseDialog {
	public static final String[] FENSTER = {"Steuerung", "Steuerung 2", "Steuerung 3"};
	public static final String[] WERT = {"Lok Schieberegler", "Lok-Tabelle", "Magnetartikel-Tabelle",
		"Fahrstraßen", "Gleisbild", "Makros", "Makro-Elemente", "Rückmelde-Simulator"};
	public static final String[] POSI = {"Nicht anzeigen", "Oben links", "Oben rechts",
        "Mitte links", "Mitte rechts", "Unten links", "Unten rechts"};
	
	// GUI-Komponenten
	private BorderedButton addButton, closeButton;
	private JLabel fensterLabel;
	private JLabel[] wertLabel;
	private JComboBox fensterCB; 
	private JComboBox[] posiCB;
	private JFrame parent;
	private MessageLine msgLine;

	private Konfiguration konf;
	
	/**
	 * layout[window][element] holds a POSI index for each WERT element of each FENSTER window. 0
	 * means "Nicht anzeigen". getCB writes into the array returned by konf.getLayout().
	 */
	private int[][] layout;
	
	private int altIndex;
	
	/**
	 * Übernimmt das Layout der Konfiguration und zeigt das erste Fenster an.
	 *
	 * @param parent    das uebergeordnete Fenster, von dem der Dialog mit Fehlermeldungen trifft
	 */
	public LayoutEdit(JFrame parent,Konfiguration konf) {
		super(parent, "Layout für Steuerung");
		this.parent = parent;
		this.konf = konf;
		layout = konf.getLayout();
		// -1 means no window has been shown yet, so the first window switch has no combobox values
		// to store.
		altIndex = -1;
		setCB(0);
		getRootPane().setDefaultButton(addButton);
	}

	/**
	 * Erstellt alle Elemente.
	 */
	public void createComponents() {
		addButton = createButton("Speichern");
		closeButton = createButton("Abbrechen");
		
		fensterLabel = new JLabel("Fenster");
		fensterCB = new JComboBox<>(FENSTER);
		wertLabel = new JLabel[WERT.length];
		posiCB = new JComboBox[WERT.length];
		for (int i = 0; i < WERT.length; i++) {
			wertLabel[i] = new JLabel(WERT[i]);
			posiCB[i] = new JComboBox<>(POSI);
			posiCB[i].addActionListener(this);
		}
		fensterCB.addActionListener(this);
		msgLine = new MessageLine(10);
        msgLine.setShowTime(false);
	}

	/**
	 * Erstellt die Panels und ordnet die Elemente an
	 */
	public void addComponents() {
		// Button-Panel unten
		JPanel buttonsPanel = new JPanel(new GridLayout(1,2));
		buttonsPanel.add(addButton);
		buttonsPanel.add(closeButton);

		// Layout-Formular oben
		FormPanel form = new FormPanel();
		form.addRow(fensterLabel,fensterCB);
		for (int i = 0; i < WERT.length; i++) {
			form.addRow(wertLabel[i],posiCB[i]);
		}
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(form, BorderLayout.NORTH);
		getContentPane().add(buttonsPanel, BorderLayout.CENTER);
		getContentPane().add(msgLine, BorderLayout.SOUTH);
	}

	/**
	 * Reagiert auf das Drücken von Buttons und die Auswahl in den Comboboxen
	 * 
	 * @param evt
	 */
	public void actionPerformed(ActionEvent evt) {
		Object part = evt.getSource();
		if (part == closeButton) {
			okPressed = false;
			dispose();
		} else if (part == addButton) {
			boolean ok = true;
			// Prüfe eindeutigen Belegung der Positionen
			for (int i = 0; i < WERT.length; i++) {
				// Every element is checked rather than stopping at the first conflict, but any
				// conflict blocks saving.
				if (!checkPosiCB(i))
					ok = false;
			}
			if (ok) {
				// The window on screen has not been written back yet, so it is stored before the
				// layout goes to konf.
				getCB(fensterCB.getSelectedIndex());
				konf.setLayout(layout);
				setVisible(false);
			
				okPressed = true;
				dispose();
			}
		} else if (part == fensterCB) {
			// Anzeige für Fenster-Wechsel	
			if (altIndex != -1)
				getCB(altIndex);
			setCB(fensterCB.getSelectedIndex());
			altIndex = fensterCB.getSelectedIndex();
			enableCB();
		}
		// A changed position is checked at once. A conflict only shows a message and the selection
		// is kept.
		for (int i = 0; i < posiCB.length; i++) {
			if (part == posiCB[i]) {
				checkPosiCB(i);
			}
		}
	}
	
	public Konfiguration getKonfig() {
		return konf;
	}
	
	/**
	 * Setzt die Comboboxen gemäß Layout
	 * @param fenster
	 */
	public void setCB(int fenster) {
		fensterCB.setSelectedIndex(fenster);
		if (layout != null) {
			// Elements beyond layout[fenster].length keep their previous selection.
			for (int i = 0; i < layout[fenster].length; i++) {
				posiCB[i].setSelectedIndex(layout[fenster][i]);
			}
		}
	}
	
	/**
	 * Übernimmt die Inhalte der Comboboxen in das Layout-Array
	 * @param fenster
	 */
	public void getCB(int fenster) {
		for (int i = 0; i < layout[fenster].length; i++) {
			layout[fenster][i] = posiCB[i].getSelectedIndex();
		}
	}
	
	/**
	 * Erkennt bereits belegte Positionen und deaktiviert hierfür die Position im aktuellen Fenster
	 */
	public void enableCB() {
		int fenster = fensterCB.getSelectedIndex();
		boolean[] sel = new boolean[WERT.length];
		// Löschen der Marker
		for (int j = 0; j < WERT.length; j++) {
			sel[j] = false;
		}
		// Marker für belegte Positionen setzen
		for (int i = 0; i < FENSTER.length; i++) {
			for (int j = 0; j < WERT.length; j++) {
				if (i != fenster && j < layout[i].length) {
					// An element placed in any other window is disabled here and reset to 0. Each
					// element can therefore be shown in at most one window.
					if (layout[i][j] != 0) {
						sel[j] = true;
					}
				}
			}
		}
		// Setzen der Disable-Flags
		for (int j = 0; j < WERT.length; j++) {
			if (j < sel.length) {
				if (sel[j]) {
					posiCB[j].setEnabled(false);
					posiCB[j].setSelectedIndex(0);
				} else {
					posiCB[j].setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * 
	 * @param i Index der ComboBox, die geprüft werden soll
	 * @return Rückgabe, ob Prüfung erfolgreich
	 */
	public boolean checkPosiCB(int i) {
		// Within the current window no two elements may share a position other than 0. For
		// example, element 0 and element 4 both at "Oben links" (index 1) fail. Any number of
		// elements may be at 0.
		for (int j = 0; j < WERT.length; j++) {
			if (posiCB[j].getSelectedIndex() != 0) {
				if (i != j) {
					if (posiCB[j].getSelectedIndex() == posiCB[i].getSelectedIndex()) {
						msgLine.setText("Position ist mehrfach belegt!");
						return false;
					}
				}
			}
		}
		return true;
	}
}
