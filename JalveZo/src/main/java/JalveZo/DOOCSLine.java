/*
 * Draws one straight segment as a Swing component whose bounds are kept just large enough for the
 * segment plus its stroke width. The endpoints live in a DOOCSLinePoints object, in coordinates
 * relative to the component's origin. setDoocsPoints and setDoocsStrokeSize go through
 * adjustBounds, which moves and resizes the component around the points. An outside setBounds call
 * instead refits the points to the new box through recalcPoints. The public adjust and recalc
 * flags carry state between these paths so that each one skips the other's step, and flip and
 * rotate edits append undo records of the points string.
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

public class DOOCSLine extends JComponent implements DOOCSComponent
{
 
	private Color doocsLineColor = Color.BLACK;
	private int doocsStrokeSize = 1;
	private DOOCSLinePoints doocsPoints = new DOOCSLinePoints();

	private String doocsToolTipText = null;	
	private boolean doocsScale = true;
	private String doocsLayer = "NONE";
	private boolean doocsRunMode = false;	
	/**
	 * Set by adjustBounds just before its own setBounds call, so the overriding setBounds knows
	 * the points are already placed and must not be rescaled; setBounds clears it again.
	 */
	public boolean adjust = false;
    /**
     * Set by setBounds after an outside resize of a component that already had a size. The next
     * setDoocsPoints call clears it and stores its points as given instead of fitting bounds
     * around them. It stays set when the size did not change, so that next call can come from
     * anywhere.
     */
    public boolean recalc = false;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private Rectangle m_initialBounds;
	
    /**
     * Drag-and-drop text is neither kept nor supplied; the getter always returns null.
     */
    public void setDnDText(String text){    }
    public String getDnDText(){    return null; }

	public DOOCSLine()
	{
		// Starts disabled because run mode starts false; setRunMode keeps the two in step.
		this.setEnabled(this.doocsRunMode);
		this.setPreferredSize(new Dimension(50, 50));
		this.setSize(new Dimension(50, 50));
	}

	public String toString()
	{return this.getName();}
		
	/**
	 * In the fitting branch the Rectangle's x,y and width,height are read as the two endpoints,
	 * not as an origin and a size.
	 */
	public void setDoocsPoints(Rectangle points)
	{	
		if(this.recalc)
		{
			this.recalc = false;
			doocsPoints.setNewPoints(points);
		}
		else
		{
			adjustBounds(points.x, points.y, points.width, points.height);
		}
	}
	
	
	/**
	 * Endpoints are relative to the current origin. Normally the bounds are refitted around them,
	 * but while recalc is set (during recalcPoints) they are stored unchanged, so the box
	 * recalcPoints just used is not resized again.
	 */
	public void setDoocsPoints(int x1, int y1, int x2, int y2)
	{
		
		if(this.recalc)
		{
			this.recalc = false;
			doocsPoints.setNewPoints(x1, y1, x2, y2);
		}
		else
		{
			adjustBounds(x1, y1, x2, y2);
		}
		
	}	
	
	public void adjustBounds(int x1, int y1, int x2, int y2)
	{
		//getting old properties
		this.adjust = true;		
		int x = getBounds().x;
	 	int y = getBounds().y;
		int width = getBounds().width;
		int height = getBounds().height;
		
		//absolute coordinates 
		int x1abs = x+x1;
		int y1abs = y+y1;
		int x2abs = x+x2;
		int y2abs = y+y2;
		
		// Half the stroke width. For a diagonal it is projected onto each axis through the unit
		// normal (b/L, a/L), where L is the segment length.
		float s = ((float)(this.doocsStrokeSize))/2;

		// Example: local (0,0) to (30,40) with stroke 4 gives s 2 and L 50. That yields
		// round(1.6)=2 off x, round(1.2)=1 off y, width 30+round(3.2)=33 and height
		// 40+round(2.4)=42.
		if((x1 < x2) && (y1 < y2)) //left-upper-point < right-under-point
		{
			int a = x2-x1;
			int b = y2-y1;
			x = x1abs - round((b*s)/(float)Math.sqrt((double)(a*a+b*b)));
			y = y1abs - round((a*s)/(float)Math.sqrt((double)(a*a+b*b)));
			width = (x2-x1) + round(((2*b)*s)/(float)Math.sqrt((double)(a*a+b*b)));
			height = (y2-y1) + round(((2*a)*s)/(float)Math.sqrt((double)(a*a+b*b)));

		}
		if((x1 < x2) && (y1 > y2)) //left-under-point < right-upper-point
		{
			int a = x2-x1;
			int b = y1-y2;
			x = x1abs - round((b*s)/(float)Math.sqrt((double)(a*a+b*b)));
			y = y2abs - round((a*s)/(float)Math.sqrt((double)(a*a+b*b)));
			width = (x2-x1) + round(((2*b)*s)/(float)Math.sqrt((double)(a*a+b*b)));
			height = (y1-y2) + round(((2*a)*s)/(float)Math.sqrt((double)(a*a+b*b)));		

		}
		if((x1 > x2) && (y1 < y2)) //right-upper-point < left-under-point
		{
			int a = x1-x2;
			int b = y2-y1;
			x = x2abs - round((b*s)/(float)Math.sqrt((double)(a*a+b*b)));
			y = y1abs - round((a*s)/(float)Math.sqrt((double)(a*a+b*b)));
			width = (x1-x2) + round(((2*b)*s)/(float)Math.sqrt((double)(a*a+b*b)));
			height = (y2-y1) + round(((2*a)*s)/(float)Math.sqrt((double)(a*a+b*b)));
		}
		if((x1 > x2) && (y1 > y2)) //right-under-point < left-upper-point
		{
			int a = x1-x2;
			int b = y1-y2;
			x = x2abs - round((b*s)/(float)Math.sqrt((double)(a*a+b*b)));
			y = y2abs - round((a*s)/(float)Math.sqrt((double)(a*a+b*b)));
			width = (x1-x2) + round(((2*b)*s)/(float)Math.sqrt((double)(a*a+b*b)));
			height = (y1-y2) + round(((2*a)*s)/(float)Math.sqrt((double)(a*a+b*b)));
		}
		// Axis-aligned cases need no normal: the box is one stroke wide across the line and
		// exactly as long as the segment. Stroke 3 gives s 1.5, so x moves left by 1. If both
		// endpoints coincide, no branch runs and the old bounds are kept.
		if((x1 == x2) && (y1 < y2)) //left-upper-point = right-under-point vertical
		{
			x = x1abs-(int)Math.floor(s);
			y = y1abs;
			width = this.doocsStrokeSize;
			height = y2-y1;
		}
		if((x1 == x2) && (y1 > y2)) //right-upper-point = left-under-point vertical
		{
			x = x1abs-(int)Math.floor(s);
			y = y2abs;
			width = this.doocsStrokeSize;
			height = y1-y2;
		}
		if((x1 < x2) && (y1 == y2)) //left-upper-point = right-under-point horizontal
		{
			x = x1abs;
			y = y1abs-(int)Math.floor(s);
			width = x2-x1;
			height = this.doocsStrokeSize;
		}
		if((x1 > x2) && (y1 == y2)) //right-upper-point = left-under-point horizontal
		{
			x = x2abs;
			y = y1abs-(int)Math.floor(s);
			width = x1-x2;
			height = this.doocsStrokeSize;
		}
		// Goes through the override below with adjust set, so the points are not rescaled; a zero
		// extent is raised to 1 there.
		this.setBounds(x, y, width, height);
		
		// Re-expresses the unchanged absolute endpoints against the new origin; in the example
		// above they become (2,1) and (32,41).
		doocsPoints.setNewPoints(x1abs-x, y1abs-y, x2abs-x, y2abs-y);

	}
		
	/**
	 * Width or height 0 becomes 1. Resizes coming from anywhere but adjustBounds mark recalc and,
	 * if the size changed, move the endpoints into the new box.
	 */
	public void setBounds(int x, int y, int width, int height)
	{
		if(width==0)
			width=1;
		if(height==0)
			height=1;		
		// Read before super.setBounds replaces them.
		int oldWidth = this.getWidth();
		int oldHeight = this.getHeight();		
		super.setBounds(x, y, width, height); //set new bounds
		if(this.adjust)
			this.adjust = false;
		else
			if ((oldWidth != 0) && (oldHeight != 0))
			{
				this.recalc = true;
				if(oldWidth != width || oldHeight != height)
				{
					this.recalcPoints();
				}
			}
	}
	
	/**
	 * Keeps the segment's direction, chosen by which endpoint lies left of or above the other. It
	 * places the ends inset from opposite corners of the current box by half the stroke projected
	 * as in adjustBounds, with the box's width and height standing in for the segment's run and
	 * rise.
	 */
	public void recalcPoints()
	{
		// The branch tests below read the variables that earlier branches overwrite, so each later
		// test sees the values already written.
		int x1 = doocsPoints.x1;
		int y1 = doocsPoints.y1;
		int x2 = doocsPoints.x2;
		int y2 = doocsPoints.y2;
		int width = getBounds().width;
		int height = getBounds().height;
		int s = doocsStrokeSize;				
		//left-upper-point < right-under-point
		if((x1 < x2) && (y1 < y2))
		{
			// Example: a 33x42 box with stroke 4 has diagonal about 53.41. The x inset is
			// 168/106.8, about 1.57, which rounds to 2; the y inset is 132/106.8, about 1.24,
			// which rounds to 1. The result runs from (2,1) to (31,41).
			x1 = round((height*s)/(2*(float)Math.sqrt((double)(height*height+width*width))));
			y1 = round((width*s)/(2*(float)Math.sqrt((double)(height*height+width*width))));
			x2 = width - round((height*s)/(2*(float)Math.sqrt((double)(height*height+width*width)))); 
			y2 = height - round((width*s)/(2*(float)Math.sqrt((double)(height*height+width*width))));
		}
		//left-under-point < right-upper-point
		if((x1 < x2) && (y1 > y2)) 
		{
			x1 = round((height*s)/(2*(float)Math.sqrt((double)(height*height+width*width))));
			y1 = height - round((width*s)/(2*(float)Math.sqrt((double)(height*height+width*width)))); 
			x2 = width - round((height*s)/(2*(float)Math.sqrt((double)(height*height+width*width))));
			y2 = round((width*s)/(2*(float)Math.sqrt((double)(height*height+width*width)))); 
		}
		//right-upper-point < left-under-point
		if((x1 > x2) && (y1 < y2)) 
		{
			x1 = width - round((height*s)/(2*(float)Math.sqrt((double)(height*height+width*width)))); 
			y1 = round((width*s)/(2*(float)Math.sqrt((double)(height*height+width*width))));
			x2 = round((height*s)/(2*(float)Math.sqrt((double)(height*height+width*width)))); 
			y2 = height - round((width*s)/(2*(float)Math.sqrt((double)(height*height+width*width)))); 
		}
		//right-under-point < left-upper-point
		if((x1 > x2) && (y1 > y2))  
		{
			x1 = width - round((height*s)/(2*(float)Math.sqrt((double)(height*height+width*width)))); 
			y1 = height - round((width*s)/(2*(float)Math.sqrt((double)(height*height+width*width)))); 
			x2 = round((height*s)/(2*(float)Math.sqrt((double)(height*height+width*width)))); 
			y2 = round((width*s)/(2*(float)Math.sqrt((double)(height*height+width*width))));
		}
		//left-upper-point = right-under-point vertical
		if((x1 == x2) && (y1 < y2)) 
		{
			// Vertical segments sit at the middle of the box: width 3 gives round(1.5)=1.
			x1 = round((float)width/2);
			y1 = round((width*s)/(2*(float)Math.sqrt((double)(height*height+width*width))));
			x2 = round((float)width/2);
			y2 = height - round((width*s)/(2*(float)Math.sqrt((double)(height*height+width*width))));
		}
		//right-upper-point = left-under-point vertical
		if((x1 == x2) && (y1 > y2))  
		{
			x1 = round((float)width/2);
			y1 = height - round((width*s)/(2*(float)Math.sqrt((double)(height*height+width*width)))); 
			x2 = round((float)width/2);
			y2 = round((width*s)/(2*(float)Math.sqrt((double)(height*height+width*width))));
		}
		//left-upper-point = right-under-point horizontal
		if((x1 < x2) && (y1 == y2)) 
		{
			x1 = round((height*s)/(2*(float)Math.sqrt((double)(height*height+width*width))));
			y1 = round((float)height/2);
			x2 = width - round((height*s)/(2*(float)Math.sqrt((double)(height*height+width*width)))); 
			y2 = round((float)height/2);
		}
		//right-upper-point = left-under-point horizontal
		if((x1 > x2) && (y1 == y2))  
		{
			x1 = width - round((height*s)/(2*(float)Math.sqrt((double)(height*height+width*width)))); 
			y1 = round((float)height/2);
			x2 = round((height*s)/(2*(float)Math.sqrt((double)(height*height+width*width)))); 
			y2 = round((float)height/2);
		}
		// recalc is still set from setBounds, so this call stores the points directly and clears
		// the flag instead of refitting the bounds.
		setDoocsPoints(x1, y1, x2, y2);
	}
	
	//round method
	private static int round(float f) 
	{
		// Rounds up only when the fraction is at least 0.5551: 1.6 gives 2, while 1.5 and 1.2 give
		// 1.
		int ret = (int) Math.floor(f + 0.4449f);
		return ret;
	}
	
	
		
	/**
	 * Returns the live points object that paintComponent draws; the flip and rotate methods edit
	 * its fields in place.
	 */
	public DOOCSLinePoints getDoocsPoints()
	{
		return doocsPoints;
	}
	
	public void setDoocsLineColor(Color lineColor)
	{
		this.doocsLineColor = lineColor;
	}
	
	public Color getDoocsLineColor()
	{
		return doocsLineColor;
	}
	
	public void setDoocsStrokeSize(int strokeSize)
	{
		this.doocsStrokeSize = strokeSize;
		// Refits the bounds around the existing endpoints, so the box grows or shrinks with the
		// stroke.
		adjustBounds(doocsPoints.x1, doocsPoints.y1, doocsPoints.x2, doocsPoints.y2);
	}
	
	public int getDoocsStrokeSize()
	{
		return doocsStrokeSize;
	}
	

	public void setDoocsScale(boolean scale)
	{
	   this.doocsScale = scale;
	}		
  
	public boolean getDoocsScale()
	{
		return this.doocsScale; 
	}
	 
	public void setDoocsLayer(String layer)
	{
		this.doocsLayer = layer;
	}		
  
	public String getDoocsLayer()
	{
		return this.doocsLayer; 
	}
	
	public void setRunMode(boolean bRun)
	{
		// The enabled state mirrors run mode.
		doocsRunMode = bRun;
		setEnabled(bRun);
	}
	 
	public boolean isRunMode()
	{
		return doocsRunMode;
	}
	
	public void setInitialBounds(Rectangle bounds)
	{
		m_initialBounds = bounds;
	}
	 
	public Rectangle getInitialBounds()
	{
		return m_initialBounds;
	}
	
	/**
	 * No address is kept: the setter ignores its argument and the getter returns null.
	 */
	public void setFullDoocsAddress(String address)
	{
	}
		
	public String getFullDoocsAddress()
	{
		return null; 
	}
	
	
	
	public void setDoocsToolTipText(String ttt)
	{
		this.doocsToolTipText = ttt;
	}	
	
	public String getDoocsToolTipText()
	{
		return doocsToolTipText; 
	}
	
	
	/**
	 * Built anew on each call; this order fixes the order of the child elements written by
	 * getDOOCSXmlStructure.
	 */
	public DOOCSParameter[] getDOOCSParameterList()
	{
		DOOCSParameter[] parameters = 
		{
		new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING,DOOCSParameter.Levels.NORMAL), 
		new DOOCSParameter("points", DOOCSParameter.ParameterTypes.POINTS,DOOCSParameter.Levels.NORMAL), 
		new DOOCSParameter("lineColor", DOOCSParameter.ParameterTypes.COLOR,DOOCSParameter.Levels.NORMAL), 
		new DOOCSParameter("strokeSize", DOOCSParameter.ParameterTypes.INTEGER,DOOCSParameter.Levels.NORMAL),
		new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING,DOOCSParameter.Levels.NORMAL),
		new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER,DOOCSParameter.Levels.NORMAL),
		new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN,DOOCSParameter.Levels.SCALE),
		new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS,DOOCSParameter.Levels.SCALE)
		};
		return parameters;
	}
	

	//Return possible pre-defined values for the parameter
	public String[] getDOOCSPropertyAllowedValues(String parameter){ return null; }
	 
	/**
	 * Writes name and bounds as attributes and each other listed parameter as a child element.
	 * Each element holds getDOOCSParameter's text passed through DOOCSParameter.correct, and a
	 * null value leaves the element empty.
	 */
	public StringBuffer getDOOCSXmlStructure()
	{
		StringBuffer xmlStructure = new StringBuffer("<DOOCSLine ");
		xmlStructure.append("name=\"" + DOOCSParameter.correct(getName()) + "\" ");
		xmlStructure.append("bounds=\"" + DOOCSParameter.getDoocsBounds(getBounds()) + "\">");

		DOOCSParameter[] param = getDOOCSParameterList();
		for(int i = 0; i < param.length; i++)
		{
			if (param[i].parameter.equalsIgnoreCase("name") || param[i].parameter.equalsIgnoreCase("bounds"))
				continue;
			xmlStructure.append("<" + param[i].parameter + ">");
			if (getDOOCSParameter(param[i].parameter) != null)
			xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
			xmlStructure.append("</" + param[i].parameter + ">");
		}
		xmlStructure.append("</DOOCSLine>\n");
		return xmlStructure;
	}

	/**
	 * Names match case-insensitively, unknown names are only printed, and repaint runs in every
	 * case. Setting points or strokeSize refits the bounds. Setting bounds or size goes through
	 * the setBounds override and may rescale the points.
	 */
	public void setDOOCSParameter(String parameter, String value)
	{
		if (parameter.equalsIgnoreCase("name"))
			setName(value);
		else if (parameter.equalsIgnoreCase("points"))
			setDoocsPoints(DOOCSParameter.convertToBounds(value));
		else if (parameter.equalsIgnoreCase("lineColor"))
			setDoocsLineColor(DOOCSParameter.convertToColor(value));
		else if (parameter.equalsIgnoreCase("strokeSize"))
			setDoocsStrokeSize(IntegerParser.parseInt(value));
		else if (parameter.equalsIgnoreCase("toolTipText"))
			setDoocsToolTipText(value);
		else if (parameter.equalsIgnoreCase("layer"))
			setDoocsLayer(value);
		else if (parameter.equalsIgnoreCase("scale"))
			setDoocsScale(Boolean.parseBoolean(value));
		else if (parameter.equalsIgnoreCase("bounds"))
			this.setBounds(DOOCSParameter.convertToBounds(value));
		else if (parameter.equalsIgnoreCase("size"))
			this.setSize(DOOCSParameter.convertToSize(value));
		else if (parameter.equalsIgnoreCase("runMode"))
			setRunMode(Boolean.parseBoolean(value));
		else
			System.out.println("DOOCSLine.setDOOCSParameter: wrong parameter " + parameter);
		repaint();
	}

	/**
	 * Points, colour, bounds and size come back as strings, while strokeSize, scale and runMode
	 * come back boxed. "adr" yields null without the message printed for unknown names.
	 */
	public Object getDOOCSParameter(String parameter)
	{
		Object obj;
		if (parameter.equalsIgnoreCase("name"))
			obj = getName();
		else if (parameter.equalsIgnoreCase("points"))
			obj = doocsPoints.toString();
		else if (parameter.equalsIgnoreCase("lineColor"))
			obj = DOOCSParameter.getDoocsColor(this.getDoocsLineColor());
		else if (parameter.equalsIgnoreCase("strokeSize"))
			obj = this.getDoocsStrokeSize();
		else if (parameter.equalsIgnoreCase("toolTipText"))
			obj = getDoocsToolTipText();
		else if (parameter.equalsIgnoreCase("layer"))
			obj = getDoocsLayer();
		else if (parameter.equalsIgnoreCase("scale"))
			obj = getDoocsScale();
		else if (parameter.equalsIgnoreCase("bounds"))
			obj = DOOCSParameter.getDoocsBounds(this.getBounds());
		else if (parameter.equalsIgnoreCase("size"))
			obj = DOOCSParameter.getDoocsSize(this.getSize());
		else if (parameter.equalsIgnoreCase("runMode"))
			obj = isRunMode();
		else if (parameter.equalsIgnoreCase("adr"))
			obj = null;
		else
		{
			System.out.println("DOOCSLine.getDOOCSParameter: wrong parameter " + parameter);
			obj = null;
		}
		return obj;
	}

	public void addDOOCSMouseListener(MouseInputListener ml)
	{
		// One listener receives both click and motion events.
		this.addMouseListener(ml);
		this.addMouseMotionListener(ml);
	}

	/**
	 * Hit test in local coordinates against the infinite line through both endpoints, with a
	 * tolerance of strokeSize that is widened to 2 for one-pixel lines.
	 */
	public boolean isSelected(int x, int y)
	{		
		// Computed in double, so a vertical segment gives an infinite slope (NaN if the endpoints
		// coincide). The slope tests then fail, and only the box test for axis-aligned lines can
		// match.
		double a = ((double)(doocsPoints.y2-doocsPoints.y1)/(doocsPoints.x2-doocsPoints.x1));
		double b = doocsPoints.y1 - a*doocsPoints.x1;
		// Example: (0,0)-(10,20) with stroke 1 gives a 2 and b 0. For (5,11) the vertical test
		// needs 9<11<11 and fails, but the horizontal test needs 4.5<5<6.5 and passes.
		if((y > a*x+b-doocsStrokeSize) && (y < a*x+b+doocsStrokeSize))
			return true;
		else if((x > (y-b)/a-doocsStrokeSize) && (x < (y-b)/a+doocsStrokeSize))
			return true;
		//wider tolerance for thin lines
		else if(((doocsStrokeSize == 1) && (y > a*x+b-2.0d) && (y < a*x+b+2.0d)))
			return true;
		else if(((doocsStrokeSize == 1) && (x > (y-b)/a-2.0d) && (x < (y-b)/a+2.0d)))
			return true;
		//horizontal
		else if(doocsPoints.y1 == doocsPoints.y2 && (x >= 0 && x <= getWidth()) && (y >= 0 && y <= getHeight()))
			return true;
		//vertical
		else if(doocsPoints.x1 == doocsPoints.x2 && (x >= 0 && x <= getWidth()) && (y >= 0 && y <= getHeight()))
			return true;
		// For an axis-aligned segment, any point inside the component box has already matched
		// above.
		return false;	
	}
	
	public void paintComponent(Graphics g)
	{	
		Graphics2D g2d = (Graphics2D)g;
		int x1 = doocsPoints.x1;
		int y1 = doocsPoints.y1;
		int x2 = doocsPoints.x2;
		int y2 = doocsPoints.y2;	

		// Butt caps end the stroke exactly at the endpoints, matching the box that adjustBounds
		// computes, which has no room for caps.
		Stroke myStroke = new BasicStroke( doocsStrokeSize, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL); //thick line
		g2d.setStroke(myStroke);
		g2d.setColor(doocsLineColor);		
		g2d.drawLine(x1, y1, x2, y2);
	}
	
	/**
	 * Swaps the endpoints' x values inside the unchanged bounds, reversing the slope's horizontal
	 * direction. It appends an undo record with the old and new points strings to the given vector
	 * and returns that vector.
	 */
	public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change)
  {
    String oldValue = this.getDoocsPoints().toString();
    int dummy;
    dummy = doocsPoints.x1;
	doocsPoints.x1 = doocsPoints.x2;
	doocsPoints.x2 = dummy;
	this.repaint();
    change.add( new SetProperty( this, "points", oldValue, this.getDoocsPoints().toString() ) );     
    return change;
  }
	
  public Vector<SetProperty> flipVertical(Vector<SetProperty> change)
  {
    String oldValue = this.getDoocsPoints().toString();
    int dummy;
    dummy = doocsPoints.y1;
	doocsPoints.y1 = doocsPoints.y2;
	doocsPoints.y2 = dummy;
	this.repaint();
    change.add( new SetProperty( this, "points", oldValue, this.getDoocsPoints().toString() ) );     
    return change;
  }
  
  /**
   * A quarter turn to the left maps (x,y) to (y, W-x). The opposite endpoint's x stands in for
   * W-x, which matches when both ends are inset equally from the box edges. All four diagonal
   * branches assign the same mapping. Records undo like the flips.
   */
  public Vector<SetProperty> rotateLeft(Vector<SetProperty> change)
  {
    String oldValue = this.getDoocsPoints().toString();
    int x1 = doocsPoints.x1;
	int y1 = doocsPoints.y1;
	int x2 = doocsPoints.x2;
	int y2 = doocsPoints.y2;
    
    //x1<x2;y1<y2
	if((x1 < x2) && (y1 < y2))
    {
      doocsPoints.x1 = y1;
      doocsPoints.y1 = x2;
      doocsPoints.x2 = y2;
      doocsPoints.y2 = x1;
    }
    // x1 > x2; y1 < y2 
    if((x1 > x2) && (y1 < y2))
    {
      doocsPoints.x2 = y2;
      doocsPoints.y2 = x1;
      doocsPoints.x1 = y1;
      doocsPoints.y1 = x2;
    }
         
   // x1 > x2; y1 > y2 
   if((x1 > x2) && (y1 > y2))
   {
      doocsPoints.x1 = y1;
      doocsPoints.y1 = x2;
      doocsPoints.x2 = y2;
      doocsPoints.y2 = x1;
   }
   // x1 < x2; y1 > y2 
   if((x1 < x2) && (y1 > y2))
   {
      doocsPoints.x2 = y2;
      doocsPoints.y2 = x1;
      doocsPoints.x1 = y1;
      doocsPoints.y1 = x2;
   }
   //x1=x2 or y1 = y2
   if((y1 == y2) || (x1 == x2))
   {
      // For axis-aligned segments the endpoints also trade places; vertical (1,2)-(1,40) becomes
      // (40,1)-(2,1).
      doocsPoints.x2 = y1;
      doocsPoints.y2 = x1;
      doocsPoints.x1 = y2;
      doocsPoints.y1 = x2;
   }

    change.add( new SetProperty( this, "points", oldValue, this.getDoocsPoints().toString() ) );     
    return change;
  }
  
  /**
   * A quarter turn to the right maps (x,y) to (H-y, x), with the other endpoint's y standing in
   * for H-y. Each diagonal branch assigns the same mapping. The undo record is appended as in
   * rotateLeft.
   */
  public Vector<SetProperty> rotateRight(Vector<SetProperty> change)
  {
    String oldValue = this.getDoocsPoints().toString();
    int x1 = doocsPoints.x1;
	int y1 = doocsPoints.y1;
	int x2 = doocsPoints.x2;
	int y2 = doocsPoints.y2;
    
    //x1<x2;y1<y2
	if((x1 < x2) && (y1 < y2))
    {
      doocsPoints.x2 = y1;
      doocsPoints.y2 = x2;
      doocsPoints.x1 = y2;
      doocsPoints.y1 = x1;
    }
    // x1 > x2; y1 < y2 
    if((x1 > x2) && (y1 < y2))
    {
      doocsPoints.x1 = y2;
      doocsPoints.y1 = x1;
      doocsPoints.x2 = y1;
      doocsPoints.y2 = x2;
    }
         
   // x1 > x2; y1 > y2 
   if((x1 > x2) && (y1 > y2))
   {
      doocsPoints.x2 = y1;
      doocsPoints.y2 = x2;
      doocsPoints.x1 = y2;
      doocsPoints.y1 = x1;
   }
   // x1 < x2; y1 > y2 
   if((x1 < x2) && (y1 > y2))
   {
      doocsPoints.x1 = y2;
      doocsPoints.y1 = x1;
      doocsPoints.x2 = y1;
      doocsPoints.y2 = x2;
   }
   //x1=x2 or y1 = y2
   if((y1 == y2) || (x1 == x2))
   {
      // Axis-aligned segments are transposed: horizontal (2,1)-(30,1) becomes (1,2)-(1,30).
      doocsPoints.x1 = y1;
      doocsPoints.y1 = x1;
      doocsPoints.x2 = y2;
      doocsPoints.y2 = x2;
   }

    change.add( new SetProperty( this, "points", oldValue, this.getDoocsPoints().toString() ) );     
    return change;
  }
	
}
