/*
 * Reads one DOOCS channel's waveform history from the DAQ over a time window in seconds, which it
 * shares with other plots through the plot's selection object. The constructor takes that window
 * from the global range or, if none is set, from 20 to 15 minutes ago, and then builds the DAQ
 * request object. update() must run after the constructor because it uses daqData. It rebuilds the
 * request when the global range changes, maps the DAQ status to a message, reads the first and
 * last event numbers once, fetches one record by event number or by time, and then repaints the
 * plot.
 */
package CyvoTec;

import daq.DAQeqData;
import daq.DAQeqResult;
import daq.DAQgetOptions;
import daq.EqDataCache;
import daq.EqDataCacheEntry;
import daq.EventUtil;
import daq.time_stamp;

import java.awt.Color;
import java.awt.Point;
import java.util.Date;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.time_t;

/**
 * Container for DOOCS channel waveform history data, read from the DAQ.
 *
 */
public class DOOCSDataContainerHistDAQ extends DOOCSDataContainerHist {
    protected EqAdr ea;   // DOOCSClient base adress

    protected String daqName ;
    protected String expName = "Linac";
    protected String dirName = "";

    /**
     * Cap for the array length read from a record: 1024*1024 = 1048576 elements.
     */
    int maxLength=1024*1024;
    float dataArray[];
    /**
     * Keeps the comment bytes of the last type-103 record; type-1013 records reuse them as their
     * comment.
     */
    byte[] dataComment = new byte[80];

    /**
     * Window bounds in whole seconds (milliseconds divided by 1000); a value of 0 means not yet
     * set.
     */
    int startT=0;
    int stopT=0;
  
    DAQeqData daqData;
    int   daqStatus,daqStatusOld;
      
    /**
     * prevEventNo is the event number of the last record handled; update() compares it with the
     * selection's actual event to decide whether a new fetch is needed.
     */
    int actEventNo=0,prevEventNo=0;
    double oldActualTime = 0.0;
    
    /**
     * Is 2 until the cache's first and last events are known, then 4; update() ORs it with the
     * selector flag into opt.access.
     */
    int dataAccessMode;
    
    time_stamp time = new time_stamp();
    boolean cacheReady;
    
    EventUtil ev_util;
 
    /**
     * Create a DOOCS Waveform history with given name.
     * 
     * @param ch the DOOCS channel the waveform history is created for.
     * @param name the DAQ channel name.
     */ 
    public DOOCSDataContainerHistDAQ(DOOCSChannel ch, String name){
        super(ch);
        channel = ch;

        daqName = name;
        color = new Color(0,0,0);
        bgColor = new Color(128, 128, 128, 60);
        pt = new Point();
	ea = new EqAdr (ch.doocsAdr);
        ed = new EqData();
        data =new EqData();
        eq = new EqCall();
        dataArray =new float[defaultLength];
        dataTime[0] = new time_t();
        // check for global time range
        Date dt = new Date();
        // A global range already defined by the selection takes precedence, so every container on
        // the plot uses the same window.
        if(channel.plot.cyvoTecSelection.isGlobalTimeRangeDefined()){
            startT=(int)channel.plot.cyvoTecSelection.getGlobalTimeRangeMin();
            stopT=(int)channel.plot.cyvoTecSelection.getGlobalTimeRangeMax();
        }
        
        // create default time range, from 20 to 15 minutes ago
        if( startT==0 || stopT==0){
            // For example, if now is 1000000 s, the window is 998800 to 999100. Writing it back
            // lets update() see matching values and skip a rebuild.
            startT = (int)(dt.getTime()/1000)-20*60; 
            stopT  = (int)(dt.getTime()/1000)-15*60;
            channel.plot.cyvoTecSelection.setGlobalTimeRange(startT,stopT);
        }

        createDataCache(startT, stopT, "linac");   
    } 
    
    /**
     * Builds a new request for the single channel daqName over [startT, stopT] and resets the
     * cache state, so the first and last events are read again and access falls back to mode 2.
     */
    private void createDataCache(int startT, int stopT, String exp) {
        String[] chans = new String[1];
        chans[0]=daqName;
        String badSolution ="/daq/ttf2_ext/LINAC";
        daqData = new DAQeqData(chans,  startT, stopT, exp, badSolution);
        
        cacheReady = false;

        // Seeding prevEventNo from the selection means the first fetch asks by time rather than by
        // event, unless the selection's event changes.
        prevEventNo =  channel.plot.cyvoTecSelection.getEventActual();
        ev_util = new EventUtil();
        dataAccessMode = 2;
        channel.chanErrorMsg = errorMsg = "DAQ: waiting for data...";
    }
    
	// Read EGU
    public void readEGU() {
        // Only when the channel asks for EGU: the description becomes the DAQ name and the x-axis
        // EGU text is cleared.
        if (channel.doocsReadEGU) {
            String xeguText = "";
            descriptionMsg = daqName;   
            channel.plot.cyvoTecAxisX.eguText = xeguText;
        }
    }
    
    /**
     * Update DOOCS waveform history. Read new values into the arrays.
     * 
     * returns true if data was read. 
     */
    @Override
    public boolean update() {
        // Without a channel there is no selection or plot to read from, so the update fails at
        // once.
        if(channel == null) {
            errorMsg ="Internal ERROR! No channel defined";
            return false;
        }
        
        //check for new time range
        if( startT != (int)channel.plot.cyvoTecSelection.getGlobalTimeRangeMin()||
            stopT  != (int)channel.plot.cyvoTecSelection.getGlobalTimeRangeMax() )
        {
            // The shared range moved, so the request is rebuilt and firstRead is set to restart
            // the receiver below.
            startT = (int)channel.plot.cyvoTecSelection.getGlobalTimeRangeMin();
            stopT  = (int)channel.plot.cyvoTecSelection.getGlobalTimeRangeMax();
            createDataCache(startT, stopT, "linac");   
            firstRead = true;
        }

        // check, it is the first call 
        if (firstRead) {    
            readEGU();
            firstRead = false;            
            // A true result from start_receiver() is treated as a failure; the status check below
            // still runs.
            if(daqData.start_receiver()) {
                errorMsg = "Problems with start_receiver():";
            }
        }
        
        // Status 0 or 2 marks data as available (2 with a "receiving" message). Statuses 1, 3, 4,
        // 5 and any other value mark no data, each with its own message.
        int status = daqData.status();
        if(status==3) {
            errorMsg = daqData.get_reply();
            hasData = false;
        }
        else  if(status==5) {
            errorMsg = daqData.connect_status_string();
            hasData = false;
        }
        else  if(status==4) {
            errorMsg = "Error: Status unknown";
            hasData = false;
        }
        else  if(status==1) {
            errorMsg = "...";
            hasData = false;
        }
        else  if(status==2) {
            errorMsg = "DAQ: receiving data...";
            hasData = true;
        }
        else  if(status==0)   {
            channel.chanErrorMsg = null;
            hasData = true;
        }
        else hasData = false;

        if(hasData){   // read data from cache
            // check, if cache it compleet already
            if(!cacheReady){
            // Bounds are read only once the status is not 2. get_monitor(ev_num, 0) returns true
            // when they are unavailable. Index 0 gives the first event and index 1 the last, both
            // written into ev_num[0].
            if(status!=2) {
                int ev_num[] = new int[2] ;    
                boolean hasNoCache = daqData.get_monitor(ev_num,0);
                // check if we can read first/last events
                if(!hasNoCache){
                    channel.plot.cyvoTecSelection.setEventFirst(ev_num[0]);
                    daqData.get_monitor(ev_num,1);
                    channel.plot.cyvoTecSelection.setEventLast(ev_num[0]);
                    cacheReady = true;
                    // cache is complete
                    dataAccessMode = 4;
                }
            }
            }
            // chack if we read new an event
            if( dataAccessMode==4 && 
                prevEventNo!=0 && 
                channel.plot.cyvoTecSelection.getEventActual()==prevEventNo)
                    return false;
           
            DAQgetOptions opt = new DAQgetOptions();
            
            int optext=0;
            int evt = channel.plot.cyvoTecSelection.getEventActual();
            
            // With no event chosen, or with the event unchanged, the request asks by the actual
            // global time. For example, d = 1234.567 gives 1234 s and 567 ms. Otherwise it asks by
            // event number.
            if ((evt==0) || (evt==prevEventNo)){
                optext = 512;
                double d = channel.plot.cyvoTecSelection.getGlobalTimeActual();
                double dUp = Math.floor(d);
                time.set_time((int)dUp, (int)((d-dUp)*1000));
                opt.set_time(time);    
            } 
            else  { 
                optext = 1024;
                opt.set_evnum(evt); 
            }
            
            // For example, mode 4 with the event selector gives 4 | 1024 = 1028.
            opt.access = dataAccessMode | optext;
            DAQeqResult out = null;
            opt.set_channel(daqName);
            out = daqData.get_monitor(opt);
            
            // Success requires both the low status bit and a non-null record; otherwise the
            // end-of-data message is set.
            if(((out.status & 1)!=0) && out.rec!=null){
                if (out.rec.size()>0) {
                    // Only the first cache entry of the record is used.
                    EqDataCacheEntry cacheEntry = (EqDataCacheEntry)out.rec.entry.get(0);
                    int subch = 1;
                    data=cacheEntry.data.data;
                    int dtype = cacheEntry.data.dtype;
                    int devtype = cacheEntry.data.devtype;
                    data.error();    
                    int len=data.array_length();
                    if(len> maxLength) len=maxLength;   // just to be on the safe side
                    try{
                        actEventNo=out.rec.event_number;
                        String evtTime = out.rec.get_time_string();
                        String comm ="No comment";
                        switch (data.type()){
                        // Type 103: stores the comment, error status, time (divided by 1000) and
                        // the float at index 1 into slot 0 of the arrays.
                        case 103:
                            subch = 1;
                            comm = data.get_string_arg(0);
                            dataComment = comm.getBytes();
                            dataStatus[0]= data.error();
                            long tm = data.get_time(0)/1000 ;
                            dataTime[0] = new time_t((int)tm);
                            dataArray[0]= data.get_float(1);
                            break;
                        // Type 1013: the subchannel comes from dtype minus one, and the comment
                        // comes from earlier bytes.
                        case 1013:
                            subch = ev_util.get_channel_number(dtype)-1;
                            comm = new String(dataComment).trim();
                            break;
                        }
                    // The description joins the DAQ name, the subchannel name derived from dtype,
                    // and the record's time string.
                    descriptionMsg=daqName+"_"+
                                ev_util.get_chan_name(dtype,subch)+
                                " T="+evtTime;

                    if(actEventNo!=prevEventNo){ 
                        {
                            prevEventNo=actEventNo;
                            // Once the cache is complete, the record's time (timeup + timelow /
                            // DAQ_DATA_TIME_LOW_SCALE) and its event number are pushed to the
                            // selection, which moves the shared cursor forward.
                            if(dataAccessMode==4){
                                // set the actual time value
                                channel.plot.cyvoTecSelection.setGlobalTimeActual(
                                            ( out.rec.get_time().timeup+
                                              out.rec.get_time().timelow/EqDataCache.DAQ_DATA_TIME_LOW_SCALE));
                                // set the actual event number
                                channel.plot.cyvoTecSelection.setEventActual(actEventNo); 
                            }
                        }
                        // Repaints only the data-area rectangle, whose width and height come from
                        // the corner coordinates.
                        channel.plot.repaint(
                            channel.plot.dataAreaX0, channel.plot.dataAreaY0,
                            channel.plot.dataAreaX1 - channel.plot.dataAreaX0,
                            channel.plot.dataAreaY1 - channel.plot.dataAreaY0
                        );
                        }
                    }
                    catch(Exception ex) {
                        // Any exception while decoding clears both data flags, records the message
                        // on the channel and returns false.
                        hasData = false;
                        hasNewData = false;
                        channel.chanErrorMsg = errorMsg = "DAQ: error reading data: " + ex;
                        return false;
                    }
                    hasData=true;
                    channel.chanErrorMsg =errorMsg = "";
                }
                else {
                    hasData=false;
                    errorMsg = "No DAQ data";
                }
            }
            else {
                hasData=false;
                channel.chanErrorMsg =errorMsg="End of DAQ data";
            }
        }
        // The channel's message is overwritten with errorMsg at the end of each path that reaches
        // here, and hasNewData mirrors hasData.
        channel.chanErrorMsg =errorMsg;        
        hasNewData = hasData;
        return hasData;
    }
}
