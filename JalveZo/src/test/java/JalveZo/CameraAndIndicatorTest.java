/*
 * Parses single components with LiveDisplay.run and checks what they paint or transfer. The pixel
 * helper paints a component into an off-screen RGB image of its own size and reads one colour, so
 * the camera and indicator tests compare exact colours once the server's data arrives. The JPEG
 * test instead feeds one frame to dataCallback directly. The last two tests call the transfer
 * handlers that drag and drop use.
 */
package JalveZo;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.junit.BeforeClass;
import org.junit.Test;

import ttf.doocs.clnt.A_BYTE;
import ttf.doocs.clnt.DataUnion;
import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.EqDataBlock;
import ttf.doocs.clnt.time_t;

/** Camera image, coloured indicator and address drag and drop in run mode. */
public class CameraAndIndicatorTest {

    @BeforeClass
    public static void server() throws Exception {
        LiveDisplay.startServer();
    }

    static Color pixel(JComponent c, int x, int y) {
        BufferedImage im = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = im.getGraphics();
        c.paint(g);
        g.dispose();
        // Each call paints afresh, so repeated calls inside waitFor see the latest data.
        return new Color(im.getRGB(x, y));
    }

    @Test
    public void cameraShowsTheEightBitImage() throws Exception {
        DOOCSLayeredPane p = LiveDisplay.run("<DOOCSCameraImage name=\"C\" bounds=\"0,0,64,48\">"
                + "<adr>STANDIN/CAMERA/CAM1/IMAGE</adr><grey>true</grey></DOOCSCameraImage>");
        JComponent cam = (JComponent) LiveDisplay.find(p, "C");
        // The stand-in's grey ramp: 255 * (x + y) / (64 + 48 - 2).
        assertTrue(LiveDisplay.waitFor(() -> pixel(cam, 32, 24).equals(new Color(129, 129, 129))));
        // (63, 47) is the far corner, where 255 * 110 / 110 = 255.
        assertEquals(new Color(255, 255, 255), pixel(cam, 63, 47));
        assertEquals(new Color(0, 0, 0), pixel(cam, 0, 0));
    }

    @Test
    public void cameraDecodesAJpegFrame() throws Exception {
        DOOCSLayeredPane p = LiveDisplay.run("<DOOCSCameraImage name=\"C\" bounds=\"0,0,40,40\"></DOOCSCameraImage>");
        DOOCSCameraImage cam = (DOOCSCameraImage) LiveDisplay.find(p, "C");
        BufferedImage red = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Graphics g = red.getGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 8, 8);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A red 8 by 8 image, encoded as JPEG, becomes the byte array of one data block.
        ImageIO.write(red, "jpg", jpeg);

        EqDataBlock b = new EqDataBlock();
        b.tm = new time_t(0);
        b.data_u = new DataUnion();
        b.data_u.data_sel = 106;
        A_BYTE a = b.data_u.d_byte_struct = new A_BYTE();
        a.option = 1;
        a.d_byte_array = jpeg.toByteArray();
        EqData frame = new EqData();
        // The frame is built from the block and handed straight to the camera, with no address
        // involved.
        frame.fromBlock(b);
        cam.dataCallback(frame, null);

        Color c = pixel(cam, 20, 20);
        // JPEG is lossy, so red is checked within a margin rather than exactly; (20, 20) lies
        // inside the 40 by 40 camera.
        assertTrue(c.toString(), c.getRed() > 200 && c.getGreen() < 60 && c.getBlue() < 60);
    }

    @Test
    public void indicatorShowsTheColourOfTheValue() throws Exception {
        // Q1/CURRENT is 12.5: index round(12.5 * 100 / 50) = 25 of the 101 colours blue-green-
        // yellow-red, 25/33 of the way from blue (0,0,255) to green (0,255,0).
        DOOCSLayeredPane p = LiveDisplay.run("<DOOCSColouredIndicator name=\"I\" bounds=\"0,0,30,30\">"
                + "<adr>STANDIN/MAGNETS/Q1/CURRENT</adr><colorMap>Standard</colorMap>"
                + "<minimum>0</minimum><maximum>50</maximum></DOOCSColouredIndicator>");
        JComponent ind = (JComponent) LiveDisplay.find(p, "I");
        // Green 255 * 25 / 33 = 193.2 and blue 255 * 8 / 33 = 61.8 truncate to 193 and 61.
        assertTrue(LiveDisplay.waitFor(() -> pixel(ind, 15, 15).equals(new Color(0, 193, 61))));
        // A new address that begins with the current one is taken too: the upper limit 50 is the last, red colour.
        ((DOOCSComponent) ind).setFullDoocsAddress("STANDIN/MAGNETS/Q1/CURRENT.HOPR");
        assertTrue(LiveDisplay.waitFor(() -> pixel(ind, 15, 15).equals(new Color(255, 7, 0))));
    }

    @Test
    public void dragExportsTheComponentsAddress() throws Exception {
        DOOCSLayeredPane p = LiveDisplay.run("<DOOCSColouredIndicator name=\"I\" bounds=\"0,0,30,30\">"
                + "<adr>STANDIN/MAGNETS/Q2/CURRENT</adr></DOOCSColouredIndicator>");
        JComponent ind = (JComponent) LiveDisplay.find(p, "I");
        Clipboard clip = new Clipboard("drag");
        // A private clipboard takes the export, so the system clipboard is left untouched.
        ind.getTransferHandler().exportToClipboard(ind, clip, TransferHandler.COPY);
        assertEquals("STANDIN/MAGNETS/Q2/CURRENT", clip.getData(DataFlavor.stringFlavor));
    }

    @Test
    public void dropOnTheDeviceTreeSelectsTheAddress() throws Exception {
        DOOCSLayeredPane p = LiveDisplay.run("<DOOCSDeviceTree name=\"T\" bounds=\"0,0,150,300\"></DOOCSDeviceTree>");
        DOOCSDeviceTree tree = (DOOCSDeviceTree) LiveDisplay.find(p, "T");
        // importData takes the string as a drop would, and the tree accepts it and keeps the text.
        assertTrue(tree.getTransferHandler().importData(tree, new StringSelection("STANDIN/DIAG/BPM1/COUNT")));
        assertEquals("STANDIN/DIAG/BPM1/COUNT", tree.getDnDText());
    }
}
