package lasse.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import lasse.model.Ldw1;
import lasse.model.Ldw1TableModel;

/**
 * In diesem Dialog werden Lok-LDW-1-Zuordnungen gepflegt.
 * 
 *
 */
public class Ldw1Dialog extends BaseDialog {
	// Gui-Komponenten
	private JFrame owner;
	
	// listHeader
	private JLabel listHeader;
	private Ldw1Table list;
	private Ldw1TableModel listModel;
	private JScrollPane listScrollPane;
	
	private BorderedButton addButton;
	private BorderedButton updateButton;
	private BorderedButton deleteButton;
	private BorderedButton endeButton;
	private MessageLine msgLine;
	
	private Ldw1 currLdw1;			// aktuelle Lokomotive
	
	private boolean geaendert;

	public Ldw1Dialog(JFrame owner, String title, Ldw1TableModel listModel) {
		super(owner, title);
		this.owner = owner;
		this.listModel = listModel;
		
		createComponents2();
		addComponents2();
		
		// Starts false, and nothing in this class sets it.
		geaendert = false;
		
		// Replaces the "Lokomotiven" text set in createComponents2.
		listHeader.setText("Dekoder LD-W-1");
		pack();
		zentrieren();
	}

	protected void createComponents2() {
		listHeader = new JLabel("Lokomotiven");
		listHeader.setBorder(BorderFactory.createLoweredBevelBorder());
		list = new Ldw1Table(listModel);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Listener
		list.getSelectionModel().addListSelectionListener(this);
		listScrollPane = new JScrollPane(list);
		
		// A listener given to addActionListener tells the buttons apart by these commands.
		addButton = createButton("Hinzufügen", "cmdAdd");
		updateButton = createButton("Ändern", "cmdUpdate");
		deleteButton = createButton("Löschen", "cmdDelete");
		endeButton = createButton("Verlassen", "cmdExit");
		
		msgLine = new MessageLine(10);
	}

	protected void addComponents2() {
		// ListPanel
		JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.add(listHeader, BorderLayout.NORTH);
		listPanel.add(listScrollPane, BorderLayout.CENTER);
		
		// Button-Panel rechts
		JPanel buttonPanel = new JPanel(new GridLayout(7,1));
		buttonPanel.add(new JLabel(""));
		buttonPanel.add(addButton);
		buttonPanel.add(updateButton);
		buttonPanel.add(deleteButton);
		buttonPanel.add(new JLabel(""));
		buttonPanel.add(endeButton);
		buttonPanel.add(new JLabel(""));
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(listPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.EAST);
		
		getContentPane().add(msgLine, BorderLayout.SOUTH);
	}

	/**
	 * Erzeugt einen Button 
	 * @param label
	 * @param cmd
	 * @return
	 */
	private BorderedButton createButton(String label, String cmd) {
		BorderedButton newButton = new BorderedButton(label);
		newButton.setActionCommand(cmd);
		return newButton;
	}

	public void addActionListener(ActionListener al) {
		// Buttons
		addButton.addActionListener(al);
		updateButton.addActionListener(al);
		deleteButton.addActionListener(al);
		endeButton.addActionListener(al);
	}
	
	/**
	 * Fügt neuen LD-W-1-Eintrag zur Liste hinzu
	 * 
	 * @param newLdw1
	 */
	public void addListItem(Ldw1 newLdw1) {
		listModel.addRow(newLdw1);
		repaint(); // wichtig, wird benötigt
		// Select item, make it visible
		int index = listModel.getRowCount();
		list.setSelectedIndex(index-1);
		list.ensureIndexIsVisible(index-1);
		msgLine.setText(new StringBuffer("Neuer Eintrag '").append(newLdw1.getName()).append("' hinzugefügt").toString());
	}
	
	/**
	 * Ändert selektierten LD-W-1-Eintrag
	 * 
	 * @param updatedLdw1
	 */
	public void updateListSelection(Ldw1 updatedLdw1)	{
		// Needs a selected row. With none, the index is -1.
		int index = list.getSelectedIndex();
		listModel.updateRow(updatedLdw1, index);
		list.ensureIndexIsVisible(index);
		msgLine.setText(new StringBuffer("Eintrag '").append(updatedLdw1.getName()).append("' geändert").toString());
	}
	
	/**
	 * Löscht selektierten LD-W-1-Eintrag
	 * 
	 * @param deletedLdw1
	 */
	public void deleteListSelection(Ldw1 deletedLdw1) {
		int index = list.getSelectedIndex();
		listModel.deleteRow(index);
		// The same index now points at the following row. If the last row was deleted, the
		// previous one is selected instead. For example, with 3 rows, deleting index 2 leaves 2
		// rows and selects 1. Deleting the only row gives index -1, which clears the selection.
		if (index < listModel.getRowCount()) {
			list.setSelectedIndex(index);
		} else {
			list.setSelectedIndex(index-1);
		}
		list.ensureIndexIsVisible(list.getSelectedIndex());
		msgLine.setText(new StringBuffer("Eintrag '").append(deletedLdw1.getName()).append("' gelöscht").toString());
	}
	
	/**
	 * Holt selektierten LD-W-1-Eintrag
	 * 
	 * @return selektierte Ldw1-Instanz
	 */
	public Ldw1 getSelLdw1() {
		return list.getSelectedValue();
	}
	
	/**
	 * Holt Liste der Lokomotiven
	 * 
	 * @return Liste der Lokomotiven
	 */
	public Ldw1TableModel getListModel() {
		return listModel;
	}
	
	/**
	 * Holt Status für Änderungen
	 * 
	 * @return
	 */
	public boolean isGeaendert() {
		return geaendert;
	}
}
