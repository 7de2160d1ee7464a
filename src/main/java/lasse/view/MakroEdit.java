package lasse.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import lasse.model.FbTableModel;
import lasse.model.Konfiguration;
import lasse.model.LoTableModel;
import lasse.model.MaElTableModel;
import lasse.model.MaTableModel;
import lasse.model.Makro;
import lasse.model.MakroElement;
import lasse.model.MakroTableModel;

/**
 * Dialog zum Eingeben eines Makros.
 *
 * Aufbau :   
 *	  oben Name, Prioritaet und Wiederholungen
 *    mitte  Liste der Makroelemente
 *    rechts Buttons: nach oben, nach unten, hinzufügen, kopieren, ändern, entfernen,
 *           speichern, abbrechen
 *    unten Nachrichtenzeile
 */
public class MakroEdit extends BaseDialog
{
	/**
	 * The priority combo offers 1..MAXPRIO, and the stored priority is the combo index plus 1.
	 */
	private static final int MAXPRIO = 10;

	private JFrame owner;
	private JLabel     listHeader;
	private DekoderTable   list;
	private MaElTableModel    listModel;  // das ist ein tableModel fuer Makroelemente

	private Makro newMakro;
	private Makro selMakro;

	private JLabel     nameLabel;
	private JTextField nameText;
	private JLabel     lPrio;
	private JComboBox prioCB;

	private ButtonGroup bgrp;
	private JRadioButton rbb;
	private JRadioButton rbi;

	private JLabel     wieOftLabel;
	private SmartTextField     wieOftText;

	private MakroTableModel   makroListe;
	private MaTableModel   maListe;
	private LoTableModel   loListe;
	private FbTableModel   fbListe;

	private JScrollPane    listScrollPane;

	private BorderedButton addButton;
	private BorderedButton updateButton;
	private BorderedButton deleteButton;
	private BorderedButton copyButton;
	private BorderedButton saveButton;
	private BorderedButton cancelButton;
	private BorderedButton upButton;
	private BorderedButton downButton;

	private MessageLine msgLine;

	private MakroElement currMakroElement;  // In der Liste markiertes Makroelement

	private boolean geaendert;    // Wurden an der Liste Aenderungen gemacht
	private Konfiguration konf;

	private int modus;


	/**
	 * Konstruktor erzeugt Dialog zum Eingeben eines Makros
	 *
	 * @param modus 1 = Hinzufuegen, 2 = Aendern, 3 = Kopieren
	 * @param makro das zum Aendern ausgewaehlte Makro
	 */
	public MakroEdit(JFrame owner, 
	                 int modus, 
	                 Makro makro,
		             MakroTableModel makroListe, 
		             FbTableModel fbListe, 
		             MaTableModel maListe, 
		             LoTableModel loListe)
	{
		// Titel des Frames je nachdem, was kommt
		super(owner, "");
		// Any other modus value leaves the title empty.
		if (modus == 1)
		{
			setTitle("Makro hinzufügen");
		}
		else if (modus == 2)
		{
			setTitle("Makro ändern");
		}
		else if (modus == 3)
		{
			setTitle("Makro kopieren");
		}

		this.owner = owner;

		this.modus    = modus;      // Hinzufuegen, Aendern, Kopieren
		this.selMakro = makro;      // das ausgewaehlte Makro

		// Beim Hinzufuegen ein leeres Makro als Vorbelegung nehmen
		if (selMakro == null)
		{
			// In add mode, a blank Makro lets the code below fill the fields without null checks.
			selMakro = new Makro("", new MaElTableModel());
		}
		// The result is always a new Makro. Name, priority and repetition settings of selMakro are
		// never written here.
		newMakro = new Makro ("", new MaElTableModel());
		

		this.makroListe = makroListe;
		this.maListe = maListe;
		this.loListe = loListe;
		this.fbListe = fbListe;

		geaendert = false;

		// createComponents2 reads selMakro, so selMakro must already be set and non-null at this
		// point.
		createComponents2();    // Widgets erzeugen
		addComponents2();       // und zum Panel hinzufuegen

		// Nun die Eigenschaften des gerade ausgewaehlten Makros anzeigen
		// Bezeichnung des Makros ins Textfeld
		nameText.setText(selMakro.getName());

		// Combo mit Moeglichkeiten fuer die Prioritaet fuellen
		DefaultComboBoxModel cbm = new DefaultComboBoxModel();

		// If the stored priority lies outside 1..MAXPRIO, no match is found. DefaultComboBoxModel
		// then keeps its first added item, "1", selected.
		for (int i = 1; i <= MAXPRIO; i++)
		{
			String name = Integer.toString(i);
			cbm.addElement(Integer.toString(i));

			// Wenn das die aktuelle (gespeicherte) Prioritaet ist, als selektiert merken
			if (selMakro != null && i == selMakro.getPrioritaet())
			{
				// The items are Strings, so the selection must be set with the String form and not
				// with the int.
				cbm.setSelectedItem(name);
			}
		}

		// Button fuer Wiederholung von begrenzter Anzahl an/aus
		if (selMakro.isBegrenzt())
		{
			rbb.setSelected(true);
		}
		else
		{
			rbi.setSelected(true);
		}
		wieOftText.setText(Integer.toString(selMakro.getWieOft()));
		// The model is attached only after it has been filled and its selection set.
		prioCB.setModel(cbm);

		Mnemonics.addMnemonicsForJDialog(this);
		pack();             // Dialog optisch optimal anpassen
		zentrieren();       // auf dem  Bildschirm zentrieren
	}


	/** 
	 * Dialogkomponenten bauen und an Listener anmelden
	 */
	protected void createComponents2()
	{
		listHeader = new JLabel(selMakro.getName());
		listHeader.setBorder(BorderFactory.createLoweredBevelBorder());

		// Makroelemente des ausgewaehlten Makros in ein eigenes Tabellenmodell kopieren
		listModel = new MaElTableModel();
		// The rows are placed in a separate model. Adding, removing or reordering here never
		// changes the list of selMakro. A copy gets elements of its own, with the same numbers,
		// so the original keeps its elements when the copy is saved.
		for (int i = 0; i < selMakro.getListe().getRowCount(); i++)
		{
			MakroElement me = (MakroElement)selMakro.getListe().getRow(i);
			if (modus == 3)
			{
				me = kopie(me);
			}
			listModel.addRow(me);
		}

		list = new DekoderTable(listModel);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// fuer SelectionEvent registrieren
		list.getSelectionModel().addListSelectionListener(this);
		listScrollPane = new JScrollPane(list);

		// Normale Texteingabeelemente erzeugen
		nameLabel = new JLabel("Bezeichnung");
		nameText  = new JTextField();
		nameText.setColumns(31);

		lPrio = new JLabel ("Priorität");
		prioCB = new JComboBox();

		bgrp = new ButtonGroup();
		rbb = new JRadioButton("begrenzt wiederholen");
		rbi = new JRadioButton("endlos wiederholen", true);
		bgrp.add(rbb);
		bgrp.add(rbi);

		wieOftLabel = new JLabel("Anzahl Wiederholungen");
		wieOftText  = new SmartTextField("1", 5);
		wieOftText.setColumns(6);

		// Buttons am rechten Rand erzeugen
		addButton      = createButton("Hinzufügen");
		copyButton     = createButton("Kopieren");
		updateButton   = createButton("Ändern");
		deleteButton   = createButton("Löschen");
		upButton       = createButton("Nach Oben");
		downButton     = createButton("Nach Unten");

		// Buttons zum Speichern und Abbrechen erzeugen
		saveButton     = createButton("Speichern");
		cancelButton   = createButton("Abbrechen");

		enableButtons();

		// Nachrichtenzeile am unteren Dialogrand erzeugen
		msgLine = new MessageLine(10);
		msgLine.setShowTime(false);
	}


	/**
	 *Dialogkomponenten in Dialog einsetzen.
	 *Wird immer nach createComponents2() aufgerufen!
	 */
	protected void addComponents2()
	{
		// Buttons fuer die Wiederholungen nebeneinander in einem Panel
		JPanel siPanel = new JPanel(new GridLayout(1,2));
		siPanel.add(rbb);
		siPanel.add(rbi);

		// Label + Eingabefelder fuer die Eigenschaften des Makros in einem Formular
		FormPanel form = new FormPanel();
		form.addRow(nameLabel, nameText);
		form.addRow(lPrio, prioCB);
		// The two radio buttons take one row across both form columns.
		form.addRow(siPanel, 2 /*colspan*/);
		form.addRow(wieOftLabel, wieOftText);

		JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.add(listHeader, BorderLayout.NORTH);
		listPanel.add(listScrollPane, BorderLayout.CENTER);

		// Buttons am rechten Rand untereinander dazu
		JPanel buttonPanel = new JPanel(new GridLayout(11,1));  // 11 Zeilen untereinander
		buttonPanel.add(new JLabel(""));
		buttonPanel.add(upButton);
		buttonPanel.add(downButton);
		buttonPanel.add(addButton);
		buttonPanel.add(copyButton);
		buttonPanel.add(updateButton);
		buttonPanel.add(deleteButton);
		buttonPanel.add(new JLabel(""));
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(new JLabel(""));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(form, BorderLayout.NORTH); // Formular ganz oben fix
		getContentPane().add(listPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.EAST);
		getContentPane().add(msgLine, BorderLayout.SOUTH); // unten
	}


	/**
	 * Reagiere auf Knoepfe
	 */
	public void actionPerformed(ActionEvent evt)
	{
		// Reset on every click. It only holds an element after a confirmed add, copy or change.
		currMakroElement = null;
		Object part = evt.getSource();

		if (part == addButton)
		{

			// Erst Abfrage des neuen Makroelement-Typs
			// Typdialog wählt zunächst den Typ des hinzuzufügenden Makrolements aus			
			MaElTyp typ = new MaElTyp(owner);
			typ.setVisible(true);
	
			// zu erzeugendes Element wurde ausgewählt
				if (typ.okPressed())
				{
					// Each element type gets its own editor, all opened in mode 1 with no
					// template.
					MaElEdit e = null;

					// Passenden Editor zum Elementtyp waehlen (Modus 1 = Hinzufuegen)
					if (typ.getTyp() == 0)
					{
						e = new MaElRuEdit(owner, 1, null, fbListe, maListe);
					}
					else if (typ.getTyp() == 1)
					{
						e = new MaElMaEdit(owner, 1, null, maListe);
					}
					else if (typ.getTyp() == 2)
					{
						e = new MaElLoEdit(owner, 1, null, loListe);
					}
					else if (typ.getTyp() == 4)
					{
						e = new MaElTiEdit(owner, 1, null);
					}

					// Makroelement in einer Liste darstellen
					e.setVisible(true);
					if (e.okPressed())   // OK oder Abbruch geklickt?
					{
						// The element is added first, so it has its own number before getTimeout
						// takes the next free one for the timeout. The timeout row is then
						// appended directly after the element.
						currMakroElement = e.getMakroElement();

						// das neue Element uebernehmen
						addListItem(currMakroElement);

						// Wenn es sich bei dem neuen Element um einen Timeout handelt
						// Timeout erzeugen. Timeout wird nicht in den Makrotabelmodel
						// übernommen, nur der jeweilige Eintrag wird aktualisiert oder erzeugt
						MakroElement timeout = getTimeout(currMakroElement);

						// Wenn ein Timeout erzeugt wurde, diesen ebenfalls uebernehmen
						if (timeout != null)
						{
							// der dazugehoerige Zeitueberschreitungseintrag
							addListItem(timeout);
						}
						geaendert = true;
					}
					else      // Abbruch
					{
						msgLine.setText("Abgebrochen");
					}
				}
		}
		else if (part == copyButton)  //  Copy
		{
			// Makroelement aus der list-Komponente holen
			MakroElement selME = (MakroElement)list.getSelectedValue();
			if (selME != null)
			{
				MaElEdit e = null;

				if (selME.getTyp() == 0)
				{
					e = new MaElRuEdit(owner, 3, selME, fbListe, maListe);
				}
				else if (selME.getTyp() == 1)
				{
					e = new MaElMaEdit(owner, 3, selME, maListe);
				}
				else if (selME.getTyp() == 2)
				{
					e = new MaElLoEdit(owner, 3, selME, loListe);
				}
				else if (selME.getTyp() == 4)
				{
					e = new MaElTiEdit(owner, 3, selME);
				}

				// Makro-Element in einer Liste darstellen
				if (e != null)
				{
					e.setVisible(true);
					if (e.okPressed())   // OK oder Abbruch geklickt?
					{
						currMakroElement = e.getMakroElement();

						// das neue Element uebernehmen (vor getTimeout, wie beim Hinzufuegen)
						addListItem(currMakroElement);

						// Wenn es sich bei dem neuen Element um einen Timeout handelt
						// Timeout erzeugen. Timeout wird nicht in den Makrotabelmodel
						// übernommen, nur der jeweilige Eintrag wird aktualisiert oder erzeugt
						MakroElement timeout = getTimeout(currMakroElement);

						// Wenn ein Timeout erzeugt wurde, diesen ebenfalls uebernehmen
						if (timeout != null)
						{
							// der dazugehoerige Zeitueberschreitungseintrag
							addListItem(timeout);
						}
						geaendert = true;
					}
					else      // Abbruch
					{
						msgLine.setText("Abgebrochen");
					}
				}
			}
		}
		else if (part == updateButton)  //  Aendern
		{
			// Element aus der Liste aktualisieren
			MakroElement selME = (MakroElement)list.getSelectedValue();

			if (selME != null)
			{
				MaElEdit e = null;

				if (selME.getTyp() == 0)
				{
					e = new MaElRuEdit(owner, 2, selME, fbListe, maListe);
				}
				else if (selME.getTyp() == 1)
				{
					e = new MaElMaEdit(owner, 2, selME, maListe);
				}
				else if (selME.getTyp() == 2)
				{
					e = new MaElLoEdit(owner, 2, selME, loListe);
				}
				else if (selME.getTyp() == 4)
				{
					e = new MaElTiEdit(owner, 2, selME);
				}

				// Makro in einer Liste darstellen
				if (e != null)
				{
					e.setVisible(true);
					if (e.okPressed())  // OK oder Abbruch geklickt?
					{
						currMakroElement = e.getMakroElement();
						// Eintrag aktualisieren und dessen Index ermitteln
						updateListSelection(currMakroElement);
						// Read after the update, while the selection is still on the edited row.
						// For an element at index 3, a new timeout goes to index 4 and the
						// following rows move down one.
						int i = list.getSelectedIndex();

						// Wenn es sich bei dem neuen Element um einen Timeout handelt
						// Timeout erzeugen. Timeout wird nicht in den Makrotabelmodel
						// übernommen, nur der jeweilige Eintrag wird aktualisiert oder erzeugt
						MakroElement timeout = getTimeout(currMakroElement);

						// Neue Zeitueberschreitung direkt nach dem aktuellen Element einfuegen
						if (timeout != null)
						{
							// If a timeout already existed, getTimeout updated it in place and
							// returned null, so nothing is inserted.
							listModel.insertRow(timeout, i + 1);
						}
						geaendert = true;
					}
					else  // Abbruch
					{
						msgLine.setText("Abgebrochen");
					}
				}
			}
		}
		else if (part == deleteButton)   // Loeschen
		{
			MakroElement selME = (MakroElement)list.getSelectedValue();
			if (selME != null)
			{
				deleteListSelection(selME);

				// Wenn das geloeschte Element eine Zeitgrenze besessen hat
				if (selME.isZeitGrenze())
				{
					// dann diesen auch loeschen
					int i = listModel.getIndexByNr(selME.getZMaElNummer());
					// getIndexByNr returns -1 when no row has that number.
					if (i != -1)
					{
						listModel.deleteRow(i);
					}
				}
			}
			geaendert = true;
		}
		else if (part == upButton)
		{
			// Ausgewaehltes Element mit dem darueber vertauschen
			MakroElement selME = (MakroElement)list.getSelectedValue();
			int i = list.getSelectedIndex();

			// The guard checks only the index, while the button is enabled for any selection.
			// Index 0 and -1 both do nothing.
			if (i > 0)  // das erste Element darf nicht nach oben verschoben werden
			{
				// The two rows are swapped by writing each one into the other's position, and the
				// selection follows the moved element.
				MakroElement obenME = (MakroElement)listModel.getRow(i-1);
				listModel.updateRow(selME, i-1);
				listModel.updateRow(obenME, i);
				list.setSelectedIndex(i-1);
				list.repaint();
			}
		}
		else if (part == downButton)
		{
			// Ausgewaehltes Element mit dem darunter vertauschen
			MakroElement selME = (MakroElement)list.getSelectedValue();
			int i = list.getSelectedIndex();

			// With 5 rows, index 4 is the last one and is left unchanged.
			if (i + 1 < list.getRowCount())  // das letzte Element darf nicht nach unten verschoben werden
			{
				MakroElement untenME = (MakroElement)listModel.getRow(i+1);
				listModel.updateRow(selME, i+1);
				listModel.updateRow(untenME, i);
				list.setSelectedIndex(i+1);
				list.repaint();
			}
		}
		else if (part == saveButton)
		{
			// Eintraege von Combo und Liste fuer das Makro uebernehmen
			if (modus == 2)
			{
				// A change keeps the Makro's number. Add and copy take a new number from
				// makroListe.
				newMakro.setNummer(selMakro.getNummer());
			}
			else if (modus == 1 || modus == 3)
			{
				newMakro.setNummer(makroListe.getNewDekoderNr());
			}
			newMakro.setName(nameText.getText());
			newMakro.setBegrenzt(rbb.isSelected());
			newMakro.setWieOft(wieOftText.getValue().intValue());
			// This relies on the combo order: index 0..9 gives priority 1..10.
			newMakro.setPrioritaet(prioCB.getSelectedIndex()+1); // Combo mit 1-10
			// newMakro takes this dialog's model object itself, not a copy of its rows.
			newMakro.setListe(listModel);  // Elementliste ins Makro uebernehmen

			// Elementliste fuer das neue Makro aktualisieren
			// Runs only after number, name and list have been set on newMakro.
			newMakro.getListe().aktualisieren(newMakro);


			// The caller reads okPressed after setVisible returns.
			okPressed = true;
			setVisible(false);
			dispose();
		}
		else if (part == cancelButton)    // abbrechen
		{
			okPressed = false;
			setVisible(false);
			dispose();
		}

		// Buttons an die aktuelle Selektion anpassen
		enableButtons();
	}


	/**
	 * Erzeuge ein neues Zeitueberschreitungselement. Wenn dies bereits ausgeführt
	 * wurde, dann nur den jeweilligen Eintrag updaten.
	 */
	private MakroElement getTimeout(MakroElement currMakroElement)
	{
		MakroElement timeout = null;
		// Wenn Zeitgrenze
		if (currMakroElement.isZeitGrenze())
		{
			// Schauen, ob diese bereits vorhanden ist
			int znr = currMakroElement.getZMaElNummer();
			// An existing timeout is found by the number stored in the element.
			MakroElement alterTimeout = (MakroElement)listModel.getDekoderByNr(znr);

			// Wenn noch nicht vorhanden, dann neuen Eintrag erstellen
			if (alterTimeout == null)
			{
				// Makroelement-Objekt fuer die Zeitgrenze erzeugen (Typ 5 = Zeitueberschreitung)
				timeout = new MakroElement();
				// Type 5 marks the timeout element.
				timeout.setTyp(5);
				timeout.setName(new StringBuffer("Zeitüberschreitung für ").append(
				    currMakroElement.getZName()).toString());
				// The number comes from this dialog's list, so it is unique among its elements.
				int nr = listModel.getNewDekoderNr();
				timeout.setNummer(nr);
				// Links in both directions: the element points to its timeout, and the timeout
				// points back to the element.
				currMakroElement.setZMaElNummer(nr);
				timeout.setZMaElNummer(currMakroElement.getNummer());
				timeout.setWert(currMakroElement.getZeit());
			}
			// ansonsten nur aktualisieren
			else
			{
				// The existing row is changed in place, and timeout stays null, so the caller adds
				// no second row.
				alterTimeout.setName(new StringBuffer("Zeitüberschreitung für ").append(
				    currMakroElement.getZName()).toString());
				alterTimeout.setZMaElNummer( currMakroElement.getNummer());
				alterTimeout.setWert(currMakroElement.getZeit());
			}
		}
		else
		{
			// Wenn bereits ein Timeout diesem Element zugewiesen wurde, dann diesen loeschen
			int znr = currMakroElement.getZMaElNummer();
			// An element without a time limit loses any timeout linked to it, and its stored
			// number is then set to 0.
			if (listModel.getDekoderByNr(znr) != null)
			{
				listModel.deleteRow(listModel.getIndexByNr(znr));
			}
			currMakroElement.setZMaElNummer(0);
		}
		return timeout;
	}


	/**
	 * Liefert ein neues Makroelement mit den Werten von me (fuer Kopieren des Makros)
	 */
	private MakroElement kopie(MakroElement me)
	{
		MakroElement k = new MakroElement(me.getTyp(), fbListe, maListe, loListe);
		k.setNummer(me.getNummer());
		k.setName(me.getName());
		k.setSequenz(me.isSequenz());
		k.setWert(me.getWert());
		k.setZNummer(me.getZNummer());
		k.setCondition(me.isCondition());
		k.setCNummer(me.getCNummer());
		k.setCWert(me.getCWert());
		k.setZeitGrenze(me.isZeitGrenze());
		k.setZeit(me.getZeit());
		k.setZMaElNummer(me.getZMaElNummer());
		return k;
	}


	/**
	 * Ergaenze den Listeneintrag
	 */
	private void addListItem(MakroElement me)
	{
		// Eintrag in der gewünschten Tabelle ergänzen und anzeigen
		listModel.addRow(me);
		repaint();      // Liste anzeigen lassen
		// The new row is taken to be the last one. With 6 rows after addRow, index 5 is selected.
		int index = listModel.getRowCount();
		list.setSelectedIndex(index-1);             // Hinzugefügtes Element in der Liste markieren
		list.ensureIndexIsVisible(index-1);         // und sichtbar machen
		msgLine.setText(new StringBuffer("Neuer Eintrag '").append(me.getName()).append("' hinzugefügt").toString());
	}


	/**
	 * Aktualisiere den Listeneintrag
	 */
	private void updateListSelection(MakroElement me)
	{
		// Index der gerade ausgewaehlten Zeile holen...
		int index = list.getSelectedIndex();

		// Eintrag in der Tabelle ersetzen und anzeigen
		listModel.updateRow(me, index);
		list.ensureIndexIsVisible(index);         // sichtbar machen
		msgLine.setText(new StringBuffer("Eintrag '").append(me.getName()).append("' geändert").toString());
	}


	/**
	 * Entferne den Listeneintrag
	 */
	private void deleteListSelection(MakroElement me)
	{
		// Element der gerade ausgewaehlten Zeile aus Tabelle entfernen
		int index = list.getSelectedIndex();
		listModel.deleteRow(index);

		// The same index now holds the next row. After removing the last row, the row above is
		// selected. Removing the only row passes -1.
		if (index < listModel.getRowCount())    //war nicht das letzte Element?
		{
			list.setSelectedIndex(index);
		}
		else
		{
			list.setSelectedIndex(index-1);
		}
		list.ensureIndexIsVisible(list.getSelectedIndex());
		msgLine.setText(new StringBuffer("Eintrag '").append(me.getName()).append("' gelöscht").toString());
	}

	/**
	 * Liefere an den Dialogaufrufer zurueck, ob im Dialog was geaendert wurde
	 */
	public boolean isGeaendert()
	{
		return geaendert;
	}


	/**
	 * Buttons an die aktuelle Selektion anpassen
	 */
	private void enableButtons()
	{
		addButton.setEnabled(true);
		updateButton.setEnabled(! list.isSelectionEmpty());
		copyButton.setEnabled(! list.isSelectionEmpty());
		deleteButton.setEnabled(! list.isSelectionEmpty());
		// Up and down are enabled for any selection. The first and last rows are handled in
		// actionPerformed.
		upButton.setEnabled(! list.isSelectionEmpty());
		downButton.setEnabled(! list.isSelectionEmpty());
	}


	/**
	 * Ermoegliche Selektion in der Liste. Kommt immer zweimal, wenn
	 * Mausklick auf list-Komponente  ("getValueisAdjusting()")
	 */
	public void valueChanged (ListSelectionEvent evt)
	{
		if (! evt.getValueIsAdjusting())
		{
			enableButtons();
			if (! list.isSelectionEmpty())
			{
				list.ensureIndexIsVisible(list.getSelectedIndex());
			}
		}
	}


	/**
	 * Liefere das Makro an den Dialogaufrufer zurueck
	 */
	public Makro getMakro()
	{
		// Never null. It is filled only by Speichern, and after Abbrechen it is still the blank
		// Makro from the constructor.
		return newMakro;
	}
}
