/*
 * Wraps the Tango ATK simple scalar viewer as a DOOCS editor plugin that shows one Tango scalar
 * attribute. Setting an address through setDoocsAddress or setFullDoocsAddress adds the attribute
 * to a private AttributeList and drops the previous one. The new attribute becomes the viewer's
 * number, string or boolean model. setRunMode then starts or stops that list's refresher, using
 * the update time in seconds. The editor reads and writes every setting as a name/value string
 * through setDOOCSParameter and getDOOCSParameter. getDOOCSXmlStructure serializes the settings by
 * walking getDOOCSParameterList.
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
import fr.esrf.tangoatk.core.INumberScalar;
import fr.esrf.tangoatk.core.IStringScalar;
import fr.esrf.tangoatk.widget.attribute.SimpleScalarViewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.event.MouseInputListener;

import tangoatk.jddd.utils.TangoErrorHistory;

public class DOOCSTangoSimpleScalarViewer extends SimpleScalarViewer implements ITangoComponent,DOOCSPlugin{
    private String doocsToolTipText=null;
    private boolean doocsScale = true; // Scale default visibility
    private String doocsLayer = "NONE";
    private boolean doocsRunMode = false;
    private Rectangle m_initialBounds;
    private String doocsAddress=null;
    private String fullDoocsAddress=null;
    /**
     * Holds this viewer's attribute subscriptions; its refresher, started in run mode, drives the
     * displayed value.
     */
    private AttributeList list;
    /**
     * The last address that was added without a ConnectionException, used to remove the old
     * attribute when a different one is set. It stays null until the first successful connection,
     * so the first address removes nothing.
     */
    private String valid_tango_address = null;
    /**
     * Refresh period in seconds, converted to milliseconds only when run mode is switched on.
     */
    private double refresh_rate = 1;
    /**
     * Copy of the unit visibility passed to the superclass, so getUnitVisible can report it.
     */
    private boolean unit = true;
    private Color back_color;
    
    /** Creates a new instance of DOOCSTangoSimpleScalarViewer */
    public DOOCSTangoSimpleScalarViewer() { 
        
        // Default position and size
        setPreferredSize( new Dimension(100, 50) );
        setSize(new Dimension(100, 50));
        list = new  AttributeList();
        // Captures the superclass's background colour at construction time.
        back_color = getBackgroundColor();
    }
    
    public void setRunMode(boolean bRun) {
        doocsRunMode=bRun;
        if(bRun)
        {
            // The interval is seconds times 1000, truncated to an int: 1.5 gives 1500 ms and
            // 0.0004 gives 0. The interval is only set here, so a later setUpdateTime takes effect
            // at the next switch into run mode.
            list.setRefreshInterval( (int)(refresh_rate*1000));
            list.startRefresher();        
        }
        else
        {
            // The list is not cleared here, so its attributes are still present when run mode is
            // switched on again.
            list.stopRefresher();
        }
    }
    
    public boolean isRunMode() {
        return doocsRunMode;
    }
    
    /**
     * Replaces the monitored attribute. A null address keeps the current model but still sets the
     * stored address to null. If the connection fails, the previous attribute stays in the list
     * and remains the model. Unlike setDoocsAddress, no immediate
     * refresh is done here.
     */
    public void setFullDoocsAddress(String address) {
	try {
            if( address != null ) {
                // The new attribute is added before the old one is removed, so a
                // ConnectionException thrown here skips both the removal and the model change.
                IAttribute attribute=(IAttribute)list.add( address );
                // The comparison ignores case: switching from a/b/c/x to A/B/C/X removes nothing.
                if( valid_tango_address != null && !valid_tango_address.equalsIgnoreCase( address ) ) {
                    list.remove( valid_tango_address );
                }
                // Only number, string and boolean scalars become the model. For any other
                // attribute type the model stays as it was, while the address is still recorded.
                if( attribute instanceof INumberScalar )
                {
                    setModel((INumberScalar)attribute);
                }
                else if( attribute instanceof IStringScalar )
                {
                    setModel((IStringScalar)attribute);
                }
                else if( attribute instanceof IBooleanScalar )
                {
                    setModel((IBooleanScalar)attribute);
                }                
                valid_tango_address = address;
            }
        }
	catch (ConnectionException ex) {
            System.out.println("DOOCSTangoSimpleScalarViewer.setFullDoocsAddress: cannot connect to "+address+": "+ex);
        }          
        // Runs after the try block, so the stored address is updated even when connecting failed.
        this.fullDoocsAddress=address;
    }
    
    public String getFullDoocsAddress () {
        return fullDoocsAddress;
    }
    
    
    
    public ImageIcon getIcon() {
        return new ImageIcon(getClass().getResource("icons/SimpleScalarViewer.gif"));
    }
    
    public void addDOOCSMouseListener(MouseInputListener ml) {
        addMouseListener(ml);
        addMouseMotionListener(ml);
    }
    
    public void setDnDText(String str) {
        // Not used
    }
    
    public String getDnDText(){
        // Not used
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
    
    /**
     * Stores into doocsAddress, the value that getDOOCSParameter("adr") reports and the XML saves,
     * whereas setFullDoocsAddress stores into fullDoocsAddress.
     */
    public void setDoocsAddress(String address) {
	try {
            if( address != null ) {
                IAttribute attribute = (IAttribute)list.add( address );
                if( valid_tango_address != null && !valid_tango_address.equalsIgnoreCase( address ) ) {
                    list.remove( valid_tango_address );
                }
                if( attribute instanceof INumberScalar )
                {
                    setModel((INumberScalar)attribute);
                }
                else if( attribute instanceof IStringScalar )
                {
                    setModel((IStringScalar)attribute);
                }
                else if( attribute instanceof IBooleanScalar )
                {
                    setModel((IBooleanScalar)attribute);
                }                
                // Reads the new value at once, so the viewer shows data before any refresher runs.
                list.refresh();
                valid_tango_address = address;
            }
        }
	catch (ConnectionException ex) {
            System.out.println("DOOCSTangoSimpleScalarViewer.setDoocsAddress: cannot connect to "+address+": "+ex);
        }          
        // Stored even after a failed connection or a null address, so the saved adr is what was
        // requested.
        this.doocsAddress=address;
    }
    
    public String getDoocsAddress () {
        return doocsAddress;
    }
    
    public void setDoocsScale(boolean scale) {
        doocsScale=scale;
    }
    
    public boolean getDoocsScale() {
        return doocsScale;
    }
    
    public void setDoocsLayer(String layer) {
        doocsLayer=layer;
    }
    
    public String getDoocsLayer() {
        return doocsLayer;
    }
    
    public void setDoocsToolTipText(String ttt) {
        doocsToolTipText=ttt;
    }
    
    public String getDoocsToolTipText () {
        return doocsToolTipText;
    }
    
    // For editor purpose only
    public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change) {
        // Returns the pending property changes unchanged; this widget adds no changes of its own
        // for flips or rotations.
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
     * Lists the editable parameters in the order getDOOCSXmlStructure writes them. size and
     * runMode are accepted by setDOOCSParameter but are not listed, so they are never saved.
     */
    public DOOCSParameter[] getDOOCSParameterList () {
        DOOCSParameter[] parameters = {
            new DOOCSParameter("name",DOOCSParameter.ParameterTypes.STRING,DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("adr",DOOCSParameter.ParameterTypes.DOOCSADDRESS,DOOCSParameter.Levels.NORMAL,"The full Tango attribute name"),
            new DOOCSParameter("updateTime",DOOCSParameter.ParameterTypes.DOUBLE,DOOCSParameter.Levels.NORMAL,"Set the refresh rate for the widget in seconds"),
            new DOOCSParameter("unitVisible",DOOCSParameter.ParameterTypes.BOOLEAN,DOOCSParameter.Levels.NORMAL,"Enable the unit display"),
            new DOOCSParameter("backgroundColor",DOOCSParameter.ParameterTypes.COLOR,DOOCSParameter.Levels.NORMAL,"Set the background color for a valid attibute quality"),
            new DOOCSParameter("toolTipText",DOOCSParameter.ParameterTypes.STRING,DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("layer",DOOCSParameter.ParameterTypes.LAYER,DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("scale",DOOCSParameter.ParameterTypes.BOOLEAN,DOOCSParameter.Levels.SCALE),
            new DOOCSParameter("bounds",DOOCSParameter.ParameterTypes.BOUNDS,DOOCSParameter.Levels.SCALE,"Tooltip")
        };
        return parameters;
    }
    
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        // No parameter has a list of allowed values.
        return null;
    }
    
    /**
     * Builds one XML element in which name and bounds are attributes of the opening tag and every
     * other listed parameter is a child element. For an updateTime of 1.0 the child is
     * <updateTime>1.0</updateTime>. A null value, such as an unset toolTipText, gives an empty
     * <toolTipText></toolTipText>.
     */
    public StringBuffer getDOOCSXmlStructure() {
        StringBuffer xmlStructure = new StringBuffer("<DOOCSTangoSimpleScalarViewer ");
        xmlStructure.append("name=\""+DOOCSParameter.correct(getName())+"\" ");
        xmlStructure.append("bounds=\""+DOOCSParameter.getDoocsBounds(getBounds())+"\">");
        DOOCSParameter[] param = getDOOCSParameterList();
        for(int i=0;i<param.length;i++) {
            if(!param[i].parameter.equalsIgnoreCase("name") && !param[i].parameter.equalsIgnoreCase("bounds")) {
                xmlStructure.append("<"+param[i].parameter+">");
                // getDOOCSParameter is called again to get the text, which is converted with
                // toString and passed through DOOCSParameter.correct.
                if(getDOOCSParameter(param[i].parameter)!=null)
                    xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
                xmlStructure.append("</"+param[i].parameter+">");
            }
        }
        xmlStructure.append("</DOOCSTangoSimpleScalarViewer>\n");
        return xmlStructure;
    }
    
    /**
     * Parameter names match case-insensitively, and a null parameter throws NullPointerException.
     * An updateTime that is not a number throws NumberFormatException before the repaint. A
     * boolean value other than true, in any case, becomes false.
     */
    public void setDOOCSParameter(String parameter,String value) {
        if( parameter.equalsIgnoreCase("name"))
            setName(value);
        else if(parameter.equalsIgnoreCase("adr"))
        {
            setDoocsAddress(value);
        }
        else if(parameter.equalsIgnoreCase("updateTime"))
        {
            setUpdateTime(Double.parseDouble(value));
        }
        else if(parameter.equalsIgnoreCase("unitVisible"))
        {
            setUnitVisible(Boolean.parseBoolean(value));
        }
        else if(parameter.equalsIgnoreCase("backgroundColor"))
        {
            setBackgroundColor(DOOCSParameter.convertToColor(value));
        }
         else if(parameter.equalsIgnoreCase("toolTipText"))
            setDoocsToolTipText(value);
        else if(parameter.equalsIgnoreCase("layer"))
            setDoocsLayer(value);
        else if(parameter.equalsIgnoreCase("scale"))
            setDoocsScale(Boolean.parseBoolean(value));
        else if( parameter.equalsIgnoreCase("bounds"))
            setBounds(DOOCSParameter.convertToBounds(value));
        else if( parameter.equalsIgnoreCase("size"))
            setSize(DOOCSParameter.convertToSize(value));
        else if(parameter.equalsIgnoreCase("runMode"))
            setRunMode(Boolean.parseBoolean(value));
        else
            System.out.println("DOOCSOval.setDOOCSParameter: wrong parameter "+parameter);
        
        // Reached for every handled or unknown name, so the component repaints even when nothing
        // changed.
        repaint();
    }
    
    /**
     * Returns boxed values for updateTime, unitVisible, scale and runMode, and strings formatted
     * by DOOCSParameter for colour, bounds and size. An unknown name prints a message and returns
     * null.
     */
    public Object getDOOCSParameter(String parameter) {
        if(parameter.equalsIgnoreCase("name"))
            return getName();
        else if(parameter.equalsIgnoreCase("adr"))
        {
            return getDoocsAddress();
        }
        else if(parameter.equalsIgnoreCase("updateTime"))
        {
            return getUpdateTime();
        }
        else if(parameter.equalsIgnoreCase("unitVisible"))
        {
            return getUnitVisible();
        }
        else if(parameter.equalsIgnoreCase("backgroundColor"))
        {
            return DOOCSParameter.getDoocsColor(getBackgroundColor());
        }
        else if(parameter.equalsIgnoreCase("toolTipText"))
            return getDoocsToolTipText();
        else if(parameter.equalsIgnoreCase("layer"))
            return getDoocsLayer();
        else if(parameter.equalsIgnoreCase("scale"))
            return getDoocsScale();
        else if(parameter.equalsIgnoreCase("bounds"))
            return DOOCSParameter.getDoocsBounds(getBounds());
        else if( parameter.equalsIgnoreCase("size"))
            return DOOCSParameter.getDoocsSize(getSize());
        else if(parameter.equalsIgnoreCase("runMode"))
            return isRunMode();
        else
            System.out.println("DOOCSOval.getDOOCSParameter: wrong parameter "+parameter);
        
        return null;
    }

    public void addTangoErrorListener(ITangoErrorHistory eh) {
         // The history must be a TangoErrorHistory; any other ITangoErrorHistory implementation
         // fails the cast with ClassCastException.
         list.addErrorListener(((TangoErrorHistory)eh).getErrorListener());
     }

    public void setUpdateTime(double up) {
         // Only stored here; a refresher that is already running keeps its old interval until
         // setRunMode(true) is called again.
         refresh_rate = up;
     }

     public double getUpdateTime() {
         return refresh_rate;
     }

     public void setUnitVisible(boolean u)
     {
         unit = u;
         super.setUnitVisible(u);
     }
             
     public boolean getUnitVisible()
     {
         return unit;
     }    

}
