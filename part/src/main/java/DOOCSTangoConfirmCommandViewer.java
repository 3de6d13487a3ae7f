/*
 * Wraps a Tango ATK confirm command viewer for the DOOCS editor, bound to a single command
 * address, with a button label and a confirm dialog title and message. Both address setters add
 * the address to one long-lived CommandList, install the returned command as the model, and remove
 * the previously valid address when it differs. valid_tango_address is that shared record. Label,
 * title and message are kept in fields and forwarded to the widget only when non-empty. Parameters
 * are set, read and saved as XML by name, as in the sibling combo viewer.
 */
import JalveZo.DOOCSParameter;
import JalveZo.DOOCSPlugin;

import TorriTo.ITangoComponent;
import TorriTo.ITangoErrorHistory;

import editor.undo.SetProperty;

import fr.esrf.tangoatk.core.CommandList;
import fr.esrf.tangoatk.core.ConnectionException;
import fr.esrf.tangoatk.core.ICommand;
import fr.esrf.tangoatk.widget.command.ConfirmCommandViewer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.event.MouseInputListener;

import tangoatk.jddd.utils.TangoErrorHistory;

public class DOOCSTangoConfirmCommandViewer extends ConfirmCommandViewer implements ITangoComponent, DOOCSPlugin {

    private String doocsToolTipText = null;
    private boolean doocsScale = true;
    private String doocsLayer = "NONE";
    private boolean doocsRunMode = false;
    private Rectangle m_initialBounds;
    /**
     * Both address fields record the last requested address, even when it was null or failed to
     * connect.
     */
    private String doocsAddress = null;
    private String fullDoocsAddress = null;


    private CommandList list;
    /**
     * The last address that list.add accepted; null until the first success, and the only entry
     * that a later different address removes.
     */
    private String valid_tango_address = null;
    private double refresh_rate = 1.0;

    // added properties
    private String buttonText = null;
    private String confirmTitle = null;
    private String confirmMessage = null;

    public DOOCSTangoConfirmCommandViewer() {

        setPreferredSize(new Dimension(100,50));
        setSize(new Dimension(100, 50));
        // Unlike the combo viewer, this single list is kept for the life of the component and only
        // its entries change.
        list = new CommandList();
 
        // A component that has just been constructed has no parent yet, so getParent() returns
        // null at this point.
        setConfirmDialParent(this.getParent());
    }

    public void setRunMode(boolean bRun) {

        doocsRunMode = bRun;   
    }

    public boolean isRunMode() {

       return doocsRunMode;
    }

   // === Tango specific code ===

    public void setFullDoocsAddress(String address) {

        // A null address leaves the model untouched, but it is still recorded below. The previous
        // command is removed once the new one is added, so a failed add keeps it as the model.
        try {
            if (address != null) {
                // Only ConnectionException is caught; the cast assumes the entity that list.add
                // returns is an ICommand.
                ICommand command = (ICommand) list.add(address);
                // Example: valid "x/y/z/On" and new "x/y/z/Off" adds Off, removes On and models
                // Off; a case-only difference removes nothing.
                if (valid_tango_address != null && !valid_tango_address.equalsIgnoreCase(address)) {
                    list.remove(valid_tango_address);
                }
                setModel(command);
                valid_tango_address = address;
            }
        } catch (ConnectionException ex) {
            Logger.getLogger(DOOCSTangoConfirmCommandViewer.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Stored even when address is null or the connection failed, so getFullDoocsAddress
        // returns the request, not the modelled command.
        fullDoocsAddress = address;
     }

     public String getFullDoocsAddress() {
                return fullDoocsAddress ;
        }

    /**
     * Shares valid_tango_address with setFullDoocsAddress, so both paths swap the same single
     * entry. A ConnectionException is logged and the previous command stays, and doocsAddress is still stored.
     */
    public void setDoocsAddress(String address) {
        try {
            if (address != null) {
                ICommand command = (ICommand) list.add(address);
                if (valid_tango_address != null && !valid_tango_address.equalsIgnoreCase(address)) {
                    list.remove(valid_tango_address);
                }
                setModel(command);
                valid_tango_address = address;
            }
        } catch (ConnectionException ex) {
            Logger.getLogger(DOOCSTangoConfirmCommandViewer.class.getName()).log(Level.SEVERE, null, ex);
        }
        doocsAddress = address;
    }

    public String getDoocsAddress() {
        return doocsAddress;
    }

    public ImageIcon getIcon() {
        return new ImageIcon(this.getClass().getResource("icons/ConfirmCommandViewer.gif"));
    }

    public void addDOOCSMouseListener(MouseInputListener ml) {
        addMouseListener(ml);
        addMouseMotionListener(ml);
    }

    public void setDnDText(String str) {
    }

    public String getDnDText() {
        return null;
    }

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
        // Nine fixed entries with a single "adr" entry; the full address is not among them, so it
        // is never saved to XML.
        DOOCSParameter[] parameters = {
            new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL, "A command name or device name/* for all commands"),
            new DOOCSParameter("label", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL, "The label text on the command button"),
            new DOOCSParameter("title", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL, "The title of the confirm pop-up"),
            new DOOCSParameter("message", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL, "The message to be displayed in the confirm pop-up"),
            new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE) ,
            new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE, "Tooltip") ,
        };
        return parameters;
    }

    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        return null;
    }

    public StringBuffer getDOOCSXmlStructure() {

        // Same layout as the combo viewer: name and bounds as attributes, every other listed
        // parameter as an element, and empty text where the value is null.
        StringBuffer xmlStructure = new StringBuffer("<DOOCSTangoConfirmCommandViewer ");
        xmlStructure.append("name=\"" + DOOCSParameter.correct(this.getName()) + "\" ");
        xmlStructure.append("bounds=\"" + DOOCSParameter.getDoocsBounds(this.getBounds()) + "\">");

        DOOCSParameter[] param = getDOOCSParameterList();
        for (int i=0; i<param.length; i++) {
            if (!param[i].parameter.equalsIgnoreCase("name") &&  !param[i].parameter.equalsIgnoreCase("bounds")) {
                xmlStructure.append("<"+param[i].parameter+">");
                if (getDOOCSParameter(param[i].parameter) != null) {
                    xmlStructure.append(DOOCSParameter.correct(this.getDOOCSParameter(param[i].parameter).toString()));
                }
                xmlStructure.append("</"+param[i].parameter+">");
            }
        }

        xmlStructure.append("</DOOCSTangoConfirmCommandViewer>\n");
        return xmlStructure;
    }

     public void setDOOCSParameter(String parameter, String value) {


        // Names match ignoring case, and "adr" must match exactly; "label" feeds setButtonText,
        // which sets both the command label and the button text.
        if (parameter.equalsIgnoreCase("name"))
            setName(value);

        else if (parameter.equalsIgnoreCase("adr"))
            setDoocsAddress(value);

        else if (parameter.equalsIgnoreCase("label"))
            setButtonText(value);

        else if (parameter.equalsIgnoreCase("title"))
            setConfirmTitle(value);

         else if (parameter.equalsIgnoreCase("message"))
            setConfirmMessage(value);

         else if (parameter.equalsIgnoreCase("toolTipText"))
             setDoocsToolTipText(value);

         else if (parameter.equalsIgnoreCase("layer"))
             setDoocsLayer(value);

         else if (parameter.equalsIgnoreCase("scale"))
             setDoocsScale(Boolean.parseBoolean(value));

         else if (parameter.equalsIgnoreCase("bounds"))
             setBounds(DOOCSParameter.convertToBounds(value));

         else if (parameter.equalsIgnoreCase("size")) {
             // "size" and "runMode" are accepted but not listed, so they are not saved.
             setSize(DOOCSParameter.convertToSize(value));
         }

         else if (parameter.equalsIgnoreCase("runMode"))
             setRunMode(Boolean.parseBoolean(value));

         else
             System.out.println("DOOCSOval.setDOOCSParameter: wrong parameter " + parameter);
         // Repaints after every branch, the unknown-parameter branch included.
         repaint();
    }


     /**
      * "label", "title" and "message" return the stored fields, which can differ from what the
      * widget shows after an empty value was set.
      */
     public Object getDOOCSParameter(String parameter) {

        if (parameter.equalsIgnoreCase("name"))
            return getName();

        else if (parameter.equalsIgnoreCase("adr"))
            return getDoocsAddress();

        else if (parameter.equalsIgnoreCase("label"))
            return getButtonText();

        else if (parameter.equalsIgnoreCase("title"))
            return getConfirmTitle();

          else if (parameter.equalsIgnoreCase("message"))
            return getConfirmMessage();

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
            return null;
        }
    }


    //=== ITangoComponent ===

    public void addTangoErrorListener(ITangoErrorHistory eh) {
        // eh must be a TangoErrorHistory, or this throws ClassCastException. It is not stored,
        // since the one list keeps its listeners across address changes.
        list.addErrorListener(((TangoErrorHistory)eh).getErrorListener());
    }


    // === New properties ===

    public void setButtonText(String b) {
        // A null or empty label is stored but not forwarded: after "Start" and then "", the getter
        // returns "" while the button still shows "Start".
        buttonText = b;
        if (buttonText != null && !buttonText.isEmpty()) {
            setCommandLabel(buttonText);
            setText(buttonText);
        }
    }

    public String getButtonText() {
        return buttonText;
    }  

    /**
     * Same rule as the label: a null or empty title is stored, and the dialog keeps its previous
     * title.
     */
    public void setConfirmTitle(String t) {
        confirmTitle = t;
        if (confirmTitle != null && !confirmTitle.isEmpty()) {
            super.setConfirmTitle(confirmTitle);
        }
    }

    public String getConfirmTitle() {
        return confirmTitle;
    }

    /**
     * A null or empty message is stored, while the dialog keeps the last non-empty one.
     */
    public void setConfirmMessage(String m) {
        confirmMessage = m;
        if (confirmMessage != null && !confirmMessage.isEmpty()) {
            super.setConfirmMessage(confirmMessage);
        } 
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

}
