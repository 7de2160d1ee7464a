/*
 * Table model that lists turnout rows for a JTable in two or three columns and keeps a second
 * index, dataA, from each in-use (address, port) pair to its row position. populateFromEnumeration
 * fills the rows and both index maps in one pass. sortByColumn reorders the rows and then calls
 * mapsAufbauen so the stored positions match the new order again. getTurnoutByAddr and existAddr
 * look positions up in dataA, so they see the rows as of the last fill or rebuild.
 */
package lasse.model;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

// Klasse für Tabelle mit Magnetartikel
public class MaTableModel extends DekoderTableModel {

    private static final String[] headings2 = {"Adresse", " Bezeichnung Magnetartikel"};

    private static final String[] headings3 = {"Adresse", " Bezeichnung Magnetartikel", "Zustand"};

    /**
     * Column count as set by setSpaltenAnz; only the value 2 selects the two headings, and any
     * other value selects the three headings that include the state column.
     */
    private int colAnz = 2;

    // implementiert zusaetzlich Map, die zur Addressierung Turnout Objekte
    // ueber die verschiedenen Addressen und Ports speichert
    private HashMap dataA = new HashMap();

    public void setSpaltenAnz(int anz) {
        // Values up to 2 are kept as given and larger values become 3; for example 1 is stored as
        // 1, and getColumnCount then reports 3 because only exactly 2 picks the short heading set.
        if (anz <= 2) {
            colAnz = anz;
        } else {
            colAnz = 3;
        }
    }

    public String getColumnName(int col) {
        if (colAnz == 2) {
            return headings2[col];
        } else {
            return headings3[col];
        }
    }

    public int getColumnCount() {
        if (colAnz == 2) {
            return headings2.length;
        } else {
            return headings3.length;
        }
    }

    public Object getValueAt(int row, int col) {
        // Column 0 shows the address as text, column 1 the name, and every higher column the
        // current state.
        Turnout currRow = (Turnout) data.get(row);
        if (col == 0)
            return new Integer(currRow.getAddr()).toString();
        else if (col == 1)
            return currRow.getName();
        else
            return currRow.getAktuZustand();
    }

    // Breite der Spalten
    public void setColumnSizes(JTable list) {
        final TableColumnModel colModel = list.getColumnModel();
        setColumnSize(colModel, 0, 50);
        setColumnSize(colModel, 1, 250);

        colModel.getColumn(0).setMinWidth(20);
        colModel.getColumn(1).setMinWidth(20);
        // The state column is sized only when colAnz exceeds 2.
        if (colAnz > 2) {
            setColumnSize(colModel, 2, 50);
            colModel.getColumn(2).setMinWidth(20);
        }
    }

    // zusätzlich für Addressierung über Addressen
    protected void mapsAufbauen() {
        // The inherited maps are rebuilt first; dataA is then cleared and refilled so every value
        // is a current row position.
        super.mapsAufbauen();
        dataA.clear();
        for (int i = 0; i < data.size(); i++) {
            Turnout t = (Turnout) data.get(i);
            for (int j = 0; j < Turnout.MAXADDR; j++) {
                // Unused address slots hold -1, and turnouts not in use get no entries; when two
                // rows share an address and port, the later row overwrites the earlier one.
                if (t.getAddr(j) != -1 && t.getInUse()) {
                    dataA.put(new TurnoutKey(t.getAddr(j), t.getPort(j)), new Integer(i));
                }
            }
        }
    }

    // in dieser Liste können mehrere Turnouts mit der gleichen Addresse
    // auftreten, erst Kombination Addresse Port ist eindeutig
    public boolean populateFromEnumeration(Enumeration elements) {
        boolean ok = true;
        // All three stores are cleared together so no index from an earlier fill can point at a
        // wrong row.
        data.clear();
        dataN.clear();
        dataA.clear();
        while (elements.hasMoreElements()) {
            Turnout nextTurnout = (Turnout) elements.nextElement();
            data.add(nextTurnout);
            // The new row's position is the last index, and it is used as the value in both maps.
            int idx = data.size() - 1;
            dataN.put(new Integer(nextTurnout.getNummer()), new Integer(idx));
            for (int i = 0; i < Turnout.MAXADDR; i++) {
                if (nextTurnout.getAddr(i) != -1 && nextTurnout.getInUse()) {
                    dataA.put(new TurnoutKey(nextTurnout.getAddr(i),
                            nextTurnout.getPort(i)), new Integer(idx));
                }
            }
        }
        // Listeners are told once, after all rows are added; the result is always true because ok
        // is never changed.
        fireTableDataChanged();
        return ok;
    }

    public Turnout getTurnoutByAddr(int addr, int port) {
        Turnout t = null;
        // Returns null when no in-use turnout was registered for this address and port pair.
        Integer index = (Integer) dataA.get(new TurnoutKey(addr, port));
        if (index != null) {
            t = (Turnout) getRow(index);
        }
        return t;
    }

    public boolean existAddr(Turnout t) {
        boolean vorhanden = false;
        if (t.getInUse()) {
            for (int i = 0; i < Turnout.MAXADDR; i++) {
                Turnout tl = getTurnoutByAddr(t.getAddr(i), t.getPort(i));
                // A match with the same Nummer is the turnout itself and does not count; any other
                // holder of one of its pairs makes the result true, while a turnout not in use is
                // never reported.
                if (tl != null && t.getNummer() != tl.getNummer()) {
                    vorhanden = true;
                }
            }
        } else {
            vorhanden = false;
        }
        return vorhanden;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return super.isCellEditable(rowIndex, columnIndex);
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        super.setValueAt(aValue, rowIndex, columnIndex);
    }

    public int findText(int currRow, String searchText) {
        // Ignores both arguments and returns 1.
        return 1;
    }

    public void sortByColumn(int col) {
        // Selection sort by repeated minimum: each pass scans what is left of data, moves the
        // smallest entry to newData and removes it, so data is empty when the loop ends. The
        // strict less-than keeps the earliest of equal entries, so ties stay in their old order;
        // for example, addresses 5, 3, 5 give 3, then the first 5, then the second. Any column
        // other than 0 to 2 returns with data unchanged.
        if (data == null) return;
        ArrayList newData = new ArrayList(data.size());
        Turnout currItem = null;
        Turnout maxItem = null;
        int maxIndex = 0;
        boolean done = false;

        if (col == 0) {
            while (!done) {
                if (data.size() > 0) {
                    maxItem = null;
                    maxIndex = 0;
                    for (int idx = 0; idx < data.size(); idx++) {
                        currItem = (Turnout) data.get(idx);
                        if (maxItem == null) {
                            maxItem = currItem;
                        } else {
                            if (currItem.getAddr() < maxItem.getAddr()) {
                                maxItem = currItem;
                                maxIndex = idx;
                            }
                        }
                    }
                    newData.add(maxItem);
                    data.remove(maxIndex);
                } else {
                    done = true;
                }
            }
        } else if (col == 1) {
            while (!done) {
                if (data.size() > 0) {
                    maxItem = null;
                    maxIndex = 0;
                    for (int idx = 0; idx < data.size(); idx++) {
                        currItem = (Turnout) data.get(idx);
                        if (maxItem == null) {
                            maxItem = currItem;
                        } else {
                            if (currItem.getName().compareTo(maxItem.getName()) < 0) {
                                maxItem = currItem;
                                maxIndex = idx;
                            }
                        }
                    }
                    newData.add(maxItem);
                    data.remove(maxIndex);
                } else {
                    done = true;
                }
            }
        } else if (col == 2) {
            while (!done) {
                if (data.size() > 0) {
                    maxItem = null;
                    maxIndex = 0;
                    for (int idx = 0; idx < data.size(); idx++) {
                        currItem = (Turnout) data.get(idx);
                        if (maxItem == null) {
                            maxItem = currItem;
                        } else {
                            if (currItem.getAktuZustand().compareTo(maxItem.getAktuZustand()) < 0) {
                                maxItem = currItem;
                                maxIndex = idx;
                            }
                        }
                    }
                    newData.add(maxItem);
                    data.remove(maxIndex);
                } else {
                    done = true;
                }
            }
        } else return;
        data = newData;
        fireTableDataChanged();
        // Row positions have changed, so the address and number maps are rebuilt from the new
        // order.
        mapsAufbauen();
    }
}
