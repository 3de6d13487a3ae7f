package ttf.doocs.clnt;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * Reply of ENS procedure 1: where and how an address is served. protocol is 1 DOOCS, 2 TINE,
 * 3 EPICS or 4 TANGO; calls holds the ENS MASK_*_CALL bits. Wire order is the field order; host,
 * server and auth must be set before encoding. file_or_ch null means none and travels as an empty
 * string, which decodes back to null.
 */
public class ENSinfo implements XdrAble {

    public int error;
    public int status;
    public int calls;
    public int prog;
    public int vers;
    public int port;
    public byte[] host;
    public byte[] server;
    public byte[] auth;
    public int protocol;
    public byte[] file_or_ch;
    public ENSinfo() {
    }
    public ENSinfo(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
        xdrDecode(xdr);
    }
    public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
        xdr.xdrEncodeInt(error);
        xdr.xdrEncodeInt(status);
        xdr.xdrEncodeInt(calls);
        xdr.xdrEncodeInt(prog);
        xdr.xdrEncodeInt(vers);
        xdr.xdrEncodeInt(port);
        xdr.xdrEncodeByteVector(host);
        xdr.xdrEncodeByteVector(server);
        xdr.xdrEncodeByteVector(auth);
        xdr.xdrEncodeInt(protocol);
        xdr.xdrEncodeByteVector(file_or_ch == null ? new byte[0] : file_or_ch);
    }
    public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
        error = xdr.xdrDecodeInt();
        status = xdr.xdrDecodeInt();
        calls = xdr.xdrDecodeInt();
        prog = xdr.xdrDecodeInt();
        vers = xdr.xdrDecodeInt();
        port = xdr.xdrDecodeInt();
        host = xdr.xdrDecodeByteVector();
        server = xdr.xdrDecodeByteVector();
        auth = xdr.xdrDecodeByteVector();
        protocol = xdr.xdrDecodeInt();
        file_or_ch = xdr.xdrDecodeByteVector();
        if (file_or_ch.length == 0) file_or_ch = null;
    }
    public String toString() {
        return "error=" + error + " status=" + status + " calls=" + calls + " prog=" + prog
            + " vers=" + vers + " port=" + port + " host=" + str(host) + " server=" + str(server)
            + " auth=" + str(auth) + " protocol=" + protocol + " file_or_ch=" + str(file_or_ch);
    }
    private static String str(byte[] b) {
        return b == null ? "null" : new String(b).trim();
    }


}
// End of ENSinfo.java
