/*
 * Wraps a Tango ATK boolean check-box viewer as an editor plugin. The address given to it names a
 * Tango attribute; that attribute is added to a private AttributeList, bound as the widget's
 * model, and read periodically while run mode is on. Settings arrive as name/value strings through
 * setDOOCSParameter and are read back through getDOOCSParameter. getDOOCSXmlStructure serialises
 * them by walking getDOOCSParameterList. setUpdateTime only stores the refresh period, and the
 * list picks it up on the next setRunMode(true).
 */
import JalveZo.DOOCSParameter;
import JalveZo.DOOCSPlugin;

import TorriTo.ITangoComponent;
import TorriTo.ITangoErrorHistory;

import editor.undo.SetProperty;

import fr.esrf.tangoatk.core.AttributeList;
import fr.esrf.tangoatk.core.ConnectionException;
import fr.esrf.tangoatk.core.IAttribute;
import fr.esrf.tangoatk.core.IBooleanScalar;
import fr.esrf.tangoatk.widget.attribute.BooleanScalarCheckBoxViewer;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.event.MouseInputListener;

import tangoatk.jddd.utils.TangoErrorHistory;

public class DOOCSTangoBooleanScalarCheckBoxViewer extends BooleanScalarCheckBoxViewer implements ITangoComponent, DOOCSPlugin {

    private String doocsToolTipText = null;
    private boolean doocsScale = true;
    /**
     * Layer name reported to the editor; it is "NONE" until setDoocsLayer or the "layer" parameter
     * changes it.
     */
    private String doocsLayer = "NONE";
    private boolean doocsRunMode = false;
    private Rectangle m_initialBounds;
    private String doocsAddress = null;
    private String fullDoocsAddress = null;
    /**
     * Holds the connected attribute and owns the refresher that polls it; the address setters drop
     * the previous address after adding a new one.
     */
    private AttributeList list;
    /**
     * The last address that list.add accepted; it keeps the previous value when a connection
     * fails.
     */
    private String valid_tango_address = null;
    /**
     * Refresh period in seconds; setRunMode multiplies it by 1000 to get the list's millisecond
     * interval.
     */
    private double refresh_rate = 1.0;
    private Color back_color;
    private String trueLabel = null;
    private String falseLabel = null;

    public DOOCSTangoBooleanScalarCheckBoxViewer() {
        // Preferred and current size are both set, so the widget starts at 100 by 50 pixels.
        setPreferredSize(new java.awt.Dimension(100, 50));
        setSize(new java.awt.Dimension(100, 50));
        list = new AttributeList();
        // The attribute quality is shown as the background by default; the "qualityEnabled"
        // parameter switches it.
        setQualityEnabled(true);
        back_color = getBackground();
    }

    public void setRunMode(boolean bRun) {
        doocsRunMode = bRun;
        if (bRun == true) {
            // Seconds become whole milliseconds by truncation, e.g. 0.25 gives 250 and the default
            // 1.0 gives 1000. A later setUpdateTime takes effect only when run mode is switched on
            // again.
            list.setRefreshInterval((int) (refresh_rate * 1000));
            list.startRefresher();
        } else {
            // Stopping halts polling only; the attribute stays in the list and stays bound as the
            // model.
            list.stopRefresher();
        }
    }

    public boolean isRunMode() {
        return doocsRunMode;
    }

    /**
     * Swaps the displayed attribute: the previous one is removed once the new one is added, so a
     * failed connection keeps it. A null address leaves the list and model unchanged.
     */
    public void setFullDoocsAddress(String address) {
        try {
            if (address != null) {
                IAttribute attribute = (IAttribute) list.add(address);
                if (valid_tango_address != null && !valid_tango_address.equalsIgnoreCase(address)) {
                    list.remove(valid_tango_address);
                }
                // Unlike setDoocsAddress, no list.refresh() follows, so no read of the new
                // attribute is forced here.
                setAttModel((IBooleanScalar) attribute);
                valid_tango_address = address;
            }
        } catch (ConnectionException ex) {
            Logger.getLogger(DOOCSTangoBooleanScalarCheckBoxViewer.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Stored even for null or after a ConnectionException, so getFullDoocsAddress can differ
        // from valid_tango_address.
        fullDoocsAddress = address;
    }

    public String getFullDoocsAddress() {
        return fullDoocsAddress;
    }

    public ImageIcon getIcon() {
        return new ImageIcon(getClass().getResource("icons/BooleanScalarCheckBoxViewer.gif"));
    }

    public void addDOOCSMouseListener(MouseInputListener ml) {
        // MouseInputListener covers both button and motion events, so the one listener is
        // registered for each kind.
        addMouseListener(ml);
        addMouseMotionListener(ml);
    }

    /**
     * Drag-and-drop text is neither stored nor provided.
     */
    public void setDnDText(String str) {
    }

    public String getDnDText() {
        return null;
    }

    public String toString() {
        return getName();
    }

    public void setInitialBounds(java.awt.Rectangle bounds) {
        m_initialBounds = bounds;
    }

    public java.awt.Rectangle getInitialBounds() {
        return m_initialBounds;
    }

    /**
     * Called for the "adr" parameter; it also calls list.refresh() so the new attribute is read
     * once without waiting for the refresher.
     */
    public void setDoocsAddress(String address) {
        try {
            if (address != null) {
                IAttribute attribute = (IAttribute) list.add(address);
                // Removal is skipped when the new address equals the old one ignoring case, so
                // reapplying the current address keeps the entry list.add just returned.
                if (valid_tango_address != null && !valid_tango_address.equalsIgnoreCase(address)) {
                    list.remove(valid_tango_address);
                }
                // The cast expects a boolean scalar attribute; any other type throws
                // ClassCastException, which the catch below does not handle.
                setAttModel((IBooleanScalar) attribute);
                list.refresh();
                valid_tango_address = address;
            }
        } catch (ConnectionException ex) {
            Logger.getLogger(DOOCSTangoBooleanScalarCheckBoxViewer.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Stored whatever the outcome, so the saved "adr" value is the requested address even when
        // the connection failed.
        doocsAddress = address;
    }

    public String getDoocsAddress() {
        return doocsAddress;
    }

    public void setDoocsScale(boolean scale) {
        doocsScale = scale;
    }

    public boolean getDoocsScale() {
        return doocsScale;
    }

    public void setDoocsLayer(String layer) {
        doocsLayer = layer;
    }

    public String getDoocsLayer() {
        return doocsLayer;
    }

    public void setDoocsToolTipText(String ttt) {
        doocsToolTipText = ttt;
    }

    public String getDoocsToolTipText() {
        return doocsToolTipText;
    }

    /**
     * Each of the four transforms returns the change list untouched, adding no property edits for
     * this widget.
     */
    public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change) {
        return change;
    }

    public Vector<SetProperty> flipVertical(Vector<SetProperty> change) {
        return change;
    }

    public Vector<SetProperty> rotateLeft(Vector<SetProperty> change) {
        return change;
    }

    public Vector<SetProperty> rotateRight(Vector<SetProperty> change) {
        return change;
    }

    /**
     * This order sets the order of child elements in getDOOCSXmlStructure. "size" and "runMode"
     * are accepted by setDOOCSParameter but are not listed here, so the XML never contains them.
     */
    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter parameters[] = {
            new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL, "The full Tango attribute name"),
            new DOOCSParameter("trueLabel", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL, "The label text when true"),
            new DOOCSParameter("falseLabel", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL, "The label text when false"),
            new DOOCSParameter("qualityEnabled", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL, "Enable the attribute quality as background color"),
            new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.NORMAL, "Set the refresh rate for the widget in seconds"),
            new DOOCSParameter("background", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL, "Set the background color"),
            new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
            new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE, "Tooltip")
        };
        return parameters;
    }

    /**
     * No parameter has a fixed set of allowed values, so null is returned for every name.
     */
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        return null;
    }

    public StringBuffer getDOOCSXmlStructure() {
        StringBuffer xmlStructure = new StringBuffer("<DOOCSTangoBooleanScalarCheckBoxViewer "); //$NON-NLS-1$
        xmlStructure.append("name=\"" + DOOCSParameter.correct(getName()) + "\" ");
        // Name and bounds are written as attributes of the opening tag, which is why the loop
        // below skips them.
        xmlStructure.append("bounds=\"" + DOOCSParameter.getDoocsBounds(getBounds()) + "\">");
        //get the Parameter list
        DOOCSParameter param[] = getDOOCSParameterList();
        for (int i = 0; i < param.length; i++) {
            if (!param[i].parameter.equalsIgnoreCase("name") && !param[i].parameter.equalsIgnoreCase("bounds")) {
                xmlStructure.append("<" + param[i].parameter + ">");
                // A null value, such as an unset tooltip, still yields an empty element like
                // <toolTipText></toolTipText>; other values pass through DOOCSParameter.correct
                // first.
                if (getDOOCSParameter(param[i].parameter) != null) {
                    xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
                }
                xmlStructure.append("</" + param[i].parameter + ">");
            }
        }
        xmlStructure.append("</DOOCSTangoBooleanScalarCheckBoxViewer>\n");
        return xmlStructure;
    }

    /**
     * Names match ignoring case, and repaint() runs even for an unknown name. Boolean.parseBoolean
     * turns anything but "true" into false, while a non-numeric updateTime throws
     * NumberFormatException out of this method.
     */
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("name")) {
            setName(value);
        } else if (parameter.equalsIgnoreCase("adr")) {
            setDoocsAddress(value);
        } else if (parameter.equalsIgnoreCase("trueLabel")) {
            setTrueLabel(value);
        } else if (parameter.equalsIgnoreCase("falseLabel")) {
            setFalseLabel(value);
        } else if (parameter.equalsIgnoreCase("qualityEnabled")) {
            setQualityEnabled(Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("updateTime")) {
            setUpdateTime(Double.parseDouble(value));
        } else if (parameter.equalsIgnoreCase("background")) {
            setBackground(DOOCSParameter.convertToColor(value));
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
            System.out.println("DOOCSOval.setDOOCSParameter: wrong parameter " + parameter); //$NON-NLS-1$
        }
        repaint();
    }

    /**
     * Uses the same names as setDOOCSParameter. Background, bounds and size come back in
     * DOOCSParameter's string forms; an unknown name prints a message and returns null.
     */
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("name")) {
            return getName();
        } else if (parameter.equalsIgnoreCase("adr")) {
            return getDoocsAddress();
        } else if (parameter.equalsIgnoreCase("trueLabel")) {
            return getTrueLabel();
        } else if (parameter.equalsIgnoreCase("falseLabel")) {
            return getFalseLabel();
        } else if (parameter.equalsIgnoreCase("qualityEnabled")) {
            return getQualityEnabled();
        } else if (parameter.equalsIgnoreCase("updateTime")) {
            return getUpdateTime();
        } else if (parameter.equalsIgnoreCase("background")) {
            return DOOCSParameter.getDoocsColor(getBackground());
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
        } else {
            System.out.println("DOOCSOval.getDOOCSParameter: wrong parameter " + parameter); //$NON-NLS-1$
            return null;
        }
    }

    public void addTangoErrorListener(ITangoErrorHistory eh) {
        // eh must be a TangoErrorHistory, otherwise the cast throws ClassCastException; its
        // listener then receives the attribute list's errors.
        list.addErrorListener(((TangoErrorHistory) eh).getErrorListener());
    }

    public void setTrueLabel(String l) {
        trueLabel = l;
        // A null or empty label is stored but not passed on, so the widget keeps its previous true
        // label while getTrueLabel returns the empty value.
        if (trueLabel != null && !trueLabel.isEmpty()) {
            super.setTrueLabel(trueLabel);
        }
    }

    public String getTrueLabel() {
        return trueLabel;
    }

    public void setFalseLabel(String l) {
        falseLabel = l;
        // Same rule as setTrueLabel: a null or empty label stays only in the field.
        if (falseLabel != null && !falseLabel.isEmpty()) {
            super.setFalseLabel(falseLabel);
        }
    }

    public String getFalseLabel() {
        return falseLabel;
    }

    public void setUpdateTime(double up) {
        // Nothing here rejects zero or negative periods.
        refresh_rate = up;
    }

    public double getUpdateTime() {
        return refresh_rate;
    }
}
