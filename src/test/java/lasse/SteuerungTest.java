package lasse;

import static lasse.Umgebung.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import lasse.model.FSElement;
import lasse.model.FaTableModel;
import lasse.model.Fahrstr;
import lasse.model.FbTableModel;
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
import lasse.view.FaPanel;
import lasse.view.GBildPanel;
import lasse.view.MaPanel;
import lasse.view.ManLoco;

/**
 * Die Steuerungsfenster (Steuerung › Steuerung, Steuerung 2, Steuerung 3) gegen den Stand-in:
 * Loks fahren, Magnetartikel schalten, Fahrstraßen, Makros und der Rückmelde-Simulator.
 */
public class SteuerungTest {
	// Elemente des Fenster-Layouts (Konfiguration.getLayout()[fenster][element])
	private static final int REGLER = 0, LOKTAB = 1, MATAB = 2, FAHRSTR = 3, GLEISBILD = 4, MAKROS = 5,
			MAKROEL = 6, RUSIM = 7;
	// Befehle der Lok "V 200" (Adresse 3, 14 Fahrstufen, 4 Funktionen)
	private static final String V200 = "SET GL M1 3 ";
	private static final String AUS = " 0 4 0 0 0 0";

	private Umgebung u;

	/** Zwei Loks, eine Weiche und ein Signal, ein Rückmelder */
	@BeforeEach
	void daten() throws Exception {
		u = new Umgebung();
		LoTableModel loks = new LoTableModel();
		loks.addRow(lok("V 200", 3, 14));
		loks.addRow(lok("BR 01", 4, 28));
		fileRW().writeLocos(loks);
		MaTableModel mas = new MaTableModel();
		mas.addRow(weiche("W1", 5, 0));
		mas.addRow(weiche("S1", 6, 1));
		fileRW().writeTurnouts(mas);
		u.datei("feedback.dat", "00001:Block 1:0012");
	}

	@AfterEach
	void aufraeumen() throws Exception {
		u.aufraeumen();
	}

	// ---------------- 1. Steuerung 2 und 3 ----------------

	@Test
	void steuerung2Und3OeffnenMitIhremLayoutUndLassenSichBedienen() throws Exception {
		fahrstrasse("Einfahrt", 1, 1);
		starten();
		// Datei › Layout Steuerung: Fenster 2 bekommt die Magnetartikel, Fenster 3 die Fahrstraßen
		u.menue("Datei", "Layout Steuerung");
		JDialog d = dialog("Layout für Steuerung");
		setze(d, "Fenster", "Steuerung 2");
		setze(d, "Magnetartikel-Tabelle", "Oben links");
		setze(d, "Fenster", "Steuerung 3");
		setze(d, "Fahrstraßen", "Oben links");
		klick(d, "Speichern");
		warteZu(d);

		JInternalFrame f1 = fenster("Steuerung");
		JInternalFrame f2 = fenster("Steuerung 2");
		JInternalFrame f3 = fenster("Steuerung 3");
		assertEquals(1, alle(f1, ManLoco.class).size());
		assertEquals(List.of(), alle(f1, MaPanel.class));
		assertEquals(1, alle(f2, MaPanel.class).size());
		assertEquals(List.of(), alle(f2, ManLoco.class));
		assertEquals(1, alle(f3, FaPanel.class).size());
		assertEquals(List.of(), alle(f3, MaPanel.class));

		// Jedes Fenster bedient seine Teile, auch wenn danach ein anderes geöffnet wurde
		klick(f3, "Ausführen");
		u.warteAufMeldung("Fahrstraße 'Einfahrt' ausgeführt.");
		sendet(() -> regler(f1, 0, 4), V200 + "1 4 14" + AUS);
		waehle(f2, 0, 1);
		sendet(() -> klick(f2, "Ändern"), "SET GA M 6 1 1 -1");
	}

	// ---------------- 2. Fahren ----------------

	@Test
	void fahrenMitReglerUndKnoepfen() throws Exception {
		layout(REGLER, 1);
		starten();
		JInternalFrame f = u.steuerung("Steuerung");
		JTextField kmh = finde(f, JTextField.class, 0);

		sendet(() -> regler(f, 0, 7), V200 + "1 7 14" + AUS);
		assertEquals("70 km/h", aufEdt(kmh::getText));
		// F, F1..F4 schalten je ihre Funktion, ein zweites F schaltet wieder aus
		sendet(() -> klick(f, "F"), V200 + "1 7 14 1 4 0 0 0 0");
		sendet(() -> klick(f, "F1"), V200 + "1 7 14 1 4 1 0 0 0");
		sendet(() -> klick(f, "F2"), V200 + "1 7 14 1 4 1 1 0 0");
		sendet(() -> klick(f, "F3"), V200 + "1 7 14 1 4 1 1 1 0");
		sendet(() -> klick(f, "F4"), V200 + "1 7 14 1 4 1 1 1 1");
		sendet(() -> klick(f, "F"), V200 + "1 7 14 0 4 1 1 1 1");
		assertEquals(Color.cyan, knopf(f, "F4").getBackground());
		assertEquals(Color.lightGray, knopf(f, "F").getBackground());

		// Richtungswechsel hält an
		sendet(() -> klick(f, ">>>>"), V200 + "0 0 14 0 4 1 1 1 1");
		assertEquals(0, (int) aufEdt(finde(f, JSlider.class, 0)::getValue));
		sendet(() -> regler(f, 0, 3), V200 + "0 3 14 0 4 1 1 1 1");

		// Stop: Richtung 2, die Anzeige zeigt "<<>>"; der Regler sendet nichts, bis die Richtung
		// gewechselt wird, das gibt Richtung 1
		sendet(() -> klick(f, "Stop"), V200 + "2 0 14 0 4 1 1 1 1");
		assertEquals(Color.cyan, knopf(f, "Stop").getBackground());
		assertEquals("0", aufEdt(kmh::getText));
		regler(f, 0, 5);
		sendet(() -> klick(f, "<<>>"), V200 + "1 0 14 0 4 1 1 1 1");
		assertEquals(0, u.anzahl(V200 + "2 5"));
		assertEquals(">>>>", knopf(f, ">>>>").getText());
		// ohne Loks entsteht ein leeres Reglerfeld
		assertEquals(List.of(), alle(aufEdt(() -> new ManLoco(null, null, new LoTableModel())), JSlider.class));
	}

	@Test
	void tastenSteuernDieLokDerAktivenZeile() throws Exception {
		layout(REGLER, 1);
		starten();
		JInternalFrame f = u.steuerung("Steuerung");
		JSlider z0 = finde(f, JSlider.class, 0);
		JSlider z1 = finde(f, JSlider.class, 1);

		// Ziffern 0..9, Strg+Ziffer 10..19; die 0 hält an
		sendet(() -> taste(z0, 0, KeyEvent.VK_5), V200 + "1 5 14" + AUS);
		sendet(() -> taste(z0, KeyEvent.VK_CONTROL, KeyEvent.VK_3), V200 + "1 13 14" + AUS);
		sendet(() -> taste(z0, 0, KeyEvent.VK_0), V200 + "1 0 14" + AUS);
		sendet(() -> taste(z0, KeyEvent.VK_CONTROL, KeyEvent.VK_0), V200 + "1 10 14" + AUS);
		// F, F1..F4
		sendet(() -> taste(z0, 0, KeyEvent.VK_F1), V200 + "1 10 14 0 4 1 0 0 0");
		sendet(() -> taste(z0, 0, KeyEvent.VK_F2), V200 + "1 10 14 0 4 1 1 0 0");
		sendet(() -> taste(z0, 0, KeyEvent.VK_F3), V200 + "1 10 14 0 4 1 1 1 0");
		sendet(() -> taste(z0, 0, KeyEvent.VK_F4), V200 + "1 10 14 0 4 1 1 1 1");
		sendet(() -> taste(z0, 0, KeyEvent.VK_F), V200 + "1 10 14 1 4 1 1 1 1");
		// Enter wechselt die Richtung, Leertaste hält an
		sendet(() -> taste(z0, 0, KeyEvent.VK_ENTER), V200 + "0 0 14 1 4 1 1 1 1");
		sendet(() -> taste(z0, 0, KeyEvent.VK_SPACE), V200 + "2 0 14 1 4 1 1 1 1");
		sendet(() -> taste(z0, 0, KeyEvent.VK_ENTER), V200 + "1 0 14 1 4 1 1 1 1");
		// Strg/Alt + Pfeil: Rampe, ein kurzer Druck gibt die nächste bzw. vorige Fahrstufe
		sendet(() -> taste(z0, KeyEvent.VK_CONTROL, KeyEvent.VK_RIGHT), V200 + "1 1 14 1 4 1 1 1 1");
		sendet(() -> taste(z0, KeyEvent.VK_CONTROL, KeyEvent.VK_LEFT), V200 + "1 0 14 1 4 1 1 1 1");
		sendet(() -> taste(z0, KeyEvent.VK_ALT, KeyEvent.VK_RIGHT), V200 + "1 1 14 1 4 1 1 1 1");
		sendet(() -> taste(z0, KeyEvent.VK_ALT, KeyEvent.VK_LEFT), V200 + "1 0 14 1 4 1 1 1 1");
		// F6 schaltet den Fahrstrom ein, Esc aus
		JRadioButton ein = finde(u.hauptfenster(), JRadioButton.class, 1);
		sendet(() -> taste(z0, 0, KeyEvent.VK_F6), "SET POWER ON");
		assertTrue(aufEdt(ein::isSelected));
		sendet(() -> taste(z0, 0, KeyEvent.VK_ESCAPE), "SET POWER OFF");
		assertFalse(aufEdt(ein::isSelected));

		// Strg+Pfeil ab/auf wechselt die Zeile (BR 01, 28 Fahrstufen: Alt+Ziffer 20..29)
		taste(z0, KeyEvent.VK_CONTROL, KeyEvent.VK_DOWN);
		sendet(() -> taste(z1, KeyEvent.VK_ALT, KeyEvent.VK_0), "SET GL M1 4 1 20 28" + AUS);
		taste(z1, KeyEvent.VK_CONTROL, KeyEvent.VK_UP);
		sendet(() -> taste(z0, 0, KeyEvent.VK_2), V200 + "1 2 14 1 4 1 1 1 1");
		// Bild ab/auf ebenso, ohne die Fahrstufe der verlassenen Zeile zu ändern
		int vorher = u.empfangen.size();
		taste(z0, 0, KeyEvent.VK_PAGE_DOWN);
		sendet(() -> taste(z1, KeyEvent.VK_ALT, KeyEvent.VK_5), "SET GL M1 4 1 25 28" + AUS);
		taste(z1, 0, KeyEvent.VK_PAGE_UP);
		sendet(() -> taste(z0, 0, KeyEvent.VK_3), V200 + "1 3 14 1 4 1 1 1 1");
		assertEquals(List.of("SET GL M1 4 1 25 28" + AUS, V200 + "1 3 14 1 4 1 1 1 1"),
				u.empfangen.subList(vorher, u.empfangen.size()));
	}

	@Test
	void rangiergangHalbiertKmhAuchNachAndererFunktionUndLokmeldung() throws Exception {
		LoTableModel loks = new LoTableModel();
		Loco l = lok("V 200", 3, 14);
		l.setKzF1("RG");
		loks.addRow(l);
		fileRW().writeLocos(loks);
		layout(REGLER, 1);
		starten();
		JInternalFrame f = u.steuerung("Steuerung");
		JTextField kmh = finde(f, JTextField.class, 0);

		sendet(() -> klick(f, "F1"), V200 + "1 0 14 0 4 1 0 0 0");
		sendet(() -> regler(f, 0, 7), V200 + "1 7 14 0 4 1 0 0 0");
		assertEquals("35 km/h", aufEdt(kmh::getText));
		// F2 und die Lokmeldung des Servers dazu lassen den Rangiergang an
		sendet(() -> klick(f, "F2"), V200 + "1 7 14 0 4 1 1 0 0");
		sendet(() -> regler(f, 0, 8), V200 + "1 8 14 0 4 1 1 0 0");
		assertEquals("40 km/h", aufEdt(kmh::getText));
		// F1 aus: volle Geschwindigkeit
		sendet(() -> klick(f, "F1"), V200 + "1 8 14 0 4 0 1 0 0");
		sendet(() -> regler(f, 0, 9), V200 + "1 9 14 0 4 0 1 0 0");
		assertEquals("90 km/h", aufEdt(kmh::getText));
	}

	// ---------------- 3. Lok-Tabelle ----------------

	@Test
	void lokTabelleLaedtDieLokInDieFahrzeile() throws Exception {
		layout(REGLER, 1, LOKTAB, 3);
		starten();
		JInternalFrame f = u.steuerung("Steuerung");
		JSlider regler = finde(f, JSlider.class, 0);
		JTextField kmh = finde(f, JTextField.class, 0);
		JTable loks = tabelle(f, LoTableModel.class);

		// Auswahl lädt BR 01 (28 Fahrstufen) in die Fahrzeile, der Regler fährt sie
		waehle(f, 0, 1);
		warte(() -> zeigt(f, "BR 01"), "BR 01 in der Fahrzeile");
		assertEquals(28, (int) aufEdt(regler::getMaximum));
		sendet(() -> regler(f, 0, 22), "SET GL M1 4 1 22 28" + AUS);
		assertEquals("110 km/h", aufEdt(kmh::getText));

		// Ein anderer Regler fährt BR 01 mit 25; die Fahrzeile folgt erst nach dem Doppelklick
		u.zentrale("SET GL M1 4 1 25 28 0 0");
		warte(() -> "25".equals(loks.getValueAt(1, 1)), "BR 01 fährt 25");
		assertEquals(22, (int) aufEdt(regler::getValue));
		doppelklick(loks, 1);
		warte(() -> regler.getValue() == 25, "Regler auf 25");

		// Einfg wechselt zwischen Regler und Tabelle
		aufEdt(regler::requestFocusInWindow);
		warte(regler::isFocusOwner, "Regler hat den Fokus");
		taste(regler, 0, KeyEvent.VK_INSERT);
		warte(loks::isFocusOwner, "Tabelle hat den Fokus");
		taste(loks, 0, KeyEvent.VK_INSERT);
		warte(regler::isFocusOwner, "Regler hat wieder den Fokus");

		// Zurück zu V 200 (14 Fahrstufen): sie bleibt stehen
		waehle(f, 0, 0);
		warte(() -> zeigt(f, "V 200"), "V 200 in der Fahrzeile");
		Thread.sleep(300);
		assertEquals("0", aufEdt(() -> loks.getValueAt(0, 1)));
		assertEquals(0, (int) aufEdt(regler::getValue));
		// und BR 01 kommt mit 25 zurück, über dem Maximum von V 200, ohne gekappt zu werden
		waehle(f, 0, 1);
		warte(() -> zeigt(f, "BR 01"), "BR 01 in der Fahrzeile");
		Thread.sleep(300);
		assertEquals("25", aufEdt(() -> loks.getValueAt(1, 1)));
		assertEquals(25, (int) aufEdt(regler::getValue));
		assertEquals("125 km/h", aufEdt(kmh::getText));

		// Behoben: Enter in der Tabelle wechselt nur die Richtung, die Auswahl bleibt bei BR 01
		sendet(() -> taste(loks, 0, KeyEvent.VK_ENTER), "SET GL M1 4 0 0 28" + AUS);
		assertEquals(1, (int) aufEdt(loks::getSelectedRow));
	}

	// ---------------- 4. Magnetartikel ----------------

	@Test
	void weicheSchaltenInTabelleUndGleisbild() throws Exception {
		u.kacheln();
		// Gleisbild: eine Weiche (Typ 1, Richtung 0) in Zeile 1, Spalte 1, verbunden mit W1
		u.datei("bildgruppe.dat", "01:00:00001:00:001:001");
		layout(MATAB, 1, GLEISBILD, 2);
		starten();
		JInternalFrame f = u.steuerung("Steuerung");
		JTable tab = tabelle(f, MaTableModel.class);
		GBildPanel plan = finde(f, GBildPanel.class, 0);
		int[] gerade = bild(plan);

		// Ändern: nächster Zustand, Adresse und Port dieses Zustands, nach der Schaltzeit 0
		waehleZeile(tab, 0);
		sendet(() -> klick(f, "Ändern"), "SET GA M 5 1 1 -1");
		u.erwarte("SET GA M 5 1 0 -1");
		u.warteAufMeldung("W1 auf rund geschaltet.");
		assertEquals("rund", aufEdt(() -> tab.getValueAt(0, 2)));
		int[] rund = bild(plan);
		assertFalse(Arrays.equals(gerade, rund));

		// Doppelklick in der Tabelle: zurück auf gerade
		sendet(() -> doppelklick(tab, 0), "SET GA M 5 0 1 -1");
		assertEquals("gerade", aufEdt(() -> tab.getValueAt(0, 2)));
		assertArrayEquals(gerade, bild(plan));

		// Klick ins Gleisbild: nächster Zustand
		sendet(() -> mausklick(plan, MouseEvent.BUTTON1), "SET GA M 5 1 1 -1");
		assertEquals("rund", aufEdt(() -> tab.getValueAt(0, 2)));
		assertArrayEquals(rund, bild(plan));

		// Rechtsklick: Menü mit den Zuständen
		mausklick(plan, MouseEvent.BUTTON3);
		sendet(() -> klick(popup(), "gerade"), "SET GA M 5 0 1 -1");
		assertEquals("gerade", aufEdt(() -> tab.getValueAt(0, 2)));

		// Ein Signal sendet danach die Fahrstufen aller Loks
		waehleZeile(tab, 1);
		sendet(() -> klick(f, "Ändern"), "SET GA M 6 1 1 -1");
		u.erwarte(V200 + "1 0 14" + AUS);
		u.erwarte("SET GL M1 4 1 0 28" + AUS);
		assertEquals("Hp1", aufEdt(() -> tab.getValueAt(1, 2)));
	}

	// ---------------- 5. Fahrstraßen ----------------

	@Test
	void fahrstrasseSchaltetIhreWeichenUndSendetDieLoks() throws Exception {
		fahrstrasse("Einfahrt", 1, 1, 2, 0);
		layout(FAHRSTR, 1, MATAB, 2);
		starten();
		JInternalFrame f = u.steuerung("Steuerung");
		JTable tab = tabelle(f, MaTableModel.class);

		int vorher = u.empfangen.size();
		klick(f, "Ausführen");
		u.warteAufMeldung("Fahrstraße 'Einfahrt' ausgeführt.");
		u.erwarte(V200 + "1 0 14" + AUS);
		u.erwarte("SET GL M1 4 1 0 28" + AUS);
		List<String> neu = u.empfangen.subList(vorher, u.empfangen.size());
		assertEquals(List.of("SET GA M 5 1 1 -1", "SET GA M 5 1 1 -1", "SET GA M 5 1 0 -1", "SET GA M 5 1 0 -1",
				"SET GA M 6 0 1 -1", "SET GA M 6 0 1 -1", "SET GA M 6 0 0 -1", "SET GA M 6 0 0 -1",
				V200 + "1 0 14" + AUS, "SET GL M1 4 1 0 28" + AUS), neu);
		assertEquals("rund", aufEdt(() -> tab.getValueAt(0, 2)));

		// Doppelklick führt sie noch einmal aus
		doppelklick(tabelle(f, FaTableModel.class), 0);
		warte(() -> u.anzahl("SET GA M 5 1 1 -1") == 4 && u.anzahl("SET GL M1 4 1 0 28") == 2, "zweimal ausgeführt");
	}

	// ---------------- 6. Alle Magnetartikel / Lok-Daten / Loks ----------------

	@Test
	void alleMagnetartikelUndAlleLoks() throws Exception {
		MaTableModel mas = new MaTableModel();
		mas.addRow(weiche("W1", 5, 0));
		mas.addRow(weiche("W2", 6, 0));
		mas.addRow(weiche("E1", 7, 3));
		fileRW().writeTurnouts(mas);
		u.datei("tustate.dat", "00001:1", "00002:0", "00003:0");
		layout(REGLER, 1, LOKTAB, 3);
		starten();
		u.steuerung("Steuerung");

		// Jeder Magnetartikel außer Entkupplern mit seinem Zustand
		u.menue("Steuerung", "Alle Magnetartikel schalten");
		u.erwarte("SET GA M 6 0 0 -1");
		u.erwarte("SET GA M 5 1 1 -1");
		assertEquals(0, u.anzahl("SET GA M 7"));

		// Andere Regler fahren beide Loks; Alle Lok-Daten senden wiederholt ihre Fahrstufen
		u.zentrale(V200 + "1 5 14 0 0");
		u.zentrale("SET GL M1 4 0 9 28 0 0");
		Loco br01 = (Loco) u.controler.getLoListe().getRow(1);
		warte(() -> br01.getSpeed() == 9, "Lokmeldung BR 01");
		u.menue("Steuerung", "Alle Lok-Daten senden");
		u.erwarte(V200 + "1 5 14" + AUS);
		u.erwarte("SET GL M1 4 0 9 28" + AUS);

		u.menue("Steuerung", "Alle Loks anhalten");
		u.erwarte(V200 + "1 0 14" + AUS);
		u.erwarte("SET GL M1 4 0 0 28" + AUS);
	}

	@Test
	void alleLoksAnhaltenOhneSteuerungsfenster() throws Exception {
		starten();
		u.zentrale(V200 + "1 5 14 0 0");
		Loco v200 = (Loco) u.controler.getLoListe().getRow(0);
		warte(() -> v200.getSpeed() == 5, "Lokmeldung V 200");
		u.menue("Steuerung", "Alle Loks anhalten");
		u.erwarte(V200 + "1 0 14" + AUS);
	}

	// ---------------- 7. Makros ----------------

	@Test
	void makroStartenRueckmeldungUndBeenden() throws Exception {
		rangieren();
		layout(REGLER, 1, MAKROS, 2, MAKROEL, 3);
		starten();
		JInternalFrame f = u.steuerung("Steuerung");
		JTable makros = tabelle(f, MakroTableModel.class);
		JTable elemente = tabelle(f, MaElTableModel.class);

		// Doppelklick startet: V 200 fährt an, das Makro wartet auf Block 1
		sendet(() -> doppelklick(makros, 0), V200 + "1 5 14" + AUS);
		meldungKam("Makro 'Rangieren' gestartet.");
		assertEquals("Ja", aufEdt(() -> makros.getValueAt(0, 2)));
		warte(() -> elemente.getRowCount() == 5, "Elemente des aktiven Makros");
		assertEquals("Block 1", aufEdt(() -> elemente.getValueAt(1, 1)));
		assertEquals("aktiv", aufEdt(() -> elemente.getValueAt(1, 3)));
		// Beenden hält es an, auch seine Zeitgrenze läuft nicht weiter
		klick(f, "Beenden");
		meldungKam("Makro 'Rangieren' beendet.");
		warte(() -> "Nein".equals(makros.getValueAt(0, 2)) && elemente.getRowCount() == 0, "Makro beendet");
		Thread.sleep(1700);
		assertEquals(0, u.anzahl(V200 + "1 0 14" + AUS));

		// Starten; die Rückmeldung des Servers kommt in der Zeit: W1 rund, V 200 hält, Ende
		sendet(() -> klick(f, "Starten"), V200 + "1 5 14" + AUS);
		u.rueckmeldung(12, 1);
		u.erwarte("SET GA M 5 1 1 -1");
		u.erwarte(V200 + "1 0 14" + AUS);
		warte(() -> "Nein".equals(makros.getValueAt(0, 2)) && elemente.getRowCount() == 0, "Makro beendet");
		Thread.sleep(1700);
		assertEquals(1, u.anzahl(V200 + "1 0 14" + AUS), "Zeitüberschreitung nach der Rückmeldung");
		// Die Knöpfe folgen dem Ende des Makros
		assertTrue(knopf(f, "Starten").isEnabled());
		assertFalse(knopf(f, "Beenden").isEnabled());
	}

	@Test
	void rueckmeldungNichtInDerZeitSpringtZurZeitueberschreitung() throws Exception {
		rangieren();
		layout(REGLER, 1, MAKROS, 2);
		starten();
		JInternalFrame f = u.steuerung("Steuerung");
		JTable makros = tabelle(f, MakroTableModel.class);

		// Ohne Rückmeldung geht es nach 1,5 s bei der Zeitüberschreitung weiter: W1 bleibt, V 200 hält
		sendet(() -> klick(f, "Starten"), V200 + "1 5 14" + AUS);
		u.erwarte(V200 + "1 0 14" + AUS);
		warte(() -> "Nein".equals(makros.getValueAt(0, 2)), "Makro beendet");
		assertEquals(0, u.anzahl("SET GA M 5"));
	}

	@Test
	void begrenztesMakroLaeuftSeineAnzahlUndSperrtDieWeicheSolange() throws Exception {
		// W1 rund, warten, W1 gerade, warten; zweimal
		makro("Pendel", 2, element(1, 1, 1, 1), element(2, 4, 0, 600), element(3, 1, 1, 0),
				element(4, 4, 0, 600));
		layout(MAKROS, 1, MATAB, 2);
		starten();
		JInternalFrame f = u.steuerung("Steuerung");
		JTable makros = tabelle(f, MakroTableModel.class);

		sendet(() -> klick(f, "Starten"), "SET GA M 5 1 1 -1");
		// Von Hand lässt sich W1 nicht schalten, solange das Makro sie hält
		waehleZeile(tabelle(f, MaTableModel.class), 0);
		klick(f, "Ändern");
		meldungKam("W1 ist gesperrt durch Makro Pendel");

		warte(() -> "Nein".equals(makros.getValueAt(0, 2)), "Makro beendet");
		assertEquals(2 * Turnout.REPEAT, u.anzahl("SET GA M 5 1 1 -1"));
		assertEquals(2 * Turnout.REPEAT, u.anzahl("SET GA M 5 0 1 -1"));
		// Nach dem Ende ist W1 frei
		sendet(() -> klick(f, "Ändern"), "SET GA M 5 1 1 -1");
		u.warteAufMeldung("W1 auf rund geschaltet.");
	}

	@Test
	void rueckmeldungAusserhalbDerFolgeWartetUndSchaltetDanach() throws Exception {
		// Auf Block 1 (außerhalb der Folge): 0,3 s warten, dann W1 rund
		MakroElement rm = element(1, 0, 1, 1);
		rm.setSequenz(false);
		makro("Warten", 1, rm, element(2, 4, 0, 300), element(3, 1, 1, 1));
		layout(MAKROS, 1);
		starten();
		JInternalFrame f = u.steuerung("Steuerung");
		JTable makros = tabelle(f, MakroTableModel.class);
		klick(f, "Starten");
		warte(() -> "Ja".equals(makros.getValueAt(0, 2)), "Makro gestartet");

		// Behoben: nach dem Warten geht es mit dem nächsten Element weiter
		u.rueckmeldung(12, 1);
		u.erwarte("SET GA M 5 1 1 -1");
	}

	// ---------------- 8. Rückmelde-Simulator ----------------

	@Test
	void simulatorLoestRueckmeldungAus() throws Exception {
		rangieren();
		layout(REGLER, 1, MAKROS, 2, RUSIM, 3);
		starten();
		JInternalFrame f = u.steuerung("Steuerung");
		JTable sim = tabelle(f, FbTableModel.class);
		sendet(() -> klick(f, "Starten"), V200 + "1 5 14" + AUS);

		waehleZeile(sim, 0);
		klick(f, "Auslösen");
		meldungKam("Rückmeldung von Port 12, Zustand 1");
		meldungKam("Rückmeldung von Port 12, Zustand 0");
		assertNotEquals("--:--:--:---", aufEdt(() -> sim.getValueAt(0, 2)));
		assertNotEquals("--:--:--:---", aufEdt(() -> sim.getValueAt(0, 3)));
		// Das wartende Makro geht weiter
		u.erwarte("SET GA M 5 1 1 -1");
	}

	// ---------------- Hilfen ----------------

	private interface Aktion {
		void los() throws Exception;
	}

	private static FileRW fileRW() {
		FileRW f = new FileRW();
		f.getKonfig();
		return f;
	}

	private static Loco lok(String name, int addr, int stufen) {
		Loco l = new Loco();
		l.setName(name);
		l.setAddr(addr);
		l.setSpeedsteps(stufen);
		l.setMaxSpeed(140);
		l.setNrOF(4);
		l.setBezFunc("Licht");
		l.setZeit();
		return l;
	}

	private static Turnout weiche(String name, int addr, int typ) {
		Turnout t = new Turnout(addr, name);
		t.setTyp(typ);
		t.setProtocol("M");
		t.setInUse(true);
		if (typ == 3) {
			t.setZustand("", 0);
		} else if (typ == 1) {
			t.setZustand("Hp0", 0);
			t.setZustand("Hp1", 1);
		} else {
			t.setZustand("gerade", 0);
			t.setZustand("rund", 1);
		}
		return t;
	}

	/** Layout für Fenster 1: Paare aus Element und Platz, alles andere ausgeblendet */
	private static void layout(int... paare) {
		FileRW f = new FileRW();
		Konfiguration k = f.getKonfig();
		Arrays.fill(k.getLayout()[0], 0);
		for (int i = 0; i < paare.length; i += 2)
			k.getLayout()[0][paare[i]] = paare[i + 1];
		f.setKonfig(k);
	}

	/** Fahrstraße aus Paaren von Weichennummer und Zustand */
	private static void fahrstrasse(String name, int... paare) throws IOException {
		Fahrstr fs = new Fahrstr(name);
		for (int i = 0; i < paare.length; i += 2) {
			FSElement e = new FSElement();
			e.setNummer(paare[i]);
			e.setState(paare[i + 1]);
			fs.addFSE(e);
		}
		FaTableModel fas = new FaTableModel();
		fas.addRow(fs);
		fileRW().writeFahrstr(fas);
	}

	private static MakroElement element(int nr, int typ, int ziel, int wert) {
		MakroElement me = new MakroElement();
		me.setNummer(nr);
		me.setTyp(typ);
		me.setZNummer(ziel);
		me.setWert(wert);
		return me;
	}

	/** Ein begrenztes Makro, das wieOft mal läuft */
	private static void makro(String name, int wieOft, MakroElement... elemente) throws IOException {
		Makro m = new Makro(name);
		for (MakroElement me : elemente)
			m.getListe().addRow(me);
		MakroTableModel makros = new MakroTableModel();
		makros.addRow(m);
		m.getListe().aktualisieren(m);
		m.setBegrenzt(true);
		m.setWieOft(wieOft);
		fileRW().writeMakro(makros);
	}

	/**
	 * V 200 fährt an (5), wartet höchstens 1,5 s auf Block 1; kommt die Rückmeldung, wird W1 rund
	 * (Element 3), sonst geht es bei der Zeitüberschreitung (Element 4) weiter; zuletzt hält V 200.
	 */
	private static void rangieren() throws IOException {
		MakroElement rm = element(2, 0, 1, 1);
		rm.setZeitGrenze(true);
		rm.setZeit(1500);
		rm.setZMaElNummer(4);
		MakroElement zeit = element(4, 5, 0, 1500);
		zeit.setName("Zeitüberschreitung für Block 1");
		zeit.setZMaElNummer(2);
		makro("Rangieren", 1, element(1, 2, 1, 5), rm, element(3, 1, 1, 1), zeit, element(5, 2, 1, 0));
	}

	private void starten() throws Exception {
		u.standInStarten();
		u.starten();
		u.menue("Server", "Server verbinden");
		u.warteAufMeldung("Verbindung zum SRCP-Server hergestellt.");
		u.erwarte("GET POWER");
		Thread.sleep(200);
	}

	/** Öffnet ein Steuerungsfenster und liefert es, auch wenn schon andere offen sind */
	private JInternalFrame fenster(String eintrag) throws Exception {
		Set<JInternalFrame> offen = new HashSet<>(alle(u.hauptfenster(), JInternalFrame.class));
		u.menue("Steuerung", eintrag);
		JInternalFrame[] f = new JInternalFrame[1];
		warte(() -> {
			for (JInternalFrame i : alle(u.hauptfenster(), JInternalFrame.class))
				if (i.isShowing() && !offen.contains(i))
					f[0] = i;
			return f[0] != null;
		}, "Fenster " + eintrag);
		return f[0];
	}

	/** Führt die Aktion aus und wartet, bis der Befehl (noch einmal) beim Stand-in ankommt */
	private void sendet(Aktion a, String befehl) throws Exception {
		long n = u.anzahl(befehl);
		a.los();
		warte(() -> u.anzahl(befehl) > n, "Befehl '" + befehl + "'");
		// die INFO-Meldung des Servers dazu abwarten
		Thread.sleep(150);
	}

	private static void regler(JInternalFrame f, int zeile, int stufe) throws Exception {
		JSlider s = finde(f, JSlider.class, zeile);
		aufEdt(() -> {
			s.setValue(stufe);
			return null;
		});
	}

	/** Taste auf der Komponente, bei mod != 0 mit gehaltener Strg- bzw. Alt-Taste */
	private static void taste(Component c, int mod, int code) throws Exception {
		int maske = mod == KeyEvent.VK_CONTROL ? InputEvent.CTRL_DOWN_MASK
				: mod == KeyEvent.VK_ALT ? InputEvent.ALT_DOWN_MASK : 0;
		aufEdt(() -> {
			long t = System.currentTimeMillis();
			if (mod != 0)
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, t, maske, mod, KeyEvent.CHAR_UNDEFINED));
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, t, maske, code, KeyEvent.CHAR_UNDEFINED));
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, t, maske, code, KeyEvent.CHAR_UNDEFINED));
			if (mod != 0)
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, t, 0, mod, KeyEvent.CHAR_UNDEFINED));
			return null;
		});
	}

	/** Doppelklick auf eine Zeile, die schon gewählt ist oder es dabei wird */
	private static void doppelklick(JTable t, int zeile) throws Exception {
		aufEdt(() -> {
			t.setRowSelectionInterval(zeile, zeile);
			java.awt.Rectangle r = t.getCellRect(zeile, 0, true);
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	/** Klick in die Kachel oben links des Gleisbilds */
	private static void mausklick(JComponent c, int knopf) throws Exception {
		aufEdt(() -> {
			long t = System.currentTimeMillis();
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
				c.dispatchEvent(new MouseEvent(c, id, t, 0, 15, 15, 1, knopf == MouseEvent.BUTTON3, knopf));
			return null;
		});
	}

	/** Das sichtbare Kontextmenü */
	private static JPopupMenu popup() {
		for (java.awt.Window w : java.awt.Window.getWindows())
			for (JPopupMenu p : alle(w, JPopupMenu.class))
				if (p.isShowing())
					return p;
		throw new AssertionError("Kein Kontextmenü");
	}

	/** Die Pixel der Kachel oben links */
	private static int[] bild(JComponent c) throws Exception {
		return aufEdt(() -> {
			BufferedImage b = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = b.createGraphics();
			c.paint(g);
			g.dispose();
			return b.getRGB(0, 0, 40, 40, null, 0, 40);
		});
	}

	/** Wartet, bis die Meldungszeile diese Meldung (auch vor späteren) gezeigt hat */
	private void meldungKam(String teil) throws Exception {
		JComboBox<?> cb = finde(u.hauptfenster(), JComboBox.class, 0);
		warte(() -> {
			try {
				return aufEdt(() -> {
					for (int i = 0; i < cb.getItemCount(); i++)
						if (String.valueOf(cb.getItemAt(i)).contains(teil))
							return true;
					return false;
				});
			} catch (Exception e) {
				return false;
			}
		}, "Meldung '" + teil + "'");
	}

	/** true, wenn eine Beschriftung im Fenster diesen Text zeigt */
	private static boolean zeigt(JInternalFrame f, String text) {
		for (JLabel l : alle(f, JLabel.class))
			if (text.equals(l.getText()))
				return true;
		return false;
	}

	private static void waehleZeile(JTable t, int zeile) throws Exception {
		aufEdt(() -> {
			t.setRowSelectionInterval(zeile, zeile);
			return null;
		});
	}
}
