package lasse.model;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/** abstrakte Super-Klasse für die Verwaltung der Listen (Tabellenmodelle) für Makros, Messages, Loks und
 *  Turnouts
 */
public abstract class SuperTableModel extends AbstractTableModel {

	/** Liste, die die Zeileninhalte verwaltet */
	protected ArrayList data=new ArrayList();

	/**
	 * Every column reports String, so subclasses return all cell values as text.
	 */
	private static final Class stringClass=new String().getClass();


	/** liefert Anzahl der Tabeleneinträge
	 * @see javax.swing.table.TableModel#getRowCount()
	 * @return int anzahl der zeilen
	 */
	public int getRowCount() {
		return data.size();
	}

	// zu jeder Spalte Standard Klasse String	
	public Class getColumnClass(int col) {
		return stringClass;
	}
	
	/** setzt die Breite einer Spalte
	 * @param colModel
	 * @param col
	 * @param size
	 */
	protected static void setColumnSize(TableColumnModel colModel,int col,int size) {
		// Both the preferred and the current width are set, so the size applies at once.
		colModel.getColumn(col).setPreferredWidth(size);
		colModel.getColumn(col).setWidth(size);
	}
	
	/** löscht eine Zeile in der Liste
	 * @param index
	 */
	public void deleteRow(int index) {
		// An index outside the list throws IndexOutOfBoundsException from ArrayList.
		data.remove(index);
		fireTableDataChanged();
	}

	/** Liste löschen
	 * 
	 */
	public void clearList() {
		data.clear();
		fireTableDataChanged();
	}
    
	// Wert einer Zelle, hier immer null
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Subclasses override this. The base class shows empty cells.
		return null;
	}
}
