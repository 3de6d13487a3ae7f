// Stand-in for the DAQ client library, which no registry serves; it reaches no DAQ server.
// Written from the callers in CyvoTec.DOOCSDataContainerHistDAQ and DOOCSDataContainerSpectDAQ only.
package daq;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One event read from the cache: its number, its time and one entry per channel.
 */
public class EqDataCache {
    /** timelow / DAQ_DATA_TIME_LOW_SCALE gives the fraction of a second. */
    public static final double DAQ_DATA_TIME_LOW_SCALE = 1000.0;

    public List entry = new ArrayList();
    public int event_number;
    private final time_stamp time = new time_stamp();

    public int size() {
        return entry.size();
    }

    public time_stamp get_time() {
        return time;
    }

    public String get_time_string() {
        return new Date(time.timeup * 1000L + (long) (time.timelow * 1000 / DAQ_DATA_TIME_LOW_SCALE)).toString();
    }
}
