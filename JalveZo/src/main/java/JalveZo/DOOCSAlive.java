/*
 * Turns a monitored DOOCS reading into an alive or dead colour on this container.
 * setFullDoocsAddress builds the EqAdr and, in run mode, starts a monitor whose readings arrive in
 * dataCallback, while setRunMode starts or clears that same monitor. dataCallback compares each
 * good reading, as text, with the one before and hands the result to setAlive, the one place where
 * the background is picked from the two colours. The DOOCSParameter methods map saved parameters
 * onto these setters and getters, and colour changes go through setAlive so they show at once.
 */
package JalveZo;

import java.awt.Color;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;

/**
 * A container that shows whether a monitored DOOCS value (a heartbeat) keeps changing: every
 * updateTime seconds in run mode the value is read, and the background turns to the alive colour
 * when it differs from the last reading and to the dead colour when it does not or the read fails.
 * The address is monitored like DOOCSLogicGroup's and is the base address of the components inside.
 */
public class DOOCSAlive extends DOOCSLayeredPane implements EqCallback {

    /**
     * Seconds between readings; 0 selects monitor mode 1 in startMonitors.
     */
    private float doocsUpdateTime = 1;
    private Color aliveColor = Color.GREEN;
    private Color deadColor = Color.RED;
    /**
     * The state last shown, kept so a new colour can be applied without changing the state.
     */
    private boolean alive = false;
    /** Last value read, as text; null until the first reading of a run. */
    private String lastValue = null;
    /**
     * Text of the current run of errors; a good reading resets it to null, so the next failure
     * after a success is printed again.
     */
    private String errorMessage = null;

    /**
     * ed and data are handed to every get_monitor call; adrData stays null while no valid address
     * is set, which makes startMonitors and the clear_monitor calls skip.
     */
    private EqCall eq = new EqCall();
    private EqData ed = new EqData();
    private EqData data = new EqData();
    private EqAdr adrData = null;

    public DOOCSAlive() {
        super();
        // Shown dead until two different readings have arrived.
        setBackground(deadColor);
    }

    /** As DOOCSLogicGroup's: 0 selects monitor mode 1, any other interval mode 3. */
    private void startMonitors() {
        if (adrData == null) return;
        // Readings from this monitor are delivered to dataCallback, since this object is passed as
        // the callback.
        eq.get_monitor(adrData, ed, data, doocsUpdateTime == 0 ? 1 : 3, doocsUpdateTime, this, null);
    }

    /** As DOOCSLogicGroup's: an address equal to the current one is ignored. */
    @Override
    public void setFullDoocsAddress(String address) {
        if (address == null) return;
        if (fullDoocsAddress == null || !address.equals(fullDoocsAddress)) {
            fullDoocsAddress = address;
            // The old monitor is cleared before the address is replaced, so no readings of the old
            // address keep arriving.
            if (adrData != null) eq.clear_monitor(adrData);
            adrData = new EqAdr(fullDoocsAddress);
            // The address string is stored even when invalid, so setting the same invalid string
            // again is ignored, and no monitor runs until a different, valid one is set.
            if (!EqAdr.isValidAdr(fullDoocsAddress)) adrData = null;
            else if (doocsRunMode) startMonitors();
        }
    }

    /** Only 0 or values above 0.1 are taken, as in DOOCSLogicGroup. */
    public void setUpdateInterval(float interval) {
        // For example 0.05 is ignored and the old interval kept, while 0.5 is taken; a running
        // monitor keeps its old interval until startMonitors runs again.
        if ((interval == 0) || (interval > 0.1)) doocsUpdateTime = interval;
    }
    public float getUpdateInterval() {
        return doocsUpdateTime;
    }

    private void setAlive(boolean a) {
        alive = a;
        setBackground(alive ? aliveColor : deadColor);
    }

    @Override
    public void setRunMode(boolean run) {
        super.setRunMode(run);
        if (run) {
            // With lastValue reset, the first reading of a run only stores its value and the
            // colour stays as it was.
            lastValue = null;
            startMonitors();
        } else if (adrData != null) {
            eq.clear_monitor(adrData);
        }
    }

    public void dataCallback(EqData dataOut, Object userData) {
        if (dataOut.error() == 0) {
            errorMessage = null;
            String value = dataOut.get_string_arg();
            // For example readings "5" then "5" show dead, "5" then "6" show alive.
            if (lastValue != null) setAlive(!value.equals(lastValue));
            lastValue = value;
        } else {
            // A failed read always shows dead; only the printing depends on run mode.
            setAlive(false);
            // Only the first error in a row is printed.
            if (errorMessage == null && doocsRunMode) {
                errorMessage = dataOut.get_string_arg();
                System.out.println(DOOCSParameter.getFullName(this) + ": " + fullDoocsAddress + ": " + errorMessage);
            }
        }
    }

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        // size and runMode are also accepted by the setter and getter but are not listed here.
        DOOCSParameter[] parameters = {
            new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("aliveColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("deadColor", DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("bounds", DOOCSParameter.ParameterTypes.BOUNDS, DOOCSParameter.Levels.SCALE),
        };
        return parameters;
    }

    @Override
    public String[] getDOOCSPropertyAllowedValues(String parameter) {
        return null;
    }

    @Override
    public StringBuffer getDOOCSXmlStructure() {
        return getDOOCSXmlStructure("DOOCSAlive");
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("name"))
            setName(value);
        else if (parameter.equalsIgnoreCase("adr"))
            setDoocsAddress(value);
        else if (parameter.equalsIgnoreCase("updateTime"))
            setUpdateInterval(Float.parseFloat(value));
        else if (parameter.equalsIgnoreCase("aliveColor")) {
            // Calling setAlive with the unchanged state repaints the background in the new colour.
            aliveColor = DOOCSParameter.convertToColor(value);
            setAlive(alive);
        } else if (parameter.equalsIgnoreCase("deadColor")) {
            deadColor = DOOCSParameter.convertToColor(value);
            setAlive(alive);
        } else if (parameter.equalsIgnoreCase("bounds"))
            setBounds(DOOCSParameter.convertToBounds(value));
        else if (parameter.equalsIgnoreCase("size"))
            setSize(DOOCSParameter.convertToSize(value));
        else if (parameter.equalsIgnoreCase("runMode"))
            setRunMode(Boolean.parseBoolean(value));
        else
            System.out.println("DOOCSAlive.setDOOCSParameter: wrong parameter " + parameter);
        // Repaints after every parameter, an unknown one included.
        repaint();
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("name"))
            return getName();
        else if (parameter.equalsIgnoreCase("adr"))
            return getDoocsAddress();
        else if (parameter.equalsIgnoreCase("updateTime"))
            return getUpdateInterval();
        else if (parameter.equalsIgnoreCase("aliveColor"))
            return DOOCSParameter.getDoocsColor(aliveColor);
        else if (parameter.equalsIgnoreCase("deadColor"))
            return DOOCSParameter.getDoocsColor(deadColor);
        else if (parameter.equalsIgnoreCase("bounds"))
            return DOOCSParameter.getDoocsBounds(getBounds());
        else if (parameter.equalsIgnoreCase("size"))
            return DOOCSParameter.getDoocsSize(getSize());
        else if (parameter.equalsIgnoreCase("runMode"))
            return isRunMode();
        else
            System.out.println("DOOCSAlive.getDOOCSParameter: wrong parameter " + parameter);
        return null;
    }
}
