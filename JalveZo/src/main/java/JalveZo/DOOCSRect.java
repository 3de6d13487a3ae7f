/*
 * Draws a rectangle as a Swing component, with an outline and either a solid fill or a two-colour
 * gradient whose direction follows the rotate property. An editor reads and writes its properties
 * by name through setDOOCSParameter and getDOOCSParameter, which convert between strings and the
 * typed fields. getDOOCSParameterList decides which names exist, and getDOOCSXmlStructure
 * serialises the component by walking that list. paintComponent reads the fields on every repaint.
 * The flip and rotate methods step the rotate value and append SetProperty records to a caller's
 * vector so the change can be undone.
 */
package JalveZo;

import editor.undo.SetProperty;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;

/**
 * DOOCSRect is a simple static rectangle that can get a color, a line and fill color.
 * 
 */
public class DOOCSRect extends JComponent implements DOOCSComponent{


    private Color doocsLineColor = Color.BLACK;
    private int doocsStrokeSize = 1;
    private Color doocsFillColor = Color.WHITE;
    private Color doocsEndColor = Color.WHITE;
    private boolean doocsLineTransparent = false;
    private boolean doocsFillTransparent = false;
    private boolean doocsGradient = false;
    /**
     * Kept as a string; the editor offers "0", "90", "180" and "270", and paintComponent draws any
     * other value like "270".
     */
    private String doocsRotate = "0";
    private String doocsToolTipText = null;
    private boolean doocsScale = true;
    private String doocsLayer = "NONE";
    /**
     * Mirrors the component's enabled state: the constructor disables the component, and
     * setRunMode changes both together.
     */
    private boolean doocsRunMode = false;
    /**
     * Only stored and returned here; nothing in this class reads it while painting.
     */
    private Rectangle m_initialBounds;

    public DOOCSRect(){
        super();
        // A new rectangle starts disabled because doocsRunMode defaults to false.
        setEnabled(doocsRunMode);
        // The 50x50 default gives a newly placed rectangle a visible size before any bounds are
        // applied.
        setPreferredSize(new Dimension(50,50));                                         
        setSize(new Dimension(50,50));                                         
    }//DOOCSRect


    /**
     * Drag-and-drop text is ignored, and getDnDText always answers null.
     */
    public void setDnDText(String doocsDnDText) {}

    
    public String getDnDText(){
        return null;
    }// getDnDText

    /**
     * Returns the component name, which is null until setName or the "name" parameter sets it.
     */
    public String toString(){
        return getName();
    }

    public void setDoocsLineColor(Color lineColor){
        doocsLineColor = lineColor;
    }//setDoocsLineColor

    public Color getDoocsLineColor(){
        return doocsLineColor;
    }//getDoocsLineColor

    /**
     * The Boolean argument is unboxed, so passing null throws a NullPointerException; the same
     * holds for the other Boolean setters.
     */
    public void setDoocsLineTransparent(Boolean lineTransparent){
        doocsLineTransparent = lineTransparent;
    }//setDoocsLineTransparent

    public Boolean getDoocsLineTransparent(){
        return doocsLineTransparent;
    }//getDoocsLineTransparent

    public void setDoocsStrokeSize(int strokeSize){
        doocsStrokeSize = strokeSize;
    }//setDoocsStrokeSize

    public int getDoocsStrokeSize(){
        return doocsStrokeSize;
    }//getDoocsStrokeSize

    public void setDoocsFillColor(Color fillColor){
        doocsFillColor = fillColor;
    }//setDoocsFillColor

    public Color getDoocsFillColor(){
        return doocsFillColor;
    }//getDoocsFillColor

    public void setDoocsEndColor(Color endColor){
        doocsEndColor = endColor;
    }//setDoocsEndColor

    public Color getDoocsEndColor(){
        return doocsEndColor;
    }//getDoocsEndColor

    public void setDoocsFillTransparent(Boolean fillTransparent){
        doocsFillTransparent = fillTransparent;
    }//setDoocsFillTransparent

    public Boolean getDoocsFillTransparent(){
        return doocsFillTransparent;
    }//getDoocsFillTransparent

    public void setDoocsGradient(Boolean gradient){
        doocsGradient = gradient;
    }//setDoocsGradient

    public Boolean getDoocsGradient(){
        return doocsGradient;
    }//getDoocsGradient

    public void setDoocsRotate(String rotate){
        doocsRotate = rotate;
    }//setDoocsRotate

    public String getDoocsRotate(){
        return doocsRotate;
    }//getDoocsRotate

    public void setDoocsScale(boolean scale){
        doocsScale = scale;
    }//setDoocsScale

    public boolean getDoocsScale(){
        return doocsScale;
    }//getDoocsScale

    public void setDoocsLayer(String layer){
        doocsLayer = layer;
    }//setDoocsLayer

    public String getDoocsLayer(){
        return doocsLayer;
    }//getDoocsLayer

    /**
     * Keeps doocsRunMode and Swing's enabled flag in step, so the component reacts to input only
     * in run mode.
     */
    public void setRunMode(boolean run){
        doocsRunMode = run;
        setEnabled(run);
    }//setRunMode

    public boolean isRunMode(){
        return doocsRunMode;
    }//isRunMode

    public void setInitialBounds(java.awt.Rectangle bounds)
    {
        m_initialBounds = bounds;
    }

    public java.awt.Rectangle getInitialBounds()
    {
        return m_initialBounds;
    }

    public void setFullDoocsAddress(String address) {
        //do nothing;
    }//setFullDoocsAddress

    public String getFullDoocsAddress() {
        return null;
    }//getFullDoocsAddress

    public void setDoocsToolTipText(String toolTip){
        doocsToolTipText = toolTip;
    }

    public String getDoocsToolTipText(){
        return doocsToolTipText;
    }

    /**
     * The order of this array sets the order of the XML child elements. endColor and rotate appear
     * only while gradient is true, so with gradient off, getDOOCSXmlStructure writes neither of
     * them, although the fields keep their values.
     */
    public DOOCSParameter[] getDOOCSParameterList(){
        if (doocsGradient == true){ 
            DOOCSParameter[] parameters = {
                new DOOCSParameter("name",          DOOCSParameter.ParameterTypes.STRING,     DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("lineColor",     DOOCSParameter.ParameterTypes.COLOR,      DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("lineTransparent", DOOCSParameter.ParameterTypes.BOOLEAN,    DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("strokeSize",      DOOCSParameter.ParameterTypes.INTEGER,      DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("fillColor",       DOOCSParameter.ParameterTypes.COLOR,      DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("fillTransparent", DOOCSParameter.ParameterTypes.BOOLEAN,    DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("gradient",      DOOCSParameter.ParameterTypes.BOOLEAN,    DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("endColor",      DOOCSParameter.ParameterTypes.COLOR,      DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("rotate",          DOOCSParameter.ParameterTypes.CHOICE,     DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("toolTipText",     DOOCSParameter.ParameterTypes.STRING,     DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("layer",           DOOCSParameter.ParameterTypes.LAYER,      DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("scale",         DOOCSParameter.ParameterTypes.BOOLEAN,    DOOCSParameter.Levels.SCALE),
                new DOOCSParameter("bounds",        DOOCSParameter.ParameterTypes.BOUNDS,     DOOCSParameter.Levels.SCALE)
            };
            return parameters;
        } else { //gradient should be false
            DOOCSParameter[] parameters = {
                new DOOCSParameter("name",          DOOCSParameter.ParameterTypes.STRING,     DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("lineColor",     DOOCSParameter.ParameterTypes.COLOR,      DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("lineTransparent", DOOCSParameter.ParameterTypes.BOOLEAN,    DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("strokeSize",      DOOCSParameter.ParameterTypes.INTEGER,      DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("fillColor",       DOOCSParameter.ParameterTypes.COLOR,      DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("fillTransparent", DOOCSParameter.ParameterTypes.BOOLEAN,    DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("gradient",      DOOCSParameter.ParameterTypes.BOOLEAN,    DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("toolTipText",     DOOCSParameter.ParameterTypes.STRING,     DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("layer",           DOOCSParameter.ParameterTypes.LAYER,      DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("scale",         DOOCSParameter.ParameterTypes.BOOLEAN,    DOOCSParameter.Levels.SCALE),
                new DOOCSParameter("bounds",        DOOCSParameter.ParameterTypes.BOUNDS,     DOOCSParameter.Levels.SCALE)
            };
            return parameters;
        }
    }//getDOOCSParameterList

    /**
     * Only rotate has a fixed set of choices; every other name gets null. A null parameter throws
     * a NullPointerException at equalsIgnoreCase.
     */
    public String[] getDOOCSPropertyAllowedValues(String parameter){
        if (parameter.equalsIgnoreCase("rotate")){
            String [] allowedValues = {"0", "90", "180", "270"};
            return allowedValues;
        }
        return null;
    }//getDOOCSPropertyAllowedValues

    /**
     * name and bounds become attributes and every other listed parameter becomes a child element.
     * For a default rectangle the output contains, for example, <strokeSize>1</strokeSize>. The
     * unset tooltip gives an empty <toolTipText></toolTipText>.
     */
    public StringBuffer getDOOCSXmlStructure(){
        StringBuffer xmlStructure = new StringBuffer("<DOOCSRect ");
        xmlStructure.append("name=\""+DOOCSParameter.correct(getName())+"\" ");
        xmlStructure.append("bounds=\""+DOOCSParameter.getDoocsBounds(getBounds())+"\">");
        DOOCSParameter[] param = getDOOCSParameterList();
        for (int i=0; i<param.length; i++){
            // Skips name and bounds because they were already written as attributes.
            if ( (!param[i].parameter.equalsIgnoreCase("name")) && (!param[i].parameter.equalsIgnoreCase("bounds")) ){
                xmlStructure.append("<"+param[i].parameter+">");
                // A null value leaves the element empty. The value goes through
                // DOOCSParameter.correct before it is appended, just as the name does.
                if (getDOOCSParameter(param[i].parameter)!=null) xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
                xmlStructure.append("</"+param[i].parameter+">");
            }//if
        }//for
        xmlStructure.append("</DOOCSRect>\n");
        return xmlStructure;
    }//getDOOCSXmlStructure


    /**
     * Names are matched case-insensitively. Boolean.parseBoolean turns anything but "true" in any
     * case into false, so "yes" clears a flag. size and runMode are accepted here even though the
     * parameter list never offers them.
     */
    public void setDOOCSParameter(String parameter, String value){

        // NAME
        if (parameter.equalsIgnoreCase("name")){
            setName(value);
        }
        // LINECOLOR
        else if (parameter.equalsIgnoreCase("lineColor")){
            setDoocsLineColor(DOOCSParameter.convertToColor(value));
        }
        // LINETRANSPARENT
        else if (parameter.equalsIgnoreCase("lineTransparent")){
            setDoocsLineTransparent(Boolean.parseBoolean(value));
        }
        // STROKESIZE
        else if (parameter.equalsIgnoreCase("strokeSize")){
            // Accepts decimal text and rounds it: "2.5" becomes 3 and "2.4" becomes 2. Text that
            // is not a number throws a NumberFormatException out of this method before repaint
            // runs.
            setDoocsStrokeSize(Math.round(Float.parseFloat(value)));
        }
        // FILLCOLOR
        else if (parameter.equalsIgnoreCase("fillColor")){
            setDoocsFillColor(DOOCSParameter.convertToColor(value));
        }
        // ENDCOLOR
        else if (parameter.equalsIgnoreCase("endColor")){
            setDoocsEndColor(DOOCSParameter.convertToColor(value));
        }
        // FILLTRANSPARENT
        else if (parameter.equalsIgnoreCase("fillTransparent")){
            setDoocsFillTransparent(Boolean.parseBoolean(value));
        }
        // GRADIENT
        else if (parameter.equalsIgnoreCase("gradient")){
            setDoocsGradient(Boolean.parseBoolean(value));
        }
        //ROTATE
        else if (parameter.equalsIgnoreCase("rotate")){
            setDoocsRotate(value);
        }
        // TOOLTIPTEXT
        else if (parameter.equalsIgnoreCase("toolTipText")){
            setDoocsToolTipText(value);
        }
        // LAYER
        else if (parameter.equalsIgnoreCase("layer")){
            setDoocsLayer(value);
        }
        // SCALE
        else if (parameter.equalsIgnoreCase("scale")){
            setDoocsScale(Boolean.parseBoolean(value));
        }
        // BOUNDS
        else if (parameter.equalsIgnoreCase("bounds")){
            setBounds(DOOCSParameter.convertToBounds(value));
        }
        // SIZE
        else if (parameter.equalsIgnoreCase("size")){
            setSize(DOOCSParameter.convertToSize(value));
        }
        // RUNMODE
        else if (parameter.equalsIgnoreCase("runMode")){
            setRunMode(Boolean.parseBoolean(value));
        }
        // ERROR
        else System.out.println("DOOCSRect.setDOOCSParameter: wrong parameter "+parameter);                        
        // Runs after every branch, including the unknown-name branch, so each change is drawn at
        // once.
        repaint();
    }//setDOOCSParameter

    /**
     * Colours, bounds and size are returned in DOOCSParameter's converted form, which is what
     * getDOOCSXmlStructure writes. Booleans and the stroke size come back boxed.
     */
    public Object getDOOCSParameter(String parameter){
        // NAME
        if (parameter.equalsIgnoreCase("name")) return getName();
        // LINECOLOR
        else if (parameter.equalsIgnoreCase("lineColor")){
            return DOOCSParameter.getDoocsColor(getDoocsLineColor());
        }
        // LINETRANSPARENT
        else if (parameter.equalsIgnoreCase("lineTransparent")){
            return getDoocsLineTransparent();
        }
        // STROKESIZE
        else if (parameter.equalsIgnoreCase("strokeSize")){
            return getDoocsStrokeSize();
        }
        // FILLCOLOR
        else if (parameter.equalsIgnoreCase("fillColor")){
            return DOOCSParameter.getDoocsColor(getDoocsFillColor());
        }
        // ENDCOLOR
        else if (parameter.equalsIgnoreCase("endColor")){
            return DOOCSParameter.getDoocsColor(getDoocsEndColor());
        }
        // FILLTRANSPARENT
        else if (parameter.equalsIgnoreCase("fillTransparent")){
            return getDoocsFillTransparent();
        }
        // GRADIENT
        else if (parameter.equalsIgnoreCase("gradient")){
            return getDoocsGradient();
        }
        //ROTATE
        else if (parameter.equalsIgnoreCase("rotate")){
            return getDoocsRotate();
        }
        // TOOLTIPTEXT
        else if (parameter.equalsIgnoreCase("toolTipText")){
            return getDoocsToolTipText();
        }
        else if (parameter.equalsIgnoreCase("layer")){
            return getDoocsLayer();
        }
        // SCALE
        else if (parameter.equalsIgnoreCase("scale")){
            return getDoocsScale();
        }
        // BOUNDS
        else if (parameter.equalsIgnoreCase("bounds")){
            return DOOCSParameter.getDoocsBounds(getBounds());
        }
        // SIZE
        else if (parameter.equalsIgnoreCase("size")){
            return DOOCSParameter.getDoocsSize(getSize());
        }
        // RUNMODE
        else if (parameter.equalsIgnoreCase("runMode")){
            return isRunMode();
        }      
        // ADR
        else if (parameter.equalsIgnoreCase("adr")){
            // "adr" returns null without the error message, because a rectangle has no address.
            return null;
        }         
        // ERROR
        else System.out.println("DOOCSRect.getDOOCSParameter: wrong parameter "+parameter);
        return null;
    }//getDOOCSParameter

    /**
     * Registers one listener for both button and motion events.
     */
    public void addDOOCSMouseListener(MouseInputListener listener){
        addMouseListener(listener);
        addMouseMotionListener(listener);
    }//addDOOCSMouseListener


    /**
     * Hit test in component coordinates. With an opaque fill every point counts. With a
     * transparent fill only a band along the edge counts, so clicks fall through the empty
     * interior. Example: 50x50 with stroke 1 gives false for x and y both in 3..47, and true at
     * x=2.
     */
    public boolean isSelected(int x, int y){
        if (doocsFillTransparent){
            if (    x>=doocsStrokeSize+2 && 
                x<=(getSize().width-doocsStrokeSize-2) ) {
                if  (   y>=doocsStrokeSize+2 &&
                    y<=(getSize().height-doocsStrokeSize-2) ) {
                    return false;
                } else{
                    return true;
                }
            } else{
                return true;
            }
        } else{
            return true;
        }
    }//isSelected

    public void paintComponent(Graphics g){
        Graphics2D g2d = (Graphics2D)g;

        //draw rectangle
        int x=0;
        int y=0;
        // One is subtracted because drawRect covers width+1 pixels; on a 50-pixel component the
        // outline spans pixels 0 through 49 and stays inside.
        int width=getSize().width-1;
        int height=getSize().height-1;

        // The solid fill respects fillTransparent, but the gradient branch always fills.
        if (doocsGradient == false){
            g2d.setColor(doocsFillColor);
            if (doocsFillTransparent == false) {
                g2d.fillRect(x,y, width, height);
            }
        } else {
            GradientPaint pat;
            // Picks the gradient axis from rotate. "0" runs fill colour at the top to end colour
            // at the bottom, "180" reverses it, and "90" runs end colour on the left to fill
            // colour on the right. Anything else runs fill colour on the left. Example: 50x50 with
            // "0" goes from (24,0) to (24,49).
            if(doocsRotate.equalsIgnoreCase("180")) { 
                pat = new GradientPaint(width/2, 0, doocsEndColor, width/2, height, doocsFillColor);
            } else if (doocsRotate.equalsIgnoreCase("90")){
                pat = new GradientPaint(0, height/2, doocsEndColor, width, height/2, doocsFillColor);
            } else if(doocsRotate.equalsIgnoreCase("0")) {
                pat = new GradientPaint(width/2, 0, doocsFillColor, width/2, height, doocsEndColor);
            } else {
                pat = new GradientPaint(0, height/2, doocsFillColor, width, height/2, doocsEndColor);
            }
            g2d.setPaint(pat);
            Rectangle2D.Float rect1 = new Rectangle2D.Float(x,y, width, height);
            g2d.fill(rect1);
        }

        //draw shape outline
        Stroke myStroke;
        // BasicStroke is centred on the path, so part of a wide outline lies outside the component
        // and is cut off at its edge.
        myStroke = new BasicStroke(doocsStrokeSize);
        // The stroke is set after the fill so that it affects only the outline.
        g2d.setStroke(myStroke);
        g2d.setColor(doocsLineColor);
        if (doocsLineTransparent == false) {
            g2d.drawRect(x,y,width, height);
        }
    }//paintComponent
    /**
     * Mirroring left to right swaps only the horizontal gradient directions, 90 and 270; 0 and 180
     * stay as they are. An undo record is added only when the value actually changed.
     */
    public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change){
        String oldValue = getDoocsRotate();
        if(oldValue.equalsIgnoreCase("90")) setDoocsRotate("270");
        // This compares against oldValue, not the value just set, so a "90" changed to "270" by
        // the previous line is not switched back.
        if(oldValue.equalsIgnoreCase("270")) setDoocsRotate("90");
        if(!oldValue.equalsIgnoreCase(getDoocsRotate())) change.add(new SetProperty(this, "rotate", oldValue, getDoocsRotate()));
        return change;
     }//flipHorizontal

     /**
      * Mirroring top to bottom swaps 0 and 180 and leaves 90 and 270 unchanged.
      */
     public Vector<SetProperty> flipVertical(Vector<SetProperty> change){
        String oldValue = getDoocsRotate();
        if(oldValue.equalsIgnoreCase("0")) setDoocsRotate("180");
        if(oldValue.equalsIgnoreCase("180")) setDoocsRotate("0");
        if(!oldValue.equalsIgnoreCase(getDoocsRotate())) change.add(new SetProperty(this, "rotate", oldValue, getDoocsRotate()));
        return change;
     }//flipVertical

      /**
       * Steps counter-clockwise: 0 to 270, 270 to 180, 180 to 90 and 90 to 0. Each test reads
       * oldValue, so only one assignment fires.
       */
      public Vector<SetProperty> rotateLeft(Vector<SetProperty> change){
        String oldValue = getDoocsRotate();
        if(oldValue.equalsIgnoreCase("0")) setDoocsRotate("270");
        if(oldValue.equalsIgnoreCase("90")) setDoocsRotate("0");
        if(oldValue.equalsIgnoreCase("180")) setDoocsRotate("90");
        if(oldValue.equalsIgnoreCase("270")) setDoocsRotate("180");
       // An undo record is added every time, even when an unrecognised value was left unchanged.
       change.add(new SetProperty(this, "rotate", oldValue, getDoocsRotate()));
        return change;
     }//rotateLeft

      /**
       * Steps clockwise: 0 to 90, 90 to 180, 180 to 270 and 270 to 0. Because each test reads
       * oldValue, "0" becomes "90" and is not carried on to "180" by the next line.
       */
      public Vector<SetProperty> rotateRight(Vector<SetProperty> change){
         String oldValue = getDoocsRotate();
        if(oldValue.equalsIgnoreCase("0")) setDoocsRotate("90");
        if(oldValue.equalsIgnoreCase("90")) setDoocsRotate("180");
        if(oldValue.equalsIgnoreCase("180")) setDoocsRotate("270");
        if(oldValue.equalsIgnoreCase("270")) setDoocsRotate("0");
       change.add(new SetProperty(this, "rotate", oldValue, getDoocsRotate()));
        return change;
     }//rotateRight
}//end class DOOCSRect
