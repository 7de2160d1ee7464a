/*
 * Shows the route entries held in the passed FaTableModel and lets the user add, copy, change or
 * delete them. Add, copy and change each open a FahrstrEdit and, once its setVisible call returns,
 * apply the result only if okPressed reports true. The model is edited in place, so the caller
 * sees every change through the same FaTableModel, and isGeaendert tells whether anything was
 * touched. Button enabling follows the table selection, both through valueChanged and again at the
 * end of every button action.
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
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import lasse.model.BildListModel;
import lasse.model.FaTableModel;
import lasse.model.Fahrstr;
import lasse.model.Konfiguration;
import lasse.model.MaTableModel;
import lasse.service.FileRW;

/**
 * Dialog zur Anzeige aller verfügbaren Fahrstraßen-Bausteine und weiterer Funktionen.<br>
 * Alle erforderlichen Daten müssen von außen übergeben werden.
 * Das generelle Layout wird in der Klasse BaseDialog bestimmt.
 */
public class FahrstrDialog extends BaseDialog {

    // Attribute
    private JFrame owner;
    private JLabel listHeader;
    private DekoderTable list;
    private FaTableModel listModel;
    private MaTableModel maListModel;
    private JScrollPane listScrollPane;
    private BorderedButton addButton;
    private BorderedButton updateButton;
    private BorderedButton deleteButton;
    private BorderedButton copyButton;
    private BorderedButton endeButton;
    private MessageLine msgLine;
    /**
     * Route from the last accepted editor, or null; cleared at the start of every button action,
     * so it stays null after a cancel, a delete or leaving.
     */
    private Fahrstr currFa;
    /**
     * Starts false and is never reset here; it becomes true after an accepted add, copy or change,
     * and on every delete click.
     */
    private boolean geaendert;
    private FileRW fileRW;
    private BildListModel bildListModel;
    private Konfiguration konf;

    /**
     * Konstruktor von FahrstrDialog.
     * @param owner Das übergeordnete Frame
     * @param listModel Das FaTableModel mit allen vorhandenen Fahrstraßenbausteinen
     * @param maListModel Das MaTableModel mit allen vorhandenen Magnetartikeln
     * @param fileRW FileRW für IO
     * @param bildListModel Das BildListModel
     * @param konf Die Konfigurationsdaten
     */
    public FahrstrDialog(JFrame owner, FaTableModel listModel, MaTableModel maListModel, FileRW fileRW, BildListModel bildListModel, Konfiguration konf) {
        super(owner, "Fahrstraßen");
        this.owner = owner;
        this.listModel = listModel;
        this.maListModel = maListModel;
        this.fileRW = fileRW;
        this.bildListModel = bildListModel;
        this.konf = konf;
        geaendert = false;
        // Components must exist before they are placed; createComponents2 also calls
        // enableButtons, which reads the table it creates.
        this.createComponents2();
        this.addComponents2();
        this.listHeader.setText("Fahrstraßen");
        Mnemonics.addMnemonicsForJDialog(this);
        // Packing after all components are in place sizes the dialog to them before it is centred.
        this.pack();
        this.zentrieren();
    }

    /**
     * Erzeugen der Komponenten
     */
    protected void createComponents2() {
        listHeader = new JLabel("Fahrstraßen");
        listHeader.setBorder(BorderFactory.createLoweredBevelBorder());
        list = new DekoderTable(listModel);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The dialog listens for selection changes itself; valueChanged updates the buttons.
        list.getSelectionModel().addListSelectionListener(this);
        listScrollPane = new JScrollPane(list);
        addButton = this.createButton("Hinzufügen");
        copyButton = this.createButton("Kopieren");
        updateButton = this.createButton("Ändern");
        deleteButton = this.createButton("Löschen");
        endeButton = this.createButton("Verlassen");
        // No row is selected yet, so only the add and leave buttons start out usable.
        this.enableButtons();
        msgLine = new MessageLine(10);
        msgLine.setShowTime(false);
    }

    /**
     * Zusammenbauen der Komponenten
     */
    protected void addComponents2() {
        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.add(listHeader, BorderLayout.NORTH);
        listPanel.add(listScrollPane, BorderLayout.CENTER);

        // Eight rows: empty labels act as spacers above the four edit buttons, between them and
        // the leave button, and below it.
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

    // Button-Events behandeln
    public void actionPerformed(ActionEvent evt) {
        currFa = null;
        // welches Objekt hat das Ereignis verursacht?
        Object part = evt.getSource();

        // Hinzufügen ausgeführt
        if (part == addButton) {
            // No template and updateMode false, so the editor starts with an empty route.
            FahrstrEdit fe = new FahrstrEdit(owner, false, null, maListModel, fileRW, bildListModel, konf);
            fe.setVisible(true);
            if (fe.okPressed()) {
                currFa = fe.getFahrstr();
                this.addListItem(currFa);
                geaendert = true;
            }
            else msgLine.setText("Abgebrochen");
        }

        // Kopieren ausgeführt
        else if (part == copyButton) {
            Fahrstr selFa = (Fahrstr) list.getSelectedValue();
            if (selFa != null) {
                // With updateMode false and the selection as template, the editor builds a new
                // route from the template's name and elements, leaves the selected row as it is,
                // and the result is appended as a new row.
                FahrstrEdit fe = new FahrstrEdit(owner, false, selFa, maListModel, fileRW, bildListModel, konf);
                fe.setVisible(true);
                if (fe.okPressed()) {
                    currFa = fe.getFahrstr();
                    this.addListItem(currFa);
                    geaendert = true;
                }
                else msgLine.setText("Abgebrochen");
            }
        }

        // Ändern ausgeführt
        else if (part == updateButton) {
            Fahrstr selFa = (Fahrstr) list.getSelectedValue();
            if (selFa != null) {
                // With updateMode true the editor works on the selected route object itself, and
                // the accepted result is written back at the selected index.
                FahrstrEdit fe = new FahrstrEdit(owner, true, selFa, maListModel, fileRW, bildListModel, konf);
                fe.setVisible(true);
                if (fe.okPressed()) {
                    currFa = fe.getFahrstr();
                    this.updateListSelection(currFa);
                    geaendert = true;
                }
                else msgLine.setText("Abgebrochen");
            }
        }

        // Löschen ausgeführt
        else if (part == deleteButton) {
            Fahrstr selFa = (Fahrstr)list.getSelectedValue();
            // Deleting needs a selected row; without one nothing is removed.
            if (selFa != null) deleteListSelection(selFa);
           geaendert = true;
        }

        // Beenden wurde ausgeführt
        else if (part == endeButton) {
            // Hiding and then disposing closes the dialog; the caller reads the model and
            // isGeaendert afterwards.
            this.setVisible(false);
            this.dispose();
        }

        // Buttons aktivieren?
        this.enableButtons();
    }

    // Einen Eintrag hinzufügen und Liste aktualisieren
    private void addListItem(Fahrstr newFa) {
        // The new row is always appended, so its index is rowCount-1; for example 4 rows after
        // adding selects index 3.
        listModel.addRow(newFa);
        repaint();
        // Neuen Eintrag selektieren und anzeigen
        int index = listModel.getRowCount();
        list.setSelectedIndex(index-1);
        list.ensureIndexIsVisible(index-1);
        msgLine.setText("Neuer Eintrag '"+newFa.getName()+"' hinzugefügt");
    }

    // Einen Eintrag ändern und Liste aktualisieren
    private void updateListSelection(Fahrstr updatedFa) {
        // Relies on the selection still pointing at the edited row, since the editor does not
        // touch this table.
        int index = list.getSelectedIndex();
        listModel.updateRow(updatedFa, index);
        list.ensureIndexIsVisible(index);
        msgLine.setText("Eintrag '"+updatedFa.getName()+"' geändert");
    }

    // Einen Eintrag löschen und Liste aktualisieren
    private void deleteListSelection(Fahrstr deletedFa) {
        int index = list.getSelectedIndex();
        // After removal the same index is kept if a row still sits there, otherwise the one before
        // it; deleting index 2 of 3 rows leaves 2 rows and selects index 1.
        listModel.deleteRow(index);
        if (index < listModel.getRowCount()) list.setSelectedIndex(index);
        else list.setSelectedIndex(index-1);
        list.ensureIndexIsVisible(list.getSelectedIndex());
        msgLine.setText("Eintrag '"+deletedFa.getName()+"' gelöscht");
    }

    /**
     * Retour des gemachten Edits.
     * @return Fahrstr; eine Fahrstraße
     */
    public Fahrstr getFahrstr() {
        // Returns the same field as getCurrFahrstr.
        return currFa;
    }

    /**
     * Retour des gemachten Edits.
     * @return Fahrstr; eine Fahrstraße
     */
    public Fahrstr getCurrFahrstr() {
        return currFa;
    }

    /**
     * Retour des Fahrstraßen-TableModels.
     * @return FaTableModel
     */
    public FaTableModel getListModel() {
        return listModel;
    }

    /**
     * Ändern der aktuellen Fahrstraße
     */
    public void setCurrFahrstr(Fahrstr fa) {
        // Overwritten again by the next button action, which clears currFa first.
        currFa = fa;
    }

    // Gibt zurück, ob die Daten geändert wurden
    public boolean isGeaendert() {
        return geaendert;
    }

    // Buttons in Abhängigkeit der Selektion aktivieren
    private void enableButtons() {
        addButton.setEnabled(true);
        // Copy, change and delete all act on the selected row, so they are enabled only while one
        // is selected.
        updateButton.setEnabled(!list.isSelectionEmpty());
        copyButton.setEnabled(!list.isSelectionEmpty());
        deleteButton.setEnabled(!list.isSelectionEmpty());
    }

    // Eintrag wurde selektiert
    public void valueChanged(ListSelectionEvent evt) {
        // Only reacts once the selection has settled, not on each intermediate event of an
        // adjustment.
        if (!evt.getValueIsAdjusting()) {
            enableButtons();
            if (!list.isSelectionEmpty()) {
                list.ensureIndexIsVisible(list.getSelectedIndex());
            }
        }
    }
}
