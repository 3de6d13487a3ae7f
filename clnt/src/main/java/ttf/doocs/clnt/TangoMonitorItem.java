package ttf.doocs.clnt;

/**
 * Monitor item for a TANGO attribute. No TANGO client is built here, so out gets error 100 at once
 * and the item never updates.
 */
public class TangoMonitorItem extends MonitorItem {

    public TangoMonitorItem(EqAdr adr, EqData in, EqData out, ENSinfo info, int mode, float rate,
                            EqCallback callBack, Object userData) {
        this.adr = adr;
        this.id.copy_from(in);
        this.result = out;
        this.info = info;
        this.rate = rate;
        this.once = (mode == 1);
        this.callBackFct = callBack;
        this.userDataObj = userData;
        out.error(100, "TANGO not available");
    }

    public void cancel() {
    }
}
