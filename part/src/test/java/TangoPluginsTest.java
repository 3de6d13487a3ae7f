import static org.junit.Assert.*;

import JalveZo.DOOCSLayeredPane;

import fr.esrf.tangoatk.core.DeviceTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

import xmlparser.DOOCSParser;

/** Each plug-in from a display file, in run mode, against the stand-in Tango devices (needs a window system). */
public class TangoPluginsTest {

    /**
     * Device prefix for every attribute and command address; an attribute name is appended
     * directly to it.
     */
    static final String DEV = "sys/standin/1/";

    /** Parses a display holding one plug-in named W, switches run mode on and gives the plug-in. */
    static Component run(String tag, String params) {
        // Edit mode is switched off before parsing and run mode is switched on after it, so the
        // plug-in is fully built before it connects. The assertion then requires the tag to be the
        // plug-in's full class name, which means these classes live in the default package.
        DOOCSLayeredPane panel = new DOOCSLayeredPane();
        panel.setEditMode(false);
        String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><jdddPanel><DOOCSLayeredPane name=\"P\" bounds=\"0,0,400,300\">"
                + "<" + tag + " name=\"W\" bounds=\"10,10,200,60\">" + params + "</" + tag + ">"
                + "</DOOCSLayeredPane></jdddPanel>";
        DOOCSParser.parseStringBuffer(panel, xml.getBytes());
        panel.setRunMode(true);
        assertEquals(tag, panel.getComponent(0).getClass().getName());
        return panel.getComponent(0);
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds in all, then checks once more and returns
     * that result, so a timeout shows up as a failed assertTrue.
     */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        return condition.getAsBoolean();
    }

    /**
     * Assumes the component is a JScrollPane whose view is a JTextArea, as the string-spectrum and
     * status viewers are.
     */
    static String text(Component scrollPane) {
        return ((JTextArea)((JScrollPane)scrollPane).getViewport().getView()).getText();
    }

    /**
     * Depth-first search of the component tree for the first button whose text matches exactly; it
     * returns null when there is none.
     */
    static AbstractButton button(Container c, String text) {
        for (Component ch : c.getComponents()) {
            if (ch instanceof AbstractButton && text.equals(((AbstractButton)ch).getText())) return (AbstractButton)ch;
            if (ch instanceof Container && button((Container)ch, text) != null) return button((Container)ch, text);
        }
        return null;
    }

    @Test
    public void scalarViewerFollowsTheAttribute() throws Exception {
        DeviceTable.write(DEV + "Temperature", "30.5");
        JLabel viewer = (JLabel)run("DOOCSTangoSimpleScalarViewer", "<adr>" + DEV + "Temperature</adr>");
        // The viewer is expected to show the value followed by " C", and to follow a later write
        // from 30.5 to 31.
        assertTrue(waitFor(() -> viewer.getText().equals("30.5 C")));
        DeviceTable.write(DEV + "Temperature", "31");
        assertTrue(waitFor(() -> viewer.getText().equals("31 C")));
    }

    @Test
    public void stringSpectrumViewerShowsOneStringALine() throws Exception {
        DeviceTable.write(DEV + "Log", "a,b");
        Component viewer = run("DOOCSTangoSimpleStringSpectrumViewer", "<adr>" + DEV + "Log</adr>");
        // The comma-separated value "a,b" is expected to appear one element per line.
        assertTrue(waitFor(() -> text(viewer).equals("a\nb")));
    }

    @Test
    public void stateViewerShowsTheState() throws Exception {
        DeviceTable.write(DEV + "State", "ALARM");
        Container viewer = (Container)run("DOOCSTangoStateViewer", "<adr>" + DEV + "State</adr>");
        // The state text sits in the child at index 1 of the viewer.
        assertTrue(waitFor(() -> ((JLabel)viewer.getComponent(1)).getText().equals("ALARM")));
    }

    @Test
    public void statusViewerShowsTheStatus() throws Exception {
        DeviceTable.write(DEV + "Status", "all fine");
        Component viewer = run("DOOCSTangoStatusViewer", "<adr>" + DEV + "Status</adr>");
        assertTrue(waitFor(() -> text(viewer).equals("all fine")));
    }

    @Test
    public void checkBoxSetsTheAttribute() throws Exception {
        DeviceTable.write(DEV + "Enabled", "false");
        AbstractButton box = (AbstractButton)run("DOOCSTangoBooleanScalarCheckBoxViewer", "<adr>" + DEV + "Enabled</adr><trueLabel>on</trueLabel>");
        // No falseLabel is given, so false shows as "false", while true shows the trueLabel "on"
        // after the click.
        assertTrue(waitFor(() -> box.getText().equals("false")));
        SwingUtilities.invokeAndWait(box::doClick);
        // invokeAndWait returns only after doClick has run, and the attribute is read right away,
        // so the write is expected to happen inside the click handling.
        assertEquals("true", DeviceTable.read(DEV + "Enabled"));
        assertTrue(waitFor(() -> box.getText().equals("on")));
    }

    @Test
    public void comboEditorSetsTheAttribute() throws Exception {
        DeviceTable.write(DEV + "Enabled", "true");
        javax.swing.JComboBox<?> combo = (javax.swing.JComboBox<?>)run("DOOCSTangoBooleanScalarComboEditor", "<adr>" + DEV + "Enabled</adr><falseLabel>No</falseLabel>");
        // With the attribute true, index 1 is expected to be selected; choosing the falseLabel
        // "No" must write "false".
        assertTrue(waitFor(() -> combo.getSelectedIndex() == 1));
        SwingUtilities.invokeAndWait(() -> combo.setSelectedItem("No"));
        assertEquals("false", DeviceTable.read(DEV + "Enabled"));
    }

    @Test
    public void commandComboRunsTheChosenCommand() throws Exception {
        DeviceTable.write(DEV + "State", "ON");
        javax.swing.JComboBox<?> combo = (javax.swing.JComboBox<?>)run("DOOCSTangoCommandComboViewer", "<adr0>" + DEV + "On</adr0><adr1>" + DEV + "Fault</adr1>");
        assertEquals(2, combo.getItemCount());
        SwingUtilities.invokeAndWait(() -> combo.setSelectedIndex(1));
        assertEquals("FAULT", DeviceTable.read(DEV + "State"));
    }

    @Test
    public void confirmCommandRunsOnlyAfterYes() throws Exception {
        DeviceTable.write(DEV + "State", "FAULT");
        AbstractButton button = (AbstractButton)run("DOOCSTangoConfirmCommandViewer", "<adr>" + DEV + "Off</adr><label>Switch off</label><title>Sure?</title>");
        assertEquals("Switch off", button.getText());
        // invokeLater is used here because the click opens a modal dialog, and invokeAndWait would
        // not return while that dialog is up.
        SwingUtilities.invokeLater(button::doClick);
        // A one-element array lets the polling lambda hand the dialog it finds back to the test.
        JDialog[] dialog = new JDialog[1];
        assertTrue(waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && "Sure?".equals(((JDialog)w).getTitle())) dialog[0] = (JDialog)w;
            return dialog[0] != null;
        }));
        // While the confirmation dialog is open the command must not have run yet.
        assertEquals("FAULT", DeviceTable.read(DEV + "State"));
        SwingUtilities.invokeAndWait(button(dialog[0], "Yes")::doClick);
        assertTrue(waitFor(() -> "OFF".equals(DeviceTable.read(DEV + "State"))));
    }

    @Test
    public void failedConnectionShowsInTheErrorHistory() throws Exception {
        // A command combo builds a new command list per address: the history must reach it too.
        run("DOOCSTangoCommandComboViewer", "<adr0>no/such/device/On</adr0>");
        assertTrue(waitFor(() -> {
            for (Frame f : Frame.getFrames())
                if (f.isShowing() && "Tango error history".equals(f.getTitle())) {
                    JList<?> list = (JList<?>)((JScrollPane)((JFrame)f).getContentPane().getComponent(0)).getViewport().getView();
                    return list.getModel().getSize() > 0 && list.getModel().getElementAt(0).toString().contains("no/such/device/On");
                }
            return false;
        }));
    }
}
