package ttf.doocs.clnt;

/**
 * XDR coded data structure used in xdr calls.
 */
public class TTII implements org.acplt.oncrpc.XdrAble {
    /**
     * Wire order: two time stamps, then two ints. tm1 and tm2 must be set before encoding.
     */
    public ttf.doocs.clnt.time_t tm1;
    public ttf.doocs.clnt.time_t tm2;
    public int i1_data;
    public int i2_data;

    public TTII() {
    }

    public TTII(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(org.acplt.oncrpc.XdrEncodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        tm1.xdrEncode(xdr);
        tm2.xdrEncode(xdr);
        xdr.xdrEncodeInt(i1_data);
        xdr.xdrEncodeInt(i2_data);
    }

    public void xdrDecode(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        tm1 = new ttf.doocs.clnt.time_t(xdr);
        tm2 = new ttf.doocs.clnt.time_t(xdr);
        i1_data = xdr.xdrDecodeInt();
        i2_data = xdr.xdrDecodeInt();
     }

}
//// End of TTII.java
