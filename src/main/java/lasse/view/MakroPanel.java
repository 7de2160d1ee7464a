/*
 * Shows the rows of a MakroTableModel in a single-selection DekoderTable with a Starten and a
 * Beenden button below it, and keeps the buttons in step with the selected row: Starten is enabled
 * only when that row's Makro is not aktiv, Beenden only when it is. Button clicks and table mouse
 * clicks go to listeners the owner attaches through addActionListener and addMouseListener. The
 * action commands cmdExecMakroS and cmdExecMakroE tell the two buttons apart.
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import lasse.model.Makro;
import lasse.model.MakroTableModel;

public class MakroPanel extends JPanel
       implements ListSelectionListener {
    private DekoderTable list;
    private MakroTableModel listModel;
    private JScrollPane listScrollPane;
    private BorderedButton startButton, endeButton;
    private JFrame parent ;
    
    private JInternalFrame mcw;
    
    public MakroPanel(JFrame parent, 
    				  JInternalFrame fenster,
    		          MakroTableModel makroM) {


    	super();
    	this.parent = parent;
    	this.listModel = makroM;
    	// The model is configured with setSpaltenAnz(3) and setSortieren(false) before
    	// createComponents builds the table on it.
    	listModel.setSpaltenAnz(3);    	   
    	listModel.setSortieren(false);
    	this.mcw = fenster;

    	createComponents();
    	addComponents();

    	//Select the first item in the list
    	if (list.getRowCount() > 0) {
    		list.setSelectedIndex(0);
    	}
    	enableButtons();
    }
    
	protected void createComponents() {
		//Create the list and put it in a scroll pane.
		list = new DekoderTable (listModel);		
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.getSelectionModel().addListSelectionListener(this);
		listScrollPane = new JScrollPane(list);

		startButton = createButton ("Starten", "cmdExecMakroS");	
		endeButton = createButton("Beenden", "cmdExecMakroE");
 	}
    
	private BorderedButton createButton (String label, String command) {
    	BorderedButton newButton = new BorderedButton(label);
    	newButton.setActionCommand(command);
    	return newButton;    	
    }

	protected void addComponents() {
		//Create a panel that uses GridLayout.
		JPanel buttonPanel = new JPanel(new GridLayout(1,2));
		buttonPanel.add(startButton);
		buttonPanel.add(endeButton);
		
		setLayout( new BorderLayout());
		add (listScrollPane , BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);

	}

  public Makro getSelectedMakro() {
	  return (Makro) list.getSelectedValue();
  }
  
  /**
   * Writes updatedMakro back into the currently selected row, scrolls it into view and
   * re-evaluates the buttons, since its aktiv flag may have changed.
   */
  public synchronized void updateListSelection( Makro updatedMakro)  {
  	int index = list.getSelectedIndex();
  	listModel.updateRow(updatedMakro, index);	
 	list.ensureIndexIsVisible(index);
 	enableButtons();
  }
  public void addActionListener(ActionListener al) {
	startButton.addActionListener(al);
	endeButton.addActionListener(al);
  }
  
  public void  addMouseListener(MouseListener ml)  {
	list.addMouseListener(ml);
  }
  public boolean mausHierGedrueckt(MouseEvent evt) {
      return list.mausHierGedrueckt(evt);
  }  
  /**
   * Reads the Makro at the selected index from the model; when nothing is selected (index -1) the
   * buttons keep their current state.
   */
  public void enableButtons() {
      int i = list.getSelectedIndex();      
      if ( i >= 0 ) {
		      Makro m = (Makro) listModel.getRow(i);
		      if ( m.isAktiv()) {
		      	startButton.setEnabled(false);
		      	endeButton.setEnabled(true);
		      	} else {
		      		startButton.setEnabled(true);
		      		endeButton.setEnabled(false);
		      	}
      }
  }
  
  //Listens to the list
  public void valueChanged(ListSelectionEvent evt) {
    // Events fired while the selection is still changing are ignored, so the buttons are updated
    // once per finished change.
    if (evt.getValueIsAdjusting() == false) {
      enableButtons();
		
      if (!list.isSelectionEmpty()) {
		list.ensureIndexIsVisible(list.getSelectedIndex());
      }
    }

  }

   
}
