package ttf.doocs.clnt;

/**
 * XDR coded data structure used in xdr calls.
 */
public class TEXT implements org.acplt.oncrpc.XdrAble {
    /**
     * One length-prefixed byte string.
     */
    public byte str_data[];

    public TEXT() {
    }

    public TEXT(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(org.acplt.oncrpc.XdrEncodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdr.xdrEncodeByteVector(str_data);
    }

    public void xdrDecode(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        str_data = xdr.xdrDecodeByteVector();
     }

}
//// End of TEXT.java
