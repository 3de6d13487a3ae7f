package ttf.doocs.clnt;

/**
 * XDR coded data structure used in xdr calls.
 */
public class TS_SPECTRUM implements org.acplt.oncrpc.XdrAble {
    /**
     * Wire order: comment bytes, time stamp, start, increment, status, then a length-prefixed
     * float array. tm must be set before encoding.
     */
    public byte comment[];
    public ttf.doocs.clnt.time_t tm;
    public float s_start;
    public float s_inc;
    public int status;
    public float d_spect_array[];

    public TS_SPECTRUM() {
    }

    public TS_SPECTRUM(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(org.acplt.oncrpc.XdrEncodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdr.xdrEncodeByteVector(comment);
        tm.xdrEncode(xdr);
        xdr.xdrEncodeFloat(s_start);
        xdr.xdrEncodeFloat(s_inc);
        xdr.xdrEncodeInt(status);
        xdr.xdrEncodeFloatVector(d_spect_array);
    }

    public void xdrDecode(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        comment = xdr.xdrDecodeByteVector();
        tm = new ttf.doocs.clnt.time_t(xdr);
        s_start = xdr.xdrDecodeFloat();
        s_inc = xdr.xdrDecodeFloat();
        status = xdr.xdrDecodeInt();
        d_spect_array = xdr.xdrDecodeFloatVector();
     }

}
//// End of TS_SPECTRUM.java
