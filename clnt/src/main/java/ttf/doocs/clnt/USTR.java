package ttf.doocs.clnt;

/**
 * XDR coded data structure used in xdr calls.
 */
public class USTR implements org.acplt.oncrpc.XdrAble {
    /**
     * Wire order: int, two floats, time stamp, then a length-prefixed byte string. tm must be
     * set before encoding.
     */
    public int i1_data;
    public float f1_data;
    public float f2_data;
    public ttf.doocs.clnt.time_t tm;
    public byte str_data[];

    public USTR() {
    }

    public USTR(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(org.acplt.oncrpc.XdrEncodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdr.xdrEncodeInt(i1_data);
        xdr.xdrEncodeFloat(f1_data);
        xdr.xdrEncodeFloat(f2_data);
        tm.xdrEncode(xdr);
        xdr.xdrEncodeByteVector(str_data);
    }

    public void xdrDecode(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        i1_data = xdr.xdrDecodeInt();
        f1_data = xdr.xdrDecodeFloat();
        f2_data = xdr.xdrDecodeFloat();
        tm = new ttf.doocs.clnt.time_t(xdr);
        str_data = xdr.xdrDecodeByteVector();
     }

}
//// End of USTR.java
