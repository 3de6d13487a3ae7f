package JalveZo;

import java.awt.Component;
import java.util.Vector;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;

import xmlparser.IntegerParser;

/**
 * <p>Title: DOOCSLogicGroup.java</p>
 * <p>Description: This class defines a group for a logic switch.</p>
 * <p>Program specifications: A logic switch has a logic status and a number
 * of components inside. If the logic status is true (logic condition in the
 * DOOCS server is true), the components have then the parameters
 * compare-parameterName and compare-parameterValue and if the logic status is
 * false, the old values can set back.</p>
 * <p>Project: DOOCS View</p>
 */


public class DOOCSLogicGroup extends DOOCSGroup implements EqCallback {

  /** comparator type "no comparator" for comparation */
  public final int NO_COMP = -1;
  /** comparator type "equal" for comparation */
  public final int EQUAL = 0;
  /** comparator type "no equal" for comparation */
  public final int NO_EQUAL = 1;
  /** comparator type "less" for comparation */
  public final int LESS = 2;
  /** comparator type "greater" for comparation */
  public final int GREATER = 3;
  /** comparator type "less equal" for comparation */
  public final int LESS_EQUAL = 4;
  /** comparator type "greater equal" for comparation */
  public final int GREATER_EQUAL = 5;
  /** comparator type "switch is always on" for comparation */
  public final int AVAILABLE = 6;

  /** Boolean which contains the actual logic status */
  private boolean logicStatus = false;
  /** vector contains the default values of components */
  private Vector<String> defaultValue;

  /** DOOCS address, which is used for the DOOCS communication. */
  private String doocsLogicAddress = null;

  /** DOOCS index to use in array. */
  private int doocsDataIndex = 0;
  /** bits to use for the bitmask */
  private String doocsBitMask;
  /** set the usage of the bitmask */
  private boolean doocsUseBitMask = false;
  /** set a value for comparator (0=equal, 1=not equal, 2=less, 3=greater, 4=less or equal, 5=greater or equal, 6=available) */
  private int doocsComparator = 0;
  /** set a value for comparate to set the visibility of a compound */
  private String doocsCase = "1";
  /** radix of given case */
  private int doocsRadix = 10;
  /** default parameter to set changeable name of a component */
  private String doocsParamName = null;
  /** default parameter for defalt parameterName {@link #doocsParamName} */
  private String doocsParamValue = null;
  /** update interval in seconds */
  private float doocsUpdateTime = 1;

  /** EqCall object to implements DOOCS funktions */
  private EqCall eq = new EqCall();
  /** EqData object to define communication data */
  private EqData ed = new EqData();
  /** EqData object to define sending data to DOOCS */
  private EqData data = new EqData();
  /** EqAdr object to maintain DOOCS server data */
  private EqAdr adrData = null;
  /** error string if DOOCS connection gets an error */
  private String errorMessage = null;

  /** constructor of empty DOOCSLogicGroup object */
  public DOOCSLogicGroup() {
    // The group stays disabled until run mode is switched on.
    setEnabled(false);
    defaultValue = new Vector<String>();
  } // DOOCSLogicGroup() constructor

  /** starts the DOOCS monitors */
  private void startMonitors() {
    if(adrData == null) return;
    if (doocsUpdateTime == 0) {
      // An interval of 0 selects monitor mode 1 and any other interval mode 3. The meaning of
      // these modes lies in EqCall.
      eq.get_monitor(adrData, ed, data, 1, doocsUpdateTime, this, null);
    } else {
      eq.get_monitor(adrData, ed, data, 3, doocsUpdateTime, this, null);
    }
  } // startMonitors()

  /**
   * Sets the DOOCS logic address.
   * @param address the new DOOCS address as String
   */
  public void setDoocsLogicAddress(String address) {
    doocsLogicAddress = address;
    // The logic address is the group's own address: inheriting merges it into the base address.
    setDoocsAddress(address);
  } // setDoocsLogicAddress()

  /**
   * Returns the DOOCS logic address.
   * @return the DOOCS address as String
   */
  public String getDoocsLogicAddress() {
    return doocsLogicAddress;
  } // getDoocsLogicAddress()

  /**
   * overridden method of {@link DOOCSComponent#setFullDoocsAddress(java.lang.String)}.
   * @param address String for full DOOCS address
   */
  public void setFullDoocsAddress(String address) {
    if(address == null) return;
    // A new address is taken only if it differs from the current one, so the same address
    // leaves the monitor untouched.
    if(fullDoocsAddress == null || !address.equals(fullDoocsAddress)) {
      fullDoocsAddress = address;
      //remove old monitor
      if(adrData != null) eq.clear_monitor(adrData);
      adrData = new EqAdr(fullDoocsAddress);
      // An invalid address leaves adrData null, which makes startMonitors and the clear calls do
      // nothing.
      if(! EqAdr.isValidAdr(fullDoocsAddress))
        adrData = null;
      else if (doocsRunMode) startMonitors();
    }
  } // setFullDoocsAddress()

  /**
   * Sets the DOOCS address index.
   * @param dataIndex the new DOOCS data index as int
   */
  public void setDataIndex(int dataIndex) {
    doocsDataIndex = dataIndex;
  } // setDataIndex()

  /**
   * Returns the DOOCS address index.
   * @return the DOOCS data index as int
   */
  public int getDataIndex() {
    return doocsDataIndex;
  } // getDataIndex()

  /**
   * Sets the doocsBitMask value
   * @param bitmask bitmask String
   */
  public void setBitMask(String bitmask){
    doocsBitMask = bitmask;
  } // setBitMask()

  /**
   * Rerturns the doocsBitMask value
   * @return bitmask String
   */
  public String getBitMask() {
    return doocsBitMask;
  } // getBitMask()

  /**
   * Sets the use of a bitMask on the status
   * @param value is true if the bitMask should use
   */
  public void setUseBitMask(boolean value) {
    doocsUseBitMask = value;
  } // setUseBitMask()

  /**
   * Returns if the bitMask should use
   * @return true if the bitMask should use
   */
  public boolean getUseBitMask() {
    return doocsUseBitMask;
  } // getUseBitMask()

  /**
   * Sets how often the DOOCS server polls for new data in seconds,
   * minimum polling rate is 0.1 second.
   * @param interval float number of seconds to wait for polling
   */
  public void setUpdateInterval(float interval) {
    // Only 0 or values strictly above 0.1 are accepted; 0.1 itself, negatives and values in
    // between are silently ignored.
    if ((interval == 0) || (interval > 0.1)) {
      doocsUpdateTime = interval;
    }
  } // setUpdateInterval()

  /**
   * Returns how often the DOOCS server polls for new data in seconds.
   * @return float number of seconds to wait for polling
   */
  public float getUpdateInterval() {
    return doocsUpdateTime;
  } // getUpdateInterval()

  /**
   * Sets a comparative case.
   * @param casevalue DOOCS data value
   */
  public void setCase(String casevalue) {
    doocsCase = casevalue;
    // The name is rebuilt from toString after each case or comparator change, so the displayed
    // name follows the condition.
    setName(toString());
  } // setCase()

  /**
   * Returns a comparative case.
   * @return DOOCS data value
   */
  public String getCase() {
    return doocsCase;
  } // getCase()

  /**
   * Sets the comparative type.
   * @param value the type from class static types as int
   */
  public void setComparator(int value) {
    doocsComparator = value;
    setName(toString());
  } // setComparator()

  /**
   * Returns the comparative type.
   * @return the type from class static types as int
   */
  public int getComparator() {
    return doocsComparator;
  } // getComparator()

  /**
   * Help method to transform the String of comparator value to contents
   * comparator int value
   * @param value String for comparator
   * @return the corresponding comparator value as int
   */
  protected int parseComparator(String value) {
    if(value.equals("greater")) return GREATER;
    if(value.equals("greater or equal")) return GREATER_EQUAL;
    if(value.equals("equal")) return EQUAL;
    if(value.equals("not equal")) return NO_EQUAL;
    if(value.equals("less")) return LESS;
    if(value.equals("less or equal")) return LESS_EQUAL;
    if(value.equals("available")) return AVAILABLE;
    return NO_COMP;
  } // parseCompator()

  /**
   * Transforms the int value of doocsComparator to Srting.
   * @param value int for doocsComparator
   * @return corresponding doocsComparator Srting
   */
  protected String comparatorToString(int value) {
    // The numeric cases match the constant values EQUAL through GREATER_EQUAL. NO_COMP maps to
    // "ignore", which parseComparator does not read back, so NO_COMP survives a save and reload
    // only because unknown names map back to NO_COMP.
    switch (value) {
      case 0: return "equal";
      case 1: return "not equal";
      case 2: return "less";
      case 3: return "greater";
      case 4: return "less or equal";
      case 5: return "greater or equal";
      case AVAILABLE: return "available";
      default: return "ignore";
    }
  } // comparatorToString()

  /**
   * Evalutes the doocsCase with comparator.
   * @param doocsValue return value of DOOCS server
   * @param dataType DOOCS data type of the value
   * @return boolean result of case
   */
  public boolean evaluateCase(Object doocsValue,int dataType) {

    // NO_COMP (from an unknown comparator name) makes the condition always true, even when no
    // value arrived.
    if (doocsComparator == NO_COMP) return true;
    // A null value reaches here from an unknown DOOCS type in dataCallback, so that case counts as
    // false.
    if (doocsValue == null) return false;
    // string data types
    if(dataType == 7 || dataType == 3 || dataType == 103 ||
       dataType == 16 || dataType == 5 ) {
      if (doocsComparator == AVAILABLE) return true;
      // String types support only EQUAL, NO_EQUAL and AVAILABLE, and EQUAL and NO_EQUAL ignore
      // case. Any other comparator falls through to the final return false.
      String sValue = (String) doocsValue;
      if (doocsComparator == EQUAL)
        return sValue.equalsIgnoreCase(doocsCase);
      if (doocsComparator == NO_EQUAL)
        return !sValue.equalsIgnoreCase(doocsCase);
    }
    // integer data types
    else if(dataType == 1 || dataType == 105 ||
            dataType == 4 || dataType == 119 ||
            dataType == 14 || dataType == 8 || dataType == 115 ) {
      Integer numCase = 0;
      // Values are read as Integer here, so dataCallback must box every type listed in this branch
      // as Integer, or the cast on the next lines throws ClassCastException.
      if (doocsComparator == AVAILABLE)
        return true;
      // The case string is parsed in doocsRadix (10 by default), so "12" compares as twelve. A
      // null case compares against 0.
      numCase = (doocsCase == null ? 0 : IntegerParser.parseInt(doocsCase, doocsRadix));
      Integer numValue = (Integer) doocsValue;
      boolean isTrue = true;
      if (doocsComparator == EQUAL)
        return numValue.equals(numCase);
      if (doocsComparator == NO_EQUAL)
        return !numValue.equals(numCase);
      // GREATER or GREATER_EQUAL sets isTrue, and LESS or LESS_EQUAL then ANDs into it. With only
      // one comparator set, exactly one test applies; any other value leaves isTrue true.
      if(doocsComparator == GREATER){ isTrue = (numValue.intValue() > numCase.intValue()); }
      else if(doocsComparator == GREATER_EQUAL){ isTrue = (numValue.intValue() >= numCase.intValue()); }
      if(doocsComparator == LESS){ isTrue = isTrue && (numValue.intValue() < numCase.intValue()); }
      else if(doocsComparator == LESS_EQUAL){ isTrue = isTrue && (numValue.intValue() <= numCase.intValue()); }
      return isTrue;
    }
    // floating point data types
    else if(dataType == 2 || dataType == 100) {
      Double numCase = 0.0;
      if (doocsComparator == AVAILABLE)
        return true;
      // The floating case is always parsed as decimal, ignoring doocsRadix. A null case compares
      // against 0.0.
      numCase = (doocsCase == null ? 0.0 : Double.parseDouble(doocsCase));
      Double numValue = (Double) doocsValue;
      boolean isTrue = true;
      // Double.equals compares bit patterns, so 0.0 and -0.0 differ and NaN equals NaN, unlike the
      // == operator.
      if (doocsComparator == EQUAL)
        return numValue.equals(numCase);
      if (doocsComparator == NO_EQUAL)
        return !numValue.equals(numCase);
      if(doocsComparator == GREATER){ isTrue = (numValue > numCase); }
      else if(doocsComparator == GREATER_EQUAL){ isTrue = (numValue >= numCase); }
      if(doocsComparator == LESS){ isTrue = isTrue && (numValue < numCase); }
      else if(doocsComparator == LESS_EQUAL){ isTrue = isTrue && (numValue <= numCase); }
      return isTrue;
    }
    return false;
  } // evaluateCase()

  /**
   * Sets the parameterName property, which is set in the components.
   * @param p String for parameterName
   */
  public void setDoocsParamName(String p) {
    doocsParamName = p;
  } // setDoocsParamName()

  /**
   * Returns the parameterName property, which is set in the components.
   * @return String for parameterName
   */
  public String getDoocsParamName() {
    return doocsParamName;
  } // getDoocsParamName()

  /**
   * Sets the parameterValue property, which is set in the components if the
   * value of the DOOCS server is true.
   * @param p String for parameterValue
   */
  public void setDoocsParamValue(String p) {
    doocsParamValue = p;
  } // setDoocsParamValue()

  /**
   * Returns the parameterValue property, which is set in the components if the
   * value of the DOOCS server is true.
   * @return String for parameterValue
   */
  public String getDoocsParamValue() {
    return doocsParamValue;
  } // getDoocsParamValue()

  /**
   * overridden method of {@link DOOCSComponent#getDOOCSParameterList()}.
   * @return DOOCSParameter array
   */
  public DOOCSParameter[] getDOOCSParameterList() {
    DOOCSParameter[] parameters = {new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
                                   new DOOCSParameter("logicAdr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
                                   new DOOCSParameter("dataIndex", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
                                   new DOOCSParameter("bitMask", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
                                   new DOOCSParameter("useBitMask", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
                                   new DOOCSParameter("comparator", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
                                   new DOOCSParameter("compareValue", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
                                   new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL),
                                   new DOOCSParameter("parameterName", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
                                   new DOOCSParameter("parameterValue", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
    		   					   new DOOCSParameter("bounds",    	  DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE)};
    return parameters;
  } // getDOOCSParameterList()

  /**
   * overridden method of {@link DOOCSComponent#getDOOCSPropertyAllowedValues(java.lang.String)}.
   * @param parameter String for parameter name
   * @return String array with alle possible values
   */
  public String[] getDOOCSPropertyAllowedValues(String parameter) {
    if(parameter.equalsIgnoreCase("comparator")) {
      String[] allowedValues = { "available", "equal", "not equal", "less", "less or equal", "greater", "greater or equal" };
      return allowedValues;
    }
    else if(parameter.equalsIgnoreCase("parameterName"))
      return getParameterNamesList();
    else
      return null;
  } // getDOOCSPropertyAllowedValues()

  /**
   * overridden method of {@link DOOCSComponent#getDOOCSXmlStructure()}.
   * @return StringBuffer of DOOCS XML String
   */
  public StringBuffer getDOOCSXmlStructure() {
    StringBuffer xmlStructure = new StringBuffer("<DOOCSLogicGroup ");
    xmlStructure.append("name=\"" + DOOCSParameter.correct(getName()) + "\" ");
    xmlStructure.append("bounds=\"" + DOOCSParameter.getDoocsBounds(getBounds()) +"\">");
    DOOCSParameter[] param = getDOOCSParameterList();
    for (int i = 0; i < param.length; i++) {
      // Name and bounds are written as attributes of the opening tag, so they are skipped among
      // the child elements here.
      if (!param[i].parameter.equalsIgnoreCase("name")&&
          !param[i].parameter.equalsIgnoreCase("bounds")) {
        xmlStructure.append("<" + param[i].parameter + ">");
        if (getDOOCSParameter(param[i].parameter)!=null)
          xmlStructure.
            append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).
                                          toString()));
        xmlStructure.append("</" +
                            param[i].parameter + ">");
      }

    }
    xmlStructure.append("\n");

    Component[] subcomp = getComponents();
    for (int i = 0; i < subcomp.length; i++) {
      // Every child is cast to DOOCSComponent; a plain AWT component in the group would throw
      // ClassCastException.
      DOOCSComponent dcomp = (DOOCSComponent) subcomp[i];
      xmlStructure.append(dcomp.getDOOCSXmlStructure());
    }
    xmlStructure.append("</DOOCSLogicGroup>\n");
    return xmlStructure;
  } // getDOOCSXmlStructure()

  /**
   * overridden method of {@link DOOCSComponent#setDOOCSParameter(java.lang.String, java.lang.String)}.
   * @param parameter String of parameter name
   * @param value String for parameter value
   */
  public void setDOOCSParameter(String parameter, String value) {
    if(parameter.equalsIgnoreCase("name"))
      setName(value);
    else if(parameter.equalsIgnoreCase("adr"))
      setDoocsAddress(value);
    else if(parameter.equalsIgnoreCase("logicAdr"))
        setDoocsLogicAddress(value);
    else if(parameter.equalsIgnoreCase("dataIndex"))
      setDataIndex(IntegerParser.parseInt(value));
    else if(parameter.equalsIgnoreCase("bitMask"))
      setBitMask(value);
    else if(parameter.equalsIgnoreCase("useBitMask"))
      setUseBitMask(Boolean.parseBoolean(value));
    else if(parameter.equalsIgnoreCase("compareValue"))
      setCase(value);
    else if(parameter.equalsIgnoreCase("comparator"))
      setComparator(parseComparator(value));
    else if(parameter.equalsIgnoreCase("updateTime"))
      setUpdateInterval(Float.parseFloat(value));
    else if(parameter.equalsIgnoreCase("parameterName"))
      setDoocsParamName(value);
    else if(parameter.equalsIgnoreCase("parameterValue"))
      setDoocsParamValue(value);
    else if (parameter.equalsIgnoreCase("bounds")) {
        setBounds(DOOCSParameter.convertToBounds(value));
      } else if (parameter.equalsIgnoreCase("size")) {
        setSize(DOOCSParameter.convertToSize(value));
      }	else if (parameter.equalsIgnoreCase("runMode")) {
        setRunMode(Boolean.parseBoolean(value));
      }	else
      System.out.println("DOOCSLogicGroup.setDOOCSParameter: wrong parameter " + parameter);
    repaint();
  } // setDOOCSParameter()

  /**
   * overridden method of {@link DOOCSComponent#getDOOCSParameter(java.lang.String)}.
   * @param parameter String for parameter name
   * @return Object value of parameter
   */
  public Object getDOOCSParameter(String parameter) {
    if(parameter.equalsIgnoreCase("name"))
      return getName();
    else if(parameter.equalsIgnoreCase("adr"))
      return getDoocsAddress();
    else if(parameter.equalsIgnoreCase("logicAdr"))
      return getDoocsLogicAddress();
    else if(parameter.equalsIgnoreCase("dataIndex"))
      return getDataIndex();
    else if(parameter.equalsIgnoreCase("bitMask"))
      return getBitMask();
    else if(parameter.equalsIgnoreCase("useBitMask"))
      return getUseBitMask();
    else if(parameter.equalsIgnoreCase("compareValue"))
      return getCase();
    else if(parameter.equalsIgnoreCase("comparator"))
      return comparatorToString(getComparator());
    else if(parameter.equalsIgnoreCase("updateTime"))
      return getUpdateInterval();
    else if(parameter.equalsIgnoreCase("parameterName"))
      return getDoocsParamName();
    else if(parameter.equalsIgnoreCase("parameterValue"))
      return getDoocsParamValue();
    else if (parameter.equalsIgnoreCase("bounds")) {
      return DOOCSParameter.getDoocsBounds(getBounds());
    } else if (parameter.equalsIgnoreCase("size")) {
      return DOOCSParameter.getDoocsSize(getSize());
    } else if (parameter.equalsIgnoreCase("runMode")) {
        return isRunMode();
    } else {
      System.out.println("DOOCSLogicGroup.getDOOCSParameter: wrong parameter " + parameter);
      return null;
    }
  } // getDOOCSParameter()

  /**
   * overridden method of {@link DOOCSComponent#setRunMode(boolean)}.
   * @param bRun boolean to declare the balance of the run mode
   */
  public void setRunMode(boolean bRun) {
    // The superclass runs first, presumably so doocsRunMode is updated before monitors start and
    // callbacks test it.
    super.setRunMode(bRun);
    setEnabled(bRun);
    if (bRun) {
      // Defaults are captured fresh each time run mode starts, so they reflect the component
      // values from before any logic switching. With no parameter name set, the list stays empty.
      defaultValue.clear();
      for (int i = 0; i < getComponentCount(); i++) {
        if(doocsParamName!=null) {
          Object value = ((DOOCSComponent) getComponent(i)).getDOOCSParameter(doocsParamName);
          defaultValue.add(value == null ? null : value.toString());
        }
      }
      startMonitors();
    }
    else {
      // Leaving run mode stops the monitor, but components keep whatever value the logic last
      // applied.
      if(adrData != null) eq.clear_monitor(adrData);
    }
  } // setRunMode()

  /**
   * implementation of {@link EqCallback#dataCallback(ttf.doocs.clnt.EqData, java.lang.Object)}.
   * @param dataOut EqData object for return data
   * @param userData not used Object
   */
  public void dataCallback(EqData dataOut, Object userData) {
    // callback provides the value
    if (dataOut.error() == 0) {
      errorMessage = null;
      Object actValue = null;
      switch (dataOut.type()) {
        case 1: // integer values, bitmask may be applied
        case 8:
        case 14:
        case 105:
        case 115:
          if (doocsUseBitMask) {
            int bitMask = 0;
            // A "0x" prefix selects hexadecimal, so "0x0F" gives 15; otherwise the mask is parsed
            // as decimal.
            if(doocsBitMask.startsWith("0x"))
              bitMask = IntegerParser.parseInt(doocsBitMask.substring(2), 16);
            else
              bitMask = IntegerParser.parseInt(doocsBitMask);
            // The mask is applied before evaluateCase, so comparisons see only the selected bits.
            // For example, a value of 0x1234 with mask 0x0F gives 4.
            actValue =  Integer.valueOf(dataOut.get_int(doocsDataIndex) & bitMask);
          }
          else {
            actValue =  Integer.valueOf(dataOut.get_int(doocsDataIndex));
          }
          break;
        case 2: // floating point values
        case 100:
          actValue = Double.valueOf(dataOut.get_float(doocsDataIndex));
          break;
        case 3: // string values
        case 5:
        case 7:
        case 16:
        case 103:
          // For an array of strings, the entry at doocsDataIndex is used; a single string ignores
          // the index.
          if(dataOut.array_length() > 1)
            actValue = dataOut.get_string_arg(doocsDataIndex);
          else
            actValue = dataOut.get_string_arg();
          break;
        case 4: // integer values without bitmask
        case 119:
          actValue = Integer.valueOf(dataOut.get_int(doocsDataIndex));
          break;
        default: // undefined DOOCS value
          System.err.println("to Greta: insert new Data type " + dataOut.type() + " in DOOCSLogicGroup.java and DOOCSSwitch.java");

          break;
      }
      boolean status = evaluateCase(actValue, dataOut.type());
      // Components are only rewritten on a status change. With logicStatus starting false, the
      // first false reading changes nothing and the first true one applies doocsParamValue.
      if(status != logicStatus) {
        logicStatus = status;
        for (int i = 0; i < getComponentCount(); i++) {
          if(logicStatus)
            ((DOOCSComponent) getComponent(i)).setDOOCSParameter(doocsParamName, doocsParamValue);
          else
          ((DOOCSComponent) getComponent(i)).setDOOCSParameter(doocsParamName, defaultValue.get(i));
        }
      }
    }
    else {
      // Only the first error in a row is printed. A later successful read clears errorMessage, so
      // the next error is reported again.
      if(errorMessage == null && doocsRunMode) {
        errorMessage = dataOut.get_string_arg();
        System.out.println(DOOCSParameter.getFullName(this) + ": " + doocsLogicAddress + ": " + errorMessage);
      }

    }
  } // dataCallback()

} // DOOCSLogicGroup{} class
