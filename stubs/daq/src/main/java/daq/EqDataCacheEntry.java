// Stand-in for the DAQ client library, which no registry serves; it reaches no DAQ server.
// Written from the callers in CyvoTec.DOOCSDataContainerHistDAQ and DOOCSDataContainerSpectDAQ only.
package daq;

import ttf.doocs.clnt.EqData;

/**
 * One channel's data in a cached event.
 */
public class EqDataCacheEntry {
    public ChannelData data = new ChannelData();

    /** The data with the DAQ data type (dtype) and device type (devtype, 11 for a 7-channel IPM). */
    public static class ChannelData {
        public EqData data;
        public int dtype;
        public int devtype;
    }
}
