/*
 * Abstract server side of the same RPC program. Construction registers program 541412947 version 1
 * and creates a UDP and a TCP transport on one port. dispatchOncRpcCall routes each incoming call
 * by version and procedure to one of two abstract handlers that a subclass supplies. A handled
 * call decodes its argument into a fresh object, runs the handler, and replies with the returned
 * result.
 */
package ttf.doocs.clnt;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.server.OncRpcCallInformation;
import org.acplt.oncrpc.server.OncRpcDispatchable;
import org.acplt.oncrpc.server.OncRpcServerStub;
import org.acplt.oncrpc.server.OncRpcServerTransport;
import org.acplt.oncrpc.server.OncRpcServerTransportRegistrationInfo;
import org.acplt.oncrpc.server.OncRpcTcpServerTransport;
import org.acplt.oncrpc.server.OncRpcUdpServerTransport;

public abstract class ENSServerStub extends OncRpcServerStub
  implements OncRpcDispatchable
{
  public ENSServerStub()
    throws OncRpcException, IOException
  {
    // Port 0 is passed on to both transports.
    this(0);
  }

  public ENSServerStub(int port) throws OncRpcException, IOException {
    this.info = new OncRpcServerTransportRegistrationInfo[] { new OncRpcServerTransportRegistrationInfo(541412947, 1) };

    // UDP and TCP share the same port and registration info, each with a 32768-byte buffer, so
    // either protocol reaches the same dispatcher.
    this.transports = new OncRpcServerTransport[] { new OncRpcUdpServerTransport(this, port, this.info, 32768), new OncRpcTcpServerTransport(this, port, this.info, 32768) };
  }

  public void dispatchOncRpcCall(OncRpcCallInformation call, int program, int version, int procedure)
    throws OncRpcException, IOException
  {
    // Only version 1 is served. Any other version is answered as procedure-unavailable rather than
    // with a version-mismatch reply.
    switch (version)
    {
    case 1:
      switch (procedure)
      {
      case 1:
        ens_param args_1 = new ens_param();
        // Decodes the call's arguments into args_1 before the handler runs, so the handler sees a
        // fully populated ens_param.
        call.retrieveCall(args_1);
        ENSinfo result_1 = ENS_GET_1(args_1);
        call.reply(result_1);
        break;
      case 2:
        ens_name_param args_2 = new ens_name_param();
        call.retrieveCall(args_2);
        ens_name_results result_2 = ENS_NAMES_1(args_2);
        call.reply(result_2);
        break;
      default:
        // Procedure numbers other than 1 and 2 are refused without calling either handler.
        call.failProcedureUnavailable();
      }break;
    default:
      call.failProcedureUnavailable();
    }
  }

  /**
   * Implemented by a subclass; its return value is sent back as the reply to procedure 1.
   */
  public abstract ENSinfo ENS_GET_1(ens_param params);

  public abstract ens_name_results ENS_NAMES_1(ens_name_param params);
}
