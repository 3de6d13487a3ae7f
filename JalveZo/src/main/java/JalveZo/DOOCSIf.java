package JalveZo;

import java.awt.Component;

/**
 * This class defines all the data and functions for an if
 * in an CFDPanel
 */

public class DOOCSIf extends DOOCSSwitch {

    /**
     * Adds the two default components to the container
     */
    public void addCases() {
	// The condition case is added before "else", so in the container and the XML it always comes
	// first.
	DOOCSIfCase ifif=new DOOCSIfCase();
	// Initial bounds are taken from the fresh case before it joins the container.
	ifif.setInitialBounds(ifif.getBounds());
	ifif.setName("X = 1");
	add(ifif);
	removeOldMouseListeners(ifif);
	ifif.addDOOCSMouseListener(m_DOOCSMouse);

	DOOCSIfCase ifelse=new DOOCSIfCase();
	ifelse.setInitialBounds(ifelse.getBounds());
	ifelse.setName("else");
	add(ifelse);
	removeOldMouseListeners(ifelse);
	ifelse.addDOOCSMouseListener(m_DOOCSMouse);

	// "else" is the case shown when the if is first built.
	showCase(ifelse);
    }

    /**
     * This function returns a StringBuffer that represents the
     * whole component and it´s subcomponents in XML datastructure
     * @return a StringBuffer that represents the component in XML
     */
    public StringBuffer getDOOCSXmlStructure() {
	StringBuffer xmlStructure=new StringBuffer("<DOOCSIf ");
	xmlStructure.append("name=\""+DOOCSParameter.correct(getName())+"\" ");
	xmlStructure.append("bounds=\""+DOOCSParameter.getDoocsBounds(getBounds())+"\">");
	DOOCSParameter param[]=getDOOCSParameterList();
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
	    // Each case, and any other child, must implement DOOCSComponent, or this cast throws
	    // ClassCastException.
	    DOOCSComponent dcomp=(DOOCSComponent)subcomp[i];
	    xmlStructure.append(dcomp.getDOOCSXmlStructure());
	}
	xmlStructure.append("</DOOCSIf>\n");
	return xmlStructure;
    }
}
