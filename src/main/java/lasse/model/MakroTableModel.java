/*
 * Table model that shows macros by name, priority and active flag, with a column count capped at
 * three and a sort that setSortieren can switch off. sortByColumn reorders the rows and then
 * rebuilds the inherited index maps, because every row position may have moved.
 */
package lasse.model;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class MakroTableModel extends DekoderTableModel {
	
	//für die Spaltenüberschrifen
	private static final String[] headings= {"Bezeichnung Makro","Priorität", "Aktiv"};
	/**
	 * Starts at two, so the active column stays hidden until setSpaltenAnz raises the count.
	 */
	private int colAnz=2;
	private static final int MAXCOL=3;
	
	//liste der Makros nach Nummer
	private HashMap dataN=new HashMap();

	// ist sortieren notwendig
	private boolean sortieren = true;
    
	/**
	 * @param spalten Setzt die Anzahl der zu zeigenden Spalten, höchstens drei
	 */
	public void setSpaltenAnz(int spalten) {
		colAnz=spalten;
		// Only an upper bound is applied; values above MAXCOL become 3.
		if (colAnz>MAXCOL) {
			colAnz=MAXCOL;
		}
	}
	
	//liefert spaltenüberschrift
	public String getColumnName(int col) {
    	// Headings are taken by column index, whatever colAnz is.
    	return headings[col];
    }

	//liefert spaltenanzahl
	public int getColumnCount() {
   			return colAnz;
    }
    
	//zeigt spaltenwerte im jtable an
    public Object getValueAt(int row, int col) {
    	Makro currRow=(Makro)data.get(row);
        if (col==0)
   			return currRow.getName();
   		else if (col==1)
   			return new Integer(currRow.getPrioritaet()).toString();
   		else {
   			// Any column past 1 shows the active flag as Ja or Nein.
   			if(currRow.isAktiv())
   				return "Ja";
   			else
   				return "Nein";
   		}
    }
    
    //spaltenbreite
    public void setColumnSizes(JTable list) {
    	final TableColumnModel colModel=list.getColumnModel();
        setColumnSize(colModel,0,250);
        setColumnSize(colModel,1,100);

        colModel.getColumn(0).setMinWidth(20);
        colModel.getColumn(1).setMinWidth(20);
	}
    
    // zeigt an ob Zelle änderbar ist
    public boolean isCellEditable(int rowIndex, int columnIndex) {
		return super.isCellEditable(rowIndex, columnIndex);
	}
	
    // setzt einen Wert bei editieren
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		super.setValueAt(aValue, rowIndex, columnIndex);
	}
	
    // Textsuche, liefert immer 1
	public int findText(int currRow, String searchText) {
    	return 1;
    }
    
    // sortiert nach spaltenwert
    public void sortByColumn(int col) {
    	// When sorting is switched off, the call returns before touching data.
    	if (!isSortieren()){
    		return;
    	}
    	if (data==null) return;
		ArrayList newData=new ArrayList(data.size());
		Makro currItem=null;
		Makro maxItem=null;
		int maxIndex=0;
		boolean done=false;
		
		if (col==0) {
			while (!done) {
				if (data.size()>0){
					maxItem=null;
					maxIndex=0;
					for(int idx=0;idx<data.size();idx++) {
						currItem=(Makro)data.get(idx);
						if (maxItem==null){
							maxItem=currItem;
						}
						else {
							// Each pass picks the smallest remaining name; the strict less-than
							// keeps the first of equal names.
							if (currItem.getName().compareTo(maxItem.getName())<0){
								maxItem=currItem;
								maxIndex=idx;
							}
						}
					}
					newData.add(maxItem);
					data.remove(maxIndex);
				}
				else {
					done=true;
				}
			}
		}
		else if (col==1){
			while (!done){
				if (data.size()>0){
					maxItem=null;
					maxIndex=0;
					for (int idx=0;idx<data.size();idx++){
						currItem=(Makro)data.get(idx);
						if (maxItem==null){
							maxItem=currItem;
						}
						else{
							// Lower priority numbers come first; for example, priorities 5, 3, 5
							// give 3, then the first 5, then the second.
							if (currItem.getPrioritaet()<maxItem.getPrioritaet()){
								maxItem=currItem;
								maxIndex=idx;
							}
						}
					}
					newData.add(maxItem);
					data.remove(maxIndex);
				}
				else {
					done = true;
				}
			}
		} 
		else if (col==2) {
			while (!done){
				if (data.size()>0){
					maxItem=null;
					maxIndex=0;
					for (int idx=0;idx<data.size();idx++){
						currItem=(Makro)data.get(idx);
						if (maxItem==null){
							maxItem=currItem;
						}
						else{
							// A later entry replaces the pick only if it is active and the pick is
							// not, so active macros come first in their old order, then inactive
							// ones; for example, inactive A, active B, active C gives B, C, A.
							if (currItem.isAktiv() && !(maxItem.isAktiv())){
								maxItem=currItem;
								maxIndex=idx;
							}
						}
					}
					newData.add(maxItem);
					data.remove(maxIndex);
				}
				else{
					done=true;
				}
			}
		}
		else return;
		// The old list has been emptied into newData, and the maps are rebuilt from the new
		// positions.
		data = newData;
		fireTableDataChanged();
		mapsAufbauen();
	}

    /**
     * @return Sortierfreigabe oder nicht
     */
    public boolean isSortieren() {
        return sortieren;
    }
    
    /**
     * @param sortieren Setzen ob sortieren erlaubt ist
     */
    public void setSortieren(boolean sortieren) {
        this.sortieren = sortieren;
    }
}
