/*
 * Draws a configurable ellipse, circle or arc as a Swing component and exposes its look through
 * named string parameters. setDOOCSParameter and getDOOCSParameter map each parameter name,
 * ignoring case, onto the typed setters and getters. getDOOCSXmlStructure walks
 * getDOOCSParameterList to write every value back out as XML. paintComponent reads the shared
 * fields on each repaint, so a setter change shows after the next repaint, which setDOOCSParameter
 * requests itself. isSelected hit-tests a point against the ellipse equation using the same stroke
 * size and fill transparency fields.
 */
package JalveZo;

import editor.undo.SetProperty;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;

import xmlparser.IntegerParser;

public class DOOCSOval extends JComponent implements DOOCSComponent
{
	private Color doocsLineColor=Color.BLACK;
	private int doocsStrokeSize=1;
	private Color doocsFillColor=Color.WHITE;
	private String doocsToolTipText=null;
	private boolean doocsScale=true;
	private boolean doocsKeepCircle=false;
	private boolean doocsLineTransparent=false;
	private boolean doocsFillTransparent=false;
	private String doocsArcAngles=null;
	private String doocsLayer="NONE";
	private boolean doocsRunMode=false;
	private Rectangle m_initialBounds;
	
    public DOOCSOval()
    {
        super();
        
        // Field initializers have already run, so doocsRunMode is false here and the component
        // starts disabled until setRunMode(true) is called.
        setEnabled(doocsRunMode);
        
        setPreferredSize(new Dimension(50,50));
        setSize(new Dimension(50,50));
    }
    
    public void setDnDText(String text)
    {
    	// Not used.
    }
    public String getDnDText()
    {
    	// Not used.
    	return(null);
    }
	public String toString()
	{
		return(getName());
	}

	public void setDoocsLineColor(Color lineColor)
	{
		doocsLineColor=lineColor;
	}
	public Color getDoocsLineColor()
	{
		return(doocsLineColor);
	}
	
	public void setDoocsLineTransparent(Boolean lineTransparent)
	{
		doocsLineTransparent=lineTransparent.booleanValue();
	}
	public Boolean getDoocsLineTransparent()
	{
		return(doocsLineTransparent);
	}

	public void setDoocsStrokeSize(int strokeSize)
	{
		doocsStrokeSize=strokeSize;
	}
	public int getDoocsStrokeSize()
	{
		return(doocsStrokeSize);
	}

	public void setDoocsFillColor(Color fillColor)
	{
		doocsFillColor=fillColor;
	}
	public Color getDoocsFillColor()
	{
		return(doocsFillColor);
	}
	
	public void setDoocsFillTransparent(Boolean fillTransparent)
	{
		doocsFillTransparent=fillTransparent.booleanValue();
	}
	public Boolean getDoocsFillTransparent()
	{
		return(doocsFillTransparent);
	}

	public void setDoocsKeepCircle(boolean circle)
	{
		doocsKeepCircle=circle;
	}
	public boolean getDoocsKeepCircle()
	{
		return(doocsKeepCircle);
	}

	// Only values of the form "start, stop" (containing a comma) are accepted.
	public void setDoocsArcAngles(String angles)
	{
		if (angles==null) return;
		// A value without a comma is ignored and the previous angles stay, so paintComponent can
		// rely on finding a comma when it splits the string.
		if (!angles.contains(",")) return;
		doocsArcAngles=angles;
	}
	public String getDoocsArcAngles()
	{
		return(doocsArcAngles);
	}

	public void setDoocsScale(boolean scale)
	{
		doocsScale=scale;
	}
	public boolean getDoocsScale()
	{
		return(doocsScale);
	}

	public void setDoocsLayer(String layer)
	{
		doocsLayer=layer;
	}
	public String getDoocsLayer()
	{
		return(doocsLayer);
	}
	
	public void setRunMode(boolean bRun) 
	{
		doocsRunMode=bRun;
		// The enabled state always follows run mode, matching the initial setEnabled call in the
		// constructor.
		setEnabled(bRun);
	}
	public boolean isRunMode() {return doocsRunMode;}

	public void setInitialBounds(Rectangle bounds) 
	{
		m_initialBounds=bounds;		
	}
	public Rectangle getInitialBounds() {return m_initialBounds;}

	public void setFullDoocsAddress(String address)
	{
	}
	public String getFullDoocsAddress()
	{
		return(null);
	}
	
    public void setDoocsToolTipText(String ttt)
    {
    	doocsToolTipText=ttt;
    }
    public String getDoocsToolTipText()
    {
    	return(doocsToolTipText);
    }
    
    public DOOCSParameter[] getDOOCSParameterList()
    {
    	// A new array is built on each call, and its order sets the order of child elements in
    	// getDOOCSXmlStructure.
    	DOOCSParameter[] dcp=
    	{
			new DOOCSParameter("name",DOOCSParameter.ParameterTypes.STRING,DOOCSParameter.Levels.NORMAL),
			new DOOCSParameter("lineColor",DOOCSParameter.ParameterTypes.COLOR,DOOCSParameter.Levels.NORMAL),
			new DOOCSParameter("lineTransparent",DOOCSParameter.ParameterTypes.BOOLEAN,DOOCSParameter.Levels.NORMAL),
			new DOOCSParameter("strokeSize",DOOCSParameter.ParameterTypes.INTEGER,DOOCSParameter.Levels.NORMAL),
			new DOOCSParameter("fillColor",DOOCSParameter.ParameterTypes.COLOR,DOOCSParameter.Levels.NORMAL),
			new DOOCSParameter("fillTransparent",DOOCSParameter.ParameterTypes.BOOLEAN,DOOCSParameter.Levels.NORMAL),
			new DOOCSParameter("arcAngles",DOOCSParameter.ParameterTypes.STRING,DOOCSParameter.Levels.NORMAL,"startAngle, stopAngle"),
			new DOOCSParameter("toolTipText",DOOCSParameter.ParameterTypes.STRING,DOOCSParameter.Levels.NORMAL),
			new DOOCSParameter("keepCircle",DOOCSParameter.ParameterTypes.BOOLEAN,DOOCSParameter.Levels.SCALE),
			new DOOCSParameter("layer",DOOCSParameter.ParameterTypes.LAYER,DOOCSParameter.Levels.NORMAL),
			new DOOCSParameter("scale",DOOCSParameter.ParameterTypes.BOOLEAN,DOOCSParameter.Levels.SCALE),
			new DOOCSParameter("bounds",DOOCSParameter.ParameterTypes.BOUNDS,DOOCSParameter.Levels.SCALE)
		};
    	return(dcp);
    }
	public String[] getDOOCSPropertyAllowedValues(String parameter)
	{
		// No allowed values defined.
		return(null);
	}
	
	public StringBuffer getDOOCSXmlStructure()
	{
    	StringBuffer xmlStructure=new StringBuffer("<DOOCSOval ");
    	xmlStructure.append("name=\""+DOOCSParameter.correct(getName())+"\" ");
    	xmlStructure.append("bounds=\""+DOOCSParameter.getDoocsBounds(getBounds())+"\">");
    	DOOCSParameter[] param=getDOOCSParameterList();
    	for(int i=0;i<param.length;++i)
    	{
    		// name and bounds are already written as attributes of the opening tag, so they are
    		// skipped here. A parameter whose getter returns null, such as unset arcAngles, yields
    		// an empty element like <arcAngles></arcAngles>.
    		if (!param[i].parameter.equalsIgnoreCase("name") && !param[i].parameter.equalsIgnoreCase("bounds"))
    		{
	    		xmlStructure.append("<"+param[i].parameter+">");
	    		if (getDOOCSParameter(param[i].parameter)!=null)
	    			xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
	    		xmlStructure.append("</"+param[i].parameter+">");
    		}
    	}
    	xmlStructure.append("</DOOCSOval>\n");
		return(xmlStructure);
	}

	public void setDOOCSParameter(String parameter,String value)
	{
    	// Names match ignoring case. strokeSize is parsed as a float and rounded, so "2.6" becomes
    	// 3. size and runMode are accepted here although getDOOCSParameterList does not list them.
    	if (parameter.equalsIgnoreCase("name")) setName(value);
    	else if (parameter.equalsIgnoreCase("lineColor")) setDoocsLineColor(DOOCSParameter.convertToColor(value));
    	else if (parameter.equalsIgnoreCase("lineTransparent")) setDoocsLineTransparent(Boolean.parseBoolean(value));
    	else if (parameter.equalsIgnoreCase("strokeSize")) setDoocsStrokeSize(Math.round(Float.parseFloat(value)));
    	else if (parameter.equalsIgnoreCase("fillColor")) setDoocsFillColor(DOOCSParameter.convertToColor(value));
    	else if (parameter.equalsIgnoreCase("fillTransparent")) setDoocsFillTransparent(Boolean.parseBoolean(value));
    	else if (parameter.equalsIgnoreCase("arcAngles")) setDoocsArcAngles(value);
    	else if (parameter.equalsIgnoreCase("toolTipText")) setDoocsToolTipText(value);
    	else if (parameter.equalsIgnoreCase("keepCircle")) setDoocsKeepCircle(Boolean.parseBoolean(value));
    	else if (parameter.equalsIgnoreCase("layer")) setDoocsLayer(value);
    	else if (parameter.equalsIgnoreCase("scale")) setDoocsScale(Boolean.parseBoolean(value));
    	else if (parameter.equalsIgnoreCase("bounds")) setBounds(DOOCSParameter.convertToBounds(value));
    	else if (parameter.equalsIgnoreCase("size")) setSize(DOOCSParameter.convertToSize(value));
        else if (parameter.equalsIgnoreCase("runMode")) setRunMode(Boolean.parseBoolean(value));
    	else System.out.println("DOOCSOval.setDOOCSParameter: wrong parameter "+parameter);
    	// Repaints even after an unknown name, which only prints a message and leaves every field
    	// unchanged.
    	repaint();
	}
	public Object getDOOCSParameter(String parameter)
	{
    	if (parameter.equalsIgnoreCase("name")) return(getName());
    	else if (parameter.equalsIgnoreCase("lineColor")) return(DOOCSParameter.getDoocsColor(getDoocsLineColor()));
    	else if (parameter.equalsIgnoreCase("lineTransparent")) return(getDoocsLineTransparent());
    	else if (parameter.equalsIgnoreCase("strokeSize")) return(getDoocsStrokeSize());
    	else if (parameter.equalsIgnoreCase("fillColor")) return(DOOCSParameter.getDoocsColor(getDoocsFillColor()));
    	else if (parameter.equalsIgnoreCase("fillTransparent")) return(getDoocsFillTransparent());
    	else if (parameter.equalsIgnoreCase("arcAngles")) return(getDoocsArcAngles());
    	else if (parameter.equalsIgnoreCase("toolTipText")) return(getDoocsToolTipText());
    	else if (parameter.equalsIgnoreCase("keepCircle")) return(getDoocsKeepCircle());
    	else if (parameter.equalsIgnoreCase("layer")) return(getDoocsLayer());
    	else if (parameter.equalsIgnoreCase("scale")) return(getDoocsScale());
    	else if (parameter.equalsIgnoreCase("bounds")) return(DOOCSParameter.getDoocsBounds(getBounds()));
    	else if (parameter.equalsIgnoreCase("size")) return(DOOCSParameter.getDoocsSize(getSize()));
    	else if (parameter.equalsIgnoreCase("runMode")) return Boolean.valueOf(isRunMode());
    	else if (parameter.equalsIgnoreCase("adr")) return(null);
    	// Reached only for names that no branch handles, since "adr" returns null earlier without
    	// this message.
    	System.out.println("DOOCSOval.getDOOCSParameter: wrong parameter "+parameter);
    	return(null);
	}
        
    public void addDOOCSMouseListener(MouseInputListener ml)
    {
		// The same listener receives both click and motion events.
		addMouseListener(ml);
	    addMouseMotionListener(ml);
    }
    
    public boolean isSelected(int x,int y)
    {
    	// a and b are the half axes and also the centre, so x and y become offsets from the middle
    	// of the component. Integer division drops the half pixel for odd sizes.
    	int a=getWidth()/2;
    	int b=getHeight()/2;
		int myx=Math.abs(x-a);
		int myy=-(y-b);
		
		// Solve the formula for the ellipse for the x value.
		int calcx=Math.round((float)(Math.sqrt((1-(double)myy*myy/(b*b))*a*a)));
		
		// With a transparent fill a point hits only within stroke size plus two pixels of the
		// outline. On a 50x50 oval with stroke 1, the centre row gives calcx 25, and x=0 gives
		// myx=25, which hits because 22<25<28.
		if (doocsFillTransparent)
		{
			if ((((myx-doocsStrokeSize-2)<calcx) && (calcx<(myx+doocsStrokeSize+2)))) return(true);
		}
		else
		{
			// With a filled oval a point hits when its horizontal distance from the centre is
			// inside the edge plus the stroke. On a 50x50 oval with stroke 1, the top row y=0
			// gives myy=25 and calcx=0, so only x=25 (myx=0) hits.
			if (myx<(calcx+doocsStrokeSize)) return(true);
		}
		return(false);
    }
    
    
	public void paintComponent(Graphics g)
	{
		Graphics2D g2d=(Graphics2D)g;
		int x=0;
		int y=0;
		// One is subtracted so the outline drawn at width by height stays inside the component's
		// pixels.
		int width=getSize().width-1;
		int height=getSize().height-1;
		
		// keepCircle shrinks the longer side to the shorter one and centres the result. A 100x60
		// component gives width 99 and height 59, so width becomes 59 and x=round(41/2f)=21.
		if (doocsKeepCircle && (width>height))
		{
			width=height;
			x=(Math.round((getSize().width-width)/2f));		
		}
		if (doocsKeepCircle && (width<height))
		{
			height=width;
			y=(Math.round((getSize().height-height)/2f));
		}

		boolean arc=false;
		// Full ellipse unless valid arc angles are given
		int arcStart=0;
		int arcExtends=360;
		if (doocsArcAngles!=null)
		{
			try
			{
				int komma=doocsArcAngles.indexOf(",");
				// The angles are read as clockwise from twelve o'clock and converted to the Java
				// convention of counterclockwise from three o'clock. "0, 90" gives arcStart 90 and
				// arcExtends 0-90=-90, a quarter arc drawn clockwise from the top to the right.
				arcStart=-(IntegerParser.parseInt(doocsArcAngles.substring(0,komma).trim()))+90;
				arcExtends=(IntegerParser.parseInt(doocsArcAngles.substring(0,komma).trim()))-
					IntegerParser.parseInt(doocsArcAngles.substring(komma+1).trim());
				// arc is set only after both numbers parse. On a NumberFormatException it stays
				// false and the full oval is drawn.
				arc=true;
			}
			catch (NumberFormatException nfe) {}
		}
		
		// Draw the Oval
		g2d.setColor(doocsFillColor);
		// The fill is painted before the outline so the stroke lies on top of it.
		if (!doocsFillTransparent && !arc) g2d.fillOval(x,y,width,height);
		if (!doocsFillTransparent && arc) g2d.fillArc(x,y,width,height,arcStart,arcExtends);
		
		Stroke myStroke=new BasicStroke(doocsStrokeSize);
		g2d.setStroke(myStroke);
		g2d.setColor(doocsLineColor);
		if (!doocsLineTransparent && !arc) g2d.drawOval(x,y,width,height);
		if (!doocsLineTransparent && arc) g2d.drawArc(x,y,width,height,arcStart,arcExtends);
	}


	@Override
	public Vector<SetProperty>  flipHorizontal(Vector<SetProperty> change) {
		// Returns the given change list as it is, adding no property changes for this shape. The
		// other three transforms below do the same.
		return change;
	}

	@Override
	public Vector<SetProperty>  flipVertical(Vector<SetProperty> change) {
		return change;
	}

	@Override
	public Vector<SetProperty>  rotateLeft(Vector<SetProperty> change) {
		
		return change;
	}

	@Override
	public Vector<SetProperty>  rotateRight(Vector<SetProperty> change) {
		return change;
	}

}
