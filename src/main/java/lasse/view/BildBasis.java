/*
 * Abstract base for grid pictures that shares Bild's geometry but draws only the frame or
 * selection outline, not an image. update stores the component it drew on and recomputes sizes
 * only when the scale, the component or the frame setting changes. It records in the protected
 * firstTime and neuPos whether that happened and whether the position moved. It also holds an
 * article type and optional number, which setMaNummer accepts only from a Turnout of the matching
 * type.
 */
package lasse.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import lasse.model.BGPos;
import lasse.model.BildModel;
import lasse.model.Turnout;

public abstract class BildBasis
{
	public static int		B = 27;
	public static int		H = 27;
	public static int		RAND = 1;
	public static int		DICKEG = 2;
	
	private BildModel		model;
	protected boolean		firstTime;
	protected boolean		neuPos;
	private Component 		c = null;
	private int				scale;
	protected int			x = -1;
	protected int			y = -1;
	protected int			gb, gh, gbr, ghr;
	private Rectangle		rect;
	protected int			rand;	
	protected int			dicke;
	protected int			dickeG;
	private boolean			rahmen = false;
	private boolean			visible;
	private boolean			selected;
	// Herkunft des Bildes (Typ und Nummer des Artikels)
	private Integer			maNummer;
	private Integer			maTyp;
	protected int			richtung;
	private int				typ;
	private BGPos			pos;
	
	
	public BildBasis(BGPos pos, Integer maTyp, int richtung, int typ)
	{
		firstTime = true;
		visible = false;
		setScale(100);
		maNummer = null;
		this.maTyp = maTyp;
		this.richtung = richtung;
		this.typ = typ;
		setPos(pos);
	}
	
	/**
	 * t must not be null, since its type and number are read directly. Unlike the other
	 * constructor, which leaves the number null, this one sets it.
	 */
	public BildBasis(BGPos pos, Turnout t, int richtung, int typ)
	{
		firstTime = true;
		visible = false;
		setScale(100);
		maTyp 		= new Integer(t.getTyp());
		maNummer	= new Integer(t.getNummer());
		this.richtung = richtung;
		this.typ = typ;
		setPos(pos);
	}

	/**
	 * xneu, yneu ist die linke obere Ecke des zu zeichnenden Bildes (einschließlich Rand)
	 */
	public void update(Graphics g, int xneu, int yneu, boolean clear,int scale,
					 boolean rahmen, Component c)
	{	
		if (c != null)
		{	
			// This is reset first, so firstTime is true only for a call that actually recomputed
			// the geometry.
			firstTime = false;
			Graphics2D g2 = (Graphics2D) g;
			
			if (this.c == null)
				firstTime = true;
			else
			if (this.scale != scale || !this.c.equals(c) || this.rahmen != rahmen)
				firstTime = true;
			
			if (firstTime)
			{
				this.rahmen = rahmen;
				setScale(scale);
				gb = B * scale / 100;
				gh = H * scale / 100;
				gbr = getHoehe() - dicke;
				ghr = getBreite() - dicke;
				
				if (rahmen)
		   	    	rect =  new Rectangle(xneu + rand / 2,yneu + rand / 2, gbr, ghr);
		   	    else
		   	    	rect =  new Rectangle(xneu + dicke / 2,yneu + dicke / 2, gbr, ghr);
				this.c = c;
			}
			
			// The new corner is compared with the previous call's corner, because x and y are
			// overwritten only at the end of this method.
			if (xneu == x && yneu == y)
				neuPos = false;
			else
				neuPos = true;
	
			if (clear)
			{
				g2.setBackground(c.getBackground());
				if (x >= 0 && y >= 0)
					g2.clearRect(x, y, getBreite(), getHoehe());
			}
			
			if (selected)
				g2.setColor(Color.WHITE);
			else
				g2.setColor(Color.DARK_GRAY);
			
			g2.setStroke(new BasicStroke(dicke));
			rect.setLocation(xneu + rand / 2, yneu + rand / 2);
			if (rahmen || isSelected())
				g2.draw(rect);
			visible = true;
			x = xneu;
			y = yneu;
		}
	}
	
	public int getHoehe()
	{
		return H * scale / 100 + 2 * rand;
	}

	public int getBreite()
	{
		return B * scale / 100 + 2 * rand;
	}
	
	
	public boolean isVisible()
	{
		return visible;
	}
	
	
	public boolean isSelected()
	{
		return selected;
	}

	public int getScale()
	{
		return scale;
	}

	public void setSelected(boolean b)
	{
		selected = b;
	}

	public void setScale(int i)
	{
		scale = i;
		if (rahmen)
			rand = RAND * scale / 100;
   	 	else
   	 		 rand = 0;
   	 	dicke = RAND * scale / 100;
   	 	// A thicker line width computed like dicke; scale 200 gives 4.
   	 	dickeG = DICKEG * scale / 100;
	}

	public void setPos(BGPos pos)
	{
		this.pos = pos;
	}
	
	public Integer getMaNummer()
	{
		return maNummer;
	}
	
	/**
	 * A null turnout clears the number and returns true. Otherwise the turnout type must equal
	 * maTyp: with maTyp 3, a type 3 turnout numbered 7 stores 7, while a type 4 turnout or a
	 * missing maTyp returns false and keeps the old number.
	 */
	public boolean setMaNummer(Turnout t)
	{
		if (t == null)
		{
			maNummer = null;
			return true;
		}
		
		if (maTyp == null)
			return false;
		
		if (t.getTyp() != maTyp.intValue())
			return false;
			
		maNummer = new Integer(t.getNummer());
		
		return true;
	}
	public int getRichtung()
	{
		return richtung;
	}

	public int getTyp()
	{
		return typ;
	}
	

}
