/*
 * Holds a byte string and two ints, and serializes them over XDR with the ONC/RPC library. Encode
 * and decode both walk one fixed order (str_data, i1_data, i2_data), so swapping any line changes
 * the wire format.
 */
package ttf.doocs.clnt;

/**
 * XDR coded data structure used in xdr calls.
 */
public class NAME16II implements org.acplt.oncrpc.XdrAble {
    public byte str_data[];
    public int i1_data;
    public int i2_data;

    public NAME16II() {
    }

    public NAME16II(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(org.acplt.oncrpc.XdrEncodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdr.xdrEncodeByteVector(str_data);
        xdr.xdrEncodeInt(i1_data);
        xdr.xdrEncodeInt(i2_data);
    }

    /**
     * str_data is replaced by a newly decoded array, not filled in place.
     */
    public void xdrDecode(org.acplt.oncrpc.XdrDecodingStream xdr) throws org.acplt.oncrpc.OncRpcException, java.io.IOException {
        str_data = xdr.xdrDecodeByteVector();
        i1_data = xdr.xdrDecodeInt();
        i2_data = xdr.xdrDecodeInt();
     }

}
//// End of NAME16II.java
