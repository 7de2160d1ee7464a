/*
 * Runs a Swing model-railway control desk that talks to an SRCP server through queued Command
 * objects. The constructor loads the configuration and every data table through FileRW and
 * registers this object with the main frame and with the loco and power event handlers. Menu
 * actions, key presses, mouse clicks and slider changes arrive here and become loco, turnout,
 * route or macro operations, each ending in a command added to comList. Connecting replaces
 * comList with the server's list, so commands queued before a connection never reach the server.
 * Macros run on a separate ControlerMakro thread fed through comMakroList, and server feedback
 * events are forwarded to it.
 */
package lasse.control;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

import lasse.model.BildListModel;
import lasse.model.Command;
import lasse.model.CommandList;
import lasse.model.CommandMakro;
import lasse.model.CommandMakroList;
import lasse.model.FSElement;
import lasse.model.FaTableModel;
import lasse.model.Fahrstr;
import lasse.model.FbTableModel;
import lasse.model.Feedback;
import lasse.model.Konfiguration;
import lasse.model.LoTableModel;
import lasse.model.Loco;
import lasse.model.MaElTableModel;
import lasse.model.MaTableModel;
import lasse.model.Makro;
import lasse.model.MakroElement;
import lasse.model.MakroTableModel;
import lasse.model.Turnout;
import lasse.service.CommandPipe;
import lasse.service.FileRW;
import lasse.service.SrcpServer;
import lasse.view.FaPanel;
import lasse.view.GBKonfEdit;
import lasse.view.GBildPanel;
import lasse.view.KonfigEdit;
import lasse.view.LayoutEdit;
import lasse.view.LoPanel;
import lasse.view.MaPanel;
import lasse.view.MainFrame;
import lasse.view.MakroPanel;
import lasse.view.ManControlWin2;
import lasse.view.ManLoco;
import lasse.view.RuSimPanel;

public class Controler extends DefaultControler implements PowerListener, LocoListener, FeedbackportListener {
	/**
	 * Action command strings. Most branches of actionPerformed compare against an index (CMD[2] is
	 * "cmdSol", CMD[29] is "cmdFahr"), so reordering or inserting entries changes which branch a
	 * menu item reaches.
	 */
	public static final String[] CMD = { "cmdExit", "cmdLoco", "cmdSol", "cmdManu", "cmdSrvInfo",
										 "cmdSrvFS", "cmdAbout", "cmdHelp", "cmdF0", "cmdF1", "cmdF2",
										 "cmdF3", "cmdF4", "cmdDir", "cmdStop", "cmdConnect",
										 "cmdSwitchMa", "cmdKonfig", "cmdPgmDeko", "cmdManu2", "cmdGP", "cmdManu3",
										 "cmdZustand0", "cmdZustand1", "cmdZustand2", "cmdZustand3","cmdGBKonfig", "cmdLayout",
										 "cmdInitMA", "cmdFahr", "cmdExecFa", "cmdInitLo", "cmdFb", "cmdMakro", "cmdExecMakroS",
										 "cmdExecMakroE", "cmdExecFb", "cmdStopLo" };
	/**
	 * Default turnout priority. A caller may switch a turnout only when its prio is at most the
	 * turnout's current priority, and the turnout then takes that prio. A macro passing 5
	 * therefore locks a turnout at 10 against manual calls at 10 until removeMaPrio resets it.
	 */
	public static final int PRIO = 10;
	private MainFrame mf;
	/**
	 * Local mirror of track power, shown in the frame. While it is true, the edit dialogs refuse
	 * to open.
	 */
	private boolean powerOn;
	private SrcpServer srcpServer;
	private CommandPipe cp = null;
	/**
	 * Starts as a list that is not attached to any server; connectToServer swaps in the server's
	 * list.
	 */
	private CommandList comList = null;
	/**
	 * The macro thread and its input list are created together in execMakro and replaced once the
	 * thread has died.
	 */
	private ControlerMakro contrMakro = null;
	private CommandMakroList comMakroList = null;
	private FileRW fileRW;
	private MaTableModel maListe;
	private LoTableModel loListe;
	private BildListModel biListe;
	private FaTableModel faListe;
	private FbTableModel fbListe;
	private MakroTableModel makroListe;
	/**
	 * Elements of all active macros, rebuilt by aktiveMaEl before a control window opens.
	 */
	private MaElTableModel aktiveMaEls;
	/**
	 * The view fields below hold the panels of the last opened control windows; any of them can be
	 * null.
	 */
	private ManControlWin2 mcw;
	private ManLoco ml;
	private MaPanel ma;
	private FaPanel fa;
	private MakroPanel makro;
	private LoPanel lo;
	private GBildPanel gb;
	private RuSimPanel ruSim;
	/**
	 * Time in milliseconds at which the current Ctrl/Alt+arrow speed ramp began; 0 means no ramp
	 * is running.
	 */
	private long strgZS = 0;
	/**
	 * isRgAkt state of the loco when the ramp began, used for the time of the starting step.
	 */
	private boolean rg;
	/**
	 * Speed step of the loco when the ramp began; each later step is chosen from the time elapsed
	 * since then.
	 */
	private int strgFS = 0;
	/**
	 * Modifier state kept by keyPressed and keyReleased, because the arrow and digit branches test
	 * it on separate key events.
	 */
	private boolean altKey = false;
	private boolean controlKey = false;
	private Konfiguration konf;
	private LocoRefresh locoRefresh;
	
	/**
	 * Each data file is read inside its own try, so a failure leaves that model empty, shows a
	 * message and the other files still load. Turnouts are read before their states and before the
	 * track picture, which is built from maListe. Feedback, turnouts and locos come before the
	 * macros, whose elements are linked to those three models.
	 */
	public Controler () {
		mf = new MainFrame("Modellbahn-Steuerung");
		mf.addActionListener(this);
		mf.addWindowListener(this);
		mf.addKeyListener(this);
		mf.addItemListener(this);
		LocoEventHandler.addLocoListener(this);
		PowerHandler.addPowerListener(this);
		
		fileRW = new FileRW();
		konf = fileRW.getKonfig();
		comList = new CommandList();
		// If the server cannot be created, the failure only goes to the status line and srcpServer
		// stays null.
		try {
			srcpServer = new SrcpServer(false, konf);
		} catch (UnknownHostException e) {
			String msg = "Verbindung zum SRCP-Server kann nicht hergestellt werden: " + e.getMessage();
			setMsg(msg);
			e.printStackTrace();
		} catch (IOException e) {
			String msg = "Verbindung zum SRCP-Server kann nicht hergestellt werden: " + e.getMessage();
			setMsg(msg);
			e.printStackTrace();
		}
		maListe = new MaTableModel();
		try {
			maListe = fileRW.readTurnouts();
		} catch (IOException e1) {
			setMsg("Magnetartikel-Daten konnten nicht gelesen werden!");
			e1.printStackTrace();
		}
		try {
			fileRW.readTurnoutStates(maListe);
		} catch (IOException e1) {
			setMsg("Zustants-Daten der Magnetartikel konnten nicht gelesen werden!");
			e1.printStackTrace();
		}
		faListe = new FaTableModel();
		try {
			faListe = fileRW.readFahrstr();
		} catch (IOException e1) {
			setMsg("Fahrstraßen-Daten konnten nicht gelesen werden!");
			e1.printStackTrace();
		}
		loListe = new LoTableModel();
		try {
			loListe = fileRW.readLocos();
		} catch (IOException e1) {
			setMsg("Lok-Daten konnten nicht gelesen werden!");
			e1.printStackTrace();
		}
		biListe = new BildListModel();
		try {
			biListe = fileRW.readBgs(maListe);
		} catch (IOException e1) {
			setMsg("Gleisplan konnte nicht gelesen werden!");
			e1.printStackTrace();
		}
		fbListe = new FbTableModel();
		try {
			fbListe = fileRW.readFeedback();
		} catch (IOException e1) {
			setMsg("Rückmelde-Daten konnten nicht gelesen werden!");
			e1.printStackTrace();
		}
		makroListe = new MakroTableModel();
		try {
			makroListe = fileRW.readMakro();
			// Every element of every macro gets the same feedback, turnout and loco models that
			// this controller switches, after its macro's element list has been refreshed.
			for (int i = 0; i < makroListe.getRowCount(); i++) {
				Makro makro = (Makro)makroListe.getRow(i);
				MaElTableModel meModel = makro.getListe();
				meModel.aktualisieren(makro);
				for (int j = 0; j < meModel.getRowCount(); j++) {
					MakroElement maEl = (MakroElement)meModel.getRow(j);
					maEl.setFbListe(fbListe);
					maEl.setMaListe(maListe);
					maEl.setLoListe(loListe);
				}
			}
		} catch (IOException e1) {
			setMsg("Makro-Daten konnten nicht gelesen werden!");
			e1.printStackTrace();
		}
	}
	
	/**
	 * Only shows the frame; all data was loaded in the constructor.
	 */
	public void run() {
		mf.setVisible(true);
	}
	
	/**
	 * Connects only when not yet connected, and registers for feedback on the server's handler
	 * only on a new connection. Whenever the server reports a connection, cp and comList are taken
	 * from it. On a new connection a GET for every loco and GET POWER are queued, then the calling
	 * thread sleeps for 500 ms. Returns the final connection state, which the frame also shows.
	 */
	public boolean connectToServer () {
		boolean neu = false;
		boolean verbunden = false;
		if (!srcpServer.isVerbunden()) {
			try {
				srcpServer.connectToServer(konf);
				neu = true;
				setMsg("Verbindung zum SRCP-Server hergestellt.");
				srcpServer.getFh().addFeedbackportListener(this);
			} catch (UnknownHostException e1) {
				String msg = "Verbindung zum SRCP-Server kann nicht hergestellt werden: " + e1.getMessage();
				setMsg(msg);
				e1.printStackTrace();
			} catch (IOException e1) {
				String msg = "Verbindung zum SRCP-Server kann nicht hergestellt werden: " + e1.getMessage();
				setMsg(msg);
				e1.printStackTrace();
			}
		}
		verbunden = srcpServer.isVerbunden();
		if (verbunden) {
			cp = srcpServer.getCp();
			comList = srcpServer.getComList();
			if (neu) {
				getLocoCom();
				Command com = new Command();
				com.setCommand("GET POWER");
				comList.addCommand(com);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		mf.connect(verbunden);
		return verbunden;
	}
	
	/**
	 * Changes only the local flag and the frame display; no power command is queued here.
	 */
	public void setPowerOn(boolean power) {
		powerOn = power;
		mf.powerOn(power);
	}
	
	/**
	 * Toggles the local power flag only.
	 */
	public void powerOnOff() {
		if (powerOn)
			setPowerOn(false);
		else if (!powerOn)
			setPowerOn(true);
	}
	
	/**
	 * getKzObj tells which power control fired: 0 queues SET POWER OFF and interrupts a running
	 * refresh thread, 1 connects first and sends SET POWER ON only when connecting succeeded.
	 */
	public void itemStateChanged(ItemEvent evt) {
		if (mf.getKzObj(evt) == 0) {
			Command com = new Command("");
			com.setCommand("SET POWER OFF");
			comList.addCommand(com);
			setMsg("Fahrstrom ausgeschaltet");
			if ((locoRefresh != null) && (locoRefresh.isAlive()))
				locoRefresh.interrupt();
		}
		else if (mf.getKzObj(evt) == 1) {
			Command com = new Command ("");
			if (connectToServer()) {
				com.setCommand("SET POWER ON");
				comList.addCommand(com);
				setMsg("Fahrstrom eingeschaltet");
				boolean start = false;
				if (locoRefresh == null)
					start = true;
				else if (!locoRefresh.isAlive())
					start = true;
				if (start) {
					// A fresh thread is built because a Java Thread cannot be started again once
					// it has ended. The period is the configured refresh time times 1000, so 5
					// gives 5000.
					locoRefresh = new LocoRefresh(this, konf.getRefreshTime()*1000);
					locoRefresh.start();
				}
			}
		}
	}
	
	public void actionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();
		// Row of the driving panel that has the focus, 0 when no driving panel exists; the loco
		// actions below act on it.
		int nr = 0;
		if (ml != null)
			nr = ml.getZeFocus();
		
		if (cmd.equals(CMD[0])) {
			mf.beenden();
		}
		else if ((cmd.equals(CMD[2])) ) {
			// Both lists are saved only after the dialog reports OK, and each is saved only when
			// the frame returns it non-null.
			if (!powerOn) {
				if (mf.editMa(maListe, biListe)) {
					biListe = mf.getBiListe(false);
					if (biListe != null)
						try {
							fileRW.writeBgs(biListe);
						} catch (IOException e) {
							setMsg("Gleisbild-Daten konnten nicht gespeichert werden!");
							e.printStackTrace();
						}
					maListe = mf.getMaListe(true);
					if (maListe != null)
						try {
							fileRW.writeTurnouts(maListe);
						} catch (IOException e) {
							setMsg("Magnetartikel-Daten konnten nicht gespeichert werden!");
							e.printStackTrace();
						}
				}
			}
			else
				setMsg("Bitte erst den Fahrstrom abschalten!");
		}
		else if (cmd.equals(CMD[1])) {
			if (!powerOn) {
				if (mf.editLoco(loListe)) {
					loListe = mf.getLocoListe(true);
					if (loListe != null)
						try {
							fileRW.writeLocos(loListe);
						} catch (IOException e) {
							setMsg("Lok-Daten konnten nicht gespeichert werden!");
							e.printStackTrace();
						}
				}
			}
			else
				setMsg("Bitte erst den Fahrstrom abschalten!");
		}
		else if (cmd.equals(CMD[29])) {
			if (!powerOn) {
				// The route editor gets turnouts read again from file rather than the live
				// maListe; if the read fails it gets an empty model.
				MaTableModel maListef = new MaTableModel();
				try {
					maListef = fileRW.readTurnouts();
				} catch (IOException e1) {
					setMsg("Magnetartikel-Daten konnten nicht gelesen werden!");
					e1.printStackTrace();
				}
				if (mf.editFa(faListe, maListef, fileRW, biListe, konf)) {
					faListe = mf.getFaListe(true);
					if (faListe != null)
						try {
							fileRW.writeFahrstr(faListe);
						} catch (IOException e) {
							setMsg("Fahrstraßen-Daten konnten nicht gespeichert werden!");
							e.printStackTrace();
						}
				}
			}
			else {
				setMsg("Bitte erst den Fahrstrom abschalten!");
			}
		}
		else if ((cmd.equals(CMD[3])) || (cmd.equals(CMD[19])) || (cmd.equals(CMD[21]))) {
			// A control window opens only when at least one loco exists. cmdManu, cmdManu2 and
			// cmdManu3 pick layouts 0, 1 and 2.
			if (loListe.getRowCount() > 0) {
				int layout = 1;
				if (cmd.equals(CMD[3])) {
					layout = 0;
				}
				else if (cmd.equals(CMD[19])) {
					layout = 1;
				}
				else if (cmd.equals(CMD[21])) {
					layout = 2;
				}
				aktiveMaEl();
				mcw = mf.manuSteu(this, this, this, this, loListe, maListe, faListe, biListe, makroListe, fbListe,
								  aktiveMaEls, fileRW, layout, konf);
				// Depending on the layout, any of these panels can be null, so every use is
				// null-checked. Each panel is placed in at most one window (LayoutEdit), so a new
				// window takes over only the panels it has and the windows already open keep
				// theirs.
				if (mcw.getMl() != null) ml = mcw.getMl();
				if (mcw.getMa() != null) ma = mcw.getMa();
				if (mcw.getFa() != null) fa = mcw.getFa();
				if (mcw.getMakro() != null) makro = mcw.getMakro();
				if (mcw.getGb() != null) gb = mcw.getGb();
				if (mcw.getRuSim() != null) ruSim = mcw.getRuSim();
				if (mcw.getLo() != null) {
					lo = mcw.getLo();
					// Only the loco panel is wired to this controller here; every window that has
					// one registers it again.
					lo.addListSelectionListener(this);
					lo.addKeyListener(this);
				}
			}
		}
		else if (cmd.equals(CMD[4])) {
			JOptionPane.showMessageDialog(mf, srcpServer.getServerInfo(), "Server-Info", JOptionPane.ERROR_MESSAGE);
		}
		else if (cmd.equals(CMD[5])) {
			// Connects when needed, then toggles only the local power flag.
			connectToServer();
			powerOnOff();
		}
		else if (cmd.equals(CMD[6])) {
			JOptionPane.showMessageDialog(mf,
					"Modellbahn-Steuerung von Max Beispiel, E-Mail: info@modellbahn.example, Version 1.0", "Server-Info", JOptionPane.ERROR_MESSAGE);
		}
		else if (cmd.equals(CMD[8])) {
			// CMD[8] to CMD[12] toggle functions 0 to 4 of the loco in the focused row.
			if (ml != null)
				cF(nr, 0);
		}
		else if (cmd.equals(CMD[9])) {
			if (ml != null)
				cF(nr, 1);
		}
		else if (cmd.equals(CMD[10])) {
			if (ml != null)
				cF(nr, 2);
		}
		else if (cmd.equals(CMD[11])) {
			if (ml != null)
				cF(nr, 3);
		}
		else if (cmd.equals(CMD[12])) {
			if (ml != null)
				cF(nr, 4);
		}
		else if (cmd.equals(CMD[13])) {
			if (ml != null)
				cRichtung(nr);
		}
		else if (cmd.equals(CMD[14])) {
			if (ml != null)
				cStop(nr);
		}
		else if (cmd.equals(CMD[15])) {
			connectOnOff();
		}
		else if (cmd.equals(CMD[16])) {
			// State -1 switches the selected turnout to its next state.
			switchTurnout(ma, -1, true);
		}
		else if (cmd.equals(CMD[22])) {
			// cmdZustand0 to cmdZustand3 set the turnout selected in the track picture to states 0
			// to 3.
			switchTurnout(gb, 0, true);
		}
		else if (cmd.equals(CMD[23]))
			switchTurnout(gb, 1, true);
		else if (cmd.equals(CMD[24]))
			switchTurnout(gb, 2, true);
		else if (cmd.equals(CMD[25]))
			switchTurnout(gb, 3, true);
		else if (cmd.equals(CMD[28])) {
			initMA();
		}
		else if (cmd.equals("cmdInitLo")) {
			putLocoCom();
		}
		else if (cmd.equals("cmdStopLo")) {
			putLocoStop();
		}
		else if (cmd.equals(CMD[30])) {
			execFahrstr(fa);
		}
		else if (cmd.equals(CMD[17])) {
			// The configuration is read again before each dialog and replaced only when the dialog
			// ends with OK.
			konf = fileRW.getKonfig();
			KonfigEdit ke = new KonfigEdit(mf, konf);
			ke.setVisible(true);
			if (ke.okPressed()) {
				fileRW.setKonfig(ke.getKonfig());
				konf = ke.getKonfig();
			}
		}
		else if (cmd.equals(CMD[26])) {
			konf = fileRW.getKonfig();
			GBKonfEdit gbke = new GBKonfEdit(mf, konf);
			gbke.setVisible(true);
			if (gbke.okPressed()) {
				fileRW.setKonfig(gbke.getKonfig());
				konf = gbke.getKonfig();
				if (gb != null) {
					// An open track picture takes the new scale, rows and columns at once.
					gb.setScale(konf.getScale());
					gb.setZeilen(konf.getZeilen());
					gb.setSpalten(konf.getSpalten());
				}
			}
		}
		else if (cmd.equals(CMD[27])) {
			konf = fileRW.getKonfig();
			LayoutEdit lay = new LayoutEdit(mf, konf);
			lay.setVisible(true);
			if (lay.okPressed()) {
				// Only fileRW receives the edited configuration here; konf keeps the instance read
				// before the dialog.
				fileRW.setKonfig(lay.getKonfig());
			}
		}
		else if (cmd.equals(CMD[18])) {
			// Decoder programming runs in its own controller sharing the frame, this controller,
			// the server and fileRW.
			ControlerLdw1 cl = new ControlerLdw1(mf, this, srcpServer, fileRW);
			cl.run();
		}
		else if (cmd.equals(CMD[20])) {
			if (!powerOn) {
				// The editor returns an action string. "cmdSave" writes turnouts and track
				// picture, "cmdCancel" writes only the turnouts, and any other string writes
				// nothing.
				String aktion = mf.editGleisPlan(fileRW, maListe, fbListe, biListe, konf);
				if (aktion.equals("cmdSave")) {
					maListe = mf.getMaListe(false);
					if (maListe != null) {
						try {
							fileRW.writeTurnouts(maListe);
						} catch (IOException e) {
							setMsg("Magnetartikel-Daten konnten nicht geschrieben werden!");
							e.printStackTrace();
						}
					}
					biListe = mf.getBiListe(true);
					if (biListe != null) {
						try {
							fileRW.writeBgs(biListe);
						} catch (IOException e) {
							setMsg("Gleisplan konnte nicht geschrieben werden!");
							e.printStackTrace();
						}
					}
				}
				else if (aktion.equals("cmdCancel")) {
					maListe = mf.getMaListe(true);
					if (maListe != null) {
						try {
							fileRW.writeTurnouts(maListe);
						} catch (IOException e) {
							setMsg("Magnetartikel-Daten konnten nicht geschrieben werden!");
							e.printStackTrace();
						}
					}
				}
			}
			else
				setMsg("Bitte erst den Fahrstrom abschalten!");
		}
		else if (cmd.equals("cmdFb")) {
			if (!powerOn) {
				if (mf.editFb(fbListe, biListe)) {
					biListe = mf.getBiListe(false);
					if (biListe != null)
						try {
							fileRW.writeBgs(biListe);
						} catch (IOException e) {
							setMsg("Gleisbild-Daten konnten nicht gespeichert werden!");
							e.printStackTrace();
						}
					fbListe = mf.getFbListe(true);
					if (fbListe != null)
						try {
							fileRW.writeFeedback(fbListe);
						} catch (IOException e) {
							setMsg("Rückmelde-Daten konnten nicht gespeichert werden!");
							e.printStackTrace();
						}
				}
			}
			else
				setMsg("Bitte erst den Fahrstrom abschalten!");
		}
		else if (cmd.equals("cmdMakro")) {
			if (!powerOn) {
				// A running macro input list is ended before the macros can be edited.
				if (comMakroList != null)
					comMakroList.ende();
				if (mf.editMakro(makroListe, fbListe, maListe, loListe)) { 
					makroListe = mf.getMakroListe(true);
					if (makroListe != null)
						try {
							fileRW.writeMakro(makroListe);
						} catch (IOException e) {
							setMsg("Makro-Daten konnten nicht gespeichert werden!");
							e.printStackTrace();
						}
				}
			}
			else
				setMsg("Bitte erst den Fahrstrom abschalten!");
		}
		else if (cmd.equals("cmdExecMakroS")) {
			// Start and end buttons both call execMakro, which decides from the macro's isAktiv
			// state whether to start or stop it.
			execMakro(makro);
		}
		else if (cmd.equals("cmdExecMakroE")) {
			execMakro(makro);
		}
		else if (cmd.equals("cmdExecFb")) {
			if (ruSim != null) {
				Feedback fb = ruSim.getSelectedFb();
				// Simulates a pulse on the selected feedback port by passing state 1 and then
				// state 0 through the same handler as server events.
				handleEvent(new FeedbackportEvent(this, fb.getPort(), 1));
				handleEvent(new FeedbackportEvent(this, fb.getPort(), 0));
			}
		}
	}
	
	/**
	 * Releasing Ctrl, Left or Right resets the ramp start to 0, so the next Ctrl/Alt+arrow press
	 * starts timing afresh. Releasing Alt only clears altKey.
	 */
	public void keyReleased (KeyEvent evt) {
		int nkey = evt.getKeyCode();
		if (nkey == KeyEvent.VK_CONTROL) {
			controlKey = false;
			setStrgZS(0);
		}
		if (nkey == KeyEvent.VK_RIGHT) {
			setStrgZS(0);
		}
		if (nkey == KeyEvent.VK_LEFT) {
			setStrgZS(0);
		}
		if (nkey == KeyEvent.VK_ALT) {
			altKey = false;
		}
	}
	
	/**
	 * Held keys repeat keyPressed, and the arrow ramps use that repetition: each repeat works out
	 * the step again from the time since strgZS. The branches form one chain, so the first
	 * matching case wins.
	 */
	public void keyPressed(KeyEvent evt) {
		int nkey = evt.getKeyCode();
		int ze = 0;
		if (ml != null)
			ze = ml.getZeFocus();
		if (nkey == KeyEvent.VK_CONTROL) {
			controlKey = true;
		}
		if (nkey == KeyEvent.VK_ALT) {
			altKey = true;
		}
		// F1 to F4 toggle functions 1 to 4; the F key toggles function 0.
		if (nkey == KeyEvent.VK_F1) {
			if (ml != null)
				cF(ze, 1);
		}
		else if (nkey == KeyEvent.VK_F2) {
			if (ml != null)
				cF(ze, 2);
		}
		else if (nkey == KeyEvent.VK_F3) {
			if (ml != null)
				cF(ze, 3);
		}
		else if (nkey == KeyEvent.VK_F4) {
			if (ml != null)
				cF(ze, 4);
		}
		else if (nkey == KeyEvent.VK_F) {
			if (ml != null)
				cF(ze, 0);
		}
		else if (nkey == KeyEvent.VK_ENTER) {
			// consumed, so the loco table does not move its selection to the next loco
			evt.consume();
			if (ml != null)
				cRichtung(ze);
		}
		else if (nkey == KeyEvent.VK_SPACE) {
			if (ml != null)
				cStop(ze);
		}
		else if ((nkey == KeyEvent.VK_RIGHT) && controlKey) {
			if (ml != null)
				cStrgRight(ze, 0);
		}
		else if ((nkey == KeyEvent.VK_LEFT) && controlKey) {
			if (ml != null)
				cStrgLeft(ze, 0);
		}
		else if ((nkey == KeyEvent.VK_RIGHT) && altKey) {
			if (ml != null)
				cStrgRight(ze, 1);
		}
		else if ((nkey == KeyEvent.VK_LEFT) && altKey) {
			if (ml != null)
				cStrgLeft(ze, 1);
		}
		else if (((nkey == KeyEvent.VK_UP) && controlKey) || (nkey == KeyEvent.VK_PAGE_UP)) {
			// consumed, so the slider of the row being left does not move as well
			evt.consume();
			if (ml != null)
				ml.zeileNachOben(ze);
		}
		else if (((nkey == KeyEvent.VK_DOWN) && controlKey) || (nkey == KeyEvent.VK_PAGE_DOWN)) {
			evt.consume();
			if (ml != null)
				ml.zeileNachUnten(ze);
		}
		else if ((nkey == KeyEvent.VK_0) && controlKey) {
			// Ctrl+digit sets steps 10..19, Alt+digit sets 20..29, and a plain digit sets 0..9.
			if (ml != null)
				ml.setVelocity(ze, 10);
		}
		else if ((nkey == KeyEvent.VK_1) && controlKey) {
			if (ml != null)
				ml.setVelocity(ze, 11);
		}
		else if ((nkey == KeyEvent.VK_2) && controlKey) {
			if (ml != null)
				ml.setVelocity(ze, 12);
		}
		else if ((nkey == KeyEvent.VK_3) && controlKey) {
			if (ml != null)
				ml.setVelocity(ze, 13);
		}
		else if ((nkey == KeyEvent.VK_4) && controlKey) {
			if (ml != null)
				ml.setVelocity(ze, 14);
		}
		else if ((nkey == KeyEvent.VK_5) && controlKey) {
			if (ml != null)
				ml.setVelocity(ze, 15);
		}
		else if ((nkey == KeyEvent.VK_6) && controlKey) {
			if (ml != null)
				ml.setVelocity(ze, 16);
		}
		else if ((nkey == KeyEvent.VK_7) && controlKey) {
			if (ml != null)
				ml.setVelocity(ze, 17);
		}
		else if ((nkey == KeyEvent.VK_8) && controlKey) {
			if (ml != null)
				ml.setVelocity(ze, 18);
		}
		else if ((nkey == KeyEvent.VK_9) && controlKey) {
			if (ml != null)
				ml.setVelocity(ze, 19);
		}
		else if ((nkey == KeyEvent.VK_0) && altKey) {
			if (ml != null)
				ml.setVelocity(ze, 20);
		}
		else if ((nkey == KeyEvent.VK_1) && altKey) {
			if (ml != null)
				ml.setVelocity(ze, 21);
		}
		else if ((nkey == KeyEvent.VK_2) && altKey) {
			if (ml != null)
				ml.setVelocity(ze, 22);
		}
		else if ((nkey == KeyEvent.VK_3) && altKey) {
			if (ml != null)
				ml.setVelocity(ze, 23);
		}
		else if ((nkey == KeyEvent.VK_4) && altKey) {
			if (ml != null)
				ml.setVelocity(ze, 24);
		}
		else if ((nkey == KeyEvent.VK_5) && altKey) {
			if (ml != null)
				ml.setVelocity(ze, 25);
		}
		else if ((nkey == KeyEvent.VK_6) && altKey) {
			if (ml != null)
				ml.setVelocity(ze, 26);
		}
		else if ((nkey == KeyEvent.VK_7) && altKey) {
			if (ml != null)
				ml.setVelocity(ze, 27);
		}
		else if ((nkey == KeyEvent.VK_8) && altKey) {
			if (ml != null)
				ml.setVelocity(ze, 28);
		}
		else if ((nkey == KeyEvent.VK_9) && altKey) {
			if (ml != null)
				ml.setVelocity(ze, 29);
		}
		else if (nkey == KeyEvent.VK_0) {
			if (ml != null)
				ml.setVelocity(ze, 0);
		}
		else if (nkey == KeyEvent.VK_1) {
			if (ml != null)
				ml.setVelocity(ze, 1);
		}
		else if (nkey == KeyEvent.VK_2) {
			if (ml != null)
				ml.setVelocity(ze, 2);
		}
		else if (nkey == KeyEvent.VK_3) {
			if (ml != null)
				ml.setVelocity(ze, 3);
		}
		else if (nkey == KeyEvent.VK_4) {
			if (ml != null)
				ml.setVelocity(ze, 4);
		}
		else if (nkey == KeyEvent.VK_5) {
			if (ml != null)
				ml.setVelocity(ze, 5);
		}
		else if (nkey == KeyEvent.VK_6) {
			if (ml != null)
				ml.setVelocity(ze, 6);
		}
		else if (nkey == KeyEvent.VK_7) {
			if (ml != null)
				ml.setVelocity(ze, 7);
		}
		else if (nkey == KeyEvent.VK_8) {
			if (ml != null)
				ml.setVelocity(ze, 8);
		}
		else if (nkey == KeyEvent.VK_9) {
			if (ml != null)
				ml.setVelocity(ze, 9);
		}
		else if (nkey == KeyEvent.VK_ESCAPE) {
			// Escape and F6 change only the local flag and display; they queue no power command.
			setPowerOn(false);
		}
		else if (nkey == KeyEvent.VK_F6) {
			setPowerOn(true);
		}
		else if (nkey == KeyEvent.VK_INSERT) {
			if ((ml != null) && (lo != null) && !ml.isFocus())
				ml.setFocus();
			if ((ml != null) && (lo != null) && ml.isFocus())
				lo.setFocus();
		}
	}
	
	/**
	 * statChanged returns the loco number of the driving row whose slider moved, or a negative
	 * value for other sources. The slider's step is then sent through setLocoVelocity.
	 */
	public void stateChanged(ChangeEvent evt) {
		if (ml != null) {
			int nummer = ml.statChanged(evt);
			if (nummer >= 0) {
				Loco loco = (Loco)(loListe.getDekoderByNr(nummer));
				int speed = ml.getVelocity(nummer);
				setLocoVelocity(loco, speed);
			}
		}
	}
	
	/**
	 * Sends the loco's stored speed again. With auch0 false, a loco standing at step 0 is skipped.
	 */
	public synchronized void setLocoVelocity (Loco loco, boolean auch0) {
		if ((loco.getSpeed() > 0) || auch0) {
			setLocoVelocity(loco, loco.getSpeed());
		}
	}
	
	/**
	 * Nothing is sent while the direction is 2, the stopped state. A changed speed updates km/h,
	 * the status line and listeners. The SET command is queued even when the speed is unchanged,
	 * which putLocoCom relies on to send speeds again.
	 */
	public synchronized void setLocoVelocity (Loco loco, int speed) {
		if (loco.getDirection() != 2) {
			if (speed != loco.getSpeed()) {
				loco.setSpeed(speed);
				if (ml != null)
					ml.updateKmh(loco.getNummer(), loco.getKmh());
				setMsg("Geschwindigkeit geändert für Lok " + loco.getName() + ", Fahrstufe: " + speed);
				LocoEventHandler.fireEvent(new LocoEvent(this, loco));
			}
			comList.addCommand(loco.getCommand("SET"));
		}
	}
	
	/**
	 * The checks are independent, so a single click can act on more than one panel. In the track
	 * picture a single left click advances the selected turnout; in the macro panel a single click
	 * enables its buttons and a double click toggles the macro.
	 */
	public void mouseClicked (MouseEvent evt) {
		int anzClick = evt.getClickCount();
		Object source = evt.getSource();
		if ((ma != null) && (anzClick == 2) && ma.mausHierGedrueckt(evt)) {
			switchTurnout(ma, -1, true);
		}
		if ((fa != null) && (anzClick == 2) && fa.mausHierGedrueckt(evt)) {
			execFahrstr(fa);
		}
		if ((lo != null) && (anzClick == 2) && lo.mausHierGedrueckt(evt)) {
			ml.setDaten(lo.getSelectedLoco(), 0, true);
		}
		if ((gb != null) && (evt.getButton() == MouseEvent.BUTTON1) && (source.equals(gb))) {
			switchTurnout(gb, -1, true);
		}
		if (makro != null) {
			if ((anzClick == 2) && makro.mausHierGedrueckt(evt)) {
				execMakro(makro);
			}
			else if ((anzClick == 1) && makro.mausHierGedrueckt(evt)) {
				makro.enableButtons();
			}
		}
	}
	
	public void valueChanged(ListSelectionEvent e) {
		// Only selection changes in the loco list reach the driving panel; other list sources are
		// ignored.
		if ((lo != null) && (lo.isListe(e.getSource()))) {
			ml.setDaten(lo.getSelectedLoco(), 0, true);
		}
	}
	
	/**
	 * Switches whichever turnout is selected in the given panel with default priority and no
	 * macro. The turnout panel's list selection then follows the turnout.
	 */
	private void switchTurnout(JPanel quelle, int state, boolean aktuLoco) {
		if (quelle.equals(ma)) {
			Turnout t = ma.getSelectedTurnout();
			if (t != null) {
				switchTurnout(t, state, aktuLoco, Controler.PRIO, -1);
				ma.updateListSelection(t);
			}
		}
		else if (quelle.equals(gb)) {
			Turnout t = gb.getSelectedTurnout();
			if (t != null) {
				switchTurnout(t, state, aktuLoco, Controler.PRIO, -1);
			}
		}
	}
	
	/**
	 * After the priority check the turnout takes the caller's prio and macro number, even when no
	 * command follows. A macro call (makroNr > 0) sends only when the state differs; a call with
	 * makroNr below 1 always sends. State -1 means the next state. A turnout of type 1 also sends
	 * every loco's speed again. Example: turnout at prio 10 already in state 1, macro 3 with prio
	 * 5 asks for state 1: prio becomes 5 and the lock holder 3, and no command is sent.
	 */
	public synchronized void switchTurnout(Turnout t, int state, boolean aktuLoco, int prio, int makroNr) {
		if ((prio <= t.getPrioritaet())) {
			t.setPrioritaet(prio);
			t.setMakroNrPrio(makroNr);
			if (((t.getState() != state) && (makroNr > 0)) || (makroNr < 1)) {
				if (state == -1)
					t.setState(t.getNextState());
				else
					t.setState(state);
				comList.addCommand(t.getCommand("SET"));
				setMsg(t.getName() + " auf " + t.getAktuZustand() + " geschaltet.");
				if (aktuLoco && (t.getTyp() == 1)) {
					putLocoCom();
				}
				if (gb != null)
					gb.repaint();
				if (ma != null)
					ma.repaint();
			}
		}
		else {
			// A refused call names the macro holding the lock, looked up by the stored macro
			// number.
			String name = makroListe.getRow(makroListe.getIndexByNr(t.getMakroNrPrio())).getName();
			setMsg(t.getName() + " ist gesperrt durch Makro " + name);
		}
	}
	
	/**
	 * Sends the stored state of every turnout except those of type 3 at default priority, so
	 * turnouts locked by a macro produce only the lock message.
	 */
	private void initMA()
	{
		for (int i = 0; i < maListe.getRowCount(); i++)
		{
			Turnout t = (Turnout)(maListe.getRow(i));
			if (t.getTyp() != 3)
				switchTurnout(t, t.getState(), false, Controler.PRIO, -1);
		}
	}
	
	/**
	 * Each route element is matched to a turnout by decoder number, and numbers without a turnout
	 * are skipped. Loco speeds are sent again once at the end, even when no route was selected.
	 */
	private void execFahrstr (JPanel quelle) {
		if (quelle.equals(fa)) {
			Fahrstr f = fa.getSelectedFahrstr();
			if (f != null) {
				for (int i = 0; i < f.getMACount(); i++) {
					FSElement fse = f.getFSE(i); 
					Turnout t = (Turnout)(maListe.getDekoderByNr(fse.getNummer()));
					if (t != null) {
						switchTurnout(t, fse.getState(), false, Controler.PRIO, -1);
					}
				}
				fa.updateListSelection(f);
				if (gb != null)
					gb.repaint();
				if (ma != null)
					ma.repaint();
				setMsg("Fahrstraße '" + f.getName() + "' ausgeführt."); 
			}
		}
		putLocoCom();
	}
	
	/**
	 * Toggles the selected macro: an active one gets a stop command, an inactive one a start
	 * command. The thread applies the command, so the message can precede the actual change.
	 */
	private void execMakro (JPanel quelle) {
		if (quelle.equals(makro)) {
			Makro m = makro.getSelectedMakro();
			if (m != null) {
				boolean start;
				if (m.isAktiv())
					start = false;
				else
					start = true;
				if (m != null) {
					if ((contrMakro == null) || (!contrMakro.isAlive())) {
						comMakroList = new CommandMakroList();
						comMakroList.start();
						contrMakro = new ControlerMakro(this, makroListe, comMakroList);
						contrMakro.start();
					}
					comMakroList.addCommand(new CommandMakro(m.getNummer(), start));
					if (start)
						setMsg("Makro '" + m.getName() + "' gestartet."); 
					else
						setMsg("Makro '" + m.getName() + "' beendet."); 
				}
			}
		}
	}
	
	/**
	 * Toggles one function and reports it. For a negated function the wording is reversed:
	 * switching a negated F2 on reports "aus". The loco state changes before the command is built,
	 * so the queued SET carries the new function bit.
	 */
	private synchronized void cF(int nummer, int fNr) {
		String ea = "";
		boolean an = false;
		Loco loco = (Loco)(loListe.getDekoderByNr(nummer));
		if (!loco.getFunktion(fNr)) {
			loco.setFunktion(fNr, true);
			an = true;
			if (loco.isNegFunk(fNr))
				ea = " aus";
			else
				ea = " ein";
			setMsg(loco.getBezFunk(fNr) + " " + ea + " für " + loco.getName());
		}
		else if (loco.getFunktion(fNr)) {
			loco.setFunktion(fNr, false);
			an = false;
			if (loco.isNegFunk(fNr))
				ea = " ein";
			else
				ea = " aus";
			setMsg(loco.getBezFunk(fNr) + ea + " für " + loco.getName());
		}
		comList.addCommand(loco.getCommand("SET"));
		ml.cF(nummer, fNr, an);
		LocoEventHandler.fireEvent(new LocoEvent(this, loco));
	}
	
	/**
	 * Direction 0 becomes 1, 1 becomes 0, and the stopped state 2 becomes 1. Every change also
	 * sets the speed to 0.
	 */
	private synchronized void cRichtung(int nummer) {
		Loco loco = (Loco)(loListe.getDekoderByNr(nummer));
		int richtung = 0;
		int altDir = loco.getDirection();
		if (altDir == 0) {
			loco.setDirection(1);
			richtung = 1;
		}
		else if (altDir == 1) {
			loco.setDirection(0);
			richtung = 0;
		}
		else if (altDir == 2) {
			loco.setDirection(1);
			richtung = 1;
		}
		loco.setSpeed(0);
		comList.addCommand(loco.getCommand("SET"));
		setMsg("Richtungs-Wechsel für " + loco.getName());
		ml.cRichtung(nummer, richtung);
		LocoEventHandler.fireEvent(new LocoEvent(this, loco));
	}
	
	private synchronized void cStop(int nummer) {
		Loco loco = (Loco)(loListe.getDekoderByNr(nummer));
		// Stopping sets direction 2, the stopped state.
		loco.setDirection(2);
		// Speed is also zeroed before the command is built, so the SET sends step 0 with direction
		// 2.
		loco.setSpeed(0);
		comList.addCommand(loco.getCommand("SET"));
		setMsg("Lok " + loco.getName() + " angehalten");
		ml.cStop(nummer);
		LocoEventHandler.fireEvent(new LocoEvent(this, loco));
	}
	
	/**
	 * Ramps the speed up from strgFS with the time curve given by loco.getZeit: the new step is
	 * the first j whose time minus the start step's time exceeds the time elapsed since the ramp
	 * began. With times 1200, 1500 and 2000 for steps 3, 4 and 5, a start at step 3 and 400 ms
	 * elapsed, step 4 gives 300 and step 5 gives 800, so step 5 is chosen. Starting at 0 sets
	 * isRgAkt, so the getFSRGMin..getFSRGMax range is searched first; otherwise, or when that
	 * search finds nothing, getFSMin..getFSMax is used. With no match the speed stays.
	 */
	private void cStrgRight(int nummer, int taste) {
		boolean gesetzt = false;
		int fahrstufe = 0;
		Loco loco = (Loco)(loListe.getDekoderByNr(nummer));
		if (getStrgZS() == 0) {
			setStrgZS(System.currentTimeMillis());
			strgFS = loco.getSpeed();
			if (strgFS == 0)
				loco.setRgAkt(true);
			rg = loco.isRgAkt();
		}
		fahrstufe = loco.getSpeed();
		// Ramping up proceeds when the start step is at most getFSMax for this key or isRgAkt is
		// set.
		if (((strgFS <= loco.getFSMax(taste)) && !loco.isRgAkt()) || (loco.isRgAkt())) {
			long diff = System.currentTimeMillis() - getStrgZS();
			if (loco.isRgAkt()) {
				boolean weiter = true;
				int j = 0;
				if (strgFS < loco.getFSRGMin(taste))
					j = loco.getFSRGMin(taste);
				else
					j = strgFS;
				while (weiter) {
					long x = (loco.getZeit(j, true, 0, true)) - (loco.getZeit(strgFS, rg, 0, true));
					if (diff < x) {
						fahrstufe = j;
						gesetzt = true;
						weiter = false;
					}
					j++;
					if (j > loco.getFSRGMax(taste))
						weiter = false;
				}
			}
			if ((!(loco.isRgAkt()) || (!gesetzt))) {
				boolean weiter = true;
				int j = loco.getFSMin(taste);
				while (weiter) {
					long x = (loco.getZeit(j, false, 0, true)) - (loco.getZeit(strgFS, rg, 0, true));
					if (diff < x) {
						loco.setRgAkt(false);
						fahrstufe = j;
						gesetzt = true;
						weiter = false;
					}
					j++;
					if (j > loco.getFSMax(taste))
						weiter = false;
				}
			}
		}
		ml.setVelocity(nummer, fahrstufe, loco);
	}

	/**
	 * Ramps down: without isRgAkt, j walks down from strgFS and the first step whose time below
	 * the start exceeds the elapsed time is taken. Passing below getFSMin sets step 0 unless
	 * isRgang is true. In that case, or with isRgAkt, the second search walks down from getFSRGMax
	 * using isRgAkt times, jumps to 0 after passing getFSRGMin and sets isRgAkt on a match.
	 */
	private void cStrgLeft(int nummer, int taste) {
		boolean gesetzt = false;
		int fahrstufe = 0;
		Loco loco = (Loco)(loListe.getDekoderByNr(nummer));
		if (getStrgZS() == 0) {
			setStrgZS(System.currentTimeMillis());
			strgFS = loco.getSpeed();
			rg = loco.isRgAkt();
		}
		fahrstufe = loco.getSpeed();
		if (strgFS >= 0) {
			long diff = System.currentTimeMillis() - getStrgZS();
			if ((!(loco.isRgAkt()))) {
				boolean weiter = true;
				int j = strgFS;
				while (weiter) {
					long x = loco.getZeit(strgFS, rg, 0, true) - loco.getZeit(j, false, 0, true);
					if (diff < x) {
						fahrstufe = j;
						gesetzt = true;
						weiter = false;
					}
					j--;
					if (loco.isRgang()) {
						if (j < loco.getFSMin(taste))
							weiter = false;
					}
					else {
						if (j < loco.getFSMin(taste)) {
							fahrstufe = 0;
							gesetzt = true;
							weiter = false;
						}
					}
				}
			}
			if (((loco.isRgAkt()) || (!gesetzt))) {
				boolean weiter = true;
				int j = loco.getFSRGMax(taste);
				while (weiter) {
					long x = loco.getZeit(strgFS, rg, 0, true) - loco.getZeit(j, true, 0, true);
					if (diff < x) {
						loco.setRgAkt(true);
						fahrstufe = j;
						gesetzt = true;
						weiter = false;
					}
					j--;
					if (j < 0) {
						weiter = false;
					}
					else if (j < loco.getFSRGMin(taste))
						j = 0;
				}
			}
		}
		ml.setVelocity(nummer, fahrstufe, loco);
	}

	private void setStrgZS(long wert) {
		strgZS = wert;
	}

	private long getStrgZS() {
		return strgZS;
	}

	/**
	 * Sends every loco's current speed again. The speed is unchanged, so only the SET command is
	 * queued, and stopped locos (direction 2) are skipped.
	 */
	private void putLocoCom() {
		for (int i = 0; i < loListe.getRowCount(); i++) {
			Loco loco = (Loco)loListe.getRow(i);
			setLocoVelocity(loco, loco.getSpeed());
		}
	}
	
	private void putLocoStop() {
		// With driving rows but no loco panel, speeds are zeroed through the view; otherwise
		// directly (also with no control window open) and in the focused row.
		if ((lo == null) && (ml != null)) {
			int nr = 0;
			if (ml != null)
				nr = ml.getZeFocus();
			for (int i = 0; i < loListe.getRowCount(); i++) {
				Loco loco = (Loco)loListe.getRow(i);
				ml.setVelocity(loco.getNummer(), 0);
			}
			// Row 0 counts as no focus here, so only a nonzero focused row is zeroed a second
			// time.
			if (nr != 0)
				ml.setVelocity(nr, 0);
		}
		else {
			for (int i = 0; i < loListe.getRowCount(); i++) {
				Loco loco = (Loco)loListe.getRow(i);
				// Locos in direction 2 are skipped by setLocoVelocity and so receive no command.
				setLocoVelocity(loco, 0);
			}
			if (ml != null) {
				int nr = ml.getZeFocus();
				ml.setVelocity(nr, 0);
			}
		}
	}

	/**
	 * Queues a GET for each loco so the server reports its current state.
	 */
	private void getLocoCom() {
		for (int i = 0; i < loListe.getRowCount(); i++) {
			Loco loco = (Loco)loListe.getRow(i);
			comList.addCommand(loco.getCommand("GET"));
		}
	}

	/**
	 * Disconnects with the full cleanup when connected, otherwise connects.
	 */
	private void connectOnOff() {
		if (srcpServer.isVerbunden()) {
			cleanUp();
		}
		else {
			connectToServer();
		}
	}
	
	/**
	 * Ends macro input, saves locos and turnout states, clears the local power flag only while
	 * connected, then disconnects and shows the frame as offline. Each save failure is only
	 * reported, so the later steps still run.
	 */
	private final void cleanUp() {
		if (comMakroList != null)
			comMakroList.ende();
		if (loListe != null)
			try {
				fileRW.writeLocos(loListe);
			} catch (IOException e) {
				setMsg("Lok-Daten konnten nicht gespeichert werden!");
				e.printStackTrace();
			}
		if (maListe != null)
			try {
				fileRW.writeTurnoutStates(maListe);
			} catch (IOException e) {
				setMsg("Zustands-Daten der Magnetartikel konnten nicht gespeichert werden!");
				e.printStackTrace();
			}
		if (srcpServer != null) {
			if (srcpServer.isVerbunden())
				setPowerOn(false);
			srcpServer.disconnectServer();
		}
		mf.connect(false);
	}

	/**
	 * Closing the main window saves through cleanUp and then ends the JVM.
	 */
	public void windowClosing(WindowEvent e) {
		cleanUp();
		System.exit(0);
	}

	public void handleEvent(PowerEvent e) {
		setPowerOn(e.isPowerOn());
	}

	/**
	 * An event carrying a Loco object is used as is. An event carrying only an address copies
	 * speed, direction and functions 0 to 4 into the loco with that address, and an unknown
	 * address is ignored. The driving panel is updated only for locos not marked active, while the
	 * table row is always updated.
	 */
	public void handleEvent(LocoEvent e) {
		Loco loco;
		if (e.getLoco() != null) {
			loco = e.getLoco();
		}
		else {
			loco = loListe.getLocoByAddr(e.getAddr());
			if (loco != null) {
				loco.setSpeed(e.getSpeed());
				loco.setDirection(e.getDirection());
				loco.setFunktion(0, e.getFunc());
				loco.setFunktion(1, e.getF1());
				loco.setFunktion(2, e.getF2());
				loco.setFunktion(3, e.getF3());
				loco.setFunktion(4, e.getF4());
			}
		}
		if (loco != null) {
			if ((ml != null) && (!loco.isAktiv()))
				ml.setDaten(loco);
			loListe.updateRow(loco);
			if (lo != null)
				lo.repaint();
		}
	}

	public void handleEvent(FeedbackportEvent e) {
		// Only state-1 feedback goes to the macro thread, and only while that thread is alive.
		if ((contrMakro != null) && (contrMakro.isAlive()) && (e.getState() == 1)) {
			comMakroList.addCommand(new CommandMakro(e));
		}
		Feedback fb = fbListe.getFeedbackByPort(e.getPort());
		if (fb != null) {
			// State 0 and state 1 each stamp their own last time on the matching feedback entry.
			if (e.getState() == 0) {
				fb.setLZeit0(new GregorianCalendar());
			}
			else if (e.getState() == 1) {
				fb.setLZeit1(new GregorianCalendar());
			}
			if (ruSim != null)
				ruSim.repaint(); 
		}
		String msg = "Rückmeldung von Port " + e.getPort() + ", Zustand " + e.getState();
		setMsg(msg);
		System.out.println(msg);
	}
	
	public MaTableModel getMaListe() {
		return maListe;
	}
	
	public LoTableModel getLoListe() {
		return loListe;
	}
	
	public MakroPanel getMakroPanel() {
		return makro;
	}
	
	/**
	 * Releases every turnout locked by this macro back to the default priority and no lock holder.
	 */
	public synchronized void removeMaPrio(Makro makro) {
		for (int i = 0; i < maListe.getRowCount(); i++) {
			Turnout t = (Turnout)maListe.getRow(i);
			if (t.getMakroNrPrio() == makro.getNummer()) {
				t.setPrioritaet(Controler.PRIO);
				t.setMakroNrPrio(-1);
			}
		}
	}
	
	/**
	 * After the first call the same model object is cleared and refilled, so a panel that already
	 * holds it sees the new contents.
	 */
	public void aktiveMaEl() {
		if (aktiveMaEls == null)
			aktiveMaEls = new MaElTableModel();
		else
			aktiveMaEls.clearList();
		for (int i = 0; i < makroListe.getRowCount(); i++) {
			Makro m = (Makro)makroListe.getRow(i);
			if (m.isAktiv()) {
				MaElTableModel liste = m.getListe();
				for (int j = 0; j < liste.getRowCount(); j++) {
					aktiveMaEls.addRow(liste.getRow(j));
				}
			}
		}
	}
	
	/**
	 * Forwards to the frame's status line; synchronized so messages from several threads are set
	 * one at a time.
	 */
	private synchronized void setMsg(String msg) {
		mf.setMsg(msg);
	}
}
