package ttf.doocs.clnt;

/**
 * XDR coded data structure used in xdr calls.
 */
public class XYZS implements org.acplt.oncrpc.XdrAble {
    /**
     * Wire order: x, y, z as 4-byte floats, then the status int.
     */
    public float x_data;
    public float y_data;
    public float z_data;
    public int status;

    public XYZS() {
    }

    public XYZS(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(org.acplt.oncrpc.XdrEncodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdr.xdrEncodeFloat(x_data);
        xdr.xdrEncodeFloat(y_data);
        xdr.xdrEncodeFloat(z_data);
        xdr.xdrEncodeInt(status);
    }

    public void xdrDecode(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        x_data = xdr.xdrDecodeFloat();
        y_data = xdr.xdrDecodeFloat();
        z_data = xdr.xdrDecodeFloat();
        status = xdr.xdrDecodeInt();
     }

}
//// End of XYZS.java
