/*
 * Shows one value read from a DOOCS address as a rectangle or oval whose fill colour is picked
 * from a colour map, with an optional outline. setFullDoocsAddress builds the address and
 * setRunMode starts or clears the monitor; startMonitors registers this object as the callback, so
 * each update arrives in dataCallback, which maps the value into the map's table between
 * doocsMinimum and doocsMaximum, stores fillColor and repaints. The editor reads and writes
 * settings by name through getDOOCSParameterList, getDOOCSParameter and setDOOCSParameter, and
 * getDOOCSXmlStructure serialises them. The address must be set and run mode entered before any
 * data is shown.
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.event.MouseInputListener;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;

import xmlparser.IntegerParser;

/**
 * DOOCS component used for data monitoring with indicator shape and colour coded value.
 * Data errors are only reported in run mode.
 */
public class DOOCSColouredIndicator extends JComponent implements EqCallback, DOOCSComponent{
    
    /**
     * Created in the constructor but only attached in run mode, so dragging the address out works
     * only while the component is live.
     */
    private MouseAdapter listener;
    private EqCall eq = new EqCall();
    private EqData ed = new EqData();
    private EqData data = new EqData();
    /**
     * Null while no valid full address is set, which makes startMonitors and the clear_monitor
     * calls no-ops.
     */
    private EqAdr adrData = null;
    /**
     * Holds the last reported error so that a run of failing callbacks is logged only once; a good
     * callback resets it to null.
     */
    private String errorMessage = null;
    /**
     * Boxed float rewritten on every callback; it starts at 0 and stays 0 when the data type is
     * not recognised.
     */
    private Float value;
    private String doocsAddress = null;
    private String fullDoocsAddress = null;
    private String doocsToolTipText = null;
    private int doocsIndex = 0;
    private float doocsUpdateTime = 1.f;
    private float doocsMinimum = 0.f;
    private float doocsMaximum = 100.f;
    private String doocsIndicatorShape = "Rectangle";
    private Color doocsLineColor = Color.BLACK;

    private int doocsStrokeSize=1;
    private String doocsColorMap="Standard";
    private boolean doocsLineTransparent =false;
    private boolean doocsScale =true;
    private String doocsLayer = "NONE";
    private boolean doocsRunMode = false;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private Rectangle m_initialBounds;
    
    
    /**
     * Transient and rebuilt whenever setDoocsColorMap runs, so it always matches doocsColorMap
     * after that call.
     */
    private transient ColorMap myColorMap;
    /**
     * Stays white until the first error-free callback, and keeps its last colour when later
     * callbacks report an error.
     */
    private Color fillColor = Color.WHITE;
    
    public DOOCSColouredIndicator() {
        setPreferredSize(new Dimension(50,50));
        setSize(new Dimension(50,50));
        setDoocsColorMap("Standard");
        // Starts disabled because doocsRunMode is false; setRunMode is the only other place that
        // changes the enabled state.
        setEnabled(doocsRunMode);
        setTransferHandler(new StringTransferHandler());
        listener = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                JComponent c = (JComponent)e.getSource();
                TransferHandler th = c.getTransferHandler();
                th.exportAsDrag(c, e, TransferHandler.COPY);
            }
        };
    }    
    
    
    /**
     * Does nothing without a valid address; doocsUpdateTime is read here, so changing it takes
     * effect only on the next start.
     */
    private void startMonitors() {
        if (adrData==null) return;
        // monitor mode 1 for an update time of zero, mode 3 otherwise
        if (doocsUpdateTime==0.){
            this.eq.get_monitor(this.adrData, this.ed, this.data, 1, doocsUpdateTime, this, null);
        } else {
            this.eq.get_monitor(this.adrData, this.ed, this.data, 3, doocsUpdateTime, this, null);
        }
    }
    
    
    public void setDnDText(java.lang.String text) {
    }
    /**
     * Drag-and-drop text is the full address, not the short doocsAddress; the setter ignores its
     * argument.
     */
    public java.lang.String getDnDText() {
        return fullDoocsAddress;
    }
    
    public String toString(){
        return getName();
    }
    
    /**
     * Only stores the short address; it neither validates it nor starts a monitor, unlike
     * setFullDoocsAddress.
     */
    public void setDoocsAddress(String address) {
        doocsAddress = address;
    }
    
    public String getDoocsAddress() {
        return doocsAddress;
    }
    
    
    public void setFullDoocsAddress(String address) {
        if (address==null) return;
        // An address equal to the current one is ignored, so the monitor is
        // not restarted. Any other new address clears the old monitor before replacing it.
        if (fullDoocsAddress==null || !address.equals(fullDoocsAddress)) {
            fullDoocsAddress = address;
            // The old monitor is cleared before adrData is replaced, since adrData is the handle
            // clear_monitor needs.
            if (adrData!=null) eq.clear_monitor(adrData);
            adrData = new EqAdr(fullDoocsAddress);
            // An invalid address leaves adrData null, so the component stays idle until a valid
            // address arrives.
            if (!EqAdr.isValidAdr(fullDoocsAddress)) {
                adrData = null;
            } else {
                // Outside run mode the monitor is not started here; setRunMode(true) starts it
                // later from the stored adrData.
                if (doocsRunMode) startMonitors();
            }
        }
    }
    
    
    
    public String getFullDoocsAddress() {
        return fullDoocsAddress;
    }
    
    
    public void setDoocsToolTipText(java.lang.String ttt) {
        doocsToolTipText = ttt;
    }
    
    public java.lang.String getDoocsToolTipText() {
        return doocsToolTipText;
    }
    
    
    public void setDoocsIndex(int index) {
        this.doocsIndex = index;
    }
    
    public int getDoocsIndex() {
        return doocsIndex;
    }
    
    
    /**
     * Only stores the value; a running monitor keeps its old period until it is restarted.
     */
    public void setDoocsUpdateTime(float time) {
        this.doocsUpdateTime = time;
    }
    
    public float getDoocsUpdateTime() {
        return doocsUpdateTime;
    }
    
    
    public void setDoocsMinimum(float mini) {
        this.doocsMinimum = mini;
    }
    
    public float getDoocsMinimum() {
        return doocsMinimum;
    }
    
    
    /**
     * No check against doocsMinimum; equal bounds make the scaling in dataCallback divide by zero,
     * giving infinity or NaN, which the clamp turns into an index of max or 0.
     */
    public void setDoocsMaximum(float maxi) {
        this.doocsMaximum = maxi;
    }
    
    public float getDoocsMaximum() {
        return doocsMaximum;
    }
    
    
    
    public void setDoocsIndicatorShape(String shape) {
        this.doocsIndicatorShape = shape;
    }
    
    public String getDoocsIndicatorShape() {
        return doocsIndicatorShape;
    }
    
    
    public void setDoocsLineColor(Color lineColor) {
        this.doocsLineColor = lineColor;
    }
    
    public Color getDoocsLineColor() {
        return doocsLineColor;
    }
    
    
    /**
     * Unboxed on assignment, so a null argument throws NullPointerException.
     */
    public void setDoocsLineTransparent(Boolean lineTransparent) {
        this.doocsLineTransparent = lineTransparent;
    }
    
    public Boolean getDoocsLineTransparent() {
        return doocsLineTransparent;
    }
    
    
    /**
     * Used as the BasicStroke width in paintComponent; the stroke is centred on the outline, so
     * wide strokes are partly clipped at the edges.
     */
    public void setDoocsStrokeSize(int strokeSize) {
        this.doocsStrokeSize = strokeSize;
    }
    
    public int getDoocsStrokeSize() {
        return doocsStrokeSize;
    }
    
    
    
    
    
    /**
     * The map must not be null, because equalsIgnoreCase is called on it. Names are matched
     * ignoring case, and any name not listed, including "Standard", falls through to the final
     * default map with 101 entries.
     */
    public void setDoocsColorMap(String map){
        doocsColorMap = map;
        if (map.equalsIgnoreCase("BlackToWhite"))  myColorMap = new ColorMap("01",100); else
        if (map.equalsIgnoreCase("RedGreen"))  myColorMap = new ColorMap("RedGreen",2); else
        if (map.equalsIgnoreCase("GrayGreen"))  myColorMap = new ColorMap("GrayGreen",2); else
        if (map.equalsIgnoreCase("StatusCode"))  {
            // StatusCode forces the range to 0..7, so with 8 colours each whole number from 0 to 7
            // selects its own table entry, as traced in dataCallback.
            myColorMap = new ColorMap("StatusCode",8);
            doocsMinimum = 0.f;
            doocsMaximum = 7.f;
        }
        else myColorMap = new ColorMap("bgyr",101); 
    };
    
    public String getDoocsColorMap(){
        return doocsColorMap;
    }
    
    
    
    
    
    
    
    
    
    public void setDoocsScale(boolean scale){
        this.doocsScale = scale;
    }
    
    public boolean getDoocsScale(){
        return doocsScale;
    }
    
    
    public void setDoocsLayer(String layer) {
        doocsLayer = layer;
    }
    
    public String getDoocsLayer() {
        return doocsLayer;
    }
    
    
    /**
     * Entering run mode enables the component, attaches the drag listener and starts the monitor;
     * leaving it reverses all three. fillColor is not reset, so the last colour stays visible.
     */
    public void setRunMode(boolean bRun) {
        this.doocsRunMode = bRun;
        setEnabled(doocsRunMode);
        if (doocsRunMode) {
            addMouseListener(listener);
            startMonitors();
        } else {
            removeMouseListener(listener);
            if (adrData!=null) {
                eq.clear_monitor(adrData);
            }
        }
    }
    
    public boolean isRunMode() {
        return doocsRunMode;
    }
    
    public void setInitialBounds(java.awt.Rectangle bounds) {
        m_initialBounds = bounds;
    }
    
    public java.awt.Rectangle getInitialBounds() {
        return m_initialBounds;
    }
    
    
    
    
    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter[] parameters;
        
        // Choosing the list by map name also decides which elements getDOOCSXmlStructure writes,
        // so StatusCode layouts never save minimum or maximum and rely on setDoocsColorMap to
        // restore 0..7.
        if (doocsColorMap.equalsIgnoreCase("StatusCode")){
            // color map StatusCode needs no max and min 
            parameters = new DOOCSParameter[] {
                new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("dataIndex", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("indicatorShape", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("colorMap", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("lineColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("lineTransparent", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("strokeSize", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.EXPERT),
                new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
                new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE),
            };
        } else {
            // other colour maps need a max and min value
            parameters = new DOOCSParameter[] {
                new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("dataIndex", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("indicatorShape", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("colorMap", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("lineColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("lineTransparent", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("strokeSize", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("maximum", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("minimum", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL),
                new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.EXPERT),
                new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
                new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE),
            };
        }
        return parameters;
    }
    
    
    
    
    /**
     * Returns null for any parameter other than the two choices; the colorMap names match the
     * branches of setDoocsColorMap.
     */
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        if (parameter.equalsIgnoreCase("indicatorShape")) {
            String[] allowedValues = {
                "Rectangle",
                "Oval"
            };
            return allowedValues;
        }
        if (parameter.equalsIgnoreCase("colorMap")) {
            String[] allowedValues = {
                "Standard",
                "BlackToWhite",
                "RedGreen",
                "GrayGreen",
                "StatusCode"
            };
            return allowedValues;
        }
        return null;
    }
    
    
    
    /**
     * Name and bounds become attributes of the root element and are skipped in the loop; each
     * other listed parameter becomes a child element, e.g. <updateTime>1.0</updateTime>, and a
     * null value such as an unset toolTipText gives an empty element.
     */
    public StringBuffer getDOOCSXmlStructure() {
        StringBuffer xmlStructure = new StringBuffer("<DOOCSColouredIndicator ");
        xmlStructure.append("name=\""+DOOCSParameter.correct(getName())+"\" ");
        xmlStructure.append("bounds=\""+DOOCSParameter.getDoocsBounds(getBounds())+"\">");
        DOOCSParameter[] param = getDOOCSParameterList();
        for (int i=0;i<param.length; i++) {
            
            if (!param[i].parameter.equalsIgnoreCase("name")  && !param[i].parameter.equalsIgnoreCase("bounds")) {
                xmlStructure.append("<"+param[i].parameter+">");
                // getDOOCSParameter is called twice per element: once for the null test and once
                // for the text.
                if (getDOOCSParameter(param[i].parameter) != null) {
                    xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
                }
                xmlStructure.append("</"+param[i].parameter+">");
            }
        }
        xmlStructure.append("</DOOCSColouredIndicator>\n");
        return xmlStructure;    }
    
    
    
    /**
     * Names match ignoring case. Numeric values are parsed with Float.parseFloat or IntegerParser,
     * so malformed text throws before any field changes. "adr" stores only the short address.
     * "size" and "runMode" are accepted though not in the parameter list. Unknown names are
     * printed, and repaint runs in every case.
     */
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("name")) setName(value);
        else if (parameter.equalsIgnoreCase("adr")) setDoocsAddress(value);
        else if (parameter.equalsIgnoreCase("dataIndex")) setDoocsIndex(IntegerParser.parseInt(value));
        else if (parameter.equalsIgnoreCase("updateTime")) setDoocsUpdateTime(Float.parseFloat(value));
        else if (parameter.equalsIgnoreCase("indicatorShape")) setDoocsIndicatorShape(value);
        else if (parameter.equalsIgnoreCase("lineColor")) setDoocsLineColor(DOOCSParameter.convertToColor(value));
        else if (parameter.equalsIgnoreCase("lineTransparent")) setDoocsLineTransparent(Boolean.parseBoolean(value));
        else if (parameter.equalsIgnoreCase("strokeSize")) setDoocsStrokeSize(Math.round(Float.parseFloat(value)));
        else if (parameter.equalsIgnoreCase("colorMap")) setDoocsColorMap(value);
        else if (parameter.equalsIgnoreCase("toolTipText")) setDoocsToolTipText(value);
        else if (parameter.equalsIgnoreCase("maximum")) setDoocsMaximum(Float.parseFloat(value));
        else if (parameter.equalsIgnoreCase("minimum")) setDoocsMinimum(Float.parseFloat(value));
        else if (parameter.equalsIgnoreCase("layer")) setDoocsLayer(value);
        else if (parameter.equalsIgnoreCase("scale")) setDoocsScale(Boolean.parseBoolean(value));
        else if (parameter.equalsIgnoreCase("bounds")) setBounds(DOOCSParameter.convertToBounds(value));
        else if (parameter.equalsIgnoreCase("size")) setSize(DOOCSParameter.convertToSize(value));
        else if (parameter.equalsIgnoreCase("runMode")) setRunMode(Boolean.parseBoolean(value));
        
        
        else System.out.println("DOOCSColouredIndicator.setDOOCSParameter: wrong parameter "+parameter);
        
        repaint();
    }
    
    /**
     * Mirrors setDOOCSParameter. Colour, bounds and size are returned in their string forms from
     * DOOCSParameter, while numbers and booleans come back boxed. Unknown names print a message
     * and return null.
     */
    public Object getDOOCSParameter(String parameter) {
        
        if (parameter.equalsIgnoreCase("name")) return getName();
        else if (parameter.equalsIgnoreCase("adr")) return getDoocsAddress();
        else if (parameter.equalsIgnoreCase("dataIndex")) return getDoocsIndex();
        else if (parameter.equalsIgnoreCase("updateTime")) return getDoocsUpdateTime();
        else if (parameter.equalsIgnoreCase("indicatorShape")) return getDoocsIndicatorShape();
        else if (parameter.equalsIgnoreCase("lineColor")) return DOOCSParameter.getDoocsColor(getDoocsLineColor());
        else if (parameter.equalsIgnoreCase("lineTransparent")) return getDoocsLineTransparent();
        else if (parameter.equalsIgnoreCase("strokeSize")) return getDoocsStrokeSize();
        else if (parameter.equalsIgnoreCase("colorMap")) return getDoocsColorMap();
        else if (parameter.equalsIgnoreCase("toolTipText")) return getDoocsToolTipText();
        else if (parameter.equalsIgnoreCase("maximum")) return getDoocsMaximum();
        else if (parameter.equalsIgnoreCase("minimum")) return getDoocsMinimum();
        else if (parameter.equalsIgnoreCase("layer")) return getDoocsLayer();
        else if (parameter.equalsIgnoreCase("scale")) return getDoocsScale();
        else if (parameter.equalsIgnoreCase("bounds")) return DOOCSParameter.getDoocsBounds(getBounds());
        else if (parameter.equalsIgnoreCase("size")) return DOOCSParameter.getDoocsSize(getSize());
        else if (parameter.equalsIgnoreCase("runMode")) return isRunMode();
        
		else System.out.println("DOOCSColouredIndicator.getDOOCSParameter: wrong parameter "+parameter);
        return null;
    }
    
    
    /**
     * Forwards the listener to children, which must all be JalveZo or the cast fails.
     */
    public void addDOOCSMouseListener(MouseInputListener ml){
        // A MouseInputListener covers both press and motion events, so it is registered for both.
        addMouseListener(ml);
        addMouseMotionListener(ml);
        
        // Recursion reaches nested components in turn, so the whole subtree gets the same
        // listener.
        for (int i=0;i<getComponentCount();i++){
            ((DOOCSComponent) getComponent(i)).addDOOCSMouseListener(ml);
        }
        
    }    
    
    public void dataCallback(EqData dataOut, java.lang.Object userData) {
        // Reset first so that a type not matched below maps as 0 rather than reusing the previous
        // reading.
        value = 0.f;
        if (dataOut.error()==0) {
            errorMessage=null;
            // data types: 2 float, 1 int, 103 int with attributes
            if (dataOut.type()==2) {
                value = dataOut.get_float(doocsIndex);
            } else if (dataOut.type()==1) {
                value = new Float(dataOut.get_int(doocsIndex));
            } else if (dataOut.type()==103) {
                value = new Float(dataOut.get_int(doocsIndex));
            } else System.out.println("DOOCSColouredIndicator: "+fullDoocsAddress+" wrong data type!");
            
            // max is the last table index. The value is scaled linearly from
            // doocsMinimum..doocsMaximum to 0..max, rounded and clamped. With the default map (101
            // colours, range 0..100), 42.4 gives round(42.4*100/100)=42; with StatusCode (8
            // colours, range 0..7), 3 gives 3*7/7=3, 9 clamps to 7 and -1 clamps to 0.
            int max = myColorMap.max_colors-1;
            int setValue = Math.round((value-doocsMinimum)*max/(doocsMaximum-doocsMinimum));
            if (setValue>max) setValue=max; if (setValue<0) setValue=0;
            fillColor =  myColorMap.table[setValue];
            repaint();
        } else if (errorMessage==null && doocsRunMode) {
            errorMessage = dataOut.get_string_arg();
            System.out.println(DOOCSParameter.getFullName(this)+": "+fullDoocsAddress+": "+errorMessage);
        }
    }
    
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        
        
        int x = 0, y = 0;
        // One pixel is taken off each side length because drawRect and drawOval cover width+1 by
        // height+1 pixels; this keeps the outline inside the component.
        int width = getSize().width-1;
        int height = getSize().height-1;
        g2d.setColor(fillColor);
        
        // Any shape name other than "Rectangle", in any case, is painted as an oval.
        if (doocsIndicatorShape.equalsIgnoreCase("Rectangle")) g2d.fillRect(x, y, width, height); else g2d.fillOval(x, y, width, height);
        
        Stroke myStroke = new BasicStroke(doocsStrokeSize);
        g2d.setStroke(myStroke);
        g2d.setColor(doocsLineColor);
        // The fill is always painted. Only the outline depends on lineTransparent, and it is drawn
        // last so that it lies over the fill.
        if (!doocsLineTransparent) {
            if (doocsIndicatorShape.equalsIgnoreCase("Rectangle")) g2d.drawRect(x, y, width, height); else g2d.drawOval(x, y, width, height);
        }
        
    }
    
    /**
     * Flips and rotations return the change list as given, adding no property changes for this
     * component, since its shapes look the same after such a turn.
     */
    public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change){
        return change;
    }
    
    public Vector<SetProperty> flipVertical(Vector<SetProperty> change){
        return change;
    }
    
    public Vector<SetProperty> rotateLeft(Vector<SetProperty> change){
        return change;
    }
    
    public Vector<SetProperty> rotateRight(Vector<SetProperty> change){
        return change;
    }
    
}
