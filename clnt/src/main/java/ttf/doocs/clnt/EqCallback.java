package ttf.doocs.clnt;

/**
 * Receives monitor data. Monitoring calls it on its "DOOCS Monitor" thread with the caller's own
 * out object and the user data given to get_monitor.
 */
public interface EqCallback {
    void dataCallback(EqData dataOut, Object userData);
}
