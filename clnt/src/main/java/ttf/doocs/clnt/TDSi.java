/*
 * Holds a time_t stamp, a float value and two shorts, status and t_ms, and moves them over XDR
 * with the ONC/RPC library. Encode and decode both use that order.
 */
package ttf.doocs.clnt;

/**
 * XDR coded data structure used in xdr calls.
 */
public class TDSi implements org.acplt.oncrpc.XdrAble {
    public ttf.doocs.clnt.time_t tm;
    public float data;
    public short status;
    public short t_ms;

    public TDSi() {
    }

    public TDSi(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(org.acplt.oncrpc.XdrEncodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        tm.xdrEncode(xdr);
        xdr.xdrEncodeFloat(data);
        xdr.xdrEncodeShort(status);
        // Reordering these calls changes the wire layout, so decoding would read status and t_ms
        // swapped against any peer.
        xdr.xdrEncodeShort(t_ms);
    }

    public void xdrDecode(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        tm = new ttf.doocs.clnt.time_t(xdr);
        data = xdr.xdrDecodeFloat();
        status = xdr.xdrDecodeShort();
        t_ms = xdr.xdrDecodeShort();
     }

}
//// End of TDSi.java
