package lasse.model;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/**
 * Table model with one column showing each Ldw1 name. The rows live in a Vector in display order.
 */
public class Ldw1TableModel extends AbstractTableModel{

	
	private static final String[] headings = {"Bezeichnung"};
	
	private Vector data = new Vector();

	private static final Class stringClass = new String().getClass();

	private int colAnz = 1;

	public String getColumnName(int col) {
		return headings[col];
	}

	public int getRowCount() {
		return data.size();
	}

	public int getColumnCount() {
		return headings.length;
	}

	public Object getValueAt(int row, int col) {
		Ldw1 currRow = (Ldw1) data.elementAt(row);
		
		if (col == 0){
			return currRow.getName();	    	  
		};
		
		return null;

	}
	

	public Class getColumnClass(int col) {
		return stringClass;
	}

	
	public void setColumnSizes(JTable list) {
	    TableColumnModel colModel = list.getColumnModel();
	    
		setColumnSize(colModel, 0, 250);

		colModel.getColumn(0).setMinWidth(20);
	}
	

	private static void setColumnSize(TableColumnModel colModel, int col, int size){
		colModel.getColumn(col).setPreferredWidth(size);
		colModel.getColumn(col).setWidth(size);
	}
	
	
	public void addRow(Ldw1 newRow) {
		// A number of 0 counts as unassigned, so the row gets the lowest free number. insertRow at
		// a non-negative position and populateFromEnumeration add rows without this step.
		if (newRow.getNummer() == 0){
			newRow.setNummer(getNewLdw1Nr());
		};
		
		data.addElement(newRow);
		int idx = data.size()-1;
		fireTableRowsInserted(idx, idx);
		
	}
	
	
	public void insertRow(Ldw1 newRow, int newPos) {
		// A negative position appends the row through addRow.
		if(newPos < 0){
			addRow(newRow);
		}
		else{
			data.add(newPos, newRow);
			fireTableRowsInserted(newPos,newPos);
		};
	}
	
	public Ldw1 getRow(int index) {
		return (Ldw1) data.elementAt(index);
	}
	
	/**
	 * Methode updateRow
	 * 
	 */
	public void updateRow(Ldw1 newRow, int index) {
		if (newRow.getNummer() == 0){
			newRow.setNummer(getNewLdw1Nr());
		};
		
		data.setElementAt(newRow, index);
		fireTableRowsUpdated(index,index);
	}
	
	/**
	 * Methode deleteRow
	 * 
	 */
	public void deleteRow(int index) {
		data.removeElementAt(index);
		fireTableDataChanged();
	}
	
	/**
	 * Methode populateFromEnumeration
	 * 
	 */
	public boolean populateFromEnumeration(Enumeration elements) {
		 boolean ok = true;
			data.removeAllElements();
		while (elements.hasMoreElements()) {
			Ldw1 nextLdw1 = (Ldw1) elements.nextElement();
			data.addElement(nextLdw1);
			
		};
		fireTableDataChanged();
		return ok;
	}
	
	/**
	 * Methode clearList
	 * 
	 */
	public void clearList() {
		 data.removeAllElements();
		 fireTableDataChanged();
	}
	
	// Hole eine freie ldw1 Nr:
	/**
	 * Methode getNewLdw1Nr
	 * 
	 * @return int
	 */
	public int getNewLdw1Nr() {
		// Tries 1 to 999 and returns the lowest number no row uses, scanning every row for each
		// try. If all 999 are taken it returns 0, which addRow and updateRow then store as still
		// unassigned.
		int nr = 1;
		boolean vorhanden = true;
		while((nr < 1000) && (vorhanden)){ // solange die Nr schon existiert
			vorhanden = false;
			for(int i = 0; i < getRowCount(); i++){
				Ldw1 ldw1 = getRow(i);
				if(ldw1.getNummer() == nr){
					vorhanden = true;
					break; // in der 'for schleife'
				};
			};
			if(vorhanden){
				nr++;
			};
		};
		if(vorhanden) nr = 0; // keine freie Nr gefunden
		
		return nr;
	}


	/**
	 * Methode findText
	 * 
	 * @param currRow
	 * @param searchText
	 * @return int
	 */
	public int findText(int currRow, String searchText) {
		return 1;
	}
	
	/**
	 * Methode sortByColumn
	 * 
	 * @param col Spaltennummer
	 */
	public void sortByColumn(int col) {
		if(data == null) return;
		Vector newData = new Vector(data.size());
		Ldw1 currItem = null;
		Ldw1 maxItem = null;
		int maxIndex = 0;
		boolean done = false;
	
		if(col == 0){
			// Selection sort on getName, ascending: the smallest remaining row moves to newData.
			// The strict < keeps rows with equal names in their old order.
			while(! done){
				if(data.size() > 0){
					maxItem = null;
					maxIndex = 0;
					// Finde das kleinste Element:
					for(int idx=0; idx < data.size(); idx++){
						currItem = (Ldw1) data.elementAt(idx);
						if(maxItem == null) {
							maxItem = currItem;
						}
						else if(currItem.getName().compareTo(maxItem.getName()) < 0) {
							maxItem = currItem;
							maxIndex = idx;
							};
					};
					// Hat kleinstes Element:
					newData.addElement(maxItem);
					data.removeElementAt(maxIndex);
				}
				else{
					done = true;
				};
			}; // mache es bis alle Daten weg sind (gleich weg)
		}
		else return;


		data = newData;
		fireTableDataChanged();
	}

}
