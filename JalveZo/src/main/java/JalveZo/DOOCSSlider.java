package JalveZo;

import editor.EditorPanel;
import editor.undo.SetProperty;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputListener;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.IIII;

import xmlparser.IntegerParser;

/**
 Slider component that displays a DOOCS property and writes the chosen value back to it.
*/

public class DOOCSSlider extends JPanel implements EqCallback, ChangeListener, DOOCSComponent{
	private EqCall eq = new EqCall();
	/**
	 * ed holds the value to send and is passed as input to get, monitor and set calls.
	 */
	private EqData ed = new EqData();// monitor data
	private EqData data = new EqData();// return data
	private EqAdr adrData = null; // DOOCS address of Monitor/SimpleSet
	private String errorMessage = null;
	private boolean init = true;
	/**
	 * dataType is -1 until a successful callback reports the type.
	 */
	private int dataType=-1;
	
	/**
	 * The JSlider works in fixed-point integers: slider value = real value * 10^doocsPrecision,
	 * e.g. 2.5 at precision 2 is 250. Every conversion below keeps this rule.
	 */
	private JSlider slider;
	private JLabel minimumLabel, maximumLabel;
	private boolean keyPressed = false;
	
	// all the DOOCS properties with default values
	private String doocsTextFont = "Arial,1,12";
	/** DOOCS address */
	private String doocsAddress = null;
	private String fullDoocsAddress = null;
	/** DOOCS property to choose the array's index to be displayed, default is 0*/
	private int doocsIndex = 0;
	/** DOOCS property: tool tip text of the object*/
	private String doocsToolTipText = null;
	/** DOOCS property: time needed for a monitor update, default is 10*/
	private float doocsUpdateTime = 10.0F;
	/** DOOCS property: if true, the DOOCSSlider is displayed vertically,
	 * else: DOOCSSlider is displayed horizontally*/
	private boolean doocsOrientation=false;
	/** DOOCS property: set true, if showRange: Range is displayed with the slider, else
	 * it's not displayed */
	private boolean doocsShowRange = false;
	/** DOOCS property: sets the slider value at the minimum position*/
	private double doocsMinimum = 0;
	/** DOOCS property: sets the slider value at the maximum position*/
	private double doocsMaximum = 100; 
	/** DOOCS property: sets the number of values that the slider moves when using arrows*/
	private double doocsMinorTickSpacing = 10.0;
	/** DOOCS property: sets the number of values between the corresponding labels on the slider
	 * bar*/
	private double doocsMajorTickSpacing=20.0;
	/** DOOCS property: sets the number of places after the decimal point for the slider values*/
	private int doocsPrecision = 1;
	/** DOOCS property: Maximum and minimum values are taken from "LOPR" and "HOPR" from the DOOCS 
	 * address*/
	private boolean limitsFromOPR=false;
	/** DOOCS property: if set, values read from DOOCS data element "EGU" */
	private boolean limitsFromEGU = false;
	
	/** DOOCS property: if set to true, the object is scaled
	 * too, otherwise the object remains unchanged */
	private boolean doocsScale = true;
	/** DOOCS property: layer of the object */
	private String doocsLayer = "NONE";
	/** <code>doocsRunMode</code>: represents the run mode of the panel: if true then RunMode else ConfigMode */
	private boolean doocsRunMode = false;
	/** initial size and position of the object*/
	private Rectangle m_initialBounds;
	
	/**
	 * creates a new DOOCSSlider with default properties
	 */
	public DOOCSSlider() {
		setPreferredSize(new Dimension(250, 50));
		setSize(new Dimension(250,50));

		// define the variables of slider
		slider=new JSlider();
		// Construction runs at the default precision 1, so these become 1000, 0 and 100 in slider
		// units.
		slider.setMaximum(getIntegerValue(100));
		slider.setMinimum(getIntegerValue(0));
		slider.setMinorTickSpacing(getIntegerValue(10));
		setDoocsMajorTickSpacing(20);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.addChangeListener(this);
		// slider is enabled only in run mode
		slider.setEnabled(doocsRunMode);
		
		// DOOCSSliderUI must stay installed, because stepSize, item and updateToolTip are reached
		// through casts of getUI() throughout the class.
		DOOCSSliderUI sliderUI=new DOOCSSliderUI(slider);
		slider.setUI(sliderUI);
	
		minimumLabel=new JLabel("");
		maximumLabel=new JLabel("");

		// put the range labels beside the slider
		setLayout(new BorderLayout());
		add(minimumLabel, BorderLayout.WEST);
		add(slider, BorderLayout.CENTER);
		add(maximumLabel, BorderLayout.EAST);
		
		addKeyStrokes();
	}
	
	/** defines the actions {@link javax.swing.KeyStroke} for the slider;
	 * name of {@link javax.swing.Action}: { leftActionName, rightActionName, upActionName, downActionName}
	 */
	 private void addKeyStrokes() {
			slider.getInputMap().put(KeyStroke.getKeyStroke("LEFT"), "leftActionName");
			slider.getActionMap().put("leftActionName", new AbstractAction("leftActionName") {				
				public void actionPerformed(ActionEvent evt) {					
					keyPressed=true;
					slider.setValue(slider.getValue()-getStepSize());
					((DOOCSSliderUI)slider.getUI()).updateToolTip();
				}
			});
			// define right key stroke
			slider.getInputMap().put(KeyStroke.getKeyStroke("RIGHT"), "rightActionName");
			slider.getActionMap().put("rightActionName", new AbstractAction("rightActionName") {				
				public void actionPerformed(ActionEvent evt) {					
					keyPressed=true;
					slider.setValue(slider.getValue()+getStepSize());
					((DOOCSSliderUI)slider.getUI()).updateToolTip();
				}
			});
			
			// define key stroke for upKey
			slider.getInputMap().put(KeyStroke.getKeyStroke("UP"), "upActionName");
			slider.getActionMap().put("upActionName", new AbstractAction("upActionName") {				
				public void actionPerformed(ActionEvent evt) {					
					keyPressed=true;
					slider.setValue(slider.getValue()+getStepSize());
					((DOOCSSliderUI)slider.getUI()).updateToolTip();					
				}
			});
			
			// define key stroke for downKey
			slider.getInputMap().put(KeyStroke.getKeyStroke("DOWN"), "downActionName");
			slider.getActionMap().put("downActionName", new AbstractAction("downActionName") {				
				public void actionPerformed(ActionEvent evt) {					
					keyPressed=true;
					slider.setValue(slider.getValue()-getStepSize());
					((DOOCSSliderUI)slider.getUI()).updateToolTip();
				}
			});
			
	 }
	 
	 /**
	  * The UI's stepSize is in real units and is converted to slider units, e.g. 10.0 at precision
	  * 1 gives 100.
	  */
	 private int getStepSize(){
		 double stepSize = ((DOOCSSliderUI)slider.getUI()).stepSize;
		 for(int i=0;i<getDoocsPrecision();i++){
				stepSize = stepSize*10;
			}
		 return (int)Math.round(stepSize);
	 }
	 
	/**
	 * The tooltip belongs to the inner slider, which covers most of the panel.
	 */
	public void setToolTipText(String ttt){
		slider.setToolTipText(ttt);
	}
	
	public String getToolTipText(){
		return slider.getToolTipText();
	}
	
	/*
	 start monitors
	 */
	private void startMonitors() {
		// With update time 0 the monitor uses mode 1, otherwise mode 3 with the given time.
		if (adrData == null) return;
			// monitor mode depends on whether an update time is given
			if (doocsUpdateTime == 0) {
				eq.get_monitor(adrData, ed, data, 1, doocsUpdateTime, this, null);
			} else {
				eq.get_monitor(adrData, ed, data, 3, doocsUpdateTime, this, null);
			}
	}

	/** not used by the slider.
	 	@param str ignored*/
	public void setDnDText(String str) {
		//Do nothing
	}

	/** returns the String, that is displayed while DragAndDrop.
	    @return  always <code>null</code>, the slider has no such String*/
	public String getDnDText() {
		 return null;
	}
	
	/** @return Name of the object*/
	public String toString() {
		return getName();
	}
	
	/** DOOCS property: defines a new text font for the slider label */
	public void setDoocsTextFont(String font) {
		// Only JComponent entries of the label table get the font. The range labels are not
		// changed here.
		doocsTextFont = font;
		
		// get the labeltable of JSlider
		Dictionary dict=slider.getLabelTable();
		
		Enumeration e=dict.elements();
		while (e.hasMoreElements()){
			Object element=e.nextElement();
			if (element instanceof JComponent){
				((JComponent)element).setFont(DOOCSParameter.convertToFont(font));
			}
		}
	}
	public String getDoocsTextFont() {
		return doocsTextFont;
	}
	

	public void setDoocsAddress(String address) {
		this.doocsAddress = address;
	}


	public String getDoocsAddress() {
		return doocsAddress;
	}

	public void setFullDoocsAddress(String address) {
		if (address == null) return;
		// The same address keeps the running monitor.
		// Otherwise the old monitor is cleared before it is replaced.
		if ((fullDoocsAddress==null) || (!address.equals(fullDoocsAddress))) {
			fullDoocsAddress = address;
			dataType = -1;
			if (adrData != null) {
				eq.clear_monitor(adrData);
			}
			adrData = new EqAdr(fullDoocsAddress);
			// An invalid address leaves adrData null, so no monitor is started and no value is
			// written.
			if (EqAdr.isValidAdr(fullDoocsAddress) == false ){
				adrData = null;
			} else {
				if (doocsRunMode == true) {
					// the full address changed: start monitors with new value
					startMonitors();
				} 
			}
		}	
	}

	public String getFullDoocsAddress() {
		return fullDoocsAddress;
	}
	
	/**
	 * sets the property doocsIndex of the current object. 
	 * The DOOCS property index is defining, which value of an array
	 * has to be represented.
	 * Default index is 0.
	 * 
	 * @param index The DOOCS property to be set.
	 */
	public void setDoocsIndex(int index) {
		doocsIndex = index;
	}
	
	/**
	 * Access to doocsIndex, The DOOCS property index is defining, which value of an array
	 * has to be represented.
	 *  Default index is 0.
	 * @return The DOOCS property doocsIndex.
	 */
	public int getDoocsIndex() {
		return doocsIndex;
	}
	
	
	
	public void setDoocsToolTipText(String ttt) {
		doocsToolTipText = ttt;
	}
	
	
	public String getDoocsToolTipText() {
		return doocsToolTipText;
	}

	public void setDoocsUpdateTime(float time) {
		doocsUpdateTime = time;
	}
	

	public float getDoocsUpdateTime() {
		return doocsUpdateTime;
	}
	
	
	
	/**
	 * Width and height are swapped when they do not fit the new orientation, e.g. 250x50 becomes
	 * 50x250 for vertical. The range labels move to NORTH/SOUTH or EAST/WEST.
	 */
	public void setDoocsOrientation(boolean orientation) {
		doocsOrientation = orientation;
		if (orientation) {
			slider.setOrientation(JSlider.VERTICAL);
			remove(maximumLabel);
			remove(minimumLabel);
			maximumLabel.setHorizontalAlignment(SwingConstants.CENTER);
			minimumLabel.setHorizontalAlignment(SwingConstants.CENTER);
			add(minimumLabel, BorderLayout.SOUTH);
			add(maximumLabel, BorderLayout.NORTH);
		} else {
			slider.setOrientation(JSlider.HORIZONTAL);
			remove(maximumLabel);
			remove(minimumLabel);
			maximumLabel.setHorizontalAlignment(SwingConstants.LEFT);
			minimumLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			add(minimumLabel, BorderLayout.WEST);
			add(maximumLabel, BorderLayout.EAST);
		}
		int width= getSize().width;
		int height=getSize().height;

		if (orientation && width>height ){
			setSize(new Dimension(height, width));
		}

		if (!orientation && height>width ){
			setSize(new Dimension(height, width));
		}
		
		Container parent=getParent();
		// No clamping is done when the parent is an EditorPanel of exactly 100x100. Otherwise the
		// start is clamped first and the end second. A slider wider than its parent therefore ends
		// with a negative x.
		if (parent!=null && (!(parent instanceof EditorPanel && parent.getWidth()==100 && parent.getHeight()==100))){
			// correct the start of DOOCSSlider, x and y must be positive
			if (this.getX()<0)this.setLocation(0, this.getY());
			if (this.getY()<0)this.setLocation(this.getX(), 0);
			
			// correct the end of the width and end of the height
			// of DOOCSSlider: end must be before end of the panel
			if (this.getX()+this.getWidth()>parent.getWidth())this.setLocation(parent.getWidth()-this.getWidth(), this.getY());
			if (this.getY()+this.getHeight()>parent.getHeight())this.setLocation(this.getX(), parent.getHeight()-this.getHeight());
		}

	}

	public boolean getDoocsOrientation() {
		return doocsOrientation;
	}

	/**
	 * When inverted, the labels are swapped so that the maximum is shown at the minimum end.
	 */
	public void setDoocsShowRange(boolean range) {
		doocsShowRange = range;
		// show the range 
		if (range) {
			if(slider.getInverted()) {			
				minimumLabel.setText(getDisplayedValue(doocsMaximum));
				maximumLabel.setText(getDisplayedValue(doocsMinimum));
			}
			else{			
				minimumLabel.setText(getDisplayedValue(doocsMinimum));
				maximumLabel.setText(getDisplayedValue(doocsMaximum));
			}
		} else {
			maximumLabel.setText("");
			minimumLabel.setText("");
		}
	}
	

	public boolean getDoocsShowRange() {
		return doocsShowRange;
	}
	

	/**
	 * The range labels and the tick label table depend on the minimum, so both are rebuilt.
	 */
	public void setDoocsMinimum(double mini) {
	
		doocsMinimum = mini;
		slider.setMinimum(getIntegerValue(mini));
		setDoocsShowRange(getDoocsShowRange());
		// change minimum value, set new labels of the labelTable
		setDoocsMajorTickSpacing(getDoocsMajorTickSpacing());	
	}
	

	public double getDoocsMinimum() {
		return doocsMinimum;
	}
	
		/**
		 * The range labels and the tick label table depend on the maximum, so both are rebuilt.
		 */
		public void setDoocsMaximum(double maxi) {
		
		doocsMaximum = maxi;
		slider.setMaximum(getIntegerValue(maxi));
		setDoocsShowRange(getDoocsShowRange());
		// change maximum value, set new labels of the labelTable
		setDoocsMajorTickSpacing(getDoocsMajorTickSpacing());	
	}
	public double getDoocsMaximum() {
		return doocsMaximum;
	}
	
	/**
	 * Zero, negative and NaN spacings are ignored.
	 */
	public void setDoocsMajorTickSpacing(double major) {
		if (!(major > 0)) return;
		doocsMajorTickSpacing=major;
		slider.setMajorTickSpacing(getIntegerValue(major));
		// createStandardLabels labels the ticks with raw slider integers. The loop below rewrites
		// them in real units, e.g. "200" at precision 1 becomes "20.0".
		slider.setLabelTable(slider.createStandardLabels(Math.max(1, getIntegerValue(major))));
		
		// get table of the labels
		Dictionary dict=slider.getLabelTable();
		Enumeration e=dict.elements();
		while (e.hasMoreElements()){
			Object element=e.nextElement();
			// if it's a label then correct the label,
			// because it shows the slider's integer value scaled by the precision
			if (element instanceof JLabel){
				// get the current label of the enumeration
				int oldValue=IntegerParser.parseInt(((JLabel)element).getText());
				double newValue=oldValue;
				for(int i=0;i<getDoocsPrecision();i++){
					newValue=newValue/10;
				}
				((JLabel)element).setText(getDisplayedValue(newValue));

			}
		}
		slider.setLabelTable(dict);
		
		// The rebuilt labels carry the default font, so the text font is applied again.
		setDoocsTextFont(doocsTextFont);
		
	}
	
	public double getDoocsMajorTickSpacing() {
		return doocsMajorTickSpacing;
	}

	/**
	 * The UI's stepSize is kept in real units, and the arrow keys move by that amount.
	 */
	public void setDoocsMinorTickSpacing(double minor) {
		doocsMinorTickSpacing = minor;
		slider.setMinorTickSpacing(getIntegerValue(minor));
		((DOOCSSliderUI)slider.getUI()).stepSize=doocsMinorTickSpacing;
	}
	
	public double getDoocsMinorTickSpacing() {
		return doocsMinorTickSpacing;
	}


	/**
	 * Every slider integer depends on the precision, so range labels, maximum, minimum and step
	 * are all reconverted from their stored real values.
	 */
	public void setDoocsPrecision(int precision) {
		doocsPrecision = precision;
		setDoocsShowRange(getDoocsShowRange());
		setDoocsMaximum(getDoocsMaximum());
		setDoocsMinimum(getDoocsMinimum());
		setDoocsMinorTickSpacing(getDoocsMinorTickSpacing());
	}
	
	public int getDoocsPrecision() {
		return doocsPrecision;
	}
	
	
	
	
	/** sets the property doocsLimitsFromOPR to the value of the parameter limit.
	 * 
	 * @param limit DOOCS property to be set*/
	public void setLimitsFromOPR(boolean limit) {
		limitsFromOPR = limit;
	}

	/**
	 * Access to doocsLimitsFromOPR: if true, the maximum and minimum range of the slider is given by DOOCS data element "LOPR" and "HOPR"
	 * of the Doocs property.
	 * @return The DOOCS property limitsFromOPR
	 */
	 public boolean getLimitsFromOPR() {
		return limitsFromOPR;
	}

	public void setLimitsFromEGU(boolean limit) {
		limitsFromEGU = limit;
	}

	/** Access to limitsFromEGU: if true, the maximum and minimum range of the slider is given first and second value of the DOOCS data element "EGU"
	 of the Doocs property
	 @return The DOOCS property limitsFromEGU*/
	public boolean getLimitsFromEGU() {
		return limitsFromEGU;
	}
	
	/** DOOCS property doocsScale: if this property is set to true, the object is scaled
	 * too, otherwise the object remains unchanged
	  @param scale The doocsScale property to be set */
	 public void setDoocsScale(boolean scale) {
		 doocsScale = scale;
	}

	/** Access to the DOOCS property doocsScale: if this property is set to true, the object is scaled
	 * too, otherwise the object remains unchanged
	 * @return The doocsScale property*/
	public boolean getDoocsScale() {
		return doocsScale;
	}

	/** sets the layer of the object */
	public void setDoocsLayer(String layer) {
		doocsLayer = layer;
	}

	/** @return the layer of the object */
	public String getDoocsLayer() {
		return doocsLayer;
	}

	/**
	  * sets the DOOCS run mode
	  * @param bRun if true then RunMode else ConfigMode
	  */
	public void setRunMode( boolean bRun) {
		doocsRunMode = bRun;
		slider.setEnabled(bRun);
		if (bRun) {
			// run mode
			if (limitsFromOPR) {
				// maximum/minimum can be limited from
				// doocsLOPR/HOPR
		 		EqAdr ea = new EqAdr(fullDoocsAddress+".LOPR");
				data.init();
				eq.get(ea,ed,data);
				if (data.error() == 0) {
					setDoocsMinimum(data.get_float());
				} 
				ea = new EqAdr(fullDoocsAddress+".HOPR");
				data.init();
				eq.get(ea,ed,data);
				if (data.error() == 0) {
					setDoocsMaximum(data.get_float());
				} 
			}
			// If both flags are set, EGU is read after LOPR/HOPR and its elements 1 and 2 win as
			// minimum and maximum.
			if (limitsFromEGU) {
				// maximum/minimum can be limited from EGU Array
		 		EqAdr ea = new EqAdr(fullDoocsAddress+".EGU");
				data.init();
				eq.get(ea,ed,data);
				if (data.error() == 0) {
					setDoocsMinimum(data.get_float(1));
					setDoocsMaximum(data.get_float(2));
				} 
			}
			data.init();
			startMonitors();
		} else {
			// edit mode
			if (adrData != null) {
				eq.clear_monitor(adrData);
			}
		}
	 
	}
	
	/**
	 * @return isRunMode if true then RunMode else ConfigMode
	 */
	public boolean isRunMode() {
		 return doocsRunMode;
	}
	
	/** saves the initial size and position of the object*/
	public void setInitialBounds(Rectangle bounds){
		m_initialBounds=bounds;
	}
	
	/**
	* @return the initial position and size of the object*/
	public Rectangle getInitialBounds(){
		return m_initialBounds;
	}
	
	/**
	 * creates an array with the properties relevant to the DOOCSSlider
	* @return The array of properties relevant to the DOOCSSlider */
	public DOOCSParameter[] getDOOCSParameterList(){
		DOOCSParameter[] parameters=new DOOCSParameter[]{
				new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL) ,
				new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
				new DOOCSParameter("index", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
				new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL) ,
				new DOOCSParameter("orientation", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
				new DOOCSParameter("paintLabels", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL) ,
				new DOOCSParameter("paintTicks", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL) ,
				new DOOCSParameter("showRange", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
				new DOOCSParameter("snapToTicks", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
				new DOOCSParameter("textFont", DOOCSParameter.ParameterTypes.FONT, DOOCSParameter.Levels.NORMAL) ,
				new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
				new DOOCSParameter("maximum", DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.NORMAL) ,
				new DOOCSParameter("minimum", DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.NORMAL) ,
				new DOOCSParameter("majorTickSpacing", DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.NORMAL) ,
				new DOOCSParameter("minorTickSpacing", DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.NORMAL),
				new DOOCSParameter("precision", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
				new DOOCSParameter("inverted", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
				new DOOCSParameter("textColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
				new DOOCSParameter("bgColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
				new DOOCSParameter("limitsFromOPR", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.EXPERT, "for EPICS: read limits from LOPR, HOPR"),
				new DOOCSParameter("limitsFromEGU", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.EXPERT, "for DOOCS: read limits from EGU"),
				new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.EXPERT),
				new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE) ,
				new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE)
		};
		return parameters;
	}
	
	/** returns the values allowed for a DOOCS property;
	 * the slider has no restricted values.
	 *
	 * @param parameter  DOOCS property
	 * @return always <CODE>null</CODE>
	 */
	public String[] getDOOCSPropertyAllowedValues(String parameter) {
		return null;
	}
	/**  returns the XML structure for the DOOCSComponent;<BR>
	* The properties are written with tags.
	* <PRE>&lt;<EM>name</EM>&gt;<EM>value</EM>&lt;/<EM>name</EM>&gt;</PRE>
	* <EM>name</EM> and <EM>bounds</EM> are written as attributes of the DOOCSSlider tag.
	 * @return XML representation of the DOOCS component
	 */
	public StringBuffer getDOOCSXmlStructure(){
		StringBuffer xmlStructure=new StringBuffer("<DOOCSSlider ");
	
		xmlStructure.append("name=\""+DOOCSParameter.correct(getName())+"\" ");
		xmlStructure.append("bounds=\""+DOOCSParameter.getDoocsBounds(getBounds())+"\">");
	
		
		// Elements of the array get_DOOCSParameterList
		DOOCSParameter[] param=getDOOCSParameterList();
		for(int i=0;i<param.length;i++){
			if (!param[i].parameter.equalsIgnoreCase("name") && !param[i].parameter.equalsIgnoreCase("bounds")){
				xmlStructure.append("<"+param[i].parameter+">");
				if(getDOOCSParameter(param[i].parameter)!=null) {
					xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
				}
				xmlStructure.append("</"+param[i].parameter+">");
			}
		}
		
		xmlStructure.append("</DOOCSSlider>\n");
		
		return xmlStructure;
	}
	
	/** sets the DOOCS property <CODE>parameter</CODE> to the value <CODE>value</CODE>;
	 *   @param parameter the property to be set, can be a value of {@link #getDOOCSParameterList}
	 *   @param value the value of the property, type and limits can be found out, by means of {@link #getDOOCSParameterList}
	 *   @see #getDOOCSParameterList
	 */
	public void setDOOCSParameter(String parameter, String value) {		
		// All parameters of the parameter_list are tested whether 
		// parameter can be found in the parameter_list. 
		// If it's found, it changes the appropriate property of the slider
		if (parameter.equalsIgnoreCase("name")) {
			setName(value);
		} else if (parameter.equalsIgnoreCase("adr")) {
			// DOOCS address like fac/dev/prop.loc
			setDoocsAddress(value);
		} else if (parameter.equalsIgnoreCase("index")) {
			setDoocsIndex(IntegerParser.parseInt(value));
		} else if (parameter.equalsIgnoreCase("updateTime")) {
			setDoocsUpdateTime(Float.parseFloat(value));
		} else if (parameter.equalsIgnoreCase("orientation")) {
			setDoocsOrientation(Boolean.parseBoolean(value));
			// Clamps the component back inside its parent after the width and height swap.
			checkBounds();
		} else if (parameter.equalsIgnoreCase("paintLabels")) {
			slider.setPaintLabels(Boolean.parseBoolean(value));
		} else if (parameter.equalsIgnoreCase("paintTicks")) {
			slider.setPaintTicks(Boolean.parseBoolean(value));
		} else if (parameter.equalsIgnoreCase("showRange")) {
			setDoocsShowRange(Boolean.parseBoolean(value));
		} else if (parameter.equalsIgnoreCase("snapToTicks")) {
			slider.setSnapToTicks(Boolean.parseBoolean(value));
		} else if (parameter.equalsIgnoreCase("textFont")) {
			setDoocsTextFont(value);
		} else if (parameter.equalsIgnoreCase("toolTipText")) {
			setDoocsToolTipText(value);
		} else if (parameter.equalsIgnoreCase("maximum")) {
			setDoocsMaximum(Float.parseFloat(value));
		} else if (parameter.equalsIgnoreCase("minimum")) {
			setDoocsMinimum(Float.parseFloat(value));
		} else if (parameter.equalsIgnoreCase("majorTickSpacing")) {
			setDoocsMajorTickSpacing(Float.parseFloat(value));
		} else if (parameter.equalsIgnoreCase("minorTickSpacing")) {
			setDoocsMinorTickSpacing(Float.parseFloat(value));
		} else if (parameter.equalsIgnoreCase("precision")) {
			setDoocsPrecision(IntegerParser.parseInt(value));	
		} else if (parameter.equalsIgnoreCase("inverted")) {
			slider.setInverted(Boolean.parseBoolean(value));
			// the slider is inverted, change the labels of the slider range
			setDoocsShowRange(getDoocsShowRange());
        } else if (parameter.equalsIgnoreCase("textColor")) {
			slider.setForeground(DOOCSParameter.convertToColor(value));
			setForeground(DOOCSParameter.convertToColor(value));
			minimumLabel.setForeground(DOOCSParameter.convertToColor(value));
			maximumLabel.setForeground(DOOCSParameter.convertToColor(value));
		} else if (parameter.equalsIgnoreCase("bgColor")) {
			slider.setBackground(DOOCSParameter.convertToColor(value));
			setBackground(DOOCSParameter.convertToColor(value));
		} else if (parameter.equalsIgnoreCase("limitsFromOPR")) {
			setLimitsFromOPR(Boolean.parseBoolean(value));
		} else if (parameter.equalsIgnoreCase("limitsFromEGU")) {
			setLimitsFromEGU(Boolean.parseBoolean(value));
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
			System.out.println("DOOCSSlider.setDOOCSParameter: wrong parameter " + parameter);
		}
		repaint();
	}

	 /** returns the value of the DOOCS property <CODE>parameter</CODE>;
	 *  @param parameter the property to be put out, can be a value of {@link #getDOOCSParameterList}
	 *  @return the value of the requested parameter
	 *  @see #getDOOCSParameterList
	 */
	 public Object getDOOCSParameter (String parameter) {
		if (parameter.equalsIgnoreCase("name")) {
			return getName ();
		}
		if (parameter.equalsIgnoreCase("adr")) {
			return getDoocsAddress();
		}	
		if (parameter.equalsIgnoreCase("index")) {
			return getDoocsIndex();
		}
		if (parameter.equalsIgnoreCase("updateTime")) {
			return getDoocsUpdateTime();
		}
		if (parameter.equalsIgnoreCase("orientation")) {
			return getDoocsOrientation();
		}
		if (parameter.equalsIgnoreCase("paintLabels")) {
			return slider.getPaintLabels();
		}
		if (parameter.equalsIgnoreCase("paintTicks")) {
			return slider.getPaintTicks();
		}
		if (parameter.equalsIgnoreCase("showRange")) {
			return getDoocsShowRange();
		}
		if (parameter.equalsIgnoreCase("snapToTicks")) {
			return slider.getSnapToTicks();
		}
		if (parameter.equalsIgnoreCase("textFont")) {
			return getDoocsTextFont();
		}
		if (parameter.equalsIgnoreCase("toolTipText")) {
			return getDoocsToolTipText();
		}
		if (parameter.equalsIgnoreCase("maximum")) {
			return getDoocsMaximum();
		}
		if (parameter.equalsIgnoreCase("minimum")) {
			return getDoocsMinimum();
		}
		if (parameter.equalsIgnoreCase("majorTickSpacing")) {
			return getDoocsMajorTickSpacing();
		}
		if (parameter.equalsIgnoreCase("minorTickSpacing")) {
			return getDoocsMinorTickSpacing();
		}
		if (parameter.equalsIgnoreCase("precision")) {
			return getDoocsPrecision();	
		}
		if (parameter.equalsIgnoreCase("inverted")) {
			return slider.getInverted();
		}
		if (parameter.equalsIgnoreCase("textColor")) {
			return DOOCSParameter.getDoocsColor(getForeground());
		}
		if (parameter.equalsIgnoreCase("bgColor")) {
			return DOOCSParameter.getDoocsColor(getBackground());
		}
		if (parameter.equalsIgnoreCase("limitsFromOPR")) {
			return getLimitsFromOPR();
		}
		if (parameter.equalsIgnoreCase("limitsFromEGU")) {
			return getLimitsFromEGU();
		}
		if (parameter.equalsIgnoreCase("layer")) {
			return getDoocsLayer();
		}
		if (parameter.equalsIgnoreCase("scale")) {
			return getDoocsScale();
		}
		if (parameter.equalsIgnoreCase("bounds")) {
			return DOOCSParameter.getDoocsBounds(getBounds());
		}
		if (parameter.equalsIgnoreCase("size")) {
			return DOOCSParameter.getDoocsSize(getSize());
		}
		if (parameter.equalsIgnoreCase("runMode")) {
			return isRunMode();
		}
		
		else {
			System.out.println("DOOCSSlider.getDOOCSParameter: wrong parameter " + parameter);
			return null;
		}
	}
	 /** Returns the slider's integer value of a real value, scaled by the DOOCS precision;
	     @param value The real number
	     @return An integer number representing the real value*/
	 private int getIntegerValue(double value){
			  	for(int i=0;i<getDoocsPrecision();i++){
					value=value*10;
				}
			  	return (int)Math.round(value);
		  }
	 
	 /** Returns the string of a real* number according to the DOOCS precision property;
	 * 
	  * @param value real* value
	  *  @return string of the real* value*/
	 private String getDisplayedValue(double value) {
		 String displayedValue;
		 if(doocsPrecision==0){
			 // get min/maximum value like integer
			 displayedValue=Integer.toString(Math.round((float)value));
		 }else{
			 
		 // get min/maximum like double value
		 // round to doocsPrecision
		 double tmp=Math.pow(10, doocsPrecision);
		 double dvalue=Math.rint(value * tmp) / tmp;
		 String tmpValue = Double.toString(dvalue);
		 
		int komma=tmpValue.indexOf(".");
		 // Each pass adds at most one zero, so doocsPrecision passes are enough to reach the full
		 // width.
		 for(int i=0;i<doocsPrecision;i++){
			 if((tmpValue.substring(komma+1)).length()<doocsPrecision)
				 tmpValue=tmpValue+"0";
		 }
		 displayedValue=tmpValue;
		 }
		 
		 return displayedValue;
	 }
	 
	/** keeps the DOOCSslider within the panel;
	 */
	 public void checkBounds() {
		 Container parent=getParent();
		 if (parent!=null && (!(parent instanceof EditorPanel && parent.getWidth()==100 && parent.getHeight()==100))){
			 // correct the start of DOOCSSlider, x and y must be positive
			 if (this.getX()<0)this.setLocation(0, this.getY());
			 if (this.getY()<0)this.setLocation(this.getX(), 0);
			 // correct the end of the width and end of the height
			 // of DOOCSSlider: end must be before end of the panel
			 if (this.getX()+this.getWidth()>parent.getWidth())this.setLocation(parent.getWidth()-this.getWidth()-1, this.getY());
			 if (this.getY()+this.getHeight()>parent.getHeight())this.setLocation(this.getX(), parent.getHeight()-this.getHeight()-1);
		 }
	 }
	 
	/**
	 * adds a {@link MouseInputListener} to the DOOCSSlider
	 * @param ml for which {@link javax.swing.event.MouseInputListener}
	 */
	@Override
	public void addDOOCSMouseListener(MouseInputListener ml) {
		addMouseListener(ml);
		addMouseMotionListener(ml);
		slider.addMouseListener(ml);
		slider.addMouseMotionListener(ml);
	}
	
	
	 public void dataCallback(EqData dataOut, Object userData) {
		// Monitor updates are dropped while the user is dragging, so the knob is not pulled away
		// under the mouse.
		if (!slider.getValueIsAdjusting()) {  
			 if (dataOut.error() == 0) {
				 // The type is learned from the first successful read only. setFullDoocsAddress
				 // resets it to -1 when the address changes.
				 if (dataType==-1) {
					 dataType = dataOut.type();
				 }
				 
				 errorMessage=null;
				 int intValue;
				 if (dataOut.type() == 2 || dataOut.type() == 6 || dataOut.type() == 100 || dataOut.type() == 110) {
					 // get the array element and display it
					 double value=dataOut.get_float(doocsIndex);
					 // scale by the precision
					 intValue= getIntegerValue(value); 

				 } else if (dataOut.type() == 1 || dataOut.type() == 14 || dataOut.type() == 105 || dataOut.type() == 8 || dataOut.type() == 115) {
					 intValue  = dataOut.get_int(doocsIndex);
			for(int i=0;i<getDoocsPrecision();i++){
					intValue=intValue*10;
				}
				} else {
					System.err.println("to Jana: insert new Data type "+dataOut.type()+" in DOOCSSlider.java");
					return;
				}
				
				final int setValue=intValue;
				
				// Swing changes are posted to the event thread. init is set just before setValue
				// so stateChanged skips the event this causes.
				if (intValue!=slider.getValue()){					
					SwingUtilities.invokeLater( new Runnable(){
						public void run(){
							int oldValue=slider.getValue();
							init=true;
							slider.setValue(setValue);
							if (slider.getValue()==oldValue) init=false;
							((DOOCSSliderUI)slider.getUI()).updateToolTip();
						}
					});


				}
		} else {
			// error in getting data
			if ((errorMessage == null) && (doocsRunMode == true)) {
				errorMessage=dataOut.get_string_arg();
				System.out.println(DOOCSParameter.getFullName(this) + ": " + fullDoocsAddress + ": " + errorMessage);
			}
		}
	}
}
	 
	 // if slider changed, Listener gets event
	public void stateChanged(ChangeEvent e){
		// if stateChanged occurs after an initialization => nothing to do
		if (init){
			init=false;
			return;
		}	
		// the event was caused by the JSlider
		JSlider source=(JSlider)e.getSource();
		if (!source.getValueIsAdjusting()){
			float doocsValue;
			if(!keyPressed){	
				//this part of code will be executed when the user clicks on the slider by mouse to change its value
				doocsValue=Float.parseFloat(((DOOCSSliderUI)source.getUI()).item.getText());
				// get slider Value to set
				double setSliderValue=Double.parseDouble(((DOOCSSliderUI)source.getUI()).item.getText());
				for(int i=0;i<getDoocsPrecision();i++){
					setSliderValue=setSliderValue*10;
				}
				slider.setValue((int)Math.round(setSliderValue));

			}else{
				//this part of code will be executed when the user uses the keystrokes to change the slider's value
				doocsValue=source.getValue();
				// if doocsPrecision>0 => correct the slider's fixpoint value
				for(int i=0;i<getDoocsPrecision();i++){
					doocsValue=doocsValue/10;
				}
				keyPressed=false;
			} 

			if (doocsRunMode && (adrData != null)) {
				// dataType stays -1 until the first successful callback, so no value is written
				// before the property's type is known.
				switch(dataType) {
					case -1: // quit				
						return;
					case 1:
					case 8:
					case 105:
					case 115:
						// Integer types are rounded to the nearest whole number before sending,
						// e.g. 12.6 becomes 13.
						long lvalue=Math.round(doocsValue);
						ed.set((int)lvalue);
						break;
					case 2:
					case 6:
					case 100:
					case 110:
						ed.set(doocsValue);
						break;
					// For type 14 only the field chosen by doocsIndex (0 to 3) is replaced in the
					// IIII last returned in data, and it gets the chosen value rounded to a whole number. Any
					// other index sends the four fields unchanged.
					case 14:
						// set the value of array according to its index (1st, 2nd, 3rd or 4th
						IIII iiiivalue = data.get_iiii();
						if(doocsIndex==0){
							iiiivalue.i1_data = Math.round(doocsValue);
						} 
						if(doocsIndex==1){
							iiiivalue.i2_data = Math.round(doocsValue);
						}
						if(doocsIndex==2){
							iiiivalue.i3_data = Math.round(doocsValue);
						}
						if(doocsIndex==3){
							iiiivalue.i4_data = Math.round(doocsValue);
						}
						ed.set(iiiivalue);
						break;
					default:
						System.out.println("to Jana: add new DataType "+dataType+" to DOOCSSlider!");
						return;
				}
				eq.set(adrData,ed,data);
				if (data.error() != 0) {
					new ShowException(null, DOOCSParameter.getFullName(this), data.get_string());
				}
			}
				
		}
	}

	/** changes DrawObject due to DOOCS Editor "Undo states": flips Horizontal this DrawObject
    @param  change contains a vector of the states
     @return  Vector of the StateObjects with the new state of this DrawObject*/
	public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change) {
		return change;
	}

	/** changes DrawObject due to DOOCS Editor "Undo states": flips Vertical this DrawObject
    @param  change contains a vector of the states
     @return  Vector of the StateObjects with the new state of this DrawObject*/
	public Vector<SetProperty> flipVertical(Vector<SetProperty> change) {
		return change;
	}
	
	/** changes DrawObject due to DOOCS Editor "Undo states": rotate Left this DrawObject
    @param  change contains a vector of the states
     @return  Vector of the StateObjects with the new state of this DrawObject*/
	public Vector<SetProperty> rotateLeft(Vector<SetProperty> change) {
		 String oldValue=String.valueOf(getDoocsOrientation());
		if(getDoocsOrientation()){
			setDoocsOrientation(false);
		}else{
			setDoocsOrientation(true);
		}
		change.add(new SetProperty(this, "orientation", oldValue, String.valueOf(getDoocsOrientation())));
		return change;
	}

	/** changes DrawObject due to DOOCS Editor "Undo states": rotate Right this DrawObject
	 *  @param  change contains a vector of the states
     @return  Vector of the StateObjects with the new state of this DrawObject*/
	public Vector<SetProperty> rotateRight(Vector<SetProperty> change) {
		String oldValue=String.valueOf(getDoocsOrientation());
		if(getDoocsOrientation()){
			setDoocsOrientation(false);
		}else{
			setDoocsOrientation(true);
		}
		change.add(new SetProperty(this, "orientation", oldValue, String.valueOf(getDoocsOrientation())));
		
		return change;
	}
}
