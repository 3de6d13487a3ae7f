package ttf.doocs.clnt;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * Arguments of ENS procedure 2 (ENS_NAMES_1): the address, then the level wanted as an ENS
 * MASK_FACILITY/DEVICE/LOCATION/PROPERTY value. No presence flags.
 */
public class ens_name_param implements XdrAble {

    public EqNameString eq_name;
    public int mask;
    public ens_name_param() {
    }
    public ens_name_param(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
        xdrDecode(xdr);
    }
    public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
        // eq_name must be set before encoding.
        eq_name.xdrEncode(xdr);
        xdr.xdrEncodeInt(mask);
    }
    public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
        eq_name = new EqNameString(xdr);
        mask = xdr.xdrDecodeInt();
    }


}
// End of ens_name_param.java
