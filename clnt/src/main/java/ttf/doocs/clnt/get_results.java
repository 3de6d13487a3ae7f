/*
 * Holds the data block returned by a get call and encodes it directly with no presence flag, so it
 * is mandatory on the wire. Encoding with eq_data null throws a NullPointerException, and every
 * decode builds a new block.
 */
package ttf.doocs.clnt;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class get_results implements XdrAble {
    public EqDataBlock eq_data;
    public get_results() {
    }
    public get_results(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
        xdrDecode(xdr);
    }
    public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
        eq_data.xdrEncode(xdr);
    }
    public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
        eq_data = new EqDataBlock(xdr);
    }

}
// End of get_results.java
