// Stand-in for the Tango device servers, which drive devices and are not rebuilt: an in-process
// table of attributes and commands, filled from devices.txt beside this class.
package fr.esrf.tangoatk.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in devices: kind, value and unit of each attribute or command under its full name
 * "domain/family/member/name" (any letter case). Attributes and commands read and write it.
 */
public class DeviceTable {

    private static final Map<String, String[]> entries = load();

    private static Map<String, String[]> load() {
        Map<String, String[]> map = new TreeMap<String, String[]>(String.CASE_INSENSITIVE_ORDER);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                DeviceTable.class.getResourceAsStream("devices.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\|");
                map.put(f[0].trim(), new String[] {f[1].trim(), f.length > 2 ? f[2].trim() : "", f.length > 3 ? f[3].trim() : ""});
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return map;
    }

    /** The kind of the named entry; an unknown device or entry is a failed connection. */
    static synchronized String kind(String name) throws ConnectionException {
        String[] e = entries.get(name);
        if (e != null) return e[0];
        String device = name.substring(0, Math.max(0, name.lastIndexOf('/')));
        if (entries.keySet().stream().anyMatch(k -> k.regionMatches(true, 0, device + "/", 0, device.length() + 1)))
            throw new ConnectionException(name + ": no such attribute or command");
        throw new ConnectionException(name + ": cannot connect to device " + device);
    }

    public static synchronized String read(String name) {
        return entries.get(name)[1];
    }

    public static synchronized void write(String name, String value) {
        entries.get(name)[1] = value;
    }

    static synchronized String unit(String name) {
        return entries.get(name)[2];
    }

    static synchronized List<String> commands(String device) {
        List<String> names = new ArrayList<String>();
        for (Map.Entry<String, String[]> e : entries.entrySet())
            if (e.getValue()[0].equals("command") && e.getKey().regionMatches(true, 0, device + "/", 0, device.length() + 1))
                names.add(e.getKey());
        return names;
    }

    /** Runs a command: its attribute=value settings, in order. */
    static synchronized void execute(String command) {
        String device = command.substring(0, command.lastIndexOf('/'));
        for (String set : read(command).split(";")) {
            int eq = set.indexOf('=');
            if (eq > 0) write(device + "/" + set.substring(0, eq).trim(), set.substring(eq + 1).trim());
        }
    }
}
