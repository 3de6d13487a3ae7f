package editor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Shared settings, kept in a properties file: the file named by the system property
 * jddd.settings, else .jddd.properties in the user's home. The file is read once; a missing file
 * gives the defaults. The SVN password is kept in memory only and never written.
 */
public class StartParameters {

    private static StartParameters instance;

    private final File file;
    private final Properties props = new Properties();
    private String svnPassword;
    private URLClassLoader classLoader;

    private StartParameters() {
        String name = System.getProperty("jddd.settings");
        file = (name != null) ? new File(name) : new File(System.getProperty("user.home"), ".jddd.properties");
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException ex) {
                System.out.println("StartParameters: " + ex);
            }
        }
    }

    public static synchronized StartParameters getInstance() {
        if (instance == null) instance = new StartParameters();
        return instance;
    }

    public String getSvnRepository() { return props.getProperty("svnRepository"); }

    /** Written to the file by the next save call. */
    public void setSvnRepository(String repository) { props.setProperty("svnRepository", repository); }

    /** The start folder in the "/svn/..." form that GarroLix.setCurrentDirectory expects. */
    public String getSvnDirectory() { return props.getProperty("svnDirectory"); }

    public String getSvnName() { return props.getProperty("svnName"); }

    public void setSvnName(String name) { props.setProperty("svnName", name); }

    public String getSvnPassword() { return svnPassword; }

    /** Null clears the password. */
    public void setSvnPassword(String password) { svnPassword = password; }

    public String getLastPrinter() { return props.getProperty("lastPrinter"); }

    /** Stored at once, since the caller does not call save. */
    public void setLastPrinter(String printer) {
        props.setProperty("lastPrinter", printer);
        write();
    }

    public int getWidth() { return getInt("width", 1000); }

    public int getHeight() { return getInt("height", 700); }

    public int getDividerHor1() { return getInt("dividerHor1", 200); }

    public int getDividerHor2() { return getInt("dividerHor2", 700); }

    public int getDividerVer1() { return getInt("dividerVer1", 300); }

    /** Stores the window size and divider positions and writes all settings to the file. */
    public void save(int w, int h, int dHor1, int dHor2, int dVer1) {
        props.setProperty("width", String.valueOf(w));
        props.setProperty("height", String.valueOf(h));
        props.setProperty("dividerHor1", String.valueOf(dHor1));
        props.setProperty("dividerHor2", String.valueOf(dHor2));
        props.setProperty("dividerVer1", String.valueOf(dVer1));
        write();
    }

    /**
     * Jar files or folders separated by the path separator; without the setting the Tango plug-in
     * jar as built, relative to the working directory (the repository root).
     */
    public String getPluginPath() { return props.getProperty("pluginPath", "part/target/part-1.0-SNAPSHOT.jar"); }

    /** One loader over the plug-in path entries, created on first use. */
    public synchronized URLClassLoader getClassLoader() {
        if (classLoader == null) {
            List<URL> urls = new ArrayList<URL>();
            for (String entry : getPluginPath().split(File.pathSeparator)) {
                if (entry.length() == 0) continue;
                try {
                    urls.add(new File(entry).toURI().toURL());
                } catch (MalformedURLException ex) {
                    System.out.println("StartParameters: " + ex);
                }
            }
            classLoader = new URLClassLoader(urls.toArray(new URL[0]), StartParameters.class.getClassLoader());
        }
        return classLoader;
    }

    private int getInt(String key, int def) {
        String value = props.getProperty(key);
        return (value == null) ? def : Integer.parseInt(value.trim());
    }

    private void write() {
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (IOException ex) {
            System.out.println("StartParameters: " + ex);
        }
    }
}
