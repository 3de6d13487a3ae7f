// Stand-in for the DAQ client library, which no registry serves; it reaches no DAQ server.
// Written from the callers in CyvoTec.DOOCSDataContainerHistDAQ and DOOCSDataContainerSpectDAQ only.
package daq;

/**
 * A DAQ time: whole seconds (timeup) and the fraction in units of
 * 1 / EqDataCache.DAQ_DATA_TIME_LOW_SCALE seconds (timelow).
 */
public class time_stamp {
    public int timeup, timelow;

    public void set_time(int sec, int ms) {
        timeup = sec;
        timelow = (int) (ms * EqDataCache.DAQ_DATA_TIME_LOW_SCALE / 1000);
    }
}
