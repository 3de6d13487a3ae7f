package ttf.doocs.clnt;

/**
 * XDR coded data structure used in xdr calls.
 */
public class FIS implements org.acplt.oncrpc.XdrAble {
    /**
     * Wire order: float, int, then a length-prefixed byte string.
     */
    public float f_data;
    public int i_data;
    public byte str_data[];

    public FIS() {
    }

    public FIS(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(org.acplt.oncrpc.XdrEncodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdr.xdrEncodeFloat(f_data);
        xdr.xdrEncodeInt(i_data);
        xdr.xdrEncodeByteVector(str_data);
    }

    public void xdrDecode(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        f_data = xdr.xdrDecodeFloat();
        i_data = xdr.xdrDecodeInt();
        str_data = xdr.xdrDecodeByteVector();
     }

}
//// End of FIS.java
