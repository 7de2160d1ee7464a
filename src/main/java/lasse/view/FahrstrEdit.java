/*
 * Edits a single route as an ordered list of turnouts with target states, next to a pool of
 * turnouts not yet in the route and a picture panel. Turnouts move between pool and route through
 * the arrow buttons or a left press on a turnout in the picture panel, and every move repaints the
 * panel. States are cycled by double-click or the toggle button, or set directly through the
 * panel's cmdZustandFa0 to cmdZustandFa3 commands. Saving writes the name and the table rows, in
 * their current order, into the route as new FSElements and sets okPressed; cancelling closes
 * without writing to the route.
 */
package lasse.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import lasse.model.BildListModel;
import lasse.model.FSElement;
import lasse.model.Fahrstr;
import lasse.model.Konfiguration;
import lasse.model.MaTableModel;
import lasse.model.Turnout;
import lasse.service.FileRW;

/**
 * Dialog zum Editieren einer Fahrstraße.<br>
 * Das generelle Layout wird in der Klasse BaseDialog bestimmt.
 */
public class FahrstrEdit extends BaseDialog implements MouseListener {

    // Attribute
    private JFrame owner;
    private JLabel listHeaderPool;
    private DekoderTable listPool;
    /**
     * Turnouts available for adding: every entry of the full model that is not of type 3 and not
     * yet in the route.
     */
    private MaTableModel listModelPool;
    /**
     * In update mode this is the caller's route and is changed in place on save; otherwise it is a
     * new route.
     */
    private Fahrstr fahrstr;
    private JScrollPane listScrollPanePool;
    private JTextField listHeader;
    private DekoderTable list;
    /**
     * The route's turnouts in route order; the row order becomes the element order on save.
     */
    private MaTableModel listModel;
    private JScrollPane listScrollPane;
    private JPanel listPanel;
    private BorderedButton addButton;
    private BorderedButton deleteButton;
    private BorderedButton saveButton;
    private BorderedButton endeButton;
    private BorderedButton upButton;
    private BorderedButton downButton;
    private BorderedButton changeButton;
    private MessageLine msgLine;
    private Turnout currTurnout;
    private boolean updateMode;
    private FaBildPanel faBildPanel;
    private FileRW fileRW;
    private BildListModel bildListModel;
    private Konfiguration konf;
    /**
     * The full model passed in, which is also what the picture panel receives.
     */
    private MaTableModel listModelGesamt;

    /**
     * Konstruktor von FahrstrEdit.
     * @param owner Das übergeordnete Frame
     * @param updateMode boolean, ob bestehende Daten geändert werden sollen
     * @param fa Die Fahrstraße, oder die gewünschte Vorlage
     * @param maTableModel Das MaTableModel mit allen Magnetartikeln
     * @param fileRW FileRW für IO
     * @param bildListModel Das BildListModel
     * @param konf Die Konfigurationsdaten
     */
    public FahrstrEdit(JFrame owner, boolean updateMode, Fahrstr fa, MaTableModel maTableModel, FileRW fileRW, BildListModel bildListModel, Konfiguration konf) {
        super(owner, "Fahrstraße");
        this.owner = owner;

        // Copy mode: a new route gets the template's name and each of its elements in the same
        // order, so saving here clears and refills only the new route.
        if (!updateMode && fa != null) {
            fahrstr = new Fahrstr(fa.getName());
            for (int i=0;i<fa.getMACount();i++) fahrstr.addFSE(fa.getFSE(i));
        }
        else if (!updateMode && fa == null) fahrstr = new Fahrstr();
        else if (updateMode) fahrstr = fa;

        // Both tables are built from the route before the components that display them are
        // created.
        listModelPool = this.crtMTMPool(fahrstr, maTableModel);
        listModel = this.crtMTM(fahrstr, maTableModel);
        this.updateMode = updateMode;
        this.fileRW = fileRW;
        this.bildListModel = bildListModel;
        this.konf = konf;
        listModelGesamt = maTableModel;
        // Only the save path sets this to true, which is what the caller checks after the dialog
        // closes.
        okPressed = false;

        this.createComponents2();
        this.addComponents2();

        Mnemonics.addMnemonicsForJDialog(this);
        // Mouse events from the route table and the picture panel both arrive in mouseClicked and
        // mousePressed below.
        list.addMouseListener(this);
        faBildPanel.addMouseListener(this);
        this.pack();
        this.zentrieren();
    }

    /**
     * Erzeugen der Komponenten
     */
    protected void createComponents2() {
        // Pool-Liste ----------------------------
        listHeaderPool = new JLabel("Magnetartikel");
        listHeaderPool.setBorder(BorderFactory.createLoweredBevelBorder());
        listModelPool.setSpaltenAnz(2);
        listPool = new DekoderTable(listModelPool);
        listPool.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listPool.getSelectionModel().addListSelectionListener(this);
        listScrollPanePool = new JScrollPane(listPool);

        // Fahrstraßen-Liste ----------------------------
        if (fahrstr != null) listHeader = new JTextField(fahrstr.getName());
        else listHeader = new JTextField("");
        listHeader.setColumns(30);
        listHeader.setBorder(BorderFactory.createLoweredBevelBorder());
        listModel.setSpaltenAnz(3);
        list = new DekoderTable(listModel);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.getSelectionModel().addListSelectionListener(this);
        listScrollPane = new JScrollPane(list);

        // alle Buttons ----------------------------
        addButton = this.createButton(">>>>");
        deleteButton = this.createButton("<<<<");
        upButton = this.createButton("Nach Oben");
        downButton = this.createButton("Nach Unten");
        saveButton = this.createButton("Speichern");
        endeButton = this.createButton("Abbrechen");
        changeButton = this.createButton("Umschalten");
        // Needs both tables to exist, since it reads the selection of each.
        this.enableButtons();

        // das BildPanel ----------------------------
        faBildPanel = new FaBildPanel(owner, fileRW, listModelGesamt, listModel, bildListModel, konf.getZeilen(), konf.getSpalten(), konf.getScale());
        // The panel's state commands reach actionPerformed through this listener.
        faBildPanel.addActionListener(this);


        msgLine = new MessageLine(20);
        msgLine.setShowTime(false);
    }

    /**
     * Zusammenbauen der Komponenten
     */
    protected void addComponents2() {

        // Pool-Liste ----------------------------
        JPanel listPanelPool = new JPanel(new BorderLayout());
        listPanelPool.add(listHeaderPool, BorderLayout.NORTH);
        listPanelPool.add(listScrollPanePool, BorderLayout.CENTER);

        // Fahrstraßen-Liste ----------------------------
        listPanel = new JPanel(new BorderLayout());
        listPanel.add(listHeader, BorderLayout.NORTH);
        listPanel.add(listScrollPane, BorderLayout.CENTER);
        listPanel.add(changeButton, BorderLayout.SOUTH);

        // Button-Panel ----------------------------
        JPanel buttonPanel = new JPanel(new GridLayout(9,1));
        buttonPanel.add(new JLabel(""));
        buttonPanel.add(addButton);
        buttonPanel.add(deleteButton);
        buttonPanel.add(upButton);
        buttonPanel.add(downButton);
        buttonPanel.add(new JLabel(""));
        buttonPanel.add(saveButton);
        buttonPanel.add(endeButton);
        buttonPanel.add(new JLabel(""));

        // Fahrstraßen-Bild ----------------------------
        JScrollPane scrp = new JScrollPane(faBildPanel);

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(scrp, BorderLayout.NORTH);
        this.getContentPane().add(listPanelPool, BorderLayout.WEST);
        this.getContentPane().add(listPanel, BorderLayout.EAST);
        this.getContentPane().add(buttonPanel, BorderLayout.CENTER);
        this.getContentPane().add(msgLine, BorderLayout.SOUTH);
    }

    // Button-Events behandeln
    public void actionPerformed(ActionEvent evt) {
        currTurnout = null;
        // welches Objekt hat das Ereignis verursacht?
        Object part = evt.getSource();
        // The action command is checked after the button branches, because the picture panel's
        // events match none of the buttons.
        String cmd = evt.getActionCommand();

        // Hinzufügen ausgeführt
        if (part == addButton) {
            Turnout selTurnout = (Turnout)listPool.getSelectedValue();
            if (selTurnout != null) {
                this.aktionAdd(selTurnout, true);
            }
        }

        // Entfernen ausgeführt
        else if (part == deleteButton) {
            Turnout selTurnout = (Turnout)list.getSelectedValue();
            if (selTurnout != null) {
                this.aktionDelete(selTurnout, true);
            }
        }

        // Up ausgeführt
        else if (part == upButton) {
            Turnout selTurnout = (Turnout)list.getSelectedValue();
            int i = list.getSelectedIndex();
            // Swaps the selection with the row above; for example at i=2 the old row 1 moves to
            // index 2 and the selection follows to index 1.
            if (i > 0) {
                Turnout obenTurnout = (Turnout)listModel.getRow(i-1);

                 // Both positions are written before the selection moves, so the selected index
                 // then points at the moved turnout.
                 listModel.updateRow(selTurnout, i-1);
                 listModel.updateRow(obenTurnout, i);
                 list.setSelectedIndex(i-1);
                list.repaint();
            }

        }

        // Down ausgeführt
        else if (part == downButton) {
            Turnout selTurnout = (Turnout)list.getSelectedValue();
            int i = list.getSelectedIndex();
            // Down is only possible while a row exists below; with 5 rows and i=4 nothing happens.
            if (i+1 <list.getRowCount()) {
                Turnout untenTurnout = (Turnout)listModel.getRow(i+1);
                listModel.updateRow(selTurnout, i+1);
                listModel.updateRow(untenTurnout, i);
                list.setSelectedIndex(i+1);
                list.repaint();
            }
        }

        // Speichern ausgeführt
        else if (part == saveButton) {
            // The route is rebuilt from scratch: the name comes from the text field and each table
            // row yields one element with its number and current state, in table order.
            fahrstr.setName(listHeader.getText());
            fahrstr.clearFSEs();
            for (int i=0;i<listModel.getRowCount();i++) {
                FSElement fse = new FSElement();
                fse.setNummer(listModel.getRow(i).getNummer());
                fse.setState(((Turnout)listModel.getRow(i)).getState());
                fahrstr.addFSE(fse);
            }
            // Only this path marks the edit as accepted before closing.
            okPressed = true;
            this.setVisible(false);
            this.dispose();
        }

        // Abbrechen wurde ausgeführt
        else if (part == endeButton) {
            this.setVisible(false);
            this.dispose();
        }
        else if (part == changeButton) {
            // The state argument is ignored for the list; the selected turnout moves to its next
            // state instead.
            changeState(listPanel, -1);
        }

        // Bildschirm-Ereignis?
        if (cmd.equals("cmdZustandFa0")) changeState(faBildPanel, 0);
        else if (cmd.equals("cmdZustandFa1")) changeState(faBildPanel, 1);
        else if (cmd.equals("cmdZustandFa2")) changeState(faBildPanel, 2);
        else if (cmd.equals("cmdZustandFa3")) changeState(faBildPanel, 3);

        // Buttons aktivieren?
        this.enableButtons();
    }

    /**
     * With sele true the pool row is removed through the pool selection (button path); with false
     * it is removed by number (picture panel path), where the pool selection need not match.
     */
    private void aktionAdd(Turnout t, boolean sele) {
        this.addListItem(t);
        if (sele) deleteListSelectionPool();
        else this.deleteListItemPool(t.getNummer());
        faBildPanel.setSelectedBgs();
        faBildPanel.repaint();
    }

    /**
     * Mirror of aktionAdd: the turnout goes back to the pool and is removed from the route, by
     * selection or by number.
     */
    private void aktionDelete(Turnout t, boolean sele) {
        this.addListItemPool(t);
        if (sele) this.deleteListSelection();
        else this.deleteListItem(t.getNummer());
        faBildPanel.setSelectedBgs();
        faBildPanel.repaint();
    }

    // Einen Eintrag hinzufügen und Liste aktualisieren
    private void addListItem(Turnout newTurnout) {
        // Appended rows land at the end, so index rowCount-1 selects the newly added turnout.
        listModel.addRow(newTurnout);
        repaint();
        // Neuen Eintrag selektieren und anzeigen
        int index = listModel.getRowCount();
        list.setSelectedIndex(index-1);
        list.ensureIndexIsVisible(index-1);
        msgLine.setText("Neuer Eintrag '"+newTurnout.getName()+"' hinzugefügt");
    }

    // Einen Eintrag ändern und Liste aktualisieren
    private void updateListSelection(Turnout updatedRow) {
        // The name is read from the selected row before that row is replaced.
        Turnout t = (Turnout)list.getSelectedValue();
        int index = list.getSelectedIndex();
        listModel.updateRow(updatedRow, index);
        list.ensureIndexIsVisible(index);
        msgLine.setText("Eintrag '"+t.getName()+"' geändert");
    }

    // Einen Eintrag löschen und Liste aktualisieren
    private void deleteListSelection() {
        Turnout t = (Turnout)list.getSelectedValue();
        int index = list.getSelectedIndex();
        listModel.deleteRow(index);
        // Keeps the same index if a row still sits there, otherwise selects the one before it.
        if (index < listModel.getRowCount()) list.setSelectedIndex(index);
        else list.setSelectedIndex(index-1);
        list.ensureIndexIsVisible(list.getSelectedIndex());
        msgLine.setText("Eintrag '"+t.getName()+"' entfernt");
    }
    private void deleteListItem(int nummer) {
        // Removes rows whose number matches; used when the turnout comes from a panel click, not
        // from the table selection.
        for (int i=0;i<listModel.getRowCount();i++) {
            if (listModel.getRow(i).getNummer() == nummer)  {
                listModel.deleteRow(i);
            }
        }
    }

    // Einen Eintrag hinzufügen und Liste aktualisieren
    private void addListItemPool(Turnout newTurnout) {
        // Returned turnouts are appended at the end of the pool and selected, not put back in
        // their former position.
        listModelPool.addRow(newTurnout);
        repaint();
        // Neuen Eintrag selektieren und anzeigen
        int index = listModelPool.getRowCount();
        listPool.setSelectedIndex(index-1);
        listPool.ensureIndexIsVisible(index-1);
    }

    // Einen Eintrag ändern und Liste aktualisieren
    private void updateListSelectionPool(Turnout updatedTurnout) {
        int index = listPool.getSelectedIndex();
        listModelPool.updateRow(updatedTurnout, index);
        listPool.ensureIndexIsVisible(index);
    }

    // Einen Eintrag löschen und Liste aktualisieren
    private void deleteListSelectionPool() {
        // Same selection rule as deleteListSelection, applied to the pool.
        int index = listPool.getSelectedIndex();
        listModelPool.deleteRow(index);
        if (index < listModelPool.getRowCount()) listPool.setSelectedIndex(index);
        else listPool.setSelectedIndex(index-1);
        listPool.ensureIndexIsVisible(listPool.getSelectedIndex());
    }
    private void deleteListItemPool(int nummer) {
        for (int i=0;i<listModelPool.getRowCount();i++) {
            if (listModelPool.getRow(i).getNummer() == nummer)  {
                listModelPool.deleteRow(i);
            }
        }
    }

    // Ändert den Zustand eines Turnouts
    private void changeState(JPanel quelle, int state) {
        // Liste verwenden?
        if (quelle.equals(listPanel)) {

            // Turnout holen, auf den nächsten Zustand setzen und Anzeige aktualisieren
            Turnout t = (Turnout)list.getSelectedValue();
            if (t != null) {
                // Cycles to the turnout's next state, then writes it back at the selected index so
                // the table shows it, and repaints the picture.
                t.setState(t.getNextState());
                this.updateListSelection(t);
                faBildPanel.repaint();
            }
        }

        // Fahrstraßenbild verwenden?
        else if (quelle.equals(faBildPanel)) {

            // Turnout holen, Zustand setzen und Anzeige aktualisieren
            Turnout t = faBildPanel.getSelectedTurnout();
            if (t != null) {
                // Only the views are repainted here; the state is read from the turnout object
                // when the route is saved.
                t.setState(state);
                list.repaint();
                faBildPanel.repaint();
            }
        }
    }

    /**
     * Retour des gemachten Edits.
     * @return Turnout, ein Magnetartikel
     */
    public Turnout getTurnout() {
        return currTurnout;
    }

    /**
     * Retour des Fahrstraßen-TableModels.
     * @return MaTableModel
     */
    public MaTableModel getListModel() {
        return listModel;
    }

    // Buttons in Abhängigkeit der Selektion aktivieren
    private void enableButtons() {
        // Up needs a row above the selection and down a row below it, so both also depend on the
        // selected index.
        int i = list.getSelectedIndex();
        addButton.setEnabled(!listPool.isSelectionEmpty());
        deleteButton.setEnabled(!list.isSelectionEmpty());
        upButton.setEnabled(!list.isSelectionEmpty() && i>0);
        downButton.setEnabled(!list.isSelectionEmpty()&& (i+1<list.getRowCount()));
    }

    // Eintrag wurde selektiert
    public void valueChanged(ListSelectionEvent evt) {
        if (!evt.getValueIsAdjusting()) {
            enableButtons();
            if (!list.isSelectionEmpty()) {
                list.ensureIndexIsVisible(list.getSelectedIndex());
            }
        }
    }

    // Liefert alle Turnouts, die noch nicht in der Fahrstraße liegen
    private MaTableModel crtMTMPool(Fahrstr f, MaTableModel mtmAlle) {
        MaTableModel mtmPool = new MaTableModel();

        for (int i=0;i<mtmAlle.getRowCount();i++) {
            Turnout t = (Turnout)mtmAlle.getRow(i);
            // Turnouts of type 3 never enter the pool, so they can be neither added by button nor
            // by a click in the picture panel.
            if (t.getTyp() != 3) { // Typ 3 wird nicht in den Pool aufgenommen
                if (f != null) {
                    // A turnout stays out of the pool when the route already has an element with
                    // its number.
                    if (f.getFSEbyNr(t.getNummer()) == null) mtmPool.addRow(t);
                }
                else mtmPool.addRow(t);
            }
        }
        return mtmPool;
    }

    // Liefert alle Turnouts, die schon in der Fahrstraße liegen
    private MaTableModel crtMTM(Fahrstr f, MaTableModel mtmAlle) {
        MaTableModel mtm = new MaTableModel();
        if (f != null) {
            for (int i=0;i<f.getMACount();i++) {
                FSElement fse = f.getFSE(i);
                // Elements whose number is not found in the full model are dropped; each found
                // turnout gets the element's stored state, so the table shows the route's states.
                Turnout t = (Turnout)mtmAlle.getDekoderByNr(fse.getNummer());
                if (t != null) {
                    t.setState(fse.getState());
                    mtm.addRow(t);
                }
            }
            return mtm;
        }
        else return mtm;
    }

    /**
     * Retour des gemachten Edits.
     * @return Fahrstr, eine Fahrstraße
     */
    public Fahrstr getFahrstr() {
        return fahrstr;
    }

    // Maus-Ereignis von der Liste oder dem Bildpanel
    public void mouseClicked(MouseEvent e) {
        int anzClick = e.getClickCount();
        // A left double-click on the route table cycles the selected turnout's state; any right
        // click, from either source, is handed on to the picture panel.
        Object source = e.getSource();

        // Maus-Taste in der Turnout-Liste?
        if (source.equals(list)) {

            // Doppelklick in der Turnout-Liste?
            if (anzClick == 2 && e.getButton() == MouseEvent.BUTTON1) {
                this.changeState(listPanel, -1);
            }
        }

        // Rechte Maustaste wurde gedrückt -> an das Bildpanel weiterreichen
        if (e.getButton() == MouseEvent.BUTTON3) faBildPanel.mouseClicked(e);
    }

    /**
     * Required by MouseListener; entering, exiting and releasing need no handling.
     */
    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        Object source = e.getSource();
        if (source.equals(faBildPanel)) {
            if (e.getButton() == MouseEvent.BUTTON1) {// Linke Maustaste wurde gedrückt
                // The panel yields the number of the turnout under the cursor, or null; a turnout
                // in the route goes back to the pool, one in the pool is added, and one in neither
                // is ignored.
                Integer nummer = faBildPanel.mousePressed(e);
                if (nummer != null) {
                    Turnout t = (Turnout)listModel.getDekoderByNr(nummer);
                    if (t != null) this.aktionDelete(t, false);
                    else {
                        t = (Turnout)listModelPool.getDekoderByNr(nummer);
                        if (t != null) this.aktionAdd(t, false);
                    }
                }

            }
           else if (e.getButton() == MouseEvent.BUTTON3) {// Rechte Maustaste wurde gedrückt

            }
        }
    }

    public void mouseReleased(MouseEvent e) {
    }
}
