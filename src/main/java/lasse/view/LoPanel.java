/*
 * Shows the locomotives of a LoTableModel as a single-selection table in a scroll pane and passes
 * selection, row updates and listener registration through to that table. A caller reads the
 * selected Loco, writes an edited one back into the selected row, and uses isListe to recognise
 * selection events that come from this table.
 */
package lasse.view;

import java.awt.BorderLayout;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

import lasse.model.LoTableModel;
import lasse.model.Loco;

public class LoPanel extends JPanel {
    /** Diese Klasse enthält das JPanel der Loks. Die Loks als Liste mit Daten werden angezeigt */
	private DekoderTable list;			// Eigene Liste für ScrollPane
    private LoTableModel listModel;		// Lokmodel
    private JScrollPane listScrollPane;
    private JFrame parent;
    private JInternalFrame mcw;
    
    /** Konstruktor, nimmt Hauptfenster, internes Fenster und Lokmodel an */
    public LoPanel(JFrame parent, JInternalFrame fenster, LoTableModel loM) {
    	this.parent = parent;
    	listModel = loM;
    	mcw = fenster;
    	createComponents();
    	addComponents();
    }
    
protected void createComponents() {
        // The column count is set on the model before the table is built on it.
        listModel.setSpaltenAnz(9);
        list = new DekoderTable(listModel);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listScrollPane = new JScrollPane(list);
    }

    protected void addComponents() {
        setLayout(new BorderLayout());
        add(listScrollPane, BorderLayout.CENTER);
    }
    
    /**
     * @return Loco gibt die Loco-Klasse zurück */
    public Loco getSelectedLoco() {
        return (Loco)list.getSelectedValue();
    }

    /**
     * Writes the edited locomotive into the currently selected row and scrolls that row into view;
     * the index comes from the selection, so a row must be selected when this is called.
     */
    public void updateListSelection(Loco updatedLoco) {
        int index = list.getSelectedIndex();
        listModel.updateRow(updatedLoco, index);	// Update
        list.ensureIndexIsVisible(index);
    }
    
    /**
     * This overrides the panel's own method, as addKeyListener does, so mouse and key listeners
     * attach to the table, not to the panel.
     */
    public void addMouseListener(MouseListener ml) {
        list.addMouseListener(ml);
    }

    public boolean mausHierGedrueckt(MouseEvent evt) {
        return list.mausHierGedrueckt(evt);
    }

    /**
     * Compares identity with the table's selection model, so a listener shared by several lists
     * can tell which one fired.
     */
    public boolean isListe(Object o) {
        if (o == list.getSelectionModel())
        	return true;
        return false;
    }

    public void addListSelectionListener(ListSelectionListener lsl) {
    	list.getSelectionModel().addListSelectionListener(lsl);
    }

    public LoTableModel getListModel() {
        return listModel;
    }

    public void addKeyListener(KeyListener kl) {
        list.addKeyListener(kl);
    }
    
    public void setFocus() {
    	list.requestFocus();		// Fenstersteuerung
    }
    
}
