/*
 * Draws a straight red track segment inside one grid cell. After the base class update has run, it
 * picks the two end points from the direction code richtung and strokes a line of width dickeG
 * between them.
 */
package lasse.model;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

import lasse.view.BildBasis;

public class BildGerade extends BildBasis {

  // Endpunkte der Linie
  private int[] xp = new int[2];
  private int[] yp = new int[2];

  // === Konstruktoren ===
  public BildGerade(BGPos pos, Turnout t, int richtung, int typ) {
    super(pos, t, richtung, typ);
  }

  public BildGerade(BGPos pos, Integer maTyp, int richtung, int typ) {
    super(pos, maTyp, richtung, typ);
  }

  // === welches Bild wird gezeichnet ===
  public void update(Graphics g, int xneu, int yneu, boolean clear, int scale,
                     boolean rahmen, Component c) {
    super.update(g, xneu, yneu, clear, scale, rahmen, c);
    // Punkte festlegen
    if (neuPos || firstTime) {
      // End points are recomputed only on the first draw or after a move, and otherwise the values
      // kept in xp and yp are reused. Codes n and n+4 give the same line: 0/4 is horizontal, 1/5
      // runs top-left to bottom-right, 2/6 is vertical and 3/7 runs top-right to bottom-left.
      if (richtung == 0 || richtung == 4) {
          xp[0] = xneu + dickeG/2;
          yp[0] = yneu + gh/2;
          xp[1] = xneu + gb - dickeG;
          yp[1] = yneu + gh/2;
      }
      else if (richtung == 1 || richtung == 5) {
          xp[0] = xneu + dickeG/2;
          yp[0] = yneu + dickeG/2;
          xp[1] = xneu - dickeG + gb;
          yp[1] = yneu - dickeG + gh;
      }
      else if (richtung == 2 || richtung == 6) {
          // For example, with xneu 0, yneu 0, gb 40, gh 40 and dickeG 4 the line runs from (20,2)
          // to (20,36), and the insets keep the stroke width inside the cell.
          xp[0] = xneu + gb/2;
          yp[0] = yneu + dickeG/2;
          xp[1] = xneu + gb/2;
          yp[1] = yneu - dickeG + gh;
      }
      else if (richtung == 3 || richtung == 7) {
          xp[0] = xneu - dickeG + gb;
          yp[0] = yneu + dickeG/2;
          xp[1] = xneu + dickeG/2;
          yp[1] = yneu - dickeG + gh;
      }
    }
    // zeichnen
    Graphics2D g2 = (Graphics2D) g;
    Line2D l = new Line2D.Float();
    g2.setColor(Color.RED);
    g2.setStroke(new BasicStroke(dickeG));
    l.setLine(xp[0], yp[0], xp[1], yp[1]);
    g2.draw(l);

  }

}
