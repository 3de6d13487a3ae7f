/*
 * Parses a display holding one include component into an EditorPanel and checks that cloning the
 * include leaves it with one child, as loaded from its file, not two.
 */
package editor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import JalveZo.DOOCSIncludeComponent;
import xmlparser.DOOCSParser;

/** The editor's clone (copy, duplicate) of a display part. */
public class EditorCloneTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The clone's file parameter loads the file's content again, so its children are not cloned on top. */
    @Test
    public void cloneOfIncludeHasFileContentOnce() throws Exception {
        File file = tmp.newFile("inc.xml");
        // The included file holds one pane R, so a loaded include has exactly one direct child.
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><jdddPanel><DOOCSLayeredPane name=\"R\" bounds=\"0,0,300,60\">"
                + "<DOOCSLabel name=\"L\" bounds=\"0,0,100,20\"><text>x</text></DOOCSLabel>"
                + "</DOOCSLayeredPane></jdddPanel>").getBytes());
        EditorPanel ep = new EditorPanel();
        DOOCSParser.parseStringBuffer(ep, ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><jdddPanel><DOOCSLayeredPane name=\"P\" bounds=\"0,0,400,300\">"
                + "<DOOCSIncludeComponent name=\"I\" bounds=\"10,10,300,60\"><xmlFile>" + file.getAbsolutePath() + "</xmlFile></DOOCSIncludeComponent>"
                + "</DOOCSLayeredPane></jdddPanel>").getBytes());
        DOOCSIncludeComponent inc = (DOOCSIncludeComponent)JalveZo.LiveDisplay.find(ep, "I");
        assertEquals(1, inc.getComponentCount());
        // The clone reloads the file through its file parameter; copying the loaded child as well
        // would give 2.
        assertEquals(1, ((DOOCSIncludeComponent)ep.doClone(inc)).getComponentCount());
    }
}
