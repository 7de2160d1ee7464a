/*
 * Draws one picture tile onto a Graphics at a given corner, scaled by a percentage and optionally
 * framed, with the image loaded through FileRW.getBufferedImage. update recomputes the scaled
 * sizes and the frame rectangle whenever firstTime is set. It then clears the previous spot if
 * asked, draws the image inset by the frame margin and outlines it when framed or selected.
 */
package lasse.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import lasse.model.BildModel;
import lasse.service.FileRW;

public class Bild
{
	public static int		B = 27;
	public static int		H = 27;
	public static int		RAND = 1;
	private BildModel		model;
	private boolean			firstTime;
	private String			imageFile;	
	private BufferedImage	bi;
	private Graphics2D		big;
	private Component 		c = null;
	private int				scale;
	private int				x;
	private int				y;
	private int				gb, gh, gbr, ghr;
	private Rectangle		rect;
	private int				rand;	
	private int				dicke;
	private boolean			rahmen;
	private boolean			visible;
	private boolean			selected;

	public Bild(String imageFile)
	{
		this.imageFile = imageFile;
		x = -1;
		y = -1;
		rahmen = false;
		firstTime = true;
		visible = false;
		setScale(100);
	
	}
	/**
	 * Bild zeichnen
	 */
	public void update(Graphics g, int xneu, int yneu, boolean clear,int scale,
					 boolean rahmen, FileRW fileRW,Component c)
	{	
		if (c != null)
		{	
			Graphics2D g2 = (Graphics2D) g;
			
			if (this.c == null)
				firstTime = true;
			else
			if (this.scale != scale || !this.c.equals(c) || this.rahmen != rahmen)
				firstTime = true;
			
			if (firstTime)
			{
				// rahmen must be stored before setScale, because setScale chooses the frame margin
				// from it.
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
		   	    
				bi = fileRW.getBufferedImage(imageFile, c);
			
				if (bi != null)
					big = bi.createGraphics();
		
				firstTime = false;
			}
			
			if (clear)
			{
				g2.setBackground(c.getBackground());
				// x and y start at -1, so nothing is cleared before the first draw; after that,
				// the area at the previous position is erased.
				if (x >= 0 && y >= 0)
					g2.clearRect(x, y, getBreite(), getHoehe());
			}
			
			if (selected)
				g2.setColor(Color.WHITE);
			else
				g2.setColor(Color.DARK_GRAY);
			
			g2.setStroke(new BasicStroke(dicke));
			rect.setLocation(xneu + rand / 2, yneu + rand / 2);
			if (bi != null)
				g2.drawImage(bi,xneu + rand, yneu + rand, gb, gh, c);
			if (rahmen || isSelected())
				g2.draw(rect);
			visible = true;
			x = xneu;
			y = yneu;
		}
	}

	public int getHoehe()
	{
		// This is the full cell size including both margins: scale 100 without a frame gives 27,
		// and scale 200 with a frame gives 54 plus 2 times 2, which is 58.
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

	/**
	 * scale is a percentage. The margin is nonzero only with a frame, while the line width dicke
	 * is derived either way; scale 200 gives dicke 2.
	 */
	public void setScale(int i)
	{
		scale = i;
		if (rahmen)
			rand = RAND * scale / 100;
   	 	else
   	 		 rand = 0;
   	 	dicke = RAND * scale / 100;
	}

}
