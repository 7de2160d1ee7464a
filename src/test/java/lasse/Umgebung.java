/*
 * Test harness that runs the Swing application in an isolated setup: a temporary home and data
 * directory, and a port triple with the command port and the next two ports free, written into the
 * configuration before the program starts. starten builds the main window on the event dispatch
 * thread. standInStarten launches stubs/SrcpStandIn.java as a child process whose stdout lines
 * collect in empfangen. The static helpers find components by recursive traversal and touch them
 * through aufEdt, and warte polls conditions from the test thread. aufraeumen must run after every
 * test because handler listener lists are static.
 */
package lasse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import lasse.control.Controler;
import lasse.control.LocoEventHandler;
import lasse.control.PowerHandler;
import lasse.control.TurnoutHandler;
import lasse.model.Konfiguration;
import lasse.service.FileRW;

/**
 * Testumgebung: eigenes Home- und Datenverzeichnis, der SRCP-Stand-in aus stubs/ auf freien
 * Ports und Hilfen, um die Oberfläche wie ein Benutzer zu bedienen.
 */
public class Umgebung {
	public final Path home;
	public final Path daten;
	public final int port;
	public Controler controler;
	private Process standIn;
	private PrintWriter standInEin;
	private java.net.Socket client;
	/** Jede Zeile, die der Stand-in ausgibt: die empfangenen Befehle */
	public final List<String> empfangen = new CopyOnWriteArrayList<>();

	public Umgebung() throws IOException {
		home = Files.createTempDirectory("lbhome");
		daten = Files.createTempDirectory("lbdaten");
		port = freierPort();
		// FileRW liest ~/lbprop.dat; ohne Datei schreibt es die Vorgaben, die hier angepasst werden
		System.setProperty("user.home", home.toString());
		FileRW fileRW = new FileRW();
		Konfiguration konf = fileRW.getKonfig();
		konf.setUserPath(daten.toString());
		konf.setPort(port);
		// The port and data directory are set on the configuration object and handed back through
		// setKonfig before starten creates the Controler.
		fileRW.setKonfig(konf);
	}

	/** Legt eine Datei im Datenverzeichnis an, Zeile für Zeile */
	public void datei(String name, String... zeilen) throws IOException {
		Files.write(daten.resolve(name), List.of(zeilen));
	}

	public List<String> lies(String name) throws IOException {
		return Files.readAllLines(daten.resolve(name));
	}

	/** Kopiert die Kacheln aus bild/ ins Datenverzeichnis */
	public void kacheln() throws IOException {
		// The source folder bild is resolved against the working directory. Files.copy fails on a
		// file that already exists, so this runs once per data directory.
		Path ziel = Files.createDirectories(daten.resolve("bild"));
		for (File f : new File("bild").listFiles())
			Files.copy(f.toPath(), ziel.resolve(f.getName()));
	}

	/** Startet das Programm wie LasseBahn.main und zeigt das Hauptfenster */
	public Controler starten() throws Exception {
		// invokeAndWait keeps construction on the event dispatch thread and guarantees controler
		// is assigned before it is returned.
		SwingUtilities.invokeAndWait(() -> {
			controler = new Controler();
			controler.run();
		});
		return controler;
	}

	public JFrame hauptfenster() {
		// The window is found by its title, so a hidden frame with the same title is skipped.
		for (Frame f : Frame.getFrames())
			if (f.isVisible() && "Modellbahn-Steuerung".equals(f.getTitle()))
				return (JFrame) f;
		throw new AssertionError("Hauptfenster nicht sichtbar");
	}

	/** Wählt einen Menüpunkt des Hauptfensters; kehrt sofort zurück (Dialoge sind modal) */
	public void menue(String menue, String eintrag) {
		JMenuItem mi = menuePunkt(menue, eintrag);
		if (mi == null)
			throw new AssertionError("Kein Menüpunkt " + menue + " › " + eintrag);
		// doClick on an item that opens a modal dialog would block until the dialog closes, so the
		// click is queued and the test thread stays free to drive the dialog.
		SwingUtilities.invokeLater(mi::doClick);
	}

	public JMenuItem menuePunkt(String menue, String eintrag) {
		JFrame f = hauptfenster();
		for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++) {
			JMenu m = f.getJMenuBar().getMenu(i);
			// Only menus with the exact text are searched. getItem yields null for separators,
			// hence the null check. A null result lets aufraeumen tell which server item is
			// present.
			for (int j = 0; m.getText().equals(menue) && j < m.getItemCount(); j++)
				if (m.getItem(j) != null && m.getItem(j).getText().equals(eintrag))
					return m.getItem(j);
		}
		return null;
	}

	/** Öffnet ein Steuerungsfenster über das Menü und wartet, bis es zu sehen ist */
	public JInternalFrame steuerung(String eintrag) throws Exception {
		menue("Steuerung", eintrag);
		JInternalFrame[] f = new JInternalFrame[1];
		warte(() -> {
			// If several internal frames are showing, the last one in traversal order is taken.
			for (JInternalFrame i : alle(hauptfenster(), JInternalFrame.class))
				if (i.isShowing())
					f[0] = i;
			return f[0] != null;
		}, "Steuerungsfenster");
		return f[0];
	}

	/** Letzte Meldung in der Meldungszeile des Hauptfensters */
	public String meldung() throws Exception {
		// The message line is taken to be the first combo box in traversal order. String.valueOf
		// turns an empty selection into "null".
		JComboBox cb = finde(hauptfenster(), JComboBox.class, 0);
		return aufEdt(() -> String.valueOf(cb.getSelectedItem()));
	}

	public void warteAufMeldung(String teil) throws Exception {
		warte(() -> {
			try {
				return meldung().contains(teil);
			} catch (Exception e) {
				return false;
			}
		}, "Meldung mit '" + teil + "'");
	}

	/**
	 * Nach jedem Test: Verbindung trennen (die Port-Handler sind Singletons), Fenster schließen,
	 * die statischen Listener-Listen leeren und den Stand-in beenden.
	 */
	public void aufraeumen() throws Exception {
		// The "Server trennen" item exists only while connected. The wait for "Server verbinden"
		// ensures the disconnect finished before windows are disposed.
		if (controler != null && menuePunkt("Server", "Server trennen") != null) {
			menue("Server", "Server trennen");
			warte(() -> menuePunkt("Server", "Server verbinden") != null, "getrennt");
		}
		aufEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
		// Each handler class keeps a static Vector named listeners. Without clearing it, listeners
		// from disposed windows of an earlier test would still receive events.
		for (Class k : new Class[] {PowerHandler.class, LocoEventHandler.class, TurnoutHandler.class}) {
			java.lang.reflect.Field f = k.getDeclaredField("listeners");
			f.setAccessible(true);
			((java.util.Vector) f.get(null)).clear();
		}
		if (standIn != null) {
			standIn.destroy();
			// waitFor makes sure the ports are released before the next test starts its own server
			// process.
			standIn.waitFor();
		}
	}

	// ---------------- SRCP-Stand-in ----------------

	public void standInStarten() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Single-file source launch with the harness port as the command port. The process also
		// binds port+1 and port+2, which freierPort checked. Its stderr goes straight to the test
		// output.
		standIn = new ProcessBuilder(java, "stubs/SrcpStandIn.java", Integer.toString(port))
			.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Autoflush makes each rueckmeldung line reach the process immediately.
		standInEin = new PrintWriter(standIn.getOutputStream(), true);
		BufferedReader aus = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
		Thread t = new Thread(() -> {
			try {
				String zeile;
				while ((zeile = aus.readLine()) != null)
					empfangen.add(zeile);
			} catch (IOException e) {
				// Stand-in beendet
			}
		});
		t.setDaemon(true);
		t.start();
		// Blocks until the process reports it is listening, so zentrale and the program can
		// connect right away.
		warte(() -> empfangen.stream().anyMatch(z -> z.startsWith("SRCP-Stand-in bereit")), "Stand-in bereit");
		Runtime.getRuntime().addShutdownHook(new Thread(standIn::destroy));
	}

	/** Ein Befehl eines anderen SRCP-Clients (z.B. Handregler) an die Zentrale */
	public void zentrale(String befehl) throws IOException {
		// One socket is opened lazily and reused. The first line read and discarded is the server
		// greeting.
		if (client == null) {
			client = new java.net.Socket("127.0.0.1", port);
			new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
		}
		new PrintWriter(client.getOutputStream(), true).println(befehl);
	}

	/** Eine Rückmeldung, wie sie die Zentrale vom Gleis meldet */
	public void rueckmeldung(int port, int zustand) {
		// The parameter shadows the port field: it is the feedback contact, not the TCP port.
		// rueckmeldung(3, 1) writes "3 1", and the process sends "INFO FB 3 1" to feedback
		// clients.
		standInEin.println(port + " " + zustand);
	}

	/** Wartet, bis der Stand-in eine Zeile mit diesem Anfang empfangen hat */
	public void erwarte(String anfang) throws Exception {
		warte(() -> empfangen.stream().anyMatch(z -> z.startsWith(anfang)), "Befehl '" + anfang + "'");
	}

	public long anzahl(String anfang) {
		return empfangen.stream().filter(z -> z.startsWith(anfang)).count();
	}

	// ---------------- Oberfläche ----------------

	public static <T> T aufEdt(Callable<T> c) throws Exception {
		Object[] erg = new Object[1];
		Exception[] fehler = new Exception[1];
		// Exceptions from the callable are carried back and rethrown on the calling thread. Errors
		// such as AssertionError are not caught here, and invokeAndWait reports them wrapped in
		// InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			try {
				erg[0] = c.call();
			} catch (Exception e) {
				fehler[0] = e;
			}
		});
		if (fehler[0] != null)
			throw fehler[0];
		return (T) erg[0];
	}

	public static void warte(BooleanSupplier b, String was) throws Exception {
		// Polls every 50 ms for about 10 seconds. The condition runs on the test thread, not the
		// event dispatch thread.
		long ende = System.currentTimeMillis() + 10000;
		while (!b.getAsBoolean()) {
			if (System.currentTimeMillis() > ende)
				throw new AssertionError("Nicht eingetreten: " + was);
			Thread.sleep(50);
		}
	}

	/** Wartet auf den sichtbaren Dialog mit diesem Titel (der neueste gewinnt) */
	public static JDialog dialog(String titel) throws Exception {
		JDialog[] d = new JDialog[1];
		warte(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && titel.equals(((JDialog) w).getTitle()))
					d[0] = (JDialog) w;
			return d[0] != null;
		}, "Dialog '" + titel + "'");
		return d[0];
	}

	public static void warteZu(Window w) throws Exception {
		warte(() -> !w.isShowing(), "Fenster geschlossen");
	}

	/** Klickt die Schaltfläche mit dieser Beschriftung, ohne auf modale Dialoge zu warten */
	public static void klick(Container c, String text) throws Exception {
		AbstractButton b = knopf(c, text);
		// Queued for the same reason as in menue: a button that opens a modal dialog would
		// otherwise block the test thread.
		SwingUtilities.invokeLater(b::doClick);
	}

	public static AbstractButton knopf(Container c, String text) throws Exception {
		return aufEdt(() -> {
			for (AbstractButton b : alle(c, AbstractButton.class))
				if (text.equals(b.getText()))
					return b;
			throw new AssertionError("Keine Schaltfläche '" + text + "'");
		});
	}

	/** Das Eingabefeld, das im Formular auf die Bezeichnung folgt */
	public static Component feld(Container c, String bezeichnung, int nr) throws Exception {
		return aufEdt(() -> {
			for (JLabel l : alle(c, JLabel.class)) {
				if (!bezeichnung.equals(l.getText()))
					continue;
				Component[] geschw = l.getParent().getComponents();
				for (int i = 0; i < geschw.length; i++)
					if (geschw[i] == l)
						return geschw[i + 1 + nr];
			}
			throw new AssertionError("Kein Feld '" + bezeichnung + "'");
		});
	}

	public static void setze(Container c, String bezeichnung, String text) throws Exception {
		setze(c, bezeichnung, 0, text);
	}

	public static void setze(Container c, String bezeichnung, int nr, String text) throws Exception {
		Component f = feld(c, bezeichnung, nr);
		aufEdt(() -> {
			// Any field that is not a combo box must be a text component, otherwise the cast fails
			// inside aufEdt.
			if (f instanceof JComboBox)
				((JComboBox) f).setSelectedItem(text);
			else
				((JTextComponent) f).setText(text);
			return null;
		});
	}

	/** Wählt Zeile i der n-ten Tabelle */
	public static void waehle(Container c, int tabelle, int zeile) throws Exception {
		// tabelle is the table's position in traversal order. The selection covers the single row
		// zeile.
		JTable t = finde(c, JTable.class, tabelle);
		aufEdt(() -> {
			t.setRowSelectionInterval(zeile, zeile);
			return null;
		});
	}

	/** Die Tabelle, deren Modell von diesem Typ ist */
	public static JTable tabelle(Container c, Class modell) throws Exception {
		return aufEdt(() -> {
			for (JTable t : alle(c, JTable.class))
				if (modell.isInstance(t.getModel()))
					return t;
			throw new AssertionError("Keine Tabelle mit " + modell.getSimpleName());
		});
	}

	public static <T extends Component> T finde(Container c, Class<T> typ, int nr) throws Exception {
		// An out-of-range nr throws IndexOutOfBoundsException, which aufEdt rethrows.
		return aufEdt(() -> alle(c, typ).get(nr));
	}

	public static <T extends Component> List<T> alle(Container c, Class<T> typ) {
		List<T> liste = new ArrayList<>();
		// Depth-first pre-order: a matching container comes before its matching children, and this
		// order defines the indexes used by finde, waehle and meldung.
		for (Component k : c.getComponents()) {
			if (typ.isInstance(k))
				liste.add(typ.cast(k));
			if (k instanceof Container)
				liste.addAll(alle((Container) k, typ));
		}
		return liste;
	}

	public static int freierPort() throws IOException {
		for (int versuch = 0; versuch < 50; versuch++) {
			int p;
			try (ServerSocket s = new ServerSocket(0)) {
				p = s.getLocalPort();
			}
			// p+2 must stay within 65535, so ports above 65000 are skipped. If the system offers
			// 50000, ports 50001 and 50002 are test-bound.
			if (p > 65000)
				continue;
			// Opening and closing p+1 and p+2 only checks that they are free at this moment. After
			// 50 failed attempts an IOException is thrown.
			try (ServerSocket s1 = new ServerSocket(p + 1); ServerSocket s2 = new ServerSocket(p + 2)) {
				return p;
			} catch (IOException e) {
				// belegt, nächster Versuch
			}
		}
		throw new IOException("Kein freier Port");
	}
}
