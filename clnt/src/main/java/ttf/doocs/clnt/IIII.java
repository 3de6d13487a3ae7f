/*
 * Carries four ints as one XDR record. xdrEncode writes them in the order i1 to i4 and xdrDecode
 * reads them back in that same order, so the two must change together.
 */
package ttf.doocs.clnt;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class IIII implements XdrAble{

    public IIII (){}
    /**
     * Decodes at once, so the stream must be positioned at the first of the four ints.
     */
    public IIII (XdrDecodingStream xdr) throws OncRpcException, IOException {
	xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
	xdr.xdrEncodeInt(i1_data);
	xdr.xdrEncodeInt(i2_data);
	xdr.xdrEncodeInt(i3_data);
	xdr.xdrEncodeInt(i4_data);
    }
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
	i1_data = xdr.xdrDecodeInt();
	i2_data = xdr.xdrDecodeInt();
	i3_data = xdr.xdrDecodeInt();
	i4_data = xdr.xdrDecodeInt();
    }

    public int i1_data;
    public int i2_data;
    public int i3_data;
    public int i4_data;
}
