/*
 * Checks how the value, status register and label widgets show server data. It covers formatting
 * for each representation, following outside writes, error text for bad addresses, the right-click
 * unit dialog writing the .EGU property, the bits painted by a status register and placeholder
 * filling in labels. The server starts once for the class. Each run-mode test builds a pane with
 * LiveDisplay.run, polls with LiveDisplay.waitFor until the text or picture matches, and turns run
 * mode off in finally.
 */
package JalveZo;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import ttf.doocs.clnt.EqData;

/**
 * DOOCSValue, DOOCSStatusRegister and DOOCSLabel in run mode against the stand-in server. Value and
 * status register make a custom cursor, which needs a window system (this class runs in the
 * non-headless pass, under Xvfb). STANDIN/WIDGETS/VALUES holds the properties these tests set.
 */
public class ValueLabelWindowTest {

    /**
     * Writable properties the tests seed; the other addresses use fixed data on the server.
     */
    static final String V = "STANDIN/WIDGETS/VALUES/";

    @BeforeClass
    public static void server() throws Exception {
        LiveDisplay.startServer();
    }

    /**
     * Gives every value the same 200x20 bounds; params goes in unchanged inside the element, so
     * callers pass further XML tags.
     */
    static String value(String name, String adr, String params) {
        return "<DOOCSValue name=\"" + name + "\" bounds=\"0,0,200,20\"><adr>" + adr + "</adr>" + params + "</DOOCSValue>";
    }

    /**
     * Wraps the float in an EqData and writes it as if from another client.
     */
    static void write(String prop, float v) {
        EqData d = new EqData();
        d.set(v);
        LiveDisplay.write(V + prop, d);
    }

    @Test
    public void valueShowsEachRepresentationWithPrecisionAndUnit() throws Exception {
        // Hex and IntAsTime read the same COUNT: "2a" is 42, so IntAsTime expects 42 s (42000 ms)
        // formatted in the local time zone. Time takes its expected text from the server's own
        // timestamp for MODE. GAINS with dataIndex 2 picks the third element. addressView 0011
        // keeps BPM1/MODE, the last two of the four address parts.
        String[][] cases = {
            // representation, address, further parameters, text expected
            {"Fixed", "STANDIN/MAGNETS/Q1/CURRENT", "<precision>3</precision><readEGU>true</readEGU>", "12.500 A"},
            {"Float", "STANDIN.LAB/VACUUM/PUMP1/PRESSURE", "<precision>2</precision>", "1.00E-4"},
            {"Int", "STANDIN/MAGNETS/Q3/CURRENT", "", "7"},
            {"Hex", "STANDIN/DIAG/BPM1/COUNT", "", "2a"},
            {"Bool", "STANDIN/MAGNETS/Q1/ON", "", "true"},
            {"String", "STANDIN/DIAG/BPM1/MODE", "", "auto"},
            {"String", "STANDIN/DIAG/BPM1/GAINS", "<dataIndex>2</dataIndex>", "2.0"},
            {"IntAsTime", "STANDIN/DIAG/BPM1/COUNT", "", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(42000L))},
            {"Time", "STANDIN/DIAG/BPM1/MODE", "", LiveDisplay.read("STANDIN/DIAG/BPM1/MODE").get_time_string(0)},
            {"Adr", "STANDIN/DIAG/BPM1/MODE", "<addressView>0011</addressView>", "BPM1/MODE"},
        };
        StringBuilder xml = new StringBuilder();
        // All rows go into one pane, named V0, V1 and so on by row index, so the check loop finds
        // each widget by the same index.
        for (int i = 0; i < cases.length; i++)
            xml.append(value("V" + i, cases[i][1], "<representation>" + cases[i][0] + "</representation><updateTime>0.2</updateTime>" + cases[i][2]));
        DOOCSLayeredPane p = LiveDisplay.run(xml.toString());
        try {
            for (int i = 0; i < cases.length; i++) {
                DOOCSValue v = (DOOCSValue) LiveDisplay.find(p, "V" + i);
                String want = cases[i][3];
                // want is copied into a local so the lambda can capture it.
                assertTrue(cases[i][0] + " shows " + want + ", not " + v.getText(), LiveDisplay.waitFor(() -> want.equals(v.getText())));
            }
        } finally {
            p.setRunMode(false);
        }
    }

    @Test
    public void valueFollowsAnotherClientsWrite() throws Exception {
        // Seeded before the pane is built, so the first poll shows 1.50 with precision 2.
        write("READING", 1.5f);
        DOOCSLayeredPane p = LiveDisplay.run(value("V", V + "READING",
                "<representation>Fixed</representation><precision>2</precision><updateTime>0.2</updateTime>"));
        DOOCSValue v = (DOOCSValue) LiveDisplay.find(p, "V");
        try {
            assertTrue(LiveDisplay.waitFor(() -> "1.50".equals(v.getText())));
            // 3.14159 at precision 2 must show as 3.14.
            write("READING", 3.14159f);
            assertTrue(LiveDisplay.waitFor(() -> "3.14".equals(v.getText())));
        } finally {
            p.setRunMode(false);
        }
    }

    @Test
    public void valueShowsAndPrintsTheErrorOfAnUnknownProperty() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush sends each printed line straight into the buffer, so the log check sees the
        // error as soon as it is printed.
        System.setOut(new PrintStream(log, true));
        DOOCSLayeredPane p = LiveDisplay.run(value("V", V + "NOSUCH", "<updateTime>0.2</updateTime>")
                + "<DOOCSValue name=\"None\" bounds=\"0,30,200,20\"/>");
        DOOCSValue v = (DOOCSValue) LiveDisplay.find(p, "V");
        try {
            assertTrue(LiveDisplay.waitFor(() -> v.getText().equals("unknown address " + V + "NOSUCH")));
            assertTrue(LiveDisplay.waitFor(() -> ((DOOCSValue) LiveDisplay.find(p, "None")).getText().equals("ill. Adr")));
            // The printed line has the form "P/V: <address>: <error text>".
            assertTrue(log.toString(), log.toString().contains("P/V: " + V + "NOSUCH: unknown address " + V + "NOSUCH"));
        } finally {
            p.setRunMode(false);
            // The original stream is restored after run mode is off, so anything printed while
            // stopping is still captured.
            System.setOut(out);
        }
    }

    /**
     * The timeout bounds the dialog wait and the invokeAndWait on the event thread.
     */
    @Test(timeout = 30000)
    public void rightClickEditsTheUnitEntryAndWritesIt() throws Exception {
        // 2 at precision 1 with readEGU shows "2.0 V", V being the unit the server holds for
        // READING.
        write("READING", 2f);
        DOOCSLayeredPane p = LiveDisplay.run(value("V", V + "READING",
                "<representation>Fixed</representation><precision>1</precision><readEGU>true</readEGU><updateTime>0.2</updateTime>"));
        DOOCSValue v = (DOOCSValue) LiveDisplay.find(p, "V");
        try {
            assertTrue(LiveDisplay.waitFor(() -> "2.0 V".equals(v.getText())));
            // Posted with invokeLater, so the test thread keeps polling for the dialog instead of
            // waiting for the click to be handled; META_DOWN_MASK with BUTTON3 marks a right
            // click.
            EventQueue.invokeLater(() -> v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    InputEvent.META_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON3)));
            // A one-element array lets the lambda hand the found dialog back.
            DOOCSValueDialog[] dialog = new DOOCSValueDialog[1];
            assertTrue(LiveDisplay.waitFor(() -> (dialog[0] = showing()) != null));
            List<Component> fields = new ArrayList<>();
            // collect goes depth first in component order, which is expected to give the unit, min
            // and max fields and then the scale combo box; the casts below depend on that layout.
            collect(dialog[0], fields);
            JTextField egu = (JTextField) fields.get(0), min = (JTextField) fields.get(1), max = (JTextField) fields.get(2);
            JComboBox<?> scale = (JComboBox<?>) fields.get(3);
            // The dialog is filled from the READING.EGU entry: unit V and max 10.0.
            assertEquals("the dialog starts from the server's entry", "V", egu.getText());
            assertEquals("10.0", max.getText());
            // The fields are changed and OK is pressed on the event thread, as Swing components
            // require.
            EventQueue.invokeAndWait(() -> {
                egu.setText("mV");
                min.setText("-5");
                max.setText("5000");
                scale.setSelectedIndex(1);
                dialog[0].jButtonOK.doClick();
            });
            assertTrue(LiveDisplay.waitFor(() -> "mV".equals(LiveDisplay.read(V + "READING.EGU").get_string_arg())));
            EqData e = LiveDisplay.read(V + "READING.EGU");
            // Layout of the EGU entry as written: float 1 is min, float 2 is max, int 0 is the
            // scale.
            assertEquals(-5f, e.get_float(1), 0);
            assertEquals(5000f, e.get_float(2), 0);
            // Index 1 in the combo box is stored as 1, logarithmic.
            assertEquals("logarithmic", 1, e.get_int(0));
            assertTrue("the unit monitor shows the new unit", LiveDisplay.waitFor(() -> "2.0 mV".equals(v.getText())));
        } finally {
            p.setRunMode(false);
        }
    }

    /**
     * Returns the first DOOCSValueDialog that is showing, or null; dialogs that have been hidden
     * or disposed are skipped because they are not showing.
     */
    static DOOCSValueDialog showing() {
        for (Window w : Window.getWindows())
            if (w instanceof DOOCSValueDialog && w.isShowing()) return (DOOCSValueDialog) w;
        return null;
    }

    static void collect(Component c, List<Component> fields) {
        // Stops at a text field or combo box without going inside, so a combo box's own editor
        // field is not collected on its own.
        if (c instanceof JTextField || c instanceof JComboBox) {
            fields.add(c);
            return;
        }
        if (c instanceof java.awt.Container)
            for (Component ch : ((java.awt.Container) c).getComponents()) collect(ch, fields);
    }

    @Test
    public void statusRegisterLightsTheBitsOfTheValue() throws Exception {
        // 5 is 101 in binary, so of 8 lights only bits 0 and 2 are on: 00000101.
        LiveDisplay.write(V + "STATUS", LiveComponentsTest.value(5));
        DOOCSLayeredPane p = LiveDisplay.run("<DOOCSStatusRegister name=\"S\" bounds=\"0,0,160,15\"><adr>" + V + "STATUS</adr>"
                + "<length>8</length><updateTime>0.2</updateTime><trueColor>0,255,0</trueColor>"
                + "<falseColor>255,0,0</falseColor><falseTransparent>false</falseTransparent></DOOCSStatusRegister>");
        DOOCSStatusRegister s = (DOOCSStatusRegister) LiveDisplay.find(p, "S");
        try {
            assertTrue(LiveDisplay.waitFor(() -> "00000101".equals(lights(s))));
            // 0x1C2 is 1 1100 0010; only the lowest 8 bits, 11000010, are shown and bit 8 is
            // dropped.
            LiveDisplay.write(V + "STATUS", LiveComponentsTest.value(0x1C2));
            assertTrue("the lowest 8 bits, bit 0 on the right", LiveDisplay.waitFor(() -> "11000010".equals(lights(s))));
        } finally {
            p.setRunMode(false);
        }
    }

    /** The painted lights, left to right: 1 = true colour, 0 = false colour. */
    static String lights(DOOCSStatusRegister s) {
        // Painting into an off-screen image lets the colours be read back without reading the
        // screen.
        BufferedImage img = new BufferedImage(s.getWidth(), s.getHeight(), BufferedImage.TYPE_INT_RGB);
        s.paint(img.getGraphics());
        StringBuilder b = new StringBuilder();
        // Samples the middle of each of 8 equal slots along the width; for width 160 the step is
        // 19.875, so light 0 is read at x 10 and light 7 at x 149.
        float step = (s.getWidth() - 1) / 8f;
        for (int i = 0; i < 8; i++) {
            // Alpha is masked off; any colour but the exact true or false colour, such as a
            // border, gives '?'.
            int rgb = img.getRGB(Math.round(step * (i + 0.5f)), s.getHeight() / 2) & 0xFFFFFF;
            b.append(rgb == 0x00FF00 ? '1' : rgb == 0xFF0000 ? '0' : '?');
        }
        return b.toString();
    }

    @Test
    public void labelFillsThePlaceholdersFromTheInheritedAddress() {
        // The label has no address of its own and takes the pane's: $p gives CURRENT, $l gives Q2,
        // $f/$d gives STANDIN/MAGNETS.
        DOOCSLayeredPane p = LiveDisplay.run("<DOOCSLayeredPane name=\"Sub\" bounds=\"0,0,300,100\"><adr>STANDIN/MAGNETS/Q2/CURRENT</adr>"
                + "<DOOCSLabel name=\"L\" bounds=\"0,0,300,20\"><text>$p of $l ($f/$d)</text></DOOCSLabel></DOOCSLayeredPane>");
        // No waiting: the text is filled in when the pane is built.
        assertEquals("CURRENT of Q2 (STANDIN/MAGNETS)", ((DOOCSLabel) LiveDisplay.find(p, "L")).getText());
    }
}
