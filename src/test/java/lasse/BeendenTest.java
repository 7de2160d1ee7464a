/*
 * Seeds a loco file, then runs the program in a child JVM whose main connects to the server and
 * chooses Datei › Beenden. The test thread only checks the exit code and the files left behind.
 */
package lasse;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import lasse.model.LoTableModel;
import lasse.model.Loco;
import lasse.service.FileRW;
import lasse.start.LasseBahn;

/**
 * Datei › Beenden beendet das Programm wie das Schließen des Fensters: Lokdaten und
 * Weichenzustände werden gesichert, die Verbindung getrennt und der Prozess endet.
 */
public class BeendenTest {

	@Test
	void beendenSichertTrenntUndBeendet() throws Exception {
		Umgebung u = new Umgebung();
		LoTableModel loks = new LoTableModel();
		Loco l = new Loco();
		l.setName("E 44");
		l.setAddr(7);
		loks.addRow(l);
		FileRW fileRW = new FileRW();
		fileRW.getKonfig();
		fileRW.writeLocos(loks);
		u.standInStarten();

		String java = System.getProperty("java.home") + "/bin/java";
		// A separate process is needed because ending the program exits the JVM. user.home points
		// at the test environment, so the child reads the same configuration.
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
			"-Duser.home=" + u.home, BeendenTest.class.getName()).inheritIO().start();
		// main sleeps 20 s and then exits with 1. Exit code 0 within 30 s therefore shows that the
		// menu item itself ended the process.
		assertTrue(p.waitFor(30, TimeUnit.SECONDS), "Programm läuft nach Beenden weiter");
		assertEquals(0, p.exitValue());
		u.erwarte("GET GL M1 7");
		// main deletes loco.dat before Beenden, so finding E 44 here means the file was written
		// again on exit.
		assertTrue(u.lies("loco.dat").get(0).contains("E 44"));
		assertTrue(u.daten.resolve("tustate.dat").toFile().exists());
		u.aufraeumen();
	}

	/** Das Programm in einem eigenen Prozess: verbinden, dann Datei › Beenden */
	public static void main(String[] args) throws Exception {
		LasseBahn.main(args);
		klick("Server", "Server verbinden");
		Umgebung.warte(() -> punkt("Server", "Server trennen") != null, "verbunden");
		// loco.dat wird beim Beenden neu geschrieben
		new File(new FileRW().getKonfig().getUserPath(), "loco.dat").delete();
		klick("Datei", "Beenden");
		Thread.sleep(20000);
		System.exit(1);
	}

	private static void klick(String menue, String eintrag) throws Exception {
		Umgebung.warte(() -> punkt(menue, eintrag) != null, eintrag);
		// The menu item is looked up on the calling thread and clicked later on the event dispatch
		// thread.
		SwingUtilities.invokeLater(punkt(menue, eintrag)::doClick);
	}

	/**
	 * Searches visible JFrames that have a menu bar and returns the first item with this text
	 * under a menu with this caption. It returns null if there is none, which klick and main wait
	 * through.
	 */
	private static JMenuItem punkt(String menue, String eintrag) {
		for (Frame f : Frame.getFrames()) {
			if (!(f instanceof JFrame) || !f.isVisible() || ((JFrame) f).getJMenuBar() == null)
				continue;
			for (int i = 0; i < ((JFrame) f).getJMenuBar().getMenuCount(); i++) {
				JMenu m = ((JFrame) f).getJMenuBar().getMenu(i);
				for (int j = 0; m.getText().equals(menue) && j < m.getItemCount(); j++)
					if (m.getItem(j).getText().equals(eintrag))
						return m.getItem(j);
			}
		}
		return null;
	}
}
