/*
 * Draws a horizontal numeric axis along the bottom of a plot from the scale fields inherited from
 * CyvoTecAxis (pixel ends p0X and p1X, tick counts, actMin, actMax, delMajor), which must be set
 * before painting. nMajorTicks evenly spaced major ticks carry formatted values, with minor ticks
 * between them on a linear or decade pattern. A final label for actMax and an optional unit text
 * sit at the right end. A label is skipped where it would overlap the previous one.
 */
package CyvoTec;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * CyvoTecXAxis
 */
public class CyvoTecXAxis extends CyvoTecAxis {


    /**
     * CyvoTecXAxis
     */
    public CyvoTecXAxis() {
        super();
    }

    /**
     * CyvoTecXAxis
     * @param newPlot
     */
    public CyvoTecXAxis(CyvoTec_2 newPlot) {
        super();
        // paintComponent reads this plot's width to keep the last label and the unit text inside
        // it.
        plot = newPlot;
    }

    /**
     * paintComponent
     * @param g
     */
    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        int markTick, ix, istep;
        markTick = 0;
        // In log mode d1 starts a decade below actMin and is multiplied by 10 before each major
        // label, so with actMin 1 the labels read 1, 10, 100.
        double d, d1 = actMin / 10.0;
        float x, x2, y;
        x = y = 0.0f;

        g2d.setColor(getForeground());
        g2d.setFont(getFont());

        Stroke myStroke = new BasicStroke(strokeSize);
        g2d.setStroke(myStroke);




        // Each major step spans delx pixels and each minor step delx2; e.g. 300 px with 5 major
        // and 4 minor ticks gives 60 and 15 px. space is then reused as the x bound the next label
        // must pass.
        float space = p1X - p0X;
        float delx = space / nMajorTicks;
        float delx2 = delx / nMinorTicks;

        space = 0.0f;

        // With precision 3 fmt becomes "%.3g", so 12.5 prints as 12.5 and 1234.5 as 1.23e+03.
        String tmp, fmt = String.format("%%.%dg", precision);
        int cw, ch, chAscent;
        ch = g2d.getFontMetrics().getHeight();
        chAscent = g2d.getFontMetrics().getAscent();

        for (int i = 0; i < nMajorTicks; i++) {
            x = p0X + delx * i;   // position of tick mark
            ix = (int) (x + 0.5);
            if (isLog) {
                d1 *= 10.0;
                d = d1;
            } else {
                d = actMin + delMajor * i;
            }
            // A value of exactly zero gets a line from the axis line to the far line p2XY, even
            // without a grid.
            if (d == 0.0) {
                g2d.drawLine(ix, p1Y, ix, p2XY);    // zero point
            }
            /*
             *	print values of major tick marks
             */
            tmp = String.format(fmt, d);
            cw = g2d.getFontMetrics().stringWidth(tmp);
            int pos = ix - cw / 2;
            // Clamping to 2 keeps the first label inside the left edge.
            if (pos < 2) {
                pos = 2;
            }

            // A label is drawn only if it starts right of space, which then moves 10 px past its
            // end; a 30 px label at 50 forces the next one to start beyond 90. markTick lengthens
            // the tick by 2 px under a drawn label.
            if (pos > space) {
                if (showText && spaceForText) {
                    space = pos + cw + 10;   // prevent overwriting
                    g2d.drawString(tmp, pos, p1Y + ch + tickLength);
                    markTick = 2;
                }
            } else {
                markTick = 0;
            }
            /*
             *	print major grid lines and tick marks
             */
            if (hasGrid) {
                g2d.drawLine(ix, p1Y + tickLength + markTick, ix, p2XY);
            } else {
                g2d.drawLine(ix, p1Y, ix, p1Y + tickLength + markTick);
            }
            // Before the actMax label is tested, the bound is lowered by half a major step.
            if (i + 1 == nMajorTicks) {
                space -= delx / 2.0f;    // suppress last tick value when too close
            }
            /*
             *	print minor tick marks
             */
            if (isLog) {    // marks at every decade
                istep = 1;
                // On narrow axes step 2 is used, so only ticks 1, 3, 5, 7, 9 are drawn.
                if (delx2 < 15.0f) {
                    istep = 2;
                }
                for (int j = 1; j < 10; j += istep) {    //	log scale, marks at every decade
                    // Each decade is delx wide and tick j sits at log10(j) * delx; with delx 100
                    // the ticks fall about 30, 48 and 60 px right of the decade start.
                    ix = (int) (Math.log10((double) j) * delx + x + 0.5);
                    g2d.drawLine(ix, p1Y, ix, p1Y + tickLength / 2);
                }
            } else {
                for (int j = 1; j < nMinorTicks; j++) {
                    x2 = x + delx2 * j;
                    ix = (int) (x2 + 0.5);
                    g2d.drawLine(ix, p1Y, ix, p1Y + tickLength / 2);
                }
            }
        }
        /*
         *	last number & tick
         */
        x = p0X + delx * nMajorTicks;
        ix = (int) (x + 0.5);

        // print last major tick marks  (right side)
        g2d.drawLine(ix, p1Y, ix, p1Y + tickLength);

        // The actMax label uses the same overlap bound and is dropped if it would run past the
        // plot's right edge; the unit text goes right-aligned 10 px from that edge on a second
        // text line.
        if (showText && spaceForText) {
            tmp = String.format(fmt, actMax);
            cw = g2d.getFontMetrics().stringWidth(tmp);
            int pos = ix - cw / 2;
            if (pos > space) {
                if (pos + cw <= plot.getWidth()) {
                    g2d.drawString(tmp, pos, p1Y + ch + tickLength);
                }
            }
            /*
             *	~print egu Text
             */
            if (eguText != null && eguText.length() > 0) {
                int l = g2d.getFontMetrics().stringWidth(eguText);
                pos = plot.getWidth() - 10 - l;
                g2d.drawString(eguText, pos, p1Y + ch + chAscent + tickLength);
            }
        }

        g2d.drawLine(p0X, p1Y, ix, p1Y);     // horizontal upper line
        g2d.drawLine(p0X, p2XY, ix, p2XY);    // horizontal lower line

    }

}
