/*
 * Holds one float and its time_t stamp, and writes or reads them over XDR with the ONC/RPC
 * library, float first and then the stamp.
 */
package ttf.doocs.clnt;

/**
 * XDR coded data structure used in xdr calls.
 */
public class SYT implements org.acplt.oncrpc.XdrAble {
    public float d_y;
    public ttf.doocs.clnt.time_t tm;

    public SYT() {
    }

    public SYT(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(org.acplt.oncrpc.XdrEncodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdr.xdrEncodeFloat(d_y);
        tm.xdrEncode(xdr);
    }

    public void xdrDecode(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        d_y = xdr.xdrDecodeFloat();
        // Each decode builds a new time_t from the stream, which replaces any previous tm.
        tm = new ttf.doocs.clnt.time_t(xdr);
     }

}
//// End of SYT.java
