// Stand-in for Tango ATK (fr.esrf.tangoatk.core), which no registry serves; written from the callers in part/.
package fr.esrf.tangoatk.core;

import javax.swing.event.ChangeListener;

/** An attribute; its listeners hear of every read (refresh or write). */
public interface IAttribute extends IEntity {

    /** The value last read, as text. */
    String getText();

    /** Writes the value to the device and reads it back. */
    void setText(String value);

    String getUnit();

    void addChangeListener(ChangeListener l);

    void removeChangeListener(ChangeListener l);
}
