package CyvoTec;

import daq.DAQeqData;
import daq.DAQeqResult;
import daq.DAQgetOptions;
import daq.EqDataCache;
import daq.EqDataCacheEntry;
import daq.EventUtil;
import daq.time_stamp;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.time_t;

/**
 Class to visualise a DAQ spectrum
 ****************************************************************************/
public class DOOCSDataContainerSpectDAQ
    extends DOOCSDataContainer
{
    /**
     a EqAdr instance for the general purpose. */
    protected EqAdr ea;

    /**
     an EqData instance. */
    protected EqData ed;

    /**
     DAQ channel name to be displayed */
    protected String daqName;

    /**
     A protected DAQ experiment name */
    protected String expName="Linac";

    /**
     A protected DAQ directory name */
    protected String dirName="";

    // max. data vector length
    int maxLength=1024*1024;

    /**
     A protected default data vector size */
    int defaultLength=2048; // default vector data length

    /**
     A protected data vector for the main trace */
    float []dataArray;

    /**
     A protected data vector for the Q (imag) trace */
    float []dataArray2; // second vector for quadrature channel waveforms

    /**
     A protected data vector for a comment*/
    byte []dataComment = new byte[80]; // container for the spectrum comment (max 80 char)

    /**
     A protected data vector for data length*/
    int []dataLength = new int[2];  // container for the spectrum length (max 1.e6)

    /**
     A protected data vector for data vector increment*/
    float []dataInc = new float[2]; // container for the spectrum increment

    /**
     A protected data vector for data vector status info*/
    int []dataStatus = new int[1]; // container for the spectrum status

    /**
     A protected data vector for time_t structure*/
    time_t []dataTime = new time_t[1]; // container for the spectrum timestamp

    /**
     Start date in time_t seconds */
    int startT=0;

    /**
     Stop date in time_t seconds */
    int stopT=0;

    /**
     A background color for the plot traces */
    protected Color bgColor;

    /**
     * This is 180/pi in degrees per radian, so atan2 results plot in degrees, e.g. pi/2 gives 90.
     */
    public static final double RAD2DEG = 57.29578;

    // DAQ support part
    DAQeqData daqData;

    int daqStatus, daqStatusOld;
    int actEventNo = 0;         // actual event number
    int  prevEventNo = 0;         // previous event number
    double oldActualTime = 0.;
    int dataAccessMode;
    time_stamp time = new time_stamp();
    boolean cacheReady;
    private boolean initDone;

    private static Integer lock = 0;
    private int localLock = 0;


    EventUtil ev_util;

    public DOOCSDataContainerSpectDAQ (DOOCSChannel ch, String name) {
      super(ch);
      initDone=false;
      channel = ch;
      daqName = name;
      color = new Color(0,0,0);
      bgColor = new Color(128,128,128,60);
      pt = new Point();
      ea = new EqAdr(ch.doocsAdr);
      ed = new EqData();
      data = new EqData();
      eq = new EqCall();
      // The comment length matches the 80-byte dataComment buffer. An offset of 0 and a step of 1
      // make sample i plot at x = i until DAQ data arrive.
      dataLength[0] = 80;
      dataLength[1] = defaultLength;
      dataTime[0] = new time_t();
      dataInc[0] = 0;  // offset of the first point
      dataInc[1] = 1;  // increment of one point
      errorMsg = "DAQ: waiting ...";
    }


    /**
     * Builds a DAQ cache for one channel over the range from startT to stopT and starts its
     * receiver. Access mode 2 is used until update() finds the cache ready. prevEventNo is taken
     * from the slider, so an unchanged slider is not treated as a new selection.
     */
    private void createDataCache(int startT, int stopT, String exp) {
        String [] chans = new String[1];
        chans[0] = daqName;
        daqData = new DAQeqData(chans, startT, stopT, exp, "/daq/ttf2_ext/LINAC");
        cacheReady=false;
        prevEventNo = channel.plot.cyvoTecSelection.getEventActual();
        ev_util = new EventUtil();
        dataAccessMode = 2;
        errorMsg = "DAQ: waiting for data...";
        channel.chanErrorMsg = "DAQ: waiting for data...";
        if (daqData.start_receiver()) {
            errorMsg = "Problems with start_receiver():";
        }
    }

    /**
     Sets the description to the DAQ channel name and clears the x axis unit text */
    public void readEGU() {
        if (channel.doocsReadEGU) {
            String xeguText = "";
            descriptionMsg = daqName;
            channel.plot.cyvoTecAxisX.eguText = xeguText;
        }
    }

    /*
    Update (after acquiring a new data point(s))
    Reads new data from the DAQ system
    @return true if there are new data */
    public boolean update() {
        if (channel == null) {
            errorMsg = "Internal ERROR! No channel defined";
            channel.chanErrorMsg = errorMsg;
            return false;
        }
        // The cache is built only once the plot has a global time range; until then every call
        // reports no data. Data are first requested on the call after the cache is created.
        if (!initDone) {
            if (channel.plot.cyvoTecSelection.isGlobalTimeRangeDefined()) {
                startT = (int) channel.plot.cyvoTecSelection.getGlobalTimeRangeMin();
                stopT = (int) channel.plot.cyvoTecSelection.getGlobalTimeRangeMax();
                createDataCache(startT, stopT, "linac");
                initDone = true;
            }
            hasData = false;
            return false;
        }
        // retry to create new DAQ data cache whenever settings are changed!
        if (startT != ((int) channel.plot.cyvoTecSelection.getGlobalTimeRangeMin()) ||
                stopT != ((int) channel.plot.cyvoTecSelection.getGlobalTimeRangeMax())) {
            // The check compares whole seconds, so a range change below one second keeps the old
            // cache. This call still uses the old cache, and the next call rebuilds it through the
            // !initDone branch.
            hasData = false;
            initDone = false; // create a new DAQ cache
        }
        if (firstRead) {
            readEGU();
            firstRead = false;
        }

        // Only status 0 and 2 allow a fetch; 2 shows the receiving message and also skips the
        // cache setup below. Unknown codes count as no data.
        int status = daqData.status();
        if (status == 3) {
            errorMsg = daqData.get_reply();
            hasData = false;
        } else if (status == 5) {
            errorMsg = daqData.connect_status_string();
            hasData = false;
        } else if (status == 4) {
            errorMsg = "Error: Status unknown";
            hasData = false;
        } else if (status == 1) {
            errorMsg = "...";
            hasData = false;
        } else if (status == 2) {
            errorMsg = "DAQ: receiving data...";
            hasData = true;
        } else if (status == 0) {
            channel.chanErrorMsg = null;
            hasData = true;
        } else {
            hasData = false;
        }
        // test if we already have a cache !
        if (hasData) {
          // Event bounds are read once per cache and not while status is 2. A true return from
          // get_monitor(ev_num, 0) means there is no cache yet; index 0 gives the first event and
          // index 1 the last, each in ev_num[0].
          if ((!cacheReady) && (status != 2)) {
              int ev_num[] = new int[2];
              boolean hasNoCache = daqData.get_monitor(ev_num, 0);
              if (!hasNoCache) {
                  channel.plot.cyvoTecSelection.setEventFirst(ev_num[0]);// first event
                  daqData.get_monitor(ev_num, 1);
                  channel.plot.cyvoTecSelection.setEventLast(ev_num[0]);// last  event
                  cacheReady=true;
                  dataAccessMode = 4;

                  // set the actual Event Number to the DAQ Slider and move to the middle of DAQ interval
                  int evt = channel.plot.cyvoTecSelection.getEventActual();
                  // A slider at 0 means no event is chosen, so it is centred, e.g. first 100 and
                  // last 200 give 150.
                  if (evt == 0) {
                      channel.plot.cyvoTecSelection.setEventActual(
                              (channel.plot.cyvoTecSelection.getEventFirst()+channel.plot.cyvoTecSelection.getEventLast())/2);
                  }
              }
          }

          // start a new DAQ data acquisition
          if (dataAccessMode != 4 || prevEventNo == 0 ||
                  channel.plot.cyvoTecSelection.getEventActual() != prevEventNo) {
              // A fetch runs while access mode is not 4, before any event has been seen, or when
              // the slider has moved away from the last fetched event; otherwise the data on
              // screen are kept.
              DAQgetOptions opt = new DAQgetOptions();
              int optext;
              int evt = channel.plot.cyvoTecSelection.getEventActual();
              if (evt == 0 || evt == prevEventNo) {
                  // request by time
                  optext = 512;
                  double d = channel.plot.cyvoTecSelection.getGlobalTimeActual();
                  double dUp = Math.floor(d);
                  // Whole seconds and milliseconds, e.g. 1000.25 gives set_time(1000, 250).
                  time.set_time((int) dUp, (int) ((d - dUp) * 1000));
                  opt.set_time(time);
              } else {
                  // request by event number
                  optext = 1024;
                  opt.set_evnum(evt);
              }
              // Access mode and request kind are ORed into one word.
              opt.access = dataAccessMode | optext;
              DAQeqResult out=null;
              int subch=1; // SubChannel Number: 0 for amplitude;1 for phase or Q-component;
              int devtype=0; // DAQ device Type: 11 for 7ch-IPM; otherwise 0
              opt.set_channel(daqName);
              out = daqData.get_monitor(opt);

              // Bit 0 of the status and a record must both be present before anything is read.
              if ((out.status & 1) != 0 &&
                      out.rec != null) { // update cache message
                  if (out.rec.size() > 0) {
                      // Only the first cache entry is used.
                      EqDataCacheEntry cacheEntry = (EqDataCacheEntry) out.rec.entry.get(0);
                      data = cacheEntry.data.data;
                      chDataType = cacheEntry.data.dtype;
                      devtype = cacheEntry.data.devtype;
                      int erc = data.error();
                      int len = data.array_length();
                      if (len > maxLength) len = maxLength;
                      // Any exception while unpacking reports the error and returns with no data.
                      try {

                          actEventNo = out.rec.event_number;
                          String evtTime = out.rec.get_time_string();
                          String comm="No comment";

                          // Only types 103 and 1013 fill the arrays; any other type leaves
                          // dataArray and dataArray2 as they were.
                          switch (data.type()) { // MiniCAL selected DAQ trace
                              // This type holds a single value: one point from get_float(1), the
                              // string argument as comment, and get_time(0)/1000 stored as
                              // seconds.
                              case 103:
                                  subch = 1;
                                  comm = data.get_string_arg(0);
                                  dataComment = comm.getBytes();
                                  dataLength[0] = comm.length();
                                  dataLength[1] = 1;
                                  dataInc[0] = 0; // offset
                                  dataInc[1] = 1; // increment
                                  dataStatus[0] = data.error();
                                  long tm = data.get_time(0) / 1000;
                                  dataTime[0] = new time_t((int) tm);
                                  dataArray = new float[1];
                                  dataArray[0] = data.get_float(1);
                                  dataArray2 = new float[1];
                                  break;

                              case 1013: // selected DAQ EventStatus; amplitude of vector-type
                                  subch = ev_util.get_channel_number(chDataType) - 1;
                                  subch=0;
                                  int l = data.array_length(0);
                                  dataArray = new float[l];
                                  // get_ts_spectrum fills the comment, lengths, increments,
                                  // status, time and the samples of sub-channel subch in one call,
                                  // so it also overwrites dataInc, which sets the x offset and
                                  // step used for plotting.
                                  int code = data.get_ts_spectrum(dataComment, dataLength, dataInc, dataStatus, dataTime, dataArray, subch);
                                  comm = new String(dataComment).trim();

                                  // When chDataType is 11, sub-channel 1 goes into dataArray2.
                                  if (chDataType == 11) {
                                      l = data.array_length(1);
                                      dataArray2 = new float[Math.max(l, dataArray.length)];
                                      code = data.get_ts_spectrum(dataComment, dataLength, dataInc, dataStatus, dataTime, dataArray2, 1);
                                  } else {
                                      dataArray2 = new float[l];
                                  }
                                  break;
                          }

                          switch (dispMode) { // update label according to selected disp mode
                              case DISP_AMPL:
                                  descriptionMsg = daqName + " Ampl; T=" + evtTime;
                                  break;
                              case DISP_PHASE:
                                  descriptionMsg = daqName + " Phase; T=" + evtTime;
                                  break;
                              case DISP_Q:
                                  descriptionMsg = daqName + " " + ev_util.get_chan_name(chDataType, 1) + " T=" + evtTime;
                                  break;
                              default: //case DISP_REAL:
                                  descriptionMsg = daqName + " " + ev_util.get_chan_name(chDataType, 0) + " T=" + evtTime;
                                  break;
                          }
                          // new event: remember it and repaint
                          if (actEventNo != prevEventNo) {
                              prevEventNo = actEventNo;
                              // Moving the slider and global time to the event actually returned
                              // means the next call sees getEventActual() equal to prevEventNo and
                              // does not fetch the same event again.
                              if (dataAccessMode == 4) {
                                  /*
                                   * update DAQ time according to the event time if sequential mode does not know DAQ time !!!
                                   */
                                  channel.plot.cyvoTecSelection.
                                          setGlobalTimeActual(out.rec.get_time().timeup +
                                          out.rec.get_time().timelow / EqDataCache.DAQ_DATA_TIME_LOW_SCALE);
                                  channel.plot.cyvoTecSelection.setEventActual(actEventNo);
                              }
                              channel.plot.repaint();
                          }
                      } catch (Exception e) {
                          hasData = false;
                          errorMsg = "DAQ: " + e;
                          channel.chanErrorMsg = errorMsg;
                          hasNewData = hasData;
                          return hasData;
                      }
                      hasData = true;
                      errorMsg = "";

                      // A value of 4 tests bit 2 of the reply status. Access mode 4 is used only
                      // while the current time lies inside the global range.
                      if ((out.status & 4) != 0 && // check if the cache is not yet up to date !
                              out.rec != null &&
                              dataLength[0] > 0) {
                          double Tmin = channel.plot.cyvoTecSelection.getGlobalTimeRangeMin();
                          double Tmax = channel.plot.cyvoTecSelection.getGlobalTimeRangeMax();
                          double T = channel.plot.cyvoTecSelection.getGlobalTimeActual();
                          if (T <= Tmax && T >= Tmin) {
                              this.dataAccessMode = 4;
                          }
                          hasData = true;
                      }
                  } else {
                      hasData = false;
                      errorMsg = "No DAQ data";
                  }
              } else {
                  hasData = false;
              }
          }
        }
        // Every path reaching here copies errorMsg to the channel; the early return during
        // initialisation leaves chanErrorMsg unchanged.
        channel.chanErrorMsg = errorMsg;
        hasNewData = hasData;
        return hasData;
    }


    /**
     * This only widens the axis, using the offset plus step times length, e.g. offset 0, step 0.5
     * and 2048 points give 0 to 1024.
     */
    public void autoScaleX(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        if (hasData && data.error() == 0) {
            if (dataInc[0] < xaxis.actMin) xaxis.actMin = dataInc[0];
            try {
                if (dataInc[1] * getDataLength() + dataInc[0] > xaxis.actMax)
                    xaxis.actMax = dataInc[1] * getDataLength() + dataInc[0];
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Only samples whose x lies within the current x range count. On a log y axis, values at or
     * below zero are skipped.
     */
    public void autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
        double xMin = xaxis.actMin;
        double xMax = xaxis.actMax;
        if (hasData && (data.error() == 0) && (getDataLength()>0)) {
            for (int i=0;i<getDataLength();i++) {
                double x = dataInc[0]+dataInc[1]*i;
                if (!(x < xMin) && !(x > xMax)) {
                    if (!(yaxis.isLog && ((float)getYData(i) <= 0))) {
                        if ((float)getYData(i) > yaxis.actMax) yaxis.actMax = (float)getYData(i);
                        if ((float)getYData(i) < yaxis.actMin) yaxis.actMin = (float)getYData(i);
                    }
                }
            }
        }
    }

    public float[] getSelectedData () {
        return dataArray;
    }
    /**
     * The length follows dataArray only. In amplitude, phase and Q modes getYData reads dataArray2
     * at the same index, so dataArray2 must be at least this long.
     */
    public int getDataLength () {
        if (hasData && (dataArray!=null))
            return dataArray.length;
        else
            return 0;
    }
    public double getDataInc () {
        return (double)dataInc[1];
    }
    public double getDataOffset () {
        return (double)dataInc[0];
    }
    public double getYData (int idx) {
        double d;
        switch (dispMode) {
            case DISP_AMPL:
                // Amplitude is sqrt(I*I + Q*Q), e.g. I=3 and Q=4 give 5.
                d = (dataArray[idx]*dataArray[idx] + dataArray2[idx]*dataArray2[idx]);
                if (d>0)
                    return Math.sqrt(d);
                else
                    return 0;
            case DISP_PHASE:
                // Odd samples use the negated pair, which shifts their angle by 180 degrees. For
                // example, with I=0 and Q=1, an even index gives 90 and an odd index gives -90.
                if ( (idx & 0x01) == 1)
                    return Math.atan2(-dataArray2[idx],-dataArray[idx]) * RAD2DEG;
                else
                    return Math.atan2(dataArray2[idx],dataArray[idx]) * RAD2DEG;
            case DISP_Q:
                return (double)dataArray2[idx];
            default: // DISP_REAL:
                return (double)dataArray[idx];
        }
    }
    public double getXData (int idx) {
        return dataInc[0] + dataInc[1]*idx;
    }

    public boolean hasValidData () {
        return hasData && data.error() == 0;
    }

    private void drawResult (Graphics2D g2d, String tmp, int x, int y) {
        g2d.setColor(color);
        g2d.drawString(tmp, x, y );
    }

    /*
        Paints a graphical representation of the data using the specified axis
        and graphics environment.
        @param g the graphical representation
        @param xaxis specifying which x axis is used
        @param yaxis specifying which y axis is used
    */

    void paintComponent(Graphics g, CyvoTecAxis xaxis,
            CyvoTecAxis yaxis)
    {
        int x2=0, y2=0;
        int y0;
        int x0 = 0;
        double xmin = xaxis.actMin;
        double xmax = xaxis.actMax;
        double y;
        double x;
        Point2D po = new Point2D.Double();
        Graphics2D g2d = (Graphics2D)g;

        AffineTransform tr = channel.plot.doocsAdrList.transformer;

        g2d.setColor(channel.lineColor);
        g2d.setStroke(channel.strokeSize);

        Color col = channel.lineColor;
        int intColorFg = prepareDraw(g, col, tr, xaxis, yaxis);

        int x1 = 0;
        int y1 = 0;

        Rectangle clip = g.getClipBounds();
        int l;

        if (hasData && data.error() == 0) {

          if ((l=getDataLength())!=0) {

            // 3. take the first data point
            x = dataInc[0];
            // y0 is the pixel row of the baseline: 0, or the axis minimum on a log axis.
            // drawDataPoint gets it for every segment.
            if (yaxis.isLog) {
                y = Math.log10(yaxis.actMin);
            } else {
                y = (double)0;
            }
            po.setLocation(x, y);
            tr.transform(po, pt);
            y0=(int)pt.getY();

            if (xaxis.isLog) {
                // A non-positive value on a log axis is pinned to -20 so that log10 never yields
                // -Infinity or NaN.
                if (x <= 0) x = -20; else x = Math.log10(x);
            }
            y = getYData(0);
            if (yaxis.isLog) {
                if (y <= 0) y = -20; else y = Math.log10(y);
            }
                pt_s = new Point2D.Double();
                pt_s.setLocation(x, y);
                tr.transform(pt_s,pt);

            x1 = (int) (pt.getX());
            y1 = (int) (pt.getY());
            x2 = x1;
            y2 = y1;

            // 4. loop for all points
            for (int i=1; i<getDataLength(); i++) {
                x = dataInc[0] + dataInc[1]*i;
                if (xaxis.isLog) {
                    if (x <= 0) x = -20; else x = Math.log10(x);
                }
                y = getYData(i);
                if (yaxis.isLog) {
                    if (y <= 0) y = -20; else y = Math.log10(y);
                }

                pt_s.setLocation(x, y);
                tr.transform(pt_s, pt);
                x2 = (int) (pt.getX());
                y2 = (int) (pt.getY());

                // drop primitives outside of the clip region
                if ((x1 < clip.x) && (x2 < clip.x)) {
                } else
                if (((x1 > (clip.x+clip.width)) && (x2 > (clip.x+clip.width)))) {
                } else
                    drawDataPoint(g2d, x1, y1, x2, y2, y0, intColorFg, false, false);

                x0 = x2 - x1;
                x1 = x2;
                y1 = y2;
            }
//          draw the last point
                drawDataPoint (g2d ,x1, y1, x2+x0, y2, y0, intColorFg, false, false);
          }
        }
    }
}
