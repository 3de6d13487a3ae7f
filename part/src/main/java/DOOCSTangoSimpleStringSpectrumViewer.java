/*
 * Wraps the Tango ATK string spectrum viewer as a DOOCS editor plugin that shows one string
 * spectrum attribute. Setting an address adds the attribute to a private AttributeList, drops the
 * previous one and makes the new attribute the model. setRunMode starts or stops that list's
 * refresher, using the update time in seconds. The editor configures the viewer with name/value
 * strings through setDOOCSParameter and getDOOCSParameter. getDOOCSXmlStructure serializes the
 * parameters named in getDOOCSParameterList, including the viewEnd flag that is copied into the
 * superclass.
 */
import JalveZo.DOOCSParameter;
import JalveZo.DOOCSPlugin;

import TorriTo.ITangoComponent;
import TorriTo.ITangoErrorHistory;

import editor.undo.SetProperty;

import fr.esrf.tangoatk.core.AttributeList;
import fr.esrf.tangoatk.core.ConnectionException;
import fr.esrf.tangoatk.core.IStringSpectrum;
import fr.esrf.tangoatk.widget.attribute.SimpleStringSpectrumViewer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.event.MouseInputListener;

import tangoatk.jddd.utils.TangoErrorHistory;

public class DOOCSTangoSimpleStringSpectrumViewer extends SimpleStringSpectrumViewer implements ITangoComponent,DOOCSPlugin  {
    private String doocsToolTipText=null;
    private boolean doocsScale = true; // Scale default visibility
    private String doocsLayer = "NONE";
    private boolean doocsRunMode = false;
    private Rectangle m_initialBounds;
    private String doocsAddress = null;
    private String fullDoocsAddress = null;
    /**
     * Holds this viewer's attribute subscription; its refresher, started in run mode, updates the
     * displayed lines.
     */
    private AttributeList list;
    /**
     * The last address whose attribute was added and cast without error. It is null until then, so
     * the first address removes nothing.
     */
    private String valid_tango_address = null;
    /**
     * Refresh period in seconds; it becomes the list's millisecond interval only when run mode is
     * switched on.
     */
    private double refresh_rate = 1;    
    /**
     * Copy of the flag passed to super.setViewEnd, read back by getViewEnd and saved as viewEnd.
     */
    private boolean view_end = false;
    
    /** Creates a new instance of DOOCSTangoSimpleStringSpectrumViewer */
    public DOOCSTangoSimpleStringSpectrumViewer() {
        // Default position and size
        setPreferredSize( new Dimension(300, 200) );
        setSize(new Dimension(300, 200));
        list = new AttributeList();
    }
    
    public void setRunMode(boolean bRun) {
        doocsRunMode=bRun;
        if(bRun)
        {
            // Seconds times 1000, truncated to an int: 2.25 gives 2250 ms. Setting the interval
            // only here means changes to the update time need a new switch into run mode.
            list.setRefreshInterval( (int)(refresh_rate*1000));
            list.startRefresher();        
        }
        else
        {
            // Only the refresher stops; the list keeps its attribute for a later restart.
            list.stopRefresher();
        }   
    }
    
    public boolean isRunMode() {
        return doocsRunMode;
    }
    
    /**
     * Replaces the monitored attribute, and a null address leaves the model as it is. The old
     * attribute is removed once the new one is added, so on failure it stays the model.
     */
    public void setFullDoocsAddress(String address) {
        try {
            if( address != null ) {
                // Only ConnectionException is caught. An attribute of another type makes this cast
                // throw ClassCastException to the caller.
                IStringSpectrum attribute=(IStringSpectrum)list.add( address );
                // Matching ignores case, so an address that differs only in letter case does not
                // remove the old attribute.
                if( valid_tango_address != null && !valid_tango_address.equalsIgnoreCase( address ) ) {
                    list.remove( valid_tango_address );
                }
                setModel( attribute );
                valid_tango_address = address;
            }
        }
        catch (ConnectionException ex) {
            Logger.getLogger(DOOCSTangoSimpleStringSpectrumViewer.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        // Not reached when the cast throws, so the stored address keeps its previous value then;
        // after a ConnectionException or a null address it is still overwritten.
        this.fullDoocsAddress=address;
    }
    
    public String getFullDoocsAddress () {
        return fullDoocsAddress;
    }
    
    /**
     * Same replacement rules as setFullDoocsAddress. No list.refresh() is issued
     * here.
     */
    public void setDoocsAddress(String address) {
        
	try {
            if( address != null ) {
                // When this cast fails, the attribute has already been added to the list, and
                // valid_tango_address and doocsAddress keep their old values.
                IStringSpectrum attribute=(IStringSpectrum)list.add( address );
                if( valid_tango_address != null && !valid_tango_address.equalsIgnoreCase( address ) ) {
                    list.remove( valid_tango_address );
                }
                setModel( attribute );
                valid_tango_address = address;
            }
        }
	catch (ConnectionException ex) {
            Logger.getLogger(DOOCSTangoSimpleStringSpectrumViewer.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Set even after a ConnectionException, so getDOOCSParameter("adr") and the saved XML show
        // the requested address.
        this.doocsAddress=address;
    }
    
    public String getDoocsAddress () {
        return doocsAddress;
    }
    
    
    public ImageIcon getIcon() {
        // The icon is looked up as a resource relative to this class.
        return new ImageIcon(getClass().getResource("icons/SimpleStringSpectrumViewer.gif"));
    }
    
    public void addDOOCSMouseListener(MouseInputListener ml) {
        addMouseListener(ml);
        addMouseMotionListener(ml);
    }
    
    public void setDnDText(String str) {
        // Not used
    };
    
    public String getDnDText(){
        // Not used
        return null;
    };
    
    public String toString() {
        return getName();
    };
    
    public void setInitialBounds(Rectangle bounds) {
        m_initialBounds = bounds;
    };
    
    public Rectangle getInitialBounds() {
        return m_initialBounds;
    };
    
    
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
        // Hands back the editor's change list as received; flips and rotations change nothing for
        // this widget.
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
     * The order here is the order of child elements in the XML. size and runMode are handled by
     * the setter and getter but are left out here, so they are not saved.
     */
    public DOOCSParameter[] getDOOCSParameterList () {
        DOOCSParameter[] parameters = {
            
            new DOOCSParameter("name",DOOCSParameter.ParameterTypes.STRING,DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("adr",DOOCSParameter.ParameterTypes.DOOCSADDRESS,DOOCSParameter.Levels.NORMAL,"The full Tango attribute name"),
            new DOOCSParameter("viewEnd",DOOCSParameter.ParameterTypes.BOOLEAN,DOOCSParameter.Levels.NORMAL,"Display the end of the string spectrum when true"),
            new DOOCSParameter("updateTime",DOOCSParameter.ParameterTypes.DOUBLE,DOOCSParameter.Levels.NORMAL,"Set the refresh rate for the widget in seconds"),
            new DOOCSParameter("toolTipText",DOOCSParameter.ParameterTypes.STRING,DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("layer",DOOCSParameter.ParameterTypes.LAYER,DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("scale",DOOCSParameter.ParameterTypes.BOOLEAN,DOOCSParameter.Levels.SCALE),
            new DOOCSParameter("bounds",DOOCSParameter.ParameterTypes.BOUNDS,DOOCSParameter.Levels.SCALE,"Tooltip")
        };
        return parameters;
    }
    
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        // No parameter is restricted to a list of allowed values.
        return null;
    }
    
    /**
     * name and bounds go into the opening tag, and each other listed parameter becomes a child
     * element, such as <viewEnd>false</viewEnd>. A parameter whose value is null produces an empty
     * element.
     */
    public StringBuffer getDOOCSXmlStructure() {
        StringBuffer xmlStructure = new StringBuffer("<DOOCSTangoSimpleStringSpectrumViewer ");
        xmlStructure.append("name=\""+DOOCSParameter.correct(getName())+"\" ");
        xmlStructure.append("bounds=\""+DOOCSParameter.getDoocsBounds(getBounds())+"\">");
        DOOCSParameter[] param = getDOOCSParameterList();
        for(int i=0;i<param.length;i++) {
            if(!param[i].parameter.equalsIgnoreCase("name") && !param[i].parameter.equalsIgnoreCase("bounds")) {
                xmlStructure.append("<"+param[i].parameter+">");
                // The value is fetched a second time for the text and passed through
                // DOOCSParameter.correct after toString.
                if(getDOOCSParameter(param[i].parameter)!=null)
                    xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
                xmlStructure.append("</"+param[i].parameter+">");
            }
        }
        xmlStructure.append("</DOOCSTangoSimpleStringSpectrumViewer>\n");
        return xmlStructure;
    }
    
    /**
     * Names are compared case-insensitively. viewEnd, scale and runMode become true only for the
     * text true, in any case, and false otherwise. A non-numeric updateTime throws
     * NumberFormatException and skips the repaint.
     */
    public void setDOOCSParameter(String parameter,String value) {
        if( parameter.equalsIgnoreCase("name"))
            setName(value);
        else if(parameter.equalsIgnoreCase("adr"))
        {
            setDoocsAddress(value);
        }
        else if(parameter.equalsIgnoreCase("viewEnd"))
            setViewEnd(Boolean.parseBoolean(value));
        else if(parameter.equalsIgnoreCase("updateTime"))
        {
            setUpdateTime(Double.parseDouble(value));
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
        
        // Runs for unknown names too, after the message is printed.
        repaint();
    }
    
    /**
     * Boolean and double settings come back boxed, and bounds and size as strings formatted by
     * DOOCSParameter. An unknown name prints a message and yields null, which the XML writer turns
     * into an empty element.
     */
    public Object getDOOCSParameter(String parameter) {
        if(parameter.equalsIgnoreCase("name"))
            return getName();
        else if(parameter.equalsIgnoreCase("adr"))
        {
            return getDoocsAddress();
        }
        else if(parameter.equalsIgnoreCase("viewEnd"))
        {
            return getViewEnd();
        }
        else if(parameter.equalsIgnoreCase("updateTime"))
        {
            return getUpdateTime();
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
         // The cast requires a TangoErrorHistory; other implementations of the interface throw
         // ClassCastException.
         list.addErrorListener(((TangoErrorHistory)eh).getErrorListener());
     }

    public void setUpdateTime(double up) {
         // Stored only; it reaches the refresher the next time run mode is switched on.
         refresh_rate = up;
     }

     public double getUpdateTime() {
         return refresh_rate;
     }

    public void setViewEnd(boolean end) {
         view_end = end;
         // The superclass receives the same value, so what is displayed and what getViewEnd
         // reports stay in step.
         super.setViewEnd(view_end);
     }

     public boolean getViewEnd() {
         return view_end;
     }
}
