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

import lasse.model.LoTableModel;
import lasse.model.Loco;
import lasse.model.MakroElement;

/** Dialog zum Bearbeiten eines Makro-Elements für eine Lokomotive.<br>
 *  Diese Klasse enthält die Auswahl von Lok und Fahrstufe.
 *
 */
public class MaElLoEdit
    extends MaElEdit
    implements ActionListener
{

  private JLabel lLo;
  private JComboBox loCB;
  private JLabel lFs;
  private JComboBox fsCB;

  /** Konstruktor für den Lasse-MakroElement-Dialog
   *
   * @param parent Parentfenster
   * @param modus Einfügemodus.<br>
   *              1: hinzufügen / 2: ändern / 3: Kopie einfügen
   * @param selMakroElement zeiger zum ändernden MakroElement
   * @param loListe Lokliste
   */
  public MaElLoEdit(JFrame parent, int modus, MakroElement selMakroElement, LoTableModel loListe)
  {
    super(parent, modus, selMakroElement, null, null, loListe);

    createComponents2();
    addComponents2();

    javax.swing.DefaultComboBoxModel cbm = new javax.swing.DefaultComboBoxModel();
    for (int i = 0; i < loListe.getRowCount(); i++) {
      String name = loListe.getRow(i).getName();
      cbm.addElement(name);
      if (selMakroElement != null) {
        if (loListe.getRow(i).getNummer() == selMakroElement.getZNummer()) {
          cbm.setSelectedItem(name);
        }
      }
    }
    loCB.setModel(cbm);
    loCB.addActionListener(this);

    setFahrstufen();
    if (selMakroElement != null) {
      fsCB.setSelectedIndex(selMakroElement.getWert());
    }

    this.pack();
    zentrieren();
  }

  /** Erzeugen der Elemente */
  public void createComponents2()
  {
    lLo = new JLabel("Lok");
    loCB = new JComboBox();
    lFs = new JLabel("Fahrstufe");
    fsCB = new JComboBox();
  }

  /** Anordnung der Elemente */
  public void addComponents2()
  {
    JPanel buttonsPanel = new JPanel(new GridLayout(1, 2));
    buttonsPanel.add(addButton);
    buttonsPanel.add(closeButton);

    FormPanel form = new FormPanel();
    form.addRow(numLabel, numText);
    form.addRow(lLo, loCB);
    form.addRow(lFs, fsCB);

    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(form, BorderLayout.NORTH);
    this.getContentPane().add(buttonsPanel, BorderLayout.CENTER);
    this.getContentPane().add(msgLine, BorderLayout.SOUTH);
  }

  /** Reaktion auf Buttondruck.<br>
   *  Es wird je nach Button eine bestimmte Funktion ausgeführt.
   * @param evt Event
   */
  public void actionPerformed(ActionEvent evt)
  {
    Object part = evt.getSource();

    if (part == closeButton) {
      okPressed = false;
      this.dispose();
    } else if (part == addButton) {                                     // Eintrag hinzufügen
      if (modus == 1 || modus == 3) {
        newMakroElement = new MakroElement(0, null, maListe, null);
      }
      newMakroElement.setName("");
      newMakroElement.setZNummer(loListe.getRow(loCB.getSelectedIndex()).getNummer());
      newMakroElement.setSequenz(true);
      newMakroElement.setWert(fsCB.getSelectedIndex());
      newMakroElement.setTyp(2); // Lokomotive
      newMakroElement.setLoListe(loListe);
      okPressed = true;
      this.setVisible(false);
      this.dispose();
    } else if (part == loCB) {
      setFahrstufen();
    }
  }

  /** Fahrstufen der ausgewählten Lok werden in die Liste fsCB geschrieben.
   */
  private void setFahrstufen()
  {
    Loco loco = (Loco) loListe.getRow(loCB.getSelectedIndex());
    javax.swing.DefaultComboBoxModel cbm = new javax.swing.DefaultComboBoxModel();

    for (int i = 0; i <= loco.getSpeedsteps(); i++) {
      cbm.addElement(Integer.toString(i));

    }
    fsCB.setModel(cbm);
  }

}
