package JalveZo;

import editor.EditorPanel;
import editor.undo.SetProperty;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.event.MouseInputListener;

import garrolix.JSVNFileInfo;

/**
 * This class defines all the data and functions for an icon
 * in an CFDPanel
 */

public class DOOCSIcon extends JLabel implements DOOCSComponent {

    private String doocsIconFile = null;
    private String doocsToolTipText = null;
    private boolean doocsScale = true;
    /**
     * Rotation is compared as text against "0", "90", "180" and "270". Any other string is stored
     * but triggers no resize, and paintComponent swaps width and height for it as for a quarter
     * turn, with no rotation applied.
     */
    private String doocsRotate = "0";
    private String doocsLayer = "NONE";
    private boolean doocsRunMode = false;

    private Rectangle m_initialBounds;

    /**
     * Constructor
     */
    public DOOCSIcon() {
	// The label is enabled only in run mode, so it starts disabled, matching doocsRunMode.
	setEnabled(doocsRunMode);
	// 20 by 20 is the size until an icon arrives. Without an icon, paintComponent draws a grey
	// outline instead.
	setPreferredSize(new Dimension(20,20));
	setSize(new Dimension(20,20));
	setHorizontalAlignment(LEFT);
	setVerticalAlignment(TOP);
    }


    /*
     * DOOCSComponent
     * setter/getter for DnDText not implemented
     */
    public void setDnDText(String dnDText) {}
    public String getDnDText() { return null; }

    public String toString() {
	return getName();
    }

    /*
     * overwrites super.setIcon to crop image larger than background panel
     * @param icon the icon to set.
     */
    public void setIcon(Icon icon) {

        // Calling super first means getIcon already returns the new icon. A null icon leaves the
        // bounds as they were.
        super.setIcon(icon);

        if (icon != null) {

            // The bounds are pushed back inside the parent and trimmed to it. Example: with a
            // 200x100 parent, a 150x80 icon at (100,50) ends at (50,20). A 300-wide icon gives x =
            // -100, then x = 0 and width 200.
            int x = this.getX(), y = getY();
	    int width = icon.getIconWidth();
	    int height = icon.getIconHeight();
	    
            // A non-null icon needs a parent that is a DOOCSComponent. With no parent this
            // dereferences null, and any other parent type throws ClassCastException.
            DOOCSComponent bgcomponent = (DOOCSComponent) this.getParent();

            // crop image if bigger than workingarea
            if (x + width > bgcomponent.getWidth()) {
                x = bgcomponent.getWidth() - width;
            }
            if (y + height > bgcomponent.getHeight()) {
                y = bgcomponent.getHeight() - height;
            }


            // if image is larger than panel, also crop to visible section
            if (x < 0) {
                x = 0;
                // Width is trimmed only when x went negative. paintComponent then scales the whole
                // image into the smaller size rather than cutting it, e.g. 300 to 200 gives a
                // factor of about 0.67.
                if (bgcomponent.getWidth() < width) {
                    width = bgcomponent.getWidth();
                }
            }
            if (y < 0) {
                y = 0;
                if (bgcomponent.getHeight() < height) {
                    height = bgcomponent.getHeight();
                }
            }

	    Rectangle rect = new Rectangle(x, y, width, height);
            this.setBounds(rect);
            // The trimmed rectangle, not the raw image size, becomes the reference for later
            // resizing.
            this.setInitialBounds(rect);
            this.setPreferredSize(new Dimension(width, height));

        }

    }

    /**
     * Set filename of the icon if doocsIconFile-parameter has
     * changed.
     * @param file name of the iconfile
     */
    public void setDoocsIconFile(String file) {
	// The name is stored before loading, so the getter and the saved XML keep the requested name
	// even if loading fails.
	doocsIconFile = file;
	if (file != null) {
		if (file.startsWith("http://")) {
			try {
				setIcon(new ImageIcon(new URL(file)));
			} catch (MalformedURLException mue) {
				// A malformed URL is only logged. setIcon is not called, so the previous icon
				// stays.
				System.out.println(this.getName()+mue);
			}
		} else {		
	    	// A null result and a null buffer both clear the icon, but only the null buffer is
	    	// reported.
	    	JSVNFileInfo fInfo = DOOCSParameter.getDoocsFilePath(file,this);
	    	if (fInfo!=null && fInfo.buf!=null) {
		    	/*
                 * icon is positioned by rectangle determined in setIcon
                 * x = this.x; y = this.y; width = icon.getIconWidth();
                 * height = icon.getIconHeight(); new Rectangle(x, y, width,
                 * height)
                 */
		    	setIcon(new ImageIcon(fInfo.buf));
	    	} else {
		    	setIcon(null);
	    	}
	    	if (fInfo!=null && fInfo.buf==null) 
	    		System.err.println("Couldn't open file: "+file);
		}
    	} else {
	    	setIcon(null);
    	}
    }

    /**
     * Returns the path and filename of the iconfile.
     * @return a String filename
     */
    public String getDoocsIconFile() {
	return doocsIconFile;
    }

    /**
     * Sets the doocsScale attribute.
     * @param scale true if the icon should be scaled
     */
    public void setDoocsScale(boolean scale) {
	doocsScale = scale;
    }

    /**
     * Gets the doocsScale attribute.
     * @return a boolean value
     */
    public boolean getDoocsScale() {
	return doocsScale;
    }

    /**
     * Not implemented for DOOCSIcon
     * @param address to set
     */
    public void setFullDoocsAddress(String address) {}

    /**
     * Not implemented for DOOCSIcon
     * @return null
     */
    public String getFullDoocsAddress() { return null; }

    /**
     * Sets the String that should be displayed in the ToolTip if the 
     * mouse is above the icon.
     * @param toolTipText the text that should be displayed
     */
    public void setDoocsToolTipText(String toolTipText) {
	doocsToolTipText = toolTipText;
    }

    /**
     * Gets the tooltip text that will be displayed
     * @return a String
     */
    public String getDoocsToolTipText() {
	return doocsToolTipText;
    }

    /**
     * Sets the angle that the icon should be rotated
     * @param rotate the angle
     */
    public void setDoocsRotate(String rotate) {
        // Width and height swap only when the turn moves between the 0/180 pair and the 90/270
        // pair; within a pair the size stays. Example: a 40x20 icon at "0" set to "90" becomes
        // 20x40. A null rotate throws here whenever the current value is in either pair.
        if (doocsRotate.equalsIgnoreCase("0") || doocsRotate.equalsIgnoreCase("180")) {
            if (rotate.equalsIgnoreCase("90") || rotate.equalsIgnoreCase("270")) {
                this.setPreferredSize(new Dimension(this.getHeight(), this.getWidth()));
                this.setSize(this.getHeight(), this.getWidth());

                Container parent = getParent();
                if (parent != null) {
	                // reposition to fit panel if moved out of bounds
	                if (!(parent instanceof EditorPanel)
	                    || parent.getWidth() != 100 || parent.getHeight() != 100) {
		                // Left and top are clamped before right and bottom, so for an icon larger
		                // than its parent the right/bottom clamp wins and x or y ends negative.
		                if (this.getX() < 0)
		                    this.setLocation(0, this.getY());
		                if (this.getY() < 0)
		                    this.setLocation(this.getX(), 0);
		                if (this.getX() + this.getWidth() > parent.getWidth())
		                    this.setLocation(parent.getWidth() - this.getWidth(), this.getY());
		                if (this.getY() + this.getHeight() > parent.getHeight())
		                    this.setLocation(this.getX(), parent.getHeight() - this.getHeight());
	                }
                }
            }
        }
        else if (doocsRotate.equalsIgnoreCase("90") || doocsRotate.equalsIgnoreCase("270"))
            if (rotate.equalsIgnoreCase("0") || rotate.equalsIgnoreCase("180")) {
                this.setPreferredSize(new Dimension(this.getHeight(), this.getWidth()));
                this.setSize(this.getHeight(), this.getWidth());

                Container parent = getParent();
                if (parent != null) {
	                // reposition to fit panel if moved out of bounds
	                if (!(parent instanceof EditorPanel)
	                    || parent.getWidth() != 100 || parent.getHeight() != 100) {
		                if (this.getX() < 0)
		                    this.setLocation(0, this.getY());
		                if (this.getY() < 0)
		                    this.setLocation(this.getX(), 0);
		                if (this.getX() + this.getWidth() > parent.getWidth())
		                    this.setLocation(parent.getWidth() - this.getWidth(), this.getY());
		                if (this.getY() + this.getHeight() > parent.getHeight())
		                    this.setLocation(this.getX(), parent.getHeight() - this.getHeight());
	                }
                }

            }

        // Stored only after the resize test, because that test compares against the previous
        // value.
        doocsRotate = rotate;

	// determine text alignment based on rotation
	if(doocsRotate.equalsIgnoreCase("180")) {
	    // At 180 paintComponent turns the canvas half round, so aligning bottom-right here puts
	    // the icon at the top-left on screen.
	    setHorizontalAlignment(RIGHT);
	    setVerticalAlignment(BOTTOM);
	} else {
	    setHorizontalAlignment(LEFT);
	    setVerticalAlignment(TOP);
	}

    }

    /**
     * Returns the angle that the icon will be rotated
     * @return a String
     */
    public String getDoocsRotate() {
	return doocsRotate;
    }

    /**
     * Sets the layer of the icon
     * @param layer the layer name
     */
    public void setDoocsLayer(String layer) {
	doocsLayer = layer;
    }

    /**
     * Returns the layer of the icon
     * @return a String
     */
    public String getDoocsLayer() {
	return doocsLayer;
    }

    /**
     * Sets the mode the component in (run or edit mode)
     * @param bRun true if the panel is in run mode
     */
    public void setRunMode(boolean bRun) {
	doocsRunMode = bRun;
	// In edit mode the label is disabled, so Swing paints its disabled icon instead of the normal
	// one.
	setEnabled(bRun);
    }


    /**
     * Returns the mode the panel is in (run or edit mode)
     * @return a boolean
     */
    public boolean isRunMode() {
	return doocsRunMode;
    }

    /**
     * Sets the bounds for resizing the panel
     * @param bounds the bounds of the panel
     */
    public void setInitialBounds(Rectangle bounds) {
	m_initialBounds = bounds; 
    }

    /**
     * Gets the bounds for resizing the panel
     * @return a Rectangle as bounds
     */
    public Rectangle getInitialBounds() {
	return m_initialBounds;
    }


    /**
     * This function returns an array of all parameters
     * that can be configured by the user
     * @return an array of DOOCSParameters
     */
    public DOOCSParameter[] getDOOCSParameterList() {
	// runMode, size and adr are not listed, so they can be set but are never written to the XML.
	DOOCSParameter[] parameters = {
	    new DOOCSParameter("name",
			       DOOCSParameter.ParameterTypes.STRING,
			       DOOCSParameter.Levels.NORMAL),
	    new DOOCSParameter("iconFile",
			       DOOCSParameter.ParameterTypes.ICONFILE,
			       DOOCSParameter.Levels.NORMAL),
	    new DOOCSParameter("toolTipText",
			       DOOCSParameter.ParameterTypes.STRING,
			       DOOCSParameter.Levels.NORMAL),
	    new DOOCSParameter("rotate",
			       DOOCSParameter.ParameterTypes.CHOICE,
			       DOOCSParameter.Levels.NORMAL),
	    new DOOCSParameter("layer",
			       DOOCSParameter.ParameterTypes.LAYER,
			       DOOCSParameter.Levels.NORMAL),	    
	    new DOOCSParameter("scale",
			       DOOCSParameter.ParameterTypes.BOOLEAN,
			       DOOCSParameter.Levels.SCALE),
	    new DOOCSParameter("bounds",
			       DOOCSParameter.ParameterTypes.BOUNDS,
			       DOOCSParameter.Levels.SCALE),
	};
	return parameters;
    }


    /**
     * This functions returns an array of Strings that represent all
     * allowed values of the corresponding parameter
     * @param parameter the name of the parameter
     * @return an array of strings
     */
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
	// Only rotate has a fixed choice list; every other parameter returns null.
	if(parameter.equalsIgnoreCase("rotate")) {
	    String[] allowedValues = { "0","90","180","270" };
	    return allowedValues;
	}
	return null;
    }


    /**
     * This function returns a StringBuffer that represents the
     * whole component in XML datastructure
     * @return a StringBuffer that represents the component in XML
     */
    public StringBuffer getDOOCSXmlStructure() {
	// No child components are written; the element holds only the icon's own parameters.
	StringBuffer xmlStructure=new StringBuffer("<DOOCSIcon ");
	xmlStructure.append("name=\""+DOOCSParameter.correct(getName())+"\" ");
	xmlStructure.append("bounds=\""+DOOCSParameter.getDoocsBounds(getBounds())+"\">");
	DOOCSParameter param[]=getDOOCSParameterList();
	for(int i=0;i<param.length;i++) {
	    //all other parameters
	    if(!param[i].parameter.equalsIgnoreCase("name") &&
	       !param[i].parameter.equalsIgnoreCase("bounds")) {
		xmlStructure.append("<"+param[i].parameter+">");
		if(getDOOCSParameter(param[i].parameter)!=null)
		    xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
		xmlStructure.append("</"+param[i].parameter+">");
	    }
	}
	xmlStructure.append("</DOOCSIcon>\n");
	return xmlStructure;
    }


    /**
     * This function changes a DOOCSParameter of the Component according
     * to a given String that represents the XML entry
     * @param parameter the parameter that will be changed
     * @param value the XML representation of the new parameter value
     */
    public void setDOOCSParameter(String parameter,String value) {
	if(parameter.equalsIgnoreCase("name"))
	    setName(value);
	else if(parameter.equalsIgnoreCase("iconFile"))
	    setDoocsIconFile(value);
	else if(parameter.equalsIgnoreCase("toolTipText"))
	    setDoocsToolTipText(value);
	else if(parameter.equalsIgnoreCase("rotate"))
	    setDoocsRotate(value);
	else if(parameter.equalsIgnoreCase("layer"))
	    setDoocsLayer(value);
	else if(parameter.equalsIgnoreCase("scale"))
	    setDoocsScale(Boolean.parseBoolean(value));
	else if(parameter.equalsIgnoreCase("bounds"))
	    setBounds(DOOCSParameter.convertToBounds(value));
	else if(parameter.equalsIgnoreCase("size"))
	    setSize(DOOCSParameter.convertToSize(value));
	else if(parameter.equalsIgnoreCase("runMode"))
	    setRunMode(Boolean.parseBoolean(value));
	else
	    System.out.println("DOOCSIcon.setDOOCSParameter: wrong parameter "+parameter);
	repaint();
    }


    /**
     * This function returns the value
     * of a DOOCSParameter in XML format
     * @param parameter the parameter that is searched
     * @return the value of the DOOCSParameter in XML-String-format
     */
    public Object getDOOCSParameter(String parameter) {
	// "adr" silently returns null. Other unknown names are logged and also return null.
	if(parameter.equalsIgnoreCase("name"))
	    return getName();
	else if(parameter.equalsIgnoreCase("iconFile"))
	    return getDoocsIconFile();
	else if(parameter.equalsIgnoreCase("toolTipText"))
	    return getDoocsToolTipText();
	else if(parameter.equalsIgnoreCase("rotate"))
	    return getDoocsRotate();
	else if(parameter.equalsIgnoreCase("layer"))
	    return getDoocsLayer();
	else if(parameter.equalsIgnoreCase("scale"))
	    return getDoocsScale();
	else if(parameter.equalsIgnoreCase("bounds"))
	    return DOOCSParameter.getDoocsBounds(getBounds());
	else if(parameter.equalsIgnoreCase("size"))
	    return DOOCSParameter.getDoocsSize(getSize());
	else if(parameter.equalsIgnoreCase("runMode"))
	    return isRunMode();
	else if(parameter.equalsIgnoreCase("adr"))
	    return null;
	else 
	    System.out.println("DOOCSIcon.getDOOCSParameter: wrong parameter "+parameter);
	return null;
    }


    /**
     * Adds the given listener as mouse and mouse motion listener.
     * @param ml the listener
     */
    public void addDOOCSMouseListener(MouseInputListener ml) {
	addMouseListener(ml);
	addMouseMotionListener(ml);
    }


    /*
     * paints the icon
     * scales and rotates to fit the actual size
     */
    public void paintComponent(Graphics g) {
    // Transforms go on a copy, so scaling and rotation do not leak into the caller's Graphics. The
    // copy is disposed at the end.
    Graphics2D g2d = (Graphics2D) g.create();

    // compute stuff for rotation
    int width, height;
    // width and height are in the icon's unrotated frame, so at 90 and 270 they come from the
    // component's height and width. Example: a 20x40 component at "90" gives width 40 and height
    // 20.
    if (doocsRotate.equalsIgnoreCase("0") ||
		doocsRotate.equalsIgnoreCase("180")) {
		width = this.getSize().width;
		height = this.getSize().height;
	} else {
		width = this.getSize().height;
		height = this.getSize().width;
    }

    if (this.getIcon() != null) {
        double xFactor = (double) width / (double) this.getIcon().getIconWidth();
        double yFactor = (double) height / (double) this.getIcon().getIconHeight();

		// if component size differs from the icon,
		// scale the icon to match
		if (xFactor != 1 || yFactor != 1) {
		    // The scale acts on screen axes ahead of the rotation. At 90 or 270 the icon's width
		    // runs along the screen's y axis, hence the swapped factors.
		    if (doocsRotate.equalsIgnoreCase("0") ||
				doocsRotate.equalsIgnoreCase("180")) {
				g2d.scale(xFactor, yFactor);
			} else {
				g2d.scale(yFactor, xFactor);
			}
		}

	    // rotate icon
	    if (doocsRotate.equalsIgnoreCase("90")){
		g2d.rotate(Math.PI/2);
		// getWidth()/yFactor equals the icon's own height. Example: a 40x20 icon in a 40x80
		// component gives 40/2 = 20.
		g2d.translate(0, -getWidth()/yFactor);
	    }
	    if (doocsRotate.equalsIgnoreCase("180")){
		g2d.rotate(Math.PI);
		g2d.translate(-getWidth(), -getHeight());
	    }
	    if (doocsRotate.equalsIgnoreCase("270")){
		g2d.rotate(-Math.PI/2);
		// Likewise, getHeight()/xFactor equals the icon's own width.
		g2d.translate(-getHeight()/xFactor, 0);
	    }
    }
    else {
	    g2d.setColor(Color.GRAY);
	    g2d.drawRect(0, 0, width-1, height-1);
	}

        super.paintComponent(g2d);
	g2d.dispose();

    } // paintComponent


    /**
     * Each of these returns the vector it was given, with any new undo entry appended.
     */
    public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change){
	String oldValue=getDoocsRotate();
	// Mirroring left-right swaps 90 and 270 while 0 and 180 stay, so an entry is added only when
	// the value changed.
	if (oldValue.equalsIgnoreCase("90"))
	    setDoocsRotate("270");
	if (oldValue.equalsIgnoreCase("270"))
	    setDoocsRotate("90");
	if(!oldValue.equalsIgnoreCase(getDoocsRotate()))
		change.add(new SetProperty(this,"rotate",oldValue,getDoocsRotate()));

    return change;
    }

    public Vector<SetProperty> flipVertical(Vector<SetProperty> change){
	String oldValue=getDoocsRotate();
	// Mirroring top-bottom swaps 0 and 180 while 90 and 270 stay.
	if (oldValue.equalsIgnoreCase("0"))
	    setDoocsRotate("180");
	if (oldValue.equalsIgnoreCase("180"))
	    setDoocsRotate("0");
	if(!oldValue.equalsIgnoreCase(getDoocsRotate()))
		change.add(new SetProperty(this,"rotate",oldValue,getDoocsRotate()));

    return change;
    }

    public Vector<SetProperty> rotateLeft(Vector<SetProperty> change){
	String oldValue=getDoocsRotate();
	// Every test reads oldValue rather than the current rotation, so only one step fires. Testing
	// getDoocsRotate would carry 0 on through 270 to 180.
	if (oldValue.equalsIgnoreCase("0"))
	    setDoocsRotate("270");
	if (oldValue.equalsIgnoreCase("90"))
	    setDoocsRotate("0");
	if (oldValue.equalsIgnoreCase("180"))
	    setDoocsRotate("90");
	if (oldValue.equalsIgnoreCase("270"))
	    setDoocsRotate("180");

	// An entry is recorded even when an unknown value leaves the rotation unchanged.
	change.add(new SetProperty(this,"rotate",oldValue,getDoocsRotate()));
    return change;
    }

    public Vector<SetProperty> rotateRight(Vector<SetProperty> change){	
	String oldValue=getDoocsRotate();
	if (oldValue.equalsIgnoreCase("0"))
	    setDoocsRotate("90");
	if (oldValue.equalsIgnoreCase("90"))
	    setDoocsRotate("180");
	if (oldValue.equalsIgnoreCase("180"))
	    setDoocsRotate("270");
	if (oldValue.equalsIgnoreCase("270"))
	    setDoocsRotate("0");

	change.add(new SetProperty(this,"rotate",oldValue,getDoocsRotate()));
    return change;
    }

}
