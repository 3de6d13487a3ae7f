// Stand-in for the DAQ client library, which no registry serves; it reaches no DAQ server.
// Written from the callers in CyvoTec.DOOCSDataContainerHistDAQ and DOOCSDataContainerSpectDAQ only.
package daq;

/**
 * Reply to a data request: status bit 0 = read ok, bit 2 = cache not yet up to date.
 */
public class DAQeqResult {
    public int status;
    public EqDataCache rec;
}
