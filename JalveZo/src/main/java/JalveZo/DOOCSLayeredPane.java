package JalveZo;

import editor.undo.SetProperty;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLayeredPane;
import javax.swing.event.MouseInputListener;

import layoutmanager.ScaleLayout;

/**
 * The pane every display, group, tab and switch case is built on. Children are placed by a
 * ScaleLayout and must all be DOOCSComponents.
 */
public class DOOCSLayeredPane extends JLayeredPane implements DOOCSComponent {
    /** Grid step in pixels, used by the editor for snapping, arrow steps and duplicates. */
    public float gridX = 10;
    public float gridY = 10;
    /** True while the tooltips show the full addresses instead of the tooltip texts. */
    public boolean showToolTip = false;
    protected boolean editorPanelType = false;
    protected boolean doocsRunMode = false;
    protected String fullDoocsAddress = null;
    protected MouseInputListener m_DOOCSMouse = null;
    private String doocsAddress = null;
    private String doocsXmlFilePath = null;
    private String doocsToolTipText = null;
    private String doocsAuthor = null;
    private String doocsDescription = null;
    private String doocsBorderType = "No Border";
    private String doocsLayer = "NONE";
    private boolean doocsScale = true;
    private boolean doocsEditMode = true;
    private boolean showGrid = false;
    private String initialGrid = "10,10";
    private Dimension doocsMinSize = new Dimension(0, 0);
    private Rectangle m_initialBounds;

    public DOOCSLayeredPane() {
        super();
        // A design size of 0,0 makes the layout take the pane's first real size.
        setLayout(new ScaleLayout(getSize()));
        setOpaque(true);
    }

    public String toString() {
        return getName();
    }

    /**
     * Components added later get the editor's mouse listener too, so they can be selected.
     */
    @Override
    public void add(Component comp, Object constraints) {
        super.add(comp, constraints);
        if (m_DOOCSMouse != null) ((DOOCSComponent)comp).addDOOCSMouseListener(m_DOOCSMouse);
    }

    /** The base address ("adr"); the full address is derived from it by DOOCSParser.inherit. */
    public void setDoocsAddress(String address) {
        doocsAddress = address;
    }
    public String getDoocsAddress() {
        return doocsAddress;
    }

    @Override
    public void setFullDoocsAddress(String address) {
        fullDoocsAddress = address;
    }
    @Override
    public String getFullDoocsAddress() {
        return fullDoocsAddress;
    }

    /** Path of the display file this pane was read from, for relative lookups and messages. */
    public void setDoocsXmlFilePath(String path) {
        doocsXmlFilePath = path;
    }
    public String getDoocsXmlFilePath() {
        return doocsXmlFilePath;
    }

    /** Edit mode is on until the runtime switches it off; DOOCSLabel replaces its templates only then. */
    public void setEditMode(boolean edit) {
        doocsEditMode = edit;
    }
    public boolean isEditMode() {
        return doocsEditMode;
    }

    /** Minimum size as "w,h"; "0,0" means none. */
    public void setDoocsMinSize(String size) {
        doocsMinSize = DOOCSParameter.convertToSize(size);
    }
    public String getDoocsMinSize() {
        return DOOCSParameter.getDoocsSize(doocsMinSize);
    }

    public void setDoocsAuthor(String author) {
        doocsAuthor = author;
    }
    public String getDoocsAuthor() {
        return doocsAuthor;
    }
    public void setDoocsDescription(String description) {
        doocsDescription = description;
    }
    public String getDoocsDescription() {
        return doocsDescription;
    }

    /**
     * Shows the full addresses (true) or the tooltip texts (false) as tooltips of this pane and
     * everything in it.
     */
    public void showToolTipText(boolean show) {
        showToolTip = show;
        switchToolTipText(this, show);
    }

    /** Sets the tooltips of comp and its DOOCS descendants. */
    public void switchToolTipText(DOOCSComponent comp, boolean show) {
        comp.setToolTipText(show ? comp.getFullDoocsAddress() : comp.getDoocsToolTipText());
        for (int i = 0; i < comp.getComponentCount(); i++) {
            if (comp.getComponent(i) instanceof DOOCSComponent)
                switchToolTipText((DOOCSComponent)comp.getComponent(i), show);
        }
    }

    /**
     * Switches this pane and all DOOCS children. The outermost pane then sets the tooltips of the
     * whole tree according to its showToolTip mode.
     */
    @Override
    public void setRunMode(boolean run) {
        doocsRunMode = run;
        Component[] subcomp = getComponents();
        for (int i = 0; i < subcomp.length; i++) {
            if (subcomp[i] instanceof DOOCSComponent) ((DOOCSComponent)subcomp[i]).setRunMode(run);
        }
        Container parent = getParent();
        while (parent != null && !(parent instanceof DOOCSLayeredPane)) parent = parent.getParent();
        if (parent == null) switchToolTipText(this, showToolTip);
    }
    @Override
    public boolean isRunMode() {
        return doocsRunMode;
    }

    /** Grid as "x,y" in pixels. */
    public void setDoocsGrid(String grid) {
        String[] parts = grid.split(",");
        gridX = Float.parseFloat(parts[0].trim());
        gridY = Float.parseFloat(parts[1].trim());
        repaint();
    }
    public String getDoocsGrid() {
        return gridText(gridX) + "," + gridText(gridY);
    }
    private static String gridText(float f) {
        return f == (int)f ? String.valueOf((int)f) : String.valueOf(f);
    }

    /** Keeps the current grid as the start value for undo. */
    public void setInitialGrid() {
        initialGrid = getDoocsGrid();
    }
    public String getInitialGrid() {
        return initialGrid;
    }

    /** The grid is drawn only in edit mode. */
    public void setShowGrid(boolean grid) {
        showGrid = grid;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (isRunMode()) return;
        Color col = g.getColor();
        g.setColor(Color.GRAY);
        if (showGrid) {
            for (float x = gridX; gridX > 0 && x < getWidth(); x += gridX)
                for (float y = gridY; gridY > 0 && y < getHeight(); y += gridY)
                    g.drawLine(Math.round(x), Math.round(y), Math.round(x), Math.round(y));
        }
        // The switch border only marks the pane in the editor.
        if (doocsBorderType.equalsIgnoreCase("Switch Border")) g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        g.setColor(col);
    }

    /**
     * Without control, the children are scaled from their initial bounds by the ratio of the new
     * size to the pane's initial size; with control only the pane changes.
     */
    public void setNewBounds(int x, int y, int w, int h, boolean controlPressed) {
        if (!controlPressed) {
            double xFactor = w / (double)m_initialBounds.width;
            double yFactor = h / (double)m_initialBounds.height;
            for (int i = 0; i < getComponentCount(); i++) {
                Component comp = getComponent(i);
                Rectangle compBounds = ((DOOCSComponent)comp).getInitialBounds();
                int xnew = (int)Math.round(compBounds.getX() * xFactor);
                int ynew = (int)Math.round(compBounds.getY() * yFactor);
                int wnew = (int)Math.round(compBounds.getWidth() * xFactor);
                int hnew = (int)Math.round(compBounds.getHeight() * yFactor);
                if (comp instanceof DOOCSLayeredPane)
                    ((DOOCSLayeredPane)comp).setNewBounds(xnew, ynew, wnew, hnew, controlPressed);
                else
                    comp.setBounds(xnew, ynew, wnew, hnew);
            }
        }
        setBounds(x, y, w, h);
    }

    /** True on the 5-pixel band inside the pane's edges. */
    public boolean isSelected(int x, int y) {
        return x < 5 || x > getWidth() - 5 || y < 5 || y > getHeight() - 5;
    }

    public void setDoocsBorderType(String type) {
        doocsBorderType = type;
        if (type.equalsIgnoreCase("Line Border")) setBorder(BorderFactory.createLineBorder(Color.BLACK));
        else if (type.equalsIgnoreCase("Raised Border")) setBorder(BorderFactory.createRaisedBevelBorder());
        else if (type.equalsIgnoreCase("Lowered Border")) setBorder(BorderFactory.createLoweredBevelBorder());
        else setBorder(null);
        repaint();
    }
    public String getDoocsBorderType() {
        return doocsBorderType;
    }

    @Override
    public void setInitialBounds(Rectangle bounds) {
        m_initialBounds = bounds;
    }
    @Override
    public Rectangle getInitialBounds() {
        return m_initialBounds;
    }

    @Override
    public void setDoocsLayer(String layer) {
        doocsLayer = layer;
    }
    @Override
    public String getDoocsLayer() {
        return doocsLayer;
    }

    @Override
    public void setDoocsScale(boolean scale) {
        doocsScale = scale;
    }
    @Override
    public boolean getDoocsScale() {
        return doocsScale;
    }

    @Override
    public void setDoocsToolTipText(String ttt) {
        doocsToolTipText = ttt;
    }
    @Override
    public String getDoocsToolTipText() {
        return doocsToolTipText;
    }

    /** Does nothing. */
    @Override
    public void setDnDText(String text) {}
    /** Does nothing. */
    @Override
    public String getDnDText() {
        return null;
    }

    /** Stored so that components added later get it too; also passed to every current child. */
    @Override
    public void addDOOCSMouseListener(MouseInputListener ml) {
        m_DOOCSMouse = ml;
        addMouseListener(ml);
        addMouseMotionListener(ml);
        for (int i = 0; i < getComponentCount(); i++)
            ((DOOCSComponent)getComponent(i)).addDOOCSMouseListener(ml);
    }

    @Override
    public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change) {
        return change;
    }
    @Override
    public Vector<SetProperty> flipVertical(Vector<SetProperty> change) {
        return change;
    }

    /**
     * Called after the pane's own width and height were swapped: every child turns with the pane,
     * and its bounds change is recorded before its own rotation.
     */
    @Override
    public Vector<SetProperty> rotateLeft(Vector<SetProperty> change) {
        return rotateChildren(change, true);
    }
    @Override
    public Vector<SetProperty> rotateRight(Vector<SetProperty> change) {
        return rotateChildren(change, false);
    }
    private Vector<SetProperty> rotateChildren(Vector<SetProperty> change, boolean left) {
        Component[] subcomp = getComponents();
        for (int i = 0; i < subcomp.length; i++) {
            Component c = subcomp[i];
            DOOCSComponent dcomp = (DOOCSComponent)c;
            String oldBounds = DOOCSParameter.getDoocsBounds(c.getBounds());
            // A line keeps its points here; its own rotation turns them.
            if (c instanceof DOOCSLine) ((DOOCSLine)c).adjust = true;
            // Left: (x,y) goes to (y, oldWidth-x-w); right: to (oldHeight-y-h, x).
            if (left) c.setBounds(c.getY(), getHeight() - c.getX() - c.getWidth(), c.getHeight(), c.getWidth());
            else c.setBounds(getWidth() - c.getY() - c.getHeight(), c.getX(), c.getHeight(), c.getWidth());
            change.add(new SetProperty(dcomp, "bounds", oldBounds, DOOCSParameter.getDoocsBounds(c.getBounds())));
            dcomp.setInitialBounds(c.getBounds());
            change = left ? dcomp.rotateLeft(change) : dcomp.rotateRight(change);
        }
        return change;
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter[] parameters = {
            new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("fillColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("borderType", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("grid", DOOCSParameter.ParameterTypes.GRID, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("author", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("description", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("minSize", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.SCALE),
            new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.EXPERT),
            new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
            new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE),
        };
        return parameters;
    }

    @Override
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        if (parameter.equalsIgnoreCase("borderType")) {
            String[] allowedValues = {"No Border", "Line Border", "Raised Border", "Lowered Border", "Switch Border"};
            return allowedValues;
        }
        return null;
    }

    /**
     * Name and bounds are attributes; every other listed parameter is a child element, followed
     * by the children. Every child must be a DOOCSComponent.
     */
    @Override
    public StringBuffer getDOOCSXmlStructure() {
        return getDOOCSXmlStructure("DOOCSLayeredPane");
    }

    /** The XML of this pane and its children under the given tag, for subclasses of the same shape. */
    protected StringBuffer getDOOCSXmlStructure(String tag) {
        return getDOOCSXmlStructure(tag, true);
    }

    /** As above; without children, only the pane's own parameters are written. */
    protected StringBuffer getDOOCSXmlStructure(String tag, boolean children) {
        StringBuffer xmlStructure = new StringBuffer("<" + tag + " ");
        xmlStructure.append("name=\"" + DOOCSParameter.correct(getName()) + "\" ");
        xmlStructure.append("bounds=\"" + DOOCSParameter.getDoocsBounds(getBounds()) + "\">");
        DOOCSParameter[] param = getDOOCSParameterList();
        for (int i = 0; i < param.length; i++) {
            if (!param[i].parameter.equalsIgnoreCase("name") &&
                !param[i].parameter.equalsIgnoreCase("bounds")) {
                xmlStructure.append("<" + param[i].parameter + ">");
                if (getDOOCSParameter(param[i].parameter) != null)
                    xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
                xmlStructure.append("</" + param[i].parameter + ">");
            }
        }
        if (children) {
            xmlStructure.append("\n");
            Component[] subcomp = getComponents();
            for (int i = 0; i < subcomp.length; i++) {
                DOOCSComponent dcomp = (DOOCSComponent)subcomp[i];
                xmlStructure.append(dcomp.getDOOCSXmlStructure());
            }
        }
        xmlStructure.append("</" + tag + ">\n");
        return xmlStructure;
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("name"))
            setName(value);
        else if (parameter.equalsIgnoreCase("adr"))
            setDoocsAddress(value);
        else if (parameter.equalsIgnoreCase("fillColor"))
            setBackground(DOOCSParameter.convertToColor(value));
        else if (parameter.equalsIgnoreCase("borderType"))
            setDoocsBorderType(value);
        else if (parameter.equalsIgnoreCase("grid"))
            setDoocsGrid(value);
        else if (parameter.equalsIgnoreCase("toolTipText"))
            setDoocsToolTipText(value);
        else if (parameter.equalsIgnoreCase("author"))
            setDoocsAuthor(value);
        else if (parameter.equalsIgnoreCase("description"))
            setDoocsDescription(value);
        else if (parameter.equalsIgnoreCase("minSize"))
            setDoocsMinSize(value);
        else if (parameter.equalsIgnoreCase("layer"))
            setDoocsLayer(value);
        else if (parameter.equalsIgnoreCase("scale"))
            setDoocsScale(Boolean.parseBoolean(value));
        else if (parameter.equalsIgnoreCase("bounds"))
            setBounds(DOOCSParameter.convertToBounds(value));
        else if (parameter.equalsIgnoreCase("size"))
            setSize(DOOCSParameter.convertToSize(value));
        else if (parameter.equalsIgnoreCase("runMode"))
            setRunMode(Boolean.parseBoolean(value));
        else
            System.out.println("DOOCSLayeredPane.setDOOCSParameter: wrong parameter " + parameter);
        repaint();
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("name"))
            return getName();
        else if (parameter.equalsIgnoreCase("adr"))
            return getDoocsAddress();
        else if (parameter.equalsIgnoreCase("fillColor"))
            return DOOCSParameter.getDoocsColor(getBackground());
        else if (parameter.equalsIgnoreCase("borderType"))
            return getDoocsBorderType();
        else if (parameter.equalsIgnoreCase("grid"))
            return getDoocsGrid();
        else if (parameter.equalsIgnoreCase("toolTipText"))
            return getDoocsToolTipText();
        else if (parameter.equalsIgnoreCase("author"))
            return getDoocsAuthor();
        else if (parameter.equalsIgnoreCase("description"))
            return getDoocsDescription();
        else if (parameter.equalsIgnoreCase("minSize"))
            return getDoocsMinSize();
        else if (parameter.equalsIgnoreCase("layer"))
            return getDoocsLayer();
        else if (parameter.equalsIgnoreCase("scale"))
            return getDoocsScale();
        else if (parameter.equalsIgnoreCase("bounds"))
            return DOOCSParameter.getDoocsBounds(getBounds());
        else if (parameter.equalsIgnoreCase("size"))
            return DOOCSParameter.getDoocsSize(getSize());
        else if (parameter.equalsIgnoreCase("runMode"))
            return isRunMode();
        else
            System.out.println("DOOCSLayeredPane.getDOOCSParameter: wrong parameter " + parameter);
        return null;
    }
}
