/*
 * Holds the numeric range of one plot axis and turns it into tick spacing, tick counts, label
 * precision and a pixel scale. Range changes arrive through plain setters, the clamping
 * setActMinMax, mouse-drag rescaling, or string parameters keyed by names such as xMin. Most
 * setters then flag the owning plot's bounds as stale and repaint it through update. roundUp
 * chooses logarithmic or linear rounding, each of which widens the requested range to whole ticks
 * and then calls setScale, which derives nMajorTicks, delMinor, precision, tickStringLength and
 * transformScale from actMin, actMax and pixelLength. The linear path of setScale reads delMajor,
 * so the rounding step must run first or it keeps a stale spacing.
 */
package CyvoTec;

import JalveZo.DOOCSParameter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Calendar;
import java.util.IllegalFormatException;

import javax.swing.JComponent;

import xmlparser.IntegerParser;

public class CyvoTecAxis extends JComponent {

    /**
     * Snap targets for rescaleDrag: dragging past an edge to a point still inside these values
     * moves that edge exactly to them.
     */
    public double defaultMin = 0.0;   // default axis limits
    public double defaultMax = 1000.0; //  used after autoscale
    /**
     * Clamp applied by setActMinMax and by linear rescaleDrag; logarithmic rescaleDrag applies
     * each one only when it is positive.
     */
    public double limitMin = -1.0e6;    // the hard limits of the axis
    public double limitMax = 1.0e6;
    public double actTimeOffset = 0.0; // time offset used in time scale mode (seconds)
    public double actMin = 0.0;    // left value
    public double actMax = 10.0;   // right value
    /**
     * Kept equal to actMax - actMin by setDuration, and by the xMax parameter when the range is
     * ordered.
     */
    public double actDuration = 36000.; // seconds or WIDTH shown in the plot
    /**
     * Major tick spacing in axis units; log axes set it to 10 as the per-decade factor, and the
     * linear path of setScale counts ticks from it.
     */
    public double delMajor = 2.0;
    /**
     * Minor tick spacing, recomputed by setScale as a power of ten at or below the major spacing.
     */
    public double delMinor = .2;
    public boolean isLog = false;
    public boolean hasGrid = false;
    public boolean autoScale = true;
    public boolean showText = true;  // true if text to be displayed
    public boolean isTimeScale = false; // the date/time scale mode for the x axis does not exist for the z axis
    public boolean initDone = false;

    public String eguText;
    public boolean spaceForText = true;
    /**
     * On log axes the number of decades; otherwise derived from span and delMajor and capped so
     * major ticks stay at least four pixels apart.
     */
    public int nMajorTicks = 5;
    public int nMinorTicks = 5;
    public int strokeSize = 1;
    public int tickLength = 5;
    /**
     * Significant digits for %g tick labels: setScale sets 2 on log axes and clamps linear axes to
     * 2..10.
     */
    public int precision = 1;
    /**
     * Recomputed by setScale as the longer of the two formatted end values, falling back to 5 if
     * formatting throws.
     */
    public int tickStringLength = 6; // max. length of the tick string if axis scale is displayed

    public Font font;  //  font used for axes
    protected int p0X = 20;
    protected int p0Y = 20;
    protected int p1X = 80;
    protected int p1Y = 80;
    protected int p2XY;  // wert fuer z axis Position

    /**
     * setScale divides this by the span, and when it is positive caps the major tick count at a
     * quarter of it.
     */
    public int pixelLength = 100;
    /**
     * Pixels per axis unit on linear axes, or per decade of log10 on log axes; only setScale
     * assigns it.
     */
    protected double transformScale;
    protected CyvoTec_2 plot = null; // the plot where the axisComponent is in

    /**
     * Sets the label font and colour but attaches no plot, so plot must be assigned before any
     * setter that calls update.
     */
    public CyvoTecAxis() {
        font = new Font("Dialog", Font.BOLD, 12);
        setForeground(new Color(50,  0, 150));
    }

    /**
     * Attaches the plot that update notifies; the font stays null here until getFont creates the
     * default one.
     */
    public CyvoTecAxis(CyvoTec_2 plot) {
        this.plot = plot;
    }

    /**
     * Marks the owning plot's bounds for recomputation and requests a repaint; plot is
     * dereferenced directly, so it must be non-null.
     */
    private void update() {
        plot.boundsNeedsUpdate = true;
        plot.repaint();
    }

    @Override
    public Font getFont() {
        // Supplies the default font on first use, covering the constructor that leaves the field
        // unset.
        if (font == null) {
            font = new Font("Dialog", Font.BOLD, 12);
        }
        return font;
    }

    @Override
    public void setFont(Font f) {
        font = f;
        update();
    }

    public double getMin() {
        return actMin;
    }

    /**
     * Stores the value without ordering or clamping, unlike setActMinMax, and leaves the tick
     * layout unchanged.
     */
    public void setMin(double val) {
        actMin = val;
        update();
    }

     public double getMax() {
        return actMax;
    }

    public double getDuration() {
        return actDuration;
    }

    public void setMax(double val) {
        actMax = val;
        update();
    }

    /**
     * Keeps actMax fixed and moves actMin so the window spans val units ending at actMax; e.g.
     * actMax 100 and val 30 give actMin 70. Repaints only when a bound actually changed.
     */
    public void setDuration(double val) {

        double old1 = actMin;
        double old2 = actMax;

        actDuration = val;
        actMin = actMax - actDuration;
        if (old1 != actMin || old2 != actMax) {
            update();
        }
    }

    /**
     * Orders and clamps the requested range before storing it: min 5 and max 2 become 2..5, and
     * with limitMax 4 this becomes 2..4. Repaints only when a bound changed; ticks are not
     * recomputed.
     */
    public void setActMinMax(double min, double max) {

        double old1 = actMin;
        double old2 = actMax;

        double f1 = min;
        double f2 = max;

        // wenn wir schan reversed sind, fahren wir nicht auf <min ausser, wenn wir uns umdrehen
        if(f2 < f1) {
            double t = f1;
            f1 = f2;
            f2 = t;
        }
        if(f1 < this.limitMin) f1 = this.limitMin;
        if(f2 > this.limitMax) f2 = this.limitMax;

        actMin = f1;
        actMax = f2;

        if (old1 != actMin || old2 != actMax) {
            update();
        }
    }

    // attributes listed in the popup are:
    public double getDefaultMin() {
        return defaultMin;
    }

    /**
     * The default and limit setters skip update, so changing them does not repaint the plot.
     */
    public void setDefaultMin(double val) {
        defaultMin = val;
    }

    public double getDefaultMax() {
        return defaultMax;
    }

    public void setDefaultMax(double val) {
        defaultMax = val;
    }

    public double getLimitMin() {
        return limitMin;
    }

    public void setLimitMin(double val) {
        limitMin = val;
    }

    public double getLimitMax() {
        return limitMax;
    }

    public void setLimitMax(double val) {
        limitMax = val;
    }

    public boolean getIsLog() {
        return isLog;
    }
    
    public void setIsLog(boolean val) {
       isLog = val;
       update();
    }

    public boolean getHasGrid() {
        return hasGrid;
    }

    public void setHasGrid(boolean val) {
        hasGrid = val;
        update();
    }

    public boolean getAutoScale() {
        return autoScale;
    }

    public void setAutoScale(boolean val) {
        autoScale = val;
        update();
    }

    public boolean getShowText() {
       return showText;
    }
    
    public void setShowText(boolean val) {
        showText = val;
         update();
    }

    public String getEguText() {
       return eguText;
    }

    public void setEguText(String val) {
       eguText = val;
        update();
    }

    public int getStrokeSize() {
       return strokeSize;
    }
    
    public void setStrokeSize(int val) {
        strokeSize = val;
        update();
    }

    public int getTickLength() {
        return(tickLength);
    }

    public void setTickLength(int val) {
        tickLength = val;
        update();
    }

    // part of an x- or y-axis
    public int getP0X() {
        return p0X;
    }

    public void setP0X(int val) {
        this.p0X = val;
        update();
    }

    public int getP0Y() {
        return this.p0Y;
    }

    public void setP0Y(int val) {
        this.p0Y = val;
        update();
    }

    public int getP1X() {
        return this.p1X;
    }

    public void setP1X(int val) {
        this.p1X = val;
        update();
    }

    public int getP1Y() {
        return this.p1Y;
    }

    public void setP1Y(int val) {
        this.p1Y = val;
        update();
    }
   
    /**
     * Both rounding paths return early without a plot and end by calling setScale with the rounded
     * bounds.
     */
    public void roundUp(double rmin, double rmax) {
        if (isLog) {
            logRoundUp(rmin, rmax);
        } else {
            linRoundUp(rmin, rmax);
        }
    }

    /**
     * Takes seconds since the epoch, converts to the milliseconds Calendar expects, and places the
     * date part before the time part.
     */
    public String time_to_single_string(double t) {
        long tl = (long)(t*1000);
        String[] tmp = new String[2];
        // milliseconds for java
        tmp =  time_to_str(tl);
        return tmp[1] + tmp[0];
    }

    /**
     * Returns {time label, date label} using the default time zone of Calendar.getInstance; the
     * time label leaves out trailing zero fields.
     */
    public String[] time_to_str(long tMilli) {
        /*  we decode the milliseconds since 1.1.1970 into human_readable date.time format */
        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(tMilli);

        int tm_sec = cal.get(Calendar.SECOND);
        int tm_min = cal.get(Calendar.MINUTE);
        int tm_hour = cal.get(Calendar.HOUR_OF_DAY);
        int tm_day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, hence the +1.
        int tm_month = cal.get(Calendar.MONTH) + 1;
        int tm_year = cal.get(Calendar.YEAR);

        String[] timerString = {"", ""};
        timerString[1] = String.format("%d.%d.%d", tm_day, tm_month, tm_year);

        // Chooses the coarsest label that loses nothing: hour 9, minute 5, second 7 gives "
        // 9:05.07"; hour 14, minute 5, second 0 gives "14:05"; with minute 0 as well it gives "14
        // h".
        if (tm_sec == 0) {
            if (tm_min == 0) {
                // At exact midnight the time label shows day and month instead, and the date label
                // shrinks to the year alone.
                if (tm_hour == 0) {
                    // we dont display the day only
                    timerString[0] = String.format("%2d.%2d.", tm_day, tm_month);
                    timerString[1] = String.format("%d", tm_year);
                } else {
                    timerString[0] = String.format("%2d h", tm_hour);
                }
            } else {
                timerString[0] = String.format("%2d:%02d", tm_hour, tm_min);
            }
        } else {
            timerString[0] = String.format("%2d:%02d.%02d", tm_hour, tm_min, tm_sec);
        }
        return timerString;
    }

    /**
     * Formats with %g, using tickStringLength as the field width and precision as significant
     * digits; e.g. width 6 and precision 3 turn 12.345 into "  12.3".
     */
    public String numberToString(double number, int precision) {
        double n = Math.abs(number);
        String fmt;
        if(n > 1  && n <= 1000.0) {
            fmt = String.format("%%%d.%dg", tickStringLength, precision);
            return(String.format(fmt, number));
        }
       fmt = String.format("%%%d.%dg", tickStringLength, precision);
       return(String.format(fmt, number));
    }

    /**
     * Widens the range outward to whole decades: rmin 3 and rmax 450 give exponents 0 and 3, so
     * the axis runs 1..1000 with 3 major ticks of factor 10 and 10 minor steps each.
     */
    public void logRoundUp(double rmin, double rmax) {
        double r1,r2, gr;

        if (plot == null) {
            return;
        }

        r1 = rmin;
        r2 = rmax;

        if (r1 > r2) {
            gr = r2;
            r2 = r1;
            r1 = gr;
        }

        // Non-positive input has no logarithm: a non-positive top falls back to 10, and a
        // non-positive bottom to two decades below the top, e.g. top 10 gives bottom 0.1.
        if (r2 <= 0) {
            r2 = 10.;
        }
        if (r1 <= 0) {
            r1 = r2*0.01;
        }

        r1 = Math.floor(Math.log10(r1));
        r2 = Math.ceil(Math.log10(r2));

        // Guarantees at least one decade, e.g. 100..100 becomes 100..1000.
        if (r1 == r2) {
            r2 = r2 + 1;
        }

        actMin = Math.pow(10.0, r1);
        actMax = Math.pow(10.0, r2);

        // Adding 0.5 before the cast guards the whole-number decade count against floating error.
        nMajorTicks = (int)(r2 - r1 + 0.5);
        nMinorTicks = 10;
        delMajor = 10.0;

        setScale(actMin, actMax);
    }

    /**
     * Picks a major spacing of 1, 2 or 5 times a power of ten from the span and snaps both ends
     * outward to multiples of it. Trace for 0..37: span 37, log10 1.568, integer decade 1,
     * fraction 0.568 falls in the middle band, so delMajor is 10/2 = 5 and the axis becomes 0..40.
     */
    public void linRoundUp(double rmin, double rmax) {
        
        if (plot == null) {
            return;
        }

        double r1 = rmin;
        double r2 = rmax;

        double gr;
        if( r1 > r2 ) {
            gr = r2;
            r2 = r1;
            r1 = gr;
        }

        double del = r2 - r1;
        // A zero span is opened by 1% of the value on each side, or by 1 around zero: 50..50
        // becomes 49.5..50.5, and 0..0 becomes -1..1.
        if(del == 0.0) {
            double offset = r1 * 0.01;
            if(offset == 0) offset = 1;
            r1 -= offset;
            r2 += offset;
            del = r2 - r1;
        }

        // If the span is still zero, a unit range starting at r1 with two half-unit minor steps is
        // used instead.
        if(del == 0.0) {
            actMin = r1;
            delMajor = 1;
            actMax = r1 + 1;
            nMajorTicks = 1;
            nMinorTicks = 2;
            delMinor = 0.5;   
        }
        else {
            if(del < 0.0) {
                gr = r1;
                r1 = r2;
                r2 = gr;
                del = Math.abs(del);
            }
            
            // Limits the digits a tiny span far from zero would demand: for 1000000..1000001 the
            // ratio is one million, so r2 becomes r1 + 2000001/10000, a span of about 200.
            if(Math.abs(r2)/del > 10000.) {
                r2 = r1 + Math.abs(r2+r1)/10000.;
                del = r2 - r1;
            }
            
            // dl is the decade of the span; gr holds, for now, the decade of the larger magnitude.
            double dl = Math.log10(del);

            if (Math.abs(r1) > Math.abs(r2)) {
                gr = Math.log10(Math.abs(r1));
            } else {
                gr = Math.log10(Math.abs(r2));
            }

            // When the range straddles zero, the larger magnitude sets the decade instead of the
            // span.
            if (r1 < 0. && r2 > 0.) {
                dl = gr;
            }

            Math.rint(gr);
            // dlm is the integer decade of the larger magnitude; the cast truncates toward zero.
            int i = (int)gr;
            double dlm = i;
            i = (int)dl;
            double fdl = i; // ohne rundung, nur ganzzahlig
            gr = Math.abs(dl - fdl); // den real part von dl
            
            // Keeps the spacing decade near the values' own decade: more than 2 above gives dlm +
            // 1, more than 2 below on the negative side gives dlm - 3, and the fraction is dropped
            // so the plain power of ten is used.
            if (fdl >= 0.) {
                if(fdl > dlm + 2.) {
                    fdl = dlm + 1.;
                    gr = 0.;
                }
            } else {
                if(fdl < dlm - 2.) {
                    fdl = dlm - 3.;
                    gr = 0.;
                }
            }

            // For spans above 1, a fraction up to 0.31 (span up to about twice the decade) uses a
            // fifth of the decade, up to 0.71 (about five times) a half, and above that the full
            // decade; Math.round keeps these whole.
            delMajor = 1.0;
            if (del > 1) {
                if (gr <= 0.31) {
                    delMajor = Math.round(Math.pow(10, fdl)) / 5.;
                } else if (gr <= 0.71) {
                    delMajor = Math.round(Math.pow(10, fdl)) / 2.;
                } else {
                    delMajor = Math.round(Math.pow(10, fdl));
                }
            } else {
                // For spans of 1 or less the decade moves one lower and the bands run the other
                // way, since gr then measures the distance below; there is no rounding, so 0..0.5
                // gets spacing 0.05.
                fdl -= 1.;
                if (gr > 0.69) {
                    delMajor = Math.pow(10, fdl) / 5.;
                } else if (gr > 0.29) {
                    delMajor = Math.pow(10, fdl) / 2.;
                } else {
                    delMajor = Math.pow(10, fdl);
                }
            }

            // Logic histogram plots always step by 1, overriding the chosen spacing.
            if(plot instanceof CyvoTecHist) {
                 CyvoTecHist plotHist = (CyvoTecHist)plot;
                 if(plotHist.isLogicPlot) {
                     delMajor = 1;
                 }
            }

            // floor and ceil snap outward so the input range stays inside the axis.
            actMin = Math.floor(r1/delMajor) * delMajor;
            actMax = Math.ceil(r2/delMajor) * delMajor;
        }
        setScale(actMin, actMax);
    }

    /**
     * Stores the bounds as given, with no rounding, and derives tick counts, label precision and
     * width, and transformScale from them, so callers pass already rounded bounds.
     */
    public void setScale(double rmin, double rmax) {
        int ideca, plus;
        double lmax;
        double lmin;
        double max;
        String fmt;
        String t1;
        String t2;

        actMin = rmin;
        actMax = rmax;

        if (isLog) {
            // Non-positive bounds have no logarithm and are pinned at exponent -20 for the scale.
            if (rmin <= 0.0) {
                lmin = -20.0;
            } else {
                lmin = Math.log10(rmin);
            }
            if (rmax <= 0.0) {
                lmax = -20.0;
            } else {
                lmax = Math.log10(rmax);
            }

            // Log labels use two significant digits, and the width is the longer end label: 1 and
            // 1000 format as "1.0" and "1.0e+03", giving width 7.
            this.precision = 2;
            try {
                fmt = String.format("%%2.%dg", precision);
                t1 = String.format(fmt, actMin);
                t2 = String.format(fmt, actMax);
                this.tickStringLength = Math.max(t1.length(), t2.length());
            } catch (IllegalFormatException e) {
                tickStringLength = 5;
            }
            // Pixels per decade, e.g. 1..1000 over 100 pixels gives about 33.3.
            transformScale = pixelLength / (lmax - lmin);
        } else {
            // Tick count from the span, at least 1; e.g. 0..40 with spacing 5 gives 8.
            nMajorTicks = (int) Math.round((actMax - actMin) / delMajor);
            if (nMajorTicks < 1) {
                nMajorTicks = 1;
            }
            // Allows at most one major tick per four pixels and stretches the spacing to fit, e.g.
            // 40 ticks on 100 pixels become 25.
            if ((pixelLength > 0) && (nMajorTicks > pixelLength / 4)) {
                nMajorTicks = pixelLength / 4;
                delMajor = (actMax - actMin) / nMajorTicks;
            }
            // minor tick distance is the decade below the major tick distance
            ideca = (int) Math.log10(Math.abs(delMajor));
            // The cast truncates toward zero, so negative decades are pushed one lower: spacing
            // 0.05 gives log10 -1.3, cast -1, then -2, so minor spacing 0.01.
            if (ideca < 0) {
                ideca--;
            }
            delMinor = Math.pow(10.0, ideca);
            nMinorTicks = (int) ((delMajor / delMinor));

            // dangerous!!! illegal format exceptions cause trouble for YOCTO

            if (Math.abs(actMax) > Math.abs(actMin)) {
                precision = (int) (Math.log10(Math.abs(actMax) / delMajor) + 1.5);
                ideca = (int) (Math.log10(Math.abs(actMax)) + 1.);
            } else {
                this.precision = (int) (Math.log10(Math.abs(actMin) / delMajor) + 1.5);
                ideca = (int) (Math.log10(Math.abs(actMin)) + 1.);
            }

            // Significant digits start from the integer digits of the larger magnitude, e.g. 40
            // gives 2.
            max = Math.max(Math.abs(actMin), Math.abs(actMax));
            precision = (int) (Math.log10(max) + 0.99);
            
            // Spacings below 1 add digits: 0.5 gives plus -1 and 0.05 gives plus -2, adding one
            // and two digits.
            plus = (int) (Math.log10(delMajor) - 0.99);
            if (plus < 0) {
                precision = (precision - plus);
            }
            // Dense axes get one more digit so neighbouring labels differ; precision is then
            // clamped to 2..10 and the minor count to 1..100.
            if (nMajorTicks > 10) {
                precision += 1;
            }
            if (precision < 2) {
                precision = 2;
            }
            if (precision > 10) {
                precision = 10;
            }
            if (nMinorTicks < 1) {
                nMinorTicks = 1;
            }
            if (nMinorTicks > 100) {
                nMinorTicks = 100;
            }

            // Logic histogram axes skip formatting and only ensure a width of at least 4.
            if (this.plot instanceof CyvoTecHist && ((CyvoTecHist) plot).isLogicPlot) {
                if (this.tickStringLength < 4) {
                   this.tickStringLength = 4;
                }
            } else {
                try {
                    fmt = String.format("%%.%dg", precision);
                    // Zero gets a fixed label so its width does not come from %g; for 0..40 at
                    // precision 2 the labels are "0.0" and "40", width 3.
                    if (actMin == 0) {
                        t1 = "0.0";
                    } else {
                        t1 = String.format(fmt, actMin);
                    }
                    t2 = String.format(fmt, actMax);
                    tickStringLength = Math.max(t1.length(), t2.length());
                } catch (IllegalFormatException e) {
                    tickStringLength = 5;
                }
            }
            // Pixels per axis unit, e.g. 100 pixels over 0..40 gives 2.5.
            transformScale = pixelLength / (actMax - actMin);
        }
    }

    /**
     * min and max are drag positions as fractions of the current span, 0 at actMin and 1 at
     * actMax. Only actMin and actMax change, with no repaint or tick recomputation. A drag inside
     * the range zooms to it; past an edge, that edge snaps to its default if the new point lies
     * inside it, else it extends.
     */
    public void rescaleDrag(double min, double max) {

        if (isLog) {
            double delta, lmin, lmax, ldmin, ldmax;
            // Default limits that are not positive fall back to the current log bounds.
            delta = Math.log10(actMax) - Math.log10(actMin);
            lmin = Math.log10(actMin);
            lmax = Math.log10(actMax);
            ldmin = defaultMin > 0.0 ? Math.log10(defaultMin) : lmin;
            ldmax = defaultMax > 0.0 ? Math.log10(defaultMax) : lmax;

            // Fractions are mapped in log10 space, so 0.5 on 1..100 lands on 10.
            min = min * delta + lmin;
            max = max * delta + lmin;
            // Past the left edge, jump to defaultMin or extend three decades down, then apply
            // limitMin when it is positive.
            if (min < lmin) {
                // autoscale
                if (min > ldmin) {
                    actMin = defaultMin;
                } else {
                    actMin /= 1000;
                }
                // limit to the hard limits
                if (limitMin > 0.0 && actMin < limitMin) {
                    actMin = limitMin;
                }
            } else {
                actMin = Math.pow(10.0, min);
            }
            if (max > lmax) {
                // autoscale
                if (max < ldmax) {
                    actMax = defaultMax;
                } else {
                    actMax *= 1000;
                }
                // limit to the hard limits
                if (limitMax > 0.0 && actMax > limitMax) {
                    actMax = limitMax;
                }
            } else {
                actMax = Math.pow(10.0, max);
            }
        } else{
            double delta = actMax - actMin;

            // Linear mapping: fraction 0.5 on 0..10 lands on 5.
            min = min * delta + actMin;
            max = max * delta + actMin;
            if (min < actMin) {
                if (min > defaultMin) {
                    actMin = defaultMin;
                } else {
                    // Extends by three spans, and the right edge below then measures from the
                    // updated actMin: on 0..10 with defaults 0..10, fractions -0.2 and 1.2 give
                    // actMin -30 and actMax 10 + 40*3 = 130.
                    actMin -= (actMax - actMin)*3.;
                }
                if (actMin < limitMin) {
                    actMin = limitMin;
                }
            } else {
                actMin = min;
            }
            if (max > actMax) {
                if (max < defaultMax) {
                    actMax = defaultMax;
                } else {
                    actMax += (actMax - actMin)*3.;
                }
                if (actMax > limitMax) {
                    actMax = limitMax;
                }
            } else {
                actMax = max;
            }
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        
    }

    /**
     * Builds a fresh descriptor array on each call; histogram x axes expose xDuration in place of
     * xMin and xMax, giving 13 entries against 14. Names here must match those tested in
     * getDOOCSParameter and setDOOCSParameter.
     */
    public DOOCSParameter[] getDOOCSParameterList() {

        if (this instanceof CyvoTecXAxisHist) {
            final DOOCSParameter[] parameters = {
               new DOOCSParameter("xDuration",DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.XAXIS,    "<html>X axis duration in sec</html>"),
               new DOOCSParameter("xDefaultMin",DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.XAXIS,    "<html>X default min</html>"),
               new DOOCSParameter("xDefaultMax",DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.XAXIS,    "<html>X default max</html>"),
               new DOOCSParameter("xLimitMin",DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.XAXIS,    "<html>X hard left limit of the axis</html>"),
               new DOOCSParameter("xLimitMax",DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.XAXIS,    "<html>X hard right limit of the axis</html>"),
               new DOOCSParameter("xTextFont",DOOCSParameter.ParameterTypes.FONT, DOOCSParameter.Levels.XAXIS,    "<html>X font of the axis</html>"),
               new DOOCSParameter("xTextColor",DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.XAXIS,    "<html>color fo the axis text</html>"),
               new DOOCSParameter("xIsLog",DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.XAXIS,    "<html>X is a log scale</html>"),
               new DOOCSParameter("xHasGrid",DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.XAXIS,    "<html>Display X grid lines</html>"),
               new DOOCSParameter("xAutoScale",DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.XAXIS,    "<html>Do autoscaling</html>"),
               new DOOCSParameter("xShowText",DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.XAXIS,    "<html>Show the text of the axis</html>"),
               new DOOCSParameter("xStrokeSize",DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.XAXIS,    "<html>Stroke size of the axis</html>"),
               new DOOCSParameter("xTickLength",DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.XAXIS,    "<html>Tick mark length in pixel</html>"),
            };
            return parameters;
        } else {

        final DOOCSParameter[] parameters = {
           new DOOCSParameter("xMin",DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.XAXIS,    "<html>X axis minimum</html>"),
           new DOOCSParameter("xMax",DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.XAXIS,    "<html>X axis maximum</html>"),
           new DOOCSParameter("xDefaultMin",DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.XAXIS,    "<html>X default min</html>"),
           new DOOCSParameter("xDefaultMax",DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.XAXIS,    "<html>X default max</html>"),
           new DOOCSParameter("xLimitMin",DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.XAXIS,    "<html>X hard left limit of the axis</html>"),
           new DOOCSParameter("xLimitMax",DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.XAXIS,    "<html>X hard right limit of the axis</html>"),
           new DOOCSParameter("xTextFont",DOOCSParameter.ParameterTypes.FONT, DOOCSParameter.Levels.XAXIS,    "<html>X font of the axis</html>"),
           new DOOCSParameter("xTextColor",DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.XAXIS,    "<html>color fo the axis text</html>"),
           new DOOCSParameter("xIsLog",DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.XAXIS,    "<html>X is a log scale</html>"),
           new DOOCSParameter("xHasGrid",DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.XAXIS,    "<html>Display X grid lines</html>"),
           new DOOCSParameter("xAutoScale",DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.XAXIS,    "<html>Do autoscaling</html>"),
           new DOOCSParameter("xShowText",DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.XAXIS,    "<html>Show the text of the axis</html>"),
           new DOOCSParameter("xStrokeSize",DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.XAXIS,    "<html>Stroke size of the axis</html>"),
           new DOOCSParameter("xTickLength",DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.XAXIS,    "<html>Tick mark length in pixel</html>"),
        };

        return parameters;
       }
    }

     /**
      * Matches the name case-insensitively and boxes primitive values; font and colour go through
      * DOOCSParameter conversion, and xMinMax or any unknown name yields null.
      */
     public Object getDOOCSParameter(String parameter) {

        if (parameter.equalsIgnoreCase("xDuration"))  {
            return getDuration();
        } else if(parameter.equalsIgnoreCase("xMin"))  {
            return getMin();
        } else if(parameter.equalsIgnoreCase("xMax"))  {
            return getMax();
        } else if(parameter.equalsIgnoreCase("xDefaultMin"))  {
            return getDefaultMin();
        } else if(parameter.equalsIgnoreCase("xDefaultMax"))  {
            return getDefaultMax();
        } else if(parameter.equalsIgnoreCase("xLimitMin"))  {
            return getLimitMin();
        } else if(parameter.equalsIgnoreCase("xLimitMax"))  {
            return getLimitMax();
        } else if(parameter.equalsIgnoreCase("xTextFont"))  {
            return DOOCSParameter.getDoocsFont(getFont());
        } else if(parameter.equalsIgnoreCase("xTextColor"))  {
            return DOOCSParameter.getDoocsColor(getForeground());
        } else if(parameter.equalsIgnoreCase("xIsLog"))  {
            return getIsLog();
        } else if(parameter.equalsIgnoreCase("xHasGrid"))  {
            return getHasGrid();
        } else if(parameter.equalsIgnoreCase("xAutoScale"))  {
            return getAutoScale();
        } else if(parameter.equalsIgnoreCase("xShowText"))  {
             return getShowText();
        } else if(parameter.equalsIgnoreCase("xStrokeSize"))  {
            return getStrokeSize();
        } else if(parameter.equalsIgnoreCase("xTickLength"))  {
            return getTickLength();
        } else
            return null;
    }

    /**
     * Parses the string for the named parameter and applies it through the setters; unknown names
     * are ignored, and malformed numbers throw from Double.parseDouble.
     */
    public void setDOOCSParameter(String parameter, String value) {

        if(parameter.equalsIgnoreCase("xMin"))  {
           setMin(Double.parseDouble(value));
        } else if(parameter.equalsIgnoreCase("xMax"))  {
           setMax(Double.parseDouble(value));
           // Once the range is ordered, the duration follows it and the ticks are re-rounded.
           if (actMin < actMax) {
                actDuration =  actMax - actMin;
                roundUp(actMin, actMax); //setup X axis scale
            }
        } else if(parameter.equalsIgnoreCase("xDuration"))  {
           // setDuration already moved actMin, and roundUp then rounds the new window.
           setDuration(Double.parseDouble(value)); // for the x axis !
           actMin = actMax - actDuration;
           roundUp(actMin, actMax);
        } else if(parameter.equalsIgnoreCase("xMinMax"))  {
            // Splits at the first whitespace into two numbers, e.g. "0 250" sets 0..250, turns
            // autoscale off and re-rounds; a value with no whitespace throws
            // ArrayIndexOutOfBoundsException.
            String[] parts = value.split("\\s", 2);
            setMin(Double.parseDouble(parts[0]));
            setMax(Double.parseDouble(parts[1]));
            setAutoScale(false);
            roundUp(actMin, actMax);
            plot.repaint();
        } else if(parameter.equalsIgnoreCase("xDefaultMin"))  {
             setDefaultMin(Double.parseDouble(value));
        } else if(parameter.equalsIgnoreCase("xDefaultMax"))  {
             setDefaultMax(Double.parseDouble(value));
        } else if(parameter.equalsIgnoreCase("xLimitMin"))  {
             setLimitMin(Double.parseDouble(value));
        } else if(parameter.equalsIgnoreCase("xLimitMax"))  {
             setLimitMax(Double.parseDouble(value));
        } else if(parameter.equalsIgnoreCase("xTextFont"))  {
             setFont(DOOCSParameter.convertToFont(value));
        } else if(parameter.equalsIgnoreCase("xTextColor"))  {
             setForeground(DOOCSParameter.convertToColor(value));
        } else if(parameter.equalsIgnoreCase("xIsLog"))  {
             setIsLog(Boolean.parseBoolean(value));
             // Re-rounds so the tick layout matches the new scale mode.
             roundUp(actMin, actMax);
        } else if(parameter.equalsIgnoreCase("xHasGrid"))  {
            setHasGrid(Boolean.parseBoolean(value));
        } else if(parameter.equalsIgnoreCase("xAutoScale"))  {
            setAutoScale(Boolean.parseBoolean(value));
        } else if(parameter.equalsIgnoreCase("xShowText"))  {
            setShowText(Boolean.parseBoolean(value));
        } else if(parameter.equalsIgnoreCase("xStrokeSize"))  {
            setStrokeSize(IntegerParser.parseInt(value));
        } else if(parameter.equalsIgnoreCase("xTickLength"))  {
            setTickLength(IntegerParser.parseInt(value));
        }
    }

}
