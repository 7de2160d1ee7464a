/*
 * Holds locomotive rows for a Swing table and shows them in one of two layouts, a two-column list
 * of address and name or a nine-column status view of speed, direction and function keys.
 * Alongside the inherited row list data and the map dataN, it keeps dataA, which maps a locomotive
 * address to its row index so getLocoByAddr needs no scan. The index maps are only valid for the
 * current row order, so sorting rebuilds them through mapsAufbauen. getLocoByAddr also remembers
 * the found row in aktuIndex for later reads through getAktuIndex.
 */
package lasse.model;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class LoTableModel extends DekoderTableModel{

	private static final String[] headings2 = {"Adresse", " Bezeichnung Lok"};
	private static final String[] headings9 = {"Bezeichnung Lok", " FS", " v", "Richt.", " F", " F1", " F2", "F3", "F4"};

	private int colAnz = 2;
	private int aktuIndex = 0;
	
	private HashMap dataA = new HashMap(); // Adresse -> Index in data, damit man schneller hinfindet

	/**
	 * Values up to 2 are stored as given and anything larger becomes 9. Every layout check tests
	 * colAnz == 2 only, so a stored 0 or 1 also yields the nine-column headings.
	 */
	public void setSpaltenAnz(int anz){
		if(anz <= 2)colAnz = anz;
		else colAnz = 9;
	}
	
	public String getColumnName(int col) {
		if(colAnz == 2) return headings2[col];
		else return headings9[col];
	}

	public int getColumnCount() {
		if(colAnz == 2) return headings2.length;
		else return headings9.length;
	}

	public Object getValueAt(int row, int col) {
		String ret = "";
		
		Loco currRow = (Loco) data.get(row);
		
		// In the two-column view a column index above 1 falls through to the protocol string.
		if(colAnz == 2){
			if (col == 0){
		    	  ret = new Integer(currRow.getAddr()).toString() ;	    	  
		    }
		    else if (col == 1){
		    	  ret =  currRow.getName();	    	  
		    } else{
		    	  ret =  currRow.getProtocoll();	    	  
		    };
		}
		else{
			if (col == 0){
		    	  // Only the name column returns directly; all other columns build a String in
		    	  // ret, so numeric values appear as text matching getColumnClass.
		    	  return currRow.getName();	    	  
		      }
			else if(col == 1){
				ret = new Integer(currRow.getSpeed()).toString();
			}
			else if(col == 2){
		    	  ret = currRow.getKmh();
		      }
		      else if(col == 3){
		    	  ret = new Integer(currRow.getDirection()).toString();
		      }
		      else if(col == 4){
		    	  ret = new Integer(currRow.getFunc()).toString();
		      }
		      else if(col == 5){
		    	  ret = new Integer(currRow.getF1()).toString();
		      }
		      else if(col == 6){
		    	  ret = new Integer(currRow.getF2()).toString();
		      }
		      else if(col == 7){
		    	  ret = new Integer(currRow.getF3()).toString();
		      }
		      else {
		    	  ret = new Integer(currRow.getF4()).toString();
		      };

		};
		
		return ret;

	}
	
	public void setColumnSizes(JTable list) {
	    TableColumnModel colModel = list.getColumnModel();
	    
	    if(colAnz == 2){
			SuperTableModel.setColumnSize(colModel, 0, 50);
			SuperTableModel.setColumnSize(colModel, 1, 250);
			
			colModel.getColumn(0).setMinWidth(20);
			colModel.getColumn(1).setMinWidth(20);
	    }
	    else{
			SuperTableModel.setColumnSize(colModel, 0, 150);
			SuperTableModel.setColumnSize(colModel, 1, 30);
			SuperTableModel.setColumnSize(colModel, 2, 70);
			SuperTableModel.setColumnSize(colModel, 3, 30);
			SuperTableModel.setColumnSize(colModel, 4, 30);
			SuperTableModel.setColumnSize(colModel, 5, 30);
			SuperTableModel.setColumnSize(colModel, 6, 30);
			SuperTableModel.setColumnSize(colModel, 7, 30);
			SuperTableModel.setColumnSize(colModel, 8, 30);	    
			
			colModel.getColumn(0).setMinWidth(20);
			colModel.getColumn(1).setMinWidth(20);
			colModel.getColumn(2).setMinWidth(20);
			colModel.getColumn(3).setMinWidth(20);
			colModel.getColumn(4).setMinWidth(20);
			colModel.getColumn(5).setMinWidth(20);
			colModel.getColumn(6).setMinWidth(20);
			colModel.getColumn(7).setMinWidth(20);
			colModel.getColumn(8).setMinWidth(20);
	    }
	}
	
	/**
	 * dataA is cleared and refilled from the current order of data. If two locos share an address,
	 * the later row's index overwrites the earlier one.
	 */
	protected void mapsAufbauen(){
		super.mapsAufbauen();
		this.dataA.clear();
		for(int i = 0; i < data.size(); i++){
			Loco l = (Loco) data.get(i);
			this.dataA.put(new Integer(l.getAddr()),new Integer(i));
		}
	}
	
	/**
	 * Methode populateFromEnumeration
	 * 
	 */
	public boolean populateFromEnumeration(Enumeration elements) {
		 boolean ok = true;
		// All three collections are emptied together so that no index from an earlier load points
		// into the new list.
		data.clear();
		dataN.clear();
		dataA.clear();
		int idx = 0;
		while (elements.hasMoreElements()) {
			Loco nextLoco = (Loco) elements.nextElement();
			data.add(nextLoco);
			idx = data.size()-1;
			dataN.put(new Integer(nextLoco.getNummer()), new Integer(idx));
			dataA.put(new Integer(nextLoco.getAddr()), new Integer(idx));
			
		};
		fireTableDataChanged();
		return ok;
	}

	/**
	 * Methode getLocoByAddr
	 * 
	 * @param addr
	 * @return Loco (null wenn nicht vorhanden
	 */
	public Loco getLocoByAddr(int addr){
		Loco loco = null;
		Integer index;
		// Keys are boxed Integer values, and HashMap matches them by value, so a new Integer with
		// the same address finds the stored entry.
		index = (Integer) dataA.get(new Integer(addr));
		if(index != null){
			loco = (Loco) getRow(index.intValue());
			// aktuIndex changes only on a hit; an unknown address returns null and leaves the
			// previous index in place.
			aktuIndex = index.intValue();
		};
		return loco;
	}
	
	/**
	 * Methode getAktuIndex
	 * 
	 * @return int
	 */
	public int getAktuIndex(){
		return aktuIndex;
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
		if(colAnz == 2){// die 9-Spalten-Ansicht ist nicht sortierbar
	    if(data == null) return;
			ArrayList newData = new ArrayList(data.size());
			Loco currItem = null;
			Loco maxItem = null;
			int maxIndex = 0;
			boolean done = false;
			
			// Column 0 sorts by address, column 1 by name using String.compareTo, which orders
			// uppercase before lowercase.
			if(col == 0){
				// Selection sort: each pass finds the smallest remaining entry and moves it to
				// newData. The strict < keeps the first of equal keys, so ties keep their old
				// order. For example, addresses 3, 1, 3 give 1, then the first 3, then the second
				// 3.
				while(! done){
					if(data.size() > 0){
						maxItem = null;
						maxIndex = 0;
						// Finde das kleinste Element:
						for(int idx=0; idx < data.size(); idx++){
							currItem = (Loco) data.get(idx);
							if(maxItem == null) {
								maxItem = currItem;
							}
							else if(currItem.getAddr() < maxItem.getAddr()) {
								maxItem = currItem;
								maxIndex = idx;
								};
						};
						// Hat kleinstes Element:
						newData.add(maxItem);
						data.remove(maxIndex);
					}
					else{
						done = true;
					};
				}; // mache es bis alle Daten weg sind (gleich weg)
			}
			else if(col == 1){
				while(! done){
					if(data.size() > 0){
						maxItem = null;
						maxIndex = 0;
						// Finde das kleinste Element:
						for(int idx=0; idx < data.size(); idx++){
							currItem = (Loco) data.get(idx);
							if(maxItem == null) {
								maxItem = currItem;
							}
							else if(currItem.getName().compareTo(maxItem.getName()) < 0) {
								maxItem = currItem;
								maxIndex = idx;
								};
						};
						// Hat kleinstes Element:
						newData.add(maxItem);
						data.remove(maxIndex);
					}
					else{
						done = true;
					};
				}; // mache es bis alle Daten weg sind (gleich weg)			
			}
			else return;
	
			// Any other column returns earlier and leaves data and the maps untouched.
			data = newData;
			fireTableDataChanged();
			// Rows now sit at new positions, so both index maps must be rebuilt from the sorted
			// list.
			this.mapsAufbauen();
		}
	}

}
