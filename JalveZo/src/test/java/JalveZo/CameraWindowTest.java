package JalveZo;

import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;

import org.junit.Test;

/** The camera image's menu in run mode; the popup needs a window system (non-headless pass, under Xvfb). */
public class CameraWindowTest {

    @Test
    public void rightPressOpensTheImageMenu() throws Exception {
        LiveDisplay.startServer();
        DOOCSLayeredPane p = LiveDisplay.run("<DOOCSCameraImage name=\"C\" bounds=\"0,0,64,48\"><adr>STANDIN/CAMERA/CAM1/IMAGE</adr></DOOCSCameraImage>");
        JFrame f = new JFrame();
        f.add(p);
        f.setSize(200, 200);
        f.setVisible(true);
        DOOCSCameraImage cam = (DOOCSCameraImage)LiveDisplay.find(p, "C");
        // The menu comes once the first frame is there.
        assertTrue(LiveDisplay.waitFor(() -> {
            cam.dispatchEvent(new MouseEvent(cam, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 10, 10, 1, false, MouseEvent.BUTTON3));
            return MenuSelectionManager.defaultManager().getSelectedPath().length > 0;
        }));
        assertEquals("grey", ((JMenuItem)MenuSelectionManager.defaultManager().getSelectedPath()[0].getSubElements()[0]).getText());
        f.dispose();
    }
}
