package JalveZo;

import editor.undo.SetProperty;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.event.MouseInputListener;

/**
 *  Title:        DOOCSComponent<p>
 *  Description:  Interface for DOOCS components like DOOCSDisplayButton and
 *                DOOCSPanel.<p>
 */
public interface DOOCSComponent {

    /**
     *  Adds a component with the given constraints
     *
     *@param  comp         The component to add
     *@param  constraints  The layout constraints
     */
    public void add(Component comp, Object constraints);

    /**
     *  Sets the layout for the DOOCSComponent object.
     *
     *@param  mgr  Layout manager
     */
    public void setLayout(LayoutManager mgr);

    /**
     *  Sets the size attribute of the DOOCSComponent object
     *
     *@param  d  New size
     */
    public void setSize(Dimension d);

    /**
     *  Sets the preferredSize attribute of the DOOCSComponent object
     *
     *@param  d  New preferred size
     */
    public void setPreferredSize(Dimension d);

    /**
     *  Gets the preferredSize attribute of the DOOCSComponent object
     *
     *@return    The preferredSize value
     */
    public Dimension getPreferredSize();

    /**
     *  Repaints the DOOCSComponent object
     */
    public void repaint();

    /**
     *  Sets the name attribute of the DOOCSComponent object
     *
     *@param  name  New name
     */
    public void setName(String name);

    /**
     *  Gets the name attribute of the DOOCSComponent object
     *
     *@return    The name value
     */
    public String getName();

    /**
     *  Gets the parent attribute of the DOOCSComponent object
     *
     *@return    The parent value
     */
    public Container getParent();

    /**
     *  Gets the componentCount attribute of the DOOCSComponent object
     *
     *@return    The componentCount value
     */
    public int getComponentCount();

    /**
     *  Gets the component attribute of the DOOCSComponent object
     *
     *@param  number  Componente number
     *@return         The component value
     */
    public Component getComponent(int number);

    /**
     *  Sets the toolTipText attribute of the DOOCSComponent object
     *
     *@param  ttt  New toolTipText
     */
    public void setToolTipText(String ttt);

    /**
     *  Gets the x attribute of the DOOCSComponent object
     *
     *@return    The x value
     */
    public int getX();

    /**
     *  Gets the y attribute of the DOOCSComponent object
     *
     *@return    The y value
     */
    public int getY();

    /**
     *  Gets the width attribute of the DOOCSComponent object
     *
     *@return    The width value
     */
    public int getWidth();

    /**
     *  Gets the height attribute of the DOOCSComponent object
     *
     *@return    The height value
     */
    public int getHeight();

    /**
     *  Gets the bounds attribute of the DOOCSComponent object
     *
     *@return    The bounds value
     */
    public Rectangle getBounds();


    /**
     *  Set the unedited bounds attribute of the DOOCSComponent object
     *
     */
    public void setInitialBounds(Rectangle bounds);


    /**
     *  Gets the unedited bounds attribute of the DOOCSComponent object
     *
     *@return    The initialBounds value
     */
    public Rectangle getInitialBounds();


    /**
     *  Gets the list of DOOCS parameters of the DOOCSComponent object
     *
     *@return    The DOOCSParameterList value
     */
    public DOOCSParameter[] getDOOCSParameterList();


    /**
     *  Gets the DOOCS parameter of the DOOCSComponent object
     *
     *@param  parameter  DOOCS parameter
     *@return            The DOOCSParameter value
     */
    public Object getDOOCSParameter(String parameter);


    /**
     *  Sets the DOOCS parameter of the DOOCSComponent object
     *
     *@param  parameter  DOOCS parameter
     *@param  value      New DOOCS parameter value
     *@see               #getDOOCSParameter
     */
    public void setDOOCSParameter(String parameter, String value);


    /**
     *  Gets the allowed values of a DOOCS parameter.
     *
     *@param  parameter  DOOCS parameter
     *@return            The allowed values
     */
    public String[] getDOOCSPropertyAllowedValues(String parameter);


    /**
     * Returns a new buffer describing this component as one XML element. DOOCSComboBox writes name
     * and bounds as attributes and every other entry of getDOOCSParameterList as a child element
     * filled from getDOOCSParameter, then closes the element with a newline.
     */
    public StringBuffer getDOOCSXmlStructure();


    /**
     *  Returns a vector with all the information to undo a flip
     *  horizontal.
     *
     *@param  change Array for the old values.
     *@return The data to undo the operation.
     */
    public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change);


    /**
     *  Returns a vector with all the information to undo a flip
     *  vertical.
     *
     *@param  change Array for the old values.
     *@return The data to undo the operation.
     */
    public Vector<SetProperty> flipVertical(Vector<SetProperty> change);


    /**
     *  Returns a vector with all the information to undo a rotate
     *  90° left.
     *
     *@param  change Array for the old values.
     *@return The data to undo the operation.
     */
    public Vector<SetProperty> rotateLeft(Vector<SetProperty> change);


    /**
     *  Returns a vector with all the information to undo a rotate
     *  90° right.
     *
     *@param  change Array for the old values.
     *@return The data to undo the operation.
     */
    public Vector<SetProperty> rotateRight(Vector<SetProperty> change);


    /**
     *  Sets the DOOCS layer of the DOOCSComponent object
     *
     *@param  layer  DOOCS layer (NONE means static, this displays at all times)
     *@see           #getDoocsLayer
     */
    public void setDoocsLayer(String layer);


    /**
     *  Gets the DOOCS layer of the DOOCSComponent object
     *
     *@return    The DOOSLayer value
     *@see       #setDoocsLayer
     */
    public String getDoocsLayer();


    /**
     *  Sets the DOOCS scale property of the DOOCSComponent object
     *
     *@param  scale  DOOCS scale property value
     *@see           #getDoocsScale
     */
    public void setDoocsScale(boolean scale);


    /**
     *  Gets the DOOCS scale property of the DOOCSComponent object
     *
     *@return    The DOOCSScale value
     *@see       #setDoocsScale
     */
    public boolean getDoocsScale();


    /**
     *  Sets the run mode of the DOOCSComponent object
     *
     *@param  run  Run mode
     *@see         #isRunMode
     */
    public void setRunMode(boolean run);

    /**
     *  Is the DOOCSComponent in run mode?
     *
     *@return    True: run mode, False: quick edit mode
     *@see       #setRunMode
     */
    public boolean isRunMode();

    /**
     *  Adds mouse listener of DOOCSComponent object
     *
     *@param  ml  Mouse listener
     */
    public void addDOOCSMouseListener(MouseInputListener ml);


    /**
     *  Sets the text for drag & drop
     *
     *@param  text  Drag & drop text
     *@see          #getDnDText
     */
    public void setDnDText(String text);


    /**
     *  Gets the text for drag & drop
     *
     *@return    Drag & drop text
     *@see       #setDnDText
     */
    public String getDnDText();

    
    /**
     *  Sets the DOOCS server full address
     *
     *@param  address  The new fullDoocsAddress value
     */
    public void setFullDoocsAddress(String address);


    /**
     *  Gets the DOOCS server full address
     *
     *@return    The fullDoocsAddress value
     */
    public String getFullDoocsAddress();


    /**
     *  Sets the DOOCS tool tip text
     *
     *@param  ttt  DOOCS tool tip text
     *@see         #getDoocsToolTipText
     */
    public void setDoocsToolTipText(String ttt);

    /**
     *  Gets the DOOCS tool tip text
     *
     *@return    The DOOCS tool tip text
     *@see       #setDoocsToolTipText
     */
    public String getDoocsToolTipText();
}
