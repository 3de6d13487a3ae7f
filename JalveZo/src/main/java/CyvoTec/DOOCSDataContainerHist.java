/*
 * Keeps the time history of one DOOCS channel as a list of DOOCSHistBlock entries and draws it in
 * a history or logic plot. Index 0 holds the live value from a monitor on the plain address, and
 * indices from 1 upward hold history segments requested from the ".HIST" address. update() runs
 * init once and then check(), which picks the next time range and hands it to readHistBlock.
 * Replies arrive in dataCallback, routed by the block index passed as user data, and a history
 * reply can chain the next check at once. Non-TINE requests set pendingCall and refuse further
 * requests until a reply or update's timeout clears it. The autoscale, tool tip, closest-point and
 * paint methods all walk the same block list and map points to pixels through the plot's
 * transformer.
 */
package CyvoTec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.TDS;
import ttf.doocs.clnt.time_t;

/**
 * As its own EqCallback, the container is passed to every get_monitor call, so live and history
 * replies both come back through dataCallback.
 */
public class DOOCSDataContainerHist extends DOOCSDataContainer implements EqCallback {

    /**
     * Set to 1 or more to print request and reply traces to the console; several traces also need
     * a block index above 0.
     */
    private static int debug = 0;

    /**
     * Plain channel address; its monitor feeds block 0 with the live value.
     */
    protected EqAdr adrActual;
    /**
     * History address; every non-TINE history request is a monitor on it, cleared again on
     * timeout, clear and cancel.
     */
    protected EqAdr adrHist;
    /**
     * Read by readEGU, and queried in init for the protocol option that decides isTine.
     */
    protected EqAdr adrEgu;
    /**
     * Request input for history reads; readHistBlock loads the from/to time range into it before
     * each call.
     */
    protected EqData ed;
    /**
     * Set when a live-value reply asks for a repaint of a narrow strip only, and reset by the next
     * paintComponentHist.
     */
    protected boolean singleUpdate = false;

    int defaultLength = 2048;
    /**
     * Point count cached by getDataLength; getYData and getXData use it as their upper index
     * bound, so call getDataLength first after new data arrives.
     */
    int dataLength = 0;

    int[] dataStatus = new int[1];
    /**
     * Reused time_t holders that readHistBlock fills with the request's start and end seconds.
     */
    time_t[] dataTime = new time_t[1];

    time_t tFrom = new time_t();
    time_t tTo = new time_t();
    // time unit for the plot is seconds
    int tReread = 180;
    /**
     * Upper limit on the number of bit lanes that paintComponentLogic draws, whatever the y axis
     * range.
     */
    final int MAX_BIT = 24;

    protected Color bgColor;
    /**
     * Recomputed on each paint as the line color blended halfway to white.
     */
    protected Color colorOldCross;
    /**
     * xPrevious is reset to 0 whenever the plot bounds change, and set again when the live-value
     * cross is drawn.
     */
    protected int xPrevious, yPrevious;
    /**
     * Left pixel edge of the live-value marker from the last paint, or 0 when none was drawn;
     * dataCallback uses it to repaint only that strip.
     */
    protected int actValueX;
    protected double xMin, xMax;

    /**
     * Index 0 is always present and holds the live value; history blocks follow. A freshData
     * request inserts at 1, so index 1 holds the newest history. List changes in readHistBlock and
     * iteration in findClosestDataPoint both lock on this list.
     */
    protected final List<DOOCSHistBlock> dataBlock;
    /**
     * Volatile because it is written in dataCallback and readHistBlock and read in update and
     * check, which may run on different threads.
     */
    protected volatile boolean pendingCall;
    protected volatile boolean newDataFlag;
    // last requested block
    protected volatile int lastBlock;
    /**
     * Start time in seconds of the oldest data the server has; 0 until a short reply reveals it,
     * after which check stops asking for older data.
     */
    protected long oldestDataAvailable;
    /**
     * Start in seconds of the earliest block read so far; it only moves back. It begins at the
     * time of the last clear.
     */
    protected long oldestDataRead;
    protected long clearTime;
    /**
     * Seconds at which the last history monitor was started; update frees a pending call once
     * tTimeout seconds have passed since then.
     */
    protected long callTimer;
    protected final long tTimeout = 10;
    /**
     * The newest history point must be older than this many seconds before check asks to refresh
     * it.
     */
    protected final int deltaToRefreshHist = 30;
    /**
     * Set by init when the EGU address reports a protocol beginning with "TINE". TINE history is
     * read synchronously into fixed blocks, and no chained requests are made.
     */
    protected boolean isTine = false;
    /**
     * Axis range seen by the last TINE check; a re-read happens only when the visible range
     * differs from it.
     */
    protected double actMinOld = 0, actMaxOld = 0;

    // some flags
    protected final Integer firstData = 0;
    /**
     * These are request types for readHistBlock. Its type parameter is an int, so comparisons with
     * these Integer fields unbox and compare numbers, not references.
     */
    protected final Integer oldData = 2;
    protected final Integer freshData = 1;
    protected final Integer refreshData = 3;
    protected final Integer actualData = 4;


    /**
     * Constructor
     *
     * @param ch DOOCS channel
     */
    public DOOCSDataContainerHist(DOOCSChannel ch) {
        // The base class gets the channel first. The fields below then build the three addresses
        // from the configured address; init later works them out again with the ".HIST" suffix
        // handled.
        super(ch);
        channel = ch;

        color = new Color(0, 0, 0);
        colorOldCross = new Color(250, 250, 250);
        bgColor = new Color(128, 128, 128, 60);
        pt = new Point();
        adrActual = new EqAdr(ch.doocsAdr);
        adrHist = new EqAdr(ch.doocsAdr + ".HIST");
        adrEgu = new EqAdr(ch.doocsAdr + ".EGU");
        ed = new EqData();
        data = new EqData();
        dataBlock = new ArrayList<DOOCSHistBlock>();
        eq = new EqCall();
        // clear() uses dataBlock and eq, so it must run after both are created.
        clear();

        // 0 means no live-value marker has been drawn yet.
        actValueX = 0;
    }


    /**
     * Remove history data before a new channel is selected.
     */
    public void clear() {
        // Drops every block, including the old live value, before a fresh empty block 0 is added
        // below.
        dataBlock.clear();
        pendingCall = false;
        newDataFlag = false;
        // The first history block goes to index 1, so the highest answered index starts there.
        lastBlock = 1;
        // long in seconds
        oldestDataAvailable = 0;
        oldestDataRead = System.currentTimeMillis() / 1000;
        // clearTime records the moment of this reset, in the same seconds as oldestDataRead.
        clearTime = oldestDataRead;
        // Restores the single block 0. check treats a list of size 1 as the signal to send the
        // first history request.
        dataBlock.add(new DOOCSHistBlock());
        // Stops any history monitor still running, so replies meant for the old block layout no
        // longer arrive.
        eq.clear_monitor(adrHist);
    }


    /**
     * Initialize history
     */
    protected void init() {
        String adrStrActual;
        String adrStrHist;

        // An address given with ".HIST" loses those five characters for the live value; for
        // example "A/B/C/D.HIST" gives the live address "A/B/C/D".
        if (channel.doocsAdr.endsWith(".HIST")) {
            adrStrActual = channel.doocsAdr.substring(0, channel.doocsAdr.length() - 5);
            adrStrHist = channel.doocsAdr;
        } else {
            adrStrActual = channel.doocsAdr;
            // A "file:" address is used unchanged for both live and history reads.
            if (adrStrActual.startsWith("file:")) {
                adrStrHist = channel.doocsAdr;
            } else {
                adrStrHist = channel.doocsAdr + ".HIST";
            }
        }

        // The description and the EGU data come from the address without the history suffix.
        descriptionMsg = facDev2Desc(adrStrActual);
        adrHist.adr(adrStrHist);
        adrActual.adr(adrStrActual);
        readEGU(adrEgu);

        // Check if TINE.
        String protocol = eq.get_option(adrEgu, 1);
        if (protocol != null && protocol.startsWith("TINE")) {
            isTine = true;
            // TINE gets history block 1 at once, because the TINE branch of check always reads
            // into index 1 with refreshData, and readHistBlock then fetches that block without
            // creating it.
            DOOCSHistBlock block = new DOOCSHistBlock();
            dataBlock.add(block);
            dataBlock.get(0).data.allocate_array(100, 1, 0);

            // User data 0 routes these live-value replies in dataCallback to block 0.
            eq.get_monitor(adrActual, ed, data, 3,
                    channel.plot.doocsUpdateTime, this, 0);

        } else {
            eq.get_monitor(adrActual, ed, data, 3,
                    channel.plot.doocsUpdateTime, this, 0);
        }
        // From now on, update skips init; startMonitoring calls init directly.
        firstRead = false;
    }


    /**
     * Data callback method.  Copy data to the internal array of data blocks.
     *
     * @param dataOut  EqData
     * @param userData user data
     */
    public void dataCallback(EqData dataOut, Object userData) {
        // User data is the block index that readHistBlock or init passed to get_monitor.
        int blockN = (Integer) userData;
        long old = 0;
        int l = 0;
        // Set on every reply, errors included, and reset only by clear; update returns it as the
        // new-data answer.
        newDataFlag = true;
        // An error or an empty reply only records the message and repaints. pendingCall stays set
        // on this path, so a pending history request is then freed only by the timeout in update.
        if ((dataOut.error() != 0) || (dataOut.type() == 0)) {
            errorMsg = dataOut.get_string();
            if (dataOut.type() == 0) {
                errorMsg = "NoData";
            }
            if (debug == 1 && blockN > 0)
                System.out.println("HistCallback block=" + blockN + ";ERROR=" + errorMsg + ";Ch=" + channel.doocsAdr);
            channel.plot.repaint();
        } else {
            if ((debug == 1) && (blockN > 0)) {
                int i = dataOut.array_length();
                System.out.println("HistCallback block=" + blockN + ";Length=" + dataOut.array_length() +
                        ";Ch Base=" + channel.doocsAdr + ";Data[0]=" + dataOut.get_float(0) +
                        "; T 0=" + dataOut.get_time(0) + " T n=" + dataOut.get_time(i - 1));
                if (dataBlock.get(blockN).data.array_length() > 0) old = 1;
            }
            // Block 0 takes the live value; its reply timestamp is in milliseconds and is stored
            // as seconds.
            if (blockN == 0) {
                // read block 0, take start time
                DOOCSHistBlock block = dataBlock.get(blockN);
                block.data.copy_from(dataOut);
                block.tFrom = dataOut.get_time() / 1000;
                // If a live marker was drawn left of the data area's right edge, only a
                // 30-pixel-wide strip from that marker is repainted. singleUpdate tells
                // paintComponentHist that this repaint came from a live update.
                if (actValueX != 0 && actValueX < channel.plot.dataAreaX1) {
                    channel.plot.repaint(actValueX, channel.plot.dataAreaY0, 30, channel.plot.dataAreaY1 - channel.plot.dataAreaY0);
                    singleUpdate = true;
                }
            } else {
                // get normal data
                DOOCSHistBlock block = dataBlock.get(blockN);
                block.data.copy_from(dataOut);
                // The history reply ends the pending call, so check may send the next request
                // further down in this branch.
                pendingCall = false;
                l = dataOut.array_length();
                // Empty replies, or types other than 101 and 107, have no per-point times;
                // non-TINE blocks then use the single reply time as their start.
                if (l < 1 || ((dataOut.type() != 101) && (dataOut.type() != 107))) {
                    if (!isTine) {
                        block.tFrom = dataOut.get_time() / 1000;
                    }
                } else {
                    // For timed arrays, the block's span runs from the first point's time to the
                    // last point's time, in seconds.
                    block.tFrom = dataOut.get_time(0) / 1000;
                    block.tTo = dataOut.get_time(l - 1) / 1000;
                    // A reply for an older block (index above 2) with fewer than 2000 points that
                    // starts later than requested means the server has nothing older. For example,
                    // a request from 1000 that returns 800 points starting at 1500 sets
                    // oldestDataAvailable to 1500.
                    if ((l < 2000) && (blockN > 2) && (block.tFromRequest < block.tFrom)) {
                        // no more data
                        oldestDataAvailable = dataOut.get_time(0) / 1000;
                    }
                }
                // lastBlock records the deepest block that has answered, so the next older request
                // is added after it.
                if (lastBlock < blockN) {
                    lastBlock = blockN;
                }
                // oldestDataRead moves back as older blocks arrive; check compares it with the
                // visible axis start.
                if (block.tFrom < oldestDataRead) oldestDataRead = block.tFrom;
                long t = System.currentTimeMillis();

                // For non-TINE history beyond block 1, the next check runs straight away. Older
                // data thus loads block after block without waiting for the next update.
                if ((!isTine) && (blockN > 1)) {
                    check(t / 1000);
                }
                // The repaint is skipped when check has just started another request; the reply to
                // that request repaints instead.
                if ((l > 0) && (!pendingCall)) channel.plot.repaint();
            }
            // Any good reply, live or history, marks the container as having data to draw.
            hasData = true;
            hasNewData = true;
        }

    }


    /**
     * Read history block specified by the time interval.
     *
     * @param from  from time, sec
     * @param to    to time, sec
     * @param type  type
     * @param blockN block number
     */
    protected void readHistBlock(long from, long to, int blockN, int type) {
        // Only one non-TINE request may be open at a time; further requests are dropped, not
        // queued.
        if (pendingCall) {
            if (debug > 0)
                System.out.println("A call is pending!!!");
            return;
        }

        // Times are whole seconds, cut to int for time_t.
        tTo.value = (int) (to);
        tFrom.value = (int) (from);

        // The requested range goes into ed, which both the TINE get and the monitor below read.
        ed.set(tFrom, tTo, 0, 0);
        if (isTine) {

            // TINE reads straight into the existing block at blockN, which must already exist
            // (init adds index 1).
            DOOCSHistBlock block = dataBlock.get(blockN);
            block.tFromRequest = from;
            // The block is given a 500-entry array of type 101 only if it does not already hold
            // that type.
            if (block.data.type() != 101) {
                block.data.allocate_array(101, 500, 0);
            }
            // For TINE, the block span is the requested range, not the times found in the reply.
            block.tFrom = from;
            block.tTo = to;
            // Span of the request in seconds and in whole hours, printed only for debugging.
            int d = (int) (to - from);
            int d2 = (int) ((to - from) / 3600);
            if (debug > 0)
                System.out.println("dT=" + d + ";Std=" + d2);
            // eq.get fills the block synchronously, so TINE needs no pendingCall; the result or
            // error is known at once.
            eq.get(adrHist, ed, block.data);
            if (block.data.error() != 0) {
                errorMsg = block.data.get_string();
            } else {
                hasData = true;
                hasNewData = true;
            }
            channel.plot.repaint();
        } else {

            // The list is changed under its own lock, the same one findClosestDataPoint holds
            // while it iterates.
            synchronized (dataBlock) {
                int l = dataBlock.size();
                // Set before the monitor starts, so an update or check arriving in between does
                // not issue a second request.
                pendingCall = true;
                // refreshData re-reads into the existing block at blockN; every other type targets
                // a new position at blockN + 1.
                if (type != refreshData) {
                    // add new block
                    blockN = blockN + 1;
                    DOOCSHistBlock block;
                    // An older-data request whose target index already exists reuses that block.
                    if ((type == oldData) && (blockN < l)) {
                        //append to the existing block

                        block = dataBlock.get(blockN);
                    } else {
                        block = new DOOCSHistBlock();
                        // firstData and oldData past the end append. For example, the first read
                        // from check passes blockN 0, so blockN becomes 1 and the new block lands
                        // at index 1 next to block 0.
                        if ((type == oldData) || (type == firstData)) {
                            dataBlock.add(block);
                            if (debug > 0)
                                System.out.println("AppendBlock=" + blockN);
                        } else {
                            // freshData inserts at the original blockN. For example, blockN 1 goes
                            // to 2 and back to 1, so the new block takes index 1 and older history
                            // shifts up one place; lastBlock shifts with it.
                            blockN--;
                            dataBlock.add(blockN, block);
                            lastBlock++;
                            if (debug > 0)
                                System.out.println("InsertBlock at=" + blockN);
                        }
                    }
                    // dataCallback compares this requested start with the start of the reply to
                    // spot the end of available history.
                    block.tFromRequest = from;
                } else {
                    DOOCSHistBlock block = dataBlock.get(blockN);
                    block.tFromRequest = from;
                }
            }//sync

            // User data blockN routes the reply in dataCallback to the block chosen above, where
            // it is copied from the reply into that block.
            eq.get_monitor(adrHist, ed, data, 1, 1.01F, this, blockN);

            if (debug > 0)
                System.out.println("ReadHistBlock=" + blockN + ";Type=" + type + ";from=" + from + ";to=" + to +
                        ";Blocks=" + dataBlock.size() + ";Ch=" + adrHist.show_adr());
            // Timestamp in seconds for the timeout check in update.
            callTimer = System.currentTimeMillis() / 1000;
        }
    }


    /**
     * Check existing history (internal buffer) and request missing pieces.
     *
     * @param tSec current time [sec] to detect whether the last history entry is old
     */
    protected void check(long tSec) {

        // Axis values are relative seconds; adding this offset gives the absolute seconds used in
        // requests and block times.
        int tOff = (int) channel.plot.cyvoTecAxisX.actTimeOffset;

        // Nothing is requested while a non-TINE reply is still awaited.
        if (pendingCall) {
            return;
        }
        if (isTine) {
            if (channel.plot.cyvoTecAxisX.actMin != actMinOld
                    || channel.plot.cyvoTecAxisX.actMax != actMaxOld) {
                actMinOld = channel.plot.cyvoTecAxisX.actMin;
                actMaxOld = channel.plot.cyvoTecAxisX.actMax;
                // t is the current time in axis units. For example, with offset 1000 and the
                // current time 2500, t is 1500; with an axis of 0..3600, the request runs from
                // 1000 to 2500, since nothing later exists yet.
                int t = (int) (System.currentTimeMillis() / 1000) - tOff;
                if (t > channel.plot.cyvoTecAxisX.actMin && t < channel.plot.cyvoTecAxisX.actMax)
                    readHistBlock((int) channel.plot.cyvoTecAxisX.actMin + tOff,
                            t + (int) channel.plot.cyvoTecAxisX.actTimeOffset, 1, refreshData);
                else
                    readHistBlock((int) channel.plot.cyvoTecAxisX.actMin + tOff,
                            (int) channel.plot.cyvoTecAxisX.actMax + tOff, 1, refreshData);
            }
        } else {
            // Only the live block exists, so the whole visible range is requested as the first
            // history block.
            if (dataBlock.size() == 1) {
                readHistBlock((int) channel.plot.cyvoTecAxisX.actMin + tOff,
                        (int) channel.plot.cyvoTecAxisX.actMax + tOff, 0, firstData);
            } else if (channel.plot.cyvoTecAxisX.actMin + tOff < oldestDataRead && oldestDataRead > oldestDataAvailable) {
                readHistBlock((int) channel.plot.cyvoTecAxisX.actMin + tOff, oldestDataRead, lastBlock, oldData);
            } else {
                // check if last point is o.k.
                DOOCSHistBlock block = dataBlock.get(1);
                // Only a view that extends past the end of that block needs a refresh.
                if (channel.plot.cyvoTecAxisX.actMax + tOff > block.tTo) {
                    // do nothing if the update was done around deltaToRefreshHist sec ago
                    if ((block.tTo + deltaToRefreshHist < tSec)) {
                        // A nearly full block gets only its tail fetched into a new inserted block
                        // (freshData); otherwise the whole block is re-read from its start. For
                        // example, with doocsUpdateTime 1 the limit is 1990 points, so 1995 points
                        // leads to freshData. Both requests end 100 s past the current time.
                        if (block.data.array_length() > (2000 - 10 * channel.plot.doocsUpdateTime)) {
                            readHistBlock(block.tTo, (int) tSec + 100, 1, freshData);
                        } else {
                            readHistBlock(block.tFrom, (int) tSec + 100, 1, refreshData);
                        }
                    }
                }
            }
        }
    }


    /**
     * Periodic update method for update of data from remote host.
     * Returns true if there is new data to be plotted.
     *
     * @return true if there is new data to be plotted
     */
    public boolean update() {
        // Whole seconds, the unit used by callTimer and the history blocks.
        long tSec = System.currentTimeMillis() / 1000;

        if (channel == null) {
            errorMsg = "Internal ERROR! No channel defined";
            return false;
        }
        // Monitoring starts lazily with the first update.
        if (firstRead) {
            init();
        }
        if (pendingCall) {
            // A call is pending
            if ((callTimer != 0) && (callTimer + tTimeout < tSec)) {
                eq.clear_monitor(adrHist);
                callTimer = 0;
                pendingCall = false;
            } else {
                return false;
            }
        } else {
            // No request is open, so check may start the next one.
            check(tSec);
        }
        return newDataFlag;
    }


    /**
     * Remove the monitor, clear history
     */
    void cancel() {
        // Stops both the live-value and the history monitor.
        eq.clear_monitor(adrActual);
        eq.clear_monitor(adrHist);
    }


    /**
     * Initialize.
     */
    void startMonitoring() {
        // Calls init directly; init also clears firstRead, so update will not run it a second
        // time.
        init();
    }


    /**
     * Scale min/max values (if autoscaling requested).
     */
    public void autoScaleX(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        // Current time in seconds, matching the axis units.
        double t = System.currentTimeMillis() / 1000;
        // While a live value exists, the window only has to contain the current time. If it does
        // not, the window keeps its width and is placed with the current time a twentieth of the
        // width from the right edge; for example, a width of 3600 gives actMax = now + 180 and
        // actMin = now - 3420.
        if (dataBlock.get(0).data.type() != 0) {
            if ((xaxis.actMin > t) || (t > xaxis.actMax)) {
                // check if actual time is out of range
                double d = Math.abs(xaxis.actMax - xaxis.actMin);
                xaxis.actMax = t + d / 20.0;
                xaxis.actMin = xaxis.actMax - d;
            }
        } else {
            // With no live value, the x range only grows so that it covers each block's first and
            // last timed point, or the single timestamp of non-array data. Blocks of type 100 are
            // left out.
            for (int j = 0; j < dataBlock.size(); j++) {
                if (((errorMsg == null) || (errorMsg.length() < 1)) &&
                        (dataBlock.get(j).data.error() == 0) && (dataBlock.get(j).data.type() != 0)) {
                    if (dataBlock.get(j).data.type() == 101) {
                        TDS tds = dataBlock.get(j).data.get_tds(0);
                        if (tds == null || tds.tm == null) continue;
                        float y = tds.data;
                        double x = tds.tm.value;
                        if (x < xaxis.actMin)
                            xaxis.actMin = x;
                        int l = dataBlock.get(j).data.array_length();
                        if (l < 1) l = 1;
                        tds = dataBlock.get(j).data.get_tds(l - 1);
                        if (tds == null || tds.tm == null) continue;
                        double x2 = tds.tm.value;
                        if (x2 > xaxis.actMax)
                            xaxis.actMax = x2;

                    } else if (dataBlock.get(j).data.type() != 100) {
                        float y = dataBlock.get(j).data.get_float();
                        double x = dataBlock.get(j).data.get_time() / 1000;
                        if (x < xaxis.actMin) xaxis.actMin = x;
                        if (x > xaxis.actMax) xaxis.actMax = x;
                    }
                }
            }
        }
    }


    /**
     * Check limits (for autoscaling).
     *
     * @param yaxis yaxis
     * @param y     value to be checked.
     */
    void checkLimits(CyvoTecAxis yaxis, double y) {
        // On a log axis, values of zero or less are ignored because they have no logarithm.
        if ((yaxis.isLog && (y > 0)) || !yaxis.isLog) {
            if (y > yaxis.actMax) yaxis.actMax = y;
            if (y < yaxis.actMin) yaxis.actMin = y;
        }
    }


    /**
     * Update yAxis limits.
     *
     * @param xaxis X axis
     * @param yaxis Y axis
     */
    public void autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        double y, x;
        double xmin = xaxis.actMin;
        double xmax = xaxis.actMax;
        double xLast = 0, yLast = 0;
        // A logic plot's y range is bit lanes, so only the lower limit is pinned to 0.
        if (((CyvoTecHist) channel.plot).isLogicPlot) {
            yaxis.actMin = 0;
            return;
        }

        for (int j = 0; j < dataBlock.size(); j++) {
            if (hasData && dataBlock.get(j).data.error() == 0) {
                int l = dataBlock.get(j).data.array_length();
                // Single-value data has no array length, so length() serves as the point count.
                if (l == 0) l = dataBlock.get(j).data.length();
                if (dataBlock.get(j).data.type() != 0) {
                    for (int i = 0; i < l; i++) {
                        if (dataBlock.get(j).data.type() == 101) {
                            TDS tds = dataBlock.get(j).data.get_tds(i);
                            if ((tds != null) && (tds.tm != null)) {
                                y = tds.data;
                                x = tds.tm.value;
                            } else {
                                continue;
                            }
                        } else if (dataBlock.get(j).data.type() == 100) {
                            y = dataBlock.get(j).data.get_float(i);
                            yLast = y;
                            long delta = dataBlock.get(j).tTo - dataBlock.get(j).tFrom;
                            x = dataBlock.get(j).tFrom + (delta * i) / dataBlock.get(j).data.array_length();
                            xLast = x;
                        } else {
                            y = dataBlock.get(j).data.get_float();
                            x = dataBlock.get(j).data.get_time() / 1000;
                        }
                        // Points outside the visible x range do not set limits, but they are
                        // remembered as the previous point.
                        if ((x < xmin) || (x > xmax)) {
                            yLast = y;
                            xLast = x;
                            continue;
                        } else {
                            // The first visible point after an out-of-range one also counts the
                            // previous y, because the step line drawn from that point enters the
                            // view.
                            if (xLast < xmin) {// add the last point before the xmin limit
                                checkLimits(yaxis, yLast);
                            }
                            checkLimits(yaxis, y);
                        }
                    }

                }
            }
        }
    }


    /**
     * Needed by some Interfaces, returns null for History Plots
     *
     * @return null
     */
    public float[] getSelectedData() {
        // History plots have no selection array to return.
        return null;
    }


    /**
     * Return number of data points.
     *
     * @return number of data points
     */
    public int getDataLength() {
        int l = 0;
        int blocks = dataBlock.size();
        for (int block = 0; block < blocks; block++) {
            // Total points over all blocks. The result is cached in dataLength, which the getYData
            // and getXData bound checks read.
            l += dataBlock.get(block).data.length();
        }
        dataLength = l;
        return l;
    }


    /**
     * No x incr for History plots.
     *
     * @return 0
     */
    public double getDataInc() {
        return 0;
    }


    /**
     * Return Y-position of given data point.
     *
     * @param idx index of data point
     * @return Y-value
     */
    public double getYData(int idx) {
        // An index above the cached total gives 0. An index equal to it passes this check, but the
        // block search below runs off the end and also returns 0.
        if (idx > dataLength)
            return 0.0;
        int l = 0;
        int block = 0;
        double d;
        int blocks = dataBlock.size();

        // find the right block
        for (; (block < blocks) && (idx >= (l = dataBlock.get(block).data.length())); block++) {
            idx -= l;
        }
        if (block >= blocks) return 0;
        l = dataBlock.get(block).data.length();
        d = dataBlock.get(block).data.get_float(idx);
        if (idx >= l) {
            return 0;
        }
        return d;
    }


    /**
     * Return x-time position of given data point in Seconds
     *
     * @param idx index of data point
     * @return time
     */
    public double getXData(int idx) {
        double result;
        if (idx > dataLength)
            return 0.0;
        int l = 0;
        int block = 0;
        int blocks = dataBlock.size();

        // find the right block
        for (; (block < blocks) && (idx >= (l = dataBlock.get(block).data.length())); block++) {
            idx -= l;
        }
        if (block >= blocks) return 0;
        l = dataBlock.get(block).data.length();
        if (idx >= l) {
            return 0;
        }
        // TINE times are derived: block 0 uses its start time, and other blocks spread points
        // evenly over their span, as in autoScaleY.
        if (isTine) {

            long delta = dataBlock.get(block).tTo - dataBlock.get(block).tFrom;
            if (block == 0) {
                result = dataBlock.get(block).tFrom;
            } else {
                result = dataBlock.get(block).tFrom + (delta * idx) / dataBlock.get(block).data.array_length();
            }
        } else {
            // Otherwise each point carries its own time in milliseconds, returned as fractional
            // seconds.
            result = dataBlock.get(block).data.get_time(idx) / 1000.0;
        }

        return result;
    }


    /**
     * Has valid data return true if we have complete graph for this channel.
     *
     * @return true if the current data set is valid to paint
     */
    public boolean hasValidData() {
        // True as soon as any good reply has arrived, live or history; it stays true, since clear
        // does not reset hasData.
        if (hasData) {
            return true;
        } else return false;
    }


    /**
     * Defines the tool tip text for histo plots
     *
     * @param dataX   is the x coordinate in plot units
     * @param dataY   is the y coordinate in plot units
     * @param adrString is the location of the data point
     * @return the tool tip text
     */
    public String getToolTipText(double dataX, double dataY, String adrString) {
        double y;
        // On a log y axis the cursor position is in log10 units and is turned back into a value.
        if (channel.plot.cyvoTecAxisY.isLog) {
            y = Math.pow(10.0, dataY);
        } else {
            y = dataY;
        }
        // time_to_str takes milliseconds and returns two strings; when the second is empty, only
        // the first is shown.
        String[] str = ((CyvoTecXAxisHist) channel.plot.cyvoTecAxisX).time_to_str(Math.round(dataX * 1000));
        if (str[1].isEmpty()) {
            return String.format("T=%s, Y=%g : %s", str[0], y, adrString);
        } else {
            // Logic plots show the value as a hexadecimal int, so individual bits can be read.
            if (((CyvoTecHist) channel.plot).isLogicPlot) {
                return String.format("T=%s %s, Y=0x%X : %s", str[0], str[1], (int) y, adrString);
            } else {
                return String.format("T=%s %s, Y=%g : %s", str[0], str[1], y, adrString);
            }
        }
    }


    /**
     * Find closest data point  to the cursor.
     *
     * @param dp    dp
     * @param xaxis X axis
     * @param yaxis Y axis
     */
    public void findClosestDataPoint(DOOCSFindDataPoint dp, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        double x = 0, xLast = 0;
        double xmin = xaxis.actMin;
        double xmax = xaxis.actMax;
        double ymin = yaxis.actMin;
        double ymax = yaxis.actMax;
        double y;
        int len;
        // Maps data units (seconds and values, or their log10) to pixels for the distance test in
        // dp.find.
        AffineTransform tr = channel.plot.doocsAdrList.transformer;

        if (hasData) {
            synchronized (dataBlock) {
                // The limits are changed to log10 so that they compare in the same units as the
                // transformed points below.
                if (xaxis.isLog) {
                    xmin = Math.log10(xmin);
                    xmax = Math.log10(xmax);
                }
                if (yaxis.isLog) {
                    ymin = Math.log10(ymin);
                    ymax = Math.log10(ymax);
                }
                for (int j = 0; j < dataBlock.size(); j++) {
                    len = dataBlock.get(j).data.array_length();
                    // Non-timed data without an array is treated as a single value.
                    if ((len == 0) && (dataBlock.get(j).data.type() != 101)) len = 1;
                    for (int i = 0; i < len; i++) {
                        if (dataBlock.get(j).data.type() == 101) {
                            TDS tds = dataBlock.get(j).data.get_tds(i);
                            if (tds == null) {
                                x = 0;
                                y = 0;
                            } else {
                                y = tds.data;
                                if (tds.tm == null) continue;
                                double xSec = tds.tm.value;
                                if (xSec == 0)
                                    continue;
                                // Repeated timestamps are moved on by 0.1 s each, so their points
                                // do not overlap. For example, three points stamped 500 become
                                // 500, 500.1 and 500.2.
                                if (xSec != xLast) {
                                    x = xSec;
                                } else {
                                    x = x + 0.1;
                                }
                                xLast = xSec;
                            }
                        } else if (dataBlock.get(j).data.type() == 100) {
                            y = dataBlock.get(j).data.get_float(i);
                            long delta = dataBlock.get(j).tTo - dataBlock.get(j).tFrom;
                            x = dataBlock.get(j).tFrom + (delta * i) / dataBlock.get(j).data.array_length();

                        } else {
                            y = dataBlock.get(j).data.get_float();
                            x = dataBlock.get(j).data.get_time() / 1000;
                        }
                        if (xaxis.isLog) {
                            // Values of zero or less on a log axis are placed at -20, far below
                            // any visible decade.
                            if (x <= 0) x = -20;
                            else x = Math.log10(x);

                        }
                        if (yaxis.isLog) {
                            if (y <= 0) y = -20;
                            else y = Math.log10(y);
                        }
                        pt_s.setLocation(x, y);
                        tr.transform(pt_s, pt);

                        int x2 = (int) pt.getX();
                        int y2 = (int) pt.getY();

                        // A logic plot is searched by time only, so the mouse y stands in for the
                        // point's y, and only horizontal distance decides.
                        if (((CyvoTecHist) channel.plot).isLogicPlot) {
                            if (x < xmin || x > xmax) continue;
                            // there is only knowledge about x, so as y a constant value is used
                            dp.find(x2, dp.mouseY, x, y, getLocationAdr(0), getStatusMsg(i), channel);
                        } else {
                            if (x < xmin || x > xmax || y < ymin || y > ymax) continue;
                            dp.find(x2, y2, x, y, getLocationAdr(0), getStatusMsg(i), channel);
                        }
                    }
                }
            }
        }
    }


    /**
     * Print data points to console output, with time information
     *
     * @param fileName file name
     */
    public void print(String fileName) {
        // Only timed array entries inside the visible x range are printed, with their block and
        // index.
        double xmin = channel.plot.cyvoTecAxisX.getMin();
        double xmax = channel.plot.cyvoTecAxisX.getMax();
        double x;
        System.out.println("Data of " + channel.doocsAdr + "; Description=" + getStatusMsg(0));
        if (mathResult != null && mathResult.length() > 2)
            System.out.println("Math result = " + mathResult);
        int cnt = 0;
        if (hasData) {

            for (int j = 0; j < dataBlock.size(); j++) {
                if (dataBlock.get(j).data.error() == 0) {
                    EqData dat = dataBlock.get(j).data;
                    int l = dat.array_length();
                    for (int i = 0; i < l; i++) {
                        x = dat.get_time(i) / 1000;
                        if (x < xmin || x > xmax) continue;
                        System.out.println("Bl=" + j + ";Idx=" + i + " : " + dat.get_string(i));
                        cnt++;
                    }
                } else {
                    System.out.println("Bl=" + j + "; Error=" + dataBlock.get(j).data.get_string());
                }
            }
        }
        System.out.println("Tot number of values: " + cnt);
    }


    /**
     * Paint component. Draws the data graph for this channel.
     *
     * @param g     graphic
     * @param xaxis X axis
     * @param yaxis Y axis
     */
    void paintComponent(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        if (channel.plot.boundsNeedsUpdate)
            xPrevious = 0;
        // Each channel of the cross color is moved halfway toward white; for example, a red of 100
        // becomes (100 + 255) / 2 = 177.
        int red = (channel.lineColor.getRed() + 255) / 2;
        int green = (channel.lineColor.getGreen() + 255) / 2;
        int blue = (channel.lineColor.getBlue() + 255) / 2;
        colorOldCross = new Color(red, green, blue);

        // call specialized routine for logic plots
        if (((CyvoTecHist) channel.plot).isLogicPlot) {
            paintComponentLogic(g, xaxis, yaxis);
        } else {
            paintComponentHist(g, xaxis, yaxis);
        }
    }


    /**
     * Paint component for History Plot
     *
     * @param g     graphic
     * @param xaxis X axis
     * @param yaxis Y axis
     */

    void paintComponentHist(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        int x1, y1, x2 = 0, y2 = 0, y0;
        byte lastSts = 0, stsSave = 0, stsCollect = 0;
        double x, y, xLast;
        double xOffset = 0;
        double xmin = xaxis.actMin;
        double xmax = xaxis.actMax;
        boolean isTDS = false;
        boolean fl1, fl2, fl3, fl4;
        boolean flagSave = false;
        int ySave1, ySave2, xSave;
        double xi = 1000, xx = 0;

        Point2D po = new Point2D.Double();

        Graphics2D g2d = (Graphics2D) g;
        AffineTransform tr = channel.plot.doocsAdrList.transformer;
        g2d.setColor(channel.lineColor);
        // set stroke size
        g2d.setStroke(channel.strokeSize);
        Color col = channel.lineColor;
        Rectangle clip = g2d.getClipBounds();
        // singleUpdate and actValueX are read and then reset here, so each strip repaint requested
        // by a live reply is used once; actValueX is set again if the live cross is drawn.
        boolean doAll = !singleUpdate;

        if (clip.x == channel.plot.dataAreaX0 && clip.width == channel.plot.dataAreaX1 - channel.plot.dataAreaX0) {
            doAll = true;
        }
        if (clip.x == actValueX) doAll = false;
        if (clip.width < 0) doAll = false;
        if (channel.plot.doAll) doAll = true;
        singleUpdate = false;
        actValueX = 0;
        // prepareDraw returns the integer foreground color passed to every drawDataPoint call.
        int intColorFg = prepareDraw(g, col, tr, xaxis, yaxis);
        if (!hasData) {
            return;
        }
        try {
            for (int j = 0; j < dataBlock.size(); j++) {
                if (dataBlock.get(j).data.error() == 0) {
                    // y0 is the pixel row of the y axis minimum, given to drawDataPoint as its
                    // baseline.
                    xLast = x = xaxis.actMin;
                    y = yaxis.actMin;
                    if (yaxis.isLog) y = Math.log10(y);
                    po.setLocation(x, y);
                    tr.transform(po, pt);
                    y0 = (int) pt.getY();

                    if (dataBlock.get(j).data.type() != 0) {
                        // Type 101 blocks carry a time, value and status for each point, read
                        // through get_tds.
                        isTDS = (dataBlock.get(j).data.type() == 101);
                        if (isTDS) {
                            TDS tds = dataBlock.get(j).data.get_tds(0);
                            if (tds == null) {
                                x = y = 0;
                            } else {
                                y = tds.data;
                                if (tds.tm == null) continue;
                                x = tds.tm.value - xOffset;
                                // The first point's status picks the starting line color through
                                // getErrorColor.
                                stsSave = stsCollect = tds.status.value;
                                g2d.setColor(channel.getErrorColor(stsSave));
                            }
                        } else {
                            // History data
                            if (dataBlock.get(j).data.type() == 100) {
                                y = dataBlock.get(j).data.get_float(0);
                                // Type 100 starts at the block's start time, because its points
                                // have no own times.
                                x = dataBlock.get(j).tFrom - xOffset;
                            } else {
                                y = dataBlock.get(j).data.get_float();
                                x = dataBlock.get(j).data.get_time() / 1000 - xOffset;
                            }
                        }
                        if (xaxis.isLog) {
                            if (x <= 0) x = -20;
                            else x = Math.log10(x);
                        }
                        if (yaxis.isLog) {
                            if (y <= 0) y = -20;
                            else y = Math.log10(y);
                        }
                        pt_s = new Point2D.Double();
                        pt_s.setLocation(x, y);
                        tr.transform(pt_s, pt);
                        x1 = x2 = (int) pt.getX();
                        y1 = y2 = (int) pt.getY();

                        // Several points can fall in one pixel column. Their lowest and highest
                        // rows are gathered into one vertical line, and the ±100000 start values
                        // are replaced by the first real rows.
                        flagSave = false;
                        ySave1 = 100000;
                        ySave2 = -100000;
                        xSave = 0;

                        // Only history blocks (index 1 and up) are drawn as lines; block 0 gets
                        // the cross drawn further down.
                        if (j > 0) {
                            int l = dataBlock.get(j).data.array_length();
                            for (int i = 1; i < l; i++) {
                                // A null TDS means the block has no per-point times, so x is
                                // spread evenly over the block span.
                                TDS tds = dataBlock.get(j).data.get_tds(i);
                                double xSec;
                                if (tds != null) {
                                    if (tds.tm == null) continue;
                                    y = tds.data;
                                    xSec = tds.tm.value - xOffset;
                                    lastSts = tds.status.value;
                                    // Points with a zero time carry no position and are skipped.
                                    if (xSec == 0) continue;
                                    if (xSec != xLast) {
                                        x = xSec;
                                    } else {
                                        x = x + 0.1;
                                    }
                                } else {
                                    y = dataBlock.get(j).data.get_float(i);
                                    long delta = dataBlock.get(j).tTo - dataBlock.get(j).tFrom;
                                    xSec = dataBlock.get(j).tFrom - xOffset + (delta * i) / l;
                                    x = xSec;
                                }

                                xLast = xSec;
                                if (xaxis.isLog) {
                                    if (x <= 0) x = -20;
                                    else x = Math.log10(x);
                                }
                                if (yaxis.isLog) {
                                    if (y <= 0) y = -20;
                                    else y = Math.log10(y);
                                }
                                pt_s.setLocation(x, y);
                                tr.transform(pt_s, pt);
                                x2 = (int) pt.getX();
                                y2 = (int) pt.getY();
                                // check if the segment lies in the clip area
                                fl1 = x1 < clip.x && x2 < clip.x;
                                fl2 = x1 > clip.x + clip.width && x2 > clip.x + clip.width;
                                // Segments are drawn here only for TDS data or a TINE channel.
                                if ((!isTDS && !isTine) || fl1 || fl2) {
                                    stsCollect = lastSts;
                                } else {
                                    fl3 = y1 < clip.y && y2 < clip.y;
                                    fl4 = y1 > clip.y + clip.height && y2 > clip.y + clip.height;
                                    if (isTDS || isTine) {
                                        // A point in the same pixel column as the one before only
                                        // widens the gathered vertical extent; that extent is
                                        // drawn once the column changes.
                                        if (x1 == x2) {
                                            stsCollect = lastSts;
                                            flagSave = true;
                                            xSave = x1;
                                            if (y1 < ySave1) ySave1 = y1;
                                            if (y2 < ySave1) ySave1 = y2;
                                            if (y1 > ySave2) ySave2 = y1;
                                            if (y2 > ySave2) ySave2 = y2;
                                        } else {
                                            if (stsCollect != stsSave) {
                                                g2d.setColor(channel.getErrorColor(stsCollect));
                                                stsSave = stsCollect;
                                            }
                                            if (flagSave) {
                                                stsSave = stsCollect;
                                                drawDataPoint(g2d, xSave, ySave1, xSave, ySave2, y0, intColorFg, false, false);
                                                flagSave = false;
                                                ySave1 = 100000;
                                                ySave2 = -100000;
                                            }
                                            // Each step runs horizontally at the old value to the
                                            // new time, then vertically to the new value.
                                            drawDataPoint(g2d, x1, y1, x2, y1, y0, intColorFg, false, false);
                                            drawDataPoint(g2d, x2, y1, x2, y2, y0, intColorFg, false, true);
                                            // The color for the next segment follows the status of
                                            // the point just reached.
                                            if (lastSts != stsSave) {
                                                g2d.setColor(channel.getErrorColor(lastSts));
                                            }
                                            stsCollect = lastSts;
                                            stsSave = lastSts;
                                        }
                                    }
                                    if (x1 < xi) xi = x1;
                                    if (x2 > xx) xx = x2;
                                }
                                // The end of this segment becomes the start of the next.
                                x1 = x2;
                                y1 = y2;
                            }

                        }
                        // After the loop, any gathered column is drawn, followed by the final
                        // segment of the block.
                        if (j > 0) {
                            if (flagSave) {
                                flagSave = false;
                                drawDataPoint(g2d, xSave, ySave1, xSave, ySave2, y0, intColorFg, false, false);
                            }
                            drawDataPoint(g2d, x1, y1, x2, y2, y0, intColorFg, false, true);
                        } else {
                            // The live value is drawn as a cross with arms of 3 pixels when it
                            // overlaps the clip horizontally. actValueX is set 6 pixels left of
                            // its center, where dataCallback later starts its 30-pixel strip
                            // repaint.
                            int d2 = 3;
                            if ((x1 >= clip.x || x2 >= clip.x) && (x1 <= clip.x + clip.width || x2 <= clip.x + clip.width)) {
                                actValueX = x1 - d2 * 2;
                                drawDataPoint(g2d, x1 - d2, y1, x1 + d2, y1, y0, intColorFg, false, false);
                                drawDataPoint(g2d, x1, y1 - d2, x1, y1 + d2, y0, intColorFg, false, false);
                                // The cross position is kept in xPrevious and yPrevious whenever
                                // it moves to a new column.
                                if (xPrevious != x1) {
                                    xPrevious = x1;
                                    yPrevious = y1;
                                }
                            }
                        }
                    }
                }
            }


        } catch (Exception e) {
        }
    }


    /**
     * Paint component for Logic Plot. Draws the data graph for this channel.
     *
     * @param g     graphic
     * @param xaxis X axis
     * @param yaxis Y axis
     */

    void paintComponentLogic(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        int x1, y1, x2 = 0, y2 = 0;
        double x = 0;
        double xmin = xaxis.actMin;
        double xmax = xaxis.actMax;
        boolean isTDS = false;
        Point2D po = new Point2D.Double();

        // Bit lanes run from the y axis minimum up to the maximum, capped at MAX_BIT; for example,
        // an axis of 0..32 draws bits 0 to 23.
        int maxBit = (int) yaxis.actMax;
        if (maxBit > MAX_BIT) {
            maxBit = MAX_BIT;
        }
        int minBit = (int) yaxis.actMin;
        if (minBit > MAX_BIT - 1) {
            minBit = MAX_BIT - 1;
        }

        Graphics2D g2d = (Graphics2D) g;
        AffineTransform tr = channel.plot.doocsAdrList.transformer;
        g2d.setColor(channel.lineColor);
        // set stroke size
        g2d.setStroke(channel.strokeSize);
        Color col = channel.lineColor;
        int intColorFg = prepareDraw(g, col, tr, xaxis, yaxis);
        Rectangle clip = g2d.getClipBounds();
        try {
            for (int j = 0; j < dataBlock.size(); j++) {
                if (hasData && dataBlock.get(j).data.error() == 0 && dataBlock.get(j).data.type() != 0) {
                    x = xaxis.actMin;
                    // dY is two thirds of the pixel height of one y unit; a high bit is drawn dY
                    // above its lane's baseline. For example, 30 pixels per unit gives dY = 20.
                    int y = 0;
                    po.setLocation(x, y);
                    tr.transform(po, pt);
                    int dY = (int) pt.getY();
                    po.setLocation(x, 1);
                    tr.transform(po, pt);
                    dY = Math.abs(dY - (int) pt.getY()) * 2 / 3;
                    isTDS = (dataBlock.get(j).data.type() == 101);
                    if (isTDS) {
                        TDS tds = dataBlock.get(j).data.get_tds(0);
                        if (tds == null) {
                            x = y = 0;
                        } else {
                            y = (int) tds.data;
                            if (tds.tm == null) continue;
                            x = tds.tm.value;
                        }
                    } else {
                        // Non-timed data is shown as one int value at the block time.
                        y = dataBlock.get(j).data.get_int();
                        x = dataBlock.get(j).data.get_time() / 1000;
                    }
                    if (xaxis.isLog) {
                        if (x <= 0) x = -20;
                        else x = Math.log10(x);
                    }
                    pt_s = new Point2D.Double();
                    pt_s.setLocation(x, y);
                    tr.transform(pt_s, pt);
                    x1 = (int) pt.getX();
                    y1 = (int) pt.getY();
                    // yPrev holds the previous point's value; each bit's level is compared between
                    // the previous and current point.
                    int yPrev = y;
                    for (int i = 1; i < dataBlock.get(j).data.array_length(); i++) {
                        TDS tds = dataBlock.get(j).data.get_tds(i);
                        if (tds == null || tds.tm == null) continue;
                        y = (int) tds.data;
                        x = tds.tm.value;
                        if (x == 0) continue;
                        if (xaxis.isLog) {
                            if (x <= 0) x = -20;
                            else x = Math.log10(x);
                        }
                        // Each bit b has its baseline at y = b. The previous level runs
                        // horizontally to the new time, and an edge is drawn where the bit
                        // changes. For example, going from 5 to 4, bit 0 falls, bit 2 stays high
                        // and bit 1 stays low.
                        for (int b = minBit; b < maxBit; b++) {
                            pt_s.setLocation(x, b);
                            tr.transform(pt_s, pt);
                            x2 = (int) pt.getX();
                            y2 = (int) pt.getY();
                            boolean fl1 = x1 < clip.x && x2 < clip.x;
                            boolean fl2 = x1 > clip.x + clip.width && x2 > clip.x + clip.width;
                            // Only timed data is drawn as waveforms, and only when the segment is
                            // not wholly outside the clip.
                            if (isTDS && !fl1 && !fl2) {

                                if (((yPrev >> b) & 1) == 1) {
                                    drawDataPoint(g2d, x1, y2 - dY, x2, y2 - dY, y2, intColorFg, false, false);
                                    if (((y >> b) & 1) == 0) {
                                        drawDataPoint(g2d, x2, y2 - dY, x2, y2, y2, intColorFg, false, false);
                                    }
                                } else {
                                    drawDataPoint(g2d, x1, y2, x2, y2, y2, intColorFg, false, false);
                                    if (((y >> b) & 1) == 1) {
                                        drawDataPoint(g2d, x2, y2, x2, y2 - dY, y2, intColorFg, false, false);
                                    }
                                }
                            }
                        }
                        // Every lane uses the same time, so the last lane's x2 is the start of the
                        // next segment for all of them.
                        x1 = x2;
                        yPrev = y;
                    }
                    // A single untimed value gets a small cross per bit, at the high or low level;
                    // actValueX records the cross position, or 0 when it lies outside the clip.
                    if (!isTDS) {
                        if (x1 < clip.x && x2 < clip.x || x1 > clip.x + clip.width && x2 > clip.x + clip.width) actValueX = 0;
                        else {
                            int w = 2;
                            actValueX = x1 - w;
                            for (int b = minBit; b < maxBit; b++) {
                                pt_s.setLocation(x, b);
                                tr.transform(pt_s, pt);
                                x2 = (int) pt.getX();
                                y2 = (int) pt.getY();
                                if (((y >> b) & 1) == 1) {
                                    g2d.drawLine(x2 - w, y2 - dY, x2 + w, y2 - dY);
                                    g2d.drawLine(x2, y2 - dY - w, x2, y2 - dY + w);
                                } else {
                                    g2d.drawLine(x2 - w, y2, x2 + w, y2);
                                    g2d.drawLine(x2, y2 - w, x2, y2 + w);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
