// Stand-in for the DAQ client library, which no registry serves; it reaches no DAQ server.
// Written from the callers in CyvoTec.DOOCSDataContainerHistDAQ and DOOCSDataContainerSpectDAQ only.
package daq;

/**
 * Channel numbers and names by DAQ data type.
 */
public class EventUtil {

    public int get_channel_number(int dtype) {
        return 1;
    }

    public String get_chan_name(int dtype, int sub) {
        return "CH" + sub;
    }
}
