package lasse;

import static lasse.Umgebung.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import lasse.model.Ldw1;
import lasse.model.Ldw1TableModel;
import lasse.service.FileRW;
import lasse.view.Ldw1Edit;
import lasse.view.Ldw1Menu1;
import lasse.view.Ldw1MenuKenn;
import lasse.view.Ldw1MenuKennW;
import lasse.view.RichtDia;

/**
 * Bearbeiten › Dekoder programmieren: die LD-W-1-Liste und die Programmierung gegen den Stand-in.
 */
public class Ldw1Test {
	// Beschriftungen der JOptionPane-Knöpfe in der Sprache der Test-JVM
	private static final String OK = UIManager.getString("OptionPane.okButtonText");
	private static final String JA = UIManager.getString("OptionPane.yesButtonText");
	private static final String NEIN = UIManager.getString("OptionPane.noButtonText");
	private static final String ABBRECHEN = UIManager.getString("OptionPane.cancelButtonText");
	// Befehl zum Programmiermodus, 11 je Runde
	private static final String PGM_M1 = "SET GL M1 78 1 0 14 0 4 0 0 0 0";
	// Dimmen X6 des Dekoders unten (Adresse 12, Helligkeit 9)
	private static final String DIMM_X6 = "SET GL M4 12 1 9 14 0 4 0 0 0 0";

	private Umgebung u;

	@BeforeEach
	void daten() throws Exception {
		u = new Umgebung();
		Ldw1 d = new Ldw1();
		d.setName("BR 01");
		d.setAddr(12);
		d.setFx(1, 0, 0);		// X4: vor, mit F1
		d.setFx(1, 0, 1);
		d.setDimm(3, 0);
		d.setDimm(9, 2);
		d.setPwm(1, 0);
		d.setMaxv(13, 1);
		d.setAnfahr(8);
		Ldw1TableModel liste = new Ldw1TableModel();
		liste.addRow(d);
		FileRW fileRW = new FileRW();
		fileRW.getKonfig();
		fileRW.writeLdw1(liste);
	}

	@AfterEach
	void aufraeumen() throws Exception {
		u.aufraeumen();
	}

	@Test
	void listeHinzufuegenAendernLoeschenSchreibtLdw1Dat() throws Exception {
		u.starten();
		u.menue("Bearbeiten", "Dekoder programmieren");
		JDialog liste = dialog("Dekoder LD-W-1");

		klick(liste, "Hinzufügen");
		Ldw1Edit le = fenster(Ldw1Edit.class);
		setze(le, "Bezeichnung", "V 100");
		setze(le, "Adresse", "5");
		klick(le, "Speichern");
		warte(() -> gespeichert().equals(List.of("BR 01/12", "V 100/5")), "V 100 hinzugefügt");
		// Behoben: Klick auf die Spalte sortiert nach der Bezeichnung, nicht nach der Adresse
		JTable tabelle = finde(liste, JTable.class, 0);
		aufEdt(() -> {
			tabelle.getTableHeader().dispatchEvent(new MouseEvent(tabelle.getTableHeader(), MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 10, 5, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		assertEquals("BR 01", aufEdt(() -> tabelle.getValueAt(0, 0)));

		waehle(liste, 0, 0);
		klick(liste, "Ändern");
		le = fenster(Ldw1Edit.class);
		setze(le, "Bezeichnung", "BR 01.10");
		klick(le, "Speichern");
		warte(() -> gespeichert().equals(List.of("BR 01.10/12", "V 100/5")), "BR 01 geändert");

		// Löschen schreibt sofort, auch die letzte Zeile
		waehle(liste, 0, 0);
		klick(liste, "Löschen");
		warte(() -> gespeichert().equals(List.of("V 100/5")), "BR 01.10 gelöscht");
		assertEquals(0, (int) aufEdt(tabelle::getSelectedRow));
		klick(liste, "Löschen");
		warte(() -> gespeichert().isEmpty(), "V 100 gelöscht");
		assertEquals(-1, (int) aufEdt(tabelle::getSelectedRow));
		assertEquals(0, (int) aufEdt(tabelle::getRowCount));
	}

	@Test
	void programmierenAdresseFunktionenUndKennlinienBisZumEnde() throws Exception {
		u.standInStarten();
		u.starten();
		Ldw1Edit le = starteProgrammierung(1);
		// Strom aus, Strom an, Programmiermodus; Nein wiederholt das
		JDialog frage = frage("Blinkt die Beleuchtung der Lok?");
		warte(() -> u.anzahl(PGM_M1) == 11, "Programmiermodus");
		assertTrue(u.empfangen.indexOf("SET POWER OFF") < u.empfangen.indexOf("SET POWER ON"));
		klick(frage, NEIN);
		warteZu(frage);
		frage = frage("Blinkt die Beleuchtung der Lok?");
		warte(() -> u.anzahl(PGM_M1) == 22, "Programmiermodus wiederholt");
		assertEquals(2, u.anzahl("SET POWER ON"));
		klick(frage, JA);

		// 1: Adresse und Funktionen X4 gesendet, Dimmen X4 mit dem Regler
		Ldw1Edit lep = programmierDialog();
		assertEquals("Dimmfunktion X4", schritt(lep));
		u.erwarte("SET GL M4 12 1 0 14 0 4 0 0 0 0");
		u.erwarte("SET GL M4 12 1 1 14 0 4 1 0 0 0");
		u.erwarte("SET GL M4 12 1 3 14 0 4 0 0 0 0");
		regler(lep, 7);
		u.erwarte("SET GL M4 12 1 7 14 0 4 0 0 0 0");
		weiter(lep, "Dimmfunktion X5");
		weiter(lep, "Dimmfunktion X6");
		weiter(lep, "Kennlinie auswählen");

		// Kennlinie 1: Fahrtrichtung prüfen und umkehren, PWM, Anfahr- und Höchstgeschwindigkeit
		klick(fenster(Ldw1MenuKenn.class), "OK");
		RichtDia richtung = fenster(RichtDia.class);
		regler(richtung, 5);
		u.erwarte("SET GL M4 12 1 5 14 0 4 0 0 0 0");
		klick(richtung, "Nein");
		warteLange(() -> u.anzahl("SET GL M4 12 1 0 14 0 4 0 1 0 0") == 3, "Fahrtrichtung umgekehrt");
		long dimmX6 = u.anzahl(DIMM_X6);
		assertEquals("PWM-Frequenz Kennlinie 1", schritt(lep));
		weiter(lep, "Anfahrgeschwindigkeit Kennlinie 1");
		u.erwarte("SET GL M4 12 1 0 14 0 4 1 1 0 0");
		weiter(lep, "Höchstgeschwindigkeit Kennlinie 1");
		// Behoben: die Kennlinienauswahl parkt auf 8, nicht auf Dimmen X6 (kein Dimmbefehl X6)
		weiter(lep, "Kennlinie auswählen");

		// Kennlinie 2 ist vorgewählt; Richtung stimmt
		klick(fenster(Ldw1MenuKenn.class), "OK");
		klick(fenster(RichtDia.class), "Ja");
		u.erwarte("SET GL M4 12 1 0 14 0 4 0 0 0 1");
		weiter(lep, "PWM-Frequenz Kennlinie 2");
		weiter(lep, "Anfahrgeschwindigkeit Kennlinie 2");
		weiter(lep, "Höchstgeschwindigkeit Kennlinie 2");
		weiter(lep, "Kennlinie auswählen/weiter");
		u.erwarte("SET GL M4 12 1 13 14 0 4 0 0 0 1");

		// Weiter zu Pendelautomatik, Brems- und Anfahrverzögerung
		klick(fenster(Ldw1MenuKennW.class), "OK");
		warteLange(() -> "Bremsverzögerung".equals(schritt(lep)), "Bremsverzögerung");
		u.erwarte("SET GL M4 12 0 0 14 0 4 0 0 0 0");
		regler(lep, 10);
		u.erwarte("SET GL M4 12 0 10 14 0 4 0 0 0 0");
		weiter(lep, "Anfahrverzögerung");
		u.erwarte("SET GL M4 12 0 8 14 0 4 1 0 0 0");
		long stromAus = u.anzahl("SET POWER OFF");
		klick(lep, "Weiter");
		ende(le);
		assertTrue(u.anzahl("SET POWER OFF") > stromAus);
		assertEquals(dimmX6, u.anzahl(DIMM_X6), "Dimmen X6 nach Kennlinie 1 gesendet");
		// Das Bearbeiten zeigt die Werte vom Regler
		assertEquals("7", text(le, "Dimmfunktion X4"));
		assertEquals("10", text(le, "Bremsverzögerung"));
	}

	@Test
	void kennlinienSchliessenDesProgrammierdialogsBeendet() throws Exception {
		u.standInStarten();
		u.starten();
		Ldw1Edit le = starteProgrammierung(2);
		klick(frage("Blinkt die Beleuchtung der Lok?"), JA);
		Ldw1Edit lep = programmierDialog();
		Ldw1MenuKenn kenn = fenster(Ldw1MenuKenn.class);
		warte(() -> u.anzahl("SET GL M4 78 1 0 14 0 4 0 0 1 0") == 3, "Menütaste F");
		// Behoben: die Auswahl liegt vor dem erst danach geöffneten Programmierdialog
		mausklick(knopf(kenn, "OK"));
		RichtDia richtung = fenster(RichtDia.class);

		// Behoben: der Schließknopf beendet die Programmierung
		SwingUtilities.invokeLater(() -> lep.dispatchEvent(new WindowEvent(lep, WindowEvent.WINDOW_CLOSING)));
		ende(le);
		assertFalse(richtung.isShowing(), "Fahrtrichtung bleibt nach dem Ende offen");

		// Behoben: ein späterer Lauf ohne Programmierdialog lässt die Werte des Bearbeitens
		setze(le, "Bezeichnung", "BR 01.10");
		klick(le, "Start Programmierung");
		waehleAuswahl(3);
		klick(frage("Blinkt die Beleuchtung der Lok?"), JA);
		ende(le);
		assertEquals("BR 01.10", text(le, "Bezeichnung"));
	}

	@Test
	void abbrechenDisplayUndResetBeendenOhneSchritte() throws Exception {
		u.standInStarten();
		u.starten();
		Ldw1Edit le = starteProgrammierung(0);
		// Behoben: nach Abbrechen im ersten Menü bleibt das Bearbeiten bedienbar
		klick(fenster(Ldw1Menu1.class), "Abbrechen");
		klick(le, "Start Programmierung");
		waehleAuswahl(1);
		klick(frage("Blinkt die Beleuchtung der Lok?"), ABBRECHEN);
		ende(le);
		assertEquals(0, u.anzahl("SET GL M4 12"));

		// 3 Display: ein Befehl, dann Ende
		klick(le, "Start Programmierung");
		waehleAuswahl(3);
		klick(frage("Blinkt die Beleuchtung der Lok?"), JA);
		ende(le);
		assertEquals(1, u.anzahl("SET GL M4 78 1 0 14 0 4 1 0 0 0"));

		// 4 Dekoder zurücksetzen: dreimal, dann Ende
		klick(le, "Start Programmierung");
		waehleAuswahl(4);
		klick(frage("Blinkt die Beleuchtung der Lok?"), JA);
		ende(le);
		assertEquals(3, u.anzahl("SET GL M4 78 1 0 14 0 4 0 1 0 0"));
	}

	// ---------------- Hilfen ----------------

	/** Öffnet den ersten Dekoder der Liste, startet die Programmierung und wählt im Menü (0: nicht) */
	private Ldw1Edit starteProgrammierung(int auswahl) throws Exception {
		u.menue("Bearbeiten", "Dekoder programmieren");
		JDialog liste = dialog("Dekoder LD-W-1");
		waehle(liste, 0, 0);
		klick(liste, "Ändern");
		Ldw1Edit le = fenster(Ldw1Edit.class);
		klick(le, "Start Programmierung");
		if (auswahl > 0)
			waehleAuswahl(auswahl);
		return le;
	}

	/** Ldw1Menu1: Auswahl 1–4, Weiter, dann den Hinweis zum Programmiermodus bestätigen */
	private void waehleAuswahl(int auswahl) throws Exception {
		Ldw1Menu1 menu = fenster(Ldw1Menu1.class);
		aufEdt(() -> {
			for (JRadioButton rb : alle(menu, JRadioButton.class))
				if (rb.getText().startsWith(auswahl + " "))
					rb.doClick();
			return null;
		});
		klick(menu, "Weiter");
		klick(frage("Der Programmiermodus wird nun gestartet."), OK);
	}

	/** Das Ende: Strom aus, getrennt, Meldung; danach das Bearbeiten wieder offen */
	private void ende(Ldw1Edit le) throws Exception {
		JDialog fertig = frage("Programmierung ist beendet");
		// Getrennt: das Server-Menü bietet wieder das Verbinden an
		assertNotNull(u.menuePunkt("Server", "Server verbinden"), "noch mit dem Server verbunden");
		assertTrue(finde(u.hauptfenster(), JRadioButton.class, 0).isSelected(), "Fahrstrom nicht aus");
		klick(fertig, OK);
		warteZu(fertig);
		warte(le::isShowing, "Bearbeiten wieder offen");
		assertTrue(((JTextComponent) feld(le, "Bezeichnung", 0)).isEditable());
	}

	/** Der Programmierdialog (mit Regler), sobald er zu sehen ist */
	private static Ldw1Edit programmierDialog() throws Exception {
		Ldw1Edit[] d = new Ldw1Edit[1];
		warteLange(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Ldw1Edit && w.isShowing() && !alle((Ldw1Edit) w, JSlider.class).isEmpty())
					d[0] = (Ldw1Edit) w;
			return d[0] != null;
		}, "Programmierdialog");
		return d[0];
	}

	/** Der neueste sichtbare Dialog genau dieser Klasse */
	private static <T extends Window> T fenster(Class<T> typ) throws Exception {
		List<T> d = new ArrayList<>();
		warteLange(() -> {
			for (Window w : Window.getWindows())
				if (w.getClass() == typ && w.isShowing())
					d.add(typ.cast(w));
			return !d.isEmpty();
		}, typ.getSimpleName());
		return d.get(d.size() - 1);
	}

	/** Der JOptionPane-Dialog, dessen Meldung so beginnt */
	private static JDialog frage(String meldung) throws Exception {
		JDialog[] d = new JDialog[1];
		warteLange(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					for (JOptionPane op : alle((JDialog) w, JOptionPane.class))
						if (String.valueOf(op.getMessage()).startsWith(meldung))
							d[0] = (JDialog) w;
			return d[0] != null;
		}, "Meldung '" + meldung + "'");
		return d[0];
	}

	/** Der angezeigte Programmierschritt: die Überschrift hinter "Aktion: " */
	private static String schritt(Ldw1Edit lep) {
		for (JLabel l : alle(lep, JLabel.class))
			if ("Aktion: ".equals(l.getText()))
				return ((JLabel) l.getParent().getComponent(1)).getText();
		throw new AssertionError("Keine Überschrift");
	}

	/** Weiter und warten, bis der nächste Schritt angezeigt wird */
	private static void weiter(Ldw1Edit lep, String naechster) throws Exception {
		klick(lep, "Weiter");
		warteLange(() -> naechster.equals(schritt(lep)), "Schritt '" + naechster + "'");
	}

	/** Ein echter Mausklick mitten auf die Komponente: er trifft das Fenster, das dort vorn liegt */
	private static void mausklick(Component c) throws Exception {
		Robot r = new Robot();
		r.waitForIdle();
		Point p = aufEdt(c::getLocationOnScreen);
		r.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}

	private static void regler(Window w, int wert) throws Exception {
		JSlider s = finde(w, JSlider.class, 0);
		aufEdt(() -> {
			s.setValue(wert);
			return null;
		});
	}

	private static String text(Window w, String bezeichnung) throws Exception {
		JTextComponent f = (JTextComponent) feld(w, bezeichnung, 0);
		return aufEdt(f::getText);
	}

	/** Inhalt von ldw1.dat als "Name/Adresse" */
	private static List<String> gespeichert() {
		List<String> l = new ArrayList<>();
		try {
			FileRW fileRW = new FileRW();
			fileRW.getKonfig();
			Ldw1TableModel m = fileRW.readLdw1();
			for (int i = 0; i < m.getRowCount(); i++)
				l.add(m.getRow(i).getName() + "/" + m.getRow(i).getAddr());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return l;
	}

	/** Wie Umgebung.warte, aber 40 s: die Programmierung schläft auf dem EDT */
	private static void warteLange(BooleanSupplier b, String was) throws Exception {
		long ende = System.currentTimeMillis() + 40000;
		while (!b.getAsBoolean()) {
			if (System.currentTimeMillis() > ende)
				throw new AssertionError("Nicht eingetreten: " + was);
			Thread.sleep(50);
		}
	}
}
