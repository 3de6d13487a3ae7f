package ttf.doocs.clnt;

/**
 * XDR coded data structure used in xdr calls.
 */
public class XY implements org.acplt.oncrpc.XdrAble {
    /**
     * Wire order: x value, then y value, each a 4-byte float.
     */
    public float x_data;
    public float y_data;

    public XY() {
    }

    public XY(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(org.acplt.oncrpc.XdrEncodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdr.xdrEncodeFloat(x_data);
        xdr.xdrEncodeFloat(y_data);
    }

    public void xdrDecode(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        x_data = xdr.xdrDecodeFloat();
        y_data = xdr.xdrDecodeFloat();
     }

}
//// End of XY.java
