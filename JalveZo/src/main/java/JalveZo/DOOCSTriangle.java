package JalveZo;

import editor.undo.SetProperty;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;

/**
 * Triangle for use inside the DOOCS GUI Editor
 */
public class DOOCSTriangle extends JComponent implements DOOCSComponent {

    /**
     * Stays null until setInitialBounds is called; getInitialBounds hands back whatever was
     * stored.
     */
    private Rectangle m_initialBounds;
    
    //Properties:
    private String doocsOrientation = "NORTH";  //"NORTH"/"EAST"/"SOUTH"/"WEST"/"NORTHWEST"/"NORTHEAST"/"SOUTHWEST"/"SOUTHEAST"
    private Color doocsLineColor = Color.BLACK;
    private int doocsStrokeSize = 1;
    private Color doocsFillColor = Color.WHITE;
    private boolean doocsLineTransparent = false;
    private boolean doocsFillTransparent = false;
    private String doocsToolTipText = null;
    private boolean doocsScale = true;
    private String doocsLayer = "NONE";
    private boolean doocsRunMode = false;


    /**
     * Constructor
     */
    public DOOCSTriangle() {
       // Enabled state mirrors run mode, so a new triangle starts disabled because run mode
       // defaults to false.
       this.setEnabled(doocsRunMode);
       this.setPreferredSize(new Dimension(50, 50));
       this.setSize(new Dimension(50, 50));
    }


    /**
     * Dummy implementation of setDnDText
     */
    @Override
    public void setDnDText(String text) {
    }


    /**
     * Dummy implementation of getDnDText
     */
    @Override
    public String getDnDText() {
        return null;
    }


    /**
     * toString returns name of the component
     */
    @Override
    public String toString() {
        return getName();
    }
    
    
    /**
     * set triangle orientation
     * @param orientation "NORTH"/"EAST"/"SOUTH"/"WEST"/"NORTHWEST"/"NORTHEAST"/"SOUTHWEST"/"SOUTHEAST"
     */
    public void setDoocsOrientation(String orientation) {
    	// Not validated. paintComponent draws nothing for a value it does not recognise, and null
    	// makes every equalsIgnoreCase call on it throw.
    	doocsOrientation = orientation;
    }

    
    /**
     * get triangle orientation
     * @return String "NORTH"/"EAST"/"SOUTH"/"WEST"/"NORTHWEST"/"NORTHEAST"/"SOUTHWEST"/"SOUTHEAST"
     */
    public String getDoocsOrientation() {
    	return doocsOrientation;
    }


    /**
     * set line color
     * @param c line color
     */
    public void setDoocsLineColor(Color c) {
        doocsLineColor = c;
    }
    
    
    /**
     * get line color
     * @return Color line color
     */
    public Color getDoocsLineColor() {
        return doocsLineColor;
    }
    
    
    /**
     * set line transparency; false means line is drawn (default)
     * @param b line transparency
     */
    public void setDoocsLineTransparent(Boolean b) {
        // Unboxing a null Boolean throws NullPointerException.
        doocsLineTransparent = b.booleanValue();
    }
    
    
    /**
     * get line transparency; return false if line is not transparent
     * @return Boolean
     */
    public Boolean getDoocsLineTransparent() {
        return doocsLineTransparent;
    }
    
    
    /**
     * set stroke size
     * @param width stroke size
     */
    public void setDoocsStrokeSize(int width) {
        // Not range-checked here; the value goes straight into new BasicStroke in paintComponent
        // on every repaint.
        doocsStrokeSize = width;
    }


    /**
     * get stroke size
     * @return stroke size
     */
    public int getDoocsStrokeSize () {
        return doocsStrokeSize;
    }
    
    
    /**
     * set fill color
     * @param c fill color
     */
    public void setDoocsFillColor(Color c) {
        doocsFillColor = c;
    }
    
    
    /**
     * get fill color
     * @return Color fill color
     */
    public Color getDoocsFillColor() {
        return doocsFillColor;
    }


    /**
     * set fill transparency; false means triangle is filled (default)
     * @param b fill transparency
     */
    public void setDoocsFillTransparent(Boolean b) {
        // Unboxing a null Boolean throws NullPointerException.
        doocsFillTransparent = b.booleanValue();
    }


    /**
     * get fill transparency; return false if fill is not transparent
     * @return Boolean
     */
    public Boolean getDoocsFillTransparent() {
        return doocsFillTransparent;
    }


    /**
     * set scaling of DOOCS object; true means object is allowed to scale (default)
     * @param b scale
     */
    @Override
    public void setDoocsScale(boolean b) {
        doocsScale = b;
    }


    /**
     * get scaling of DOOCS object; return false if object does not scale
     * @return boolean
     */
    @Override
    public boolean getDoocsScale() {
        return doocsScale;
    }


    /**
     * set layer
     * @param layer name
     */
    @Override
    public void setDoocsLayer(String layer) {
        doocsLayer = layer;
    }


    /**
     * get layer name
     * @return String layer name
     */
    @Override
    public String getDoocsLayer() {
        return doocsLayer;
    }


    /**
     * switch to activate actions on component
     */
    @Override
    public void setRunMode(boolean run) {
        doocsRunMode = run;
        // Run mode and the enabled flag are changed together so they stay in step.
        this.setEnabled(run);
    }
    
    
    /**
     * get status of boolean variable for activating/deactivating actions on component
     * @return boolean run mode
     */
    @Override
    public boolean isRunMode() {
        return doocsRunMode;
    }


    /**
     * set initial bounds of the component; necessary for transformation due to scaling of the panel
     * @param bounds initial bounds
     */
    @Override
    public void setInitialBounds(Rectangle bounds) {
        m_initialBounds = bounds;
    }


    /**
     * get initial bounds of the component
     * @return Rectangle
     */
    @Override
    public Rectangle getInitialBounds() {
        return m_initialBounds;
    }


    /**
     * dummy method which must be implemented
     */
    @Override
    public void setFullDoocsAddress(String address) {
        return;
    }


    /**
     * dummy method which must be implemented
     * @return String null
     */
    @Override
    public String getFullDoocsAddress() {
        return null;
    }
    
    
    /**
     * set tool tip text
     * @param toolTipText tool tip text
     */
    @Override
    public void setDoocsToolTipText(String toolTipText) {
        doocsToolTipText = toolTipText;
    }


    /**
     * get stored tool tip text
     * @return String tool tip text
     */
    @Override
    public String getDoocsToolTipText() {
        return doocsToolTipText;
    }

    
    /**
     * Get list of all properties of this component.
     * @return DOOCSParameter[]
     */
    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
    	// This order sets the element order written by getDOOCSXmlStructure. Every name here must
    	// also be handled by getDOOCSParameter and setDOOCSParameter, or it is logged as wrong and
    	// written empty.
    	DOOCSParameter[] parameters = {
    									new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
    									new DOOCSParameter("orientation", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
    									new DOOCSParameter("lineColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
    									new DOOCSParameter("lineTransparent", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
    									new DOOCSParameter("strokeSize", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
    									new DOOCSParameter("fillColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
    									new DOOCSParameter("fillTransparent", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
    									new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
    									new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.NORMAL),
    									new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
    									new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE),
    										 };
        return(parameters);
    }

    
    /**
     * get possible values of certain property (if applicable)
     * @param parameter
     * @return String[] allowedValues
     */
    @Override
    public String[] getDOOCSPropertyAllowedValues(String parameter){
    	// Only orientation has a fixed value set; every other parameter gets null. The array order
    	// is the order in which the choices are offered.
    	if (parameter.equalsIgnoreCase("orientation")){
    		String[] allowedValues = {"NORTH", "EAST", "SOUTH", "WEST", "NORTHWEST", "NORTHEAST", "SOUTHWEST", "SOUTHEAST"};
    		return(allowedValues);
    	}
    	
    	return(null);
    }
        
    
    /**
     * return complete component source code as string buffer; code must in xml format
     * @return StringBuffer 
     */
    @Override
    public StringBuffer getDOOCSXmlStructure() {
        StringBuffer xmlStructure = new StringBuffer("<DOOCSTriangle ");
        xmlStructure.append("name=\"" + DOOCSParameter.correct(this.getName()) + "\" ");
        // Name and bounds are written as attributes of the opening tag, so the loop below skips
        // them. Only the name goes through DOOCSParameter.correct.
        xmlStructure.append("bounds=\"" + DOOCSParameter.getDoocsBounds(this.getBounds()) + "\">");
        
        DOOCSParameter[] param = this.getDOOCSParameterList();
        for (int i=0; i<param.length; ++i) {
        	//skip name & bounds, they are written as attributes
        	if (param[i].parameter.equalsIgnoreCase("name"))
        		continue;    		
        	if (param[i].parameter.equalsIgnoreCase("bounds"))
        		continue;

        	
        	xmlStructure.append("<" + param[i].parameter + ">" );
        	// A null value, such as the default tool tip text, produces an empty element rather
        	// than no element.
        	if (this.getDOOCSParameter(param[i].parameter) != null)
        		xmlStructure.append(DOOCSParameter.correct(this.getDOOCSParameter(param[i].parameter).toString()));
        	xmlStructure.append("</" + param[i].parameter + ">" );
        }
        xmlStructure.append("</DOOCSTriangle>\n");    
        return(xmlStructure);
    }
    
    
    /**
     * set property of component
     * @param parameter 
     * @param value as string (has to be parsed internally)
     * @see getDOOCSParameter()
     */
    @Override
    public void setDOOCSParameter(String parameter, String value){
	// careful !!! this must be in sync with getDOOCSParameter !!!    	

    	if (parameter.equalsIgnoreCase("name"))
    		this.setName(value);
    	else if (parameter.equalsIgnoreCase("orientation"))
    		this.setDoocsOrientation(value);
    	else if (parameter.equalsIgnoreCase("lineColor"))
    		this.setDoocsLineColor(DOOCSParameter.convertToColor(value));
    	else if (parameter.equalsIgnoreCase("lineTransparent"))
    		this.setDoocsLineTransparent(Boolean.parseBoolean(value));
    	else if (parameter.equalsIgnoreCase("strokeSize"))
    		this.setDoocsStrokeSize(java.lang.Math.round(Float.parseFloat(value)));
    	else if (parameter.equalsIgnoreCase("fillColor"))
    		this.setDoocsFillColor(DOOCSParameter.convertToColor(value));
    	else if (parameter.equalsIgnoreCase("fillTransparent"))
    		this.setDoocsFillTransparent(Boolean.parseBoolean(value));
    	else if (parameter.equalsIgnoreCase("toolTipText"))
    		this.setDoocsToolTipText(value);
    	else if (parameter.equalsIgnoreCase("layer"))
    		this.setDoocsLayer(value);
    	else if (parameter.equalsIgnoreCase("scale"))
    		this.setDoocsScale(Boolean.parseBoolean(value));
		else if (parameter.equalsIgnoreCase("bounds"))
			this.setBounds(DOOCSParameter.convertToBounds(value));
		else if (parameter.equalsIgnoreCase("size"))
			this.setSize(DOOCSParameter.convertToSize(value));    		   		
		else if (parameter.equalsIgnoreCase("runMode"))
			this.setRunMode(Boolean.parseBoolean(value));
		
    	else
    		System.out.println("DOOCSTriangle.setDOOCSParameter: wrong parameter " + parameter);
    	
    	//always repaint after a property has been set
    	this.repaint();
    }

    
    /**
     * get property of component
     * @param parameter
     * @return complete property (has to be casted)
     * @see DOOCSComponent.setDOOCSParameter()
     */
    @Override
    public Object getDOOCSParameter(String parameter) {
	// be careful !!! this must be in sync with setDOOCSParameter !!!
    	if (parameter.equalsIgnoreCase("name"))
    		return(this.getName());
    	else if (parameter.equalsIgnoreCase("orientation"))
    		return(this.getDoocsOrientation());
    	else if (parameter.equalsIgnoreCase("lineColor"))
    		return(DOOCSParameter.getDoocsColor(this.getDoocsLineColor()));
    	else if (parameter.equalsIgnoreCase("lineTransparent"))
    		return(this.getDoocsLineTransparent());
    	else if (parameter.equalsIgnoreCase("strokeSize"))
    		return(this.getDoocsStrokeSize());
    	else if (parameter.equalsIgnoreCase("fillColor"))
    		return(DOOCSParameter.getDoocsColor(this.getDoocsFillColor()));
    	else if (parameter.equalsIgnoreCase("fillTransparent"))
    		return(this.getDoocsFillTransparent());
    	else if (parameter.equalsIgnoreCase("toolTipText"))
    		return(this.getDoocsToolTipText());
    	else if (parameter.equalsIgnoreCase("layer"))
    		return(this.getDoocsLayer());
    	else if (parameter.equalsIgnoreCase("scale"))
    		return(this.getDoocsScale());
    	else if (parameter.equalsIgnoreCase("bounds"))
    		return(DOOCSParameter.getDoocsBounds(this.getBounds()));
    	else if (parameter.equalsIgnoreCase("size"))
    		return(DOOCSParameter.getDoocsSize(this.getSize()));    		
    	else if (parameter.equalsIgnoreCase("runMode"))
    		return(this.isRunMode());
    	else if (parameter.equalsIgnoreCase("adr"))
    		return(null);
    	else
    		System.out.println("DOOCSTriangle.getDOOCSParameter: wrong parameter " + parameter);
    	
    	// Only an unknown name logs and reaches this line; "adr" also yields null, but without
    	// logging.
    	return(null);
    }
    

    /**
     * add MouseInputListeners if component is placed in RunMode
     * @param listener MouseInputListener
     */
    @Override
    public void addDOOCSMouseListener(MouseInputListener listener) {
        // One listener is registered for both button events and motion events.
        this.addMouseListener(listener);
        this.addMouseMotionListener(listener);
    }
	
    
    /** 
     * draw triangle shape using java.awt graphics
     * @param g 
     */
	@Override
	public void paintComponent(Graphics g) {	
		// Swing passes a Graphics2D to paintComponent, which the stroke setting below needs.
		Graphics2D g2D = (Graphics2D) g;
		Polygon poli = new Polygon();
		//one pixel smaller, so pixels at the border are drawn too
		int width = this.getSize().width-1;
		int height = this.getSize().height-1;		
		
		// Vertices use the reduced size. For the default 50x50, width = height = 49, so NORTH gets
		// apex (24,0) through integer division and base (0,49)-(49,49). Matching is
		// case-insensitive.
		if (doocsOrientation.equalsIgnoreCase("NORTH")) {
			poli.addPoint(width / 2, 0);
			poli.addPoint(0, height);
			poli.addPoint(width, height);
		}
		else if (doocsOrientation.equalsIgnoreCase("EAST")) {
			// EAST points right: the apex sits at mid-height on the right edge. WEST mirrors this
			// with the apex on the left edge.
			poli.addPoint(0, 0);
			poli.addPoint(0, height);
			poli.addPoint(width, height / 2);
		}
		else if (doocsOrientation.equalsIgnoreCase("SOUTH")) {
			poli.addPoint(0, 0);
			poli.addPoint(width, 0);
			poli.addPoint(width / 2, height);
		}
		else if (doocsOrientation.equalsIgnoreCase("WEST")) {
			poli.addPoint(width, 0);
			poli.addPoint(width, height);
			poli.addPoint(0, height / 2);
		}
		else if (doocsOrientation.equalsIgnoreCase("NORTHWEST")) {
			// The name gives the corner holding the right angle: NORTHWEST has it at (0,0),
			// NORTHEAST at (width,0), SOUTHWEST at (0,height), SOUTHEAST at (width,height).
			poli.addPoint(0, 0);
			poli.addPoint(width, 0);
			poli.addPoint(0, height);
		}
		else if (doocsOrientation.equalsIgnoreCase("NORTHEAST")) {
			poli.addPoint(0, 0);
			poli.addPoint(width, 0);
			poli.addPoint(width, height);
		}
		else if (doocsOrientation.equalsIgnoreCase("SOUTHWEST")) {
			poli.addPoint(0, 0);
			poli.addPoint(0, height);
			poli.addPoint(width, height);
		}
		else if (doocsOrientation.equalsIgnoreCase("SOUTHEAST")) {
			poli.addPoint(0, height);
			poli.addPoint(width, height);
			poli.addPoint(width, 0);
		}
		else {
			//do nothing
			return;
		}
		
		// Filling comes before the outline so the line is painted over the fill's edge pixels.
		g2D.setColor(doocsFillColor);
		//do not fill polygon if fill transparent
		if (!doocsFillTransparent)
			g2D.fillPolygon(poli);
		
		// The stroke is centred on the outline, so half of a wide line falls outside the polygon
		// and is clipped where an edge lies on the component border. With size 4, 2 pixels of the
		// left edge at x=0 are lost. BasicStroke rejects a negative width, so strokeSize is
		// expected to be zero or more.
		Stroke myStroke = new BasicStroke(doocsStrokeSize);
		g2D.setStroke(myStroke);

		g2D.setColor(doocsLineColor);
		//do not draw polygon if line transparent
		if (!doocsLineTransparent)
			g2D.drawPolygon(poli);
	}

	
    /**
     * mirror component horizontally (left side / right side)
     * filling vector required for undo stack
     * @param change vector undo stack variables
     * @return Vector change vector undo stack variables
     */
	@Override
	public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change) {	
		// An undo entry is added only when the orientation really changed. A horizontal mirror
		// leaves NORTH and SOUTH as they are, and an unknown value is never touched.
		String oldValue = getDoocsOrientation();
		doFlipHorizontal();

		if(!oldValue.equalsIgnoreCase(getDoocsOrientation()))
			change.add(new SetProperty(this, "orientation", oldValue, getDoocsOrientation()));	       
		return change;
	}

	
    /**
     * mirror component vertically (top side / bottom side)
     * filling vector required for undo stack
     * @param change vector undo stack variables
     * @return Vector change vector undo stack variables
     */
	@Override
	public Vector<SetProperty> flipVertical(Vector<SetProperty> change) {
		// An undo entry is added only when the orientation changed. A vertical mirror leaves EAST
		// and WEST as they are.
		String oldValue = getDoocsOrientation();
		doFlipVertical();

		if(!oldValue.equalsIgnoreCase(getDoocsOrientation()))
			change.add(new SetProperty(this, "orientation", oldValue, getDoocsOrientation()));	       
		return change;
	}

	
	/**
	 * do flip component vertically
	 * rename orientation parameter of component
	 */
	private void doFlipVertical() {
		// Recognised values are stored in upper case whatever case they arrived in; anything else
		// is left unchanged.
		if (doocsOrientation.equalsIgnoreCase("NORTH")) 
			doocsOrientation = "SOUTH";
		else if (doocsOrientation.equalsIgnoreCase("SOUTH"))
			doocsOrientation = "NORTH";
		else if (doocsOrientation.equalsIgnoreCase("NORTHWEST"))
			doocsOrientation = "SOUTHWEST";
		else if (doocsOrientation.equalsIgnoreCase("NORTHEAST"))
			doocsOrientation = "SOUTHEAST";
		else if (doocsOrientation.equalsIgnoreCase("SOUTHWEST"))
			doocsOrientation = "NORTHWEST";
		else if (doocsOrientation.equalsIgnoreCase("SOUTHEAST"))
			doocsOrientation = "NORTHEAST";
		else
			//do nothing
			return;
	}
	
	
	/**
	 * do flip component horizontally 
	 * rename orientation parameter of component
	 */
	private void doFlipHorizontal() {
		if (doocsOrientation.equalsIgnoreCase("EAST")) 
			doocsOrientation = "WEST";
		else if (doocsOrientation.equalsIgnoreCase("WEST"))
			doocsOrientation = "EAST";
		else if (doocsOrientation.equalsIgnoreCase("NORTHWEST"))
			doocsOrientation = "NORTHEAST";
		else if (doocsOrientation.equalsIgnoreCase("NORTHEAST"))
			doocsOrientation = "NORTHWEST";
		else if (doocsOrientation.equalsIgnoreCase("SOUTHWEST"))
			doocsOrientation = "SOUTHEAST";
		else if (doocsOrientation.equalsIgnoreCase("SOUTHEAST"))
			doocsOrientation = "SOUTHWEST";
		else
			//do nothing
			return;
	}

	
    /**
     * rotate component counterclockwise by 90 degree
     * filling vector required for undo stack
     * @param change vector undo stack variables
     * @return Vector change vector undo stack variables
     */
	@Override
	public Vector<SetProperty> rotateLeft(Vector<SetProperty> change) {
		// Every recognised value changes, so an entry is always added; an unrecognised value
		// returns with the vector unchanged. The right-angle corner moves one corner
		// counterclockwise, e.g. NORTHWEST becomes SOUTHWEST, and four calls restore the start.
		String oldValue = getDoocsOrientation();

		// rotate orientation left
		if (doocsOrientation.equalsIgnoreCase("NORTH"))
			doocsOrientation = "WEST";
		else if (doocsOrientation.equalsIgnoreCase("SOUTH"))
			doocsOrientation = "EAST";
		else if (doocsOrientation.equalsIgnoreCase("EAST"))
			doocsOrientation = "NORTH";
		else if (doocsOrientation.equalsIgnoreCase("WEST"))
			doocsOrientation = "SOUTH";
		else if (doocsOrientation.equalsIgnoreCase("NORTHWEST"))
			doocsOrientation = "SOUTHWEST";
		else if (doocsOrientation.equalsIgnoreCase("NORTHEAST"))
			doocsOrientation = "NORTHWEST";
		else if (doocsOrientation.equalsIgnoreCase("SOUTHWEST"))
			doocsOrientation = "SOUTHEAST";
		else if (doocsOrientation.equalsIgnoreCase("SOUTHEAST"))
			doocsOrientation = "NORTHEAST";
		else
			//  do nothing
			return(change);		
	
		change.add(new SetProperty(this, "orientation", oldValue, this.getDoocsOrientation()));
        return(change);
	}
	
	
	/**
     * rotate component clockwise by 90 degree
     * filling vector required for undo stack
     * @param change vector undo stack variables
     * @return Vector change vector undo stack variables
	 */
	@Override
	public Vector<SetProperty> rotateRight(Vector<SetProperty> change) {
		// Exact inverse of rotateLeft's mapping, e.g. NORTHWEST becomes NORTHEAST here and back to
		// NORTHWEST there.
		String oldValue = getDoocsOrientation();

		// rotate orientation right
		if (doocsOrientation.equalsIgnoreCase("NORTH"))
			doocsOrientation = "EAST";
		else if (doocsOrientation.equalsIgnoreCase("SOUTH"))
			doocsOrientation = "WEST";
		else if (doocsOrientation.equalsIgnoreCase("EAST"))
			doocsOrientation = "SOUTH";
		else if (doocsOrientation.equalsIgnoreCase("WEST"))
			doocsOrientation = "NORTH";
		else if (doocsOrientation.equalsIgnoreCase("NORTHWEST"))
			doocsOrientation = "NORTHEAST";
		else if (doocsOrientation.equalsIgnoreCase("NORTHEAST"))
			doocsOrientation = "SOUTHEAST";
		else if (doocsOrientation.equalsIgnoreCase("SOUTHWEST"))
			doocsOrientation = "NORTHWEST";
		else if (doocsOrientation.equalsIgnoreCase("SOUTHEAST"))
			doocsOrientation = "SOUTHWEST";
		else
			//  do nothing
			return(change);
	
		change.add(new SetProperty(this, "orientation", oldValue, this.getDoocsOrientation()));
        return(change);
	}
}
