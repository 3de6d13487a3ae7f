/*
 * Shows up to four combo boxes for the facility, device, location and property parts of a DOOCS
 * address, fills them in run mode from EqCall.names queries, and hands the address built from
 * their selections to the parent DOOCSLayeredPane. Visibility flags decide the grid built by
 * composeLocationChooser, while prefix or regex filters decide which returned names a box keeps.
 * setRunMode fills the shown boxes top down from fullDoocsAddress, each query path built from the
 * parts chosen above it, and actionPerformed refills from the changed box downward. Both set the
 * shared startup flag so the action events fired by those fills are ignored. Named string
 * parameters map onto the properties through setDOOCSParameter and getDOOCSParameter, and
 * getDOOCSXmlStructure writes them out.
 */
package JalveZo;

import editor.undo.SetProperty;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.metal.MetalComboBoxButton;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

import xmlparser.DOOCSParser;

/**
 * Listens to its own four boxes; the box name set in the constructor tells actionPerformed which
 * one fired.
 */
public class DOOCSLocationChooser extends JComponent implements DOOCSComponent, ActionListener {

	/**
	 * The boxes are created once and reused; composeLocationChooser only adds them to or leaves
	 * them out of the layout, so their items, names and listeners survive a change of the
	 * visibility flags.
	 */
	private JComboBox facBox;
	private JComboBox devBox;
	private JComboBox locBox;
	private JComboBox propBox;
	
	/**
	 * Visibility flags for the headline row and the four boxes; only the location box is shown by
	 * default. setRunMode fills only the shown boxes, but actionPerformed refills the lower boxes
	 * whether they are shown or not.
	 */
	private boolean doocsFacility = false;
	private boolean doocsDevice = false;
	private boolean doocsLocation = true;
	private boolean doocsProperty = false;
	private boolean doocsHeadline = false;

	// Store filters
	private String doocsFacilityFilter = null;
	/**
	 * When a prefix filter is set it replaces the regex filter of the same part, which is then
	 * never checked. A trailing star is cut from the stored value itself at the next fill of that
	 * box.
	 */
	private String doocsDeviceFilter = null;
	private String doocsLocationFilter = null;
	private String doocsPropertyFilter = null;

	// Store regex filters
	private String doocsFacilityRegexFilter = null;
	/**
	 * Regex filters are applied with String.matches, so a pattern must match the whole name: with
	 * regex DEV.* a name DEV.B is kept, with regex DEV it is dropped.
	 */
	private String doocsDeviceRegexFilter = null;
	private String doocsLocationRegexFilter = null;
	private String doocsPropertyRegexFilter = null;
	
	/**
	 * Stored and reported as the toolTipText parameter; this class never passes it to
	 * setToolTipText.
	 */
	private String doocsToolTipText = null;
	private boolean doocsScale = true;
	/**
	 * Layer and scale are only stored and reported as parameters; nothing in this class acts on
	 * them.
	 */
	private String doocsLayer = "NONE";
	/**
	 * Starts false, so the constructor builds the component disabled, in edit mode.
	 */
	private boolean doocsRunMode = false;
	/**
	 * Only stored and returned through setInitialBounds and getInitialBounds.
	 */
	private Rectangle m_initialBounds;
	
	/**
	 * Four-part address read by setRunMode and by every actionPerformed call as the starting
	 * selection; only its setter writes it, so a choice made in the boxes is not stored here.
	 */
	private String fullDoocsAddress = null;
	
	/**
	 * True while boxes are refilled in code; actionPerformed does nothing while it is set, which
	 * keeps the removeAllItems and addItem calls of one refill from starting another.
	 */
	private boolean startup = false;

	/**
	 * Listener taken from each box's arrow button in the constructor, then added back or removed
	 * again by setRunMode.
	 */
	private MouseListener buttonMouseListenerFac;
	private MouseListener buttonMouseListenerDev;
	private MouseListener buttonMouseListenerLoc;
	private MouseListener buttonMouseListenerProp;


	/**
	 * Names the boxes facBox, devBox, locBox and propBox for actionPerformed to tell apart, and
	 * starts in edit mode with a one-row grid holding only the location box.
	 */
	public DOOCSLocationChooser() {
		facBox = new JComboBox();
		devBox = new JComboBox();
		locBox = new JComboBox();
		propBox = new JComboBox();
		facBox.setName("facBox");
		devBox.setName("devBox");
		locBox.setName("locBox");
		propBox.setName("propBox");
		facBox.addActionListener(this);
		devBox.addActionListener(this);
		locBox.addActionListener(this);
		propBox.addActionListener(this);
		facBox.setEnabled(doocsRunMode);
		devBox.setEnabled(doocsRunMode);
		locBox.setEnabled(doocsRunMode);
		propBox.setEnabled(doocsRunMode);
		composeLocationChooser();
		setPreferredSize(new Dimension(100, 20));
		// The casts below need the Metal look and feel, where component 0 of a JComboBox is its
		// MetalComboBoxButton; under another look and feel they throw ClassCastException. The
		// first mouse listener of that button is kept so setRunMode can add it back.
		setEnabled(doocsRunMode);
		
		// remove button mouse listeners to disable combo box in edit mode
		buttonMouseListenerFac = ((MetalComboBoxButton)facBox.getComponent(0)).getMouseListeners()[0];
		((MetalComboBoxButton)facBox.getComponent(0)).removeMouseListener(buttonMouseListenerFac);
		buttonMouseListenerDev = ((MetalComboBoxButton)devBox.getComponent(0)).getMouseListeners()[0];
		((MetalComboBoxButton)devBox.getComponent(0)).removeMouseListener(buttonMouseListenerDev);
		buttonMouseListenerLoc = ((MetalComboBoxButton)locBox.getComponent(0)).getMouseListeners()[0];
		((MetalComboBoxButton)locBox.getComponent(0)).removeMouseListener(buttonMouseListenerLoc);
		buttonMouseListenerProp = ((MetalComboBoxButton)propBox.getComponent(0)).getMouseListeners()[0];
		((MetalComboBoxButton)propBox.getComponent(0)).removeMouseListener(buttonMouseListenerProp);
	}


	/**
	 * Rebuilds the grid from the flags: one row, or two with the headline, and one column per
	 * shown box. With headline, location and property on, the grid is 2 by 2, labels location and
	 * property above locBox and propBox. With every box off the column count stays 0, which
	 * GridLayout accepts because the row count is not 0.
	 */
	private void composeLocationChooser() {
		int rows = 1;
		int columns = 0;
		removeAll();
		if (doocsHeadline) rows = 2;
		if (doocsFacility) columns++;
		if (doocsDevice) columns++;
		if (doocsLocation) columns++;
		if (doocsProperty) columns++;
		setLayout(new GridLayout(rows, columns));
		if (doocsHeadline) {
			if (doocsFacility) add(new JLabel("facility"));
			if (doocsDevice) add(new JLabel("device"));
			if (doocsLocation) add(new JLabel("location"));
			if (doocsProperty) add(new JLabel("property"));
		}
		if (doocsFacility) add(facBox);
		if (doocsDevice) add(devBox);
		if (doocsLocation) add(locBox);
		if (doocsProperty) add(propBox);
		// Lays out the new children at once so the change shows without waiting for a later layout
		// pass.
		validate();
	}


	/**
	 * Drag-and-drop text is not supported: this setter ignores its argument and the getter returns
	 * null.
	 */
	public void setDnDText(String text) {
		// do nothing but to comply with Interface
	}


	public String getDnDText() {
		return null;
	}


	@Override
	public String toString() {
		// Returns the component name, which is null until setName or the name parameter sets it.
		return this.getName();
	}


	/**
	 * Each visibility setter rebuilds the layout at once; the boxes keep their items.
	 */
	public void setDoocsHeadline(boolean set) {
		doocsHeadline = set;
		composeLocationChooser();
	}


	public boolean getDoocsHeadline() {
		return doocsHeadline;
	}


	public void setDoocsFacility(boolean set) {
		doocsFacility = set;
		composeLocationChooser();
	}


	public boolean getDoocsFacility() {
		return doocsFacility;
	}


	public void setDoocsDevice(boolean set) {
		doocsDevice = set;
		composeLocationChooser();
	}


	public boolean getDoocsDevice() {
		return doocsDevice;
	}


	public void setDoocsLocation(boolean set) {
		doocsLocation = set;
		composeLocationChooser();
	}


	public boolean getDoocsLocation() {
		return doocsLocation;
	}


	public void setDoocsProperty(boolean set) {
		doocsProperty = set;
		composeLocationChooser();
	}


	public boolean getDoocsProperty() {
		return doocsProperty;
	}


	/**
	 * Filter setters only store the value; a new filter takes effect the next time the matching
	 * box is filled by setRunMode or actionPerformed.
	 */
	public void setDoocsFacilityFilter(String filter) {
		doocsFacilityFilter = filter;
	}


	public String getDoocsFacilityFilter() {
		return doocsFacilityFilter;
	}


	public void setDoocsDeviceFilter(String filter) {
		doocsDeviceFilter = filter;
	}


	public String getDoocsDeviceFilter() {
		return doocsDeviceFilter;
	}


	public void setDoocsLocationFilter(String filter) {
		doocsLocationFilter = filter;
	}


	public String getDoocsLocationFilter() {
		return doocsLocationFilter;
	}


	public void setDoocsPropertyFilter(String filter) {
		doocsPropertyFilter = filter;
	}


	public String getDoocsPropertyFilter() {
		return doocsPropertyFilter;
	}


	public void setDoocsFacilityRegexFilter(String filter) {
		doocsFacilityRegexFilter = filter;
	}


	public String getDoocsFacilityRegexFilter() {
		return doocsFacilityRegexFilter;
	}


	public void setDoocsDeviceRegexFilter(String filter) {
		doocsDeviceRegexFilter = filter;
	}


	public String getDoocsDeviceRegexFilter() {
		return doocsDeviceRegexFilter;
	}


	public void setDoocsLocationRegexFilter(String filter) {
		doocsLocationRegexFilter = filter;
	}


	public String getDoocsLocationRegexFilter() {
		return doocsLocationRegexFilter;
	}


	public void setDoocsPropertyRegexFilter(String filter) {
		doocsPropertyRegexFilter = filter;
	}


	public String getDoocsPropertyRegexFilter() {
		return doocsPropertyRegexFilter;
	}


	/**
	 * Stores the address without touching the boxes; it is read when run mode is switched on or a
	 * box fires.
	 */
	public void setFullDoocsAddress(String address) {
		fullDoocsAddress = address;
	}


	public String getFullDoocsAddress() {
		return fullDoocsAddress;
	}


	public void setDoocsToolTipText(String ttt) {
		doocsToolTipText = ttt;
	}


	public String getDoocsToolTipText() {
		return doocsToolTipText;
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


	/**
	 * Switching on re-attaches the arrow listeners and, if an address is stored, fills the shown
	 * boxes from it and sends the address built from their selections to the parent; switching off
	 * only disables and detaches. Each true call adds the listeners once more and each false call
	 * removes one copy, so calls should alternate, starting from the constructor's edit state.
	 */
	public void setRunMode(boolean bRun) {
		doocsRunMode = bRun;
		facBox.setEnabled(bRun);
		devBox.setEnabled(bRun);
		locBox.setEnabled(bRun);
		propBox.setEnabled(bRun);
		// add button mouse listeners to enable combo box in run mode
		if (bRun) {
			((MetalComboBoxButton)facBox.getComponent(0)).addMouseListener(buttonMouseListenerFac);
			((MetalComboBoxButton)devBox.getComponent(0)).addMouseListener(buttonMouseListenerDev);
			((MetalComboBoxButton)locBox.getComponent(0)).addMouseListener(buttonMouseListenerLoc);
			((MetalComboBoxButton)propBox.getComponent(0)).addMouseListener(buttonMouseListenerProp);
			// parameter filled combo boxes
			if (fullDoocsAddress != null) {
				// Set before the first removeAllItems so actionPerformed ignores the events fired
				// while filling; the finally block clears it even when a fill throws.
				startup = true;
				try {
				String facility = null;
				String device = null;
				String location = null;
				String property = null;
				EqAdr ea = new EqAdr(fullDoocsAddress);
				// A stored address that EqAdr.isValidAdr rejects leaves the boxes and the parent
				// untouched.
				if (EqAdr.isValidAdr(fullDoocsAddress)) {
					facility = ea.facility();
					device = ea.device();
					location = ea.location();
					property = ea.property();
					if (doocsFacility) {
						facBox.removeAllItems();
						try {
							if (doocsFacilityFilter != null) {
								// prefix filters are used without a trailing "*"
								if (doocsFacilityFilter.endsWith("*")) {
									doocsFacilityFilter = doocsFacilityFilter.substring(0, doocsFacilityFilter.length() - 1);
								}
							}
							String path = "*///";
							EqCall ec = new EqCall();
							EqData data = ec.names(new EqAdr(path));
							for (int i = 0; i < data.length(); i++) {
								String item = data.get_string_arg(i).trim();
								// Checks in order: no filter keeps every name, a prefix filter
								// keeps names starting with it, and the regex is used only when no
								// prefix filter is set. With prefix filter FAC* cut to FAC, a name
								// FAC.A is kept and OTHER is dropped.
								if (doocsFacilityFilter == null && doocsFacilityRegexFilter == null) {
									facBox.addItem(item);
								}
								if (doocsFacilityFilter != null) {
									if (item.startsWith(doocsFacilityFilter)) {
										facBox.addItem(item);
									}
								}
								if (doocsFacilityFilter == null && doocsFacilityRegexFilter != null) {
									if (item.matches(doocsFacilityRegexFilter)) {
										facBox.addItem(item);
									}
								}
							}
							// A stored part of at least three characters is selected by name; a
							// shorter one, such as XY, falls back to the first entry, which
							// becomes the facility for the lower paths. A name not in the list
							// leaves the box on its first entry, while the local variable keeps
							// the stored name.
							if (facility!= null && facility.length() > 2) {
								facBox.setSelectedItem(facility);
							} else {
								facBox.setSelectedIndex(0);
								facility = facBox.getSelectedItem().toString();
							}
						}
						catch (PatternSyntaxException pse) {
							System.out.println(pse);
						}
					}
					if (doocsDevice) {
						String path = facility + "/*//";
						fillDevBox(path, device);
						if (device== null || device.length() < 3) {
							device = devBox.getSelectedItem().toString();
						}
					}
					if (doocsLocation) {
						// The local device variable, not the box, feeds this path, so a stored
						// device missing from the list is still queried.
						String path = facility + "/" + device + "/*/";
						fillLocBox(path, location);
						if (location== null || location.length() < 3) {
							location = locBox.getSelectedItem().toString();
						}
					}
					if (doocsProperty) {
						String path = facility + "/" + device + "/" + location + "/*";
						fillPropBox(path, property);
						if (property== null || property.length() < 3) {
							property = propBox.getSelectedItem().toString();
						}
					}
					String newAddress = facility + "/" + device + "/" + location + "/" + property;
					updateLayeredPane(newAddress);
				}
				} catch (NullPointerException | IllegalArgumentException ex) {
					// A box left empty by its filter (a regex that does not compile, or no name
					// that passes) has nothing to select: the pane address stays as it was.
					System.out.println(ex);
				} finally {
					startup = false;
				}
			}
		} else {
			// remove button mouse listeners to disable combo box in edit mode
			((MetalComboBoxButton)facBox.getComponent(0)).removeMouseListener(buttonMouseListenerFac);
			((MetalComboBoxButton)devBox.getComponent(0)).removeMouseListener(buttonMouseListenerDev);
			((MetalComboBoxButton)locBox.getComponent(0)).removeMouseListener(buttonMouseListenerLoc);
			((MetalComboBoxButton)propBox.getComponent(0)).removeMouseListener(buttonMouseListenerProp);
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


	public DOOCSParameter[] getDOOCSParameterList() {
		// The array order is the order of the child elements written by getDOOCSXmlStructure. The
		// size and runMode names accepted by setDOOCSParameter are not listed, so they are never
		// written out.
		final DOOCSParameter[] parameters = new DOOCSParameter[] {
				//always
				new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
				//regular
				new DOOCSParameter("headline", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
				new DOOCSParameter("facility", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
				new DOOCSParameter("device", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
				new DOOCSParameter("location", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
				new DOOCSParameter("property", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
				new DOOCSParameter("facilityFilter", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL, "to display only facilities starting with this String"),
				new DOOCSParameter("deviceFilter", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL, "to display only devices starting with this String"),
				new DOOCSParameter("locationFilter", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL, "to display only locations starting with this String"),
				new DOOCSParameter("propertyFilter", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL, "to display only properties starting with this String"),
				new DOOCSParameter("textFont", DOOCSParameter.ParameterTypes.FONT, DOOCSParameter.Levels.NORMAL),
				new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
				//expert
				new DOOCSParameter("facilityRegexFilter", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.EXPERT, "to display facilities matching this regex String"),
				new DOOCSParameter("deviceRegexFilter", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.EXPERT, "to display devices matching this regex String"),
				new DOOCSParameter("locationRegexFilter", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.EXPERT, "to display locations matching this regex String"),
				new DOOCSParameter("propertyRegexFilter", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.EXPERT, "to display properties matching this regex String"),
				new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.EXPERT),
				new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
				new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE)
		};

		return parameters;
	}


	public String[] getDOOCSPropertyAllowedValues(String parameter) {
		return null;
	}


	/**
	 * Writes name and bounds as attributes and every other listed parameter as a child element; a
	 * parameter whose value is null gives an empty element, as an unset facilityFilter does.
	 * Booleans appear through toString as true or false, and each value passes through
	 * DOOCSParameter.correct before being appended.
	 */
	public StringBuffer getDOOCSXmlStructure() {
		StringBuffer xmlStructure = new StringBuffer("<DOOCSLocationChooser ");
		xmlStructure.append("name=\"" + DOOCSParameter.correct(getName()) + "\" ");
		xmlStructure.append("bounds=\"" + DOOCSParameter.getDoocsBounds(getBounds()) + "\">");
		DOOCSParameter[] param = getDOOCSParameterList();
		for (int i = 0; i < param.length; i++) {
			if (!param[i].parameter.equalsIgnoreCase("name") && !param[i].parameter.equalsIgnoreCase("bounds")) {
				xmlStructure.append("<" + param[i].parameter + ">");
				// getDOOCSParameter is called twice per element, once for the null check and once
				// for the value.
				if (getDOOCSParameter(param[i].parameter) != null) {
					xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
				}
				xmlStructure.append("</" + param[i].parameter + ">");
			}
		}
		xmlStructure.append("</DOOCSLocationChooser>\n");
		return xmlStructure;
	}
	
	
	/**
	 * Matches the name ignoring case and routes the value to its setter; unknown names are printed
	 * and ignored, and repaint runs in every case. Boolean.parseBoolean turns anything other than
	 * true in any case, null included, into false. Since runMode fills the boxes at once, flags
	 * and filters should be set before it when a component is loaded.
	 */
	public void setDOOCSParameter(String parameter, String value) {
		
		if (parameter.equalsIgnoreCase("name")) {
			setName(value);
		}
		else if (parameter.equalsIgnoreCase("headline")) {
			setDoocsHeadline(Boolean.parseBoolean(value));
		}
		else if (parameter.equalsIgnoreCase("facility")) {
			setDoocsFacility(Boolean.parseBoolean(value));
		}
		else if (parameter.equalsIgnoreCase("device")) {
			setDoocsDevice(Boolean.parseBoolean(value));
		}
		else if (parameter.equalsIgnoreCase("location")) {
			setDoocsLocation(Boolean.parseBoolean(value));
		}
		else if (parameter.equalsIgnoreCase("property")) {
			setDoocsProperty(Boolean.parseBoolean(value));
		}
		else if (parameter.equalsIgnoreCase("facilityFilter")) {
			setDoocsFacilityFilter(value);
		}
		else if (parameter.equalsIgnoreCase("deviceFilter")) {
			setDoocsDeviceFilter(value);
		}
		else if (parameter.equalsIgnoreCase("locationFilter")) {
			setDoocsLocationFilter(value);
		}
		else if (parameter.equalsIgnoreCase("propertyFilter")) {
			setDoocsPropertyFilter(value);
		}
		else if (parameter.equalsIgnoreCase("facilityRegexFilter")) {
			setDoocsFacilityRegexFilter(value);
		}
		else if (parameter.equalsIgnoreCase("deviceRegexFilter")) {
			setDoocsDeviceRegexFilter(value);
		}
		else if (parameter.equalsIgnoreCase("locationRegexFilter")) {
			setDoocsLocationRegexFilter(value);
		}
		else if (parameter.equalsIgnoreCase("propertyRegexFilter")) {
			setDoocsPropertyRegexFilter(value);
		}
		else if (parameter.equalsIgnoreCase("textFont")) {
			// Calls the setFont override below, so the font also reaches the boxes and labels now
			// in the layout.
			setFont(DOOCSParameter.convertToFont(value));
		}
		else if (parameter.equalsIgnoreCase("toolTipText")) {
			setDoocsToolTipText(value);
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
			System.out.println("DOOCSLocationChooser.setDOOCSParameter: wrong parameter " + parameter);
		}
		repaint();
	}
	
	
	/**
	 * Mirror of setDOOCSParameter: booleans come back boxed, strings as stored, and bounds, size
	 * and font converted by DOOCSParameter helpers. adr is accepted quietly and gives null; any
	 * other unknown name is printed and also gives null.
	 */
	public Object getDOOCSParameter(String parameter) {
		if (parameter.equalsIgnoreCase("name")) {
			return getName();
		}
		else if (parameter.equalsIgnoreCase("headline")) {
			return getDoocsHeadline();
		}
		else if (parameter.equalsIgnoreCase("facility")) {
			return getDoocsFacility();
		}
		else if (parameter.equalsIgnoreCase("device")) {
			return getDoocsDevice();
		}
		else if (parameter.equalsIgnoreCase("location")) {
			return getDoocsLocation();
		}
		else if (parameter.equalsIgnoreCase("property")) {
			return getDoocsProperty();
		}
		else if (parameter.equalsIgnoreCase("facilityFilter")) {
			return getDoocsFacilityFilter();
		}
		else if (parameter.equalsIgnoreCase("deviceFilter")) {
			return getDoocsDeviceFilter();
		}
		else if (parameter.equalsIgnoreCase("locationFilter")) {
			return getDoocsLocationFilter();
		}
		else if (parameter.equalsIgnoreCase("propertyFilter")) {
			return getDoocsPropertyFilter();
		}
		else if (parameter.equalsIgnoreCase("facilityRegexFilter")) {
			return getDoocsFacilityRegexFilter();
		}
		else if (parameter.equalsIgnoreCase("deviceRegexFilter")) {
			return getDoocsDeviceRegexFilter();
		}
		else if (parameter.equalsIgnoreCase("locationRegexFilter")) {
			return getDoocsLocationRegexFilter();
		}
		else if (parameter.equalsIgnoreCase("propertyRegexFilter")) {
			return getDoocsPropertyRegexFilter();
		}
		else if (parameter.equalsIgnoreCase("textFont")) {
			// The font is read from facBox, which setFont changes only while the facility box is
			// in the layout.
			return DOOCSParameter.getDoocsFont(facBox.getFont());
		}
		else if (parameter.equalsIgnoreCase("toolTipText")) {
			return getDoocsToolTipText();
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
		else if (parameter.equalsIgnoreCase("adr")) {
			return null;
		}
		else {
			System.out.println("DOOCSLocationChooser.getDOOCSParameter: wrong parameter " + parameter);
		}
		return null;
	}
	
	
	/**
	 * Applies the font to this component and each child currently added. Boxes hidden at the time
	 * keep their old font, and headline labels recreated by composeLocationChooser do not get this
	 * font.
	 */
	public void setFont(Font f) {
		super.setFont(f);
		for (int i = 0; i < getComponentCount(); i++) {
			getComponent(i).setFont(f);
		}
	}
	
	
	/**
	 * Adds the listener for both clicks and motion to this component, each box and each box's
	 * arrow button, so it gets events over any of them. Unlike the arrow listeners of run mode,
	 * these are never removed here.
	 */
	public void addDOOCSMouseListener(MouseInputListener ml) {
		addMouseListener(ml);
		addMouseMotionListener(ml);
		facBox.addMouseListener(ml);
		facBox.addMouseMotionListener(ml);
		devBox.addMouseListener(ml);
		devBox.addMouseMotionListener(ml);
		locBox.addMouseListener(ml);
		locBox.addMouseMotionListener(ml);
		propBox.addMouseListener(ml);
		propBox.addMouseMotionListener(ml);
		facBox.getComponent(0).addMouseListener(ml);
		facBox.getComponent(0).addMouseMotionListener(ml);
		devBox.getComponent(0).addMouseListener(ml);
		devBox.getComponent(0).addMouseMotionListener(ml);
		locBox.getComponent(0).addMouseListener(ml);
		locBox.getComponent(0).addMouseMotionListener(ml);
		propBox.getComponent(0).addMouseListener(ml);
		propBox.getComponent(0).addMouseMotionListener(ml);
	}


	/**
	 * Starts from the stored address, takes any part shorter than three characters from the
	 * matching box, then refills the boxes below the one that fired and sends the new address to
	 * the parent. Boxes above the changed one are read from the stored address, not from their
	 * current selection, when the stored part is long enough.
	 */
	public void actionPerformed(ActionEvent e) {
		// Outside run mode every event is skipped, and while startup is set the event comes from a
		// code-driven refill and is skipped too.
		if (doocsRunMode && !startup) {
			String source = ((JComboBox)e.getSource()).getName();
			String facility = null;
			String device = null;
			String location = null;
			String property = null;
			// An invalid stored address leaves all four parts null, so the branches below read
			// whichever parts they need from the boxes.
			EqAdr ea = new EqAdr(fullDoocsAddress);
			if (EqAdr.isValidAdr(fullDoocsAddress)) {
				facility = ea.facility();
				device = ea.device();
				location = ea.location();
				property = ea.property();
			}
			// Set before any refill so the events from the nested fills are ignored. It is cleared
			// again at the end, also when a refill throws.
			startup = true;
			try {
			if (facility == null || facility.length() < 3) {
				facility = facBox.getSelectedItem().toString();
			}
			if (doocsFacility && source.equalsIgnoreCase("facBox")) {
				facility = facBox.getSelectedItem().toString();
				fillDevBox(facility + "/*//", null);
				device = devBox.getSelectedItem().toString();
				fillLocBox(facility + "/" + device + "/*/", null);
				location = locBox.getSelectedItem().toString();
				fillPropBox(facility + "/" + device + "/" + location + "/*", null);
				property = propBox.getSelectedItem().toString();
			}
			// A device change keeps the facility and refills only the location and property boxes.
			if (doocsDevice && source.equalsIgnoreCase("devBox")) {
				device = devBox.getSelectedItem().toString();
				fillLocBox(facility + "/" + device + "/*/", null);
				location = locBox.getSelectedItem().toString();
				fillPropBox(facility + "/" + device + "/" + location + "/*", null);
				property = propBox.getSelectedItem().toString();
			}
			// A location change refills only the property box.
			if (doocsLocation && source.equalsIgnoreCase("locBox")) {
				if (device== null || device.length() < 3) {
					device = devBox.getSelectedItem().toString();
				}
				location = locBox.getSelectedItem().toString();
				fillPropBox(facility + "/" + device + "/" + location + "/*", null);
				property = propBox.getSelectedItem().toString();
			}
			// A property change refills nothing; it fills in short parts from the boxes and reads
			// the new property.
			if (doocsProperty && source.equalsIgnoreCase("propBox")) {
				if (device== null || device.length() < 3) {
					device = devBox.getSelectedItem().toString();
				}
				if (location== null || location.length() < 3) {
					location = locBox.getSelectedItem().toString();
				}
				property = propBox.getSelectedItem().toString();
			}
			String newAddress = facility + "/" + device + "/" + location + "/" + property;
			updateLayeredPane(newAddress);
			} catch (NullPointerException | IllegalArgumentException ex) {
				// As in setRunMode: an empty box leaves the pane address unchanged.
				System.out.println(ex);
			} finally {
				startup = false;
			}
		}
	}


	/**
	 * Needs the parent to be a DOOCSLayeredPane, otherwise the casts throw ClassCastException. The
	 * address is set on the pane before DOOCSParser.inherit runs on it, and the pane's tooltip is
	 * refreshed only when its showToolTip is on.
	 */
	private void updateLayeredPane(String newAddress) {
		((DOOCSLayeredPane)getParent()).setFullDoocsAddress(newAddress);
		DOOCSParser.inherit((DOOCSComponent)getParent());
		if (((DOOCSLayeredPane)getParent()).showToolTip) {
			((DOOCSLayeredPane)getParent()).switchToolTipText((DOOCSLayeredPane)getParent(), true);
		}
	}


	/**
	 * Flips and rotations return the change list as given, adding no property changes for this
	 * component.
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

	
	/**
	 * Refills the device box from the names under path with the same filter rules as the facility
	 * fill, then selects the given device if it has at least three characters, else the first
	 * entry. An invalid regex throws PatternSyntaxException at the first name, which is printed
	 * and leaves the box empty; if no name passes, setSelectedIndex(0) throws
	 * IllegalArgumentException to the caller.
	 */
	private void fillDevBox(String path, String device) {
		devBox.removeAllItems();
		try {
			if (doocsDeviceFilter != null) {
				// prefix filters are used without a trailing "*"
				if (doocsDeviceFilter.endsWith("*")) {
					doocsDeviceFilter = doocsDeviceFilter.substring(0, doocsDeviceFilter.length() - 1);
				}
			}
			EqCall ec = new EqCall();
			EqData data = ec.names(new EqAdr(path));
			for (int i = 0; i < data.length(); i++) {
				String item = data.get_string_arg(i).trim();
				if (doocsDeviceFilter == null && doocsDeviceRegexFilter == null) {
					devBox.addItem(item);
				}
				if (doocsDeviceFilter != null) {
					if (item.startsWith(doocsDeviceFilter)) {
						devBox.addItem(item);
					}
				}
				if (doocsDeviceFilter == null && doocsDeviceRegexFilter != null) {
					if (item.matches(doocsDeviceRegexFilter)) {
						devBox.addItem(item);
					}
				}
			}
			if (device != null && device.length() > 2) {
				devBox.setSelectedItem(device);
			} else {
				devBox.setSelectedIndex(0);
			}
		}
		catch (PatternSyntaxException pse) {
			System.out.println(pse);
		}
	}

	
	/**
	 * Same steps as fillDevBox, applied to the location box with the location filters.
	 */
	private void fillLocBox(String path, String location) {
		locBox.removeAllItems();
		try {
			if (doocsLocationFilter != null) {
				// prefix filters are used without a trailing "*"
				if (doocsLocationFilter.endsWith("*")) {
					doocsLocationFilter = doocsLocationFilter.substring(0, doocsLocationFilter.length() - 1);
				}
			}
			EqCall ec = new EqCall();
			EqData data = ec.names(new EqAdr(path));
			for (int i = 0; i < data.length(); i++) {
				String item = data.get_string_arg(i).trim();
				if (doocsLocationFilter == null && doocsLocationRegexFilter == null) {
					locBox.addItem(item);
				}
				if (doocsLocationFilter != null) {
					if (item.startsWith(doocsLocationFilter)) {
						locBox.addItem(item);
					}
				}
				if (doocsLocationFilter == null && doocsLocationRegexFilter != null) {
					if (item.matches(doocsLocationRegexFilter)) {
						locBox.addItem(item);
					}
				}
			}
			if (location != null && location.length() > 2) {
				locBox.setSelectedItem(location);
			} else {
				locBox.setSelectedIndex(0);
			}
		}
		catch (PatternSyntaxException pse) {
			System.out.println(pse);
		}
	}

	
	/**
	 * Same steps as fillDevBox for the property box, except that each name is cut at its first
	 * space before filtering, so a name PROP.D followed by text is listed and matched as PROP.D.
	 */
	private void fillPropBox(String path, String property) {
		propBox.removeAllItems();
		try {
			if (doocsPropertyFilter != null) {
				// prefix filters are used without a trailing "*"
				if (doocsPropertyFilter.endsWith("*")) {
					doocsPropertyFilter = doocsPropertyFilter.substring(0, doocsPropertyFilter.length() - 1);
				}
			}
			EqCall ec = new EqCall();
			EqData data = ec.names(new EqAdr(path));
			for (int i = 0; i < data.length(); i++) {
				String item = data.get_string_arg(i).trim();
				// property names come with their description after the first space
				if (item.contains(" ")) item = item.substring(0, item.indexOf(" "));
				if (doocsPropertyFilter == null && doocsPropertyRegexFilter == null) {
					propBox.addItem(item);
				}
				if (doocsPropertyFilter != null) {
					if (item.startsWith(doocsPropertyFilter)) {
						propBox.addItem(item);
					}
				}
				if (doocsPropertyFilter == null && doocsPropertyRegexFilter != null) {
					if (item.matches(doocsPropertyRegexFilter)) {
						propBox.addItem(item);
					}
				}
			}
			if (property != null && property.length() > 2) {
				propBox.setSelectedItem(property);
			} else {
				propBox.setSelectedIndex(0);
			}
		}
		catch (PatternSyntaxException pse) {
			System.out.println(pse);
		}
	}

}
