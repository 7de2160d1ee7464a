/*
 * Edits one Loco: the constructor fills every field from the selected loco, or from a fresh Loco
 * when none is given. Saving checks name, address and speed steps, and refuses an address another
 * loco already uses. It then writes every field into either the selected loco itself (update mode)
 * or a new Loco, rebuilds its controller tables and sets okPressed. getLoco hands the result to
 * the caller; it stays null after cancel.
 */
package lasse.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lasse.model.LoTableModel;
import lasse.model.Loco;

/**
 * Dialog zum Hinzufügen, Kopieren und Ändern einer Lok. Zeigt alle Werte, die in loco.dat
 * gespeichert werden. Beim Ändern wird die ausgewählte Lok selbst geändert, sonst eine neue
 * angelegt (Nummer 0, die Liste vergibt die nächste freie).
 */
public class LocoEdit extends BaseDialog {
	/**
	 * These are only the preset choices; the combo box is editable, so any typed protocol text is
	 * stored as well.
	 */
	public static final String[] PROTOKOLL = {"M1", "M2", "M3", "M4", "N1", "N2", "N3", "N4"};
	/**
	 * Its length, five, sizes the name, mark and negation arrays, and index i of each belongs to
	 * FUNKTION[i].
	 */
	private static final String[] FUNKTION = {"F", "F1", "F2", "F3", "F4"};

	private BorderedButton addButton;
	private BorderedButton closeButton;
	private Loco selLoco;
	/**
	 * Stays null until a save succeeds.
	 */
	private Loco newLoco;
	private boolean updateMode;
	private LoTableModel liste;

	private JTextField numText;
	private JTextField nameText;
	private SmartTextField addrText;
	private JComboBox protCB;
	private SmartTextField stepsText;
	private SmartTextField maxSpeedText;
	private JComboBox nrOFCB;
	private JTextField[] bezText;
	private JTextField[] kzText;
	private JCheckBox[] negCH;
	private SmartTextField[][] zeitText;		// [0] tMaxS, [1] tMaxL, [2] FSMin, [3] FSMax, [4] FSRGMin, [5] FSRGMax; je Taste
	private JCheckBox refreshCH;
	private MessageLine msgLine;

	public LocoEdit(JFrame parent, boolean updateMode, Loco selLoco, LoTableModel liste) {
		super(parent, updateMode ? "Lok ändern" : "Lok hinzufügen");
		this.updateMode = updateMode;
		this.selLoco = selLoco;
		this.liste = liste;

		// The components are built after super returns, because they are needed by the filling
		// code right below.
		createComponents2();
		addComponents2();

		// Vorbelegung: die ausgewählte Lok, beim Hinzufügen eine neue mit Standardwerten
		Loco vorlage = (selLoco != null) ? selLoco : new Loco();
		// Update mode requires a non-null selLoco, since its number is read directly. In add mode
		// a given selLoco only supplies the starting values.
		if (updateMode) {
			addButton.setText("Ändern");
			numText.setText(Integer.toString(selLoco.getNummer()));
		}
		nameText.setText(vorlage.getName());
		addrText.setText(Integer.toString(vorlage.getAddr()));
		protCB.setSelectedItem(vorlage.getProtocoll());
		stepsText.setText(Integer.toString(vorlage.getSpeedsteps()));
		maxSpeedText.setText(Integer.toString(vorlage.getMaxSpeed()));
		// The combo items are "0" to "4", so the selected index equals the number of functions.
		nrOFCB.setSelectedIndex(vorlage.getNrOF());
		for (int i = 0; i < FUNKTION.length; i++) {
			bezText[i].setText(vorlage.getBezFunk(i));
			negCH[i].setSelected(vorlage.isNegFunk(i));
		}
		kzText[0].setText(vorlage.getKzFunc());
		kzText[1].setText(vorlage.getKzF1());
		kzText[2].setText(vorlage.getKzF2());
		kzText[3].setText(vorlage.getKzF3());
		kzText[4].setText(vorlage.getKzF4());
		// Index t is the key column, 0 for the Strg (Ctrl) key and 1 for the Alt key, matching the
		// two field columns in the form.
		for (int t = 0; t < 2; t++) {
			zeitText[0][t].setText(Integer.toString(vorlage.getTMaxS(t)));
			zeitText[1][t].setText(Integer.toString(vorlage.getTMaxL(t)));
			zeitText[2][t].setText(Integer.toString(vorlage.getFSMin(t)));
			zeitText[3][t].setText(Integer.toString(vorlage.getFSMax(t)));
			zeitText[4][t].setText(Integer.toString(vorlage.getFSRGMin(t)));
			zeitText[5][t].setText(Integer.toString(vorlage.getFSRGMax(t)));
		}
		refreshCH.setSelected(vorlage.isLocoRefresh());

		Mnemonics.addMnemonicsForJDialog(this);
		pack();
		zentrieren();
		getRootPane().setDefaultButton(addButton);
	}

	public void createComponents2() {
		addButton = createButton("Hinzufügen");
		closeButton = createButton("Abbrechen");
		// The number is shown only. It stays "0" when adding, and the list assigns the real number
		// later.
		numText = new JTextField("0", 5);
		numText.setEnabled(false);
		nameText = new JTextField(25);
		addrText = new SmartTextField(4);
		addrText.setColumns(5);
		protCB = new JComboBox(PROTOKOLL);
		protCB.setEditable(true);
		stepsText = new SmartTextField(3);
		stepsText.setColumns(4);
		maxSpeedText = new SmartTextField(3);
		maxSpeedText.setColumns(4);
		nrOFCB = new JComboBox(new String[] {"0", "1", "2", "3", "4"});
		bezText = new JTextField[FUNKTION.length];
		kzText = new JTextField[FUNKTION.length];
		negCH = new JCheckBox[FUNKTION.length];
		for (int i = 0; i < FUNKTION.length; i++) {
			bezText[i] = new JTextField(15);
			kzText[i] = new JTextField(3);
			kzText[i].setToolTipText("RG = Rangiergang");
			negCH[i] = new JCheckBox("negiert");
		}
		zeitText = new SmartTextField[6][2];
		for (int j = 0; j < 6; j++) {
			for (int t = 0; t < 2; t++) {
				// Zeiten in ms mit bis zu 6 Stellen, Fahrstufen mit bis zu 3
				zeitText[j][t] = new SmartTextField(j < 2 ? 6 : 3);
				zeitText[j][t].setColumns(7);
			}
		}
		refreshCH = new JCheckBox("Fahrbefehl regelmäßig wiederholen (Refresh)");
		msgLine = new MessageLine(10);
	}

	public void addComponents2() {
		JPanel buttonsPanel = new JPanel(new GridLayout(1, 2));
		buttonsPanel.add(addButton);
		buttonsPanel.add(closeButton);

		FormPanel form = new FormPanel();
		form.addRow(new JLabel("Nummer"), numText);
		// The name field spans three columns so it lines up with the wider rows of the function
		// table.
		form.addRow(new JLabel("Bezeichnung"), nameText, 3);
		form.addRow(new JLabel("Digitaladresse"), addrText);
		form.addRow(new JLabel("Protokoll"), protCB);
		form.addRow(new JLabel("Fahrstufen"), stepsText);
		form.addRow(new JLabel("Höchstgeschwindigkeit in km/h"), maxSpeedText);
		form.addRow(new JLabel("Anzahl Funktionen F1 - F4"), nrOFCB);
		form.addRow(new JLabel("Funktion"), new JLabel("Bezeichnung"), new JLabel("Kennzeichen"));
		for (int i = 0; i < FUNKTION.length; i++)
			form.addRow(new JLabel(FUNKTION[i]), bezText[i], kzText[i], negCH[i]);
		form.addRow(new JLabel("Fahrregler"), new JLabel("Strg-Taste"), new JLabel("Alt-Taste"));
		String[] zeitLabel = {"Zeit bis Höchststufe schneller in ms", "Zeit bis Höchststufe langsamer in ms",
			"kleinste Fahrstufe", "größte Fahrstufe", "kleinste Fahrstufe Rangiergang", "größte Fahrstufe Rangiergang"};
		for (int j = 0; j < 6; j++)
			form.addRow(new JLabel(zeitLabel[j]), zeitText[j][0], zeitText[j][1]);
		// A single component with a span of 4 lets the checkbox run across the whole form.
		form.addRow(refreshCH, 4);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(form, BorderLayout.NORTH);
		getContentPane().add(buttonsPanel, BorderLayout.CENTER);
		getContentPane().add(msgLine, BorderLayout.SOUTH);
	}

	public void actionPerformed(ActionEvent evt) {
		Object part = evt.getSource();
		if (part == closeButton) {
			// Cancel writes nothing, so in update mode the selected loco keeps its old values.
			okPressed = false;
			dispose();
		} else if (part == addButton) {
			// Kontrollen
			if (nameText.getText().length() == 0) {
				msgLine.setText("Bezeichnung muß angegeben werden.");
				nameText.requestFocus();
				return;
			}
			if (addrText.getValue().intValue() <= 0) {
				msgLine.setText("Adresse muß angegeben werden.");
				addrText.requestFocus();
				return;
			}
			Loco andere = liste.getLocoByAddr(addrText.getValue().intValue());
			// A match counts as a conflict unless, in update mode, it is the edited loco itself.
			// Example: editing loco 3 and keeping its own address finds loco 3 and passes; an
			// address used by loco 5 is refused. In add mode any match is refused.
			if (andere != null && (!updateMode || andere.getNummer() != selLoco.getNummer())) {
				msgLine.setText("Die Adresse wird bereits benutzt.");
				addrText.requestFocus();
				return;
			}
			if (stepsText.getValue().intValue() <= 0) {
				msgLine.setText("Fahrstufen müssen angegeben werden.");
				stepsText.requestFocus();
				return;
			}
			// In update mode the selected Loco object itself is overwritten, so every holder of
			// that reference sees the new values.
			if (updateMode)
				newLoco = selLoco;
			else
				newLoco = new Loco();
			newLoco.setName(nameText.getText());
			newLoco.setAddr(addrText.getValue().intValue());
			newLoco.setProtocoll((String) protCB.getSelectedItem());
			newLoco.setSpeedsteps(stepsText.getValue().intValue());
			newLoco.setMaxSpeed(maxSpeedText.getValue().intValue());
			// The selected index is stored as the function count, e.g. index 2 means two
			// functions.
			newLoco.setNrOF(nrOFCB.getSelectedIndex());
			newLoco.setBezFunc(bezText[0].getText());
			newLoco.setBezF1(bezText[1].getText());
			newLoco.setBezF2(bezText[2].getText());
			newLoco.setBezF3(bezText[3].getText());
			newLoco.setBezF4(bezText[4].getText());
			newLoco.setKzFunc(kzText[0].getText());
			newLoco.setKzF1(kzText[1].getText());
			newLoco.setKzF2(kzText[2].getText());
			newLoco.setKzF3(kzText[3].getText());
			newLoco.setKzF4(kzText[4].getText());
			newLoco.setNegFunc(negCH[0].isSelected());
			newLoco.setNegF1(negCH[1].isSelected());
			newLoco.setNegF2(negCH[2].isSelected());
			newLoco.setNegF3(negCH[3].isSelected());
			newLoco.setNegF4(negCH[4].isSelected());
			for (int t = 0; t < 2; t++) {
				newLoco.setTMaxS(zeitText[0][t].getValue().intValue(), t);
				newLoco.setTMaxL(zeitText[1][t].getValue().intValue(), t);
				newLoco.setFSMin(zeitText[2][t].getValue().intValue(), t);
				newLoco.setFSMax(zeitText[3][t].getValue().intValue(), t);
				newLoco.setFSRGMin(zeitText[4][t].getValue().intValue(), t);
				newLoco.setFSRGMax(zeitText[5][t].getValue().intValue(), t);
			}
			newLoco.setLocoRefresh(refreshCH.isSelected());
			// Zeittabellen der Fahrregler wie nach dem Einlesen neu berechnen
			newLoco.setRgang();
			newLoco.setZeit();
			setVisible(false);
			okPressed = true;
			dispose();
		}
	}

	/**
	 * Returns null if the dialog was cancelled or closed without a successful save.
	 */
	public Loco getLoco() {
		return newLoco;
	}
}
