/*
 * Watches one DOOCS value and plays a sound file each time that value changes from zero to
 * non-zero while running. setFullDoocsAddress builds the EqAdr and, in run mode, starts a monitor
 * whose readings reach dataCallback, which keeps the previous state in condition. A value that
 * stays non-zero therefore plays only once and must return to zero before it can play again.
 * setRunMode starts or clears the monitor and resets condition, so a value already non-zero when a
 * run starts plays at the first reading. The DOOCSParameter methods map saved parameters onto the
 * setters and write the XML element.
 */
package JalveZo;

import editor.undo.SetProperty;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.util.Vector;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.swing.JComponent;
import javax.swing.event.MouseInputListener;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqCallback;
import ttf.doocs.clnt.EqData;

/**
 * Plays a sound file in run mode when its monitored DOOCS value turns non-zero. It is a marker of
 * fixed size that is drawn only in the editor. Where no sound can be played, that is printed and
 * the display goes on.
 */
public class DOOCSAudio extends JComponent implements DOOCSComponent, EqCallback {

    /**
     * Only fullDoocsAddress is used to build the monitor; this value is stored and returned for
     * the parameter "adr".
     */
    private String doocsAddress = null; // does not mean full address
    private String fullDoocsAddress = null;
    private String doocsToolTipText = null;
    /**
     * File name handed to getDoocsFilePath each time the sound is played.
     */
    private String doocsSoundFile = null;
    private float doocsUpdateTime = 1;
    private String doocsLayer = "NONE";
    private boolean doocsRunMode = false;
    /**
     * Stored and returned only.
     */
    private Rectangle m_initialBounds;

    /** True while the value is non-zero; the sound plays when it becomes true. */
    private boolean condition = false;
    /**
     * Text of the current run of errors; a good reading resets it, so a later failure is printed
     * again.
     */
    private String errorMessage = null;

    /**
     * adrData stays null while no valid address is set, which makes startMonitors and the
     * clear_monitor calls skip.
     */
    private EqCall eq = new EqCall();
    private EqData ed = new EqData();
    private EqData data = new EqData();
    private EqAdr adrData = null;

    public DOOCSAudio() {
        // The marker starts at 24 by 24 pixels.
        setPreferredSize(new Dimension(24, 24));
        setSize(new Dimension(24, 24));
    }

    /** A loudspeaker, in the editor only. */
    @Override
    protected void paintComponent(Graphics g) {
        // In run mode nothing is painted, so the marker is not seen.
        if (doocsRunMode) return;
        int w = getWidth(), h = getHeight();
        g.setColor(Color.DARK_GRAY);
        // With 24 by 24 the body is the rectangle at (4, 8) of size 6 by 8, and the cone the
        // triangle (4, 12), (16, 3), (16, 21).
        g.fillRect(w / 6, h / 3, w / 4, h / 3);
        g.fillPolygon(new int[] {w / 6, w * 2 / 3, w * 2 / 3}, new int[] {h / 2, h / 8, h * 7 / 8}, 3);
    }

    /** As DOOCSLogicGroup's: 0 selects monitor mode 1, any other interval mode 3. */
    private void startMonitors() {
        if (adrData == null) return;
        eq.get_monitor(adrData, ed, data, doocsUpdateTime == 0 ? 1 : 3, doocsUpdateTime, this, null);
    }

    /**
     * A failed read leaves condition unchanged, so a value that is non-zero before and after an
     * error does not play again.
     */
    public void dataCallback(EqData dataOut, Object userData) {
        if (dataOut.error() == 0) {
            errorMessage = null;
            // Any non-zero value counts; for example the readings 0, 1, 2, 0, 3 play at 1 and at
            // 3.
            boolean on = dataOut.get_float() != 0;
            if (on && !condition) play();
            condition = on;
        } else if (errorMessage == null && doocsRunMode) {
            // Only the first error in a row is printed.
            errorMessage = dataOut.get_string_arg();
            System.out.println(DOOCSParameter.getFullName(this) + ": " + fullDoocsAddress + ": " + errorMessage);
        }
    }

    /** Plays the file once, found like an icon or include file. */
    private void play() {
        try {
            // buf holds the bytes of the found file; a null buf is turned into a
            // FileNotFoundException so it is reported like every other failure below.
            byte[] buf = DOOCSParameter.getDoocsFilePath(doocsSoundFile, this).buf;
            if (buf == null) throw new FileNotFoundException("no such file");
            final Clip clip = AudioSystem.getClip();
            // Each play gets its own clip, and the clip closes itself once it stops, releasing its
            // line.
            clip.addLineListener(e -> { if (e.getType() == LineEvent.Type.STOP) clip.close(); });
            // AudioSystem detects the format from the bytes; a format it can't read throws and
            // ends up in the catch.
            clip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(buf)));
            clip.start();
        } catch (Exception e) {
            // The failure is printed and the sound skipped; monitoring goes on.
            System.out.println(DOOCSParameter.getFullName(this) + ": can't play " + doocsSoundFile + ": " + e);
        }
    }

    public void setDoocsAddress(String add) {
        doocsAddress = add;
    }
    public String getDoocsAddress() {
        return doocsAddress;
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
            // The string is stored even when invalid, so the same invalid string set again is
            // ignored.
            if (!EqAdr.isValidAdr(fullDoocsAddress)) adrData = null;
            else if (doocsRunMode) startMonitors();
        }
    }
    @Override
    public String getFullDoocsAddress() {
        return fullDoocsAddress;
    }

    public void setDoocsSoundFile(String file) {
        doocsSoundFile = file;
    }
    public String getDoocsSoundFile() {
        return doocsSoundFile;
    }

    /** Only 0 or values above 0.1 are taken, as in DOOCSLogicGroup. */
    public void setUpdateInterval(float interval) {
        // For example 0.05 is ignored and 0.5 taken; a running monitor keeps its interval until
        // startMonitors runs again.
        if ((interval == 0) || (interval > 0.1)) doocsUpdateTime = interval;
    }
    public float getUpdateInterval() {
        return doocsUpdateTime;
    }

    @Override
    public void setRunMode(boolean run) {
        doocsRunMode = run;
        // Resetting here makes the first non-zero reading of a new run play.
        condition = false;
        if (run) startMonitors();
        else if (adrData != null) eq.clear_monitor(adrData);
        // Repaints so the marker appears in the editor and vanishes in run mode.
        repaint();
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

    @Override
    public void setDoocsLayer(String layer) {
        doocsLayer = layer;
    }
    @Override
    public String getDoocsLayer() {
        return doocsLayer;
    }

    /** The marker keeps its size: it is never scaled. */
    @Override
    public void setDoocsScale(boolean scale) {}
    @Override
    public boolean getDoocsScale() {
        return false;
    }

    @Override
    public void setDoocsToolTipText(String ttt) {
        doocsToolTipText = ttt;
    }
    @Override
    public String getDoocsToolTipText() {
        return doocsToolTipText;
    }

    /** Does nothing. */
    @Override
    public void setDnDText(String text) {}
    /** Does nothing. */
    @Override
    public String getDnDText() {
        return null;
    }

    @Override
    public void addDOOCSMouseListener(MouseInputListener ml) {
        // The same listener gets both button and motion events.
        addMouseListener(ml);
        addMouseMotionListener(ml);
    }

    @Override
    public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change) {
        // Flipping and rotating leave the marker as it is and add nothing to change; the three
        // methods below do the same.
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

    @Override
    public DOOCSParameter[] getDOOCSParameterList() {
        // The file is given the ICONFILE type, so it is chosen and found like an icon file.
        DOOCSParameter[] parameters = {
            new DOOCSParameter("name", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("adr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("file", DOOCSParameter.ParameterTypes.ICONFILE, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("updateTime", DOOCSParameter.ParameterTypes.FLOAT, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("toolTipText", DOOCSParameter.ParameterTypes.STRING, DOOCSParameter.Levels.NORMAL),
            new DOOCSParameter("layer", DOOCSParameter.ParameterTypes.LAYER, DOOCSParameter.Levels.EXPERT),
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
        // name and bounds become attributes of the element, and every other listed parameter a
        // child element, as in <DOOCSAudio name="a" bounds="..."><adr>...</adr>...</DOOCSAudio>.
        StringBuffer xmlStructure = new StringBuffer("<DOOCSAudio ");
        xmlStructure.append("name=\"" + DOOCSParameter.correct(getName()) + "\" ");
        xmlStructure.append("bounds=\"" + DOOCSParameter.getDoocsBounds(getBounds()) + "\">");
        DOOCSParameter[] param = getDOOCSParameterList();
        for (int i = 0; i < param.length; i++) {
            if (!param[i].parameter.equalsIgnoreCase("name") &&
                !param[i].parameter.equalsIgnoreCase("bounds")) {
                xmlStructure.append("<" + param[i].parameter + ">");
                if (getDOOCSParameter(param[i].parameter) != null)
                    xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
                xmlStructure.append("</" + param[i].parameter + ">");
            }
        }
        xmlStructure.append("</DOOCSAudio>\n");
        return xmlStructure;
    }

    @Override
    public void setDOOCSParameter(String parameter, String value) {
        if (parameter.equalsIgnoreCase("name"))
            setName(value);
        else if (parameter.equalsIgnoreCase("adr"))
            setDoocsAddress(value);
        else if (parameter.equalsIgnoreCase("file"))
            setDoocsSoundFile(value);
        else if (parameter.equalsIgnoreCase("updateTime"))
            setUpdateInterval(Float.parseFloat(value));
        else if (parameter.equalsIgnoreCase("toolTipText"))
            setDoocsToolTipText(value);
        else if (parameter.equalsIgnoreCase("layer"))
            setDoocsLayer(value);
        else if (parameter.equalsIgnoreCase("bounds"))
            setBounds(DOOCSParameter.convertToBounds(value));
        else if (parameter.equalsIgnoreCase("size"))
            setSize(DOOCSParameter.convertToSize(value));
        else if (parameter.equalsIgnoreCase("runMode"))
            setRunMode(Boolean.parseBoolean(value));
        else
            System.out.println("DOOCSAudio.setDOOCSParameter: wrong parameter " + parameter);
        // Repaints after every parameter, an unknown one included.
        repaint();
    }

    @Override
    public Object getDOOCSParameter(String parameter) {
        if (parameter.equalsIgnoreCase("name"))
            return getName();
        else if (parameter.equalsIgnoreCase("adr"))
            return getDoocsAddress();
        else if (parameter.equalsIgnoreCase("file"))
            return getDoocsSoundFile();
        else if (parameter.equalsIgnoreCase("updateTime"))
            return getUpdateInterval();
        else if (parameter.equalsIgnoreCase("toolTipText"))
            return getDoocsToolTipText();
        else if (parameter.equalsIgnoreCase("layer"))
            return getDoocsLayer();
        else if (parameter.equalsIgnoreCase("bounds"))
            return DOOCSParameter.getDoocsBounds(getBounds());
        else if (parameter.equalsIgnoreCase("size"))
            return DOOCSParameter.getDoocsSize(getSize());
        else if (parameter.equalsIgnoreCase("runMode"))
            return isRunMode();
        else
            System.out.println("DOOCSAudio.getDOOCSParameter: wrong parameter " + parameter);
        // Reached only for an unknown parameter, after it is printed.
        return null;
    }
}
