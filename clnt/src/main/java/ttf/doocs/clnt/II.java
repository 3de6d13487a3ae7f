package ttf.doocs.clnt;

/**
 * XDR coded data structure used in xdr calls.
 */
public class II implements org.acplt.oncrpc.XdrAble {
    /**
     * Two ints, in field order.
     */
    public int i1_data;
    public int i2_data;

    public II() {
    }

    public II(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(org.acplt.oncrpc.XdrEncodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdr.xdrEncodeInt(i1_data);
        xdr.xdrEncodeInt(i2_data);
    }

    public void xdrDecode(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        i1_data = xdr.xdrDecodeInt();
        i2_data = xdr.xdrDecodeInt();
     }

}
//// End of II.java
