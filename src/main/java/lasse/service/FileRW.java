package lasse.service;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import lasse.model.BGPos;
import lasse.model.BildGruppe;
import lasse.model.BildListModel;
import lasse.model.FSElement;
import lasse.model.FaTableModel;
import lasse.model.Fahrstr;
import lasse.model.FbTableModel;
import lasse.model.Feedback;
import lasse.model.Konfiguration;
import lasse.model.Ldw1;
import lasse.model.Ldw1TableModel;
import lasse.model.LoTableModel;
import lasse.model.Loco;
import lasse.model.MaElTableModel;
import lasse.model.MaTableModel;
import lasse.model.Makro;
import lasse.model.MakroElement;
import lasse.model.MakroTableModel;
import lasse.model.Turnout;
import lasse.model.TurnoutState;
import lasse.view.LayoutEdit;

/**
 * Diese Klasse ist für das Lesen und Schreiben der LocoBase-Daten aus Dateien verantwortlich<br>
 */
public class FileRW {
	private String lokDatei;

	private String maDatei;

	private String maStateDatei;

	private String faDatei;

	private String fbDatei;

	private String propDatei;

	private String ldw1Datei;

	private String bildDatei;

	private String bgDatei;

	private String makroDatei;

	private String maElDatei;
	
/**
 * FileRW Konstruktor.
 */
public FileRW() {

	super();
	// The property file always lives in the user's home directory. Only the data files follow the
	// configured user path.
	propDatei = System.getProperty("user.home") + File.separator + "lbprop.dat";
	// Until a Konfiguration is applied, all data files resolve to the working directory.
	setMaDatei(null);
	setMaStateDatei(null);
	setFaDatei(null);
	setLokDatei(null);
	setLdw1Datei(null);
	setBildDatei(null);
	setBgDatei(null);
	setFbDatei(null);
	setMakroDatei(null);
	setMaElDatei(null);
}
/**
 * Liest Konfiguration aus Datei<br>
 * 
 * @return Konfiguration Eingelesene Konfiguration
 */
public Konfiguration getKonfig() {
	Konfiguration konf = new Konfiguration();

	// Without a property file every setting gets a default, and layout rows 1 and 2 stay zero.
	if (!checkDatei(propDatei)) {
		konf.setUserPath(System.getProperty("user.dir"));
		konf.setServer("localhost");
		konf.setPort(12345);
		konf.setZeilen(30);
		konf.setSpalten(30);
		konf.setScale(100);
		// Default Layout einstellen
		int[][] layout = new int[LayoutEdit.FENSTER.length][LayoutEdit.WERT.length];
		for (int i = 0; i < LayoutEdit.FENSTER.length; i++) {
			for (int j = 0; j < LayoutEdit.WERT.length; j++) {
				layout[i][j] = 0;
			}
		}
		layout[0][0] = 1;
		layout[0][1] = 3;
		layout[0][2] = 0;
		layout[0][3] = 0;
		layout[0][4] = 5;
		layout[0][5] = 4;
		layout[0][6] = 6;
		layout[0][7] = 2;
		konf.setLayout(layout);
		// Refresh Zeit setzen
		konf.setRefreshTime(30);
	} else {
		try {
			Properties props = new Properties();
			FileInputStream propInFile = new FileInputStream(propDatei);
			// Properties aus File
			props.load(propInFile);
			propInFile.close();
			// lassebahn.dir and lassebahn.server get the defaults above when absent.
			// Numeric keys that are absent leave the value the Konfiguration constructor set.
			konf.setUserPath(props.getProperty("lassebahn.dir", System.getProperty("user.dir")));
			konf.setServer(props.getProperty("lassebahn.server", "localhost"));
			if (props.getProperty("lassebahn.port") != null) {
				// A non-numeric value throws NumberFormatException, which is not caught here and
				// leaves getKonfig.
				konf.setPort(Integer.parseInt(props.getProperty("lassebahn.port")));
			}
			// Zeilen setzen
			if (props.getProperty("lassebahn.zeilen") != null) {
				konf.setZeilen(Integer.parseInt(props.getProperty("lassebahn.zeilen")));
			}
			// Spalten setzen
			if (props.getProperty("lassebahn.spalten") != null) {
				konf.setSpalten(Integer.parseInt(props.getProperty("lassebahn.spalten")));
			}
			// Scale holen
			if (props.getProperty("lassebahn.scale") != null) {
				konf.setScale(Integer.parseInt(props.getProperty("lassebahn.scale")));
			}
			// Layout holen
			int[][] layout = new int[LayoutEdit.FENSTER.length][LayoutEdit.WERT.length];
			if (props.getProperty("lassebahn.f1loks") != null) {
				layout[0][0] = Integer.parseInt(props.getProperty("lassebahn.f1loks"));
			}
			if (props.getProperty("lassebahn.f1lokt") != null) {
				layout[0][1] = Integer.parseInt(props.getProperty("lassebahn.f1lokt"));
			}
			if (props.getProperty("lassebahn.f1magt") != null) {
				layout[0][2] = Integer.parseInt(props.getProperty("lassebahn.f1magt"));
			}
			if (props.getProperty("lassebahn.f1fahr") != null) {
				layout[0][3] = Integer.parseInt(props.getProperty("lassebahn.f1fahr"));
			}
			if (props.getProperty("lassebahn.f1glei") != null) {
				layout[0][4] = Integer.parseInt(props.getProperty("lassebahn.f1glei"));
			}
			if (props.getProperty("lassebahn.f1makro") != null) {
				layout[0][5] = Integer.parseInt(props.getProperty("lassebahn.f1makro"));
			}
			if (props.getProperty("lassebahn.f1mael") != null) {
				layout[0][6] = Integer.parseInt(props.getProperty("lassebahn.f1mael"));
			}
			if (props.getProperty("lassebahn.f1rusim") != null) {
				layout[0][7] = Integer.parseInt(props.getProperty("lassebahn.f1rusim"));
			}
			if (props.getProperty("lassebahn.f2loks") != null) {
				layout[1][0] = Integer.parseInt(props.getProperty("lassebahn.f2loks"));
			}
			if (props.getProperty("lassebahn.f2lokt") != null) {
				layout[1][1] = Integer.parseInt(props.getProperty("lassebahn.f2lokt"));
			}
			if (props.getProperty("lassebahn.f2magt") != null) {
				layout[1][2] = Integer.parseInt(props.getProperty("lassebahn.f2magt"));
			}
			if (props.getProperty("lassebahn.f2fahr") != null) {
				layout[1][3] = Integer.parseInt(props.getProperty("lassebahn.f2fahr"));
			}
			if (props.getProperty("lassebahn.f2glei") != null) {
				layout[1][4] = Integer.parseInt(props.getProperty("lassebahn.f2glei"));
			}
			if (props.getProperty("lassebahn.f2makro") != null) {
				layout[1][5] = Integer.parseInt(props.getProperty("lassebahn.f2makro"));
			}
			if (props.getProperty("lassebahn.f2mael") != null) {
				layout[1][6] = Integer.parseInt(props.getProperty("lassebahn.f2mael"));
			}
			if (props.getProperty("lassebahn.f2rusim") != null) {
				layout[1][7] = Integer.parseInt(props.getProperty("lassebahn.f2rusim"));
			}
			if (props.getProperty("lassebahn.f3loks") != null) {
				layout[2][0] = Integer.parseInt(props.getProperty("lassebahn.f3loks"));
			}
			if (props.getProperty("lassebahn.f3lokt") != null) {
				layout[2][1] = Integer.parseInt(props.getProperty("lassebahn.f3lokt"));
			}
			if (props.getProperty("lassebahn.f3magt") != null) {
				layout[2][2] = Integer.parseInt(props.getProperty("lassebahn.f3magt"));
			}
			if (props.getProperty("lassebahn.f3fahr") != null) {
				layout[2][3] = Integer.parseInt(props.getProperty("lassebahn.f3fahr"));
			}
			if (props.getProperty("lassebahn.f3glei") != null) {
				layout[2][4] = Integer.parseInt(props.getProperty("lassebahn.f3glei"));
			}
			if (props.getProperty("lassebahn.f3makro") != null) {
				layout[2][5] = Integer.parseInt(props.getProperty("lassebahn.f3makro"));
			}
			if (props.getProperty("lassebahn.f3mael") != null) {
				layout[2][6] = Integer.parseInt(props.getProperty("lassebahn.f3mael"));
			}
			if (props.getProperty("lassebahn.f3rusim") != null) {
				layout[2][7] = Integer.parseInt(props.getProperty("lassebahn.f3rusim"));
			}
			konf.setLayout(layout);
			// Refresh Zeit holen
			if (props.getProperty("lassebahn.refresh") != null) {
				konf.setRefreshTime(Integer.parseInt(props.getProperty("lassebahn.refresh")));
			}
		} catch (FileNotFoundException e) {
			System.err.println("Can’t find " + propDatei);
		} catch (IOException e) {
			System.err.println("I/O failed.");
		}
	}
	// The file is always written back, so a first start creates it with the defaults above. All
	// data file paths are then derived again from the user path.
	setKonfig(konf);
	return konf;
}
/**
 * Schreibt Konfiguration in Datei<br>
 * 
 * @param konf Konfiguration Zu speichernde Konfiguration
 */
public void setKonfig(Konfiguration konf) {
	// Properties-Datei aktualisieren
	try {
		FileOutputStream propOutFile = new FileOutputStream(propDatei);
		// System properties serve only as defaults here. Properties.store writes just the entries
		// set below, not the defaults.
		Properties props = new Properties(System.getProperties());
		props.setProperty("lassebahn.dir", konf.getUserPath());
		props.setProperty("lassebahn.server", konf.getServer());
		props.setProperty("lassebahn.port", Integer.toString(konf.getPort()));
		props.setProperty("lassebahn.zeilen", Integer.toString(konf.getZeilen()));
		props.setProperty("lassebahn.spalten", Integer.toString(konf.getSpalten()));
		props.setProperty("lassebahn.scale", Integer.toString(konf.getScale()));
		int[][] layout = konf.getLayout();
		props.setProperty("lassebahn.scale", Integer.toString(konf.getScale()));
		props.setProperty("lassebahn.f1loks", Integer.toString(layout[0][0]));
		props.setProperty("lassebahn.f1lokt", Integer.toString(layout[0][1]));
		props.setProperty("lassebahn.f1magt", Integer.toString(layout[0][2]));
		props.setProperty("lassebahn.f1fahr", Integer.toString(layout[0][3]));
		props.setProperty("lassebahn.f1glei", Integer.toString(layout[0][4]));
		props.setProperty("lassebahn.f1makro", Integer.toString(layout[0][5]));
		props.setProperty("lassebahn.f1mael", Integer.toString(layout[0][6]));
		props.setProperty("lassebahn.f1rusim", Integer.toString(layout[0][7]));
		props.setProperty("lassebahn.f2loks", Integer.toString(layout[1][0]));
		props.setProperty("lassebahn.f2lokt", Integer.toString(layout[1][1]));
		props.setProperty("lassebahn.f2magt", Integer.toString(layout[1][2]));
		props.setProperty("lassebahn.f2fahr", Integer.toString(layout[1][3]));
		props.setProperty("lassebahn.f2glei", Integer.toString(layout[1][4]));
		props.setProperty("lassebahn.f2makro", Integer.toString(layout[1][5]));
		props.setProperty("lassebahn.f2mael", Integer.toString(layout[1][6]));
		props.setProperty("lassebahn.f2rusim", Integer.toString(layout[1][7]));
		props.setProperty("lassebahn.f3loks", Integer.toString(layout[2][0]));
		props.setProperty("lassebahn.f3lokt", Integer.toString(layout[2][1]));
		props.setProperty("lassebahn.f3magt", Integer.toString(layout[2][2]));
		props.setProperty("lassebahn.f3fahr", Integer.toString(layout[2][3]));
		props.setProperty("lassebahn.f3glei", Integer.toString(layout[2][4]));
		props.setProperty("lassebahn.f3makro", Integer.toString(layout[2][5]));
		props.setProperty("lassebahn.f3mael", Integer.toString(layout[2][6]));
		props.setProperty("lassebahn.f3rusim", Integer.toString(layout[2][7]));
		props.setProperty("lassebahn.refresh", Integer.toString(konf.getRefreshTime()));
		props.store(propOutFile, "LasseBahn");
		propOutFile.close();
	} catch (FileNotFoundException e) {
		System.err.println("Can’t find " + propDatei);
	} catch (IOException e) {
		System.err.println("I/O failed.");
	}

	// Datendateien ggf. neu setzen
	setMaDatei(konf);
	setMaStateDatei(konf);
	setFaDatei(konf);
	setLokDatei(konf);
	setLdw1Datei(konf);
	setBildDatei(konf);
	setBgDatei(konf);
	setFbDatei(konf);
	setMakroDatei(konf);
	setMaElDatei(konf);
}
/**
 * Prüft, ob ein bestimmtes Icon existiert<br>
 * 
 * @return true Icon ist lesbar
 */
public boolean checkBildDatei(String datei) {
	String pathFile = bildDatei + datei;
	return checkDatei(pathFile);
}
/**
 * Prüft, ob eine bestimmte Datei existiert<br>
 * 
 * @return true Datei existiert
 */
protected boolean checkDatei(String datei) {
	File fileobj = new File(datei);
	// A directory with that name counts as missing.
	if (fileobj.exists() && fileobj.isFile()) {
		return true;
	} else {
		return false;
	}
}
/**
 * Liefert das Listenmodell abhängig vom Parameter<br>
 * 
 * @param typ int Typ des ListModels:<br>
 * 		1=Dateisystem<br>
 * @return TableModel das Model für die Liste<br>
 */
public TableModel getListModel(int typ) {
	// Only type 1 yields a model. Any other value returns null.
	if (typ == 1) {
		return new DefaultTableModel();
	}
	return null;
}
/**
 * Liest alle Loks aus einem File<br>
 * 
 * @return LoTableModel die Liste im TableModel-Format<BR>
 * @exception IOException handle this Exception
 */
public LoTableModel readLocos() throws IOException {
	Vector liste = new Vector();
	String line = null;
	LoTableModel loM = new LoTableModel();
	if (checkDatei(lokDatei)) {
		FileReader fr = new FileReader(lokDatei);
		BufferedReader br = new BufferedReader(fr);
		while (br.ready()) {
			line = br.readLine();
			line = line.trim();
			// Reading stops at the first blank line, and later lines are ignored. A missing file
			// gives an empty model.
			if (line.length() == 0) {
				break;
			}
			liste.addElement(stringToLoco(line));
		}
		br.close();
		fr.close();
		loM.populateFromEnumeration(liste.elements());

		return loM;
	} else {
		return loM;
	}

}
/**
 * Schreibt alle Loks in die Daten-Datei<br>
 * 
 * @param loM LoTableModel die Liste im TableModel-Format<BR>
 * @exception IOException handle this Exception
 */
public void writeLocos(LoTableModel loM) throws IOException {

	String line = null;
	// Opening truncates the file. Each row becomes one line, in table order.
	FileWriter fw = new FileWriter(lokDatei);
	BufferedWriter bw = new BufferedWriter(fw);
	for (int i = 0; i < loM.getRowCount(); i++) {
		line = locoToString((Loco) loM.getRow(i));
		bw.write(line.toCharArray());
		bw.newLine();
		bw.flush();
	}
	bw.close();
	fw.close();
}
/**
 * Erstellt aus der String-Repräsentation ein Loco-Objekt<br>
 * 
 * @return Lok Eingelesene Lok<BR>
 * @param line Der einzulesende String
 */
public Loco stringToLoco(String line) {
	Loco loco = new Loco();
	// Line bearbeiten
	StringTokenizer st = new StringTokenizer(line, ":");
	// The field order and count (40) must match locoToString exactly. The six values for index 0
	// come before the six for index 1.
	loco.setNummer(Integer.parseInt(st.nextToken()));
	loco.setName(cnvs2(st.nextToken()));
	loco.setAddr(Integer.parseInt(st.nextToken()));
	loco.setProtocoll(cnvs2(st.nextToken()));
	loco.setSpeedsteps(Integer.parseInt(st.nextToken()));
	loco.setFunc(Integer.parseInt(st.nextToken()));
	loco.setBezFunc(cnvs2(st.nextToken()));
	loco.setKzFunc(cnvs2(st.nextToken()));
	loco.setNegFunc(cnv(st.nextToken()));
	loco.setF1(Integer.parseInt(st.nextToken()));
	loco.setBezF1(cnvs2(st.nextToken()));
	loco.setKzF1(cnvs2(st.nextToken()));
	loco.setNegF1(cnv(st.nextToken()));
	loco.setF2(Integer.parseInt(st.nextToken()));
	loco.setBezF2(cnvs2(st.nextToken()));
	loco.setKzF2(cnvs2(st.nextToken()));
	loco.setNegF2(cnv(st.nextToken()));
	loco.setF3(Integer.parseInt(st.nextToken()));
	loco.setBezF3(cnvs2(st.nextToken()));
	loco.setKzF3(cnvs2(st.nextToken()));
	loco.setNegF3(cnv(st.nextToken()));
	loco.setF4(Integer.parseInt(st.nextToken()));
	loco.setBezF4(cnvs2(st.nextToken()));
	loco.setKzF4(cnvs2(st.nextToken()));
	loco.setNegF4(cnv(st.nextToken()));
	loco.setMaxSpeed(Integer.parseInt(st.nextToken()));
	loco.setTMaxL(Integer.parseInt(st.nextToken()), 0);
	loco.setTMaxS(Integer.parseInt(st.nextToken()), 0);
	loco.setFSMin(Integer.parseInt(st.nextToken()), 0);
	loco.setFSMax(Integer.parseInt(st.nextToken()), 0);
	loco.setFSRGMin(Integer.parseInt(st.nextToken()), 0);
	loco.setFSRGMax(Integer.parseInt(st.nextToken()), 0);
	loco.setTMaxL(Integer.parseInt(st.nextToken()), 1);
	loco.setTMaxS(Integer.parseInt(st.nextToken()), 1);
	loco.setFSMin(Integer.parseInt(st.nextToken()), 1);
	loco.setFSMax(Integer.parseInt(st.nextToken()), 1);
	loco.setFSRGMin(Integer.parseInt(st.nextToken()), 1);
	loco.setFSRGMax(Integer.parseInt(st.nextToken()), 1);
	loco.setNrOF(Integer.parseInt(st.nextToken()));
	loco.setLocoRefresh(cnv(st.nextToken()));
	loco.setRgang();
	loco.setZeit();

	return loco;
}
/**
 * Erstellt aus dem Loco-Objekt eine String-Repräsentation<br>
 * 
 * @return String die String-Repräsentation der Lok<br>
 * @param l die zu schreibende Lok
 */
public String locoToString(Loco l) throws IOException {
	// Writes 40 ':'-separated fields in the order stringToLoco reads them. Text fields pass
	// through cnvs, so they hold no ':' and are never empty.
	String line =
		cnv(l.getNummer(), 5)
			+ ":"
			+ cnvs(l.getName())
			+ ":"
			+ cnv(l.getAddr(), 3)
			+ ":"
			+ cnvs(l.getProtocoll())
			+ ":"
			+ cnv(l.getSpeedsteps(), 3)
			+ ":"
			+ cnv(l.getFunc(), 1)
			+ ":"
			+ cnvs(l.getBezFunc())
			+ ":"
			+ cnvs(l.getKzFunc())
			+ ":"
			+ cnv(l.isNegFunc())
			+ ":"
			+ cnv(l.getF1(), 1)
			+ ":"
			+ cnvs(l.getBezF1())
			+ ":"
			+ cnvs(l.getKzF1())
			+ ":"
			+ cnv(l.isNegF1())
			+ ":"
			+ cnv(l.getF2(), 1)
			+ ":"
			+ cnvs(l.getBezF2())
			+ ":"
			+ cnvs(l.getKzF2())
			+ ":"
			+ cnv(l.isNegF2())
			+ ":"
			+ cnv(l.getF3(), 1)
			+ ":"
			+ cnvs(l.getBezF3())
			+ ":"
			+ cnvs(l.getKzF3())
			+ ":"
			+ cnv(l.isNegF3())
			+ ":"
			+ cnv(l.getF4(), 1)
			+ ":"
			+ cnvs(l.getBezF4())
			+ ":"
			+ cnvs(l.getKzF4())
			+ ":"
			+ cnv(l.isNegF4())
			+ ":"
			+ cnv(l.getMaxSpeed(), 3)
			+ ":"
			+ cnv(l.getTMaxL(0), 6)
			+ ":"
			+ cnv(l.getTMaxS(0), 6)
			+ ":"
			+ cnv(l.getFSMin(0), 3)
			+ ":"
			+ cnv(l.getFSMax(0), 3)
			+ ":"
			+ cnv(l.getFSRGMin(0), 3)
			+ ":"
			+ cnv(l.getFSRGMax(0), 3)
			+ ":"
			+ cnv(l.getTMaxL(1), 6)
			+ ":"
			+ cnv(l.getTMaxS(1), 6)
			+ ":"
			+ cnv(l.getFSMin(1), 3)
			+ ":"
			+ cnv(l.getFSMax(1), 3)
			+ ":"
			+ cnv(l.getFSRGMin(1), 3)
			+ ":"
			+ cnv(l.getFSRGMax(1), 3)
			+ ":"
			+ cnv(l.getNrOF(), 1)
			+ ":"
			+ cnv(l.isLocoRefresh());
	return line;
}
/**
 * Erstellt aus der String-Repräsentation ein Turnout-Objekt<br>
 * 
 * @return Turnout Eingelesene Weiche<BR>
 * @param line Der einzulesende String
 */
public Turnout stringToTurnout(String line) {
	Turnout t = new Turnout();
	// Line bearbeiten
	StringTokenizer st = new StringTokenizer(line, ":");
	// 20 fields, read in the order turnoutToString writes them.
	t.setNummer(Integer.parseInt(st.nextToken()));
	t.setName(cnvs2(st.nextToken()));
	t.setAddr(Integer.parseInt(st.nextToken()), 0);
	t.setAddr(Integer.parseInt(st.nextToken()), 1);
	t.setAddr(Integer.parseInt(st.nextToken()), 2);
	t.setAddr(Integer.parseInt(st.nextToken()), 3);
	t.setProtocol(cnvs2(st.nextToken()));
	t.setStartAddr(Integer.parseInt(st.nextToken()));
	t.setStartPort(Integer.parseInt(st.nextToken()));
	// The in-use flag is set through setInUse, which takes the parsed boolean.
	t.setInUse(cnv(st.nextToken()));
	t.setSwitchtime(Integer.parseInt(st.nextToken()));
	t.setTyp(Integer.parseInt(st.nextToken()));
	t.setPort(Integer.parseInt(st.nextToken()), 0);
	t.setPort(Integer.parseInt(st.nextToken()), 1);
	t.setPort(Integer.parseInt(st.nextToken()), 2);
	t.setPort(Integer.parseInt(st.nextToken()), 3);
	t.setZustand(cnvs2(st.nextToken()), 0);
	t.setZustand(cnvs2(st.nextToken()), 1);
	t.setZustand(cnvs2(st.nextToken()), 2);
	t.setZustand(cnvs2(st.nextToken()), 3);
	return t;
}
/**
 * Erstellt aus dem Turnout-Objekt eine String-Repräsentation<br>
 * 
 * @return String die String-Repräsentation der Weiche<BR>
 * @param t die zu schreibende Weiche
 */
public String turnoutToString(Turnout t) throws IOException {
	// Writes 20 fields. The four Zustand texts go through cnvs, so empty states keep their place.
	String line =
		cnv(t.getNummer(), 5)
			+ ":"
			+ cnvs(t.getName())
			+ ":"
			+ cnv(t.getAddr(0), 3)
			+ ":"
			+ cnv(t.getAddr(1), 3)
			+ ":"
			+ cnv(t.getAddr(2), 3)
			+ ":"
			+ cnv(t.getAddr(3), 3)
			+ ":"
			+ cnvs(t.getProtocol())
			+ ":"
			+ cnv(t.getStartAddr(), 3)
			+ ":"
			+ cnv(t.getStartPort(), 3)
			+ ":"
			+ cnv(t.getInUse())
			+ ":"
			+ cnv(t.getSwitchtime(), 5)
			+ ":"
			+ cnv(t.getTyp(), 2)
			+ ":"
			+ cnv(t.getPort(0), 1)
			+ ":"
			+ cnv(t.getPort(1), 1)
			+ ":"
			+ cnv(t.getPort(2), 1)
			+ ":"
			+ cnv(t.getPort(3), 1)
			+ ":"
			+ cnvs(t.getZustand(0))
			+ ":"
			+ cnvs(t.getZustand(1))
			+ ":"
			+ cnvs(t.getZustand(2))
			+ ":"
			+ cnvs(t.getZustand(3));
	return line;
}
/**
 * Erstellt aus der String-Repräsentation ein TurnoutState-Objekt<br>
 * 
 * @return TurnoutState Korresp Ma-Status<BR>
 * @param line Der einzulesende String
 */
public TurnoutState stringToTurnoutState(String line) {
	TurnoutState t = new TurnoutState();
	// Line bearbeiten
	StringTokenizer st = new StringTokenizer(line, ":");
	t.setNummer(Integer.parseInt(st.nextToken()));
	t.setState(Integer.parseInt(st.nextToken()));
	return t;
}
/**
 * Erstellt aus dem TurnoutState-Objekt eine String-Repräsentation<br>
 * 
 * @return String die String-Repräsentation des Weichenzustands
 */
public String turnoutStateToString(TurnoutState t) throws IOException {
	// A state of -1 is written as "-1". The width 1 does not limit larger values.
	String line = cnv(t.getNummer(), 5) + ":" + cnv(t.getState(), 1);
	return line;
}
/**
 * Erstellt aus der String-Repräsentation ein Fahrstrassen-Objekt<br>
 * 
 * @return Fahrstr die eingelesene Fahrstrasse<BR>
 * @param line Der einzulesende String
 */
public Fahrstr stringToFahrstr(String line) {
	Fahrstr f = new Fahrstr();
	// Line bearbeiten
	StringTokenizer st = new StringTokenizer(line, ":");
	f.setNummer(Integer.parseInt(st.nextToken()));
	f.setName(cnvs2(st.nextToken()));
	int max = st.countTokens();
	// Everything after number and name is read as pairs of element number and state. An odd
	// trailing token is ignored.
	for (int i = 0; i < max / 2; i++) {
		FSElement fse = new FSElement();
		fse.setNummer(Integer.parseInt(st.nextToken()));
		fse.setState(Integer.parseInt(st.nextToken()));
		f.addFSE(fse);
	}
	return f;
}
/**
 * Erstellt aus dem Fahrstrassen-Objekt eine String-Repräsentation<br>
 * 
 * @return String die String-Repräsentation der Fahrstrasse<br>
 * @param f die zu schreibende Fahrstrasse
 */
public String fahrstrToString(Fahrstr f) throws IOException {
	// Pairs are joined by ':' with no separator after the last one. With no elements the line ends
	// in ':' after the name, which reads back as zero elements.
	String line = cnv(f.getNummer(), 5) + ":" + cnvs(f.getName()) + ":";
	for (int i = 0; i < f.getMACount(); i++) {
		if (i == f.getMACount() - 1) {
			line = line + cnv(f.getFSE(i).getNummer(), 5) + ":";
			line = line + cnv(f.getFSE(i).getState(), 2);
		} else {
			line = line + cnv(f.getFSE(i).getNummer(), 5) + ":";
			line = line + cnv(f.getFSE(i).getState(), 2) + ":";
		}
	}
	return line;
}
/**
 * Konvertiert einen int in einen String mit führenden Nullen<br>
 * 
 * @return String das Ergebnis<BR>
 * @param i int int-Wert der gewandelt werden soll<BR>
 * @param len int Ziellänge des Strings
 */
public static String cnv(int i, int len) {
	// Pads with zeros to len characters, with the minus sign counted in len. For example, cnv(42,
	// 5) gives "00042" and cnv(-7, 3) gives "-07". Longer values are not cut, so cnv(123456, 5)
	// gives "123456". Readers use Integer.parseInt, which accepts the leading zeros.
	String s = String.valueOf(i);
	if (s.startsWith("-")) {
		s = s.substring(1);
		while (s.length() < len - 1) {
			s = "0" + s;
		}
		s = "-" + s;
	} else {
		while (s.length() < len) {
			s = "0" + s;
		}
	}
	return s;
}
/**
 * Konvertiert einen boolean in einen String<br>
 * 
 * @return String das Ergebnis ("1" oder "0")<BR>
 * @param b boolean der zu wandelnde Wert
 */
public static String cnv(boolean b) {
	String s = "";
	if (b) {
		s = "1";
	} else {
		s = "0";
	}
	return s;
}
/**
 * Konvertiert einen String in einen boolean<br>
 * 
 * @return boolean true, wenn der String "1" ist<BR>
 * @param s String der zu wandelnde Wert
 */
public static boolean cnv(String s) {
	boolean b;
	// Only the exact string "1" gives true. Anything else, including "true", gives false.
	if (s.equals("1")) {
		b = true;
	} else {
		b = false;
	}
	return b;
}
/**
 * Maskiert einen String für die Datei: ':' wird zu '$', ein leerer String zu "§"<br>
 * 
 * @return String das Ergebnis<BR>
 * @param s String der zu wandelnde Wert
 */
public static String cnvs(String s) {
	// StringTokenizer skips empty tokens, so an empty field would shift every later field by one
	// on reading. The "§" placeholder keeps the field count fixed. ':' becomes '$' because ':' is
	// the field separator.
	s = s.replace(':', '$');
	if (s.equals("")) {
		return "§";
	} else {
		return s;
	}
}
/**
 * Macht die Maskierung von cnvs rückgängig<br>
 * 
 * @return String das Zurückkonvertierte Ergebnis<BR>
 * @param s String der zu wandelnde Wert
 */
public static String cnvs2(String s) {
	// Reverses cnvs: "§" becomes empty again and '$' becomes ':'.
	s = s.replace('$', ':');
	if (s.equals("§")) {
		return "";
	} else {
		return s;
	}
}
/**
 * Liest alle Weichen aus einem File<br>
 * 
 * @return MaTableModel die Liste im TableModel-Format<BR>
 * @exception IOException handle this Exception
 */
public MaTableModel readTurnouts() throws IOException {
	Vector liste = new Vector();
	String line = null;
	MaTableModel maM = new MaTableModel();
	if (checkDatei(maDatei)) {
		FileReader fr = new FileReader(maDatei);
		BufferedReader br = new BufferedReader(fr);
		while (br.ready()) {
			line = br.readLine();
			line = line.trim();
			if (line.length() == 0) {
				break;
			}
			liste.addElement(stringToTurnout(line));
		}
		br.close();
		fr.close();
		maM.populateFromEnumeration(liste.elements());
		return maM;
	} else {
		return maM;
	}
}
/**
 * Schreibt alle Weichen in die Daten-Datei<br>
 * 
 * @param maM MaTableModel die Liste im TableModel-Format<BR>
 * @exception IOException handle this Exception
 */
public void writeTurnouts(MaTableModel maM) throws IOException {

	String line = null;
	FileWriter fw = new FileWriter(maDatei);
	BufferedWriter bw = new BufferedWriter(fw);
	for (int i = 0; i < maM.getRowCount(); i++) {
		line = turnoutToString((Turnout) maM.getRow(i));
		bw.write(line.toCharArray());
		bw.newLine();
		bw.flush();
	}
	bw.close();
	fw.close();
}
/**
 * Liest alle Weichenzustände aus einem File<br>
 * 
 * @param maM MaTableModel die Weichen, deren Zustände gesetzt werden<BR>
 * @exception IOException handle this Exception
 */
public void readTurnoutStates(MaTableModel maM) throws IOException {
	Vector liste = new Vector();
	String line = null;
	if (checkDatei(maStateDatei)) {
		FileReader fr = new FileReader(maStateDatei);
		BufferedReader br = new BufferedReader(fr);
		while (br.ready()) {
			line = br.readLine();
			line = line.trim();
			if (line.length() == 0) {
				break;
			}
			TurnoutState ts = stringToTurnoutState(line);
			// States are matched to turnouts by number, and lines whose number is not in maM are
			// skipped. The turnouts must therefore be read before their states.
			Turnout t = (Turnout) maM.getDekoderByNr(ts.getNummer());
			if (t != null) {
				t.setState(ts.getState());
			}
		}
		br.close();
		fr.close();
	} else {
		return;
	}
}
/**
 * Schreibt alle Weichenzustände in die Daten-Datei<br>
 * 
 * @param maM MaTableModel die Liste im TableModel-Format<BR>
 * @exception IOException handle this Exception
 */
public void writeTurnoutStates(MaTableModel maM) throws IOException {

	String line = null;
	FileWriter fw = new FileWriter(maStateDatei);
	BufferedWriter bw = new BufferedWriter(fw);
	for (int i = 0; i < maM.getRowCount(); i++) {
		Turnout t = (Turnout) maM.getRow(i);
		TurnoutState ts = new TurnoutState();
		ts.setNummer(t.getNummer());
		ts.setState(t.getState());
		line = turnoutStateToString(ts);
		bw.write(line.toCharArray());
		bw.newLine();
		bw.flush();
	}
	bw.close();
	fw.close();
}
/**
 * Liest alle Fahrstrassen aus einem File<br>
 * 
 * @return FaTableModel die Liste im TableModel-Format<BR>
 * @exception IOException handle this Exception
 */
public FaTableModel readFahrstr() throws IOException {
	Vector liste = new Vector();
	String line = null;
	FaTableModel faM = new FaTableModel();
	if (checkDatei(faDatei)) {
		FileReader fr = new FileReader(faDatei);
		BufferedReader br = new BufferedReader(fr);
		while (br.ready()) {
			line = br.readLine();
			line = line.trim();
			if (line.length() == 0) {
				break;
			}
			liste.addElement(stringToFahrstr(line));
		}
		br.close();
		fr.close();
		faM.populateFromEnumeration(liste.elements());
		return faM;
	} else {
		return faM;
	}
}
/**
 * Schreibt alle Fahrstrassen in eine Datei<br>
 * 
 * @param faM FaTableModel die Liste im TableModel-Format<BR>
 * @exception IOException handle this Exception
 */
public void writeFahrstr(FaTableModel faM) throws IOException {

	String line = null;
	FileWriter fw = new FileWriter(faDatei);
	BufferedWriter bw = new BufferedWriter(fw);
	for (int i = 0; i < faM.getRowCount(); i++) {
		line = fahrstrToString((Fahrstr) faM.getRow(i));
		bw.write(line.toCharArray());
		bw.newLine();
		bw.flush();
	}
	bw.close();
	fw.close();
}
/**
 * Setzt den Pfad für die LokDatei<br>
 * 
 */
protected void setLokDatei(Konfiguration konf) {
	if (konf == null) {
		// Verzeichnis für Loco-Base-Daten
		lokDatei = System.getProperty("user.dir") + File.separator + "loco.dat";
	} else {
		// Verzeichnis für Loco-Base-Daten
		lokDatei = konf.getUserPath() + File.separator + "loco.dat";
	}
}
/**
 * Setzt den Pfad für die MaDatei<br>
 * 
 */
protected void setMaDatei(Konfiguration konf) {
	if (konf == null) {
		// Verzeichnis für Loco-Base-Daten
		maDatei = System.getProperty("user.dir") + File.separator + "turnout.dat";
	} else {
		// Verzeichnis für Loco-Base-Daten
		maDatei = konf.getUserPath() + File.separator + "turnout.dat";
	}
}
/**
 * Setzt den Pfad für die Datei mit Weichenzuständen<br>
 * 
 */
protected void setMaStateDatei(Konfiguration konf) {
	if (konf == null) {
		// Verzeichnis für Loco-Base-Daten
		maStateDatei = System.getProperty("user.dir") + File.separator + "tustate.dat";
	} else {
		// Verzeichnis für Loco-Base-Daten
		maStateDatei = konf.getUserPath() + File.separator + "tustate.dat";
	}
}
/**
 * Setzt den Pfad für die FeedbackDatei<br>
 * 
 */
protected void setFbDatei(Konfiguration konf) {
	if (konf == null) {
		// Verzeichnis für Loco-Base-Daten
		fbDatei = System.getProperty("user.dir") + File.separator + "feedback.dat";
	} else {
		// Verzeichnis für Loco-Base-Daten
		fbDatei = konf.getUserPath() + File.separator + "feedback.dat";
	}
}
/**
 * Setzt den Pfad für die Makrodatei<br>
 * 
 */
protected void setMakroDatei(Konfiguration konf) {
	if (konf == null) {
		// Verzeichnis für Loco-Base-Daten
		makroDatei = System.getProperty("user.dir") + File.separator + "makro.dat";
	} else {
		// Verzeichnis für Loco-Base-Daten
		makroDatei = konf.getUserPath() + File.separator + "makro.dat";
	}
}
/**
 * Setzt den Pfad für die Makro-Elementedatei<br>
 * 
 */
protected void setMaElDatei(Konfiguration konf) {
	if (konf == null) {
		// Verzeichnis für Loco-Base-Daten
		maElDatei = System.getProperty("user.dir") + File.separator + "makroEle.dat";
	} else {
		// Verzeichnis für Loco-Base-Daten
		maElDatei = konf.getUserPath() + File.separator + "makroEle.dat";
	}
}
/**
 * Setzt den Pfad für die FaDatei<br>
 * 
 */
protected void setFaDatei(Konfiguration konf) {
	if (konf == null) {
		// Verzeichnis für Loco-Base-Daten
		faDatei = System.getProperty("user.dir") + File.separator + "fahrstr.dat";
	} else {
		// Verzeichnis für Loco-Base-Daten
		faDatei = konf.getUserPath() + File.separator + "fahrstr.dat";
	}
}
/**
 * Setzt den Pfad für die Ldw1Datei<br>
 * 
 */
protected void setLdw1Datei(Konfiguration konf) {
	if (konf == null) {
		// Verzeichnis für Loco-Base-Daten
		ldw1Datei = System.getProperty("user.dir") + File.separator + "ldw1.dat";
	} else {
		// Verzeichnis für Loco-Base-Daten
		ldw1Datei = konf.getUserPath() + File.separator + "ldw1.dat";
	}
}
/**
 * Setzt das Verzeichnis für die Bilddateien<br>
 * 
 */
protected void setBildDatei(Konfiguration konf) {
	if (konf == null) {
		// Verzeichnis für Loco-Base-Daten
		bildDatei = System.getProperty("user.dir") + File.separator + "bild" + File.separator;
	} else {
		// Verzeichnis für Loco-Base-Daten
		bildDatei = konf.getUserPath() + File.separator + "bild" + File.separator;
	}
}
/**
 * Setzt den Pfad für die Bildgruppendatei<br>
 * 
 */
protected void setBgDatei(Konfiguration konf) {
	if (konf == null) {
		// Verzeichnis für Loco-Base-Daten
		bgDatei = System.getProperty("user.dir") + File.separator + "bildgruppe.dat";
	} else {
		// Verzeichnis für Loco-Base-Daten
		bgDatei = konf.getUserPath() + File.separator + "bildgruppe.dat";
	}
}
/**
 * Liest alle Ldw1 aus einem File<br>
 * 
 * @return Ldw1TableModel die Liste im TableModel-Format<BR>
 * @exception IOException handle this Exception
 */
public Ldw1TableModel readLdw1() throws IOException {
	Vector liste = new Vector();
	String line = null;
	Ldw1TableModel lM = new Ldw1TableModel();
	if (checkDatei(ldw1Datei)) {
		FileReader fr = new FileReader(ldw1Datei);
		BufferedReader br = new BufferedReader(fr);
		while (br.ready()) {
			line = br.readLine();
			line = line.trim();
			if (line.length() == 0) {
				break;
			}
			liste.addElement(stringToLdw1(line));
		}
		br.close();
		fr.close();
		lM.populateFromEnumeration(liste.elements());

		return lM;
	} else {
		return lM;
	}

}
/**
 * Schreibt alle Ldw1 in die Daten-Datei<br>
 * 
 * @param lM Ldw1TableModel die Liste im TableModel-Format<BR>
 * @exception IOException handle this Exception
 */
public void writeLdw1(Ldw1TableModel lM) throws IOException {

	String line = null;
	FileWriter fw = new FileWriter(ldw1Datei);
	BufferedWriter bw = new BufferedWriter(fw);
	for (int i = 0; i < lM.getRowCount(); i++) {
		line = ldw1ToString(lM.getRow(i));
		bw.write(line.toCharArray());
		bw.newLine();
		bw.flush();
	}
	bw.close();
	fw.close();
}
/**
 * Erstellt aus der String-Repräsentation ein Ldw1-Objekt<br>
 * 
 * @return Ldw1 Eingelesenes Ldw1<BR>
 * @param line Der einzulesende String
 */
public Ldw1 stringToLdw1(String line) {
	Ldw1 ldw1 = new Ldw1();
	// Line bearbeiten
	StringTokenizer st = new StringTokenizer(line, ":");
	ldw1.setNummer(Integer.parseInt(st.nextToken()));
	ldw1.setName(cnvs2(st.nextToken()));
	ldw1.setAddr(Integer.parseInt(st.nextToken()));
	// The 15 Fx values are read row by row, i outer and j inner, which matches ldw1ToString. The
	// line has 30 fields in total.
	for (int i = 0; i < Ldw1.ANZFX; i++) {
		for (int j = 0; j < Ldw1.ANZFUNK; j++) {
			ldw1.setFx(Integer.parseInt(st.nextToken()), i, j);
		}
	}
	for (int i = 0; i < Ldw1.ANZFX; i++) {
		ldw1.setDimm(Integer.parseInt(st.nextToken()), i);
	}
	// pwm, minv and maxv alternate per index, in the same order ldw1ToString writes them.
	for (int i = 0; i < Ldw1.ANZKENN; i++) {
		ldw1.setPwm(Integer.parseInt(st.nextToken()), i);
		ldw1.setMinv(Integer.parseInt(st.nextToken()), i);
		ldw1.setMaxv(Integer.parseInt(st.nextToken()), i);
	}
	ldw1.setPendel(cnv(st.nextToken()));
	ldw1.setBrems(Integer.parseInt(st.nextToken()));
	ldw1.setAnfahr(Integer.parseInt(st.nextToken()));
	return ldw1;
}
/**
 * Erstellt aus dem Ldw1-Objekt eine String-Repräsentation<br>
 * 
 * @return String die String-Repräsentation des Ldw1<br>
 * @param l das zu schreibende Ldw1
 */
public String ldw1ToString(Ldw1 l) throws IOException {
	String line =
		cnv(l.getNummer(), 5)
			+ ":"
			+ cnvs(l.getName())
			+ ":"
			+ cnv(l.getAddr(), 3)
			+ ":"
			+ cnv(l.getFx(0, 0), 1)
			+ ":"
			+ cnv(l.getFx(0, 1), 1)
			+ ":"
			+ cnv(l.getFx(0, 2), 1)
			+ ":"
			+ cnv(l.getFx(0, 3), 1)
			+ ":"
			+ cnv(l.getFx(0, 4), 1)
			+ ":"
			+ cnv(l.getFx(1, 0), 1)
			+ ":"
			+ cnv(l.getFx(1, 1), 1)
			+ ":"
			+ cnv(l.getFx(1, 2), 1)
			+ ":"
			+ cnv(l.getFx(1, 3), 1)
			+ ":"
			+ cnv(l.getFx(1, 4), 1)
			+ ":"
			+ cnv(l.getFx(2, 0), 1)
			+ ":"
			+ cnv(l.getFx(2, 1), 1)
			+ ":"
			+ cnv(l.getFx(2, 2), 1)
			+ ":"
			+ cnv(l.getFx(2, 3), 1)
			+ ":"
			+ cnv(l.getFx(2, 4), 1)
			+ ":"
			+ cnv(l.getDimm(0), 2)
			+ ":"
			+ cnv(l.getDimm(1), 2)
			+ ":"
			+ cnv(l.getDimm(2), 2)
			+ ":"
			+ cnv(l.getPwm(0), 1)
			+ ":"
			+ cnv(l.getMinv(0), 2)
			+ ":"
			+ cnv(l.getMaxv(0), 2)
			+ ":"
			+ cnv(l.getPwm(1), 1)
			+ ":"
			+ cnv(l.getMinv(1), 2)
			+ ":"
			+ cnv(l.getMaxv(1), 2)
			+ ":"
			+ cnv(l.isPendel())
			+ ":"
			+ cnv(l.getBrems(), 2)
			+ ":"
			+ cnv(l.getAnfahr(), 2);
	return line;
}
/**
 * Liest alle in $bilddatei verfügbaren Bilder und macht ein BildListModell daraus.<br>
 * 
 * @return BildListModel das erzeugte Model
 */
public BildListModel getDefaultBildListModel(int maxZeilen, int maxSpalten) {
	int zeile = 1;
	int spalte = 0;
	BildListModel listModel = null;
	if (bildDatei != null) {
		listModel = new BildListModel();
		File fileobj = new File(bildDatei);
		String[] liste = fileobj.list();
		for (int i = 0; liste != null && i < liste.length; i++) {
			// Only names of exactly 16 characters starting with "bild" count. Characters 4-5 hold
			// the type, 6-7 the direction, and 8-9 the turnout type or "xx" for none. For example,
			// a name beginning "bild0102xx" gives typ 1, richtung 2 and maTyp null. Non-digits in
			// the type or direction positions throw NumberFormatException.
			if (liste[i].startsWith("bild") && liste[i].length() == 16) {
				String typs = liste[i].substring(4, 6);
				String richtungs = liste[i].substring(6, 8);
				String maTyps = liste[i].substring(8, 10);
				String maNrs = liste[i].substring(10, 12);
				Integer maTyp = null;
				if (maTyps.equals("xx")) {
					maTyp = null;
				} else {
					maTyp = new Integer(maTyps);
				}
				int richtung = Integer.parseInt(richtungs);
				int typ = Integer.parseInt(typs);
				// Only the first file found for each pair of type and direction gets a group.
				// File.list returns names in no guaranteed order, so which file wins can vary.
				if (listModel.existTR(typ, richtung) == -1) {
					BGPos pos = new BGPos();
					// Fills the grid row by row, starting at row 1, column 1. With maxSpalten 3
					// the groups land at (1,1), (1,2), (1,3), (2,1) and so on. Groups that would
					// fall below row maxZeilen are not added.
					if (++spalte > maxSpalten) {
						spalte = 1;
						zeile++;
					}
					if (zeile <= maxZeilen) {
						pos.setSpalte(spalte);
						pos.setZeile(zeile);
						listModel.addBildGruppe(pos, maTyp, richtung, typ, this);
					}
				}
			}
		}
		return listModel;
	}
	return listModel;
}
/**
 * Lädt ein Bild aus $bilddatei und liefert es als BufferedImage.<br>
 * 
 * @return BufferedImage das Bild oder null, wenn die Datei fehlt
 */
public BufferedImage getBufferedImage(String imageFile, Component c) {
	BufferedImage bufferedImage = null;
	if (bildDatei != null) {
		String pathFile = bildDatei + imageFile;
		if (checkDatei(pathFile)) {
			Image image = c.getToolkit().getImage(pathFile);
			waitForImage(image, c);
			if (image != null) {
				// The image is waited for before getWidth and getHeight are read, because both
				// return -1 while the size is not yet known, and BufferedImage rejects sizes below
				// 1. The target type has no alpha channel, so transparent parts of the source come
				// out black.
				bufferedImage = new BufferedImage(image.getWidth(c), image.getHeight(c), BufferedImage.TYPE_INT_RGB);
				Graphics2D g2d = bufferedImage.createGraphics();
				g2d.drawImage(image, 0, 0, c);
			}
		}
	}
	return bufferedImage;
}
/**
 * Liest ein Bild ein, wartet bis es vorhanden ist.<br>
 * 
 * @return boolean Das Ergebnis
 */
public static boolean waitForImage(Image image, Component c) {
	MediaTracker tracker = new MediaTracker(c);
	tracker.addImage(image, 0);
	try {
		// An interrupt ends the wait early and is not passed on. The result then only covers
		// errors seen so far.
		tracker.waitForAll();
	} catch (InterruptedException e) {
	}
	return !tracker.isErrorAny();
}
/**
 * Liest einen Array von Bildern ein, wartet bis sie vorhanden sind.<br>
 * 
 * @return boolean Das Ergebnis
 */
public static boolean waitForImages(Image[] images, Component c) {
	// All images share ID 0, so waitForAll waits for every one. A single failed image makes the
	// result false.
	MediaTracker tracker = new MediaTracker(c);
	for (int i = 0; i < images.length; i++) {
		tracker.addImage(images[i], 0);
	}
	try {
		tracker.waitForAll();
	} catch (InterruptedException e) {
	}
	return !tracker.isErrorAny();
}
/**
 * Erstellt aus dem BildGruppe-Objekt eine String-Repräsentation<br>
 * 
 * @return String die String-Repräsentation der BildGruppe<br>
 */
public String bildGruppeToString(BildGruppe bg) throws IOException {
	String maNummer = "";
	// A null turnout number is written as "xxxxx" and a null type as "xx". stringToBildGruppe and
	// getDefaultBildListModel check for exactly these strings.
	if (bg.getMaNummer() == null) {
		maNummer = "xxxxx";
	} else {
		maNummer = cnv(bg.getMaNummer().intValue(), 5);
	}
	String maTyp = "";
	if (bg.getMaTyp() == null) {
		maTyp = "xx";
	} else {
		maTyp = cnv(bg.getMaTyp().intValue(), 2);
	}
	String line =
		cnv(bg.getTyp(), 2)
			+ ":"
			+ cnv(bg.getRichtung(), 2)
			+ ":"
			+ maNummer
			+ ":"
			+ maTyp
			+ ":"
			+ cnv(bg.getPos().getZeile(), 3)
			+ ":"
			+ cnv(bg.getPos().getSpalte(), 3);

	return line;
}
/**
 * Erstellt ein Objekt aus der String-Repräsentation<br>
 * 
 * @return BildGruppe Die erzeugte BildGruppe<BR>
 * @param line Der einzulesende String
 */
public BildGruppe stringToBildGruppe(String line, MaTableModel maListe) {
	StringTokenizer st = new StringTokenizer(line, ":");
	int typ = Integer.parseInt(st.nextToken());
	int richtung = Integer.parseInt(st.nextToken());
	// Both fields go through cnvs2 before the "xxxxx" and "xx" checks. Any other value must be
	// numeric.
	String maNummerS = cnvs2(st.nextToken());
	String maTypS = cnvs2(st.nextToken());
	Integer maTyp = null;
	if (maTypS.equals("xx")) {
		maTyp = null;
	} else {
		maTyp = new Integer(maTypS);
	}
	int zeile = Integer.parseInt(st.nextToken());
	int spalte = Integer.parseInt(st.nextToken());
	BGPos pos = new BGPos();
	pos.setZeile(zeile);
	pos.setSpalte(spalte);
	BildGruppe bg;
	Turnout t = null;
	if (!maNummerS.equals("xxxxx")) {
		int maNummer = Integer.parseInt(maNummerS);
		t = (Turnout) maListe.getDekoderByNr(maNummer);
	}
	// A turnout number that is not found in maListe falls back to the stored turnout type, so
	// maListe must already hold the turnouts before image groups are read.
	if (t != null) {
		bg = new BildGruppe(pos, t, richtung, typ, this);
	} else {
		bg = new BildGruppe(pos, maTyp, richtung, typ, this);
	}

	return bg;
}
/**
 * Liest alle BildGruppe aus einem File<br>
 * 
 * @return BildListModel die Liste im TableModel-Format<BR>
 * @exception IOException handle this Exception
 */
public BildListModel readBgs(MaTableModel maListe) throws IOException {
	Vector liste = new Vector();
	String line = null;
	BildListModel blM = new BildListModel();
	if (checkDatei(bgDatei)) {
		FileReader fr = new FileReader(bgDatei);
		BufferedReader br = new BufferedReader(fr);
		while (br.ready()) {
			line = br.readLine();
			line = line.trim();
			if (line.length() == 0) {
				break;
			}
			liste.addElement(stringToBildGruppe(line, maListe));
		}
		br.close();
		fr.close();
		blM.populateFromEnumeration(liste.elements());

		return blM;
	} else {
		return blM;
	}

}
/**
 * Schreibt alle BildGruppe in die Daten-Datei<br>
 * 
 * @param blM BildListModel die Liste<BR>
 * @exception IOException handle this Exception
 */
public void writeBgs(BildListModel blM) throws IOException {

	String line = null;
	FileWriter fw = new FileWriter(bgDatei);
	BufferedWriter bw = new BufferedWriter(fw);
	for (int i = 0; i < blM.getBildCount(); i++) {
		line = bildGruppeToString(blM.getBildGruppe(i));
		bw.write(line.toCharArray());
		bw.newLine();
		bw.flush();
	}
	bw.close();
	fw.close();
}
/**
 * Liest alle Feedback-Adressen aus einem File<br>
 * 
 * @return FbTableModel die Liste im TableModel-Format<BR>
 * @exception IOException handle this Exception
 */
public FbTableModel readFeedback() throws IOException {
	Vector liste = new Vector();
	String line = null;
	FbTableModel fbM = new FbTableModel();
	if (checkDatei(fbDatei)) {
		FileReader fr = new FileReader(fbDatei);
		BufferedReader br = new BufferedReader(fr);
		while (br.ready()) {
			line = br.readLine();
			line = line.trim();
			if (line.length() == 0) {
				break;
			}
			liste.addElement(stringToFeedback(line));
		}
		br.close();
		fr.close();
		fbM.populateFromEnumeration(liste.elements());
		return fbM;
	} else {
		return fbM;
	}
}
/**
 * Schreibt alle Feedback-Adressen in eine Datei<br>
 * 
 * @param fbM FbTableModel die Liste im TableModel-Format<BR>
 * @exception IOException handle this Exception
 */
public void writeFeedback(FbTableModel fbM) throws IOException {

	String line = null;
	FileWriter fw = new FileWriter(fbDatei);
	BufferedWriter bw = new BufferedWriter(fw);
	for (int i = 0; i < fbM.getRowCount(); i++) {
		line = feedbackToString((Feedback) fbM.getRow(i));
		bw.write(line.toCharArray());
		bw.newLine();
		bw.flush();
	}
	bw.close();
	fw.close();
}
/**
 * Erstellt aus der String-Repräsentation ein Feedback-Objekt<br>
 * 
 * @return Feedback die eingelesene Feedback-Adresse<br>
 * @param line Der einzulesende String
 */
public Feedback stringToFeedback(String line) {
	Feedback fb = new Feedback();
	// Line bearbeiten
	StringTokenizer st = new StringTokenizer(line, ":");
	fb.setNummer(Integer.parseInt(st.nextToken()));
	fb.setName(cnvs2(st.nextToken()));
	fb.setPort(Integer.parseInt(st.nextToken()));
	return fb;
}
/**
 * Erstellt aus dem Feedback-Objekt einen String<br>
 * 
 * @return String die String-Repräsentation der Feedback-Adresse<br>
 * @param f die zu schreibende Feedback-Adresse
 */
public String feedbackToString(Feedback f) throws IOException {
	// Three fields: number, name and port.
	String line = cnv(f.getNummer(), 5) + ":" + cnvs(f.getName()) + ":" + cnv(f.getPort(), 4);
	return line;
}
/**
 * Liest alle Makros aus einem File<br>
 * 
 * @return MakroTableModel die Liste im TableModel-Format<BR>
 * @exception IOException handle this Exception
 */
public MakroTableModel readMakro() throws IOException {
	Vector liste = new Vector();
	String line = null;
	MakroTableModel makroM = new MakroTableModel();
	if (checkDatei(makroDatei)) {
		FileReader fr = new FileReader(makroDatei);
		BufferedReader br = new BufferedReader(fr);
		while (br.ready()) {
			line = br.readLine();
			line = line.trim();
			if (line.length() == 0) {
				break;
			}
			liste.addElement(stringToMakro(line));
		}
		br.close();
		fr.close();
		makroM.populateFromEnumeration(liste.elements());
		return makroM;
	} else {
		return makroM;
	}
}
/**
 * Schreibt alle Makros in die Makro-Datei und deren Elemente in die Ma-El-Datei<br>
 * 
 * @param makroM MakroTableModel die Liste im TableModel-Format<BR>
 * @exception IOException handle this Exception
 */
public void writeMakro(MakroTableModel makroM) throws IOException {
	String line = null;
	// The element file is emptied before any macro is written because writeMaEl only appends.
	// Without this, each save would add another copy of every element, and readMaEl would load all
	// the copies.
	FileWriter fwe = new FileWriter(maElDatei);
	fwe.close();
	FileWriter fw = new FileWriter(makroDatei);
	BufferedWriter bw = new BufferedWriter(fw);
	for (int i = 0; i < makroM.getRowCount(); i++) {
		Makro makro = (Makro) makroM.getRow(i);
		line = makroToString((Makro) makroM.getRow(i));
		bw.write(line.toCharArray());
		bw.newLine();
		bw.flush();
		// Each macro's elements are appended right after its own line, so the element file ends up
		// grouped by macro in table order. Every element line carries its macro number, which is
		// what readMaEl filters on.
		writeMaEl(makro.getListe());
	}
	bw.close();
	fw.close();
}
/**
 * Erstellt aus der String-Repräsentation ein Makro-Objekt<br>
 * 
 * @return Makro das eingelesene Makro<br>
 * @param line Der einzulesende String
 */
public Makro stringToMakro(String line) throws IOException {
	// Macro line fields are number, name, priority, limit flag and count, as makroToString writes
	// them.
	Makro makro = new Makro("");
	// Line bearbeiten
	StringTokenizer st = new StringTokenizer(line, ":");
	makro.setNummer(Integer.parseInt(st.nextToken()));
	makro.setName(cnvs2(st.nextToken()));
	makro.setPrioritaet(Integer.parseInt(st.nextToken()));
	// readMaEl looks elements up by this macro's number, so the number must be parsed before this
	// call. Each call reads the whole element file again, once per macro.
	makro.setListe(readMaEl(makro.getNummer()));
	makro.setBegrenzt(cnv(st.nextToken()));
	makro.setWieOft(Integer.parseInt(st.nextToken()));
	return makro;
}
/**
 * Erstellt aus dem Makro-Objekt einen String<br>
 * 
 * @return String die String-Repräsentation des Makros<br>
 * @param m das zu schreibende Makro
 */
public String makroToString(Makro m) throws IOException {
	String line =
		cnv(m.getNummer(), 5)
			+ ":"
			+ cnvs(m.getName())
			+ ":"
			+ cnv(m.getPrioritaet(), 4)
			+ ":"
			+ cnv(m.isBegrenzt())
			+ ":"
			+ cnv(m.getWieOft(), 5);
	return line;
}
/**
 * Liest alle MakroElemente eines bestimmten Makros aus einem File<br>
 * 
 * @return MaElTableModel die Liste im TableModel-Format<BR>
 * @exception IOException handle this Exception
 */
public MaElTableModel readMaEl(int nummer) throws IOException {
	Vector liste = new Vector();
	String line = null;
	MaElTableModel maElM = new MaElTableModel();
	if (checkDatei(maElDatei)) {
		FileReader fr = new FileReader(maElDatei);
		BufferedReader br = new BufferedReader(fr);
		while (br.ready()) {
			line = br.readLine();
			line = line.trim();
			if (line.length() == 0) {
				break;
			}
			MakroElement ele = stringToMaEl(line);
			// Only elements whose macro number equals nummer are kept. Elements of other macros in
			// the shared file are passed over.
			if (ele.getMakroNummer() == nummer) {
				liste.addElement(stringToMaEl(line));
			}
		}
		br.close();
		fr.close();
		maElM.populateFromEnumeration(liste.elements());
		return maElM;
	} else {
		return maElM;
	}
}
/**
 * Hängt alle MakroElemente an die Ma-El-Datei an<br>
 * 
 * @param maElM MaElTableModel die Liste im TableModel-Format<BR>
 * @exception IOException handle this Exception
 */
public void writeMaEl(MaElTableModel maElM) throws IOException {
	String line = null;
	// Opens in append mode. writeMakro empties the file before the first call.
	FileWriter fw = new FileWriter(maElDatei, true);
	BufferedWriter bw = new BufferedWriter(fw);
	for (int i = 0; i < maElM.getRowCount(); i++) {
		line = maElToString((MakroElement) maElM.getRow(i));
		bw.write(line.toCharArray());
		bw.newLine();
		bw.flush();
	}
	bw.close();
	fw.close();
}
/**
 * Erstellt aus der String-Repräsentation ein MakroElement-Objekt<br>
 * 
 * @return MakroElement das eingelesene MakroElement<br>
 * @param line Der einzulesende String
 */
public MakroElement stringToMaEl(String line) {
	MakroElement me = new MakroElement();
	// Line bearbeiten
	StringTokenizer st = new StringTokenizer(line, ":");
	// 13 fields, in the order maElToString writes them.
	me.setNummer(Integer.parseInt(st.nextToken()));
	me.setName(cnvs2(st.nextToken()));
	me.setMakroNummer(Integer.parseInt(st.nextToken()));
	me.setTyp(Integer.parseInt(st.nextToken()));
	me.setSequenz(cnv(st.nextToken()));
	me.setWert(Integer.parseInt(st.nextToken()));
	me.setZNummer(Integer.parseInt(st.nextToken()));
	me.setCondition(cnv(st.nextToken()));
	me.setCNummer(Integer.parseInt(st.nextToken()));
	me.setCWert(Integer.parseInt(st.nextToken()));
	me.setZeitGrenze(cnv(st.nextToken()));
	me.setZeit(Integer.parseInt(st.nextToken()));
	me.setZMaElNummer(Integer.parseInt(st.nextToken()));
	return me;
}
/**
 * Erstellt aus dem MakroElement-Objekt einen String<br>
 * 
 * @return String die String-Repräsentation des MakroElements<br>
 * @param m das zu schreibende MakroElement
 */
public String maElToString(MakroElement m) throws IOException {
	String line =
		cnv(m.getNummer(), 5)
			+ ":"
			+ cnvs(m.getName())
			+ ":"
			+ cnv(m.getMakroNummer(), 5)
			+ ":"
			+ cnv(m.getTyp(), 3)
			+ ":"
			+ cnv(m.isSequenz())
			+ ":"
			+ cnv(m.getWert(), 6)
			+ ":"
			+ cnv(m.getZNummer(), 5)
			+ ":"
			+ cnv(m.isCondition())
			+ ":"
			+ cnv(m.getCNummer(), 5)
			+ ":"
			+ cnv(m.getCWert(), 5)
			+ ":"
			+ cnv(m.isZeitGrenze())
			+ ":"
			+ cnv(m.getZeit(), 6)
			+ ":"
			+ cnv(m.getZMaElNummer(), 5);
	return line;
}
}
