/*
 * Wraps one int so that it travels as a single XDR int inside larger XDR structures. The decoding
 * constructor fills it straight from the stream, so xdrEncode and xdrDecode must keep the same
 * single-int layout for the two sides to stay in step.
 */
package ttf.doocs.clnt;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * Time stamp in seconds since the epoch, sent as one XDR int.
 */
public class time_t implements XdrAble {

    public int value;
    public time_t() {
    }
    public time_t(int value) {
        this.value = value;
    }
    public time_t(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
        xdrDecode(xdr);
    }
    public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
        xdr.xdrEncodeInt(value);
    }
    public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
        value = xdr.xdrDecodeInt();
    }


}
// End of time_t.java
