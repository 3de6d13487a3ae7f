package JalveZo;

import java.awt.Component;
import java.util.Vector;

/**
 * This class defines all the data and functions for a group
 * of DOOCS components in an CFDPanel
 */

public class DOOCSGroup extends DOOCSLayeredPane {

    /**
     * Constructor
     */
    public DOOCSGroup() {
	super();
	// Not opaque, so whatever lies behind the group shows through the gaps between its members.
	setOpaque(false);
    }


    /**
     * This function returns an array of all parameters
     * that can be configured by the user
     * @return an array of DOOCSParameters
     */
    public DOOCSParameter[] getDOOCSParameterList() {
	// Only name and bounds are listed, so adr, size and runMode are accepted by the setter and
	// getter below but never reach the saved XML.
	DOOCSParameter[] parameters = {
	    new DOOCSParameter("name",
			       DOOCSParameter.ParameterTypes.STRING,
			       DOOCSParameter.Levels.NORMAL),
	    new DOOCSParameter("bounds",
			       DOOCSParameter.ParameterTypes.BOUNDS,
			       DOOCSParameter.Levels.SCALE),
	};
	return parameters;
    }


    /**
     * This function returns a StringBuffer that represents the
     * whole component and it´s subcomponents in XML datastructure
     * @return a StringBuffer that represents the component in XML
     */
    public StringBuffer getDOOCSXmlStructure() {
	StringBuffer xmlStructure=new StringBuffer("<DOOCSGroup ");
	xmlStructure.append("name=\""+DOOCSParameter.correct(getName())+"\" ");
	xmlStructure.append("bounds=\""+DOOCSParameter.getDoocsBounds(getBounds())+"\">");
	DOOCSParameter param[]=getDOOCSParameterList();
	// Name and bounds are already written as attributes, so they are skipped here. Any other
	// listed parameter becomes a child element, left empty when its value is null.
	for(int i=0;i<param.length;i++) {
	    //all other parameters
	    if(!param[i].parameter.equalsIgnoreCase("name") &&
	       !param[i].parameter.equalsIgnoreCase("bounds")) {
		xmlStructure.append("<"+param[i].parameter+">");
		if(getDOOCSParameter(param[i].parameter)!=null)
		    xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
		xmlStructure.append("</"+param[i].parameter+">");
	    }
	}
	xmlStructure.append("\n");
	Component subcomp[]=getComponents();
	for(int i=0;i<subcomp.length;i++) {
	    // Every child must implement DOOCSComponent, otherwise this cast throws ClassCastException
	    // and the whole save fails.
	    DOOCSComponent dcomp=(DOOCSComponent)subcomp[i];
	    xmlStructure.append(dcomp.getDOOCSXmlStructure());
	}
	xmlStructure.append("</DOOCSGroup>\n");
	return xmlStructure;
    }

    /**
     * This function changes a DOOCSParameter of the Component according
     * to a given String that represents the XML entry
     * @param parameter the parameter that will be changed
     * @param value the XML representation of the new parameter value
     */
    public void setDOOCSParameter(String parameter,String value) {
	// Names match case-insensitively. An unknown name is only logged, and repaint still runs.
	if(parameter.equalsIgnoreCase("name"))
	    setName(value);
	else if(parameter.equalsIgnoreCase("adr"))
	    setDoocsAddress(value);
	else if(parameter.equalsIgnoreCase("bounds"))
	    setBounds(DOOCSParameter.convertToBounds(value));
	else if(parameter.equalsIgnoreCase("size"))
	    setSize(DOOCSParameter.convertToSize(value));
	else if(parameter.equalsIgnoreCase("runMode"))
	    setRunMode(Boolean.parseBoolean(value));
	else
	    System.out.println("DOOCSGroup.setDOOCSParameter: wrong parameter "+parameter);
	repaint();
    }


    /**
     * This function returns the value
     * of a DOOCSParameter in XML format
     * @param parameter the parameter that is searched
     * @return the value of the DOOCSParameter in XML-String-format
     */
    public Object getDOOCSParameter(String parameter) {
	if(parameter.equalsIgnoreCase("name"))
	    return getName();
	else if(parameter.equalsIgnoreCase("adr"))
	    return getDoocsAddress();
	else if(parameter.equalsIgnoreCase("bounds"))
	    return DOOCSParameter.getDoocsBounds(getBounds());
	else if(parameter.equalsIgnoreCase("size"))
	    return DOOCSParameter.getDoocsSize(getSize());
	else if(parameter.equalsIgnoreCase("runMode"))
	    return isRunMode();
	else 
	    System.out.println("DOOCSGroup.getDOOCSParameter: wrong parameter "+parameter);
	// An unknown name and a parameter whose value is null both yield null here.
	return null;
    }

  /**
   * Returns a List of parameters which all components have (the choices of a logic or timer
   * group's parameterName).
   * @return String Array with property names
   */
  public String[] getParameterNamesList() {
    Vector<String> props = new Vector<String>();
    // An empty group has no shared parameters, so an empty list is returned.
    if (getComponentCount() == 0) return new String[0];
    DOOCSParameter[] paramList = ((DOOCSComponent) getComponent(0)).getDOOCSParameterList();
    for (int i=0; i<paramList.length; i++) {
      if (!paramList[i].parameter.equalsIgnoreCase("name") &&
          !paramList[i].parameter.equalsIgnoreCase("bounds") &&
          !paramList[i].parameter.equalsIgnoreCase("layer") &&
          !paramList[i].parameter.equalsIgnoreCase("scale") &&
          !paramList[i].parameter.equalsIgnoreCase("toolTipText"))
        props.add(paramList[i].parameter);
    }
    // The list is narrowed to names shared by every component, compared case-insensitively. Layout
    // names such as name, bounds, layer, scale and toolTipText are dropped.
    for (int i = 1; i < getComponentCount(); i++) {
      paramList = ((DOOCSComponent) getComponent(i)).getDOOCSParameterList();
      Vector<String> tempProps = new Vector<String>();
      for (int prop_count = 0; prop_count < props.size(); prop_count++) {
        for (int item_count = 0; item_count < paramList.length; item_count++) {
          if (props.get(prop_count).equalsIgnoreCase(paramList[item_count].parameter)) {
            tempProps.add(props.get(prop_count));
            // Once a match is found the inner search stops, so each shared name is kept at most
            // once per pass.
            break;
          }
        }
      }
      props = tempProps;
    }
    String[] criteria = new String[props.size()];
    return props.toArray(criteria);
  } // getParameterNamesList()
}
