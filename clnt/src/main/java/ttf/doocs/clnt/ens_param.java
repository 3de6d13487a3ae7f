package ttf.doocs.clnt;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * Argument of ENS procedure 1 (ENS_GET_1); eq_name is written with no presence flag.
 */
public class ens_param implements XdrAble {

    public EqNameString eq_name;
    public ens_param() {
    }
    public ens_param(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
        xdrDecode(xdr);
    }
    public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
        // eq_name must be set before encoding.
        eq_name.xdrEncode(xdr);
    }
    public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
        eq_name = new EqNameString(xdr);
    }


}
// End of ens_param.java
