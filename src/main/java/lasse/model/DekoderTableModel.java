package lasse.model;

import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.JTable;

/** Tabellenmodel für alle Tabellen, deren Listeneinträge Instanzen von Subklassen der Klasse
 * "Dekoder" sind. Diese Zwischenklasse sorgt vor allem für die Unterstützung der  Methoden
 * getNewDekoderNr(), getDekoderByNr(int nr) und einige mehr.
 * 
 *
 */
public class DekoderTableModel extends SuperTableModel {
		
	/**
	 * Obere Grenze für die Nr
	 */
	private static final int MAXNR = 1500;  
	/** Map der Einträge nach Nummer. Wird zusammen mit "data" angelegt 
	 *  und muss wie diese in Folge-Tabellenmodels weiterverwendet und gefüllt werden. 
	 * Emfach jedesmal behandeln, wenn "data" behandelt wird.
	 */
	protected HashMap dataN=new HashMap();
	

	/** Row hinzufügen: vor dem Hinzufügen wird geprüft, ob eine Nummer vergeben ist; 
	 * ist keine Nummer angegeben, wird eine neue vergeben
	 * 
	 */
	public void addRow(Dekoder newRow){
		// A number of 0 counts as unassigned, so such a row gets the lowest free number before it
		// is stored.
		if (newRow.getNummer()==0){
			newRow.setNummer(getNewDekoderNr());
			}
		data.add(newRow);
		int idx = data.size() - 1;
		// Rebuilt after the add so that dataN maps every number to its current row index.
		mapsAufbauen();
		fireTableRowsInserted(idx, idx);	
		}
	/** Row newRow an newPos einfügen, ohne dabei schon existierende Einträge zu überschreiben. 
	 * Die Einträge von newPos an werden hinter den neuen Eintrag geschoben
	 * 
	 */
	public void insertRow(Dekoder newRow, int newPos){
		// A negative position appends through addRow, which also replaces a number of 0.
		if (newPos<0){
			addRow(newRow);
			}
		else{
			data.add(newPos,newRow);
			// Inserting shifts every later row by one, so all indexes in dataN must be rebuilt,
			// not just the new one.
			mapsAufbauen();
			fireTableRowsInserted(newPos, newPos);
			}	
		}
	
	/** Liefert den Eintrag an der Position index.
	 *
	 */
	public Dekoder getRow(int index){
		return((Dekoder)data.get(index));
	}
	
	
	public void updateRow(Dekoder newRow, int index){
		if (newRow.getNummer()==0){
				newRow.setNummer(getNewDekoderNr());
				}
		data.set(index,newRow);
		mapsAufbauen();
		fireTableRowsUpdated(index,index);
	}

	
	/** Methode updated den Eintrag 'd' in der Liste, wenn Instanzen
	 * der Dekoder logisch identisch sind (Vergleich der Nummern)
	 * 
	 */
	public void updateRow(Dekoder d){
		// Every row with the same number is replaced, not only the first, and each replacement
		// rebuilds the maps.
		for (int i=0; i<getRowCount(); i++) {
			if (getRow(i).getNummer()==d.getNummer()){
				updateRow(d,i);
				}
			}
		}
	
	public void deleteRow(int index){
		super.deleteRow(index);
		mapsAufbauen();
		}
	
	/**
	 * Rebuilds dataN from scratch in row order. If two rows share a number, the later row's index
	 * wins.
	 */
	protected void mapsAufbauen(){
		dataN.clear();
		for (int i=0;i<data.size();i++){
			Dekoder m=(Dekoder) data.get(i);
			dataN.put(new Integer(m.getNummer()),new Integer(i));
			}
		}
	
	public boolean populateFromEnumeration(Enumeration elements){
		boolean ok=true;
		data.clear();
		dataN.clear();
		while (elements.hasMoreElements()){
			Dekoder nextDekoder=(Dekoder)elements.nextElement();
			data.add(nextDekoder);
			int idx = data.size() - 1;
			dataN.put(new Integer(nextDekoder.getNummer()),new Integer(idx));
			}
		fireTableDataChanged();
		return ok;
		}
	

	/**
	 * Returns the lowest number from 1 to 1499 that no row uses, e.g. 3 when rows hold 1, 2 and 4.
	 * Returns 0 when all of them are taken. Each candidate scans all rows.
	 */
	public int getNewDekoderNr() {
		boolean vorhanden=false;
		int i=0;
		int nr=1;
			while (nr<MAXNR){
				vorhanden=false;
				for (i=0;i<getRowCount();i++){
					Dekoder ma=getRow(i);
					if (ma.getNummer()==nr){
						vorhanden=true;
						}							
					}
				if (!vorhanden){
					return nr;
					}
				nr++;
				}
			if (vorhanden) return 0;
			else			   return 1;		
			}

	public Dekoder getDekoderByNr(int nr){
		Dekoder d=null;
		// The index comes from dataN, so the result is only right while dataN is in step with
		// data. Returns null for an unknown number.
		Integer index=(Integer)dataN.get(new Integer(nr));
		if (index!=null){
			d=getRow(index.intValue());
			}
		return d;
		}
	
	/**
	 * -1 means no row has this number.
	 */
	public int getIndexByNr(int nr){
		Integer index=(Integer)dataN.get(new Integer(nr));
		if (index!=null){
			return index.intValue();
			}
		else return -1;
		}
	
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return super.isCellEditable(rowIndex, columnIndex);
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		super.setValueAt(aValue,rowIndex,columnIndex);
	}


	public void setColumnSizes(JTable list) {
	}


	public void sortByColumn(int col) {
	}


	public int getColumnCount() {
		return 0;
	}

}
