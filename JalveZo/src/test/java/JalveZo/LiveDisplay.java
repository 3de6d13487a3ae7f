/*
 * Starts one server for the whole JVM and gives the tests the calls they share. startServer finds
 * two free ports by opening and closing ServerSocket on port 0, starts the server on them, and
 * publishes the name service port in the ENSHOST and ENSPORT system properties that client calls
 * use. run wraps the given components in a fixed 400x300 root pane, parses it and turns run mode
 * on. find and waitFor locate components and poll for results, while read and write call the
 * server directly through EqCall.
 */
package JalveZo;

import java.awt.Component;
import java.awt.Container;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import doocsserver.StandInServer;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

import xmlparser.DOOCSParser;

/**
 * Test helper: the stand-in server in-process on free loopback ports, displays parsed from text
 * and switched to run mode as jddd_run does, and direct reads and writes through EqCall.
 */
public class LiveDisplay {

    /**
     * Static, so every test class in the JVM shares one server; the synchronized startServer
     * starts it only once.
     */
    private static StandInServer server;

    public static synchronized void startServer() throws Exception {
        if (server != null) return;
        int ens, eq;
        // Both sockets are closed when the block ends, which frees the ports for the server to
        // bind.
        try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
            ens = a.getLocalPort();
            eq = b.getLocalPort();
        }
        server = StandInServer.start(ens, eq);
        System.setProperty("ENSHOST", "localhost");
        System.setProperty("ENSPORT", String.valueOf(ens));
    }

    /** Parses the components (the root pane's content) and switches run mode on. */
    public static DOOCSLayeredPane run(String components) {
        DOOCSLayeredPane panel = new DOOCSLayeredPane();
        // Edit mode is switched off before parsing, as for a running display.
        panel.setEditMode(false);
        String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><jdddPanel><DOOCSLayeredPane name=\"P\" bounds=\"0,0,400,300\">"
                + components + "</DOOCSLayeredPane></jdddPanel>";
        DOOCSParser.parseStringBuffer(panel, xml.getBytes());
        panel.setRunMode(true);
        return panel;
    }

    /**
     * Depth-first search by component name; returns the first match, or null when none is found.
     */
    public static Component find(Container c, String name) {
        for (Component ch : c.getComponents()) {
            if (name.equals(ch.getName())) return ch;
            if (ch instanceof Container) {
                Component f = find((Container)ch, name);
                if (f != null) return f;
            }
        }
        return null;
    }

    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 polls 50 ms apart, about 5 s. The final check after the loop also counts a
        // condition that turns true at the last moment.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        return condition.getAsBoolean();
    }

    public static EqData read(String adr) {
        EqData out = new EqData();
        // The empty EqData is the call's input; the result is filled into out.
        new EqCall().get(new EqAdr(adr), new EqData(), out);
        return out;
    }

    public static void write(String adr, EqData in) {
        // The reply data is discarded, so the caller sees no result.
        new EqCall().set(new EqAdr(adr), in, new EqData());
    }
}
