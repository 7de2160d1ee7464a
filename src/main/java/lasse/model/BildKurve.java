/*
 * Draws a red curved track piece inside one grid cell as a two-segment path: from the midpoint of
 * one cell edge to the cell centre, then on to a corner. The direction code richtung chooses the
 * edge and the corner. The path is rebuilt on every call, after the base class update.
 */
package lasse.model;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import lasse.view.BildBasis;

public class BildKurve extends BildBasis {

    // === Konstruktoren ===
    public BildKurve(BGPos pos, Turnout t, int richtung, int typ) {
        super(pos, t, richtung, typ);
    }

    public BildKurve(BGPos pos, Integer maTyp, int richtung, int typ) {
        super(pos, maTyp, richtung, typ);
    }

    // === welches Bild wird gezeichnet ===
    public void update(Graphics g, int xneu, int yneu, boolean clear, int scale,
                       boolean rahmen, Component c) {
        super.update(g, xneu, yneu, clear, scale, rahmen, c);
        int x, y;
        Graphics2D g2 = (Graphics2D) g;
        GeneralPath p = new GeneralPath();
        g2.setColor(Color.RED);
        g2.setStroke(new BasicStroke(dickeG));
        // Code 0 runs left edge to centre to bottom-right, 1 bottom to centre to top-left, 2 top
        // to centre to bottom-left, 3 left to just short of centre to top-right, 4 right to centre
        // to top-left, 5 top to centre to bottom-right, 6 bottom to centre to top-right and 7
        // right to centre to bottom-left. Any other code leaves the path empty, so nothing is
        // drawn.
        if (richtung == 0) {
            // With xneu 0, yneu 0, gb 40, gh 40 and dickeG 4 the path is (2,20) to (20,20) to
            // (36,36); ends are pulled in by dickeG/2 or dickeG so that the stroke stays inside
            // the cell.
            x = xneu + dickeG/2;
            y = yneu + gh/2;
            p.reset();
            p.moveTo(x, y);
            p.lineTo(xneu + gb/2, y);
            p.lineTo(xneu - dickeG + gb, yneu - dickeG + gh);
        }
        else if (richtung == 1) {
            x = xneu + gb/2;
            y = yneu - dickeG + gh;
            p.reset();
            p.moveTo(x, y);
            p.lineTo(x, yneu + gh/2);
            p.lineTo(xneu + dickeG/2, yneu + dickeG/2);
        }
        else if (richtung == 2) {
            x = xneu + gb/2;
            y = yneu + dickeG/2;
            p.reset();
            p.moveTo(x,y);
            p.lineTo(x, yneu + gh/2);
            p.lineTo(xneu + dickeG/2, yneu - dickeG + gh);
        }
        else if (richtung == 3) {
            x = xneu + dickeG/2;
            y = yneu + gh/2;
            p.reset();
            p.moveTo(x, y);
            p.lineTo(xneu + gb/2 - dickeG, y);
            p.lineTo(xneu - dickeG + gb, yneu + dickeG/2);
        }
        else if (richtung == 4) {
            x = xneu + gb-dickeG;
            y = yneu + gh/2;
            p.reset();
            p.moveTo(x, y);
            p.lineTo(xneu + gb/2, y);
            p.lineTo(xneu + dickeG/2, yneu + dickeG/2);
        }
        else if (richtung == 5) {
            x = xneu + gb/2;
            y = yneu + dickeG/2;
            p.reset();
            p.moveTo(x, y);
            p.lineTo(x, yneu + gh/2);
            p.lineTo(xneu - dickeG + gb, yneu - dickeG + gh);
        }
        else if (richtung == 6) {
            x = xneu + gb/2;
            y = yneu - dickeG + gh;
            p.reset();
            p.moveTo(x, y);
            p.lineTo(x, yneu + gh/2);
            p.lineTo(xneu - dickeG + gb, yneu + dickeG/2);
        }
        else if (richtung == 7) {
            x = xneu + gb - dickeG;
            y = yneu + gh/2;
            p.reset();
            p.moveTo(x, y);
            p.lineTo(xneu + gb/2, y);
            p.lineTo(xneu + dickeG/2, yneu - dickeG + gh);
        }
        // zeichnen
        g2.draw(p);
    }

}
