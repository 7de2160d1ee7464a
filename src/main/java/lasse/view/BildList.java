/*
 * Lays out picture groups from a BildListModel in a grid of anzBildZ rows and anzBildS columns
 * starting at pixel px, py, surrounded by a black outer frame. update walks every cell and takes
 * the group's first picture, or its current one when a MaTableModel is given. It then lets that
 * Bild draw itself at the cell corner from getPos. getBGPos maps a pixel back to a cell. Changing
 * the counts or the scale marks the geometry stale, so update reruns init first.
 */
package lasse.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import lasse.model.BGPos;
import lasse.model.BildGruppe;
import lasse.model.BildListModel;
import lasse.model.MaTableModel;
import lasse.service.FileRW;

public class BildList 
{
	public static final int DICKE = 1;
	
	private BildListModel listModel;

	private int				anzBildZ;
	private int				anzBildS;
	private int				scale;
	private int				px, py;
	private boolean			rahmen;
	private int				breite;
	private int				hoehe;
	private Rectangle2D		rect;
	private int				dicke;
	private int				rand;
	private boolean			aktu;

	public BildList(BildListModel listModel, int anzBildZ, int anzBildS, int scale, boolean rahmen, int px, int py)
	{
		setAnzBildZ(anzBildZ);
		setAnzBildS(anzBildS);
		setScale(scale);
		setPx(px);
		setPy(py);
		this.rahmen = rahmen;
		setListModel(listModel);
		init();
		aktu = true;
	}
	
	public void update(MaTableModel maListe, Graphics g, FileRW fileRW, Component c)
	{
		if (aktu)
			init();
			
		
		BGPos pos = new BGPos();
		// Rows and columns count from 1, and one BGPos object is reused for every lookup.
		for (int i = 1; i <= anzBildZ; i++)
		{
			for (int j = 1; j <= anzBildS; j++)
			{
				pos.setZeile(i);
				pos.setSpalte(j);
				BildGruppe bg = listModel.getBildGruppe(pos);
				if (bg != null)
				{
					Bild b;
					if (maListe == null)
						b = bg.getErstesBild();
					else
						b = bg.getAktuBild(maListe);
						
					if (b != null)
					{
						Point p = getPos(pos);
						if (p != null)
							b.update(g, p.x, p.y, false, scale, rahmen, fileRW, c);
					}
				}
			}
		}
		
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(Color.BLACK); 
		g2.setStroke(new BasicStroke(dicke));
		g2.draw(rect);

	}
	
	public int getAnzBildS()
	{
		return anzBildS;
	}

	public int getAnzBildZ()
	{
		return anzBildZ;
	}

	public int getScale()
	{
		return scale;
	}

	public void setAnzBildS(int i)
	{
		anzBildS = i;
		aktu = true;
	}

	public void setAnzBildZ(int i)
	{
		anzBildZ = i;
		aktu = true;
	}

	public void setScale(int i)
	{
		scale = i;
		aktu = true;
	}

	public Point getPos(BGPos pos)
	{
		Point p = new Point();
		if (pos.getSpalte() <= anzBildS && pos.getZeile() <= anzBildZ)
		{
			// At scale 200 with a frame and px and py of 10, cells are 58 wide behind an outer
			// margin of 4. Row 2, column 3 therefore lies at 2 times 58 plus 14, which is 130, and
			// 58 plus 14, which is 72.
			int x = (pos.getSpalte() - 1) * breite + px + rand;
			int y = (pos.getZeile() - 1) * hoehe + py + rand;
			p.setLocation(x, y);
		}
		else
			p = null;
		return p;
	}

	public BGPos getBGPos(int x, int y)
	{
		if (y >= py+rand && x >= px+rand)
		{
			// This is the inverse of getPos: point 130, 72 gives column (130 minus 14) / 58 + 1 =
			// 3 and row (72 minus 14) / 58 + 1 = 2.
			int zeile	= (y - py -rand) / hoehe + 1;
			int spalte	= (x - px -rand) / breite + 1;
			
			if (zeile > 0 && zeile <= anzBildZ && 
			 	spalte > 0 && spalte <= anzBildS)
			{
				BGPos pos = new BGPos();
				pos.setZeile(zeile);
				pos.setSpalte(spalte);
				return pos;
			}
			return null;
		}
		else
			return null;
	}

	public int getPx()
	{
		return px;
	}

	public int getPy()
	{
		return py;
	}

	public void setPx(int i)
	{
		px = i;
	}

	public void setPy(int i)
	{
		py = i;
	}

	public BildListModel getListModel()
	{
		return listModel;
	}
   
   public void setListModel(BildListModel model)
   {
      this.listModel = model;
   }
   
	protected void setBildGroesse()
	{
	 	// This local value is the per-picture frame margin; the field rand is the separate outer
	 	// margin that init sets to twice dicke.
	 	int rand;
    	if (rahmen)
			rand = Bild.RAND * scale / 100;
   	 	else
   	    	rand = 0;
   	 	breite = Bild.B * scale / 100 + 2 * rand;
   	 	hoehe = Bild.H * scale / 100 + 2 * rand;
	}

	public int getHeight()
	{
		return  2 * rand + anzBildZ * hoehe;
	}

	public int getWidth()
	{
		return  2 * rand + anzBildS * breite;
	}

	private void init()
	{
		setBildGroesse();
		dicke = DICKE * scale / 100;
		rand = 2 * dicke;
		// The half-stroke offsets keep the outline inside the area: with dicke 2, the stroke spans
		// from px to px plus getWidth.
		rect =  new Rectangle2D.Double(	px + dicke / 2,py + dicke / 2, 
											anzBildS * breite + 2 * rand - dicke, 
											anzBildZ * hoehe + 2 * rand - dicke);

		aktu = false;
	}
}
