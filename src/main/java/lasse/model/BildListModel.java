/*
 * Keeps the picture groups of a layout in an ordered list. When groups enter through addBildGruppe
 * there is at most one group per position. Lookups scan the list linearly: by position via
 * BGPos.equals, by type and direction, by index, or by bound turnout number. Selection is single
 * by default, so selecting a group clears the others unless multiSelect is on.
 */
package lasse.model;

import java.util.ArrayList;
import java.util.Enumeration;

import lasse.service.FileRW;

public class BildListModel
{
  private ArrayList liste;
  private boolean multiSelect;

  public BildListModel()
  {
    this.liste = new ArrayList();
  }

  public int getBildCount()
  {
      return this.liste.size();
  }

  public void deleteBildGruppe(BGPos pos)
  {
    int i = this.existPos(pos);
    if (i >= 0)
    {
      this.liste.remove(i);
    }
  }

  public void clearList()
  {
    this.liste.clear();
  }

  public BildGruppe getBildGruppe(BGPos pos)
  {
    BildGruppe bg = null;
    int i = this.existPos(pos);
    if (i >= 0)
    {
      bg = (BildGruppe)this.liste.get(i);
    }
    return bg;
  }

  /**
   * An index at or past the end gives null, and the index is expected to be non-negative.
   */
  public BildGruppe getBildGruppe(int index)
  {
    BildGruppe bg = null;
    if (index < this.liste.size())
    {
      bg = (BildGruppe)this.liste.get(index);
    }
    return bg;
  }

  /**
   * A group already at pos is replaced at the same list index, so list order and the other indexes
   * stay the same.
   */
  public void addBildGruppe(BGPos pos, Integer maTyp, int richtung, int typ, FileRW fileRW)
  {
  	int i;
  	BildGruppe bg;
    i = this.existPos(pos);
    if (i == -1)
    {
      bg = new BildGruppe(pos, maTyp, richtung, typ, fileRW);
      this.liste.add(bg);
    }
    else
    {
    	bg = new BildGruppe(pos, maTyp, richtung, typ, fileRW);
    	this.liste.set(i, bg);
    }
  }

  /**
   * Replaces the whole list with the enumerated elements, which must be BildGruppe objects. The
   * result is always true.
   */
  public boolean populateFromEnumeration(Enumeration elements)
  {
    boolean ok = true;
    BildGruppe bg;
    this.liste.clear();
    while (elements.hasMoreElements())
    {
      bg = (BildGruppe)elements.nextElement();
      this.liste.add(bg);
    }
    return ok;
  }

  public int existPos(BGPos pos)
  {
    BildGruppe bg;
    for (int i = 0; i < this.liste.size(); i++)
    {
      bg = (BildGruppe)this.liste.get(i);
      if (bg.getPos().equals(pos))
      {
        return i;
      }
    }
    return -1;
  }

  public int existTR(int typ, int richtung)
  {
    BildGruppe bg;
    for (int i = 0; i < this.liste.size(); i++)
    {
      bg = (BildGruppe)this.liste.get(i);
      if (bg.getTyp() == typ && bg.getRichtung() == richtung)
      {
        return i;
      }
    }
    return -1;
  }

  public BildGruppe getSelectedBG()
  {
    for (int i = 0; i < this.liste.size(); i++)
    {
      BildGruppe bg = (BildGruppe)this.liste.get(i);
      if (bg.isSelected())
      {
        return bg;
      }
    }
    return null;
  }

  /**
   * Selects every group at pos, and with multiSelect off clears all the others. Returns whether
   * any group matched.
   */
  public boolean setSelected(BGPos pos)
  {
    boolean ret = false;
    for (int i = 0; i < this.liste.size(); i++)
    {
      BildGruppe bg = (BildGruppe)this.liste.get(i);
      if (bg.getPos().equals(pos))
      {
        bg.setSelected(true);
        ret = true;
      }
      else
      {
        if (!this.multiSelect)
        {
          bg.setSelected(false);
        }
      }
    }
    return ret;
  }

  /**
   * Selects the groups bound to nummer. With multiSelect off only unbound groups are cleared, and
   * groups bound to a different number keep their current selection.
   */
  public boolean setSelected(int nummer)
  {
    boolean ret = false;
    for (int i = 0; i < this.liste.size(); i++)
    {
      BildGruppe bg = (BildGruppe)this.liste.get(i);
      if (bg.getMaNummer()!=null)
      {
        if (bg.getMaNummer().intValue() == nummer)
        {
          bg.setSelected(true);
          ret = true;
        }
      }
      else
      {
      	if (!this.multiSelect)
        {
          bg.setSelected(false);
        }
      }
    }
    return ret;
  }

  public void deselect()
  {
    for (int i = 0; i < this.liste.size(); i++)
    {
      BildGruppe bg = (BildGruppe)this.liste.get(i);
      bg.setSelected(false);
    }
  }

  /**
   * Unbinds every group bound to nummer. A null file reader is enough because unbinding never
   * builds file names.
   */
  public void removeMANummer(int nummer)
  {
    for (int i = 0; i < this.liste.size(); i++)
    {
      BildGruppe bg = (BildGruppe)this.liste.get(i);
      if (bg.getMaNummer() != null && bg.getMaNummer().intValue() == nummer)
      {
        bg.setMaNummer(null, null);
      }
    }
  }

	public boolean isMultiSelect()
	{
		return multiSelect;
	}

	public void setMultiSelect(boolean multiSelect)
	{
		this.multiSelect = multiSelect;
	}
    
    
}
