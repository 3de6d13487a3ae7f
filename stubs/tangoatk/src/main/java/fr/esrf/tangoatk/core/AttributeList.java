// Stand-in for Tango ATK (fr.esrf.tangoatk.core), which no registry serves; written from the callers in part/.
package fr.esrf.tangoatk.core;

/** The attributes a widget shows; the refresher thread reads them all every interval. */
public class AttributeList extends AEntityList {

    private volatile int interval = 1000;
    private Thread refresher;

    IEntity connect(String name, String kind) throws ConnectionException {
        switch (kind) {
            case "number": return new Attribute.Number(name);
            case "string": return new Attribute.Text(name);
            case "boolean": return new Attribute.Bool(name);
            case "spectrum": return new Attribute.Spectrum(name);
            case "state": return new Attribute.State(name);
            default: throw new ConnectionException(name + ": not an attribute");
        }
    }

    /** Reads every attribute once; the listeners hear of each value. */
    public void refresh() {
        for (Object a : toArray()) ((Attribute)a).read();
    }

    public void setRefreshInterval(int ms) {
        interval = ms;
    }

    public synchronized void startRefresher() {
        if (refresher != null) return;
        refresher = new Thread(() -> {
            try {
                while (true) {
                    refresh();
                    // The stand-in reads at most every 10 ms, also for an interval of 0.
                    Thread.sleep(Math.max(10, interval));
                }
            } catch (InterruptedException ex) {
                // stopped
            }
        }, "AttributeList refresher");
        refresher.setDaemon(true);
        refresher.start();
    }

    public synchronized void stopRefresher() {
        if (refresher != null) refresher.interrupt();
        refresher = null;
    }
}
