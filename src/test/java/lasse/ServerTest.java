/*
 * Tests the program's SRCP server connection end to end. Each test builds data files, starts the
 * application, connects through the Server menu, then checks the commands that reach the server
 * and how the window reacts to server lines. daten() runs before each test and writes one
 * locomotive, one turnout, one feedback entry and a layout with the turnout table in control
 * window 1. aufraeumen() tears the environment down after each test. Some tests act as the server
 * themselves, using three ServerSockets on consecutive ports, so they can control the timing of
 * replies and drop connections.
 */
package lasse;

import static lasse.Umgebung.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import lasse.control.InfoHandling;
import lasse.model.FbTableModel;
import lasse.model.Konfiguration;
import lasse.model.LoTableModel;
import lasse.model.Loco;
import lasse.model.MaTableModel;
import lasse.model.Turnout;
import lasse.service.CommandPipe;
import lasse.service.FileRW;
import lasse.service.InfoportHandler;

/**
 * Die Aufgaben, die mit dem SRCP-Server sprechen, gegen den Stand-in aus stubs/.
 */
public class ServerTest {
	private Umgebung u;

	@BeforeEach
	void daten() throws Exception {
		u = new Umgebung();
		FileRW fileRW = new FileRW();
		fileRW.getKonfig();
		LoTableModel loks = new LoTableModel();
		Loco l = new Loco();
		l.setName("V 200");
		// Address 3 is what later appears as GET GL M1 3 and in the INFO GL M1 3 lines.
		l.setAddr(3);
		l.setMaxSpeed(140);
		// With refresh on, the program repeats the locomotive's last speed command, which the test
		// at the end of fahrstromSendenUndMeldungenDesServers counts.
		l.setLocoRefresh(true);
		loks.addRow(l);
		fileRW.writeLocos(loks);
		MaTableModel mas = new MaTableModel();
		// Address 5 is what SET GA M 5 targets in weichenmeldungUndRueckmeldungVomServer.
		Turnout t = new Turnout(5, "W1");
		t.setProtocol("M");
		t.setInUse(true);
		// State 0 is the one saved to tustate.dat on disconnect, and state 1 is the one set by the
		// other client's SET GA M 5 1 1 -1.
		t.setZustand("gerade", 0);
		t.setZustand("rund", 1);
		mas.addRow(t);
		fileRW.writeTurnouts(mas);
		// Its 0012 field belongs to port 12, which the feedback checks report on.
		u.datei("feedback.dat", "00001:Block 1:0012");
		// Steuerungsfenster 1 mit Magnetartikel-Tabelle statt Lok-Tabelle
		Konfiguration k = fileRW.getKonfig();
		k.getLayout()[0][1] = 0;
		k.getLayout()[0][2] = 3;
		// A short refresh time lets the repeated locomotive command arrive well within the wait.
		k.setRefreshTime(1);
		fileRW.setKonfig(k);
	}

	@AfterEach
	void aufraeumen() throws Exception {
		u.aufraeumen();
	}

	/**
	 * Blocks until the success message appears, so a server must already be listening on the
	 * configured port.
	 */
	private void verbinden() throws Exception {
		u.menue("Server", "Server verbinden");
		u.warteAufMeldung("Verbindung zum SRCP-Server hergestellt.");
	}

	@Test
	void verbindenFragtLoksUndStromAbUndTrennenSichert() throws Exception {
		// The server is started before the application so that the connect can succeed.
		u.standInStarten();
		u.starten();
		verbinden();
		// The locomotive query comes before GET POWER, the same order
		// spaeteAntwortAufGetWirdNochVerarbeitet reads from its own socket.
		u.erwarte("GET GL M1 3");
		u.erwarte("GET POWER");
		assertNotNull(u.menuePunkt("Server", "Server trennen"));

		u.menue("Server", "Server trennen");
		// tustate.dat is written after the disconnect is chosen, so the test polls for the file
		// before reading it and loco.dat.
		warte(() -> u.daten.resolve("tustate.dat").toFile().exists(), "tustate.dat");
		assertTrue(u.lies("loco.dat").get(0).contains("V 200"));
		assertEquals("00001:0", u.lies("tustate.dat").get(0));
		assertNotNull(u.menuePunkt("Server", "Server verbinden"));
		// neu verbinden geht nach dem Trennen
		verbinden();
	}

	/** Spielt selbst den Server: nimmt Befehls-, Rückmelde- und Info-Verbindung an und grüßt */
	private Socket[] eigenerServer(ServerSocket[] ss) throws Exception {
		u.menue("Server", "Server verbinden");
		Socket[] s = new Socket[3];
		// Each accept blocks until the program connects to that port, and only the command
		// connection at index 0 gets the greeting line.
		for (int i = 0; i < 3; i++) {
			s[i] = ss[i].accept();
			if (i == 0)
				s[0].getOutputStream().write("SRCP 0.7\n".getBytes());
		}
		return s;
	}

	@Test
	void spaeteAntwortAufGetWirdNochVerarbeitet() throws Exception {
		// No server is started here; the three sockets below take the program's connections on
		// u.port to u.port + 2.
		u.starten();
		try (ServerSocket s0 = new ServerSocket(u.port); ServerSocket s1 = new ServerSocket(u.port + 1);
				ServerSocket s2 = new ServerSocket(u.port + 2)) {
			Socket[] s = eigenerServer(new ServerSocket[] {s0, s1, s2});
			BufferedReader ein = new BufferedReader(new InputStreamReader(s[0].getInputStream()));
			assertEquals("GET GL M1 3", ein.readLine());
			// GET POWER kommt erst, wenn das Programm nicht mehr auf die Antwort wartet
			assertEquals("GET POWER", ein.readLine());
			// Both replies are sent only after both requests were read, so the GET GL answer
			// arrives late and INFO POWER ON must still select the power-on button.
			PrintWriter aus = new PrintWriter(s[0].getOutputStream(), true);
			aus.println("INFO GL M1 3 1 7 14 0");
			aus.println("INFO POWER ON");
			JRadioButton an = finde(u.hauptfenster(), JRadioButton.class, 1);
			warte(() -> an.isSelected(), "Fahrstrom-Anzeige ein");
		}
	}

	@Test
	void serverBrichtVerbindungenAb() throws Exception {
		List<Throwable> fehler = new CopyOnWriteArrayList<>();
		// Exceptions from background threads such as CommandPipe and InfoportHandler are collected
		// here instead of being lost; the finally block removes the handler again.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> fehler.add(e));
		u.starten();
		try (ServerSocket s0 = new ServerSocket(u.port); ServerSocket s1 = new ServerSocket(u.port + 1);
				ServerSocket s2 = new ServerSocket(u.port + 2)) {
			Socket[] s = eigenerServer(new ServerSocket[] {s0, s1, s2});
			// Info-Verbindung geschlossen, Befehlsverbindung beim Warten auf die GET-Antwort abgebrochen
			s[2].close();
			assertEquals("GET GL M1 3", new BufferedReader(new InputStreamReader(s[0].getInputStream())).readLine());
			// Linger time 0 makes close() abort the connection with a reset, while the program is
			// still waiting for the GET reply.
			s[0].setSoLinger(true, 0);
			s[0].close();
			u.warteAufMeldung("Verbindung zum SRCP-Server hergestellt.");
			u.menue("Server", "Server trennen");
			warte(() -> u.menuePunkt("Server", "Server verbinden") != null, "getrennt");
			// Each reader thread gets up to five seconds to end, so its exceptions reach the list
			// before it is checked.
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t instanceof CommandPipe || t instanceof InfoportHandler)
					t.join(5000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		assertEquals(List.of(), fehler);
	}

	@Test
	void ohneServerMeldungUndWeiter() throws Exception {
		// Nothing listens on the port, so the connect fails, the error message appears, and the
		// connect menu item stays available.
		u.starten();
		u.menue("Server", "Server verbinden");
		u.warteAufMeldung("Verbindung zum SRCP-Server kann nicht hergestellt werden: ");
		assertNotNull(u.menuePunkt("Server", "Server verbinden"));
	}

	@Test
	void serverInfoZeigtBegruessung() throws Exception {
		u.standInStarten();
		u.starten();
		verbinden();
		u.menue("Server", "Server Info");
		JDialog d = dialog("Server-Info");
		JOptionPane op = finde(d, JOptionPane.class, 0);
		// The dialog shows the server's greeting text; trim() drops surrounding whitespace from
		// the message.
		assertEquals("SRCP-Stand-in 1.0; SRCP 0.7", String.valueOf(op.getMessage()).trim());
		klick(d, "OK");
	}

	@Test
	void fahrstromSendenUndMeldungenDesServers() throws Exception {
		u.standInStarten();
		u.starten();
		JRadioButton aus = finde(u.hauptfenster(), JRadioButton.class, 0);
		JRadioButton ein = finde(u.hauptfenster(), JRadioButton.class, 1);
		// doClick runs on the event dispatch thread via aufEdt; no explicit connect precedes it,
		// yet SET POWER ON is expected at the server.
		aufEdt(() -> { ein.doClick(); return null; });
		u.erwarte("SET POWER ON");
		u.warteAufMeldung("Fahrstrom eingeschaltet");
		// INFO POWER ON setzt den Fahrstrom-Merker: Bearbeiten ist gesperrt
		Thread.sleep(300);
		u.menue("Bearbeiten", "Lok");
		u.warteAufMeldung("Bitte erst den Fahrstrom abschalten!");

		// Ein anderer Client schaltet aus: die Anzeige folgt
		u.zentrale("SET POWER OFF");
		warte(() -> aus.isSelected(), "Fahrstrom-Anzeige aus");

		// INFO GL eines anderen Clients erreicht die Lok; der Refresh wiederholt ihre Fahrstufe
		aufEdt(() -> { ein.doClick(); return null; });
		// After the address come direction 0, speed 5, 14 speed steps and F0 on, the values
		// checked on the next line.
		u.zentrale("SET GL M1 3 0 5 14 1 0");
		Loco l = (Loco) u.controler.getLoListe().getRow(0);
		warte(() -> l.getSpeed() == 5 && l.getDirection() == 0 && l.getFunktion(0), "Lok-Daten vom Server");
		// One copy comes from the other client; any further copy is the refresh repeating the
		// locomotive's speed.
		warte(() -> u.anzahl("SET GL M1 3 0 5 14 1 0") >= 2, "Refresh der Lok");

		aufEdt(() -> { aus.doClick(); return null; });
		u.erwarte("SET POWER OFF");
	}

	@Test
	void weichenmeldungUndRueckmeldungVomServer() throws Exception {
		u.standInStarten();
		u.starten();
		verbinden();
		Turnout t = (Turnout) u.controler.getMaListe().getRow(0);
		// Ohne Steuerungsfenster meldet niemand die Weiche um; mit Magnetartikel-Tabelle schon
		u.steuerung("Steuerung");
		u.zentrale("SET GA M 5 1 1 -1");
		warte(() -> t.getState() == 1, "Weiche rund");

		// Rückmeldung: Meldung und Zeit der letzten 1 im Rückmelde-Simulator
		JTable sim = tabelle(u.hauptfenster(), FbTableModel.class);
		assertEquals("--:--:--:---", aufEdt(() -> sim.getValueAt(0, 2)));
		u.rueckmeldung(12, 1);
		u.warteAufMeldung("Rückmeldung von Port 12, Zustand 1");
		assertNotEquals("--:--:--:---", aufEdt(() -> sim.getValueAt(0, 2)));
		// Column 3 keeps the placeholder because only state 1 was reported.
		assertEquals("--:--:--:---", aufEdt(() -> sim.getValueAt(0, 3)));

		// Behoben: eine INFO-Zeile mit ungerader Wortzahl hält die Lokmeldung dahinter nicht auf
		new InfoHandling().handling("INFO FB M6051 12 1\nINFO GL M1 3 1 7 14 0\n");
		assertEquals(7, ((Loco) u.controler.getLoListe().getRow(0)).getSpeed());
	}
}
