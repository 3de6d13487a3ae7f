/*
 * Wraps a DOOCSLayeredPane as the view of a scroll pane and routes DOOCS components into it,
 * growing its preferred size so they can be scrolled to. Address, run mode and mouse listeners set
 * on the list are forwarded to the inner pane, and setFullDoocsAddress also runs
 * DOOCSParser.inherit on it. getDOOCSXmlStructure writes the list's own parameters and then,
 * inside the same element, the XML of every component of the inner pane. Flip and rotate requests
 * leave the list unchanged.
 */
package JalveZo;

import editor.undo.SetProperty;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.event.MouseInputListener;

import xmlparser.DOOCSParser;

/**
 * A scrolling list of components. The components live in the inner pane layeredPane, the view of
 * the scroll pane; addresses, run mode and the editor's mouse listener are passed on to them.
 */
public class DOOCSDynamicList extends JScrollPane implements DOOCSComponent {

    /** Inner pane holding the components of the list. */
    public DOOCSLayeredPane layeredPane;

    /**
     * Value of the adr parameter as written; it is not merged here, only saved and returned.
     */
    private String doocsAddress = null;
    /**
     * Full address given by the caller, forwarded unchanged to layeredPane.
     */
    private String fullDoocsAddress = null;
    private String doocsToolTipText = null;
    private String doocsLayer = "NONE";
    private boolean doocsScale = true;
    /**
     * Kept for isRunMode; the list itself is not disabled by it.
     */
    private boolean doocsRunMode = false;
    private Rectangle m_initialBounds;

    public DOOCSDynamicList() {
        super();
        layeredPane = new DOOCSLayeredPane();
        setViewportView(layeredPane);
        setPreferredSize(new Dimension(200, 150));
        setSize(new Dimension(200, 150));
    }

    /**
     * DOOCS components go into layeredPane, which grows to hold them all, so the list scrolls to
     * the last one; the scroll pane's own parts (viewport, scroll bars) are added here by
     * JScrollPane itself.
     */
    @Override
    public void add(Component comp, Object constraints) {
        if (comp instanceof DOOCSComponent) {
            layeredPane.add(comp, constraints);
            // The component's bounds at the time of adding are used, so they must be set before
            // add. The preferred size only grows: if the pane prefers 200x150 and receives a
            // component at (10, 140) sized 50x30, it becomes 200x170, so the viewport can scroll
            // down to it.
            Dimension size = layeredPane.getPreferredSize();
            layeredPane.setPreferredSize(new Dimension(Math.max(size.width, comp.getX() + comp.getWidth()), Math.max(size.height, comp.getY() + comp.getHeight())));
        }
        else super.add(comp, constraints);
    }

    public void setDoocsAddress(String address) {
        doocsAddress = address;
    }
    public String getDoocsAddress() {
        return doocsAddress;
    }

    /** DOOCSParser.inherit does not look inside a scroll pane, so the address is passed on here. */
    @Override
    public void setFullDoocsAddress(String address) {
        fullDoocsAddress = address;
        // The pane gets the address before inherit runs, so inherit passes it on from layeredPane
        // to the components in it.
        layeredPane.setFullDoocsAddress(address);
        DOOCSParser.inherit(layeredPane);
    }
    @Override
    public String getFullDoocsAddress() {
        return fullDoocsAddress;
    }

    @Override
    public void setRunMode(boolean run) {
        doocsRunMode = run;
        // Only the inner pane is switched.
        layeredPane.setRunMode(run);
    }
    @Override
    public boolean isRunMode() {
        return doocsRunMode;
    }

    /** True on the 5-pixel band inside the edges. */
    public boolean isSelected(int x, int y) {
        // Example: in a 200x150 list, (2, 80) and (198, 80) lie on the band, while (100, 80) does
        // not.
        return x < 5 || x > getWidth() - 5 || y < 5 || y > getHeight() - 5;
    }

    /** On the list itself and on layeredPane, which passes it on to the components. */
    @Override
    public void addDOOCSMouseListener(MouseInputListener ml) {
        addMouseListener(ml);
        addMouseMotionListener(ml);
        layeredPane.addDOOCSMouseListener(ml);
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

    @Override
    public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change) {
        return change;
    }
    @Override
    public Vector<SetProperty> flipVertical(Vector<SetProperty> change) {
        return change;
    }
    @Override
    public Vector<SetProperty> rotateLeft(Vector<SetProperty> change) {
        return change;
    }
    @Override
    public Vector<SetProperty> rotateRight(Vector<SetProperty> change) {
        return change;
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        // Six parameters; size and runMode are accepted by setDOOCSParameter but not listed, so
        // they are never saved.
        DOOCSParameter[] parameters = {
            new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.EXPERT),
            new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
            new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE),
        };
        return parameters;
    }

    @Override
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        // No parameter offers a list of choices.
        return null;
    }

    /** Name and bounds are attributes, the other parameters child elements, then the components of layeredPane. */
    @Override
    public StringBuffer getDOOCSXmlStructure() {
        StringBuffer xmlStructure = new StringBuffer("<DOOCSDynamicList ");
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
        // The components follow after a newline, nested inside the DOOCSDynamicList element.
        xmlStructure.append("\n");
        Component[] subcomp = layeredPane.getComponents();
        // Every component of layeredPane must be a DOOCSComponent, or this cast throws
        // ClassCastException; they are written in the pane's component order.
        for (int i = 0; i < subcomp.length; i++)
            xmlStructure.append(((DOOCSComponent)subcomp[i]).getDOOCSXmlStructure());
        xmlStructure.append("</DOOCSDynamicList>\n");
        return xmlStructure;
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        // Unknown names are printed and otherwise ignored; the repaint below runs for every name.
        if (parameter.equalsIgnoreCase("name"))
            setName(value);
        else if (parameter.equalsIgnoreCase("adr"))
            setDoocsAddress(value);
        else if (parameter.equalsIgnoreCase("toolTipText"))
            setDoocsToolTipText(value);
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
            System.out.println("DOOCSDynamicList.setDOOCSParameter: wrong parameter " + parameter);
        repaint();
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        // Mirrors setDOOCSParameter; unknown names are printed and give null.
        if (parameter.equalsIgnoreCase("name"))
            return getName();
        else if (parameter.equalsIgnoreCase("adr"))
            return getDoocsAddress();
        else if (parameter.equalsIgnoreCase("toolTipText"))
            return getDoocsToolTipText();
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
            System.out.println("DOOCSDynamicList.getDOOCSParameter: wrong parameter " + parameter);
        return null;
    }
}
