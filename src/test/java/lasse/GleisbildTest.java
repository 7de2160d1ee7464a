package lasse;

import static lasse.Umgebung.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import lasse.model.BGPos;
import lasse.model.BildGruppe;
import lasse.model.BildListModel;
import lasse.model.Konfiguration;
import lasse.model.LoTableModel;
import lasse.model.Loco;
import lasse.model.MaTableModel;
import lasse.model.Turnout;
import lasse.service.FileRW;
import lasse.test.BildTest;
import lasse.view.Bild;
import lasse.view.BildList;
import lasse.view.BildPanel;
import lasse.view.FaBildPanel;
import lasse.view.GBildPanel;

/**
 * Das Gleisbild: Platzhalter-Kacheln, der Editor (Bearbeiten › Gleisbild erstellen), das Bild im
 * Steuerungsfenster und das Bild im Fahrstraßen-Editor, bedient mit Mausklicks auf die Zellen.
 */
public class GleisbildTest {
	private Umgebung u;

	@BeforeEach
	void daten() throws Exception {
		u = new Umgebung();
		u.kacheln();
		FileRW fileRW = new FileRW();
		Konfiguration k = fileRW.getKonfig();
		k.setZeilen(3);
		k.setSpalten(4);
		k.setScale(100);
		fileRW.setKonfig(k);
		// W1 = Nr. 1 (Weiche, Adresse 5), S1 = Nr. 2 (Signal, Adresse 6)
		MaTableModel mas = new MaTableModel();
		Turnout w = new Turnout(5, "W1");
		w.setProtocol("M");
		w.setZustand("gerade", 0);
		w.setZustand("rund", 1);
		mas.addRow(w);
		Turnout s = new Turnout(6, "S1");
		s.setProtocol("M");
		s.setTyp(1);
		s.setZustand("Hp0", 0);
		s.setZustand("Hp1", 1);
		mas.addRow(s);
		fileRW.writeTurnouts(mas);
		LoTableModel loks = new LoTableModel();
		Loco l = new Loco();
		l.setName("V 200");
		l.setAddr(3);
		loks.addRow(l);
		fileRW.writeLocos(loks);
	}

	@AfterEach
	void aufraeumen() throws Exception {
		u.aufraeumen();
	}

	@Test
	void paletteZeigtDieMitgeliefertenKacheln() throws Exception {
		u.starten();
		u.menue("Bearbeiten", "Gleisbild erstellen");
		JDialog d = dialog("Gleisplan bearbeiten");
		BildPanel p = finde(d, BildPanel.class, 0);
		BildList palette = p.getBildListDft();
		Set<String> gezeigt = new HashSet<>();
		for (int i = 0; i < palette.getListModel().getBildCount(); i++) {
			BGPos pos = palette.getListModel().getBildGruppe(i).getPos();
			gezeigt.add(kachel(p, palette, pos.getZeile(), pos.getSpalte()));
		}
		// Gerade in vier Richtungen, die Weiche und das Signal mit ihrem ersten Zustand
		assertEquals(Set.of("bild0000xxxx.gif", "bild0001xxxx.gif", "bild0002xxxx.gif",
			"bild0003xxxx.gif", "bild01000000.gif", "bild02000100.gif"), gezeigt);
		// das Testfenster zeigt dieselbe Palette
		FileRW fileRW = new FileRW();
		fileRW.getKonfig();
		BildTest t = aufEdt(() -> new BildTest(new JDesktopPane(), fileRW, new MaTableModel()));
		assertEquals(6, finde(t, BildPanel.class, 0).getBildListDft().getListModel().getBildCount());
	}

	@Test
	void editorSetztOrdnetZuKopiertSchneidetLoeschtUndSpeichert() throws Exception {
		u.starten();
		u.menue("Bearbeiten", "Gleisbild erstellen");
		JDialog d = dialog("Gleisplan bearbeiten");
		BildPanel p = finde(d, BildPanel.class, 0);
		BildList plan = p.getBildList();

		// Gerade (Richtung 1) nach (1,1), Weiche nach (1,2)
		klickePalette(p, 0, 1);
		maus(p, plan, 1, 1, MouseEvent.BUTTON1);
		klickePalette(p, 1, 0);
		maus(p, plan, 1, 2, MouseEvent.BUTTON1);
		assertEquals("bild0001xxxx.gif", kachel(p, plan, 1, 1));
		assertEquals("bild01000000.gif", kachel(p, plan, 1, 2));

		// Ein einfaches Gleis bekommt keinen Magnetartikel; ohne Kopie gibt es nichts einzufügen
		maus(p, plan, 1, 1, MouseEvent.BUTTON3);
		assertFalse(popupPunkt("MA zuordnen").isEnabled());
		assertFalse(popupPunkt("Einfügen").isEnabled());

		// Der Weiche lässt sich nur eine Weiche zuordnen
		maus(p, plan, 1, 2, MouseEvent.BUTTON3);
		waehlePunkt("MA zuordnen");
		JDialog td = dialog("Magnetartikel zuordnen");
		waehle(td, 0, 1);
		klick(td, "Zuordnen");
		JComboBox meldung = finde(td, JComboBox.class, 0);
		warte(() -> "Bitte einen Magnetartikel vom Typ Weiche auswählen.".equals(meldung.getSelectedItem()),
			"Meldung falscher Typ");
		waehle(td, 0, 0);
		klick(td, "Zuordnen");
		warteZu(td);
		assertEquals(Integer.valueOf(1), gruppe(plan, 1, 2).getMaNummer());
		// Dasselbe Stück noch einmal gesetzt ersetzt die Zuordnung nicht
		maus(p, plan, 1, 2, MouseEvent.BUTTON1);
		assertEquals(Integer.valueOf(1), gruppe(plan, 1, 2).getMaNummer());

		// Kopieren/Einfügen übernimmt das Stück ohne Magnetartikel
		maus(p, plan, 1, 2, MouseEvent.BUTTON3);
		waehlePunkt("Kopieren");
		maus(p, plan, 2, 2, MouseEvent.BUTTON3);
		waehlePunkt("Einfügen");
		warte(() -> gruppe(plan, 2, 2) != null, "eingefügte Weiche");
		assertEquals(0, gruppe(plan, 2, 2).getMaTyp().intValue());
		assertNull(gruppe(plan, 2, 2).getMaNummer());
		// Ausschneiden/Einfügen verschiebt die Gerade, Löschen leert die Zelle
		maus(p, plan, 1, 1, MouseEvent.BUTTON3);
		waehlePunkt("Ausschneiden");
		maus(p, plan, 2, 1, MouseEvent.BUTTON3);
		waehlePunkt("Einfügen");
		maus(p, plan, 2, 2, MouseEvent.BUTTON3);
		waehlePunkt("Löschen");
		warte(() -> gruppe(plan, 2, 2) == null, "gelöscht");

		// turnout.dat wird beim Speichern neu geschrieben
		u.daten.resolve("turnout.dat").toFile().delete();
		klick(d, "Speichern");
		fertig(d);
		// Typ:Richtung:MA-Nummer:MA-Typ:Zeile:Spalte
		assertEquals(List.of("01:00:00001:00:001:002", "00:01:xxxxx:xx:002:001"), u.lies("bildgruppe.dat"));
		assertEquals(2, u.lies("turnout.dat").size());
		assertTrue(u.lies("turnout.dat").get(0).startsWith("00001:W1:"));
	}

	@Test
	void steuerungZeigtZustandSchaltetUndPasstGroesseAn() throws Exception {
		u.datei("bildgruppe.dat", "01:00:00001:00:001:001");
		u.datei("tustate.dat", "00001:1");
		u.standInStarten();
		u.starten();
		u.menue("Server", "Server verbinden");
		u.warteAufMeldung("Verbindung zum SRCP-Server hergestellt.");
		JInternalFrame f = u.steuerung("Steuerung");
		GBildPanel gb = finde(f, GBildPanel.class, 0);
		BildList plan = gb.getBildList();
		assertEquals("bild01000001.gif", kachel(gb, plan, 1, 1));

		// Linksklick: nächster Zustand (rund -> gerade)
		maus(gb, plan, 1, 1, MouseEvent.BUTTON1);
		u.erwarte("SET GA M 5 0 1 -1");
		assertEquals("bild01000000.gif", kachel(gb, plan, 1, 1));

		// Rechtsklick: die Zustände der Weiche zur Wahl
		maus(gb, plan, 1, 1, MouseEvent.BUTTON3);
		assertEquals(List.of("gerade", "rund"), popupEintraege());
		waehlePunkt("rund");
		u.erwarte("SET GA M 5 1 1 -1");
		assertEquals("bild01000001.gif", kachel(gb, plan, 1, 1));

		// Datei › Konfiguration Gleisbild: 40 statt 4 Spalten, die Zeilen bleiben; das Bild im
		// Fenster wächst mit (breiter als sein Ausschnitt, also mit Rollbalken)
		Dimension vorher = aufEdt(gb::getPreferredSize);
		u.menue("Datei", "Konfiguration Gleisbild");
		JDialog k = dialog("Konfiguration Gleisbild");
		setze(k, "Spalten", "40");
		klick(k, "Speichern");
		warteZu(k);
		Dimension neu = new Dimension(vorher.width + 36 * Bild.B, vorher.height);
		assertEquals(neu, aufEdt(gb::getPreferredSize));
		warte(() -> gb.getWidth() >= neu.width, "Gleisbild im Fenster " + neu.width + " breit");
	}

	@Test
	void fahrstrassenbildNimmtWeicheAufUndGibtSieZurueck() throws Exception {
		u.datei("bildgruppe.dat", "01:00:00001:00:001:001");
		u.starten();
		u.menue("Bearbeiten", "Fahrstraßen");
		JDialog fd = dialog("Fahrstraßen");
		klick(fd, "Hinzufügen");
		JDialog fe = dialog("Fahrstraße");
		FaBildPanel bild = finde(fe, FaBildPanel.class, 0);
		JTable pool = finde(fe, JTable.class, 0);
		JTable strasse = finde(fe, JTable.class, 1);
		assertEquals(2, pool.getRowCount());
		aufEdt(() -> { bild.setSpalten(6); return null; });
		assertEquals("3x6", bild.getBildList().getAnzBildZ() + "x" + bild.getBildList().getAnzBildS());

		// Ein Klick nimmt W1 in die Fahrstraße, der nächste gibt sie zurück
		maus(bild, bild.getBildList(), 1, 1, MouseEvent.BUTTON1);
		assertEquals(1, strasse.getRowCount());
		assertEquals("W1", aufEdt(() -> ((Turnout) ((MaTableModel) strasse.getModel()).getRow(0)).getName()));
		assertEquals(1, pool.getRowCount());
		maus(bild, bild.getBildList(), 1, 1, MouseEvent.BUTTON1);
		assertEquals(0, strasse.getRowCount());
		assertEquals(2, pool.getRowCount());

		maus(bild, bild.getBildList(), 1, 1, MouseEvent.BUTTON1);
		JTextField name = finde(fe, JTextField.class, 0);
		aufEdt(() -> { name.setText("Ausfahrt"); return null; });
		klick(fe, "Speichern");
		warteZu(fe);
		klick(fd, "Verlassen");
		fertig(fd);
		assertEquals(List.of("00001:Ausfahrt:00001:00"), u.lies("fahrstr.dat"));
	}

	// ---------------- Hilfen ----------------

	/** Wählt das Stück mit Typ und Richtung in der Palette des Editors */
	private static void klickePalette(BildPanel p, int typ, int richtung) throws Exception {
		BildList palette = p.getBildListDft();
		BildListModel m = palette.getListModel();
		BGPos pos = m.getBildGruppe(m.existTR(typ, richtung)).getPos();
		maus(p, palette, pos.getZeile(), pos.getSpalte(), MouseEvent.BUTTON1);
	}

	/** Drücken, Loslassen und Klicken mit der Maustaste mitten in einer Zelle */
	private static void maus(Component c, BildList liste, int zeile, int spalte, int knopf) throws Exception {
		Point p = liste.getPos(pos(zeile, spalte));
		int x = p.x + Bild.B / 2;
		int y = p.y + Bild.H / 2;
		int maske = knopf == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		SwingUtilities.invokeAndWait(() -> {
			long t = System.currentTimeMillis();
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, maske, x, y, 1, false, knopf));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x, y, 1, false, knopf));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, 0, x, y, 1, false, knopf));
		});
	}

	private static BGPos pos(int zeile, int spalte) {
		BGPos pos = new BGPos();
		pos.setZeile(zeile);
		pos.setSpalte(spalte);
		return pos;
	}

	private static BildGruppe gruppe(BildList liste, int zeile, int spalte) {
		return liste.getListModel().getBildGruppe(pos(zeile, spalte));
	}

	/** Der Eintrag des gerade offenen Popup-Menüs */
	private static JMenuItem popupPunkt(String text) throws Exception {
		JMenuItem[] mi = new JMenuItem[1];
		warte(() -> {
			for (Window w : Window.getWindows())
				for (JPopupMenu pm : alle(w, JPopupMenu.class))
					if (pm.isShowing())
						for (JMenuItem i : alle(pm, JMenuItem.class))
							if (text.equals(i.getText()))
								mi[0] = i;
			return mi[0] != null;
		}, "Popup-Eintrag '" + text + "'");
		return mi[0];
	}

	/** Die Einträge des gerade offenen Popup-Menüs */
	private static List<String> popupEintraege() throws Exception {
		List<String> texte = new ArrayList<>();
		warte(() -> {
			for (Window w : Window.getWindows())
				for (JPopupMenu pm : alle(w, JPopupMenu.class))
					if (pm.isShowing())
						for (JMenuItem i : alle(pm, JMenuItem.class))
							texte.add(i.getText());
			return !texte.isEmpty();
		}, "Popup-Menü");
		return texte;
	}

	/** Klickt den Eintrag des Popup-Menüs, ohne auf modale Dialoge zu warten */
	private static void waehlePunkt(String text) throws Exception {
		JMenuItem mi = popupPunkt(text);
		SwingUtilities.invokeLater(mi::doClick);
	}

	/**
	 * Zeichnet das Panel und liefert den Namen der Kachel aus bild/, die in der Zelle zu sehen
	 * ist (mit oder ohne Rahmen), sonst null
	 */
	private static String kachel(JComponent panel, BildList liste, int zeile, int spalte) throws Exception {
		Dimension d = aufEdt(panel::getPreferredSize);
		BufferedImage bild = new BufferedImage(Math.max(d.width, panel.getWidth()),
			Math.max(d.height, panel.getHeight()), BufferedImage.TYPE_INT_RGB);
		aufEdt(() -> { panel.paint(bild.createGraphics()); return null; });
		Point p = liste.getPos(pos(zeile, spalte));
		for (File f : new File("bild").listFiles()) {
			BufferedImage k = new BufferedImage(Bild.B, Bild.H, BufferedImage.TYPE_INT_RGB);
			k.createGraphics().drawImage(ImageIO.read(f), 0, 0, null);
			for (int rand = 0; rand <= 1; rand++)
				if (gleich(bild, p.x + rand, p.y + rand, k))
					return f.getName();
		}
		return null;
	}

	/** Wartet, bis der Dialog zu ist und das Programm danach gespeichert hat (auf dem EDT) */
	private static void fertig(Window w) throws Exception {
		warteZu(w);
		aufEdt(() -> null);
	}

	/** Vergleicht das Innere der Kachel; der Rand kann vom Auswahlrahmen übermalt sein */
	private static boolean gleich(BufferedImage bild, int x0, int y0, BufferedImage k) {
		for (int y = 2; y < Bild.H - 2; y++)
			for (int x = 2; x < Bild.B - 2; x++)
				if (bild.getRGB(x0 + x, y0 + y) != k.getRGB(x, y))
					return false;
		return true;
	}
}
