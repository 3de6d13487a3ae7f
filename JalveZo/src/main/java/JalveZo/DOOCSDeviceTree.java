package JalveZo;

import editor.DoocsTreeView;
import editor.undo.SetProperty;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.TransferHandler;
import javax.swing.event.MouseInputListener;

import ttf.doocs.clnt.EqAdr;

/**
 * <p>
 * A <code>DOOCSDeviceTree</code> represents a tree view in a scroll pane with DOOCS functionality.
 * Like every DOOCS component it interfaces different aspects of this class to facilitate the development of editor class and the corresponding window Dialogs.
 * </p>
 */
public class DOOCSDeviceTree extends JScrollPane implements DOOCSComponent {
	/** Erweit um DOOCS Funktionalitäten */
	private DoocsTreeView treeView;
	private MouseMotionAdapter listenerDrag; // Listener um Drag and Drop auszuführen

	// --------------------------------------------------------------------------
	// Standard XML Parameter
	private String doocsToolTipText = null;
	private boolean doocsScale = true;
	private String doocsLayer = "NONE";
	private boolean doocsRunMode = false;
	private Rectangle m_initialBounds;

	/**
	 * This method is used to create an instance of DOOCSDeviceTree.
	 */
	public DOOCSDeviceTree() {
		super();
		treeView = new DoocsTreeView();
		this.setViewportView(treeView);
		// The preferred size serves layout managers; the explicit size is needed where the
		// component is placed without one.
		this.setPreferredSize(new Dimension(150, 300));
		this.setSize(new Dimension(150, 300));
		// listenerDrag is still null at this point, and AWT ignores a null listener on remove, so
		// this only disables the tree. A later setRunMode(true) registers the adapter created
		// below.
		setRunMode(false);

		// This handler is used both for drops into the tree and for the export started in
		// setDragString.
		setTransferHandler(new StringTransferHandler()); // Damit Elemente in den Tree gezogen werden können.

		listenerDrag = new MouseMotionAdapter() {

			@Override
			public void mouseDragged(MouseEvent e) { // Starten einen DND (Dragevent draggt)
				DOOCSDeviceTree.this.setDragString(e);
			}
		};
	}

	/**
	 * <p>
	 * Sets drag string on Drag and Drop, which can be received on a drop by a DOOCS component
	 * on the DnDText of the dropped address.
	 * </p>
	 *
	 * @param e mouse event which caused this method being called.
	 */
	private void setDragString(MouseEvent e) {
		TransferHandler th = getTransferHandler();
		// COPY leaves the dragged address in the tree after the drop.
		th.exportAsDrag(this, e, TransferHandler.COPY);
	}

	// --------------------------------------------------------------------------
	// Implemented interface DOOCSComponent
	/**
	 * The <code>setDnDText</code> sets the DnDText not the doocs_address!
	 * Like every DOOCS component it has a DOOCS address and a DND text. Here the given text
	 * is passed to the tree view as its address, but only if it is a valid DOOCS address.
	 */
	@Override
	public void setDnDText(String address) {
		EqAdr adr = new EqAdr(address);
		// An invalid address is ignored without a message, and the tree keeps its previous
		// address.
		if (EqAdr.isValidAdr(address)) { // Set only valid data address
			treeView.setDoocsAddr(address);
		}
	}

	/**
	 * This method delivers the DnD text of this DOOCS element.
	 * For a GUI element of type DOOCSDeviceTree this is the DOOCS address.
	 *
	 * @return the DOOCS address part of the component.
	 */
	@Override
	public String getDnDText() {
		return treeView.getDoocsAddr();
	}

	@Override
	public String toString() {
		// getName() is null until a name is set, so this may return null.
		return this.getName();
	}

	// getter and setter for the XML parameter
	@Override
	public void setDoocsToolTipText(String ttt) {
		doocsToolTipText = ttt;
	}

	@Override
	public String getDoocsToolTipText() {
		return doocsToolTipText;
	}

	@Override
	public void setFullDoocsAddress(String address) {
		;
	}

	@Override
	public String getFullDoocsAddress() {
		return null;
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
	public void setDoocsLayer(String layer) {
		doocsLayer = layer;
	}

	@Override
	public String getDoocsLayer() {
		return doocsLayer;
	}

	@Override
	public void setRunMode(boolean bRun) {
		// In edit mode the tree is disabled and both its drag adapter and tree listeners are
		// removed, so only run mode reacts to user input.
		doocsRunMode = bRun;
		if (bRun) {
			treeView.setEnabled(true);
			treeView.addMouseMotionListener(listenerDrag);
			treeView.addML();// Enable tree Events;
		} else {
			treeView.setEnabled(false);
			treeView.removeMouseMotionListener(listenerDrag);
			treeView.removeML();
		}
	}

	@Override
	public boolean isRunMode() {
		return doocsRunMode;
	}

	@Override
	public void setInitialBounds(Rectangle bounds) {
		m_initialBounds = bounds;
	}

	@Override
	public Rectangle getInitialBounds() {
		return m_initialBounds;
	}

	/**
	 * A DOOCS component returns a parameter list as an array for that the DOOCS class has a visualisation in 
	 * the GUIEditors properties table.
	 * The identifier of the properties uses common XML tag names and is commonly the same as the method names 
	 * after the set... or get... prefix.
	 * Here the Parameter is name, toolTipText, layer, scale, bounds.
	 *
	 * @return Array of <code>DOOCSParameter</code> of the DOOCS component.
	 */
	@Override
    public DOOCSParameter[] getDOOCSParameterList() {
		// getDOOCSXmlStructure writes child tags in this order. Adding an entry here also writes
		// it to the XML.
		DOOCSParameter[] parameter = { new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
				                       new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
				                       new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.NORMAL),
				                       new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
				                       new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE) };
		return parameter;
	}

	/**
	 * Returns the list of allowed values for the given parameter.
	 * This component offers no such list and always returns null.
	 * 
	 * @param parameter the parameter name.
	 */
	@Override
	public String[] getDOOCSPropertyAllowedValues(String parameter) {
		return null;
	}
	
	/**
	 * Returns a string with the XML description for this DOOCSClass. Attributes are the name
	 * and the bounds of the component formatted as string; every other parameter is written
	 * as a child tag containing its value formatted as string.
	 * The DOOCSParameters NAME and BOUNDS are not written as child tags, since they
	 * are already given in the attributes of the tag.
	 *
	 * @return the StringBuffer for the XML description of this DOOCS component class.
	 */
	@Override
    public StringBuffer getDOOCSXmlStructure() {
		StringBuffer xmlStructure = new StringBuffer();
		xmlStructure.append("<DOOCSDeviceTree ");
		xmlStructure.append("name=\"" + DOOCSParameter.correct(this.getName()) + "\" ");
		xmlStructure.append("bounds=\"" + DOOCSParameter.getDoocsBounds(this.getBounds()) + "\">");

		DOOCSParameter[] param = this.getDOOCSParameterList();
		for(int i=0; i<param.length; i++) {
			// Name and bounds are already written as attributes on the opening tag.
			if(param[i].parameter.equalsIgnoreCase("name") || param[i].parameter.equalsIgnoreCase("bounds")) continue;
			xmlStructure.append("<"+param[i].parameter+">");
			// A null value still produces an empty element, for example a null tool tip gives
			// <toolTipText></toolTipText>.
			if(this.getDOOCSParameter(param[i].parameter) != null)
				xmlStructure.append(DOOCSParameter.correct(this.getDOOCSParameter(param[i].parameter).toString()));
			xmlStructure.append("</"+param[i].parameter+">");
		}
		xmlStructure.append("</DOOCSDeviceTree>\n");

		return xmlStructure;
	}

	/**
	 * Sets the value of the given parameter Name. For the parameter identifier, the value can be set as
	 * String, so the set method must parse the value string. For boolean parameter the string result of a 
	 * Boolean.parseBoolean is valid.
	 *
	 * @param parameter the parameter name.
	 * @param value the value of the parameter to set in String format.
	 */
	@Override
	public void setDOOCSParameter(String parameter, String value) {
		// Names match regardless of case. "size" and "runMode" are accepted here but are not in
		// the parameter list, so they are never written to the XML. Boolean.parseBoolean gives
		// false for anything but "true", including null.
		if(parameter.equalsIgnoreCase("name")) this.setName(value);
		else if(parameter.equalsIgnoreCase("toolTipText")) this.setDoocsToolTipText(value);
		else if(parameter.equalsIgnoreCase("layer")) this.setDoocsLayer(value);
		else if(parameter.equalsIgnoreCase("scale")) this.setDoocsScale(Boolean.parseBoolean(value));
 		else if(parameter.equalsIgnoreCase("bounds")) this.setBounds(DOOCSParameter.convertToBounds(value));
		else if(parameter.equalsIgnoreCase("size")) this.setSize(DOOCSParameter.convertToSize(value));
		else if(parameter.equalsIgnoreCase("runMode")) this.setRunMode(Boolean.parseBoolean(value));

		else System.out.println("DOOCSDeviceTree.setDOOCSParameter: wrong parameter " + parameter);
		// The component repaints even after an unknown parameter.
		this.repaint();
	}

	/**
	 * Retrieves the value of the given parameter identifier. To standardize the value query, the
	 * value is returned as an object.
	 *
	 * @param parameter the parameter identifier.
	 * @return the value of the parameter as object
	 */
	@Override
	public Object getDOOCSParameter(String parameter) {
		if(parameter.equalsIgnoreCase("name")) return this.getName();
		else if(parameter.equalsIgnoreCase("toolTipText")) return this.getDoocsToolTipText();
		else if(parameter.equalsIgnoreCase("layer")) return this.getDoocsLayer();
		else if(parameter.equalsIgnoreCase("scale")) return this.getDoocsScale();
 		else if(parameter.equalsIgnoreCase("bounds")) return DOOCSParameter.getDoocsBounds(this.getBounds());
		else if(parameter.equalsIgnoreCase("size")) return DOOCSParameter.getDoocsSize(this.getSize());
		else if(parameter.equalsIgnoreCase("runMode")) return this.isRunMode();
		else if(parameter.equalsIgnoreCase("adr")) return null;

		else System.out.println("DOOCSDeviceTree.getDOOCSParameter: wrong parameter " + parameter);
		return null;
	}
	
	/**
	 * <p>
	 * Registers the given listener as <code>MouseListener</code> and <code>MouseMotionListener</code>
	 * on this component and on its tree view, so that the component answers to mouse events.
	 * </p>
	 * 
	 * @param ml the listener receiving mouse and mouse motion events.
	 */
	@Override
	public void addDOOCSMouseListener(MouseInputListener ml) {
		this.addMouseListener(ml);
		this.addMouseMotionListener(ml);
		// The tree fills the viewport and takes the mouse events over it, so the listener must
		// also sit on the tree to see them.
		this.treeView.addMouseListener(ml);
		this.treeView.addMouseMotionListener(ml);
	}

	// --------------------------------------------------------------------------
	// -----   Interface for rotating, flipping
	/**
	 * flip the components horizontal is not supported by this class.
	 * 
	 * @param change the covered property updates.
	 * @return the unchanged property update vector.
	 */
	@Override
	public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change) {
		// No property updates are added, so the component keeps its orientation.
		return change;
	}

	/**
	 * flip the components vertical is not supported by this class.
	 * 
	 * @param change the baseVector.
	 * @return the unchanged property update vector.
	 */
	@Override
	public Vector<SetProperty> flipVertical(Vector<SetProperty> change) {
		return change;
	}

	/**
	 * rotate the components left is not supported by this class.
	 * 
	 * @param change the baseVector.
	 * @return the unchanged property update vector.
	 */
	@Override
	public Vector<SetProperty> rotateLeft(Vector<SetProperty> change) {
		return change;
	}

	/**
	 * rotate the components right is not supported by this class.
	 * 
	 * @param change the baseVector.
	 * @return the unchanged property update vector.
	 */
	@Override
	public Vector<SetProperty> rotateRight(Vector<SetProperty> change) {
		return change;
	}

}
