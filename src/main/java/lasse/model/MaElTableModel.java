/*
 * Backs a Swing table of macro elements in one of two layouts and steps through a macro at run
 * time. aktualisieren first spreads each type-0 row's sequence flag to the rows after it and
 * clears every active mark. setFirstAktiv and setNextAktiv then move a single active mark along
 * the sequenced rows, wrapping at most once per call. getAktivME and getFeedbackIndex read that
 * mark back, the latter matching feedback ports to type-0 rows.
 */
package lasse.model;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class MaElTableModel extends DekoderTableModel {

	private static final String[] headings1 =
		{ "Typ", "Bezeichnung", "Wert" };
	private static final String[] headings2 =
		{ "Makro", "Bezeichnung", "Wert", "Aktiv" };
    private int colAnz = 3;
    private HashMap dataN = new HashMap();
    /**
     * Layout 1 uses headings1 (three columns); any other value uses headings2, which adds the
     * Aktiv column.
     */
    private int layout = 1; // 1= Makro 2 = C ->Z

	public MaElTableModel() {

	} // con.

	public String getColumnName(int col) {
		if (layout == 1) {
			return headings1[col];
		} else {
			return headings2[col];
		}

	}

	public int getColumnCount() {
		if (layout == 1) {
			return headings1.length;
		} else {
			return headings2.length;
		}
	}

	/**
	 * Indexes the inherited data list directly, so every row must be a MakroElement; a row past
	 * its end yields "FEHLER" instead of throwing.
	 */
	public Object getValueAt(int row, int col) {

		if (row < data.size()) {

			MakroElement currRow = (MakroElement) data.get(row);

			if (layout == 1) {

				if (col == 0) {
					// The element's type number is used as an index into MakroElement.TYP, so it
					// must lie within that array.
					return MakroElement.TYP[currRow.getTyp()];
				} else if (col == 1) {
					return currRow.getZName();
				} else {
					return currRow.getWertName();
				}
			} else {
				if (col == 0) {
					return currRow.getMakroName();
				} else if (col == 1) {
					return currRow.getZName();
				} else if (col == 2) {
					return currRow.getWertName();
				} else {
					if (currRow.isAktiv()) {
						return "aktiv";
					} else {
						return "";
					}
				}

			}

		} else {
			return "FEHLER";
		}

	}

	/**
	 * Sets preferred widths for whichever layout is current, so call it after setLayout; every
	 * column keeps a minimum width of 20.
	 */
	public void setColumnSizes(JTable list) {
		TableColumnModel colModel = list.getColumnModel();
		if (layout == 1) {
			SuperTableModel.setColumnSize(colModel, 0, 100);
			SuperTableModel.setColumnSize(colModel, 1, 200);
			SuperTableModel.setColumnSize(colModel, 2, 100);
			colModel.getColumn(0).setMinWidth(20);
			colModel.getColumn(1).setMinWidth(20);
			colModel.getColumn(2).setMinWidth(20);

		} else {
			SuperTableModel.setColumnSize(colModel, 0, 200);
			SuperTableModel.setColumnSize(colModel, 1, 200);
			SuperTableModel.setColumnSize(colModel, 2, 50);
			SuperTableModel.setColumnSize(colModel, 3, 50);
			colModel.getColumn(0).setMinWidth(20);
			colModel.getColumn(1).setMinWidth(20);
			colModel.getColumn(2).setMinWidth(20);
			colModel.getColumn(3).setMinWidth(20);

		}
	} //end of setColumnSizes

	/**
	* Editierbarkeit wie in der Oberklasse
	*/
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return super.isCellEditable(rowIndex, columnIndex);
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		super.setValueAt(aValue, rowIndex, columnIndex);
	}

	/**
	 * Method findText
	 * @param currRow
	 * @param searchText
	 * @return int  Suche ist nicht implementiert, liefert immer 1
	 */
	public int findText(int currRow, String searchText) {
		return 1;
	}

	public void sortByColumn(int col) {
	}
	/**
	 * Rows depend on the type-0 row above them, so they must stay in that order before this runs.
	 */
	public void aktualisieren(Makro makro) {
		// Starts true, so rows before the first type-0 row count as sequenced.
		boolean sequenz = true;
		boolean immer = true;

		//alle Wert auf aktiv = false
		for (int i = 0; i < getRowCount(); i++) {
			MakroElement me = (MakroElement) getRow(i);
			// A type-0 row sets the sequence flag that the rows after it inherit, up to the next
			// type-0 row.
			if (me.getTyp() == 0){
				sequenz = me.isSequenz();
			}
			// If no row ends up sequenced, immer stays true and the macro is marked unlimited.
			if (sequenz){
				immer = false;
			}
			if (me.getTyp() != 0){
				me.setSequenz(sequenz);
			} //ConditonObject.Start hat keine Sequenz
			me.setAktiv(false);
			me.setMakroNummer(makro.getNummer());
			me.setMakroName(makro.getName());
		}
		if (immer){
			makro.setBegrenzt(false);
		}
	}

	public void setInaktiv(){
		// alle aktiv auf false setzen
		for (int i = 0; i < getRowCount(); i++) {
			MakroElement me = (MakroElement) getRow(i);
			me.setAktiv(false);
		}
	}

	public MakroElement setFirstAktiv() {
		// erstes Element mit sequenz = true, auf aktiv und return.
		boolean weiter = true;
		MakroElement ret = null;
		for (int i = 0; weiter && i < getRowCount(); i++) {
			MakroElement me = (MakroElement) getRow(i);
			if (me.isSequenz()) {
				me.setAktiv(true);
				weiter = false;
				ret = me;
			}
		}
		return ret;
	}

	/**
	 * Finds the sequenced active row, clears it, and activates the next sequenced row after it.
	 * Example: rows 0 (sequenced, active), 1 (not sequenced), 2 (sequenced) leave row 2 active,
	 * and row 2 is returned. Returns null if nothing is activated.
	 */
	public MakroElement setNextAktiv(Makro makro, boolean timeout) {
		// das auf dem aktiv auf das Element mit Sequenz auf aktiv und return
		boolean weiter = true;
		MakroElement ret = null;
		boolean aktivGefunden = false;
		boolean erstdl = true;
		int nrTimeout = -1;
		int i = 0;

		do {
			if (i < getRowCount()) {
				MakroElement me = (MakroElement) getRow(i);
				// nächste mit Sequenz = true
				if (me.isSequenz() && me.isAktiv()) {
					// On a timeout, a type-0 row with a time limit redirects the jump to the row
					// whose number equals its getZMaElNummer instead of the next sequenced row.
					if (timeout) {
						if (me.getTyp() == 0) {
							if (me.isZeitGrenze()) {
								nrTimeout = me.getZMaElNummer();
							}
						}
					}
					me.setAktiv(false);
					aktivGefunden = true;
				} else {
					if (me.isSequenz() && aktivGefunden && nrTimeout == -1) {
						me.setAktiv(true);
						weiter = false;
						ret = me;
					}else{
					    if (me.isSequenz() &&  aktivGefunden && me.getNummer () == nrTimeout){
					        me.setAktiv(true);
					        weiter = false;
			                ret = me;
					    }
					}
				}
			} else {
				weiter = false;
			}
			i++;

			//am Ende einmal wieder von i = 0 los, Durchlauf++ (nur wenn noch gesucht wird)
			if (weiter && !makro.isBegrenzt() && i == getRowCount() && erstdl) {
				makro.setDurchlauf(makro.getDurchlauf() + 1);
				i = 0; //wieder von vorne anfangen
				erstdl = false;
			} else if (weiter && makro.getDurchlauf() < makro.getWieOft()
				&& i == getRowCount()
				&& erstdl) {
				makro.setDurchlauf(makro.getDurchlauf() + 1);
				i = 0; //wieder von vorne anfangen
				erstdl = false;
			}
		} while (weiter);
		return ret;
	}

	public MakroElement getAktivME() {
		for (int i = 0; i < getRowCount(); i++) {
			MakroElement me = (MakroElement) getRow(i);
			if (me.isSequenz() && me.isAktiv()) {
				return me;
			}
		}
		return null;
	}
	
	public ArrayList getFeedbackIndex(int port){
		ArrayList liste = new ArrayList();
		for (int i = 0; i < getRowCount(); i++) {
			MakroElement me = (MakroElement) getRow(i);
			// Only type-0 rows whose condition holds and whose feedback port matches are
			// collected. They qualify when they are outside the sequence or currently active.
			if (me.getTyp() == 0){
			    boolean cond = me.isConditionOk();
				int rPort = ((Feedback)me.getFbListe().getDekoderByNr(me.getZNummer())).getPort();
				if (! me.isSequenz()  && rPort == port && cond){
					liste.add(new Integer(i));
				}
				if (me.isAktiv() && rPort == port && cond){
					liste.add(new Integer(i));
				}											
			}	
		}
		return liste;
	}

	public int getLayout() {
		return layout;
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}

}
