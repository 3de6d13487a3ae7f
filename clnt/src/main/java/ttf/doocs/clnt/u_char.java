/*
 * Wraps one byte as an XDR value so it can be passed through the same encode and decode calls as
 * the other types. The default constructor sets it to 0. xdrEncodeByte and xdrDecodeByte move the
 * single byte, which takes a full four-byte XDR unit on the wire.
 */
package ttf.doocs.clnt;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class u_char implements XdrAble {

    public byte value;
    public u_char() {
        value = 0;
    }
    public u_char(byte value) {
        this.value = value;
    }
    public u_char(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
        xdrDecode(xdr);
    }
    public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
        xdr.xdrEncodeByte(value);
    }
    public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
        value = xdr.xdrDecodeByte();
    }


}
// End of u_char.java
