/*
 * Edits the feedback entries held in the FbTableModel passed in. Selecting a row copies its port
 * and name into the fields below the list. The buttons build a Feedback from those fields, check
 * it and write it into the model. Change and Delete work only on the current selection. Every
 * accepted add, change or delete sets a flag that the caller can read, together with the model,
 * after the dialog closes.
 */
package lasse.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import lasse.model.BildListModel;
import lasse.model.FbTableModel;
import lasse.model.Feedback;

/** Dialog zum Bearbeiten der Rückmelder: Port und Bezeichnung werden direkt unter der Liste
 *  eingegeben. Ein Port darf nur einmal vergeben werden.
 */
public class FeedbackDialog extends BaseDialog
{
  private JLabel listHeader;
  private DekoderTable list;
  private FbTableModel listModel;
  private BildListModel bildListModel;
  private JScrollPane listScrollPane;

  private JLabel portLabel;
  private SmartTextField portText;
  private JLabel nameLabel;
  private JTextField nameText;

  private BorderedButton addButton;
  private BorderedButton updateButton;
  private BorderedButton deleteButton;
  private BorderedButton endeButton;

  private MessageLine msgLine;

  /**
   * Becomes true after the first successful add, change or delete and is never reset, so the
   * caller can tell whether the model needs saving.
   */
  private boolean geaendert;

  public FeedbackDialog(JFrame owner, String title, FbTableModel lm, BildListModel blm)
  {
    super(owner, title);
    listModel = lm;
    bildListModel = blm;

    // The model must be assigned before this call, because createComponents2 builds the table from
    // listModel.
    createComponents2();
    addComponents2();

    geaendert = false;
    // A new entry starts with the port suggested by the model, so Add works without typing a port
    // first.
    portText.setText(Integer.toString(listModel.getFreePort()));
    enableButtons();

    Mnemonics.addMnemonicsForJDialog(this);
    pack();
    zentrieren();
  }

  /** Erzeugen der Elemente */
  protected void createComponents2()
  {
    listHeader = new JLabel("Rückmelder");
    listHeader.setBorder(BorderFactory.createLoweredBevelBorder());

    listModel.setLayout(1);
    list = new DekoderTable(listModel);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The dialog listens to its own selection model, so valueChanged fills the fields and updates
    // the buttons whenever the row changes.
    list.getSelectionModel().addListSelectionListener(this);
    listScrollPane = new JScrollPane(list);

    portLabel = new JLabel("Port");
    portText = new SmartTextField(4);
    portText.setColumns(5);
    nameLabel = new JLabel("Bezeichnung");
    nameText = new JTextField(25);

    addButton = createButton("Hinzufügen");
    updateButton = createButton("Ändern");
    deleteButton = createButton("Löschen");
    endeButton = createButton("Verlassen");

    msgLine = new MessageLine(10);
    msgLine.setShowTime(false);
  }

  /** Anordnung der Elemente */
  protected void addComponents2()
  {
    FormPanel form = new FormPanel();
    form.addRow(portLabel, portText);
    form.addRow(nameLabel, nameText);

    JPanel listPanel = new JPanel(new BorderLayout());
    listPanel.add(listHeader, BorderLayout.NORTH);
    listPanel.add(listScrollPane, BorderLayout.CENTER);
    listPanel.add(form, BorderLayout.SOUTH);

    // Seven grid rows, three of them empty labels, put space above the edit buttons, between them
    // and Verlassen, and below Verlassen.
    JPanel buttonPanel = new JPanel(new GridLayout(7,1));
    buttonPanel.add(new JLabel(""));
    buttonPanel.add(addButton);
    buttonPanel.add(updateButton);
    buttonPanel.add(deleteButton);
    buttonPanel.add(new JLabel(""));
    buttonPanel.add(endeButton);
    buttonPanel.add(new JLabel(""));

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(listPanel, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.EAST);
    getContentPane().add(msgLine, BorderLayout.SOUTH);
  }

  /** Reaktion auf Buttondruck */
  public void actionPerformed(ActionEvent evt)
  {
    Object part = evt.getSource();
    Feedback selFb = (Feedback) list.getSelectedValue();

    // Change goes through only when a row is selected. A press on a disabled or unselected button
    // falls through to enableButtons.
    if (part == addButton || (part == updateButton && selFb != null)) {
      Feedback fb = new Feedback(portText.getValue().intValue(), nameText.getText());
      // When changing an entry, the new object takes the selected entry's number, so it stands for
      // the same entry rather than a new one.
      if (part == updateButton)
        fb.setNummer(selFb.getNummer());
      // Kontrollen
      if (fb.getPort() <= 0) {
        msgLine.setText("Port muß angegeben werden.");
        portText.requestFocus();
        return;
      }
      if (fb.getName().length() == 0) {
        msgLine.setText("Bezeichnung muß angegeben werden.");
        nameText.requestFocus();
        return;
      }
      if (listModel.existPort(fb)) {
        msgLine.setText("Der Port wird bereits benutzt.");
        portText.requestFocus();
        return;
      }
      if (part == addButton) {
        listModel.addRow(fb);
        // After adding, the last row is selected and scrolled into view as the new entry.
        list.setSelectedIndex(listModel.getRowCount() - 1);
        msgLine.setText("Neuer Eintrag '" + fb.getName() + "' hinzugefügt");
      }
      else {
        int index = list.getSelectedIndex();
        listModel.updateRow(fb, index);
        list.setSelectedIndex(index);
        msgLine.setText("Eintrag '" + fb.getName() + "' geändert");
      }
      list.ensureIndexIsVisible(list.getSelectedIndex());
      geaendert = true;
    }
    else if (part == deleteButton && selFb != null) {
      int index = list.getSelectedIndex();
      listModel.deleteRow(index);
      // Keeps the selection at the same position, or on the row above when the last row was
      // deleted. Example: deleting index 4 of 5 rows leaves 4 rows; 4 is not less than 4, so index
      // 3 is selected.
      list.setSelectedIndex(index < listModel.getRowCount() ? index : index-1);
      list.ensureIndexIsVisible(list.getSelectedIndex());
      msgLine.setText("Eintrag '" + selFb.getName() + "' gelöscht");
      geaendert = true;
    }
    else if (part == endeButton) {
      setVisible(false);
      dispose();
    }
    // Runs after every button press, so Change and Delete follow the selection left by the action.
    enableButtons();
  }

  /** Ändern und Löschen nur mit ausgewähltem Eintrag */
  private void enableButtons()
  {
    addButton.setEnabled(true);
    updateButton.setEnabled(!list.isSelectionEmpty());
    deleteButton.setEnabled(!list.isSelectionEmpty());
  }

  /** Der ausgewählte Rückmelder wird zum Bearbeiten in die Felder übernommen. */
  public void valueChanged(ListSelectionEvent evt)
  {
    // Intermediate events during a drag are skipped, so the fields are filled only once the
    // selection settles.
    if (!evt.getValueIsAdjusting()) {
      enableButtons();
      Feedback fb = (Feedback) list.getSelectedValue();
      // With no selection, the fields keep their last contents.
      if (fb != null) {
        portText.setText(Integer.toString(fb.getPort()));
        nameText.setText(fb.getName());
        list.ensureIndexIsVisible(list.getSelectedIndex());
      }
    }
  }

  public boolean isGeaendert()
  {
    return geaendert;
  }

  public FbTableModel getListModel()
  {
    return listModel;
  }

  public BildListModel getBildListModel()
  {
    return bildListModel;
  }
}
