/*
 * Holds two ints, zeile and spalte, and gives them value equality so that positions can be matched
 * when picture groups are looked up.
 */
package lasse.model;

public class BGPos
{
    private int zeile;
    private int spalte ;

    public BGPos ()
    {
    }

    public int getSpalte() {
      return spalte;
    }

    public int getZeile() {
      return zeile;
    }

    public void setSpalte(int spalte) {
      this.spalte=spalte;
    }

    public void setZeile(int zeile) {
      this.zeile=zeile;
    }

    /**
     * Two positions are equal only when both zeile and spalte match; any other object, including
     * null, gives false.
     */
    public boolean equals(Object other)
    {
        if (other instanceof BGPos)
        {
            if (((BGPos)other).getZeile() == this.getZeile() && ((BGPos)other).getSpalte() == this.getSpalte())
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Equal positions always give equal hashes; for example, zeile 3 and spalte 7 give 307.
     */
    public int hashCode()
    {
        return zeile * 100 + spalte;
    }
}
