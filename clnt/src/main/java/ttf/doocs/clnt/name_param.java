/*
 * Parameters of the names request: an optional name and an optional data block. Each is written as
 * a boolean presence flag followed by its own encoding when it is non-null. Decoding reads flag
 * then value in the same order and sets the field to null when the flag is false.
 */
package ttf.doocs.clnt;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class name_param implements XdrAble {

    public EqNameString eq_name;
    public EqDataBlock  eq_data;
    public name_param() {
    }
    public name_param(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
        xdrDecode(xdr);
    }
    public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
        // The name flag and name must come before the data flag, or the peer's decoder reads the
        // fields misaligned.
        if (eq_name != null) {
            xdr.xdrEncodeBoolean(true);
            eq_name.xdrEncode(xdr);
        } else {
            xdr.xdrEncodeBoolean(false);
        }
        if (eq_data != null) {
            xdr.xdrEncodeBoolean(true);
            eq_data.xdrEncode(xdr);
        } else {
            xdr.xdrEncodeBoolean(false);
        }        
    }
    public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
        if (xdr.xdrDecodeBoolean()) {
            eq_name = new EqNameString(xdr);
        } else {
            eq_name = null;
        }
        // Decoding a false flag resets the field to null, so a reused object does not keep a block
        // from an earlier call.
        if (xdr.xdrDecodeBoolean()) {
            eq_data = new EqDataBlock(xdr);
        } else {
            eq_data = null;
        }
        
    }


}
// End of name_param.java
