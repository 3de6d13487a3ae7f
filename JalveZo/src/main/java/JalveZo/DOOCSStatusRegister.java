/*
 * Shows an integer read from a DOOCS address as a row of on/off lights, one per bit, inside a
 * graphical editor. setFullDoocsAddress builds the address object. setRunMode(true) attaches the
 * history-click listener and calls startMonitors, which registers this object as the callback.
 * dataCallback turns each received value into the shared BitSet and repaints, and paintComponent
 * draws that BitSet at the current rotation. The editor reads and writes settings by name through
 * get/setDOOCSParameter and getDOOCSXmlStructure, and the rotate and flip methods return
 * SetProperty entries that record the old and new angle.
 */
package JalveZo;

import editor.EditorPanel;
import editor.undo.SetProperty;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.BitSet;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;

import xmlparser.IntegerParser;

public class DOOCSStatusRegister extends JComponent
        implements DOOCSComponent, EqCallback {

    /**
     * Light i is drawn i cells from the unrotated left edge, so index 0 holds the most significant
     * displayed bit and index doocsLength-1 holds bit 0 of the value.
     */
    private BitSet bits= new BitSet();
    /**
     * Attached only while in run mode and only if plotting was enabled when setRunMode was called.
     */
    private MouseAdapter listenerHist;

    /**
     * Also works as a flag: while it is non-null, repeated errors are not printed again.
     */
    private String errorMessage=null;  // error from TTF library

    /**
     * DOOCS parameters
     */

    // relative property name in DOOCS tree.
    private String doocsAddress=null;
    // full doocs address.
    private String fullDoocsAddress=null;
    // array index in DOOCS data object.
    private int doocsIndex=0;
    // number of displayed bits.
    private int doocsLength=16;
    // update time period.
    private float doocsUpdateTime=2.f;
    // line color.
    private Color doocsLineColor=Color.BLACK;
    // true light color.
    private Color doocsTrueColor=Color.GREEN;
    // false light color.
    private Color doocsFalseColor=Color.WHITE;
    // line color transparent.
    private boolean doocsLineTransparent=false;
    // false light color transparent.
    private boolean doocsFalseTransparent=true;
    // rotation angle 0, 90, 180 or 270 degrees.
    private String doocsRotate="0";
    // tool tip text for mouse over help.
    private String doocsToolTipText=null;
    // show status register history on mouse click when enablePlot==true
    private boolean doocsEnablePlot=true;
    // scale flag.
    private boolean doocsScale=true;
    // drawing layer name or NONE.
    private String doocsLayer="NONE";
    // true if mode run.
    private boolean doocsRunMode=false;

    // previous bounds.
    private Rectangle m_initialBounds;


    // DOOCS call object.
    private EqCall eq = new EqCall();
    // data object with the address of the property or the monitor.
    private EqData ed = new EqData();
    // data object from the property or the monitor.
    private EqData data = new EqData();
    // the address of the property or the monitor.
    private EqAdr adrData = null;
    // cursor for enabled plot mode.
    private Cursor myCursor;

    /**
     * The component starts disabled and not in run mode, at 150 by 15 pixels. The history listener
     * is built here but is only attached by setRunMode.
     */
    public DOOCSStatusRegister(){
        setEnabled(doocsRunMode);
        setPreferredSize(new Dimension(150,15));
        setSize(new Dimension(150,15));
        myCursor=getToolkit().createCustomCursor(new ImageIcon( this.getClass().getResource( "icons/cursorHist.gif" ) ).
                getImage(), new Point(0,0), "Cursor");
        // A click always opens the history, so whether it can happen depends only on whether
        // setRunMode attached this listener. Entering and leaving the component swap the cursor
        // only while plotting is enabled.
        listenerHist= new MouseAdapter(){
            public void mouseClicked(final MouseEvent e){
                showHist();
            }
            public void mouseEntered(final MouseEvent e){
                if (doocsEnablePlot)
                    setCursor(myCursor);
            }
            public void mouseExited(final MouseEvent e){
                if (doocsEnablePlot)
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        };
    }

    /**
     *  Mouse click action
     */

      private void showHist(){
       // Uses the full address, not the relative one stored by setDoocsAddress.
       DOOCSValueShowHist.showStatusRegisterHist(fullDoocsAddress, this);
    }

    /**
     *  Drag and Drop methods
     */

    public void setDnDText(String text){
    }

    /**
     * Drag and drop carries no text; the setter above ignores its argument.
     */
    public String getDnDText(){
        return  null;
    }

    /**
     * start monitors.
     */
    private void startMonitors(){

        // adrData is null until a valid full address is set, so without one no monitor is started.
        if (adrData == null)
            return;

        // An update time of zero selects monitor mode argument 1 and any other period selects 3.
        // The period is passed through unchanged in both cases.
        if (doocsUpdateTime == 0){
            eq.get_monitor(adrData, ed, data, 1,
                    doocsUpdateTime, this, null);
            }
        else {
            eq.get_monitor(adrData, ed, data, 3,
                    doocsUpdateTime, this, null);
        }
    }


    /**
     * get object string.
     * @return string for the component.
     */
    public String toString(){
        return this.getName();
    }

    /**
     * set DOOCS address string.
     */
    public void setDoocsAddress(String doocsAddr){
            // Only stores the relative name. It does not touch adrData or the monitor; the
            // monitored address comes from setFullDoocsAddress alone.
            doocsAddress=doocsAddr;
    }

   /**
     * get DOOCS address string.
     */
    public String getDoocsAddress(){
        return doocsAddress;
    }

    /**
     * set full DOOCS address string.
     */

    public void setFullDoocsAddress(String doocsAddr){

        // A null argument keeps the current address and monitor.
        if (doocsAddr == null)
            return;
        // A new address is taken only when it differs from the current one. Any previous monitor
        // is cleared before the new address object replaces it.
        if (fullDoocsAddress == null || !doocsAddr.equals(fullDoocsAddress)) {
            fullDoocsAddress=doocsAddr;
            // The old monitor must be cleared before adrData is replaced, because afterwards no
            // reference is left to clear it with.
            if (adrData != null)
                eq.clear_monitor(adrData);
            adrData = new EqAdr(fullDoocsAddress);
            // An invalid address leaves adrData null, so later calls to startMonitors and
            // clear_monitor skip it. A valid one restarts monitoring at once only while in run
            // mode.
            if(!EqAdr.isValidAdr(fullDoocsAddress))
                adrData = null;
            else if (doocsRunMode)
                startMonitors();
        }
    }

    /**
     * get full DOOCS address string.
     */
    public String getFullDoocsAddress(){
        return fullDoocsAddress;
    }

    /**
     * set DOOCS index in the data object
     */
    public void setDoocsIndex(int Index){
        // No range check. The index is read by get_int in dataCallback for every update.
        doocsIndex=Index;
    }

   /**
     * get DOOCS index in the data object
     */
    public int getDoocsIndex(){
        return doocsIndex;
    }

    /**
     * set DOOCS update time period.
     */
    public void setDoocsUpdateTime(float updateTime){
        // Examples: 0.05 becomes 0.1, -1 also becomes 0.1, and 0 stays 0. The new period is not
        // applied to a running monitor; it is only read when startMonitors runs.
        if (updateTime !=0  && updateTime < .1)// minimum period is 0.1, zero is kept
            updateTime = .1f;
        doocsUpdateTime=updateTime;
    }

   /**
     * get DOOCS update time period.
     */
    public float getDoocsUpdateTime(){
        return doocsUpdateTime;
    }

    /**
     * set array length.
     */
    public void setDoocsLength(int length){
        // Sets both the number of lights and the width of each cell. The BitSet is only rebuilt in
        // dataCallback, so a new length affects bit placement from the next update on.
        doocsLength=length;
    }

   /**
     * get array length.
     */
    public int getDoocsLength(){
        return doocsLength;
    }

    /**
     * set DOOCS line color.
     */
    public void setDoocsLineColor(Color lineColor){
        doocsLineColor=lineColor;
    }

   /**
     * get DOOCS line color.
     */
    public Color getDoocsLineColor(){
        return doocsLineColor;
    }

    /**
     * set DOOCS true light color.
     */
    public void setDoocsTrueColor(Color trueColor){
        doocsTrueColor=trueColor;
    }

   /**
     * get DOOCS light true color.
     */
    public Color getDoocsTrueColor(){
        return doocsTrueColor;
    }

    /**
     * set DOOCS false light color.
     */
    public void setDoocsFalseColor(Color falseColor){
        doocsFalseColor=falseColor;
    }

   /**
     * get DOOCS false light color.
     */
    public Color getDoocsFalseColor(){
        return doocsFalseColor;
    }

    /**
     * set DOOCS line color transparentness.
     */
    public void setDoocsLineTransparent(Boolean lineTransparent){
        doocsLineTransparent=lineTransparent;
    }

   /**
     * get DOOCS line color transparentness.
     */
    public Boolean getDoocsLineTransparent(){
        return doocsLineTransparent;
    }

    /**
     * set DOOCS false light color transparentness.
     */
    public void setDoocsFalseTransparent(Boolean falseTransparent){
        doocsFalseTransparent=falseTransparent;
    }

   /**
     * get DOOCS false light color transparentness.
     */
    public Boolean getDoocsFalseTransparent(){
        return doocsFalseTransparent;
    }

    public void setDoocsEnablePlot(boolean plot){

        doocsEnablePlot=plot;
    }

    public boolean getDoocsEnablePlot(){
        return doocsEnablePlot;
    }
    /**
     * set DOOCS angle
     */
    public void setDoocsRotate(String rotate){

        // Swaps width and height when the new angle does not match the current shape. A horizontal
        // angle (0 or 180) on a taller-than-wide component swaps, and so does any other angle on a
        // wider-than-tall one. Example: 150 by 15 set to "90" becomes 15 by 150, while a square
        // never swaps. checkBounds then pushes the resized component back inside its parent.
        if ((rotate.equalsIgnoreCase("0") ||rotate.equalsIgnoreCase("180")) && (getHeight() > getWidth()) ||
                !rotate.equalsIgnoreCase("0") && !rotate.equalsIgnoreCase("180")  && getHeight() < getWidth()){
            setPreferredSize(new Dimension(getHeight(), getWidth()));
            setSize(getHeight(), getWidth());
            checkBounds();
        }

        doocsRotate=rotate;
    }

   /**
     * get DOOCS angle
     */
    public String getDoocsRotate(){
        return doocsRotate;
    }

    /**
     * set DOOCS scale.
     */
    public void setDoocsScale(boolean scale){
        doocsScale=scale;
    }

   /**
     * get DOOCS scale.
     */
    public boolean getDoocsScale(){
        return doocsScale;
    }

    /**
     * set DOOCS tool tip text.
     */
    public void setDoocsToolTipText(String ttt){
        doocsToolTipText = ttt;
    }

    /**
     * get DOOCS tool tip text.
     */
    public String getDoocsToolTipText(){
        return doocsToolTipText;
    }

    /**
     * set DOOCS drawing layer.
     */
    public void setDoocsLayer(String layer){
        doocsLayer= layer;
    }

    /**
     * get DOOCS drawing layer.
     */
    public String getDoocsLayer(){
        return doocsLayer;
    }

    /**
     * start/stop monitors
     * @param bRun - if true start monitors.
     */
    public void setRunMode(boolean bRun){
        // The flag and enabled state are set first. The listener is added or removed according to
        // doocsEnablePlot at the time of this call.
        doocsRunMode=bRun;
        setEnabled(bRun);
        if (bRun) {
            if (doocsEnablePlot)
                addMouseListener(listenerHist);
            startMonitors();
        }
        else {
            // Stopping clears the monitor, so dataCallback gets no further updates until run mode
            // starts again.
            if (adrData != null)
                eq.clear_monitor(adrData);
            if (doocsEnablePlot)
                removeMouseListener(listenerHist);
        }
    }

    /**
     * Is monitors working?
     * @return true if started.
     */
    public boolean isRunMode(){
        return doocsRunMode;
    }

    /**
     * Set initial bounds before their change.
     * @param recBounds - initial bounds.
     */
    public void setInitialBounds(Rectangle recBounds){
        m_initialBounds = recBounds;
    }

    /**
     * Get initial bounds before their change.
     * @return bounds - initial bounds.
     */
    public Rectangle getInitialBounds(){
        return m_initialBounds;
    }

    public DOOCSParameter[] getDOOCSParameterList() {

            // The order of this array sets the order of the XML child elements. "size" and
            // "runMode" are accepted by setDOOCSParameter but are not listed here, so they are
            // never written out.
            DOOCSParameter[] parameters = {
                    new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
                    new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
                    new DOOCSParameter("dataIndex", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
                    new DOOCSParameter("length", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
                    new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL),
                    new DOOCSParameter("lineColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
                    new DOOCSParameter("lineTransparent", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
                    new DOOCSParameter("falseColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
                    new DOOCSParameter("falseTransparent", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
                    new DOOCSParameter("trueColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
                    new DOOCSParameter("rotate", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
                    new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
                    new DOOCSParameter("enablePlot", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
                    new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.NORMAL),
                    new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
                    new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE),
            };

            return parameters;
    }

    /**
     * Get allowed values of a choice parameter.
     * @return allowed values or null.
     */
    public String[] getDOOCSPropertyAllowedValues(String parameter){
        // Only "rotate" is a choice parameter; every other name gets null.
        if (parameter.equalsIgnoreCase("rotate")) {
            String[] allowedValues = {"0", "90", "180", "270"};
            return allowedValues;
        }
        return null;
    }

    @Override
    public StringBuffer getDOOCSXmlStructure(){

        // name and bounds are written as attributes, for example <DOOCSStatusRegister name="..."
        // bounds="...">. The loop below skips them so they are not repeated as child elements.
        StringBuffer xmlStructure = new StringBuffer("<DOOCSStatusRegister ");
        xmlStructure.append("name=\"" +DOOCSParameter.correct(this.getName()) + "\" ");
        xmlStructure.append("bounds=\""+DOOCSParameter.getDoocsBounds(this.getBounds()) + "\">");

        DOOCSParameter[] param = getDOOCSParameterList();
        for (int i=0; i<param.length; i++)
            if (!(param[i].parameter.equalsIgnoreCase("name") || param[i].parameter.equalsIgnoreCase("bounds"))) {
                xmlStructure.append("<" + param[i].parameter + ">");
                // A null value still produces an empty element pair, such as
                // <toolTipText></toolTipText>.
                if (getDOOCSParameter(param[i].parameter) != null)
                    xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
                xmlStructure.append("</" + param[i].parameter + ">");
            }

        xmlStructure.append("</DOOCSStatusRegister>\n");

        return xmlStructure;

    }

    @Override
    public void setDOOCSParameter(String parameter, String value){

        // Names are matched without regard to case. Float.parseFloat throws on text that is not a
        // number. Boolean.parseBoolean gives false for anything other than "true" in any case.
        if (parameter.equalsIgnoreCase("name")) {
            setName(value);
        }
        else if (parameter.equalsIgnoreCase("adr")) {
            // "adr" sets only the relative address. The monitored full address has to be given
            // separately through setFullDoocsAddress.
            setDoocsAddress(value);
        }
        else if (parameter.equalsIgnoreCase("dataIndex")) {
            setDoocsIndex(IntegerParser.parseInt(value));
        }
        else if (parameter.equalsIgnoreCase("length")) {
            setDoocsLength(IntegerParser.parseInt(value));
        }
        else if (parameter.equalsIgnoreCase("updateTime")) {
            setDoocsUpdateTime(Float.parseFloat(value));
        }
        else if (parameter.equalsIgnoreCase("lineColor")) {
            setDoocsLineColor(DOOCSParameter.convertToColor(value));
        }
        else if (parameter.equalsIgnoreCase("lineTransparent")) {
            setDoocsLineTransparent(Boolean.parseBoolean(value));
        }
        else if (parameter.equalsIgnoreCase("falseColor")) {
            setDoocsFalseColor(DOOCSParameter.convertToColor(value));
        }
        else if (parameter.equalsIgnoreCase("falseTransparent")) {
            setDoocsFalseTransparent(Boolean.parseBoolean(value));
        }
        else if (parameter.equalsIgnoreCase("trueColor")) {
            setDoocsTrueColor(DOOCSParameter.convertToColor(value));
        }
        else if (parameter.equalsIgnoreCase("rotate")) {
            setDoocsRotate(value);
        }
        else if (parameter.equalsIgnoreCase("toolTipText")) {
            setDoocsToolTipText(value);
        }
        else if (parameter.equalsIgnoreCase("enablePlot")) {
            setDoocsEnablePlot(Boolean.parseBoolean(value));
        }
        else if (parameter.equalsIgnoreCase("layer")) {
            setDoocsLayer(value);
        }
        else if (parameter.equalsIgnoreCase("scale")) {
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
                // An unknown name is only printed; the component still repaints below.
                System.out.println("DOOCSStatusRegister.setDOOCSParameter: wrong parameter "+parameter);
        }

        repaint();
    }

    @Override
    public Object getDOOCSParameter(String parameter){

        // Numbers and booleans come back boxed, and colors are converted to their DOOCS text form
        // by DOOCSParameter.getDoocsColor.
        if (parameter.equalsIgnoreCase("name")) {
            return this.getName();
        }
        else if (parameter.equalsIgnoreCase("adr")) {
            return getDoocsAddress();
        }
        else if (parameter.equalsIgnoreCase("dataIndex")) {
            return getDoocsIndex();
        }
        else if (parameter.equalsIgnoreCase("length")) {
            return getDoocsLength();
        }
        else if (parameter.equalsIgnoreCase("updateTime")) {
            return getDoocsUpdateTime();
        }
        else if (parameter.equalsIgnoreCase("lineColor")) {
            return DOOCSParameter.getDoocsColor(getDoocsLineColor());
        }
        else if (parameter.equalsIgnoreCase("lineTransparent")) {
            return getDoocsLineTransparent();
        }
        else if (parameter.equalsIgnoreCase("falseColor")) {
            return DOOCSParameter.getDoocsColor(getDoocsFalseColor());
        }
        else if (parameter.equalsIgnoreCase("falseTransparent")) {
            return getDoocsFalseTransparent();
        }
        else if (parameter.equalsIgnoreCase("trueColor")) {
            return DOOCSParameter.getDoocsColor(getDoocsTrueColor());
        }
        else if (parameter.equalsIgnoreCase("rotate")) {
            return getDoocsRotate();
        }
        else if (parameter.equalsIgnoreCase("toolTipText")) {
            return getDoocsToolTipText();
        }
        else if (parameter.equalsIgnoreCase("enablePlot")) {
            return getDoocsEnablePlot();
        }
        else if (parameter.equalsIgnoreCase("layer")) {
            return getDoocsLayer();
        }
        else if (parameter.equalsIgnoreCase("scale")) {
            return getDoocsScale();
        }
        else if (parameter.equalsIgnoreCase("bounds")) {
            return  DOOCSParameter.getDoocsBounds(this.getBounds());
        }
        else if (parameter.equalsIgnoreCase("size")) {
            return  DOOCSParameter.getDoocsSize(this.getSize());
        }
        else if (parameter.equalsIgnoreCase("runMode")) {
            return isRunMode();
        }
        else if (parameter.equalsIgnoreCase("adr")) {
            return null;
        }

        System.out.println("DOOCSStatusRegister.getDOOCSParameter: wrong parameter "+parameter);
        return null;
    }

    /**
     * The left and top edges are corrected before the right and bottom ones. A component wider
     * than its parent therefore ends up at a negative x; for example, width 150 in a 100-wide
     * parent gives x = -51.
     */
    public void checkBounds() {
         // keep the object inside the visible area of its container

         Container parent = this.getParent();
         if (parent != null) {
             if (parent instanceof EditorPanel) {
                 EditorPanel editorPanel = (EditorPanel) parent;
                 // An EditorPanel parent measuring exactly 100 by 100 leaves the location
                 // unchanged.
                 if (editorPanel.getWidth()==100 && editorPanel.getHeight()==100)
                    return;
             }

             if (this.getX() < 0)
                 this.setLocation(0, this.getY());
             if (this.getY() < 0)
                 this.setLocation(this.getX(), 0);
             // Example: parent width 200, component width 150 at x 80 gives 230 > 200, so x
             // becomes 49 and a one-pixel gap is left on the right.
             if (this.getX() + this.getWidth() > parent.getWidth())
                 this.setLocation(parent.getWidth() - this.getWidth() - 1, this.getY());
             if (this.getY() + this.getHeight() > parent.getHeight())
                 this.setLocation(this.getX(), parent.getHeight() - this.getHeight() - 1);
         }
    }

    /**
     * One listener receives both button events and motion events.
     */
    public void addDOOCSMouseListener(MouseInputListener ml){
        this.addMouseListener(ml);
        this.addMouseMotionListener(ml);
    }



    public  void dataCallback(EqData dataOut, Object userData){

        int value=0;

        if (dataOut.error() == 0)
        {
            // Only the four type codes listed are accepted. Any other type prints "Wrong data
            // type!" once, and further printing stays off until a value of an accepted type
            // arrives.
            if (dataOut.type() != 1 && dataOut.type() != 105 && dataOut.type() != 8 && dataOut.type() != 115 ) // inform about wrong type once
            {
                if (errorMessage == null){
                    errorMessage = "Wrong data type!";

                    System.out.println(DOOCSParameter.getFullName(this)+ ": "+ errorMessage);
                }

            }
            else
            {

                errorMessage = null; // enable to print errors again
                // get doocs address value from data object.
                value=dataOut.get_int(doocsIndex);

                // Keeps the lowest doocsLength digits of the binary string, or pads shorter
                // strings on the left with cleared bits. Example: value 5 with length 8 gives
                // "101", which sets indices 5 and 7 and shows 00000101. Value 4660 with length 8
                // keeps the last eight of its thirteen digits, 00110100. A negative value gives a
                // 32-digit two's-complement string, so its low bits are shown.
                String binary= Integer.toBinaryString(value);
                // Clearing first stops bits left over from a longer earlier value from staying
                // lit.
                bits.clear();
                if( doocsLength > binary.length()){
                    for (int i=0; i<binary.length(); i++){
                        bits.set(i+doocsLength-binary.length(),binary.charAt(i)=='1');
                    }
                }
                else{
                    for (int i=0; i<doocsLength; i++){
                        bits.set(i,binary.charAt(i+binary.length()-doocsLength)=='1');
                    }
                }

                this.repaint();

            }

         }
        else if (errorMessage == null)
        {
            // Errors are printed only in run mode and only when no earlier message is still
            // pending. A pending wrong-type message therefore also suppresses this one.
            if (doocsRunMode){ // only if mode run.

                errorMessage = dataOut.get_string_arg();
                System.out.println(DOOCSParameter.getFullName(this)+ ": "+ fullDoocsAddress + ": " + errorMessage);
            }
        }

    }

    /**
     * repaint the drawing.
     *
     * @param g
     */
    public void paintComponent(Graphics g) {
        // Works on a copy of the Graphics so that the rotation and translation do not affect other
        // painting. The copy is disposed at the end.
        Graphics2D g2d = (Graphics2D)g.create();

        if (doocsRotate.equalsIgnoreCase("90")) {
            g2d.rotate(Math.PI/2);
            // After rotating by 90 degrees the drawing would fall outside the component, and the
            // translate moves it back. Drawing then uses the swapped width and height chosen
            // below.
            g2d.translate(0, -this.getWidth()+1);
        }
        if (doocsRotate.equalsIgnoreCase("180")) {
            g2d.rotate(Math.PI);
            g2d.translate(-this.getWidth()+1, -this.getHeight()+1);
        }
        if (doocsRotate.equalsIgnoreCase("270")) {
            g2d.rotate(-Math.PI/2);
            g2d.translate(-this.getHeight()+1, 0);
        }

        int width; int height;
        int x=0;
        int y = 0;
        if (doocsRotate.equalsIgnoreCase("0") || doocsRotate.equalsIgnoreCase("180")){
            width = this.getSize().width - 1;
            height = this.getSize().height - 1;
        }
        else {
            // For 90 and 270 the bar runs along the component's height, so the two sizes are
            // swapped for the drawing coordinates.
            width = this.getSize().height - 1;
            height = this.getSize().width - 1;
        }

        for (int i = 0; i < doocsLength; i++) {
            // Each cell boundary is rounded on its own so the cells tile 0..width without gaps
            // that add up. Example: width 149 and 16 lights give boundaries 0, 9, 19 and so on, so
            // cells are 9 or 10 pixels wide.
            int xpos = Math.round((float) width / doocsLength * i);
            if (bits.get(i)) {
                g2d.setColor(doocsTrueColor);
                // Cells start 2 pixels down, leaving room at the top for the longer group
                // separators.
                g2d.fillRect(xpos, y + 2,  Math.round((float) width / doocsLength * (i + 1))-xpos, height - 1);
            } else {
                g2d.setColor(doocsFalseColor);
                // With a transparent false color, cleared bits are not filled and the background
                // shows through.
                if (!doocsFalseTransparent)
                    g2d.fillRect(xpos, y + 2,  Math.round((float) width / doocsLength * (i + 1))-xpos, height - 1);
            }
        }

        g2d.setColor(doocsLineColor);

        if (!doocsLineTransparent){

            g2d.drawRect(x, y+2, width, height-2);
            // Boundaries are walked from the right edge. Every fourth one counted from the right,
            // except the right edge itself, runs from y to the full height, so bits are grouped in
            // fours from the least significant end. With 16 lights the long lines are at i = 12, 8
            // and 4; with 10 lights they are at 6 and 2.
            for (int i = doocsLength; i > 0; i--) {
                int xpos = Math.round((float) width / doocsLength * i);
               if ((doocsLength-i) % 4 == 0  && i != doocsLength){
                    g2d.drawLine(xpos, y, xpos, height);
               }
               else
                   g2d.drawLine(xpos, y+2, xpos, height-1);

            }
        }

        // A hidden outline is drawn light grey in edit mode so the component stays visible and can
        // be selected.
        if (doocsLineTransparent && !doocsRunMode){ // show box line grey when in edit mode.

                g2d.setColor(Color.LIGHT_GRAY);
                g2d.drawRect(x, y+2, width, height-2);
                for (int i = doocsLength; i > 0; i--) {
                    int xpos = Math.round((float) width / doocsLength * i);
                    // This grid counts its groups from i itself: with 10 lights the long lines
                    // fall at i = 8 and 4.
                    if (i % 4 == 0 && i != doocsLength) {
                        g2d.drawLine(xpos, y, xpos, height);
                    }
                    else
                        g2d.drawLine(xpos, y+2, xpos, height-1);
                }

        }

        g2d.dispose();
    }

    /**
     * flip diagram in the horizontal direction.
     *
     * @param change
     * @return change
     */

    public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change){

        // Only 90 and 270 swap; 0 and 180 are symmetric under this flip and stay unchanged. An
        // undo entry is added only when the angle actually changed.
        String oldValue=getDoocsRotate();
        if (oldValue.equalsIgnoreCase("90"))
            setDoocsRotate("270");
        if (oldValue.equalsIgnoreCase("270"))
            setDoocsRotate("90");
        if (! oldValue.equalsIgnoreCase(getDoocsRotate()))
                change.add(new SetProperty(this,"rotate", oldValue, getDoocsRotate()));
        return change;
    }

    /**
     * flip diagram in the vertical direction.
     *
     * @param change
     * @return change
     */

    public Vector<SetProperty> flipVertical(Vector<SetProperty> change){

        // Swaps 0 and 180 only; 90 and 270 are left alone and produce no undo entry.
        String oldValue=getDoocsRotate();
        if (oldValue.equalsIgnoreCase("0"))
            setDoocsRotate("180");
        if (oldValue.equalsIgnoreCase("180"))
            setDoocsRotate("0");
        if (! oldValue.equalsIgnoreCase(getDoocsRotate()))
            change.add(new SetProperty(this,"rotate", oldValue, getDoocsRotate()));
        return change;
    }

    /**
     * Rotate diagram to the left by 90 degree.
     *
     * @param change
     * @return change
     */

    public Vector<SetProperty> rotateLeft(Vector<SetProperty> change){

        // Cycles 0 to 270 to 180 to 90 to 0. Each call to setDoocsRotate may also swap the size.
        // The undo entry is added even when the old value matched none of the four angles and
        // nothing changed.
        String oldValue=getDoocsRotate();
        if (oldValue.equalsIgnoreCase("0"))
            setDoocsRotate("270");
        if (oldValue.equalsIgnoreCase("90"))
            setDoocsRotate("0");
        if (oldValue.equalsIgnoreCase("180"))
            setDoocsRotate("90");
        if (oldValue.equalsIgnoreCase("270"))
            setDoocsRotate("180");
        change.add(new SetProperty(this,"rotate", oldValue, getDoocsRotate()));

        return change;
    }

    /**
     * Rotate diagram to the right by 90 degree.
     *
     * @param change
     * @return change
     */

    public Vector<SetProperty> rotateRight(Vector<SetProperty> change){

        // Cycles 0 to 90 to 180 to 270 to 0, the reverse of rotateLeft. As there, the undo entry
        // is added without checking whether the angle changed.
        String oldValue=getDoocsRotate();
        if (oldValue.equalsIgnoreCase("0"))
            setDoocsRotate("90");
        if (oldValue.equalsIgnoreCase("90"))
            setDoocsRotate("180");
        if (oldValue.equalsIgnoreCase("180"))
            setDoocsRotate("270");
        if (oldValue.equalsIgnoreCase("270"))
            setDoocsRotate("0");
        change.add(new SetProperty(this,"rotate", oldValue, getDoocsRotate()));
        return change;
    }

}
