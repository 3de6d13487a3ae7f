package runtime;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSParameter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import xmlparser.DOOCSParser;

/**
 * A display as a bean for other Swing programs: setXmlFile builds the display file's components
 * into this pane and runs them; getDoocsComponent finds one by its name.
 */
public class jdddPanel extends DOOCSLayeredPane {

    public void setXmlFile(File file) {
        // Another file replaces the display: its components stop and go before the new ones come.
        setRunMode(false);
        removeAll();
        setEditMode(false);
        setDoocsXmlFilePath(file.getPath());
        try {
            DOOCSParser.parseStringBuffer(this, Files.readAllBytes(file.toPath()));
        } catch (IOException ex) {
            System.out.println("jdddPanel: cannot read " + file + ": " + ex);
            return;
        }
        setRunMode(true);
    }

    public DOOCSComponent getDoocsComponent(String name) {
        return DOOCSParameter.findComponent(this, name);
    }
}
