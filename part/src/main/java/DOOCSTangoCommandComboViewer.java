/*
 * Wraps a Tango ATK command combo widget so the DOOCS editor can place it, set it through named
 * string parameters and save it as XML. Each address change builds a new CommandList, joins it to
 * any stored error history, lets adrList fill it from the address, and then installs it as the
 * widget model. getDOOCSParameterList joins this widget's own entries to those supplied by
 * adrList, and getDOOCSXmlStructure walks that joined list and reads each value back through
 * getDOOCSParameter. The visibility flags are kept in fields as well as forwarded to the
 * superclass, so they can be read back for saving.
 */
import JalveZo.DOOCSParameter;
import JalveZo.DOOCSPlugin;

import TorriTo.ITangoComponent;
import TorriTo.ITangoErrorHistory;

import editor.undo.SetProperty;

import fr.esrf.tangoatk.core.CommandList;
import fr.esrf.tangoatk.widget.command.CommandComboViewer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.event.MouseInputListener;

import tangoatk.jddd.addresses.TangoAdrList;
import tangoatk.jddd.utils.TangoErrorHistory;

public class DOOCSTangoCommandComboViewer extends CommandComboViewer implements ITangoComponent, DOOCSPlugin {

    private String doocsToolTipText = null;
    private boolean doocsScale = true;
    /**
     * The layer starts as "NONE" until setDoocsLayer or the "layer" parameter replaces it.
     */
    private String doocsLayer = "NONE";
    private boolean doocsRunMode = false;

    /**
     * Only stored and returned; nothing in this class applies it to the component.
     */
    private Rectangle m_initialBounds;


    /**
     * The CommandList currently installed as the model; each address change replaces it with a new
     * one.
     */
    private CommandList list;
    private double refresh_rate = 1.0;
    /**
     * Holds the addresses and their parameter entries, and fills each new CommandList from them.
     */
    private TangoAdrList adrList;
    /**
     * Stays null until addTangoErrorListener runs; while null, new lists get no error listener.
     */
    private ITangoErrorHistory history;

   // New properties
    private boolean border = false;
    private boolean description = true;
    private boolean infoButton = false;
    private boolean cancelButton = false;
    private boolean deviceButton = false;


    public DOOCSTangoCommandComboViewer() {
         // Both preferred and actual size start at 100 by 50 pixels.
         setPreferredSize(new Dimension(100,50));
         setSize(new Dimension(100, 50));

         list = new CommandList();
         adrList = new TangoAdrList();

         // Configured before any address is set, so every later setAddress or setFullAddress call
         // runs in this mode.
         adrList .use_command_names();
    }

    /**
     * Only stores the flag; in this class it is read back just through isRunMode and the "runMode"
     * parameter.
     */
    public void setRunMode(boolean bRun) {

        doocsRunMode = bRun;
    }

    public boolean isRunMode() {

       return doocsRunMode;
    }

   // === Tango specific code ===

    public void setFullDoocsAddress(String address) {

        // Each call builds a fresh CommandList rather than reusing the old one. The widget model
        // is switched first, then the field, so the widget and list stay the same object. The
        // error history is joined to each new list before its addresses are connected.
        CommandList new_list = new CommandList();
        if (history != null) new_list.addErrorListener(((TangoErrorHistory)history).getErrorListener());
        adrList.setFullAddress(new_list, address);
        setModel(new_list);
        list = new_list;

     }

     public String getFullDoocsAddress() {
            return adrList.getFullAddress();
        }


     /**
      * Same steps as setFullDoocsAddress, but param names the address entry in adrList, for
      * example "adr1" as routed from setDOOCSParameter.
      */
     public void setDoocsAddress(String param, String address) {

         CommandList new_list = new CommandList();
         if (history != null) new_list.addErrorListener(((TangoErrorHistory)history).getErrorListener());
         adrList.setAddress(new_list, param, address);
         setModel(new_list);
         list = new_list;
     }


    public ImageIcon getIcon() {
        return new ImageIcon(this.getClass().getResource("icons/CommandComboViewer.gif"));
    }

    public void addDOOCSMouseListener(MouseInputListener ml) {
        addMouseListener(ml);
        addMouseMotionListener(ml);
    }

    /**
     * Drag-and-drop text is not supported: the setter ignores its input and the getter returns
     * null.
     */
    public void setDnDText(String str) {
    }

    public String getDnDText() {
        return null;
    }

    /**
     * Returns the component name, which is null if setName was never called.
     */
    public String toString() {
        return getName();
    }

    public void setInitialBounds(Rectangle bounds) {
        m_initialBounds = bounds;
    }

    public Rectangle getInitialBounds() {
        return m_initialBounds;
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
     * The four flip and rotate methods return the change list unchanged, so editor transforms add
     * nothing for this widget.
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

    public DOOCSParameter[] getDOOCSParameterList() {
         // Ten fixed entries; name and bounds are written as XML attributes, the rest as child
         // elements.
         DOOCSParameter[] parameters1 = {
            new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("borderVisible", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL, "Enable the command box border"),
            new DOOCSParameter("descriptionVisible", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL, "Enable input parameter description, in the input pane"),




            new DOOCSParameter("infoButtonVisible", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL, "Enable command info button, in the input pane"),
            new DOOCSParameter("cancelButtonVisible", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL, "Enable command cancel button, in the input pane"),
            new DOOCSParameter("deviceButtonVisible", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL, "Enable the device info button, in the input pane"),
            new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE) ,
            new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE, "Tooltip") ,
        };
        DOOCSParameter[] parameters2 = adrList.getDOOCSParameterList();
        // With ten fixed entries and, say, two from adrList, the result has twelve entries and the
        // adrList ones sit at indexes 10 and 11.
        DOOCSParameter[] parameters = new DOOCSParameter[parameters1.length + parameters2.length];
        System.arraycopy(parameters1, 0, parameters, 0, parameters1.length);
        System.arraycopy(parameters2, 0, parameters, parameters1.length, parameters2.length);

        return parameters;
    }

    /**
     * Null means no parameter has a fixed set of allowed values.
     */
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        return null;
    }

    /**
     * For example a name "cmd1" opens the tag as <DOOCSTangoCommandComboViewer name="cmd1"
     * bounds="..."> and then borderVisible false adds <borderVisible>false</borderVisible>.
     */
    public StringBuffer getDOOCSXmlStructure() {

        StringBuffer xmlStructure = new StringBuffer("<DOOCSTangoCommandComboViewer ");
        xmlStructure.append("name=\"" + DOOCSParameter.correct(this.getName()) + "\" ");
        xmlStructure.append("bounds=\"" + DOOCSParameter.getDoocsBounds(this.getBounds()) + "\">");

        DOOCSParameter[] param = getDOOCSParameterList();
        for (int i=0; i<param.length; i++) {
            // Name and bounds already went into the opening tag, so they are skipped here.
            if (!param[i].parameter.equalsIgnoreCase("name") &&  !param[i].parameter.equalsIgnoreCase("bounds")) {
                xmlStructure.append("<"+param[i].parameter+">");
                // A null value still writes an empty element; getDOOCSParameter runs twice for
                // each non-null value.
                if (getDOOCSParameter(param[i].parameter) != null) {
                    xmlStructure.append(DOOCSParameter.correct(this.getDOOCSParameter(param[i].parameter).toString()));
                }
                xmlStructure.append("</"+param[i].parameter+">");
            }
        }

        xmlStructure.append("</DOOCSTangoCommandComboViewer>\n");
        return xmlStructure;
    }

     /**
      * Names match ignoring case, except the address prefix test, which is case-sensitive: "adr1"
      * goes to setDoocsAddress, while "adr" alone and "Adr1" fall through to the message. A null
      * parameter throws NullPointerException.
      */
     public void setDOOCSParameter(String parameter, String value) {


        if (parameter.equalsIgnoreCase("name"))
            setName(value);

        else if (parameter.startsWith("adr") && !parameter.equalsIgnoreCase("adr")) {
            this.setDoocsAddress(parameter, value);
        }

        else if (parameter.equalsIgnoreCase("borderVisible"))
            setBorderVisible(Boolean.parseBoolean(value));

        else if (parameter.equalsIgnoreCase("descriptionVisible"))
            setDescriptionVisible(Boolean.parseBoolean(value));

        else if (parameter.equalsIgnoreCase("infoButtonVisible"))
            setInfoButtonVisible(Boolean.parseBoolean(value));

        else if (parameter.equalsIgnoreCase("cancelButtonVisible"))
            setCancelButtonVisible(Boolean.parseBoolean(value));

        else if (parameter.equalsIgnoreCase("deviceButtonVisible"))
            setDeviceButtonVisible(Boolean.parseBoolean(value));

        
        else if (parameter.equalsIgnoreCase("toolTipText"))
            setDoocsToolTipText(value);

        else if (parameter.equalsIgnoreCase("layer"))
            setDoocsLayer(value);

        else if (parameter.equalsIgnoreCase("scale"))
            setDoocsScale(Boolean.parseBoolean(value));

        else if (parameter.equalsIgnoreCase("bounds"))
            setBounds(DOOCSParameter.convertToBounds(value));

        else if (parameter.equalsIgnoreCase("size")) {
            // "size" and "runMode" are accepted here but are not in the parameter list, so they
            // are never written to XML.
            setSize(DOOCSParameter.convertToSize(value));
        }

        else if (parameter.equalsIgnoreCase("runMode"))
            setRunMode(Boolean.parseBoolean(value));

        else
            System.out.println("DOOCSOval.setDOOCSParameter: wrong parameter " + parameter);
        // Runs after every branch, the unknown-parameter branch included.
        repaint();
    }


     /**
      * Mirrors setDOOCSParameter: booleans come back boxed, and bounds and size as DOOCS strings.
      */
     public Object getDOOCSParameter(String parameter) {

        if (parameter.equalsIgnoreCase("name"))
            return getName();

        else if (parameter.startsWith("adr") && !parameter.equalsIgnoreCase("adr")) {
            // Returns whatever adrList holds for that key, which getDOOCSXmlStructure writes as
            // the element text.
            return this.adrList.getAddress(parameter);
        }

        else if (parameter.equalsIgnoreCase("borderVisible"))
            return getBorderVisible();

        else if (parameter.equalsIgnoreCase("descriptionVisible"))
            return getDescriptionVisible();

        else if (parameter.equalsIgnoreCase("infoButtonVisible"))
            return getInfoButtonVisible();

        else if (parameter.equalsIgnoreCase("cancelButtonVisible"))
            return getCancelButtonVisible();

        else if (parameter.equalsIgnoreCase("deviceButtonVisible"))
            return getDeviceButtonVisible();

         else if (parameter.equalsIgnoreCase("toolTipText"))
            return getDoocsToolTipText();

        else if (parameter.equalsIgnoreCase("layer"))
            return getDoocsLayer();

        else if (parameter.equalsIgnoreCase("scale"))
            return getDoocsScale();

        else if (parameter.equalsIgnoreCase("bounds"))
            return DOOCSParameter.getDoocsBounds(getBounds());

        else if (parameter.equalsIgnoreCase("size")) {
             return DOOCSParameter.getDoocsSize(getSize());
        }

        else if (parameter.equalsIgnoreCase("runMode"))
            return isRunMode();

        else {
            System.out.println("DOOCSOval.getDOOCSParameter: wrong parameter " + parameter);
            // A null here becomes an empty element in getDOOCSXmlStructure.
            return null;
        }
    }


    //=== ITangoComponent ===

    public void addTangoErrorListener(ITangoErrorHistory eh) {
        // eh must be a TangoErrorHistory, or this throws ClassCastException. It is kept for the
        // lists that later address changes build.
        history = eh;
        // The current list gets the listener at once; later lists get it in the address setters.
        list.addErrorListener(((TangoErrorHistory)eh).getErrorListener());
    }


   // === New properties ===

    public void setBorderVisible(boolean b) {
        // The field defaults are not pushed to the superclass at construction, so until a setter
        // runs the getter reports the field default. Each setter here stores first and then
        // forwards the same value.
        border = b;
        super.setBorderVisible(border);
    }

    public boolean getBorderVisible() { return border; }

    public void setDescriptionVisible(boolean b) {
        description = b;
        super.setDescriptionVisible(description);
    }

    public boolean getDescriptionVisible() { return description; }

    public void setInfoButtonVisible(boolean b) {
        infoButton = b;
        super.setInfoButtonVisible(infoButton);
    }

    public boolean getInfoButtonVisible() { return infoButton; }

    public void setCancelButtonVisible(boolean b) {
        cancelButton = b;
        super.setCancelButtonVisible(cancelButton);
    }

    public boolean getCancelButtonVisible() { return cancelButton; }

    public void setDeviceButtonVisible(boolean b) {
        deviceButton = b;
        super.setDeviceButtonVisible(deviceButton);
    }

    public boolean getDeviceButtonVisible() { return deviceButton; }

}
