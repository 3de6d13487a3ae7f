/*
 * Shows the properties found under one DOOCS location, with their values, in a two-column table
 * inside a scroll pane. Entering run mode parses the full address into a path up to its third
 * slash and an optional name prefix. It asks EqCall for every name under the path plus "*", fills
 * a row for each name that matches, and reads each value once. It then starts a polling thread
 * that rereads the values of those rows. Leaving run mode stops the polling and empties the table.
 * Settings are read and written by parameter name and saved as XML, and selecting a value cell
 * opens the shared cell editor.
 */
package JalveZo;

import editor.undo.SetProperty;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

import xmlparser.DOOCSParser;

/**
 * property table viewer
 */
public class DOOCSPropertiesTable extends JScrollPane implements Runnable, DOOCSComponent {

    /**
     * The polling thread currently in charge; run() keeps looping only while th still refers to
     * its own thread, so assigning a new thread here retires the older loop.
     */
    private transient volatile Thread th;
    /**
     * Written by stopThreads and startThreads and read by the polling thread, hence volatile.
     */
    private volatile boolean stop = false;
    /**
     * Table background saved while an error is shown in red; it is put back and cleared on the
     * next successful names request.
     */
    private Color m_bgColor = null;
    private MouseMotionAdapter listenerDrag;
    /**
     * setRunMode reads only fullDoocsAddress; doocsAddress is what the "adr" parameter and
     * drag-and-drop set and report.
     */
    private String doocsAddress = null, fullDoocsAddress = null, doocsToolTipText = null;
    /**
     * Seconds between polls: 2.5 sleeps 2500 ms, 0 sleeps 10 s, and anything else below 0.1
     * (negatives included) sleeps 100 ms.
     */
    private float doocsUpdateTime = 60;
    private DefaultTableModel myModel;
    public JTable propertiesTable;
    private boolean doocsScale = true;
    private String doocsLayer = "NONE";
    private boolean doocsRunMode = false;
    private Rectangle m_initialBounds;
    /**
     * Location prefix including its third slash, such as "F/D/L/"; it stays null until a full
     * address parses, and getDnDText, run and the cell editor prepend it to property names.
     */
    private String m_path = null;
    private DOOCSPropertiesTableCellEditor myCellEditor;

    /**
     * Starts disabled because doocsRunMode is false; the drag listener is built here but attached
     * only in startThreads, so dragging works only while running.
     */
    public DOOCSPropertiesTable() {
        super();
        myModel = new DefaultTableModel();
        myModel.addColumn("Path");
        myModel.addColumn("Value");

        propertiesTable = new JTable(myModel) {

            //Implement table cell tool tips.
            public Component prepareRenderer(TableCellRenderer renderer,
                    int rowIndex, int vColIndex) {
                // Each rendered cell gets its own text as tooltip, so long paths or values cut off
                // by the column width can still be read in full.
                Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
                if (c instanceof JComponent) {
                    JComponent jc = (JComponent) c;
                    jc.setToolTipText((String) getValueAt(rowIndex, vColIndex));
                }
                return c;
            }
        };
        myCellEditor = new DOOCSPropertiesTableCellEditor();
        propertiesTable.getColumnModel().getColumn(1).setCellEditor(myCellEditor);
        // Allowing both row and column selection gives single-cell selection, which lets
        // selectionChanged tell a Value cell from a Path cell.
        propertiesTable.setColumnSelectionAllowed(true);
        propertiesTable.setRowSelectionAllowed(true);
        propertiesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        propertiesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                selectionChanged();
            }
        });
        setViewportView(propertiesTable);
        setPreferredSize(new Dimension(250, 150));
        setSize(new Dimension(250, 150));
        setEnabled(doocsRunMode);
        setTransferHandler(new StringTransferHandler());
        listenerDrag = new MouseMotionAdapter() {

            public void mouseDragged(MouseEvent e) {
                setDragString(e);
            }
        };
    }

    /**
     * Selecting a cell in the Value column, say row 3 column 1, starts editing that cell and moves
     * focus to the editor's text field; selecting a Path cell, or clearing the selection (row -1),
     * does nothing.
     */
    private void selectionChanged() {
        int x = propertiesTable.getSelectedRow();
        int y = propertiesTable.getSelectedColumn();
        if (y == 1 && x >= 0) {
            propertiesTable.editCellAt(x, y); //brings up the cell's editor
            ((DOOCSPropertiesTableCellEditor)propertiesTable.getCellEditor(x, y)).component.requestFocus();
        }
    }

    /**
     * Starts a copy drag of this component from the drag event, using the StringTransferHandler
     * installed in the constructor.
     */
    private void setDragString(MouseEvent e) {
        TransferHandler handler = getTransferHandler();
        handler.exportAsDrag(this, e, TransferHandler.COPY);
    }

    /**
     * The polling loop sees the flag only after its current sleep, so it can run one more pass
     * after this returns.
     */
    public void stopThreads() {
        stop = true;
        propertiesTable.removeMouseMotionListener(listenerDrag);
    }

    /**
     * Clears stop first so the new thread's loop can start, and attaches the drag listener that
     * stopThreads removes.
     */
    public void startThreads() {
        stop = false;
        propertiesTable.addMouseMotionListener(listenerDrag);
        // Every call starts a separate thread that polls until stop is set or a newer thread
        // replaces it.
        th = new Thread(this);
        th.start();
    }

    /**
     * Dropped text is ignored unless EqAdr accepts it as an address; if it does, polling stops,
     * DOOCSParser.inherit is applied to the parent layered pane, and run mode restarts.
     */
    public void setDnDText(String text) {
        new EqAdr(text);
        if (EqAdr.isValidAdr(text)) {
            doocsAddress = text;
            setRunMode(false);
            DOOCSParser.inherit(DOOCSParameter.getParentLayeredPane(this));
            setRunMode(true);
        }
    }

    /**
     * Combines the path prefix with the Path cell of the selected row, e.g. "F/D/L/" and "VAL"
     * give "F/D/L/VAL"; a row has to be selected.
     */
    public String getDnDText() {
        int selRow = propertiesTable.getSelectedRow();
        return (m_path + myModel.getValueAt(selRow, 0));
    }

    /** Returns the name of this component
     * @return A string that displays the name of this component
     */
    public String toString() {
        return (this.getName());
    }

    public void setDoocsAddress(String address) {
        doocsAddress = address;
    }

    public String getDoocsAddress() {
        return doocsAddress;
    }

    /**
     * While running, run mode is switched off and on so the table is rebuilt for the new address;
     * otherwise the address waits for the next setRunMode(true).
     */
    public void setFullDoocsAddress(String address) {
        fullDoocsAddress = address;
        if (isRunMode()) {
            setRunMode(false);
            setRunMode(true);
        }
    }

    public String getFullDoocsAddress() {
        return fullDoocsAddress;
    }

    public void setDoocsUpdateTime(float time) {
        doocsUpdateTime = time;
    }

    public float getDoocsUpdateTime() {
        return doocsUpdateTime;
    }

    public void setDoocsToolTipText(String ttt) {
        doocsToolTipText = ttt;
    }

    public String getDoocsToolTipText() {
        return doocsToolTipText;
    }

    public void setDoocsScale(boolean scale) {
        doocsScale = scale;
    }

    public boolean getDoocsScale() {
        return doocsScale;
    }

    public void setDoocsLayer(String layer) {
        doocsLayer = layer;
    }

    public String getDoocsLayer() {
        return doocsLayer;
    }

    /**
     * Enables the component to match the mode; switching on rebuilds the rows from
     * fullDoocsAddress and then starts polling, while switching off stops polling and drops all
     * rows.
     */
    public void setRunMode(boolean bRun) {
        doocsRunMode = bRun;
        setEnabled(bRun);
        if (bRun) {
            // With no full address the table is not rebuilt, but polling is still started below.
            if (fullDoocsAddress != null) {
                EqAdr check = new EqAdr(fullDoocsAddress);
                // An invalid address, or one lacking facility, device or location, returns before
                // the table is rebuilt and before polling starts.
                if (!EqAdr.isValidAdr(fullDoocsAddress)) {
                    return;
                }
                if (check.facility() == null || check.device() == null || check.location() == null) {
                    return;
                }
                // For "F/D/L/PROP*" the slashes sit at 1, 3 and 5, so m_path becomes "F/D/L/" and
                // endsWith "PROP*"; for "F/D/L/" endsWith is empty and no names are filtered out.
                int slash1 = fullDoocsAddress.indexOf("/");
                int slash2 = fullDoocsAddress.indexOf("/", slash1 + 1);
                int slash3 = fullDoocsAddress.indexOf("/", slash2 + 1);
                m_path = fullDoocsAddress.substring(0, slash3 + 1);
                String endsWith = fullDoocsAddress.substring(slash3 + 1);
                if (endsWith.length() > 0) {
                    // A trailing "*" is removed so endsWith can serve as a plain prefix: "PROP*"
                    // becomes "PROP".
                    if (endsWith.substring(endsWith.length() - 1).equalsIgnoreCase("*")) {
                        endsWith = endsWith.substring(0, endsWith.length() - 1);
                    }
                }
                propertiesTable.getColumnModel().getColumn(0).setHeaderValue(m_path + "*");
                // The editor needs the path to address the property of whichever row it edits.
                myCellEditor.setPath(m_path);
                EqCall ec = new EqCall();
                EqData ed = new EqData();
                EqData valueData = new EqData();
                // The names request always uses the wildcard path; the prefix filter is applied
                // locally below.
                EqData data = ec.names(new EqAdr(m_path + "*"));
                EqAdr ea = null;
                String property;
                int counter = 0;
                if (data.error() == 0) {
                    if (m_bgColor != null) {
                        propertiesTable.setBackground(m_bgColor);
                        m_bgColor = null;
                    }
                    // Row count is the unfiltered number of names, so with a prefix filter the
                    // rows after the last match stay blank.
                    myModel.setRowCount(data.array_length());
                    for (int i = 0; i < data.array_length(); i++) {
                        // Each entry is trimmed and cut at its first space, so "NAME rest" leaves
                        // "NAME" as the property name.
                        property = data.get_string_arg(i).trim();
                        if (property.contains(" ")) {
                            property = property.substring(0, property.indexOf(" "));
                        }
                        if (endsWith.length() == 0 || (endsWith.length() > 0 && property.startsWith(endsWith))) {
                            propertiesTable.setValueAt(property, counter, 0);
                            ea = new EqAdr(m_path + property);
                            // The get requests the type valueData holds: each property in its own.
                            valueData.init();
                            // One synchronous read per matched property; if it fails, the Value
                            // cell is left as it was.
                            ec.get(ea, ed, valueData);
                            if (valueData.error() == 0) {
                                propertiesTable.setValueAt(valueData.get_string(), counter, 1);
                            }
                            // counter advances only on a match, so matched properties fill the top
                            // rows in the order the names were returned.
                            counter++;
                        }
                    }
                } else {
                    // On a failed names request the table shows one "ERROR:" row with the returned
                    // text; the original background is saved only once, so repeated errors do not
                    // save red as the original.
                    counter = 0;
                    myModel.setRowCount(1);
                    propertiesTable.setValueAt("ERROR:", counter, 0);
                    propertiesTable.setValueAt(data.get_string(), counter, 1);
                    if (m_bgColor == null) {
                        m_bgColor = propertiesTable.getBackground();
                    }
                    propertiesTable.setBackground(new Color(255, 0, 0));
                }
                propertiesTable.getTableHeader().setToolTipText(fullDoocsAddress);
            }
            // Polling starts here even after a names error or with no address.
            startThreads();
        } else {
            stopThreads();
            myModel.setRowCount(0);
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
     * returns an DOOCSParameter list of thiscomponent
     * @return
     */
    public DOOCSParameter[] getDOOCSParameterList() {
        // name and bounds go out as attributes of the XML root element, the rest as child
        // elements; scale and bounds carry the SCALE level, all others NORMAL.
        DOOCSParameter[] parameters = new DOOCSParameter[]{
            new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("textFont", DOOCSParameter.ParameterTypes.FONT, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("headerTextColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("headerBgColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("textColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("bgColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
            new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE)
        };
        return (parameters);
    }

    /**
     * returne the allowed values of a DOOCSParemeter
     * @param parameter name of the DOOCSParameter
     * @return String array of allowed values
     */
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        // No parameter of this component offers a fixed set of allowed values.
        return null;
    }

    /**
     * Produces e.g. <DOOCSPropertiesTable name="n"
     * bounds="b"><adr>…</adr>…</DOOCSPropertiesTable>; a parameter whose value is null gets an
     * empty element.
     */
    public StringBuffer getDOOCSXmlStructure() {
        StringBuffer xmlStructure = new StringBuffer("<DOOCSPropertiesTable ");

        xmlStructure.append("name=\"" + DOOCSParameter.correct(this.getName()) + "\" ");
        xmlStructure.append("bounds=\"" + DOOCSParameter.getDoocsBounds(this.getBounds()) + "\">");
        DOOCSParameter[] param = this.getDOOCSParameterList();
        for (int i = 0; i < param.length; ++i) {
            if (!param[i].parameter.equalsIgnoreCase("name") && !param[i].parameter.equalsIgnoreCase("bounds")) {
                xmlStructure.append("<" + param[i].parameter + ">");
                if (this.getDOOCSParameter(param[i].parameter) != null) {
                    xmlStructure.append(DOOCSParameter.correct(this.getDOOCSParameter(param[i].parameter).toString()));
                }
                xmlStructure.append("</" + param[i].parameter + ">");
            }
        }
        xmlStructure.append("</DOOCSPropertiesTable>\n");
        return (xmlStructure);
    }

    /**
     * The table fills the viewport and gets mouse events itself, so the listener is added to both
     * the scroll pane and the table.
     */
    public void addDOOCSMouseListener(MouseInputListener ml) {
        this.addMouseListener(ml);
        this.addMouseMotionListener(ml);
        propertiesTable.addMouseListener(ml);
        propertiesTable.addMouseMotionListener(ml);
    }

    /**
     * Names are matched ignoring case; "size" and "runMode" are accepted though not listed in
     * getDOOCSParameterList. An unknown name is only printed, and repaint runs in every case.
     * "adr" sets doocsAddress only and never restarts polling.
     */
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("name")) {
            this.setName(value);
        } else if (parameter.equalsIgnoreCase("adr")) {
            this.setDoocsAddress(value);
        } else if (parameter.equalsIgnoreCase("updateTime")) {
            // Float.parseFloat throws NumberFormatException for a value that is not a number.
            this.setDoocsUpdateTime(Float.parseFloat(value));
        } else if (parameter.equalsIgnoreCase("textFont")) {
            propertiesTable.setFont(DOOCSParameter.convertToFont(value));
        } else if (parameter.equalsIgnoreCase("headerTextColor")) {
            propertiesTable.getTableHeader().setForeground(DOOCSParameter.convertToColor(value));
        } else if (parameter.equalsIgnoreCase("headerBgColor")) {
            propertiesTable.getTableHeader().setBackground(DOOCSParameter.convertToColor(value));
        } else if (parameter.equalsIgnoreCase("textColor")) {
            propertiesTable.setForeground(DOOCSParameter.convertToColor(value));
        } else if (parameter.equalsIgnoreCase("bgColor")) {
            propertiesTable.setBackground(DOOCSParameter.convertToColor(value));
        } else if (parameter.equalsIgnoreCase("toolTipText")) {
            this.setDoocsToolTipText(value);
        } else if (parameter.equalsIgnoreCase("layer")) {
            this.setDoocsLayer(value);
        } else if (parameter.equalsIgnoreCase("scale")) {
            // Boolean.parseBoolean gives true only for "true" in any case, and false for anything
            // else, null included.
            this.setDoocsScale(Boolean.parseBoolean(value));
        } else if (parameter.equalsIgnoreCase("bounds")) {
            this.setBounds(DOOCSParameter.convertToBounds(value));
        } else if (parameter.equalsIgnoreCase("size")) {
            this.setSize(DOOCSParameter.convertToSize(value));
        } else if (parameter.equalsIgnoreCase("runMode")) {
            this.setRunMode(Boolean.parseBoolean(value));
        } else {
            System.out.println("DOOCSPropertiesTable.setDOOCSParameter: wrong parameter " + parameter);
        }
        this.repaint();
    }

    /**
     * Mirrors setDOOCSParameter: colors, font, bounds and size are turned back into their
     * DOOCSParameter text forms, and an unknown name prints a message and yields null.
     */
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("name")) {
            return this.getName();
        } else if (parameter.equalsIgnoreCase("adr")) {
            return this.getDoocsAddress();
        } else if (parameter.equalsIgnoreCase("updateTime")) {
            return this.getDoocsUpdateTime();
        } else if (parameter.equalsIgnoreCase("textFont")) {
            return DOOCSParameter.getDoocsFont(propertiesTable.getFont());
        } else if (parameter.equalsIgnoreCase("headerTextColor")) {
            return DOOCSParameter.getDoocsColor(propertiesTable.getTableHeader().getForeground());
        } else if (parameter.equalsIgnoreCase("headerBgColor")) {
            return DOOCSParameter.getDoocsColor(propertiesTable.getTableHeader().getBackground());
        } else if (parameter.equalsIgnoreCase("textColor")) {
            return DOOCSParameter.getDoocsColor(propertiesTable.getForeground());
        } else if (parameter.equalsIgnoreCase("bgColor")) {
            return DOOCSParameter.getDoocsColor(propertiesTable.getBackground());
        } else if (parameter.equalsIgnoreCase("toolTipText")) {
            return this.getDoocsToolTipText();
        } else if (parameter.equalsIgnoreCase("layer")) {
            return this.getDoocsLayer();
        } else if (parameter.equalsIgnoreCase("scale")) {
            return this.getDoocsScale();
        } else if (parameter.equalsIgnoreCase("bounds")) {
            return DOOCSParameter.getDoocsBounds(this.getBounds());
        } else if (parameter.equalsIgnoreCase("size")) {
            return DOOCSParameter.getDoocsSize(this.getSize());
        } else if (parameter.equalsIgnoreCase("runMode")) {
            return this.isRunMode();
        } else if (parameter.equalsIgnoreCase("adr")) {
            return null;
        } else {
            System.out.println("DOOCSPropertiesTable.getDOOCSParameter: wrong parameter " + parameter);
            return null;
        }
    }

    /**
     * The list of names is fetched once when the thread starts, so names that appear later are
     * picked up only by a thread started afterwards.
     */
    public void run() {
        EqCall ec = new EqCall();
        EqData ed = new EqData();
        EqData valueData = new EqData();
        EqData data = ec.names(new EqAdr(m_path + "*"));
        EqAdr ea = null;
        String property;
        while (!stop && th == Thread.currentThread()) {
            // With run mode off or no path yet, the loop only sleeps.
            if (doocsRunMode && m_path != null) {
                for (int i = 0; i < data.length(); i++) {
                    property = data.get_string_arg(i).trim();
                    if (property.contains(" ")) {
                        property = property.substring(0, property.indexOf(" "));
                    }
                    // Each name is matched against every row's Path cell, ignoring case, to find
                    // the row whose value it refreshes.
                    for (int k = 0; k < myModel.getRowCount(); k++) {
                        if (property != null && propertiesTable.getValueAt(k, 0) != null && property.equalsIgnoreCase(propertiesTable.getValueAt(k, 0).toString())) {
                            ea = new EqAdr(m_path + property);
                            // The get requests the type valueData holds: each property in its own.
                            valueData.init();
                            ec.get(ea, ed, valueData);
                            if (valueData.error() == 0) {
                                String value = valueData.get_string_arg();
                                // A value is written only when the cell is empty or differs
                                // ignoring case, which avoids needless model updates.
                                if (myModel.getRowCount() > 0 && (propertiesTable.getValueAt(k, 1) == null || !propertiesTable.getValueAt(k, 1).toString().equalsIgnoreCase(value))) {
                                    propertiesTable.setValueAt(value, k, 1);
                                }
                            }
                        }
                    }
                }
            }
            try {
                // The sleep is chosen from the update time as described at the field.
                if (doocsUpdateTime == (float) 0.0) {
                    Thread.sleep(10000);
                } else if (doocsUpdateTime < (float) 0.1) {
                    Thread.sleep(100);
                } else {
                    Thread.sleep((long) (doocsUpdateTime * 1000));
                }
            } catch (InterruptedException e) {
                System.out.println(e);
            }
        }
    }

    /**
     * All four flip and rotate methods return the change list unchanged; this component has no
     * state that depends on orientation.
     */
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
