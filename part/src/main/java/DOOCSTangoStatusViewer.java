/*
 * Wraps a Tango ATK StatusViewer as an editor plugin that shows one string attribute and keeps its
 * settings as named parameters. Either address setter adds the attribute to a private
 * AttributeList, drops the old one and makes the new one the viewer's model. setRunMode starts or
 * stops the list's refresher with an interval derived from the update time. String-named
 * parameters go through setDOOCSParameter and getDOOCSParameter, and getDOOCSXmlStructure saves
 * the listed ones as an XML element. Update time is read only when run mode is switched on.
 */
import JalveZo.DOOCSParameter;
import JalveZo.DOOCSPlugin;

import TorriTo.ITangoComponent;
import TorriTo.ITangoErrorHistory;

import editor.undo.SetProperty;

import fr.esrf.tangoatk.core.AttributeList;
import fr.esrf.tangoatk.core.ConnectionException;
import fr.esrf.tangoatk.core.IStringScalar;
import fr.esrf.tangoatk.widget.attribute.StatusViewer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.event.MouseInputListener;

import tangoatk.jddd.utils.TangoErrorHistory;

public class DOOCSTangoStatusViewer extends StatusViewer implements ITangoComponent, DOOCSPlugin
{

    /**
     * Read back by the getter and the XML output only; no code here applies it to the Swing
     * tooltip.
     */
    private String doocsToolTipText = null;
    private boolean doocsScale = true;
    /**
     * Layer name saved under the layer element; it stays "NONE" until setDoocsLayer changes it.
     */
    private String doocsLayer = "NONE";
    /**
     * Records the last run mode request rather than the refresher's actual state.
     */
    private boolean doocsRunMode = false;

    private Rectangle m_initialBounds;
    /**
     * Keeps the value last passed to setDoocsAddress even when connecting failed or it was null.
     */
    private String doocsAddress = null;
    private String fullDoocsAddress = null;
    /**
     * Owned by this widget: the address setters add to it, the refresher polls it and the error
     * history is attached to it.
     */
    private AttributeList list;
    /**
     * The address that last connected; the next setter removes it unless the new address matches
     * it ignoring case.
     */
    private String valid_tango_address = null;
    /**
     * Seconds between refreshes, turned into milliseconds in setRunMode.
     */
    private double  refresh_rate = 1.0;
            
    /**************************************************/
    
    public DOOCSTangoStatusViewer()
    {
        // Default size of 300 by 100 pixels, replaced when bounds or size parameters are set.
        setPreferredSize(new Dimension(300, 100));
        setSize(new Dimension(300, 100));

        /* The model is set later, in setDoocsAddress / setFullDoocsAddress
         */
        list = new AttributeList();
    }
    
    /**************************************************/
        
    public void setRunMode(boolean bRun)
    {
        doocsRunMode = bRun;
        // Example: an update time of 2.0 gives a 2000 ms refresh interval, and 0.0004 truncates to
        // 0 through the int cast.
        if (bRun)
        {
            /* Start the updater ...         */
            list.setRefreshInterval( (int) (refresh_rate*1000) );
            list.startRefresher();
        } 
        else 
        {
            // The attribute and the model stay in place, so run mode can be switched on again
            // without reconnecting.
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
        // Adding comes before removing, so a ConnectionException from add keeps the previous
        // attribute connected, shown and recorded in valid_tango_address.
        try 
        {
            // With a null address the connection and model are untouched; only fullDoocsAddress is
            // cleared.
            if (address != null) 
            {
                /* The real Tango connection is made here */
                IStringScalar attribute = (IStringScalar) list.add(address);
                /* Then remove the previous address, if existing */
                if (valid_tango_address != null && !valid_tango_address.equalsIgnoreCase(address)) 
                {
                   // Removing keeps the list at one attribute.
                   list.remove(valid_tango_address);
                }
                setModel(attribute);
                // Set only after success, so it always names the entry the next address change
                // must remove.
                valid_tango_address = address;
            }
        } 
        catch (ConnectionException ex) 
        {
            // Logged only, so the caller is not told, and getFullDoocsAddress returns the address
            // that failed.
            Logger.getLogger(DOOCSTangoStatusViewer.class.getName()).log(Level.SEVERE, null, ex);
        }
                
        // Stored on every call, whether or not connecting worked.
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
        // The icon is resolved as a resource relative to this class's location.
        ImageIcon ini =  new ImageIcon(this.getClass().getResource("icons/StatusViewer.gif"));
        return ini;
    }

    @Override
    public void addDOOCSMouseListener(MouseInputListener ml) 
    {
        // MouseInputListener extends both mouse interfaces, so one object gets clicks and motion.
        this.addMouseListener(ml);
        this.addMouseMotionListener(ml);
    }

    /**
     * The text passed in is dropped; getDnDText always returns null.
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
        // The component name is null until setName runs, for example through the name parameter.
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
        // These are the same steps as setFullDoocsAddress. Both setters share one list, so the last
        // call decides the model.
        try 
        {
            if (address != null) 
            {
                /* The real Tango connection is made here */
                IStringScalar attribute = (IStringScalar) list.add(address);
                /* Then remove the previous address, if existing */
                if (valid_tango_address != null && !valid_tango_address.equalsIgnoreCase(address)) 
                {
                    // When old and new addresses differ only in letter case, this removal is
                    // skipped so the entry just added survives.
                    list.remove(valid_tango_address);
                }
                setModel(attribute);
                valid_tango_address = address;
            }
        } 
        catch (ConnectionException ex) 
        {
            Logger.getLogger(DOOCSTangoStatusViewer.class.getName()).log(Level.SEVERE, null, ex);
        }
                
        // getDOOCSParameter("adr") returns this value, so the XML output saves it even when
        // connecting failed.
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
        // Orientation changes return the given list with no edits added, so the viewer is never
        // flipped or rotated.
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
        // The order here sets the order of child elements in the XML output. Name and bounds
        // become attributes instead, and size and runMode, though accepted by setDOOCSParameter,
        // are not listed and so are not saved.
        DOOCSParameter[] parameters = {
            new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL, "The full Tango attribute name"),
            new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.NORMAL, "Set the refresh rate for the widget in seconds"),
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
        // Null means no parameter offers a fixed list of values.
        return null;
    }

    /**************************************************/
    
    public StringBuffer getDOOCSXmlStructure() 
    {
        // Left open so the name and bounds attributes can be appended.
        StringBuffer xmlStructure = new StringBuffer("<DOOCSTangoStatusViewer ");

        xmlStructure.append("name=\"" + DOOCSParameter.correct(getName()) + "\" ");
        xmlStructure.append("bounds=\"" + DOOCSParameter.getDoocsBounds(this.getBounds()) + "\">");

        DOOCSParameter[] param = getDOOCSParameterList();

        for (int i = 0; i < param.length; i++) 
        {
            // Name and bounds are written as attributes already, so they are skipped here.
            if (!param[i].parameter.equalsIgnoreCase("name") &&
                    !param[i].parameter.equalsIgnoreCase("bounds")) 
            {

                xmlStructure.append("<" + param[i].parameter + ">");
                // A null value gives an empty element; otherwise toString is written, so an update
                // time of 0.5 appears as 0.5 and a false scale as false.
                if (getDOOCSParameter(param[i].parameter) != null) 
                {
                    xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
                }
                xmlStructure.append("</" + param[i].parameter + ">");
            }
        }

        xmlStructure.append("</DOOCSTangoStatusViewer>\n");

        return xmlStructure;
    }

    /**************************************************/

    @Override
    public void setDOOCSParameter(String parameter, String value) 
    {
        // Names match ignoring case, and every value arrives as text to be parsed.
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
            // Non-numeric text makes Double.parseDouble throw NumberFormatException and null makes
            // it throw NullPointerException; neither is caught, so no repaint follows.
            this.setUpdateTime(Double.parseDouble(value));   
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
            // Only "true" in any letter case gives true; every other string and null give false.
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
            // Unknown names are printed and otherwise ignored; the repaint below still runs.
            System.out.println("DOOCSOval.setDOOCSParameter: wrong parameter " + parameter);
        }

        // Repainting after each change makes new bounds or size visible at once.
        repaint();
    }

    /**************************************************/

    @Override
    public Object getDOOCSParameter(String parameter) 
    {
        // Primitive values come back boxed: Double for updateTime and Boolean for scale and
        // runMode.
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
            // Uses the same string form as the bounds attribute in the XML output.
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

        // Unknown names end here with null, which the XML writer turns into an empty element.
        return null;
    }
/*************************** ITANGOCOMPONENT *******************************/

	/**
	 * Register the Tango error history as error listener of the attribute list
	 */
	 
	public void addTangoErrorListener(ITangoErrorHistory _history) 
    {
		// Only the TangoErrorHistory implementation passes this cast; other ITangoErrorHistory
		// types throw ClassCastException. Refresh errors from the list reach the history through
		// this listener.
		list.addErrorListener(((TangoErrorHistory)_history).getErrorListener());
	}
/****************************** EXTRA *************************************/
	public void setUpdateTime(double up)
	{
	    // Only stored; a running refresher keeps its interval until setRunMode(true) runs again.
	    refresh_rate = up;
  	}
	
	public double getUpdateTime()
	{
	    return refresh_rate;
  	}
	
}
