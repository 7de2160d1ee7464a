/*
 * Editor panel for a track picture: a palette grid of 3 rows by 30 columns is drawn at the top and
 * the editable picture grid below it, both painted from their BildListModel through BildList. A
 * left click on the palette picks a group, and a left click on the picture grid adds a group with
 * that palette group's MA type, direction and type at the clicked cell. A right click on the
 * picture grid opens a popup to assign a turnout, copy, cut, paste or delete. mouseClicked records
 * the clicked cell in aktuPos, and actionPerformed applies the popup command to that cell.
 */
package lasse.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import lasse.model.BGPos;
import lasse.model.BildGerade;
import lasse.model.BildGruppe;
import lasse.model.BildListModel;
import lasse.model.FbTableModel;
import lasse.model.MaTableModel;
import lasse.service.FileRW;

public class BildPanel
	extends JPanel
	implements MouseListener, ActionListener
{
	/**
	 * Row and column count of the palette grid bildListDft, fixed unlike the picture grid's zeilen
	 * and spalten.
	 */
	public final static int MAXDZ = 3;
	public final static int MAXDS = 30;

	/** Horizontaler und vertikaler Abstand zwischen dem Bilderrand 
	    des Fensters */
	private static final int RANDX = 10;
	private static final int RANDY = 10;
	/**
	 * Vertical gap in pixels between the bottom of the palette and the top of the picture grid,
	 * also counted in getPrefHeight.
	 */
	public final static int ZWISCHEN = 5;

	/**
	 * Palette grid; its selected group is the template that a left click on the picture grid
	 * inserts.
	 */
	private BildList bildListDft;
	private BildList bildList;
	private MaTableModel maListe;
	private FbTableModel fbListe;
	private FileRW fileRW;

	private JPopupMenu popupMenu;
	private JMenuItem maMI;
	private JMenuItem copyMI;
	private JMenuItem cutMI;
	private JMenuItem pasteMI;
	private JMenuItem deleteMI;
	/**
	 * Group remembered by Kopieren or Ausschneiden; it stays set after pasting, so it can be
	 * pasted repeatedly, and it enables the Einfügen item.
	 */
	private BildGruppe copyBG;
	/**
	 * Cell of the last left or right click on the picture grid, or null when the last click missed
	 * it; cut, paste and delete act on this cell.
	 */
	private BGPos aktuPos;

	private TurnoutDialog turnoutDialog;
	private JFrame parent;
	/**
	 * Set when the turnout dialog reports a change; only the constructor resets it.
	 */
	private boolean maGeaendert;
	private int zeilen;
	private int spalten;
	private int scale;
	private BildGerade bildGerade;
	
	public BildPanel(JFrame parent, FileRW fileRW, MaTableModel maListe, 
			FbTableModel fbListe, BildListModel listModelDft,			
			BildListModel listModel, int zeilen, 
			int spalten, int scale)
	{
		this.parent 	= parent;
		this.zeilen 	= zeilen;
		this.spalten 	= spalten;
		this.scale 		= scale;
		// Both models are switched to single selection and cleared, so each grid starts with no
		// selected group.
		listModelDft.setMultiSelect(false);
		listModelDft.deselect();
		listModel.setMultiSelect(false);
		listModel.deselect();
		bildListDft = new BildList(listModelDft, MAXDZ, MAXDS,
							scale, true, RANDX, RANDY);
		// The picture grid starts at the palette's x position and below it: with a palette height
		// of 90, its top is 90 + 5 + 10 = 105 pixels.
		bildList = new BildList(listModel, zeilen, spalten,
				scale, false, bildListDft.getPx(), bildListDft.getHeight() +
							ZWISCHEN + RANDY);
		setFileRW(fileRW);
		setMaListe(maListe);
		setFbListe(fbListe);
		setBildListDft(bildListDft);
		setBildList(bildList);

		// All five items send their command to actionPerformed of this panel; initMenu decides per
		// click which are enabled.
		popupMenu = new JPopupMenu();
		maMI = createMenuItem(popupMenu, "MA zuordnen", "cmdMA");
		copyMI = createMenuItem(popupMenu, "Kopieren", "cmdCopy");
		cutMI = createMenuItem(popupMenu, "Ausschneiden", "cmdCut");
		pasteMI = createMenuItem(popupMenu, "Einfügen", "cmdPaste");
		deleteMI = createMenuItem(popupMenu, "Löschen", "cmdDelete");
		addMouseListener(this);
		copyBG = null;
		aktuPos = null;
		maGeaendert = false;

		setBackground(Color.LIGHT_GRAY);
		bildGerade = new BildGerade(new BGPos(), new Integer(0), 2, 0);
	}


	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// Palette first, then the picture grid; null is passed where FaBildPanel passes its
		// turnout list.
		bildListDft.update(null, g, fileRW, this);
		bildList.update(null, g, fileRW, this);

		bildGerade.setSelected(true);
	}


	public BildList getBildListDft()
	{
		return bildListDft;
	}

	public void setBildListDft(BildList bildList)
	{
		bildListDft = bildList;
	}

	public FileRW getFileRW()
	{
		return fileRW;
	}


	public MaTableModel getMaListe()
	{
		return maListe;
	}


	public FbTableModel getFbListe()
	{
		return fbListe;
	}


	public void setFileRW(FileRW fileRW)
	{
		this.fileRW = fileRW;
	}


	public void setMaListe(MaTableModel model)
	{
		maListe 	= model;
	}


	public void setFbListe(FbTableModel model)
	{
		fbListe		= model;
	}

	// *****************
	// * MouseListener *
	// *****************
	public void mouseClicked(MouseEvent e)
	{
		// Cleared first, so a click outside the picture grid leaves no target for the popup
		// commands.
		aktuPos = null;
		popupMenu.setVisible(false); // Menu ausschalten

		if (e.getButton() == MouseEvent.BUTTON1)
		{
			// Both grids are hit-tested with the same point, and the palette selection is updated
			// before the picture grid reads it.
			BGPos pos = bildListDft.getBGPos(e.getX(), e.getY());
			if (pos != null)
			{
				bildListDft.getListModel().setSelected(pos);
				repaint();
			} // end if
			pos = bildList.getBGPos(e.getX(), e.getY());
			if (pos != null)
			{
				bildList.getListModel().setSelected(pos);
				BildGruppe bgd = bildListDft.getListModel().getSelectedBG();
				if (bgd != null)
				{
					BildGruppe bg = bildList.getListModel().getSelectedBG();
					// Two groups count as equal when direction and type match and the MA types are
					// both null or equal. One null and one non-null MA type counts as different,
					// so addBildGruppe is called: for example, palette type 3 with MA type 1 on a
					// cell holding type 3 with no MA type.
					boolean gleich = false;
					if (bg != null)
					{
						Integer maTyp = bg.getMaTyp();
						Integer maTypd = bgd.getMaTyp();
						if (maTyp != null && maTypd != null)
						{
							if (maTyp.equals(maTypd))
								if (bg.getRichtung() == bgd.getRichtung())
									if (bg.getTyp() == bgd.getTyp())
										gleich = true;
						} // end if
						if (maTyp == null && maTypd == null)
						{
							if (bg.getRichtung() == bgd.getRichtung())
								if (bg.getTyp() == bgd.getTyp())
									gleich = true;
						} // end if
					} // end if
					if (!gleich)
					{
						bildList.getListModel().addBildGruppe(pos, 
													bgd.getMaTyp(), 
													bgd.getRichtung(), 
													bgd.getTyp(), fileRW);
					} // end if
				} // end if
				// A new BGPos holding only the column and row is stored, not the object returned
				// by getBGPos.
				aktuPos = new BGPos();
				aktuPos.setSpalte(pos.getSpalte());
				aktuPos.setZeile(pos.getZeile());
				repaint();
			}
		}
		else if (e.getButton() == MouseEvent.BUTTON3)
		{
			// Only the picture grid responds to the right button; the palette has no menu.
			BGPos pos = bildList.getBGPos(e.getX(), e.getY());
			if (pos != null)
			{
				bildList.getListModel().setSelected(pos);
				int x = e.getX();
				int y = e.getY();
				// The group may be null for an empty cell; initMenu then enables only Einfügen,
				// and only if something was copied.
				initMenu(bildList.getListModel().getBildGruppe(pos), x, y);
				aktuPos = new BGPos();
				aktuPos.setSpalte(pos.getSpalte());
				aktuPos.setZeile(pos.getZeile());
				repaint();
			} // end if
		}
	} // end mouseClicked


	public void mouseEntered(MouseEvent e) {}


	public void mouseExited(MouseEvent e) {}


	public void mousePressed(MouseEvent e) {}


	public void mouseReleased(MouseEvent e) 
	{
	}

	// ****************
	// * Allgemeines  *
	// ****************

	public Dimension getPreferredSize()
	{
		return new Dimension(getPrefWidth(), getPrefHeight());
	} // end getPreferredSize


	public Dimension getMinimumSize()
	{
		return new Dimension(Bild.B, Bild.H);
	} // end getMinimumSize


	public BildList getBildList()
	{
		return bildList;
	} // end getBildList


	public void setBildList(BildList list)
	{
		bildList = list;
	} // end setBildList

	// *****************
	// *   Popup-Menu  *
	// *****************
	private JMenuItem createMenuItem(JPopupMenu menu, String label,
		String command)
	{
		JMenuItem newItem = new JMenuItem(label);
		newItem.setActionCommand(command);
		newItem.addActionListener(this);
		menu.add(newItem);
		return newItem;
	} // end createMenuItem

	// ***********
	// *  Aktion *
	// ***********
	public void actionPerformed(ActionEvent e)
	{
		popupMenu.setVisible(false); // Menu ausschalten
		String cmd = e.getActionCommand();
		// Copying needs no aktuPos; it takes the currently selected group, which the preceding
		// right click has set.
		if (cmd.equals("cmdCopy"))
		{
			copyBG = bildList.getListModel().getSelectedBG();
		} // end if copy
		if (cmd.equals("cmdCut"))
		{
			if (aktuPos != null)
			{
				// The group is read before deleteBildGruppe removes it from the cell.
				copyBG = bildList.getListModel().getSelectedBG();
				bildList.getListModel().deleteBildGruppe(aktuPos);
				repaint();
			}
		} // end if cut
		else if (cmd.equals("cmdPaste"))
		{
			if (copyBG != null && aktuPos != null)
			{
				// Only the MA type, direction and type are carried over; the MA number of the
				// copied group is not passed to addBildGruppe.
				bildList.getListModel().addBildGruppe(
						aktuPos, 		// BGPos, 
						copyBG.getMaTyp(), 		// MatTyp, 
						copyBG.getRichtung(), 	// Richtung,
						copyBG.getTyp(), 		// Typ,
						fileRW
				); // end addBildGruppe
			}
			repaint();
		} // end if paste
		else if (cmd.equals("cmdDelete"))
		{
			if (aktuPos != null)
			{
				bildList.getListModel().deleteBildGruppe(aktuPos);
			}
			repaint();
		} // end if delete
		else if (cmd.equals("cmdMA"))
		{
			BildGruppe bg = bildList.getListModel().getSelectedBG();
			int nummer = 0;
			// Defaults are 0 when the group has no MA number and -1 when it has no MA type. The
			// dialog opens only when an MA type exists, matching the enabling rule in initMenu.
			int maTyp = -1;
			Integer nummerI = bg.getMaNummer();
			if (nummerI != null) nummer = nummerI.intValue();
			if (bg.getMaTyp() != null)
			{
				maTyp = bg.getMaTyp().intValue();
				turnoutDialog = new TurnoutDialog(parent, 
						"Magnetartikel zuordnen", 
							maListe, nummer, maTyp, bildList.getListModel());
				turnoutDialog.show();
				// The dialog's results are read right after show returns: a reported change sets
				// maGeaendert, and a chosen turnout is stored on the group through fileRW.
				if (turnoutDialog.isGeaendert()) 
					maGeaendert = true;
				if (turnoutDialog.getConTurnout() != null)
					bg.setMaNummer(turnoutDialog.getConTurnout(), fileRW);
			}
		} // end if cmd

	} // end actionPerformed

	// *****************
	// *   Sonstiges   *
	// *****************
	/**
		Aktiviert die Menupunkte passend zur Bildgruppe bg
		und zeigt das Menu an der Position x, y.
	*/
	private void initMenu(BildGruppe bg, int x, int y)
	{
		// All items start disabled and are enabled by rule. Delete, copy and cut need a group on
		// the cell, paste needs copyBG, and MA zuordnen also needs the group to have an MA type.
		maMI.setEnabled(false);
		copyMI.setEnabled(false);
		cutMI.setEnabled(false);
		pasteMI.setEnabled(false);
		deleteMI.setEnabled(false);
		if (bg != null)
		{
			deleteMI.setEnabled(true);
		}
		if (copyBG != null) pasteMI.setEnabled(true);
		if (bg != null) copyMI.setEnabled(true);
		if (bg != null) cutMI.setEnabled(true);
		if (bg != null)
		{
			if (bg.getMaTyp() != null) maMI.setEnabled(true);
		} // end if
		popupMenu.show(this, x, y);
	} // end initMenu


	public int getPrefWidth()
	{
		int breite1 = bildListDft.getWidth();
		int breite2 = bildList.getWidth();
		// Wider of the two grids plus the left margin; for example, widths 300 and 450 give 460.
		if (breite1 > breite2) return breite1 + RANDX;
		else return breite2 + RANDX;
	} // end getPrefWidth


	public int getPrefHeight()
	{
		// Both grid heights plus the top margin and the gap; for example, 90 + 200 + 10 + 5 = 305.
		return bildList.getHeight() + bildListDft.getHeight() +
				RANDY + ZWISCHEN;
	} // end getPrefHeight


	public int getScale()
	{
		return scale;
	} // end getScale


	public int getSpalten()
	{
		return spalten;
	} // end getSpalten


	public int getZeilen()
	{
		return zeilen;
	} // end getZeilen


	/**
	 * These setters only change the fields; the two BildList instances keep the scale, rows and
	 * columns they were built with.
	 */
	public void setScale(int i)
	{
		scale = i;
	} // end setScale


	public void setSpalten(int i)
	{
		spalten = i;
	} // end setSpalten


	public void setZeilen(int i)
	{
		zeilen = i;
	} // end setZeilen

} // end BildPanel
