/*
 * Carries one int and three floats through ONC RPC as an XDR record, with xdrEncode and xdrDecode
 * mirroring each other so a peer reads each value into the slot it was written from.
 */
package ttf.doocs.clnt;

/**
 * XDR coded data structure used in xdr calls.
 */
public class IFFF implements org.acplt.oncrpc.XdrAble {
    /**
     * Wire order: one int, then three floats.
     */
    public int i1_data;
    public float f1_data;
    public float f2_data;
    public float f3_data;

    public IFFF() {
    }

    /**
     * Builds an instance by reading all four fields straight from the stream, passing on any
     * stream exception.
     */
    public IFFF(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(org.acplt.oncrpc.XdrEncodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdr.xdrEncodeInt(i1_data);
        xdr.xdrEncodeFloat(f1_data);
        xdr.xdrEncodeFloat(f2_data);
        xdr.xdrEncodeFloat(f3_data);
    }

    /**
     * Must read in the same order xdrEncode writes; XDR ints and floats are both four bytes, so a
     * swap would misplace values without any error.
     */
    public void xdrDecode(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        i1_data = xdr.xdrDecodeInt();
        f1_data = xdr.xdrDecodeFloat();
        f2_data = xdr.xdrDecodeFloat();
        f3_data = xdr.xdrDecodeFloat();
     }

}
//// End of IFFF.java
