/*
 * Wraps a Tango ATK StateViewer as an editor plugin that shows one device state attribute and
 * keeps its settings as named parameters. setDoocsAddress or setFullDoocsAddress adds the
 * attribute to a private AttributeList and makes it the viewer's model. setRunMode starts or stops
 * that list's refresher at an interval taken from the update time. setDOOCSParameter and
 * getDOOCSParameter route string-named parameters to the setters and getters, and
 * getDOOCSXmlStructure writes the parameters of getDOOCSParameterList into one XML element. The
 * update time is read only when run mode is switched on, so a new rate takes effect at the next
 * setRunMode(true).
 */
import JalveZo.DOOCSParameter;
import JalveZo.DOOCSPlugin;

import TorriTo.ITangoComponent;
import TorriTo.ITangoErrorHistory;

import editor.undo.SetProperty;

import fr.esrf.tangoatk.core.AttributeList;
import fr.esrf.tangoatk.core.ConnectionException;
import fr.esrf.tangoatk.core.IDevStateScalar;
import fr.esrf.tangoatk.widget.attribute.StateViewer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.event.MouseInputListener;

import tangoatk.jddd.utils.TangoErrorHistory;

/*************************************************/

public class DOOCSTangoStateViewer extends StateViewer implements ITangoComponent, DOOCSPlugin
{

    /**
     * Kept for the parameter getters and the XML output; nothing shown here passes it to the Swing
     * tooltip.
     */
    private String doocsToolTipText = null;
    private boolean doocsScale = true;
    /**
     * Default layer name, written out under the layer element until setDoocsLayer replaces it.
     */
    private String doocsLayer = "NONE";
    /**
     * Mirrors the last argument of setRunMode; it does not ask the refresher whether it is
     * running.
     */
    private boolean doocsRunMode = false;

    /**
     * Stored and returned unchanged; no layout in this class reads it.
     */
    private Rectangle m_initialBounds;
    /**
     * Holds the last value given to setDoocsAddress, even when connecting failed or the value was
     * null.
     */
    private String doocsAddress = null;
    private String fullDoocsAddress = null;
    /**
     * The widget's own attribute list: the address setters add to it, the refresher polls it and
     * the error history listens on it.
     */
    private AttributeList list;
    /**
     * The last address that connected; a later address setter removes it from the list when the
     * new address differs, compared without regard to letter case.
     */
    private String valid_tango_address = null;
    /**
     * In seconds; setRunMode turns it into milliseconds for the refresher.
     */
    private double  refresh_rate = 1.0;

    /**
     * These three keep the values as given, including empty text that the setters do not pass on
     * to the viewer.
     */
    private boolean labelVisible = true;
    private String stateText = null;
    private String labelText = null;
    
    /**************************************************/
    
    public DOOCSTangoStateViewer() 
    {
        // Default size of 200 by 20 pixels, which a later bounds or size parameter overrides.
        setPreferredSize(new Dimension(200, 20));
        setSize(new Dimension(200, 20));

        /* The model is set later, in setDoocsAddress / setFullDoocsAddress
         */
        list = new AttributeList();
    }
    
    /**************************************************/
        
    public void setRunMode(boolean bRun) 
    {
        doocsRunMode = bRun;
        // The interval is set just before the refresher starts. Example: refresh_rate 1.0 gives
        // 1000 ms and 0.25 gives 250 ms; the int cast truncates, so a rate below 0.001 s gives 0.
        if (bRun) 
        {
            /* Start the updater ...         */
            list.setRefreshInterval( (int) (refresh_rate*1000) );
            list.startRefresher();
        } 
        else 
        {
            // Stopping leaves the attribute in the list and the model in place, so switching run
            // mode on again resumes polling the same address.
            list.stopRefresher();
        }
    }

    /**************************************************/
    
    public boolean isRunMode()
    {
        return doocsRunMode;
    }
        
    /**************************************************/
    /*************** ITangoComponent ******************/
    /**************************************************/
    
    @Override
    public void setFullDoocsAddress(String address) 
    {
        // The new attribute is added before the old one is removed, so when add throws a
        // ConnectionException the old attribute stays in the list, stays the model, and
        // valid_tango_address keeps the old address.
        try 
        {
            // A null address leaves the connection and the model as they are; only the stored
            // address changes.
            if (address != null) 
            {
                /* The real Tango connection is made here */
                IDevStateScalar attribute = (IDevStateScalar) list.add(address);
                /* Then remove the previous address, if existing */
                if (valid_tango_address != null && !valid_tango_address.equalsIgnoreCase(address)) 
                {
                   // Removing keeps the list at one attribute, so the refresher does not
                   // keep polling an address the widget no longer shows.
                   list.remove(valid_tango_address);
                }
                setModel(attribute);
                // Recorded only after the connection worked, so the next address change removes
                // exactly this entry.
                valid_tango_address = address;
            }
        } 
        catch (ConnectionException ex) 
        {
            // The exception is logged and not rethrown, so the caller gets no signal, and
            // getFullDoocsAddress still returns the new address.
            Logger.getLogger(DOOCSTangoStateViewer.class.getName()).log(Level.SEVERE, null, ex);
        }
                
        // Set whether or not connecting worked, including to null.
        fullDoocsAddress = address;
    }

    /**************************************************/
    
    @Override
    public String getFullDoocsAddress() 
    {
        return fullDoocsAddress;
    }

    /**************************************************/
    /**************** DOOCSPlugin *********************/
    /**************************************************/
    
    @Override
    public ImageIcon getIcon() 
    {
        // The icon is looked up as a class resource relative to this class's location.
        ImageIcon ini =  new ImageIcon(this.getClass().getResource("icons/StateViewer.gif"));
        return ini;
    }

    @Override
    public void addDOOCSMouseListener(MouseInputListener ml) 
    {
        // One listener object gets both click and motion events, as MouseInputListener extends
        // both listener interfaces.
        this.addMouseListener(ml);
        this.addMouseMotionListener(ml);
    }

    /**
     * Drag-and-drop text is not kept: the argument is discarded and getDnDText returns null.
     */
    @Override
    public void setDnDText(String str) 
    {
    }

    @Override
    public String getDnDText() 
    {
        return null;
    }

    /**************************************************/
    
    @Override
    public String toString() 
    {
        // Returns the component name, which stays null until setName is called, for example by the
        // name parameter.
        return (getName());
    }

    /**************************************************/

    public void setInitialBounds(Rectangle bounds) 
    {
        m_initialBounds = bounds;
    }

    /**************************************************/
    
    public Rectangle getInitialBounds() 
    {
        return m_initialBounds;
    }

    /**************************************************/
    
    public void setDoocsAddress(String address) 
    {
        // These are the same connect steps as setFullDoocsAddress, including the logging of a
        // ConnectionException.
        try 
        {
            if (address != null) 
            {
                /* The real Tango connection is made here */
                IDevStateScalar attribute = (IDevStateScalar) list.add(address);
                /* Then remove the previous address, if existing */
                if (valid_tango_address != null && !valid_tango_address.equalsIgnoreCase(address)) 
                {
                    // Example: when the new address differs from the old one only in letter case,
                    // this removal is skipped, so the entry just added is not removed again.
                    list.remove(valid_tango_address);
                }
                setModel(attribute);
                valid_tango_address = address;
            }
        } 
        catch (ConnectionException ex) 
        {
            Logger.getLogger(DOOCSTangoStateViewer.class.getName()).log(Level.SEVERE, null, ex);
            
        }
                
        // This stored value, not the connected one, is what getDOOCSParameter("adr") returns and
        // so what the XML output saves.
        doocsAddress = address;
    }

    /**************************************************/

    public String getDoocsAddress() 
    {
        return doocsAddress;
    }

    /**************************************************/

    public void setDoocsScale(boolean scale) 
    {
        doocsScale = scale;
    }

    /**************************************************/

    public boolean getDoocsScale() 
    {
        return doocsScale;
    }

    /**************************************************/
    
    public void setDoocsLayer(String layer) 
    {
        doocsLayer = layer;

    }

    /**************************************************/

    public String getDoocsLayer() 
    {
        return doocsLayer;
    }

    /**************************************************/
    
    public void setDoocsToolTipText(String ttt) 
    {
        doocsToolTipText = ttt;
    }

    /**************************************************/

    public String getDoocsToolTipText() 
    {
        return doocsToolTipText;
    }

    /**************************************************/

    public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change) 
    {
        // The flips and rotations return the change list as given, adding no property edits, so
        // the widget keeps its look.
        return change;
    }

    /**************************************************/

    public Vector<SetProperty> flipVertical(Vector<SetProperty> change) 
    {
        return change;
    }

    /**************************************************/

    public Vector<SetProperty> rotateLeft(Vector<SetProperty> change) 
    {
        return change;
    }

    /**************************************************/
    
    public Vector<SetProperty> rotateRight(Vector<SetProperty> change) 
    {
        return change;
    }

    /**************************************************/
    
    public DOOCSParameter[] getDOOCSParameterList() 
    {
        // The array order fixes the order of child elements in the XML output. Name and bounds are
        // listed but written as attributes; size and runMode are accepted by setDOOCSParameter but
        // are not listed, so they are not saved.
        DOOCSParameter[] parameters = {
            new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL, "The full Tango attribute name"),
            new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.NORMAL, "Set the refresh rate for the widget in seconds"),
            new DOOCSParameter("labelVisible", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL, "Enable the attribute label field"),
            new DOOCSParameter("stateText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL, "Write the text omn the color state indicator"),
            new DOOCSParameter("labelText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL, "Write the label text instead of the attribute label"),
            new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
            new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE, "Tooltip"),
        };

        return parameters;
    }

    /**************************************************/

    public String[] getDOOCSPropertyAllowedValues(String parameter) 
    {
        // Null here means no parameter has a fixed set of allowed values.
        return null;
    }

    /**************************************************/
    
    public StringBuffer getDOOCSXmlStructure() 
    {
        // The opening tag is left open so the name and bounds attributes can follow.
        StringBuffer xmlStructure = new StringBuffer("<DOOCSTangoStateViewer ");

        xmlStructure.append("name=\"" + DOOCSParameter.correct(getName()) + "\" ");
        xmlStructure.append("bounds=\"" + DOOCSParameter.getDoocsBounds(this.getBounds()) + "\">");

        DOOCSParameter[] param = getDOOCSParameterList();

        for (int i = 0; i < param.length; i++) 
        {
            // Name and bounds are already written as attributes, so they get no child element.
            if (!param[i].parameter.equalsIgnoreCase("name") &&
                    !param[i].parameter.equalsIgnoreCase("bounds")) 
            {

                xmlStructure.append("<" + param[i].parameter + ">");
                // A null value gives an empty element, for example a stateText element with
                // nothing inside while no state text was set. Otherwise toString is used: an
                // update time of 1.0 is written as 1.0 and a true scale as true.
                if (getDOOCSParameter(param[i].parameter) != null) 
                {
                    xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
                }
                xmlStructure.append("</" + param[i].parameter + ">");
            }
        }

        xmlStructure.append("</DOOCSTangoStateViewer>\n");

        return xmlStructure;
    }

    /**************************************************/

    @Override
    public void setDOOCSParameter(String parameter, String value) 
    {
        // Names match without regard to case, and each value arrives as a string and is parsed
        // here.
        if (parameter.equalsIgnoreCase("name")) 
        {
            this.setName(value);
        } 
        else if (parameter.equalsIgnoreCase("adr")) 
        {
            this.setDoocsAddress(value);
        } 
        else if (parameter.equalsIgnoreCase("updateTime")) 
        {
            // Double.parseDouble throws NumberFormatException on text that is not a number and
            // NullPointerException on null; neither is caught, so repaint is skipped then.
            this.setUpdateTime(Double.parseDouble(value));   
        } 
        else if (parameter.equalsIgnoreCase("labelVisible")) 
        {
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other text
            // and null give false.
            this.setLabelVisible(Boolean.parseBoolean(value));
        } 
        else if (parameter.equalsIgnoreCase("stateText")) 
        {
            this.setStateText(value);   
        } 
        else if (parameter.equalsIgnoreCase("labelText")) 
        {
            this.setLabelText(value);
        } 
        else if (parameter.equalsIgnoreCase("toolTipText")) 
        {
            this.setDoocsToolTipText(value);
        } 
        else if (parameter.equalsIgnoreCase("layer")) 
        {
            this.setDoocsLayer(value);
        } 
        else if (parameter.equalsIgnoreCase("scale")) 
        {
            this.setDoocsScale(Boolean.parseBoolean(value));
        } 
        else if (parameter.equalsIgnoreCase("bounds")) 
        {
            this.setBounds(DOOCSParameter.convertToBounds(value));
        } 
        else if (parameter.equalsIgnoreCase("size")) 
        {
            this.setSize(DOOCSParameter.convertToSize(value));
        } 
        else if (parameter.equalsIgnoreCase("runMode")) 
        {
            this.setRunMode(Boolean.parseBoolean(value));
        } 
        else 
        {
            // An unknown name is printed and ignored, and the repaint below still runs.
            System.out.println("DOOCSOval.setDOOCSParameter: wrong parameter " + parameter);
        }

        // Repainting after every call makes label, state text and bounds changes visible at once.
        repaint();
    }

    /**************************************************/

    @Override
    public Object getDOOCSParameter(String parameter) 
    {
        // Primitive results are boxed: updateTime comes back as a Double, and labelVisible, scale
        // and runMode as Boolean.
        if (parameter.equalsIgnoreCase("name")) 
        {
            return getName();
        } 
        else if (parameter.equalsIgnoreCase("adr")) 
        {
                return getDoocsAddress();
        } 
        else if (parameter.equalsIgnoreCase("updateTime")) 
        {
            return getUpdateTime();
        } 
        else if (parameter.equalsIgnoreCase("labelVisible")) 
        {
            return getLabelVisible();   
        } 
        else if (parameter.equalsIgnoreCase("stateText")) 
        {
            return getStateText();
        } 
        else if (parameter.equalsIgnoreCase("labelText")) 
        {
            return getLabelText();
        } 
        else if (parameter.equalsIgnoreCase("toolTipText")) 
        {
            return getDoocsToolTipText();
        }
        else if (parameter.equalsIgnoreCase("layer")) 
        {
            return getDoocsLayer();
        } 
        else if (parameter.equalsIgnoreCase("scale")) 
        {
            return getDoocsScale();
        }  
        else if (parameter.equalsIgnoreCase("bounds")) 
        {
            // Bounds come back in the same string form as the bounds attribute of the XML output.
            return DOOCSParameter.getDoocsBounds(this.getBounds());
        } 
        else if (parameter.equalsIgnoreCase("size")) 
        {
            return DOOCSParameter.getDoocsSize(this.getSize());
        } 
        else if (parameter.equalsIgnoreCase("runMode")) 
        {
            return isRunMode();
        } 
        else 
        {
            System.out.println("DOOCSOval.getDOOCSParameter: wrong parameter " + parameter);
        }

        // Unknown names fall through to null, which getDOOCSXmlStructure writes as an empty
        // element.
        return null;
    }
/*************************** ITANGOCOMPONENT *******************************/

	/**
	 * Register the Tango error history as error listener of the attribute list
	 */
	 
	public void addTangoErrorListener(ITangoErrorHistory _history) {
		// The cast needs the TangoErrorHistory implementation; any other ITangoErrorHistory makes
		// it throw ClassCastException. Errors raised by the list's refresher reach the history
		// through this listener.
		list.addErrorListener(((TangoErrorHistory)_history).getErrorListener());
	}
/****************************** EXTRA *************************************/
	public void setUpdateTime(double up)
	{
	    // Only stored; a running refresher keeps its old interval until setRunMode(true) is called
	    // again.
	    refresh_rate = up;
  	}
	
	public double getUpdateTime()
	{
	    return refresh_rate;
  	}
	
	@Override
    public void setLabelVisible(boolean l)
	{
	    labelVisible = l;
	    // The value is stored first so getLabelVisible reports it, then passed to the viewer to
	    // show or hide the label.
	    super.setLabelVisible(l);
  	}
    
	public boolean getLabelVisible()
	{
	    return labelVisible;
  	}
    
	@Override
    public void setStateText(String t)
	{
	    stateText = t;
        // Null or empty text leaves the viewer's text unchanged while the getter returns the new
        // value. Example: after "ON", setStateText("") keeps "ON" shown and getStateText returns
        // "".
        if ((stateText != null) && (!stateText.equals("")))
        {
            super.setStateText(t);
        }
  	}
    
	public String getStateText()
	{
	    return stateText;
  	}
	
	public void setLabelText(String t)
	{
	    labelText = t;
        // As with state text, null or empty keeps the label currently shown, while getLabelText
        // returns the new value.
        if ((labelText != null)  && (!labelText.equals("")))
        {
            super.setLabel(t);
        }
  	}
    
	public String getLabelText()
	{
	    return labelText;
  	}
    	
}
