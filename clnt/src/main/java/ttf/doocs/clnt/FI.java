package ttf.doocs.clnt;

/**
 * XDR coded data structure used in xdr calls.
 */
public class FI implements org.acplt.oncrpc.XdrAble {
    /**
     * Wire order: a 4-byte float, then an int.
     */
    public float f_data;
    public int i_data;

    public FI() {
    }

    public FI(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(org.acplt.oncrpc.XdrEncodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdr.xdrEncodeFloat(f_data);
        xdr.xdrEncodeInt(i_data);
    }

    public void xdrDecode(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        f_data = xdr.xdrDecodeFloat();
        i_data = xdr.xdrDecodeInt();
     }

}
//// End of FI.java
