// Stand-in for the DAQ client library, which no registry serves; it reaches no DAQ server.
// Written from the callers in CyvoTec.DOOCSDataContainerHistDAQ and DOOCSDataContainerSpectDAQ only.
package daq;

/**
 * What to fetch: one channel, by time (access 512) or by event number (access 1024).
 */
public class DAQgetOptions {
    public int access;
    private time_stamp time;
    private int evnum;
    private String channel;

    public void set_time(time_stamp time) {
        this.time = time;
    }

    public void set_evnum(int evnum) {
        this.evnum = evnum;
    }

    public void set_channel(String channel) {
        this.channel = channel;
    }
}
