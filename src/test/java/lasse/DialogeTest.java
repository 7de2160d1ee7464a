/*
 * Each test writes seed data, starts the program through Umgebung and drives its dialogs by window
 * titles, labels and button texts. It then reads the saved files back with a fresh FileRW and
 * compares them. drueck clicks synchronously; klick and schliessen are used where a click opens or
 * closes a modal dialog, and schliessen also waits until that dialog is gone. Setup before each
 * test seeds two locos, two turnouts, two feedback entries and a two-tile track plan, and
 * aufraeumen runs after each test.
 */
package lasse;

import static lasse.Umgebung.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import lasse.model.DekoderTableModel;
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
import lasse.service.FileRW;
import lasse.view.BildList;
import lasse.view.FaBildPanel;
import lasse.view.GBildPanel;
import lasse.view.MakroPanel;
import lasse.view.MessageLine;
import lasse.view.RuSimPanel;

/**
 * Die Einstellungs- und Bearbeiten-Dialoge aus den Menüs Datei und Bearbeiten: was der Benutzer
 * eingibt, steht nach dem Bestätigen in der Datei und kommt beim nächsten Lesen so zurück.
 */
public class DialogeTest {
	private Umgebung u;

	@BeforeEach
	void daten() throws Exception {
		// Each test gets a fresh environment. Setup writes through a FileRW that has read the
		// configuration, so the files land in its data directory.
		u = new Umgebung();
		FileRW fileRW = lesen();
		LoTableModel loks = new LoTableModel();
		Loco v200 = lok("V 200", 3);
		// Max speed 140 reappears in the expected 'V 200:3:140' and in its copy 'V 200 II:4:140'.
		v200.setMaxSpeed(140);
		loks.addRow(v200);
		loks.addRow(lok("Köf", 5));
		fileRW.writeLocos(loks);
		MaTableModel mas = new MaTableModel();
		// W1 takes address 5 and W2 address 6. Changing W1 to 6 later is rejected as an address
		// already in use.
		mas.addRow(weiche("W1", 5));
		mas.addRow(weiche("W2", 6));
		fileRW.writeTurnouts(mas);
		u.datei("feedback.dat", "00001:Block 1:0012", "00002:Block 2:0013");
		// Gleisbild: W1 in Zeile 1, Spalte 1, W2 daneben in Spalte 2
		u.datei("bildgruppe.dat", "01:00:00001:00:001:001", "01:00:00002:00:001:002");
	}

	@AfterEach
	void aufraeumen() throws Exception {
		u.aufraeumen();
	}

	// ---------------- Datei ----------------

	@Test
	void konfigurationVerlangtServerUndSpeichert() throws Exception {
		// A new temporary folder becomes the data directory and must come back unchanged.
		String ordner = Files.createTempDirectory("lbneu").toString();
		u.starten();
		u.menue("Datei", "Konfiguration");
		JDialog d = dialog("Konfiguration");
		// An empty server is refused: the dialog stays open and shows its message.
		setze(d, "Server", "");
		drueck(d, "Speichern");
		assertTrue(d.isShowing());
		assertTrue(dialogMeldung(d).contains("Server muß angegeben werden."));

		setze(d, "Server", "zentrale");
		setze(d, "Port", "4303");
		setze(d, "Verzeichnis für Daten", ordner);
		setze(d, "Refresh-Zeit für Lok-Befehle in s", "7");
		schliessen(d, "Speichern");

		Konfiguration k = lesen().getKonfig();
		assertEquals("zentrale", k.getServer());
		assertEquals(4303, k.getPort());
		assertEquals(ordner, k.getUserPath());
		assertEquals(7, k.getRefreshTime());
	}

	@Test
	void gleisbildGroesseGehtInDateiUndOffenesGleisbild() throws Exception {
		u.starten();
		// The control window is opened first, so the test can check that an open track plan takes
		// the new size at once.
		u.steuerung("Steuerung");
		u.menue("Datei", "Konfiguration Gleisbild");
		JDialog d = dialog("Konfiguration Gleisbild");
		setze(d, "Zeilen", "12");
		setze(d, "Spalten", "20");
		setze(d, "Skalierung in %", "150");
		schliessen(d, "Speichern");

		Konfiguration k = lesen().getKonfig();
		assertEquals(12, k.getZeilen());
		assertEquals(20, k.getSpalten());
		assertEquals(150, k.getScale());
		// The open panel's BildList must carry the same three values without a restart.
		BildList bild = finde(u.hauptfenster(), GBildPanel.class, 0).getBildList();
		assertEquals(12, bild.getAnzBildZ());
		assertEquals(20, bild.getAnzBildS());
		assertEquals(150, bild.getScale());
	}

	@Test
	void layoutJeFensterOhneDoppeltePositionen() throws Exception {
		u.starten();
		u.menue("Datei", "Layout Steuerung");
		JDialog d = dialog("Layout für Steuerung");
		// Oben rechts steht schon der Rückmelde-Simulator: Speichern wird abgelehnt
		setze(d, "Magnetartikel-Tabelle", "Oben rechts");
		drueck(d, "Speichern");
		assertTrue(d.isShowing());
		assertTrue(dialogMeldung(d).contains("Position ist mehrfach belegt!"));

		// Hiding the feedback simulator frees 'Oben rechts'. Switching to 'Steuerung 2' keeps the
		// choices already made for the first window.
		setze(d, "Rückmelde-Simulator", "Nicht anzeigen");
		setze(d, "Fenster", "Steuerung 2");
		setze(d, "Fahrstraßen", "Oben links");
		schliessen(d, "Speichern");

		// Positionen je Element: Lok Schieberegler, Lok-Tabelle, Magnetartikel, Fahrstraßen,
		// Gleisbild, Makros, Makro-Elemente, Rückmelde-Simulator
		int[][] layout = lesen().getKonfig().getLayout();
		// Traced from the inputs: the turnout table at 'Oben rechts' is stored as 2 and the hidden
		// simulator as 0. The routes at 'Oben links' in the second window are stored as 1, and the
		// third window stays all zero.
		assertArrayEquals(new int[] {1, 3, 2, 0, 5, 4, 6, 0}, layout[0]);
		assertArrayEquals(new int[] {0, 0, 0, 1, 0, 0, 0, 0}, layout[1]);
		assertArrayEquals(new int[8], layout[2]);
	}

	// ---------------- Bearbeiten ----------------

	@Test
	void lokHinzufuegenKopierenAendernLoeschen() throws Exception {
		u.starten();
		u.menue("Bearbeiten", "Lok");
		JDialog d = dialog("Loks bearbeiten");
		JTable liste = finde(d, JTable.class, 0);

		klick(d, "Hinzufügen");
		JDialog e = dialog("Lok hinzufügen");
		setze(e, "Bezeichnung", "E 44");
		setze(e, "Digitaladresse", "44");
		// E 44 gets address 44 and is appended after the two seeded locos.
		schliessen(e, "Hinzufügen");

		// die Kopie kommt dazu, die Vorlage bleibt
		waehleZeile(liste, "V 200");
		klick(d, "Kopieren");
		e = dialog("Lok hinzufügen");
		setze(e, "Bezeichnung", "V 200 II");
		setze(e, "Digitaladresse", "4");
		schliessen(e, "Hinzufügen");

		waehleZeile(liste, "E 44");
		klick(d, "Ändern");
		e = dialog("Lok ändern");
		setze(e, "Höchstgeschwindigkeit in km/h", "90");
		schliessen(e, "Ändern");

		waehleZeile(liste, "Köf");
		// drueck is enough for Löschen, which removes the row without opening another dialog.
		drueck(d, "Löschen");
		schliessen(d, "Verlassen");

		List<String> loks = new ArrayList<>();
		LoTableModel gelesen = lesen().readLocos();
		for (int i = 0; i < gelesen.getRowCount(); i++) {
			Loco l = (Loco) gelesen.getRow(i);
			loks.add(l.getName() + ":" + l.getAddr() + ":" + l.getMaxSpeed());
		}
		// Köf is gone, the rows keep the order in which they were added, and the copy inherits max
		// speed 140 from V 200.
		assertEquals(List.of("V 200:3:140", "E 44:44:90", "V 200 II:4:140"), loks);
	}

	@Test
	void magnetartikelBearbeitenUndGeloeschtenAusGleisbildNehmen() throws Exception {
		// Makro Runde stellt W2 auf rund
		u.datei("makro.dat", "00001:Runde:0005:0:00001");
		u.datei("makroEle.dat", "00001:Stellen:00001:001:1:000001:00002:0:00000:00000:0:000000:00000");
		u.starten();
		u.menue("Bearbeiten", "Magnetartikel");
		JDialog d = dialog("Magnetartikel bearbeiten");
		JTable liste = finde(d, JTable.class, 0);

		klick(d, "Hinzufügen");
		// Outside assignment mode the add button first asks for the type, so the type dialog comes
		// before the edit dialog.
		JDialog typ = dialog("Magnetartikel Typ");
		setze(typ, "Typ", "Signal");
		schliessen(typ, "Weiter");
		JDialog e = dialog("Magnetartikel hinzufügen");
		setze(e, "Bezeichnung", "S1");
		// Hp0 auf Adresse 10 Ausgang 0, Hp1 auf Adresse 10 Ausgang 1 (Vorgabe der Ausgänge)
		setze(e, "Digitaladresse   ", 0, "10");
		setze(e, "Digitaladresse   ", 1, "10");
		setze(e, "Zustand", 0, "Hp0");
		setze(e, "Zustand", 1, "Hp1");
		// With the last two states unused, the signal ends up with getMaxState 2 below.
		setze(e, "Zustand", 2, "nicht benutzt");
		setze(e, "Zustand", 3, "nicht benutzt");
		schliessen(e, "Hinzufügen");

		waehleZeile(liste, "W1");
		klick(d, "Kopieren");
		e = dialog("Magnetartikel hinzufügen");
		setze(e, "Bezeichnung", "W3");
		setze(e, "Digitaladresse   ", 0, "7");
		setze(e, "Digitaladresse   ", 1, "7");
		schliessen(e, "Hinzufügen");

		waehleZeile(liste, "W1");
		klick(d, "Ändern");
		e = dialog("Magnetartikel ändern");
		setze(e, "Bezeichnung", "W1 Einfahrt");
		setze(e, "Schaltzeit in ms", "250");
		schliessen(e, "Ändern");
		// die Adresse von W2 wird abgewiesen; Abbrechen lässt W1 wie zuvor
		waehleZeile(liste, "W1 Einfahrt");
		klick(d, "Ändern");
		e = dialog("Magnetartikel ändern");
		setze(e, "Bezeichnung", "W1 falsch");
		setze(e, "Digitaladresse   ", 0, "6");
		setze(e, "Digitaladresse   ", 1, "6");
		// drueck is used here, not schliessen, because the rejected dialog stays open.
		drueck(e, "Ändern");
		assertTrue(dialogMeldung(e).contains("Die Adresse wird bereits benutzt."));
		schliessen(e, "Abbrechen");

		waehleZeile(liste, "W2");
		// Deleting in the turnout dialog also calls removeMANummer on the track plan model with
		// W2's number.
		drueck(d, "Löschen");
		schliessen(d, "Verlassen");

		MaTableModel mas = lesen().readTurnouts();
		// S1 was added before W3, so the order read back is W1, S1, W3.
		assertEquals(3, mas.getRowCount());
		Turnout w1 = (Turnout) mas.getRow(0);
		assertEquals("W1 Einfahrt", w1.getName());
		assertEquals(250, w1.getSwitchtime());
		assertEquals("5/0 5/1", w1.getAddr(0) + "/" + w1.getPort(0) + " " + w1.getAddr(1) + "/" + w1.getPort(1));
		Turnout s1 = (Turnout) mas.getRow(1);
		assertEquals("S1", s1.getName());
		// Type 1 is how the 'Signal' choice from the type dialog is stored.
		assertEquals(1, s1.getTyp());
		assertEquals(2, s1.getMaxState());
		assertEquals("10/0 10/1", s1.getAddr(0) + "/" + s1.getPort(0) + " " + s1.getAddr(1) + "/" + s1.getPort(1));
		assertEquals("Hp0 Hp1", s1.getZustand(0) + " " + s1.getZustand(1));
		Turnout w3 = (Turnout) mas.getRow(2);
		assertEquals("W3", w3.getName());
		assertEquals("7/0 7/1", w3.getAddr(0) + "/" + w3.getPort(0) + " " + w3.getAddr(1) + "/" + w3.getPort(1));
		// das Feld der gelöschten W2 verweist auf keinen Magnetartikel mehr
		assertEquals(List.of("01:00:00001:00:001:001", "01:00:xxxxx:00:001:002"), u.lies("bildgruppe.dat"));
		// Behoben: das Makro-Element der gelöschten W2 zeigt seinen eigenen Namen und den Wert
		u.menue("Bearbeiten", "Makros");
		d = dialog("Makros");
		waehleZeile(finde(d, JTable.class, 0), "Runde");
		klick(d, "Ändern");
		JTable elemente = finde(dialog("Makro ändern"), JTable.class, 0);
		// Columns 1 and 2 of the first element row are read on the event dispatch thread and
		// joined as name and value.
		assertEquals("Stellen 1", aufEdt(() -> elemente.getValueAt(0, 1) + " " + elemente.getValueAt(0, 2)));
	}

	@Test
	void rueckmelderBearbeitenUndGleisbildBleibt() throws Exception {
		u.starten();
		u.menue("Bearbeiten", "Rückmelder");
		JDialog d = dialog("Rückmelder bearbeiten");
		JTable liste = finde(d, JTable.class, 0);
		// The feedback dialog edits in its own fields, so all three actions use drueck.
		setze(d, "Port", "14");
		setze(d, "Bezeichnung", "Block 3");
		drueck(d, "Hinzufügen");
		waehleZeile(liste, "Block 1");
		setze(d, "Port", "11");
		setze(d, "Bezeichnung", "Einfahrt");
		drueck(d, "Ändern");
		waehleZeile(liste, "Block 2");
		drueck(d, "Löschen");
		schliessen(d, "Verlassen");

		List<String> fbs = new ArrayList<>();
		FbTableModel gelesen = lesen().readFeedback();
		for (int i = 0; i < gelesen.getRowCount(); i++) {
			Feedback fb = (Feedback) gelesen.getRow(i);
			fbs.add(fb.getName() + ":" + fb.getPort());
		}
		// Block 1 was renamed to Einfahrt on port 11, Block 2 was deleted, and Block 3 was
		// appended on port 14.
		assertEquals(List.of("Einfahrt:11", "Block 3:14"), fbs);
		// das Steuerungsfenster zeigt danach weiter das Gleisbild
		u.steuerung("Steuerung");
		GBildPanel gb = finde(u.hauptfenster(), GBildPanel.class, 0);
		// Both seeded bildgruppe.dat entries are still counted after the feedback list is saved.
		assertEquals(2, gb.getBildList().getListModel().getBildCount());
	}

	@Test
	void fahrstrasseAusListeUndGleisbild() throws Exception {
		u.starten();
		u.menue("Bearbeiten", "Fahrstraßen");
		JDialog d = dialog("Fahrstraßen");
		klick(d, "Hinzufügen");
		JDialog e = dialog("Fahrstraße");
		// The name field is picked out by its default text.
		JTextField name = aufEdt(() -> alle(e, JTextField.class).stream()
			.filter(t -> t.getText().equals("Neue Fahrstraße")).findFirst().get());
		aufEdt(() -> {
			name.setText("Ausfahrt");
			return null;
		});
		// W1 aus der Liste, auf rund umschalten
		waehleZeile(finde(e, JTable.class, 0), "W1");
		drueck(e, ">>>>");
		// Moving W1 across and pressing Umschalten once gives it state 1, seen as '1:1' below.
		drueck(e, "Umschalten");
		// W2 durch Klick ins Gleisbild: Zeile 1, Spalte 2 (Kacheln 27 Pixel, Rand 2)
		FaBildPanel bild = finde(e, FaBildPanel.class, 0);
		// With 27-pixel tiles and a 2-pixel margin, column 2 covers x 29 to 56 and row 1 covers y
		// 2 to 29. The press at 42, 15 therefore lands on W2.
		aufEdt(() -> {
			bild.dispatchEvent(new MouseEvent(bild, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, 42, 15, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		schliessen(e, "Speichern");
		schliessen(d, "Verlassen");

		FaTableModel fas = lesen().readFahrstr();
		assertEquals(1, fas.getRowCount());
		Fahrstr f = (Fahrstr) fas.getRow(0);
		assertEquals("Ausfahrt", f.getName());
		List<String> elemente = new ArrayList<>();
		for (int i = 0; i < f.getMACount(); i++) {
			FSElement fse = f.getFSE(i);
			elemente.add(fse.getNummer() + ":" + fse.getState());
		}
		// W2, added through the plan, keeps state 0.
		assertEquals(List.of("1:1", "2:0"), elemente);
	}

	@Test
	void makroMitAllenElementartenSpeichern() throws Exception {
		u.starten();
		u.menue("Bearbeiten", "Makros");
		JDialog d = dialog("Makros");
		klick(d, "Hinzufügen");
		JDialog me = dialog("Makro hinzufügen");
		setze(me, "Bezeichnung", "Pendelzug");
		setze(me, "Priorität", "3");
		// Limited repetition is switched on before its count is set to 4.
		drueck(me, "begrenzt wiederholen");
		setze(me, "Anzahl Wiederholungen", "4");
		element(me, "Rückmeldung", e -> {
			setze(e, "Rückmelder", "Block 1");
			drueck(e, "Bedingung:");
			setze(e, "Magnetartikel", "W1");
			setze(e, "Zustand", "rund");
			drueck(e, "Zeitlich begrenzen:");
			setze(e, "Maximale Zeit in ms", "5000");
		});
		element(me, "Magnetartikel", e -> {
			setze(e, "Magnetartikel", "W2");
			setze(e, "Zustand", "rund");
		});
		element(me, "Lok-Geschwindigkeit", e -> {
			setze(e, "Lok", "V 200");
			setze(e, "Fahrstufe", "7");
		});
		element(me, "Timer", e -> setze(e, "Wartezeit in ms", "2000"));
		// der zuletzt hinzugefügte Timer ist markiert und kommt vor die Lok
		drueck(me, "Nach Oben");
		schliessen(me, "Speichern");
		schliessen(d, "Verlassen");

		Makro m = makro(lesen().readMakro(), "Pendelzug");
		assertEquals(3, m.getPrioritaet());
		assertTrue(m.isBegrenzt());
		assertEquals(4, m.getWieOft());
		MaElTableModel el = m.getListe();
		// The types read back are 0 feedback, 5 the time-limit element added with it, 1 turnout, 4
		// timer, 2 loco.
		assertEquals(List.of(0, 5, 1, 4, 2), typen(m));
		// Rückmeldung: Block 1, nur wenn W1 rund steht, höchstens 5 s
		MakroElement rm = (MakroElement) el.getRow(0);
		// Block 1 is number 1, W1 is number 1 with rund as value 1, and the limit is 5000 ms.
		assertEquals("1 1:1 5000", rm.getZNummer() + " " + rm.getCNummer() + ":" + rm.getCWert() + " " + rm.getZeit());
		assertTrue(rm.isCondition());
		assertTrue(rm.isZeitGrenze());
		zeitgrenzeVerknuepft(rm, (MakroElement) el.getRow(1));
		// W2 auf rund, Timer 2 s, V 200 auf Fahrstufe 7
		List<String> ziele = new ArrayList<>();
		for (int i = 2; i < 5; i++)
			ziele.add(((MakroElement) el.getRow(i)).getZNummer() + ":" + ((MakroElement) el.getRow(i)).getWert());
		// W2 is turnout 2 set to 1. The timer has target number 0 and value 2000. V 200, the first
		// loco, gets step 7.
		assertEquals(List.of("2:1", "0:2000", "1:7"), ziele);
	}

	@Test
	void kopierteMakrosUndElementeBekommenEigenes() throws Exception {
		// Makro Runde: auf Block 1 warten (Zeitgrenze 5 s, Sprung zu Element 2), dann W2 auf rund
		u.datei("makro.dat", "00001:Runde:0005:0:00001");
		u.datei("makroEle.dat",
			"00001:Warten:00001:000:1:000001:00001:0:00000:00000:1:005000:00002",
			"00002:Zeitgrenze:00001:005:1:005000:00000:0:00000:00000:0:000000:00001",
			"00003:Stellen:00001:001:1:000001:00002:0:00000:00000:0:000000:00000");
		u.starten();
		u.menue("Bearbeiten", "Makros");
		JDialog d = dialog("Makros");
		waehleZeile(finde(d, JTable.class, 0), "Runde");
		klick(d, "Kopieren");
		JDialog me = dialog("Makro kopieren");
		setze(me, "Bezeichnung", "Runde 2");
		// in der Kopie auch das Warten mit Zeitgrenze kopieren
		waehle(me, 0, 0);
		klick(me, "Kopieren");
		schliessen(dialog("Makro-ELement kopieren"), "Hinzufügen");
		schliessen(me, "Speichern");
		// Behoben: im Original die Zeitgrenze des Wartens abschalten entfernt ihre Zeile
		waehleZeile(finde(d, JTable.class, 0), "Runde");
		klick(d, "Ändern");
		me = dialog("Makro ändern");
		waehle(me, 0, 0);
		klick(me, "Ändern");
		JDialog e = dialog("Makro-Element ändern");
		// Pressing the checkbox again switches off the time limit of the Warten element.
		drueck(e, "Zeitlich begrenzen:");
		schliessen(e, "Ändern");
		// The dialog's MessageLine holds a combo box whose selected item is read as the current
		// message.
		JComboBox meldung = finde(finde(me, MessageLine.class, 0), JComboBox.class, 0);
		// A confirmed change shows up as a message ending in ' geändert'.
		assertTrue(String.valueOf(aufEdt(meldung::getSelectedItem)).endsWith("' geändert"));
		schliessen(me, "Speichern");
		schliessen(d, "Verlassen");

		MakroTableModel gelesen = lesen().readMakro();
		// The original keeps only Warten and Stellen once its time-limit row is removed.
		assertEquals(List.of(0, 1), typen(makro(gelesen, "Runde")));
		Makro kopie = makro(gelesen, "Runde 2");
		// The copy holds the three original elements plus the copied Warten and its own new
		// time-limit element.
		assertEquals(List.of(0, 5, 1, 0, 5), typen(kopie));
		// Rows 3 and 4 must point at each other, not at rows 0 and 1.
		zeitgrenzeVerknuepft((MakroElement) kopie.getListe().getRow(3), (MakroElement) kopie.getListe().getRow(4));
	}

	@Test
	void rueckmeldungOhneMagnetartikel() throws Exception {
		// An empty turnout list is written before start, so no turnout can be offered for the
		// condition.
		lesen().writeTurnouts(new MaTableModel());
		u.starten();
		u.menue("Bearbeiten", "Makros");
		JDialog d = dialog("Makros");
		klick(d, "Hinzufügen");
		JDialog me = dialog("Makro hinzufügen");
		setze(me, "Bezeichnung", "Warten");
		// die Bedingung ist freiwillig: ohne Magnetartikel bleibt sie leer
		element(me, "Rückmeldung", e -> setze(e, "Rückmelder", "Block 2"));
		schliessen(me, "Speichern");
		schliessen(d, "Verlassen");

		MakroElement rm = (MakroElement) makro(lesen().readMakro(), "Warten").getListe().getRow(0);
		// Block 2 is feedback number 2.
		assertEquals(2, rm.getZNummer());
		assertFalse(rm.isCondition());
	}

	@Test
	void bedingungAufMagnetartikelGiltOhneNeustart() throws Exception {
		u.starten();
		u.menue("Bearbeiten", "Makros");
		JDialog d = dialog("Makros");
		klick(d, "Hinzufügen");
		JDialog me = dialog("Makro hinzufügen");
		setze(me, "Bezeichnung", "Bedingt");
		// auf Block 1 warten, wenn W1 gerade steht; dann W2 auf rund
		element(me, "Rückmeldung", e -> {
			setze(e, "Rückmelder", "Block 1");
			drueck(e, "Bedingung:");
			setze(e, "Magnetartikel", "W1");
			setze(e, "Zustand", "gerade");
		});
		element(me, "Magnetartikel", e -> {
			setze(e, "Magnetartikel", "W2");
			setze(e, "Zustand", "rund");
		});
		schliessen(me, "Speichern");
		schliessen(d, "Verlassen");

		u.steuerung("Steuerung");
		// The macro is started first, so it is waiting when the feedback fires.
		klick(finde(u.hauptfenster(), MakroPanel.class, 0), "Starten");
		// RuSimPanel preselects its first row, Block 1, which is the feedback the macro waits for.
		klick(finde(u.hauptfenster(), RuSimPanel.class, 0), "Auslösen");
		// der Simulator meldet danach noch Zustand 0: die ganze Meldungsliste zählt
		warte(() -> meldungen().stream().anyMatch(m -> m.endsWith("W2 auf rund geschaltet.")), "W2 geschaltet");
	}

	// ---------------- Hilfen ----------------

	private interface Eingabe {
		/**
		 * Fills in one element dialog. It may throw, so setze and drueck can be called directly
		 * inside it.
		 */
		void in(JDialog d) throws Exception;
	}

	/** Fügt im Makro-Dialog ein Element dieses Typs hinzu */
	private static void element(JDialog makro, String typ, Eingabe eingabe) throws Exception {
		// Adds one element: press Hinzufügen, choose the type and press Weiter, then fill in the
		// element dialog and confirm with Hinzufügen.
		klick(makro, "Hinzufügen");
		JDialog t = dialog("Makro-Element Typ");
		setze(t, "Typ", typ);
		schliessen(t, "Weiter");
		JDialog e = dialog("Makro-Element hinzufügen");
		eingabe.in(e);
		schliessen(e, "Hinzufügen");
	}

	/** Element mit Zeitgrenze und seine Zeitüberschreitung: eigene Nummern, gegenseitig verknüpft */
	private static void zeitgrenzeVerknuepft(MakroElement element, MakroElement zeitgrenze) {
		// Each element stores the other's number in getZMaElNummer.
		assertNotEquals(element.getNummer(), zeitgrenze.getNummer());
		assertEquals(zeitgrenze.getNummer(), element.getZMaElNummer());
		assertEquals(element.getNummer(), zeitgrenze.getZMaElNummer());
	}

	/**
	 * Collects getTyp of each element in list order.
	 */
	private static List<Integer> typen(Makro m) {
		List<Integer> typen = new ArrayList<>();
		for (int i = 0; i < m.getListe().getRowCount(); i++)
			typen.add(((MakroElement) m.getListe().getRow(i)).getTyp());
		return typen;
	}

	private static Makro makro(MakroTableModel liste, String name) {
		for (int i = 0; i < liste.getRowCount(); i++)
			if (name.equals(liste.getRow(i).getName()))
				return (Makro) liste.getRow(i);
		// Fails the test when no macro has this name.
		throw new AssertionError("Kein Makro " + name);
	}

	/** Klickt synchron; nur für Schaltflächen, die keinen modalen Dialog öffnen */
	private static void drueck(Container c, String text) throws Exception {
		AbstractButton b = knopf(c, text);
		aufEdt(() -> {
			b.doClick();
			return null;
		});
	}

	/** Schließt den Dialog mit dieser Schaltfläche und wartet, bis der Aufrufer fertig ist */
	private static void schliessen(JDialog d, String text) throws Exception {
		klick(d, text);
		warteZu(d);
		// The empty round trip after warteZu lets the code that opened the dialog finish its
		// follow-up work before the test goes on.
		aufEdt(() -> null);
	}

	/** Alle Meldungen in der Meldungszeile des Hauptfensters */
	private List<String> meldungen() {
		// Checked exceptions become AssertionError, so meldungen can be called inside the
		// condition given to warte.
		try {
			JComboBox cb = finde(u.hauptfenster(), JComboBox.class, 0);
			return aufEdt(() -> {
				List<String> liste = new ArrayList<>();
				for (int i = 0; i < cb.getItemCount(); i++)
					liste.add(String.valueOf(cb.getItemAt(i)));
				return liste;
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String dialogMeldung(JDialog d) throws Exception {
		JComboBox cb = finde(finde(d, MessageLine.class, 0), JComboBox.class, 0);
		// String.valueOf turns an empty selection into the text 'null' instead of failing.
		return aufEdt(() -> String.valueOf(cb.getSelectedItem()));
	}

	private static void waehleZeile(JTable t, String name) throws Exception {
		// Selects the first row whose model entry has this name, on the event dispatch thread.
		aufEdt(() -> {
			DekoderTableModel m = (DekoderTableModel) t.getModel();
			for (int i = 0; i < m.getRowCount(); i++)
				if (name.equals(m.getRow(i).getName())) {
					t.setRowSelectionInterval(i, i);
					return null;
				}
			throw new AssertionError("Keine Zeile " + name);
		});
	}

	/** FileRW wie beim nächsten Start: liest ~/lbprop.dat und damit das Datenverzeichnis */
	private static FileRW lesen() {
		FileRW fileRW = new FileRW();
		fileRW.getKonfig();
		return fileRW;
	}

	private static Loco lok(String name, int addr) {
		Loco l = new Loco();
		l.setName(name);
		l.setAddr(addr);
		return l;
	}

	private static Turnout weiche(String name, int addr) {
		Turnout t = new Turnout(addr, name);
		// State 0 is 'gerade' and state 1 is 'rund', which is why rund appears as 1 in the
		// assertions.
		t.setProtocol("M");
		t.setInUse(true);
		t.setZustand("gerade", 0);
		t.setZustand("rund", 1);
		return t;
	}
}
