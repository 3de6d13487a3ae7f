package CyvoTec;

import CyvoTec.utils.PlotDataTable;

import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

import xmlparser.IntegerParser;

/**
 * Holds the channels drawn for one address. A single address gives one channel. A location with
 * "*" or a matrix list gives one channel per matching entry.
 */
public class DOOCSChannelList {

    public List<DOOCSChannel> channels;
    public boolean errorFlag;

    public String doocsAddress;
    public String doocsOrigAddress;

    public CyvoTec_2 plot;
    private EqAdr lAdr;
    private EqCall eq;
    private EqData lData;

    public String lineStyle;
    public int strokeSize;
    public String marks;

    public DOOCSChannelList(CyvoTec_2 plotArg, String adr, boolean createList) {
        channels = new ArrayList<>();
        plot = plotArg;
        doocsAddress = adr;
        doocsOrigAddress = adr;
        lAdr = new EqAdr();
        eq = new EqCall();
        lData = new EqData();
        errorFlag = false;
        lineStyle = "Line";
        strokeSize = 2;
        marks = "None";
                
        if (createList) {
            channels.add(new DOOCSChannel(plot, doocsAddress));
        }
    }

    /**
     * Parse the given address and initialize the channel list with actual channels: A location
     * with \* is expanded to all matching locations (names containing "._" are skipped). If the
     * channel address is a matrix list it is expanded to single channels. Otherwise one channel
     * is used.
     *
     * @param adr the channel address to be used; if null the current address is kept.
     */
    void init(String adr) {
        // A null argument keeps the current address, so init(null) rebuilds from the address
        // already stored.
        if (adr != null) {
            doocsAddress = adr;
        }
        errorFlag = false;        
        if (EqAdr.isValidAdr(doocsAddress)
        ){
            if (plot.plotType != CyvoTec_2.PlotType.PLOTLOCATION
            ) {
                lAdr.adr(doocsAddress);
                // Wildcard and matrix expansion replace the whole channel list; the plain branch
                // below reuses the first channel.
                if (lAdr.location().indexOf("*") >= 0) {
                    EqData ed = new EqData();
                    channels.clear();
                    // Turns the location into a regex, e.g. "A*" becomes "A.*". Pattern.matches
                    // needs the whole name to match, so "XA1" does not match "A.*".
                    String oldLoc = lAdr.location().replace("*", ".*");
                    String oldProp = lAdr.property();
                    // Location "*" asks for every location; the list is filtered against oldLoc
                    // below.
                    lAdr.set_location("*");
                    if (plot.sysMask != 0
                    ){
                        ed.set(plot.sysMask);
                        // With a system mask, NAME is read with the mask as input. The property is
                        // put back at once so the addresses built below keep the user's property.
                        lAdr.set_property("NAME");
                        eq.get(lAdr, ed, lData);
                        lAdr.set_property(oldProp);
                    } else {    
                        // no system mask: read the plain name list
                        lData = eq.names(lAdr);
                    }
                    // If the masked read fails, the plain name list is used instead, so a mask
                    // that is not supported still yields names.
                    if (lData.error() != 0) {
                        lData = eq.names(lAdr);
                    }
                    if (lData.error() == 0 && lData.length() > 0) {
                        for (int i = 0; i < lData.length(); i++) {
                            String tmp = lData.get_string_arg(i);
                            // Names containing "._" are never turned into channels.
                            if (tmp.indexOf("._") < 0) {
                                if (Pattern.matches(oldLoc, tmp)) {
                                    // lAdr is reused for each match; only the location changes, so
                                    // every channel keeps the same facility, device and property.
                                    lAdr.set_location(lData.get_string_arg(i));
                                    DOOCSChannel aNewChannel = new DOOCSChannel(plot, lAdr.show_adr());
                                    channels.add(aNewChannel);
                                    aNewChannel.init(marks,lineStyle, strokeSize);
                                }
                            }
                        }
                    } else {
                        // The error channel carries the message into the plot, so the list never
                        // ends up empty after a failed expansion.
                        errorFlag = true;
                        DOOCSChannel errChan = new DOOCSChannel(plot, doocsAddress);
                        errChan.chanErrorMsg = "Bad Adr: " + lAdr.show_adr();
                        System.out.println(errChan.chanErrorMsg);
                        channels.add(errChan);
                    }
                } else if (lAdr.location().indexOf("[") >= 0
                        && lAdr.location().indexOf("]") >= 0
                        && lAdr.location().indexOf(";") >= 0) {
                    // A location with "[", "]" and ";" is a matrix list, expanded by EqAdr into
                    // single addresses.
                    channels.clear();
                    List<String> tAdr = EqAdr.expandAdrString(doocsAddress);
                    if (tAdr.size() > 0) {
                        for (int i = 0; i < tAdr.size(); i++) {
                            DOOCSChannel errChan = new DOOCSChannel(plot, tAdr.get(i));
                            System.out.println("Expanded Adr: "+ tAdr.get(i));
                            channels.add(errChan);
                            errChan.init(marks, lineStyle, strokeSize);
                        }
                    } else {
                        errorFlag = true;
                        DOOCSChannel errChan = new DOOCSChannel(plot, doocsAddress);
                        errChan.chanErrorMsg = "Wrog Adr format: " + lAdr.show_adr();
                        channels.add(errChan);
                        errChan.init(marks, lineStyle, strokeSize);
                    }
                } else {
                    // The first channel is retargeted rather than replaced, so the existing
                    // channel object is kept across address changes.
                    if (channels.size() < 1) {
                        DOOCSChannel aNewChannel = new DOOCSChannel(plot, doocsAddress);
                        channels.add(aNewChannel);
                        aNewChannel.init(marks, lineStyle, strokeSize);

                    } else {
                        channels.get(0).doocsAdr = doocsAddress;
                        channels.get(0).init(marks,lineStyle, strokeSize);
                    }
                }
            } else {
                // Location plots never expand wildcards. They always use exactly one channel,
                // created if the list is empty.
                if (channels.size()== 0){ 
                        channels.add(new DOOCSChannel(plot, doocsAddress));    
                }
                channels.get(0).doocsAdr = doocsAddress;
                channels.get(0).init(marks, lineStyle, strokeSize);
            }
        } else {
            // An invalid address only sets the flag; the existing channels stay as they were.
            errorFlag = true;
        }
    }    
    
    /**
     * determine number of subchannels and initialize them.
     */
    void initOld() {
        errorFlag = false;        
        if (EqAdr.isValidAdr(doocsAddress)
        ){
            if (plot.plotType != CyvoTec_2.PlotType.PLOTLOCATION
            ) {
                EqData ed = new EqData();
                lAdr.adr(doocsAddress);
                if (lAdr.location().indexOf("*") >= 0) {
                    channels.clear();
                    String oldLoc = lAdr.location().replace("*", ".*");
                    lAdr.property();
                    lAdr.set_location("*");
                    if (plot.sysMask != 0){
                        ed.set(plot.sysMask);
                    }
                    // The mask is put into ed only when non-zero; otherwise ed is sent empty.
                    eq.get(lAdr, ed, lData);
                    if (lData.error() != 0) {
                        lData = eq.names(lAdr);
                    }
                    if (lData.error() == 0 && lData.length() > 0) {
                        for (int i = 0; i < lData.length(); i++) {
                            String tmp = lData.get_string_arg(i);
                            if (tmp.indexOf("._") < 0) {
                                if (Pattern.matches(oldLoc, tmp)) {
                                    lAdr.set_location(lData.get_string_arg(i));
                                    channels.add(new DOOCSChannel(plot, lAdr.show_adr()));
                                }
                            }
                        }
                    } else {
                        errorFlag = true;
                        DOOCSChannel errChan = new DOOCSChannel(plot, doocsAddress);
                        errChan.chanErrorMsg = "Bad Adr: " + lAdr.show_adr();
                        System.out.println(errChan.chanErrorMsg);
                        channels.add(errChan);
                    }
                } else if (lAdr.location().indexOf("[") >= 0
                        && lAdr.location().indexOf("]") >= 0
                        && lAdr.location().indexOf(";") >= 0) {
                    // todo: Matrix List
                    channels.clear();
                    errorFlag = true;
                    DOOCSChannel errChan = new DOOCSChannel(plot, doocsAddress);
                    errChan.chanErrorMsg = "Not yet implemented: " + lAdr.show_adr();
                    System.out.println(errChan.chanErrorMsg);
                    channels.add(errChan);
                } else {
                    if (channels.size() < 1) {
                        channels.add(new DOOCSChannel(plot, doocsAddress));
                    } else {
                        channels.get(0).doocsAdr = doocsAddress;
                    }
                }
            } else {
                // Needs at least one channel already in the list; on an empty list get(0) throws
                // IndexOutOfBoundsException.
                channels.get(0).doocsAdr = doocsAddress;
            }
            // Every channel, the error channel included, is initialised after the list is
            // complete.
            for (DOOCSChannel li : channels) {
                li.init();
            }
        } else {
            errorFlag = true;
        }
    }
    
    /**
     * Overwrites original address.
     *
     * @param adr the new original address.
     */
    void setOrigAddress(String adr) {
        doocsOrigAddress = adr;
    }

    /**
     * Clones the DOOCS channels.
     */
    static DOOCSChannelList clone(CyvoTec_2 plotSrc, CyvoTec_2 p, DOOCSChannelList chL, CyvoTec_2.PlotType plotT
    ) {
        // createList is false, so the copy holds only the cloned channels and no default one. Its
        // original address is the source's current address.
        DOOCSChannelList cl = new DOOCSChannelList(plotSrc, chL.doocsAddress, false);
        for (DOOCSChannel li : chL.channels) {
            DOOCSChannel c = DOOCSChannel.clone(plotSrc, p, li, plotT
                    );
            cl.channels.add(c);
        }
        return cl;
    }

    /**
     * Merges ADR with the base ADR.
     *
     * @param baseAddress: the base address for the plot.
     */
    public void mergeBaseAdr(String baseAddress) {
        // The merge always starts from the original address, so repeated merges with different
        // bases do not build on each other.
        String adr = doocsOrigAddress;
        if (EqAdr.isValidAdr(doocsOrigAddress)
                && EqAdr.isValidAdr(baseAddress)
        ) {
            EqAdr ea = new EqAdr(baseAddress);
            ea.merge(adr);
            adr = ea.show_adr();
            if (EqAdr.isValidAdr(adr)) {
                // The list is rebuilt only when the merged address differs from the current one,
                // so an unchanged base keeps the running channels.
                if (doocsAddress.compareTo(adr) != 0) {
                    init(adr);
                }
            }
            doocsAddress = adr;
        }
    }

    /**
     * Search for data point that is closest to the given position.
     *
     * @param dp: type containing variable for tool tip feedback
     * @param xaxis: horizontal axis of the plot.
     * @param yaxis: vertical axis of the plot.
     */
    public void findClosestDataPoint(DOOCSFindDataPoint dp, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        for (DOOCSChannel li : channels) {
            li.findClosestDataPoint(dp, xaxis, yaxis);
        }
    }
    
    /**
     * Checks whether the given position is on a data tip of one of the channels.
     *
     * @return the data tip index if it is on a data point, -1 otherwise.
     */
    public int isOnDataTip(int x, int y) {
        // Channels are asked in list order, and the first hit wins.
        for (DOOCSChannel li : channels) {
            int rtn;
            if ((rtn = li.isOnDataTip(x, y)) >= 0) {
                return rtn;
            }
        }
        return -1;
    }

    /**
     * Get tool tip text for the given data tip index.
     *
     * @return text of tip is on data point, null otherwise.
     */
    public String getDataTipText(int idx) {
        // Returns the text from the first channel that answers for this index.
        for (DOOCSChannel li : channels) {
            String rtn;
            if ((rtn = li.getDataTipText(idx)) != null) {
                return rtn;
            }
        }
        return null;
    }

    /**
     * Get data tip position for the given channel.
     *
     * @return position of tip is on data point, null otherwise.
     */
    public Point getDataTipPosition(int idx) {
        // Returns the position from the first channel that answers for this index.
        for (DOOCSChannel li : channels) {
            Point rtn;
            if ((rtn = li.getDataTipPosition(idx)) != null) {
                return rtn;
            }
        }
        return null;
    }
    
    /**
     * Sets legend information.
     *
     * @param listChan: list of channels used for the legend.
     */
    public void setLegend(List<DOOCSChannel> listChan) {
        for (DOOCSChannel li : channels) {
            li.setLegend(listChan);
        }
    }
    
    /**
     * Sets some data parameter of all channels to the given value.
     *
     * @param index: index of the data parameter.
     * @param parameter: data parameter to be set.
     * @param obj: the value to be set.
     */
    void setDataParameter(int index, String parameter, Object obj) {
        for (DOOCSChannel li : channels) {
            li.setDataParameter(index, parameter, obj);
        }
    }

    /**
     * Sets the given data table.
     *
     * @param table to be set.
     */
    void setDataTable(PlotDataTable table) {
        for (DOOCSChannel li : channels) {
            li.setDataTable(table);
        }
    }

    /**
     * Sets the given DOOCS XML parameter to the definied string.
     *
     * @param parameter: XML parameter to be set, i.e. lineStyle, lineMark, lineWidth.
     * @param value: the parameter value.
     */
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter == null || value == null) {
            return;
        }
        // Matching is by prefix, so any parameter name starting with "lineStyle" is taken. The
        // values reach channels only at their next init.
        if (parameter.startsWith("lineStyle")) {
            lineStyle = value;
        } else if (parameter.startsWith("lineMark")) {
            marks = value;
        } else if (parameter.startsWith("lineWidth")) {
            strokeSize = IntegerParser.parseInt(value);
        }
    }
    
    /**
     * Autoscale X minimum and maximum values of all channels.
     */
    public void autoScaleX(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        for (DOOCSChannel li : channels) {
            li.autoScaleX(xaxis, yaxis);
        }
    }
    
    /**
     * Autoscale Y minimum and maximum values of all channels. 
     * 
     * @param xaxis: horizontal axis of the plot.
     * @param yaxis: vertical axis of the plot.
     */
    public void autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        for (DOOCSChannel li : channels) {
            li.autoScaleY(xaxis, yaxis);
        }
    }
    
    /**
     * Cancel current calls of all channels.
     */
    void cancel() {
        for (DOOCSChannel li : channels) {
            li.cancel();
        }
    }
    
    /**
     * Starts the receiving of DOOCS channel data.
     */
    void startMonitoring() {
        for (DOOCSChannel li : channels) {
            li.startMonitoring();
        }
    }

    /**
     * Update DOOCS channel data.
     *
     * @return true if any channel was updated.
     */
    boolean update() {
        boolean flag = false;
        for (DOOCSChannel li : channels) {
            // The |= keeps every channel updating even after one has reported new data.
            flag |= li.update();
        }
        return flag;
    }
    
    /**
     * Create plot data mathematical function.
     */
    public void createMathFct(CyvoTecMath fct, CyvoTecSelection sel) {
        for (DOOCSChannel li : channels) {
            li.createMathFct(fct, sel);
        }
    }

    /**
     * Paint mathematical function of the channel.
     */
    public void paintMathFct(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        for (DOOCSChannel li : channels) {
            li.paintMathFct(g, xaxis, yaxis);
        }
    }
    
    /**
     * Paints all channels.
     */
    void paintComponent(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        for (DOOCSChannel li : channels) {
            li.paintComponent(g, xaxis, yaxis);
        }
    }
    
    /**
     * Paints the legend information of the first channel.
     */
    void paintLegendLabels(Graphics g, int x0, int y0, int width, int height) {
        // Only the first channel's legend is painted for the whole list.
        if (channels.size() > 0 && channels.get(0) != null) {
            channels.get(0).paintLegend(g, x0, y0, width, height);
        }
    }

    /**
     * Paint EGU labels of the first channel
     */
    int paintEGULabels(Graphics g, int x0, int y0, int width, int height) {
        // With no channels, no EGU space is used and 0 is returned.
        if (channels.size() > 0) {
            return channels.get(0).paintEGU(g, x0, y0, width, height);
        }
        return 0;
    }
}
