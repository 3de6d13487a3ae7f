/*
 * A Swing plot component that draws its axes, channel data, header, legend and selection itself in
 * paintComponent, and feeds them from a background thread. setRunMode(true) attaches the mouse
 * listener and starts the thread; the thread's first pass calls init, then each pass updates the
 * channels, autoscales and asks for a repaint. The update thread, the mouse handlers and the
 * setters share boundsNeedsUpdate, which makes the next paint recompute the layout, and
 * isDragging, which pauses updates. Each parameter name is listed by getDOOCSParameterList, read
 * by getDOOCSParameter and written by setDOOCSParameter, and getDOOCSXmlStructure joins the list
 * and the reader into an XML element.
 */
package CyvoTec;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSParameter;

import CyvoTec.utils.EventNumberDialog;

import editor.undo.SetProperty;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

import runtime.jddd_run;

import ttf.doocs.clnt.EqCall;

import xmlparser.IntegerParser;

/**
 * Base of all plots. It owns the axes, the address list with its channels, the legend and the
 * selection; these are helper components painted here in plot coordinates, not children. In run
 * mode a thread updates the channels every doocsUpdateTime seconds; the mouse zooms (drag),
 * selects (Shift drag), shows the closest data point as tooltip and opens the channel popup.
 */
public class CyvoTec_2 extends JComponent implements DOOCSComponent, Runnable {

    /**
     * The constructor picks the X axis class from this: PLOTHIST gets CyvoTecXAxisHist and every
     * other type gets CyvoTecXAxis. PLOTXY also adds the useGlobalTimeRange parameter to the list.
     */
    public enum PlotType { PLOTSPECTRUM, PLOTHIST, PLOTXY, PLOTLOCATION, PLOTHISTOGRAMREF, PLOTDFTREF }

    public PlotType plotType;
    /**
     * Both axes are held as CyvoTecAxis; layoutPlot writes their pixel geometry before each new
     * scale is set.
     */
    public CyvoTecAxis cyvoTecAxisX;
    public CyvoTecAxis cyvoTecAxisY;
    public DOOCSAdrList doocsAdrList;
    public CyvoTecLegend cyvoTecLegend;
    public CyvoTecSelection cyvoTecSelection;
    /** Reference channels of an XY plot (built by CyvoTecXY); updated here before the list. */
    public DOOCSChannelList doocsRefChannels;
    /**
     * Written and read through the "refAdr" parameter.
     */
    public String doocsRefAdr = "";

    /** Data area in plot pixels: X0 left, X1 right, Y0 top, Y1 bottom; set by the layout. */
    public int dataAreaX0, dataAreaX1, dataAreaY0, dataAreaY1;
    /**
     * Starts true so the first paint computes the layout. dragEnd, the update loop and
     * setDOOCSParameter set it, and the end of paintComponent clears it.
     */
    public boolean boundsNeedsUpdate = true;
    public int colorIndex = 0;
    /**
     * CyvoTecYAxis reads this through CyvoTecHist to label the rows with bit names instead of
     * numbers.
     */
    public boolean isLogicPlot = false;
    public int sysMask = 0;

    /**
     * Seconds between update passes; 0.5 gives a sleep of 500 ms.
     */
    public float doocsUpdateTime = 1.0f;
    public boolean doocsRunMode = false;
    /**
     * The loop checks this once per pass, so it stops at most one sleep after the flag is set.
     */
    protected boolean stop = false;
    protected transient Thread th;
    /** Created by the first loop pass in run mode; null makes the loop initialise the channels. */
    public EqCall eq = null;
    /**
     * Set by a left press and cleared on release. While it is true the loop reads no data and
     * paintComponent draws the rubber band.
     */
    public boolean isDragging = false;
    public boolean destinationPlotUpdate = true;
    public boolean recalcFlag = false;
    public boolean doAll = false;
    public boolean useGlobalTimeRange = false;
    public int debug = 0;

    /**
     * When true, layoutPlot reserves a second header row for the title.
     */
    public boolean showTitle = false;
    public boolean showDataTip = true;
    public String titleText = "";
    public String doubleClickPanel = "";
    protected JPopupMenu popupChannel;
    /**
     * These field initialisers run before the constructor body, so the preferred size set there
     * uses them.
     */
    public int defaultWidth = 379;
    public int defaultHeight = 256;

    /**
     * The tooltip shown when the mouse is over neither a data tip nor the data area.
     */
    private String doocsToolTipText = null;
    private String doocsLayer = "NONE";
    private boolean doocsScale = true;
    private Rectangle m_initialBounds;

    /**
     * One instance serves as both the mouse listener and the mouse motion listener, so it can be
     * added and removed as a pair.
     */
    private MouseAdapter listener;
    /**
     * Both stay zero until the first layout; paintComponent uses that to recognise the first
     * paint.
     */
    private int lastWidth, lastHeight;
    private int dragX0, dragY0, dragX1, dragY1;
    /**
     * The point of the last right click, which "Add Data Tip" uses later.
     */
    private int popupX, popupY;

    public CyvoTec_2(PlotType t) {
        plotType = t;
        if (plotType == PlotType.PLOTHIST) {
            cyvoTecAxisX = new CyvoTecXAxisHist(this);
        } else {
            cyvoTecAxisX = new CyvoTecXAxis(this);
        }
        cyvoTecAxisY = new CyvoTecYAxis(this);
        // The initial ranges are rounded here; paintComponent rounds them again on the first
        // paint, after subclass constructors have run.
        cyvoTecAxisX.roundUp(cyvoTecAxisX.actMin, cyvoTecAxisX.actMax);
        cyvoTecAxisY.roundUp(cyvoTecAxisY.actMin, cyvoTecAxisY.actMax);

        // The legend must exist before the first address is added, the selection starts hidden.
        doocsAdrList = new DOOCSAdrList(this, null);
        // The legend and the selection both get the address list that they show.
        cyvoTecLegend = new CyvoTecLegend(doocsAdrList, this);
        cyvoTecLegend.setVisible(true);
        cyvoTecSelection = new CyvoTecSelection(doocsAdrList, this);
        cyvoTecSelection.setVisible(false);

        // No size yet: the parser sets the bounds of a component that has none.
        setPreferredSize(new Dimension(defaultWidth, defaultHeight));
        // Opaque is correct because paintComponent fills the whole component with the background
        // colour.
        setBackground(Color.WHITE);
        setOpaque(true);

        // Attached only in run mode.
        listener = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    popupX = e.getX();
                    popupY = e.getY();
                    // The popup is built lazily on the first right click and reused afterwards.
                    if (popupChannel == null) createMenuChannel();
                    popupChannel.show(CyvoTec_2.this, e.getX(), e.getY());
                } else if (SwingUtilities.isLeftMouseButton(e)) {
                    // Both corners start at the press point, so the rubber band begins with zero
                    // size.
                    isDragging = true;
                    dragX0 = dragX1 = e.getX();
                    dragY0 = dragY1 = e.getY();
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (isDragging) {
                    dragX1 = e.getX();
                    dragY1 = e.getY();
                    repaint();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (isDragging) {
                    isDragging = false;
                    // Shift is read at release time, so holding it only at the end still makes a
                    // selection.
                    dragEnd(e.isShiftDown());
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)
                        && doubleClickPanel != null && doubleClickPanel.length() > 0) {
                    DOOCSFindDataPoint dp = findDataPoint(e.getX(), e.getY());
                    // The panel opens with the address of the channel closest to the click, or
                    // with the list's address when no channel is found.
                    String adr = dp.getChannel() != null ? dp.getChannel().doocsAdr : doocsAdrList.doocsAddress;
                    jddd_run.startPanel(doubleClickPanel, adr, CyvoTec_2.this, false, false, null);
                }
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                int x = e.getX();
                int y = e.getY();
                // A negative index means no data tip is under the mouse. Data tips take precedence
                // over the closest data point.
                int i = doocsAdrList.isOnDataTip(x, y);
                if (i >= 0) {
                    setToolTipText(doocsAdrList.getDataTipText(i));
                } else if (x >= dataAreaX0 && x <= dataAreaX1 && y >= dataAreaY0 && y <= dataAreaY1) {
                    setToolTipText(findDataPoint(x, y).getText());
                } else {
                    setToolTipText(doocsToolTipText);
                }
            }
        };
    }

    private DOOCSFindDataPoint findDataPoint(int x, int y) {
        DOOCSFindDataPoint dp = new DOOCSFindDataPoint(x, y);
        // A Graphics is fetched outside painting so font metrics are available for the search, and
        // it is disposed at once.
        Graphics2D g2d = (Graphics2D) getGraphics();
        doocsAdrList.findClosestDataPoint(dp, g2d);
        g2d.dispose();
        return dp;
    }

    /**
     * A Shift drag makes the selection; a plain drag zooms each axis it spans by more than three
     * pixels to the dragged range, given as fractions of the data area (past the edges widens).
     */
    private void dragEnd(boolean select) {
        // Drag sizes in pixels. The direction does not matter because the min and max of each pair
        // are used below.
        int dx = Math.abs(dragX1 - dragX0);
        int dy = Math.abs(dragY1 - dragY0);
        if (select) {
            if (dx > 3 || dy > 3) {
                cyvoTecSelection.setRange(dragX0, dragY0, dragX1, dragY1, true);
                cyvoTecSelection.setActive(true);
                cyvoTecSelection.setVisible(true);
            }
        } else {
            if (dx > 3) {
                double w = dataAreaX1 - dataAreaX0;
                // Example: dataAreaX0 = 50 and dataAreaX1 = 350 give w = 300; a drag from 110 to
                // 200 gives the fractions 0.2 and 0.5.
                cyvoTecAxisX.rescaleDrag((Math.min(dragX0, dragX1) - dataAreaX0) / w, (Math.max(dragX0, dragX1) - dataAreaX0) / w);
                // Autoscale is turned off because the update loop would otherwise replace the
                // zoomed range on its next pass.
                cyvoTecAxisX.setAutoScale(false);
                cyvoTecAxisX.roundUp(cyvoTecAxisX.actMin, cyvoTecAxisX.actMax);
            }
            if (dy > 3) {
                double h = dataAreaY1 - dataAreaY0;
                // Pixel rows grow downwards, so the fractions count up from dataAreaY1. Example:
                // Y0 = 20 and Y1 = 220 give h = 200; a drag over rows 70 to 170 gives 0.25 and
                // 0.75.
                cyvoTecAxisY.rescaleDrag((dataAreaY1 - Math.max(dragY0, dragY1)) / h, (dataAreaY1 - Math.min(dragY0, dragY1)) / h);
                cyvoTecAxisY.setAutoScale(false);
                cyvoTecAxisY.roundUp(cyvoTecAxisY.actMin, cyvoTecAxisY.actMax);
            }
        }
        // The layout and the axis scales are recomputed on the next paint.
        boundsNeedsUpdate = true;
        repaint();
    }

    /**
     * Builds the channel popup; called at the first right click, subclasses add their items.
     */
    protected void createMenuChannel() {
        popupChannel = new JPopupMenu();
        JMenuItem item = new JMenuItem("Properties");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new CyvoTecContextMenu(CyvoTec_2.this, getName()).setVisible(true);
            }
        });
        popupChannel.add(item);
        item = new JMenuItem("Autoscale");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only the flags are set here. The new range appears when the update loop next
                // autoscales.
                cyvoTecAxisX.setAutoScale(true);
                cyvoTecAxisY.setAutoScale(true);
            }
        });
        popupChannel.add(item);

        JMenu math = new JMenu("Math");
        for (final CyvoTecSelection.MathType mt : CyvoTecSelection.MathType.values()) {
            // DFT is left out of the Math menu because it has its own item below, which opens a
            // separate plot.
            if (mt == CyvoTecSelection.MathType.DFT) continue;
            item = new JMenuItem(mt.name());
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cyvoTecSelection.setMathFct(mt);
                    repaint();
                }
            });
            math.add(item);
        }
        popupChannel.add(math);

        JMenu sel = new JMenu("Selection");
        item = new JMenuItem("Off");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // This clears only the active state; the visibility that selectionXMin and the
                // paint check is left unchanged.
                cyvoTecSelection.setActive(false);
                repaint();
            }
        });
        sel.add(item);
        item = new JMenuItem("Time Range");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cyvoTecSelection.setTimeRange();
            }
        });
        sel.add(item);
        item = new JMenuItem("Global Time Range");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cyvoTecSelection.setGlobalTimeRange();
            }
        });
        sel.add(item);
        item = new JMenuItem("Spectrum Range");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cyvoTecSelection.setSpectRange();
            }
        });
        sel.add(item);
        popupChannel.add(sel);

        item = new JMenuItem("Add Data Tip");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The stored right-click position is used, not the position where the menu item
                // was clicked.
                DOOCSFindDataPoint dp = findDataPoint(popupX, popupY);
                if (dp.getChannel() != null) {
                    dp.getChannel().infoTip.add(dp.dataX, dp.dataY, dp.getText());
                    repaint();
                }
            }
        });
        popupChannel.add(item);
        item = new JMenuItem("Print Data");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (DOOCSChannelList li : doocsAdrList.list) {
                    for (DOOCSChannel c : li.channels) {
                        // Channels that have no data container are skipped.
                        if (c.dataContainer != null) c.print(null);
                    }
                }
            }
        });
        popupChannel.add(item);
        item = new JMenuItem("DFT");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The DFT plot runs in its own frame. Closing the window ends its run mode, so its
                // update loop stops.
                final CyvoTecRefDFT dft = new CyvoTecRefDFT(CyvoTec_2.this);
                dft.setName("DFT " + getName());
                JFrame frame = new JFrame(dft.getName());
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame.getContentPane().add(dft);
                frame.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent evt) {
                        dft.setRunMode(false);
                    }
                });
                frame.pack();
                frame.setVisible(true);
                // Run mode starts after the frame is shown.
                dft.setRunMode(true);
            }
        });
        popupChannel.add(item);
        // The DAQ slider picks the event shown by the DAQ channels.
        if (doocsAdrList.doocsAddress != null && doocsAdrList.doocsAddress.startsWith("daq:")) {
            // The popup is built only once, so this item depends on the address at the time of the
            // first right click.
            item = new JMenuItem("DAQ Event");
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // A dialog is constructed only when the selection holds none; the one stored
                    // in the selection is then shown.
                    if (cyvoTecSelection.eventDialog == null) new EventNumberDialog(DOOCSParameter.getParentFrame(CyvoTec_2.this), cyvoTecSelection);
                    cyvoTecSelection.eventDialog.setVisible(true);
                }
            });
            popupChannel.add(item);
        }
    }

    /** Start of a run: initialises every channel list (containers are chosen here). */
    public void init() {
        // The update loop calls this on its first pass after run mode starts; CyvoTecXY overrides
        // it to build its reference channels first.
        doocsAdrList.init();
    }

    public boolean autoScaleX() {
        // Both autoscale calls pass both axes to the address list. The loop treats a true result
        // as a change that needs a new layout and a repaint.
        return doocsAdrList.autoScaleX(cyvoTecAxisX, cyvoTecAxisY);
    }

    public boolean autoScaleY() {
        return doocsAdrList.autoScaleY(cyvoTecAxisX, cyvoTecAxisY);
    }

    /** Off-screen pixel canvas; none is used, so containers draw with the Graphics. */
    CyvoTecCanvas getCanvas() {
        return null;
    }

    // Without a visible selection the visible axis range counts as selected.
    double selectionXMin() {
        return cyvoTecSelection.isVisible() ? cyvoTecSelection.getXMin() : cyvoTecAxisX.actMin;
    }

    double selectionXMax() {
        return cyvoTecSelection.isVisible() ? cyvoTecSelection.getXMax() : cyvoTecAxisX.actMax;
    }

    double selectionYMin() {
        return cyvoTecSelection.isVisible() ? cyvoTecSelection.getYMin() : cyvoTecAxisY.actMin;
    }

    double selectionYMax() {
        return cyvoTecSelection.isVisible() ? cyvoTecSelection.getYMax() : cyvoTecAxisY.actMax;
    }

    public boolean getShowLegend() {
        // The legend's visibility is the value of the showLegend parameter.
        return cyvoTecLegend.isVisible();
    }

    /**
     * Update loop: the first pass in run mode initialises the channels; each pass reads the data,
     * autoscales and repaints when something changed. Nothing is updated while dragging.
     */
    public void run() {
        while (!stop) {
            if (doocsRunMode) {
                // setRunMode(true) resets eq to null, so each restart passes through here and
                // initialises the channels again.
                if (eq == null) {
                    eq = new EqCall();
                    init();
                    boundsNeedsUpdate = true;
                }
                if (!isDragging) {
                    boolean flag = false;
                    // Any true result from an update or an autoscale sets flag, which leads to a
                    // new layout and a repaint.
                    if (doocsRefChannels != null) flag |= doocsRefChannels.update();
                    flag |= doocsAdrList.update();
                    if (cyvoTecAxisX.autoScale) flag |= autoScaleX();
                    if (cyvoTecAxisY.autoScale) flag |= autoScaleY();
                    // The selection is updated on every pass, whether or not anything else
                    // changed.
                    cyvoTecSelection.update();
                    if (flag) {
                        boundsNeedsUpdate = true;
                        // repaint only queues a paint request on the Swing event thread; the
                        // painting does not run on this thread.
                        repaint();
                    }
                }
            }
            try {
                // 0 means a 1 s poll; other values are seconds and may be fractional.
                if (doocsUpdateTime == 0) Thread.sleep(1000);
                else Thread.sleep((long) (doocsUpdateTime * 1000));
            } catch (InterruptedException e) {
                // An interrupt is printed and the loop goes on; only stop ends it.
                System.out.println(e);
            }
        }
    }

    /**
     * Places the data area: title and header rows on top, Y labels left, two X label lines below;
     * then gives the axes their pixel geometry and scale.
     */
    private void layoutPlot(Graphics g) {
        // Example: font height 15 with showTitle and Y tickLength 5 gives dataAreaY0 = 30 + 5 =
        // 35. A height of 256, X tickLength 5 and X text of height 15 give dataAreaY1 = 256 - 5 -
        // 4 - 30 = 217.
        FontMetrics fm = g.getFontMetrics();
        FontMetrics fx = g.getFontMetrics(cyvoTecAxisX.getFont());
        FontMetrics fy = g.getFontMetrics(cyvoTecAxisY.getFont());
        dataAreaY0 = (showTitle ? 2 * fm.getHeight() : fm.getHeight()) + cyvoTecAxisY.tickLength;
        dataAreaY1 = getHeight() - cyvoTecAxisX.tickLength - 4 - (cyvoTecAxisX.showText ? 2 * fx.getHeight() : 0);
        // Y label width is the width of '0' times tickStringLength. Example: 7 px times 6
        // characters, plus a tickLength of 5 and 6, gives dataAreaX0 = 59.
        dataAreaX0 = (cyvoTecAxisY.showText ? fy.charWidth('0') * cyvoTecAxisY.tickStringLength : 0) + cyvoTecAxisY.tickLength + 6;
        dataAreaX1 = getWidth() - 10;

        CyvoTecAxis x = cyvoTecAxisX;
        x.p0X = dataAreaX0;
        x.p1X = dataAreaX1;
        x.p1Y = dataAreaY1;
        // Each axis's p2XY is the far edge of the data area, where its grid lines end: the top row
        // for X and the right column for Y.
        x.p2XY = dataAreaY0;
        x.pixelLength = dataAreaX1 - dataAreaX0;
        // setScale must follow the pixel geometry, because the scale maps the value range onto
        // pixelLength.
        x.setScale(x.actMin, x.actMax);
        CyvoTecAxis y = cyvoTecAxisY;
        y.p0Y = dataAreaY0;
        y.p1Y = dataAreaY1;
        y.p0X = dataAreaX0;
        y.p2XY = dataAreaX1;
        y.pixelLength = dataAreaY1 - dataAreaY0;
        y.setScale(y.actMin, y.actMax);
        // The recorded size lets paintComponent detect a resize.
        lastWidth = getWidth();
        lastHeight = getHeight();
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // The layout is recomputed only when it is flagged or the component has been resized.
        if (boundsNeedsUpdate || lastWidth != getWidth() || lastHeight != getHeight()) {
            // Subclass constructors set their ranges after the base one rounded them.
            if (lastWidth == 0 && lastHeight == 0) {
                cyvoTecAxisX.roundUp(cyvoTecAxisX.actMin, cyvoTecAxisX.actMax);
                cyvoTecAxisY.roundUp(cyvoTecAxisY.actMin, cyvoTecAxisY.actMax);
            }
            // The Y labels may need another width once the scale is set.
            int n = cyvoTecAxisY.tickStringLength;
            layoutPlot(g);
            // setScale can change tickStringLength, for example from 4 to 6 characters, which
            // moves dataAreaX0. One more layout pass applies the new width.
            if (n != cyvoTecAxisY.tickStringLength) layoutPlot(g);
        }
        g2d.setColor(getBackground());
        g2d.fillRect(0, 0, getWidth(), getHeight());

        FontMetrics fm = g2d.getFontMetrics();
        // The baseline of the first header row, which moves down one line when the title is shown.
        int y = fm.getAscent();
        g2d.setColor(getForeground());
        if (showTitle) {
            if (titleText != null) g2d.drawString(titleText, (getWidth() - fm.stringWidth(titleText)) / 2, y);
            y += fm.getHeight();
        }
        // The EGU text comes first, and the legend strip starts 10 px after its returned width.
        int w = doocsAdrList.paintEGU(g, dataAreaX0, y, dataAreaX1 - dataAreaX0, fm.getHeight());
        doocsAdrList.paintLegend(g, dataAreaX0 + w + 10, y, dataAreaX1 - dataAreaX0 - w - 10, fm.getHeight());

        // The order sets what is drawn on top: axes, then data, math curves, the selection, the
        // legend and last the rubber band.
        cyvoTecAxisX.paintComponent(g);
        cyvoTecAxisY.paintComponent(g);
        doocsAdrList.paintComponent(g, cyvoTecAxisX, cyvoTecAxisY);
        doocsAdrList.paintMathFct(g, cyvoTecAxisX, cyvoTecAxisY);
        if (cyvoTecSelection.isVisible()) cyvoTecSelection.paintComponent(g);
        if (cyvoTecLegend.isVisible()) {
            // The legend moves each paint so it stays 4 px inside the top-left corner of the data
            // area.
            cyvoTecLegend.setLocation(dataAreaX0 + 4, dataAreaY0 + 4);
            cyvoTecLegend.paintComponent(g);
        }
        if (isDragging) {
            g2d.setColor(Color.GRAY);
            g2d.drawRect(Math.min(dragX0, dragX1), Math.min(dragY0, dragY1), Math.abs(dragX1 - dragX0), Math.abs(dragY1 - dragY0));
        }
        // Cleared only now: history channels read it while painting.
        boundsNeedsUpdate = false;
    }

    @Override
    public String toString() {
        return getName();
    }

    public void setRunMode(boolean run) {
        doocsRunMode = run;
        if (run) {
            // Listeners exist only in run mode, so the mouse does nothing to the plot outside it.
            addMouseListener(listener);
            addMouseMotionListener(listener);
            stop = false;
            // Resetting eq makes the thread's next pass call init again.
            eq = null;
            // A thread still sleeping after a stop goes on, so only one runs.
            if (th == null || !th.isAlive()) {
                th = new Thread(this);
                th.start();
            }
        } else {
            removeMouseListener(listener);
            removeMouseMotionListener(listener);
            // The thread ends on its next check of stop. Cancelling the lists happens at once, on
            // the calling thread.
            stop = true;
            doocsAdrList.cancel();
            if (doocsRefChannels != null) doocsRefChannels.cancel();
            eq = null;
        }
    }

    public boolean isRunMode() {
        return doocsRunMode;
    }

    /** Plot parameters only; subclasses append the address list and the axes. */
    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter[] parameters = {
            new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL, "<html>Update period in seconds</html>"),
            new DOOCSParameter("titleText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("showTitle", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("showLegend", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("showDataTip", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("sysMask", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.EXPERT, "<html>System mask for location wildcards</html>"),
            new DOOCSParameter("doubleClickPanel", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL, "<html>Panel opened by a double click</html>"),
            new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
            new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE)
        };
        // Only XY plots get useGlobalTimeRange appended as a last entry.
        if (plotType != PlotType.PLOTXY) return parameters;
        DOOCSParameter[] xy = new DOOCSParameter[parameters.length + 1];
        System.arraycopy(parameters, 0, xy, 0, parameters.length);
        xy[parameters.length] = new DOOCSParameter("useGlobalTimeRange", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL);
        return xy;
    }

    /** Answers the plot's own names only; null for the rest. */
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("name")) {
            return getName();
        } else if (parameter.equalsIgnoreCase("updateTime")) {
            return doocsUpdateTime;
        } else if (parameter.equalsIgnoreCase("titleText")) {
            return titleText;
        } else if (parameter.equalsIgnoreCase("showTitle")) {
            return showTitle;
        } else if (parameter.equalsIgnoreCase("showLegend")) {
            return getShowLegend();
        } else if (parameter.equalsIgnoreCase("showDataTip")) {
            return showDataTip;
        } else if (parameter.equalsIgnoreCase("sysMask")) {
            return sysMask;
        } else if (parameter.equalsIgnoreCase("refAdr")) {
            // refAdr is answered here but is not in getDOOCSParameterList, so getDOOCSXmlStructure
            // does not write it.
            return doocsRefAdr;
        } else if (parameter.equalsIgnoreCase("doubleClickPanel")) {
            return doubleClickPanel;
        } else if (parameter.equalsIgnoreCase("toolTipText")) {
            return doocsToolTipText;
        } else if (parameter.equalsIgnoreCase("layer")) {
            return doocsLayer;
        } else if (parameter.equalsIgnoreCase("scale")) {
            return doocsScale;
        } else if (parameter.equalsIgnoreCase("bounds")) {
            // Bounds are returned in the same string form that convertToBounds reads in
            // setDOOCSParameter.
            return DOOCSParameter.getDoocsBounds(getBounds());
        } else if (parameter.equalsIgnoreCase("useGlobalTimeRange")) {
            return useGlobalTimeRange;
        }
        return null;
    }

    /** Applies the plot's own names and ignores the rest (they belong to the list or the axes). */
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("name")) {
            setName(value);
        } else if (parameter.equalsIgnoreCase("bounds")) {
            setBounds(DOOCSParameter.convertToBounds(value));
        } else if (parameter.equalsIgnoreCase("size")) {
            setSize(DOOCSParameter.convertToSize(value));
        } else if (parameter.equalsIgnoreCase("runMode")) {
            // A runMode parameter starts or stops the update thread through setRunMode.
            setRunMode(Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("updateTime")) {
            // The loop reads the new period at its next sleep.
            doocsUpdateTime = Float.parseFloat(value);
        } else if (parameter.equalsIgnoreCase("titleText")) {
            titleText = value;
        } else if (parameter.equalsIgnoreCase("showTitle")) {
            showTitle = Boolean.parseBoolean(value);
        } else if (parameter.equalsIgnoreCase("showLegend")) {
            cyvoTecLegend.setVisible(Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("showDataTip")) {
            showDataTip = Boolean.parseBoolean(value);
        } else if (parameter.equalsIgnoreCase("sysMask")) {
            sysMask = IntegerParser.parseInt(value);
        } else if (parameter.equalsIgnoreCase("refAdr")) {
            doocsRefAdr = value;
        } else if (parameter.equalsIgnoreCase("doubleClickPanel")) {
            doubleClickPanel = value;
        } else if (parameter.equalsIgnoreCase("toolTipText")) {
            setDoocsToolTipText(value);
        } else if (parameter.equalsIgnoreCase("layer")) {
            setDoocsLayer(value);
        } else if (parameter.equalsIgnoreCase("scale")) {
            setDoocsScale(Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("useGlobalTimeRange")) {
            useGlobalTimeRange = Boolean.parseBoolean(value);
        } else {
            // Unknown names return here without a new layout or a repaint; every name handled
            // above falls through to both.
            return;
        }
        boundsNeedsUpdate = true;
        repaint();
    }

    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        Enum<?>[] values = null;
        // Prefix matching makes any name starting with lineStyle or lineMark get the enum's
        // constant names, in declaration order. Any other name gives null.
        if (parameter.startsWith("lineStyle")) values = DOOCSChannel.LineStyle.values();
        if (parameter.startsWith("lineMark")) values = DOOCSChannel.Marks.values();
        if (values == null) return null;
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) names[i] = values[i].name();
        return names;
    }

    /** Tag = class name, name and bounds as attributes, every other parameter as a child element. */
    public StringBuffer getDOOCSXmlStructure() {
        // The tag is the runtime class's simple name, so each subclass that does not override this
        // gets its own element name.
        String tag = getClass().getSimpleName();
        StringBuffer xmlStructure = new StringBuffer("<" + tag + " ");
        xmlStructure.append("name=\"" + DOOCSParameter.correct(getName()) + "\" ");
        xmlStructure.append("bounds=\"" + DOOCSParameter.getDoocsBounds(getBounds()) + "\">\n");
        DOOCSParameter[] param = getDOOCSParameterList();
        for (int i = 0; i < param.length; i++) {
            if (!param[i].parameter.equalsIgnoreCase("name") && !param[i].parameter.equalsIgnoreCase("bounds")) {
                xmlStructure.append("<" + param[i].parameter + ">");
                // A null value gives an empty element, so every listed name appears in the XML.
                if (getDOOCSParameter(param[i].parameter) != null) {
                    xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
                }
                xmlStructure.append("</" + param[i].parameter + ">\n");
            }
        }
        xmlStructure.append("</" + tag + ">\n");
        return xmlStructure;
    }

    public void setFullDoocsAddress(String address) {
        doocsAdrList.setFullDoocsAddress(address);
        // The reference channels exist only after CyvoTecXY.init has built them; before that, only
        // the address list receives the address.
        if (doocsRefChannels != null) doocsRefChannels.mergeBaseAdr(address);
    }

    public String getFullDoocsAddress() {
        return doocsAdrList.getFullDoocsAddress();
    }

    /** A dropped address is added as a new channel. */
    public void setDnDText(String text) {
        // Each dropped text becomes an address on the list; the drag text given out is the list's
        // address.
        doocsAdrList.addAdr(text);
    }

    public String getDnDText() {
        return doocsAdrList.doocsAddress;
    }

    public void addDOOCSMouseListener(MouseInputListener ml) {
        // Outside listeners are added to both event kinds and are kept apart from the run-mode
        // listener, so setRunMode does not remove them.
        addMouseListener(ml);
        addMouseMotionListener(ml);
    }

    public void setInitialBounds(Rectangle bounds) {
        m_initialBounds = bounds;
    }

    public Rectangle getInitialBounds() {
        return m_initialBounds;
    }

    public void setDoocsLayer(String layer) {
        doocsLayer = layer;
    }

    public String getDoocsLayer() {
        return doocsLayer;
    }

    public void setDoocsScale(boolean scale) {
        doocsScale = scale;
    }

    public boolean getDoocsScale() {
        return doocsScale;
    }

    public void setDoocsToolTipText(String ttt) {
        doocsToolTipText = ttt;
    }

    public String getDoocsToolTipText() {
        return doocsToolTipText;
    }

    // A plot is neither flipped nor rotated.
    public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change) {
        return change;
    }

    public Vector<SetProperty> flipVertical(Vector<SetProperty> change) {
        return change;
    }

    public Vector<SetProperty> rotateLeft(Vector<SetProperty> change) {
        return change;
    }

    public Vector<SetProperty> rotateRight(Vector<SetProperty> change) {
        return change;
    }
}
