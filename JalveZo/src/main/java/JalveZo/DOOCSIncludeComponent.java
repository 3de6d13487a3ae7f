package JalveZo;

import garrolix.JSVNFileInfo;

import java.awt.Rectangle;

import xmlparser.DOOCSParser;

/**
 * Shows another display file inside this one. The file's components become the children of this
 * pane; they are read from the file and never written with this display. The base address of the
 * include ("adr", merged with the one above it) is passed down to them.
 */
public class DOOCSIncludeComponent extends DOOCSLayeredPane {

    private String includeDoocsXmlFile = null;

    public DOOCSIncludeComponent() {
        super();
    }

    public String getIncludeDoocsXmlFile() {
        return includeDoocsXmlFile;
    }

    /**
     * Stores the file name and (re)loads the file: the old children are removed and the file's
     * content is parsed into this pane. The parser gives the pane the included root's name, size
     * and parameters; the include's own parameters (name, address, bounds, ...) are put back after
     * it, so only the root's others (fill colour, grid, ...) stay.
     */
    public void setIncludeDoocsXmlFile(String file) {
        includeDoocsXmlFile = file;
        removeAll();
        JSVNFileInfo fInfo = DOOCSParameter.getDoocsFilePath(file, this);
        if (fInfo.buf != null) {
            DOOCSParameter[] own = getDOOCSParameterList();
            Object[] values = new Object[own.length];
            for (int i = 0; i < own.length; i++) values[i] = getDOOCSParameter(own[i].parameter);
            Rectangle initialBounds = getInitialBounds();
            DOOCSParser.parseStringBuffer(this, fInfo.buf);
            for (int i = 0; i < own.length; i++) {
                if (values[i] != null && !own[i].parameter.equalsIgnoreCase("xmlFile"))
                    setDOOCSParameter(own[i].parameter, values[i].toString());
            }
            setInitialBounds(initialBounds);
        }
        repaint();
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter[] parameters = {
            new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("xmlFile", DOOCSParameter.ParameterTypes.ICONFILE, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.EXPERT),
            new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
            new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE),
        };
        return parameters;
    }

    /** Like DOOCSLayeredPane's, but without the children: they come from the file. */
    @Override
    public StringBuffer getDOOCSXmlStructure() {
        return getDOOCSXmlStructure("DOOCSIncludeComponent", false);
    }

    /** The included root's parameters reach the pane through the superclass. */
    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("xmlFile"))
            setIncludeDoocsXmlFile(value);
        else
            super.setDOOCSParameter(parameter, value);
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("xmlFile"))
            return getIncludeDoocsXmlFile();
        return super.getDOOCSParameter(parameter);
    }
}
