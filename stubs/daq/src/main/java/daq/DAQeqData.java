// Stand-in for the DAQ client library, which no registry serves; it reaches no DAQ server.
// Written from the callers in CyvoTec.DOOCSDataContainerHistDAQ and DOOCSDataContainerSpectDAQ only.
package daq;

/**
 * A DAQ data cache for some channels over a time range. With no DAQ server here, it reports
 * "not connected" (status 5) and never holds a cache.
 */
public class DAQeqData {

    private final String[] chans;
    private final int startT;
    private final int stopT;

    public DAQeqData(String[] chans, int startT, int stopT, String exp, String dir) {
        this.chans = chans;
        this.startT = startT;
        this.stopT = stopT;
    }

    /** Returns true on a problem; starting the (absent) receiver is none. */
    public boolean start_receiver() {
        return false;
    }

    /** 0 ok, 1 busy, 2 receiving, 3 reply in get_reply(), 4 unknown, 5 see connect_status_string(). */
    public int status() {
        return 5;
    }

    public String get_reply() {
        return connect_status_string();
    }

    public String connect_status_string() {
        return "DAQ not available (stand-in)";
    }

    /** Puts the first (which 0) or last (which 1) event into evnum[0]; returns true: no cache. */
    public boolean get_monitor(int[] evnum, int which) {
        return true;
    }

    /** Returns a result with status 0 (bit 0 clear: nothing read) and no record. */
    public DAQeqResult get_monitor(DAQgetOptions opt) {
        return new DAQeqResult();
    }
}
