// Stand-in for Tango ATK (fr.esrf.tangoatk.core), which no registry serves; written from the callers in part/.
package fr.esrf.tangoatk.core;

/** A device, attribute or command that cannot be reached. */
public class ConnectionException extends Exception {

    public ConnectionException(String message) {
        super(message);
    }
}
