/*
 * Carries the name and data block of a get request in XDR form. Each field is encoded as optional:
 * first a boolean presence flag, then the field's own encoding if it is present. Decoding reads
 * the flags in the same order and leaves a field null when its flag is false, so either field may
 * be null on both ends.
 */
package ttf.doocs.clnt;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class get_param implements XdrAble {

    public EqNameString eq_name;
    public EqDataBlock eq_data;
    public get_param() {
    }
    public get_param(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
        xdrDecode(xdr);
    }
    public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
        // The order, name first and then data, is part of the wire format and must match xdrDecode
        // and the peer.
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
        // A false flag means nothing else follows for this field, so the next read starts at the
        // data flag.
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
// End of get_param.java
