/*
 * Checks container and timed components by parsing display XML with LiveDisplay.run, which also
 * switches run mode on. Each test then polls with LiveDisplay.waitFor until the component reflects
 * the server, or until a written value reaches it. The server is started once for the class. The
 * text area, alive and audio tests write the shared MODE property, and restoreMode puts "auto"
 * back after each test. The temporary folder supplies the included panel file and a WAV file, each
 * unique to one test.
 */
package JalveZo;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ttf.doocs.clnt.EqData;

/** Include, text area, alive, timer group and audio on displays run against the stand-in server. */
public class ContainersTest {

    /**
     * Property shared by several tests; its value at the start of every test is "auto".
     */
    static final String MODE = "STANDIN/DIAG/BPM1/MODE";

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() throws Exception {
        // Returns at once when another test class in the same JVM has already started the server.
        LiveDisplay.startServer();
    }

    /** MODE is written by some tests; the others expect its start value. */
    @After
    public void restoreMode() {
        // JUnit runs this even after a failed test, so a failing write test cannot leave another
        // value behind.
        writeMode("auto");
    }

    /**
     * Wraps the text in EqData and writes it through EqCall; each beat of the alive test goes
     * through here.
     */
    static void writeMode(String text) {
        EqData d = new EqData();
        d.set(text);
        LiveDisplay.write(MODE, d);
    }

    @Test
    public void includeShowsItsFileUnderItsOwnBaseAddress() throws Exception {
        // The file cache is keyed by file name, so the name is unique.
        File file = tmp.newFile("include" + System.nanoTime() + ".xml");
        // The content is plain ASCII, so the bytes from the platform charset match the declared
        // ISO-8859-1.
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><jdddPanel>"
                + "<DOOCSLayeredPane name=\"Inc\" bounds=\"0,0,200,40\"><adr>OTHER/DEV/LOC/</adr>"
                + "<DOOCSTextField name=\"Count\" bounds=\"0,0,100,20\"><adr>COUNT</adr></DOOCSTextField>"
                + "</DOOCSLayeredPane></jdddPanel>").getBytes());
        // the address comes first, so the file's root address must not replace it
        DOOCSLayeredPane panel = LiveDisplay.run("<DOOCSIncludeComponent name=\"I\" bounds=\"10,10,300,60\"><adr>STANDIN/DIAG/BPM1/</adr>"
                + "<xmlFile>" + file.getAbsolutePath() + "</xmlFile></DOOCSIncludeComponent>");
        // The include keeps the bounds given in the outer display, not the 200x40 of the file's
        // own pane.
        DOOCSIncludeComponent inc = (DOOCSIncludeComponent)LiveDisplay.find(panel, "I");
        assertEquals("10,10,300,60", inc.getDOOCSParameter("bounds"));
        DOOCSTextField count = (DOOCSTextField)LiveDisplay.find(inc, "Count");
        // The relative COUNT is appended to the include's base STANDIN/DIAG/BPM1/, not to the
        // file's OTHER/DEV/LOC/.
        assertEquals("STANDIN/DIAG/BPM1/COUNT", count.getFullDoocsAddress());
        // Polls up to 100 times, 50 ms apart, for the server's value of that property.
        assertTrue(LiveDisplay.waitFor(() -> "42".equals(count.getText())));
        // saved without the file's components, which would come twice on the next load
        assertFalse(inc.getDOOCSXmlStructure().toString().contains("Count"));
    }

    @Test
    public void dynamicListScrollsToItsLastChild() {
        // R2 starts at y=200, below the 100 px height of the list, so the content is taller than
        // the view.
        DOOCSLayeredPane panel = LiveDisplay.run("<DOOCSDynamicList name=\"L\" bounds=\"0,0,200,100\">"
                + "<DOOCSRect name=\"R1\" bounds=\"0,0,150,40\"/><DOOCSRect name=\"R2\" bounds=\"0,200,150,40\"/></DOOCSDynamicList>");
        DOOCSDynamicList list = (DOOCSDynamicList)LiveDisplay.find(panel, "L");
        // The panel is never put in a window, so layout is run by hand before the scroll bar state
        // is read.
        list.doLayout();
        list.getViewport().doLayout();
        assertTrue(list.getVerticalScrollBar().isVisible());
        // Scrolling to the maximum must bring the last child, R2, fully into the visible
        // rectangle.
        list.getVerticalScrollBar().setValue(list.getVerticalScrollBar().getMaximum());
        assertTrue(list.getViewport().getViewRect().contains(LiveDisplay.find(panel, "R2").getBounds()));
    }

    @Test
    public void textAreaShowsAndWritesOnCtrlEnter() throws Exception {
        DOOCSLayeredPane panel = LiveDisplay.run("<DOOCSTextArea name=\"T\" bounds=\"0,0,200,80\"><adr>" + MODE + "</adr></DOOCSTextArea>");
        // DOOCSTextArea is a scroll pane, and the text area it edits is its viewport's view.
        JTextArea text = (JTextArea)((DOOCSTextArea)LiveDisplay.find(panel, "T")).getViewport().getView();
        assertTrue(LiveDisplay.waitFor(() -> "auto".equals(text.getText())));
        text.setText("first line\nsecond line");
        KeyStroke ctrlEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
        // Runs the action bound to Ctrl+Enter directly, with no key event, and checks that both
        // lines reach the property unchanged.
        text.getActionMap().get(text.getInputMap().get(ctrlEnter)).actionPerformed(new ActionEvent(text, 0, null));
        assertEquals("first line\nsecond line", LiveDisplay.read(MODE).get_string_arg());
    }

    @Test
    public void aliveShowsWhetherTheValueKeepsChanging() throws Exception {
        // The alive check runs every 0.3 s; green means the value changed since the last check,
        // red that it did not.
        DOOCSLayeredPane panel = LiveDisplay.run("<DOOCSAlive name=\"A\" bounds=\"0,0,50,50\"><adr>" + MODE
                + "</adr><updateTime>0.3</updateTime><aliveColor>0,255,0</aliveColor><deadColor>255,0,0</deadColor></DOOCSAlive>");
        DOOCSAlive alive = (DOOCSAlive)LiveDisplay.find(panel, "A");
        // The flag stops the writer; without it the thread would write up to 200 beats, about 10 s
        // at 50 ms each.
        AtomicBoolean beating = new AtomicBoolean(true);
        // Writes a new value every 50 ms, several times within each 0.3 s period, so the value is
        // always changing.
        Thread heart = new Thread(() -> {
            for (int i = 0; beating.get() && i < 200; i++) {
                writeMode("beat " + i);
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        heart.start();
        // The finally block stops and joins the writer even if the green check fails, so no write
        // follows this test.
        try {
            assertTrue(LiveDisplay.waitFor(() -> Color.GREEN.equals(alive.getBackground())));
        } finally {
            beating.set(false);
            heart.join();
        }
        // With no more changes, the next checks must turn the component red.
        assertTrue(LiveDisplay.waitFor(() -> Color.RED.equals(alive.getBackground())));
    }

    @Test
    public void timerGroupAlternatesItsComponents() throws Exception {
        // Every 0.2 s the group swaps each member's fillColor between parameterValue and the
        // member's own value.
        DOOCSLayeredPane panel = LiveDisplay.run("<DOOCSTimerGroup name=\"G\" bounds=\"0,0,100,100\"><updateTime>0.2</updateTime>"
                + "<parameterName>fillColor</parameterName><parameterValue>255,0,0</parameterValue>"
                + "<DOOCSRect name=\"R\" bounds=\"0,0,50,50\"><fillColor>0,0,255</fillColor></DOOCSRect></DOOCSTimerGroup>");
        DOOCSComponent rect = (DOOCSComponent)LiveDisplay.find(panel, "R");
        // The first wait sees the group's colour and the second sees the rectangle's own blue
        // again, so the group really alternates.
        assertTrue(LiveDisplay.waitFor(() -> "255,0,0".equals(rect.getDOOCSParameter("fillColor"))));
        assertTrue(LiveDisplay.waitFor(() -> "0,0,255".equals(rect.getDOOCSParameter("fillColor"))));
        // Run on the event thread and waited for, so the assert below sees the state after run
        // mode is off.
        SwingUtilities.invokeAndWait(() -> panel.setRunMode(false));
        // Leaving run mode restores the member's own colour.
        assertEquals("0,0,255", rect.getDOOCSParameter("fillColor"));
    }

    @Test
    public void audioWithoutSoundDeviceLeavesTheDisplayRunning() throws Exception {
        // AudioSystem.getClip throws when no mixer can supply a clip; that marks a machine without
        // a sound device.
        boolean device = true;
        try {
            AudioSystem.getClip().close();
        } catch (Exception e) {
            device = false;
        }
        // Only the no-device path is checked, so the test is skipped where a device exists.
        Assume.assumeFalse("a sound device is present", device);
        File wav = tmp.newFile("beep.wav");
        // 800 zero samples at 8000 Hz, 8-bit, mono, signed, little-endian make 0.1 s of silence.
        byte[] samples = new byte[800];
        AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length), AudioFileFormat.Type.WAVE, wav);

        // System.out is captured to catch the failure message from the audio component; autoflush
        // makes each print visible at once.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            DOOCSLayeredPane panel = LiveDisplay.run("<DOOCSAudio name=\"S\" bounds=\"0,0,24,24\"><adr>STANDIN/MAGNETS/Q1/ON</adr><file>"
                    + wav.getAbsolutePath() + "</file><updateTime>0.2</updateTime></DOOCSAudio>"
                    + "<DOOCSTextField name=\"F\" bounds=\"0,30,100,20\"><adr>" + MODE + "</adr><updateTime>0.2</updateTime></DOOCSTextField>");
            // After the audio failure the neighbouring text field must still follow MODE.
            assertTrue(LiveDisplay.waitFor(() -> printed.toString().contains("can't play")));
            writeMode("after");
            DOOCSTextField field = (DOOCSTextField)LiveDisplay.find(panel, "F");
            assertTrue(LiveDisplay.waitFor(() -> "after".equals(field.getText())));
        } finally {
            // Restores the real stream even when an assert fails.
            System.setOut(out);
        }
    }
}
