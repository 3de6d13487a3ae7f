package ttf.doocs.clnt;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * Address text "F/D/L/P" as one length-prefixed byte string; name must be set before encoding.
 */
public class EqNameString implements XdrAble {

    public byte[] name;
    public EqNameString() {
    }
    public EqNameString(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
        xdrDecode(xdr);
    }
    public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
        xdr.xdrEncodeByteVector(name);
    }
    public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
        name = xdr.xdrDecodeByteVector();
    }


}
// End of EqNameString.java
