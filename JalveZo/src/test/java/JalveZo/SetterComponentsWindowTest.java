/*
 * Runs a check box and a toggle button in run mode against the server that LiveDisplay starts.
 * Each test seeds a property, builds a pane from an XML snippet with LiveDisplay.run and finds the
 * widget by name. It then clicks the widget and reads back what was written, writes from outside
 * and polls until the widget follows. Run mode is switched off in a finally block, so a failed
 * assertion still stops the pane's updates.
 */
package JalveZo;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Check box and toggle button in run mode against the stand-in server. Both make a custom cursor,
 * which needs a window system (this class runs in the non-headless pass, under Xvfb).
 */
public class SetterComponentsWindowTest {

    /**
     * The address prefix is shared with SetterComponentsTest, so both classes use the same
     * property set; widget addresses and reads are S plus the bare property name.
     */
    static final String S = SetterComponentsTest.S;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class, since every test reads and writes properties through this
        // server.
        LiveDisplay.startServer();
    }

    static void write(String prop, int v) {
        SetterComponentsTest.write(prop, v);
    }

    /**
     * Reads element 0 straight from the server rather than from the widget, so the assertions
     * check what a click actually wrote.
     */
    static int readInt(String prop) {
        return LiveDisplay.read(S + prop).get_int(0);
    }

    @Test
    public void checkBoxWritesOneOrZeroAndFollowsTheValue() throws Exception {
        // Seeding 0 fixes the start state: the wait below expects an unticked box.
        write("ENABLE", 0);
        DOOCSLayeredPane p = LiveDisplay.run("<DOOCSCheckBox name=\"C\" bounds=\"0,0,120,20\"><adr>" + S + "ENABLE</adr>"
                + "<updateTime>0.2</updateTime></DOOCSCheckBox>");
        DOOCSCheckBox c = (DOOCSCheckBox) LiveDisplay.find(p, "C");
        try {
            // Waits for the first update, every 0.2 s, to reach the box, so the clicks start from
            // the server's value.
            assertTrue(LiveDisplay.waitFor(() -> !c.isSelected()));
            c.doClick();
            // Read at once, without waitFor: each click must have written by the time doClick
            // returns, 1 on ticking and 0 on unticking.
            assertEquals(1, readInt("ENABLE"));
            c.doClick();
            assertEquals(0, readInt("ENABLE"));
            // A write from outside must reach the box through polling alone.
            write("ENABLE", 1);
            assertTrue(LiveDisplay.waitFor(() -> c.isSelected()));
        } finally {
            p.setRunMode(false);
        }
    }

    @Test
    public void toggleButtonWritesTheInverseAndShowsTheOnOrOffLook() throws Exception {
        // Starting at 0 means the first click writes 1, the inverse.
        write("POWER", 0);
        File on = folder.newFile("power_on.png");
        ImageIO.write(new BufferedImage(12, 10, BufferedImage.TYPE_INT_ARGB), "png", on);
        // a missing OFF icon leaves the button without icon; the display still loads
        DOOCSLayeredPane p = LiveDisplay.run("<DOOCSToggleButton name=\"T\" bounds=\"0,0,100,30\"><adr>" + S + "POWER</adr>"
                + "<updateTime>0.2</updateTime><textON>On</textON><textOFF>Off</textOFF><toolTipText>power</toolTipText>"
                + "<bgColorON>0,200,0</bgColorON><bgColorOFF>200,0,0</bgColorOFF>"
                + "<iconFileON>" + on.getAbsolutePath() + "</iconFileON><iconFileOFF>" + folder.getRoot() + "/no_such_icon.png</iconFileOFF>"
                + "</DOOCSToggleButton>");
        DOOCSToggleButton t = (DOOCSToggleButton) LiveDisplay.find(p, "T");
        try {
            // One click on 0 writes 1 and switches text, background and icon to the ON settings.
            t.doClick();
            assertEquals(1, readInt("POWER"));
            assertEquals("On", t.getText());
            assertEquals(new Color(0, 200, 0), t.getBackground());
            assertEquals(12, t.getIcon().getIconWidth());
            write("POWER", 0);
            // After the outside write of 0, polling must bring back the OFF text and deselect the
            // button.
            assertTrue(LiveDisplay.waitFor(() -> "Off".equals(t.getText()) && !t.isSelected()));
            assertEquals(new Color(200, 0, 0), t.getBackground());
            assertNull(t.getIcon());
            // The tooltip's tail reports the property with its current value, here POWER = 0.
            assertTrue(LiveDisplay.waitFor(() -> t.getToolTipText().endsWith("POWER = 0")));
            write("POWER", 1);
            assertTrue(LiveDisplay.waitFor(() -> "On".equals(t.getText()) && t.getToolTipText().endsWith("POWER = 1")));
        } finally {
            p.setRunMode(false);
        }
    }

    @Test
    public void toggleButtonWritesOneForZeroAndZeroForAnyOtherValue() throws Exception {
        // Seeding 5 shows the inverse is taken as zero versus non-zero: 5 becomes 0, then 0
        // becomes 1.
        write("MODE", 5);
        DOOCSLayeredPane p = LiveDisplay.run("<DOOCSToggleButton name=\"T\" bounds=\"0,0,100,30\"><adr>" + S + "MODE</adr>"
                + "<updateTime>0</updateTime><toolTipText>mode</toolTipText></DOOCSToggleButton>");
        DOOCSToggleButton t = (DOOCSToggleButton) LiveDisplay.find(p, "T");
        try {
            t.doClick();
            assertEquals(0, readInt("MODE"));
            // The tooltip text is the failure message, so a mismatch shows what was there.
            assertTrue(t.getToolTipText(), t.getToolTipText().endsWith("MODE = 0"));
            t.doClick();
            assertEquals(1, readInt("MODE"));
            assertTrue(t.getToolTipText(), t.getToolTipText().endsWith("MODE = 1"));
        } finally {
            p.setRunMode(false);
        }
    }
}
