/*
 * Wraps a Tango ATK boolean combo-box editor as an editor plugin. An attribute name set as the
 * address is added to a private AttributeList and bound as the model, and the list is polled while
 * run mode is on. String parameters flow in through setDOOCSParameter, back out through
 * getDOOCSParameter, and into XML via getDOOCSXmlStructure, which iterates getDOOCSParameterList.
 * The refresh period is applied only when setRunMode(true) runs, so it must be set first to count.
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
import fr.esrf.tangoatk.widget.attribute.BooleanScalarComboEditor;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.event.MouseInputListener;

import tangoatk.jddd.utils.TangoErrorHistory;

public class DOOCSTangoBooleanScalarComboEditor extends BooleanScalarComboEditor implements ITangoComponent, DOOCSPlugin {

    private String doocsToolTipText =null;
    private boolean doocsScale = true;
    /**
     * Reported layer, "NONE" until changed through setDoocsLayer or the "layer" parameter.
     */
    private String doocsLayer = "NONE";
    private boolean doocsRunMode = false;
    private Rectangle m_initialBounds;
    private String doocsAddress = null;
    private String fullDoocsAddress = null;
    /**
     * Holds the connected attribute and runs the refresher that polls it; each address change adds
     * the new entry before removing the old.
     */
    private AttributeList list;
    /**
     * Address most recently accepted by list.add; a failed connection leaves it at the earlier
     * value.
     */
    private String valid_tango_address = null;
    /**
     * Period in seconds, 1.0 by default, converted to milliseconds by setRunMode.
     */
    private double refresh_rate = 1.0;
    private Color back_color;
    private String trueLabel=null;
    private String falseLabel=null;

    public DOOCSTangoBooleanScalarComboEditor() {
        // Sets preferred and current size so the component starts at 100 by 50 pixels.
        setPreferredSize(new java.awt.Dimension(100,50));
        setSize(new java.awt.Dimension(100,50));
        list = new AttributeList();
        back_color = getBackground();
    }

    public void setRunMode(boolean bRun) {
        doocsRunMode = bRun;
        if (bRun==true) {
            // Truncating conversion to milliseconds, e.g. 2.5 seconds gives 2500; changing
            // updateTime later needs another setRunMode(true) to apply.
            list.setRefreshInterval((int)(refresh_rate*1000));
            list.startRefresher();
        } else {
            // Only polling stops; the attribute remains listed and bound.
            list.stopRefresher();
        }
    }

    public boolean isRunMode() {
        return doocsRunMode;
    }

    /**
     * The previous attribute is removed once the new one is added, so the list holds only one and a
     * failed connection keeps it. A null address leaves list and model as they were.
     */
    public void setFullDoocsAddress(String address){
        try {
            if (address!=null) {
                IAttribute attribute = (IAttribute) list.add(address);
                if (valid_tango_address!=null && !valid_tango_address.equalsIgnoreCase(address)) list.remove(valid_tango_address);
                // No list.refresh() follows, unlike setDoocsAddress, so no immediate read is
                // forced.
                this.setAttModel((IBooleanScalar)attribute);
                valid_tango_address=address;
            }
        } catch (ConnectionException ex) {
            Logger.getLogger(DOOCSTangoBooleanScalarComboEditor.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Kept even when the address is null or the connection failed, so it may not match
        // valid_tango_address.
        fullDoocsAddress=address;
    }

    public String getFullDoocsAddress(){
        return fullDoocsAddress;
    }

    public ImageIcon getIcon() {
        // getResource resolves the icon path relative to this class.
        return new ImageIcon(getClass().getResource("icons/BooleanScalarComboEditor.gif"));
    }

    public void addDOOCSMouseListener(MouseInputListener ml) {
        // One MouseInputListener serves both click and motion events.
        addMouseListener(ml);
        addMouseMotionListener(ml);
    }

    /**
     * Drag-and-drop text is ignored here, and getDnDText always answers null.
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
     * Target of the "adr" parameter; list.refresh() reads the new attribute once right away.
     */
    public void setDoocsAddress(String address) {
        try {
            if (address!=null) {
                IAttribute attribute = (IAttribute) list.add(address);
                // The old entry stays when the addresses match ignoring case, so reapplying the
                // same address does not remove what list.add returned.
                if (valid_tango_address!=null && !valid_tango_address.equalsIgnoreCase(address)) list.remove(valid_tango_address);
                // A non-boolean attribute makes this cast throw ClassCastException, which is not
                // caught below.
                this.setAttModel((IBooleanScalar)attribute);
                list.refresh();
                valid_tango_address=address;
            }
        } catch (ConnectionException ex) {
            Logger.getLogger(DOOCSTangoBooleanScalarComboEditor.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Saved regardless of success, so "adr" round-trips as the requested address.
        doocsAddress = address;
    }

    public String getDoocsAddress() {
        return doocsAddress;
    }

    public void setDoocsScale(boolean scale){
        this.doocsScale=scale;
    }

    public boolean getDoocsScale(){
        return doocsScale;
    }

    public void setDoocsLayer(String layer){
        doocsLayer=layer;
    }

    public String getDoocsLayer(){
        return doocsLayer;
    }

    public void setDoocsToolTipText(String ttt){
        doocsToolTipText=ttt;
    }

    public String getDoocsToolTipText(){
        return doocsToolTipText;
    }

    /**
     * All four transforms hand back the change list unchanged; flipping or rotating adds no
     * property edits.
     */
    public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change){
        return change;
    }

    public Vector<SetProperty> flipVertical(Vector<SetProperty> change){
        return change;
    }

    public Vector<SetProperty> rotateLeft(Vector<SetProperty> change){
        return change;
    }

    public Vector<SetProperty> rotateRight(Vector<SetProperty> change){
        return change;
    }

    /**
     * Unlike the check-box viewer there is no qualityEnabled entry. "size" and "runMode" are
     * settable but unlisted, so they never reach the XML.
     */
    public DOOCSParameter[] getDOOCSParameterList(){
        DOOCSParameter parameters[] = {
                                      new DOOCSParameter("name",DOOCSParameter.ParameterTypes.STRING,DOOCSParameter.Levels.NORMAL),
                                      new DOOCSParameter("adr",DOOCSParameter.ParameterTypes.DOOCSADDRESS,DOOCSParameter.Levels.NORMAL,"The full Tango attribute name"),
                                      new DOOCSParameter("trueLabel",DOOCSParameter.ParameterTypes.STRING,DOOCSParameter.Levels.NORMAL,"The label text when true"),
                                      new DOOCSParameter("falseLabel",DOOCSParameter.ParameterTypes.STRING,DOOCSParameter.Levels.NORMAL,"The label text when false"),
                                      new DOOCSParameter("updateTime",DOOCSParameter.ParameterTypes.DOUBLE,DOOCSParameter.Levels.NORMAL,"Set the refresh rate for the widget in seconds"),
                                      new DOOCSParameter("background",DOOCSParameter.ParameterTypes.COLOR,DOOCSParameter.Levels.NORMAL,"Set the background color"),
                                      new DOOCSParameter("toolTipText",DOOCSParameter.ParameterTypes.STRING,DOOCSParameter.Levels.NORMAL),
                                      new DOOCSParameter("layer",DOOCSParameter.ParameterTypes.LAYER,DOOCSParameter.Levels.NORMAL),
                                      new DOOCSParameter("scale",DOOCSParameter.ParameterTypes.BOOLEAN,DOOCSParameter.Levels.SCALE),
                                      new DOOCSParameter("bounds",DOOCSParameter.ParameterTypes.BOUNDS,DOOCSParameter.Levels.SCALE,"Tooltip")
                                      };
    return parameters;
    }

    /**
     * No parameter restricts its values; null for every name.
     */
    public String[] getDOOCSPropertyAllowedValues(String parameter){
        return null;
    }

    public StringBuffer getDOOCSXmlStructure(){
        StringBuffer xmlStructure = new StringBuffer("<DOOCSTangoBooleanScalarComboEditor "); //$NON-NLS-1$
        xmlStructure.append("name=\"" + DOOCSParameter.correct(getName()) + "\" ");
        // Name and bounds become attributes of the opening tag, so the loop excludes them.
        xmlStructure.append("bounds=\"" + DOOCSParameter.getDoocsBounds(getBounds()) + "\">");
        //get the Parameter list
        DOOCSParameter param[] = getDOOCSParameterList();
        for (int i=0; i<param.length;i++) {
            if ((!param[i].parameter.equalsIgnoreCase("name")) && (!param[i].parameter.equalsIgnoreCase("bounds"))) {
                xmlStructure.append("<"+param[i].parameter+">");
                // A null value leaves the element empty, e.g. <layer></layer>; other values go
                // through DOOCSParameter.correct.
                if (getDOOCSParameter(param[i].parameter)!=null) xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
                xmlStructure.append("</"+param[i].parameter+">");
            }
        }
        xmlStructure.append("</DOOCSTangoBooleanScalarComboEditor>\n");
        return xmlStructure;
    }   

    public void setDOOCSParameter(String parameter, String value){
        // Names match ignoring case. Boolean.parseBoolean yields false for anything but "true"; a
        // bad updateTime number throws NumberFormatException.
        if (parameter.equalsIgnoreCase("name")) setName(value); //$NON-NLS-1$
        else if  (parameter.equalsIgnoreCase("adr")) setDoocsAddress(value); //$NON-NLS-1$
        else if  (parameter.equalsIgnoreCase("trueLabel")) setTrueLabel(value); //$NON-NLS-1$
        else if  (parameter.equalsIgnoreCase("falseLabel")) setFalseLabel(value); //$NON-NLS-1$
        else if  (parameter.equalsIgnoreCase("updateTime")) setUpdateTime(Double.parseDouble(value));
        else if  (parameter.equalsIgnoreCase("background")) setBackground(DOOCSParameter.convertToColor(value));
        else if  (parameter.equalsIgnoreCase("toolTipText")) setDoocsToolTipText(value); //$NON-NLS-1$
        else if  (parameter.equalsIgnoreCase("layer")) setDoocsLayer(value); //$NON-NLS-1$
        else if  (parameter.equalsIgnoreCase("scale")) setDoocsScale(Boolean.parseBoolean(value)); //$NON-NLS-1$
        else if  (parameter.equalsIgnoreCase("bounds")) setBounds(DOOCSParameter.convertToBounds(value));
        else if  (parameter.equalsIgnoreCase("size")) setSize(DOOCSParameter.convertToSize(value));
        else if  (parameter.equalsIgnoreCase("runMode")) setRunMode(Boolean.parseBoolean(value));
        else System.out.println("DOOCSOval.setDOOCSParameter: wrong parameter "+parameter); //$NON-NLS-1$
        // Runs after every call, including unknown names.
        repaint();
    }

    /**
     * Uses the same names as the setter. Colour, bounds and size return as DOOCSParameter strings,
     * and an unknown name prints a message and yields null.
     */
    public Object getDOOCSParameter(String parameter){
        if (parameter.equalsIgnoreCase("name")) return getName(); //$NON-NLS-1$
        else if  (parameter.equalsIgnoreCase("adr")) return getDoocsAddress(); //$NON-NLS-1$
        else if  (parameter.equalsIgnoreCase("trueLabel")) return getTrueLabel(); //$NON-NLS-1$
        else if  (parameter.equalsIgnoreCase("falseLabel")) return getFalseLabel(); //$NON-NLS-1$
        else if  (parameter.equalsIgnoreCase("updateTime")) return getUpdateTime();
        else if  (parameter.equalsIgnoreCase("background")) return DOOCSParameter.getDoocsColor(getBackground());
        else if  (parameter.equalsIgnoreCase("toolTipText")) return getDoocsToolTipText(); //$NON-NLS-1$
        else if  (parameter.equalsIgnoreCase("layer")) return getDoocsLayer(); //$NON-NLS-1$
        else if  (parameter.equalsIgnoreCase("scale")) return getDoocsScale(); //$NON-NLS-1$
        else if  (parameter.equalsIgnoreCase("bounds")) return DOOCSParameter.getDoocsBounds(getBounds());
        else if  (parameter.equalsIgnoreCase("size")) return DOOCSParameter.getDoocsSize(getSize());
        else if  (parameter.equalsIgnoreCase("runMode")) return isRunMode();
        else {
            System.out.println("DOOCSOval.getDOOCSParameter: wrong parameter "+parameter); //$NON-NLS-1$
            return null;
        }
    }

    public void addTangoErrorListener(ITangoErrorHistory eh) {
        // Only a TangoErrorHistory works here; any other ITangoErrorHistory makes the cast fail.
        list.addErrorListener(((TangoErrorHistory)eh).getErrorListener());
    }

    public void setTrueLabel(String l){
        trueLabel=l;
        // A null or empty label is kept in the field only, so the widget keeps its previous true
        // label.
        if ((trueLabel==null) || (trueLabel.isEmpty())) return;
        else super.setTrueLabel(trueLabel);
    }

    public String getTrueLabel(){
        return trueLabel;
    }

    public void setFalseLabel(String l){
        falseLabel=l;
        // Same rule for the false label: null or empty never reaches the widget.
        if ((falseLabel==null) || (falseLabel.isEmpty())) return;
        else super.setFalseLabel(falseLabel);
    }

    public String getFalseLabel(){
        return falseLabel;
    }

    public void setUpdateTime(double up){
        // Stored without range checks; zero or negative seconds are accepted.
        refresh_rate=up;
    }

    public double getUpdateTime(){
        return refresh_rate;
    }

}
