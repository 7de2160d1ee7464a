/*
 * Checks application startup. The first start writes default settings to lbprop.dat in the home
 * directory, and the main window shows five menus, two power radio buttons and the "Fahrstrom:"
 * label. Every dialog in the table opens from its menu and closes with its button, without any
 * thread throwing. A second test starts with a settings file that holds only the port. The
 * environment is created inside each test because the first test deletes lbprop.dat between
 * creating it and starting.
 */
package lasse;

import static lasse.Umgebung.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Der Start öffnet das Hauptfenster, schreibt beim ersten Mal die Vorgaben nach ~/lbprop.dat,
 * und jeder Dialog der Menüs öffnet und schließt sich ohne Ausnahme.
 */
public class StartTest {
	private Umgebung u;

	@AfterEach
	void aufraeumen() throws Exception {
		u.aufraeumen();
	}

	@Test
	void hauptfensterUndAlleDialoge() throws Exception {
		List<Throwable> fehler = new CopyOnWriteArrayList<>();
		// Exceptions thrown on any thread while the dialogs open and close are collected and must
		// leave the list empty at the end.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> fehler.add(e));
		u = new Umgebung();
		// erster Start: keine lbprop.dat, die Vorgaben werden geschrieben
		u.home.resolve("lbprop.dat").toFile().delete();
		u.starten();
		String prop = java.nio.file.Files.readString(u.home.resolve("lbprop.dat"));
		// localhost and port 12345 are the defaults written on a first start.
		assertTrue(prop.contains("lassebahn.server=localhost"));
		assertTrue(prop.contains("lassebahn.port=12345"));

		JFrame f = u.hauptfenster();
		assertEquals(List.of("Datei", "Bearbeiten", "Steuerung", "Server", "Info"),
			aufEdt(() -> java.util.stream.IntStream.range(0, f.getJMenuBar().getMenuCount())
				.mapToObj(i -> f.getJMenuBar().getMenu(i).getText()).toList()));
		assertEquals(2, alle(f, JRadioButton.class).size());
		assertTrue(alle(f, JLabel.class).stream().anyMatch(l -> "Fahrstrom:".equals(l.getText())));

		// Each row holds the menu, the item, the dialog title and the closing button; for example,
		// Info › Über opens "Server-Info", which closes with OK.
		String[][] dialoge = {
			{"Datei", "Konfiguration", "Konfiguration", "Abbrechen"},
			{"Datei", "Konfiguration Gleisbild", "Konfiguration Gleisbild", "Abbrechen"},
			{"Datei", "Layout Steuerung", "Layout für Steuerung", "Abbrechen"},
			{"Bearbeiten", "Lok", "Loks bearbeiten", "Verlassen"},
			{"Bearbeiten", "Magnetartikel", "Magnetartikel bearbeiten", "Verlassen"},
			{"Bearbeiten", "Rückmelder", "Rückmelder bearbeiten", "Verlassen"},
			{"Bearbeiten", "Makros", "Makros", "Verlassen"},
			{"Bearbeiten", "Dekoder programmieren", "Dekoder LD-W-1", "Verlassen"},
			{"Bearbeiten", "Gleisbild erstellen", "Gleisplan bearbeiten", "Abbrechen"},
			{"Bearbeiten", "Fahrstraßen", "Fahrstraßen", "Verlassen"},
			{"Info", "Über", "Server-Info", "OK"}};
		for (String[] d : dialoge) {
			u.menue(d[0], d[1]);
			JDialog dlg = dialog(d[2]);
			klick(dlg, d[3]);
			// Waiting for each dialog to close keeps the next lookup by title from finding the
			// previous one.
			warteZu(dlg);
		}
		assertEquals(List.of(), fehler);
	}

	@Test
	void einstellungenOhneVerzeichnisUndServer() throws Exception {
		u = new Umgebung();
		// fehlen Verzeichnis und Server in lbprop.dat, gelten die Vorgaben des ersten Starts
		java.nio.file.Files.writeString(u.home.resolve("lbprop.dat"), "lassebahn.port=" + u.port + "\n");
		u.starten();
		// Waiting for the main window means startup has finished before lbprop.dat is read again.
		u.hauptfenster();
		String prop = java.nio.file.Files.readString(u.home.resolve("lbprop.dat"));
		assertTrue(prop.contains("lassebahn.server=localhost"));
		// A missing directory becomes the working directory, a missing server becomes localhost,
		// and the given port is kept.
		assertTrue(prop.contains("lassebahn.dir=" + System.getProperty("user.dir")));
		assertTrue(prop.contains("lassebahn.port=" + u.port));
	}
}
