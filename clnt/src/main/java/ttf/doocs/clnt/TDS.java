/*
 * Packs a time_t stamp, a float value and a u_char status for XDR transfer with the ONC/RPC
 * library. Both directions go stamp, value, then status.
 */
package ttf.doocs.clnt;

/**
 * XDR coded data structure used in xdr calls.
 */
public class TDS implements org.acplt.oncrpc.XdrAble {
    public ttf.doocs.clnt.time_t tm;
    public float data;
    public ttf.doocs.clnt.u_char status;

    public TDS() {
    }

    public TDS(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(org.acplt.oncrpc.XdrEncodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        tm.xdrEncode(xdr);
        xdr.xdrEncodeFloat(data);
        // status is a nested XDR type rather than a primitive, so it encodes itself and must not
        // be null.
        status.xdrEncode(xdr);
    }

    public void xdrDecode(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        tm = new ttf.doocs.clnt.time_t(xdr);
        data = xdr.xdrDecodeFloat();
        status = new ttf.doocs.clnt.u_char(xdr);
     }

}
//// End of TDS.java
