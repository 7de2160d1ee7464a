/*
 * Main window of the layout control. It holds a desktop pane for the internal control window, a
 * menu bar whose items carry command strings, a message line and a pair of radio buttons for track
 * power. An outside controller registers itself through the addXListener methods. It then calls
 * the editX methods to show dialogs and fetches the edited models with the matching getter. Each
 * dialog is kept in a field only if it reports a change, and a getter called with reset set to
 * true drops that reference. The same dialog fields are read by several getters, so the order of
 * these calls matters.
 */
package lasse.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;

import javax.swing.ButtonGroup;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.event.ChangeListener;

import lasse.control.Controler;
import lasse.control.TurnoutHandler;
import lasse.model.BildListModel;
import lasse.model.FaTableModel;
import lasse.model.FbTableModel;
import lasse.model.Konfiguration;
import lasse.model.LoTableModel;
import lasse.model.MaElTableModel;
import lasse.model.MaTableModel;
import lasse.model.MakroTableModel;
import lasse.service.FileRW;

// Hauptfenster der Modell-Gleisanlagen-Steuerung
public class MainFrame extends BaseWindow
{
	private static final int MAXMSG = 30;
	
	private JMenuBar menubar;

	private JMenu fileMenu;
	private JMenu editMenu;
	private JMenu controlMenu;
	private JMenu serverMenu;
	private JMenu infoMenu;
	private JMenuItem fileConfigMI, fileGBConfigMI, fileLayoutMI, fileEndMI;
	private JMenuItem editLocoMI, editSolMI, editPgmD, editGP, editFaMI,
	                  editFbMI, editMakroMI;
	private JMenuItem contrManuMI, contrManu2MI, contrManu3MI, contrMAMI,
	                  contrMALI, contrMALS;	
	private JMenuItem serverInfoMI, serverFSMI, serverCon;	
	private JMenuItem infoAboutMI, infoHelpMI;

	private MessageLine msgLine;
	private JDesktopPane desk;
	private JPanel stromPanel;
    private ButtonGroup stromBG;

	private JTextArea jTa = null;
	private TurnoutHandler th = null;
	private Thread t = null;
	private java.awt.Image icon = null;
	
	private boolean bPowerOn = false;
	private boolean bEditmode = false;
	private boolean bControlmode = false;
	private int iEditor = 0;
	private int iController = 0;

	private ManControlWin2 mcw = null;
	private GPWEdit gpwEdit = null;
	private ManLoco ml = null;
	private MaPanel ma = null;
	private FaPanel fa = null;
	private MakroPanel makro = null;
	private LoPanel lo = null;
	private GBildPanel gb = null;
	private RuSimPanel ruSim = null;

	private boolean controlKey, altKey;
	
	private JRadioButton stromOnRadio, stromOffRadio;
	private JLabel stromNameLabel;

	private long strgZS = 0;
	
	private TurnoutDialog turnoutDialog;
	private LocoDialog locoDialog;
	private FahrstrDialog fahrstrDialog;
	private FeedbackDialog feedbackDialog;
	private MakroDialog makroDialog;
		
	// Konstruktor
	public MainFrame(String title)
	{
		super(title, false, 40, 40);
	}
	
	protected void createComponents()
	{
		desk = new JDesktopPane();
		desk.setBackground(Color.lightGray);
		msgLine = new MessageLine(MAXMSG);
				
		// Menu
		menubar = new JMenuBar();
		
		fileMenu = new JMenu("Datei");
		editMenu = new JMenu("Bearbeiten");
		controlMenu = new JMenu("Steuerung");
		serverMenu = new JMenu("Server");
		infoMenu = new JMenu("Info");
		menubar.add(fileMenu);
		menubar.add(editMenu);
		menubar.add(controlMenu);
		menubar.add(serverMenu);
		menubar.add(infoMenu);
		
		// The shared action listener tells the items apart by these command strings. Most come
		// from Controler.CMD, but the macro item and the stop-all item use the literals "cmdMakro"
		// and "cmdStopLo", so the controller has to match those literals.
		fileConfigMI = createMenuItem(fileMenu, "Konfiguration", Controler.CMD[17]);
		fileGBConfigMI = createMenuItem(fileMenu, "Konfiguration Gleisbild",
		                                Controler.CMD[26]);
		fileLayoutMI = createMenuItem(fileMenu, "Layout Steuerung",
		                                Controler.CMD[27]);
		fileEndMI = createMenuItem(fileMenu, "Beenden", Controler.CMD[0]);

		editLocoMI = createMenuItem(editMenu, "Lok", Controler.CMD[1]);
		editSolMI = createMenuItem(editMenu, "Magnetartikel",
		                                Controler.CMD[2]);
		editFbMI = createMenuItem(editMenu, "Rückmelder", Controler.CMD[32]);
		editMakroMI = createMenuItem(editMenu, "Makros", "cmdMakro");
		editPgmD = createMenuItem(editMenu, "Dekoder programmieren",
		                                Controler.CMD[18]);
        editGP = createMenuItem(editMenu, "Gleisbild erstellen",
		                                Controler.CMD[20]);
		editFaMI = createMenuItem(editMenu, "Fahrstraßen", Controler.CMD[29]);		
			
		contrManuMI = createMenuItem(controlMenu, "Steuerung",
		                                Controler.CMD[3]);
		contrManu2MI = createMenuItem(controlMenu, "Steuerung 2",
		                                Controler.CMD[19]);
		contrManu3MI = createMenuItem(controlMenu, "Steuerung 3",
		                                Controler.CMD[21]);
		contrMAMI = createMenuItem(controlMenu, "Alle Magnetartikel schalten",
		                                Controler.CMD[28]);
		contrMALI = createMenuItem(controlMenu, "Alle Lok-Daten senden",
		                                Controler.CMD[31]);
		contrMALS = createMenuItem(controlMenu, "Alle Loks anhalten",
		                                "cmdStopLo" );
        
        // connect only changes this item's label between connecting and disconnecting; its command
        // stays Controler.CMD[15] in both states.
        serverCon = createMenuItem(serverMenu, "Server verbinden",
		                                Controler.CMD[15] );        
		serverFSMI = createMenuItem(serverMenu, "Fahrstrom ein/aus",
		                                Controler.CMD[5] );		
		serverInfoMI = createMenuItem(serverMenu, "Server Info",
		                                Controler.CMD[4] );				
		
		infoAboutMI = createMenuItem(infoMenu, "Über", Controler.CMD[6]);
		infoHelpMI = createMenuItem(infoMenu, "Hilfe", Controler.CMD[7]);		
        setJMenuBar(menubar);
		
		stromPanel = new JPanel(new GridLayout(1,3));
		stromNameLabel = new JLabel("Fahrstrom:");
		// The off button starts selected, so the display shows power off until powerOn is called.
		stromOffRadio= new JRadioButton("", true);
		stromOffRadio.setBackground(Color.red);
		stromOnRadio = new JRadioButton("");
		stromOnRadio.setBackground(Color.green);
		// The group, which makes the two radio buttons exclude each other, is filled in
		// addComponents, so createComponents has to run before it.
		stromBG = new ButtonGroup();
				
	} // createComponents
	
	protected void addComponents()
	{
		getContentPane().add(desk, BorderLayout.CENTER);
		stromPanel.add(stromNameLabel);
		stromBG.add(stromOffRadio);
		stromBG.add(stromOnRadio);
		stromPanel.add(stromOffRadio);
		stromPanel.add(stromOnRadio);

		JPanel msgPanel = new JPanel(new BorderLayout());
		msgPanel.add(msgLine, BorderLayout.SOUTH);
		// The message line runs along the bottom, with the power indicator to its right.
		msgPanel.add(stromPanel, BorderLayout.EAST);	
		
		getContentPane().add(msgPanel, BorderLayout.SOUTH);	
    } // addComponents

	private BorderedButton createButton(String label)
	{
		return new BorderedButton(label);
	}
	
	private JMenuItem createMenuItem(JMenu menu, String label, String command)
	{
		JMenuItem newItem = new JMenuItem(label);
		newItem.setActionCommand(command);
		menu.add(newItem);
		return newItem;
	}

	// ActionListener an Komponenten anmelden
	public void addActionListener(ActionListener al)
	{
		// Every menu item gets the same listener.
		fileConfigMI.addActionListener(al);
        fileGBConfigMI.addActionListener(al);
		fileLayoutMI.addActionListener(al);
		fileEndMI.addActionListener(al);
		editLocoMI.addActionListener(al);
		editSolMI.addActionListener(al);
		editFbMI.addActionListener(al);
		editMakroMI.addActionListener(al);
		editPgmD.addActionListener(al);
		editGP.addActionListener(al);
		editFaMI.addActionListener(al);
		contrManuMI.addActionListener(al);
		contrManu2MI.addActionListener(al);
		contrManu3MI.addActionListener(al);
		contrMAMI.addActionListener(al);
		contrMALI.addActionListener(al);
		contrMALS.addActionListener(al);
		serverInfoMI.addActionListener(al);
        serverFSMI.addActionListener(al);
        serverCon.addActionListener(al);
		infoAboutMI.addActionListener(al);
		infoHelpMI.addActionListener(al);
	}
	
	/**
	 * Both radio buttons report to one listener. For each event, getKzObj works out which button
	 * became selected.
	 */
	public void addItemListener(ItemListener il)
	{
		stromOffRadio.addItemListener(il);
		stromOnRadio.addItemListener(il);
	}

	/**
	 * Overrides the frame's own addKeyListener: the listener is attached to the two radio buttons
	 * and the message line, not to the frame itself.
	 */
	public void addKeyListener(KeyListener kl)
	{
		stromOffRadio.addKeyListener(kl);
		stromOnRadio.addKeyListener(kl);
		msgLine.addKeyListener(kl);
	}
	
	public void powerOn(boolean on)
	{
		// These calls fire the same item events as a click, so the listener from addItemListener
		// also sees changes made in code. Inside the button group, the call with true is the one
		// that moves the selection.
		stromOnRadio.setSelected(on);
		stromOffRadio.setSelected(!on);
	}

	public void setMsg(String meld)
	{
		msgLine.setText(meld);
	}
	
	// Dialoge fuer Bearbeitung von Magnetartikeln bzw. Gleisbild anzeigen
	public boolean editMa
		(MaTableModel listModel, BildListModel bildListModel)
	{
		turnoutDialog =
			new TurnoutDialog(this, "Magnetartikel bearbeiten",
		                                    listModel, bildListModel);
		turnoutDialog.show();
		// The dialog is kept only when it reports a change. getMaListe and getBiListe can then
		// read its models, and otherwise the field is cleared right away.
		boolean ret = turnoutDialog.isGeaendert();
		if (!turnoutDialog.isGeaendert()) turnoutDialog = null;
		return ret;		
	}
	
	public MaTableModel getMaListe(boolean reset)
	{
		MaTableModel maListe = null;
		// Takes the model from the turnout dialog first and from the track diagram editor second;
		// it returns null when neither is held. With reset, both references are dropped even if
		// only one was used, so getFbListe and getBiListe will no longer see the editor either.
		if (turnoutDialog != null)
			maListe = turnoutDialog.getListModel();
		else if (gpwEdit != null)
			maListe = gpwEdit.getMaListe();
		if (reset) turnoutDialog = null;
		if (reset) gpwEdit = null;
		return maListe;
	}
	
	// Loco-Bearbeitung anzeigen
	public boolean editLoco
		(LoTableModel listModel)
	{
		locoDialog = null;
		locoDialog =
			new LocoDialog(this, "Loks bearbeiten", listModel);
		locoDialog.show();
		// Same pattern as editMa: the dialog survives only if something changed, for a later
		// getLocoListe call.
		boolean ret = locoDialog.isGeaendert();
		if (!locoDialog.isGeaendert()) locoDialog = null;
		return ret;		
	}
	
	public LoTableModel getLocoListe(boolean reset)
	{
		LoTableModel loListe = null;
		if (locoDialog != null)
			loListe = locoDialog.getListModel();
		if (reset) locoDialog = null;
		return loListe;
	}
		
	public boolean editFa
    (FaTableModel listModel, MaTableModel maListModel, FileRW fileRW,
     BildListModel bildListModel, Konfiguration konf)
	{
		fahrstrDialog =
			new FahrstrDialog(this, listModel, maListModel, fileRW,
		                                          bildListModel, konf);
		fahrstrDialog.show();
		// The dialog survives only if something changed, for a later getFaListe call.
		boolean ret = fahrstrDialog.isGeaendert();
		if (!fahrstrDialog.isGeaendert()) fahrstrDialog = null;
		return ret;		
	}
	
	public FaTableModel getFaListe(boolean reset)
	{
		FaTableModel faListe = null;
		if (fahrstrDialog != null)
			faListe = fahrstrDialog.getListModel();
		if (reset) fahrstrDialog = null;
		return faListe;
	}
	
	public boolean editFb
		(FbTableModel listModel, BildListModel bildListModel)
	{
		feedbackDialog =
			new FeedbackDialog(this, "Rückmelder bearbeiten",
		                                    listModel, bildListModel);
		feedbackDialog.show();
		boolean ret = feedbackDialog.isGeaendert();
		if (!feedbackDialog.isGeaendert()) feedbackDialog = null;
		return ret;		
	}
	
	public FbTableModel getFbListe(boolean reset)
	{
		FbTableModel fbListe = null;
		// Prefers the feedback dialog's model and falls back to the track diagram editor. With
		// reset, it clears both fields, which also removes the editor from later getMaListe and
		// getBiListe calls.
		if (feedbackDialog != null)
			fbListe = feedbackDialog.getListModel();
        else if (gpwEdit != null)
        	fbListe = gpwEdit.getFbListe();
		if (reset) feedbackDialog = null;
		if (reset) gpwEdit = null;
		return fbListe;
	}
			
	public boolean editMakro(MakroTableModel makroListe, FbTableModel fbListe,
              MaTableModel maListe, LoTableModel loListe)
	{
		makroDialog =
			new MakroDialog(this, makroListe, fbListe, maListe, loListe);
		makroDialog.show();
		// The dialog survives only if something changed, for a later getMakroListe call.
		boolean ret = makroDialog.isGeaendert();
		if (!makroDialog.isGeaendert()) makroDialog = null;
		return ret;		
	}
	
	public MakroTableModel getMakroListe(boolean reset)
	{
		MakroTableModel makroListe = null;
		if (makroDialog != null)
			makroListe = makroDialog.getListModel();
		if (reset) makroDialog = null;
		return makroListe;
	}
			
	public ManControlWin2 manuSteu(ChangeListener cl, ActionListener al,
		 KeyListener kl, MouseListener mli, LoTableModel loM, MaTableModel maM,
		 FaTableModel faM, BildListModel biM, MakroTableModel makroM,
	     FbTableModel fbM, MaElTableModel maElM, FileRW fileRW, int layout,
		 Konfiguration konf)
	{
		// The internal control window builds its own sub-panels. The getters below may return
		// null, and only the panels that exist get listeners. For example, the loco panel ml gets
		// the change, action and key listeners, while the panel lo gets only the mouse listener.
		mcw = new ManControlWin2(this, desk, loM, maM, faM, biM, makroM, fbM,
		                         maElM, fileRW, layout, konf);
		
		ml = mcw.getMl();
		ma = mcw.getMa();
		fa = mcw.getFa();
		makro = mcw.getMakro();
		lo = mcw.getLo();
		gb = mcw.getGb();
		ruSim = mcw.getRuSim();
		
		if (ml != null) ml.addChangeListener(cl);
		if (ml != null) ml.addActionListener(al);
		if (ml != null) ml.addKeyListener(kl);
		if (ma != null) ma.addActionListener(al);
		if (ma != null) ma.addMouseListener(mli);
		if (fa != null) fa.addActionListener(al);
		if (fa != null) fa.addMouseListener(mli);		
        if (makro != null) makro.addActionListener(al);
        if (makro != null) makro.addMouseListener(mli);
		if (lo != null) lo.addMouseListener(mli);
		if (gb != null) gb.addActionListener(al);
		if (gb != null) gb.addMouseListener(mli);
		if (ruSim != null) ruSim.addActionListener(al);
		if (ruSim != null) ruSim.addMouseListener(mli);
				
		// The window is added to the desktop before it is shown and selected. If selection is
		// vetoed, the exception is swallowed, and the window stays visible without being selected.
		desk.add(mcw);
		mcw.setVisible(true);
		try
		{
			mcw.setSelected(true);
		}
		catch (PropertyVetoException pve) {}
		 
		return mcw;
	}
	
	// Gleisbild bearbeiten
	public String editGleisPlan(FileRW fileRW, MaTableModel maListe,
              FbTableModel fbListe, BildListModel bildListModel, Konfiguration konf)
	{
		// The editor reference stays set after this method returns, so getMaListe, getFbListe and
		// getBiListe can read its lists. The action result is read once setVisible returns.
		gpwEdit = new GPWEdit(this, fileRW, maListe, fbListe, bildListModel, konf);
		gpwEdit.setVisible(true);			
		return gpwEdit.getAktion();
	}
	
	public BildListModel getBiListe(boolean reset)
	{
		BildListModel biListe = null;
        // Order of precedence: track diagram editor, then turnout dialog, then feedback dialog.
        // Reset clears the first two but leaves feedbackDialog in place.
        if (gpwEdit != null)
			biListe = gpwEdit.getBiListe();
		else if (turnoutDialog != null)
			biListe = turnoutDialog.getBildListModel();
		else if (feedbackDialog != null)
			biListe = feedbackDialog.getBildListModel();
		
		if (reset) turnoutDialog = null;
		if (reset) gpwEdit = null;
		return biListe;
	}
	
    // Aufgrund des Verbindungszustands den Menueeintrag fuer Verbinden &
    // Trennen umstellen
    public void connect(boolean verbunden)
    {
        // The label reflects the current connection state, so clicking the same item either
        // connects or disconnects.
        if (verbunden) serverCon.setText("Server trennen");
        else serverCon.setText("Server verbinden");
    }
    
	// 0 = Fahrstrom aus gewaehlt, 1 = Fahrstrom ein gewaehlt, sonst -1
	public int getKzObj(ItemEvent evt)
	{
		// A click on the "on" button produces two events. The "off" button's deselection yields -1
		// because it is no longer selected, and the "on" button's selection yields 1. So callers
		// should act only on 0 or 1.
		int ret = -1;
		Object part = evt.getSource();
		if (part == stromOffRadio && stromOffRadio.isSelected())
			ret = 0;
		else if (part == stromOnRadio && stromOnRadio.isSelected())
			ret = 1;
		return ret;
	}
	
	public void beenden()
	{
		// Wie das Schließen des Fensters: der Controler sichert, trennt und beendet
		dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}
	
} // class MainFrame
