package lasse.view;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.table.TableColumnModel;

import lasse.model.Dekoder;
import lasse.model.DekoderTableModel;

/**
 * Decoder table that sorts by a column on a single click of that column.
 */
public class DekoderTable
	extends SuperTable
	implements MouseListener 
{
  // Datenmodell, kann sortiert werden
  private DekoderTableModel model;

  public DekoderTable(final DekoderTableModel model) 
  {
    super(model);
	this.model = model;
    model.setColumnSizes(this);
  }

/*  * Ausgewählte Reihe abrufen */
  public Dekoder getSelectedValue()
  {
    // Returns null when no row is selected (index -1).
    Dekoder selObj = null;
    int index = getSelectedRow();
    if(index != -1)
      selObj = model.getRow(index);
    return selObj;
  }

  /**
   * Sortiert nach der Spalte, auf die geklickt wurde (evt).
   */
  public void mouseClicked(MouseEvent evt) 
  {
    // Prüfen, auf welche Spalte geklickt wurde; Position
    // im View muss auf einen Index im Modell übertragen
    // werden
     TableColumnModel columnModel = getColumnModel();
     int viewColumn = columnModel.getColumnIndexAtX(evt.getX());
     // Columns can be moved in the view, so the view index is converted to the model index before
     // sorting.
     int column = convertColumnIndexToModel(viewColumn);
    // Mehrere Klicks sollen nicht erkannt werden
     if(evt.getClickCount() == 1 && column != -1) 
	 {
    // Shift-Status abfragen
       int shiftPressed = evt.getModifiers() & InputEvent.SHIFT_MASK;
       boolean ascending = (shiftPressed == 0);
    // Sortieren
       model.sortByColumn(column);
    // Spaltenname abrufen
       String columnName = model.getColumnName(column);
     }
  }
  
}
