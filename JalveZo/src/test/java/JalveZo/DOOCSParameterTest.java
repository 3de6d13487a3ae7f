/*
 * Checks the static helpers of DOOCSParameter: text forms of bounds, colours, sizes, fonts and
 * alignment, XML escaping, the type patterns for cell input, file titles, and the lookup of short
 * file names. Short names are resolved against the file path of the pane that holds a component,
 * both for a local directory and for an HTTP URL. Only the last test builds components and runs a
 * small local HTTP server; the others are pure calls.
 */
package JalveZo;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.swing.SwingConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class DOOCSParameterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void textFormsReadBackWhatTheyWrite() {
        assertEquals("1,-2,30,40", DOOCSParameter.getDoocsBounds(new Rectangle(1, -2, 30, 40)));
        // Spaces around the numbers and a negative coordinate are accepted.
        assertEquals(new Rectangle(1, -2, 30, 40), DOOCSParameter.convertToBounds(" 1, -2,30 ,40"));
        assertEquals("255,0,10", DOOCSParameter.getDoocsColor(new Color(255, 0, 10)));
        assertEquals(new Color(255, 0, 10), DOOCSParameter.convertToColor("255,0,10"));
        assertEquals(new Dimension(5, 6), DOOCSParameter.convertToSize("5,6"));
        // The style field 1 is Font.BOLD, and writing the font back gives the same text.
        Font f = DOOCSParameter.convertToFont("Dialog,1,12");
        assertEquals(Font.BOLD, f.getStyle());
        assertEquals("Dialog,1,12", DOOCSParameter.getDoocsFont(f));
        // TRAILING is written as RIGHT, and reading accepts the lower-case "center".
        assertEquals("RIGHT", DOOCSParameter.getAlignX(SwingConstants.TRAILING));
        assertEquals(SwingConstants.CENTER, DOOCSParameter.convertToAlignX("center"));
    }

    @Test
    public void correctEscapesMarkup() {
        // Each of the five characters becomes its entity, and the & inside the produced entities
        // is not escaped again.
        assertEquals("a&amp;b &lt;i&gt; &quot;x&quot; &apos;y&apos;", DOOCSParameter.correct("a&b <i> \"x\" 'y'"));
    }

    @Test
    public void cellInputIsCheckedByType() {
        assertTrue(DOOCSParameter.compareRegex("COLOR", "1,2,3"));
        assertFalse(DOOCSParameter.compareRegex("COLOR", "red"));
        assertTrue(DOOCSParameter.compareRegex("SIZE", "10,20"));
        // The integer pattern rejects a decimal point.
        assertFalse(DOOCSParameter.compareRegex("INTEGER", "1.5"));
        assertTrue(DOOCSParameter.compareRegex("STRING", "anything"));
    }

    @Test
    public void fileTitleIsTheLastSegment() {
        assertEquals("panel.xml", DOOCSParameter.getDoocsFileTitle("/svn/PETRA/vac/panel.xml"));
        // Both slash and backslash count as separators.
        assertEquals("panel.xml", DOOCSParameter.getDoocsFileTitle("C:\\x\\panel.xml"));
    }

    /** A short name is looked up next to the panel's own file, on disk or over HTTP; a miss is cached without bytes. */
    @Test
    public void shortNamesAreFoundNextToThePanel() throws Exception {
        File dir = tmp.getRoot();
        Files.writeString(new File(dir, "near.xml").toPath(), "<a/>");
        DOOCSLayeredPane pane = new DOOCSLayeredPane();
        DOOCSLabel label = new DOOCSLabel();
        // The label must sit in a pane, because the lookup starts from the pane's file path.
        pane.add(label);
        // panel.xml itself need not exist; only its directory is used.
        pane.setDoocsXmlFilePath(new File(dir, "panel.xml").getPath());
        assertEquals(new File(dir, "near.xml").getPath(), DOOCSParameter.getDoocsPath("near.xml", label).filepath);
        // A name that is not found still returns a result, whose buf is null.
        assertNull(DOOCSParameter.getDoocsFilePath("missing.png", label).buf);
        // Port 0 lets the system choose a free port; the handler answers with exactly 4 bytes.
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext("/d/viahttp.xml", ex -> {
            ex.sendResponseHeaders(200, 4);
            ex.getResponseBody().write("<b/>".getBytes());
            ex.close();
        });
        http.start();
        try {
            // With a URL as the panel path, viahttp.xml is fetched from the same /d/ directory on
            // the server.
            pane.setDoocsXmlFilePath("http://localhost:" + http.getAddress().getPort() + "/d/panel.xml");
            assertEquals("<b/>", new String(DOOCSParameter.getDoocsFilePath("viahttp.xml", label).buf));
        } finally {
            // Stops with no delay so the port is freed at once.
            http.stop(0);
        }
    }
}
