/*
 * Drives buttons, switches and their cases against the server started once for the class. Button
 * tests parse a group whose address is the base of the button's relative addresses. Switch tests
 * watch which case component is visible after MODE changes or after a value is passed to
 * dataCallback directly. Tests that write MODE stop their panel and write "auto" back in finally,
 * so each test starts from the same server value. Case conditions and parameter lists are also
 * checked without running anything.
 */
package JalveZo;

import static org.junit.Assert.*;

import java.awt.Component;

import org.junit.BeforeClass;
import org.junit.Test;

import ttf.doocs.clnt.EqData;

public class ButtonAndSwitchTest {

    /**
     * Restored to "auto" at the end of each test that changes it.
     */
    static final String MODE = "STANDIN/DIAG/BPM1/MODE";

    @BeforeClass
    public static void server() throws Exception {
        LiveDisplay.startServer();
    }

    static void writeMode(String text) {
        EqData in = new EqData();
        in.set(text);
        LiveDisplay.write(MODE, in);
    }

    /**
     * Builds a case from its two bounds and comparators, given as text parameters, so it can be
     * checked outside any switch.
     */
    static DOOCSSwitchCase switchCase(String name, String lowCase, String lowComp, String highCase, String highComp) {
        DOOCSSwitchCase c = new DOOCSSwitchCase();
        c.setName(name);
        c.setDOOCSParameter("lowCase", lowCase);
        c.setDOOCSParameter("lowComparator", lowComp);
        c.setDOOCSParameter("highCase", highCase);
        c.setDOOCSParameter("highComparator", highComp);
        return c;
    }

    @Test
    public void buttonWritesItsValuesAndSetsANamedComponent() throws Exception {
        // The group address STANDIN/DIAG/BPM1/ plus adr0 MODE gives the full address the click
        // writes to; the Lamp starts green (0,128,0), so red afterwards proves that the button set
        // it.
        DOOCSLayeredPane panel = LiveDisplay.run(
                "<DOOCSGroup name=\"G\" bounds=\"0,0,300,200\"><adr>STANDIN/DIAG/BPM1/</adr>"
                + "<DOOCSButton name=\"B\" bounds=\"10,10,80,30\"><text>Manual</text>"
                + "<adr0>MODE</adr0><value0>manual</value0>"
                + "<component0>Lamp</component0><property0>fillColor</property0><propertyValue0>255,0,0</propertyValue0>"
                + "</DOOCSButton></DOOCSGroup>"
                + "<DOOCSRect name=\"Lamp\" bounds=\"100,10,40,40\"><fillColor>0,128,0</fillColor></DOOCSRect>");
        try {
            ((DOOCSButton)LiveDisplay.find(panel, "B")).doClick();
            assertEquals("manual", LiveDisplay.read(MODE).get_string());
            assertEquals("255,0,0", ((DOOCSComponent)LiveDisplay.find(panel, "Lamp")).getDOOCSParameter("fillColor"));
        } finally {
            panel.setRunMode(false);
            // Puts MODE back for the other tests.
            writeMode("auto");
        }
    }

    @Test
    public void switchShowsTheCaseMatchingTheValue() throws Exception {
        // The last case, "otherwise", has no conditions.
        DOOCSLayeredPane panel = LiveDisplay.run(
                "<DOOCSSwitch name=\"S\" bounds=\"0,0,200,100\"><adr>" + MODE + "</adr><updateTime>0.2</updateTime>"
                + "<DOOCSSwitchCase name=\"X = auto\" bounds=\"0,0,200,100\"><lowCase>0</lowCase><lowComparator>ignore</lowComparator>"
                + "<highCase>auto</highCase><highComparator>equal</highComparator></DOOCSSwitchCase>"
                + "<DOOCSSwitchCase name=\"X = manual\" bounds=\"0,0,200,100\"><lowCase>0</lowCase><lowComparator>ignore</lowComparator>"
                + "<highCase>manual</highCase><highComparator>equal</highComparator></DOOCSSwitchCase>"
                + "<DOOCSSwitchCase name=\"otherwise\" bounds=\"0,0,200,100\"></DOOCSSwitchCase>"
                + "</DOOCSSwitch>");
        Component auto = LiveDisplay.find(panel, "X = auto");
        Component manual = LiveDisplay.find(panel, "X = manual");
        Component otherwise = LiveDisplay.find(panel, "otherwise");
        try {
            writeMode("manual");
            assertTrue(LiveDisplay.waitFor(() -> manual.isVisible() && !auto.isVisible() && !otherwise.isVisible()));
            // "off" matches neither of the equal cases, so only the fallback shows.
            writeMode("off");
            assertTrue(LiveDisplay.waitFor(() -> otherwise.isVisible() && !auto.isVisible() && !manual.isVisible()));
        } finally {
            panel.setRunMode(false);
            writeMode("auto");
        }
    }

    @Test
    public void switchMasksTheValueAndTakesTheFirstMatchingCase() throws Exception {
        DOOCSLayeredPane panel = LiveDisplay.run(
                "<DOOCSSwitch name=\"S\" bounds=\"0,0,200,100\"><bitMask>0x0F</bitMask><useBitMask>true</useBitMask>"
                + "<DOOCSSwitchCase name=\"X = 4\" bounds=\"0,0,200,100\"><lowCase>0</lowCase><lowComparator>ignore</lowComparator>"
                + "<highCase>4</highCase><highComparator>equal</highComparator></DOOCSSwitchCase>"
                + "<DOOCSSwitchCase name=\"2 &lt; X\" bounds=\"0,0,200,100\"><lowCase>2</lowCase><lowComparator>greater</lowComparator>"
                + "<highCase>0</highCase><highComparator>ignore</highComparator></DOOCSSwitchCase>"
                + "<DOOCSSwitchCase name=\"otherwise\" bounds=\"0,0,200,100\"></DOOCSSwitchCase>"
                + "</DOOCSSwitch>");
        DOOCSSwitch sw = (DOOCSSwitch)LiveDisplay.find(panel, "S");
        Component four = LiveDisplay.find(panel, "X = 4");
        Component greater = LiveDisplay.find(panel, "2 < X");
        EqData value = new EqData();
        value.set(0x1234);   // masked: 4, which both cases match
        // dataCallback is called directly because this switch has no address.
        sw.dataCallback(value, null);
        // Both cases match 4, and the first one in order wins.
        assertTrue(LiveDisplay.waitFor(() -> four.isVisible() && !greater.isVisible()));
        // 0x1235 masked with 0x0F is 5, so "X = 4" fails and "2 < X" holds.
        value.set(0x1235);
        sw.dataCallback(value, null);
        assertTrue(LiveDisplay.waitFor(() -> greater.isVisible() && !four.isVisible()));
    }

    @Test
    public void caseConditionsCompareRangesNumbersAndTexts() {
        // Greater on the low bound and less or equal on the high bound give 0 < X =< 10, so 0 and
        // 11 fail while 1 and 10 pass.
        DOOCSSwitchCase range = switchCase("r", "0", "greater", "10", "less or equal");
        assertEquals("0 < X =< 10", range.toString());
        assertFalse(range.evaluateCase(0, 1));
        assertTrue(range.evaluateCase(1, 1));
        assertTrue(range.evaluateCase(10, 1));
        assertFalse(range.evaluateCase(11, 1));
        assertTrue(range.evaluateCase(10.0, 2));
        // 10.0 is still inside the range and 10.5 is just above the high bound.
        assertFalse(range.evaluateCase(10.5, 2));
        DOOCSSwitchCase text = switchCase("t", "auto", "equal", "0", "ignore");
        // The text comparison ignores case, so "AUTO" equals "auto".
        assertTrue(text.evaluateCase("AUTO", 3));
        assertFalse(text.evaluateCase("manual", 3));
        DOOCSSwitchCase notText = switchCase("n", "auto", "not equal", "0", "ignore");
        assertTrue(notText.evaluateCase("manual", 3));
        // the fallback matches anything, even no value; in a DOOCSIf it is called "else"
        DOOCSSwitchCase otherwise = new DOOCSSwitchCase();
        otherwise.setName("otherwise");
        assertTrue(otherwise.evaluateCase(null, 1));
        DOOCSIfCase orElse = new DOOCSIfCase();
        orElse.setName("else");
        assertTrue(orElse.evaluateCase(7, 1));
        assertEquals("else", orElse.toString());
        // An if case without the name "else" and without conditions matches nothing.
        assertFalse(new DOOCSIfCase().evaluateCase(7, 1));
    }

    @Test
    public void buttonListsMergeIntoTheBaseAndReadBackAsWritten() {
        DOOCSLayeredPane panel = LiveDisplay.run(
                "<DOOCSGroup name=\"G\" bounds=\"0,0,300,200\"><adr>STANDIN/DIAG/BPM1/</adr>"
                + "<DOOCSButton name=\"B\" bounds=\"10,10,80,30\">"
                + "<adr0>MODE</adr0><value0>manual</value0><adr1>//SPECT/TRACE</adr1><value1>0</value1>"
                + "<component0>Lamp</component0><property0>fillColor</property0><propertyValue0>255,0,0</propertyValue0>"
                + "<xmlFile>other.xml</xmlFile></DOOCSButton></DOOCSGroup>");
        panel.setRunMode(false);
        DOOCSButton b = (DOOCSButton)LiveDisplay.find(panel, "B");
        // The empty parts of //SPECT/TRACE are filled from the group address, giving
        // STANDIN/DIAG/SPECT/TRACE; the full address lists every entry with its value as HTML
        // lines.
        assertEquals("<html>STANDIN/DIAG/BPM1/MODE = manual<br>STANDIN/DIAG/SPECT/TRACE = 0</html>", b.getFullDoocsAddress());
        // one empty entry of each list follows the used ones
        DOOCSParameter[] list = b.getDOOCSParameterList();
        assertEquals("propertyValue1", list[list.length - 1].parameter);
        assertEquals("value2", list[list.length - 7].parameter);
        String written = b.getDOOCSXmlStructure().toString();
        // Parsing the written XML again and writing it once more must give the same text.
        DOOCSLayeredPane again = LiveDisplay.run(written);
        again.setRunMode(false);
        assertEquals(written, ((DOOCSButton)LiveDisplay.find(again, "B")).getDOOCSXmlStructure().toString());
        // an emptied address removes its entry with its value
        b.setDOOCSParameter("adr0", "");
        // Entry 1 moves down into entry 0 and keeps its address as written, not merged with the
        // base.
        assertEquals("//SPECT/TRACE", b.getDOOCSParameter("adr0"));
        assertEquals("0", b.getDOOCSParameter("value0"));
    }
}
