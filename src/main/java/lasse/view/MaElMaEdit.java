/*
 * Builds and edits a macro element that sets one turnout (Magnetartikel) to one of its states. The
 * constructor fills the turnout combo box from maListe in row order, preselects the entry whose
 * number equals the element's ZNummer, then builds the state list for that turnout and selects the
 * stored Wert. Choosing another turnout rebuilds the state list through actionPerformed. On
 * confirm, modes 1 and 3 write into a fresh MakroElement, while mode 2 writes into the element the
 * superclass already put into newMakroElement.
 */
package lasse.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lasse.model.MaTableModel;
import lasse.model.MakroElement;
import lasse.model.Turnout;

public class MaElMaEdit
    extends MaElEdit
    implements ActionListener
{

  private JLabel lMa;
  private JComboBox maCB;
  private JLabel lZu;
  private JComboBox zuCB;

  public MaElMaEdit (JFrame parent, int modus, MakroElement selMakroElement, MaTableModel maListe)
  {
    super(parent, modus, selMakroElement, null, maListe, null);

    createComponents2();
    addComponents2();

    javax.swing.DefaultComboBoxModel cbm = new javax.swing.DefaultComboBoxModel();
    for (int i = 0; i < maListe.getRowCount(); i++)
    {
      String name = maListe.getRow(i).getName();
      cbm.addElement(name);
      // With no match, the combo keeps its default selection, which DefaultComboBoxModel sets to
      // the first added name; for duplicate names, the first of them ends up selected.
      if (selMakroElement != null)
        if (maListe.getRow(i).getNummer() == selMakroElement.getZNummer())
	  cbm.setSelectedItem(name);
    }
    maCB.setModel(cbm);
    // The listener is added only after the model is installed; the first state list comes from the
    // explicit setZustaende call below.
    maCB.addActionListener(this);

    // Must run before restoring Wert, because Wert is an index into the state list built here,
    // e.g. Wert 1 selects the second state name.
    setZustaende();
    if (selMakroElement != null)
      zuCB.setSelectedIndex(selMakroElement.getWert());

    this.pack();
    zentrieren();
  }

  public void createComponents2()
  {
    lMa = new JLabel("Magnetartikel");
    maCB = new JComboBox();
    lZu = new JLabel("Zustand");
    zuCB = new JComboBox();
  }

  public void addComponents2()
  {
    JPanel buttonsPanel = new JPanel(new GridLayout(1, 2));
    buttonsPanel.add(addButton);
    buttonsPanel.add(closeButton);

    FormPanel form = new FormPanel();
    form.addRow(numLabel, numText);
    form.addRow(lMa, maCB);
    form.addRow(lZu, zuCB);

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
    else if (part == addButton)     //Eintrag hinzufügen
    {
      // Mode 3 also creates a new element, so a copy leaves the selected original untouched; in
      // mode 2 the original object itself is changed.
      if (modus == 1 || modus == 3)
	newMakroElement = new MakroElement(0, null, maListe, null);
      newMakroElement.setName("");
      // The combo index equals the maListe row index only because the combo was filled in row
      // order.
      newMakroElement.setZNummer(maListe.getRow(maCB.getSelectedIndex()).getNummer());
      newMakroElement.setSequenz(true);
      newMakroElement.setWert(zuCB.getSelectedIndex());
      newMakroElement.setTyp(1); // Magnetartikel
      newMakroElement.setMaListe(maListe);
      okPressed = true;
      this.setVisible(false);
      this.dispose();
    }
    else if (part == maCB)
    {
      setZustaende();
    }
  }

  /** Zustände des ausgewählten Magnetartikels werden in die Liste zuCB geschrieben.
   */
  private void setZustaende()
  {
    // States run from index 0 to getMaxState()-1, so the stored Wert is a position in this list,
    // not a state name.
    Turnout t = (Turnout)maListe.getRow(maCB.getSelectedIndex());
    javax.swing.DefaultComboBoxModel cbm = new javax.swing.DefaultComboBoxModel();
    for (int i = 0; i < t.getMaxState(); i++)
    {
      String name = t.getZustand(i);
      cbm.addElement(name);
    }
    zuCB.setModel(cbm);
  }

}
