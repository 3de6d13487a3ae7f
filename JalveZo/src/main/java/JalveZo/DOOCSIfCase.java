/*
 * Represents a case of a DOOCSIf that shows its fallback case "otherwise" as "else". It writes
 * itself, its listed parameters, its grid and its DOOCS children as one DOOCSIfCase XML element.
 */
package JalveZo;

import java.awt.Component;

/**
 * A case of a DOOCSIf: a DOOCSSwitchCase whose fallback is called "else" instead of "otherwise".
 */
public class DOOCSIfCase extends DOOCSSwitchCase {

    /**
     * "else" makes the case the fallback, as "otherwise" does for a switch case.
     */
    @Override
    public void setName(String name) {
        if( name != null && name.equalsIgnoreCase("else") ) {
            super.setName("otherwise");
        }
        super.setName(name);
    }

    @Override
    public String toString() {
        String sCase=super.toString();
        // The superclass text "otherwise" is shown as "else", and every other case name is
        // returned unchanged.
        return sCase.equals("otherwise") ? "else" : sCase;
    }

    public StringBuffer getDOOCSXmlStructure() {
        StringBuffer xmlStructure=new StringBuffer("<DOOCSIfCase ");
        xmlStructure.append("name=\""+DOOCSParameter.correct(getName())+"\" ");
        xmlStructure.append("bounds=\""+DOOCSParameter.getDoocsBounds(getBounds())+"\">");
        DOOCSParameter[] param=getDOOCSParameterList();
        // Unlike DOOCSLayeredPane's writer, this loop skips no parameter, so name and bounds
        // appear again as elements if the list holds them.
        for( int i=0;i<param.length;i++ ) {
            xmlStructure.append("<"+param[i].parameter+">");
            // A null value leaves an empty element such as <p></p>.
            if( getDOOCSParameter(param[i].parameter) != null )
                xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
            xmlStructure.append("</"+param[i].parameter+">");
        }
        xmlStructure.append("<grid>"+getDoocsGrid()+"</grid>");
        xmlStructure.append("\n");
        Component[] subcomp=getComponents();
        for( int i=0;i<subcomp.length;i++ ) {
             // The cast means a child that is not a DOOCSComponent throws ClassCastException.
             DOOCSComponent dcomp=(DOOCSComponent)subcomp[i];
             xmlStructure.append(dcomp.getDOOCSXmlStructure());
        }
        xmlStructure.append("</DOOCSIfCase>\n");
        return xmlStructure;
    }
}
