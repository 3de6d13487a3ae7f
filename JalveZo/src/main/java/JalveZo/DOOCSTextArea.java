/*
 * Shows the text of a DOOCS channel in a scrollable JTextArea and writes edited text back to that
 * channel. An EqCall monitor delivers reads to dataCallback, which records the reply's type on the
 * first success, sets the background and copies the read text into the area unless updates are
 * paused. write allocates a one-element buffer of the recorded type, fills it from the text and
 * sends it with eq.set, so nothing can be written before a first successful read. Typing and
 * clicking set timeStamp and pauseUpdate, and a later callback lifts the pause once it has lasted
 * longer than updatePauseDuration. Properties are exposed by name, and getDOOCSXmlStructure writes
 * name and bounds as attributes and every other listed parameter as a child element.
 */
package JalveZo;

import editor.undo.SetProperty;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.event.MouseInputListener;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;

/**
 * Multi-line counterpart of DOOCSTextField: shows a DOOCS text value and, in run mode, writes the
 * edited text on Ctrl+Enter (Enter alone starts a new line). Typing or clicking pauses the
 * updates for 10 seconds, a write for one second.
 */
public class DOOCSTextArea extends JScrollPane implements DOOCSComponent, EqCallback {

  /**
   * The scroll pane's view. Text, colours, font and enabled state go to it, while the border and
   * bounds belong to the pane.
   */
  private final JTextArea textArea;

  private String errorMessage = null;
  /**
   * Set to the time of the last key or click, or moved back after a write; dataCallback compares
   * it with updatePauseDuration.
   */
  private long timeStamp = 0; // system time for "pauseUpdate"
  private final int updatePauseDuration = 10000; // 10 seconds
  /**
   * While true, dataCallback does not overwrite the text the user is editing.
   */
  private boolean pauseUpdate = false;

  //DOOCSParameter
  private String doocsAddress = null; // does not mean full address
  /**
   * The address that is actually monitored and written; it is set only through
   * setFullDoocsAddress.
   */
  private String fullDoocsAddress = null;
  private String doocsToolTipText = null;
  private boolean doocsBorder = true;
  /**
   * 0 by default, so the monitor starts in single-read mode unless updateTime is set.
   */
  private float doocsUpdateTime = 0;
  private boolean doocsScale = true;
  private String doocsLayer = "NONE";
  private boolean doocsRunMode = false;
  /**
   * Only stored and returned here, for the editor's use.
   */
  private Rectangle m_initialBounds;

  /**
   * Kept so that setDoocsBorder(true) can restore the pane's original border after an empty one
   * was set.
   */
  private final Border border;
  /**
   * The normal background, restored by each successful read; it is not the colour currently shown,
   * which may be red or yellow.
   */
  private Color bgColor;
  private final Color colRed = new Color(1.0f, 0.5f, 0.5f);
  private final Color colYellow = new Color(0.99f, 0.99f, 0.5f);

  private EqCall eq = new EqCall();
  private EqData ed = new EqData();
  private EqData readData = new EqData();
  /**
   * Null when the address is missing or invalid; all monitor calls check it first.
   */
  private EqAdr adrData = null;
  private String readValue = null;
  /**
   * -1 means no successful read yet; it is reset whenever the address changes.
   */
  private int dataType = -1;

  public DOOCSTextArea() {
    textArea = new JTextArea();
    setViewportView(textArea);
    setPreferredSize(new Dimension(150, 60));
    setSize(new Dimension(150, 60));
    // doocsRunMode is still false here, so the text cannot be edited until run mode starts.
    textArea.setEnabled(doocsRunMode);
    border = getBorder();
    bgColor = textArea.getBackground();

    // Ctrl+Enter does what Enter does in the text field.
    textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK), "write");
    // The input map above binds Ctrl+Enter to the key "write", and this entry maps that key to
    // write().
    textArea.getActionMap().put("write", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        write();
      }
    });
    // keyTyped fires only for keys that produce characters, so arrow keys and similar keys do not
    // pause updates.
    textArea.addKeyListener(new KeyAdapter() {
      @Override
      public void keyTyped(KeyEvent e) {
        timeStamp = System.currentTimeMillis();
        pauseUpdate = true;
      }
    });
    textArea.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        timeStamp = System.currentTimeMillis();
        pauseUpdate = true;
      }
    });
  }

  /** As DOOCSTextField.actionPerformed: only in run mode, and not after a failed read. */
  private void write() {
    // An address of five characters or fewer is taken as unset, and nothing is written.
    if (!doocsRunMode || fullDoocsAddress == null || fullDoocsAddress.length() <= 5) return;
    // readData is the monitor's output buffer; when its last read failed, its error text is shown
    // in red instead of writing.
    if (readData.error() != 0) {
      readValue = readData.get_string();
      errorMessage = readValue;
      textArea.setBackground(colRed);
      textArea.setText(readValue);
      return;
    }
    // The value is written with the type learned from the first read.
    if (dataType == -1) return;
    EqData in = new EqData();
    EqData data = new EqData();
    // The buffer has one element, of the type recorded by the first successful read.
    in.allocate_array(dataType, 1, 0);
    in.set_from_string(textArea.getText());
    // The reply to the set comes back in data and is checked at once.
    eq.set(adrData, in, data);
    if (data.error() != 0) {
      textArea.setBackground(colRed);
      // The error string of the reply is shown in a dialog, and the text is left as typed.
      new ShowException(null, getName(), data.get_string_arg());
    } else {
      textArea.setBackground(colYellow); // new value set
      // Reads resume one second after the write.
      timeStamp = System.currentTimeMillis() - updatePauseDuration + 1000;
    }
  }

  /** An update time of 0 reads once. */
  private void startMonitors() {
    if (adrData == null) return;
    // Mode 1 is used for an update time of 0, and mode 3 with the update time otherwise.
    eq.get_monitor(adrData, ed, readData, doocsUpdateTime == 0 ? 1 : 3, doocsUpdateTime, this, null);
  }

  public void dataCallback(EqData dataOut, Object userData) {
    if (dataOut.error() == 0) {
      // The type is taken only once per address, so write keeps using it for later writes.
      if (dataType == -1) dataType = dataOut.type();
      errorMessage = null;
      // For an array only element 0 is shown.
      readValue = dataOut.array_length() > 1 ? dataOut.get_string_arg(0) : dataOut.get_string_arg();
      textArea.setBackground(bgColor);
    } else {
      // On failure the error text becomes readValue, so unless updates are paused it replaces the
      // shown text.
      readValue = dataOut.get_string();
      // Only the first error in a row is printed.
      if (errorMessage == null && doocsRunMode) {
        errorMessage = readValue;
        textArea.setBackground(colRed);
        System.out.println(DOOCSParameter.getFullName(this) + ": " + fullDoocsAddress + ": " + errorMessage);
      }
    }
    // The pause ends only when a callback arrives. For example, after typing at t = 0 a callback
    // at 9 s keeps the pause and one at 10.5 s lifts it.
    if (pauseUpdate && timeStamp + updatePauseDuration < System.currentTimeMillis()) pauseUpdate = false;
    // setText is called only when the text differs, so a steady value does not reset the caret or
    // the selection on every poll.
    if (!pauseUpdate && readValue != null && !readValue.equals(textArea.getText())) textArea.setText(readValue);
  }

  public void setDoocsAddress(String add) {
    doocsAddress = add;
  }

  public String getDoocsAddress() {
    return doocsAddress;
  }

  /** As in DOOCSTextField: an address equal to the current one is ignored. */
  @Override
  public void setFullDoocsAddress(String str) {
    // A null address keeps the current address and monitor.
    if (str == null) return;
    if (fullDoocsAddress == null || !str.equals(fullDoocsAddress)) {
      fullDoocsAddress = str;
      // Forgets the old type, so writes wait for a read of the new channel.
      dataType = -1;
      pauseUpdate = false;
      // Placeholder until the first reply for the new address arrives.
      textArea.setText("...");
      // The old monitor is cleared before adrData is replaced, so no callbacks from the old
      // channel follow.
      if (adrData != null) eq.clear_monitor(adrData);
      adrData = new EqAdr(fullDoocsAddress);
      if (!EqAdr.isValidAdr(fullDoocsAddress)) adrData = null;
      else if (doocsRunMode) startMonitors();
    }
  }

  @Override
  public String getFullDoocsAddress() {
    return fullDoocsAddress;
  }

  @Override
  public void setRunMode(boolean runMode) {
    doocsRunMode = runMode;
    textArea.setEnabled(runMode);
    if (runMode) {
      // A pause left over from editing is dropped, so the first read after entering run mode is
      // shown.
      pauseUpdate = false;
      startMonitors();
    } else if (adrData != null) {
      // Leaving run mode stops reads only when an address is held; the text keeps its last value.
      eq.clear_monitor(adrData);
    }
  }

  @Override
  public boolean isRunMode() {
    return doocsRunMode;
  }

  public void setDoocsUpdateTime(float t) {
    // Any nonzero rate below 0.1 is raised to 0.1; 0 reads once.
    if (t != 0.0 && t < 0.1) t = 0.1f;
    doocsUpdateTime = t;
  }

  public float getDoocsUpdateTime() {
    return doocsUpdateTime;
  }

  public void setDoocsBorder(boolean b) {
    doocsBorder = b;
    // false installs an empty border, and true puts back the border captured in the constructor.
    setBorder(b ? border : BorderFactory.createEmptyBorder());
  }

  public boolean getDoocsBorder() {
    return doocsBorder;
  }

  @Override
  public void setDoocsToolTipText(String str) {
    doocsToolTipText = str;
  }

  @Override
  public String getDoocsToolTipText() {
    return doocsToolTipText;
  }

  /** The tooltip is shown over the text too. */
  @Override
  public void setToolTipText(String text) {
    super.setToolTipText(text);
    // The text covers the viewport, so the tooltip has to be set on it as well to appear over the
    // text.
    textArea.setToolTipText(text);
  }

  @Override
  public void setDoocsScale(boolean scale) {
    doocsScale = scale;
  }

  @Override
  public boolean getDoocsScale() {
    return doocsScale;
  }

  @Override
  public void setDoocsLayer(String layer) {
    doocsLayer = layer;
  }

  @Override
  public String getDoocsLayer() {
    return doocsLayer;
  }

  @Override
  public void setInitialBounds(Rectangle r) {
    m_initialBounds = r;
  }

  @Override
  public Rectangle getInitialBounds() {
    return m_initialBounds;
  }

  @Override
  public void setDnDText(String str) {
    // nothing
  }

  @Override
  public String getDnDText() {
    return null;
  }

  @Override
  public String toString() {
    return getName();
  }

  /** Also on the text, which covers the viewport and gets its own mouse events. */
  @Override
  public void addDOOCSMouseListener(MouseInputListener mouseListener) {
    // Listeners go on both the pane and the text, since the text receives mouse events over its
    // own area.
    addMouseListener(mouseListener);
    addMouseMotionListener(mouseListener);
    textArea.addMouseListener(mouseListener);
    textArea.addMouseMotionListener(mouseListener);
  }

  @Override
  public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change) {
    // Flips and rotations leave the text area unchanged and return the change list as passed in.
    return change;
  }

  @Override
  public Vector<SetProperty> flipVertical(Vector<SetProperty> change) {
    return change;
  }

  @Override
  public Vector<SetProperty> rotateLeft(Vector<SetProperty> change) {
    return change;
  }

  @Override
  public Vector<SetProperty> rotateRight(Vector<SetProperty> change) {
    return change;
  }

  // XML interface

  @Override
  public DOOCSParameter[] getDOOCSParameterList() {
    DOOCSParameter[] param = {
        new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
        new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
        new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL),
        new DOOCSParameter("border", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
        new DOOCSParameter("textFont", DOOCSParameter.ParameterTypes.FONT, DOOCSParameter.Levels.NORMAL),
        new DOOCSParameter("textColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
        new DOOCSParameter("bgColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
        new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
        new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.NORMAL),
        new DOOCSParameter("scale", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
        new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE)
    };
    return param;
  }

  @Override
  public String[] getDOOCSPropertyAllowedValues(String property) {
    return null;
  }

  @Override
  public StringBuffer getDOOCSXmlStructure() {
    // The result has the form <DOOCSTextArea name="…"
    // bounds="…"><adr>…</adr><updateTime>…</updateTime>…</DOOCSTextArea>.
    final StringBuffer sb = new StringBuffer("<DOOCSTextArea ");
    sb.append("name=\"" + DOOCSParameter.correct(getName()) + "\" ");
    sb.append("bounds=\"" + DOOCSParameter.getDoocsBounds(getBounds()) + "\">");
    final DOOCSParameter[] param = getDOOCSParameterList();
    for (int i = 0; i < param.length; i++) {
      // name and bounds are already written as attributes, so they are skipped here.
      if (param[i].parameter.equalsIgnoreCase("name") || param[i].parameter.equalsIgnoreCase("bounds")) continue;
      sb.append("<" + param[i].parameter + ">");
      // A null value, such as an unset address, gives an empty element.
      if (getDOOCSParameter(param[i].parameter) != null) {
        sb.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
      }
      sb.append("</" + param[i].parameter + ">");
    }
    sb.append("</DOOCSTextArea>\n");
    return sb;
  }

  @Override
  public void setDOOCSParameter(String parameter, String str) {
    if (parameter.equalsIgnoreCase("name")) {
      setName(str);
    } else if (parameter.equalsIgnoreCase("adr")) {
      setDoocsAddress(str);
    } else if (parameter.equalsIgnoreCase("updateTime")) {
      // Goes through setDoocsUpdateTime, so a value such as 0.05 is stored as 0.1; text that is
      // not a number throws NumberFormatException.
      setDoocsUpdateTime(Float.parseFloat(str));
    } else if (parameter.equalsIgnoreCase("border")) {
      setDoocsBorder(Boolean.parseBoolean(str));
    } else if (parameter.equalsIgnoreCase("textFont")) {
      textArea.setFont(DOOCSParameter.convertToFont(str));
    } else if (parameter.equalsIgnoreCase("textColor")) {
      textArea.setForeground(DOOCSParameter.convertToColor(str));
    } else if (parameter.equalsIgnoreCase("bgColor")) {
      // Kept as the colour restored after an error or a write.
      bgColor = DOOCSParameter.convertToColor(str);
      // A read error or a write later replaces this background with red or yellow until the next
      // successful read.
      textArea.setBackground(bgColor);
    } else if (parameter.equalsIgnoreCase("toolTipText")) {
      setDoocsToolTipText(str);
    } else if (parameter.equalsIgnoreCase("layer")) {
      setDoocsLayer(str);
    } else if (parameter.equalsIgnoreCase("scale")) {
      setDoocsScale(Boolean.parseBoolean(str));
    } else if (parameter.equalsIgnoreCase("bounds")) {
      setBounds(DOOCSParameter.convertToBounds(str));
    } else if (parameter.equalsIgnoreCase("size")) {
      setSize(DOOCSParameter.convertToSize(str));
    } else if (parameter.equalsIgnoreCase("runMode")) {
      setRunMode(Boolean.parseBoolean(str));
    } else {
      // An unknown name is only printed; the repaint below still happens.
      System.out.println("DOOCSTextArea.setDOOCSParameter: wrong parameter " + parameter);
    }
    repaint();
  }

  @Override
  public Object getDOOCSParameter(String parameter) {
    if (parameter.equalsIgnoreCase("name")) return getName();
    if (parameter.equalsIgnoreCase("adr")) return getDoocsAddress();
    if (parameter.equalsIgnoreCase("updateTime")) return getDoocsUpdateTime();
    if (parameter.equalsIgnoreCase("border")) return getDoocsBorder();
    if (parameter.equalsIgnoreCase("textFont")) return DOOCSParameter.getDoocsFont(textArea.getFont());
    if (parameter.equalsIgnoreCase("textColor")) return DOOCSParameter.getDoocsColor(textArea.getForeground());
    // Returns the stored normal colour, not the red or yellow that may be showing.
    if (parameter.equalsIgnoreCase("bgColor")) return DOOCSParameter.getDoocsColor(bgColor);
    if (parameter.equalsIgnoreCase("toolTipText")) return getDoocsToolTipText();
    if (parameter.equalsIgnoreCase("layer")) return getDoocsLayer();
    if (parameter.equalsIgnoreCase("scale")) return getDoocsScale();
    if (parameter.equalsIgnoreCase("bounds")) return DOOCSParameter.getDoocsBounds(getBounds());
    if (parameter.equalsIgnoreCase("size")) return DOOCSParameter.getDoocsSize(getSize());
    if (parameter.equalsIgnoreCase("runMode")) return isRunMode();
    // Unknown names are printed and give null, which getDOOCSXmlStructure writes as an empty
    // element.
    System.out.println("DOOCSTextArea.getDOOCSParameter: wrong parameter " + parameter);
    return null;
  }
}
