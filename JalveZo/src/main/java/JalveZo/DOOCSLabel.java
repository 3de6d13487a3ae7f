/*
 * A Swing label that an editor places, saves and restores through named string parameters, and
 * that stays correct when flipped or rotated. setDoocsText keeps the raw text in doocsText as a
 * template. In run mode, setFullDoocsAddress fills address parts into a copy of that template and
 * displays the copy. setDOOCSParameter and getDOOCSParameter dispatch on case-insensitive names,
 * and getDOOCSXmlStructure walks getDOOCSParameterList and reads each value back through
 * getDOOCSParameter. The flip and rotate methods change the rotation and the alignments through
 * the same setters and append a SetProperty record for each change to the caller's vector.
 */
package JalveZo;

import editor.EditorPanel;
import editor.undo.SetProperty;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.LabelUI;

import ttf.doocs.clnt.EqAdr;

import xmlparser.IntegerParser;

/**
 * The DOOCSLabel class.
 */
public class DOOCSLabel 
extends JLabel
implements DOOCSComponent {
	/**
	 * DOOCSLabel ToolTipText.
	 */
	private String doocsToolTipText = null;
	/**
	 * DOOCSLabel Text.
	 */
	private String doocsText = null;
	/**
	 * DOOCSLabel Scale property.
	 */
	private boolean doocsScale = true;
	/**
	 * DOOCSLabel ClipX.
	 */
	private int doocsClipX = 2;
	/**
	 * DOOCSLabel ClipY.
	 */
	private int doocsClipY = 2;
	/**
	 * DOOCSLabel Rotate parameter.
	 */
	private String doocsRotate = "0";
	/**
	 * DOOCSLabel Layer the component belongs to.
	 */
	private String doocsLayer = "NONE";
	/**
	 * DOOCSLabel runMode parameter.
	 */
	private boolean doocsRunMode = false;

	/**
	 * The initial bounds of the component.
	 */
	private Rectangle m_initialBounds;
	/**
	 * UI when not rotated.
	 */
	private LabelUI defaultUI;



	/**
	 * The DOOCSLabel default constructor.
	 */
	public DOOCSLabel() {
		super ();
		setHorizontalAlignment(SwingConstants.LEFT );
		setVerticalAlignment(SwingConstants.BOTTOM );
		setText("Label");
		// setDoocsRotate replaces the UI with a DOOCSLabelUI for 90 and 270. Capturing the UI
		// installed by the constructor is the only way it can switch back for 0, 180 or any other
		// value.
		defaultUI = getUI();
	}

	/**
	 * Not used by this component.
	 * @param TText ignored.
	 */
	@Override
	public void setDnDText(String TText) {
	}

	/**
	 * 
	 * @return Always null.
	 */
	@Override
	public String getDnDText() {
		return null;
	}

	/**
	 * Converts the type to a String.
	 */
	@Override
	public String toString() {
		// Returns the component name, which stays null until setName or the "name" parameter sets
		// it.
		return getName();
	}

	/**
	 * Sets the scale property.
	 * @param scale
	 */
	@Override
	public void setDoocsScale(boolean scale) {
		doocsScale = scale;
	}

	/**
	 * @return scale
	 */
	@Override
	public boolean getDoocsScale() {
		return doocsScale;
	}

	/**
	 * In run mode, replaces the $f, $d, $l and $p placeholders of the text
	 * with the parts of the given address.
	 * 
	 * @param address
	 *            the full DOOCS address.
	 */
	@Override
	public void setFullDoocsAddress(String address) {
		// The check reads the edit mode of the enclosing layered pane, not the doocsRunMode field.
		// In edit mode nothing changes, so the raw template with its placeholders stays visible.
		if (!DOOCSParameter.getLastLayeredPane(this).isEditMode()) {
			String text = doocsText;
			// With a null address or no template set, the displayed text is left as it is.
			if (address != null && doocsText != null) {
				EqAdr ea = new EqAdr(address);
				// For an invalid address the text is reset to the unmodified template. For a valid
				// one, a template "$d: $p" becomes the device and property parts joined by ": ".
				if (EqAdr.isValidAdr(address)) {
					text = text.replace("$f", ea.facility());
					text = text.replace("$d", ea.device());
					text = text.replace("$l", ea.location());
					text = text.replace("$p", ea.property());
				}
				// Only the displayed text changes. doocsText keeps the placeholders, so a later
				// call with another address substitutes again from the template.
				setText(text);
			}
		}
		
	}

	/**
	 * 
	 * @return Always null.
	 */
	@Override
	public String getFullDoocsAddress() {
		return null;
	}

	/**
	 * Sets the ToolTipText
	 * @param toolTipText
	 */
	@Override
	public void setDoocsToolTipText(String toolTipText) {
		doocsToolTipText = toolTipText;
	}

	/**
	 * @return The ToolTipText.
	 */
	@Override
	public String getDoocsToolTipText() {
		return doocsToolTipText;
	}

	/**
	 * Sets the Text
	 * @param text
	 */
	public void setDoocsText(String text) {
		// Both the template field and the displayed text are set here; setFullDoocsAddress later
		// reads the template.
		doocsText = text;
		setText(text);
	}

	/**
	 * @return The Text.
	 */
	public String getDoocsText() {
		return doocsText;
	}

	/**
	 * Sets the ClipX.
	 * @param clip
	 */
	public void setDoocsClipX(int clip) {
		doocsClipX = clip;
	}

	/**
	 * @return The ClipX.
	 */
	public int getDoocsClipX() {
		return doocsClipX;
	}

	/**
	 * Sets the ClipY.
	 * @param clip
	 */
	public void setDoocsClipY(int clip) {
		doocsClipY = clip;
	}

	/**
	 * @return The ClipY.
	 */
	public int getDoocsClipY() {
		return doocsClipY;
	}

	/**
	 * Sets the Rotate value.
	 * @param rotate
	 */
	public void setDoocsRotate(String rotate) {
		//Rotation by 90 and 270.
		if (((rotate.equalsIgnoreCase("0") || rotate.equalsIgnoreCase("180")) && (getHeight() > getWidth()))
		|| (!rotate.equalsIgnoreCase("0") && !rotate.equalsIgnoreCase("180") && (getHeight() < getWidth()))) {
			
			//Switch width and height.
			setPreferredSize(new Dimension(getHeight(), getWidth()));
			// setPreferredSize does not change the current size, so getHeight and getWidth here
			// still return the old values and the size is swapped. For example, a 100x20 label set
			// to "90" becomes 20x100. Calling "90" again finds height 20 not less than width 100
			// and does not swap, so repeated calls are stable. A square label never swaps. rotate
			// must not be null, since equalsIgnoreCase is called on it above.
			setSize(getHeight(), getWidth());

			//Ensure that DOOCSLabel is always inside it's parent component.
			Container parent = getParent();
			// Clamping is skipped when there is no parent, or when the parent is an EditorPanel
			// exactly 100 by 100 in size.
			if (parent != null
			&& (!(parent instanceof EditorPanel) || (parent.getWidth() != 100) || (parent.getHeight() != 100))) {
				if(getX() < 0) setLocation(0, getY());
				if(getY() < 0) setLocation(getX(), 0);
				// Left and top are clamped before right and bottom. A label at x=190 and 20 wide
				// inside a 200-wide parent moves to x=180. If the label is wider than its parent,
				// x ends up negative.
				if(getX() + getWidth() > parent.getWidth()) setLocation(parent.getWidth() - getWidth(), getY());
				if(getY() + getHeight() > parent.getHeight()) setLocation(getX(), parent.getHeight() - getHeight());
			}
		}
		// The string is stored as given, so getDoocsRotate and the XML output return the caller's
		// spelling, for example any letter case.
		doocsRotate = rotate;
		if(rotate.equalsIgnoreCase("270")) {
			// A new DOOCSLabelUI instance is created on every call with 90 or 270.
			setUI(new DOOCSLabelUI(270));
		} else if(rotate.equalsIgnoreCase("90")) {
			setUI(new DOOCSLabelUI(90));
		} else {
			setUI(defaultUI);
		}
	}

	/**
	 * @return The Rotate value.
	 */
	public String getDoocsRotate() {
		return doocsRotate;
	}

	/**
	 * Sets the layer property of this component.
	 * @param layer
	 */
	@Override
	public void setDoocsLayer(String layer) {
		doocsLayer = layer;
	}

	/**
	 * @return the layer property of this component.
	 */
	@Override
	public String getDoocsLayer() {
		return doocsLayer;
	}

	/**
	 * Sets the editor in run mode (true) or in edit mode (false).
	 * @param run
	 */
	@Override
	public void setRunMode(boolean run) {
		doocsRunMode = run;
	}

	/**
	 * @return true if editor is in run mode, false if editor is in edit mode.
	 */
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
	 * @return A new StringBuffer with the XML structure of the DOOCSLabel.
	 */
	@Override
	public StringBuffer getDOOCSXmlStructure() {
		// Name and bounds go into attributes, and every other listed parameter becomes a child
		// element. For example, text "Hi" gives <text>Hi</text>.
		StringBuffer xmlStructure = new StringBuffer("<DOOCSLabel ");
		xmlStructure.append("name=\"" + DOOCSParameter.correct(getName()) + "\" ");
		xmlStructure.append("bounds=\"" + DOOCSParameter.getDoocsBounds(getBounds()) + "\">");
		DOOCSParameter param[] = getDOOCSParameterList();
		for (int i = 0; i < param.length; i++) {
			// Skipped because name and bounds were already written as attributes.
			if (!param[i].parameter.equalsIgnoreCase("name") 
			&& !param[i].parameter.equalsIgnoreCase("bounds")) {
				xmlStructure.append("<" + param[i].parameter + ">");
				// A null value gives an empty element. Other values are written with toString, so
				// Boolean values come out as "true" or "false", which Boolean.parseBoolean in
				// setDOOCSParameter reads back.
				if (getDOOCSParameter(param[i].parameter) != null)
					xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
				xmlStructure.append("</" + param[i].parameter + ">");
			}
		}
		xmlStructure.append("</DOOCSLabel>\n");
		return xmlStructure;
	}

	/**
	 * Adds a mouse listener to the component in order to be able to select and move it.
	 * @param ml
	 */
	@Override
	public void addDOOCSMouseListener(MouseInputListener ml) {
		// Both listener kinds are registered because selecting needs clicks and moving needs drag
		// events.
		addMouseListener(ml);
		addMouseMotionListener(ml);
	}

	/**
	 * Sets the given parameter to the specified value.
	 * @param parameter
	 * @param value
	 */
	@Override
	public void setDOOCSParameter(String parameter, String value) {
		// Names match case-insensitively. "size" and "runMode" are accepted here but are absent
		// from getDOOCSParameterList, so they are never written to the XML.
		if (parameter.equalsIgnoreCase("name")) {
			setName(value);
		} else if (parameter.equalsIgnoreCase("text")) {
			setDoocsText(value);
		} else if (parameter.equalsIgnoreCase("textColor")) {
			setForeground(DOOCSParameter.convertToColor(value));
		} else if (parameter.equalsIgnoreCase("textFont")) {
			setFont(DOOCSParameter.convertToFont(value));
		} else if (parameter.equalsIgnoreCase("rotate")) {
			setDoocsRotate(value);
		} else if (parameter.equalsIgnoreCase("bgTransparent")) {
			// The stored property is opacity, so a transparent value of true turns opacity off.
			setOpaque(!Boolean.parseBoolean(value));
		} else if (parameter.equalsIgnoreCase("bgColor")) {
			setBackground(DOOCSParameter.convertToColor(value));
		} else if (parameter.equalsIgnoreCase("toolTipText")) {
			setDoocsToolTipText(value);
		} else if (parameter.equalsIgnoreCase("clipX")) {
			setDoocsClipX(IntegerParser.parseInt(value));
		} else if (parameter.equalsIgnoreCase("clipY")) {
			setDoocsClipY(IntegerParser.parseInt(value));
		} else if (parameter.equalsIgnoreCase("alignX")) {
			setHorizontalAlignment(DOOCSParameter.convertToAlignX(value));
		} else if (parameter.equalsIgnoreCase("alignY")) {
			setVerticalAlignment(DOOCSParameter.convertToAlignY(value));
		} else if (parameter.equalsIgnoreCase("layer")) {
			setDoocsLayer(value);
		} else if (parameter.equalsIgnoreCase("scale")) {
			setDoocsScale(Boolean.parseBoolean(value));
		} else if (parameter.equalsIgnoreCase("bounds")) {
			setBounds(DOOCSParameter.convertToBounds(value));
		} else if (parameter.equalsIgnoreCase("size")) {
			setSize(DOOCSParameter.convertToSize(value));
		} else if (parameter.equalsIgnoreCase("runMode")) {
			setRunMode(Boolean.parseBoolean(value));
		} else {
			// An unknown name only prints a message; nothing is thrown and no state changes, but
			// repaint still runs.
			System.out.println("DOOCSLabel.setDOOCSParameter: wrong parameter " + parameter);
		}
		// Repaint runs after every call, so text, color, font and alignment changes show at once.
		repaint();
	}

	/**
	 * Gets the specified parameter and its value.
	 * @param parameter
	 * @return The value associated with the given parameter.
	 */
	@Override
	public Object getDOOCSParameter(String parameter) {
		// The return types differ by parameter: Strings from the converters and text getters,
		// Boolean for bgTransparent, scale and runMode, and Integer for clipX and clipY.
		if (parameter.equalsIgnoreCase("name")) {
			return getName();
		} else if (parameter.equalsIgnoreCase("text")) {
			return getDoocsText();
		} else if (parameter.equalsIgnoreCase("textColor")) {
			return DOOCSParameter.getDoocsColor(getForeground());
		} else if (parameter.equalsIgnoreCase("textFont")) {
			return DOOCSParameter.getDoocsFont(getFont());
		} else if (parameter.equalsIgnoreCase("rotate")) {
			return getDoocsRotate();
		} else if (parameter.equalsIgnoreCase("bgTransparent")) {
			return !isOpaque();
		} else if (parameter.equalsIgnoreCase("bgColor")) {
			return DOOCSParameter.getDoocsColor(getBackground());
		} else if (parameter.equalsIgnoreCase("toolTipText")) {
			return getDoocsToolTipText();
		} else if (parameter.equalsIgnoreCase("clipX")) {
			return getDoocsClipX();
		} else if (parameter.equalsIgnoreCase("clipY")) {
			return getDoocsClipY();
		} else if (parameter.equalsIgnoreCase("alignX")) {
			return DOOCSParameter.getAlignX(getHorizontalAlignment());
		} else if (parameter.equalsIgnoreCase("alignY")) {
			return DOOCSParameter.getAlignY(getVerticalAlignment());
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
			// "adr" is a known name for this component but has no value, so it returns null
			// without the warning printed below.
			return null;
		} else {
			System.out.println("DOOCSLabel.getDOOCSParameter: wrong parameter " + parameter);
			return null;
		}
	}

	/**
	 * @return The a list of the parameter allowed for this Component.
	 */
	@Override
	public DOOCSParameter[] getDOOCSParameterList() {
		// A new array is built on each call. Its order sets the order of the child elements in
		// getDOOCSXmlStructure.
		DOOCSParameter[] parameters =
				{	
					new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
					new DOOCSParameter("text", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
					new DOOCSParameter("textColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
					new DOOCSParameter("textFont", DOOCSParameter.ParameterTypes.FONT, DOOCSParameter.Levels.NORMAL),
					new DOOCSParameter("bgColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
					new DOOCSParameter("bgTransparent", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
					new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
					new DOOCSParameter("clipX", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.SCALE),
					new DOOCSParameter("clipY", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.SCALE),
					new DOOCSParameter("rotate", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
					new DOOCSParameter("alignX", DOOCSParameter.ParameterTypes.ALIGNX, DOOCSParameter.Levels.SCALE),
					new DOOCSParameter("alignY", DOOCSParameter.ParameterTypes.ALIGNY, DOOCSParameter.Levels.SCALE),
					new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.NORMAL),
					new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
					new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE)
				};
		return parameters;
	}

	/**
	 * @param parameter
	 * @return The allowed values for the given parameter (null for free values).
	 */
	@Override
	public String[] getDOOCSPropertyAllowedValues(
		String parameter) {
		// Only rotate, the single CHOICE-type entry in the list, has a fixed value set; every
		// other name returns null for free values.
		if (parameter.equalsIgnoreCase("rotate")) {	
			String[] allowedValues = {"0", "90", "180", "270" };
			return allowedValues;
		}
		return null;
	}

	/**
	 * Flips the component horizontally.
	 * @return the changed attributes.
	 */
	@Override
	public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change) {
		// Rotations 90 and 270 swap, while 0 and 180 stay the same. Both tests compare against the
		// saved oldValue, so 90 becomes 270 and the second test does not switch it back.
		String oldValue = getDoocsRotate();
		
		if(oldValue.equalsIgnoreCase("90")) {
			setDoocsRotate("270");
		}
		if(oldValue.equalsIgnoreCase("270")) {
			setDoocsRotate("90");
		}
		// A record is appended only when the value really changed, so flipping a 0 label adds no
		// rotate entry.
		if(!oldValue.equalsIgnoreCase(getDoocsRotate()))
			change.add(new SetProperty(this, "rotate", oldValue, getDoocsRotate()));

		// LEFT and RIGHT swap; CENTER and any other alignment stay and add no record.
		oldValue = DOOCSParameter.getAlignX(getHorizontalAlignment());
		if(oldValue.equalsIgnoreCase("LEFT")) {
			setHorizontalAlignment(SwingConstants.RIGHT )  ;
		}
		if(oldValue.equalsIgnoreCase("RIGHT")) {
			setHorizontalAlignment(SwingConstants.LEFT)  ;
		}
		if(!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignX(getHorizontalAlignment())))
			change.add(new SetProperty(this, "alignX", oldValue, DOOCSParameter.getAlignX(getHorizontalAlignment())));
		
		// The caller's vector is modified in place and also returned.
		return change;
	}

	/**
	 * Flips the component vertically.
	 * @return the changed attributes.
	 */
	@Override
	public Vector<SetProperty> flipVertical(Vector<SetProperty> change) {
		// For any rotation other than 0 and 180, a vertical flip toggles the horizontal alignment;
		// otherwise it toggles the vertical alignment between TOP and BOTTOM.
		if(!getDoocsRotate().equalsIgnoreCase("0") && !getDoocsRotate().equalsIgnoreCase("180")) {
			String oldValue = DOOCSParameter.getAlignX(getHorizontalAlignment());
			if(oldValue.equalsIgnoreCase("LEFT")) {
				setHorizontalAlignment(SwingConstants.RIGHT )  ;
			}
			if(oldValue.equalsIgnoreCase("RIGHT")) {
				setHorizontalAlignment(SwingConstants.LEFT)  ;
			}
			if(!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignX(getHorizontalAlignment())))
				change.add(new SetProperty(this, "alignX", oldValue, DOOCSParameter.getAlignX(getHorizontalAlignment())));
		} else {
			String oldValue = DOOCSParameter.getAlignY(getVerticalAlignment());
			if(oldValue.equalsIgnoreCase("TOP")) {
				setVerticalAlignment(SwingConstants.BOTTOM )  ;
			}
			if(oldValue.equalsIgnoreCase("BOTTOM")) {
				setVerticalAlignment(SwingConstants.TOP)  ;
			}
			if(!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignY(getVerticalAlignment())))
				change.add(new SetProperty(this, "alignY", oldValue, DOOCSParameter.getAlignY(getVerticalAlignment())));
		}
		// Records are appended only for alignments that actually changed.
		return change;
	}

	/**
	 * Rotates the component left.
	 * @return the changed attributes.
	 */
	@Override
	public Vector<SetProperty> rotateLeft(Vector<SetProperty> change) {
		// Each test reads oldValue, so exactly one step applies: 0 to 270, 270 to 180, 180 to 90,
		// 90 to 0.
		String oldValue = getDoocsRotate();
		if(oldValue.equalsIgnoreCase("0")) setDoocsRotate("270");
		if(oldValue.equalsIgnoreCase("90")) setDoocsRotate("0");
		if(oldValue.equalsIgnoreCase("180")) setDoocsRotate("90");
		if(oldValue.equalsIgnoreCase("270")) setDoocsRotate("180");
		// The rotate record is always appended, even when oldValue was none of the four values and
		// nothing changed.
		change.add(new SetProperty(this, "rotate", oldValue, getDoocsRotate()));
		
		// Both alignments are toggled only when the new rotation is 90 or 180. For example, 0 to
		// 270 keeps them, while 270 to 180 swaps LEFT with RIGHT and TOP with BOTTOM.
		if(getDoocsRotate().equalsIgnoreCase("90") || getDoocsRotate().equalsIgnoreCase("180")) {
			oldValue = DOOCSParameter.getAlignX(getHorizontalAlignment());
			if(oldValue.equalsIgnoreCase("LEFT")) {
				setHorizontalAlignment(SwingConstants.RIGHT )  ;
			}
			if(oldValue.equalsIgnoreCase("RIGHT")) {
				setHorizontalAlignment(SwingConstants.LEFT)  ;
			}
			if(!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignX(getHorizontalAlignment())))
				change.add(new SetProperty(this, "alignX", oldValue, DOOCSParameter.getAlignX(getHorizontalAlignment())));
			
			oldValue = DOOCSParameter.getAlignY(getVerticalAlignment());
			if(oldValue.equalsIgnoreCase("TOP")) {
				setVerticalAlignment(SwingConstants.BOTTOM )  ;
			}
			if(oldValue.equalsIgnoreCase("BOTTOM")) {
				setVerticalAlignment(SwingConstants.TOP)  ;
			}
			if(!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignY(getVerticalAlignment())))
				change.add(new SetProperty(this, "alignY", oldValue, DOOCSParameter.getAlignY(getVerticalAlignment())));
		}
		return change;
	}

	/**
	 * Rotates the component right.
	 * @return the changed attributes.
	 */
	@Override
	public Vector<SetProperty> rotateRight(Vector<SetProperty> change) {
		// One step clockwise: 0 to 90, 90 to 180, 180 to 270, 270 to 0, again tested against
		// oldValue so that only one step is taken.
		String oldValue = getDoocsRotate();
		if(oldValue.equalsIgnoreCase("0")) setDoocsRotate("90");
		if(oldValue.equalsIgnoreCase("90")) setDoocsRotate("180");
		if(oldValue.equalsIgnoreCase("180")) setDoocsRotate("270");
		if(oldValue.equalsIgnoreCase("270")) setDoocsRotate("0");
		change.add(new SetProperty(this, "rotate", oldValue, getDoocsRotate()));

		// Alignments toggle only when the new rotation is 180 or 270, mirroring rotateLeft. For
		// example, 90 to 180 swaps both alignments, while 270 to 0 leaves them.
		if(getDoocsRotate().equalsIgnoreCase("180") || getDoocsRotate().equalsIgnoreCase("270")) {
			oldValue = DOOCSParameter.getAlignX(getHorizontalAlignment());
			if(oldValue.equalsIgnoreCase("LEFT")) {
				setHorizontalAlignment(SwingConstants.RIGHT )  ;
			}
			if(oldValue.equalsIgnoreCase("RIGHT")) {
				setHorizontalAlignment(SwingConstants.LEFT)  ;
			}
			if(!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignX(getHorizontalAlignment())))
				change.add(new SetProperty(this, "alignX", oldValue, DOOCSParameter.getAlignX(getHorizontalAlignment())));

			oldValue = DOOCSParameter.getAlignY(getVerticalAlignment());
			if(oldValue.equalsIgnoreCase("TOP")) {
				setVerticalAlignment(SwingConstants.BOTTOM)  ;
			}
			if(oldValue.equalsIgnoreCase("BOTTOM")) {
				setVerticalAlignment(SwingConstants.TOP)  ;
			}
			if(!oldValue.equalsIgnoreCase(DOOCSParameter.getAlignY(getVerticalAlignment())))
				change.add(new SetProperty(this, "alignY", oldValue, DOOCSParameter.getAlignY(getVerticalAlignment())));
		}
		// Returns the same vector the caller passed in, now holding the rotate record and any
		// alignment records.
		return change;
	}
}
