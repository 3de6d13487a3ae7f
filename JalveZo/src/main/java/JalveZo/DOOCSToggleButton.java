/*
 * A Swing toggle button that shows and writes an integer or boolean value at a DOOCS address. In
 * run mode, EqCall runs a monitor that feeds readings into dataCallback, which switches selection,
 * border, text, icon and colours between the ON and OFF sets. A click goes to actionPerformed,
 * which reads the current value, writes its inverse and applies the same visuals. Outside run mode
 * the button is disabled and acts as an editor element: named parameters map onto setters and
 * getters, getDOOCSXmlStructure writes them out, and the rotate and flip methods change
 * orientation and return undo entries. The monitor needs a valid fullDoocsAddress, and
 * setFullDoocsAddress and setRunMode each start it if the other condition already holds.
 */
package JalveZo;

import editor.EditorPanel;
import editor.undo.SetProperty;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.MouseInputListener;

import garrolix.JSVNFileInfo;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;

import xmlparser.IntegerParser;

/**
 * Acts as its own action and mouse listener, registered in the constructor, and as the EqCallback
 * that receives monitor readings.
 */
public class DOOCSToggleButton extends JToggleButton implements ActionListener,
		DOOCSComponent, MouseListener,EqCallback {
	/**
	 * Each ON/OFF pair below is applied as a whole by actionPerformed and dataCallback when the
	 * state changes; most setters only store them.
	 */
	private String doocsTextON = null;
	private String doocsTextOFF = null;
	private Color doocsTextColorON;
	private Color doocsTextColorOFF;
	private Color doocsBgColorON;
	private Color doocsBgColorOFF;
	private String doocsIconFileON = null;
	private String doocsIconFileOFF = null;
	/**
	 * doocsAddress is the stored and serialised address part, while fullDoocsAddress is the one
	 * actually read, written and monitored; actionPerformed needs both non-null.
	 */
	private String doocsAddress = null;
	private String fullDoocsAddress = null;
	/**
	 * Passed to the monitor as its update time; a value of 0 makes startMonitors choose the other
	 * monitor mode.
	 */
	private float doocsUpdateTime = 10;
	/**
	 * Element index used by get_int when reading and by set when writing the non-boolean types.
	 */
	private int doocsIndex = 0;
	private String doocsToolTipText = null;
	private boolean doocsScale = true;
	/**
	 * The clip, rotate, layer and scale values are kept as parameters and exported; clipping,
	 * layer and scale are not used for drawing in this class.
	 */
	private int doocsClipX = 2;
	private int doocsClipY = 2;
	/**
	 * Held as the string "0", "90", "180" or "270"; setDoocsRotate compares old and new values to
	 * decide whether width and height swap.
	 */
	private String doocsRotate = "0";
	private String doocsLayer = "NONE";
	private boolean doocsRunMode = false;
	private Rectangle m_initialBounds;
	/**
	 * Last reported monitor problem; while non-null, further problems are not printed again, and a
	 * reading of an accepted type resets it to null.
	 */
	private String errorMessage = null;
 	/**
 	 * eq performs get, set and monitor calls, ed carries the value to write, and data receives
 	 * replies; data is used both by the monitor call and by actionPerformed.
 	 */
 	private EqCall eq = new EqCall();
 	private EqData ed = new EqData();
	private EqData data = new EqData();
	/**
	 * Parsed form of fullDoocsAddress; null when no address is set or the text is invalid, and
	 * then no monitor runs.
	 */
	private EqAdr adrData = null;
	private Cursor myCursor;

	public DOOCSToggleButton() {
		setMargin(new Insets(0, 0, 0, 0));
		setDoocsTextON("Button");
		setDoocsTextOFF("Button");
    setBackground(new Color(238, 238, 238));
		setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		// Disabled at first because doocsRunMode starts false; only setRunMode(true) enables
		// clicking.
		setEnabled(doocsRunMode);
		addActionListener(this);
		addMouseListener(this);
	    // The cursor image is loaded from the class's resource path, with its hotspot at the
	    // top-left corner.
	    myCursor = getToolkit().createCustomCursor
	      (new ImageIcon(getClass().getResource("icons/lightning.gif")).getImage(),
	       new Point(0,0), "Cursor");

	    // The four colours default to the current look-and-feel colours, so an unset ON or OFF
	    // colour leaves the look unchanged when the state changes.
	    doocsTextColorON = getForeground();
		doocsTextColorOFF = getForeground();
		doocsBgColorON = getBackground();
		doocsBgColorOFF = getBackground();
	}

	/**
	 * Drag-and-drop text is not supported: the setter ignores its argument and the getter returns
	 * null.
	 */
	public void setDnDText(String text) {
	}

	public String getDnDText() {
		return null;
	}
	
	
	/**
	 * Registers this button as the callback, so readings arrive in dataCallback; returns without
	 * subscribing when there is no valid address.
	 */
	private void startMonitors() {
		if(adrData == null) return;
		// the monitor mode depends on whether an update time is set
		if(doocsUpdateTime == 0) {
			eq.get_monitor(adrData, ed, data, 1, doocsUpdateTime, this, null);
		}
		else {
			eq.get_monitor(adrData, ed, data, 3, doocsUpdateTime, this, null);
		}
	}


	public String toString() {
		// Uses the component name, which may be null.
		return getName();
	}

	public Dimension getMinimumSize() {
		// Reports 1x1 so layouts and the editor can shrink the button to any size.
		Dimension dim = new Dimension(1, 1);
		return dim;
	}

	/**
	 * The button on-text
	 * 
	 * @param text
	 *            Sets the button on-text to text
	 */
	public void setDoocsTextON(String text) {
		// Shows the ON text at once even while the button is off; the right text comes back at the
		// next state change.
		doocsTextON = text;
		setText(doocsTextON);
	}

	/**
	 * 
	 * @return the button on-text
	 */
	public String getDoocsTextON() {
		return doocsTextON;
	}

	/**
	 * The button off-text
	 * 
	 * @param text
	 *            Sets the button off-text to text
	 * 
	 */
	public void setDoocsTextOFF(String text) {
		// Also shown at once; since the constructor calls this after setDoocsTextON, the OFF text
		// is the one visible at start.
		doocsTextOFF = text;
		setText(doocsTextOFF);
	}

	/**
	 * 
	 * @return the button off-text
	 */
	public String getDoocsTextOFF() {
		return doocsTextOFF;
	}

	/**
	 * Sets the on- text color of the button
	 * 
	 * @param textColor
	 *            color of the button text
	 * 
	 */
	public void setDoocsTextColorON(Color textColor) {
		// Only stored; the colour is applied the next time the button switches to ON.
		doocsTextColorON = textColor;
	}

	/**
	 * Get the on-text color of the button
	 * 
	 * @return color of the button text
	 */
	public Color getDoocsTextColorON() {
		return doocsTextColorON;
	}

	/**
	 * Sets the off-text color of the button
	 * 
	 * @param textColor
	 *            color of the button text
	 * 
	 */
	public void setDoocsTextColorOFF(Color textColor) {
		// Only stored; applied the next time the button switches to OFF.
		doocsTextColorOFF = textColor;
	}

	/**
	 * Get the off-text color of the button
	 * 
	 * @return color of the button text
	 */
	public Color getDoocsTextColorOFF() {
		return doocsTextColorOFF;
	}

	/**
	 * Sets the on- button color
	 * 
	 * @param bgColor
	 *            color of the button background
	 * 
	 */
	public void setDoocsBgColorON(Color bgColor) {
		// Only stored; the ON background appears at the next switch to ON.
		doocsBgColorON = bgColor;
	}

	/**
	 * Get the on-color of the button
	 * 
	 * @return color of the button
	 */
	public Color getDoocsBgColorON() {
		return doocsBgColorON;
	}

	/**
	 * Sets the off-button color
	 * 
	 * @param bgColor
	 *            color of the button background
	 * 
	 */
	public void setDoocsBgColorOFF(Color bgColor) {
		// Unlike the ON colour, the OFF background is also applied to the button at once.
		doocsBgColorOFF = bgColor;
		setBackground(bgColor);
	}

	/**
	 * Get the off-color of the button
	 * 
	 * @return color of the button
	 */
	public Color getDoocsBgColorOFF() {
		return doocsBgColorOFF;
	}

	/**
	 * Set the part of the DOOCS property address 
	 * 
	 * @param address
	 *            a part of the properties address
	 * 
	 */
	public void setDoocsAddress(String address) {
		// Only stored; it changes neither fullDoocsAddress nor the monitor.
		doocsAddress = address;
	}

	/**
	 * 
	 * @return the part of the DOOCS property address
	 */
	public String getDoocsAddress() {
		return doocsAddress;
	}

  
	/**
	 * Sets the fullDoocsAddress for this component
	 * 
	 * @param address
	 *            The DOOCS address of the properties
	 */
	public void setFullDoocsAddress(String address) {
	    // A null address is ignored and the current one and its monitor stay.
	    if(address == null) return;
	    // The stored address keeps the running monitor. Only a real change restarts it.
	    if (fullDoocsAddress == null || !address.equals(fullDoocsAddress)) {
	    	fullDoocsAddress = address;
	    	// The old subscription is cleared before adrData is replaced, since afterwards nothing
	    	// would reference it to clear it.
	    	if(adrData != null) eq.clear_monitor(adrData);
	    	adrData = new EqAdr(fullDoocsAddress);
	        // An invalid address leaves adrData null, so no monitor starts and later clears are
	        // skipped, while fullDoocsAddress still holds the text that actionPerformed uses.
	        if(!EqAdr.isValidAdr(fullDoocsAddress)) {
	           adrData = null;
	        }
	        else {
	           // Outside run mode the monitor is started later by setRunMode(true).
	           if (doocsRunMode) {
	        	   startMonitors();
	           }
	        }
	    }
	}

	/**
	 * 
	 * @return The DOOCS address of the properties
	 */
	public String getFullDoocsAddress() {
		return fullDoocsAddress;
	}

	/**
	 * Sets the DOOCS data index for the poperties updated for this component
	 * 
	 * @param index
	 *            data index
	 */
	public void setDoocsIndex(int index) {
		doocsIndex = index;
	}

	/**
	 * 
	 * @return The DOOCS data index for the properties which are updated for
	 *         this component
	 */
	public int getDoocsIndex() {
		return doocsIndex;
	}

	/**
	 * Sets the DOOCS update time for this component
	 * 
	 * @param time
	 *            the update time
	 */
	public void setDoocsUpdateTime(float time) {
		// A running monitor keeps its old time; the new value is used the next time startMonitors
		// runs.
		doocsUpdateTime = time;
	}

	/**
	 * 
	 * @return The DOOCS update time
	 */
	public float getDoocsUpdateTime() {
		return doocsUpdateTime;
	}

	/**
	 * Sets the DOOCS tool tip text i.e. the property name
	 * 
	 * @param ttt
	 *            the DOOCS tool tip text
	 */
	public void setDoocsToolTipText(String ttt) {
		// Only stored and exported; it does not call setToolTipText.
		doocsToolTipText = ttt;
	}

	/**
	 * 
	 * @return The tool tip text i.e. the property name of this component
	 */
	public String getDoocsToolTipText() {
		return doocsToolTipText;
	}

	/**
	 * 
	 * @param scale
	 *            enables or disables DOOCS scaling
	 */
	public void setDoocsScale(boolean scale) {
		doocsScale = scale;
	}

	/**
	 * 
	 * @return DOOCS scalling
	 */
	public boolean getDoocsScale() {
		return doocsScale;
	}

	public void setDoocsClipX(int clip) {
		doocsClipX = clip;
	}

	public int getDoocsClipX() {
		return doocsClipX;
	}

	public void setDoocsClipY(int clip) {
		doocsClipY = clip;
	}

	public int getDoocsClipY() {
		return doocsClipY;
	}

	public void setTheIcon(String file) {
		// Null and strings of three characters or fewer clear the icon.
		if (file != null && file.length() > 3) {
      if(file.startsWith("http://")) {
        try {
          setIcon(new ImageIcon(new URL(file)));
        } catch (MalformedURLException mue) {
          // A malformed URL is only printed, and the previous icon stays.
          System.out.println(getName() + mue);
        }
      }
      else {
			  JSVNFileInfo fInfo = DOOCSParameter.getDoocsFilePath(file, this);
			  // No file info or a null buffer clears the icon instead of keeping the old one.
			  if(fInfo != null && fInfo.buf != null) {
				  setIcon(new ImageIcon(fInfo.buf));
			  }
			  else {
				  setIcon(null);
			  }
      }
		} else {
			setIcon(null);
		}
	}

	/**
	 * set the on-icon file for the button
	 * 
	 * @param file
	 *            the DOOCS icon file name
	 * 
	 */
	public void setDoocsIconFileON(String file) {
		// Only stored; shown when the button switches to ON.
		doocsIconFileON = file;
	}

	/**
	 * 
	 * @return the DOOCS on-icon file name
	 */
	public String getDoocsIconFileON() {
		return doocsIconFileON;
	}

	/**
	 * set the off-icon file for the button
	 * 
	 * @param file
	 *            the DOOCS icon file name
	 * 
	 */
	public void setDoocsIconFileOFF(String file) {
		doocsIconFileOFF = file;
		// The OFF icon is shown at once.
		setTheIcon(file);
	}

	/**
	 * 
	 * @return the DOOCS off-icon file name
	 */
	public String getDoocsIconFileOFF() {
		return doocsIconFileOFF;
	}

	public void setDoocsRotate(String rotate) {
		// Width and height swap only when moving between a horizontal value (0 or 180) and a
		// vertical one (90 or 270); for example a 120x30 button at "0" set to "90" becomes 30x120,
		// while "0" to "180" keeps its size.
		if (
				(doocsRotate.equalsIgnoreCase("0") || doocsRotate.equalsIgnoreCase("180")) && (rotate.equalsIgnoreCase("90") || rotate.equalsIgnoreCase("270"))
			||
				(doocsRotate.equalsIgnoreCase("90") || doocsRotate.equalsIgnoreCase("270")) && (rotate.equalsIgnoreCase("0") || rotate.equalsIgnoreCase("180"))
		)
		{
			// The preferred size is swapped as well so a layout does not restore the old shape.
			setPreferredSize(new Dimension(getHeight(),getWidth()));
            setSize(getHeight(),getWidth());	
            Container parent = getParent();
            if(parent != null) {
            	// With a parent that is not an EditorPanel of exactly 100x100, the swapped button
            	// is pushed back inside the parent; for example parent width 200, x 180 and new
            	// width 30 give x 170.
            	if(!(parent instanceof EditorPanel && parent.getWidth() == 100 && parent.getHeight() == 100)) {
            		if(getX() < 0 ) setLocation(0, getY());
            		if(getY() < 0) setLocation(getX(),0);
            		if(getX()+getWidth() > parent.getWidth()) setLocation(parent.getWidth()-getWidth(), getY());
            		if(getY()+getHeight() > parent.getHeight()) setLocation(getX(),parent.getHeight()-getHeight());
            	}
            }
		}
		// rotate must be non-null. "180" and any unknown value get the 0-degree UI, and the ON/OFF
		// background colours are passed to the new UI as they are at this call.
		doocsRotate = rotate;
		if (rotate.equalsIgnoreCase("270")) {
			setUI(new DOOCSToggleButtonUI(270, doocsBgColorOFF, doocsBgColorON));
		} else if (rotate.equalsIgnoreCase("90")) {
			setUI(new DOOCSToggleButtonUI(90, doocsBgColorOFF, doocsBgColorON));
		} else {
			setUI(new DOOCSToggleButtonUI(0, doocsBgColorOFF, doocsBgColorON));
		}
	}

	public void setDoocsRotateText(String rotate) {
		// Same UI choice as setDoocsRotate, but the size and position stay as they are.
		doocsRotate = rotate;
		if (rotate.equalsIgnoreCase("270")) {
			setUI(new DOOCSToggleButtonUI(270, doocsBgColorOFF, doocsBgColorON));
		} else if (rotate.equalsIgnoreCase("90")) {
			setUI(new DOOCSToggleButtonUI(90, doocsBgColorOFF, doocsBgColorON));
		} else {
			setUI(new DOOCSToggleButtonUI(0, doocsBgColorOFF, doocsBgColorON));
		}
	}

	public String getDoocsRotate() {
		return doocsRotate;
	}

	public void setDoocsLayer(String layer) {
		doocsLayer = layer;
	}

	/**
	 * the center layer (NONE)
	 * @return DOOCS layer
	 */
	public String getDoocsLayer() {
		return doocsLayer;
	}

	/**
	 * 
	 * @param bRun
	 *            sets the component on the users run window in used in run mode
	 *            of the users application
	 * 
	 */
	public void setRunMode(boolean bRun) {
		doocsRunMode = bRun;
		// The enabled state follows run mode, so the button can only be clicked while running.
		setEnabled(bRun);
		if (bRun) {
			startMonitors();
		}
		else {
			// Leaving run mode stops the monitor but keeps adrData, so a later setRunMode(true)
			// restarts it.
			if(adrData != null) eq.clear_monitor(adrData);
		}
	}

	/**
	 * 
	 * @return true if the run mode is enabled
	 */
	public boolean isRunMode() {
		return doocsRunMode;
	}

	public void setInitialBounds(Rectangle bounds) {
		// Only stored; nothing in this class reads it.
		m_initialBounds = bounds;
	}

	public Rectangle getInitialBounds() {
		return m_initialBounds;
	}
	
    public DOOCSParameter[] getDOOCSParameterList() {
    	// This order is the order of elements written by getDOOCSXmlStructure; buttonColor,
    	// rotateText, size and runMode are accepted by setDOOCSParameter but not listed, so they
    	// are never written out.
    	DOOCSParameter[] parameters = new DOOCSParameter[] {
    		new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
    		new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
    		new DOOCSParameter("dataIndex", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
    		new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL),
    		new DOOCSParameter("textON", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
    		new DOOCSParameter("textOFF", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
    		new DOOCSParameter("textColorON", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
    		new DOOCSParameter("textColorOFF", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
    		new DOOCSParameter("textFont", DOOCSParameter.ParameterTypes.FONT, DOOCSParameter.Levels.NORMAL),
    		new DOOCSParameter("bgColorON", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
    		new DOOCSParameter("bgColorOFF", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
    		new DOOCSParameter("iconFileON", DOOCSParameter.ParameterTypes.ICONFILE, DOOCSParameter.Levels.EXPERT),
    		new DOOCSParameter("iconFileOFF", DOOCSParameter.ParameterTypes.ICONFILE, DOOCSParameter.Levels.EXPERT),
    		new DOOCSParameter("iconTextGap", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.EXPERT),
    		new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
    		new DOOCSParameter("clipX", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.SCALE),
    		new DOOCSParameter("clipY", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.SCALE),
    		new DOOCSParameter("rotate", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
    		new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.NORMAL),
    		new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
    		new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE)
    	};
    	return parameters;
    }
    
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
    	// parameter must be non-null; only rotate has a fixed choice list, and every other name
    	// returns null.
    	if(parameter.equalsIgnoreCase("rotate")) {
    		String[] allowedValues = {
    		   "0",
    	       "90",
    	       "180",
    	       "270"
    	    };
    		return allowedValues;
    	}
        return null;
    }

    public StringBuffer getDOOCSXmlStructure() {
    	// name and bounds go into the start tag as attributes and are skipped in the loop, giving
    	// output like <DOOCSToggleButton name="b1"
    	// bounds="..."><adr>...</adr>...</DOOCSToggleButton>.
    	StringBuffer xmlStructure = new StringBuffer("<DOOCSToggleButton ");
    	xmlStructure.append("name=\""+DOOCSParameter.correct(getName())+"\" ");
        xmlStructure.append("bounds=\""+DOOCSParameter.getDoocsBounds(getBounds())+"\">");
    	DOOCSParameter[] param = getDOOCSParameterList();
        for(int i=0; i<param.length; i++) {
          if(param[i].parameter.equalsIgnoreCase("name") || param[i].parameter.equalsIgnoreCase("bounds")) {
        	  continue;
          }
         xmlStructure.append("<"+param[i].parameter+">");
         // A null value still writes an empty element such as <iconFileON></iconFileON>.
         if(getDOOCSParameter(param[i].parameter) != null) {
           xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
         }
         xmlStructure.append("</"+param[i].parameter+">");
        }
        xmlStructure.append("</DOOCSToggleButton>\n");
        return xmlStructure;
    }
    
    public void setDOOCSParameter(String parameter, String value) {
    	// Names are matched case-insensitively; a malformed updateTime makes Float.parseFloat
    	// throw NumberFormatException, which ends the call before repaint.
    	if(parameter.equalsIgnoreCase("name")) {
    		setName(value);
    	}
    	else if(parameter.equalsIgnoreCase("adr")) {
    		// adr stores only the address part; fullDoocsAddress has to be set through
    		// setFullDoocsAddress.
    		setDoocsAddress(value);
    	}
    	else if(parameter.equalsIgnoreCase("dataIndex")) {
    		setDoocsIndex(IntegerParser.parseInt(value));
    	}
    	else if(parameter.equalsIgnoreCase("updateTime")) {
    		setDoocsUpdateTime(Float.parseFloat(value));
    	}
    	else if(parameter.equalsIgnoreCase("textON")) {
    		setDoocsTextON(value);
    	}
    	else if(parameter.equalsIgnoreCase("textOFF")) {
    		setDoocsTextOFF(value);
    	}
    	else if(parameter.equalsIgnoreCase("textColorON")) {
    		setDoocsTextColorON(DOOCSParameter.convertToColor(value));
    	}
    	else if(parameter.equalsIgnoreCase("textColorOFF")) {
    		setDoocsTextColorOFF(DOOCSParameter.convertToColor(value));
    	}
    	else if(parameter.equalsIgnoreCase("bgColorON")) {
    		setDoocsBgColorON(DOOCSParameter.convertToColor(value));
    	}
    	else if(parameter.equalsIgnoreCase("bgColorOFF")) {
    		setDoocsBgColorOFF(DOOCSParameter.convertToColor(value));
    	}
    	else if(parameter.equalsIgnoreCase("textFont")) {
    		setFont(DOOCSParameter.convertToFont(value));
    	}
    	else if(parameter.equalsIgnoreCase("buttonColor")) {
    		// Sets the current background without touching either stored ON/OFF colour, so the
    		// next state change replaces it.
    		setBackground(DOOCSParameter.convertToColor(value));
    	}
    	else if(parameter.equalsIgnoreCase("iconFileON")) {
    		setDoocsIconFileON(value);
    	}
    	else if(parameter.equalsIgnoreCase("iconFileOFF")) {
    		setDoocsIconFileOFF(value);
    	}
    	else if(parameter.equalsIgnoreCase("iconTextGap")) {
    		setIconTextGap(IntegerParser.parseInt(value));
    	}
    	else if(parameter.equalsIgnoreCase("rotate")) {
    		// rotate may resize and move the button, whereas rotateText below only swaps the UI.
    		setDoocsRotate(value);
    	}
    	else if(parameter.equalsIgnoreCase("rotateText")) {
    		setDoocsRotateText(value);
    	}
    	else if(parameter.equalsIgnoreCase("toolTipText")) {
    		setDoocsToolTipText(value);
    	}
    	else if(parameter.equalsIgnoreCase("clipX")) {
    		setDoocsClipX(IntegerParser.parseInt(value));
    	}
    	else if(parameter.equalsIgnoreCase("clipY")) {
    		setDoocsClipY(IntegerParser.parseInt(value));
    	}
    	else if(parameter.equalsIgnoreCase("layer")) {
    		setDoocsLayer(value);
    	}
    	else if(parameter.equalsIgnoreCase("scale")) {
    		setDoocsScale(Boolean.parseBoolean(value));
    	}
		else if (parameter.equalsIgnoreCase("bounds")) {
			setBounds(DOOCSParameter.convertToBounds(value));
		}
		else if (parameter.equalsIgnoreCase("size")) {
			setSize(DOOCSParameter.convertToSize(value));
		}
		else if (parameter.equalsIgnoreCase("runMode")) {
			setRunMode(Boolean.parseBoolean(value));
		}
    	else {
    		// Unknown names are printed and otherwise ignored; repaint still runs.
    		System.out.println("DOOCSToggleButton.setDOOCSParameter: wrong parameter "+parameter);
    	}
    	repaint();
    }
    
    public Object getDOOCSParameter(String parameter) {
    	// Mirrors setDOOCSParameter. Ints, floats and booleans come back boxed, while colours,
    	// fonts, bounds and size are converted through DOOCSParameter. Unknown names print a
    	// message and return null.
    	if(parameter.equalsIgnoreCase("name")) {
    		return getName();
    	}
    	else if(parameter.equalsIgnoreCase("adr")) {
    		return getDoocsAddress();
    	}
    	else if(parameter.equalsIgnoreCase("dataIndex")) {
    		return getDoocsIndex();
    	}
    	else if(parameter.equalsIgnoreCase("updateTime")) {
    		return getDoocsUpdateTime();
    	}
    	else if(parameter.equalsIgnoreCase("textON")) {
    		return getDoocsTextON();
    	}
    	else if(parameter.equalsIgnoreCase("textOFF")) {
    		return getDoocsTextOFF();
    	}
    	else if(parameter.equalsIgnoreCase("textColorON")) {
    		return DOOCSParameter.getDoocsColor(getDoocsTextColorON());
    	}
    	else if(parameter.equalsIgnoreCase("textColorOFF")) {
    		return DOOCSParameter.getDoocsColor(getDoocsTextColorOFF());
    	}
    	else if(parameter.equalsIgnoreCase("bgColorON")) {
    		return DOOCSParameter.getDoocsColor(getDoocsBgColorON());
    	}
    	else if(parameter.equalsIgnoreCase("bgColorOFF")) {
    		return DOOCSParameter.getDoocsColor(getDoocsBgColorOFF());
    	}
    	else if(parameter.equalsIgnoreCase("textFont")) {
    		return DOOCSParameter.getDoocsFont(getFont());
    	}
    	else if (parameter.equalsIgnoreCase("buttonColor")) {
    		return DOOCSParameter.getDoocsColor(getBackground());
    	}
    	else if(parameter.equalsIgnoreCase("iconFileON")) {
    		return getDoocsIconFileON();
    	}
    	else if(parameter.equalsIgnoreCase("iconFileOFF")) {
    		return getDoocsIconFileOFF();
    	}
    	else if(parameter.equalsIgnoreCase("iconTextGap")) {
    		return getIconTextGap();
    	}
    	else if(parameter.equalsIgnoreCase("rotate")) {
    		return getDoocsRotate();
    	}
    	else if(parameter.equalsIgnoreCase("toolTipText")) {
    		return getDoocsToolTipText();
    	}
    	else if(parameter.equalsIgnoreCase("clipX")) {
    		return getDoocsClipX();
    	}
    	else if(parameter.equalsIgnoreCase("clipY")) {
    		return getDoocsClipY();
    	}
    	else if(parameter.equalsIgnoreCase("layer")) {
    		return getDoocsLayer();
    	}
    	else if(parameter.equalsIgnoreCase("scale")) {
    		return getDoocsScale();
    	}
		else if (parameter.equalsIgnoreCase("bounds")) {
			return DOOCSParameter.getDoocsBounds(getBounds());
		}
		else if (parameter.equalsIgnoreCase("size")) {
			return DOOCSParameter.getDoocsSize(getSize());
		}
		else if (parameter.equalsIgnoreCase("runMode")) {
			return isRunMode();
		}
    	else {
    		System.out.println("DOOCSToggleButton.getDOOCSParameter: wrong parameter "+parameter);
    	}
		return null;
    }
    public void addDOOCSMouseListener(MouseInputListener ml) {
		// Each child is cast to DOOCSComponent, so every child must implement it; the call
		// recurses so the listener reaches the whole component tree.
		addMouseListener(ml);
		addMouseMotionListener(ml);
		for(int i=0;i<getComponentCount();i++) {
			((DOOCSComponent)getComponent(i)).addDOOCSMouseListener(ml);
		}
	}
	
	public void actionPerformed(ActionEvent e) {
	    // Outside run mode, or with either address field null, a click writes nothing.
	    if(doocsRunMode && doocsAddress != null && fullDoocsAddress != null) {	 
	    	// A new EqAdr is built from the text, so this path does not rely on adrData.
	    	EqAdr ea = new EqAdr(fullDoocsAddress);
		    data.init();
		    eq.get(ea, ed, data);
		    if(data.error() == 0) {
		      if(data.type() == 4  || data.type() == 119 ||  data.type() == 1  || data.type() == 105) {
		          // The write inverts the value read: 0 becomes 1, and any non-zero value, for
		          // example 5, becomes 0.
		          int ivalue = data.get_int(doocsIndex);
		          int newValue=0;
		          if(ivalue == 0) {
		    	    newValue = 1;  
		          }
		          // The two type groups use different setters: the first writes one boolean, the
		          // second writes the int at doocsIndex.
		          if(data.type() == 4  || data.type() == 119) ed.set_bool(newValue);
		          if(data.type() == 1  || data.type() == 105) ed.set(newValue, doocsIndex);
		          
			      eq.set(ea, ed, data);
			      // On a failed write, the selection that Swing toggled before firing this event
			      // is flipped back, and the visuals stay unchanged.
			      if(data.error() != 0) {
			        new ShowException(null, getName(), data.get_string_arg()); 
			        setSelected(!isSelected());
			        return;
			      } 
			      // The visuals follow the value written, not isSelected(), so the button shows
			      // what the device was given.
			      if(newValue == 0) {
			    	  setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
			    	  setText(doocsTextOFF);
			    	  setTheIcon(doocsIconFileOFF);
			    	  setForeground(doocsTextColorOFF);
			    	  setBackground(doocsBgColorOFF);		  
			      }
			      else {
			    	  setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			    	  setText(doocsTextON);
			    	  setTheIcon(doocsIconFileON);
			    	  setForeground(doocsTextColorON);
			    	  setBackground(doocsBgColorON);
			      }
			      // The tooltip is only rewritten when one was already set, so buttons without a
			      // tooltip never gain one here. It shows the value just written.
			      if(getToolTipText() != null) {
			    	  setToolTipText(fullDoocsAddress+" = "+ newValue);
			      }
		      }
		      else {
			        // For any other data type the click is undone the same way and an error dialog
			        // is raised.
			        setSelected(!isSelected());
			        new ShowException(null, getName(), fullDoocsAddress+": Wrong data type!"); 
		      }			      
			}
		    else {
		        new ShowException(null, getName(), data.get_string_arg());
		    }	    
		}
	}
	/**
	 * The lightning cursor appears only in run mode, so it marks the buttons that act when
	 * clicked.
	 */
	public void mouseEntered(MouseEvent e) {
		if(doocsRunMode) {
		  setCursor(myCursor);
		  repaint();
		}
	}

	public void mouseExited(MouseEvent e) {
		if(doocsRunMode) {
		  setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		  repaint();
		}
	}
	
	/**
	 * Press, release and click need no handling; toggling goes through actionPerformed.
	 */
	public void mouseReleased(MouseEvent e) {}

	public void mousePressed(MouseEvent e) {}

	public void mouseClicked(MouseEvent e) {}
	
	public void dataCallback(final EqData dataOut, Object userData) {
		if(dataOut.error() == 0) {
			// Accepts the same four type codes as actionPerformed; any other type is printed once
			// until an accepted reading clears errorMessage.
			if(dataOut.type() == 4  || dataOut.type() == 119 ||  dataOut.type() == 1  || dataOut.type() == 105) {
				errorMessage = null;
		      final int ivalue = dataOut.get_int(doocsIndex);
		      // The Swing update is scheduled only when the reading disagrees with the selection,
		      // so repeated equal readings do nothing; for example ivalue 3 while unselected takes
		      // the ON branch, and ivalue 0 while unselected does nothing.
		      if(ivalue !=0 && !isSelected() || ivalue ==0 && isSelected()) {
		    	  // The change is posted to the Swing event thread with invokeLater rather than
		    	  // made here; ivalue is final so the Runnable can capture it.
		    	  SwingUtilities.invokeLater(new Runnable() {
			          public void run() {
						if(ivalue == 0) {
			    	      setSelected(false);
			    	      setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
			    	      setText(doocsTextOFF);
			    	      setTheIcon(doocsIconFileOFF);
			    	      setForeground(doocsTextColorOFF);
			    	      setBackground(doocsBgColorOFF);
				          if(getToolTipText() != null) {
				  	        setToolTipText(fullDoocsAddress+" = 0");
				          }
						}
						else {
				    	  setSelected(true);
				    	  setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
				    	  setText(doocsTextON);
				    	  setTheIcon(doocsIconFileON);
				    	  setForeground(doocsTextColorON);
				    	  setBackground(doocsBgColorON);
				          if(getToolTipText() != null) {
				  	        // Shows the actual non-zero value read, for example "address = 3",
				  	        // whereas the OFF branch always shows 0.
				  	        setToolTipText(fullDoocsAddress+" = "+ ivalue);
				          }
						}
			          }
					});
		      }
		   }
			else {
				if(errorMessage == null) {
					errorMessage = "Wrong data type!";
					System.out.println(DOOCSParameter.getFullName(this)+": "+errorMessage);
				}
			}
		}
		else {
		  // Read errors are printed only in run mode, and only the first of a series; errorMessage
		  // resets when an accepted reading arrives.
		  if(errorMessage == null && doocsRunMode) {
		    errorMessage = dataOut.get_string_arg();
	        System.out.println(DOOCSParameter.getFullName(this)+": "+fullDoocsAddress + ": " + errorMessage);
		  }
		}
	}
	
	  
	public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change) {
		// Only vertical orientations change: "90" and "270" swap, while "0" and "180" stay. Both
		// tests use oldValue, so the second does not swap back. An undo entry is added only if the
		// value changed.
		String oldValue = getDoocsRotate();
        if(oldValue.equalsIgnoreCase("90")) setDoocsRotate("270");
        if(oldValue.equalsIgnoreCase("270")) setDoocsRotate("90");
        if(!oldValue.equalsIgnoreCase(getDoocsRotate())) change.add(new SetProperty(this,
        		                           "rotate",
        		                           oldValue,
        		                           getDoocsRotate()));
        return change;
	}
	  
	public Vector<SetProperty> flipVertical(Vector<SetProperty> change) {
		// A vertical flip has no effect on this button and adds nothing to the undo list.
		return change;
	}
	  
	public Vector<SetProperty> rotateLeft(Vector<SetProperty> change) {
		// Steps a quarter turn through 0, 270, 180, 90 and back to 0. Each test compares against
		// oldValue, so at most one branch fires. An entry is added even when the old value was
		// none of the four, with old and new equal.
		String oldValue = getDoocsRotate();
        if(oldValue.equalsIgnoreCase("0")) setDoocsRotate("270");
        if(oldValue.equalsIgnoreCase("90")) setDoocsRotate("0");
        if(oldValue.equalsIgnoreCase("180")) setDoocsRotate("90");
        if(oldValue.equalsIgnoreCase("270")) setDoocsRotate("180");
        change.add(new SetProperty(this,
        		                           "rotate",
        		                           oldValue,
        		                           getDoocsRotate()));
        return change;
	}
	  
	public Vector<SetProperty> rotateRight(Vector<SetProperty> change) {
		// Steps a quarter turn the other way: 0 to 90, 90 to 180, 180 to 270 and 270 to 0, always
		// adding an undo entry.
		String oldValue = getDoocsRotate();
        if(oldValue.equalsIgnoreCase("0")) setDoocsRotate("90");
        if(oldValue.equalsIgnoreCase("90")) setDoocsRotate("180");
        if(oldValue.equalsIgnoreCase("180")) setDoocsRotate("270");
        if(oldValue.equalsIgnoreCase("270")) setDoocsRotate("0");
        change.add(new SetProperty(this,
        		                           "rotate",
        		                           oldValue,
        		                           getDoocsRotate()));
        return change;
	}
}
