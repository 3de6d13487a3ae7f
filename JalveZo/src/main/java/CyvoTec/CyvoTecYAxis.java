package CyvoTec;

import JalveZo.DOOCSParameter;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import xmlparser.IntegerParser;

/**
 * CyvoTecYAxis: the vertical axis, p0Y is the top (actMax) and p1Y the bottom (actMin); ticks and
 * labels go left of p0X, grid lines run to p2XY. On a logic history plot each row is labelled with
 * its bit name.
 */
public class CyvoTecYAxis extends CyvoTecAxis {


    /**
     * CyvoTecYAxis
     */
    public CyvoTecYAxis() {
        super();
    }

    /**
     * CyvoTecYAxis
     * @param newPlot
     */
    public CyvoTecYAxis(CyvoTec_2 newPlot) {
        super();
        plot = newPlot;
    }

    /**
     * paintComponent
     * @param g
     */
    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        int markTick, iy, istep;
        // Starts one decade below actMin, like the X axis, so the first label is actMin itself.
        double d, d1 = actMin / 10.0;
        float y, y2;

        g2d.setColor(getForeground());
        g2d.setFont(getFont());

        Stroke myStroke = new BasicStroke(strokeSize);
        g2d.setStroke(myStroke);

        // Pixel height of one major and one minor interval, counted upwards from p1Y.
        float dely = (float) (p1Y - p0Y) / nMajorTicks;
        float dely2 = dely / nMinorTicks;

        String tmp;
        int cw, ch, chAscent;
        ch = g2d.getFontMetrics().getHeight();
        chAscent = g2d.getFontMetrics().getAscent();
        // Labels end tickLength + 2 pixels left of the axis line.
        int right = p0X - tickLength - 2;

        // Logic history plots label the bit rows by name instead of the tick values.
        CyvoTecHist hist = null;
        if (plot instanceof CyvoTecHist && ((CyvoTecHist) plot).isLogicPlot) {
            hist = (CyvoTecHist) plot;
        }

        // Baseline limit for the next label going up; labels whose baseline is below it would
        // overwrite the previous one and are skipped.
        float space = Float.MAX_VALUE;

        for (int i = 0; i < nMajorTicks; i++) {
            y = p1Y - dely * i;   // position of tick mark
            iy = (int) (y + 0.5);
            if (isLog) {
                d1 *= 10.0;
                d = d1;
            } else {
                d = actMin + delMajor * i;
            }
            // Exact comparison: the zero line is drawn only when a tick value is exactly 0.0.
            if (d == 0.0) {
                g2d.drawLine(p0X, iy, p2XY, iy);    // zero point
            }
            markTick = 0;
            if (hist == null && showText) {
                tmp = numberToString(d, precision).trim();
                cw = g2d.getFontMetrics().stringWidth(tmp);
                int pos = iy + chAscent / 2;
                if (pos <= space) {
                    if (spaceForText) {
                        space = pos - ch;   // prevent overwriting
                    }
                    g2d.drawString(tmp, right - cw, pos);
                    // A labelled tick is drawn 2 pixels longer than an unlabelled one.
                    markTick = 2;
                }
            }
            /*
             *	print major grid lines and tick marks
             */
            if (hasGrid) {
                g2d.drawLine(p0X - tickLength - markTick, iy, p2XY, iy);
            } else {
                g2d.drawLine(p0X - tickLength - markTick, iy, p0X, iy);
            }
            /*
             *	print minor tick marks
             */
            if (isLog) {    // marks at every decade
                // On narrow axes step 2 is used, as on the X axis.
                istep = dely2 < 15.0f ? 2 : 1;
                for (int j = 1; j < 10; j += istep) {
                    iy = (int) (y - Math.log10((double) j) * dely + 0.5);
                    g2d.drawLine(p0X - tickLength / 2, iy, p0X, iy);
                }
            } else {
                for (int j = 1; j < nMinorTicks; j++) {
                    y2 = y - dely2 * j;
                    iy = (int) (y2 + 0.5);
                    g2d.drawLine(p0X - tickLength / 2, iy, p0X, iy);
                }
            }
        }
        /*
         *	last number & tick (top)
         */
        iy = p0Y;
        g2d.drawLine(p0X - tickLength, iy, p0X, iy);

        if (showText && hist == null) {
            tmp = numberToString(actMax, precision).trim();
            cw = g2d.getFontMetrics().stringWidth(tmp);
            int pos = iy + chAscent / 2;
            // The top value is printed only if it clears the previous label and fits in the plot.
            if (pos <= space && pos - chAscent >= 0) {
                g2d.drawString(tmp, right - cw, pos);
            }
        }

        /*
         *	bit names: row b has its low level at value b and its high level two thirds of a row
         *	above, so the name is centred one third of a row above the value b
         */
        if (showText && hist != null && actMax > actMin) {
            String[] names = hist.bitNames != null ? hist.bitNames : hist.preDefBits;
            float row = (p1Y - p0Y) / (float) (actMax - actMin);
            space = Float.MAX_VALUE;
            for (int b = (int) Math.ceil(actMin); b < actMax && b < names.length; b++) {
                if (b < 0 || names[b] == null) {
                    continue;
                }
                int pos = (int) (p1Y - (b - actMin) * row - row / 3 + chAscent / 2 + 0.5);
                if (pos <= space) {
                    space = pos - ch;
                    cw = g2d.getFontMetrics().stringWidth(names[b]);
                    g2d.drawString(names[b], right - cw, pos);
                }
            }
        }
        /*
         *	egu Text above the top of the axis
         */
        if (showText && eguText != null && eguText.length() > 0) {
            g2d.drawString(eguText, 2, p0Y - tickLength);
        }

        g2d.drawLine(p0X, p0Y, p0X, p1Y);     // vertical left line
        g2d.drawLine(p2XY, p0Y, p2XY, p1Y);   // vertical right line
    }

    /**
     * The same set as the X axis with "y" names. Every part of a plot receives every parameter, so
     * the X names are not inherited.
     */
    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        final DOOCSParameter[] parameters = {
           new DOOCSParameter("yMin",DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.YAXIS,    "<html>Y axis minimum</html>"),
           new DOOCSParameter("yMax",DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.YAXIS,    "<html>Y axis maximum</html>"),
           new DOOCSParameter("yDefaultMin",DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.YAXIS,    "<html>Y default min</html>"),
           new DOOCSParameter("yDefaultMax",DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.YAXIS,    "<html>Y default max</html>"),
           new DOOCSParameter("yLimitMin",DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.YAXIS,    "<html>Y hard lower limit of the axis</html>"),
           new DOOCSParameter("yLimitMax",DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.YAXIS,    "<html>Y hard upper limit of the axis</html>"),
           new DOOCSParameter("yTextFont",DOOCSParameter.ParameterTypes.FONT, DOOCSParameter.Levels.YAXIS,    "<html>Y font of the axis</html>"),
           new DOOCSParameter("yTextColor",DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.YAXIS,    "<html>color fo the axis text</html>"),
           new DOOCSParameter("yIsLog",DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.YAXIS,    "<html>Y is a log scale</html>"),
           new DOOCSParameter("yHasGrid",DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.YAXIS,    "<html>Display Y grid lines</html>"),
           new DOOCSParameter("yAutoScale",DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.YAXIS,    "<html>Do autoscaling</html>"),
           new DOOCSParameter("yShowText",DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.YAXIS,    "<html>Show the text of the axis</html>"),
           new DOOCSParameter("yStrokeSize",DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.YAXIS,    "<html>Stroke size of the axis</html>"),
           new DOOCSParameter("yTickLength",DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.YAXIS,    "<html>Tick mark length in pixel</html>"),
        };
        return parameters;
    }

    /**
     * Unknown names give null.
     */
    @Override
    public Object getDOOCSParameter(String parameter) {

        if(parameter.equalsIgnoreCase("yMin"))  {
            return getMin();
        } else if(parameter.equalsIgnoreCase("yMax"))  {
            return getMax();
        } else if(parameter.equalsIgnoreCase("yDefaultMin"))  {
            return getDefaultMin();
        } else if(parameter.equalsIgnoreCase("yDefaultMax"))  {
            return getDefaultMax();
        } else if(parameter.equalsIgnoreCase("yLimitMin"))  {
            return getLimitMin();
        } else if(parameter.equalsIgnoreCase("yLimitMax"))  {
            return getLimitMax();
        } else if(parameter.equalsIgnoreCase("yTextFont"))  {
            return DOOCSParameter.getDoocsFont(getFont());
        } else if(parameter.equalsIgnoreCase("yTextColor"))  {
            return DOOCSParameter.getDoocsColor(getForeground());
        } else if(parameter.equalsIgnoreCase("yIsLog"))  {
            return getIsLog();
        } else if(parameter.equalsIgnoreCase("yHasGrid"))  {
            return getHasGrid();
        } else if(parameter.equalsIgnoreCase("yAutoScale"))  {
            return getAutoScale();
        } else if(parameter.equalsIgnoreCase("yShowText"))  {
             return getShowText();
        } else if(parameter.equalsIgnoreCase("yStrokeSize"))  {
            return getStrokeSize();
        } else if(parameter.equalsIgnoreCase("yTickLength"))  {
            return getTickLength();
        } else
            return null;
    }

    /**
     * Names match case-insensitively, and unknown names are ignored. Malformed numbers throw from
     * the parsers.
     */
    @Override
    public void setDOOCSParameter(String parameter, String value) {

        if(parameter.equalsIgnoreCase("yMin"))  {
           setMin(Double.parseDouble(value));
        } else if(parameter.equalsIgnoreCase("yMax"))  {
           // The scale is recomputed only for a positive span.
           setMax(Double.parseDouble(value));
           if (actMin < actMax) {
                roundUp(actMin, actMax);
            }
        } else if(parameter.equalsIgnoreCase("yMinMax"))  {
            // Expects two numbers separated by whitespace. Setting them turns autoscale off.
            String[] parts = value.split("\\s", 2);
            setMin(Double.parseDouble(parts[0]));
            setMax(Double.parseDouble(parts[1]));
            setAutoScale(false);
            roundUp(actMin, actMax);
            plot.repaint();
        } else if(parameter.equalsIgnoreCase("yDefaultMin"))  {
             setDefaultMin(Double.parseDouble(value));
        } else if(parameter.equalsIgnoreCase("yDefaultMax"))  {
             setDefaultMax(Double.parseDouble(value));
        } else if(parameter.equalsIgnoreCase("yLimitMin"))  {
             setLimitMin(Double.parseDouble(value));
        } else if(parameter.equalsIgnoreCase("yLimitMax"))  {
             setLimitMax(Double.parseDouble(value));
        } else if(parameter.equalsIgnoreCase("yTextFont"))  {
             setFont(DOOCSParameter.convertToFont(value));
        } else if(parameter.equalsIgnoreCase("yTextColor"))  {
             setForeground(DOOCSParameter.convertToColor(value));
        } else if(parameter.equalsIgnoreCase("yIsLog"))  {
             setIsLog(Boolean.parseBoolean(value));
             // The range is rescaled because a log axis needs a positive, decade-aligned range.
             roundUp(actMin, actMax);
        } else if(parameter.equalsIgnoreCase("yHasGrid"))  {
            setHasGrid(Boolean.parseBoolean(value));
        } else if(parameter.equalsIgnoreCase("yAutoScale"))  {
            setAutoScale(Boolean.parseBoolean(value));
        } else if(parameter.equalsIgnoreCase("yShowText"))  {
            setShowText(Boolean.parseBoolean(value));
        } else if(parameter.equalsIgnoreCase("yStrokeSize"))  {
            setStrokeSize(IntegerParser.parseInt(value));
        } else if(parameter.equalsIgnoreCase("yTickLength"))  {
            setTickLength(IntegerParser.parseInt(value));
        }
    }

}
