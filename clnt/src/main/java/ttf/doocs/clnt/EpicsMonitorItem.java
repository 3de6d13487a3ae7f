package ttf.doocs.clnt;

/**
 * Monitor item for an EPICS channel. No EPICS client is built here, so setMonitor always fails.
 */
public class EpicsMonitorItem extends MonitorItem {

    /** Returns 0 (failure): no channel can be connected. */
    public int setMonitor(String ch) {
        return 0;
    }

    public void destroy() {
    }

    public void cancel() {
    }
}
