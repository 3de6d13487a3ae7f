/*
 * Runs the slider, progress bar and icon against the server's SETTERS location. The write helpers
 * set an int or float property. inner and key reach the JSlider inside a DOOCSSlider and fire its
 * key actions without real events, so steps and drags can be checked by reading the property back.
 * The run-mode tests switch run mode off in finally, so their periodic updates do not go on into
 * later tests.
 */
package JalveZo;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JSlider;
import javax.swing.KeyStroke;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ttf.doocs.clnt.EqData;

/**
 * Slider, progress bar and icon in run mode against the stand-in server (the check box and the
 * toggle button are in SetterComponentsWindowTest). STANDIN/WIDGETS/SETTERS holds the properties
 * these tests set.
 */
public class SetterComponentsTest {

    /**
     * Location prefix; a property name appended to it forms a full address.
     */
    static final String S = "STANDIN/WIDGETS/SETTERS/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void server() throws Exception {
        LiveDisplay.startServer();
    }

    static void write(String prop, int v) {
        EqData d = new EqData();
        d.set(v);
        LiveDisplay.write(S + prop, d);
    }

    static void write(String prop, float v) {
        EqData d = new EqData();
        d.set(v);
        LiveDisplay.write(S + prop, d);
    }

    static JSlider inner(DOOCSSlider s) {
        // Returns the first JSlider child, or null if the DOOCSSlider has none.
        for (java.awt.Component c : s.getComponents()) if (c instanceof JSlider) return (JSlider) c;
        return null;
    }

    static void key(JSlider js, String key) {
        // KeyStroke.getKeyStroke parses a key name such as "RIGHT"; the action bound to it is run
        // directly.
        js.getActionMap().get(js.getInputMap().get(KeyStroke.getKeyStroke(key))).actionPerformed(null);
    }

    @Test
    public void sliderTakesItsRangeFromTheServerFollowsTheValueAndWritesSteps() throws Exception {
        // Set before the display starts so the first update shows 2.5.
        write("POSITION", 2.5f);
        DOOCSLayeredPane p = LiveDisplay.run("<DOOCSSlider name=\"S\" bounds=\"0,0,250,50\"><adr>" + S + "POSITION</adr>"
                + "<updateTime>0.2</updateTime><precision>1</precision><minorTickSpacing>0.5</minorTickSpacing>"
                + "<limitsFromEGU>true</limitsFromEGU></DOOCSSlider>");
        DOOCSSlider s = (DOOCSSlider) LiveDisplay.find(p, "S");
        JSlider js = inner(s);
        try {
            // With precision 1 the slider counts tenths, so the unit range -5 to 5 becomes -50 to
            // 50, and 2.5 becomes 25.
            assertEquals(-50, js.getMinimum());
            assertEquals(50, js.getMaximum());
            assertTrue(LiveDisplay.waitFor(() -> js.getValue() == 25));
            // One RIGHT step moves 2.5 to 3.0, the 0.5 of minorTickSpacing, and writes it at once.
            key(js, "RIGHT");
            assertEquals(3.0f, LiveDisplay.read(S + "POSITION").get_float(), 0f);
            // a drag writes nothing until the knob is released
            js.setValueIsAdjusting(true);
            // -40 would be -4.0, but while the value is adjusting nothing is written, so the
            // property stays 3.0.
            js.setValue(-40);
            assertEquals(3.0f, LiveDisplay.read(S + "POSITION").get_float(), 0f);
        } finally {
            p.setRunMode(false);
        }
    }

    @Test
    public void sliderLimitsComeFromLowAndHighLimitsOrFromTheUnitEntryWhichWins() {
        DOOCSLayeredPane p = LiveDisplay.run(
                "<DOOCSSlider name=\"O\" bounds=\"0,0,250,50\"><adr>" + S + "POSITION</adr><limitsFromOPR>true</limitsFromOPR></DOOCSSlider>"
                + "<DOOCSSlider name=\"B\" bounds=\"0,50,250,50\"><adr>" + S + "POSITION</adr><limitsFromOPR>true</limitsFromOPR>"
                + "<limitsFromEGU>true</limitsFromEGU></DOOCSSlider>");
        // The limits read from the server stay after run mode is off.
        p.setRunMode(false);
        DOOCSSlider opr = (DOOCSSlider) LiveDisplay.find(p, "O");
        // The low and high limits alone give -10 to 10.
        assertEquals(-10, opr.getDoocsMinimum(), 0);
        assertEquals(10, opr.getDoocsMaximum(), 0);
        DOOCSSlider both = (DOOCSSlider) LiveDisplay.find(p, "B");
        // With both sources on, the unit range -5 to 5 is used.
        assertEquals(-5, both.getDoocsMinimum(), 0);
        assertEquals(5, both.getDoocsMaximum(), 0);
    }

    @Test
    public void progressBarShowsTheValueAsPercentOfItsRange() throws Exception {
        write("FILL", 50f);
        DOOCSLayeredPane p = LiveDisplay.run("<DOOCSProgressBar name=\"B\" bounds=\"0,0,120,20\"><adr>" + S + "FILL</adr>"
                + "<updateTime>0.2</updateTime><minimum>0</minimum><maximum>200</maximum><precision>1</precision></DOOCSProgressBar>");
        DOOCSProgressBar b = (DOOCSProgressBar) LiveDisplay.find(p, "B");
        try {
            // 50 in the range 0 to 200 is 25 percent, while the string shows the value itself at
            // precision 1.
            assertTrue(LiveDisplay.waitFor(() -> b.getValue() == 25));
            assertEquals("50.0", b.getString());
            write("FILL", 150f);
            // 150 is 75 percent of 200.
            assertTrue(LiveDisplay.waitFor(() -> b.getValue() == 75 && "150.0".equals(b.getString())));
        } finally {
            p.setRunMode(false);
        }
    }

    @Test
    public void iconShowsAnImageFromALocalFile() throws Exception {
        File f = folder.newFile("setter_icon.png");
        // The image is 30x20 while the bounds are 20x20; the icon keeps the image's own size.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_ARGB), "png", f);
        DOOCSLayeredPane p = LiveDisplay.run("<DOOCSIcon name=\"I\" bounds=\"10,10,20,20\"><iconFile>" + f.getAbsolutePath() + "</iconFile></DOOCSIcon>");
        DOOCSIcon i = (DOOCSIcon) LiveDisplay.find(p, "I");
        assertEquals(30, i.getIcon().getIconWidth());
        assertEquals(20, i.getIcon().getIconHeight());
    }
}
