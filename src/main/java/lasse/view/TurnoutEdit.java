/*
 * Dialog for adding or changing a Turnout of one fixed type. The constructor builds the widgets,
 * fills each slot's state list from Turnout.getPosZusta(typ), and copies the passed turnout's
 * values into the form when one is given. If a turnout is passed without updateMode, the form is
 * prefilled as a copy that is saved as a new object. On confirm, actionPerformed validates the
 * input and packs the used slots into a fresh Turnout. It rejects the result when liste.existAddr
 * reports an address clash, and otherwise closes with okPressed set so the caller can read
 * getTurnout.
 */
package lasse.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import lasse.model.MaTableModel;
import lasse.model.Turnout;

public class TurnoutEdit extends BaseDialog {
	private BorderedButton addButton;
	private BorderedButton closeButton;
	private Turnout selTurnout = null;
	/**
	 * Result handed out by getTurnout. It is null until a confirmed add, or in update mode the
	 * selected turnout itself until a change is confirmed.
	 */
	private Turnout newTurnout = null;
	private boolean updateMode = false, copyMode = false;
	private ButtonGroup bgrp;
	private JRadioButton rbm, rbn, rbp;
	private JLabel nameLabel;
	private JTextField nameText;
	private JLabel lAddr;
	/**
	 * tAddr, portCB, zustandCB and startRB are parallel arrays of Turnout.MAXADDR slots, and index
	 * i of each describes the same output.
	 */
	private SmartTextField tAddr[];
	private JLabel lPort;
	private JComboBox portCB[];
	private JLabel startLabel;
	private ButtonGroup startBG;
	private JRadioButton startRB[];
	private JLabel lSwtime;
	private SmartTextField tSwtime;
	private JLabel zustandLabel;
	private JComboBox zustandCB[];
	private JCheckBox cbx;
	private BorderedButton helpButton;
	private MessageLine msgLine;
	private JFrame parent;
	private JLabel numLabel;
	private JTextField numText;
	private JLabel portLabel, lTypb, lTyp;
	/**
	 * Index into Turnout.TYP and argument to Turnout.getPosZusta. It never changes while the
	 * dialog is open, and it is stored on the result.
	 */
	private int typ;
	private MaTableModel liste;

	public TurnoutEdit(JFrame parent, boolean updateMode, Turnout selTurnout, int typ, MaTableModel liste) {
		super(parent, updateMode ? "Magnetartikel ändern" : "Magnetartikel hinzufügen");
		this.parent = parent;
		this.updateMode = updateMode;
		this.selTurnout = selTurnout;
		this.typ = typ;
		this.liste = liste;

		// typ must be assigned before these calls, because createComponents2 reads
		// Turnout.TYP[typ] and addComponents2 sizes the grid from getPosZusta(typ).
		createComponents2();
		addComponents2();

		// Fill Zustands ComboBox

		for (int i = 0; i < Turnout.MAXADDR; i++) {
			// Each slot gets its own model, because a shared model would make every state box show
			// the same selection.
			DefaultComboBoxModel cbm = new DefaultComboBoxModel();
			Turnout.getPosZusta(typ);
			for (int j = 0; j < Turnout.getPosZusta(typ).length; j++)
				cbm.addElement(Turnout.getPosZusta(typ)[j]);
			zustandCB[i].setModel(cbm);
			// Slot i starts on the i-th possible state, so a fresh turnout gets a different state
			// per slot. Slots past the end of the list keep the first entry, which
			// DefaultComboBoxModel selects when it is added.
			if (i < Turnout.getPosZusta(typ).length)
				zustandCB[i].setSelectedIndex(i);
		}
		// Preset Ports alternating
		portCB[0].setSelectedIndex(0);
		portCB[1].setSelectedIndex(1);
		portCB[2].setSelectedIndex(0);
		portCB[3].setSelectedIndex(1);

		// With a selected turnout but no updateMode, the form acts as a copy: the number stays 0,
		// the button stays "Hinzufügen" and the result is only built on confirm.
		if (updateMode || selTurnout != null) {
			if (updateMode) {
				addButton.setText("Ändern");
				// Until a confirmed change, newTurnout is the selected object itself; actionPerformed
				// builds the changed turnout as a new object with the same number.
				newTurnout = selTurnout;
				numText.setText(new Integer(selTurnout.getNummer()).toString());
			}
			if (selTurnout.getProtocol().equals("M"))
				rbm.setSelected(true);
			else if (selTurnout.getProtocol().equals("N"))
				rbn.setSelected(true);
			else if (selTurnout.getProtocol().equals("P"))
				rbp.setSelected(true);

			nameText.setText(selTurnout.getName());
			// Only the first getMaxState() address fields are filled, and the rest keep their
			// default text of 1.
			for (int i = 0; i < selTurnout.getMaxState(); i++) {
				tAddr[i].setText(Integer.toString(selTurnout.getAddr(i)));
			}
			tSwtime.setText(Integer.toString(selTurnout.getSwitchtime()));
			cbx.setSelected(selTurnout.getInUse());
			for (int i = 0; i < Turnout.MAXADDR; i++) {
				zustandCB[i].setSelectedItem(selTurnout.getZustand(i));
				// Ports are matched as strings, and actionPerformed parses the selected item back to an
				// Integer. Turnout.PORT entries must therefore be decimal port numbers.
				portCB[i].setSelectedItem(Integer.toString(selTurnout.getPort(i)));
				// The start radio is found by matching both address and port. If several slots
				// match, the ButtonGroup keeps the last one set; if none matches, startRB[0] from
				// createComponents2 stays selected.
				if (selTurnout.getAddr(i) == selTurnout.getStartAddr() && selTurnout.getPort(i) == selTurnout.getStartPort())
					startRB[i].setSelected(true);
			}
		}
		pack();
		zentrieren();
		getRootPane().setDefaultButton(addButton);
	} // Konstruktor

	/**
	 * Creates the widgets only. addComponents2 must run afterwards, because it places these fields
	 * into panels.
	 */
	public void createComponents2() {
		addButton = createButton("Hinzufügen");
		closeButton = createButton("Abbrechen");
		bgrp = new ButtonGroup();
		rbm = new JRadioButton("Märklin", true);
		rbn = new JRadioButton("NMRA");
		rbp = new JRadioButton("byServer");
		bgrp.add(rbm);
		bgrp.add(rbn);
		bgrp.add(rbp);
		nameLabel = new JLabel("Bezeichnung");
		nameText = new JTextField();
		nameText.setColumns(31);
		lAddr = new JLabel("Digitaladresse   ");
		lPort = new JLabel("Port   ");
		lTypb = new JLabel("Typ");
		lTyp = new JLabel(Turnout.TYP[typ]);

		NumberFormat format3 = NumberFormat.getInstance();
		format3.setMaximumIntegerDigits(3);
		tAddr = new SmartTextField[Turnout.MAXADDR];
		for (int i = 0; i < Turnout.MAXADDR; i++) {
			tAddr[i] = new SmartTextField("1", 3);
			tAddr[i].setColumns(4);
		}
		portCB = new JComboBox[Turnout.MAXADDR];
		for (int i = 0; i < Turnout.MAXADDR; i++) {
			portCB[i] = new JComboBox(Turnout.PORT);
		}
		startBG = new ButtonGroup();
		startRB = new JRadioButton[Turnout.MAXADDR];
		for (int i = 0; i < Turnout.MAXADDR; i++) {
			startRB[i] = new JRadioButton("", true);
			startBG.add(startRB[i]);
		}
		startRB[0].setSelected(true);

		startLabel = new JLabel("Startstellung");
		lSwtime = new JLabel("Schaltzeit in ms");
		tSwtime = new SmartTextField("100", 5);
		tSwtime.setColumns(6);
		zustandLabel = new JLabel("Zustand");
		zustandCB = new JComboBox[Turnout.MAXADDR];
		for (int i = 0; i < Turnout.MAXADDR; i++) {
			zustandCB[i] = new JComboBox();
		}
		portLabel = new JLabel("Ausgang");
		cbx = new JCheckBox("wird benutzt");
		cbx.setSelected(true);
		numLabel = new JLabel("Nummer");
		numText = new JTextField();
		numText.setColumns(5);
		numText.setText("0");
		// The number field is for display only: actionPerformed copies the number from selTurnout
		// and never reads this field.
		numText.setEnabled(false);

		msgLine = new MessageLine(10);
	}

	public void addComponents2() {
		JPanel protPanel = new JPanel(new GridLayout(1, 3));
		protPanel.add(rbm);
		protPanel.add(rbn);
		protPanel.add(rbp);

		JPanel buttonsPanel = new JPanel(new GridLayout(1, 2));
		buttonsPanel.add(addButton);
		buttonsPanel.add(closeButton);

		FormPanel form = new FormPanel();
		form.addRow(numLabel, numText);
		form.addRow(protPanel, 2);
		form.addRow(nameLabel, nameText);
		form.addRow(lTypb, lTyp);

		// The grid shows one slot column fewer than getPosZusta(typ) has entries, capped at
		// MAXADDR. For example, 3 possible states give 2 slot columns plus the label column in
		// each of the 4 rows.
		int anz = Turnout.getPosZusta(typ).length -1;
		if (anz>Turnout.MAXADDR) anz = Turnout.MAXADDR;
		JPanel addrPanel = new JPanel(new GridLayout(4, anz+1));

		addrPanel.add(lAddr);
		for (int i = 0; i < anz; i++) {
			addrPanel.add(tAddr[i]);
		}

		addrPanel.add(lPort);
		for (int i = 0; i < anz; i++) {
			addrPanel.add(portCB[i]);
		}

		addrPanel.add(zustandLabel);
		for (int i = 0; i < anz; i++) {
			addrPanel.add(zustandCB[i]);
		}

		addrPanel.add(startLabel);
		for (int i = 0; i < anz; i++) {
			addrPanel.add(startRB[i]);
		}

		form.addRow(addrPanel, 2);
		form.addRow(lSwtime, tSwtime);
		form.addRow(cbx, 2);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(form, BorderLayout.NORTH);
		getContentPane().add(buttonsPanel, BorderLayout.CENTER);
		getContentPane().add(msgLine, BorderLayout.SOUTH);
	}

	public void actionPerformed(ActionEvent evt) {
		Object part = evt.getSource();
		if (part == closeButton) {
			okPressed = false;
			dispose();
		} else if (part == addButton) {
			// Kontrollen

			if (nameText.getText().length() == 0) {
				msgLine.setText("Bezeichnung muß angegeben werden.");
				nameText.requestFocus();
				return;
			}
			// Zero or negative switch times are refused before any Turnout is built, so a failed
			// check leaves newTurnout unchanged.
			if (tSwtime.getValue().intValue() <= 0) {
				msgLine.setText("Schaltzeit muß angegeben werden.");
				tSwtime.requestFocus();
				return;
			}
			// A change is built as a new object too, so a rejected address leaves the selected
			// turnout untouched. It keeps the number, the state and the macro priority.
			newTurnout = new Turnout();
			if (updateMode) {
				newTurnout.setNummer(selTurnout.getNummer());
				newTurnout.setState(selTurnout.getState());
				newTurnout.setPrioritaet(selTurnout.getPrioritaet());
				newTurnout.setMakroNrPrio(selTurnout.getMakroNrPrio());
			}
			newTurnout.setName(nameText.getText());
			newTurnout.setTyp(typ);

			Integer addr[] = new Integer[Turnout.MAXADDR];
			for (int i = 0; i < Turnout.MAXADDR; i++) {
				addr[i] = null;
			}
			Integer port[] = new Integer[Turnout.MAXADDR];
			for (int i = 0; i < Turnout.MAXADDR; i++) {
				port[i] = null;
			}
			int j = 0;
			// Slots are read up to index getPosZusta(typ).length - 1, which is one past the last
			// column that addComponents2 shows. That slot is therefore packed with its constructor
			// presets unless its state is "nicht benutzt".
			int anz = Turnout.getPosZusta(typ).length;
			if (anz>Turnout.MAXADDR) anz = Turnout.MAXADDR;
			// Resetting all four states first leaves every slot from j upward marked "nicht
			// benutzt" after packing.
			for (int i = 0; i < Turnout.MAXADDR; i++) {
				newTurnout.setZustand("nicht benutzt", i);
			}
			// Used slots are packed to the front. For states [A, nicht benutzt, B], slot 0 goes to
			// index 0 and slot 2 to index 1, while addr and port at indexes 2 and 3 stay null.
			for (int i = 0; i < anz; i++) {
				if (!(zustandCB[i].getSelectedItem()).equals("nicht benutzt")) {
					addr[j] = new Integer(tAddr[i].getValue().intValue());
					port[j] = new Integer((String) portCB[i].getSelectedItem());
					// The start position is taken only from a checked slot that is in use. If the
					// checked slot is "nicht benutzt", the start address and port keep the values
					// new Turnout() gave them.
					if (startRB[i].isSelected()) {
						if (addr[j] == null)
							newTurnout.setStartAddr(-1);
						else
							newTurnout.setStartAddr(addr[j].intValue());
						if (addr[j] == null)
							newTurnout.setStartPort(-1);
						else
							newTurnout.setStartPort(port[j].intValue());
					}
					newTurnout.setZustand((String) zustandCB[i].getSelectedItem(), j);
					j++;
				}
			}
			newTurnout.setAddr(addr, port);
			newTurnout.setInUse(cbx.isSelected());
			newTurnout.setName(nameText.getText());
			if (rbm.isSelected())
				newTurnout.setProtocol("M");
			else if (rbn.isSelected())
				newTurnout.setProtocol("N");
			else if (rbp.isSelected())
				newTurnout.setProtocol("P");

			newTurnout.setSwitchtime(tSwtime.getValue().intValue());

			// On a clash the dialog stays open with a message, and newTurnout holds the rejected
			// object until the next attempt.
			if (liste.existAddr(newTurnout)) {
				msgLine.setText("Die Adresse wird bereits benutzt.");
				return;
			}
			setVisible(false);
			dispose();
			okPressed = true;
			dispose();
		}
	}

	/**
	 * Meaningful only after okPressed became true. Otherwise it returns whatever newTurnout last
	 * held: null, the selected turnout, or a rejected attempt.
	 */
	public Turnout getTurnout() {
		return newTurnout;
	}
}
