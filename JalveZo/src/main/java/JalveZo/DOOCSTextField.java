/*
 * A Swing text field that shows the live value of a DOOCS address and, in run mode, writes the
 * typed text back to that address when the user presses Enter. setFullDoocsAddress builds the
 * EqAdr and starts a monitor when run mode is on, and setRunMode starts or clears that monitor.
 * Each monitor delivery reaches dataCallback, which stores the value and its type and copies it
 * into the text unless typing or clicking has paused updates. actionPerformed converts the text
 * into that stored type and sends it. The background shows state: red after a read or write error,
 * yellow after a successful write, and the configured color after good data.
 */
package JalveZo;

import editor.undo.SetProperty;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.MouseInputListener;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;

public class DOOCSTextField extends JTextField implements DOOCSComponent, ActionListener, EqCallback, MouseListener {


  private MouseAdapter listener;
  private FocusAdapter listener2;

  private String errorMessage = null;
  /**
   * Set by typing, by clicks in run mode and by a successful write; dataCallback compares it with
   * updatePauseDuration to decide when the pause ends.
   */
  private long timeStamp = 0; // system time for "pauseUpdate"

  private final int updatePauseDuration = 10000; // 10 seconds


  //DOOCSParameter
  private String doocsAddress = null; // does not mean full address
  /**
   * The address that is monitored and written. It changes only through setFullDoocsAddress, and
   * actionPerformed writes only when it is longer than 5 characters.
   */
  private String fullDoocsAddress = null;
  private String doocsToolTipText = null;
  private boolean doocsBorder = true;
  /**
   * Zero makes startMonitors pass isData; any other value passes isEGU together with this time.
   * The setter raises nonzero values below 0.1 to 0.1.
   */
  private float doocsUpdateTime = 0;
  private boolean doocsScale = true;
  private String doocsLayer = "NONE";
  private boolean doocsRunMode = false;
  private Rectangle m_initialBounds;

  /**
   * Captured once in the constructor so that setDefaultBorder can bring back the look-and-feel
   * border after setEmptyBorder has removed it.
   */
  private final Border border;
  /**
   * Restored after every good read. It is updated when the bgColor parameter is set, so the
   * configured color wins over the default.
   */
  private Color bgColor;
  private Color colRed;
  private Color colYellow;

  private final int typingDelay = 10000; // ms
  /**
   * Passed to get_monitor. The user-data argument is always isData, and that is the only case
   * dataCallback handles.
   */
  private static final int isData = 1;
  private static final int isEGU = 2;
  private EqCall eq = new EqCall();
  /**
   * Request buffer handed to get_monitor; actionPerformed also reallocates it as the one-element
   * value to write.
   */
  private EqData ed = new EqData();

  /**
   * Output buffer of the monitor. It is reset with init() on each address change, and
   * actionPerformed checks its error before writing.
   */
  private EqData readData;
  private EqAdr adrData = null;
  private String readValue = null;
  /**
   * -1 means no good callback has arrived for the current address yet; while it stays -1, Enter
   * sends nothing.
   */
  private int dataType = -1;

  /**
   * While true, dataCallback does not overwrite the text, so an edit in progress is not replaced
   * by incoming values.
   */
  private boolean pauseUpdate;

  public DOOCSTextField() {

    setPreferredSize(new Dimension(100, 20));
    setSize(new Dimension(100, 20));
    // doocsRunMode is false at this point, so the field stays disabled until setRunMode(true).
    setEnabled(this.doocsRunMode);
    addActionListener(this);
    addMouseListener(this);

    // Read before any property changes so the saved border and background are the look-and-feel
    // defaults.
    border = getBorder();
    bgColor = getBackground();
    colRed = new Color(1.0f, 0.5f, 0.5f);
    colYellow = new Color(0.99f, 0.99f, 0.5f);

    readData = new EqData();

    pauseUpdate = false;

    // Attached only by setRunMode(true) and removed when run mode ends, so clicks pause updates
    // only in run mode.
    listener = new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
          pauseUpdate = true;
          timeStamp = System.currentTimeMillis();
      }
    };
    
    // When doocsBorder is false, the field shows its border only while it has focus and blends
    // into its parent otherwise.
    listener2 = new FocusAdapter() {
      
      @Override
      public void focusGained(FocusEvent e) {
        if (!getDoocsBorder()) {
          setDefaultBorder();
        }
    }
      
      @Override
      public void focusLost(FocusEvent e) {
        if (!getDoocsBorder()) {
          setEmptyBorder();
        }
    }     
    
  };
  
  addFocusListener(listener2);

    // Each typed character restarts the update pause; pressing and releasing keys alone do
    // nothing.
    addKeyListener(new KeyListener() {

      @Override
      public void keyTyped(KeyEvent e) {
        timeStamp = System.currentTimeMillis();
        pauseUpdate = true;
      }

      @Override
      public void keyPressed(KeyEvent e) {
      }

      @Override
      public void keyReleased(KeyEvent e) {
      }

    });
      
  }

  private void setDefaultBorder() {
    setBorder(this.border);
    setBackground(bgColor);
  }  

  private void setEmptyBorder() {
    setBorder(BorderFactory.createEmptyBorder());
    // Takes the background of the enclosing layered pane so the borderless field looks like part
    // of it.
    setBackground(DOOCSParameter.getParentLayeredPane(this).getBackground());
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // An action event (Enter) writes only in run mode and only when an address longer than 5
    // characters is set.
    if(doocsRunMode) {
      if(fullDoocsAddress!=null && fullDoocsAddress.length() > 5) {
        EqData data = new EqData();
        // If the last monitor read failed, its error text is shown in red instead of being sent.
        if (readData.error() != 0) {
          // error
          readValue = readData.get_string();
          errorMessage = readValue;
          setBackground(colRed);
          setText(readValue);
        }
        else if (dataType != -1) {

          final String doocsValue = getText();
          if (readData.array_length() > 1)
            readData.get_string_arg(0);
          else
            readData.get_string_arg();
          
          // A single element of the type the server delivered is allocated, and the text is parsed
          // into it, so the written value matches the channel's own type.
          ed.allocate_array(dataType, 1, 0);
          ed.set_from_string(doocsValue);
          // The result of the write, including any error, comes back in data.
          eq.set(adrData, ed, data);
          if (data.error() != 0) {
            setBackground(colRed);
            // The server's error text goes to ShowException under this field's name.
            new ShowException(null, getName(), data.get_string_arg());
          } else {
            setBackground(colYellow); // new value set
            // Shortens the pause to one second. Enter at time 50000 ms gives timeStamp 41000, and
            // dataCallback resumes updates once the time passes 51000.
            timeStamp = System.currentTimeMillis() - updatePauseDuration + 1000;
          }
        }
      }
    }
  }

  private void startMonitors() {
    // An update time of 0 passes isData; otherwise isEGU is passed along with the update time.
    if (doocsUpdateTime == 0.0) {
      eq.get_monitor(adrData, ed, readData, isData, doocsUpdateTime,this, isData);
    } else {
      eq.get_monitor(adrData, ed, readData, isEGU, doocsUpdateTime,this, isData);
    }
    // An error already present in readData right after the monitor starts is shown in red, with
    // its text in the field.
    if (readData.error() != 0) {
      // error
      final String setValue = readData.get_string();
      errorMessage = setValue;
      setBackground(colRed);
      setText(setValue);
    }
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

  public void setDoocsAddress(String add) {
    doocsAddress = add;
  }

  public String getDoocsAddress() {
    return doocsAddress;
  }

  @Override
  public void setFullDoocsAddress(String str) {

    // A null address is ignored, and the current address and monitor stay as they were.
    if (str == null) {
      return;
    }
    // Only a changed address restarts the monitor.
    if (fullDoocsAddress == null || !str.equals(fullDoocsAddress)) {
      fullDoocsAddress = str;
      if (adrData != null) {
        eq.clear_monitor(adrData);
      }
      // Reset after the old monitor is cleared, so the next good callback takes the type of the
      // new address; actionPerformed allocates the written value with this type.
      dataType = -1;
      pauseUpdate = false;
      setText("...");
      // The monitor requests the type readData holds; the new address is read in its own type.
      readData.init();
      adrData = new EqAdr(fullDoocsAddress);
      // An address that EqAdr rejects leaves adrData null and starts no monitor, so the text stays
      // "...".
      if (!EqAdr.isValidAdr(fullDoocsAddress)) {
        adrData = null;
      } else {
        if (doocsRunMode) {
          startMonitors();
        }
      }
    }

  }

  @Override
  public String getFullDoocsAddress() {
    return fullDoocsAddress;
  }

  @Override
  public void setDoocsToolTipText(String str) {
    doocsToolTipText = str;
  }

  @Override
  public String getDoocsToolTipText() {
    return doocsToolTipText;
  }

  public void setDoocsUpdateTime(float t) {
    // Negative values are raised too: 0.05 becomes 0.1 and -1 becomes 0.1, while 0 is kept and
    // selects isData in startMonitors.
    if (t != 0.0 && t < 0.1) {
      t = 0.1f;
    }
    doocsUpdateTime = t;
  }

  public float getDoocsUpdateTime() {
    return doocsUpdateTime;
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

  public void setDoocsBorder(boolean border) {
    doocsBorder = border;
  }

  public boolean getDoocsBorder() {
    return doocsBorder;
  }

  @Override
  public void setRunMode(boolean runMode) {

    // Turning run mode off removes the click-pause listener and clears the monitor if an address
    // exists; turning it on starts the monitor again.
    doocsRunMode = runMode;
    setEnabled(runMode);
    if (runMode) {
      if (!getDoocsBorder()) {
        setEmptyBorder();
      }
      addMouseListener(listener);
      startMonitors();
    } else {
      removeMouseListener(listener);
      if (adrData != null) {
        eq.clear_monitor(adrData);
      }
    }
  }

  @Override
  public boolean isRunMode() {
    return doocsRunMode;
  }

  @Override
  public void setInitialBounds(Rectangle r) {
    m_initialBounds = r;
  }

  @Override
  public Rectangle getInitialBounds() {
    return m_initialBounds;
  }

  // XML interface

  @Override
  public DOOCSParameter[] getDOOCSParameterList() {

    // The array order sets the order of the XML elements. name and bounds are written as
    // attributes on the opening tag instead.
    DOOCSParameter[] param = {
        new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
        new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
        new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL),
        new DOOCSParameter("border", DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.NORMAL),
        new DOOCSParameter("textFont", DOOCSParameter.ParameterTypes.FONT, DOOCSParameter.Levels.NORMAL),
        new DOOCSParameter("textColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
        new DOOCSParameter("bgColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
        new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING,DOOCSParameter.Levels.NORMAL),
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
    // Produces, for example, <DOOCSTextField name="x"
    // bounds="..."><adr>...</adr>...</DOOCSTextField>, and a parameter whose value is null gives
    // an empty element.
    final StringBuffer sb = new StringBuffer("<DOOCSTextField ");

    sb.append("name=\"" + DOOCSParameter.correct(getName()) + "\" ");
    sb.append("bounds=\"" + DOOCSParameter.getDoocsBounds(getBounds()) + "\">");

    final DOOCSParameter[] param = getDOOCSParameterList();
    for (int i = 0; i < param.length; i++) {
      if (param[i].parameter.equalsIgnoreCase("name") == true) {
        continue;
      }
      if (param[i].parameter.equalsIgnoreCase("bounds") == true) {
        continue;
      }
      sb.append("<" + param[i].parameter + ">");
      if (getDOOCSParameter(param[i].parameter) != null) {
        sb.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
      }
      sb.append("</" + param[i].parameter + ">");
    }
    sb.append("</DOOCSTextField>\n");

    return sb;
  }

  @Override
  public void setDOOCSParameter(String parameter, String str) {
    // Names are matched without regard to case, and unknown names are only printed.
    // Float.parseFloat throws on text that is not a number. "adr" sets only doocsAddress, so it
    // starts no monitor.
    if (parameter.equalsIgnoreCase("name") == true) {
      setName(str);
    } else if (parameter.equalsIgnoreCase("adr") == true) {
      setDoocsAddress(str);
    } else if (parameter.equalsIgnoreCase("updateTime") == true) {
      setDoocsUpdateTime(Float.parseFloat(str));
    } else if (parameter.equalsIgnoreCase("textFont") == true) {
      setFont(DOOCSParameter.convertToFont(str));
      // A larger font may make the field taller.
      checkBoundsForNewFont();
    } else if (parameter.equalsIgnoreCase("textColor") == true) {
      setForeground(DOOCSParameter.convertToColor(str));
    } else if (parameter.equalsIgnoreCase("bgColor") == true) {
      setBackground(DOOCSParameter.convertToColor(str));
      bgColor = getBackground();
    } else if (parameter.equalsIgnoreCase("toolTipText") == true) {
      setDoocsToolTipText(str);
    } else if (parameter.equalsIgnoreCase("layer") == true) {
      setDoocsLayer(str);
    } else if (parameter.equalsIgnoreCase("scale") == true) {
      setDoocsScale(Boolean.parseBoolean(str));
    } else if (parameter.equalsIgnoreCase("bounds") == true) {
      setBounds(DOOCSParameter.convertToBounds(str));
    } else if (parameter.equalsIgnoreCase("size") == true) {
      setSize(DOOCSParameter.convertToSize(str));
    } else if (parameter.equalsIgnoreCase("runMode") == true) {
      setRunMode(Boolean.parseBoolean(str));
    } else if (parameter.equalsIgnoreCase("border") == true) {
      setDoocsBorder(Boolean.parseBoolean(str));
    } else {
      System.out.println("DOOCSTextField.setDOOCSParameter: wrong parameter " + parameter);
    }
    this.repaint();
  }

  @Override
  public Object getDOOCSParameter(String parameter) {
if (parameter.equalsIgnoreCase("name") == true) {
      return getName();
    }
    if (parameter.equalsIgnoreCase("adr") == true) {
      return getDoocsAddress();
    }
    if (parameter.equalsIgnoreCase("updateTime") == true) {
      return getDoocsUpdateTime();
    }
    if (parameter.equalsIgnoreCase("textFont") == true) {
      return DOOCSParameter.getDoocsFont(getFont());
    }
    if (parameter.equalsIgnoreCase("textColor") == true) {
      return DOOCSParameter.getDoocsColor(getForeground());
    }
    if (parameter.equalsIgnoreCase("bgColor") == true) {
      return DOOCSParameter.getDoocsColor(getBackground());
    }
    if (parameter.equalsIgnoreCase("toolTipText") == true) {
      return getDoocsToolTipText();
    }
    if (parameter.equalsIgnoreCase("layer") == true) {
      return getDoocsLayer();
    }
    if (parameter.equalsIgnoreCase("scale") == true) {
      return getDoocsScale();
    }
    if (parameter.equalsIgnoreCase("bounds") == true) {
      return DOOCSParameter.getDoocsBounds(getBounds());
    }
    if (parameter.equalsIgnoreCase("size") == true) {
      return DOOCSParameter.getDoocsSize(getSize());
    }
    if (parameter.equalsIgnoreCase("border") == true) {
      return getDoocsBorder();
    }
    if (parameter.equalsIgnoreCase("runMode") == true) {
      return isRunMode();
    }
    System.out.println("DOOCSTextField.getDOOCSParameter: wrong parameter " + parameter);

    return null;
  }

  @Override
  public void addDOOCSMouseListener(MouseInputListener mouseListener) {
    addMouseListener(mouseListener);
    addMouseMotionListener(mouseListener);
  }

  private void checkBoundsForNewFont() {
    // Is the font too large for the bounds of the text field?
    // If the font is to big for the bounds, make the height of the textfield big enough for the font
    final Font f = this.getFont();
    // Uses the height of a sample string in the current font, truncated to int. If the field is
    // shorter, only its height grows; width and position stay the same.
    final int fontHeight = (int) f.getStringBounds("ABCT", this.getFontMetrics(f).getFontRenderContext()).getHeight();
    if (getBounds().getHeight() < fontHeight) {
      final Rectangle rbounds = getBounds();
      rbounds.setSize(rbounds.width, fontHeight);
      setBounds(rbounds);
    }
  }

  @Override
  public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change) {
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
 
  /**
   * The first good delivery fixes dataType. For arrays only element 0 is shown. Addresses ending
   * in ".EGU" are read with get_string and others with get_string_arg. Only the first error after
   * good data is reported, and only in run mode, so repeated errors print once.
   */
  public void dataCallback(EqData dataOut, Object obj) {
    // the user data tells which monitor delivered the data
    switch ((Integer) obj) {
    case isData: {
      if (dataOut.error() == 0) {
        if (dataType == -1) {
          dataType = dataOut.type();
        }
        errorMessage = null;
        if (fullDoocsAddress.endsWith(".EGU")) {
          if (dataOut.array_length() > 1) {
            readValue = dataOut.get_string(0);
          } else {
            readValue = dataOut.get_string();
          }
        } else {
          if (dataOut.array_length() > 1) {
            readValue = dataOut.get_string_arg(0);
          } else {
            readValue = dataOut.get_string_arg();
          }
        }
        setBackground(bgColor);
      } else { // data.error()
        readValue = dataOut.get_string();
        if (errorMessage == null) {
          if (doocsRunMode) {
            errorMessage = readValue;
            setBackground(colRed);
            System.out.println(DOOCSParameter.getFullName(this) + ": " + fullDoocsAddress + ": " + errorMessage);
          }
        }
      }
    } // isData
    }
    // The pause ends once updatePauseDuration has passed since the last typing, click or write.
    // The check happens only when data arrives.
    if (pauseUpdate && timeStamp + updatePauseDuration < System.currentTimeMillis()) {
      pauseUpdate = false;
    }
    // setText runs only when the value differs from what is shown, so identical deliveries leave
    // the document and caret alone.
    if (!pauseUpdate && readValue != null && !readValue.equals(getText())) {
      String setValue = readValue;
      setText(setValue);
    }

  }
  
  @Override
  public void mouseClicked(MouseEvent e) {
    
  }

  @Override
  public void mousePressed(MouseEvent e) {
    
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    
  }

  /**
   * Hovering requests focus later on the event thread and sets the caret to its current position.
   * Gaining focus also brings back the border when doocsBorder is false.
   */
  @Override
  public void mouseEntered(MouseEvent e) {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
          requestFocusInWindow();
          setCaretPosition(getCaretPosition());
      }
  });
    
  }

  @Override
  public void mouseExited(MouseEvent e) {
    
  }

}
