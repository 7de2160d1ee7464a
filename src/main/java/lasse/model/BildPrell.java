/*
 * Draws red line segments in one grid cell after the base class update. The direction code
 * richtung chooses the segment.
 */
package lasse.model;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

import lasse.view.BildBasis;

public class BildPrell extends BildBasis {

  // Abmessungen des Prellbocks
  private int lg;
  private int lq;

  // === Konstruktoren ===
  public BildPrell(BGPos pos, Turnout t, int richtung, int typ) {
    super(pos, t, richtung, typ);
  }

  public BildPrell(BGPos pos, Integer maTyp, int richtung, int typ) {
    super(pos, maTyp, richtung, typ);
  }
  
  // === welches Bild wird gezeichnet ===
  public void update(Graphics g, int xneu, int yneu, boolean clear, int scale,
                     boolean rahmen, Component c) {
    super.update(g, xneu, yneu, clear, scale, rahmen, c);
    // Punkte festlegen
    if (firstTime) {
      // Sizes are set only on the first draw; for example, with gb 40, lg is 30 and lq is 8.
      lg = 3 * gb/4;
      lq = gb / 5;
    }
    // zeichnen
    Graphics2D g2 = (Graphics2D) g;
    Line2D l1 = new Line2D.Float();
    Line2D l2 = new Line2D.Float();
    g2.setColor(Color.RED);
    g2.setStroke(new BasicStroke(dickeG));
    // For richtung 0 the line starts at the centre of the left edge and stops at lg minus dickeG,
    // short of the right edge. Codes 1/5, 2/6 and 3/7 span the full cell as diagonal, vertical and
    // anti-diagonal lines, the same as the straight piece.
    if (richtung == 0) {
      l1.setLine(xneu + dickeG/2, yneu +gh/2, xneu +lg-dickeG, yneu +gh/2);
      l2.setLine(xneu + dickeG/2, yneu +gh/2, xneu +lg-dickeG, yneu +gh/2);
    }
    else if (richtung == 1 || richtung == 5) {
      l1.setLine(xneu + dickeG/2, yneu +dickeG/2, xneu -dickeG +gb, yneu -dickeG +gh);
    }
    else if (richtung == 2 || richtung == 6) {
      l1.setLine(xneu +gb/2, yneu +dickeG/2, xneu +gb/2, yneu -dickeG +gh);
    }
    else if (richtung == 3 || richtung == 7) {
      l1.setLine(xneu -dickeG +gb, yneu +dickeG/2, xneu +dickeG/2, yneu -dickeG +gh);
    }
    g2.draw(l1);
    g2.draw(l2);
  }

}
