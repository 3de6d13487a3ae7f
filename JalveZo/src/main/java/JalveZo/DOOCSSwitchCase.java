/*
 * Represents one branch of a switch panel: a transparent layered pane that holds child components
 * and carries a condition made of a low bound and a high bound, each with its own comparator.
 * evaluateCase tests a value against that condition, and showThisCase asks the parent DOOCSSwitch
 * to display this case. Each setter of a bound or comparator renames the pane to the text from
 * toString, so the name follows the condition after every change. A case with both comparators at
 * NO_COMP is the catch-all "otherwise". The condition is read and written for XML by parameter
 * name, with comparators as words such as "greater or equal".
 */
package JalveZo;

import java.awt.Component;
import java.awt.Font;

import xmlparser.IntegerParser;

public class DOOCSSwitchCase extends DOOCSLayeredPane {     
    /**
     * Comparator codes. The low-side setter accepts NO_COMP, EQUAL, NO_EQUAL, GREATER,
     * GREATER_EQUAL and AVAILABLE, and the high-side setter accepts NO_COMP, EQUAL, NO_EQUAL,
     * LESS, LESS_EQUAL and AVAILABLE. GREATER tests value > low bound and LESS tests value < high
     * bound, so a range reads low < X < high.
     */
    public final int NO_COMP=-1;
    public final int    EQUAL=0;
    public final int NO_EQUAL=1;
    public final int     LESS=2;
    public final int  GREATER=3;
    public final int LESS_EQUAL=4;
    public final int GREATER_EQUAL=5;
    public final int AVAILABLE=6;
    /**
     * Bounds are kept as text and parsed at each evaluation. With the default comparators, NO_COMP
     * low and EQUAL high, a new case matches the value 1 and is labelled "X = 1".
     */
    private String doocsLowCase="0";
    private String doocsHighCase="1";
    private int doocsLowComparator=NO_COMP;
    private int doocsHighComparator=EQUAL;
    /**
     * Radixes passed to IntegerParser for the integer bounds; nothing in this class changes them
     * from 10.
     */
    private int doocsLowRadix=10;
    private int doocsHighRadix=10;
    
    /**
     * Starts disabled, transparent and with the switch border; setRunMode enables it only in run
     * mode.
     */
    public DOOCSSwitchCase() {
        super();
        setEnabled(false);
        setOpaque(false);
        setDoocsBorderType("Switch Border");
    }
    /**
     * A case dropped inside another case is handed to the parent instead, so cases stay siblings
     * under one switch rather than nesting; this needs a parent.
     */
    @Override
    public void add(Component comp,Object constraints) {
        if( comp instanceof DOOCSSwitchCase ) {
            getParent().add(comp,constraints);
        } else {
            super.add(comp,constraints);
        }        
    }
    
    /**
     * Builds the label from the comparators. Both NO_COMP gives "otherwise", AVAILABLE on either
     * side gives "available", and any other combination gives the low part followed by the high
     * part. Example: low "0" with GREATER and high "10" with LESS gives "0 < X < 10". A high
     * comparator of NO_COMP adds nothing, so low EQUAL "5" alone gives "5 = X".
     */
    public String toString() {
        String sCase="";        
        if( doocsLowComparator == NO_COMP && doocsHighComparator == NO_COMP ) {
            return "otherwise";
        } else if( doocsLowComparator != AVAILABLE&& doocsHighComparator != AVAILABLE ){            
            switch( doocsLowComparator ) {
                case EQUAL:
                    sCase=sCase+doocsLowCase+" = X";
                    break;                    
                case NO_EQUAL:
                    sCase=sCase+doocsLowCase+" != X";
                    break;                    
                case GREATER:
                    sCase=sCase+doocsLowCase+" < X";
                    break;                    
                case GREATER_EQUAL:
                    sCase=sCase+doocsLowCase+" =< X";
                    break;                    
                default:
                    sCase=sCase+"X";
            }
            switch( doocsHighComparator ) {
                case EQUAL:
                    sCase=sCase+" = "+doocsHighCase;
                    break;                    
                case NO_EQUAL:
                    sCase=sCase+" != "+doocsHighCase;
                    break;                    
                case LESS:
                    sCase=sCase+" < "+doocsHighCase;
                    break;                    
                case LESS_EQUAL:
                    sCase=sCase+" =< "+doocsHighCase;
                    break;                   
            }
            return sCase;
        } else {
            return "available";
        }                
    } 
    /**
     * Naming a case "otherwise", in any letter case, clears the high comparator; with the low
     * comparator still NO_COMP, as on a fresh instance, this restores the catch-all case. The
     * setters pass toString() back in, so a case that has become "otherwise" keeps high at
     * NO_COMP.
     */
    @Override
    public void setName(String name) {
        super.setName(name);
        if( name != null && name.equalsIgnoreCase("otherwise") ){
         doocsHighComparator=NO_COMP; 
        }        
    }
    /**
     * Requires the parent to be a DOOCSSwitch; any other parent makes the cast throw
     * ClassCastException.
     */
    public void showThisCase() {
        ((DOOCSSwitch)getParent()).showCase(this);
    }
    /**
     * Every bound or comparator setter derives the name again from toString, so the displayed
     * label tracks the condition.
     */
    public void setLowCase(String casevalue) {
        doocsLowCase=casevalue;
        setName(toString());
    }
    public String getLowCase() {
        return doocsLowCase;
    }
    public void setHighCase(String casevalue) {
        doocsHighCase=casevalue;
        setName(toString());
    }
    public String getHighCase() {
        return doocsHighCase;
    }
    /**
     * Values outside the low-side set, such as LESS, are ignored without notice, leaving the old
     * comparator and name.
     */
    public void setLowComparator(int value) {
        if( value == EQUAL || value == NO_EQUAL || value == GREATER || value == GREATER_EQUAL || value == AVAILABLE || value == NO_COMP ) {
            doocsLowComparator=value;
            setName(toString());
        }
    }
    public int getLowComparator() {
        return doocsLowComparator;
    }
    /**
     * GREATER and GREATER_EQUAL are rejected here and ignored without notice; the high side only
     * bounds from above.
     */
    public void setHighComparator(int value) {
        if( value == EQUAL || value == NO_EQUAL || value == LESS || value == LESS_EQUAL || value == AVAILABLE || value == NO_COMP ) {
            doocsHighComparator=value;
            setName(toString());
        }
    }
    public int getHighComparator() {
        return doocsHighComparator;
    }
    
    /**
     * Maps the XML comparator words, matched exactly and with letter case, to codes. Any other
     * text, including "ignore", gives NO_COMP.
     */
    protected int parseComparator(String value) {
        if( value.equals("greater") ) return GREATER;
        else if( value.equals("greater or equal") ) return GREATER_EQUAL;
        else if( value.equals("equal") ) return EQUAL;
        else if( value.equals("not equal") ) return NO_EQUAL;
        else if( value.equals("less") ) return LESS;
        else if( value.equals("less or equal") ) return LESS_EQUAL;
        else if( value.equals("available") ) return AVAILABLE;
        else return NO_COMP;        
    }
    /**
     * Inverse of parseComparator. NO_COMP and any unknown code become "ignore", which
     * parseComparator maps back to NO_COMP.
     */
    protected String comparatorToString(int value) {
        switch( value ) {
            case EQUAL:
                return "equal";
            case NO_EQUAL:
                return "not equal";
            case GREATER:
                return "greater";
            case GREATER_EQUAL:
                return "greater or equal";
            case LESS:
                return "less";
            case LESS_EQUAL:
                return "less or equal";
            case AVAILABLE:
                return "available";                
        }
        return "ignore";
    }

    /**
     * Returns whether a value selects this case. The catch-all case matches everything, even null;
     * in every other case null never matches, and an unlisted dataType code never matches. For
     * each listed group of codes the value must have the matching Java type (String, Integer or
     * Double) or the cast throws ClassCastException. AVAILABLE on either side matches any non-null
     * value.
     */
    public boolean evaluateCase(Object doocsValue,int dataType) {
        if( doocsLowComparator == NO_COMP && doocsHighComparator == NO_COMP ) {
            return true;
        } else if( doocsValue == null ) {
            return false;
        } else if( dataType == 7 || dataType == 3 || dataType == 103 || 
                   dataType == 16 || dataType == 5 ) {
            if( doocsLowComparator != AVAILABLE&& doocsHighComparator != AVAILABLE ){            
                // only for Strings
                String sValue=(String)doocsValue;
                // Equality tests run first in this fixed order, and the first one set decides,
                // ignoring letter case; a set low EQUAL hides any high comparator. GREATER, LESS
                // and their variants are not handled for text, so such a case falls through to the
                // final return false.
                if( doocsLowComparator == EQUAL ) {
                    return (sValue.equalsIgnoreCase(doocsLowCase));
                } else if( doocsHighComparator == EQUAL ) {
                    return (sValue.equalsIgnoreCase(doocsHighCase));
                } else if( doocsLowComparator == NO_EQUAL ) {
                    return !(sValue.equalsIgnoreCase(doocsLowCase));
                } else if( doocsHighComparator == NO_EQUAL ) {
                    return !(sValue.equalsIgnoreCase(doocsHighCase));
                }
            } else {
                return true;
            }
        } else if( dataType == 8  || dataType == 115 || 
                   dataType == 1 || dataType == 105 || 
                   dataType == 4 || 
                   dataType == 119 || dataType == 14 ) {
            
                // only for integer numbers    
                if( doocsLowComparator != AVAILABLE&& doocsHighComparator != AVAILABLE ){            
                    Integer numLowCase=0;
                    Integer numHighCase=0;

                    // A null bound counts as 0. Bounds are parsed on every call instead of once in
                    // the setters.
                    numLowCase=( doocsLowCase == null) ? 0:IntegerParser.parseInt(doocsLowCase,doocsLowRadix);
                    numHighCase=( doocsHighCase == null) ? 0:IntegerParser.parseInt(doocsHighCase,doocsHighRadix);
                    Integer numValue=(Integer)doocsValue;
                    boolean isTrue=true;
                    // Equality and inequality return at once. Otherwise the low GREATER or
                    // GREATER_EQUAL test starts isTrue, the high LESS or LESS_EQUAL test is ANDed
                    // in, and a missing side leaves it true. Example: low "0" GREATER and high
                    // "10" LESS_EQUAL: value 10 gives 10 > 0 and 10 <= 10, so true; value 0 fails
                    // 0 > 0, so false.
                    if( doocsLowComparator == EQUAL ) {
                        return  numValue.equals(numLowCase);
                    } else if( doocsHighComparator == EQUAL ) {
                        return  numValue.equals(numHighCase);
                    } else if( doocsLowComparator == NO_EQUAL ) {
                        return  !numValue.equals(numLowCase);
                    } else if( doocsHighComparator == NO_EQUAL ) {
                        return !numValue.equals(numHighCase);
                    } else if( doocsLowComparator == GREATER ) {
                        isTrue=( numValue.intValue() > numLowCase.intValue() );
                    } else if( doocsLowComparator == GREATER_EQUAL ) {
                        isTrue=( numValue.intValue() >= numLowCase.intValue() );
                    }

                    if( doocsHighComparator == LESS ) {
                        isTrue=(isTrue && ( numValue.intValue() < numHighCase.intValue() ));
                    } else if( doocsHighComparator == LESS_EQUAL ) {
                        isTrue=(isTrue && ( numValue.intValue() <= numHighCase.intValue() ));
                    }

                    return isTrue;
                } else {
                    return true;
                }
        } else if( dataType == 2 || dataType == 100 ) {
            
            // only for floating point number    
            if( doocsLowComparator != AVAILABLE&& doocsHighComparator != AVAILABLE ){            
                Double numLowCase=0.0;
                Double numHighCase=0.0;

                // Same logic as the integer branch, but Double.parseDouble throws
                // NumberFormatException on text that is not a number.
                numLowCase=( doocsLowCase == null) ? 0.0:Double.parseDouble(doocsLowCase);
                
                numHighCase=( doocsHighCase == null) ? 0.0:Double.parseDouble(doocsHighCase);
                Double numValue=(Double)doocsValue;
                boolean isTrue=true;
                // Double.equals compares bit patterns, so EQUAL treats 0.0 and -0.0 as different
                // and NaN as equal to NaN, while the range tests below use primitive comparison.
                if( doocsLowComparator == EQUAL ) {
                    return  numValue.equals(numLowCase);
                } else if( doocsHighComparator == EQUAL ) {
                    return  numValue.equals(numHighCase);
                } else if( doocsLowComparator == NO_EQUAL ) {
                    return  !numValue.equals(numLowCase);
                } else if( doocsHighComparator == NO_EQUAL ) {
                    return !numValue.equals(numHighCase);
                } else if( doocsLowComparator == GREATER ) {
                    isTrue=( numValue > numLowCase );
                } else if( doocsLowComparator == GREATER_EQUAL ) {
                    isTrue=( numValue >= numLowCase );
                }

                if( doocsHighComparator == LESS ) {
                    isTrue=(isTrue && ( numValue < numHighCase ));
                } else if( doocsHighComparator == LESS_EQUAL ) {
                    isTrue=(isTrue && ( numValue <= numHighCase ));
                }

                return isTrue;
            } else {
                return true;
            }            
       }  
      return false;           
    }  
    
    /**
     * The catch-all case exposes no parameters, so its XML holds only name, bounds, grid and
     * children. The stored name "otherwise", when passed to setName, brings back the NO_COMP high
     * comparator.
     */
    public DOOCSParameter[] getDOOCSParameterList() {
        if( doocsLowComparator == NO_COMP && doocsHighComparator == NO_COMP ) {
            DOOCSParameter[] parameters=new DOOCSParameter[0];
            return parameters;
        } else {
            DOOCSParameter[] parameters=new DOOCSParameter[4];
            parameters[0]=new DOOCSParameter("lowCase",DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL);
            parameters[1]=new DOOCSParameter("lowComparator",DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL);
            parameters[2]=new DOOCSParameter("highCase",DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL);
            parameters[3]=new DOOCSParameter("highComparator",DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL);
            return parameters;
        }        
    }
    
    /**
     * Choices offered to an editor. Each word is one that parseComparator understands and that the
     * matching setter accepts, with "ignore" standing for NO_COMP. Returns null for any other
     * parameter.
     */
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        if( parameter.equalsIgnoreCase("lowcomparator") ) {
            String[] allowedValues={"ignore","available","equal","not equal","greater","greater or equal"};
            return allowedValues;
        } else if( parameter.equalsIgnoreCase("highcomparator") ) {
            String[] allowedValues={"ignore","available","equal","not equal","less","less or equal"};
            return allowedValues;
        }
        return null;
    }     
    
    /**
     * Writes the opening tag with name and bounds attributes, then one element per parameter from
     * getDOOCSParameterList with its value from getDOOCSParameter, then the grid, then each
     * child's own XML. Every child must be a DOOCSComponent or the cast throws.
     */
    public StringBuffer getDOOCSXmlStructure() {
        StringBuffer xmlStructure=new StringBuffer("<DOOCSSwitchCase ");        
        xmlStructure.append("name=\""+DOOCSParameter.correct(getName())+"\" ");
        xmlStructure.append("bounds=\""+DOOCSParameter.getDoocsBounds(getBounds())+"\">");
        DOOCSParameter[] param=getDOOCSParameterList();
        for( int i=0;i<param.length;i++ ) {
            xmlStructure.append("<"+param[i].parameter+">");
            if( getDOOCSParameter(param[i].parameter) != null )
                xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
            xmlStructure.append("</"+param[i].parameter+">");
        }
        xmlStructure.append("<grid>"+getDoocsGrid()+"</grid>");
        xmlStructure.append("\n");
        Component[] subcomp=getComponents();
        for( int i=0;i<subcomp.length;i++ ) {
             DOOCSComponent dcomp=(DOOCSComponent)subcomp[i];
             xmlStructure.append(dcomp.getDOOCSXmlStructure());
        }
        xmlStructure.append("</DOOCSSwitchCase>\n");
        return xmlStructure;        
    }   
    
    /**
     * Parameter names match ignoring case; an unknown name is only printed, and repaint runs in
     * every case. The XML elements can arrive in any order, since each setter just stores its own
     * part and renames the pane.
     */
    public void setDOOCSParameter(String parameter,String value) {       
        if( parameter.equalsIgnoreCase("adr") ) {
            setDoocsAddress(value);
        } else if( parameter.equalsIgnoreCase("runMode") ) {
            setRunMode(Boolean.parseBoolean(value));
        } else if( parameter.equalsIgnoreCase("lowCase") ) {
            setLowCase(value);
        } else if( parameter.equalsIgnoreCase("lowComparator") ) {
            setLowComparator(parseComparator(value));
        } else if( parameter.equalsIgnoreCase("highCase") ) {
            setHighCase(value);
        } else if( parameter.equalsIgnoreCase("highComparator") ) {
            setHighComparator(parseComparator(value));
        } else if( parameter.equalsIgnoreCase("grid") ) {
            setDoocsGrid(value);
        } else if( parameter.equalsIgnoreCase("bounds") ) {
            setBounds(DOOCSParameter.convertToBounds(value));
        } else {
            System.out.println("DOOCSSwitchCase.setDOOCSParameter: wrong parameter "+parameter);
        }
        repaint();	            
    }
    /**
     * Comparators come back as words, so the XML writer and setDOOCSParameter read and write them
     * in the same form. Parameters this method does not list, such as grid and bounds, print a
     * message and give null.
     */
    public Object getDOOCSParameter(String parameter) {       
	if( parameter.equalsIgnoreCase("adr") ) {
            return getDoocsAddress();
	} else if( parameter.equalsIgnoreCase("runMode") ) {
            return isRunMode();
	} else if( parameter.equalsIgnoreCase("lowCase") ) {
            return getLowCase();
        } else if( parameter.equalsIgnoreCase("lowComparator") ) {
            return comparatorToString(getLowComparator());
        } else if( parameter.equalsIgnoreCase("highCase") ) {
            return getHighCase();
        } else if( parameter.equalsIgnoreCase("highComparator") ) {
            return comparatorToString(getHighComparator());
        } else {
            System.out.println("DOOCSSwitchCase.getDOOCSParameter: wrong parameter "+parameter);
	}
	return null;
    }
    /**
     * Draws the case label in gray along the bottom edge, but only in edit mode, and restores the
     * caller's color and font afterwards. In run mode nothing is painted here, not even the
     * super.paintComponent background.
     */
    @Override
    public void paintComponent(java.awt.Graphics g) {
        if( !isRunMode() ) {
            super.paintComponent(g); 
            java.awt.Color col = g.getColor();
            g.setColor( java.awt.Color.GRAY );
            java.awt.Font font=g.getFont();
            g.setFont(new java.awt.Font( "Arial", Font.PLAIN, 12 ));
            g.drawString(toString(),2,getHeight()-2);       
            g.setColor( col );
            g.setFont( font );
        }
    }
    /**
     * Keeps the enabled state in step with run mode, so a case is disabled while it is being
     * edited.
     */
    @Override
    public void setRunMode(boolean bRun) {     
        super.setRunMode(bRun);
        setEnabled(bRun);
    }
}
