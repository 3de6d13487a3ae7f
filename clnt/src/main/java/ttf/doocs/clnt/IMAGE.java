/*
 * Carries an image record over XDR: a header, two time values, a status int, a comment byte
 * vector, and a count-prefixed array of u_char items. xdrDecode reads in the order xdrEncode
 * writes.
 */
package ttf.doocs.clnt;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class IMAGE implements XdrAble{


    public IMAGE(){}
    public IMAGE(XdrDecodingStream xdr) throws OncRpcException, IOException {
	xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
	throws OncRpcException, IOException
    {
	hdr.xdrEncode(xdr);

	sec.xdrEncode(xdr);
	usec.xdrEncode(xdr);
	xdr.xdrEncodeInt(status);
	xdr.xdrEncodeByteVector(comment);

	// val must be non-null; an empty array writes a count of 0 and no items.
	int size = val.length;
	xdr.xdrEncodeInt(size);
	for (int i = 0; i < size; i++) {
	    val[i].xdrEncode(xdr);
	}
    }

    public void xdrDecode(XdrDecodingStream xdr)
	throws OncRpcException, IOException
    {
	 hdr= new IMH(xdr);
	 sec= new time_t(xdr);
	 usec= new time_t(xdr);
	 status= xdr.xdrDecodeInt();
	 comment= xdr.xdrDecodeByteVector();

	 int size =  xdr.xdrDecodeInt();
	 // A negative count such as -1 throws before any item is read.
	 if (size < 0) {
	     throw new OncRpcException("invalid image data length: " + size);
	 }
	 List<u_char> items = new ArrayList<u_char>();
	 for (int i = 0; i < size; i++) {
	     items.add(new u_char(xdr));
	 }
         val = items.toArray(new u_char[items.size()]);
    }


    public IMH hdr;
    public time_t  sec;
    public time_t  usec;
    public int status;
    public byte[] comment;
    public u_char[]   val;
    /**
     * bbuf is neither encoded nor decoded.
     */
    public ByteBuffer bbuf;
}
