/*
 * Bundles the state pictures of one track element at a grid position, made of a type, a direction
 * code and either only a turnout type or also a bound turnout number. On construction and on
 * rebinding, getDateiname builds GIF names from these codes and one Bild is made for each name.
 * getAktuBild then picks the picture for the live state of the bound turnout. The selected flag is
 * copied onto the pictures.
 */
package lasse.model;

import lasse.service.FileRW;
import lasse.view.Bild;

public class BildGruppe
{
  private Bild[] bild;
  private Integer maNummer;
  private Integer maTyp;
  private int richtung;
  private int typ;
  private BGPos pos;
  private boolean selected;

  public BildGruppe (BGPos pos, Integer maTyp, int richtung, int typ, FileRW fileRW)
  {
    this.maNummer = null;
    this.maTyp = maTyp;
    this.richtung = richtung;
    this.typ = typ;
    String[] files = getDateiname(null, fileRW);
    this.bild = new Bild[files.length];
    for (int i = 0; i < files.length; i++)
    {
    	this.bild[i] = new Bild(files[i]); 
    }
    this.setPos(pos);
  }
  
  public BildGruppe (BGPos pos, Turnout t, int richtung, int typ, FileRW fileRW)
  {
    this.maTyp = new Integer(t.getTyp());
    this.maNummer = new Integer(t.getNummer());
    this.richtung = richtung;
    this.typ = typ;
    String[] files = getDateiname (t, fileRW);
    this.bild = new Bild[files.length];
    for (int i = 0; i < files.length; i++)
    {
    	this.bild[i] = new Bild(files[i]); 
    }
    this.setPos(pos);
  }

  /**
   * Without a type one name is built, with a type but no turnout five candidate states are probed,
   * and with a turnout there is one name for each state up to getMaxState. A name is "bild", then
   * cnv of typ, richtung, the type part and the state part, then ".gif".
   */
  private String[] getDateiname(Turnout t, FileRW fileRW)
  {
    int anzahl = 0;
    if (this.maTyp == null)
    {
      anzahl = 1;
    }
    else if (this.maTyp != null && t == null)
    {
      anzahl = 5;
    }
    else
    if (t != null)
    {
      anzahl = t.getMaxState();
    }
    String[] liste = new String[anzahl];
    String maTyps = "";
    if  (this.maTyp == null)
    {
      maTyps = "xx";
    }
    else
    {
      maTyps = FileRW.cnv(maTyp.intValue(), 2);
    }
    if (this.maTyp != null)
    {
      if (this.maTyp != null && t == null)
      {
      	// Only names that checkBildDatei accepts are kept, packed from index 0, and the later
      	// slots stay null.
      	int i = 0;
      	for (int j = 0; j < 5; j++)
        {
          String datei = new StringBuffer("bild").append(FileRW.cnv(this.typ, 2)).append(FileRW.cnv(this.richtung, 2)).append(maTyps).append(FileRW.cnv(j ,2)).append(".gif").toString();
          if (fileRW.checkBildDatei(datei))
          {
          	liste[i] = datei;
          	i++;
          }
        }
      	return liste;
      }
      else
      {
      	for (int i = 0; i < anzahl; i++)
        {
          // The state part comes from getZustandnr(i), not from i itself.
          liste[i] = new StringBuffer("bild").append(FileRW.cnv(this.typ, 2)).append(FileRW.cnv(this.richtung, 2)).append(maTyps).append(FileRW.cnv(t.getZustandnr(i),2)).append(".gif").toString();
        }
      	return liste;
      }
    }
    else
    {
    	liste[0] = new StringBuffer("bild").append(FileRW.cnv(this.typ, 2)).append(FileRW.cnv(this.richtung, 2)).append(maTyps).append("xx").append(".gif").toString();
    	return liste;
    }
  }

  /**
   * An unbound group shows its first picture. A bound group looks the turnout up by number and
   * uses its state as the index, giving null if the turnout is missing or its state is past the
   * last picture.
   */
  public Bild getAktuBild(MaTableModel maListe)
  {
    Bild ret = null;
    if (this.maNummer == null)
    {
      if (this.bild != null && this.bild.length > 0)
      {
        ret = this.bild[0];
      }
    }
    else
    {
      Turnout t = (Turnout) maListe.getDekoderByNr(this.maNummer);
      if (t != null && t.getState() < this.bild.length)
      {
        ret = this.bild[t.getState()];
      }
    }
    return ret;
  }

  public Integer getMaNummer()
  {
    return maNummer;
  }

  /**
   * A null turnout only unbinds and keeps the current pictures. Binding needs a type equal to the
   * turnout's type and rebuilds the pictures from that turnout's states. The return value tells
   * whether the request was applied.
   */
  public boolean setMaNummer(Turnout t, FileRW fileRW)
  {
    if (t == null)
    {
      this.maNummer = null;
      return true;
    }
    else
    {
      if (this.maTyp == null)
      {
        return false;
      }
      else
      if (t.getTyp() != this.maTyp.intValue())
      {
        return false;
      }
      else
      {
        this.maNummer = new Integer(t.getNummer());
        String[] files = getDateiname (t, fileRW);
        this.bild = new Bild[files.length];
        for (int i = 0; i < files.length; i++)
        {
        	this.bild[i] = new Bild(files[i]); 
        }
        return true;
      }
    }
  }

  public Bild getErstesBild()
  {
    for (int i = 0; i<bild.length; i++)
    {
      if (bild[i] != null) return bild[i];
    }
    return null;
  }

	public BGPos getPos()
	{
		return pos;
	}

	public void setPos(BGPos pos)
	{
		this.pos = pos;
	}
	
  public int getRichtung() {
    return richtung;
  }
  public int getTyp() {
    return typ;
  }

	public boolean isSelected()
	{
		return selected;
	}

	/**
	 * The selection is copied to every image of the group; null slots left by file probes are
	 * skipped.
	 */
	public void setSelected(boolean selected)
	{
		this.selected = selected;
		for (int i = 0; i < this.bild.length; i++)
		{
			if (this.bild[i] != null)
				this.bild[i].setSelected(selected);
		}
	}

	public Integer getMaTyp()
	{
		return maTyp;
	}

}
