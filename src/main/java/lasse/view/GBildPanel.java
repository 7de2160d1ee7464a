package lasse.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import lasse.model.BGPos;
import lasse.model.BildGruppe;
import lasse.model.BildListModel;
import lasse.model.MaTableModel;
import lasse.model.Turnout;
import lasse.service.FileRW;

/**
 * Zeigt eine Liste von Bildern an, verwaltet die Popup-Menu's, behandelt
 * einfache Mausereignisse.
 *
 */
public class GBildPanel extends JPanel implements MouseListener {
	private static final int RANDX = 10;	// Abstand nach außen
	private static final int RANDY = 10;

	private BildList bildList;
	private MaTableModel maListe;
	private FileRW fileRW;
	private JPopupMenu popupMenu;
	private JMenuItem[] zustandMI;          // Menue-Eintrag Zustandsaenderung
	private BGPos aktuPos;                  // Position im GBilPanel
	private JFrame parent;
	private Turnout selectedTurnout;		// Ausgewählte Weiche

	/**
	 * Konstruktor - nimmt alle benötigten Informationen auf
	 * und legt ein BildList-Objekt an.
	 *
	 * @param parent		der Dialog zur Fehlermeldung (muss vom Aufrufer mitgegeben werden)
	 * @param listModel		das BildListModel-Objekt, das die eigentlichen Daten enthält
	 * @param zeilen		Anzahl an Zeilen im Bildfenster (für die Größenberechnung)
	 * @param spalten		Anzahl an Spalten im Bildfenster
	 * @param scale			Skalierung
	 */
	public GBildPanel(JFrame parent, FileRW fileRW, MaTableModel maListe, BildListModel listModel, int zeilen, int spalten, int scale) {
		super();
		this.parent = parent;
		// Single selection and no selected group, so the panel always starts with nothing marked,
		// whatever state the shared model had before.
		listModel.setMultiSelect(false);
		listModel.deselect();
		bildList = new BildList(listModel, zeilen, spalten, scale, false, 0, 0);

		// Feldspeicherung
		setFileRW(fileRW);
		setMaListe(maListe);
		setBildList(bildList);
		
		// Popup-Menues
		popupMenu = new JPopupMenu();   // fuer Zustaende (max. 4)
		// Exactly four state items are created once. Their action commands are "cmdZustand0" to
		// "cmdZustand3", so the suffix is the state index a listener receives.
		zustandMI = new JMenuItem[Turnout.MAXADDR];
		for (int i = 0; i < Turnout.MAXADDR; i++) {
			zustandMI[i] = createMenuItem(popupMenu, "Zustand", new StringBuffer("cmdZustand").append(Integer.toString(i)).toString());
		}
		aktuPos = null;
		// Bereich fuer Gleisbild
		setBackground(Color.LIGHT_GRAY);
		addMouseListener(this);
	}

	/**
	 * Zeichenroutine des Panels. Ruft ausschliesslich die Methode update
	 * der Klasse BildList auf, die aus den enthaltenen Daten direkt das Gleisbild
	 * erzeugt.
	 *
	 * @param g     der Grafikkontext
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// All drawing is done by BildList from the current maListe and fileRW, so both must be set
		// before the first paint.
		bildList.update(maListe, g, fileRW, this);
	}

	public FileRW getFileRW() {
		return fileRW;
	}
	
	public MaTableModel getMaListe() {
		return maListe;
	}
	
	public void setFileRW(FileRW fileRW) {
		this.fileRW = fileRW;
	}
	
	public void setMaListe(MaTableModel model) {
		maListe = model;
	}

	/**
	 * Liefert das gewünschte Fenster-Format für das ganze GBildPanel-Fenster,
	 * damit sinnvolle Fenstergroessen erzeugt werden können. Obacht: Die
	 * Fenstergroesse aendert sich mit Veraenderung der Bildgruppen!
	 *
	 * @return  die gewuenschte Darstellungsgroesse in Abhaengigkeit von Anzahl,
	 *          Groesse und Layout der Bildgruppen
	 */
	public Dimension getPreferredSize() {
		// Read on every layout pass, so it follows BildList's current width and height rather than
		// the constructor's rows, columns and scale.
		return new Dimension(bildList.getWidth(), bildList.getHeight());
	}

	/**
	 * Liefert das Minimum dad benöigt wird
	 * @return
	 */
	public Dimension getMinimumSize() {
		// Independent of rows, columns and scale.
		return new Dimension(Bild.B, Bild.H);
	}

	/**
	 * Getter fuer BildList
	 * @return
	 */
	public BildList getBildList() {
		return bildList;
	}
	
	/**
	 * Setter fuer Bildliste
	 * @param list
	 */
	public void setBildList(BildList list) {
		this.bildList = list;
	}

	///////////////////////////////////////////////////////////////////////
	// Menue-Verwaltung
	///////////////////////////////////////////////////////////////////////
	/**
	 * Hilfsmethode fuer einheitliches Anlegen der Menuepunkte. Es werden
	 * die Menuepunkte erzeugt und ihr Action-Command eingestellt.
	 * @param menu
	 * @param label
	 * @param command
	 * @return
	 */
	private JMenuItem createMenuItem(JPopupMenu menu, String label, String command) {
		JMenuItem newItem = new JMenuItem(label);
		newItem.setActionCommand(command);
		menu.add(newItem);
		return newItem;
	}

	/**
	 * Baut das Popup-Menu auf und zeigt es an, falls zur Bildgruppe eine Weiche gehoert.
	 * @param bg
	 * @param x     x-Koord. fuer Menuposition
	 * @param y     y-Koord. fuer Menuposition
	 */
	private void initMenu(BildGruppe bg, int x, int y) {
		Integer nummer = bg.getMaNummer();
		if (nummer != null) {
			// The decoder found for a group's number must be a Turnout, or the cast throws.
			Turnout t = (Turnout)maListe.getDekoderByNr(nummer);
			if (t != null) {
				// A new popup is built on each call so that it holds only the states of the
				// clicked turnout. The same four items are reused, so listeners added through
				// addActionListener stay attached. getMaxState() must not exceed 4, the size of
				// zustandMI.
				popupMenu = new JPopupMenu();
				for (int i = 0; i < t.getMaxState(); i++) {
					zustandMI[i].setText(t.getZustand(i));
					popupMenu.add(zustandMI[i]);
				}
				popupMenu.show(this, x, y);	
			}
		}
	}

	/**
	 * Wird gebraucht, um das Menue weiterzureichen.
	 * @param al
	 */
	public void addActionListener(ActionListener al) {
		// Alternative Zustaende
		for (int i = 0; i < Turnout.MAXADDR; i++) {
			// Each call adds the listener again to all four items. Calling it twice delivers every
			// state command twice.
			zustandMI[i].addActionListener(al);
		}
	}

	/**
	 * 	MouseListener  Methods
	 *
	 * Bei einem Klick mit der rechten Maustaste wird fuer die getroffene
	 * Bildgruppe das Popup-Menue angezeigt.
	 *
	 * @param e
	 */
	public void mouseClicked(MouseEvent e) {
		// Only the right button opens the menu. The selection in mousePressed is updated for every
		// button.
		if (e.getButton() == MouseEvent.BUTTON3) {
			// Der rechte Mausbutton
			BGPos pos = bildList.getBGPos(e.getX(), e.getY());
			if (pos != null) {
				// Auffinden der Bildgruppe, in der eine Mausposition liegt
				int x = e.getX();
				int y = e.getY();
				BildGruppe bg = bildList.getListModel().getBildGruppe(pos);
				if (bg != null) {
					initMenu(bg, x,y);
				}
			}
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Setzt das ausgewählte Element zurück
	 * und findet ein evt. angeklicktes Element heraus
	 * @param e
	 */
	public void mousePressed(MouseEvent e) {
		// Cleared first, so a press outside any group, or on a group without a number, leaves no
		// selection.
		selectedTurnout = null;
		BGPos pos = bildList.getBGPos(e.getX(), e.getY());
		if (pos != null) {
			BildGruppe bg = bildList.getListModel().getBildGruppe(pos);
			if (bg != null) {
				Integer nummer = bg.getMaNummer();
				if (nummer != null) {
					selectedTurnout = (Turnout)maListe.getDekoderByNr(nummer);
				}
			}
		}
	}

	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Liefert das ausgewählte Element
	 * @return
	 */
	public Turnout getSelectedTurnout() {
		return selectedTurnout;
	}
	
	public void setScale(int scale) {
		bildList.setScale(scale);
		// neue Größe an die ScrollPane des Fensters weitergeben
		revalidate();
		repaint();
	}
	
	public void setZeilen(int zeilen) {
		bildList.setAnzBildZ(zeilen);
		revalidate();
		repaint();
	}
	
	public void setSpalten(int spalten) {
		bildList.setAnzBildS(spalten);
		revalidate();
		repaint();
	}

}
