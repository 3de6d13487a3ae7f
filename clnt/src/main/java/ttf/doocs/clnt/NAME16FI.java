/*
 * Holds a byte string, a float and an int, and moves them through an XDR stream with the ONC/RPC
 * library. xdrEncode and xdrDecode handle the fields in the same order, and the peer must use that
 * order too.
 */
package ttf.doocs.clnt;

/**
 * XDR coded data structure used in xdr calls.
 */
public class NAME16FI implements org.acplt.oncrpc.XdrAble {
    public byte str_data[];
    public float f_data;
    public int i_data;

    public NAME16FI() {
    }

    /**
     * Builds the object straight from a stream, because decoding happens inside the constructor.
     */
    public NAME16FI(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(org.acplt.oncrpc.XdrEncodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdr.xdrEncodeByteVector(str_data);
        xdr.xdrEncodeFloat(f_data);
        xdr.xdrEncodeInt(i_data);
    }

    public void xdrDecode(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        str_data = xdr.xdrDecodeByteVector();
        f_data = xdr.xdrDecodeFloat();
        i_data = xdr.xdrDecodeInt();
     }

}
//// End of NAME16FI.java
