/*
 * Result of the names request, holding a single data block. The block is encoded with no presence
 * flag, so eq_data must be set before encoding, and decoding always replaces it with a newly
 * decoded block.
 */
package ttf.doocs.clnt;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class name_results implements XdrAble {

    public EqDataBlock eq_data;

    public name_results() {
    }
    public name_results(XdrDecodingStream xdr)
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
// End of name_results.java
