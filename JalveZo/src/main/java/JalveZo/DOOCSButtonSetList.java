package JalveZo;

import java.util.ArrayList;
import java.util.List;

import JalveZo.DOOCSParameter.Levels;
import JalveZo.DOOCSParameter.ParameterTypes;
import xmlparser.IntegerParser;

/**
 * Class to store/manage a dynamic list of DOOCS component, property, and property value.
 *
 */
public class DOOCSButtonSetList {

	// array lists to manage components, properties, and property values
	private List<String> compList;
	private List<String> propList;
	private List<String> valueList;

	/**
	 * Constructor
	 */
	public DOOCSButtonSetList() {
		// Component, property and value lists are kept index-aligned; entry i of each describes
		// one set action.
		compList = new ArrayList<String>();
		propList = new ArrayList<String>();
		valueList = new ArrayList<String>();
	}

	/**
	 * Returns the number of components (and properties and values). 
	 */
	public int size() {
		return compList.size();
	}

	/**
	 * Sets a DOOCS component
	 * @param nameIndex name of the parameter
	 * @param component component
	 */
	public void setDoocsComponent(String nameIndex, String component) {
		int index = 0;
		// "component" has nine characters, so the rest of the name is the index; a bare
		// "component" means index 0.
		if (nameIndex.substring(9).length() > 0)
			index = IntegerParser.parseInt(nameIndex.substring(9));
		// A new component can only be appended at exactly size(); a larger index makes set throw.
		if (compList.size() == index && component != null)
			compList.add(component);
		else if (component != null)
			compList.set(index, component);
		// An empty component removes the entry at that index together with its property and value,
		// shifting later entries down.
		if (component != null && component.length() == 0) {
			if (compList.size() > index) {
				compList.remove(index);
				if (propList.size() > index)
					propList.remove(index);
				if (valueList.size() > index)
					valueList.remove(index);
			}
		}
	}

	/**
	 * Returns a DOOCS component
	 * @param nameIndex name of the parameter
	 * @return component
	 */
	public String getDoocsComponent(String nameIndex) {
		int index = IntegerParser.parseInt(nameIndex.substring(9));
		if (index >= compList.size())
			return null;
		return compList.get(index);
	}

	/**
	 * Returns a DOOCS component
	 * @param index index of the component
	 * @return component
	 */
	public String getDoocsComponent(int index) {
		if (index >= compList.size())
			return null;
		return compList.get(index);
	}


	/**
	 * Sets a DOOCS property
	 * @param nameIndex name of the parameter
	 * @param property property
	 */
	public void setDoocsProperty(String nameIndex, String property) {
		int index = 0;
		// "property" has eight characters; the remaining text is parsed as the index.
		if (nameIndex.substring(8).length() > 0)
			index = IntegerParser.parseInt(nameIndex.substring(8));
		if (propList.size() == index && property != null)
			propList.add(property);
		else if (property != null)
			propList.set(index, property);
	}

	/**
	 * Returns a DOOCS property
	 * @param nameIndex name of the parameter
	 * @return property
	 */
	public String getDoocsProperty(String nameIndex) {
		int index = IntegerParser.parseInt(nameIndex.substring(8));
		if (index >= propList.size())
			return null;
		return propList.get(index);
	}

	/**
	 * Returns a DOOCS property
	 * @param index index of the property
	 * @return property
	 */
	public String getDoocsProperty(int index) {
		if (index >= propList.size())
			return null;
		return propList.get(index);
	}

	/**
	 * Sets a DOOCS property value
	 * @param nameIndex name of the parameter
	 * @param value property value
	 */
	public void setDoocsPropertyValue(String nameIndex, String value) {
		int index = 0;
		// "propertyValue" has thirteen characters; the remaining text is parsed as the index.
		if (nameIndex.substring(13).length() > 0)
			index = IntegerParser.parseInt(nameIndex.substring(13));
		if (valueList.size() == index && value != null)
			valueList.add(value);
		else if (value != null)
			valueList.set(index, value);
	}

	/**
	 * Returns a DOOCS property value
	 * @param nameIndex name of the parameter
	 * @return value of the property
	 */
	public String getDoocsPropertyValue(String nameIndex) {
		int index = IntegerParser.parseInt(nameIndex.substring(13));
		if (index >= valueList.size())
			return null;
		return valueList.get(index);
	}

	/**
	 * Returns a DOOCS property value
	 * @param index index of the property value
	 * @return value of the property
	 */
	public String getDoocsPropertyValue(int index) {
		if (index >= valueList.size())
			return null;
		return valueList.get(index);
	}


	/**
	 *  Returns an array of DOOCSParameters defining the parameter list of objects in the object editor to manage this array list
	 *  
	 * @return parameter list
	 */
	public DOOCSParameter[] getDOOCSParameterList() {
		// Three slots per entry plus three for one trailing empty component/property/value triple;
		// for 2 components the array holds 9 parameters.
		DOOCSParameter[] par = new DOOCSParameter[compList.size()*3+3];
		int c = 0;
		// i advances three times per pass, twice in the body and once in the header, so each pass
		// fills one triple and c counts triples.
		for (int i=0; i<=compList.size()*3; i++) {
			par[i++] = new DOOCSParameter(String.format("component%d", c), ParameterTypes.COMPONENT, Levels.NORMAL);
			par[i++] = new DOOCSParameter(String.format("property%d", c), ParameterTypes.CHOICE, Levels.NORMAL);
			par[i] = new DOOCSParameter(String.format("propertyValue%d", c), ParameterTypes.STRING, Levels.NORMAL);
			c++;
		}
		return par;
	}

	/**
	 * Returns the tool tip text of all components, properties, and property values
	 */
	public String getToolTipText() {
		StringBuffer buf = new StringBuffer("<html>");
		for (int i=0; i<compList.size(); i++) {
			buf.append(compList.get(i));
			// Properties and values can lag behind components, so only those that exist are added,
			// giving "comp.prop = value" or a shorter form.
			if (i < propList.size()) {
				buf.append("." + propList.get(i));
			}
			if (i < valueList.size())
				buf.append(" = " + valueList.get(i));
			if (i+1 < compList.size())
				buf.append("<br>");
		}
		buf.append("</html>");
		return buf.toString();
	}
}
