package lasse.view;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Tabelle, die sich wie eine Liste bedienen lässt. Klicks auf die Spaltenköpfe gehen an
 * mouseClicked, das die Unterklassen zum Sortieren überschreiben.
 */
public class SuperTable extends JTable implements MouseListener
{
	public SuperTable(TableModel model)
	{
		super(model);
		setColumnSelectionAllowed(false);
		getTableHeader().addMouseListener(this);
	}

	public int getSelectedIndex()
	{
		return getSelectedRow();
	}

	/**
	 * Ein Index außerhalb der Tabelle (z.B. -1 nach dem Löschen der letzten Zeile) hebt die
	 * Auswahl auf.
	 */
	public void setSelectedIndex(int index)
	{
		if (index >= 0 && index < getRowCount())
			setRowSelectionInterval(index, index);
		else
			clearSelection();
	}

	public boolean isSelectionEmpty()
	{
		return getSelectedRow() == -1;
	}

	public void ensureIndexIsVisible(int index)
	{
		if (index >= 0 && index < getRowCount())
			scrollRectToVisible(getCellRect(index, 0, true));
	}

	/**
	 * true, wenn der Mausklick in dieser Tabelle war.
	 */
	public boolean mausHierGedrueckt(MouseEvent evt)
	{
		return evt.getSource() == this;
	}

	public void mouseClicked(MouseEvent evt) {}
	public void mousePressed(MouseEvent evt) {}
	public void mouseReleased(MouseEvent evt) {}
	public void mouseEntered(MouseEvent evt) {}
	public void mouseExited(MouseEvent evt) {}
}
