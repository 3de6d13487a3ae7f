/*
 * Client-side stub for the four remote procedures of program 610489121, version 1. Constructors
 * either fix that program and version or take them explicitly, and they pass port 0 when no port
 * is given. Each call method creates an empty result object and hands it to client.call with the
 * procedure number, version and argument. client.call encodes the argument, sends the request and
 * decodes the reply into that object, which is then returned.
 */
package ttf.doocs.clnt;

import java.io.IOException;
import java.net.InetAddress;

import org.acplt.oncrpc.OncRpcClient;
import org.acplt.oncrpc.OncRpcClientStub;
import org.acplt.oncrpc.OncRpcException;

public class eq_rpcClient extends OncRpcClientStub
{
    public eq_rpcClient(InetAddress host, int protocol)
        throws OncRpcException, IOException
    {
        super(host, 610489121, 1, 0, protocol);
    }
    public eq_rpcClient(InetAddress host, int port, int protocol)
        throws OncRpcException, IOException
    {
        super(host, 610489121, 1, port, protocol);
    }
    /**
     * Wraps a client that is already built, so its program, version, port and protocol are used as
     * they are.
     */
    public eq_rpcClient(OncRpcClient client)
        throws OncRpcException, IOException
    {
        super(client);
    }
    public eq_rpcClient(InetAddress host, int program, int version, int protocol)
        throws OncRpcException, IOException
    {
        super(host, program, version, 0, protocol);
    }
    public eq_rpcClient(InetAddress host, int program, int version, int port, int protocol)
        throws OncRpcException, IOException
    {
        super(host, program, version, port, protocol);
    }
    public get_results RPC_EQ_GET_1(get_param argp_1)
        throws OncRpcException, IOException
    {
        get_results clnt_res;
        clnt_res = new get_results();
        // Procedure 1, version 1. The result has to exist before the call because the reply is
        // decoded into it in place, and any RPC or I/O failure propagates as an exception instead
        // of returning a partial result.
        client.call (1, 1, argp_1, clnt_res);
        return clnt_res;
    }

    public set_results RPC_EQ_SET_1(set_param argp_1)
        throws OncRpcException, IOException
    {
        set_results clnt_res;
        clnt_res = new set_results();
        // Procedure 2. The numbers 1 to 4 must match the cases in the server stub's dispatch
        // switch.
        client.call (2, 1, argp_1, clnt_res);
        return clnt_res;
    }

    public name_results RPC_EQ_NAMES_1(name_param argp_1)
        throws OncRpcException, IOException
    {
        name_results clnt_res;
        clnt_res = new name_results();
        // Procedure 3, with the same allocate, call and return pattern.
        client.call (3, 1, argp_1, clnt_res);
        return clnt_res;
    }

    public create_results RPC_EQ_CREATE_1(create_param argp_1)
        throws OncRpcException, IOException
    {
        create_results clnt_res;
        clnt_res = new create_results();
        // Procedure 4.
        client.call (4, 1, argp_1, clnt_res);
        return clnt_res;
    }




}
// End of eq_rpcClient.java
