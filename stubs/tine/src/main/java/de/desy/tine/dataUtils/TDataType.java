// Stand-in for the TINE client library, which no registry serves; it reaches no server.
// Written from the callers in ttf.doocs.clnt only.
package de.desy.tine.dataUtils;

/**
 * Data buffer description: element count and format code. Nothing is transferred.
 */
public class TDataType {

    private final int length;
    private final short format;

    public TDataType(int length, short format) {
        this.length = length;
        this.format = format;
    }
}
