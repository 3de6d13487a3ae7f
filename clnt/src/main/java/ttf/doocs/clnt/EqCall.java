package ttf.doocs.clnt;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.acplt.oncrpc.OncRpcClient;
import org.acplt.oncrpc.OncRpcClientStub;
import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.OncRpcTcpClient;

/**
 * Calls to the control system. Each call asks the name service (ENS, program 541412947) which
 * server holds the facility/device and over which protocol, then calls that server (program
 * 610489121) over TCP. The name service host is the Java system property ENSHOST, else the
 * environment variable ENSHOST, else "localhost"; its port is ENSPORT the same way, 0 (the
 * default) = ask the portmapper. Errors never throw: they land in the reply's error code and
 * text (100 link failed, 101 timeout, others as the servers answer them).
 */
public class EqCall {

    /** Shared EPICS context, null until the first EPICS monitor creates it. */
    public static Object context;

    /** Client timeout in ms, for connecting and for each call, so GUI calls don't block long. */
    private static final int TIMEOUT = 3000;

    /** ENS answers per "FACILITY/DEVICE", RPC clients per "program@host:port"; both shared by all threads. */
    private static final Map<String, ENSinfo> ens = new ConcurrentHashMap<>();
    private static final Map<String, OncRpcClientStub> links = new ConcurrentHashMap<>();

    /** One monitor thread for all EqCall objects. */
    private static final Monitoring mon = new Monitoring(new EqCall());

    private static final String[] PROTOCOLS = { "DOOCS", "TINE", "EPICS", "TANGO" };

    public EqCall() {
    }

    /** No EPICS library is in this build: the context only marks that the first EPICS monitor was asked for. */
    public static void createContext(EqAdr adr) {
        context = new Object();
    }

    /** Synchronous read of adr into out; out's preset type is the requested reply type. Returns out.error(). */
    public int get(EqAdr adr, EqData in, EqData out) {
        ENSinfo info = resolve(adr, out);
        if (info == null) return out.error();
        try {
            get_param p = new get_param();
            p.eq_name = name(adr);
            p.eq_data = in.toBlock();
            p.eq_data.req_type = out.type();
            out.fromBlock(server(info).RPC_EQ_GET_1(p).eq_data);
        } catch (Exception e) {
            fail(adr, serverKey(info), out, e);
        }
        return out.error();
    }

    /** Synchronous read; the reply (or its error) in a new EqData, never null. */
    public EqData get(EqAdr adr, EqData in) {
        EqData out = new EqData();
        get(adr, in, out);
        return out;
    }

    /** Synchronous write of in; out receives the server's reply (error 0, or code and text). */
    public int set(EqAdr adr, EqData in, EqData out) {
        ENSinfo info = resolve(adr, out);
        if (info == null) return out.error();
        try {
            set_param p = new set_param();
            p.eq_name = name(adr);
            p.eq_data = in.toBlock();
            out.fromBlock(server(info).RPC_EQ_SET_1(p).eq_data);
        } catch (Exception e) {
            fail(adr, serverKey(info), out, e);
        }
        return out.error();
    }

    /**
     * Names of one level, chosen by the first part holding "*": as facility the facilities, as device
     * the devices of F, as location the locations of F/D (all from the name service), as property
     * the properties of F/D/L (from the equipment server). The reply is a 103 list, never null.
     */
    public EqData names(EqAdr adr) {
        EqData out = new EqData();
        String[] p = { adr.facility(), adr.device(), adr.location() };
        int level = 0;
        while (level < 3 && (p[level] == null || !p[level].contains("*"))) level++;
        if (level == 3) {
            ENSinfo info = resolve(adr, out);
            if (info != null) {
                try {
                    name_param np = new name_param();
                    np.eq_name = name(adr);
                    out.fromBlock(server(info).RPC_EQ_NAMES_1(np).eq_data);
                } catch (Exception e) {
                    fail(adr, serverKey(info), out, e);
                }
            }
            return out;
        }
        try {
            ens_name_param np = new ens_name_param();
            np.eq_name = name(adr);
            np.mask = 1 << level; // ENS.MASK_FACILITY, MASK_DEVICE, MASK_LOCATION
            out.fromBlock(ensClient().ENS_NAMES_1(np).eq_data);
        } catch (Exception e) {
            fail(adr, ensKey(), out, e);
        }
        return out;
    }

    /**
     * Resolves adr through the name service and hands it to the monitor thread by protocol
     * (1 DOOCS polled, 2 TINE, 3 EPICS, 4 TANGO). An address that can't be resolved sets out's
     * error at once and returns -1; otherwise Monitoring's 0 (copied) or 1 (requested).
     */
    public int get_monitor(EqAdr adr, EqData in, EqData out, int mode, float rate, EqCallback cb, Object user) {
        ENSinfo info = resolve(adr, out);
        if (info == null) return -1;
        switch (info.protocol) {
            case 2:  return mon.tine_get_monitor(adr, in, out, info, mode, rate, cb, user);
            case 3:  return mon.epics_get_monitor(adr, in, out, info, mode, rate, cb, user);
            case 4:  return mon.tango_get_monitor(adr, in, out, info, mode, rate, cb, user);
            default: return mon.get_monitor(adr, in, out, info, mode, rate, cb, user);
        }
    }

    /** 0 = a monitor on this address object was marked for removal, 1 = none found. */
    public int clear_monitor(EqAdr adr) {
        return mon.clear_monitor(adr);
    }

    /** opt 1: protocol name of the address ("DOOCS", "TINE", "EPICS", "TANGO"; null if unresolved); others: Monitoring's. */
    public String get_option(EqAdr adr, int opt) {
        if (opt != 1) return mon.get_option(adr, opt);
        ENSinfo info = resolve(adr, new EqData());
        return (info == null || info.protocol < 1 || info.protocol > 4) ? null : PROTOCOLS[info.protocol - 1];
    }

    /** Format code for the TINE stand-in's TDataType: the type code itself, 254 = unknown (as Monitoring uses). */
    public short convertDoocsToTineFormat(EqData data) {
        return (short) (data.type() == 0 ? 254 : data.type());
    }

    /** The server entry of adr's facility/device, asked once and then kept; null with out's error set on failure or without an address. */
    private ENSinfo resolve(EqAdr adr, EqData out) {
        if (adr == null) {
            out.error(100, "no address");
            return null;
        }
        String key = (adr.facility() + "/" + adr.device()).toUpperCase();
        ENSinfo info = ens.get(key);
        if (info != null) return info;
        try {
            ens_param p = new ens_param();
            p.eq_name = name(adr);
            info = ensClient().ENS_GET_1(p);
        } catch (Exception e) {
            fail(adr, ensKey(), out, e);
            return null;
        }
        if (info.error != 0) {
            out.error(info.error, "unknown address " + adr.show_adr() + " (name service error " + info.error + ")");
            return null;
        }
        ens.put(key, info);
        return info;
    }

    private static EqNameString name(EqAdr adr) {
        EqNameString n = new EqNameString();
        n.name = adr.show_adr().getBytes();
        return n;
    }

    private static String setting(String name, String dflt) {
        String v = System.getProperty(name);
        if (v == null) v = System.getenv(name);
        return v == null ? dflt : v;
    }

    private static String ensKey() {
        return ENS.ENSLIBPROG + "@" + setting("ENSHOST", "localhost") + ":" + setting("ENSPORT", "0");
    }

    private static String serverKey(ENSinfo info) {
        return info.prog + "@" + new String(info.host).trim() + ":" + info.port;
    }

    private static ENSClient ensClient() throws Exception {
        return (ENSClient) link(ensKey(), ENS.ENSLIBPROG, ENS.ENSLIBVERS);
    }

    private static eq_rpcClient server(ENSinfo info) throws Exception {
        return (eq_rpcClient) link(serverKey(info), info.prog, info.vers);
    }

    /** The cached TCP client for key "program@host:port", connected on first use. */
    private static synchronized OncRpcClientStub link(String key, int prog, int vers) throws Exception {
        OncRpcClientStub s = links.get(key);
        if (s == null) {
            int at = key.indexOf('@'), colon = key.lastIndexOf(':');
            OncRpcClient c = new OncRpcTcpClient(InetAddress.getByName(key.substring(at + 1, colon)), prog, vers,
                                                 Integer.parseInt(key.substring(colon + 1)), 0, TIMEOUT);
            c.setTimeout(TIMEOUT);
            s = prog == ENS.ENSLIBPROG ? new ENSClient(c) : new eq_rpcClient(c);
            links.put(key, s);
        }
        return s;
    }

    /** Turns a failed call into out's error and drops the client and the facility/device's ENS answer, so the next call starts anew. */
    private static void fail(EqAdr adr, String key, EqData out, Exception e) {
        OncRpcClientStub s = links.remove(key);
        if (s != null) {
            try { s.close(); } catch (OncRpcException x) { }
        }
        ens.remove((adr.facility() + "/" + adr.device()).toUpperCase());
        if (e instanceof OncRpcException && ((OncRpcException) e).getReason() == OncRpcException.RPC_TIMEDOUT) {
            out.error(101, "timeout on " + adr.show_adr());
        } else {
            out.error(100, "link failed for " + adr.show_adr() + ": " + e.getMessage());
        }
    }
}
