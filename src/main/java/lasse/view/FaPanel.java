/*
 * Panel that shows route entries from a FaTableModel in a single-selection table, with an
 * Ausführen button below it. The button fires Controler.CMD[30] to listeners added through
 * addActionListener. The selected route and mouse events on the table are passed on to outside
 * code.
 */
package lasse.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import lasse.control.Controler;
import lasse.model.FaTableModel;
import lasse.model.Fahrstr;

public class FaPanel extends JPanel {

  private DekoderTable list;
  private FaTableModel listModel;
  private JScrollPane listScrollPane;
  private BorderedButton changeButton;
  private JFrame parent;
  private JInternalFrame mcw;
  
  public FaPanel(final JFrame parent, final JInternalFrame fenster,
  		FaTableModel faM) 
  {
    this.parent = parent;
	listModel = faM;
	mcw = fenster;
    
    createComponents();
    addComponents();

    // The first row is selected at start.
    list.setSelectedIndex(0);
  }

  protected void createComponents() 
  {
    list = new DekoderTable(listModel);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    listScrollPane = new JScrollPane(list);
    changeButton = createButton("Ausführen", Controler.CMD[30]);
  }

  private BorderedButton createButton(String label, String command) 
  {
    BorderedButton newButton = new BorderedButton(label);
    newButton.setActionCommand(command);
    return newButton;
  }

  protected void addComponents() 
  {
    // Buttons in einem Panel
    JPanel buttonPanel = new JPanel(new GridLayout(1, 1));
    buttonPanel.add(changeButton);

    // Layout will be a border layout
    setLayout(new BorderLayout());
    // An dieser Stelle wird das Design definiert
    add(listScrollPane, BorderLayout.CENTER);
    add(buttonPanel, BorderLayout.SOUTH);
  }

  public Fahrstr getSelectedFahrstr() 
  {
    // DekoderTable returns a Dekoder; the cast expects the table model to hold Fahrstr rows.
    return (Fahrstr) list.getSelectedValue();
  }

  public void updateListSelection(final Fahrstr updatedFahrstr) 
  {
    // Writes the changed route back into the currently selected row and scrolls to that row.
    int index = list.getSelectedIndex();
    listModel.updateRow(updatedFahrstr, index);
    list.ensureIndexIsVisible(index);
  }

  // Anmeldungen
  public void addActionListener(ActionListener al) 
  {
    changeButton.addActionListener(al);
  }

  /**
   * Overrides the panel's own method, so listeners receive clicks on the table rather than on the
   * panel.
   */
  public void addMouseListener(MouseListener ml)
  {
  	list.addMouseListener(ml);
  }

  public boolean mausHierGedrueckt(MouseEvent evt)
  {
  	return list.mausHierGedrueckt(evt);
  }
}
