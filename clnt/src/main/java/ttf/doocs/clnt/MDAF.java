package ttf.doocs.clnt;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * Record of comment, dimension count, dimension entries and float data, in that wire order.
 */
public class MDAF   implements XdrAble{
    
    public MDAF(){}
    public MDAF(XdrDecodingStream xdr) throws OncRpcException, IOException {
	xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
	xdr.xdrEncodeByteVector(comment);
	xdr.xdrEncodeInt(dimn);
	xdr.xdrEncodeIntFixedVector(dims, 6);
	xdr.xdrEncodeFloatVector(d_farray);
    }
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
	comment = xdr.xdrDecodeByteVector();
	dimn = xdr.xdrDecodeInt();
	// six dimension entries are read as fixed ints
	dims = new int[6];
	dims[0] = xdr.xdrDecodeInt();
	dims[1] = xdr.xdrDecodeInt();
	dims[2] = xdr.xdrDecodeInt();
	dims[3] = xdr.xdrDecodeInt();
	dims[4] = xdr.xdrDecodeInt();
	dims[5] = xdr.xdrDecodeInt();
	// The float data carries its own length prefix, so its size comes from the stream, not from
	// dims.
	d_farray = xdr.xdrDecodeFloatVector();
    }
    public int dimn;
    public int[] dims;           /* index value for current element of */
                                /* each dimension.                     */
                                /* spectrum, record or image frame    */
    public byte[] comment;      /* general comment and/or history     */
    public float[] d_farray;  	/* float data */

}
