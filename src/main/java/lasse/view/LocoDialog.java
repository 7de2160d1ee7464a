package lasse.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import lasse.model.LoTableModel;
import lasse.model.Loco;

/** Dialog zum Bearbeiten der Liste der Lokomotiven.<br>
 *  Besitzt eine Liste mit Lokomotiven und Buttons zum Bearbeiten von Lokomotiven.
 *
 */
public class LocoDialog extends BaseDialog
{
  private JFrame owner;

  private JLabel listHeader;
  private DekoderTable list;
  private LoTableModel listModel;
  private JScrollPane listScrollPane;

  private BorderedButton addButton;
  private BorderedButton updateButton;
  private BorderedButton deleteButton;
  private BorderedButton copyButton;
  private BorderedButton endeButton;

  private MessageLine msgLine;

  private Loco currLoco;
  private boolean geaendert;

  /** Konstruktor für den Lasse-LocoDialog
   *
   * @param owner Parentfenster
   * @param title Titelzeile
   * @param lm Model für die Liste der Loks
   */
  public LocoDialog(JFrame owner,
                    String title,
                    LoTableModel lm)
  {
    super(owner, title);
    this.owner = owner;
    listModel = lm;

    createComponents2();
    addComponents2();

    geaendert = false;
    listHeader.setText("Lokomotiven" );

    Mnemonics.addMnemonicsForJDialog(this);
    this.pack();
    zentrieren();
  }

  /** Erzeugen der Elemente */
  protected void createComponents2()
  {

    listHeader = new JLabel("Lokomotiven");
    listHeader.setBorder(BorderFactory.createLoweredBevelBorder());

    listModel.setSpaltenAnz(2);
    list = new DekoderTable(listModel);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.getSelectionModel().addListSelectionListener(this);
    listScrollPane = new JScrollPane(list);

    addButton = createButton("Hinzufügen");
    copyButton = createButton("Kopieren");
    updateButton = createButton("Ändern");
    deleteButton = createButton("Löschen");
    endeButton = createButton("Verlassen");

    enableButtons();

    msgLine = new MessageLine(10);
    msgLine.setShowTime(false);
  }

  /** Anordnung der Elemente */
  protected void addComponents2()
  {
    JPanel listPanel = new JPanel(new BorderLayout());
    listPanel.add(listHeader, BorderLayout.NORTH);
    listPanel.add(listScrollPane, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel(new GridLayout(8,1));
    buttonPanel.add(new JLabel(""));
    buttonPanel.add(addButton);
    buttonPanel.add(copyButton);
    buttonPanel.add(updateButton);
    buttonPanel.add(deleteButton);
    buttonPanel.add(new JLabel(""));
    buttonPanel.add(endeButton);
    buttonPanel.add(new JLabel(""));

    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(listPanel, BorderLayout.CENTER);
    this.getContentPane().add(buttonPanel, BorderLayout.EAST);
    this.getContentPane().add(msgLine, BorderLayout.SOUTH);
  }

  /** Reaktion auf Buttondruck.<br>
   *  Es wird je nach Button die entsprechende Tabellenmethode ausgeführt.
   * @param evt Event
   */
  @Override
  public void actionPerformed(ActionEvent evt)
  {
    currLoco = null;
    Object part = evt.getSource();

    if (part == addButton) {
      LocoEdit le = new LocoEdit(owner, false, null, listModel);
      le.setVisible(true);
      if (le.okPressed()) {
        currLoco = le.getLoco();
        addListItem(currLoco);
        geaendert = true;
      } else {
        msgLine.setText("Abgebrochen");
      }

    }
    else if (part == copyButton) {
      Loco selLoco = (Loco) list.getSelectedValue();
      if (selLoco != null) {
        LocoEdit le = new LocoEdit(owner, false, selLoco, listModel);
        le.setVisible(true);
        if (le.okPressed()) {
          currLoco = le.getLoco();
          addListItem(currLoco);
          geaendert = true;
        } else {
          msgLine.setText("Abgebrochen");
        }
      }

    }
    else if (part == updateButton) {
      Loco selLoco = (Loco) list.getSelectedValue();
      if (selLoco != null) {
        LocoEdit le = new LocoEdit(owner, true, selLoco, listModel);
        le.setVisible(true);
        if (le.okPressed()) {
          currLoco = le.getLoco();
          updateListSelection(currLoco);
          geaendert = true;
        } else {
          msgLine.setText("Abgebrochen");
        }
      }

    }
    else if (part == deleteButton) {
      Loco selLoco = (Loco) list.getSelectedValue();
      if (selLoco != null) {
        deleteListSelection(selLoco);
      }
      geaendert = true;

    }
    else if (part == endeButton) {
      this.setVisible(false);
      this.dispose();
    }
    enableButtons();
  }

  /** Fügt eine "neue" Lok in die Liste ein. <br>
   *  Dazu wird der von LocoEdit zur Verfügung gestellte Zeiger auf eine neue Lok verarbeitet.
   * @param newLoco von LocoEdit zur Verfügung gestellte Zeiger auf eine neue Lok
   */
  private void addListItem(Loco newLoco)
  {
    listModel.addRow(newLoco);
    repaint();
    int index = listModel.getRowCount();
    list.setSelectedIndex(index-1);
    list.ensureIndexIsVisible(index-1);

    msgLine.setText(
      new StringBuffer("Neuer Eintrag '").
      append(newLoco.getName())
      .append("' hinzugefügt")
      .toString());
  }

  /** Der durch den Tabellenindex angezeigte Eintrag soll überschrieben werden.
   * @param updatedLoco Loco, die den alten Eintrag ersetzt
   */
  private void updateListSelection(Loco updatedLoco)
  {
    int index = list.getSelectedIndex();
    listModel.updateRow(updatedLoco, index);
    list.ensureIndexIsVisible(index);

    msgLine.setText(
      new StringBuffer("Eintrag '").
      append(updatedLoco.getName())
      .append("' geändert")
      .toString());
  }

  /** Der durch den Tabellenindex angezeigte Eintrag soll gelöscht werden.
   * @param deletedLoco die gelöschte Loco
   */
  private void deleteListSelection(Loco deletedLoco)
  {
    int index = list.getSelectedIndex();
    listModel.deleteRow(index);
    if (index < listModel.getRowCount()) {
      list.setSelectedIndex(index);
    } else {
      list.setSelectedIndex(index-1);
    }
    list.ensureIndexIsVisible(list.getSelectedIndex());
    msgLine.setText(
      new StringBuffer("Eintrag '").
      append(deletedLoco.getName())
      .append("' gelöscht")
      .toString());
  }

  /** Liefert den Loco-Ausgangszeiger.
   * @return Loco
   */
  public Loco getLoco()
  {
    return currLoco;
  }

  /** Liefert den Loco-Ausgangszeiger.
   * @return Loco
   */
  public Loco getCurrLoco()
  {
    return currLoco;
  }

  /** Liefert das Tabellenmodel, das in LocoEdit zu Manipulationen verwendet werden kann.
   * @return Model
   */
  public LoTableModel getListModel()
  {
    return listModel;
  }

  /** Setzt den Loco-Ausgangszeiger.
   * @param l Loco
   */
  public void setCurrLoco( Loco l )
  {
    currLoco = l;
  }

  /** Zeigt an, ob die Liste im LocoDialog verändert wurde.
   * @return true, wenn geändert wurde
   */
  public boolean isGeaendert()
  {
    return geaendert;
  }

  /** Methode steuert die Aktivierungen/Deaktivierungen der Buttons.<br>
   *  Solange nichts selektiert wurde, sind nur 'Hinzufügen' möglich.
   */
  private void enableButtons() {
    //update, löschen, Kopieren sind nur erlaubt, wenn ein Eintrag selektiert wurde
    Loco selLoco = (Loco) list.getSelectedValue();
    addButton.setEnabled(true); 
    updateButton.setEnabled(!list.isSelectionEmpty());
    copyButton.setEnabled(!list.isSelectionEmpty());
    deleteButton.setEnabled(!list.isSelectionEmpty());
  }

  /** Es wird enableButtons() aufgerufen und der selektierte Eintrag sichtbar gemacht.
   *
   * @param evt Event
   */
  @Override
  public void valueChanged(ListSelectionEvent evt) {
    if (!evt.getValueIsAdjusting()) {
      enableButtons();
      if(!list.isSelectionEmpty())
      list.ensureIndexIsVisible(list.getSelectedIndex());
    }
  }
}
