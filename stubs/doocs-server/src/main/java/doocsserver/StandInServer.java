/*
 * Unlike the equipment it imitates, this answers only from an in-memory property list read once
 * from properties.txt, and no request touches hardware. A name-service lookup for any known device
 * points to this single loopback equipment server. Create requests always answer error 1. Every
 * handler synchronizes on this object, so each request sees and changes the shared property list
 * on its own, one at a time.
 */
package doocsserver;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.acplt.oncrpc.server.OncRpcDispatchable;
import org.acplt.oncrpc.server.OncRpcServerStub;
import org.acplt.oncrpc.server.OncRpcServerTransport;
import org.acplt.oncrpc.server.OncRpcTcpServerTransport;
import org.acplt.oncrpc.server.OncRpcUdpServerTransport;

import ttf.doocs.clnt.*;

/**
 * Stand-in for the control system's name service and equipment servers, which command real
 * machines and are not rebuilt here. It serves the properties listed in properties.txt (shipped
 * beside this class) on the loopback address: the name service (program 541412947) on one fixed
 * port, one equipment server (program 610489121) on another, both without a portmapper.
 * A set stores the value converted to the property's type (else error 73) and records it with its
 * time; P.HIST answers that record for numeric scalars. A get answers in the requested type when
 * the value converts to it, else in the property's own. Unknown addresses answer error 1 with text.
 * <p>
 * Start: {@code java -cp ... doocsserver.StandInServer [ensPort [eqPort]]}, ports also from the
 * system properties ENSPORT and EQPORT, default 23000 and 23001.
 */
public class StandInServer implements Closeable {

    static final int ERR = 1, MISMATCH = 73;
    static final InetAddress LOOP = InetAddress.getLoopbackAddress();

    /** One property: address parts, type code, value (on the wire in its native type), time of its last change, its history. */
    static class Prop {
        String f, d, l, p, desc;
        int type, tm, usec;
        DataUnion v;
        List<TDS> hist = new ArrayList<>();
    }

    private final List<Prop> props = new ArrayList<>();
    private final int eqPort;
    private final OncRpcServerStub[] stubs;

    /** Loads properties.txt and serves it on loopback at the given ports until close(). */
    public static StandInServer start(int ensPort, int eqPort) throws Exception {
        return new StandInServer(ensPort, eqPort);
    }

    public static void main(String[] a) throws Exception {
        int ensPort = a.length > 0 ? Integer.parseInt(a[0]) : Integer.getInteger("ENSPORT", 23000);
        int eqPort = a.length > 1 ? Integer.parseInt(a[1]) : Integer.getInteger("EQPORT", 23001);
        StandInServer s = start(ensPort, eqPort);
        System.out.println("stand-in: name service on " + LOOP.getHostAddress() + ":" + ensPort + ", equipment server on port "
                           + eqPort + ", " + s.props.size() + " properties (client: -DENSHOST=localhost -DENSPORT=" + ensPort + ")");
        Thread.sleep(Long.MAX_VALUE);
    }

    private StandInServer(int ensPort, int eqPort) throws Exception {
        this.eqPort = eqPort;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(StandInServer.class.getResourceAsStream("/properties.txt")))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] c = line.split("\\|", 4);
                EqAdr a = new EqAdr(c[0].trim());
                Prop p = new Prop();
                p.f = a.facility(); p.d = a.device(); p.l = a.location(); p.p = a.property();
                p.type = Integer.parseInt(c[1].trim());
                p.desc = c[3].trim();
                p.v = parse(p.type, c[2].trim(), p.desc);
                changed(p);
                props.add(p);
            }
        }
        stubs = new OncRpcServerStub[] { new Ens(), new Eq() };
        serve(stubs[0], ensPort);
        serve(stubs[1], eqPort);
    }

    /** The present stubs bind every interface; rebind their transports to loopback at port and run them in a thread. */
    private static void serve(OncRpcServerStub s, int port) throws Exception {
        s.close(s.transports);
        s.transports = new OncRpcServerTransport[] {
            new OncRpcUdpServerTransport((OncRpcDispatchable) s, LOOP, port, s.info, 32768),
            new OncRpcTcpServerTransport((OncRpcDispatchable) s, LOOP, port, s.info, 32768) };
        Thread t = new Thread(() -> s.run(s.transports), "stand-in " + port);
        t.setDaemon(true);
        t.start();
    }

    public void close() {
        for (OncRpcServerStub s : stubs) {
            s.stopRpcProcessing();
            s.close(s.transports);
        }
    }

    class Ens extends ENSServerStub {
        Ens() throws Exception { super(0); }
        public ENSinfo ENS_GET_1(ens_param a) { return ensGet(new EqAdr(str(a.eq_name.name))); }
        public ens_name_results ENS_NAMES_1(ens_name_param a) {
            ens_name_results r = new ens_name_results();
            r.eq_data = ensNames(new EqAdr(str(a.eq_name.name)), a.mask);
            return r;
        }
    }

    class Eq extends eq_rpcServerStub {
        Eq() throws Exception { super(0); }
        public get_results RPC_EQ_GET_1(get_param a) {
            get_results r = new get_results();
            r.eq_data = get(new EqAdr(str(a.eq_name.name)), a.eq_data);
            return r;
        }
        public set_results RPC_EQ_SET_1(set_param a) {
            set_results r = new set_results();
            r.eq_data = set(new EqAdr(str(a.eq_name.name)), a.eq_data);
            return r;
        }
        public name_results RPC_EQ_NAMES_1(name_param a) {
            name_results r = new name_results();
            r.eq_data = names(new EqAdr(str(a.eq_name.name)));
            return r;
        }
        public create_results RPC_EQ_CREATE_1(create_param a) {
            create_results r = new create_results();
            r.eq_data = error(ERR, "create is not served by the stand-in");
            return r;
        }
    }

    synchronized ENSinfo ensGet(EqAdr a) {
        ENSinfo i = new ENSinfo();
        i.host = new byte[0]; i.server = new byte[0]; i.auth = new byte[0];
        if (names(a, 2).isEmpty()) {
            i.error = ERR;
            return i;
        }
        i.protocol = ENS.DOOCS;
        i.calls = ENS.MASK_GET_CALL | ENS.MASK_SET_CALL | ENS.MASK_NAMES_CALL | ENS.MASK_CREATE_CALL;
        i.prog = 610489121; i.vers = 1; i.port = eqPort;
        i.host = LOOP.getHostAddress().getBytes();
        i.server = "stand-in".getBytes();
        return i;
    }

    /** mask 1 facilities, 2 devices of the facility, 4 locations of facility/device. */
    synchronized EqDataBlock ensNames(EqAdr a, int mask) {
        int level = Integer.numberOfTrailingZeros(mask);
        Set<String> s = level < 3 ? names(a, level) : Set.of();
        if (s.isEmpty()) return error(ERR, "no names for " + a.show_adr());
        List<USTR> u = new ArrayList<>();
        for (String n : s) u.add(ustr(0, 0, 0, n));
        return block(list(u), now(), 0);
    }

    /** The distinct level parts (0 facility, 1 device, 2 location) of the properties whose parts above level match a. */
    private Set<String> names(EqAdr a, int level) {
        String[] want = { a.facility(), a.device() };
        Set<String> s = new LinkedHashSet<>();
        for (Prop p : props) {
            String[] have = { p.f, p.d, p.l };
            boolean ok = true;
            for (int i = 0; i < level; i++) ok &= have[i].equalsIgnoreCase(want[i]);
            if (ok) s.add(have[level]);
        }
        return s;
    }

    synchronized EqDataBlock names(EqAdr a) {
        List<USTR> u = new ArrayList<>();
        for (Prop p : props) {
            if (match(p, a.facility(), a.device(), a.location()) && !p.p.contains(".")) u.add(ustr(p.type, 0, 0, p.p + " " + p.desc));
        }
        return u.isEmpty() ? error(ERR, "no properties at " + a.show_adr()) : block(list(u), now(), 0);
    }

    synchronized EqDataBlock get(EqAdr a, EqDataBlock in) {
        int want = in == null ? 0 : in.req_type;
        String prop = a.property() == null ? "" : a.property();
        if ("*".equals(a.location())) return locations(a, want);
        if (prop.toUpperCase().endsWith(".HIST")) {
            Prop p = find(a.facility(), a.device(), a.location(), prop.substring(0, prop.length() - 5));
            if (p == null || !scalar(p.type)) return error(ERR, "no history for " + a.show_adr());
            int from = 0, to = Integer.MAX_VALUE;
            if (in != null && in.data_u.data_sel == 18) {
                from = in.data_u.d_ttii.tm1.value;
                if (in.data_u.d_ttii.tm2.value != 0) to = in.data_u.d_ttii.tm2.value;
            }
            List<TDS> h = new ArrayList<>();
            for (TDS t : p.hist) if (t.tm.value >= from && t.tm.value <= to) h.add(t);
            DataUnion u = new DataUnion();
            u.data_sel = 101;
            u.d_tds_array = h.subList(Math.max(0, h.size() - 2000), h.size()).toArray(new TDS[0]);
            return block(u, now(), 0);
        }
        Prop p = find(a.facility(), a.device(), a.location(), prop);
        if (p == null) return error(ERR, "unknown address " + a.show_adr());
        // A reply type the value can't be converted to is answered in the property's own type.
        DataUnion u = want == 0 ? null : convert(want, nums(p.v), text(p.v), p.v);
        return block(u == null ? p.v : u, p.tm, p.usec);
    }

    /** F/D/* /P: P at every location, as 103 (str = location, i1/f1 = value), 100 or 105. */
    private EqDataBlock locations(EqAdr a, int want) {
        List<USTR> u = new ArrayList<>();
        for (Prop p : props) {
            if (!match(p, a.facility(), a.device(), p.l) || !p.p.equalsIgnoreCase(a.property())) continue;
            double[] n = nums(p.v);
            double v = n == null || n.length == 0 ? 0 : n[0];
            u.add(ustr((int) v, (float) v, 0, p.l));
        }
        if (u.isEmpty()) return error(ERR, "unknown address " + a.show_adr());
        double[] n = new double[u.size()];
        for (int i = 0; i < n.length; i++) n[i] = u.get(i).f1_data;
        DataUnion d = want == 0 || want == 103 ? list(u) : want == 100 || want == 105 ? convert(want, n, null, null) : null;
        return d == null ? error(MISMATCH, "Property type mismatch: " + a.show_adr() + " gives 103, 100 or 105, not " + want) : block(d, now(), 0);
    }

    synchronized EqDataBlock set(EqAdr a, EqDataBlock in) {
        Prop p = find(a.facility(), a.device(), a.location(), a.property());
        if (p == null) return error(ERR, "unknown address " + a.show_adr());
        DataUnion v = in == null ? null : convert(p.type, nums(in.data_u), text(in.data_u), in.data_u);
        if (v == null) return error(MISMATCH, "Property type mismatch: " + a.show_adr() + " is type " + p.type);
        p.v = v;
        changed(p);
        return block(p.v, p.tm, p.usec);
    }

    /** Stamps p with the present time and records numeric scalars in its history. */
    private static void changed(Prop p) {
        long ms = System.currentTimeMillis();
        p.tm = (int) (ms / 1000);
        p.usec = (int) (ms % 1000) * 1000;
        if (!scalar(p.type)) return;
        TDS t = new TDS();
        t.tm = new time_t(p.tm);
        t.data = (float) nums(p.v)[0];
        t.status = new u_char();
        p.hist.add(t);
    }

    private Prop find(String f, String d, String l, String prop) {
        for (Prop p : props) if (match(p, f, d, l) && p.p.equalsIgnoreCase(prop)) return p;
        return null;
    }

    private static boolean match(Prop p, String f, String d, String l) {
        return p.f.equalsIgnoreCase(f) && p.d.equalsIgnoreCase(d) && p.l.equalsIgnoreCase(l);
    }

    private static boolean scalar(int type) {
        return type == 1 || type == 2 || type == 4 || type == 6 || type == 8;
    }

    /** A value of properties.txt (formats listed at its top) as a DataUnion of the type. */
    private static DataUnion parse(int type, String val, String desc) {
        String[] w = val.split("[,\\s]+");
        DataUnion u = new DataUnion();
        u.data_sel = type;
        switch (type) {
            case 16:
                String[] s = val.split("\\s+", 4);
                return list(List.of(ustr(Integer.parseInt(s[0]), Float.parseFloat(s[1]), Float.parseFloat(s[2]), s.length > 3 ? s[3] : "")));
            case 19:
                u.d_spectrum = new SPECTRUM();
                u.d_spectrum.comment = desc.getBytes();
                u.d_spectrum.tm = new time_t(now());
                u.d_spectrum.s_start = Float.parseFloat(w[0]);
                u.d_spectrum.s_inc = Float.parseFloat(w[1]);
                u.d_spectrum.d_spect_array = new float[w.length - 2];
                for (int i = 2; i < w.length; i++) u.d_spectrum.d_spect_array[i - 2] = Float.parseFloat(w[i]);
                return u;
            case 106:
                A_BYTE b = u.d_byte_struct = new A_BYTE();
                b.x_dim = Integer.parseInt(w[0]);
                b.y_dim = Integer.parseInt(w[1]);
                b.option = 2;
                b.d_byte_array = new byte[b.x_dim * b.y_dim];
                for (int i = 0; i < b.d_byte_array.length; i++) b.d_byte_array[i] = (byte) (255 * (i % b.x_dim + i / b.x_dim) / (b.x_dim + b.y_dim - 2));
                return u;
            default:
                return convert(type, nums(w), val, null);
        }
    }

    /**
     * The value as type: src itself when it has that type, numbers and text converted between
     * the scalar, string and array types, null when it can't be (error 73). 16 travels as 103
     * with one element.
     */
    private static DataUnion convert(int type, double[] n, String text, DataUnion src) {
        if (src != null && src.data_sel == type) return src;
        boolean num = n != null && n.length > 0;
        DataUnion u = new DataUnion();
        u.data_sel = type;
        switch (type) {
            case 1: if (!num) return null; u.d_int = (int) n[0]; return u;
            case 2: if (!num) return null; u.d_float = (float) n[0]; return u;
            case 4: if (!num) return null; u.d_bool = n[0] != 0 ? 1 : 0; return u;
            case 6: if (!num) return null; u.d_double = n[0]; return u;
            case 8: if (!num) return null; u.d_short = (short) n[0]; return u;
            case 3: if (text == null) return null; u.d_char = text.getBytes(); return u;
            case 100: if (n == null) return null; u.d_float_array = new float[n.length];
                for (int i = 0; i < n.length; i++) u.d_float_array[i] = (float) n[i];
                return u;
            case 105: if (n == null) return null; u.d_int_array = new int[n.length];
                for (int i = 0; i < n.length; i++) u.d_int_array[i] = (int) n[i];
                return u;
            case 16:
            case 103:
                if (src != null && src.data_sel == 103 && src.d_ustr_array.length > 0) return list(List.of(src.d_ustr_array[0]));
                if (!num) return null;
                List<USTR> l = new ArrayList<>();
                for (double v : n) l.add(ustr((int) v, (float) v, 0, n.length == 1 ? text : ""));
                return list(l);
            default: return null;
        }
    }

    /** The numbers a value holds (scalar, array, spectrum samples, or a string of numbers); null if none. */
    private static double[] nums(DataUnion u) {
        switch (u.data_sel) {
            case 1: return new double[] { u.d_int };
            case 2: return new double[] { u.d_float };
            case 4: return new double[] { u.d_bool };
            case 6: return new double[] { u.d_double };
            case 8: return new double[] { u.d_short };
            case 3: return nums(new String(u.d_char).trim().split("[,\\s]+"));
            case 100: return floats(u.d_float_array);
            case 19: return floats(u.d_spectrum.d_spect_array);
            case 105: return java.util.Arrays.stream(u.d_int_array).asDoubleStream().toArray();
            default: return null;
        }
    }

    private static double[] nums(String[] w) {
        try {
            return java.util.Arrays.stream(w).mapToDouble(Double::parseDouble).toArray();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double[] floats(float[] f) {
        double[] d = new double[f.length];
        for (int i = 0; i < f.length; i++) d[i] = f[i];
        return d;
    }

    /** The value as text: numbers as written, arrays joined by spaces, a unit string's text; null if none. */
    private static String text(DataUnion u) {
        switch (u.data_sel) {
            case 3: return new String(u.d_char).trim();
            case 103: return u.d_ustr_array.length > 0 ? new String(u.d_ustr_array[0].str_data).trim() : "";
            case 1: case 4: case 8: case 105: {
                StringBuilder b = new StringBuilder();
                for (double v : nums(u)) b.append(b.length() > 0 ? " " : "").append((long) v);
                return b.toString();
            }
            case 2: return Float.toString(u.d_float);
            case 6: return Double.toString(u.d_double);
            case 100: {
                StringBuilder b = new StringBuilder();
                for (float v : u.d_float_array) b.append(b.length() > 0 ? " " : "").append(v);
                return b.toString();
            }
            default: return null;
        }
    }

    private static USTR ustr(int i1, float f1, float f2, String s) {
        USTR u = new USTR();
        u.i1_data = i1; u.f1_data = f1; u.f2_data = f2;
        u.tm = new time_t(now());
        u.str_data = s.getBytes();
        return u;
    }

    private static DataUnion list(List<USTR> l) {
        DataUnion u = new DataUnion();
        u.data_sel = 103;
        u.d_ustr_array = l.toArray(new USTR[0]);
        return u;
    }

    private static EqDataBlock block(DataUnion u, int tm, int usec) {
        EqDataBlock b = new EqDataBlock();
        b.tm = new time_t(tm);
        b.usec = usec;
        b.data_u = u;
        return b;
    }

    private static EqDataBlock error(int code, String text) {
        DataUnion u = new DataUnion();
        u.data_sel = 3;
        u.d_char = text.getBytes();
        EqDataBlock b = block(u, now(), 0);
        b.error = code;
        return b;
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static String str(byte[] b) {
        return new String(b).trim();
    }
}
