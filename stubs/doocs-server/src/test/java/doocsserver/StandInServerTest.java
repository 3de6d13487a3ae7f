package doocsserver;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ttf.doocs.clnt.*;

/** The client's EqCall against the stand-in name service and equipment server, started in-process on free loopback ports. */
public class StandInServerTest {

    private static StandInServer server;
    private final EqCall eq = new EqCall();

    @BeforeClass
    public static void start() throws Exception {
        int ens = freePort(), port = freePort();
        server = StandInServer.start(ens, port);
        System.setProperty("ENSHOST", "localhost");
        System.setProperty("ENSPORT", String.valueOf(ens));
    }

    @AfterClass
    public static void stop() {
        server.close();
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private EqData get(String adr, int type) {
        EqData out = new EqData();
        out.set_type(type);
        eq.get(new EqAdr(adr), new EqData(), out);
        return out;
    }

    private EqData set(String adr, EqData in) {
        EqData out = new EqData();
        eq.set(new EqAdr(adr), in, out);
        return out;
    }

    private static List<String> names(EqData d) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < d.array_length(); i++) l.add(d.get_string_arg(i).trim());
        return l;
    }

    @Test
    public void getSetReadBack() {
        EqData d = get("STANDIN/DIAG/BPM1/COUNT", 0);
        assertEquals(d.get_string(), 0, d.error());
        assertEquals(1, d.type());
        assertEquals(42, d.get_int());
        assertEquals(2.0f, get("STANDIN/DIAG/BPM1/GAINS", 0).get_float(2), 0f);
        assertEquals("EGU range max", 50f, get("STANDIN/MAGNETS/Q1/CURRENT.EGU", 16).get_float(2), 0f);

        EqData in = new EqData();
        in.set(3.5f);
        assertEquals(0, set("STANDIN/MAGNETS/Q2/CURRENT", in).error());
        assertEquals(3.5f, get("STANDIN/MAGNETS/Q2/CURRENT", 0).get_float(), 0f);
        assertEquals("float read as int", 3, get("STANDIN/MAGNETS/Q2/CURRENT", 1).get_int());

        in = new EqData();
        in.set("manual");
        assertEquals(0, set("STANDIN/DIAG/BPM1/MODE", in).error());
        assertEquals("manual", get("STANDIN/DIAG/BPM1/MODE", 0).get_string());
    }

    @Test
    public void namesOnAllLevels() {
        assertTrue(names(eq.names(new EqAdr("*///"))).containsAll(List.of("STANDIN", "STANDIN.LAB")));
        assertTrue(names(eq.names(new EqAdr("STANDIN/*//"))).containsAll(List.of("MAGNETS", "DIAG", "CAMERA")));
        assertEquals(List.of("Q1", "Q2", "Q3"), names(eq.names(new EqAdr("STANDIN/MAGNETS/*/"))));
        EqData props = eq.names(new EqAdr("STANDIN/MAGNETS/Q1/*"));
        assertEquals(0, props.error());
        int i = names(props).indexOf("CURRENT quadrupole current");
        assertTrue(names(props).toString(), i >= 0);
        assertEquals("type code of CURRENT", 2, props.get_ustr(i).i1_data);
    }

    @Test
    public void monitorFiresAgainAfterSet() throws Exception {
        LinkedBlockingQueue<Float> seen = new LinkedBlockingQueue<>();
        EqAdr adr = new EqAdr("STANDIN/MAGNETS/Q3/CURRENT");
        EqData out = new EqData();
        EqCallback cb = (data, user) -> seen.add(data.get_float());
        assertEquals(1, eq.get_monitor(adr, new EqData(), out, 3, 0.1f, cb, null));
        assertEquals(Float.valueOf(7.25f), seen.poll(5, TimeUnit.SECONDS));

        EqData in = new EqData();
        in.set(9.0f);
        new EqCall().set(adr, in, new EqData());
        Float v;
        while ((v = seen.poll(5, TimeUnit.SECONDS)) != null && v != 9.0f) { }
        assertEquals(Float.valueOf(9.0f), v);
        assertEquals("the same request again shares the running monitor", 0, eq.get_monitor(adr, new EqData(), out, 3, 0.1f, cb, null));
        assertEquals(0, eq.clear_monitor(adr));
        assertEquals("a cleared monitor is not taken again", 1, eq.get_monitor(adr, new EqData(), out, 3, 0.1f, cb, null));
        assertEquals(0, eq.clear_monitor(adr));
    }

    @Test
    public void errorsComeBackWithText() {
        EqData d = get("NOWHERE/NONE/X/Y", 0);
        assertNotEquals(0, d.error());
        assertFalse(d.get_string().isEmpty());
        d = get("STANDIN/DIAG/BPM1/NOSUCH", 0);
        assertNotEquals(0, d.error());
        assertTrue(d.get_string(), d.get_string().contains("NOSUCH"));

        EqData in = new EqData();
        in.set("abc");
        d = set("STANDIN/DIAG/BPM1/COUNT", in);
        assertEquals(73, d.error());
        assertFalse(d.get_string().isEmpty());
        assertEquals("a float asked as image comes in its own type", 6, get("STANDIN/DIAG/BPM1/X", 106).type());
    }

    @Test
    public void historyGrowsAfterSet() {
        EqData in = new EqData();
        in.set(0.5);
        int before = get("STANDIN/DIAG/BPM1/X.HIST", 0).array_length();
        assertTrue(before >= 1);
        assertEquals(0, set("STANDIN/DIAG/BPM1/X", in).error());

        EqData range = new EqData();
        range.set(new time_t(0), new time_t((int) (System.currentTimeMillis() / 1000) + 10), 0, 0);
        EqData h = new EqData();
        eq.get(new EqAdr("STANDIN/DIAG/BPM1/X.HIST"), range, h);
        assertEquals(h.get_string(), 101, h.type());
        assertEquals(before + 1, h.array_length());
        assertEquals(0.5f, h.get_tds(before).data, 0f);

        range.set(new time_t(1), new time_t(2), 0, 0);
        eq.get(new EqAdr("STANDIN/DIAG/BPM1/X.HIST"), range, h);
        assertEquals("nothing recorded in 1970", 0, h.array_length());
    }
}
