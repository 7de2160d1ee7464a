package lasse.view;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import lasse.model.Ldw1;
import lasse.model.Ldw1TableModel;

/**
 * Diese Liste der Dekoder baut auf der Klasse JTable auf, die daher auch in
 * lasse.view eingebunden ist. Die Klasse ist mit der TableModel Klasse
 * Ldw1TableModel im model Verzeichnis verbunden
 * 
 */
public class Ldw1Table extends JTable implements MouseListener {
	private Ldw1TableModel model; // Set/Get Klasse der Dekoderliste

	/**
	 * Bei Objekterzeugung erfolgt Übergabe der Model-Klasse, Ansprechen der
	 * Spaltengröße, Anzahl der Zeilen und Ausrichtung im ScrollPane
	 * 
	 * @param model Ldw1TableModel
	 */
	public Ldw1Table(Ldw1TableModel model) {
		super(model);
		this.model = model;
		// A monospaced font keeps the columns of the decoder list aligned.
		setFont(new Font("Courier New", Font.PLAIN, 12));
		setColumnSelectionAllowed(false);
        JTableHeader th = getTableHeader();
        // Clicks on the column header sort the list; see mouseClicked.
        th.addMouseListener(this);
		model.setColumnSizes(this);
		setVisibleRowCount(18);
		// The header renderer is null unless the column sets its own, so alignment only changes in
		// that case.
		DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer) getColumnModel().getColumn(0)
				.getHeaderRenderer();
		if (headerRenderer != null) {
			headerRenderer.setHorizontalAlignment(SwingConstants.LEFT);
		}
		// Without auto-resize the widths from setColumnSizes stay as set, and the table scrolls
		// horizontally instead.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}

	/*
	 * Maus Klickroutinen Liste sprechen TableModel an und lassen dort sortieren
	 */
	/** Funktion MausClick ist erforderlich */
	public void mouseClicked(MouseEvent evt) {
		TableColumnModel columnModel = getColumnModel();
		int viewColumn = columnModel.getColumnIndexAtX(evt.getX());
		// Converts the view column to a model column, so sorting stays correct after columns are
		// dragged. The result is -1 when the click lies past the last column.
		int column = convertColumnIndexToModel(viewColumn);
		// Only single clicks sort, so the second click of a double click does not sort again.
		if (evt.getClickCount() == 1 && column != -1) {
            int shiftPressed = (evt.getModifiers() & InputEvent.SHIFT_MASK);
            boolean ascending = (shiftPressed == 0);
            model.sortByColumn(column);
			model.getColumnName(column);
		}
	}
	/**
	 * Kein weiterer Mauszugriff
	 */
	public void mouseEntered(MouseEvent evt) {
	}
	/**
	 * Kein weiterer Mauszugriff
	 */
	public void mouseExited(MouseEvent evt) {
	}
	/**
	 * Kein weiterer Mauszugriff
	 */
	public void mousePressed(MouseEvent evt) {
	}
	/**
	 * Kein weiterer Mauszugriff
	 */
	public void mouseReleased(MouseEvent evt) {
	}
	/** Klick Ende */

	/** Prüft wer geklickt, liefert Dekoderbeschreibung */
	public Ldw1 getSelectedValue() {
		Ldw1 selObj = null; // Ausgangswert leer
		int index = getSelectedRow(); // ausgewählte Zeile
		if (index != -1) { // Zeile ausgewählt
			// The view row is used as the model row. This holds as long as no RowSorter is
			// installed on the table.
			selObj = model.getRow(index); // SetGet
		}
		return selObj;
	}

	/** Liefert den Index der ausgewählten Zeile */
	public int getSelectedIndex() {
		return getSelectedRow();
	}

	public boolean isSelectionEmpty() { // Prüft ob eine Auswahl vorliegt
		int index = getSelectedRow();
		if (index == -1) {
			return true;
		}
		return false;
	}

	public void setSelectedIndex(int index) { // Setzt die Auswahl auf eine Zeile
		// -1 (after deleting the only row) clears the selection; JTable itself would throw.
		if (index < 0)
			clearSelection();
		else
			setRowSelectionInterval(index, index);
	}

	/** 
	 * Scrollt die Liste so, dass die Zeile sichtbar ist
	 */
	public void ensureIndexIsVisible(int index) {
		Rectangle cellRect = getCellRect(index, 0, true);
		scrollRectToVisible(cellRect);
	}

	/**
	 * Anzahl anzuzeigender Zeilen
	 */
	public void setVisibleRowCount(int rows) {
		// With row height 16 and margin 1, 18 rows give 17 × 18 = 306 pixels, at a fixed width of
		// 400.
		int rowHeight = getRowHeight() + getRowMargin();
		setPreferredScrollableViewportSize(new Dimension(400, rowHeight * rows));
	}
}
