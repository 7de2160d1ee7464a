package lasse.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import lasse.model.FbTableModel;
import lasse.model.Konfiguration;
import lasse.model.LoTableModel;
import lasse.model.MaTableModel;
import lasse.model.Makro;
import lasse.model.MakroTableModel;

/**
 * Listet die Makros auf und löst per Button-Click
 * weitere Aktivitäten aus
 */
public class MakroDialog extends BaseDialog 
{
	private JFrame owner;

	private JLabel      listHeader;
	private DekoderTable    list;
	private MakroTableModel makroListe;
	private MaTableModel  maListe;
	private LoTableModel  loListe;
	private FbTableModel fbListe;
	private JScrollPane listScrollPane;
	
	private BorderedButton addButton;
	private BorderedButton updateButton;
	private BorderedButton deleteButton;
	private BorderedButton copyButton;
	private BorderedButton endeButton;

	private MessageLine msgLine;

	private Makro currMakro;      // In der Liste markiertes Makro
	private boolean geaendert;    // Wurden an der Liste Aenderungen gemacht?
	private Konfiguration konf;
	

	/**
	 * Konstruktor erzeugt Dialog zum Editieren von Makros
	 */
	public MakroDialog (JFrame owner,
		MakroTableModel makroListe, 
		FbTableModel fbListe,
		MaTableModel maListe, 
		LoTableModel loListe) 
	{
		super (owner, "Makros");
		this.owner = owner;

		// Makroliste sortiert und zweispaltig anzeigen
		makroListe.setSortieren(true);
		// These settings are made on the shared table model itself, so they stay in effect after
		// this dialog closes.
		makroListe.setSpaltenAnz(2);
		this.makroListe = makroListe;
		this.maListe = maListe;
		this.loListe = loListe;
		this.fbListe = fbListe;
		geaendert = false;

		// createComponents2 creates listHeader and the buttons, so it has to run before
		// addComponents2 and before listHeader is used below.
		createComponents2();  // Komponenten erzeugen
		addComponents2();     // und zum Dialog hinzufuegen

		listHeader.setText("Makros");

		// Mnemonics and pack come last, so the size and shortcuts cover all the components added
		// above.
		Mnemonics.addMnemonicsForJDialog(this);
		pack();         // Dialog optisch optimal anpassen
		zentrieren();   // auf Bildschirm positionieren
	}


	/**
	 * Dialogkomponenten erzeugen und an Listener anmelden
	 */
	protected void createComponents2() 
	{
		listHeader = new JLabel("Makros");
		listHeader.setBorder(BorderFactory.createLoweredBevelBorder());
		list = new DekoderTable(makroListe);

		// Selektionsmodus: nur Einfachselektion
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);


		// fuer SelectionEvent registrieren
		list.getSelectionModel().addListSelectionListener(this);
		listScrollPane = new JScrollPane(list);

		// Buttons am rechten Rand erzeugen
		addButton      = createButton("Hinzufügen");
		copyButton     = createButton("Kopieren");
		updateButton   = createButton("Ändern");
		deleteButton   = createButton("Löschen");
		endeButton     = createButton("Verlassen");
		enableButtons();

		// Nachrichtenzeile am unteren Dialogrand erzeugen
		msgLine = new MessageLine(10);
		msgLine.setShowTime(false);
	}


	protected void addComponents2() 
	{
		JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.add(listHeader, BorderLayout.NORTH);
		listPanel.add(listScrollPane, BorderLayout.CENTER);

		// Buttons am rechten Rand untereinander dazu
		JPanel buttonPanel = new JPanel(new GridLayout(8,1));  // 8 Zeilen untereinander
		buttonPanel.add(new JLabel(""));
		buttonPanel.add(addButton);
		buttonPanel.add(copyButton);
		buttonPanel.add(updateButton);
		buttonPanel.add(deleteButton);
		buttonPanel.add(new JLabel(""));
		buttonPanel.add(endeButton);
		buttonPanel.add(new JLabel(""));

		// nun alles zum eigentlichen Panel hinzufuegen
		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add(listPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.EAST);
		getContentPane().add(msgLine, BorderLayout.SOUTH);  // unten
	}


	/**
	 * Reagiere auf Knoepfe
	 */
	public void actionPerformed(ActionEvent evt)  
	{
		// Reset on every click. After a cancel, delete or exit, getMakro returns null; only a
		// confirmed add, copy or update leaves a Makro here.
		currMakro = null;
		Object part = evt.getSource();
		if (part == addButton) 
		{
			// Dialog zum Hinzufuegen von Makros (Modus 1 = Hinzufuegen)
			MakroEdit me = new MakroEdit(
				owner,
				1, 
				null, 
				makroListe, 
				fbListe,
				maListe, 
				loListe);
			// okPressed is read right after setVisible, so this relies on setVisible returning
			// only once the edit dialog has closed.
			me.setVisible(true);
			// Makro in einer Liste darstellen
			if (me.okPressed())   // OK oder Abbruch geklickt?
			{
				currMakro = me.getMakro();
				addListItem(currMakro);
				geaendert = true;
			}
			else
			{
				msgLine.setText("Abgebrochen");
			}
		}
		else if (part == copyButton)  // Makro kopieren
		{
			// Makro aus der list-Komponente holen
			Makro selMa = (Makro)list.getSelectedValue();
			if (selMa != null) 
			{
				// Dialog zum Hinzufuegen von Makros im Kopiermodus (Modus 3)
				MakroEdit me = new MakroEdit(
					owner,
					3, 
					selMa, 
					makroListe, 
					fbListe,
					maListe, 
					loListe);
				me.setVisible(true);
				// Kopie als neues Makro in der Liste darstellen
				if (me.okPressed())   // OK oder Abbruch geklickt?
				{
					currMakro = me.getMakro();
					addListItem(currMakro);
					geaendert = true;
				}
				else
				{
					msgLine.setText("Abgebrochen");
				}
			}
		}
		else if (part == updateButton) 
		{
			// Makro aus der Liste holen
			Makro selMa = (Makro)list.getSelectedValue();
			if (selMa != null) 
			{
				// Dialog zum Aendern von Makros (Modus 2)
				MakroEdit fe = new MakroEdit(
					owner,
					2, 
					selMa, 
					makroListe, 
					fbListe,
					maListe, 
					loListe);
				fe.setVisible(true);

				// Makro in einer Liste darstellen 
				if (fe.okPressed())    // OK oder Abbruch geklickt?
				{
					currMakro = fe.getMakro();
					// updateListSelection writes to the selected index, so the selection must
					// still be on the row that was edited.
					updateListSelection(currMakro);
					geaendert = true;
				}
				else
				{
					msgLine.setText("Abgebrochen");
				}
			}
		}
		else if (part == deleteButton) 
		{
			// Element der gerade ausgewaehlten Zeile aus der Liste holen
			Makro selMa = (Makro)list.getSelectedValue();
			if (selMa != null) 
			{
				deleteListSelection(selMa);
			}
			// Set on every delete click, including one made with no row selected.
			geaendert = true;
		}
		else if (part == endeButton)  //Zurueck
		{
			setVisible(false);
			dispose();
		}

		// Runs after every button, so the enabled states always follow the selection as it stands
		// after the action.
		enableButtons();
	}


	private void addListItem(Makro newMa)
	{
		// Makro in der Tabelle ergaenzen und anzeigen
		makroListe.addRow(newMa);
		repaint();
		// The new row is taken to be the last one. With 4 rows before addRow, getRowCount()
		// returns 5 and index 4 is selected.
		int index = makroListe.getRowCount();
		list.setSelectedIndex(index-1);
		list.ensureIndexIsVisible(index-1);
		msgLine.setText(new StringBuffer("Neuer Eintrag '").append(newMa.getName()).append("' hinzugefügt").toString());
	}


	private void updateListSelection(Makro updatedMakro)
	{
		int index = list.getSelectedIndex();
		makroListe.updateRow(updatedMakro, index);
		list.ensureIndexIsVisible(index);
		msgLine.setText(new StringBuffer("Eintrag '").append(updatedMakro.getName()).append("' geändert").toString());
	}


	private void deleteListSelection(Makro deletedMakro)
	{
		// Element der gerade ausgewaehlten Zeile aus Tabelle entfernen
		int index = list.getSelectedIndex();
		makroListe.deleteRow(index);
		// The same index now holds the next row. If the last row was removed, the row above is
		// selected. With 3 rows, deleting index 2 selects 1. Deleting the only row passes -1.
		if (index < makroListe.getRowCount())    // war nicht das letzte Element?
		{
			list.setSelectedIndex(index);
		}
		else
		{
			list.setSelectedIndex(index-1);
		}
		list.ensureIndexIsVisible(list.getSelectedIndex());
		msgLine.setText(new StringBuffer("Eintrag '").append(deletedMakro.getName()).append("' gelöscht").toString());
	}


	/**
	 * Liefere dem Dialog-Aufrufer das zuletzt hinzugefuegte oder geaenderte Makro
	 */
	public Makro getMakro()
	{
		// Returns the same field as getCurrMakro.
		return currMakro;
	}


	/**
	 * Liefere dem Dialog-Aufrufer das aktuelle Makro
	 */
	public Makro getCurrMakro()
	{
		return currMakro;
	}


	public MakroTableModel getListModel() 
	{
		return makroListe;
	}


	/**
	 * Setze das aktuelle Makro
	 */
	public void setCurrMakro(Makro ma)
	{
		currMakro = ma;
	}


	/**
	 * Wurden Eintraege hinzugefuegt, geaendert oder geloescht?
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
		// Add is always possible. Change, copy and delete need a selected row.
		updateButton.setEnabled(!list.isSelectionEmpty());
		copyButton.setEnabled(!list.isSelectionEmpty());
		deleteButton.setEnabled(!list.isSelectionEmpty());
	}


	/**
	 * Ermoegliche Selektion in der Liste. Kommt immer zweimal, wenn
	 * Mausklick auf list-Komponente  ("getValueisAdjusting()")
	 */
	public void valueChanged(ListSelectionEvent evt)  
	{
		// Only the final event of a selection change is handled. Events that are still adjusting
		// are skipped.
		if (!evt.getValueIsAdjusting()) 
		{
			enableButtons();
			if (!list.isSelectionEmpty()) 
			{
				list.ensureIndexIsVisible(list.getSelectedIndex());
			}
		}
	}
}
