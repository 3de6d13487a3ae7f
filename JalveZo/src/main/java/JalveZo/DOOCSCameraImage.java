/*
 * Shows a live camera image from a DOOCS address as a Swing component, and saves and restores its
 * settings as named string parameters and XML. Switching to run mode adds the mouse listeners and
 * starts a monitor on the parsed address. Each frame comes back through dataCallback, which either
 * decodes the bytes with ImageIO into bimage or builds a paletted or RGB Image in doImage from raw
 * pixels; paintComponent scales whichever one is set to fit the component. The bits choice and the
 * grey flag are read again on every raw frame, so popup menu changes take effect with the next
 * frame. Leaving run mode clears the monitor.
 */
package JalveZo;

import editor.undo.SetProperty;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

import ttf.doocs.clnt.A_BYTE;
import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;

public class DOOCSCameraImage extends JComponent implements DOOCSComponent, EqCallback {

    /**
     * Client handle for the DOOCS calls; ed and data are the input and output buffers handed to
     * get_monitor, and adrData stays null while no valid full address is set.
     */
    private EqCall eq = new EqCall();
    private EqData ed = new EqData();
    private EqData data = new EqData();
    private EqAdr adrData = null;
    /**
     * Holds the last error text so a failing monitor prints once, not on every callback, until a
     * good reading resets it to null.
     */
    private String errorMessage = null;

    private transient BufferedImage bimage = null;

// run-time settings, NO undo for them
    private MouseAdapter listener;
    private MouseMotionAdapter motionListener;

    private String doocsAddress = null;
    private String fullDoocsAddress = null;
    private float doocsUpdateTime = 1.f;
    private String doocsToolTipText = null;
    private boolean doocsScale = true;
    private String doocsLayer = "NONE";

    private boolean doocsRunMode = false;
    
    private Rectangle m_initialBounds;
    
    /**
     * img holds frames built from raw pixels and bimage holds frames decoded by ImageIO;
     * dataCallback clears both before each frame, so at most one is set afterwards.
     */
    private Image img = null;

    /**
     * Palette tables filled by do_gray or do_jet and read when an IndexColorModel is built for
     * 8-bit and 16-bit frames.
     */
    private byte[] R = new byte[256];
    private byte[] G = new byte[256];
    private byte[] B = new byte[256];

    /**
     * Frame dimensions from the last accepted frame; for raw frames these are the received x_dim
     * and y_dim, and the tooltip maps mouse positions with them.
     */
    private int xSize;
    private int ySize;
    private int len;

    private String doocsBits = "middle";
    private boolean doocsGrey = true;

    private byte[] XY;
    private int[] IXY;
    private ColorModel color_model;
    private MemoryImageSource memory_image_source;

    /**
     * Creates a new DOOCSCameraImage
     */
    public DOOCSCameraImage() {
        setEnabled(doocsRunMode);
        setPreferredSize(new Dimension(100, 100));
        setSize(new Dimension(100, 100));


        listener = new MouseAdapter() {

            public void mousePressed(final MouseEvent e) {
                // Only a single right click in run mode with a raw-pixel frame on screen opens the
                // menu; ImageIO frames leave img null and get no menu.
                if (e.getClickCount() == 1 && SwingUtilities.isRightMouseButton(e) && doocsRunMode && img != null) {
                    JPopupMenu popup = new JPopupMenu();
                    JMenu submenu = new JMenu("Bits");

                    // Each check item shows the current choice and sets only the field, so the new
                    // bit selection is used when the next frame arrives.
                    JCheckBoxMenuItem cmi = new JCheckBoxMenuItem("low", doocsBits.equalsIgnoreCase("low"));
                    cmi.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            doocsBits = "low";
                        }
                    });
                    submenu.add(cmi);

                    cmi = new JCheckBoxMenuItem("middle", doocsBits.equalsIgnoreCase("middle"));
                    cmi.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            doocsBits = "middle";
                        }
                    });
                    submenu.add(cmi);

                    cmi = new JCheckBoxMenuItem("high", doocsBits.equalsIgnoreCase("high"));
                    cmi.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            doocsBits = "high";
                        }
                    });
                    submenu.add(cmi);

                    cmi = new JCheckBoxMenuItem("grey", doocsGrey);
                    cmi.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            doocsGrey = !doocsGrey;
                        }
                    });
                    popup.add(cmi);
                    popup.add(submenu);
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        };

        motionListener = new MouseMotionAdapter() {

            public void mouseMoved(MouseEvent e) {
                setTTT(e);
            }
        };
    }

    public void setTTT(MouseEvent e) {
        // Maps the mouse position from component pixels to frame coordinates; for example xSize
        // 640 on a 320 pixel wide component with the mouse at x 100 gives round(2.0 * 100) = 200.
        int xpos = Math.round(((float) xSize / getWidth()) * e.getX());
        int ypos = Math.round(((float) ySize / getHeight()) * e.getY());
        setToolTipText("<html>" + fullDoocsAddress + "<p>" + xpos + "," + ypos + "</html>");
    }

    /**
     * Does nothing until setFullDoocsAddress has stored a valid address; an update time of exactly
     * zero picks monitor mode value 1 and any other time picks 3.
     */
    private void startMonitors() {
        if (adrData == null) {
            return;
        }

        if (doocsUpdateTime == 0.) {
            eq.get_monitor(this.adrData, this.ed, this.data, 1, doocsUpdateTime, this, null);
        } else {
            eq.get_monitor(this.adrData, this.ed, this.data, 3, doocsUpdateTime, this, null);
        }
    }

    public void setDnDText(String s) {
    }

    public String getDnDText() {
        return fullDoocsAddress;
    }

    public String toString() {
        return getName();
    }

    /**
     * The scale, layer and address setters only store the value; the update time is passed to the
     * monitor only when startMonitors runs next.
     */
    public void setDoocsScale(boolean newDoocsScale) {
        doocsScale = newDoocsScale;
    }

    public boolean getDoocsScale() {
        return doocsScale;
    }

    public void setDoocsLayer(String newDoocsLayer) {
        doocsLayer = newDoocsLayer;
    }

    public String getDoocsLayer() {
        return doocsLayer;
    }

    /**
     * Turning run mode on adds both listeners and starts the monitor, and turning it off removes
     * them and clears the monitor for the current address.
     */
    public void setRunMode(boolean bRun) {
        doocsRunMode = bRun;
        setEnabled(bRun);
        if (doocsRunMode) {
            addMouseListener(listener);
            addMouseMotionListener(motionListener);
            startMonitors();
        } else {
            removeMouseListener(listener);
            removeMouseMotionListener(motionListener);
            if (adrData != null) {
                eq.clear_monitor(adrData);
            }
        }
    }

    public boolean isRunMode() {
        return doocsRunMode;
    }

    public void setInitialBounds(Rectangle b) {
        m_initialBounds=b;
    }

    public Rectangle getInitialBounds() {
        return m_initialBounds;
    }
    
    public void setDoocsAddress(String s) {
        doocsAddress = s;
    }

    public String getDoocsAddress() {
        return doocsAddress;
    }

    /**
     * A null argument leaves everything as it was; an address that fails EqAdr.isValidAdr leaves
     * adrData null, so startMonitors then does nothing.
     */
    public void setFullDoocsAddress(String s) {
        if (s == null) {
            return;
        }
        // The current address again is ignored, and the existing
        // monitor is kept. Otherwise the old monitor is cleared before adrData is replaced.
        if (fullDoocsAddress == null || !s.equals(fullDoocsAddress)) {
            fullDoocsAddress = s;
            if (adrData != null) {
                eq.clear_monitor(adrData);
            }

            adrData = new EqAdr(fullDoocsAddress);
            if (!EqAdr.isValidAdr(fullDoocsAddress)) {
                adrData = null;
            } else {
                if (doocsRunMode) {
                    startMonitors();
                }
            }
        }
    }

    public String getFullDoocsAddress() {
        return fullDoocsAddress;
    }

    public void setDoocsUpdateTime(float f) {
        doocsUpdateTime = f;
    }

    public float getDoocsUpdateTime() {
        return doocsUpdateTime;
    }

    public void setDoocsGrey(boolean f) {
        doocsGrey = f;
    }

    public boolean getDoocsGrey() {
        return doocsGrey;
    }

    public void setDoocsBits(String l) {
        doocsBits = l;
    }

    public String getDoocsBits() {
        return doocsBits;
    }

    public void setDoocsToolTipText(String s) {
        doocsToolTipText = s;
    }

    public String getDoocsToolTipText() {
        return doocsToolTipText;
    }

    /**
     * Lists the editable parameters in the order used for XML output; size and runMode are
     * accepted by setDOOCSParameter but are not listed, so they are never written.
     */
    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter[] ret = {
            new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("grey", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("bits", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
            new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE)
        };

        return ret;
    }

    /**
     * Only the bits parameter has a fixed set of choices; every other name returns null.
     */
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        if (parameter.equalsIgnoreCase("bits")) {
            String[] allowedValues = {"low", "middle", "high"};
            return allowedValues;
        } else {
            return null;
        }
    }

    /**
     * Writes name and bounds as attributes and every other listed parameter as a child element,
     * such as <updateTime>1.0</updateTime>; a null value gives an empty element.
     */
    public StringBuffer getDOOCSXmlStructure() {
        StringBuffer xmlStructure = new StringBuffer();
        xmlStructure.append("<DOOCSCameraImage ");
        xmlStructure.append("name=\"" + DOOCSParameter.correct(getName()) + "\" ");
        xmlStructure.append("bounds=\"" + DOOCSParameter.getDoocsBounds(getBounds()) + "\">");

        DOOCSParameter[] param = getDOOCSParameterList();
        for (int i = 0; i < param.length; i++) {
            if (!(param[i].parameter.equalsIgnoreCase("name") || param[i].parameter.equalsIgnoreCase("bounds"))) {
                xmlStructure.append("<" + param[i].parameter + ">");
                if (getDOOCSParameter(param[i].parameter) != null) {
                    xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
                }
                xmlStructure.append("</" + param[i].parameter + ">");
            }
        }


        xmlStructure.append("</DOOCSCameraImage>\n");
        return xmlStructure;
    }

    /**
     * Parses the string for typed parameters: Float.parseFloat throws NumberFormatException on bad
     * text, and Boolean.parseBoolean gives false for anything but "true" in any case. Unknown
     * names are only printed, and a repaint follows every call.
     */
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("name")) {
            setName(value);
        } else if (parameter.equalsIgnoreCase("adr")) {
            setDoocsAddress(value);
        } else if (parameter.equalsIgnoreCase("updateTime")) {
            setDoocsUpdateTime(Float.parseFloat(value));
        } else if (parameter.equalsIgnoreCase("grey")) {
            setDoocsGrey(Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("bits")) {
            setDoocsBits(value);
        } else if (parameter.equalsIgnoreCase("toolTipText")) {
            setDoocsToolTipText(value);
        } else if (parameter.equalsIgnoreCase("layer")) {
            setDoocsLayer(value);
        } else if (parameter.equalsIgnoreCase("scale")) {
            setDoocsScale(Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("bounds")) {
            setBounds(DOOCSParameter.convertToBounds(value));
        } else if (parameter.equalsIgnoreCase("size")) {
            setSize(DOOCSParameter.convertToSize(value));
        } else if (parameter.equalsIgnoreCase("runMode")) {
            setRunMode(Boolean.parseBoolean(value));
        } else {
            System.out.println("DOOCSCameraImage.setDOOCSParameter: wrong parameter " + parameter);
        }
        repaint();
    }

    /**
     * Returns boxed values for numeric and boolean parameters, and bounds and size as the strings
     * made by DOOCSParameter; unknown names print a message and return null.
     */
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("name")) {
            return getName();
        } else if (parameter.equalsIgnoreCase("adr")) {
            return getDoocsAddress();
        } else if (parameter.equalsIgnoreCase("updateTime")) {
            return getDoocsUpdateTime();
        } else if (parameter.equalsIgnoreCase("grey")) {
            return getDoocsGrey();
        } else if (parameter.equalsIgnoreCase("bits")) {
            return getDoocsBits();
        } else if (parameter.equalsIgnoreCase("toolTipText")) {
            return getDoocsToolTipText();
        } else if (parameter.equalsIgnoreCase("layer")) {
            return getDoocsLayer();
        } else if (parameter.equalsIgnoreCase("scale")) {
            return getDoocsScale();
        } else if (parameter.equalsIgnoreCase("bounds")) {
            return DOOCSParameter.getDoocsBounds(getBounds());
        } else if (parameter.equalsIgnoreCase("size")) {
            return DOOCSParameter.getDoocsSize(getSize());
        } else if (parameter.equalsIgnoreCase("runMode")) {
            return isRunMode();
        } else if (parameter.equalsIgnoreCase("adr")) {
            return null;
        }

        System.out.println("DOOCSCameraImage.getDOOCSParameter: wrong parameter " + parameter);
        return null;
    }

    public void addDOOCSMouseListener(MouseInputListener l) {
        addMouseListener(l);
        addMouseMotionListener(l);
    }

    /**
     * Runs for each monitor reading; an error reading keeps the current image on screen and prints
     * its text only when no error is already stored and run mode is on.
     */
    public void dataCallback(EqData dataOut, Object userData) {
        if (dataOut.error() == 0) {
            errorMessage = null;
            // 106: byte array image data
            if (dataOut.type() == 106) {
                img = null;
                bimage = null;

                A_BYTE imageByteArray = dataOut.get_byte();
                byte[] imageBytes = imageByteArray.d_byte_array;

                // Options 0, 2 and 4 carry raw pixels handled by doImage, while 1 and 3 carry
                // encoded bytes read by ImageIO; any other option leaves both images null, so the
                // placeholder frame is drawn.
                if (imageByteArray.option == 0 || imageByteArray.option == 2 || imageByteArray.option == 4) {

                    int xDim = imageByteArray.x_dim;
                    int yDim = imageByteArray.y_dim;
                    // The product is taken in long so large dimensions cannot overflow int; for
                    // example 70000 by 70000 is 4.9 billion, above the int range, and is correctly
                    // rejected when it exceeds the byte count.
                    if (imageBytes == null || xDim < 0 || yDim < 0
                            || (long) xDim * (long) yDim > imageBytes.length) {
                        System.err.println(getName() + ": image size does not match image data");
                    } else {
                        xSize = xDim;
                        ySize = yDim;
// do image using raw image bytes        
                        doImage(imageBytes, imageByteArray.option);
                    }
                } else if (imageByteArray.option == 1) {
                    try {
                        // If ImageIO finds no reader it returns null and xSize and ySize keep
                        // their last values; an IOException is ignored and also leaves bimage
                        // null.
                        bimage = ImageIO.read(new ByteArrayInputStream(imageBytes));

                        if (bimage != null) {
                            xSize = bimage.getWidth();
                            ySize = bimage.getHeight();
                        }
                    } catch (IOException e) {
                    }
                } else if (imageByteArray.option == 3) {
                    try {
                        bimage = ImageIO.read(new ByteArrayInputStream(imageBytes));

                        if (bimage != null) {
                            xSize = bimage.getWidth();
                            ySize = bimage.getHeight();
                        }
                    } catch (IOException e) {
                    }
                } else {
                    System.err.println(getName() + ": unsupported image format");
                }

                repaint();
            }
        } else {
            if (errorMessage == null && doocsRunMode) {
                errorMessage = dataOut.get_string_arg();
                System.out.println(DOOCSParameter.getFullName(this) + ": " + fullDoocsAddress + ": " + errorMessage);
            }
        }
    }

    /**
     * Builds a MemoryImageSource from the frame bytes for the option passed in bits, treating
     * xSize as bytes per row: a 24-bit frame is xSize/3 pixels wide and a 16-bit one xSize/2. It
     * is only reached with options 0, 2 or 4, the only values that assign memory_image_source.
     */
    private void doImage(byte[] bin, int bits) {

        if (bits == 0) // 24 bits
        {
            // Each pixel takes three bytes, first byte red, with alpha forced opaque; bytes 0x10,
            // 0x20, 0x30 become 0xFF102030. The size check in dataCallback keeps 3*i+2 below the
            // array length.
            len = (xSize * ySize) / (3);
            IXY = new int[len];
            for (int i = 0; i < len; i++) {
                IXY[i] = 0;
                IXY[i] = 0xFF000000 | ((bin[3 * i] & 0xFF) << 16) | ((bin[3 * i + 1] & 0xFF) << 8) | (bin[3 * i + 2] & 0xFF);
            }
            memory_image_source = new MemoryImageSource(xSize / 3, ySize, IXY, 0, xSize / 3);
        }

        if (bits == 2) // 8-bits
        {
            // One byte per pixel is copied into a new array XY, which then indexes the 256 entry
            // palette.
            len = (xSize * ySize);
            XY = new byte[len];
            for (int i = 0; i < len; i++) {
                XY[i] = bin[i];
            }
            if (doocsGrey) {
                do_gray();
            } else {
                do_jet();
            }

            color_model = new IndexColorModel(8, 256, R, G, B);
            memory_image_source = new MemoryImageSource(xSize, ySize, color_model, XY, 0, xSize);
        }

        if (bits == 4) // 16-bits
        {
            len = (xSize * ySize) / 2;
            XY = new byte[len];
            // Each pixel is two bytes, and one byte is kept from each pair: low takes the first
            // byte, high the second, and any other bits value takes the middle bits built below.
            if (doocsBits.equalsIgnoreCase("low")) {
                for (int i = 0; i < len; i++) {
                    XY[i] = bin[2 * i];
                }
            } else if (doocsBits.equalsIgnoreCase("high")) {
                for (int i = 0; i < len; i++) {
                    XY[i] = bin[2 * i + 1];
                }
            } else {
                for (int i = 0; i < len; i++) {
                    // Keeps bits 4-11: the high nibble of the first byte becomes the low nibble and
                    // the low nibble of the second becomes the high nibble. For example, 0x3A, 0x5C
                    // gives 0x03 | 0xC0 = 0xC3.
                    XY[i] = (byte) (((bin[2 * i] & 240) >> 4) | ((bin[2 * i + 1] & 15) << 4));
                }
            }

            if (doocsGrey) {
                do_gray();
            } else {
                do_jet();
            }
            color_model = new IndexColorModel(8, 256, R, G, B);
            memory_image_source = new MemoryImageSource(xSize / 2, ySize, color_model, XY, 0, xSize / 2);
        }


        // Full buffer updates in animated mode send the whole pixel array to image consumers on
        // each change; the null check only guards the flush call.
        memory_image_source.setAnimated(true);
        memory_image_source.setFullBufferUpdates(true);
        img = createImage(memory_image_source);
        if (img != null) {
            img.flush();
        }
    }

    /**
     * Sets a linear grey ramp, so index i maps to red, green and blue all equal to i.
     */
    public void do_gray() {
        for (int i = 0; i < 256; i++) {
            byte b = (byte) i;
            R[i] = B[i] = G[i] = b;
        }
    }

    /**
     * Builds a blue to cyan to yellow to red scale in five bands with steps of 4 per index: index
     * 0 is dark blue (B 127), 31 is B 251, 95 is cyan with G 255, 159 is yellow with R 255 and B
     * 3, 223 is red with G 3, and 255 is dark red with R 131. The byte casts wrap above 127, but
     * IndexColorModel reads the entries as unsigned.
     */
    public void do_jet() {
        for (int i = 0; i < 256; i++) {
            if (i < 32) {
                B[i] = (byte) (127 + i * 4);
                G[i] = R[i] = 0;
            }
            if (i >= 32 && i < 96) {
                G[i] = (byte) (3 + (i - 32) * 4);
                R[i] = 0;
                B[i] = (byte) (255);
            }
            if (i >= 96 && i < 160) {
                B[i] = (byte) (255 - (i - 96) * 4);
                G[i] = (byte) (255);
                R[i] = (byte) (3 + (i - 96) * 4);
            }
            if (i >= 160 && i < 224) {
                G[i] = (byte) (255 - (i - 160) * 4);
                B[i] = 0;
                R[i] = (byte) (255);
            }
            if (i >= 224) {
                G[i] = B[i] = 0;
                R[i] = (byte) (255 - (i - 224) * 4);
            }
        }
    }

    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        // Scales the frame to fill the component, so width and height are stretched independently;
        // outside run mode, or when no frame is set, only a light grey outline is drawn.
        if (isRunMode() && bimage != null && img == null) {
            g2.scale((double) getWidth() / bimage.getWidth(), (double) getHeight() / bimage.getHeight());
            g2.drawImage(bimage, null, 0, 0);
        } else if (isRunMode() && bimage == null && img != null) {
            g2.scale((double) getWidth() / img.getWidth(null), (double) getHeight() / img.getHeight(null));
            g2.drawImage(img, 0, 0, null);
        } else {
            Color col = g2.getColor();
            g2.setColor(Color.LIGHT_GRAY);
            g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
            g2.setColor(col);
        }
        g2.dispose();
    }

    /**
     * Flips and rotations leave this component unchanged and return the given property list
     * untouched.
     */
    public Vector<SetProperty> flipHorizontal(Vector<SetProperty> props) {
        return props;
    }

    public Vector<SetProperty> flipVertical(Vector<SetProperty> props) {
        return props;
    }

    public Vector<SetProperty> rotateLeft(Vector<SetProperty> props) {
        return props;
    }

    public Vector<SetProperty> rotateRight(Vector<SetProperty> props) {
        return props;
    }
}
