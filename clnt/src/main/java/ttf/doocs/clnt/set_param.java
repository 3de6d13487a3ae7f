/*
 * Parameters of a set request, pairing an optional name with an optional data block. Each field is
 * sent as a boolean flag followed by its encoding only when it is non-null. xdrDecode mirrors this
 * in the same order and leaves absent fields null.
 */
package ttf.doocs.clnt;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class set_param implements XdrAble {

    public EqNameString eq_name;
    public EqDataBlock eq_data;
    public set_param() {
    }
    public set_param(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode (XdrEncodingStream xdr)
      throws OncRpcException, IOException {
        // The flag must be written even for a null field, because the decoder always reads one
        // flag per field.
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
        // Reading the flags in the encode order keeps the stream aligned, and a missing name still
        // lets the data block be read.
        if (xdr.xdrDecodeBoolean()) {
            eq_name = new EqNameString(xdr);
        } else {
            eq_name = null;
        }
        if (xdr.xdrDecodeBoolean()) {
            eq_data = new EqDataBlock(xdr);
        } else {
            eq_data = null;
        }
    }


}
// End of set_param.java
