package JalveZo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;
import java.util.Vector;

import javax.swing.Timer;

/**
 * A group like DOOCSLogicGroup whose switch is a timer instead of a DOOCS condition: every
 * updateTime seconds in run mode its components change between parameterName = parameterValue
 * and the values they had when run mode started (blinking, for example).
 */
public class DOOCSTimerGroup extends DOOCSGroup implements ActionListener {

    /** Seconds between two changes. */
    private float doocsUpdateTime = 1;
    private String doocsParamName = null;
    private String doocsParamValue = null;
    /** The components' values of parameterName, captured when run mode starts. */
    private Vector<String> defaultValue = new Vector<String>();
    /** True while the components show parameterValue. */
    private boolean valueSet = false;
    private Timer timer = new Timer(1000, this);

    public DOOCSTimerGroup() {
        super();
    }

    /** Values of 0.1 s or less are ignored. */
    public void setUpdateInterval(float interval) {
        if (interval > 0.1) doocsUpdateTime = interval;
    }
    public float getUpdateInterval() {
        return doocsUpdateTime;
    }

    public void setDoocsParamName(String p) {
        doocsParamName = p;
    }
    public String getDoocsParamName() {
        return doocsParamName;
    }

    public void setDoocsParamValue(String p) {
        doocsParamValue = p;
    }
    public String getDoocsParamValue() {
        return doocsParamValue;
    }

    /**
     * Run mode captures the defaults and starts the timer (only when a parameter name is set);
     * leaving it stops the timer and puts the defaults back.
     */
    @Override
    public void setRunMode(boolean run) {
        super.setRunMode(run);
        timer.stop();
        if (valueSet) setValues(false);
        if (run && doocsParamName != null) {
            defaultValue.clear();
            for (int i = 0; i < getComponentCount(); i++)
                defaultValue.add(Objects.toString(((DOOCSComponent)getComponent(i)).getDOOCSParameter(doocsParamName), null));
            int delay = Math.round(doocsUpdateTime * 1000);
            timer.setDelay(delay);
            timer.setInitialDelay(delay);
            timer.start();
        }
    }

    /** Timer tick: the other state. */
    public void actionPerformed(ActionEvent e) {
        setValues(!valueSet);
    }

    private void setValues(boolean set) {
        valueSet = set;
        for (int i = 0; i < getComponentCount(); i++)
            ((DOOCSComponent)getComponent(i)).setDOOCSParameter(doocsParamName, set ? doocsParamValue : defaultValue.get(i));
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        DOOCSParameter[] parameters = {
            new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("parameterName", DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("parameterValue", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE),
        };
        return parameters;
    }

    @Override
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        if (parameter.equalsIgnoreCase("parameterName")) return getParameterNamesList();
        return null;
    }

    @Override
    public StringBuffer getDOOCSXmlStructure() {
        return getDOOCSXmlStructure("DOOCSTimerGroup");
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("updateTime"))
            setUpdateInterval(Float.parseFloat(value));
        else if (parameter.equalsIgnoreCase("parameterName"))
            setDoocsParamName(value);
        else if (parameter.equalsIgnoreCase("parameterValue"))
            setDoocsParamValue(value);
        else
            super.setDOOCSParameter(parameter, value);
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("updateTime"))
            return getUpdateInterval();
        else if (parameter.equalsIgnoreCase("parameterName"))
            return getDoocsParamName();
        else if (parameter.equalsIgnoreCase("parameterValue"))
            return getDoocsParamValue();
        return super.getDOOCSParameter(parameter);
    }
}
