/*
 * A Swing button configured entirely through named parameters: setDOOCSParameter and
 * getDOOCSParameter dispatch on the name, and indexed names such as adr2, value2, component2,
 * property2 and propertyValue2 go to two list objects, adrList and setList. The inherited base
 * address arrives through setFullDoocsAddress and is kept in fullDoocsAddress. It is merged into
 * each list address there, and again whenever an adrN changes, so a press only reads finished
 * addresses. The button stays disabled until setRunMode(true), and actionPerformed then works in a
 * fixed order: server writes, then property changes, then opening the display.
 * getDOOCSXmlStructure saves by walking getDOOCSParameterList, so that list decides which
 * parameters survive a save.
 */
package JalveZo;

import editor.undo.SetProperty;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ButtonUI;

import garrolix.JSVNFileInfo;

import runtime.jddd_run;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

/**
 * A push button: in run mode a press writes its values to its addresses (adrN/valueN), sets
 * properties of named components of the same display (componentN/propertyN/propertyValueN) and
 * opens the display named by xmlFile.
 */
public class DOOCSButton extends JButton implements DOOCSComponent, ActionListener {
	/**
	 * Entries pair adrN with valueN; each entry also holds the full address that
	 * setFullDoocsAddress computes from its relative one.
	 */
	private DOOCSButtonAdrList adrList = new DOOCSButtonAdrList();
	/**
	 * Entries of componentN, propertyN and propertyValueN; the named components are looked up only
	 * when the button is pressed.
	 */
	private DOOCSButtonSetList setList = new DOOCSButtonSetList();
	private String doocsIconFile = null;
	private String doocsXmlFile = null;
	/**
	 * Value of baseAdr; when non-empty it is merged into fullDoocsAddress and handed to the opened
	 * display as its base.
	 */
	private String doocsBaseAddress = null;
	/**
	 * Passed unchanged to jddd_run.startPanel.
	 */
	private boolean doocsOverride = true;
	/** Base address passed down by DOOCSParser.inherit; the list addresses are merged into it. */
	private String fullDoocsAddress = null;
	private String doocsToolTipText = null;
	private boolean doocsScale = true;
	/**
	 * One of 0, 90, 180 or 270 as offered by getDOOCSPropertyAllowedValues; every comparison
	 * against it ignores case.
	 */
	private String doocsRotate = "0";
	private String doocsLayer = "NONE";
	private boolean doocsRunMode = false;
	private Rectangle m_initialBounds;
	/**
	 * UI installed by the constructor; setDoocsRotate puts it back for any angle other than 90 and
	 * 270.
	 */
	private ButtonUI defaultUI;
	/**
	 * One EqCall shared by every get and set that actionPerformed makes.
	 */
	private EqCall eq = new EqCall();

	public DOOCSButton() {
		setMargin(new Insets(0, 0, 0, 0));
		setText("Button");
		setBackground(new Color(238, 238, 238));
		// Disabled until setRunMode(true), like DOOCSToggleButton.
		setEnabled(doocsRunMode);
		addActionListener(this);
		// Captured before any setUI call, so it is the look-and-feel UI and not a turning one.
		defaultUI = getUI();
	}

	/**
	 * Drag-and-drop text is not kept: the setter ignores it and getDnDText returns null.
	 */
	public void setDnDText(String text) {
	}

	public String getDnDText() {
		return null;
	}

	public String toString() {
		return getName();
	}

	public Dimension getMinimumSize() {
		// Allows the button to be shrunk down to one pixel each way.
		return new Dimension(1, 1);
	}

	/** A relative address is merged into base, as DOOCSParser.inherit does. */
	private static String merge(String base, String rel) {
		// An empty or null rel keeps base as is, so entries without an address get the plain base.
		if (rel == null || rel.length() == 0) return base;
		// Without a valid base the relative address is used unchanged; otherwise EqAdr parses
		// base, merges rel into it, and show_adr gives back the text.
		if (base == null || !EqAdr.isValidAdr(base)) return rel;
		EqAdr adr = new EqAdr(base);
		adr.merge(rel);
		return adr.show_adr();
	}

	/**
	 * Takes the inherited base address and merges every list address into it.
	 */
	public void setFullDoocsAddress(String address) {
		// Kept so that setDOOCSParameter can merge a new or changed adrN into the same base later.
		fullDoocsAddress = address;
		for (int i = 0; i < adrList.size(); i++) {
			// Each full address is rebuilt from the relative one, so calling this twice with the
			// same base gives the same result instead of merging twice.
			adrList.setFullDoocsAddress(i, merge(address, adrList.getDoocsAddress(i)));
		}
	}

	/**
	 * The HTML tool tip of all full addresses and their values.
	 */
	public String getFullDoocsAddress() {
		// This is not the value passed to setFullDoocsAddress; that one stays in the private
		// field.
		return adrList.getFullDoocsAddress();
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

	public void setTheIcon(String file) {
		// Null, and names of three characters or fewer, clear the icon.
		if (file != null && file.length() > 3) {
			if (file.startsWith("http://")) {
				try {
					setIcon(new ImageIcon(new URL(file)));
				} catch (MalformedURLException mue) {
					// A malformed URL leaves the current icon in place and only prints the error.
					System.out.println(getName() + mue);
				}
			} else {
				JSVNFileInfo fInfo = DOOCSParameter.getDoocsFilePath(file, this);
				// Without a resolved file or its bytes the icon is cleared.
				if (fInfo != null && fInfo.buf != null) {
					setIcon(new ImageIcon(fInfo.buf));
				} else {
					setIcon(null);
				}
			}
		} else {
			setIcon(null);
		}
	}

	public void setDoocsIconFile(String file) {
		// The name is stored even when loading fails, so getDoocsIconFile and the XML save still
		// return it.
		doocsIconFile = file;
		setTheIcon(file);
	}

	public String getDoocsIconFile() {
		return doocsIconFile;
	}

	/**
	 * As in DOOCSCheckBox: the size is swapped only when the button's shape does not fit the new
	 * orientation, so a rotated button read back from a file keeps its saved size.
	 */
	public void setDoocsRotate(String rotate) {
		// upright is true for 90 and 270, where the button should be taller than wide.
		boolean upright = rotate.equalsIgnoreCase("90") || rotate.equalsIgnoreCase("270");
		// Example: an 80x20 button set to 90 is upright but wider than tall, so it becomes 20x80.
		// Setting 90 again finds height 80 > width 20 and leaves it, and setting 0 then swaps it
		// back to 80x20.
		if (!upright && getHeight() > getWidth() || upright && getHeight() < getWidth()) {
			setPreferredSize(new Dimension(getHeight(), getWidth()));
			setSize(getHeight(), getWidth());
			Container parent = getParent();
			// Skipped while the editor panel still has its initial 100x100 size.
			if (parent != null && !(parent instanceof DOOCSLayeredPane && ((DOOCSLayeredPane)parent).editorPanelType
					&& parent.getWidth() == 100 && parent.getHeight() == 100)) {
				// After the swap the button is pushed back inside the parent: with parent width
				// 100, x 90 and width 20, the right-edge test moves it to x 80.
				if (getX() < 0) setLocation(0, getY());
				if (getY() < 0) setLocation(getX(), 0);
				if (getX() + getWidth() > parent.getWidth()) setLocation(parent.getWidth() - getWidth(), getY());
				if (getY() + getHeight() > parent.getHeight()) setLocation(getX(), parent.getHeight() - getHeight());
			}
		}
		// Stored after resizing and before the UI is chosen; getDoocsRotate returns it unchanged.
		doocsRotate = rotate;
		// A button is never selected, so the turning UI gets the background for both states.
		if (rotate.equalsIgnoreCase("270")) {
			setUI(new DOOCSToggleButtonUI(270, getBackground(), getBackground()));
		} else if (rotate.equalsIgnoreCase("90")) {
			setUI(new DOOCSToggleButtonUI(90, getBackground(), getBackground()));
		} else {
			// 0, 180 and any other value get the saved default UI, so 180 draws the button
			// upright.
			setUI(defaultUI);
		}
	}

	public String getDoocsRotate() {
		return doocsRotate;
	}

	public void setRunMode(boolean bRun) {
		// Enabling follows run mode, so presses in the editor fire no action.
		doocsRunMode = bRun;
		setEnabled(bRun);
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

	/** The component of that name in the same display, or null. */
	private DOOCSComponent findComponent(String name) {
		// A null pane or null name gives null, which actionPerformed reports and
		// getDOOCSPropertyAllowedValues turns into no choices.
		DOOCSLayeredPane pane = DOOCSParameter.getLastLayeredPane(this);
		return pane == null || name == null ? null : DOOCSParameter.findComponent(pane, name);
	}

	public DOOCSParameter[] getDOOCSParameterList() {
		DOOCSParameter[] parameters = new DOOCSParameter[] {
			new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
			new DOOCSParameter("text", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
			new DOOCSParameter("textColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
			new DOOCSParameter("textFont", DOOCSParameter.ParameterTypes.FONT, DOOCSParameter.Levels.NORMAL),
			new DOOCSParameter("bgColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
			new DOOCSParameter("iconFile", DOOCSParameter.ParameterTypes.ICONFILE, DOOCSParameter.Levels.EXPERT),
			new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
			new DOOCSParameter("xmlFile", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
			new DOOCSParameter("baseAdr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
			new DOOCSParameter("override", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.EXPERT),
			new DOOCSParameter("rotate", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
			new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.NORMAL),
			new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
			new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE)
		};
		// The dynamic lists follow, each with one empty entry to add a new one.
		DOOCSParameter[] adrPar = adrList.getDOOCSParameterList();
		DOOCSParameter[] setPar = setList.getDOOCSParameterList();
		// Fixed parameters come first, then adrList's, then setList's; getDOOCSXmlStructure writes
		// them in this order.
		DOOCSParameter[] all = new DOOCSParameter[parameters.length + adrPar.length + setPar.length];
		System.arraycopy(parameters, 0, all, 0, parameters.length);
		System.arraycopy(adrPar, 0, all, parameters.length, adrPar.length);
		System.arraycopy(setPar, 0, all, parameters.length + adrPar.length, setPar.length);
		return all;
	}

	/**
	 * propertyN offers the parameter names of the component named by componentN.
	 */
	public String[] getDOOCSPropertyAllowedValues(String parameter) {
		if (parameter.equalsIgnoreCase("rotate")) {
			String[] allowedValues = { "0", "90", "180", "270" };
			return allowedValues;
		}
		// propertyValueN also starts with property, so it is excluded here and gets no choices.
		if (parameter.startsWith("property") && !parameter.startsWith("propertyValue")) {
			// substring(8) drops the eight letters of property: property3 looks up the name stored
			// as component3.
			DOOCSComponent comp = findComponent(setList.getDoocsComponent("component" + parameter.substring(8)));
			if (comp == null) return null;
			DOOCSParameter[] param = comp.getDOOCSParameterList();
			String[] allowedValues = new String[param.length];
			// The choices are the parameter names of the target component, in its own list order.
			for (int i = 0; i < param.length; i++) allowedValues[i] = param[i].parameter;
			return allowedValues;
		}
		return null;
	}

	public StringBuffer getDOOCSXmlStructure() {
		// name and bounds become attributes and are skipped in the loop below; every other
		// parameter becomes a child element.
		StringBuffer xmlStructure = new StringBuffer("<DOOCSButton ");
		xmlStructure.append("name=\"" + DOOCSParameter.correct(getName()) + "\" ");
		xmlStructure.append("bounds=\"" + DOOCSParameter.getDoocsBounds(getBounds()) + "\">");
		DOOCSParameter[] param = getDOOCSParameterList();
		for (int i = 0; i < param.length; i++) {
			if (param[i].parameter.equalsIgnoreCase("name") || param[i].parameter.equalsIgnoreCase("bounds")) {
				continue;
			}
			xmlStructure.append("<" + param[i].parameter + ">");
			// A null value gives an empty element, such as <xmlFile></xmlFile>.
			if (getDOOCSParameter(param[i].parameter) != null) {
				xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
			}
			xmlStructure.append("</" + param[i].parameter + ">");
		}
		xmlStructure.append("</DOOCSButton>\n");
		return xmlStructure;
	}

	public void setDOOCSParameter(String parameter, String value) {
		// Fixed names are matched ignoring case and are all tested before the indexed names, which
		// are matched by case-sensitive prefix.
		if (parameter.equalsIgnoreCase("name")) {
			setName(value);
		} else if (parameter.equalsIgnoreCase("text")) {
			setText(value);
		} else if (parameter.equalsIgnoreCase("textColor")) {
			setForeground(DOOCSParameter.convertToColor(value));
		} else if (parameter.equalsIgnoreCase("textFont")) {
			setFont(DOOCSParameter.convertToFont(value));
		} else if (parameter.equalsIgnoreCase("bgColor")) {
			setBackground(DOOCSParameter.convertToColor(value));
		} else if (parameter.equalsIgnoreCase("iconFile")) {
			setDoocsIconFile(value);
		} else if (parameter.equalsIgnoreCase("toolTipText")) {
			setDoocsToolTipText(value);
		} else if (parameter.equalsIgnoreCase("xmlFile")) {
			doocsXmlFile = value;
		} else if (parameter.equalsIgnoreCase("baseAdr")) {
			doocsBaseAddress = value;
		} else if (parameter.equalsIgnoreCase("override")) {
			// Anything other than true, ignoring case, gives false.
			doocsOverride = Boolean.parseBoolean(value);
		} else if (parameter.equalsIgnoreCase("rotate")) {
			setDoocsRotate(value);
		} else if (parameter.equalsIgnoreCase("layer")) {
			setDoocsLayer(value);
		} else if (parameter.equalsIgnoreCase("scale")) {
			setDoocsScale(Boolean.parseBoolean(value));
		} else if (parameter.equalsIgnoreCase("bounds")) {
			setBounds(DOOCSParameter.convertToBounds(value));
		} else if (parameter.equalsIgnoreCase("size")) {
			// size and runMode can be set by name but are not in getDOOCSParameterList, so they
			// are never saved.
			setSize(DOOCSParameter.convertToSize(value));
		} else if (parameter.equalsIgnoreCase("runMode")) {
			setRunMode(Boolean.parseBoolean(value));
		} else if (parameter.startsWith("adr")) {
			adrList.setDoocsAddress(parameter, value);
			// A new or changed address is merged into the base at once.
			setFullDoocsAddress(fullDoocsAddress);
		} else if (parameter.startsWith("value")) {
			adrList.setDoocsValue(parameter, value);
		} else if (parameter.startsWith("component")) {
			setList.setDoocsComponent(parameter, value);
		} else if (parameter.startsWith("propertyValue")) {
			setList.setDoocsPropertyValue(parameter, value);
		} else if (parameter.startsWith("property")) {
			setList.setDoocsProperty(parameter, value);
		} else {
			// Unknown names are only printed; the repaint below still happens.
			System.out.println("DOOCSButton.setDOOCSParameter: wrong parameter " + parameter);
		}
		repaint();
	}

	/**
	 * "adr" without an index is no parameter of the button: null, so that DOOCSParser.inherit
	 * passes the plain base address to setFullDoocsAddress.
	 */
	public Object getDOOCSParameter(String parameter) {
		if (parameter.equalsIgnoreCase("name")) {
			return getName();
		} else if (parameter.equalsIgnoreCase("text")) {
			return getText();
		} else if (parameter.equalsIgnoreCase("textColor")) {
			return DOOCSParameter.getDoocsColor(getForeground());
		} else if (parameter.equalsIgnoreCase("textFont")) {
			return DOOCSParameter.getDoocsFont(getFont());
		} else if (parameter.equalsIgnoreCase("bgColor")) {
			return DOOCSParameter.getDoocsColor(getBackground());
		} else if (parameter.equalsIgnoreCase("iconFile")) {
			return getDoocsIconFile();
		} else if (parameter.equalsIgnoreCase("toolTipText")) {
			return getDoocsToolTipText();
		} else if (parameter.equalsIgnoreCase("xmlFile")) {
			return doocsXmlFile;
		} else if (parameter.equalsIgnoreCase("baseAdr")) {
			return doocsBaseAddress;
		} else if (parameter.equalsIgnoreCase("override")) {
			// Boxed Boolean; its toString, true or false, is what parseBoolean reads back.
			return doocsOverride;
		} else if (parameter.equalsIgnoreCase("rotate")) {
			return getDoocsRotate();
		} else if (parameter.equalsIgnoreCase("layer")) {
			return getDoocsLayer();
		} else if (parameter.equalsIgnoreCase("scale")) {
			return getDoocsScale();
		} else if (parameter.equalsIgnoreCase("bounds")) {
			return DOOCSParameter.getDoocsBounds(getBounds());
		} else if (parameter.equalsIgnoreCase("size")) {
			return DOOCSParameter.getDoocsSize(getSize());
		} else if (parameter.equalsIgnoreCase("runMode")) {
			return isRunMode();
		} else if (parameter.equalsIgnoreCase("adr")) {
			return null;
		} else if (parameter.startsWith("adr")) {
			return adrList.getDoocsAddress(parameter);
		} else if (parameter.startsWith("value")) {
			return adrList.getDoocsValue(parameter);
		} else if (parameter.startsWith("component")) {
			return setList.getDoocsComponent(parameter);
		} else if (parameter.startsWith("propertyValue")) {
			return setList.getDoocsPropertyValue(parameter);
		} else if (parameter.startsWith("property")) {
			return setList.getDoocsProperty(parameter);
		} else {
			System.out.println("DOOCSButton.getDOOCSParameter: wrong parameter " + parameter);
		}
		return null;
	}

	public void addDOOCSMouseListener(MouseInputListener ml) {
		// Registered as both mouse and motion listener so the editor gets presses and drags.
		addMouseListener(ml);
		addMouseMotionListener(ml);
	}

	/**
	 * Each value is written in the type the server reports for its address; then the named
	 * components get their properties, and last the display file is opened.
	 */
	public void actionPerformed(ActionEvent e) {
		// Outside run mode an arriving action event does nothing.
		if (!doocsRunMode) return;
		for (int i = 0; i < adrList.size(); i++) {
			String adr = adrList.getFullDoocsAddress(i);
			String value = adrList.getDoocsValue(i);
			// Entries without a value, or whose full address is not valid, are skipped silently.
			if (value == null || !EqAdr.isValidAdr(adr)) continue;
			EqAdr ea = new EqAdr(adr);
			EqData ed = new EqData();
			EqData data = new EqData();
			// The read fills data with the current value, whose type is then used for the write.
			eq.get(ea, ed, data);
			if (data.error() == 0) {
				// ed gets the server's type first, so set_from_string parses the text as that
				// type.
				ed.set_type(data.type());
				ed.set_from_string(value);
				// The write reuses data for its reply, so the check below sees the write's error,
				// or the read's error if no write was made.
				eq.set(ea, ed, data);
			}
			if (data.error() != 0) {
				// Each failing address gets its own dialog, and the loop goes on with the next
				// entry.
				new ShowException(null, getName(), adr + ": " + data.get_string_arg());
			}
		}
		for (int i = 0; i < setList.size(); i++) {
			// Components are looked up at every press, so a missing name is only printed and the
			// other entries still apply.
			DOOCSComponent comp = findComponent(setList.getDoocsComponent(i));
			if (comp == null) {
				System.out.println(DOOCSParameter.getFullName(this) + ": no component " + setList.getDoocsComponent(i));
			} else if (setList.getDoocsProperty(i) != null && setList.getDoocsPropertyValue(i) != null) {
				comp.setDOOCSParameter(setList.getDoocsProperty(i), setList.getDoocsPropertyValue(i));
			}
		}
		if (doocsXmlFile != null && doocsXmlFile.length() > 0) {
			// With no baseAdr the display opens with a null base; otherwise baseAdr is merged into
			// the inherited address, or used as is when that address is missing or not valid.
			String base = doocsBaseAddress == null || doocsBaseAddress.length() == 0 ? null : merge(fullDoocsAddress, doocsBaseAddress);
			jddd_run.startPanel(doocsXmlFile, base, this, doocsOverride, false, null);
		}
	}

	/**
	 * Only 90 and 270 are swapped, as in DOOCSToggleButton.
	 */
	public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change) {
		// Only 90 and 270 change; 0 and 180 stay, and then no undo entry is added.
		String oldValue = getDoocsRotate();
		if (oldValue.equalsIgnoreCase("90")) setDoocsRotate("270");
		if (oldValue.equalsIgnoreCase("270")) setDoocsRotate("90");
		if (!oldValue.equalsIgnoreCase(getDoocsRotate())) change.add(new SetProperty(this, "rotate", oldValue, getDoocsRotate()));
		return change;
	}

	/**
	 * Vertical flipping leaves the button unchanged and records nothing.
	 */
	public Vector<SetProperty> flipVertical(Vector<SetProperty> change) {
		return change;
	}

	public Vector<SetProperty> rotateLeft(Vector<SetProperty> change) {
		String oldValue = getDoocsRotate();
		// Every test reads oldValue, not the new angle, so exactly one step applies: 0 to 270, 90
		// to 0, 180 to 90, 270 to 180.
		if (oldValue.equalsIgnoreCase("0")) setDoocsRotate("270");
		if (oldValue.equalsIgnoreCase("90")) setDoocsRotate("0");
		if (oldValue.equalsIgnoreCase("180")) setDoocsRotate("90");
		if (oldValue.equalsIgnoreCase("270")) setDoocsRotate("180");
		// The undo entry is added even when an unknown angle left the value unchanged.
		change.add(new SetProperty(this, "rotate", oldValue, getDoocsRotate()));
		return change;
	}

	public Vector<SetProperty> rotateRight(Vector<SetProperty> change) {
		String oldValue = getDoocsRotate();
		// As in rotateLeft exactly one step applies, the other way round: 0 to 90, 90 to 180, 180
		// to 270, 270 to 0.
		if (oldValue.equalsIgnoreCase("0")) setDoocsRotate("90");
		if (oldValue.equalsIgnoreCase("90")) setDoocsRotate("180");
		if (oldValue.equalsIgnoreCase("180")) setDoocsRotate("270");
		if (oldValue.equalsIgnoreCase("270")) setDoocsRotate("0");
		change.add(new SetProperty(this, "rotate", oldValue, getDoocsRotate()));
		return change;
	}
}
