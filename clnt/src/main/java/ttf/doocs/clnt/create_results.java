/*
 * Handles the single data block of the reply for XDR. Encoding writes eq_data as it stands, so it
 * must not be null. Decoding always replaces eq_data with a new block read from the stream.
 */
package ttf.doocs.clnt;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * Reply of procedure 4; eq_data carries no presence flag.
 */
public class create_results implements XdrAble {

    public EqDataBlock eq_data;
    public create_results() {
    }
    public create_results(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
        xdrDecode(xdr);
    }
    public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
        // Nothing marks an absent block here, unlike in create_param, so the peer must always send
        // one.
        eq_data.xdrEncode(xdr);
    }
    public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
        eq_data = new EqDataBlock(xdr);
    }


}
// End of create_results.java
