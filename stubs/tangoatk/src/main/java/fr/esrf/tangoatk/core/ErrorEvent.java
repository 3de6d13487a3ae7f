// Stand-in for Tango ATK (fr.esrf.tangoatk.core), which no registry serves; written from the callers in part/.
package fr.esrf.tangoatk.core;

import java.util.EventObject;

/** An error of an entity; the source is the entity's name. */
public class ErrorEvent extends EventObject {

    private final String message;

    public ErrorEvent(String name, String message) {
        super(name);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
