/*
 * Pairs an x and a y float with a time_t stamp, and serializes them over XDR with the ONC/RPC
 * library. Encoding and decoding use the same order: d_x, d_y, then the stamp.
 */
package ttf.doocs.clnt;

/**
 * XDR coded data structure used in xdr calls.
 */
public class SXYT implements org.acplt.oncrpc.XdrAble {
    public float d_x;
    public float d_y;
    public ttf.doocs.clnt.time_t tm;

    public SXYT() {
    }

    public SXYT(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(org.acplt.oncrpc.XdrEncodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdr.xdrEncodeFloat(d_x);
        xdr.xdrEncodeFloat(d_y);
        // tm must be non-null here, or encoding fails with a NullPointerException after both
        // floats are written.
        tm.xdrEncode(xdr);
    }

    public void xdrDecode(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        d_x = xdr.xdrDecodeFloat();
        d_y = xdr.xdrDecodeFloat();
        tm = new ttf.doocs.clnt.time_t(xdr);
     }

}
//// End of SXYT.java
