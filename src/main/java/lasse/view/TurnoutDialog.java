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

import lasse.model.BildListModel;
import lasse.model.MaTableModel;
import lasse.model.Turnout;

/** Dialog zum Bearbeiten der Liste der Magnetartikel (Weichen, Signale ...).<br>
 *  Im Zuordnungsmodus (vom Gleisbild aus) wählt der Benutzer zusätzlich einen Magnetartikel
 *  vom Typ des Gleisbild-Elements aus und ordnet ihn mit 'Zuordnen' zu.
 */
public class TurnoutDialog extends BaseDialog
{
  private JFrame owner;

  private JLabel listHeader;
  private DekoderTable list;
  private MaTableModel listModel;
  private BildListModel bildListModel;
  private JScrollPane listScrollPane;

  private BorderedButton addButton;
  private BorderedButton updateButton;
  private BorderedButton deleteButton;
  private BorderedButton copyButton;
  private BorderedButton conButton;
  private BorderedButton endeButton;

  private MessageLine msgLine;

  private boolean geaendert;
  /** Typ der zuzuordnenden Magnetartikel, -1 ohne Zuordnungsmodus */
  private int maTyp;
  private Turnout conTurnout;

  /** Konstruktor für Bearbeiten › Magnetartikel
   *
   * @param owner Parentfenster
   * @param title Titelzeile
   * @param lm Model für die Liste der Magnetartikel
   * @param blm Gleisbild, aus dem gelöschte Magnetartikel entfernt werden
   */
  public TurnoutDialog(JFrame owner, String title, MaTableModel lm, BildListModel blm)
  {
    this(owner, title, lm, 0, -1, blm);
  }

  /** Konstruktor für den Zuordnungsmodus
   *
   * @param nummer Nummer des bisher zugeordneten Magnetartikels (0 = keiner)
   * @param maTyp Typ der Magnetartikel, die zugeordnet werden können
   */
  public TurnoutDialog(JFrame owner, String title, MaTableModel lm, int nummer, int maTyp, BildListModel blm)
  {
    super(owner, title);
    this.owner = owner;
    listModel = lm;
    bildListModel = blm;
    this.maTyp = maTyp;

    createComponents2();
    addComponents2();

    geaendert = false;
    conTurnout = null;
    if (maTyp >= 0)
      list.setSelectedIndex(listModel.getIndexByNr(nummer));
    enableButtons();

    Mnemonics.addMnemonicsForJDialog(this);
    pack();
    zentrieren();
  }

  /** Erzeugen der Elemente */
  protected void createComponents2()
  {
    listHeader = new JLabel(maTyp >= 0 ? "Magnetartikel vom Typ " + Turnout.TYP[maTyp] : "Magnetartikel");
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
    conButton = createButton("Zuordnen");
    endeButton = createButton("Verlassen");

    msgLine = new MessageLine(10);
    msgLine.setShowTime(false);
  }

  /** Anordnung der Elemente */
  protected void addComponents2()
  {
    JPanel listPanel = new JPanel(new BorderLayout());
    listPanel.add(listHeader, BorderLayout.NORTH);
    listPanel.add(listScrollPane, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel(new GridLayout(9,1));
    buttonPanel.add(new JLabel(""));
    buttonPanel.add(addButton);
    buttonPanel.add(copyButton);
    buttonPanel.add(updateButton);
    buttonPanel.add(deleteButton);
    buttonPanel.add(new JLabel(""));
    if (maTyp >= 0)
      buttonPanel.add(conButton);
    buttonPanel.add(endeButton);
    buttonPanel.add(new JLabel(""));

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(listPanel, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.EAST);
    getContentPane().add(msgLine, BorderLayout.SOUTH);
  }

  /** Reaktion auf Buttondruck. */
  public void actionPerformed(ActionEvent evt)
  {
    Object part = evt.getSource();
    Turnout selTurnout = (Turnout) list.getSelectedValue();

    if (part == addButton) {
      // Im Zuordnungsmodus steht der Typ fest, sonst wird er zuerst abgefragt
      int typ = maTyp;
      if (typ < 0) {
        TurnoutTyp tt = new TurnoutTyp(owner);
        tt.setVisible(true);
        typ = tt.okPressed() ? tt.getTyp() : -1;
      }
      if (typ >= 0)
        edit(new TurnoutEdit(owner, false, null, typ, listModel), false);
      else
        msgLine.setText("Abgebrochen");
    }
    else if (part == copyButton && selTurnout != null) {
      edit(new TurnoutEdit(owner, false, selTurnout, selTurnout.getTyp(), listModel), false);
    }
    else if (part == updateButton && selTurnout != null) {
      edit(new TurnoutEdit(owner, true, selTurnout, selTurnout.getTyp(), listModel), true);
    }
    else if (part == deleteButton && selTurnout != null) {
      int index = list.getSelectedIndex();
      listModel.deleteRow(index);
      // Das Gleisbild verweist nicht länger auf den gelöschten Magnetartikel
      bildListModel.removeMANummer(selTurnout.getNummer());
      list.setSelectedIndex(index < listModel.getRowCount() ? index : index-1);
      list.ensureIndexIsVisible(list.getSelectedIndex());
      msgLine.setText("Eintrag '" + selTurnout.getName() + "' gelöscht");
      geaendert = true;
    }
    else if (part == conButton && selTurnout != null) {
      if (selTurnout.getTyp() != maTyp) {
        msgLine.setText("Bitte einen Magnetartikel vom Typ " + Turnout.TYP[maTyp] + " auswählen.");
        return;
      }
      conTurnout = selTurnout;
      setVisible(false);
      dispose();
    }
    else if (part == endeButton) {
      setVisible(false);
      dispose();
    }
    enableButtons();
  }

  /** Zeigt den Dialog TurnoutEdit und übernimmt dessen Ergebnis in die Liste. */
  private void edit(TurnoutEdit te, boolean update)
  {
    te.setVisible(true);
    if (!te.okPressed()) {
      msgLine.setText("Abgebrochen");
      return;
    }
    Turnout t = te.getTurnout();
    if (update) {
      int index = list.getSelectedIndex();
      listModel.updateRow(t, index);
      list.ensureIndexIsVisible(index);
      msgLine.setText("Eintrag '" + t.getName() + "' geändert");
    }
    else {
      listModel.addRow(t);
      int index = listModel.getRowCount() - 1;
      list.setSelectedIndex(index);
      list.ensureIndexIsVisible(index);
      msgLine.setText("Neuer Eintrag '" + t.getName() + "' hinzugefügt");
    }
    geaendert = true;
  }

  /** Ändern, Kopieren, Löschen und Zuordnen nur mit ausgewähltem Eintrag */
  private void enableButtons()
  {
    addButton.setEnabled(true);
    updateButton.setEnabled(!list.isSelectionEmpty());
    copyButton.setEnabled(!list.isSelectionEmpty());
    deleteButton.setEnabled(!list.isSelectionEmpty());
    conButton.setEnabled(!list.isSelectionEmpty());
  }

  public void valueChanged(ListSelectionEvent evt)
  {
    if (!evt.getValueIsAdjusting()) {
      enableButtons();
      if (!list.isSelectionEmpty())
        list.ensureIndexIsVisible(list.getSelectedIndex());
    }
  }

  public boolean isGeaendert()
  {
    return geaendert;
  }

  public MaTableModel getListModel()
  {
    return listModel;
  }

  public BildListModel getBildListModel()
  {
    return bildListModel;
  }

  /** Der zugeordnete Magnetartikel, null wenn keiner gewählt wurde */
  public Turnout getConTurnout()
  {
    return conTurnout;
  }
}
