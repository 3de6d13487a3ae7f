/*
 * A Swing progress bar shows a floating-point reading from a DOOCS address and can be edited and
 * saved as a layout element. setFullDoocsAddress turns the address string into an EqAdr.
 * setRunMode(true) then subscribes through EqCall.get_monitor, so each reading arrives in
 * dataCallback. dataCallback maps the reading onto the bar's 0–100 range and formats the bar text.
 * Properties are read and written by name through getDOOCSParameter and setDOOCSParameter.
 * getDOOCSXmlStructure uses these to write XML, and the flip and rotate methods change the
 * "rotate" property and record undo entries.
 */
package JalveZo;

import editor.EditorPanel;
import editor.undo.SetProperty;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;

import xmlparser.IntegerParser;

/**
 * Also acts as the monitor callback, so readings come back into this same instance through
 * dataCallback.
 */
public class DOOCSProgressBar extends JProgressBar implements DOOCSComponent, EqCallback {
 // properties specific to DOOCS
    private String doocsAddress = null;
    /**
     * This is the address actually monitored. doocsAddress is only stored and written out as
     * "adr", while this one is set only through setFullDoocsAddress.
     */
    private String fullDoocsAddress = null;
    private String doocsToolTipText = null;
    /**
     * Passed as the interval to get_monitor; a value of exactly 0 selects monitor mode 1 instead
     * of 3.
     */
    private float doocsUpdateTime = 1;
    /**
     * Reading that maps to 0 on the bar; together with doocsMaximum it sets the linear scale used
     * in dataCallback.
     */
    private double doocsMinimum = 0d;
    private double doocsMaximum = 100d;
    /**
     * Number of decimals in the displayed text; 0 shows the reading rounded to an integer.
     */
    private int doocsPrecision = 2;
    /**
     * One of "0", "90", "180", "270" when set through the rotate choices; "0" and "180" mean
     * horizontal, anything else vertical.
     */
    private String doocsRotate = "0";
    private boolean doocsScale = true; // scale with other elements in the same panel?
    private String doocsLayer = "NONE"; // layer this component is allocated to
    // monitors run only in run mode
    private boolean doocsRunMode = false;
 // store initial state of component to be able to relocate scaled components
    private Rectangle m_initialBounds;
 //for doocs stuff
    private EqCall eq = new EqCall();
    private EqData ed = new EqData();
    private EqData data = new EqData();
    /**
     * Null whenever no valid address is set; every monitor start or clear is guarded by a null
     * check on it.
     */
    private EqAdr adrData = null;
    /**
     * Non-null after an error has been reported, which stops the same error being printed again
     * until a good reading resets it to null.
     */
    private String errorMessage = null;
 // internal References
    private float value;

    /**
     * The bar starts disabled because doocsRunMode is false until setRunMode(true) is called.
     */
    public DOOCSProgressBar() {
        super();
        // Needed so the formatted reading or error text set in dataCallback is drawn on the bar.
        setStringPainted(true);
        setPreferredSize(new Dimension(120, 20));
        setSize(new Dimension(120, 20)); // the "normal size"
        // set DOOCSProgressBarUI.java as the UI delegate
        setUI(new DOOCSProgressBarUI(this));
        setEnabled(doocsRunMode);
    }

    /**
     * Does nothing without a valid address, so calling it before setFullDoocsAddress has no
     * effect.
     */
    private void startMonitors() {
        if (adrData == null) {
            return;
        }
        // update time 0 uses monitor mode 1, otherwise mode 3
        if (doocsUpdateTime == 0) {
            eq.get_monitor(adrData, ed, data, 1, doocsUpdateTime, this, null);
        } else {
            eq.get_monitor(adrData, ed, data, 3, doocsUpdateTime, this, null);
        }
    }

    @Override
    public void setDnDText(String dnd) {
        // drag and drop text is not supported
    }

    @Override
    public String getDnDText() {
        // drag and drop text is not supported
        return null;
    }

    @Override
    public String toString() {
        // Returns the component name, which is null if none was set.
        return getName();
    }

    /**
     * Only stores the value; it does not create an EqAdr or start monitoring.
     */
    public void setDoocsAddress(String add) {
        doocsAddress = add;
    }

    public String getDoocsAddress() {
        return doocsAddress;
    }

    @Override
    public void setFullDoocsAddress(String fadd) {
        // A null address is ignored and leaves the current subscription as it is.
        if (fadd == null) {
            return;
        }
        // The monitor is restarted only when the new address differs from the current one.
        if ((fullDoocsAddress == null) || (!fadd.equals(fullDoocsAddress))) {
            fullDoocsAddress = fadd;
            if (adrData != null) {
                // The old subscription is cleared before adrData is replaced; otherwise it could
                // no longer be reached to clear it.
                eq.clear_monitor(adrData);
            }
            adrData = new EqAdr(fullDoocsAddress);
            // An invalid address leaves adrData null, so no monitor runs even in run mode.
            if (!EqAdr.isValidAdr(fullDoocsAddress)) {
                adrData = null;
            } else {
                // Outside run mode the subscription waits until setRunMode(true).
                if (doocsRunMode) {
                    startMonitors();
                }
            }
        }
    }

    @Override
    public String getFullDoocsAddress() {
        return fullDoocsAddress;
    }

    @Override
    public void setDoocsToolTipText(String ttt) {
        doocsToolTipText = ttt;
    }

    @Override
    public String getDoocsToolTipText() {
        return doocsToolTipText;
    }

    /**
     * The new interval is used only the next time startMonitors runs.
     */
    public void setDoocsUpdateTime(float ut) {
        doocsUpdateTime = ut;
    }

    public float getDoocsUpdateTime() {
        return doocsUpdateTime;
    }

    public void setDoocsMinimum(double min) {
        doocsMinimum = min;
    }

    public double getDoocsMinimum() {
        return doocsMinimum;
    }

    public void setDoocsMaximum(double max) {
        doocsMaximum = max;
    }

    public double getDoocsMaximum() {
        return doocsMaximum;
    }

    public void setDoocsPrecision(int prec) {
        doocsPrecision = prec;
    }

    public int getDoocsPrecision() {
        return doocsPrecision;
    }

    /**
     * Swaps width and height when the orientation axis changes. For example, a 120x20 bar set to
     * "90" becomes 20x120, and setting it back to "0" restores 120x20.
     */
    public void setDoocsRotate(String rot) {
        doocsRotate = rot;
        if ((rot.equalsIgnoreCase("0")) || (rot.equalsIgnoreCase("180"))) {
            setOrientation(HORIZONTAL);
        } else {
            setOrientation(VERTICAL);
        }
        int width = getSize().width;
        int height = getSize().height;
        if ((!rot.equalsIgnoreCase("0")) && (!rot.equalsIgnoreCase("180")) && (width > height)) {
            setSize(new Dimension(height, width));
        }
        if (((rot.equalsIgnoreCase("0")) || (rot.equalsIgnoreCase("180"))) && (height > width)) {
            setSize(new Dimension(height, width));
        }
        Container parent = getParent();
        if (parent != null) {
            // The position is kept inside the parent unless the parent is an EditorPanel of
            // exactly 100x100.
            if ((!(parent instanceof EditorPanel)) || (parent.getWidth() != 100) || (parent.getHeight() != 100)) {
                // prevent object to go outside of parent
                if (getX() < 0) {
                    setLocation(0, getY());
                }
                if (getY() < 0) {
                    setLocation(getX(), 0);
                }
                // Example: in a 300-wide parent, a 120-wide bar at x=250 is moved to x=180 so its
                // right edge meets the parent's edge.
                if (getX() + getWidth() > parent.getWidth()) {
                    setLocation(parent.getWidth() - getWidth(), getY());
                }
                if (getY() + getHeight() > parent.getHeight()) {
                    setLocation(getX(), parent.getHeight() - getHeight());
                }
            }
        }
    }

    public String getDoocsRotate() {
        return doocsRotate;
    }

    @Override
    public void setDoocsScale(boolean scl) {
        doocsScale = scl;
    }

    @Override
    public boolean getDoocsScale() {
        return doocsScale;
    }

    @Override
    public void setDoocsLayer(String layer) {
        doocsLayer = layer;
    }

    @Override
    public String getDoocsLayer() {
        return doocsLayer;
    }

    @Override
    public void setRunMode(boolean bRun) {
        doocsRunMode = bRun;
        setEnabled(bRun);
        if (bRun) {
            startMonitors();
        } else {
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
    public void setInitialBounds(Rectangle b) {
        m_initialBounds = b;
    }

    @Override
    public Rectangle getInitialBounds() {
        return m_initialBounds;
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter[] list = {
            new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("border", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("textFont", DOOCSParameter.ParameterTypes.FONT, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("maximum", DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("minimum", DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("precision", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("barColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("bgColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("rotate", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.EXPERT),
            new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
            new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE)
        };
        return list;
    }

    @Override
    public String[] getDOOCSPropertyAllowedValues(String property) {
        if (property.equalsIgnoreCase("rotate")) {
            String[] sa = {"0", "90", "180", "270"};
            return sa;
        }
        return null;
    }

    @Override
    public StringBuffer getDOOCSXmlStructure() {
        StringBuffer xml = new StringBuffer();
        xml.append("<" + "DOOCSProgressBar" + " ");
        xml.append("name" + "=\"" + DOOCSParameter.correct(getName()) + "\" ");
        xml.append("bounds" + "=\"" + DOOCSParameter.getDoocsBounds(getBounds()) + "\">");
        DOOCSParameter[] param = getDOOCSParameterList();
        for (int i = 0; i < param.length; i++) {
           // name already handled.....
            if (!param[i].parameter.equalsIgnoreCase("name")) {
               // bounds already handled.....
                if (!param[i].parameter.equalsIgnoreCase("bounds")) {
                    xml.append("<" + param[i].parameter + ">");
                    if (getDOOCSParameter(param[i].parameter) != null) {
                        xml.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
                    }
                    xml.append("</" + param[i].parameter + ">");
                }
            }
        }
        xml.append("</" + "DOOCSProgressBar" + ">\n");
        return xml;
    }

    @Override
    public void setDOOCSParameter(String parm, String value) {
        if (parm.equalsIgnoreCase("name")) {
            setName(value);
        } else if (parm.equalsIgnoreCase("adr")) {
            setDoocsAddress(value);
        } else if (parm.equalsIgnoreCase("updateTime")) {
            // Float.parseFloat throws NumberFormatException on text that is not a number, before
            // anything is set.
            setDoocsUpdateTime(Float.parseFloat(value));
        } else if (parm.equalsIgnoreCase("rotate")) {
            setDoocsRotate(value);
        } else if (parm.equalsIgnoreCase("border")) {
            setBorderPainted(Boolean.parseBoolean(value));
        } else if (parm.equalsIgnoreCase("textFont")) {
            setFont(DOOCSParameter.convertToFont(value));
            // Called after setFont so the height check measures the new font.
            checkBoundsForNewFont();
        } else if (parm.equalsIgnoreCase("toolTipText")) {
            setDoocsToolTipText(value);
        } else if (parm.equalsIgnoreCase("maximum")) {
            // Parsed as float and then widened, so the stored maximum carries only float
            // precision.
            setDoocsMaximum((double) Float.parseFloat(value));
        } else if (parm.equalsIgnoreCase("minimum")) {
            setDoocsMinimum((double) Float.parseFloat(value));
        } else if (parm.equalsIgnoreCase("precision")) {
            setDoocsPrecision(IntegerParser.parseInt(value));
        } else if (parm.equalsIgnoreCase("barColor")) {
            setForeground(DOOCSParameter.convertToColor(value));
        } else if (parm.equalsIgnoreCase("bgColor")) {
            setBackground(DOOCSParameter.convertToColor(value));
        } else if (parm.equalsIgnoreCase("layer")) {
            setDoocsLayer(value);
        } else if (parm.equalsIgnoreCase("scale")) {
            setDoocsScale(Boolean.parseBoolean(value));
        } else if (parm.equalsIgnoreCase("bounds")) {
            setBounds(DOOCSParameter.convertToBounds(value));
        } else if (parm.equalsIgnoreCase("size")) {
            setSize(DOOCSParameter.convertToSize(value));
        } else if (parm.equalsIgnoreCase("runMode")) {
            setRunMode(Boolean.parseBoolean(value));
        } else {
            System.out.println("DOOCSProgressBar.setDOOCSParameter: wrong parameter " + parm);
        }
        repaint();
    }

    @Override
    public Object getDOOCSParameter(String parm) {
        if (parm.equalsIgnoreCase("name")) {
            return getName();
        }
        if (parm.equalsIgnoreCase("adr")) {
            return getDoocsAddress();
        }
        if (parm.equalsIgnoreCase("updateTime")) {
            return getDoocsUpdateTime();
        }
        if (parm.equalsIgnoreCase("rotate")) {
            return getDoocsRotate();
        }
        if (parm.equalsIgnoreCase("border")) {
            return isBorderPainted();
        }
        if (parm.equalsIgnoreCase("textFont")) {
            return DOOCSParameter.getDoocsFont(getFont());
        }
        if (parm.equalsIgnoreCase("toolTipText")) {
            return getDoocsToolTipText();
        }
        if (parm.equalsIgnoreCase("maximum")) {
            return getDoocsMaximum();
        }
        if (parm.equalsIgnoreCase("minimum")) {
            return getDoocsMinimum();
        }
        if (parm.equalsIgnoreCase("precision")) {
            return getDoocsPrecision();
        }
        if (parm.equalsIgnoreCase("barColor")) {
            return DOOCSParameter.getDoocsColor(getForeground());
        }
        if (parm.equalsIgnoreCase("bgColor")) {
            return DOOCSParameter.getDoocsColor(getBackground());
        }
        if (parm.equalsIgnoreCase("layer")) {
            return getDoocsLayer();
        }
        if (parm.equalsIgnoreCase("scale")) {
            return getDoocsScale();
        }
        if (parm.equalsIgnoreCase("bounds")) {
            return DOOCSParameter.getDoocsBounds(getBounds());
        }
        if (parm.equalsIgnoreCase("size")) {
            return DOOCSParameter.getDoocsSize(getSize());
        }
        if (parm.equalsIgnoreCase("runMode")) {
            return isRunMode();
        }
        System.out.println("DOOCSProgressBar.getDOOCSParameter: wrong parameter " + parm);
        return null;
    }

    @Override
    public void addDOOCSMouseListener(MouseInputListener listener) {
       // pass "listener" to all children including itself
        addMouseListener(listener);
        addMouseMotionListener(listener);
        for (int i = 0; i < getComponentCount(); i++) {
            ((DOOCSComponent) getComponent(i)).addDOOCSMouseListener(listener);
        }
    }

    @Override
    public void dataCallback(EqData dataOut, Object userData) {
        value = 0;
        if (dataOut.error() == 0) {
            errorMessage = null;
            value = dataOut.get_float();
            // Linear mapping onto 0–100. Example: minimum 0, maximum 200 and reading 50 give
            // (50-0)*100/200 = 25.
            final int setValue = (int) Math.round((value - doocsMinimum) * 100.0 / (doocsMaximum - doocsMinimum));
            final String displayedValue;
            if (doocsPrecision == 0) {
                // Math.round on a float returns an int, so 2.5 shows as "3".
                displayedValue = Integer.toString(Math.round(value));
            } else {
                // Example with precision 2: 3.14159*100 = 314.159, rint gives 314, and dividing by
                // 100 gives 3.14.
                double tmp = Math.pow(10, doocsPrecision);
                double dvalue = Math.rint(value * tmp) / tmp;
                String tmpValue = Double.toString(dvalue);
                int komma = tmpValue.indexOf(".");
                // pad with zeros up to the requested precision
                for (int i = 0; i < doocsPrecision; i++) {
                    if (tmpValue.substring(komma + 1).length() < doocsPrecision) {
                        tmpValue += "0";
                    }
                }
                displayedValue = tmpValue;
            }
            // The bar value and text are posted only when the percentage changes. A reading that
            // maps to the same percentage keeps the earlier text.
            if (setValue != getValue()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        DOOCSProgressBar.this.setValue(setValue);
                        DOOCSProgressBar.this.setString(displayedValue);
                    }
                });

            }
        } else {
            // Only the first error after a good reading is printed and shown; errors outside run
            // mode are ignored entirely.
            if ((errorMessage == null) && (doocsRunMode)) {
                errorMessage = dataOut.get_string_arg();
                System.out.println(DOOCSParameter.getFullName(this) + ": " + fullDoocsAddress + ": " + errorMessage);
                setString(errorMessage);
            }
        }
    }

    /**
     * Measures the height of the sample text "ABCT" in the current font. If the bar is shorter,
     * its height becomes that height plus 2. The bar is never shrunk.
     */
    private void checkBoundsForNewFont() {
        // check if new Font is larger than component height
        Font f = getFont();
        int fontHeight = (int) (f.getStringBounds("ABCT", getFontMetrics(f).getFontRenderContext()).getHeight());
        if (getBounds().getHeight() < fontHeight) {
            Rectangle rbounds = getBounds();
            rbounds.setSize(rbounds.width, fontHeight + 2);
            setBounds(rbounds);
        }
    }

///////////////////////////////////////////////////////////////
// Transforms
//////////////////////////////////////////
    @Override
    public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change) {
        // Swaps "90" and "270"; "0" and "180" are left unchanged and add no undo entry.
        String oldValue = getDoocsRotate();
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

    @Override
    public Vector<SetProperty> flipVertical(Vector<SetProperty> change) {
       // has no meaning
        return change;
    }

    @Override
    public Vector<SetProperty> rotateLeft(Vector<SetProperty> change) {
        // Each test compares against oldValue rather than the current value, so only one step of
        // 0→270→180→90→0 is applied. An undo entry is always added, even when the value did not
        // change.
        String oldValue = getDoocsRotate();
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
        return change;
    }

    @Override
    public Vector<SetProperty> rotateRight(Vector<SetProperty> change) {
        // Steps clockwise through 0→90→180→270→0, one step per call, since each test uses
        // oldValue.
        String oldValue = getDoocsRotate();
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
        return change;
    }
}
