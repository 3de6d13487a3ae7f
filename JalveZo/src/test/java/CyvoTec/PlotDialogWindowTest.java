/*
 * Opens the properties dialog of a running spectrum plot, types a system mask into its "sysMask"
 * field and checks that the plot takes the value and that a fresh dialog shows it again.
 */
package CyvoTec;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

import org.junit.Test;

import JalveZo.LiveDisplay;

/** The plot's properties dialog; a dialog needs a window system (non-headless pass, under Xvfb). */
public class PlotDialogWindowTest {

    @Test
    public void typingASystemMaskSetsItOnThePlot() throws Exception {
        LiveDisplay.startServer();
        CyvoTec_2 plot = PlotsTest.plot("CyvoTecSpectrum", "<adr0>STANDIN/DIAG/SPECT/TRACE</adr0>");
        CyvoTecContextMenu dialog = new CyvoTecContextMenu(plot, "Plot");
        // Waits until row 0, column 6 shows the channel's unit, so the dialog holds the channel
        // before the field is used.
        assertTrue("EGU column", LiveDisplay.waitFor(() -> "[counts]".equals(dialog.table.getModel().getValueAt(0, 6))));
        JTextField mask = (JTextField)LiveDisplay.find(dialog.getContentPane(), "sysMask");
        mask.setText("1");
        // setText alone fires no key event, so each key listener gets the release of '1' that
        // typing would send.
        for (KeyListener l : mask.getKeyListeners()) l.keyReleased(new KeyEvent(mask, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_1, '1'));
        assertEquals(1, plot.getDOOCSParameter("sysMask"));
        assertEquals("1", ((JTextField)LiveDisplay.find(new CyvoTecContextMenu(plot, "Plot").getContentPane(), "sysMask")).getText());
        plot.setRunMode(false);
    }
}
