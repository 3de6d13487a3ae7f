/*
 * A Swing check box that mirrors a DOOCS address as a 0/1 value and writes the user's clicks back
 * to that address, while also serving as an editable component in a layout editor. In run mode,
 * setRunMode enables the box, installs the cursor listener and starts a monitor through
 * startMonitors. Updates then arrive in dataCallback, which flips the selection on the Swing event
 * thread when the received string disagrees with it. Clicks reach actionPerformed, which sends 1
 * or 0 through the shared EqCall to adrData. The editor reads and writes properties by name,
 * serializes them to XML from getDOOCSParameterList, and its flip and rotate methods append a
 * SetProperty for each property they change to the vector they are given.
 */
package JalveZo;

import editor.EditorPanel;
import editor.undo.SetProperty;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ButtonUI;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;

import xmlparser.IntegerParser;

public class DOOCSCheckBox extends JCheckBox implements DOOCSComponent, EqCallback, ActionListener {

    /**
     * One client object is used for starting monitors, clearing them and sending set requests.
     */
    private EqCall eq = new EqCall();
    /**
     * Outgoing data: it is filled with 0 or 1 before each set and is also passed to get_monitor.
     */
    private EqData ed = new EqData();
    /**
     * Receives the reply of a set; actionPerformed checks its error code afterwards.
     */
    private EqData data = new EqData();
    /**
     * Non-null only after setFullDoocsAddress has accepted an address that passes isValidAdr;
     * startMonitors and setRunMode test it before use.
     */
    private EqAdr adrData = null;
    /**
     * Holds the last reported read error, so a run of failed callbacks prints only once; the next
     * good reading resets it to null.
     */
    private String errorMessage = null;
    /**
     * Last string read in dataCallback, compared against "1" and "0".
     */
    private String value;

    // DOOCS properties
    private String doocsAddress = null;
    /**
     * The address actually monitored and written to; it is kept apart from doocsAddress, which
     * only stores the "adr" parameter.
     */
    private String fullDoocsAddress = null;
    private String doocsToolTipText = null;
    /**
     * Passed to get_monitor; exactly zero selects mode 1 and any other value selects mode 3.
     * Changing it does not restart a running monitor.
     */
    private float doocsUpdateTime = 1.0F;
    /**
     * Kept as the string that was given, one of the choices from getDOOCSPropertyAllowedValues;
     * the Swing text position is derived from it.
     */
    private String doocsHorizontalTextPosition = "Right";
    /**
     * Read by checkBounds and by the flip and rotate methods to decide whether the box is laid out
     * horizontally ("0", "180") or vertically.
     */
    private String doocsRotate = "0";
    private boolean doocsScale = true;
    /**
     * The clip values are only stored and reported through the parameter methods.
     */
    private int doocsClipX = 2;
    private int doocsClipY = 2;
    private String doocsLayer = "NONE";
    /**
     * False at construction, so the box starts disabled and clicks send nothing until
     * setRunMode(true).
     */
    private boolean doocsRunMode = false;
    /**
     * Stored and returned for callers of the DOOCSComponent interface; nothing here reads it.
     */
    private Rectangle m_initialBounds;

    // internal parameters
    private javax.swing.plaf.ButtonUI defaultUI;
    /**
     * Custom cursor built from a class-relative icon resource, with its hotspot at the top-left
     * corner.
     */
    private Cursor myCursor;
    /**
     * Added only while in run mode, so the custom cursor is shown only when clicks are live.
     */
    private MouseAdapter listener;

    /**
     * Starts in editor state: disabled, transparent, selected and labelled "Checkbox".
     */
    public DOOCSCheckBox() {
        setHorizontalAlignment(SwingConstants.LEFT);
        setVerticalAlignment(SwingConstants.CENTER);
        setText("Checkbox");
        setEnabled(doocsRunMode);
        setOpaque(false);
        setSelected(true);
        // Registering itself means every user click ends in actionPerformed, which writes the new
        // state.
        addActionListener(this);
        // Get default button UI class
        defaultUI = getUI();
        myCursor = getToolkit().createCustomCursor(new ImageIcon(getClass().getResource("icons/lightning.gif")).getImage(), new Point(0, 0), "Cursor");
        listener =
                new MouseAdapter() {

                    @Override
                    public void mouseEntered(MouseEvent e) {
                        setCursor(myCursor);
                    }

                    @Override
                    public void mouseExited(MouseEvent e) {
                        // Cursor type 0 is the default cursor, restored when the pointer leaves.
                        setCursor(new Cursor(0));
                    }
                };
    }

    /**
     * Does nothing without a valid address. Both branches pass this object as the callback, so
     * monitor updates are delivered to dataCallback.
     */
    private void startMonitors() {
        if (adrData == null) {
            return;
        }
        // The float update time is widened for the comparison, so only an exact 0 takes the mode 1
        // branch.
        if (doocsUpdateTime == 0.0D) {
            eq.get_monitor(adrData, ed, data, 1, doocsUpdateTime, this, null);
        } else {
            eq.get_monitor(adrData, ed, data, 3, doocsUpdateTime, this, null);
        }
    }

    /**
     * Drag-and-drop text is not supported: the setter ignores its input and the getter returns
     * null.
     */
    @Override
    public void setDnDText(String text) {
    }

    @Override
    public String getDnDText() {
        return null;
    }

    /**
     * Returns the component name, so editor lists show that name; it is null until a name is set.
     */
    @Override
    public String toString() {
        return getName();
    }

    // DOOCS properties
    public void setDoocsAddress(String address) {
        this.doocsAddress = address;
    }

    public String getDoocsAddress() {
        return doocsAddress;
    }

    @Override
    public void setFullDoocsAddress(String address) {
        // A null address is ignored, which keeps the current address and any running monitor.
        if (address == null) {
            return;
        }
        // A new address is taken only when it differs from the current one. Repeating the same
        // address keeps the existing monitor. This avoids clearing and restarting it on every call.
        if ((fullDoocsAddress == null) || (!(address.equals(fullDoocsAddress)))) {
            fullDoocsAddress = address;
            // The old monitor is cleared before adrData is replaced, so it stops delivering
            // updates for the previous address.
            if (adrData != null) {
                eq.clear_monitor(adrData);
            }
            adrData = new EqAdr(fullDoocsAddress);
            // An invalid address leaves adrData null. startMonitors and setRunMode then do nothing
            // with it. fullDoocsAddress still holds the rejected string, so a later call with the
            // same address is ignored.
            if (!(EqAdr.isValidAdr(fullDoocsAddress))) {
                adrData = null;
            } else if (doocsRunMode) {
                startMonitors();
            }
        }
    }

    @Override
    public String getFullDoocsAddress() {
        return fullDoocsAddress;
    }

    @Override
    public void setDoocsToolTipText(String ttt) {
        this.doocsToolTipText = ttt;
    }

    @Override
    public String getDoocsToolTipText() {
        return doocsToolTipText;
    }

    public void setDoocsUpdateTime(float time) {
        doocsUpdateTime = time;
    }

    public float getDoocsUpdateTime() {
        return doocsUpdateTime;
    }

    /**
     * Any value other than "Left" (case is ignored) puts the text on the right, but the string is
     * stored unchanged. A null position throws NullPointerException.
     */
    public void setDoocsHorizontalTextPosition(String position) {
        doocsHorizontalTextPosition = position;
        if (position.equalsIgnoreCase("Left")) {
            setHorizontalTextPosition(SwingConstants.LEFT);
        } else {
            setHorizontalTextPosition(SwingConstants.RIGHT);
        }
    }

    public String getDoocsHorizontalTextPosition() {
        return doocsHorizontalTextPosition;
    }

    /**
     * Width and height are swapped when the requested angle's orientation does not match the
     * current shape. For example, a 100x20 box set to "90" has height 20 < width 100 with a
     * vertical angle, so it becomes 20x100. Setting "90" again on the 20x100 box leaves the size
     * alone. After resizing, the box is pushed back inside its parent. Then "90" and "270" install
     * a rotated UI, and every other value, "180" included, restores the default UI.
     */
    public void setDoocsRotate(String rotate) {
        if (((rotate.equalsIgnoreCase("0") || (rotate.equalsIgnoreCase("180"))) && (getHeight() > getWidth()))
                || (!(rotate.equalsIgnoreCase("0")) && (!(rotate.equalsIgnoreCase("180"))) && (getHeight() < getWidth()))) {
            setPreferredSize(new Dimension(getHeight(), getWidth()));
            setSize(getHeight(), getWidth());
            // Clamping example: in a parent 300 wide, a 100-wide box at x = 250 would end at 350,
            // so it moves to x = 200. The checks run in order, so a box larger than the parent
            // ends up aligned with the parent's right and bottom edges.
            Container parent = this.getParent();
            if ((parent != null) && (!((parent instanceof EditorPanel) && (parent.getWidth() == 100) && (parent.getHeight() == 100)))) { // Skipped while the editor panel still has its initial 100x100 size
                if (getX() < 0) {
                    setLocation(0, getY());
                }
                if (getY() < 0) {
                    setLocation(getX(), 0);
                }
                if ((getX() + getWidth()) > parent.getWidth()) {
                    setLocation(parent.getWidth() - getWidth(), getY());
                }
                if ((getY() + getHeight()) > parent.getHeight()) {
                    setLocation(getX(), parent.getHeight() - getHeight());
                }
            }
        }
        // Stored only after the size change, because the orientation test above must compare
        // against the new angle alone.
        doocsRotate = rotate;
        if (rotate.equalsIgnoreCase("270")) {
            setUI(new DOOCSCheckBoxUI(270));
        } else if (rotate.equalsIgnoreCase("90")) {
            setUI(new DOOCSCheckBoxUI(90));
        } else {
            setUI(defaultUI);
        }
    }

    public String getDoocsRotate() {
        return doocsRotate;
    }

    @Override
    public void setDoocsScale(boolean scale) {
        doocsScale = scale;
    }

    @Override
    public boolean getDoocsScale() {
        return doocsScale;
    }

    public void setDoocsClipX(int clip) {
        doocsClipX = clip;
    }

    public int getDoocsClipX() {
        return doocsClipX;
    }

    public void setDoocsClipY(int clip) {
        doocsClipY = clip;
    }

    public int getDoocsClipY() {
        return doocsClipY;
    }

    @Override
    public void setDoocsLayer(String layer) {
        doocsLayer = layer;
    }

    @Override
    public String getDoocsLayer() {
        return doocsLayer;
    }

    /**
     * Enabling is tied to run mode, so the box accepts clicks only while it can write them.
     * Leaving run mode clears the monitor but keeps adrData, so a later setRunMode(true) starts
     * monitoring the same address again.
     */
    @Override
    public void setRunMode(boolean bRun) {
        doocsRunMode = bRun;
        setEnabled(bRun);
        if (bRun) {
            addMouseListener(listener);
            startMonitors();
        } else {
            removeMouseListener(listener);
            if (adrData != null) {
                eq.clear_monitor(adrData);
            }
        }
    }

    @Override
    public boolean isRunMode() {
        return doocsRunMode;
    }

    @Override
    public void setInitialBounds(Rectangle bounds) {
        m_initialBounds = bounds;
    }

    @Override
    public Rectangle getInitialBounds() {
        return m_initialBounds;
    }

    /**
     * The order of this array sets the order of child elements in getDOOCSXmlStructure. "size" and
     * "runMode" are accepted by the get and set methods but are not listed here, so they are never
     * written to XML.
     */
    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter[] parameters = {
            new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("text", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("textColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("textFont", DOOCSParameter.ParameterTypes.FONT, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("iconTextGap", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("bgColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("bgTransparent", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("clipX", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.SCALE),
            new DOOCSParameter("clipY", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.SCALE),
            new DOOCSParameter("horizontalTextPosition", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("rotate", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("alignX", DOOCSParameter.ParameterTypes.ALIGNX, DOOCSParameter.Levels.SCALE),
            new DOOCSParameter("alignY", DOOCSParameter.ParameterTypes.ALIGNY, DOOCSParameter.Levels.SCALE),
            new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
            new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE)
        };
        return parameters;
    }

    /**
     * Only the two CHOICE parameters have fixed values; every other name, including unknown ones,
     * gets null.
     */
    @Override
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        if (parameter.equalsIgnoreCase("horizontalTextPosition")) {
            String[] allowedValues = {"Right", "Left"
            };
            return allowedValues;
        } else if (parameter.equalsIgnoreCase("rotate")) {
            String[] allowedValues = {"0", "90", "180", "270"
            };
            return allowedValues;
        } else {
            return null;
        }
    }

    /**
     * Name and bounds go into the opening tag as attributes, and every other listed parameter
     * becomes a child element. For example, a null tool tip gives an empty
     * <toolTipText></toolTipText>. The text passed through DOOCSParameter.correct is the same text
     * that setDOOCSParameter reads back.
     */
    @Override
    public StringBuffer getDOOCSXmlStructure() {
        StringBuffer xmlStructure = new StringBuffer("<DOOCSCheckBox ");
        xmlStructure.append("name=\"" + DOOCSParameter.correct(getName()) + "\" ");
        xmlStructure.append("bounds=\"" + DOOCSParameter.getDoocsBounds(getBounds()) + "\">");
        DOOCSParameter[] param = getDOOCSParameterList();
        for (int i = 0; i < param.length; i++) {
            // Skipped here because both are already written as attributes of the opening tag.
            if (param[i].parameter.equalsIgnoreCase("name") || param[i].parameter.equalsIgnoreCase("bounds")) {
                continue;
            }
            xmlStructure.append("<" + param[i].parameter + ">");
            if (getDOOCSParameter(param[i].parameter) != null) {
                xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
            }
            xmlStructure.append("</" + param[i].parameter + ">");
        }
        xmlStructure.append("</DOOCSCheckBox>\n");
        return xmlStructure;
    }

    /**
     * The same listener object receives both plain mouse events and motion events.
     */
    @Override
    public void addDOOCSMouseListener(MouseInputListener ml) {
        addMouseListener(ml);
        addMouseMotionListener(ml);
    }

    /**
     * Dispatches on the parameter name, ignoring case. Unknown names are printed and skipped, and
     * a repaint follows in every case. Numeric values that cannot be parsed throw from
     * Float.parseFloat or IntegerParser. "adr" only stores the address, while "runMode" starts or
     * stops monitoring.
     */
    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("name")) {
            setName(value);
        } else if (parameter.equalsIgnoreCase("adr")) {
            setDoocsAddress(value);
        } else if (parameter.equalsIgnoreCase("updateTime")) {
            setDoocsUpdateTime(Float.parseFloat(value));
        } else if (parameter.equalsIgnoreCase("text")) {
            setText(value);
        } else if (parameter.equalsIgnoreCase("textColor")) {
            setForeground(DOOCSParameter.convertToColor(value));
        } else if (parameter.equalsIgnoreCase("textFont")) {
            setFont(DOOCSParameter.convertToFont(value));
        } else if (parameter.equalsIgnoreCase("horizontalTextPosition")) {
            setDoocsHorizontalTextPosition(value);
        } else if (parameter.equalsIgnoreCase("rotate")) {
            setDoocsRotate(value);
        } else if (parameter.equalsIgnoreCase("iconTextGap")) {
            setIconTextGap(IntegerParser.parseInt(value));
        } else if (parameter.equalsIgnoreCase("bgTransparent")) {
            // The stored property is the inverse of opaqueness, so "true" makes the box
            // non-opaque. Boolean.parseBoolean returns true only for "true" in any case, so any
            // other text makes the box opaque.
            setOpaque(!Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("bgColor")) {
            setBackground(DOOCSParameter.convertToColor(value));
        } else if (parameter.equalsIgnoreCase("toolTipText")) {
            setDoocsToolTipText(value);
        } else if (parameter.equalsIgnoreCase("clipX")) {
            setDoocsClipX(IntegerParser.parseInt(value));
        } else if (parameter.equalsIgnoreCase("clipY")) {
            setDoocsClipY(IntegerParser.parseInt(value));
        } else if (parameter.equalsIgnoreCase("alignX")) {
            setHorizontalAlignment(DOOCSParameter.convertToAlignX(value));
        } else if (parameter.equalsIgnoreCase("alignY")) {
            setVerticalAlignment(DOOCSParameter.convertToAlignY(value));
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
            System.out.println("DOOCSCheckBox.setDOOCSParameter: wrong parameter " + parameter);
        }
        repaint();
    }

    /**
     * Returns the current value in the form getDOOCSXmlStructure writes, with primitives boxed.
     * Unknown names are printed and return null, so the XML writer leaves that element empty.
     */
    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("name")) {
            return getName();
        } else if (parameter.equalsIgnoreCase("adr")) {
            return getDoocsAddress();
        } else if (parameter.equalsIgnoreCase("updateTime")) {
            return getDoocsUpdateTime();
        } else if (parameter.equalsIgnoreCase("text")) {
            return getText();
        } else if (parameter.equalsIgnoreCase("textColor")) {
            return DOOCSParameter.getDoocsColor(getForeground());
        } else if (parameter.equalsIgnoreCase("textFont")) {
            return DOOCSParameter.getDoocsFont(getFont());
        } else if (parameter.equalsIgnoreCase("horizontalTextPosition")) {
            return getDoocsHorizontalTextPosition();
        } else if (parameter.equalsIgnoreCase("rotate")) {
            return getDoocsRotate();
        } else if (parameter.equalsIgnoreCase("iconTextGap")) {
            return getIconTextGap();
        } else if (parameter.equalsIgnoreCase("bgTransparent")) {
            return !(isOpaque());
        } else if (parameter.equalsIgnoreCase("bgColor")) {
            return DOOCSParameter.getDoocsColor(getBackground());
        } else if (parameter.equalsIgnoreCase("toolTipText")) {
            return getDoocsToolTipText();
        } else if (parameter.equalsIgnoreCase("clipX")) {
            return getDoocsClipX();
        } else if (parameter.equalsIgnoreCase("clipY")) {
            return getDoocsClipY();
        } else if (parameter.equalsIgnoreCase("alignX")) {
            return DOOCSParameter.getAlignX(getHorizontalAlignment());
        } else if (parameter.equalsIgnoreCase("alignY")) {
            return DOOCSParameter.getAlignY(getVerticalAlignment());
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
        } else {
            System.out.println("DOOCSCheckBox.getDOOCSParameter: wrong parameter " + parameter);
            return null;
        }
    }

    /**
     * The user's click has already toggled the selection, so the new state is sent as 1 (selected)
     * or 0. The set call fills data, and a non-zero error code opens ShowException with the
     * component name and the error text.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        int doocsValue = 0;
        if (isSelected()) {
            doocsValue = 1;
        }
        ed.set(doocsValue);
        eq.set(adrData, ed, data);
        if (data.error() != 0) {
            new ShowException(null, getName(), data.get_string_arg());
        }
    }

    /**
     * On success, an array reply is read from its first element and a plain reply as a single
     * string. Only "1" and "0" change the selection; any other string leaves it unchanged. Errors
     * are printed only in run mode, and only the first of a run of errors.
     */
    public void dataCallback(EqData dataOut, Object userData) {
        if (dataOut.error() == 0) {
            errorMessage = null;
            if (dataOut.array_length() > 1) {
                value = dataOut.get_string(0);
            } else {
                value = dataOut.get_string();
            }
            if ((value.equalsIgnoreCase("1")) && (!isSelected())
                    || (value.equalsIgnoreCase("0")) && (isSelected())) {
                // setSelected runs through invokeLater so the change happens on the Swing event
                // thread. Because setSelected does not fire an ActionEvent, this update is not
                // sent back through actionPerformed.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // The runnable inverts whatever the selection is when it runs, rather than
                        // applying value directly.
                        if (!isSelected()) {
                            setSelected(true);
                        } else {
                            setSelected(false);
                        }
                    }
                });
            }
        } else if ((errorMessage == null) && (doocsRunMode)) {
            errorMessage = dataOut.get_string_arg();
            System.out.println(DOOCSParameter.getFullName(this)
                    + ": " + fullDoocsAddress
                    + ": " + errorMessage);
        }
    }

    private void checkBounds() { // Component can not shrink below the size of its text
        int fontHeight, fontWidth;
        Font f = getFont();
        // Example: with text bounds of 50x15, insets of 4 on each side and a gap of 4, fontHeight
        // = 15 + 8 = 23 and fontWidth = 50 + 8 + 4 + 16 = 78.
        fontHeight = (int) f.getStringBounds(getText(), getFontMetrics(f).getFontRenderContext()).getHeight() + getInsets().bottom + getInsets().top;
        fontWidth = (int) f.getStringBounds(getText(), getFontMetrics(f).getFontRenderContext()).getWidth() + getInsets().right + getInsets().left + getIconTextGap() + 16;
        Rectangle rbounds = getBounds();
        // For "90" and "270" the same minimums apply with the axes swapped, so the example box
        // must be at least 23 wide and 78 tall.
        if (doocsRotate.equalsIgnoreCase("0") || doocsRotate.equalsIgnoreCase("180")) {
            if (getBounds().getHeight() < fontHeight) {
                rbounds.setSize(rbounds.width, fontHeight);
                setBounds(rbounds);
            }
            if (getBounds().getWidth() < fontWidth) {
                rbounds.setSize(fontWidth, rbounds.height);
                setBounds(rbounds);
            }
        } else {
            if (getBounds().getWidth() < fontHeight) {
                rbounds.setSize(fontHeight, rbounds.height);
                setBounds(rbounds);
            }
            if (getBounds().getHeight() < fontWidth) {
                rbounds.setSize(rbounds.width, fontWidth);
                setBounds(rbounds);
            }
        }
    }

    /**
     * Mirrors left and right: text position Left and Right swap, alignX LEFT and RIGHT swap, and
     * rotation 90 and 270 swap. Values without a mirror, such as CENTER or rotation 0, stay as
     * they are. Only properties that actually changed are appended as SetProperty entries, and the
     * same vector is returned.
     */
    @Override
    public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change) {
        String oldValue;

        oldValue = getDoocsHorizontalTextPosition();
        // Both tests use the value captured before the change, so the second test cannot undo the
        // first.
        if (oldValue.equalsIgnoreCase("Right")) {
            setDoocsHorizontalTextPosition("Left");
        }
        if (oldValue.equalsIgnoreCase("Left")) {
            setDoocsHorizontalTextPosition("Right");
        }
        if (!oldValue.equalsIgnoreCase(getDoocsHorizontalTextPosition())) {
            change.add(new SetProperty(this, "horizontalTextPosition", oldValue, getDoocsHorizontalTextPosition()));
        }

        oldValue = DOOCSParameter.getAlignX(getHorizontalAlignment());
        if (oldValue.equalsIgnoreCase("LEFT")) {
            setHorizontalAlignment(SwingConstants.RIGHT);
        }
        if (oldValue.equalsIgnoreCase("RIGHT")) {
            setHorizontalAlignment(SwingConstants.LEFT);
        }
        if (!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignX(getHorizontalAlignment()))) {
            change.add(new SetProperty(this, "alignX", oldValue, DOOCSParameter.getAlignX(getHorizontalAlignment())));
        }

        oldValue = getDoocsRotate();
        if (oldValue.equalsIgnoreCase("90")) {
            setDoocsRotate("270");
        }
        if (oldValue.equalsIgnoreCase("270")) {
            setDoocsRotate("90");
        }
        if (!oldValue.equalsIgnoreCase(getDoocsRotate())) {
            change.add(new SetProperty(this, "rotate", oldValue, getDoocsRotate()));
        }

        return change;
    }

    /**
     * For vertical rotations (90 and 270), a vertical flip runs along the text's own horizontal
     * axis, so text position and alignX are swapped. For 0 and 180, alignY swaps TOP and BOTTOM.
     * Only changed properties are recorded.
     */
    @Override
    public Vector<SetProperty> flipVertical(Vector<SetProperty> change) {
        String oldValue;

        if (!getDoocsRotate().equalsIgnoreCase("0") && !getDoocsRotate().equalsIgnoreCase("180")) {
            oldValue = getDoocsHorizontalTextPosition();
            if (oldValue.equalsIgnoreCase("Right")) {
                setDoocsHorizontalTextPosition("Left");
            }
            if (oldValue.equalsIgnoreCase("Left")) {
                setDoocsHorizontalTextPosition("Right");
            }
            if (!oldValue.equalsIgnoreCase(getDoocsHorizontalTextPosition())) {
                change.add(new SetProperty(this, "horizontalTextPosition", oldValue, getDoocsHorizontalTextPosition()));
            }
            oldValue = DOOCSParameter.getAlignX(getHorizontalAlignment());
            if (oldValue.equalsIgnoreCase("LEFT")) {
                setHorizontalAlignment(SwingConstants.RIGHT);
            }
            if (oldValue.equalsIgnoreCase("RIGHT")) {
                setHorizontalAlignment(SwingConstants.LEFT);
            }
            if (!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignX(getHorizontalAlignment()))) {
                change.add(new SetProperty(this, "alignX", oldValue, DOOCSParameter.getAlignX(getHorizontalAlignment())));
            }
        } else {
            oldValue = DOOCSParameter.getAlignY(getVerticalAlignment());
            if (oldValue.equalsIgnoreCase("TOP")) {
                setVerticalAlignment(SwingConstants.BOTTOM);
            }
            if (oldValue.equalsIgnoreCase("BOTTOM")) {
                setVerticalAlignment(SwingConstants.TOP);
            }
            if (!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignY(getVerticalAlignment()))) {
                change.add(new SetProperty(this, "alignY", oldValue, DOOCSParameter.getAlignY(getVerticalAlignment())));
            }
        }
        return change;
    }

    /**
     * Steps the rotation 0 → 270 → 180 → 90 → 0, testing oldValue each time so only one step
     * happens. The rotate entry is always recorded. When the new value is 90 or 180, alignX,
     * alignY and text position are also mirrored so the label stays on the same side after the
     * turn.
     */
    @Override
    public Vector<SetProperty> rotateLeft(Vector<SetProperty> change) {
        String oldValue;

        oldValue = getDoocsRotate();
        if (oldValue.equalsIgnoreCase("0")) {
            setDoocsRotate("270");
        }
        if (oldValue.equalsIgnoreCase("90")) {
            setDoocsRotate("0");
        }
        if (oldValue.equalsIgnoreCase("180")) {
            setDoocsRotate("90");
        }
        if (oldValue.equalsIgnoreCase("270")) {
            setDoocsRotate("180");
        }
        change.add(new SetProperty(this, "rotate", oldValue, getDoocsRotate()));

        if (getDoocsRotate().equalsIgnoreCase("90") || getDoocsRotate().equalsIgnoreCase("180")) {
            oldValue = DOOCSParameter.getAlignX(getHorizontalAlignment());
            if (oldValue.equalsIgnoreCase("LEFT")) {
                setHorizontalAlignment(SwingConstants.RIGHT);
            }
            if (oldValue.equalsIgnoreCase("RIGHT")) {
                setHorizontalAlignment(SwingConstants.LEFT);
            }
            if (!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignX(getHorizontalAlignment()))) {
                change.add(new SetProperty(this, "alignX", oldValue, DOOCSParameter.getAlignX(getHorizontalAlignment())));
            }
            oldValue = DOOCSParameter.getAlignY(getVerticalAlignment());
            if (oldValue.equalsIgnoreCase("TOP")) {
                setVerticalAlignment(SwingConstants.BOTTOM);
            }
            if (oldValue.equalsIgnoreCase("BOTTOM")) {
                setVerticalAlignment(SwingConstants.TOP);
            }
            if (!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignY(getVerticalAlignment()))) {
                change.add(new SetProperty(this, "alignY", oldValue, DOOCSParameter.getAlignY(getVerticalAlignment())));
            }
            oldValue = getDoocsHorizontalTextPosition();
            if (oldValue.equalsIgnoreCase("Right")) {
                setDoocsHorizontalTextPosition("Left");
            }
            if (oldValue.equalsIgnoreCase("Left")) {
                setDoocsHorizontalTextPosition("Right");
            }
            if (!oldValue.equalsIgnoreCase(getDoocsHorizontalTextPosition())) {
                change.add(new SetProperty(this, "horizontalTextPosition", oldValue, getDoocsHorizontalTextPosition()));
            }
        }
        return change;
    }

    /**
     * The same as rotateLeft but stepping 0 → 90 → 180 → 270 → 0. Here the alignments and text
     * position are mirrored when the new value is 270 or 180.
     */
    @Override
    public Vector<SetProperty> rotateRight(Vector<SetProperty> change) {
        String oldValue;

        oldValue = getDoocsRotate();
        if (oldValue.equalsIgnoreCase("0")) {
            setDoocsRotate("90");
        }
        if (oldValue.equalsIgnoreCase("90")) {
            setDoocsRotate("180");
        }
        if (oldValue.equalsIgnoreCase("180")) {
            setDoocsRotate("270");
        }
        if (oldValue.equalsIgnoreCase("270")) {
            setDoocsRotate("0");
        }
        change.add(new SetProperty(this, "rotate", oldValue, getDoocsRotate()));

        if (getDoocsRotate().equalsIgnoreCase("270") || getDoocsRotate().equalsIgnoreCase("180")) {
            oldValue = DOOCSParameter.getAlignX(getHorizontalAlignment());
            if (oldValue.equalsIgnoreCase("LEFT")) {
                setHorizontalAlignment(SwingConstants.RIGHT);
            }
            if (oldValue.equalsIgnoreCase("RIGHT")) {
                setHorizontalAlignment(SwingConstants.LEFT);
            }
            if (!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignX(getHorizontalAlignment()))) {
                change.add(new SetProperty(this, "alignX", oldValue, DOOCSParameter.getAlignX(getHorizontalAlignment())));
            }
            oldValue = DOOCSParameter.getAlignY(getVerticalAlignment());
            if (oldValue.equalsIgnoreCase("TOP")) {
                setVerticalAlignment(SwingConstants.BOTTOM);
            }
            if (oldValue.equalsIgnoreCase("BOTTOM")) {
                setVerticalAlignment(SwingConstants.TOP);
            }
            if (!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignY(getVerticalAlignment()))) {
                change.add(new SetProperty(this, "alignY", oldValue, DOOCSParameter.getAlignY(getVerticalAlignment())));
            }
            oldValue = getDoocsHorizontalTextPosition();
            if (oldValue.equalsIgnoreCase("Right")) {
                setDoocsHorizontalTextPosition("Left");
            }
            if (oldValue.equalsIgnoreCase("Left")) {
                setDoocsHorizontalTextPosition("Right");
            }
            if (!oldValue.equalsIgnoreCase(getDoocsHorizontalTextPosition())) {
                change.add(new SetProperty(this, "horizontalTextPosition", oldValue, getDoocsHorizontalTextPosition()));
            }
        }

        return change;
    }
}
