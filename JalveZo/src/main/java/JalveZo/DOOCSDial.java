/*
 * A spinner that shows one value read from a DOOCS address and writes the values a user steps to
 * back to that address. setFullDoocsAddress builds the address object, and setRunMode(true) starts
 * its monitor and attaches the mouse and drag listeners. dataCallback formats each incoming value
 * by type, stores it in the model and learns the data type from the first successful callback. The
 * user picks a digit with the mouse or the LEFT/RIGHT keys, and calculateStepSize turns that digit
 * into the model's step size, so UP/DOWN or the arrow buttons change exactly that digit.
 * stateChanged converts the shown text back to the learned type and sends it with eq.set. The
 * caret, decimal point, init and valueChanging fields carry state between these paths.
 */
package JalveZo;

import editor.undo.SetProperty;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputListener;
import javax.swing.text.DefaultFormatter;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.IIII;

import xmlparser.IntegerParser;

/**
 * Receives monitor data as EqCallback, hears its own value changes as ChangeListener, and listens
 * to clicks on its text field as MouseListener.
 */
public class DOOCSDial extends JSpinner implements EqCallback, ChangeListener, DOOCSComponent, MouseListener{
	private JFormattedTextField tf;
	private DOOCSDialNumberModel model;
	/**
	 * One-based index of the selected character; the selection is always the range
	 * (caretPosition-1, caretPosition). It stays -1 until the first value arrives.
	 */
	private int caretPosition=-1;
	/**
	 * Zero-based, as returned by indexOf('.'); -1 when the text has no decimal point.
	 */
	private int kommaPosition=-1;   // position of komma sign in text
	private MouseMotionAdapter listenerDrag;
	private MouseListener upListener=null;
	private MouseListener downListener=null;
	private String errorMessage=null;
	/**
	 * While true, the next stateChanged only clears it and returns, so a value that came from the
	 * address is not written back; it starts true so the first change event is skipped as well.
	 */
	private boolean init=true;
	/**
	 * Set by mouseEntered so that mouseClicked keeps the stored caretPosition instead of taking
	 * the text field's caret.
	 */
	private boolean mouseEnteredInTextField=false;
//for DOOCS
	private String doocsAddress=null;                               // DOOCS parameter
	private String fullDoocsAddress=null;                           // DOOCS parameter
	private String doocsToolTipText=null;                           // DOOCS parameter
	private int    doocsIndex=0;                                    // DOOCS parameter
	/**
	 * Zero makes startMonitors read once instead of monitoring periodically.
	 */
	private float  doocsUpdateTime=10;                              // DOOCS parameter
	/**
	 * doocsMin and doocsMax are checked only when max is greater than min, so the default of both
	 * 0 turns the range check off.
	 */
	private double doocsMin=0;                                      // DOOCS parameter
	private double doocsMax=0;                                      // DOOCS parameter
	private int    doocsPrecision=2;                                // DOOCS parameter
	private boolean doocsScale=true;                                // DOOCS parameter
	private String doocsLayer="NONE";
	private boolean doocsRunMode=false;                             // DOOCS parameter
	private Rectangle m_initialBounds;

	
	/**
	 * eq runs the monitor and the writes; ed holds the outgoing value; data receives monitored
	 * results and answers to eq.set, and stateChanged compares against it.
	 */
	private EqCall eq=new EqCall();
	private EqData ed=new EqData();
	private EqData data =new EqData();
	private EqAdr adrData=null;
	/**
	 * -1 until the first error-free callback; stateChanged writes only for the type codes it
	 * knows.
	 */
	private int dataType=-1;
	/**
	 * True while an up or down step runs, so callbacks arriving in that time are ignored rather
	 * than overwriting the stepped value.
	 */
	private boolean valueChanging=false;
	
	public DOOCSDial(){
		model=new DOOCSDialNumberModel();
		setModel(model);
		this.addChangeListener(this);
		// The rest of the class assumes the spinner uses a JSpinner.DefaultEditor.
		tf=((JSpinner.DefaultEditor) this.getEditor()).getTextField();
		((JSpinner.DefaultEditor) this.getEditor()).getTextField().setHorizontalAlignment(JFormattedTextField.RIGHT);
		((JSpinner.DefaultEditor) this.getEditor()).getTextField().setSelectedTextColor(Color.yellow);
		((JSpinner.DefaultEditor) this.getEditor()).getTextField().setEditable(true);
		((DefaultFormatter)tf.getFormatter()).setOverwriteMode(false);
		// The dial stays disabled until run mode is switched on.
		setEnabled(doocsRunMode);

		// Components 0 and 1 are the arrow buttons; their mouse listeners whose string form
		// contains "Button" are removed so that clicks step only through upActionPerformed and
		// downActionPerformed.
		removeOldMouseListeners(getComponent(0));
		removeOldMouseListeners(getComponent(1));
		addKeyStrokes();
		this.setPreferredSize(new Dimension(80,20));
		this.setSize(new Dimension(80,20));
		this.setTransferHandler(new StringTransferHandler());

		// Attached only in run mode; a drag exports this component through its transfer handler as
		// a copy.
		listenerDrag = new MouseMotionAdapter(){
			@Override
			public void mouseDragged(MouseEvent e) {
				JComponent c = (JComponent)e.getSource();
				TransferHandler th = c.getTransferHandler();
				th.exportAsDrag(c, e, TransferHandler.COPY);
			}
		};

	}
	
	/**
	 * tf is still null while the superclass constructor runs, so the null check is needed.
	 */
	public void setFont(Font f) {
		super.setFont(f);
		if ((tf!=null)&&(f!=null))
			tf.setFont(f);
	}

	/**
	 * Compares each listener's toString text, so a listener is removed only when its string form
	 * contains "Button".
	 */
	private void removeOldMouseListeners(Component comp) {
		MouseListener[] mls=comp.getListeners(MouseListener.class);
		for(int i=0; i<mls.length; i++){
			if(mls[i].toString().contains("Button"))
				comp.removeMouseListener(mls[i]);
		}
	}
	private void startMonitors(){
		if(adrData==null)
			return;
		// mode 1 reads once, mode 3 monitors periodically
		if(doocsUpdateTime==0)
			eq.get_monitor(adrData,ed,data,1,doocsUpdateTime,this,null);
		else
			eq.get_monitor(adrData,ed,data,3,doocsUpdateTime,this,null);
	}
	/**
	 * Dropped text is ignored; the dragged text is the full address.
	 */
	public void setDnDText(String text) {}
	public String getDnDText() {		
		return fullDoocsAddress;
	}

	/**
	 * Picks the digit to step. With "12.34" (decimal point at 2), a click at caret 3 moves back to
	 * 2 and selects '2'; caret 0 becomes 1; with "-5", caret 1 becomes 2 so the sign is never
	 * selected.
	 */
	public void mouseClicked(MouseEvent e) {
		if(!mouseEnteredInTextField)
			caretPosition=tf.getCaretPosition();
		if(kommaPosition!=-1 && kommaPosition==caretPosition-1)
			caretPosition--;
		if(caretPosition==0)
			caretPosition++;
		if(tf.getText().startsWith("-") && caretPosition==1)	
			caretPosition++;
		calculateStepSize();		

		// Deferred to the event queue so the selection is applied after the text field has handled
		// the click itself.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tf.select(caretPosition-1,caretPosition); 
			}
		});
		mouseEnteredInTextField=false;
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Hovering focuses the field and reselects the digit chosen earlier, because mouseClicked then
	 * keeps the stored caretPosition.
	 */
	public void mouseEntered(MouseEvent e) {
		tf.requestFocusInWindow();
		mouseEnteredInTextField=true;
		mouseClicked(e);

	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * LEFT and RIGHT move the selected digit while skipping the decimal point; UP and DOWN step
	 * the value by the step size of that digit.
	 */
	private void addKeyStrokes() {
		tf.getInputMap().put(KeyStroke.getKeyStroke("LEFT"), "leftActionName");
		tf.getActionMap().put("leftActionName", new AbstractAction("leftActionName") {
			public void actionPerformed(ActionEvent evt) {
				// Never moves below 1. With "12.34" and caret 4 ('3'), caret becomes 3, which is
				// just after the decimal point, so it moves on to 2 and selects '2'.
				if (tf.getText().length()>0 && caretPosition>1){
						caretPosition--;
					if(kommaPosition==caretPosition-1)
						caretPosition--;
					if(tf.getText().startsWith("-") && caretPosition==1)
						caretPosition++;
					calculateStepSize();
				}
			}
		});
		tf.getInputMap().put(KeyStroke.getKeyStroke("RIGHT"), "rightActionName");
		tf.getActionMap().put("rightActionName", new AbstractAction("rightActionName") {
			public void actionPerformed(ActionEvent evt) {
				// With "12.34" and caret 2 ('2'), caret becomes 3, which is just after the decimal
				// point, so it moves on to 4 and selects '3'.
				if (tf.getText().length()>0 && caretPosition<tf.getText().length()){
					caretPosition++;
					if(kommaPosition==caretPosition-1)
						caretPosition++;
					calculateStepSize();
				}
			}
		});
		tf.getInputMap().put(KeyStroke.getKeyStroke("UP"), "upActionName");
		tf.getActionMap().put("upActionName", new AbstractAction("upActionName") {
			public void actionPerformed(ActionEvent evt) {
				upActionPerformed();
			}
		});
		tf.getInputMap().put(KeyStroke.getKeyStroke("DOWN"), "downActionName");
		tf.getActionMap().put("downActionName", new AbstractAction("downActionName") {
			public void actionPerformed(ActionEvent evt) {
				downActionPerformed();
			}
		});
	}

	/**
	 * Works only in run mode with a valid address.
	 */
	private void upActionPerformed(){
		if(doocsRunMode && adrData!=null){
			valueChanging=true;
			// When the next value's text is longer, as when a carry adds a digit, the caret moves
			// one right so it stays on the same decimal place.
			if(model.getValue().toString().length()<model.getNextValue().toString().length())
				caretPosition++;
			model.setValue(model.getNextValue());
			if(kommaPosition==caretPosition-1)
				caretPosition--;
			// Clamped so the selection never runs past the end of the new text.
			if(caretPosition>model.getValue().toString().length())
				caretPosition=model.getValue().toString().length();
			calculateStepSize();		
			valueChanging=false;
		}
	}

	/**
	 * Mirrors upActionPerformed: a shorter result moves the caret one left but not below 1, and a
	 * leading minus sign is skipped.
	 */
	private void downActionPerformed(){
		if(doocsRunMode && adrData!=null){
			valueChanging=true;
			if(model.getValue().toString().length()>model.getPreviousValue().toString().length())
				if(caretPosition>1)
					caretPosition--;
			model.setValue(model.getPreviousValue());
			if(kommaPosition==caretPosition-1)
				caretPosition--;
			if(caretPosition>model.getValue().toString().length())
				caretPosition=model.getValue().toString().length();
			if(tf.getText().startsWith("-") && caretPosition==1)	
				caretPosition++;
			calculateStepSize();		
			valueChanging=false;
		}
	}

	/**
	 * Returns the component name, which may be null.
	 */
	public String toString(){
		return getName();
	}
	public void setDoocsAddress(String address) { this.doocsAddress = address; }
	public String getDoocsAddress() { return doocsAddress;}
	/**
	 * A null address, or one equal to the current address, is ignored. Otherwise the old
	 * monitor is cleared and dataType is reset so the next callback relearns the type. An invalid
	 * address leaves adrData null, which disables reading and writing.
	 */
	public void setFullDoocsAddress(String address) {
		if((address==null))
			return;
		if((fullDoocsAddress==null)||(!address.equals(fullDoocsAddress))){  
			fullDoocsAddress = address;
			dataType = -1;
			if (adrData!=null){
				eq.clear_monitor(adrData);
			}
			// Built before the validity check; an invalid address then drops it back to null.
			adrData = new EqAdr(fullDoocsAddress);
			if(!EqAdr.isValidAdr(fullDoocsAddress))
				adrData=null;
			else if (doocsRunMode){
				startMonitors();
			}
		}

	}
	public String getFullDoocsAddress() { return fullDoocsAddress;}
	public void setDoocsIndex(int index) { this.doocsIndex = index; }
	public int getDoocsIndex() { return doocsIndex; }
	public void setDoocsToolTipText(String ttt) { this.doocsToolTipText = ttt; }
	public String getDoocsToolTipText() { return doocsToolTipText; }
	public void setDoocsUpdateTime(float time) { this.doocsUpdateTime = time; }
	public float getDoocsUpdateTime() { return doocsUpdateTime; }
	public void setDoocsMin(double min) { this.doocsMin = min; }
	public double getDoocsMin() { return doocsMin; }
	public void setDoocsMax(double max) {this.doocsMax = max; }
	public double getDoocsMax() { return doocsMax; }
	/**
	 * The precision also reaches the model, which formats the stepped values.
	 */
	public void setDoocsPrecision(int precision) { 
		this.doocsPrecision = precision; 
		model.setPrecision(precision);
	}
	public int getDoocsPrecision() { return doocsPrecision; }

	public void setDoocsScale(boolean scale) { this.doocsScale = scale; }
	public boolean getDoocsScale() { return doocsScale; }

	public void setDoocsLayer(String layer) { this.doocsLayer = layer; }
	public String getDoocsLayer() { return doocsLayer; }


	/**
	 * Switching on starts the monitor and attaches the text-field, drag and button listeners.
	 * Switching off clears the monitor and removes them all.
	 */
	public void setRunMode(boolean bRun) {
		doocsRunMode=bRun;
		this.setEnabled(bRun);
		if (bRun){
			startMonitors();
			tf.addMouseListener(this);
			addMouseMotionListener(listenerDrag);
			// The casts assume components 0 and 1 are the up and down JButtons; a click on each
			// calls the matching step method.
			JButton jbUp=(JButton)getComponent(0);
			
			jbUp.addMouseListener(upListener=new MouseListener(){

				public void mouseClicked(MouseEvent e) {
					upActionPerformed();
				}

				public void mousePressed(MouseEvent e) {}

				public void mouseReleased(MouseEvent e) {}

				public void mouseEntered(MouseEvent e) {}

				public void mouseExited(MouseEvent e) {}
				
			});

			JButton jbDown=(JButton)getComponent(1);
			jbDown.addMouseListener(downListener=new MouseListener(){
				public void mouseClicked(MouseEvent e) {
					downActionPerformed();
				}

				public void mousePressed(MouseEvent e) {}

				public void mouseReleased(MouseEvent e) {}

				public void mouseEntered(MouseEvent e) {}

				public void mouseExited(MouseEvent e) {}
			});
		}
		else{
			if (adrData!=null)
				eq.clear_monitor(adrData);
			tf.removeMouseListener(this);
			removeMouseMotionListener(listenerDrag);
			// Removes any remaining "Button" listeners before removing this class's own up and
			// down listeners.
			removeOldMouseListeners(getComponent(0));
			removeOldMouseListeners(getComponent(1));
			getComponent(0).removeMouseListener(upListener);
			getComponent(1).removeMouseListener(downListener);
		}

	}

	public boolean isRunMode() { return doocsRunMode; }

	public void setInitialBounds(Rectangle bounds) { m_initialBounds = bounds; }
	public Rectangle getInitialBounds() { return m_initialBounds; }

	/**
	 * The order here sets the order of the child elements written by getDOOCSXmlStructure.
	 */
	public DOOCSParameter[] getDOOCSParameterList() {
		DOOCSParameter[] parameters=
		{
				new DOOCSParameter("name",DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
				new DOOCSParameter("adr",DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL), 			// DOOCS parameter
				new DOOCSParameter("index",DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL),    			// DOOCS parameter	
				new DOOCSParameter("updateTime",DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL), 			// DOOCS parameter 
				new DOOCSParameter("min",DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.NORMAL),      	 		// DOOCS parameter 
				new DOOCSParameter("max",DOOCSParameter.ParameterTypes.DOUBLE, DOOCSParameter.Levels.NORMAL), 				// DOOCS parameter 
				new DOOCSParameter("precision",DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.NORMAL), 				// DOOCS parameter 
				new DOOCSParameter("textFont",DOOCSParameter.ParameterTypes.FONT, DOOCSParameter.Levels.NORMAL),     	// font of the text
				new DOOCSParameter("textColor",DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL), 			// color of the text
				new DOOCSParameter("bgColor",DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),  			// background color of the text field
				new DOOCSParameter("toolTipText",DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL), 		// tooltip text
				new DOOCSParameter("layer",DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.NORMAL),  				// associated layer
				new DOOCSParameter("scale",DOOCSParameter.ParameterTypes.BOOLEAN, DOOCSParameter.Levels.SCALE),
				new DOOCSParameter("bounds",DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE)                // bounds of the element
		};
		return parameters;
	}

	/**
	 * Returns null for every parameter.
	 */
	public String[] getDOOCSPropertyAllowedValues(String parameter){
		return null;
	}

	/**
	 * Produces, for example, <DOOCSDial name="d" bounds="..."><adr>...</adr>...</DOOCSDial>, with
	 * an empty element for any parameter whose value is null.
	 */
	public StringBuffer getDOOCSXmlStructure() {
		StringBuffer xmlStructure=new StringBuffer("<DOOCSDial ");
		xmlStructure.append("name=\""+ DOOCSParameter.correct(getName()) +"\" ");
		xmlStructure.append("bounds=\""+DOOCSParameter.getDoocsBounds(getBounds()) + "\">");
		// write all parameters from getDOOCSParameterList(), except name and bounds that are written individually above
		DOOCSParameter param[]=getDOOCSParameterList();
		for(int i=0; i<param.length;i++){
			if(!param[i].parameter.equalsIgnoreCase("name") && !param[i].parameter.equalsIgnoreCase("bounds")){
				xmlStructure.append("<" + param[i].parameter +">"); 
				if(this.getDOOCSParameter(param[i].parameter)!=null)
					xmlStructure.append(DOOCSParameter.correct(this.getDOOCSParameter(param[i].parameter).toString()));
				xmlStructure.append("</" + param[i].parameter +">");
			}
		}
		xmlStructure.append("</DOOCSDial>\n");
		return xmlStructure;
	}

	/**
	 * Names match case-insensitively; "size" and "runMode" are accepted although they are not in
	 * the parameter list. A number that cannot be parsed throws from the parse call. "adr" sets
	 * only doocsAddress; monitoring follows setFullDoocsAddress.
	 */
	public void setDOOCSParameter(String parameter, String value) {
		if(parameter.equalsIgnoreCase("name"))
			setName(value);
		else if(parameter.equalsIgnoreCase("adr"))
			setDoocsAddress(value);
		else if(parameter.equalsIgnoreCase("index"))
			setDoocsIndex(IntegerParser.parseInt(value));
		else if(parameter.equalsIgnoreCase("updateTime"))
			setDoocsUpdateTime(Float.parseFloat(value));
		else if(parameter.equalsIgnoreCase("min"))
			setDoocsMin(Double.parseDouble(value));
		else if(parameter.equalsIgnoreCase("max"))
			setDoocsMax(Double.parseDouble(value));
		else if(parameter.equalsIgnoreCase("precision"))
			setDoocsPrecision(IntegerParser.parseInt(value));
		else if(parameter.equalsIgnoreCase("textFont")){
			// The new font may be taller than the component, so the height is grown to fit.
			setFont(DOOCSParameter.convertToFont(value));
			checkBoundsForNewFont();
		}
		else if(parameter.equalsIgnoreCase("textColor"))
			tf.setForeground(DOOCSParameter.convertToColor(value));
		else if(parameter.equalsIgnoreCase("bgColor"))
			tf.setBackground(DOOCSParameter.convertToColor(value));
		else if(parameter.equalsIgnoreCase("toolTipText"))
			setDoocsToolTipText(value);
		else if(parameter.equalsIgnoreCase("layer"))
			setDoocsLayer(value);
		else if(parameter.equalsIgnoreCase("scale"))
			setDoocsScale(Boolean.parseBoolean(value));
		else if(parameter.equalsIgnoreCase("bounds"))
			setBounds(DOOCSParameter.convertToBounds(value));
		else if(parameter.equalsIgnoreCase("size"))
			setSize(DOOCSParameter.convertToSize(value));
		else if(parameter.equalsIgnoreCase("runMode"))
			setRunMode(Boolean.parseBoolean(value));
		else
			System.out.println("DOOCSDial.setDOOCSParameter: wrong parameter " + parameter);
		repaint();
	}

	/**
	 * Returns null for an unknown name after printing it.
	 */
	public Object getDOOCSParameter(String parameter) {
		if(parameter.equalsIgnoreCase("name"))
			return getName();
		else if(parameter.equalsIgnoreCase("adr"))
			return getDoocsAddress();
		else if(parameter.equalsIgnoreCase("index"))
			return getDoocsIndex();
		else if(parameter.equalsIgnoreCase("updateTime"))
			return getDoocsUpdateTime();
		else if(parameter.equalsIgnoreCase("min"))
			return getDoocsMin();
		else if(parameter.equalsIgnoreCase("max"))
			return getDoocsMax();
		else if(parameter.equalsIgnoreCase("precision"))
			return getDoocsPrecision();
		else if(parameter.equalsIgnoreCase("textFont"))
			return DOOCSParameter.getDoocsFont(this.getFont());
		else if(parameter.equalsIgnoreCase("textColor"))
			return DOOCSParameter.getDoocsColor(tf.getForeground());
		else if(parameter.equalsIgnoreCase("bgColor"))
			return DOOCSParameter.getDoocsColor(tf.getBackground());
		else if(parameter.equalsIgnoreCase("toolTipText"))
			return getDoocsToolTipText();
		else if(parameter.equalsIgnoreCase("layer"))
			return getDoocsLayer();
		else if(parameter.equalsIgnoreCase("scale"))
			return getDoocsScale();
		else if(parameter.equalsIgnoreCase("bounds"))
			return DOOCSParameter.getDoocsBounds(this.getBounds());
		else if(parameter.equalsIgnoreCase("size"))
			return DOOCSParameter.getDoocsSize(this.getSize());
		else if(parameter.equalsIgnoreCase("runMode"))
			return isRunMode();
		else
			System.out.println("DOOCSDial.getDOOCSParameter: wrong parameter " + parameter);
		return null;
	}

	/**
	 * Forwards an editor's mouse and motion events from both arrow buttons and the text field.
	 */
	public void addDOOCSMouseListener(MouseInputListener ml){
		this.getComponent(0).addMouseListener(ml);
		this.getComponent(0).addMouseMotionListener(ml);
		this.getComponent(1).addMouseListener(ml);
		this.getComponent(1).addMouseMotionListener(ml);
		tf.addMouseListener(ml);
		tf.addMouseMotionListener(ml);
	}
	/**
	 * Sets the step size to the place value of the selected digit. With "1234" and caret 2, the
	 * step is 10^(4-2)=100. With "12.34" (decimal point at 2), caret 4 gives 10^(2-4+1)=0.1 and
	 * caret 2 gives 10^(2-2)=1.
	 */
	private void calculateStepSize(){
		if(kommaPosition==-1){
			model.setKomma(false);
			model.setStepSize(1*Math.pow(10,(double)(tf.getText().length()-caretPosition)));
		}
		else{
			model.setKomma(true);
			if(kommaPosition<caretPosition)
				model.setStepSize(1*Math.pow(10,(double)(kommaPosition-caretPosition+1)));
			if(kommaPosition>=caretPosition)
				model.setStepSize(1*Math.pow(10,(double)(kommaPosition-caretPosition)));			
		}
		tf.select(caretPosition-1,caretPosition);
	}
	/**
	 * An error, or an update that arrives during a step, goes to the error branch.
	 */
	@Override
	public void dataCallback(EqData dataOut, Object userData) {

		if (dataOut.error()==0 && !valueChanging){
			if(dataType==-1)
				dataType=dataOut.type();
			String value;
			errorMessage=null;
			// floating point types
			if(dataOut.type()==2 || dataOut.type()==6||
					dataOut.type()==100 || dataOut.type()==110){
				double val=dataOut.get_float(doocsIndex);
				// With precision 2 the format becomes "%2.2f", so 3.14159 shows as "3.14"; the
				// loop pads zeros after the decimal point up to the precision.
				String fmt="%%2.%df";
				fmt=String.format(fmt,doocsPrecision);					
				value = String.format(Locale.ENGLISH,fmt, val);
				if(!value.contains("E"))
					while(value.substring(value.indexOf(".")+1).length()<doocsPrecision)
						value=value+"0";
				// With precision 0 the value is shown as a rounded integer with no decimal point.
				if(doocsPrecision==0)
					value=Integer.toString(Math.round((float)val));

			// integer types
			} else if(dataOut.type()==1||dataOut.type()==14||dataOut.type()==105||
					dataOut.type()==8||dataOut.type()==115){
				value = Integer.toString(dataOut.get_int(doocsIndex));
			}else
				value = dataOut.get_string(doocsIndex);
			// init is set before setValue so the resulting stateChanged does not send the value
			// back.
			if(!value.equals(model.getValue())){
				init=true;
				model.setValue(value);
				kommaPosition=value.indexOf('.');
				if(caretPosition!=-1 && caretPosition>value.length())
					caretPosition=value.length();
				// On the first value the caret goes to the last character; "12.34" gives caret 5
				// and step 10^(2-5+1)=0.01.
				if(caretPosition==-1){
					caretPosition=value.length();
					calculateStepSize();
				}
			}
		}else{
			// Only the first error of a run is printed, because errorMessage is cleared only by
			// the next successful callback.
			if ((errorMessage==null) && doocsRunMode){
				errorMessage=dataOut.get_string_arg();
				System.out.println(DOOCSParameter.getFullName(this)+": "+fullDoocsAddress+": "+errorMessage);
			}
		}
	}
	/**
	 * Converts the text to the learned type and compares it with the last received value. A value
	 * outside the range stops the method before anything is sent.
	 */
	public void stateChanged(ChangeEvent e) {
		if(init){
			init=false;
			return;
		}
		if(doocsRunMode && adrData!=null){
			int value;
			switch (dataType) {

			case 2:
			case 100:
				// Parsing throws if the shown text is not a number.
				float doocsValue=Float.parseFloat(getValue().toString());			
				float valueF=data.get_float(doocsIndex);	
				if (valueF != doocsValue){
					if(doocsMax > doocsMin){
						if(doocsValue < doocsMin || doocsValue > doocsMax){
							new ShowException(null,getName(),"Float value outside allowed range");
							return;
						}		
					}
					ed.set(doocsValue);
				}
				kommaPosition=getValue().toString().indexOf('.');
				break;
			case 6:
			case 110:
				double doocsValueD=Double.parseDouble(getValue().toString());	
				double valueD = data.get_double(doocsIndex);
				if (valueD != doocsValueD){
					if(doocsMax > doocsMin){
						if(doocsValueD < doocsMin || doocsValueD > doocsMax){
							new ShowException(null,getName(),"Doiuble value outside allowed range");
							return;
						}		
					}
					ed.set(doocsValueD);
				}
				kommaPosition=getValue().toString().indexOf('.');
				break;
			case 1:
			case 105:
			case 8:
			case 115:
				int doocsValueI=IntegerParser.parseInt(getValue().toString());		
				int valueI=data.get_int(doocsIndex);				
				if (valueI!=doocsValueI){
					if(doocsMax > doocsMin){
						if(doocsValueI < doocsMin || doocsValueI > doocsMax){
							new ShowException(null,getName(),"Int value outside allowed range");
							return;
						}		
					}
					// Types 1 and 105 are sent as int and types 8 and 115 as short, so larger
					// values are truncated by the cast.
					if(dataType==1 || dataType==105)
						ed.set(doocsValueI);
					else
						ed.set((short)doocsValueI);
				}		
				kommaPosition=-1;
				break;
			case 14: 
				// doocsIndex 0 to 3 selects one field of the four-integer structure; the whole
				// structure is sent back with that one field changed.
				IIII iiiivalue=data.get_iiii();					
				value=0;					
				if(doocsIndex == 0 ) value=iiiivalue.i1_data;                            
				if(doocsIndex == 1 ) value=iiiivalue.i2_data;                            
				if(doocsIndex == 2 ) value=iiiivalue.i3_data;                            
				if(doocsIndex == 3 ) value=iiiivalue.i4_data;                            
				int doocsV=IntegerParser.parseInt(getValue().toString());
				if (value!=doocsV){
					if(doocsMax > doocsMin){
						if(doocsV < doocsMin || doocsV > doocsMax){
							new ShowException(null,getName(),"IIII value outside allowed range");
							return;
						}		
					}
						if(doocsIndex == 0 ) iiiivalue.i1_data=doocsV;                            
						if(doocsIndex == 1 ) iiiivalue.i2_data=doocsV;                            
						if(doocsIndex == 2 ) iiiivalue.i3_data=doocsV;                            
						if(doocsIndex == 3 ) iiiivalue.i4_data=doocsV;                            
					ed.set(iiiivalue);
				}				
				break;
			// String types are compared case-insensitively, so a change of letter case alone is
			// not sent.
			case 103: 
				String dValue=getValue().toString();
				String valueS=data.get_string(doocsIndex);				
				if (!valueS.equalsIgnoreCase(dValue))
					ed.set(dValue);	
				break;
			case 5:
				String dataState=getValue().toString();
				String dValueState=data.get_string(doocsIndex);				
				if (!dValueState.equalsIgnoreCase(dataState))
					ed.set(dataState);	
				break; 
			// Also reached while dataType is still -1; nothing is written.
			default:
				new ShowException(null,"DOOCSButton","to Jonas: insert new Data type " + dataType + " in DOOCSDial.java");				
				return;
			}
			// Results and any error come back in data, which the next comparison also uses.
			eq.set(adrData,ed,data);
			if(data.error()!=0){
				new ShowException(null,getName(),data.get_string_arg());
			}
		}
	}

	/**
	 * Measures the height of the sample text in the current font and only grows the bounds, never
	 * shrinks them.
	 */
	private void checkBoundsForNewFont(){
		Font f=getFont();
		int fontHeight=(int)f.getStringBounds("ABCT",this.getFontMetrics(f).getFontRenderContext()).getHeight();
		if(this.getBounds().getHeight()<fontHeight) {
			Rectangle rbounds=this.getBounds();
			rbounds.setSize(rbounds.width,fontHeight);
			this.setBounds(rbounds);
		}
	}

	/**
	 * The dial ignores flips and rotations and returns the change list unchanged.
	 */
	public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change) {
		return change;
	}

	public Vector<SetProperty> flipVertical(Vector<SetProperty> change) {
		return change;
	}

	public Vector<SetProperty> rotateLeft(Vector<SetProperty> change) {
		return change;
	}

	public Vector<SetProperty> rotateRight(Vector<SetProperty> change) {
		return change;
	}

}
