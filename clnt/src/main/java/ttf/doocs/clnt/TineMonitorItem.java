package ttf.doocs.clnt;

import de.desy.tine.client.TLink;
import de.desy.tine.client.TLinkCallback;

/**
 * Monitor item served by a TINE link. The stand-in link carries no data, so a callback only
 * copies the link's error text into result before calling back.
 */
public class TineMonitorItem extends MonitorItem implements TLinkCallback {

    public TLink link;

    public void callback(TLink lnk) {
        // Written under the item lock, as Monitoring copies result under the same lock.
        synchronized (this) {
            result.error(100, lnk.getError(-1));
            tLastRead = System.currentTimeMillis();
        }
        if (callBackFct != null) {
            callBackFct.dataCallback(result, userDataObj);
        }
    }
}
