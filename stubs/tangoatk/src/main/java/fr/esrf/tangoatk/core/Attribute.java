// Stand-in for Tango ATK (fr.esrf.tangoatk.core), which no registry serves; written from the callers in part/.
package fr.esrf.tangoatk.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** An attribute of the stand-in devices; one subclass per kind. */
class Attribute implements IAttribute {

    private final String name;
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();
    private volatile String text = "";

    Attribute(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        DeviceTable.write(name, value);
        read();
    }

    public String getUnit() {
        return DeviceTable.unit(name);
    }

    /** Reads the value from the device and tells the listeners. */
    void read() {
        text = DeviceTable.read(name);
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : listeners) l.stateChanged(e);
    }

    public void addChangeListener(ChangeListener l) {
        listeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.remove(l);
    }

    static class Number extends Attribute implements INumberScalar {
        Number(String name) { super(name); }
    }

    static class Text extends Attribute implements IStringScalar {
        Text(String name) { super(name); }
    }

    static class Bool extends Attribute implements IBooleanScalar {
        Bool(String name) { super(name); }
    }

    static class Spectrum extends Attribute implements IStringSpectrum {
        Spectrum(String name) { super(name); }
    }

    static class State extends Attribute implements IDevStateScalar {
        State(String name) { super(name); }
    }
}
