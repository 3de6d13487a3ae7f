// Stand-in for Tango ATK (fr.esrf.tangoatk.core), which no registry serves; written from the callers in part/.
package fr.esrf.tangoatk.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.DefaultListModel;

/** A list of connected entities, each name at most once; failed connections go to the error listeners. */
public abstract class AEntityList extends DefaultListModel<Object> {

    private final List<IErrorListener> errorListeners = new CopyOnWriteArrayList<IErrorListener>();

    /** Connects the named entity and keeps it; a name already kept gives the kept entity. */
    public IEntity add(String name) throws ConnectionException {
        for (Object e : toArray())
            if (((IEntity)e).getName().equalsIgnoreCase(name)) return (IEntity)e;
        try {
            IEntity e = connect(name, DeviceTable.kind(name));
            addElement(e);
            return e;
        } catch (ConnectionException ex) {
            ErrorEvent event = new ErrorEvent(name, ex.getMessage());
            for (IErrorListener l : errorListeners) l.errorChange(event);
            throw ex;
        }
    }

    abstract IEntity connect(String name, String kind) throws ConnectionException;

    public boolean remove(String name) {
        for (Object e : toArray())
            if (((IEntity)e).getName().equalsIgnoreCase(name)) return removeElement(e);
        return false;
    }

    public void addErrorListener(IErrorListener l) {
        errorListeners.add(l);
    }
}
