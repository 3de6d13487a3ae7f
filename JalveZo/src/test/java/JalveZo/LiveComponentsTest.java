/*
 * Runs interactive components against the server: each test builds a display with LiveDisplay.run,
 * writes any start value it needs with LiveDisplay.write and waits with waitFor until the
 * component shows it. It then drives the Swing parts directly, through setText and
 * postActionEvent, setSelectedItem, actions from action maps or the transfer handler, and reads
 * the property back with LiveDisplay.read. Some tests instead call dataCallback, evaluateCase or
 * the dial model without the server, to check mapping rules in isolation. edit compares with the
 * value read from the server rather than an assumed one, so the order of tests does not matter.
 */
package JalveZo;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import ttf.doocs.clnt.EqData;

/**
 * Live components in run mode against the stand-in server: the value they show follows the
 * server, and what the user types, chooses or steps is written to the server's property.
 * STANDIN/WIDGETS/W1 holds the properties these tests set.
 */
public class LiveComponentsTest {

    /**
     * Ends with a slash, so a property name appended to it forms a full address.
     */
    static final String W1 = "STANDIN/WIDGETS/W1/";

    @BeforeClass
    public static void server() throws Exception {
        LiveDisplay.startServer();
    }

    /**
     * The int and float overloads set EqData to that type; the properties table test relies on an
     * int showing as "3".
     */
    static EqData value(int v) {
        EqData d = new EqData();
        d.set(v);
        return d;
    }

    static EqData value(float v) {
        EqData d = new EqData();
        d.set(v);
        return d;
    }

    @Test
    public void textFieldShowsTheValueAndWritesWhatIsTypedOnEnter() throws Exception {
        // The light blue bgColor is the colour the field must return to after a write.
        DOOCSLayeredPane p = LiveDisplay.run("<DOOCSTextField name=\"T\" bounds=\"0,0,100,20\"><adr>" + W1 + "SETPOINT</adr>"
                + "<updateTime>0.2</updateTime><bgColor>200,230,255</bgColor></DOOCSTextField>");
        DOOCSTextField t = (DOOCSTextField) LiveDisplay.find(p, "T");
        // Written after the display starts, so the field picks the value up on a later 0.2 s
        // update.
        LiveDisplay.write(W1 + "SETPOINT", value(2.25f));
        assertTrue(LiveDisplay.waitFor(() -> t.getText().equals("2.25")));
        t.setText("3.5");
        // postActionEvent fires the field's action as Enter would; the write has reached the
        // server when it returns, since the read below already sees 3.5.
        t.postActionEvent();
        // Right after the write the background is yellow (0.99, 0.99, 0.5), and it returns to
        // bgColor on a later update.
        assertEquals("yellow after a write", new Color(0.99f, 0.99f, 0.5f), t.getBackground());
        assertEquals("3.5", LiveDisplay.read(W1 + "SETPOINT").get_string());
        assertTrue(LiveDisplay.waitFor(() -> t.getBackground().equals(new Color(200, 230, 255))));
    }

    @Test
    public void unknownAddressShowsItsErrorAndTheDisplayGoesOn() throws Exception {
        // Four cases side by side: an unknown device, an unknown location for a table, a valid
        // address, and no address at all.
        DOOCSLayeredPane p = LiveDisplay.run(
                "<DOOCSTextField name=\"Bad\" bounds=\"0,0,200,20\"><adr>STANDIN/WIDGETS/NOSUCH/SETPOINT</adr></DOOCSTextField>"
                + "<DOOCSPropertiesTable name=\"BadTable\" bounds=\"0,20,250,100\"><adr>STANDIN/NOSUCH/W1/</adr></DOOCSPropertiesTable>"
                + "<DOOCSTextField name=\"Good\" bounds=\"0,120,100,20\"><adr>" + W1 + "LEVEL_MAX</adr></DOOCSTextField>"
                + "<DOOCSTextField name=\"None\" bounds=\"0,140,100,20\"/>");
        DOOCSTextField none = (DOOCSTextField) LiveDisplay.find(p, "None");
        // A field without an address shows "no address" on the pink (1.0, 0.5, 0.5) error
        // background, without asking the server.
        assertEquals("no address", none.getText());
        assertEquals(new Color(1.0f, 0.5f, 0.5f), none.getBackground());
        DOOCSTextField bad = (DOOCSTextField) LiveDisplay.find(p, "Bad");
        assertTrue(LiveDisplay.waitFor(() -> bad.getText().contains("unknown address")));
        assertEquals(new Color(1.0f, 0.5f, 0.5f), bad.getBackground());
        JTable table = ((DOOCSPropertiesTable) LiveDisplay.find(p, "BadTable")).propertiesTable;
        // A table whose location fails shows "ERROR:" in its first cell.
        assertEquals("ERROR:", table.getValueAt(0, 0));
        DOOCSTextField good = (DOOCSTextField) LiveDisplay.find(p, "Good");
        String max = LiveDisplay.read(W1 + "LEVEL_MAX").get_string();
        // The valid field still follows its property, so the failing neighbours do not stop the
        // display.
        assertTrue(LiveDisplay.waitFor(() -> good.getText().equals(max)));
    }

    @Test
    public void comboBoxShowsTheEntryOfTheValueAndWritesTheChosenEntrysValue() throws Exception {
        // Set before the display starts, so the first value the box sees is Low's.
        LiveDisplay.write(W1 + "LEVEL", value(1));
        // Entries are text|value pairs separated by ';'. The text field on the same address shows
        // when the monitor has delivered the value.
        DOOCSLayeredPane p = LiveDisplay.run("<DOOCSComboBox name=\"C\" bounds=\"0,0,100,20\"><adr>" + W1 + "LEVEL</adr>"
                + "<updateTime>0.2</updateTime><text>Low|1;Mid|5;High|10</text></DOOCSComboBox>"
                + "<DOOCSTextField name=\"T\" bounds=\"0,20,100,20\"><adr>" + W1 + "LEVEL</adr><updateTime>0.2</updateTime></DOOCSTextField>");
        DOOCSComboBox c = (DOOCSComboBox) LiveDisplay.find(p, "C");
        DOOCSTextField t = (DOOCSTextField) LiveDisplay.find(p, "T");
        // the monitor thread has served the box when the field shows the value; that value is the
        // first entry's, so the first choice is the first change of the box
        assertTrue(LiveDisplay.waitFor(() -> t.getText().equals("1")));
        c.setSelectedItem("High");
        // Choosing High writes its value 10, and the write is done when setSelectedItem returns.
        assertEquals(10, LiveDisplay.read(W1 + "LEVEL").get_int(0));
        LiveDisplay.write(W1 + "LEVEL", value(5));
        // A value from the server selects the entry with that value, and the count stays 3 because
        // 5 already has an entry.
        assertTrue(LiveDisplay.waitFor(() -> "Mid".equals(c.getSelectedItem())));
        assertEquals(3, c.getItemCount());
    }

    @Test
    public void comboBoxMapsAValueToTheTextOfItsEntry() {
        DOOCSComboBox c = new DOOCSComboBox();
        // "auto" has no '|' and so is its own value; the box is used without the server by calling
        // dataCallback directly.
        c.setDoocsText("Off|0;On|1;auto");
        c.dataCallback(value(1), null);
        assertEquals("On", c.getSelectedItem());
        EqData text = new EqData();
        text.set("AUTO");
        // "AUTO" selects "auto", so text values match entries without regard to case.
        c.dataCallback(text, null);
        assertEquals("an entry without '|' is its own value", "auto", c.getSelectedItem());
        c.dataCallback(value(7), null);
        // 7 has no entry, so it is added after the three entries, at index 3.
        assertEquals("a value without entry is added", "7", c.getItemAt(3));
    }

    @Test
    public void dialStepsTheSelectedDigitAndWritesTheValue() throws Exception {
        LiveDisplay.write(W1 + "SETPOINT", value(1.25f));
        DOOCSLayeredPane p = LiveDisplay.run("<DOOCSDial name=\"D\" bounds=\"0,0,100,20\"><adr>" + W1 + "SETPOINT</adr>"
                + "<updateTime>0.2</updateTime><precision>2</precision></DOOCSDial>");
        DOOCSDial d = (DOOCSDial) LiveDisplay.find(p, "D");
        // Precision 2 shows 1.25 as "1.25".
        assertTrue(LiveDisplay.waitFor(() -> "1.25".equals(d.getValue())));
        // the last digit starts selected; two steps left (over the point) select the units
        JFormattedTextField tf = ((JSpinner.DefaultEditor) d.getEditor()).getTextField();
        // The action names are those of the editor's own action map; they are run directly without
        // key events.
        tf.getActionMap().get("leftActionName").actionPerformed(null);
        tf.getActionMap().get("leftActionName").actionPerformed(null);
        // Stepping up at the units digit adds 1: 1.25 becomes 2.25, which is written and then
        // shown.
        tf.getActionMap().get("upActionName").actionPerformed(null);
        assertEquals("2.25", LiveDisplay.read(W1 + "SETPOINT").get_string());
        assertTrue(LiveDisplay.waitFor(() -> "2.25".equals(d.getValue())));
    }

    @Test
    public void dialNumberModelStepsByTheDigitWithinItsLimits() {
        // 9.95 stepped by 0.1 at two decimals gives 10.05 up and 9.85 down, even with minimum and
        // maximum both 0.
        DOOCSDialNumberModel m = new DOOCSDialNumberModel("9.95", 0, 0, 0.1, 2, true);
        assertEquals("10.05", m.getNextValue());
        assertEquals("9.85", m.getPreviousValue());
        m = new DOOCSDialNumberModel("15", 10, 20, 10, 0, false);
        // 15 plus 10 is 25, above 20, and 15 minus 10 is 5, below 10; both steps give null.
        assertNull("above the maximum", m.getNextValue());
        assertNull("below the minimum", m.getPreviousValue());
        m.setStepSize(1);
        // With step 1, 15 becomes 16, inside 10 to 20.
        assertEquals("16", m.getNextValue());
    }

    @Test
    public void logicGroupSwitchesItsMembersWhileTheConditionHolds() throws Exception {
        LiveDisplay.write(W1 + "LEVEL", value(0));
        // The condition is LEVEL > 5; while it holds, every member gets fillColor 255,0,0.
        DOOCSLayeredPane p = LiveDisplay.run("<DOOCSLogicGroup name=\"L\" bounds=\"0,0,100,50\"><logicAdr>" + W1 + "LEVEL</logicAdr>"
                + "<comparator>greater</comparator><compareValue>5</compareValue><updateTime>0.2</updateTime>"
                + "<parameterName>fillColor</parameterName><parameterValue>255,0,0</parameterValue>"
                + "<DOOCSRect name=\"R\" bounds=\"0,0,20,20\"><fillColor>0,255,0</fillColor></DOOCSRect></DOOCSLogicGroup>");
        DOOCSComponent r = (DOOCSComponent) LiveDisplay.find(p, "R");
        // 8 > 5, so the rectangle turns red.
        LiveDisplay.write(W1 + "LEVEL", value(8));
        assertTrue(LiveDisplay.waitFor(() -> "255,0,0".equals(r.getDOOCSParameter("fillColor"))));
        // 3 fails the condition, so the rectangle gets its own green back.
        LiveDisplay.write(W1 + "LEVEL", value(3));
        assertTrue(LiveDisplay.waitFor(() -> "0,255,0".equals(r.getDOOCSParameter("fillColor"))));
    }

    @Test
    public void logicGroupConditions() {
        DOOCSLogicGroup g = new DOOCSLogicGroup();
        g.setDOOCSParameter("comparator", "greater or equal");
        g.setDOOCSParameter("compareValue", "5");
        // 5 >= 5 holds and 4 >= 5 does not.
        assertTrue(g.evaluateCase(5, 1));
        assertFalse(g.evaluateCase(4, 1));
        g.setDOOCSParameter("comparator", "less");
        g.setDOOCSParameter("compareValue", "2.5");
        // 2.25 < 2.5 holds.
        assertTrue(g.evaluateCase(2.25, 2));
        g.setDOOCSParameter("comparator", "not equal");
        g.setDOOCSParameter("compareValue", "IDLE");
        // "idle" equals "IDLE" when case is ignored, so "not equal" is false.
        assertFalse("strings ignore case", g.evaluateCase("idle", 3));

        // with a bit mask only the masked bits are compared
        DOOCSRect r = new DOOCSRect();
        r.setDOOCSParameter("fillColor", "0,255,0");
        g.add(r);
        g.setDOOCSParameter("comparator", "equal");
        g.setDOOCSParameter("compareValue", "4");
        g.setDOOCSParameter("useBitMask", "true");
        g.setDOOCSParameter("bitMask", "0x0F");
        g.setDOOCSParameter("parameterName", "fillColor");
        g.setDOOCSParameter("parameterValue", "255,0,0");
        // Run mode must be on for dataCallback to change the members; no address is needed, since
        // values are delivered directly.
        g.setRunMode(true);
        // 0x1234 masked with 0x0F is 4, which equals compareValue, so the rectangle turns red.
        g.dataCallback(value(0x1234), null);
        assertEquals("255,0,0", r.getDOOCSParameter("fillColor"));
        // 0x1235 masked with 0x0F is 5, so the condition fails and the rectangle's green comes
        // back.
        g.dataCallback(value(0x1235), null);
        assertEquals("0,255,0", r.getDOOCSParameter("fillColor"));
    }

    @Test
    public void propertiesTableListsTheLocationAndWritesEditedValues() throws Exception {
        LiveDisplay.write(W1 + "LEVEL", value(3));
        DOOCSLayeredPane p = LiveDisplay.run("<DOOCSPropertiesTable name=\"PT\" bounds=\"0,0,250,150\"><adr>" + W1 + "</adr></DOOCSPropertiesTable>");
        JTable t = ((DOOCSPropertiesTable) LiveDisplay.find(p, "PT")).propertiesTable;
        // W1 has four properties, one row each; row 1 is LEVEL.
        assertEquals(4, t.getRowCount());
        assertEquals("LEVEL", t.getValueAt(1, 0));
        assertEquals("each property in its own type", "3", t.getValueAt(1, 1));
        // Row 0 takes a decimal and row 3 a word; each row is edited through the same path in
        // edit.
        edit(t, 0, "4.5");
        edit(t, 3, "busy");
        edit(t, 1, "7");
        edit(t, 2, "12");
    }

    /** Selects the value cell of row, waits until its editor shows the live value, types text and Enter. */
    static void edit(JTable t, int row, String text) throws Exception {
        // Row names are property names, so appending one to W1 gives the full address.
        String adr = W1 + t.getValueAt(row, 0);
        // With "?" in the cell, the wait below can succeed only once the editor shows the value
        // read from the server.
        t.setValueAt("?", row, 1);
        t.changeSelection(row, 1, false, false);
        // Selecting the value cell must have put a DOOCSTextField editor in place, or this cast
        // fails.
        DOOCSTextField f = (DOOCSTextField) t.getEditorComponent();
        String live = LiveDisplay.read(adr).get_string();
        assertTrue(adr, LiveDisplay.waitFor(() -> f.getText().equals(live)));
        f.setText(text);
        f.postActionEvent();
        // After Enter, both the server and the table cell hold the typed text.
        assertEquals(text, LiveDisplay.read(adr).get_string());
        assertEquals(text, t.getValueAt(row, 1));
    }

    @Test
    public void addressDroppedOnThePropertiesTableSwitchesItsLocationAndARowDragsOut() throws Exception {
        DOOCSLayeredPane p = LiveDisplay.run("<DOOCSPropertiesTable name=\"PT\" bounds=\"0,0,250,150\"><adr>STANDIN/MAGNETS/Q1/</adr></DOOCSPropertiesTable>");
        DOOCSPropertiesTable pt = (DOOCSPropertiesTable) LiveDisplay.find(p, "PT");
        // Dropping the text of a location address switches the table to W1, whose first row is
        // SETPOINT.
        assertTrue(pt.getTransferHandler().importData(pt, new StringSelection(W1)));
        assertEquals("SETPOINT", pt.propertiesTable.getValueAt(0, 0));
        // Selecting row 1, LEVEL, makes that row the one that is exported.
        pt.propertiesTable.changeSelection(1, 0, false, false);
        // A private Clipboard receives the export, so the system clipboard is left untouched.
        Clipboard clip = new Clipboard("drag");
        pt.getTransferHandler().exportToClipboard(pt, clip, TransferHandler.COPY);
        // The exported text is the full address of the selected row's property.
        assertEquals(W1 + "LEVEL", clip.getData(DataFlavor.stringFlavor));
    }

    @Test
    public void deviceTreeBrowsesTheNameServiceDownToTypedProperties() throws Exception {
        // With no address, the tree starts at the root of the name service.
        DOOCSLayeredPane p = LiveDisplay.run("<DOOCSDeviceTree name=\"T\" bounds=\"0,0,150,300\"></DOOCSDeviceTree>");
        DOOCSDeviceTree d = (DOOCSDeviceTree) LiveDisplay.find(p, "T");
        JTree tree = (JTree) d.getViewport().getView();
        // Walks three levels below the root, STANDIN, then WIDGETS, then W1, expanding each on the
        // way.
        TreePath w1 = child(tree, child(tree, child(tree, new TreePath(tree.getModel().getRoot()), "STANDIN"), "WIDGETS"), "W1");
        tree.expandPath(w1);
        // Property nodes are shown as the name followed by its description.
        TreePath setpoint = child(tree, w1, "SETPOINT set point");
        assertEquals(4, tree.getModel().getChildCount(w1.getLastPathComponent()));
        // The renderer is asked directly for the node's component; a float property gets the icon
        // whose description ends in float.png.
        JLabel cell = (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, setpoint.getLastPathComponent(), false, false, true, 0, false);
        assertTrue("float icon", ((ImageIcon) cell.getIcon()).getDescription().endsWith("float.png"));
        tree.setSelectionPath(setpoint);
        // Selecting a property node makes its full address the text for drag and drop.
        assertEquals(W1 + "SETPOINT", d.getDnDText());
    }

    /** The path of parent's child shown as name, after expanding parent. */
    static TreePath child(JTree tree, TreePath parent, String name) {
        // The parent is expanded before its children are read; the first child whose text matches
        // wins.
        tree.expandPath(parent);
        Object node = parent.getLastPathComponent();
        for (int i = 0; i < tree.getModel().getChildCount(node); i++) {
            Object c = tree.getModel().getChild(node, i);
            if (c.toString().equals(name)) return parent.pathByAddingChild(c);
        }
        // Fails the test and names the missing node and the path searched.
        throw new AssertionError(name + " not under " + parent);
    }

    @Test
    public void locationChooserReaddressesItsPaneAndEveryLiveChild() throws Exception {
        // The pane's address is Q1/CURRENT. Field T has no address of its own, and dial D inside
        // the group has the relative STATUS; property true adds the property box.
        DOOCSLayeredPane p = LiveDisplay.run("<adr>STANDIN/MAGNETS/Q1/CURRENT</adr>"
                + "<DOOCSLocationChooser name=\"LC\" bounds=\"0,0,200,20\"><property>true</property></DOOCSLocationChooser>"
                + "<DOOCSTextField name=\"T\" bounds=\"0,30,100,20\"><updateTime>0.2</updateTime></DOOCSTextField>"
                + "<DOOCSGroup name=\"G\" bounds=\"0,60,200,40\"><DOOCSDial name=\"D\" bounds=\"0,0,100,20\"><adr>STATUS</adr>"
                + "<updateTime>0.2</updateTime></DOOCSDial></DOOCSGroup>");
        // The chooser's inner boxes are found by their own names; MAGNETS holds three locations.
        JComboBox<?> locations = (JComboBox<?>) LiveDisplay.find(p, "locBox");
        JComboBox<?> properties = (JComboBox<?>) LiveDisplay.find(p, "propBox");
        assertEquals(3, locations.getItemCount());
        assertEquals("Q1", locations.getSelectedItem());
        assertEquals("CURRENT", properties.getSelectedItem());
        // Choosing Q3 and then the property readdresses the whole pane.
        locations.setSelectedItem("Q3");
        properties.setSelectedItem("CURRENT");
        DOOCSTextField t = (DOOCSTextField) LiveDisplay.find(p, "T");
        DOOCSDial d = (DOOCSDial) LiveDisplay.find(p, "D");
        // The field without an address takes the pane's full address, and the nested dial keeps
        // its STATUS under the new location.
        assertEquals("STANDIN/MAGNETS/Q3/CURRENT", t.getFullDoocsAddress());
        assertEquals("STANDIN/MAGNETS/Q3/STATUS", d.getFullDoocsAddress());
        String current = LiveDisplay.read("STANDIN/MAGNETS/Q3/CURRENT").get_string();
        String status = LiveDisplay.read("STANDIN/MAGNETS/Q3/STATUS").get_string();
        // Both components then show the values of Q3, read directly for comparison.
        assertTrue(LiveDisplay.waitFor(() -> t.getText().equals(current) && d.getValue().equals(status)));

        // A device regex that does not compile leaves the device box empty; the display still runs.
        p = LiveDisplay.run("<adr>STANDIN/M/Q1/CURRENT</adr><DOOCSLocationChooser name=\"LC\" bounds=\"0,0,200,20\">"
                + "<device>true</device><deviceRegexFilter>MAG[</deviceRegexFilter></DOOCSLocationChooser>");
        assertEquals(0, ((JComboBox<?>) LiveDisplay.find(p, "devBox")).getItemCount());
        // The pane keeps its address, so the failed filter leaves the display as it was.
        assertEquals("STANDIN/M/Q1/CURRENT", p.getFullDoocsAddress());
    }
}
