/*
 * Holds the contents of one tab of a DOOCSTabbedPane as a layered pane. The tab's title, icon and
 * tooltip are not drawn by this pane but forwarded to the parent at the stored index, so setIndex
 * must match the tab's position before they are set. Settings are read and written by parameter
 * name for XML loading and saving, with the name carried as an attribute rather than an element.
 */
package JalveZo;

import java.awt.Color;
import java.awt.Component;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

import garrolix.JSVNFileInfo;

public class DOOCSTab  extends DOOCSLayeredPane {
    /**
     * Position of this tab in the parent; it defaults to 0 and only setIndex changes it.
     */
    private int index=0;
    private String doocsIconFile=null;
    private String doocsTabTitle=null;
    
    /**
     * Light gray background, opaque by default; the transparent parameter turns opacity off.
     */
    public DOOCSTab() {
        super();
        setBackground(new Color(238, 238, 238));
    }                          
    
    /**
     * A tab dropped inside a tab is passed to the parent, so it becomes another tab instead of a
     * nested one.
     */
    @Override
    public void add(Component comp,Object constraints) {
        if( comp instanceof DOOCSTab ) {
            getParent().add(comp,constraints);
        } else {
            super.add(comp,constraints);
        }        
    }   
    public void setIndex(int i) {
        index=i;
    }
    public int getIndex() {
        return index;
    }        
    public void setDoocsIconFile(String file) {
        doocsIconFile=file;
        if( file != null && getParent() != null ) {
            if( file.startsWith("http://") ) {
                try {
                    ((DOOCSTabbedPane)getParent()).setIconAt(index,new ImageIcon(new URL(file)));
                } catch (MalformedURLException mue) {
                    System.out.println(getName()+mue);
                }
            } else {
                JSVNFileInfo fInfo=DOOCSParameter.getDoocsFilePath(file,this);
                if( fInfo != null ) {
                    ((DOOCSTabbedPane)getParent()).setIconAt(index,new ImageIcon(fInfo.buf));
                } else {
                    ((DOOCSTabbedPane)getParent()).setIconAt(index,null);
                }
            }            
        }
        if( file == null && getParent() != null ) ((DOOCSTabbedPane)getParent()).setIconAt(index,null);
    }
    public String getDoocsIconFile() {
        return doocsIconFile;
    }  
    
    /**
     * The title field is kept even without a parent, but the parent's tab title is updated only if
     * a parent exists at call time.
     */
    public void setDoocsTabTitle(String title) {
        if( getParent() != null ) {
            ((DOOCSTabbedPane)getParent()).setTitleAt(index,title);
        }
        doocsTabTitle=title;        
    }
    public String getDoocsTabTitle() {
        return doocsTabTitle;
    }  
     /**
      * The tooltip is stored only on the parent's tab, not on this pane, so text set while there
      * is no parent is lost.
      */
     @Override    
    public void setToolTipText(String ttt) {
        if( getParent() != null ) {
            ((DOOCSTabbedPane)getParent()).setToolTipTextAt(index,ttt);            
        }    
    }       
    
    @Override    
    public String getToolTipText() {
         if( getParent() != null ) {
             return ((DOOCSTabbedPane)getParent()).getToolTipTextAt(index);  
         }     
         return null;
    }       
    
    /**
     * Selects this tab in the parent; needs a DOOCSTabbedPane parent.
     */
    public void showThisTab() {
        ((DOOCSTabbedPane)getParent()).setSelectedIndex(index);            
    }                
    
    /**
     * Eight editable parameters. getDOOCSXmlStructure skips "name" because it goes into the tag's
     * attribute.
     */
    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter[] parameters=new DOOCSParameter[8];
        int i=0;	
	parameters[i++]=new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL);
        parameters[i++]=new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL);
	parameters[i++]=new DOOCSParameter("title", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL);
	parameters[i++]=new DOOCSParameter("iconFile", DOOCSParameter.ParameterTypes.ICONFILE, DOOCSParameter.Levels.NORMAL);
	parameters[i++]=new DOOCSParameter("bgColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL);
	parameters[i++]=new DOOCSParameter("transparent", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL);
	parameters[i++]=new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL);
        parameters[i++]=new DOOCSParameter("grid", DOOCSParameter.ParameterTypes.GRID, DOOCSParameter.Levels.NORMAL);	              
        return parameters;
    }    
     /**
      * Writes name and bounds as attributes, then every other listed parameter as an element, then
      * each child's XML. A parameter whose value is null gives an empty element, and children must
      * be DOOCSComponent or the cast fails.
      */
     public StringBuffer getDOOCSXmlStructure() {
        StringBuffer xmlStructure=new StringBuffer("<DOOCSTab ");        
         xmlStructure.append("name=\""+DOOCSParameter.correct(getName())+"\" ");         
         xmlStructure.append("bounds=\""+DOOCSParameter.getDoocsBounds(getBounds())+"\">");
         DOOCSParameter[] param=getDOOCSParameterList();
         for( int i=0;i<param.length;i++ ) {
             if( !param[i].parameter.equalsIgnoreCase("name") ) {
             xmlStructure.append("<"+param[i].parameter+">");
             if( getDOOCSParameter(param[i].parameter) != null )
                 xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
             xmlStructure.append("</"+param[i].parameter+">");
             }
         }
         xmlStructure.append("\n");
         Component[] subcomp=getComponents();
         for( int i=0;i<subcomp.length;i++ ) {
             DOOCSComponent dcomp=(DOOCSComponent)subcomp[i];
             xmlStructure.append(dcomp.getDOOCSXmlStructure());
         }
         xmlStructure.append("</DOOCSTab>\n");
         return xmlStructure;
    }
     /**
      * Names match ignoring case. Transparent is stored inverted as opacity, so "true" makes the
      * pane non-opaque. Unknown names are printed, and repaint still runs.
      */
     public void setDOOCSParameter(String parameter,String value) {       
        if( parameter.equalsIgnoreCase("name") ) {            
            setName(value);
        } else if( parameter.equalsIgnoreCase("adr") ) {
            setDoocsAddress(value);
        } else if( parameter.equalsIgnoreCase("title") ) {
            setDoocsTabTitle(value);  
        } else if( parameter.equalsIgnoreCase("iconFile") ) {
            setDoocsIconFile(value);
        } else if( parameter.equalsIgnoreCase("toolTipText") ) {
            setDoocsToolTipText(value);    
        } else if( parameter.equalsIgnoreCase("grid") ) {
            setDoocsGrid(value);
        } else if( parameter.equalsIgnoreCase("bgColor") ) {
            setBackground(DOOCSParameter.convertToColor(value));
	} else if( parameter.equalsIgnoreCase("transparent") ) {
            setOpaque( !Boolean.parseBoolean(value) );
        } else if( parameter.equalsIgnoreCase("runMode") ) {
            setRunMode(Boolean.parseBoolean(value));
        } else if( parameter.equalsIgnoreCase("bounds") ) {
            setBounds(DOOCSParameter.convertToBounds(value));
        } else {
            System.out.println("DOOCSTab.setDOOCSParameter: wrong parameter "+parameter);
        }
        repaint();	
     }
    /**
     * Mirrors setDOOCSParameter except for bounds, which is printed as unknown and gives null;
     * transparent is reported as the inverse of isOpaque.
     */
    public Object getDOOCSParameter(String parameter) {       
	if( parameter.equalsIgnoreCase("name") ) {            
            return getName();
        } else if( parameter.equalsIgnoreCase("adr") ) {
            return getDoocsAddress();
        } else if( parameter.equalsIgnoreCase("title") ) {
            return getDoocsTabTitle();
        } else if( parameter.equalsIgnoreCase("iconFile") ) {
            return getDoocsIconFile();
        } else if( parameter.equalsIgnoreCase("toolTipText") ) {
            return getDoocsToolTipText();
        } else if( parameter.equalsIgnoreCase("grid") ) {
            return getDoocsGrid();
	} else if( parameter.equalsIgnoreCase("bgColor") ) {
            return DOOCSParameter.getDoocsColor(getBackground());
	} else if( parameter.equalsIgnoreCase("transparent") ) {
            return !isOpaque();
        } else if( parameter.equalsIgnoreCase("runMode") ) {
            return isRunMode();
        } else {
            System.out.println("DOOCSTab.getDOOCSParameter: wrong parameter "+parameter);
	}
	return null;
    }             
}
