/*
 * Abstract server side of the same program. Subclasses implement the four procedure methods, and
 * this class decodes each incoming call, runs the matching method and encodes its result as the
 * reply. The constructor registers program 610489121 version 1 on a UDP and a TCP transport that
 * share one port. dispatchOncRpcCall maps procedure numbers 1 to 4 to the abstract methods in the
 * same order the client uses.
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

public abstract class eq_rpcServerStub extends OncRpcServerStub implements OncRpcDispatchable {

    public eq_rpcServerStub()
        throws OncRpcException, IOException
    {
        // The no-argument form passes port 0 on to both transports.
        this(0);
    }

    public eq_rpcServerStub(int port)
        throws OncRpcException, IOException
    {
        info = new OncRpcServerTransportRegistrationInfo [] {
            new OncRpcServerTransportRegistrationInfo (610489121, 1)
        };

        // Both transports get the same port, the same registration info and a buffer size of
        // 32768.
        transports = new OncRpcServerTransport [] {
            new OncRpcUdpServerTransport (this, port, info, 32768 ),
            new OncRpcTcpServerTransport (this, port, info, 32768 )
        };
    }

    public void dispatchOncRpcCall(OncRpcCallInformation call, int program, int version, int procedure)
        throws OncRpcException, IOException
    {
        // Only version 1 is served, and the program argument is not checked here. Another version,
        // or a procedure outside 1 to 4, gets a procedure-unavailable answer.
        if ( version == 1 ) {
            switch ( procedure ) {
            case 1: {
                get_param argp_1 = new get_param() ;
                // retrieveCall decodes the arguments into the fresh parameter object before the
                // implementation runs. The reply is sent only after the method returns, so an
                // exception from it means no reply is sent from here.
                call.retrieveCall(argp_1);
                get_results result_1 = RPC_EQ_GET_1(argp_1);
                call.reply(result_1);
                break;
            }
            case 2: {
                set_param argp_1 = new set_param() ;
                call.retrieveCall(argp_1);
                set_results result_1 = RPC_EQ_SET_1(argp_1);
                call.reply(result_1);
                break;
            }
            case 3: {
                name_param argp_1 = new name_param() ;
                call.retrieveCall(argp_1);
                name_results result_1 = RPC_EQ_NAMES_1(argp_1);
                call.reply(result_1);
                break;
            }
            case 4: {
                create_param argp_1 = new create_param() ;
                call.retrieveCall(argp_1);
                create_results result_1 = RPC_EQ_CREATE_1(argp_1);
                call.reply(result_1);
                break;
            }
            default:
                call.failProcedureUnavailable();
                break;
            }
        } else {
            call.failProcedureUnavailable();
        }
 }

    /**
     * Implementations receive the decoded parameters and must return a result with eq_data set,
     * because the result classes encode that field without a null check.
     */
    public abstract get_results RPC_EQ_GET_1(get_param args_1);
    public abstract set_results RPC_EQ_SET_1(set_param args_1);
    public abstract name_results RPC_EQ_NAMES_1(name_param args_1);
    public abstract create_results RPC_EQ_CREATE_1(create_param args_1);




}
// End of eq_rpcServerStub.java
