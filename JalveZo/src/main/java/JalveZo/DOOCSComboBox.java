package JalveZo;

import editor.undo.SetProperty;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.metal.MetalComboBoxButton;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;

import xmlparser.IntegerParser;

/**
 *  Title:        DOOCSComboBox<p>
 *  Description:  DOOCSComboBox, a DOOCSQuick and DOOCSEditor component.<p>
 */
public class DOOCSComboBox extends JComboBox implements DOOCSComponent, ActionListener, EqCallback {

    /**
     * ed carries the value sent to the server, and data receives the reply and error of get, set
     * and the monitor call.
     */
    private EqCall eq = new EqCall();
    private EqData ed = new EqData();
    private EqData data = new EqData();

    private EqAdr adrData = null;

    private String errorMessage = null;

    private boolean init = true;

    private String value;

    // DOOCS properties

    private String doocsAddress = null;
    private float doocsUpdateTime = 0;
    private String doocsText = null;
    private String doocsToolTipText = null;
    private boolean doocsScale = true;
    private String doocsLayer = "NONE";
    private boolean doocsRunMode = false;
    private Rectangle m_initialBounds;

    // other properties

    private String fullDoocsAddress = null;
    private MouseListener buttonMouseListener;
    private boolean valueChanging = false;


    /**
     *  Constructor for the DOOCSComboBox object
     */
    public DOOCSComboBox() {
        super();
        setPreferredSize(new Dimension(100, 20));
        // Starts disabled because run mode is off until setRunMode(true).
        setEnabled(doocsRunMode);
        this.addActionListener(this);
        // The arrow button's first mouse listener is taken off so the popup cannot open outside
        // run mode, and setRunMode puts it back. The cast assumes the Metal look and feel: if
        // component 0 is not a MetalComboBoxButton, this throws ClassCastException.
        buttonMouseListener = ((MetalComboBoxButton) this.getComponent(0)).
                getMouseListeners()[0];
        ((MetalComboBoxButton) this.getComponent(0)).

                removeMouseListener(buttonMouseListener);
    }


    /**
     *  Starts the DOOCS monitor for the current address
     */
    private void startMonitors() {
        // Without a valid full address no monitor is started; setDoocsAddress alone never starts
        // one.
        if (adrData == null) {
            return;
        }

        // An update time of 0 selects mode 1 and any other value mode 3. The time is read only
        // here, so a new update time takes effect only at the next startMonitors call.
        if(doocsUpdateTime==0){
            eq.get_monitor(adrData,ed,data,1,doocsUpdateTime,this,null);
        }else{
            eq.get_monitor(adrData,ed,data,3,doocsUpdateTime,this,null);
        }
    }


    public void setDnDText(String text) {}


    public String getDnDText() {
        return null;
    }


    public String toString() {
        return getName();
    }


    /**
     *  Sets the doocsText attribute of the DOOCSComboBox object
     *
     *@param  text  The new doocsText value
     */
    public void setDoocsText(String text) {
        // A null text keeps the current items. Only the part before the first '|' is shown, so
        // "Off|0;On|1" lists Off and On. StringTokenizer skips empty tokens, so ";;" clears the
        // list and adds nothing.
        doocsText = text;
        if (text != null) {
            this.removeAllItems();
            StringTokenizer st = new StringTokenizer(text, ";");
            // Adding to an empty list selects the first item and fires an action event, which
            // must not be written to the server; the later items fire none.
            init = true;
            while (st.hasMoreTokens()) {
                String token=st.nextToken();
                // check for text part
                if(token.contains("|")){
                    this.addItem(token.substring(0,token.indexOf("|")));
                }else{
                    this.addItem(token);
                }
            }
        }
    }


    /**
     *  Gets the doocsText attribute of the DOOCSComboBox object
     *
     *@return    The doocsText value
     */
    public String getDoocsText() {
        return doocsText;
    }


    /**
     *  Sets the doocsAddress attribute of the DOOCSComboBox object
     *
     *@param  address  The new doocsAddress
     */
    public void setDoocsAddress(String address) {
        doocsAddress = address;

    }


    /**
     *  Gets the doocsAddress attribute of the DOOCSComboBox object
     *
     *@return    The doocsAddress
     */
    public String getDoocsAddress() {
        return doocsAddress;
    }


    /**
     *  Sets the fullDoocsAddress attribute of the DOOCSComboBox object
     *
     *@param  address  The new fullDoocsAddress
     */
    public void setFullDoocsAddress(String address) {
        if (address == null) {
            return;
        }
        // The current address again is ignored, while any other replaces it. A null address
        // changes nothing.
        if (fullDoocsAddress == null || !address.equals(fullDoocsAddress)) {
            fullDoocsAddress = address;
            if (adrData != null) {
                // The old monitor is stopped before adrData is replaced; otherwise it would keep
                // calling back with no handle left to clear it.
                eq.clear_monitor(adrData);
            }
            adrData = new EqAdr(fullDoocsAddress);
            if (!EqAdr.isValidAdr(fullDoocsAddress)) {
                // An invalid address leaves adrData null, so startMonitors and later clears do
                // nothing for it.
                adrData = null;
            } else {
                if (doocsRunMode) {
                    startMonitors();
                }
            }
        }
    }


    /**
     *  Gets the fullDoocsAddress attribute of the DOOCSComboBox object
     *
     *@return    The fullDoocsAddress
     */
    public String getFullDoocsAddress() {
        return fullDoocsAddress;
    }


    /**
     *  Sets the doocsUpdateTime attribute of the DOOCSComboBox object
     *
     *@param  time  The new doocsUpdateTime
     */
    public void setDoocsUpdateTime(float time) {
        doocsUpdateTime = time;
    }


    /**
     *  Gets the doocsUpdateTime attribute of the DOOCSComboBox object
     *
     *@return    The doocsUpdateTime
     */
    public float getDoocsUpdateTime() {
        return doocsUpdateTime;
    }


    /**
     *  Sets the doocsToolTipText attribute of the DOOCSComboBox object
     *
     *@param  ttt  The new doocsToolTipText
     */
    public void setDoocsToolTipText(String ttt) {
        doocsToolTipText = ttt;
    }


    /**
     *  Gets the doocsToolTipText attribute of the DOOCSComboBox object
     *
     *@return    The doocsToolTipText
     */
    public String getDoocsToolTipText() {
        return doocsToolTipText;
    }


    /**
     *  Sets the doocsLayer attribute of the DOOCSComboBox object
     *
     *@param  layer  The new doocsLayer
     */
    public void setDoocsLayer(String layer) {
        doocsLayer = layer;
    }


    /**
     *  Gets the doocsLayer attribute of the DOOCSComboBox object
     *
     *@return    The doocsLayer
     */
    public String getDoocsLayer() {
        return doocsLayer;
    }


    /**
     *  Sets the doocsScale attribute of the DOOCSComboBox object
     *
     *@param  scale  The new doocsScale
     */
    public void setDoocsScale(boolean scale) {
        doocsScale = scale;
    }


    /**
     *  Gets the doocsScale attribute of the DOOCSComboBox object
     *
     *@return    The doocsScale
     */
    public boolean getDoocsScale() {
        return doocsScale;
    }


    /**
     *  Sets the runMode attribute of the DOOCSComboBox object
     *
     *@param  bRun  The boolean run mode
     */
    public void setRunMode(boolean bRun) {
        // Leaving run mode removes the arrow listener again and stops the monitor. Entering it
        // restores the listener and starts the monitor for the current full address.
        doocsRunMode = bRun;
        setEnabled(bRun);
        if (bRun) {
            ((MetalComboBoxButton) this.getComponent(0)).
                    addMouseListener(buttonMouseListener);
            startMonitors();
        } else {
            ((MetalComboBoxButton) this.getComponent(0)).
                    removeMouseListener(buttonMouseListener);
            if (adrData != null) {
                eq.clear_monitor(adrData);
            }
        }
    }


    /**
     *  Determines if the DOOCSComboBox object is in run mode
     */
    public boolean isRunMode() {
        return doocsRunMode;
    }


    /**
     *  Sets the initialBounds attribute of the DOOCSComboBox object
     *
     *@param  bounds  The new initialBounds value
     */
    public void setInitialBounds(Rectangle bounds){
        m_initialBounds=bounds;
    }


    /**
     *  Gets the initialBounds attribute of the DOOCSComboBox object
     *
     *@return    The initialBounds value
     */
    public Rectangle getInitialBounds(){
        return m_initialBounds;
    }


    /**
     *  Gets the dOOCSParameterList attribute of the DOOCSComboBox object
     *
     *@return                             The dOOCSParameterList value
     */
    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter param[] = new DOOCSParameter[]{
                new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING,
                        DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS,
                        DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT,
                        DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("text", DOOCSParameter.ParameterTypes.STRING,
                        DOOCSParameter.Levels.NORMAL,"<html>item1;item2;item3<br>or<br>text1|item1;text2|item2;text3|item3</html>"),
                new DOOCSParameter("textFont", DOOCSParameter.ParameterTypes.FONT,
                        DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING,
                        DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER,
                        DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN,
                        DOOCSParameter.Levels.SCALE),
                new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS,
                        DOOCSParameter.Levels.SCALE)
        };
        return param;
    }


    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        return null;
    }

    
    public StringBuffer getDOOCSXmlStructure() {
        StringBuffer xmlStructure = new StringBuffer("<DOOCSComboBox ");
        // Name and bounds go into attributes, and every other listed parameter becomes a child
        // element, empty when its value is null. Size and runMode are not in the list and are
        // never written.
        xmlStructure.append("name=\"" + DOOCSParameter.correct(this.getName()) +
                "\" ");
        xmlStructure.append("bounds=\"" +
                DOOCSParameter.getDoocsBounds(this.getBounds()) + "\">");
        DOOCSParameter param[] = this.getDOOCSParameterList();
        for (int i = 0; i < param.length; i++) {
            if (!param[i].parameter.equalsIgnoreCase("name")
                    && !param[i].parameter.equalsIgnoreCase("bounds")) {
                xmlStructure.append("<" + param[i].parameter + ">");
                if (getDOOCSParameter(param[i].parameter) != null) {
                    xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[
                            i].parameter).toString()));
                }
                xmlStructure.append("</" + param[i].parameter + ">");
            }
        }
        xmlStructure.append("</DOOCSComboBox>\n");
        return xmlStructure;
    }


    /**
     *  Sets the dOOCSParameter attribute of the DOOCSComboBox object
     *
     *@param  parameter        The new dOOCSParameter value
     *@param  value            The new dOOCSParameter value
     */
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("name")) {
            setName(value);
        } else if (parameter.equalsIgnoreCase("adr")) {
            setDoocsAddress(value);
        } else if (parameter.equalsIgnoreCase("updateTime")) {
            // A non-numeric update time throws NumberFormatException from Float.parseFloat. For
            // scale and runMode, any value other than "true", ignoring case, means false.
            setDoocsUpdateTime(Float.parseFloat(value));
        } else if (parameter.equalsIgnoreCase("text")) {
            setDoocsText(value);
        } else if (parameter.equalsIgnoreCase("textFont")) {
            setFont(DOOCSParameter.convertToFont(value));
            // The height is grown to fit the new font so the text is not clipped.
            checkBoundsForNewFont();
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
            // Unknown names are only printed; the repaint below still happens.
            System.out.println("DOOCSComboBox.setDOOCSParameter: wrong parameter " +
                    parameter);
        }
        this.repaint();
    }


    /**
     *  Gets the dOOCSParameter attribute of the DOOCSComboBox object
     *
     *@param  parameter  The DOOCS parameter to get.
     *@return            The dOOCSParameter value
     */
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("name")) {
            return getName();
        } else if (parameter.equalsIgnoreCase("adr")) {
            return getDoocsAddress();
        } else if (parameter.equalsIgnoreCase("updateTime")) {
            return getDoocsUpdateTime();
        } else if (parameter.equalsIgnoreCase("text")) {
            return getDoocsText();
        } else if (parameter.equalsIgnoreCase("textFont")) {
            return DOOCSParameter.getDoocsFont(getFont());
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
        System.out.println("DOOCSComboBox.getDOOCSParameter: wrong parameter " +
                parameter);
        return null;
    }


    /**
     *  Adds the mouse listener to the combo box and its arrow button
     *
     *@param  ml  The mouse listener to be added
     */
    public void addDOOCSMouseListener(MouseInputListener ml) {
        this.addMouseListener(ml);
        this.addMouseMotionListener(ml);
        (this.getComponent(0)).addMouseListener(ml);
        (this.getComponent(0)).addMouseMotionListener(ml);
    }


    /**
     *  Called when combobox value changed.
     *
     *@param  e  The action event
     */
    public void actionPerformed(ActionEvent e) {
        // Programmatic selections from setDoocsText or dataCallback set init first, so the one
        // action event they cause is dropped instead of being written back to the server. Only a
        // single event is swallowed each time init is set.
        if(init){
            init=false;
            return;
        }
        if (doocsRunMode) {
            // While this is true, dataCallback ignores incoming values, so a monitor reading
            // cannot overwrite the selection during this write.
            valueChanging = true;
            // Addresses of five characters or fewer are not written at all.
            if (fullDoocsAddress != null && fullDoocsAddress.length() > 5) {
                EqAdr ea = new EqAdr(fullDoocsAddress);

                data.init();
                // The get is done first to learn the server's data type, which decides how the
                // chosen value is converted before the set.
                eq.get(ea,ed,data);
                if(data.error()==0){
                    
                    String selectedValue=this.getSelectedItem().toString();
                    String doocsValue=selectedValue;
                    // Maps the shown text back to the value to write, ignoring case. If several
                    // entries match, the last one wins. With text "Off|0;On|1", choosing On writes
                    // "1"; an entry without '|' writes its own text.
                    StringTokenizer st = new StringTokenizer(this.getDoocsText() == null ? "" : this.getDoocsText(), ";");
                    while (st.hasMoreTokens()) {
                        String token=st.nextToken();
                        String tokenText=token;
                        String tokenItem=token;
                        // check for text part
                        if(token.contains("|")){
                            tokenText=token.substring(0,token.indexOf("|"));
                            tokenItem=token.substring(token.indexOf("|")+1);
                        }
                        if(selectedValue.equalsIgnoreCase(tokenText)){
                            doocsValue=tokenItem;
                        }
                    }

               
                    try{
                        // Integer and float types are parsed here, so a non-numeric value ends in
                        // the NumberFormatException below. String-like types go through
                        // set_from_string with the type copied from the get.
                        switch (data.type()) {
                            case 1:
                            case 105:
                                ed.set(IntegerParser.parseInt(doocsValue));
                                break;
                            case 2:
                            case 100:
                                ed.set(Float.parseFloat(doocsValue));
                                break;
                            case 3:
                            case 5:
                            case 7:
                            case 103:
                                ed.set_type(data.type());
                                ed.set_from_string(doocsValue);
                                break;
                            default:
                                new ShowException(null, "DOOCSComboBox",
                                        "to Greta: insert new Data type " + data.type() + " in DOOCSComboBox.java");
                                valueChanging = false;
                                return;
                        }
                        eq.set(ea, ed, data);

                        if (data.error() != 0) {
                            new ShowException(null, getName(), data.get_string_arg());
                        }
                    } catch (NumberFormatException nfe) {
                        new ShowException(null, DOOCSParameter.getFullName(this) + ": " + fullDoocsAddress, nfe);
                    }
                }else{
                    new ShowException(null, getName(),
                        data.get_string_arg());
                }
            }
            valueChanging = false;
        }
    }
    
    
    /**
     * Monitor callback for getting current value.
     *
     *@param  dataOut   The monitored data
     *@param  userData  The user data passed to the monitor
     */
    public void dataCallback(EqData dataOut, Object userData) {

        // Readings are skipped while actionPerformed is writing, so the user's new choice is not
        // replaced by a value read before the set.
        if (dataOut.error() == 0 && !valueChanging) {
            errorMessage = null;
            // For an array, only element 0 is compared with the items.
            if (dataOut.array_length() > 1) {
                value = dataOut.get_string(0);
            } else {
                value = dataOut.get_string();
            }
            // The value read is shown as the text of its "text|value" entry.
            StringTokenizer st = new StringTokenizer(doocsText == null ? "" : doocsText, ";");
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                if (token.contains("|") && value.equalsIgnoreCase(token.substring(token.indexOf("|") + 1))) {
                    value = token.substring(0, token.indexOf("|"));
                }
            }
            
            // update combobox
            Object selectedItem = this.getSelectedItem();
            // Matching ignores case. init is set before setSelectedIndex so the resulting action
            // event is not sent back as a write.
            if (selectedItem == null || !value.equalsIgnoreCase(selectedItem.toString())) {
                init = true;
                boolean containsValue=false;
                for (int i = 0; i < this.getItemCount(); i++) {
                    if (value.equalsIgnoreCase(this.getItemAt(i).toString())) {
                        this.setSelectedIndex(i);
                        containsValue=true;
                    }
                }
                // A value not among the items is appended, so the list can grow beyond the
                // configured text.
                if(!containsValue){
                    this.addItem(value);
                    init = false;
                }
            }
        } else {
            value = dataOut.get_string_arg();
            // An error is printed only once and only in run mode. errorMessage stays set until the
            // next good reading clears it, so a lasting error does not print on every callback.
            if (errorMessage == null && doocsRunMode) {
                errorMessage = value;
                System.out.println(DOOCSParameter.getFullName(this) + ": " +
                        fullDoocsAddress + ": " + errorMessage);
            }
        }
    }


    private void checkBoundsForNewFont() {
        Font f = this.getFont();
        FontRenderContext frc = this.getFontMetrics(f).getFontRenderContext();
        // Height of a sample string in the current font. The box only ever grows to it; a taller
        // box is left as it is.
        int fontHeight = (int) f.getStringBounds("ABCT", frc).getHeight();
        if (this.getBounds().getHeight() < fontHeight) {
            Rectangle rbounds = this.getBounds();
            rbounds.setSize(rbounds.width, fontHeight);
            this.setBounds(rbounds);
        }
    }

    /**
     * Flip the component
     *
     */
    public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change) {
        // A combo box has no orientation, so flips and rotations add nothing to the undo data and
        // return the vector as given.
        return change;
    }


    /**
     * Flip the component
     *
     */
    public Vector<SetProperty> flipVertical(Vector<SetProperty> change) {
        return change;
    }


    /**
     * Rotate the component
     *
     */
    public Vector<SetProperty> rotateLeft(Vector<SetProperty> change) {
        return change;
    }


    /**
     * Rotate the component
     *
     */
    public Vector<SetProperty> rotateRight(Vector<SetProperty> change) {
        return change;
    }

}
