/*
 * Scales and draws a time axis whose values are Unix times in seconds. roundActMinMax turns the
 * requested range into absolute times, picks a row of tab by the range width and rounds actMin and
 * actMax to that row's unit. linRoundUp and logRoundUp take the tick counts and steps from the
 * same row and pass the result to setScale, which sets the pixel factor, so they must run before
 * painting. paintComponent places one- or two-line labels from time_to_str at the major ticks, and
 * rescaleDrag maps dragged fractions of the axis back to seconds.
 */
package CyvoTec;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.Calendar;

/**
 * Time axis for history plots
 */
public class CyvoTecXAxisHist extends CyvoTecAxis {

    /**
     * Must equal the number of rows in tab (34): the lookup loop stops one short, so the last row
     * serves as the fallback for spans above every limit.
     */
    private static final int TAB_LENGTH = 34;     // tab.length

    /**
     * Column indexes of a tab row: span limit in seconds, rounding unit, major step and minor step
     * in seconds.
     */
    private static final int DEL_SEC = 0;
    private static final int T_SEL = 1;
    private static final int DEL_MAJ = 2;
    private static final int DEL_MIN = 3;

    /**
     * Rounding units stored in column 1; T_MIN has no case of its own in roundActMinMax and so
     * takes the default minute rounding.
     */
    private static final int T_SEC = 0;
    private static final int T_MIN = 1;
    private static final int T_HOUR = 2;
    private static final int T_DAY = 3;
    private static final int T_MONTH = 4;
    private static final int T_YEAR = 5;

    public CyvoTecXAxisHist() {
        super();
    }

    public CyvoTecXAxisHist(CyvoTec_2 newPlot) {
        super();
        plot = newPlot;
        // Values on this axis are seconds since the epoch; only this constructor marks the axis as
        // a time scale.
        isTimeScale = true;
    }

    /**
     * Rows are in ascending span order and the first row whose limit is at least the range width
     * is used: a 3300 s range skips the 2600 row and takes the 3600 row, giving whole minutes, 600
     * s major and 60 s minor steps.
     */
    private int tab[][] =
    {
        // seconds, timeSelection 1=Min, 2=Hour, 3=Day, ...
        //  DelSec     T-Sel            DelMaj     DelMin
        {
            10, T_SEC, 2, 1
        },
        {
            20, T_SEC, 5, 1
        },
        {
            40, T_SEC, 10, 1
        },
        {
            60, T_SEC, 10, 1
        },   // 10 * 6
        {
            90, T_SEC, 10, 1
        },
        {
            120, T_MIN, 60, 10
        },
        {
            180, T_MIN, 60, 10
        },
        {
            240, T_MIN, 60, 10
        },
        {
            360, T_MIN, 60, 10
        },
        {
            480, T_MIN, 60, 10
        },
        {
            600, T_MIN, 120, 60
        },
        {
            900, T_MIN, 120, 60
        },
        {
            1200, T_MIN, 120, 60
        },
        {
            1800, T_MIN, 300, 60
        },
        {
            2600, T_MIN, 300, 60
        },
        {
            3600, T_MIN, 600, 60
        },
        {
            5400, T_MIN, 600, 60
        },
        {
            7200, T_HOUR, 1200, 600
        },
        {
            14400, T_HOUR, 3600, 600
        },
        {
            21600, T_HOUR, 3600, 600
        },
        {
            36000, T_HOUR, 3600, 600
        },
        {
            61000, T_HOUR, 7200, 600
        },
        {
            86400, T_HOUR, 21600, 3600
        },
        {
            172800, T_DAY, 36000, 3600
        },
        {
            345600, T_DAY, 86400, 3600
        },
        {
            604800, T_DAY, 86400, 21600
        },
        {
            1209600, T_DAY, 86400, 21600
        },
        {
            2635200, T_DAY, 86400, 21600
        },
        {
            5182000, T_MONTH, 86400, 21600
        },
        {
            10364000, T_MONTH, 2592000, 86400
        },
        {
            15552000, T_MONTH, 2592000, 86400
        },
        {
            31536000, T_YEAR, 31536000, 2592000
        },
        {
            62208000, T_YEAR, 31536000, 2592000
        },
        {
            311040000, T_YEAR, 31536000, 5182000
        }
    };

    /**
     * logRoundUp
     * @param rmin
     * @param rmax
     */
    @Override
    public void logRoundUp(double rmin, double rmax) {
        // Builds decades from the row's minor step: a 3300 s range on the 3600 row gives 3300 / 60
        // = 55 and log10 1.74, so 2 decades and actMax = actMin + 100 * 60 s.
        int i = roundActMinMax(rmin, rmax);
        int n = tab[i][3];

        double d = (actMax - actMin) / n;
        d = Math.log10(d);
        // Adding 0.99 before truncating rounds up unless the fraction is below 0.01; a result
        // below 1 is raised to one decade.
        nMajorTicks = (int) (d + 0.99);
        if (nMajorTicks < 1) {
            nMajorTicks = 1;
        }
        delMajor = tab[i][3];
        actMax = actMin + Math.pow(10.0, nMajorTicks) * delMajor;
        nMinorTicks = 10;
        delMinor = delMajor / 10.0;
        setScale(actMin, actMax);
    }

    /**
     * roundActMinMax
     * @param rmin
     * @param rmax
     */
    protected int roundActMinMax(double rmin, double rmax) {
        // Current time in whole seconds, used both to resolve relative inputs and to cap the end.
        long cTime = System.currentTimeMillis() / 1000;
        Calendar cal = Calendar.getInstance();
        double tmp;
        long t1, t2;
        int hour, min, sec, month, year, day;            // start values
        int hour2, min2, sec2, month2, year2, day2;


        // Swapped first so the relative tests below see the smaller value as rmin.
        if (rmin > rmax) {
            tmp = rmax;
            rmax = rmin;
            rmin = tmp;
        }

        // Values below 100000 are offsets in seconds: rmin counts back from now and rmax forward,
        // so rmin 3600 and rmax 0 give the last hour.
        if (rmin < 100000) {
            rmin = cTime - rmin;
        }
        if (rmax < 100000) {
            rmax += cTime;
        }

        // The start is kept at or after 500000000 s and the end no more than one day ahead; the
        // second swap restores the order if these clamps cross.
        if (rmin < 500000000) {
            rmin = 500000000;
        }
        if (rmax > cTime + 86400) {
            rmax = cTime + 86400;
        }
        if (rmin > rmax) {
            tmp = rmin;
            rmin = rmax;
            rmax = tmp;
        }

        double del = rmax - rmin;
        // Only on the first call is the range moved to end at the current time, keeping its width.
        if (!initDone) {
            initDone = true;
            rmax = cTime;    // set to actual time at startup
            rmin = rmax - del;
        }

        // Start and end are split into calendar fields in the default time zone; since the times
        // are whole seconds the milliseconds stay zero, so the rounded results below are exact
        // seconds.
        int i = 0;           // update start date
        t1 = (long) rmin;
        cal.setTimeInMillis(t1 * 1000);
        sec = cal.get(Calendar.SECOND);
        min = cal.get(Calendar.MINUTE);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);

        t2 = (long) rmax;
        cal.setTimeInMillis(t2 * 1000);
        sec2 = cal.get(Calendar.SECOND);
        min2 = cal.get(Calendar.MINUTE);
        hour2 = cal.get(Calendar.HOUR_OF_DAY);
        day2 = cal.get(Calendar.DAY_OF_MONTH);
        month2 = cal.get(Calendar.MONTH);
        year2 = cal.get(Calendar.YEAR);

        // Stops at the first row whose limit covers del; if none does, i ends on the last row.
        for (i = 0; i < TAB_LENGTH - 1; i++) {
            if (del <= tab[i][0]) {
                break;
            }
        }
        // Each case floors actMin to the row's unit and lifts actMax to the next unit boundary
        // unless it is already on one; Calendar's lenient fields roll values such as hour 24 or
        // month 12 into the next day or year.
        switch (tab[i][1]) {
            case T_SEC:
                actMin = rmin;
                actMax = rmax;
                // Seconds ranges keep their raw ends but are widened to at least one major step,
                // e.g. a 1 s range on the first row becomes 2 s wide.
                if (del < tab[i][2]) {
                    actMax = actMin + tab[i][2];
                }
                break;

            case T_HOUR:
                cal.set(year, month, day, hour, 0, 0);
                actMin = cal.getTimeInMillis() / 1000;
                // Rounding up checks only the smaller fields shown: an end of 14:20 becomes 15:00,
                // while 14:00:00 stays.
                if (sec2 > 0 || min2 > 0) {
                    cal.set(year2, month2, day2, hour2 + 1, 0, 0);
                } else {
                    cal.set(year2, month2, day2, hour2, 0, 0);
                }
                actMax = cal.getTimeInMillis() / 1000;
                break;

            case T_DAY:
                cal.set(year, month, day, 0, 0, 0);
                actMin = cal.getTimeInMillis() / 1000;
                if (min2 > 0 || hour2 > 0) {
                    cal.set(year2, month2, day2 + 1, 0, 0, 0);
                } else {
                    cal.set(year2, month2, day2, 0, 0, 0);
                }
                actMax = cal.getTimeInMillis() / 1000;
                break;

            case T_MONTH:
                cal.set(year, month, 1, 0, 0, 0);
                actMin = cal.getTimeInMillis() / 1000;
                if (hour2 > 0 || day2 > 1) {
                    cal.set(year2, month2 + 1, 1, 0, 0, 0);
                } else {
                    cal.set(year2, month2, 1, 0, 0, 0);
                }
                actMax = cal.getTimeInMillis() / 1000;
                break;

            case T_YEAR: {
                cal.set(year, 0, 1, 0, 0, 0);
                actMin = cal.getTimeInMillis() / 1000;
                day = cal.get(Calendar.DAY_OF_MONTH);
                month = cal.get(Calendar.MONTH);
                if (month2 > 0 || day2 > 1 || hour2 > 0) {
                    cal.set(year2 + 1, 0, 1, 0, 0, 0);
                } else {
                    cal.set(year2, 0, 1, 0, 0, 0);
                }
                actMax = cal.getTimeInMillis() / 1000;
                break;
            }
            // Default case, taken by T_MIN: a 10:15:30 start becomes 10:15:00 and a 10:45:10 end
            // becomes 10:46:00.
            default:
                cal.set(year, month, day, hour, min, 0);
                actMin = cal.getTimeInMillis() / 1000;
                if (sec2 > 0) {
                    cal.set(year2, month2, day2, hour2, min2 + 1, 0);
                } else {
                    cal.set(year2, month2, day2, hour2, min2, 0);
                }
                actMax = cal.getTimeInMillis() / 1000;
                break;
        }

        // Returns the tab row so callers take their steps from the same row the rounding used.
        return i;
    }

    /**
     * linRoundUp
     * @param rmin
     * @param rmax
     */
    @Override
    public void linRoundUp(double rmin, double rmax) {
        int i = roundActMinMax(rmin, rmax);
        // Adding 0.9 before truncating rounds up unless the fraction is below 0.1: 3300 s with 600
        // s steps gives 5.5 + 0.9, so 6 ticks, and actMax moves to actMin + 3600.
        nMajorTicks = (int) ((actMax - actMin) / tab[i][2] + 0.9);
        if (nMajorTicks < 1) {
            nMajorTicks = 1;
        }
        actMax = actMin + nMajorTicks * tab[i][2];
        // Integer division gives the minor ticks per major step, e.g. 600 / 60 = 10.
        nMinorTicks = tab[i][2] / tab[i][3];

        delMajor = tab[i][2];
        delMinor = tab[i][3];
        setScale(actMin, actMax);
    }

    /**
     * setScale
     * @param rmin
     * @param rmax
     */
    @Override
    public void setScale(double rmin, double rmax) {
        // In linear mode transformScale is pixels per second: 600 px over a 3600 s range gives 1/6
        // px per second. In log mode it divides by log10 of the span less actTimeOffset, using -20
        // when that is not positive.
        actMin = rmin;
        actMax = rmax;
        if (isLog) {
            rmax -= rmin;
            rmax -= actTimeOffset;
            double lmax;
            if (rmax <= 0. ) {
                lmax = -20.;
            } else {
                lmax = Math.log10(rmax);
            }
            transformScale = pixelLength / lmax;
        } else {
            transformScale = pixelLength / (actMax - actMin);
        }
    }

    /**
     * rescaleDrag
     * @param min
     * @param max
     */
    @Override
    public void rescaleDrag(double min, double max) {
        // min and max arrive as fractions of the current range, 0 at actMin and 1 at actMax; the
        // log branch applies them in log10 space.
        if (isLog) {
            double delta = Math.log10(actMax) - Math.log10(actMin);
            double lmin = Math.log10(actMin);
            double lmax = Math.log10(actMax);
            double ldmin = defaultMin > 0. ? Math.log10(defaultMin) : lmin;
            double ldmax = defaultMax > 0. ? Math.log10(defaultMax) : lmax;

            min = min * delta + lmin;
            max = max * delta + lmin;


            // A drag past the start goes out to defaultMin if the dragged point is still above it,
            // otherwise divides actMin by 100, not going below a positive limitMin; the end side
            // mirrors this with defaultMax, multiplication and limitMax.
            if (min < lmin) {
                if (min > ldmin) {
                    actMin = defaultMin;
                } else {
                    actMin = actMin / 100.;
                }
                if (limitMin > 0. && actMin < limitMin) {
                    actMin = limitMin;
                }
            } else {
                actMin = Math.pow(10., min);
            }
            if (max > lmax) {
                if (max < ldmax) {
                    actMax = defaultMax;
                } else {
                    actMax *= 100.;
                }
                if (limitMax > 0. && actMax > limitMax) {
                    actMax = limitMax;
                }
            } else {
                actMax = Math.pow(10., max);
            }
        } else {
            // A drag beyond either end widens that side by three times the old span, e.g.
            // 1000..2000 dragged from -0.1 to 0.5 becomes -2000..1500; inside the range the
            // dragged points become the new ends.
            double delta = actMax - actMin;
            min = min * delta + actMin;
            max = max * delta + actMin;

            if (min < actMin) {
                actMin -= 3 * delta;
            } else {
                actMin = min;
            }
            if (max > actMax) {
                actMax += 3 * delta;
            } else {
                actMax = max;
            }
        }
    }


    /**
     * setIsLog
     * @param val
     */
    @Override
    public void setIsLog(boolean val) {
        // The argument is ignored and isLog is cleared on every call.
        isLog = false;    // time axis is always linear
    }

    /**
     * paintComponent
     * @param g
     */
    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        int markTick, ix, istep, cw2;
        markTick = cw2 = 0;
        double d;
        float x, x2, y;
        x = y = 0.0f;

        g2d.setColor(getForeground());
        g2d.setFont(getFont());

        Stroke myStroke = new BasicStroke(strokeSize);
        g2d.setStroke(myStroke);

        // delx is pixels per major step and delx2 per minor step; space is then reused as the x
        // bound the next label must pass.
        float space = p1X - p0X;
        float delx = space / nMajorTicks;
        float delx2 = delx / nMinorTicks;

        space = 0.0f;

        int cw, ch;
        int chAscent = g2d.getFontMetrics().getAscent();    // font ascent
        ch = g2d.getFontMetrics().getHeight();
        for (int i = 0; i < nMajorTicks; i++) {
            x = p0X + delx * i;   // position of tick mark
            ix = (int) (x + 0.5);
            if (isLog) {
                d = Math.pow(10.0, i) * delMajor;
            } else {
                d = actMin + delMajor * i;
            }

            // The tick value in seconds is converted to milliseconds; each label has up to two
            // lines, the second null when absent.
            String[] labels = time_to_str(Math.round(d * 1000));   // convert to millisec
            /*
             *	print values of major tick marks
             */

            cw = cw2 = g2d.getFontMetrics().stringWidth(labels[0]);
            if (labels[1] != null) {
                cw2 = g2d.getFontMetrics().stringWidth(labels[1]);
            }
            int cwMax = Math.max(cw, cw2);
            int pos = ix - cw / 2;
            int pos2 = ix - cw2 / 2;
            if (pos < 2) {
                pos = 2;
            }
            // A label is drawn only if both lines start past the previous label's end plus 10 px
            // and end within the plot width; the bound then moves 10 px past the wider line. The
            // clamp to 2 applies to the first line only.
            if (pos > space && pos2 > space && pos + cw <= plot.getWidth() && pos2 + cw2 <= plot.getWidth()
                    && showText && spaceForText) {
                space = pos + cwMax + 10;   // prevent overwriting
                markTick = 2;
                g2d.drawString(labels[0], pos, p1Y + ch + tickLength);
                if (labels[1] != null) {
                    g2d.drawString(labels[1], pos2, p1Y + ch + chAscent + tickLength);
                }
            } else {
                //  do not show label because two lines do not fit otherwise over each other
                markTick = 0;
            }

            /*
             *	print major grid lines and tick marks
             */
            if (hasGrid) {
                g2d.drawLine(ix, p1Y + tickLength + markTick, ix, p2XY);  // vertical lines
            } else {
                g2d.drawLine(ix, p1Y, ix, p1Y + tickLength + markTick);    // first small  vertical line
            }

            // Before the final label is tested, the bound is lowered by half a major step.
            if (i + 1 == nMajorTicks) {
                space -= delx / 2.0f;    // suppress last tick value when too close
            }
            /*
             *	print minor tick marks
             */
            if (isLog) {    // marks at every decade
                istep = 1;
                // Below 10 px per minor step only odd j are drawn.
                if (delx2 < 10.0f) {
                    istep = 2;
                }
                for (int j = 1; j < 10; j += istep) {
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
        // The right-end value is computed like the major ticks, and its label faces the same
        // overlap and width tests; the outcome sets markTick for the last tick line.
        if (isLog) {
            d = Math.pow(10.0, nMajorTicks) * delMajor;
        } else {
            d = actMin + delMajor * nMajorTicks;
        }
        ix = (int) (x + 0.5);
        if (showText && spaceForText) {
            String[] labels = time_to_str(Math.round(d * 1000));   // convert to millisec

            cw = cw2 = g2d.getFontMetrics().stringWidth(labels[0]);
            if (labels[1] != null) {
                cw2 = g2d.getFontMetrics().stringWidth(labels[1]);
            }
            int pos = ix - cw / 2;
            int pos2 = ix - cw2 / 2;

            if (pos > space && pos2 > space) {
                if (pos + cw <= plot.getWidth() && pos2 + cw2 <= plot.getWidth()) {
                    g2d.drawString(labels[0], pos, p1Y + ch + tickLength);
                    markTick = 2;
                    if (labels[1] != null) {
                        g2d.drawString(labels[1], pos2, p1Y + ch + chAscent + tickLength);
                    }
                } else {
                    markTick = 0;   // do not show label because two lines do not fit otherwise over each other
                }
            } else {
                markTick = 0;
            }

            /*
             *	~print egu Text
             */
            if (eguText != null && eguText.length() > 0) {
                // The unit text is right-aligned 10 px from the plot edge on the second text line.
                int l = g2d.getFontMetrics().stringWidth(eguText);
                pos = plot.getWidth() - 10 - l;
                g2d.drawString(eguText, pos, p1Y + ch + chAscent + tickLength);
            }
        }

        // Drawn after the label so it uses that label's markTick.
        g2d.drawLine(ix, p1Y, ix, p1Y + tickLength + markTick);    // last small vertical line
        g2d.drawLine(p0X, p1Y, ix, p1Y);     // horizontal line
        g2d.drawLine(p0X, p2XY, ix, p2XY);    // horizontal lower line
    }
}
