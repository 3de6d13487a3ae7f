package ttf.doocs.clnt;

/**
 * XDR coded data structure used in xdr calls.
 */
public class NAME32 implements org.acplt.oncrpc.XdrAble {
    /**
     * One length-prefixed byte string of at most 32 bytes; the length is not checked.
     */
    public byte str_data[];

    public NAME32() {
    }

    public NAME32(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(org.acplt.oncrpc.XdrEncodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdr.xdrEncodeByteVector(str_data);
    }

    public void xdrDecode(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        str_data = xdr.xdrDecodeByteVector();
     }

}
//// End of NAME32.java
