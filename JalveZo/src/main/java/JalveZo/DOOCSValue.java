/*
 * Shows one value read from a DOOCS address as a Swing label. In most representations the address
 * is monitored and each update is formatted into the label text. For representation "Adr", the
 * text is instead chosen slash-separated parts of the address string itself. Editor code
 * configures the label through the name-keyed setDOOCSParameter/getDOOCSParameter pair, and
 * getDOOCSParameterList decides which keys getDOOCSXmlStructure writes for the current
 * representation. setFullDoocsAddress and setRunMode decide when startMonitors registers this
 * object as the EqCallback; dataCallback then builds valueData and valueEgu and joins them into
 * the shown text. The flip and rotate methods change rotation and alignment and append each actual
 * change as a SetProperty to the caller's vector.
 */
package JalveZo;

import editor.EditorPanel;
import editor.undo.SetProperty;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.border.BevelBorder;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.LabelUI;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;

import xmlparser.IntegerParser;

public class DOOCSValue extends JLabel implements DOOCSComponent, EqCallback {
    /**
     * Click handler for run mode. A plain click opens the history plot and a meta click opens the
     * engineering-unit dialog. setRunMode attaches it only while plotting is enabled.
     */
    private MouseAdapter listenerHist;
    /**
     * Drag handler attached in run mode, so dragging the label starts a copy export through the
     * label's own transfer handler.
     */
    private MouseMotionAdapter listenerDrag;
    /**
     * Text of the last failed read. dataCallback clears it on a good read and sets it only while
     * it is null, so a run of failures is printed once, not once per callback.
     */
    private String errorMessage = null;
    /**
     * The configured address as given by the "adr" parameter. Setting it only stores it; reading
     * starts from fullDoocsAddress.
     */
    private String doocsAddress = null;
    /**
     * The address that is actually read or displayed. It stays null until setFullDoocsAddress
     * receives a non-null value, and it is the base of the ".EGU" address.
     */
    private String fullDoocsAddress = null;
    private String doocsToolTipText = null;
    private int doocsIndex = 0;
    /**
     * Interval passed to get_monitor for the data record; the unit record uses ten times this
     * value. setDoocsUpdateTime keeps 0 but raises any other value below 0.1 to 0.1.
     */
    private float doocsUpdateTime = 2.0f;
    /**
     * Number of digits kept after rounding a floating value in dataCallback; 0 switches that value
     * to integer rounding.
     */
    private int doocsPrecision = 2;
    /**
     * Upper bound on the number of characters of the shown text, applied both to address text and
     * to monitored values.
     */
    private int doocsMaxLength = 80;
    /**
     * Selects both the formatting branch in dataCallback and the key set in getDOOCSParameterList.
     * "Adr" means no monitor is started at all.
     */
    private String doocsRepresentation = "String";
    /**
     * Four 0/1 flags. The first three select the fields before each of the first three slashes of
     * the address, and the last selects whatever remains after them.
     */
    private String doocsAddressView = "0010";
    private boolean doocsBorder = false;
    private boolean doocsEnablePlot = true;
    private boolean doocsReadEGU = false;
    private boolean doocsScale = true;
    private int doocsClipX = 2;
    private int doocsClipY = 2;
    /**
     * Kept as text ("0", "90", "180" or "270"); only "90" and "270" install the rotating
     * DOOCSLabelUI.
     */
    private String doocsRotate = "0";
    private String doocsLayer = "NONE";
    /**
     * Mirrors the enabled state and decides whether setFullDoocsAddress starts monitors at once
     * and whether read errors are printed.
     */
    private boolean doocsRunMode = false;

    /**
     * Only stored and returned here, for callers that need the bounds the label started with.
     */
    private Rectangle m_initialBounds;
    /**
     * Captured at the end of the constructor so setDoocsRotate can go back to unrotated painting
     * for "0" and "180".
     */
    private LabelUI defaultUI;

	/**
	 * Tags passed as the user-data argument of get_monitor; dataCallback switches on them to tell
	 * which monitor delivered the data.
	 */
	private static final int isData = 1;
	private static final int isEGU  = 2;
    
    /**
     * A single EqCall used for every get, set, monitor registration and monitor clearing in this
     * label.
     */
    private EqCall eq = new EqCall();
    /**
     * Request-side data handed to every get and monitor call; the unit dialog also fills it with
     * the edited values before eq.set.
     */
    private EqData ed = new EqData();
    /**
     * Result object of the data monitor. startMonitors reads its error code right after
     * registration to decide whether to show the red error state.
     */
    private EqData dataMon = new EqData();
    private EqData dataEgu = new EqData();
    private EqAdr adrData = null;
    private EqAdr adrEGU = null;

    /**
     * Current label text, built as valueData plus optional valueEgu. Each part is kept between
     * callbacks so a data update and a unit update can each replace only their own half.
     */
    String value = "";
    String valueData = "";
    String valueEgu = "";

    /**
     * Cursor shown over the label while plotting is enabled, hinting that a click opens the
     * history.
     */
    private Cursor myCursor;

    /**
     * Starts disabled because doocsRunMode is false, showing the placeholder "Value". The
     * listeners are built here but attached only by setRunMode.
     */
    public DOOCSValue() {
        setHorizontalAlignment(SwingConstants.LEFT);
        setVerticalAlignment(SwingConstants.BOTTOM);
        setAlignmentX(LEFT_ALIGNMENT);
        setText("Value");
        setEnabled(doocsRunMode);

        // Hotspot at the top-left pixel. The image is loaded relative to this class, so the icon
        // resource must be on the class path beside it.
        myCursor = getToolkit().createCustomCursor(
                   new ImageIcon(getClass().getResource("icons/cursorHist.gif")).getImage(),
                   new Point(0, 0),
                   "Cursor");

        setTransferHandler(new StringTransferHandler());

        listenerDrag = new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                // Uses the event source's handler rather than a field, so the listener works for
                // whichever component it is attached to.
                JComponent c = (JComponent)e.getSource();
                TransferHandler th = c.getTransferHandler();
                th.exportAsDrag(c, e, TransferHandler.COPY);
            }
        };

        listenerHist = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // isMetaDown is true for the right mouse button in Java's mouse events, so a right
                // click edits the unit record and any other click shows the history.
                if (e.isMetaDown())
                {
                  // The unit record is fetched with a one-off get here instead of using the
                  // monitor's dataEgu, so the dialog starts from current values.
                  if (adrEGU.isValidAdr())
                  {
                    EqData data = new EqData();
                    eq.get(adrEGU, ed, data);
                    if (data.error() == 0) {
                      // The dialog gets the trimmed unit text, the floats at positions 1 and 2 and
                      // the int at position 0. Its result array carries text at 0, floats at 1 and
                      // 2 and the int at 3, or "CANCEL" at 0.
                      DOOCSValueDialog vdialog = new DOOCSValueDialog(data.get_string_arg().trim(), data.get_float(1), data.get_float(2), data.get_int(0));
                      String[] tmp = vdialog.showDialog((JComponent)e.getSource());
                      if (!tmp[0].equalsIgnoreCase("CANCEL")) {
                        // Whole seconds since the epoch, written as the time field of the edited
                        // record.
                        int time = (int)(System.currentTimeMillis()/1000L);
                        // Non-numeric entries make parseInt or parseFloat throw
                        // NumberFormatException here, and then nothing is written.
                        ed.set(Integer.parseInt(tmp[3]), Float.parseFloat(tmp[1]), Float.parseFloat(tmp[2]), time, tmp[0], 0);
                        eq.set(adrEGU, ed, data);
                      }
                    }
                  }
                }
                else
                {
                  showHist();
                }
            }
            public void mouseEntered(MouseEvent e) {
                // Cursor changes follow doocsEnablePlot, the same flag that decides whether this
                // handler is attached at all.
                if (doocsEnablePlot) setCursor(myCursor);
            }
            public void mouseExited(MouseEvent e) {
                if (doocsEnablePlot) setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        };
        // Taken after all setup so it is the look-and-feel UI installed by JLabel, restored later
        // for unrotated text.
        defaultUI = getUI();
    }
    
    private void showHist() {
        // Passes the full address and this label to DOOCSValueShowHist; no state of this label
        // changes.
        DOOCSValueShowHist.showHist(fullDoocsAddress, this);
    }

    /**
     * Registers monitors for the current addresses and shows a red error state when the data
     * address is missing or registration fails. It does nothing in "Adr" mode, where the text is
     * the address itself. Called from setRunMode(true) and, in run mode, from setFullDoocsAddress.
     */
    private void startMonitors() {
        if (!doocsRepresentation.equalsIgnoreCase("Adr")) {
          if (adrData != null)
          {
            // An update time of 0 registers the monitor with mode value 1 instead of 3; the same
            // interval field is passed in both cases.
            if (doocsUpdateTime == 0.)
              eq.get_monitor(adrData, ed, dataMon, 1, doocsUpdateTime, this, isData);
            else
              eq.get_monitor(adrData, ed, dataMon, 3, doocsUpdateTime, this, isData);
          }
          // Grouping is (error and address set) or (no address). So a null adrData, which
          // setFullDoocsAddress leaves for invalid addresses, shows "ill. Adr", and a registration
          // error shows dataMon's text.
          if ((dataMon.error() != 0) && adrData != null || (adrData == null))
          {
              String setValue = null;
            if (adrData == null) {
                setValue = "ill. Adr";
            }
            else
                setValue = dataMon.get_string();
            errorMessage = setValue;
            // The int 1 widens to 1.0f, so this is the float constructor: full red with half green
            // and blue, a light red.
            Color colRed = new Color(1, 0.5F, 0.5F);
            setBackground(colRed);
            setText(setValue);
          }
          // Rebuilt on every start even when unit reading is off, so the right-click dialog always
          // has a unit address to read.
          this.adrEGU = new EqAdr(fullDoocsAddress + ".EGU");
          // The unit monitor runs ten times slower than the data monitor, e.g. an update time of
          // 2.0 gives 20.0.
          if (doocsReadEGU) eq.get_monitor(adrEGU, ed, dataEgu, 3, (10*doocsUpdateTime), this, isEGU);
        }
    }

    public String toString() {
        // Lists that print the label show its component name, which is null until a name is set.
        return getName();
    }

    public void setDoocsAddress(String address) {
        this.doocsAddress = address;
    }

    public String getDoocsAddress() {
        return doocsAddress;
    }

    /**
     * Null is ignored. So is the current address again. Otherwise the old data monitor is cleared
     * before the new address is used.
     */
    public void setFullDoocsAddress(String address) {
        // Repeating the same address returns without touching monitors or text, so reloading a
        // page does not restart reading.
        if (address == null) return;
        if ((fullDoocsAddress == null)
         || ((fullDoocsAddress != null) && (!address.equals(fullDoocsAddress)))) {
            fullDoocsAddress = address;
            // "..." stays visible until the first callback, or the address text built below,
            // replaces it.
            value = "...";
            setText(value);
            // Only the data monitor is cleared for every address change; the unit monitor is
            // cleared further down, and only when unit reading is on.
            if (adrData != null) {
                eq.clear_monitor(adrData);
            }
            // Example with address "A/B/C/D" and view "1011": the counter is 3. Pass 0 appends
            // "A/", pass 1 drops "B", pass 2 appends "C/", and the last flag appends "D", giving
            // "A/C/D".
            if (doocsRepresentation.equalsIgnoreCase("Adr")) {
                value = "";
                String temp = fullDoocsAddress;
                // Counts the set flags. With a single flag, such as "0001" giving "D", no slash is
                // appended at all.
                int counter = 0;
                for(int i = 0; i < 4; i++) {
                    if (doocsAddressView.substring(i, i+1).equalsIgnoreCase("1")) {
                        counter++;
                    }
                }
                // Each pass strips one leading field. If the address has fewer than three slashes,
                // the remaining passes change nothing and the remainder keeps the rest.
                for(int i = 0; i < 3; i++) {
                    int slash = temp.indexOf("/");
                    if (slash >= 0) {
                        if (doocsAddressView.substring(i,i+1).equalsIgnoreCase("1")) {
                            value = value + temp.substring(0, slash);
                        }
                        if (doocsAddressView.substring(i,i+1).equalsIgnoreCase("1")
                         && counter > 1) {
                            value = value + "/";
                        }
                        temp = temp.substring(slash + 1);
                    }
                }
                if (doocsAddressView.substring(3).equalsIgnoreCase("1")) {
                    value = value + temp;
                }
                // Cuts to doocsMaxLength, e.g. 80 characters by default.
                if (value.length() > doocsMaxLength) {
                    value = value.substring(0, doocsMaxLength);
                }
                setText(value);
            }
            else {
                // The address object is built first and replaced with null when the text is
                // invalid; startMonitors then shows "ill. Adr".
                adrData = new EqAdr(fullDoocsAddress);
                if (doocsReadEGU) {
                  if (adrEGU != null) {
                    eq.clear_monitor(adrEGU);
                  }
                  adrEGU = new EqAdr(fullDoocsAddress + ".EGU");
                }
                if (!EqAdr.isValidAdr(fullDoocsAddress)) adrData = null;
                else if (doocsRunMode) {
                  startMonitors();
                }
            }
        }
    }

    public String getFullDoocsAddress() {
        return fullDoocsAddress;
    }

    public void setDoocsToolTipText(String ttt) {
        this.doocsToolTipText = ttt;
    }

    public String getDoocsToolTipText() {
        return doocsToolTipText;
    }

    public void setDnDText(String str) {
        // nothing
    }

    /**
     * Drag-and-drop always carries the full address, which setDnDText cannot change.
     */
    public String getDnDText() {
        return fullDoocsAddress;
    }

    public void setDoocsIndex(int index) {
        doocsIndex = index;
    }

    public int getDoocsIndex() {
        return doocsIndex;
    }

    public void setDoocsUpdateTime(float time) {
        // 0 passes unchanged, and any other value below 0.1 becomes 0.1. For example, 0.05 or -1
        // both end as 0.1.
        if ((time != 0.) && (time < 0.1)) time = 0.1f;
        doocsUpdateTime = time;
    }

    public float getDoocsUpdateTime() {
        return doocsUpdateTime;
    }

    public void setDoocsPrecision(int precision) {
        doocsPrecision = precision;
    }

    public int getDoocsPrecision() {
        return doocsPrecision;
    }

    public void setDoocsMaxLength(int length) {
        doocsMaxLength = length;
    }

    public int getDoocsMaxLength() {
        return doocsMaxLength;
    }

    public void setDoocsRepresentation(String representation) {
        // Choosing "Time" or "Adr" turns plotting off, but choosing another representation does
        // not turn it back on. A later "enablePlot" parameter decides it then.
        this.doocsRepresentation = representation;
        if (representation.equalsIgnoreCase("Time")
         || representation.equalsIgnoreCase("Adr")) {
            doocsEnablePlot = false;
        }
    }

    public String getDoocsRepresentation() {
        return doocsRepresentation;
    }

    public void setDoocsAddressView(String view) {
        // Accepts exactly four characters, each 0 or 1, such as "1011"; anything else leaves the
        // previous view in place.
        if (view.matches("^[0-1]{4}$")) {
            this.doocsAddressView = view;
        }
    }

    public String getDoocsAddressView() {
        return doocsAddressView;
    }

    public void setDoocsBorder(boolean border) {
        this.doocsBorder = border;
        // A lowered bevel when on; null removes any border, including one set elsewhere.
        if (border) {
            setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        }
        else {
            setBorder(null);
        }
    }

    public boolean getDoocsBorder() {
        return doocsBorder;
    }

    public void setDoocsEnablePlot(boolean plot) {
        this.doocsEnablePlot = plot;
    }

    public boolean getDoocsEnablePlot() {
        return doocsEnablePlot;
    }

    public void setDoocsReadEGU(boolean egu) {
        this.doocsReadEGU = egu;
    }

    public boolean getDoocsReadEGU() {
        return doocsReadEGU;
    }

    public void setDoocsScale(boolean scale) {
        this.doocsScale = scale;
    }

    public boolean getDoocsScale() {
        return doocsScale;
    }

    public void setDoocsClipX(int clip) {
        this.doocsClipX = clip;
    }

    public int getDoocsClipX() {
        return doocsClipX;
    }

    public void setDoocsClipY(int clip) {
        this.doocsClipY = clip;
    }

    public int getDoocsClipY() {
        return doocsClipY;
    }

    public void setDoocsRotate(String rotate) {
        // The label's width and height are swapped only when the new angle does not match the
        // current shape. A vertical angle (90 or 270) needs a tall label and 0 or 180 needs a wide
        // one. Example: a 100x20 label set to "90" has height below width, so it becomes 20x100.
        // An already-tall label is left as is.
        if (((rotate.equalsIgnoreCase("0") || rotate.equalsIgnoreCase("180")) && (getHeight() > getWidth()))
         || (!rotate.equalsIgnoreCase("0") && !rotate.equalsIgnoreCase("180") && getHeight() < getWidth())) {

            setPreferredSize(new Dimension(getHeight(), getWidth()));
            setSize(getHeight(), getWidth());
            Container parent = getParent();
            // Clamping into the parent is skipped without a parent, and also when the parent is an
            // EditorPanel exactly 100 by 100.
            if ((parent != null)
             && !((parent instanceof EditorPanel)
               && (parent.getWidth() == 100)
               && (parent.getHeight() == 100))) {
                // Left and top edges are pulled to 0 first, then right and bottom edges are pulled
                // inside the parent's width and height.
                if (getX() < 0) setLocation(0, getY());
                if (getY() < 0) setLocation(getX(), 0);
                if (getX() + getWidth() > parent.getWidth() )
                    setLocation(parent.getWidth() - getWidth(), getY());
                if (getY() + getHeight() > parent.getHeight() )
                    setLocation(getX(), parent.getHeight() - getHeight());
            }
        }
        // Stored before the UI swap. "0", "180" and any unrecognised value all fall back to the UI
        // captured in the constructor.
        doocsRotate = rotate;
        if (rotate.equalsIgnoreCase("270")) {
            setUI(new DOOCSLabelUI(270));
        }
        else if (rotate.equalsIgnoreCase("90")) {
            setUI(new DOOCSLabelUI(90));
        }
        else {
            setUI(defaultUI);
        }
    }

    public String getDoocsRotate() {
        return doocsRotate;
    }

    public void setDoocsLayer(String layer) {
        doocsLayer = layer;
    }

    public String getDoocsLayer() {
        return doocsLayer;
    }

    /**
     * Turning on attaches the drag listener, attaches the click listener if plotting is enabled,
     * and starts monitors. Turning off clears both monitors and detaches the listeners. Removal
     * checks doocsEnablePlot again, so it detaches exactly what was attached only if that flag did
     * not change in between.
     */
    public void setRunMode(boolean bRun) {
        doocsRunMode = bRun;
        // The enabled state follows run mode, so the label is drawn disabled while editing.
        setEnabled(bRun);
        if (bRun) {
            addMouseMotionListener(listenerDrag);
            if (doocsEnablePlot) addMouseListener(listenerHist);
            startMonitors();
        }
        else {
            if (adrData != null) eq.clear_monitor(adrData);
            if (adrEGU != null) eq.clear_monitor(adrEGU);
            if (doocsEnablePlot) removeMouseListener(listenerHist);
            removeMouseMotionListener(listenerDrag);
        }
    }

    public boolean isRunMode() {
        return doocsRunMode;
    }

    public void setInitialBounds(Rectangle bounds) {
        m_initialBounds = bounds;
    }

    public Rectangle getInitialBounds() {
        return m_initialBounds;
    }

    /**
     * Returns a new array of the keys the editor shows and the XML writer saves; their order is
     * the element order in getDOOCSXmlStructure. Every set has the shared display and layout keys.
     * "Adr" adds addressView, "Time" adds dataIndex, "String" adds enablePlot, "Int" adds
     * dataIndex, enablePlot and readEGU, and any other representation also adds precision.
     * "runMode" and "size" appear in none.
     */
    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter[] parameters;
        if (doocsRepresentation.equalsIgnoreCase("Adr")) {
            DOOCSParameter[] original = {new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("representation", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("addressView", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("maxLength", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("textFont", DOOCSParameter.ParameterTypes.FONT, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("textColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("bgColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("bgTransparent", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("border", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("clipX", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("clipY", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("rotate", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("alignX", DOOCSParameter.ParameterTypes.ALIGNX, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("alignY", DOOCSParameter.ParameterTypes.ALIGNY, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE)};
            parameters = original;
        }
        else if (doocsRepresentation.equalsIgnoreCase("Time")) {
            DOOCSParameter[] original = {new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("representation", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("dataIndex", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("maxLength", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("textFont", DOOCSParameter.ParameterTypes.FONT, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("textColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("bgColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("bgTransparent", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("border", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("clipX", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("clipY", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("rotate", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("alignX", DOOCSParameter.ParameterTypes.ALIGNX, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("alignY", DOOCSParameter.ParameterTypes.ALIGNY, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE)};
            parameters = original;
        }
        else if (doocsRepresentation.equalsIgnoreCase("String")) {
            DOOCSParameter[] original = {new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("representation", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("maxLength", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("textFont", DOOCSParameter.ParameterTypes.FONT, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("textColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("bgColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("bgTransparent", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("border", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("clipX", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("clipY", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("rotate", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("alignX", DOOCSParameter.ParameterTypes.ALIGNX, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("alignY", DOOCSParameter.ParameterTypes.ALIGNY, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("enablePlot", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE)};
            parameters = original;
        }
        else if (doocsRepresentation.equalsIgnoreCase("Int")) {
            DOOCSParameter[] original = {new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("representation", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("dataIndex", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("maxLength", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("textFont", DOOCSParameter.ParameterTypes.FONT, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("textColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("bgColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("bgTransparent", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("border", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("clipX", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("clipY", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("rotate", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("alignX", DOOCSParameter.ParameterTypes.ALIGNX, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("alignY", DOOCSParameter.ParameterTypes.ALIGNY, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("enablePlot", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("readEGU", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE)};
            parameters = original;
        }
        else {
            DOOCSParameter[] original = {new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("representation", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("dataIndex", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("precision", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("maxLength", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("textFont", DOOCSParameter.ParameterTypes.FONT, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("textColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("bgColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("bgTransparent", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("border", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("clipX", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("clipY", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("rotate", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("alignX", DOOCSParameter.ParameterTypes.ALIGNX, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("alignY", DOOCSParameter.ParameterTypes.ALIGNY, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("enablePlot", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("readEGU", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.NORMAL),
                        new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
                        new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE)};

            parameters = original;
        }
        return parameters;
    }

    /**
     * Only "rotate" and "representation" have fixed choices; every other key returns null.
     */
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        if (parameter.equalsIgnoreCase("rotate")) {
            String[] allowedValues = {"0", "90", "180", "270"};
            return allowedValues;
        }
        if (parameter.equalsIgnoreCase("representation")) {
            String[] allowedValues = {"String", "Fixed", "Float", "Int", "IntAsTime", "Bool", "Hex", "Adr", "Time"};
            return allowedValues;
        }
        return null;
    }

    /**
     * Builds one element with name and bounds as attributes and every other listed key as a child
     * element, in list order. A null value gives an empty element, e.g.
     * <toolTipText></toolTipText>. Values pass through DOOCSParameter.correct, and each key's
     * value is fetched twice.
     */
    public StringBuffer getDOOCSXmlStructure() {
        StringBuffer xmlStructure = new StringBuffer("<DOOCSValue ");
        xmlStructure.append("name=\"" + DOOCSParameter.correct(getName()) + "\" ");
        xmlStructure.append("bounds=\"" + DOOCSParameter.getDoocsBounds(getBounds()) + "\">");
        DOOCSParameter[] param = getDOOCSParameterList();
        for(int i = 0; i < param.length; i++) {
            if (!param[i].parameter.equalsIgnoreCase("name") && !param[i].parameter.equalsIgnoreCase("bounds")) {
                xmlStructure.append("<" + param[i].parameter + ">");
                if (getDOOCSParameter(param[i].parameter) != null) {
                    xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
                }
                xmlStructure.append("</" + param[i].parameter + ">");
            }
        }
        xmlStructure.append("</DOOCSValue>\n");
        return xmlStructure;
    }

    /**
     * Applies one key/value pair by name, case-insensitively, and repaints afterwards. "adr" only
     * stores the configured address and does not start reading. Because "representation" values
     * "Time" and "Adr" clear enablePlot, a later enablePlot key decides the final flag. Unknown
     * keys are printed and ignored, but the repaint still happens.
     */
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("name")) {
            setName(value);
        }
        else if (parameter.equalsIgnoreCase("adr")) {
            setDoocsAddress(value);
        }
        else if (parameter.equalsIgnoreCase("dataIndex")) {
            setDoocsIndex(IntegerParser.parseInt(value));
        }
        else if (parameter.equalsIgnoreCase("updateTime")) {
            setDoocsUpdateTime(Float.parseFloat(value));
        }
        else if (parameter.equalsIgnoreCase("precision")) {
            setDoocsPrecision(IntegerParser.parseInt(value));
        }
        else if (parameter.equalsIgnoreCase("maxLength")) {
            setDoocsMaxLength(IntegerParser.parseInt(value));
        }
        else if (parameter.equalsIgnoreCase("representation")) {
            setDoocsRepresentation(value);
        }
        else if (parameter.equalsIgnoreCase("addressView")) {
            setDoocsAddressView(value);
        }
        else if (parameter.equalsIgnoreCase("textFont")) {
            setFont(DOOCSParameter.convertToFont(value));
        }
        else if (parameter.equalsIgnoreCase("textColor")) {
            setForeground(DOOCSParameter.convertToColor(value));
        }
        else if (parameter.equalsIgnoreCase("bgColor")) {
            setBackground(DOOCSParameter.convertToColor(value));
        }
        else if (parameter.equalsIgnoreCase("bgTransparent")) {
            // The stored flag is the inverse of opacity: "true" makes the label non-opaque, so its
            // background is not filled.
            setOpaque(!Boolean.parseBoolean(value));
        }
        else if (parameter.equalsIgnoreCase("border")) {
            setDoocsBorder(Boolean.parseBoolean(value));
        }
        else if (parameter.equalsIgnoreCase("rotate")) {
            setDoocsRotate(value);
        }
        else if (parameter.equalsIgnoreCase("toolTipText")) {
            setDoocsToolTipText(value);
        }
        else if (parameter.equalsIgnoreCase("clipX")) {
            setDoocsClipX(IntegerParser.parseInt(value));
        }
        else if (parameter.equalsIgnoreCase("clipY")) {
            setDoocsClipY(IntegerParser.parseInt(value));
        }
        else if (parameter.equalsIgnoreCase("alignX")) {
            setHorizontalAlignment(DOOCSParameter.convertToAlignX(value));
        }
        else if (parameter.equalsIgnoreCase("alignY")) {
            setVerticalAlignment(DOOCSParameter.convertToAlignY(value));
        }
        else if (parameter.equalsIgnoreCase("enablePlot")) {
            setDoocsEnablePlot(Boolean.parseBoolean(value));
        }
        else if (parameter.equalsIgnoreCase("readEGU")) {
            setDoocsReadEGU(Boolean.parseBoolean(value));
        }
        else if (parameter.equalsIgnoreCase("layer")) {
            setDoocsLayer(value);
        }
        else if (parameter.equalsIgnoreCase("scale")) {
            setDoocsScale(Boolean.parseBoolean(value));
        }
        else if (parameter.equalsIgnoreCase("bounds")) {
            // "bounds" sets position and size together; "size" keeps the current position.
            setBounds(DOOCSParameter.convertToBounds(value));
        }
        else if (parameter.equalsIgnoreCase("size")) {
            setSize(DOOCSParameter.convertToSize(value));
        }
        else if (parameter.equalsIgnoreCase("runMode")) {
            // Reachable by name even though no parameter list contains it, so it is never written
            // to XML.
            setRunMode(Boolean.parseBoolean(value));
        }
        else {
            System.out.println("DOOCSValue.setDOOCSParameter: wrong parameter " + parameter);
        }
        repaint();
    }

    /**
     * Reads one key by name, case-insensitively. Numbers and booleans come back boxed, colours,
     * fonts, alignments, bounds and size as DOOCSParameter text, and unknown keys print a message
     * and return null.
     */
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("name")) {
            return getName();
        }
        else if (parameter.equalsIgnoreCase("adr")) {
            return getDoocsAddress();
        }
        else if (parameter.equalsIgnoreCase("dataIndex")) {
            return getDoocsIndex();
        }
        else if (parameter.equalsIgnoreCase("updateTime")) {
            return getDoocsUpdateTime();
        }
        else if (parameter.equalsIgnoreCase("precision")) {
            return getDoocsPrecision();
        }
        else if (parameter.equalsIgnoreCase("maxLength")) {
            return getDoocsMaxLength();
        }
        else if (parameter.equalsIgnoreCase("representation")) {
            return getDoocsRepresentation();
        }
        else if (parameter.equalsIgnoreCase("addressView")) {
            return getDoocsAddressView();
        }
        else if (parameter.equalsIgnoreCase("textFont")) {
            return DOOCSParameter.getDoocsFont(getFont());
        }
        else if (parameter.equalsIgnoreCase("textColor")) {
            return DOOCSParameter.getDoocsColor(getForeground());
        }
        else if (parameter.equalsIgnoreCase("bgColor")) {
            return DOOCSParameter.getDoocsColor(getBackground());
        }
        else if (parameter.equalsIgnoreCase("bgTransparent")) {
            // Inverse of opacity, matching how setDOOCSParameter stores "bgTransparent".
            return !isOpaque();
        }
        else if (parameter.equalsIgnoreCase("border")) {
            return getDoocsBorder();
        }
        else if (parameter.equalsIgnoreCase("rotate")) {
            return getDoocsRotate();
        }
        else if (parameter.equalsIgnoreCase("toolTipText")) {
            return getDoocsToolTipText();
        }
        else if (parameter.equalsIgnoreCase("clipX")) {
            return getDoocsClipX();
        }
        else if (parameter.equalsIgnoreCase("clipY")) {
            return getDoocsClipY();
        }
        else if (parameter.equalsIgnoreCase("alignX")) {
            return DOOCSParameter.getAlignX(getHorizontalAlignment());
        }
        else if (parameter.equalsIgnoreCase("alignY")) {
            return DOOCSParameter.getAlignY(getVerticalAlignment());
        }
        else if (parameter.equalsIgnoreCase("enablePlot")) {
            return getDoocsEnablePlot();
        }
        else if (parameter.equalsIgnoreCase("readEGU")) {
            return getDoocsReadEGU();
        }
        else if (parameter.equalsIgnoreCase("layer")) {
            return getDoocsLayer();
        }
        else if (parameter.equalsIgnoreCase("scale")) {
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
            System.out.println("DOOCSValue.getDOOCSParameter: wrong parameter " + parameter);
        }
        return null;
    }
    
    public void addDOOCSMouseListener(MouseInputListener ml) {
        // MouseInputListener is both a mouse and a mouse-motion listener, so it is registered for
        // both kinds of event.
        addMouseListener(ml);
        addMouseMotionListener(ml);
    }

    /**
     * Mirrors left and right. Rotation 90 and 270 swap, and LEFT and RIGHT alignments swap. Both
     * tests read the saved old value, so the second test cannot undo the first. Example: "90" with
     * LEFT becomes "270" with RIGHT and appends two SetProperty entries. "0", "180" and CENTER are
     * unchanged and add nothing.
     */
    public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change) {
        String oldValue = getDoocsRotate();
        if (oldValue.equalsIgnoreCase("90")) setDoocsRotate("270");
        if (oldValue.equalsIgnoreCase("270")) setDoocsRotate("90");
        if (!oldValue.equalsIgnoreCase(getDoocsRotate())) {
            change.add(new SetProperty(this, "rotate", oldValue, getDoocsRotate()));
        }
        oldValue = DOOCSParameter.getAlignX(getHorizontalAlignment());
        if (oldValue.equalsIgnoreCase("LEFT")) setHorizontalAlignment(SwingConstants.RIGHT);
        if (oldValue.equalsIgnoreCase("RIGHT")) setHorizontalAlignment(SwingConstants.LEFT);
        if (!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignX(getHorizontalAlignment()))) {
            change.add(new SetProperty(this, "alignX", oldValue, DOOCSParameter.getAlignX(getHorizontalAlignment())));
        }
        return change;
    }

    public Vector<SetProperty> flipVertical(Vector<SetProperty> change) {
        // For 90 and 270 the text runs along the vertical axis, so a vertical mirror swaps the
        // horizontal alignment. For 0 and 180 it swaps TOP and BOTTOM.
        if (!getDoocsRotate().equalsIgnoreCase("0") && !getDoocsRotate().equalsIgnoreCase("180")) {
            String oldValue = DOOCSParameter.getAlignX(getHorizontalAlignment());
            if (oldValue.equalsIgnoreCase("LEFT")) setHorizontalAlignment(SwingConstants.RIGHT);
            if (oldValue.equalsIgnoreCase("RIGHT")) setHorizontalAlignment(SwingConstants.LEFT);
            if (!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignX(getHorizontalAlignment()))) {
                change.add(new SetProperty(this, "alignX", oldValue, DOOCSParameter.getAlignX(getHorizontalAlignment())));
            }
        }
        else {
            String oldValue = DOOCSParameter.getAlignY(getVerticalAlignment());
            if (oldValue.equalsIgnoreCase("TOP")) setVerticalAlignment(SwingConstants.BOTTOM);
            if (oldValue.equalsIgnoreCase("BOTTOM")) setVerticalAlignment(SwingConstants.TOP);
            if (!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignY(getVerticalAlignment()))) {
                change.add(new SetProperty(this, "alignY", oldValue, DOOCSParameter.getAlignY(getVerticalAlignment())));
            }
        }
        return change;
    }

    /**
     * Steps the angle 0→270→180→90→0 and always records the rotate change. The alignments are
     * mirrored when the new angle is 90 or 180. Example: "270" with LEFT and TOP becomes "180"
     * with RIGHT and BOTTOM, giving three entries. An unrecognised angle is recorded with equal
     * old and new values.
     */
    public Vector<SetProperty> rotateLeft(Vector<SetProperty> change) {
        String oldValue = getDoocsRotate();
        if (oldValue.equalsIgnoreCase("0")) setDoocsRotate("270");
        if (oldValue.equalsIgnoreCase("90")) setDoocsRotate("0");
        if (oldValue.equalsIgnoreCase("180")) setDoocsRotate("90");
        if (oldValue.equalsIgnoreCase("270")) setDoocsRotate("180");
        change.add(new SetProperty(this, "rotate", oldValue, getDoocsRotate()));
        if (getDoocsRotate().equalsIgnoreCase("90") || getDoocsRotate().equalsIgnoreCase("180")) {
            oldValue = DOOCSParameter.getAlignX(getHorizontalAlignment());
            if (oldValue.equalsIgnoreCase("LEFT")) setHorizontalAlignment(SwingConstants.RIGHT);
            if (oldValue.equalsIgnoreCase("RIGHT")) setHorizontalAlignment(SwingConstants.LEFT);
            if (!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignX(getHorizontalAlignment()))) {
                change.add(new SetProperty(this, "alignX", oldValue, DOOCSParameter.getAlignX(getHorizontalAlignment())));
            }
            oldValue = DOOCSParameter.getAlignY(getVerticalAlignment());
            if (oldValue.equalsIgnoreCase("TOP")) setVerticalAlignment(SwingConstants.BOTTOM);
            if (oldValue.equalsIgnoreCase("BOTTOM")) setVerticalAlignment(SwingConstants.TOP);
            if (!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignY(getVerticalAlignment()))) {
                change.add(new SetProperty(this, "alignY", oldValue, DOOCSParameter.getAlignY(getVerticalAlignment())));
            }
        }
        return change;
    }

    /**
     * Steps the angle 0→90→180→270→0 and always records the rotate change. Both alignments are
     * mirrored when the new angle is 180 or 270, e.g. "90" with TOP becomes "180" with BOTTOM.
     */
    public Vector<SetProperty> rotateRight(Vector<SetProperty> change) {
        String oldValue = getDoocsRotate();
        if (oldValue.equalsIgnoreCase("0")) setDoocsRotate("90");
        if (oldValue.equalsIgnoreCase("90")) setDoocsRotate("180");
        if (oldValue.equalsIgnoreCase("180")) setDoocsRotate("270");
        if (oldValue.equalsIgnoreCase("270")) setDoocsRotate("0");
        change.add(new SetProperty(this, "rotate", oldValue, getDoocsRotate()));
        if (getDoocsRotate().equalsIgnoreCase("180") || getDoocsRotate().equalsIgnoreCase("270")) {
            oldValue = DOOCSParameter.getAlignX(getHorizontalAlignment());
            if (oldValue.equalsIgnoreCase("LEFT")) setHorizontalAlignment(SwingConstants.RIGHT);
            if (oldValue.equalsIgnoreCase("RIGHT")) setHorizontalAlignment(SwingConstants.LEFT);
            if (!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignX(getHorizontalAlignment()))) {
                change.add(new SetProperty(this, "alignX", oldValue, DOOCSParameter.getAlignX(getHorizontalAlignment())));
            }
            oldValue = DOOCSParameter.getAlignY(getVerticalAlignment());
            if (oldValue.equalsIgnoreCase("TOP")) setVerticalAlignment(SwingConstants.BOTTOM);
            if (oldValue.equalsIgnoreCase("BOTTOM")) setVerticalAlignment(SwingConstants.TOP);
            if (!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignY(getVerticalAlignment()))) {
                change.add(new SetProperty(this, "alignY", oldValue, DOOCSParameter.getAlignY(getVerticalAlignment())));
            }
        }
        return change;
    }
    
    /**
     * Called back by the monitors that startMonitors registered. It fills valueData or valueEgu
     * depending on the tag, then rebuilds and trims the label text from both parts.
     */
    public void dataCallback(EqData data_out, Object user_data)
    {
        // Unboxes the Integer tag given as the last get_monitor argument; only isData and isEGU
        // are acted on.
        switch ((Integer)user_data) {
            case isData:
                if (data_out.error() == 0) {
                    errorMessage = null;
                    // Representation is tested first, so "Time" and "String" ignore the record's
                    // type. Other representations fall through to the type-based branches below.
                    if (doocsRepresentation.equalsIgnoreCase("Time")) {
                        valueData = data_out.get_time_string(doocsIndex);
                    }
                    else if (doocsRepresentation.equalsIgnoreCase("IntAsTime")) {
                        // The int is seconds since the epoch and is multiplied by 1000 as a long,
                        // so it cannot overflow. 0 becomes 1970-01-01 00:00:00 in UTC, shown in
                        // the default time zone.
                        Date date = new Date(data_out.get_int(doocsIndex)*1000L);
                        Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        valueData = formatter.format(date);
                    }
                    else if (doocsRepresentation.equalsIgnoreCase("Adr")) {
                        System.out.println("Value dataCallback:Should not be");
                    }
                    else if (doocsRepresentation.equalsIgnoreCase("String")) {
                        // For arrays the element at doocsIndex is shown; for a single value the
                        // whole string is used.
                        if (data_out.array_length() > 1) {
                            valueData = data_out.get_string_arg(doocsIndex);
                        }
                        else {
                            valueData = data_out.get_string_arg();
                        }
                    }
                    // floating point types
                    else if (data_out.type() == 2 || data_out.type() == 6
                           || data_out.type() == 100 || data_out.type() == 110) {
                        double dvalue = data_out.get_float(doocsIndex);
                        String tmpvalue = Double.toString(data_out.get_float(doocsIndex));
                        // Scientific case, rounded to doocsPrecision+1 significant digits.
                        // Example: 1.23456E-4 with precision 2 gives exponent -4 and scale 10^6.
                        // rint(123.456)=123 gives "1.23E-4". "Fixed" always takes the plain branch
                        // below.
                        if (tmpvalue.contains("E") && !doocsRepresentation.equalsIgnoreCase("Fixed")) {
                            int exponent = IntegerParser.parseInt(tmpvalue.substring(tmpvalue.indexOf("E") + 1));
                            double tmp = Math.pow(10., doocsPrecision - exponent);
                            dvalue = Math.rint(dvalue * tmp) / tmp;
                            valueData = Double.toString(dvalue);
                            int komma = valueData.indexOf(".");
                            // Esize is the length of the exponent part. For "1.0E-4" it is 3, so
                            // one digit is counted after the dot. One "0" is inserted before the E
                            // to give "1.00E-4" at precision 2.
                            int Esize = valueData.length() - valueData.indexOf("E");
                            for (int i = 0; i < doocsPrecision; i++) {
                                if (valueData.substring(komma + 1).length() - Esize < doocsPrecision) valueData = valueData.substring(0, valueData.indexOf("E")) + "0" + valueData.substring(valueData.indexOf("E"));
                            }
                        }
                        else {
                            // Plain case rounded to doocsPrecision decimals. Example: 3.14159 with
                            // precision 2 gives rint(314.159)/100 = "3.14". 2.5 with precision 3
                            // is padded to "2.500".
                            double tmp = Math.pow(10., doocsPrecision);
                            dvalue = Math.rint(dvalue * tmp) / tmp;
                            valueData = Double.toString(dvalue);
                            int komma = valueData.indexOf(".");
                            for (int i = 0; i < doocsPrecision; i++) {
                                if (valueData.substring(komma + 1).length() < doocsPrecision) valueData = valueData + "0";
                            }
                        }
                        // Precision 0 or "Int" replaces the text with Math.round of the float,
                        // which rounds halves up: 2.5 gives "3" and -2.5 gives "-2".
                        if (doocsPrecision == 0 || doocsRepresentation.equalsIgnoreCase("Int")) valueData = Integer.toString(Math.round((float)dvalue));
                        // Hex truncates toward zero first, so 26.9 gives "1a", and negatives print
                        // as two's complement, e.g. -1 gives "ffffffff".
                        if (doocsRepresentation.equalsIgnoreCase("Hex")) valueData = Integer.toHexString((int)dvalue);
                    }
                    // integer types, optionally shown as hex
                    else if (data_out.type() == 1 || data_out.type() == 105
                           || data_out.type() == 115 || data_out.type() == 8) {
                        int ivalue = data_out.get_int(doocsIndex);
                        // Decimal by default; "Hex" gives lowercase digits without a prefix, e.g.
                        // 255 gives "ff".
                        valueData = Integer.toString(ivalue);
                        if (doocsRepresentation.equalsIgnoreCase("Hex")) {
                            valueData = Integer.toHexString(ivalue);
                        }
                    }
                    // integer types, optionally shown as bool
                    else if (data_out.type() == 4 || data_out.type() == 119) {
                        int ivalue = data_out.get_int(doocsIndex);
                        valueData = Integer.toString(ivalue);
                        // Zero shows "false" and any other value, negatives included, shows
                        // "true".
                        if (doocsRepresentation.equalsIgnoreCase("Bool")) {
                            if (ivalue == 0) {
                                valueData = "false";
                            }
                            else {
                                valueData = "true";
                            }
                        }
                    }
                    else if (data_out.type() == 103) {
                        // These records are always shown in decimal, whatever the representation.
                        int ivalue = data_out.get_int(doocsIndex);
                        valueData = Integer.toString(ivalue);
                    }
                    else if (data_out.type() == 18) {
                        // Uses the record's time string without doocsIndex.
                        valueData = data_out.get_time_string();
                    }
                    else if (data_out.type() != 0) {
                        valueData = data_out.get_string(doocsIndex);
                    }
                }
                else {
                    // On error the label shows the error text. It is printed with the full name
                    // and address only for the first error after a good read, and only in run
                    // mode.
                    valueData = data_out.get_string_arg();
                    if (errorMessage == null && doocsRunMode) {
                        errorMessage = valueData;
                        System.out.println(DOOCSParameter.getFullName(this) + ": " + fullDoocsAddress + ": " + errorMessage);
                    }
                }
                break;
            case isEGU:
                // A unit record is used only while unit reading is on and its type is non-zero.
                // When dataEgu reports an error, "[]" is shown in place of the unit.
                if (doocsReadEGU && data_out.type() != 0) {
                    if (dataEgu.error() == 0) {
                        valueEgu = data_out.get_string_arg().trim();
                    }
                    else {
                        valueEgu = "[]";
                    }
                }
                else {
                    valueEgu = "";
                }
                break;
            default:
                break;
        }

        // Example: "3.14" and "mA" give "3.14 mA". Without unit reading the unit half is left out
        // even if it holds old text.
        if (doocsReadEGU) {
            value = valueData + " " + valueEgu;
        } else {
            value = valueData;
        }

        // Trimming applies to the joined text, so the unit can be cut: with doocsMaxLength 5,
        // "3.14 mA" becomes "3.14 ".
        if (value.length() > doocsMaxLength) {
            value = value.substring(0, doocsMaxLength);
        }
        // Equal text skips setText.
        if (value != null && !value.equals(getText())) {
            String setValue = value;
            setText(setValue);
        }

    }

}
