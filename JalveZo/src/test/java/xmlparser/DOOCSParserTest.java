/*
 * Parses display XML into DOOCSLayeredPane trees and checks the result: names, parameters,
 * nesting, tabs, a write and read-back round trip, merging of addresses from parent to child,
 * resizing in run mode, and a broken input. The helpers load, display and find are shared by every
 * test. Two tests read ../examples/static_demo.xml, so they depend on the module directory being
 * the working directory.
 */
package xmlparser;

import static org.junit.Assert.*;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSTabbedPane;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class DOOCSParserTest {

    /**
     * Edit mode is switched off before parsing, so the components are built for display.
     */
    static DOOCSLayeredPane load(byte[] buf) {
        DOOCSLayeredPane panel = new DOOCSLayeredPane();
        panel.setEditMode(false);
        DOOCSParser.parseStringBuffer(panel, buf);
        return panel;
    }

    /**
     * Wraps a body in the XML declaration and the jdddPanel root element that the parser expects.
     */
    static byte[] display(String body) {
        return ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><jdddPanel>" + body + "</jdddPanel>").getBytes();
    }

    /**
     * Depth-first search by component name; it returns the first match or null.
     */
    static Component find(Container c, String name) {
        for (Component ch : c.getComponents()) {
            if (name.equals(ch.getName())) return ch;
            if (ch instanceof Container) {
                Component f = find((Container)ch, name);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void displayFileReadsBackAsWritten() throws Exception {
        DOOCSLayeredPane panel = load(Files.readAllBytes(Paths.get("../examples/static_demo.xml")));
        assertEquals("Panel", panel.getName());
        DOOCSComponent oval = (DOOCSComponent)find(panel, "Oval1");
        assertEquals("0,0,80,60", oval.getDOOCSParameter("bounds"));
        assertEquals("255,200,0", oval.getDOOCSParameter("fillColor"));
        assertEquals("Group1", oval.getParent().getName());
        DOOCSTabbedPane tabs = (DOOCSTabbedPane)find(panel, "Tabs");
        assertEquals(2, tabs.getTabCount());
        assertEquals("Second", tabs.getTitleAt(1));
        assertNotNull(find((Container)tabs.getComponentAt(1), "Rect2"));

        // The text written back from the first parse is parsed again and written once more; both
        // texts must be equal character for character.
        String written = panel.getDOOCSXmlStructure().toString();
        assertTrue(written.startsWith("<DOOCSLayeredPane name=\"Panel\" bounds=\"0,0,400,300\">"));
        String again = load(display(written)).getDOOCSXmlStructure().toString();
        assertEquals(written, again);
    }

    @Test
    public void baseAddressIsMergedDownTheTree() {
        // The group's "//L2/" sets only the location, so the base "FAC/DEV/L1/" becomes
        // "FAC/DEV/L2/", and "Inner", which has no address of its own, takes the same result.
        DOOCSLayeredPane panel = load(display("<DOOCSLayeredPane name=\"P\" bounds=\"0,0,100,100\"><adr>FAC/DEV/L1/</adr>"
                + "<DOOCSGroup name=\"G\" bounds=\"0,0,50,50\"><adr>//L2/</adr>"
                + "<DOOCSGroup name=\"Inner\" bounds=\"0,0,20,20\"></DOOCSGroup></DOOCSGroup></DOOCSLayeredPane>"));
        DOOCSComponent group = (DOOCSComponent)find(panel, "G");
        assertEquals("FAC/DEV/L2/", group.getFullDoocsAddress());
        assertEquals("FAC/DEV/L2/", ((DOOCSComponent)find(panel, "Inner")).getFullDoocsAddress());
        // a new base address given at start keeps the group's own location
        panel.setFullDoocsAddress("OTHER/SRV/X/");
        // inherit recomputes the addresses from the panel downward: the facility and device come
        // from the new base, and the group keeps its own L2.
        DOOCSParser.inherit(panel);
        assertEquals("OTHER/SRV/L2/", group.getFullDoocsAddress());
    }

    @Test
    public void resizingInRunModeScalesOnlyScalableComponents() throws Exception {
        DOOCSLayeredPane panel = load(Files.readAllBytes(Paths.get("../examples/static_demo.xml")));
        panel.setRunMode(true);
        panel.doLayout();
        // Going from 400x300 to 800x600 doubles both directions, so Oval1's 80x60 becomes 160x120.
        panel.setSize(800, 600);
        panel.doLayout();
        Component group = find(panel, "Group1");
        assertEquals(new java.awt.Rectangle(20, 20, 400, 200), group.getBounds());
        group.doLayout();
        assertEquals(new java.awt.Rectangle(0, 0, 160, 120), find(panel, "Oval1").getBounds());
        // Rect1 has scale=false: it moves with the group but keeps its size
        assertEquals(new java.awt.Rectangle(200, 0, 90, 60), find(panel, "Rect1").getBounds());
    }

    @Test
    public void brokenFileLeavesPanelEmpty() {
        // A truncated document must leave the panel with no children, and no exception may reach
        // the test.
        DOOCSLayeredPane panel = load("<jdddPanel><DOOCSLayeredPane".getBytes());
        assertEquals(0, panel.getComponentCount());
    }
}
