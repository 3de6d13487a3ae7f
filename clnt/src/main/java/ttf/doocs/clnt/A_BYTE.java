/*
 * XDR-serialisable record of five ints followed by a length-prefixed byte vector. xdrEncode and
 * xdrDecode walk the fields in the same order, and the wire layout depends on that order. The
 * decoding constructor fills a new instance straight from a stream, and DataUnion reads one this
 * way when its tag is 106.
 */
package ttf.doocs.clnt;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class A_BYTE implements XdrAble {
	public int x_dim;
	public int y_dim;
	public int x_offset;
	public int y_offset;
	public int option;
	public byte[] d_byte_array;

	public A_BYTE() {
	}

	public A_BYTE(XdrDecodingStream xdr) throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
			throws OncRpcException, IOException {
		xdr.xdrEncodeInt(this.x_dim);
		xdr.xdrEncodeInt(this.y_dim);
		xdr.xdrEncodeInt(this.x_offset);
		xdr.xdrEncodeInt(this.y_offset);
		xdr.xdrEncodeInt(this.option);
		// The byte vector is written last and carries its own length, so the five ints ahead of it
		// always occupy a fixed 20-byte prefix.
		xdr.xdrEncodeByteVector(this.d_byte_array);
	}

	public void xdrDecode(XdrDecodingStream xdr)
			throws OncRpcException, IOException {
		this.x_dim = xdr.xdrDecodeInt();
		this.y_dim = xdr.xdrDecodeInt();
		this.x_offset = xdr.xdrDecodeInt();
		this.y_offset = xdr.xdrDecodeInt();
		this.option = xdr.xdrDecodeInt();
		this.d_byte_array = xdr.xdrDecodeByteVector();
	}
}
