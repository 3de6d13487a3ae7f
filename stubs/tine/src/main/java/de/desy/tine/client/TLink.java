// Stand-in for the TINE client library, which no registry serves; it reaches no server.
// Written from the callers in ttf.doocs.clnt only.
package de.desy.tine.client;

import de.desy.tine.dataUtils.TDataType;

/**
 * Link to one device property. With no TINE server here, attach always fails.
 */
public class TLink {

    private final String devName;
    private final String property;

    public TLink(String devName, String property, TDataType dout, TDataType din, short access) {
        this.devName = devName;
        this.property = property;
    }

    /** Returns -1: no TINE server can be reached, so cb is never called. */
    public int attach(int mode, TLinkCallback cb, int periodMs) {
        return -1;
    }

    public String getError(int code) {
        return "TINE not available (stand-in): " + devName + " " + property;
    }

    public void cancel() {
    }
}
