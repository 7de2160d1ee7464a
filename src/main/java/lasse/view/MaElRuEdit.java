/*
 * Builds and edits a macro element that waits for a feedback contact (Rückmelder). The element can
 * run sequentially or always, can have a condition that a turnout is in a chosen state, and can
 * carry a time limit in milliseconds. The constructor fills the feedback and turnout combo boxes,
 * restores the stored settings when an element is given, and then syncs the enabled state of the
 * condition and time fields with their checkboxes. On confirm, every field is written into a new
 * element (modes 1 and 3) or the existing one (mode 2) with typ 0 and a fixed Wert of 1.
 */
package lasse.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import lasse.model.FbTableModel;
import lasse.model.MaTableModel;
import lasse.model.MakroElement;
import lasse.model.Turnout;

public class MaElRuEdit
    extends MaElEdit
    implements ActionListener
{

  private ButtonGroup bgrp;
  /**
   * Both radio buttons share one ButtonGroup, so exactly one of sequential or always is selected
   * at a time.
   */
  private JRadioButton rbs; 					//Sequentiell
  private JRadioButton rbi; 					//immer
  private JLabel lFb;						
  private JComboBox fbCB;
  private JCheckBox condCHB;					//Bedingung
  private BorderedButton helpButton;
  private JLabel lMa;
  private JComboBox maCB;
  private JLabel lZu;
  private JComboBox zuCB;
  private JLabel lZeit;
  private SmartTextField tZeit;					// in ms
  private JCheckBox zeitCHB;

  public MaElRuEdit (JFrame parent, int modus, MakroElement selMakroElement, FbTableModel fbListe, MaTableModel maListe)
  {
    super(parent, modus, selMakroElement, fbListe, maListe, null);

    createComponents2();
    addComponents2();
    
    javax.swing.DefaultComboBoxModel cbm = new javax.swing.DefaultComboBoxModel();
    for (int i = 0; i < fbListe.getRowCount(); i++)
    {
      String name = fbListe.getRow(i).getName();
      cbm.addElement(name);
      // The feedback entry is matched by ZNummer; the turnout entry below is matched by CNummer
      // instead.
      if (selMakroElement != null)
        if (fbListe.getRow(i).getNummer() == selMakroElement.getZNummer())
	  cbm.setSelectedItem(name);
    }
    fbCB.setModel(cbm);

    
    //Sequentiell/immer
    if (selMakroElement != null)
    { // nicht neu...
      // Restoring the radio button through the group deselects the sequential default set in
      // createComponents2.
      if(selMakroElement.isSequenz() == true) rbs.setSelected(true);
      else rbi.setSelected(true);
      condCHB.setSelected(selMakroElement.isCondition());
      zeitCHB.setSelected(selMakroElement.isZeitGrenze());
      tZeit.setText(Integer.toString(selMakroElement.getZeit()));
    }
    
    //MA für conditions
    javax.swing.DefaultComboBoxModel cbm2 = new javax.swing.DefaultComboBoxModel();
    for (int i = 0; i < maListe.getRowCount(); i++)
    {
      String name = maListe.getRow(i).getName();
      cbm2.addElement(name);
      if (selMakroElement != null)
        if (maListe.getRow(i).getNummer() == selMakroElement.getCNummer())
	  cbm2.setSelectedItem(name);
    }
    maCB.setModel(cbm2);
    // No listener is put on fbCB, because nothing else depends on which feedback contact is
    // chosen.
    maCB.addActionListener(this);
    condCHB.addActionListener(this);
    zeitCHB.addActionListener(this);
    setZustaende(); 
    // JComboBox.setSelectedIndex throws for an index at or above the item count. So a stored CWert
    // of 3 on a turnout with 2 states is skipped, and the default selection stays.
    if (selMakroElement != null && selMakroElement.getCWert() < zuCB.getItemCount()) zuCB.setSelectedIndex(selMakroElement.getCWert());
    
    // Calling setSelected on a checkbox fires no ActionEvent, so the restored checkbox states are
    // applied to the dependent fields by hand here.
    condition();		//condition freigeben oder nicht
    zeit();
    
    this.pack();
    zentrieren();
  }

  public void createComponents2()
  {
    bgrp = new ButtonGroup();
    rbs = new JRadioButton("Sequentiell", true);
    rbi = new JRadioButton("immer");
    bgrp.add(rbs);
    bgrp.add(rbi);
    
    lFb = new JLabel("Rückmelder");
    fbCB = new JComboBox();
    condCHB = new JCheckBox("Bedingung:");

    lMa = new JLabel("Magnetartikel");
    maCB = new JComboBox();
    lZu = new JLabel("Zustand");
    zuCB = new JComboBox();
    
    zeitCHB = new JCheckBox("Zeitlich begrenzen:");
    lZeit = new JLabel("Maximale Zeit in ms");
    tZeit = new SmartTextField("0",6);
    tZeit.setColumns(7);
  }

  public void addComponents2()
  {
    JPanel siPanel = new JPanel(new GridLayout(1,2));
    siPanel.add(rbs);
    siPanel.add(rbi);
    
    JPanel buttonsPanel = new JPanel(new GridLayout(1, 2));
    buttonsPanel.add(addButton);
    buttonsPanel.add(closeButton);

    FormPanel form = new FormPanel();
    form.addRow(numLabel, numText);
    form.addRow(siPanel, 2);
    form.addRow(lFb, fbCB);
    form.addRow(condCHB, 2);
    form.addRow(lMa, maCB);
    form.addRow(lZu, zuCB);
    form.addRow(zeitCHB, 2);
    form.addRow(lZeit, tZeit);

    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(form, BorderLayout.NORTH);
    this.getContentPane().add(buttonsPanel, BorderLayout.CENTER);
    this.getContentPane().add(msgLine, BorderLayout.SOUTH);
  }

  public void actionPerformed(ActionEvent evt)
  {
    Object part = evt.getSource();

    if (part == closeButton)
    {
	okPressed = false;
	this.dispose();
    }
    else if (part == addButton)
    {
      //Eintrag hinzufügen
      if (modus == 1 || modus == 3)
	newMakroElement = new MakroElement(0, fbListe, maListe, null);
      newMakroElement.setName("");
      // fbCB has no guard like maCB below, so the feedback list needs a selection when confirming.
      newMakroElement.setZNummer(fbListe.getRow(fbCB.getSelectedIndex()).getNummer());
      if (rbs.isSelected()) newMakroElement.setSequenz(true);
      else newMakroElement.setSequenz(false);
      // A feedback element always stores Wert 1; only turnout and locomotive elements take Wert
      // from a combo box.
      newMakroElement.setWert(1);
      newMakroElement.setTyp(0); // Rückmelder
      newMakroElement.setFbListe(fbListe);
      //Conditions
      newMakroElement.setCondition(condCHB.isSelected());  
      // With no turnout selected, CNummer keeps whatever value the element already holds.
      if (maCB.getSelectedIndex() >= 0)
        newMakroElement.setCNummer(maListe.getRow(maCB.getSelectedIndex()).getNummer());
      // getSelectedIndex returns -1 when the state list is empty or nothing is selected, and that
      // -1 is stored as CWert.
      newMakroElement.setCWert(zuCB.getSelectedIndex());
      //Zeit
      newMakroElement.setZeit(tZeit.getValue().intValue());
      newMakroElement.setZeitGrenze(zeitCHB.isSelected());
      okPressed = true;
      this.setVisible(false);
      this.dispose();
    }
    else if (part == maCB)
    {
      setZustaende();
    }
    else if (part == condCHB)   
    { 
     condition();
    }
    else if(part == zeitCHB) 
    {
     zeit();
    }
  }

  private void setZustaende()
  {
    // ohne Magnetartikel bleibt die Zustandsliste leer
    if (maCB.getSelectedIndex() < 0) return;
    // Otherwise zuCB gets a fresh model, so states of a previously chosen turnout never remain in
    // the list.
    Turnout t = (Turnout)maListe.getRow(maCB.getSelectedIndex());
    javax.swing.DefaultComboBoxModel cbm = new javax.swing.DefaultComboBoxModel();
    for (int i = 0; i < t.getMaxState(); i++)
    {
      String name = t.getZustand(i);
      cbm.addElement(name);
    }
    zuCB.setModel(cbm);
  }
  
  /**
   * Disabling only locks the inputs; their values stay and are still written as CNummer and CWert
   * on confirm.
   */
  private void condition()
  {
    if(condCHB.isSelected())
    {
     maCB.setEnabled(true);
     zuCB.setEnabled(true);
    }
    else
    {
     maCB.setEnabled(false);
     zuCB.setEnabled(false);
    }
  }
  
  /**
   * Like condition(), this only enables or disables tZeit; the entered value is kept and still
   * saved.
   */
  private void zeit()
  {
    if(zeitCHB.isSelected()) tZeit.setEnabled(true);
    else tZeit.setEnabled(false);
  }
}
