/*
 * Client stub for RPC program 541412947 version 1, the ENSLIBPROG and ENSLIBVERS values. Each
 * remote method creates an empty result object and passes it with the argument to the underlying
 * client's call. That call encodes the argument, sends it under the given procedure number, and
 * decodes the reply into the result, which is then returned.
 */
package ttf.doocs.clnt;

import java.io.IOException;
import java.net.InetAddress;

import org.acplt.oncrpc.OncRpcClient;
import org.acplt.oncrpc.OncRpcClientStub;
import org.acplt.oncrpc.OncRpcException;

public class ENSClient extends OncRpcClientStub
{
  public ENSClient(InetAddress host, int protocol)
    throws OncRpcException, IOException
  {
    // Fixes program and version to the ENS values and passes port 0 with the chosen protocol to
    // the stub base class.
    super(host, 541412947, 1, 0, protocol);
  }

  public ENSClient(InetAddress host, int port, int protocol)
    throws OncRpcException, IOException
  {
    super(host, 541412947, 1, port, protocol);
  }

  public ENSClient(OncRpcClient client)
    throws OncRpcException, IOException
  {
    super(client);
  }

  public ENSClient(InetAddress host, int program, int version, int protocol)
    throws OncRpcException, IOException
  {
    super(host, program, version, 0, protocol);
  }

  public ENSClient(InetAddress host, int program, int version, int port, int protocol)
    throws OncRpcException, IOException
  {
    super(host, program, version, port, protocol);
  }

  public ENSinfo ENS_GET_1(ens_param arg1)
    throws OncRpcException, IOException
  {
    ENSinfo result_1 = new ENSinfo();
    // Procedure 1, version 1. The reply is decoded into result_1 in place, so the object returned
    // is the one created above.
    this.client.call(1, 1, arg1, result_1);

    return result_1;
  }

  public ens_name_results ENS_NAMES_1(ens_name_param arg1)
    throws OncRpcException, IOException
  {
    ens_name_results result_2 = new ens_name_results();
    // Procedure 2, version 1, decoded into result_2 the same way as ENS_GET_1.
    this.client.call(2, 1, arg1, result_2);

    return result_2;
  }
}
