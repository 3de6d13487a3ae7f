/*
 * Holds one channel's DOOCS read result and draws it on the channel's plot. readEGU fetches the
 * unit and description texts for the channel address and uses the returned fields to set axis
 * scaling, log mode, grid and logic mode. findClosestDataPoint, paintComponent and paintMathFct
 * map data values to pixels through the plot's shared AffineTransform; log axes work in log10
 * space, with non-positive values replaced by -20. The base data accessors report length zero, so
 * the value is handled as a single scalar drawn as a horizontal line across the x-range. channel,
 * data and eq must be set before the reading and drawing methods run, because nearly every method
 * dereferences them.
 */
package CyvoTec;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

// ----------------------------------------------------------------------------
// class DOOCSDataContainer
// A single DOOCS data 
//
// ----------------------------------------------------------------------------
//
public class DOOCSDataContainer {

    /**
     * Owning channel, through which the plot, axes, styles and address are reached; the
     * no-argument constructor leaves it null.
     */
    public DOOCSChannel     channel;
    /**
     * Scratch point in data coordinates, fed to the plot transform by findClosestDataPoint and
     * paintComponent.
     */
    protected Point2D       pt_s;
    /**
     * Receives each transformed pixel position; being a java.awt.Point, it rounds the transformed
     * doubles to integers.
     */
    protected Point2D       pt;
    /**
     * Result buffer of the last DOOCS call; getYData, hasValidData and the scaling methods read
     * its error code, type and value.
     */
    public EqData           data;
    /**
     * Call object used by readEGU for both remote reads; it must be assigned before readEGU runs.
     */
    public EqCall			eq;

    /**
     * Unit text in square brackets, or empty when the read returns no unit or fails.
     */
    public String		eguText = "";
    public String       errorMsg = "";
    public String		descriptionMsg = ""; 
    /**
     * Result text set by paintMathFct; print only shows it when it is longer than two characters.
     */
    public String		mathResult;
    protected Color     color;
    protected boolean   firstRead;
    public boolean      hasData = false;
    public boolean      hasNewData = false;    // Flag for update (new data available)
    /**
     * Returned by getDataType; both constructors start it at 0.
     */
    public int          chDataType;

    // Possible raw channel display modes
    public enum ChanDisplayMode {      // Raw channel/sub channel display mode
        DISP_DEFAULT,                  // Display with default mode
        DISP_I,                        // I-Part 
        DISP_Q,                        // Q-Part
        DISP_AMPL,                     // Amplitude
        DISP_PHASE                     // Phase
    }

    /**
     * Starts as DISP_DEFAULT for every new container.
     */
    public ChanDisplayMode dispMode = ChanDisplayMode.DISP_DEFAULT;

    /**
     * Leaves channel null and firstRead false, so channel must be assigned before any method that
     * reaches channel.plot is called.
     */
    public DOOCSDataContainer () {
        pt = new Point();
        pt_s = new Point2D.Double();
        color = new Color (0, 0, 0);
        chDataType = 0;
    }

    public DOOCSDataContainer (DOOCSChannel ch) {
        channel = ch;
        pt = new Point();
        pt_s = new Point2D.Double();
        color = new Color (0, 0, 0);
        firstRead = true;
        chDataType = 0;
    }

    /**
     * An error message takes priority over the description; idx is not used. With errorMsg empty,
     * descriptionMsg "C/D" and eguText "[V]", the result is "C/D [V]".
     */
    public String getStatusMsg(int idx) {
        if ( (errorMsg != null) && (errorMsg.length() > 0) ) {
            return errorMsg;
        } else { 
            return descriptionMsg + " " + eguText; 
        }
    }

    /**
     * Location plots use the X label of the point, which is empty in this class; other plots use
     * the location part of the channel's DOOCS address, parsed by EqAdr.
     */
    public String getLocationAdr(int idx) {

        if (channel.plot.plotType == CyvoTec_2.PlotType.PLOTLOCATION) {
            return getXString(idx);
        } else {
            EqAdr ea = new EqAdr (channel.doocsAdr);
            return ea.location();
        }
    }

    /**
     * Keeps the text after the second-to-last slash. For "A/B/C/D", i=5 and j=3, so "C/D" is
     * returned; for "AB/C", j is -1 and the whole string is returned.
     */
    public String facDev2Desc(String adr) {

        int     i, j;
        String  tmp;

        i = adr.lastIndexOf ("/");
        j = 0;
        if (i > 0)
            j = adr.lastIndexOf ("/", i-1);
        if (j >= 0)
            tmp = adr.substring (j+1);
        else
            tmp = adr;

        return tmp;
    }
    
    /**
     * Builds the EGU and DESC addresses from the channel address, sets a fallback description, and
     * only contacts the control system when the channel's doocsReadEGU is set.
     */
    public void readEGU (EqAdr adrEgu) {
        String  adrStrActual, adrStrEgu, adrStrDesc;

        // A ".HIST" suffix is five characters, so "X/Y.HIST" becomes "X/Y", giving "X/Y.EGU" and
        // "X/Y.DESC".
        if (channel.doocsAdr.endsWith(".HIST")) {
            adrStrActual = channel.doocsAdr.substring (0, channel.doocsAdr.length() - 5);
            adrStrEgu  = adrStrActual + ".EGU";
            adrStrDesc = adrStrActual + ".DESC";
        } else {
            adrStrActual = channel.doocsAdr;
            adrStrEgu  = channel.doocsAdr + ".EGU";
            adrStrDesc = channel.doocsAdr + ".DESC";
        }

        // Fallback description taken from the address; it is replaced only if the DESC read
        // returns non-empty text.
        descriptionMsg = facDev2Desc (adrStrActual);

        // Assigned before the doocsReadEGU check, so the caller's adrEgu points at the EGU address
        // even when nothing is read.
        adrEgu.adr(adrStrEgu);
        if (channel.doocsReadEGU) {
            try {
                // data is reset and given its request type before the get, and it receives the
                // reply; ed is passed as an empty input.
                data.init();
                data.set_type(16);
                EqData ed = new EqData();
                eq.get (adrEgu, ed, data);
                if (data.error() == 0) {
                    String txt = data.get_string_arg().trim();		// the EGU string
                    if (txt.length() > 0)
                        eguText = "[" + txt + "]";
                    else
                        eguText = "";
                    // Integer field 0 selects the axis style: 1 turns on log scale, 2 marks the
                    // plot as a logic plot (only for non-reference channels), and both values turn
                    // the grid on; other values turn log off and leave the grid setting unchanged.
                    int i = data.get_int(0);      // logarithm, logic, etc
                    if (i == 1) { // LOG
                        // A reference channel drives the X axis and any other channel drives the Y
                        // axis; the same split recurs below.
                        if (channel.isRefChannel) channel.plot.cyvoTecAxisX.setIsLog(true);
                        else                      channel.plot.cyvoTecAxisY.setIsLog(true);
                    } else {
                        if (channel.isRefChannel) channel.plot.cyvoTecAxisX.setIsLog(false);
                        else                      channel.plot.cyvoTecAxisY.setIsLog(false);
                    }
                    if ((i == 2) && (channel.isRefChannel == false)) {
                        channel.plot.isLogicPlot = true;
                    }
                    if ((i == 1) || (i == 2)) {
                        if (channel.isRefChannel) channel.plot.cyvoTecAxisX.setHasGrid(true);
                        else                      channel.plot.cyvoTecAxisY.setHasGrid(true);
                    }
                    // Float fields 1 and 2 are the axis limits; both zero selects autoscaling. For
                    // example, 0 and 10 fix the axis range to 0..10.
                    double f1 = data.get_float(1);        // axis min
                    double f2 = data.get_float(2);        // axis max
                    if ((f1 == 0) && (f2 == 0)) {
                    	if (channel.isRefChannel) channel.plot.cyvoTecAxisX.setAutoScale(true);
                    	else                      channel.plot.cyvoTecAxisY.setAutoScale(true);
                    } else {
                        if (channel.isRefChannel) {
                            channel.plot.cyvoTecAxisX.setAutoScale(false);
                            channel.plot.cyvoTecAxisX.setActMinMax(f1, f2);
                        } else {
                            channel.plot.cyvoTecAxisY.setAutoScale(false);
                            channel.plot.cyvoTecAxisY.setActMinMax(f1, f2);
                        }
                    }
                } else {
                    // On a read error only the unit is cleared; axis settings from earlier reads
                    // stay as they were.
                    eguText = "";
                }
                // Runs even when the EGU read failed, using isLogicPlot as already set; a logic
                // history plot forces a linear Y axis and loads bit names from the address without
                // ".HIST".
                if ((channel.plot.plotType == CyvoTec_2.PlotType.PLOTHIST) && (channel.plot.isLogicPlot) && (channel.isRefChannel == false)) {
                    channel.plot.cyvoTecAxisY.setIsLog(false);
                    ((CyvoTecHist)channel.plot).readBitNames (adrStrActual);
                }
                // the description
                adrEgu.adr(adrStrDesc);
                // Reuses data and ed without re-initialising them; the description is replaced
                // only when the reply has no error and non-empty text.
                eq.get (adrEgu, ed, data);
                if (data.error() == 0) {
                    String txt = data.get_string_arg().trim();		// the description string
                    if (txt.length() > 0)
                        descriptionMsg = txt;
                }
                // Points adrEgu back at the EGU address, so the caller sees the same address as
                // after step 118.
                adrEgu.adr(adrStrEgu);
            } catch (Exception e) {
                // Any exception in the reads ends up here, and the non-empty errorMsg then
                // replaces the description in getStatusMsg.
                errorMsg = "EGU read error";
            }
        }
    }

    public String getEguText () {
        return eguText;
    }

    /**
     * On a log Y axis, dataY arrives in log10 space and is converted back, so dataY=2 shows Y=100.
     */
    public String getToolTipText (double dataX, double dataY, String adrString) {

        double  y;

        if (channel.plot.cyvoTecAxisY.isLog)
            y = Math.pow ( 10., dataY );
        else
            y = dataY;

        return String.format("X=%g, Y=%g : %s", dataX, y, adrString);
    }

    /**
     * The base accessors describe a scalar: length 0, zero increment and offset, and no selected
     * array.
     */
    public float [] getSelectedData () {
        return null;
    }

    public int getDataLength () {
        return 0;
    }

    public double getDataInc () {
        return 0;
    }

    public double getDataOffset () {
        return 0;
    }

    /**
     * idx is ignored; the single float in data is returned for any index.
     */
    public double getYData (int idx) {
        return data.get_float();
    }

    public double getYofX (double x) {
        return 0;
    }

    /**
     * A constant X of 1.0 for any index.
     */
    public double getXData (int idx) {
        return 1.0;
    }

    public String getXString (int idx) {
        return "";
    }
    
    /**
     * Validity depends only on the error code of the last read.
     */
    public boolean hasValidData () {
        return data.error() == 0;
    }

    public int getDataType () {
        return chDataType;
    }

    /**
     * Writes a header, then the math result if there is one, then one "x y" line per point to
     * standard output; with length 0 only the header lines appear.
     */
    public void print (String fileName) {
        System.out.println ( "Data of " + channel.doocsAdr + "; Description=" + getStatusMsg (0) );
        if ( (mathResult != null) && (mathResult.length() > 2) ) {
            System.out.println ( "Math result = " + mathResult );
        }
        int l = getDataLength ();
        for (int i=0; i<l; i++) {
            System.out.println ( getXData (i) + " " + getYData (i) );
        }
    }

    /**
     * Offers candidate pixels to dp: the two ends of the line for a scalar, or each point that
     * lies inside both axis ranges for an array.
     */
    public void findClosestDataPoint (DOOCSFindDataPoint dp, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {

        // The limits are converted to log10 below for log axes, so the range checks at the end
        // compare values in the same space as the points.
        double      xmin = xaxis.actMin, xmax = xaxis.actMax, ymin = yaxis.actMin, ymax=yaxis.actMax;
        int         x1, x2, y1, y2;

        AffineTransform tr = channel.plot.doocsAdrList.transformer;
        if (hasValidData() == false)
            return;

        if (xaxis.isLog) {
            xmin=Math.log10(xmin);
            xmax=Math.log10(xmax);
        }
        if (yaxis.isLog) {
            ymin=Math.log10(ymin);
            ymax=Math.log10(ymax);
        }
        int len = getDataLength ();
        // Horizontal line
        if (len == 0) {
            float f = data.get_float();
            double x = xaxis.actMin;
            if (xaxis.isLog) {
                if (x<=0.0) {
                    // A non-positive value has no logarithm, so -20 is used in its place here and
                    // in all later log conversions.
                    x=-20;
                }
                else x=Math.log10(x);
            }
            xmax    = xaxis.actMax;
            if (xaxis.isLog) {
                if (xmax<=0.0) 
                    xmax = -20.0;
                else 
                    xmax = Math.log10 (xmax);
            }
            double y = f;
            if (yaxis.isLog) {
                if (y<=0.0)	y=-20;
                else y=Math.log10(y);
            }
            pt_s.setLocation (x, y);
            // The transform writes into pt, so x1 and y1 must be read before pt is reused for the
            // right end.
            tr.transform (pt_s, pt);
            x1=(int)pt.getX(); y1=(int)pt.getY();
            pt_s.setLocation (xmax, y);
            tr.transform (pt_s, pt);
            x2=(int)pt.getX();
            dp.find ( x1, y1, x, y, getLocationAdr(0), getStatusMsg(0), channel);
            // The right end reuses y1 because the line is horizontal.
            dp.find ( x2, y1, x, y, getLocationAdr(0), getStatusMsg(0), channel);
        } else if (len > 0) {
            for (int i=0; i<len; i++) {
                double x = getXData (i);
                if (xaxis.isLog) {
                    if (x<=0.0)	x=-20;
                    else x=Math.log10(x);
                }
                // The value is narrowed to float before use, so it keeps only float precision.
                double y = (float)getYData (i);
                if (yaxis.isLog) {
                    if (y<=0.0)	y=-20;
                    else y=Math.log10(y);
                }
                // The pixel is computed before the range checks, but points outside the visible
                // range are skipped, so hidden points cannot be picked.
                pt_s.setLocation (x, y);
                tr.transform (pt_s, pt);
                x2=(int)pt.getX(); y2=(int)pt.getY();

                if (x < xmin)
                    continue;
                if (x > xmax)
                    continue;
                if (y < ymin)
                    continue;
                if (y > ymax)
                    continue;

                dp.find ( x2, y2, x, y, getLocationAdr(i), getStatusMsg(i), channel);
            }
        }
    }

    /**
     * Only the first and last X values are checked, which widens the range correctly when X rises
     * with the index. Example: actMin 0 and a first X of -5 give actMin -5. It is skipped on an
     * error or a type other than 19.
     */
    public void autoScaleX (CyvoTecAxis xaxis, CyvoTecAxis yaxis) {

        if ((data.error() != 0) || (data.type() != 19)) {
            return;
        }
        double f = getXData (0);
        if (f < xaxis.actMin) xaxis.actMin = f;
        f = getXData ( getDataLength()-1 );
        if (f > xaxis.actMax) xaxis.actMax = f;
    }

    /**
     * Widens the Y range to cover values whose X lies within the current X range; when it runs
     * after autoScaleX, the widened X range is the one used.
     */
    public void autoScaleY (CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        if ((data.error() != 0) || (data.type() != 19))
            return;

        for (int i=0; i<getDataLength(); i++) {
            double x = getXData (i);
            if ((x < xaxis.actMin) || (x > xaxis.actMax))
                continue;
            double f = getYData (i);
            if (f < yaxis.actMin)
                yaxis.actMin = f;
            if (f > yaxis.actMax)
                yaxis.actMax = f;
        }
    }


    /**
     * This class never reports new data.
     */
    public boolean update () {
        return false;
    }

    /**
     * When the plot has a canvas, the canvas receives the packed colour; otherwise g2d draws with
     * whatever colour is already set.
     */
    public void drawLine(Graphics2D g2d, int x1, int y1, int x2, int y2, int intColorFg) {
    	
        CyvoTecCanvas canvas;

        if ((canvas = channel.plot.getCanvas()) != null) {
            canvas.drawLine(x1, y1, x2, y2, intColorFg);
        } else {
            g2d.drawLine(x1, y1, x2, y2);
        }
    }

    /**
     * With a canvas, only a plain line is drawn and style and marks are ignored. Otherwise the
     * line style is drawn first, then the mark. w starts as the stroke width and is reused as the
     * mark size.
     */
    public void drawDataPoint (Graphics2D g2d, int x1, int y1, int x2, int y2, int y0, int intColorFg, boolean noLineDraw, boolean noMark) {

        int		w = (int)channel.strokeSize.getLineWidth();
        int     i;

        CyvoTecCanvas canvas;

        if ((canvas = channel.plot.getCanvas()) != null) {
            canvas.drawLine(x1, y1, x2, y2, intColorFg);
        } else {
            switch (channel.lineStyle) {
                
            case Line:
                if (noLineDraw) {
                    break;
                }
                g2d.drawLine (x1, y1, x2, y2);
                break;
                
            case LineFilled:
            {
            	if (noLineDraw)
                	break;
                // Fills between baseline y0 and the segment. A segment with no width that sits on
                // the baseline is skipped; a zero width is widened to one pixel, and a segment
                // lying on the baseline is moved down one pixel so the polygon has area.
                if ((x1==x2) && (y0==y1)) {
                	break;
                }
                if (x1==x2) 
                	x2++;

                if ((y0==y1) && (y0==y2)) {
                	y1++;
                	y2++;
                }
                int[] x = {x1,x1,x2,x2};
                int[] y = {y0,y1,y2,y0};
                g2d.fillPolygon (x, y, 4);
                break;
            }
            
            // Sets the width to the point spacing and falls through to Bar. For x1=10 and x2=14,
            // w=5 and the bar starts at x=8.
            case BarFilled:
                w = Math.abs(x2-x1)+1;
            case Bar:	// bar line with width  w
                    // The top is the smaller of y1 and y0, and the height is their distance, so
                    // the bar works above or below the baseline.
                    g2d.fillRect( x1-w/2, (y1<y0?y1:y0), w, Math.abs(y1-y0) );
                    break;
                    
            case VarBar:
                // Histogram reference plots share the data area width equally among the points,
                // assuming 100 points when the length is 0. For example, 500 pixels and 100 points
                // give w=5.
                if (channel.plot.plotType == CyvoTec_2.PlotType.PLOTHISTOGRAMREF) {
                    int m = getDataLength();
                    if (m == 0) m = 100;
                    i = channel.plot.dataAreaX1 - channel.plot.dataAreaX0;
                    w = i / m;
                } else {
                    // width shrinks with the channel index, at most 0.8 of the point spacing
                    int m = channel.plot.doocsAdrList.nChannels;
                    // Example: with 4 channels, channelIndex 1 and a spacing of 10 pixels, i=3 and
                    // w=round(3*10*0.8/4)=6.
                    i = m - channel.channelIndex;
                    w = Math.round(i * Math.abs (x2-x1) * 0.8f / m);
                }
                if (w <= 0) 
                	w=1;
                g2d.fillRect( x1-w/2, (y1<y0?y1:y0), w, Math.abs(y1-y0) );
                break;
                
            default:
                break;
            }

            // The mark size is at least one pixel even if a style produced zero.
            if (w<1) w=1;
            if (noMark) return;

            switch (channel.marks) {
            case Dot:
                // Dots are only drawn when the channel has no line style, as a w-by-w square
                // centred on the point.
                if (channel.lineStyle == DOOCSChannel.LineStyle.NoLine) {
                    i = w/2;
                    g2d.fillRect (x1-i, y1-i, w, w);
                }
                break;
            case Cross:
                g2d.drawLine (x1-w, y1, x1+w, y1);
                g2d.drawLine (x1, y1-w, x1, y1+w);
                break;
            // Fixed arms of one pixel, whatever the value of w.
            case CrossSmall:
                g2d.drawLine (x1-1, y1, x1+1, y1);
                g2d.drawLine (x1, y1-1, x1, y1+1);
                break;
            case Square:
                g2d.drawRect (x1-w, y1-w, 2*w, 2*w);
                break;
            case Cross45:
                g2d.drawLine (x1-w, y1-w, x1+w, y1+w);
                g2d.drawLine (x1-w, y1+w, x1+w, y1-w);
                break;
            case Circle:
                g2d.drawOval (x1-w, y1-w,2*w, 2*w);
                break;

            case Triangle:	//  /\
                int[] xPoints = {x1-w,x1,x1+w};
                int[] yPoints = {y1+w,y1-w,y1+w};

                g2d.drawPolygon (xPoints,yPoints,3);
                break;

            case Diamond:
                int[] xPts = {x1-w,x1,x1+w,x1};
                int[] yPts = {y1,y1+w,y1,y1-w};
                
                g2d.drawPolygon (xPts,yPts,4);
                break;
            }
        }
    }

    /**
     * Sets the channel stroke in every case, but sets the colour only when drawing goes through
     * g2d rather than a canvas. Example: colour (255,128,0) returns 0xffff8000.
     */
    public int prepareDraw (Graphics g, Color col, AffineTransform tr, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        // Returns the color packed as ARGB: Alpha[31..24] Red[23..16] Green[15..8] Blue[7..0]

        Graphics2D g2d = (Graphics2D)g;

        g2d.setStroke (channel.strokeSize);
        if (channel.plot.getCanvas() == null) {
            g2d.setColor (col);
        }
        return 0xff000000 | (col.getRed() << 16) | (col.getGreen() << 8) | (col.getBlue());
    }

    /**
     * Neither method does anything in this class.
     */
    void cancel () {
    }
    void startMonitoring() {
    }

    /**
     * Draws in the container's own colour, which both constructors set to black.
     */
    private void drawResult(Graphics2D g2d, String tmp, int x, int y) {
        g2d.setColor(color);
        g2d.drawString(tmp, x, y);
    }
    
    /**
     * First sums up the valid points inside the active selection, then derives the result and two
     * end points, draws them and sets mathResult. Nothing changes when the data is invalid or the
     * selection is inactive. History plots subtract the selection start from x, so a fitted line's
     * intercept is taken at the selection start.
     */
    public void paintMathFct (Graphics g, CyvoTecMath fct, CyvoTecSelection sel, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        // resMin and resMax start at 1e10 and -1e10, so the first value within those bounds
        // replaces them.
        double    res = 0, resMin = 1e10, resMax = -1e10, s = 0, sx = 0, sy = 0, sxx = 0, sxy = 0, c = 0, m = 0, x, y = 0, x_2, y_2 = 0, xMi = 0, xMa = 0, xOff = 0;
        int       i, j;
        int       x1, y1, x2, y2;
        Graphics2D g2d;
        int       count = 0;

        g2d = (Graphics2D) g;
        g2d.setColor (channel.lineColor);
        g2d.setStroke (channel.strokeMath);
        
        AffineTransform tr = channel.plot.doocsAdrList.transformer;

        // For history plot, take the offset of selection 
        if (channel.plot.plotType == CyvoTec_2.PlotType.PLOTHIST) {
        	xOff = channel.plot.selectionXMin();
        }

        if (hasValidData() && (channel.plot.cyvoTecSelection.isActive())) {
            for (i=0; i<getDataLength(); i++) {
                x = getXData (i);
                y = getYData (i);
                // The selection test uses the unshifted x; the offset is subtracted only for the
                // sums.
                if (sel.isIn (x, y)) {
                	x -= xOff;
                    switch (sel.mathType) {
                    case MINMAX:
                        if (y > resMax) { 
                        	resMax = y; xMa = x; 
                        }
                        if (y < resMin) { 
                        	resMin = y; xMi = x; 
                        }
                        break;
                    case MEAN:
                        // res collects the sum of y and sxx the sum of y squared; GAUSS collects
                        // the same.
                        res += y; sxx += y*y; break;
                    case RMS: 
                    	res += y*y; break;
                    case FITLINE:
                        sx+=x; sy+=y; sxx+=x*x; sxy+=x*y; break;
                    case GAUSS:
                        res += y; sxx += y*y; break;
                    }
                    count++;
                }
            }
            // With no points in the selection, the result text is cleared and nothing is drawn.
            if (count > 0) {
                // The selection ends are clipped to the visible x-range before the offset is
                // removed.
                x = channel.plot.selectionXMin();
                if (x < xaxis.actMin) { 
                	x = xaxis.actMin; 
                }
                x -= xOff;
                x_2 = channel.plot.selectionXMax();
                if (x_2 > xaxis.actMax) { 
                	x_2 = xaxis.actMax; 
                }
                x_2 -= xOff;

                switch (sel.mathType) {

                // Example: values 3 and 4 give sqrt((9+16)/2) ≈ 3.54.
                case RMS:
                	res = Math.sqrt (res/count);
                	y = y_2 = res;
                	break;

                case MEAN: 
                    // Sample standard deviation from the sums. Example: values 2 and 4 give n=2,
                    // sum 6 and squares 20, so (40-36)/(2*1)=2 and SD ≈ 1.41.
                    s = (count*sxx - res*res)/((double)(count-1)*count);
                    s = Math.sqrt(s);
                    res /= count; 
                    y = y_2 = res;
                    break;

                case FITLINE: 
                	// Least-squares fit, with s=nΣx²-(Σx)². Example: points (0,1) and (1,3) give
                	// s=1, c=1 and m=2, so y=2x+1. When s is zero, c is set to 1e30.
                	s = count* sxx - sx*sx; 
                	if (s != 0) {
                		c = (sxx*sy - sx*sxy) / s;
                	} else {
                		c = 1e30;
                	}
                    m = (count*sxy - sx*sy) / s; 
                    y = x*m + c; y_2 = x_2*m + c; 
                    break;

                case GAUSS:
                    s = (count*sxx - res*res)/((double)(count-1)*count);
                    s = Math.sqrt(s);
                    // sxx becomes the RMS and is stored in y, while res becomes the mean in y_2; s
                    // holds the standard deviation.
                    sxx = Math.sqrt(sxx/count);
                    y = sxx;
                    y_2 = res /= count;
                    break;

                case MINMAX:
                    // For MINMAX, y holds the maximum and y_2 the minimum.
                    y = resMax; 
                    y_2 = resMin; 
                    break;
                }
                
                // The offset is added back before transforming, so (x,y) gives pixel x1,y1 and
                // (x_2,y_2) gives x2,y2.
                x += xOff;
                if (xaxis.isLog) {
                    if (x<=0) x=-20;
                    else x=Math.log10(x);
                }
                if (yaxis.isLog) {
                    if (y<=0)	y=-20;
                    else y=Math.log10(y);
                }

                Point2D po = new Point2D.Double();
                po.setLocation (x, y);
                tr.transform (po, pt);
                x1=(int)pt.getX(); y1=(int)pt.getY();

                x_2 += xOff;
                if (xaxis.isLog) {
                    if (x_2<=0) x_2=-20;
                    else x_2 = Math.log10(x_2);
                }
                if (yaxis.isLog) {
                    if (y_2<=0) y_2 = -20;
                    else y_2 = Math.log10(y_2);
                }
                po.setLocation (x_2, y_2);
                tr.transform (po, pt);
                x2=(int)pt.getX(); y2=(int)pt.getY();

                switch (sel.mathType) {
                case MINMAX:
                    // The rectangle spans horizontally from the x of the minimum sample to the x
                    // of the maximum sample, and vertically from the maximum (y1) to the minimum
                    // (y2). It starts at whichever of these x positions is further left.
                    xMi += xOff;
                    xMa += xOff;
                    if (xaxis.isLog) {
                        xMi = (xMi<=0) ? -20 : Math.log10(xMi);
                        xMa = (xMa<=0) ? -20 : Math.log10(xMa);
                    }
                    po.setLocation (xMi, y_2);
                    tr.transform (po, pt);
                    x1 = (int) pt.getX();				
                    po.setLocation (xMa, y_2);		
                    tr.transform (po, pt);
                    x2 = (int) pt.getX();			
                    if (xMa > xMi) {
                    	g2d.drawRect (x1, y1, Math.abs(x2-x1), Math.abs(y2-y1));
                    } else {
                    	g2d.drawRect (x2, y1, Math.abs(x1-x2), Math.abs(y2-y1));
                    }
                    // Leaves the axis foreground colour set on g2d after the result is drawn.
                    g2d.setColor (xaxis.getForeground());
                    mathResult = String.format("min=%.4g ,max=%.4g", resMin, resMax);
                    break;

                case MEAN:
                    // Mean and RMS draw a horizontal line at the result across the clipped
                    // selection.
                    g2d.drawLine (x1, y1, x2, y1);
                    g2d.setColor (xaxis.getForeground());
                    mathResult = String.format("Mean=%.4g, SD=%.4g", res, s);
                    break;

                case RMS:
                    g2d.drawLine (x1, y1, x2, y1);
                    g2d.setColor (xaxis.getForeground());
                    g2d.setBackground (xaxis.getBackground());
                    mathResult = String.format("RMS=%.4g", res);
                    break;

                case FITLINE:
                	// A fit needs at least two points. With exactly one log axis, the line is
                	// drawn in 50 steps across the selection; otherwise it is drawn as one
                	// segment. A step is drawn only when both x pixels are positive.
                	if (count >= 2) {
                		i = 0;
                		if (yaxis.isLog) {
                			i++;
                		}
                		if (xaxis.isLog) {
                			i++;
                		}	
                		if (i == 1) {
                			double dx,xi;
                			xi = channel.plot.selectionXMin();
                			// The steps start from the first end point x1,y1, and j runs from 1 to
                			// 49, so the last step ends at 49/50 of the selection width.
                			dx = (channel.plot.selectionXMax()-xi) / 50.0;
                			for (j=1; j<50; j++) {
                				x = xi + (dx*j) - xOff;
                				y=x*m + c;
                				x+=xOff;
                				if (xaxis.isLog) {
                					if (x<=0) {
                						x=-20;
                					} else {
                						x=Math.log10(x);
                					}
                				}
                				if (yaxis.isLog) {
                					if (y<=0)	
                						y=-20;
                					else 
                						y=Math.log10(y);
                				}
                				po.setLocation (x,y);
                				tr.transform (po, pt);
                				x2=(int)pt.getX(); y2=(int)pt.getY();
                				if ((x2>0) && (x1>0)) {
                					g2d.drawLine (x1, y1, x2, y2);
                				}
                				x1 = x2; y1 = y2;
                			}
                		} else {
                			g2d.drawLine (x1, y1, x2, y2);
                		}
                		mathResult = String.format("y = %.4g * x + %.4g", m, c);
                	}
                	break;

                case GAUSS:
                    // A Gauss result is shown as text only; nothing is drawn.
                    mathResult = String.format("Mean=%.4g, SD=%.4g, RMS=%.4g, N=%d", res, s, sxx, count);
                    break;
                }
            } else {
                mathResult = "";
            }
        }
    }


    /**
     * Draws the scalar value as a horizontal line across the full x-range, matching the scalar
     * case of findClosestDataPoint; nothing is drawn when the last read has an error.
     */
    void paintComponent (Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        double    x, y, xmax;
        int       x1, y1, x2;

        Graphics2D g2d = (Graphics2D)g;
        g2d.setColor (channel.lineColor);
        // Uses a fixed one-pixel stroke instead of the channel's stroke.
        Stroke myStroke = new BasicStroke (1f);
        g2d.setStroke (myStroke);
        
        AffineTransform tr = channel.plot.doocsAdrList.transformer;
        if (data.error() == 0) {
            float f = data.get_float ();
            x = xaxis.actMin;
            if (xaxis.isLog) {
                if (x<=0) {
                    x=-20;
                }
                else x=Math.log10(x);
            }
            xmax = xaxis.actMax;
            if (xaxis.isLog) {
                if (xmax <= 0) 
                	xmax = -20;
                else 
                	xmax = Math.log10(xmax);
            }
            y = f;
            if (yaxis.isLog) {
                if (y<=0) 
                	y=-20;
                else 
                	y=Math.log10(y);
            }
            pt_s.setLocation (x,y);
            tr.transform (pt_s, pt);
            x1=(int)pt.getX(); y1=(int)pt.getY();
            pt_s.setLocation (xmax,y);
            tr.transform (pt_s, pt);
            x2=(int)pt.getX();
            g2d.drawLine (x1,y1,x2, y1);
        }
    }
}
