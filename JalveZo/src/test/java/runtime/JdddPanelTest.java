/*
 * Loads a display file into the jdddPanel bean and looks up components in it by name. It checks
 * that a component nested in a group is found, that a lookup returns the live component so changes
 * to it show on the next lookup, and that loading a second file replaces the first display.
 */
package runtime;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import JalveZo.DOOCSGroup;
import JalveZo.DOOCSOval;

/** The display bean: a file loaded into it runs, and its components are found by name. */
public class JdddPanelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadsAFileAndFindsAComponentInAGroupByName() throws Exception {
        // The file lives in a TemporaryFolder rule, which removes it after the test.
        File f = tmp.newFile("bean.xml");
        Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><jdddPanel><DOOCSLayeredPane name=\"P\" bounds=\"0,0,300,200\">"
                + "<DOOCSGroup name=\"G\" bounds=\"10,10,100,100\"><DOOCSOval name=\"Oval1\" bounds=\"0,0,50,50\"><fillColor>255,200,0</fillColor></DOOCSOval></DOOCSGroup>"
                + "</DOOCSLayeredPane></jdddPanel>").getBytes());
        jdddPanel bean = new jdddPanel();
        bean.setXmlFile(f);
        assertTrue(bean.isRunMode());
        assertEquals(300, bean.getPreferredSize().width);
        DOOCSOval oval = (DOOCSOval)bean.getDoocsComponent("Oval1");
        assertTrue(oval.getParent() instanceof DOOCSGroup);
        // The fillColor 255,200,0 is the same RGB value as Color.orange, so the parsed color
        // compares equal to it.
        assertEquals(Color.orange, oval.getDoocsFillColor());
        oval.setDoocsFillColor(Color.green);
        // The second lookup returns the same object that was just changed, so the new green color
        // is seen.
        assertEquals(Color.green, ((DOOCSOval)bean.getDoocsComponent("Oval1")).getDoocsFillColor());
        assertNull(bean.getDoocsComponent("nothing"));

        File other = tmp.newFile("other.xml");
        Files.write(other.toPath(), ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><jdddPanel><DOOCSLayeredPane name=\"Q\" bounds=\"0,0,100,100\">"
                + "<DOOCSOval name=\"Oval2\" bounds=\"0,0,50,50\"></DOOCSOval></DOOCSLayeredPane></jdddPanel>").getBytes());
        bean.setXmlFile(other);
        // After the second file is loaded, names from the first display are no longer found, and
        // the bean holds a single child.
        assertNull("the first display is gone", bean.getDoocsComponent("Oval1"));
        assertEquals(1, bean.getComponentCount());
    }
}
