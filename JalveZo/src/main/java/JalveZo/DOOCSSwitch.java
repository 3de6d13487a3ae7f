/*
 * Watches one DOOCS channel through an EqCall monitor and, on each successful reply, turns the
 * value into an Integer, a Double or a String according to the reply's type. It then makes visible
 * the first DOOCSSwitchCase child whose evaluateCase accepts that value and type, and hides all
 * other cases. A valid address in run mode starts the monitor, and leaving run mode clears it. The
 * visibility change is posted to the Swing event thread, while the search for a matching case runs
 * inside the callback. Parameters are read and written by name for the XML layout.
 */
package JalveZo;

import java.awt.Component;
import java.awt.Container;

import javax.swing.SwingUtilities;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;

import xmlparser.IntegerParser;

/**
 * A switch monitors one DOOCS value and shows the first of its cases (DOOCSSwitchCase children,
 * in container order) whose condition matches the value; "otherwise" matches any value. The
 * monitor and the value decoding are those of DOOCSLogicGroup.
 */
public class DOOCSSwitch extends DOOCSLayeredPane implements EqCallback {

  /** DOOCS index to use in array. */
  private int doocsDataIndex = 0;
  /** bits to use for the bitmask */
  private String doocsBitMask;
  /** set the usage of the bitmask */
  private boolean doocsUseBitMask = false;
  /** update interval in seconds */
  private float doocsUpdateTime = 1;

  /**
   * ed and data are the two buffers handed to get_monitor; the decoded value comes in as the
   * callback's dataOut, not from these fields.
   */
  private EqCall eq = new EqCall();
  private EqData ed = new EqData();
  private EqData data = new EqData();
  /**
   * Null while there is no address or the address is invalid; startMonitors, setFullDoocsAddress
   * and setRunMode all check it before using the monitor.
   */
  private EqAdr adrData = null;
  /**
   * Holds the text of the first failed read in a row; a successful reply resets it to null, so the
   * next error is printed again.
   */
  private String errorMessage = null;

  public DOOCSSwitch() {
    super();
    // Starts disabled; setRunMode(true) enables it.
    setEnabled(false);
    setOpaque(false);
  }

  /** Cases always fill the switch; the editor never resizes them itself. */
  @Override
  protected void addImpl(Component comp, Object constraints, int index) {
    super.addImpl(comp, constraints, index);
    // A case added before the switch has a size gets 0x0 here and is sized by the next setBounds;
    // a switch of 200x100 gives a new case the bounds (0, 0, 200, 100).
    if (comp instanceof DOOCSSwitchCase) comp.setBounds(0, 0, getWidth(), getHeight());
  }

  @Override
  public void setBounds(int x, int y, int w, int h) {
    super.setBounds(x, y, w, h);
    // Every move or resize stretches the cases again; other children keep their own bounds.
    for (Component c : getComponents()) {
      if (c instanceof DOOCSSwitchCase) c.setBounds(0, 0, w, h);
    }
  }

  /**
   * Shows c and hides the other cases; null hides them all.
   */
  public void showCase(DOOCSSwitchCase c) {
    for (Component comp : getComponents()) {
      // Compared by identity, so with c null no case is equal and all of them are hidden.
      if (comp instanceof DOOCSSwitchCase) comp.setVisible(comp == c);
    }
  }

  /**
   * Takes the editor's listener off c and its subtree, so that adding it again does not register
   * it twice.
   */
  protected void removeOldMouseListeners(Component c) {
    // Removing a listener that was never added does nothing in Swing, so this is harmless on fresh
    // components.
    c.removeMouseListener(m_DOOCSMouse);
    c.removeMouseMotionListener(m_DOOCSMouse);
    if (c instanceof Container) {
      // Recurses so that nested children, such as the contents of a case, lose the listener too.
      for (Component child : ((Container)c).getComponents()) removeOldMouseListeners(child);
    }
  }

  /** starts the DOOCS monitor */
  private void startMonitors() {
    if(adrData == null) return;
    // An interval of 0 uses monitor mode 1, and any other interval uses mode 3 with that interval
    // in seconds, the same choice DOOCSTextArea makes.
    if (doocsUpdateTime == 0) {
      eq.get_monitor(adrData, ed, data, 1, doocsUpdateTime, this, null);
    } else {
      eq.get_monitor(adrData, ed, data, 3, doocsUpdateTime, this, null);
    }
  }

  /**
   * As in DOOCSLogicGroup: a new address restarts the monitor in run mode.
   */
  @Override
  public void setFullDoocsAddress(String address) {
    // A null address leaves the current address and monitor untouched.
    if(address == null) return;
    if(fullDoocsAddress == null || !address.equals(fullDoocsAddress)) {
      fullDoocsAddress = address;
      // The old monitor must be cleared before adrData is replaced, or it would keep calling back
      // for the previous channel.
      if(adrData != null) eq.clear_monitor(adrData);
      // When the new address is invalid, adrData ends up null, so no monitor runs until a valid
      // address is set.
      adrData = new EqAdr(fullDoocsAddress);
      if(! EqAdr.isValidAdr(fullDoocsAddress))
        adrData = null;
      else if (doocsRunMode) startMonitors();
    }
  }

  public void setDataIndex(int dataIndex) {
    doocsDataIndex = dataIndex;
  }

  public int getDataIndex() {
    return doocsDataIndex;
  }

  public void setBitMask(String bitmask){
    doocsBitMask = bitmask;
  }

  public String getBitMask() {
    return doocsBitMask;
  }

  public void setUseBitMask(boolean value) {
    doocsUseBitMask = value;
  }

  public boolean getUseBitMask() {
    return doocsUseBitMask;
  }

  /**
   * Polling interval in seconds; as in DOOCSLogicGroup only 0 or more than 0.1 is taken.
   */
  public void setUpdateInterval(float interval) {
    // The test is strict: 0.05 and 0.1 are both ignored and the old interval stays, while 0 and
    // 0.5 are taken.
    if ((interval == 0) || (interval > 0.1)) {
      doocsUpdateTime = interval;
    }
  }

  public float getUpdateInterval() {
    return doocsUpdateTime;
  }

  @Override
  public DOOCSParameter[] getDOOCSParameterList() {
    // size and runMode are accepted by setDOOCSParameter and getDOOCSParameter but are not part of
    // this list.
    DOOCSParameter[] parameters = {new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
                                   new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
                                   new DOOCSParameter("dataIndex", DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),
                                   new DOOCSParameter("bitMask", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
                                   new DOOCSParameter("useBitMask", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
                                   new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL),
                                   new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE)};
    return parameters;
  }

  @Override
  public String[] getDOOCSPropertyAllowedValues(String parameter) {
    return null;
  }

  @Override
  public StringBuffer getDOOCSXmlStructure() {
    return getDOOCSXmlStructure("DOOCSSwitch");
  }

  @Override
  public void setDOOCSParameter(String parameter, String value) {
    // Names are matched case-insensitively. An unknown name is only printed, while text that
    // Float.parseFloat cannot read throws NumberFormatException.
    if(parameter.equalsIgnoreCase("name"))
      setName(value);
    else if(parameter.equalsIgnoreCase("adr"))
      setDoocsAddress(value);
    else if(parameter.equalsIgnoreCase("dataIndex"))
      setDataIndex(IntegerParser.parseInt(value));
    else if(parameter.equalsIgnoreCase("bitMask"))
      setBitMask(value);
    else if(parameter.equalsIgnoreCase("useBitMask"))
      setUseBitMask(Boolean.parseBoolean(value));
    else if(parameter.equalsIgnoreCase("updateTime"))
      setUpdateInterval(Float.parseFloat(value));
    else if (parameter.equalsIgnoreCase("bounds"))
      setBounds(DOOCSParameter.convertToBounds(value));
    else if (parameter.equalsIgnoreCase("size"))
      setSize(DOOCSParameter.convertToSize(value));
    else if (parameter.equalsIgnoreCase("runMode"))
      setRunMode(Boolean.parseBoolean(value));
    else
      System.out.println("DOOCSSwitch.setDOOCSParameter: wrong parameter " + parameter);
    // Repaints after every call, including one with an unknown name.
    repaint();
  }

  @Override
  public Object getDOOCSParameter(String parameter) {
    if(parameter.equalsIgnoreCase("name"))
      return getName();
    else if(parameter.equalsIgnoreCase("adr"))
      return getDoocsAddress();
    else if(parameter.equalsIgnoreCase("dataIndex"))
      return getDataIndex();
    else if(parameter.equalsIgnoreCase("bitMask"))
      return getBitMask();
    else if(parameter.equalsIgnoreCase("useBitMask"))
      return getUseBitMask();
    else if(parameter.equalsIgnoreCase("updateTime"))
      return getUpdateInterval();
    else if (parameter.equalsIgnoreCase("bounds"))
      return DOOCSParameter.getDoocsBounds(getBounds());
    else if (parameter.equalsIgnoreCase("size"))
      return DOOCSParameter.getDoocsSize(getSize());
    else if (parameter.equalsIgnoreCase("runMode"))
      return isRunMode();
    else
      System.out.println("DOOCSSwitch.getDOOCSParameter: wrong parameter " + parameter);
    return null;
  }

  /**
   * The cases follow the switch's run mode; the monitor runs only in run mode.
   */
  @Override
  public void setRunMode(boolean bRun) {
    super.setRunMode(bRun);
    // Enabled state follows run mode, undoing the disabled state set in the constructor.
    setEnabled(bRun);
    if (bRun) {
      startMonitors();
    }
    else {
      if(adrData != null) eq.clear_monitor(adrData);
    }
  }

  /**
   * Decodes the value as DOOCSLogicGroup does and shows the first case that matches it.
   */
  public void dataCallback(EqData dataOut, Object userData) {
    if (dataOut.error() == 0) {
      errorMessage = null;
      Object actValue = null;
      switch (dataOut.type()) {
        case 1: // integer values, bitmask may be applied
        case 8:
        case 14:
        case 105:
        case 115:
          // Example: with bitMask "0x0F" the mask is 15, so a read of 0x37 gives 0x37 & 0x0F = 7;
          // "12" without the prefix is taken as decimal 12.
          if (doocsUseBitMask) {
            int bitMask = 0;
            if(doocsBitMask.startsWith("0x"))
              bitMask = IntegerParser.parseInt(doocsBitMask.substring(2), 16);
            else
              bitMask = IntegerParser.parseInt(doocsBitMask);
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
          // For an array the element at doocsDataIndex is used; for a single value the whole
          // string is used and the index is ignored.
          if(dataOut.array_length() > 1)
            actValue = dataOut.get_string_arg(doocsDataIndex);
          else
            actValue = dataOut.get_string_arg();
          break;
        case 4: // integer values without bitmask
        case 119:
          actValue = Integer.valueOf(dataOut.get_int(doocsDataIndex));
          break;
        // actValue stays null here, and the cases are still evaluated with null and the unknown
        // type.
        default: // undefined DOOCS value
          System.err.println("to Greta: insert new Data type " + dataOut.type() + " in DOOCSLogicGroup.java and DOOCSSwitch.java");
          break;
      }
      // Stays null when no case matches, and showCase(null) then hides every case.
      DOOCSSwitchCase match = null;
      // getComponents returns the children in container order, so the case at the lowest index
      // wins when several match.
      for (Component comp : getComponents()) {
        if (comp instanceof DOOCSSwitchCase && ((DOOCSSwitchCase)comp).evaluateCase(actValue, dataOut.type())) {
          match = (DOOCSSwitchCase)comp;
          break;
        }
      }
      final DOOCSSwitchCase shown = match;
      // showCase changes visibility, so it is run on the Swing event dispatch thread.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          showCase(shown);
        }
      });
    }
    else {
      // On an error the shown case is left as it is; the message is printed only in run mode, and
      // only once per run of errors.
      if(errorMessage == null && doocsRunMode) {
        errorMessage = dataOut.get_string_arg();
        System.out.println(DOOCSParameter.getFullName(this) + ": " + fullDoocsAddress + ": " + errorMessage);
      }
    }
  }
}
