/*
 * Represents one plotted signal. It holds the address string, drawing style, color and a data
 * container that init() picks from the plot type and the form of the address: a DOOCS address, a
 * "file:" path or a "daq:" source. Most queries, scaling, monitoring and painting calls are passed
 * on to that container, so init() must run before the channel is scaled or painted. The
 * constructor takes the next color from the owning plot's running color index. update() numbers
 * each channel from a counter shared in the plot's address list, and setDataParameter later
 * matches that number.
 */
package CyvoTec;

import CyvoTec.utils.MarksComboBox;
import CyvoTec.utils.PlotDataTable;
import CyvoTec.utils.StyleComboBox;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.File;
import java.util.List;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

public class DOOCSChannel {

    /**
     * Where a channel's data comes from. DOOCS_HIST marks a live address whose ".HIST" property
     * answered without error; DAQ is reached through a "daq:" prefix.
     */
    public static enum DataSource {
        NONE,
        DOOCS,
        FILE,
        DOOCS_HIST,
        DAQ
    };

    /**
     * setLineStyle resolves these names with valueOf, so a renamed constant no longer matches the
     * strings passed to it.
     */
    public static enum LineStyle {
        NoLine,
        Line,
        LineFilled,
        Bar,
        BarFilled,
        VarBar
    };
	
    /**
     * Marker shapes, resolved by name in setLineMark in the same way as LineStyle.
     */
    public static enum Marks {
        None,
        Dot,
        Cross,
        CrossSmall,
        Square,
        Cross45,
        Circle,
        Triangle,
        Diamond
    };
	
    public boolean isRefChannel = false;
    public LineStyle lineStyle = LineStyle.Line;
    public Marks marks = Marks.None;
    /**
     * Solid stroke for the data line, replaced by setStrokeSize. getStrokeSize reports its width
     * truncated to an int.
     */
    public BasicStroke strokeSize;
    public BasicStroke strokeMath;
    /**
     * Container of the source channel that a DFT or histogram reference channel is computed from.
     * clone sets it before calling init().
     */
    public DOOCSDataContainer refContainer;
    public DOOCSDataContainer dataContainer;
    public CyvoTec_2 plot;
    public String doocsAdr;
    public Color lineColor;
    /**
     * Set together with selection by createMathFct; paintMathFct needs both to draw an overlay.
     */
    private CyvoTecMath mathFct;
    public CyvoTecSelection selection;
    public boolean doocsReadEGU = true;
    public boolean isInitialized = false;
    public boolean isVisible = true;
    public boolean isHist = false;
    /**
     * Non-empty text here wins over all other legend text and makes getLegendError return true.
     * init() fills it when a "file:" source cannot be read.
     */
    public String chanErrorMsg = null;
    /**
     * Position among the channels that have a data container. update() reassigns it on each call
     * from the plot's shared counter, and setDataTable and setDataParameter key on it.
     */
    public int channelIndex;
    public DOOCSInfoTip infoTip;
    private Container tipContainer = null;


    /**
     * Palette read by createColorByIndex with the index taken modulo 63, so the colors repeat
     * every 63 channels.
     */
    protected final static Color[] colTab = {
        new Color(   0,  80, 120),
        new Color(   0, 250,   0),
        new Color(   0,   0, 250),
        new Color( 250, 200,   0),
        new Color(   0, 250, 250),
        new Color( 250,   0, 250),
        new Color(  80, 130, 250),
        new Color( 250, 130, 130),

        new Color( 130, 250,   0),
        new Color(   0, 250, 130),
        new Color( 200, 130,   0),
        new Color(   0, 130, 250),
        new Color( 130,   0, 250),
        new Color( 130, 250, 130),
        new Color( 130,  80, 250),
        new Color( 200, 130, 130),

        new Color(   0, 130,   0),
        new Color( 130,   0,   0),
        new Color(   0,   0, 130),
        new Color(   0, 130, 130),
        new Color( 130, 130,   0),
        new Color( 130,   0, 130),
        new Color( 120, 200, 120),
        new Color( 100, 100, 100),

        new Color(   0, 150,  50),
        new Color(   0, 200, 150),
        new Color(  80, 200,  50),
        new Color( 150, 200, 200),
        new Color(  80, 200, 250),
        new Color(  80, 150, 200),
        new Color(  80, 250,  50),
        new Color(  80, 150, 250),

        new Color(   0, 200, 100),
        new Color(   0, 250, 120),
        new Color(   0, 250, 200),
        new Color(  50, 150,   0),
        new Color(  50, 200,   0),
        new Color(  50,  50, 100),
        new Color(  50,  50, 200),
        new Color(  80, 250,   0),

        new Color(  80,  50,  50),
        new Color(  80,  50, 150),
        new Color(  80,  50, 250),
        new Color(  80, 100,  50),
        new Color(  80, 100, 100),
        new Color(  80, 150,  50),
        new Color(  80, 100, 150),
        new Color(  80, 150, 250),

        new Color(  80, 150, 150),
        new Color( 120, 100, 200),
        new Color(  80, 150, 100),
        new Color( 120, 150, 200),
        new Color(  80, 200,  50),
        new Color(  80, 200, 150),
        new Color( 120, 200, 250),
        new Color(  80, 250,  50),

        new Color(  80, 200, 200),
        new Color( 120, 200, 100),
        new Color(  80, 250, 250),
        new Color(  80, 250, 100),
        new Color( 100, 250, 250),
        new Color( 120, 250, 200),
        new Color( 150, 250, 250),
        new Color( 250, 250, 250),

        new Color(  50, 250, 150)

    };

    /**
     * Status colors returned by getErrorColor for the low-nibble status codes 1, 2, 3, 4 and 6;
     * any other code keeps the line color.
     */
    public static Color colRed   = new Color(1.00f, 0.00f, 0.00f); // Red
    public static Color colOff   = new Color(0.50f, 0.50f, 0.50f); // Offline
    public static Color colTrans = new Color(1.00f, 1.00f, 0.00f); // Transient
    public static Color colAlt   = new Color(1.00f, 0.00f, 1.00f); // Alternate
    public static Color colOffLine = new Color(0.25f, 0.25f, 0.25f); // Offline

    /**
     * Builds a channel for plotSrc with the same address and color as chan. For the two reference
     * plot types, chan's data container becomes the new channel's refContainer and init() runs at
     * once, so the reference container wraps the source data. For other types the caller must
     * still call init(). The constructor still advances plotSrc's color index even though the
     * copied color replaces the one it chose.
     */
    static DOOCSChannel clone(CyvoTec_2 plotSrc, CyvoTec_2 p, DOOCSChannel chan, CyvoTec_2.PlotType plotT) {
        if (chan.dataContainer == null) {
            System.out.println("Ref == NULL!! " + chan.toString());
        }
        
        DOOCSChannel ch = new DOOCSChannel(plotSrc, chan.doocsAdr);
        if (plotT == CyvoTec_2.PlotType.PLOTDFTREF || plotT == CyvoTec_2.PlotType.PLOTHISTOGRAMREF) {
            ch.refContainer = chan.dataContainer;
            ch.init();
        }
        ch.lineColor = chan.lineColor;
        ch.doocsAdr = chan.doocsAdr;
        return ch;
    }

    /**
     * Each new channel takes its color from the plot's current colorIndex and then increments it,
     * so channels created in sequence on one plot get successive palette entries. The data
     * container stays null until init().
     */
    public DOOCSChannel(CyvoTec_2 p, String adr) {

        plot = p;
        doocsAdr = adr;
        dataContainer = null;
        chanErrorMsg = null;
        lineColor  = createColorByIndex(p.colorIndex, p.getBackground());
        plot.colorIndex++;
        strokeSize = new BasicStroke(2);

        // Dash pattern of 4 units drawn and 2 skipped, used for the 1-unit-wide strokeMath.
        float[] dash = {4.0f,2.0f};
        strokeMath = new BasicStroke(1,
		                             BasicStroke.CAP_BUTT,
		                             BasicStroke.JOIN_MITER,
		                             10.0f,
		                             dash,
                                     0);
        infoTip = new DOOCSInfoTip(p);
    }


    /**
     * Resolves bg to the parent's background or white, but the result depends only on i. For
     * example, i = 65 gives 65 % 63 = 2, the entry (0, 0, 250).
     */
    public Color createColorByIndex(int i, Color bg) {
        if (bg == null && plot.getParent() != null) {
            bg = plot.getParent().getBackground();
        }
        if (bg == null) {
            bg = Color.WHITE;
        }

        // colors are taken from the fixed table colTab
        return colTab[i % 63];
    }


    /**
     * Wraps the source container in a DFT reference container and copies its unit text so the
     * legend shows the same engineering unit.
     */
    void initDFTRef(DataSource src, File file) {
        dataContainer = new DOOCSDataContainerRefDFT(this, refContainer);
        if (refContainer != null) {
            dataContainer.eguText = refContainer.eguText;
        }
    }

    /**
     * Besides creating the histogram reference container, this writes the source's unit text onto
     * the plot's X axis, because a histogram's X axis carries the measured values.
     */
    void initHISTOGRAMRef(DataSource src, File file) {
        dataContainer = new DOOCSDataContainerRefHISTOGRAM(this, refContainer);
        if(refContainer != null)
            plot.cyvoTecAxisX.setEguText( refContainer.eguText );

        // Forces filled bars, which overrides any style that init(marks, lineStyle, size) applied
        // before calling init().
        lineStyle = LineStyle.BarFilled; 
    }

    /**
     * DOOCS reads live spectra and FILE reads from the given file. Any other source leaves the
     * channel without a container, so it paints nothing.
     */
    void initSpect(DataSource src, File file) {
        switch (src) {
        case DOOCS:
            dataContainer = new DOOCSDataContainerSpect(this);
            break;
        case FILE:
            dataContainer = new DOOCSDataContainerSpectFile(this, file);
            break;
        default:
            dataContainer = null;
            break;
        }
    }

    /**
     * Only DAQ is accepted here. The string is the address with the "daq:" prefix already removed
     * by init().
     */
    void initSpectDAQ (DataSource src, String file) {
        switch (src) {
        case DAQ:
            dataContainer = new DOOCSDataContainerSpectDAQ (this, file);
            break;
        default:
            dataContainer = null;
            break;
        }
    }    

    /**
     * DOOCS and FILE both build the same history container without the file argument. DAQ uses the
     * prefix-stripped string.
     */
    void initHist(DataSource src, File file, String strFile) {
        switch (src) {
        case DOOCS:
            dataContainer = new DOOCSDataContainerHist(this);
            break;
        case FILE:
            dataContainer = new DOOCSDataContainerHist(this);
            break;
        case DAQ:
            dataContainer = new DOOCSDataContainerHistDAQ (this,strFile);
            break;
        default:
            dataContainer = null;
            break;
        }
    }

    void initLocation(DataSource src, File file) {
        switch (src) {
        case DOOCS:
            dataContainer = new DOOCSDataContainerLocation(this);
            break;
        case FILE:
            dataContainer = new DOOCSDataContainerLocationFile(this, file);
            break;
        default:
            dataContainer = null;
            break;
        }
    }

    /**
     * FILE and DOOCS_HIST both give the history-based XY container. Only plain DOOCS gives the
     * live spectrum XY container.
     */
    void initXY(DataSource src, File file) {
        switch (src) {
        case DOOCS:
            dataContainer = new DOOCSDataContainerSpectXY(this);
            break;
        case FILE:
            dataContainer = new DOOCSDataContainerHistXY(this);
            break;
        case DOOCS_HIST:
            dataContainer = new DOOCSDataContainerHistXY(this);
            break;
        default:
            dataContainer = null;
            break;
        }
    }

    /**
     * Applies the optional marker, style and stroke settings before building the container. The
     * stroke size is applied only when a style name is given. A name that matches no enum constant
     * throws IllegalArgumentException from valueOf.
     */
    void init(String marks, String lineStyle, int strokeSize) {
        if (marks != null) {
            setLineMark(marks);
        }
        if (lineStyle != null) {
            setLineStyle(lineStyle);
            setStrokeSize(strokeSize);
        }
        init();
    }

    /**
     * Classifies the address and builds the matching data container. Then it marks the channel
     * initialized even when no container could be made.
     */
    void init() {
        // check whether the address looks like a DOOCS address (FACILITY/DEVICE/LOCATION/PROPERTY)

        String tmp = doocsAdr;
        if (doocsAdr == null) {
            tmp = "";
        }
        // Strings shorter than 5 characters never count as DOOCS addresses.
        boolean chAdr = true;
        if (tmp.length() < 5) {
            chAdr = false;
        }

        // The two strips remove the first two slash-separated parts. "A/B/C/D" leaves "C/D", which
        // still contains a slash and so passes; "A/B/C" leaves "C" and fails.
        if (tmp.contains("/")) {
            tmp = tmp.substring(tmp.indexOf("/") + 1);
        }
        if (tmp.contains("/")) {
            tmp = tmp.substring(tmp.indexOf("/") + 1);
        }
        if (!tmp.contains("/")) {
            chAdr = false;
        }
        if (tmp.startsWith("/")) {
            chAdr = false;
        }
        // "file:" addresses are excluded here whether or not they contain enough slashes.
        if (tmp.startsWith("file:") || (doocsAdr != null && doocsAdr.startsWith("file:"))) {
            chAdr = false;
        }
        // A null address is still treated as DOOCS. This also keeps null away from the else
        // branch, which dereferences doocsAdr.
        if (doocsAdr == null) {
            chAdr = true;
        }

        if (chAdr) {
            switch (plot.plotType) {
            case PLOTSPECTRUM:
                initSpect(DataSource.DOOCS, null);
                break;
            case PLOTHIST:
                initHist(DataSource.DOOCS, null, null);
                break;
            case PLOTLOCATION:
                initLocation(DataSource.DOOCS, null);
                break;
            case PLOTXY:
                // Probes the address with ".HIST" appended. An error code of 0 means a history
                // property answered, so the channel switches to history XY mode and sets isHist.
                EqAdr adr = new EqAdr(doocsAdr + ".HIST");
                EqData inData = new EqData();
                EqData resData = new EqData();
                EqCall eqCall = new EqCall();
                eqCall.get(adr, inData, resData);
                if (resData.error() == 0) {
                    isHist = true;
                    initXY(DataSource.DOOCS_HIST, null);
                } else {
                    initXY(DataSource.DOOCS, null);
                }
                break;
            case PLOTDFTREF:
                initDFTRef(DataSource.DOOCS, null);
                break;
            case PLOTHISTOGRAMREF:
                initHISTOGRAMRef(DataSource.DOOCS, null);
                break;
            default:
                break;
            }

        } else {
            // Reached for "file:" and "daq:" addresses and for strings that fail the slash test.
            // Strings with neither prefix get no container and no error message.
            String fName = doocsAdr;

            // Drops the 5-character "file:" prefix. The file is opened only if it is readable;
            // otherwise the absolute path goes into chanErrorMsg for the legend.
            if (fName.startsWith("file:")) {
                fName = fName.substring(5);
                try {
                    File file = new File(fName);
                    if (file.canRead()) {
                        switch (plot.plotType) {
                        case PLOTSPECTRUM:
                            initSpect(DataSource.FILE, file);
                            break;
                        case PLOTHIST:
                            initHist(DataSource.FILE, file, null);
                            break;
                        case PLOTLOCATION:
                            initLocation(DataSource.FILE, file);
                            break;
                        case PLOTXY:
                            initXY(DataSource.FILE, file);
                            break;
                        case PLOTDFTREF:
                            initDFTRef(DataSource.FILE, file);
                            break;
                        case PLOTHISTOGRAMREF:
                            initHISTOGRAMRef(DataSource.FILE, file);
                            break;
                        default:
                            break;
                        }
                    } else { // can't read file
                        String str = file.getAbsolutePath();
                        chanErrorMsg = "Can't read file error: " + str;
                    }

                } catch (Exception e) {
                    chanErrorMsg = "read file error: " + e.toString();
                }
            } else if (fName.startsWith("daq:")) {
                // Drops the 4-character "daq:" prefix. Only spectrum and history plots support DAQ
                // sources, and other plot types are left without a container.
                fName = fName.substring(4);
                switch (plot.plotType) {
                case PLOTSPECTRUM:
                        initSpectDAQ (DataSource.DAQ, fName);
                    break;
                case PLOTHIST:
                        initHist (DataSource.DAQ, null, fName);
                    break;
                default:
                    break;
                }
            }
        }
        isInitialized = true;
    }

////////////////////////////////////////////////////////////////////////////////
    public void findClosestDataPoint(DOOCSFindDataPoint dp, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        // Does nothing when the channel has no container. getToolTipText and print below have no
        // such check.
        if (dataContainer != null)
            dataContainer.findClosestDataPoint(dp, xaxis, yaxis);
    }
////////////////////////////////////////////////////////////////////////////////

    public String getToolTipText(double dataX, double dataY, String adrString) {
        // Requires a data container; the container formats the text for the given data
        // coordinates.
        return dataContainer.getToolTipText(dataX, dataY, adrString);
    }

    public int isOnDataTip(int x, int y) {
        return infoTip.isOnIndex(x, y);
    }

    public String getDataTipText(int idx) {
        return infoTip.getText(idx);
    }

    public Point getDataTipPosition(int idx) {
        return infoTip.getPosition(idx);
    }


    /**
     * Adds only channels that own a container, so channels that failed to initialize drop out of
     * the list.
     */
    public void setLegend(List<DOOCSChannel> listChan) {  
        if (dataContainer != null) {
            listChan.add(this);
        }
    }

    void setDataTable(PlotDataTable table) {
        table.setRow(channelIndex,this);
    }
    /**
     * Applies a style or marks change from the data table only to the row whose index equals this
     * channel's channelIndex. The parameter prefix decides which combo box type obj is cast to.
     */
    void setDataParameter(int index, String parameter, Object obj) {
        if (channelIndex == index) {
            if (parameter.startsWith("Style")) {
                lineStyle = ((StyleComboBox)obj).getStyle();
            }else
                if (parameter.startsWith("Marks")) {
                    marks = ((MarksComboBox)obj).getStyle();
                }
        }

    }
    /**
     * Priority: the error message first, then the description with units and math result when data
     * exists, otherwise "Error: no data".
     */
    public String getLegendString() {
	StringBuffer tmp = new StringBuffer("");
    if (chanErrorMsg != null && chanErrorMsg.length() > 0) {
        tmp.append(chanErrorMsg);
    } else if (dataContainer != null && dataContainer.hasData) {
        tmp.append(dataContainer.descriptionMsg);
        // Unit text of 30 characters or more is left out to keep the legend line short.
        if (dataContainer.eguText != null && dataContainer.eguText.length() < 30) {
            tmp.append(" ");
            tmp.append(dataContainer.eguText);
        }
        if (dataContainer.mathResult != null) {
            tmp.append(" : ");
            tmp.append(dataContainer.mathResult);
        }
    } else {
        tmp.append("Error: no data");
    }

        return tmp.toString();
    }

    public boolean getLegendError() {
        if (chanErrorMsg != null && chanErrorMsg.length() > 0)
            return true;
        return false;
    }

    public Color getLineColor() {
        return lineColor;
    }

    /**
     * Refreshes the plot's legend at once so it shows the new color.
     */
    public void setLineColor(Color col) {
        lineColor = col;
        plot.doocsAdrList.setLegend();
    }

    public int getStrokeSize() {
        return (int) strokeSize.getLineWidth();
    }

    public void setStrokeSize(int s) {
        strokeSize = new BasicStroke(s);
    }

    /**
     * A null value throws NullPointerException from valueOf, and an unknown name throws
     * IllegalArgumentException.
     */
    public void setLineStyle(String value) {
        lineStyle = DOOCSChannel.LineStyle.valueOf(value);
    }

    public String getLineStyle() {
        return lineStyle.name();
    }

    public void setLineMark(String value) {
        marks = DOOCSChannel.Marks.valueOf(value);
    }

    public String getLineMark() {
        return marks.name();
    }

    public void autoScaleX(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        if (isInitialized && dataContainer != null) {
            dataContainer.autoScaleX(xaxis, yaxis);
        }
    }

    public void autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
       if (isInitialized && dataContainer != null) {
            dataContainer.autoScaleY(xaxis, yaxis);
        }
    }


////////////////////////////////////////////////////////////////////////////////
    public void cancel() {
        if (dataContainer != null) {
            dataContainer.cancel();
		}
    }


    public void startMonitoring() {
        if (dataContainer != null) {
            dataContainer.startMonitoring();
		}
    }

    /**
     * Returns true when the container reports a change. Each channel with a container takes the
     * next value of the shared countChannels, so the order of the calls sets the indexes.
     */
    boolean update() {
	boolean flag = false;

        if (dataContainer != null) {
            flag |= dataContainer.update();
            channelIndex = plot.doocsAdrList.countChannels;
            plot.doocsAdrList.countChannels++;
        }

	return flag;
    }
////////////////////////////////////////////////////////////////////////////////
    public void print(String fileName) {
        dataContainer.print(fileName);
    }


    /**
     * Only the low 4 bits of the status count. For example, 0x21 gives 1 and red, while 0 or 5
     * falls back to the channel's own line color.
     */
    public Color getErrorColor(int lastSts) {
        int i = (lastSts  & 0x000F);
        switch (i) {
        case 1:
            return colRed;

        case 2:
            return colOff;

        case 3:
            return colTrans;

        case 4:
            return colAlt;

        case 6:
            return colOffLine;

        default:
            return lineColor;
        }
    }


    public void createMathFct(CyvoTecMath fct, CyvoTecSelection sel) {
        this.mathFct = fct;
        this.selection = sel;
    }

    /**
     * When the selection has no math type, the stale result is cleared so the legend no longer
     * appends it. Without a selection nothing changes.
     */
    public void paintMathFct(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        if (dataContainer != null) {
            if(selection != null) {
                if(selection.mathType != CyvoTecSelection.MathType.NULL) {
                    dataContainer.paintMathFct(g, mathFct, selection, xaxis, yaxis);
                } else
                    dataContainer.mathResult = null;
            }
        }
    }


    /**
     * The info tip is painted whenever the plot shows data tips, even if the channel itself is
     * hidden or not initialized.
     */
    void paintComponent(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {

        if (isInitialized && dataContainer != null && isVisible == true) {
            dataContainer.paintComponent(g, xaxis, yaxis);
        }
        if (infoTip != null && plot.showDataTip == true) {
            infoTip.paintComponent(g);
        }
    }


    /**
     * Text is drawn here only when the plot's legend component is hidden. A container status
     * message replaces chanErrorMsg in stsMsg, but a non-empty error is still drawn in red, and
     * that color stays set on the graphics context.
     */
    void paintLegend(Graphics g, int x0, int y0, int width, int height) {
        Graphics2D g2d = (Graphics2D)g;

        String stsMsg = null;
        if (chanErrorMsg != null) {
            stsMsg = chanErrorMsg;
        } else {
            stsMsg = "";
        }
        if (dataContainer != null && dataContainer.getStatusMsg(0) != null) {
            stsMsg = dataContainer.getStatusMsg(0);
        }

        if (plot.cyvoTecLegend.isVisible() == false) {

           if (chanErrorMsg != null && chanErrorMsg.length() > 0) {
                g2d.setColor(Color.RED);
                g2d.drawString(chanErrorMsg, x0, y0);
           } else {
               g2d.drawString(stsMsg, x0, y0);
           }

        }
    }

    /**
     * Draws the container's unit text at the given point and returns its width in pixels so the
     * caller can place the next item. It returns 0 when there is no text or no container.
     */
    int paintEGU(Graphics g, int x0, int y0, int width, int height) {
        Graphics2D g2d = (Graphics2D)g;
        String egu = null;
        if (dataContainer != null) {
            egu = dataContainer.getEguText();
        }

        if (egu != null) {
            g2d.drawString(egu, x0, y0);
            return (int) g2d.getFontMetrics().getStringBounds(egu, g).getWidth();
        }
        return 0;
    }
////////////////////////////////////////////////////////////////////////////////
}// End of class DOOCSChannel +++++++++++++++++++++++++++++++++++++++++++++++
