/*
 * Display panel for operating turnouts from a track picture: one grid with multiple selection,
 * drawn with the turnout list maListe, in which each group whose MA number appears in maListeSel
 * is marked as selected. A right click on a group linked to a turnout opens a popup listing that
 * turnout's states, and mousePressed reports the MA number under the pointer. The class registers
 * no mouse listener and no menu handler itself. Outside code must forward mouse events to
 * mouseClicked and mousePressed and attach its ActionListener to the state items through
 * addActionListener.
 */
package lasse.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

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

public class FaBildPanel
	extends JPanel
{
	/** Horizontaler und vertikaler Abstand zwischen dem Bilderrand 
	    des Fensters */
	private static final int RANDX = 10;
	private static final int RANDY = 10;
	private BildList bildList;
	private MaTableModel maListe;
	private MaTableModel maListeSel;
	private FileRW fileRW;
	private JPopupMenu popupMenu;
	private JMenuItem[] zustandMI;
	private BGPos aktuPos;
	private JFrame parent;
	private Turnout selectedTurnout;
	
	public FaBildPanel(JFrame parent, FileRW fileRW, MaTableModel maListe, 
			MaTableModel maListeSel,
			BildListModel listModel, int zeilen, int spalten, int scale)
	{
		this.parent 		= parent;
		// Multiple selection lets setSelectedBgs mark several groups at once.
		listModel.setMultiSelect(true);
		// Zero offsets put the grid in the panel's top-left corner, so getPreferredSize is just
		// the grid size.
		bildList = new BildList(listModel, zeilen, spalten,
								scale, false, 0, 0);
									// Randx und Randy = 0
		setFileRW(fileRW);
		setMaListe(maListe);
		setMaListeSel(maListeSel);
		setBildList(bildList);

		popupMenu = new JPopupMenu();
		// One item is created per possible state index, with the command cmdZustandFa followed by
		// the index, for example cmdZustandFa2 for index 2, so each command carries the chosen
		// state index.
		zustandMI = new JMenuItem[Turnout.MAXADDR];
		for (int i = 0; i < Turnout.MAXADDR; i++)
		{
			zustandMI[i] = createMenuItem(popupMenu, 
					"Zustand", new StringBuffer("cmdZustandFa").
								append(Integer.toString(i)).toString());
		} // forend
		aktuPos = null;

		setBackground(Color.LIGHT_GRAY);
		// Needs maListeSel to be set already, which setMaListeSel has just done.
		setSelectedBgs();
	}


	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		bildList.update(maListe, g, fileRW, this);
	}


	public FileRW getFileRW()
	{
		return fileRW;
	}


	public MaTableModel getMaListe()
	{
		return maListe;
	}


	public void setFileRW(FileRW fileRW)
	{
		this.fileRW = fileRW;
	}


	public void setMaListe(MaTableModel model)
	{
		maListe 	= model;
	}


	// ****************
	// * Allgemeines  *
	// ****************

	public Dimension getPreferredSize()
	{
		return new Dimension(bildList.getWidth(), bildList.getHeight());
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
		// Unlike in BildPanel, no listener is attached here; addActionListener supplies it later.
		JMenuItem newItem = new JMenuItem(label);
		newItem.setActionCommand(command);
		menu.add(newItem);
		return newItem;
	} // end createMenuItem


	// ***********
	// *  Aktion *
	// ***********
	/**
		Baut das Menu mit den Zuständen des Magnetartikels
		der Bildgruppe bg auf und zeigt es an der Position x, y.
	*/
	private void initMenu(BildGruppe bg, int x, int y)
	{
		Integer nummer = bg.getMaNummer();
		if (nummer != null)
		{
			// The MA number is looked up in maListe; no menu appears when the group has no number
			// or no matching decoder.
			Turnout t = 
					(Turnout) maListe.getDekoderByNr(nummer.intValue());
			if (t != null)
			{
				// A fresh popup is built on each call and filled with the first getMaxState items,
				// relabelled with the turnout's state names. The same item objects are reused, so
				// listeners attached earlier stay in place.
				popupMenu = new JPopupMenu();
				for (int i = 0; i < t.getMaxState(); i++)
				{
					zustandMI[i].setText(t.getZustand(i));
					popupMenu.add(zustandMI[i]);
				} // forend
				popupMenu.show(this, x, y);
			} // end if
		}
	} // end initMenu

	// **************************
	// *   externer Controller  *
	// **************************
	public void addActionListener(ActionListener al)
	{
		// The listener is attached to every state item, including those beyond a particular
		// turnout's state count.
		for (int i = 0; i < Turnout.MAXADDR; i++)
			zustandMI[i].addActionListener(al);		
	} // end addActionListener


	public void mouseClicked(MouseEvent e)
	{
		if (e.getButton() == MouseEvent.BUTTON3)
		{
			BGPos pos = bildList.getBGPos(e.getX(), e.getY());
			if (pos != null)
			{
				int x = e.getX();
				int y = e.getY();
				BildGruppe bg = bildList.getListModel().getBildGruppe(pos);
				if (bg != null)
				{
					initMenu(bg, x, y);
				} // end if
				// selectedTurnout changes only when the group has an MA number; otherwise it keeps
				// the previous turnout.
				if(bg != null && bg.getMaNummer() != null)
					selectedTurnout = (Turnout) maListe.getDekoderByNr(
						bg.getMaNummer().intValue());
			} // end if
		} // end if
	} //end mouseClicked
	
	/**
	 * Returns the MA number of the group under the pointer, or null when the point misses the grid
	 * or the cell is empty; a group without a number also yields null. selectedTurnout is updated
	 * the same way as in mouseClicked.
	 */
	public Integer mousePressed(MouseEvent e)
	{
		BGPos pos = bildList.getBGPos(e.getX(), e.getY());
		if (pos != null)
		{
			BildGruppe bg = bildList.getListModel().getBildGruppe(pos);
			if (bg != null)
			{
				if(bg.getMaNummer() != null)
					selectedTurnout = (Turnout) maListe.getDekoderByNr(
						bg.getMaNummer().intValue());
				return bg.getMaNummer();
			}
		} // end if
		return null;
	} // end mousePressed


	public Turnout getSelectedTurnout()
	{
		return selectedTurnout;
	} // end getSelectedTurnout


	public void setScale(int scale)
	{
		// Unlike the plain setters in BildPanel, these pass the change into the BildList and
		// repaint at once.
		bildList.setScale(scale);
		repaint();
	} // end setScale


	public void setZeilen(int zeilen)
	{
		bildList.setAnzBildZ(zeilen);
		repaint();
	} // end setZeilen


	public void setSpalten(int spalten)
	{
		bildList.setAnzBildS(spalten);
		repaint();
	} // end setSpalten


	public MaTableModel getMaListeSel()
	{
		return maListeSel;
	} // end getMaListeSel


	public void setMaListeSel(MaTableModel model)
	{
		maListeSel = model;
	} // end setMaListeSel


	public void setSelectedBgs()
	{
		if (bildList == null) return;
		BildListModel model = bildList.getListModel();
		if (model == null) return;
		// Marks are cleared first, so turnouts removed from maListeSel lose their mark; each
		// remaining row is then selected by its decoder number.
		model.deselect(); // löschen vor neu setzen
		for (int i = 0; i < maListeSel.getRowCount(); i++)
		{
			model.setSelected(maListeSel.getRow(i).getNummer());
		}
	} // end setSelectedBgs
	
} // end FaBildPanel
