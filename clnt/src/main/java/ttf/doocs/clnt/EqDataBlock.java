package ttf.doocs.clnt;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * Data of one call: error code, requested reply type (requests only; 0 = native type), time stamp
 * in seconds and microseconds, status, then the tagged data. Wire order is the field order; tm and
 * data_u must be set before encoding.
 */
public class EqDataBlock implements XdrAble {

    public int error;
    public int req_type;
    public time_t tm;
    public int usec;
    public int status;
    public DataUnion data_u;
    public EqDataBlock() {
    }
    public EqDataBlock(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
        xdrDecode(xdr);
    }
    public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
        xdr.xdrEncodeInt(error);
        xdr.xdrEncodeInt(req_type);
        tm.xdrEncode(xdr);
        xdr.xdrEncodeInt(usec);
        xdr.xdrEncodeInt(status);
        data_u.xdrEncode(xdr);
    }
    public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
        error = xdr.xdrDecodeInt();
        req_type = xdr.xdrDecodeInt();
        tm = new time_t(xdr);
        usec = xdr.xdrDecodeInt();
        status = xdr.xdrDecodeInt();
        data_u = new DataUnion(xdr);
    }


}
// End of EqDataBlock.java
