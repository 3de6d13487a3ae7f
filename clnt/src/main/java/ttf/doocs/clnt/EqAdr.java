package ttf.doocs.clnt;

import java.util.ArrayList;
import java.util.List;

/**
 * Address "FACILITY/DEVICE/LOCATION/PROPERTY". Everything after the third slash is the property.
 * An empty part is "", a part the text does not reach is null. Parsing never throws.
 */
public class EqAdr {

    private String[] part = new String[4];

    /** TINE data buffer kept per address by Monitoring; null until the first TINE monitor. */
    public de.desy.tine.dataUtils.TDataType tData;

    public EqAdr() {
    }

    public EqAdr(String adr) {
        adr(adr);
    }

    /** Replaces the whole address; the object itself is kept. */
    public void adr(String adr) {
        part = new String[4];
        if (adr == null) return;
        String[] p = adr.split("/", 4);
        System.arraycopy(p, 0, part, 0, p.length);
    }

    /** The parts joined with "/", up to the last part that is set. */
    public String show_adr() {
        int n = 4;
        while (n > 0 && part[n - 1] == null) n--;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            if (i > 0) b.append('/');
            if (part[i] != null) b.append(part[i]);
        }
        return b.toString();
    }

    public String facility() { return part[0]; }
    public String device()   { return part[1]; }
    public String location() { return part[2]; }
    public String property() { return part[3]; }

    /** EPICS channel name: record = location, field = property ("LOC.PROP"; "LOC" without property). */
    public String file() {
        return (part[3] == null || part[3].isEmpty()) ? part[2] : part[2] + "." + part[3];
    }

    public void set_location(String loc)  { part[2] = loc; }
    public void set_property(String prop) { part[3] = prop; }

    /**
     * Fills this address from the non-empty parts of adr; empty parts keep this address's part. A
     * shorter adr names the last parts: "P" is the property, "L/P" location and property, "D/L/P"
     * device, location and property. A property beginning with "." is appended to this property:
     * "F/D/L/P" merged with "///.EGU" gives "F/D/L/P.EGU".
     */
    public void merge(String adr) {
        String[] p = adr.split("/", 4);
        int off = 4 - p.length;
        for (int i = 0; i < p.length; i++) {
            int k = off + i;
            if (p[i].isEmpty()) continue;
            if (k == 3 && p[i].startsWith(".")) {
                part[3] = (part[3] == null ? "" : part[3]) + p[i];
            } else {
                part[k] = p[i];
            }
        }
    }

    public boolean isValidAdr() {
        return isValidAdr(show_adr());
    }

    /** True for a non-null text with at least three slashes (four parts); parts may be empty or "*". */
    public static boolean isValidAdr(String adr) {
        return adr != null && adr.split("/", 4).length == 4;
    }

    /**
     * Expands a location list "pre[A;B]post" into one address per entry: "F/D/[A;B]/P" gives
     * "F/D/A/P" and "F/D/B/P". An invalid address, a location without "[" ... "]" or an empty
     * entry gives an empty list.
     */
    public static List<String> expandAdrString(String adr) {
        List<String> list = new ArrayList<>();
        if (!isValidAdr(adr)) return list;
        EqAdr ea = new EqAdr(adr);
        String loc = ea.location();
        int a = loc.indexOf('[');
        int b = loc.indexOf(']', a + 1);
        if (a < 0 || b < 0) return list;
        String[] entries = loc.substring(a + 1, b).split(";", -1);
        for (String e : entries) {
            if (e.isEmpty()) return new ArrayList<>();
            ea.set_location(loc.substring(0, a) + e + loc.substring(b + 1));
            list.add(ea.show_adr());
        }
        return list;
    }
}
