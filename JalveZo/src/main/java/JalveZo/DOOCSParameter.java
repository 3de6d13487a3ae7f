package JalveZo;

import editor.DoocsCache;
import editor.StartParameters;

import garrolix.GarroLix;
import garrolix.JSVNFileInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingConstants;

import org.w3c.dom.NodeList;

import xmlparser.IntegerParser;

/**
 * Describes one configurable parameter of a DOOCS component (name, type, property table level
 * and tool tip) and holds the static helpers that convert parameter values to and from their text
 * form ("x,y,w,h", "w,h", "r,g,b", "name,style,size") and locate display, icon and include files.
 */
public class DOOCSParameter {

    public enum ParameterTypes { STRING, BOOLEAN, COLOR, INTEGER, BOUNDS, LAYER, CHOICE, DOOCSADDRESS,
        DOUBLE, FLOAT, FONT, ALIGNX, ALIGNY, ICONFILE, POINTS, GRID, COMPONENT }

    public enum Levels { NORMAL, EXPERT, SCALE, XAXIS, YAXIS, CHANNEL }

    public String parameter;
    public ParameterTypes type;
    public Levels level;
    public String tooltip;

    public DOOCSParameter(String parameter, ParameterTypes type, Levels level) {
        this(parameter, type, level, null);
    }

    public DOOCSParameter(String parameter, ParameterTypes type, Levels level, String tooltip) {
        this.parameter = parameter;
        this.type = type;
        this.level = level;
        this.tooltip = tooltip;
    }

    /**
     * Escapes text for XML attributes and element content; null gives "".
     */
    public static String correct(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    public static String getDoocsBounds(Rectangle r) {
        if (r == null) return null;
        return r.x + "," + r.y + "," + r.width + "," + r.height;
    }

    /**
     * "x,y,w,h" to a Rectangle. DOOCSLine also reads its points "x1,y1,x2,y2" with it.
     */
    public static Rectangle convertToBounds(String s) {
        if (s == null) return null;
        String[] p = s.split(",");
        return new Rectangle(IntegerParser.parseInt(p[0]), IntegerParser.parseInt(p[1]),
                IntegerParser.parseInt(p[2]), IntegerParser.parseInt(p[3]));
    }

    public static String getDoocsSize(Dimension d) {
        if (d == null) return null;
        return d.width + "," + d.height;
    }

    public static Dimension convertToSize(String s) {
        if (s == null) return null;
        String[] p = s.split(",");
        return new Dimension(IntegerParser.parseInt(p[0]), IntegerParser.parseInt(p[1]));
    }

    public static String getDoocsColor(Color c) {
        if (c == null) return null;
        return c.getRed() + "," + c.getGreen() + "," + c.getBlue();
    }

    public static Color convertToColor(String s) {
        if (s == null) return null;
        String[] p = s.split(",");
        return new Color(IntegerParser.parseInt(p[0]), IntegerParser.parseInt(p[1]), IntegerParser.parseInt(p[2]));
    }

    /**
     * Font as "name,style,size", the style being the Font constant (0 plain, 1 bold, 2 italic, 3 both).
     */
    public static String getDoocsFont(Font f) {
        if (f == null) return null;
        return f.getName() + "," + f.getStyle() + "," + f.getSize();
    }

    public static Font convertToFont(String s) {
        if (s == null) return null;
        String[] p = s.split(",");
        return new Font(p[0], IntegerParser.parseInt(p[1]), IntegerParser.parseInt(p[2]));
    }

    /**
     * Horizontal Swing alignment to "LEFT", "CENTER" or "RIGHT" (LEADING counts as LEFT and
     * TRAILING as RIGHT); never null.
     */
    public static String getAlignX(int align) {
        if (align == SwingConstants.CENTER) return "CENTER";
        if (align == SwingConstants.RIGHT || align == SwingConstants.TRAILING) return "RIGHT";
        return "LEFT";
    }

    /**
     * Vertical Swing alignment to "TOP", "CENTER" or "BOTTOM"; never null.
     */
    public static String getAlignY(int align) {
        if (align == SwingConstants.TOP) return "TOP";
        if (align == SwingConstants.BOTTOM) return "BOTTOM";
        return "CENTER";
    }

    public static int convertToAlignX(String s) {
        if ("CENTER".equalsIgnoreCase(s)) return SwingConstants.CENTER;
        if ("RIGHT".equalsIgnoreCase(s)) return SwingConstants.RIGHT;
        return SwingConstants.LEFT;
    }

    public static int convertToAlignY(String s) {
        if ("TOP".equalsIgnoreCase(s)) return SwingConstants.TOP;
        if ("BOTTOM".equalsIgnoreCase(s)) return SwingConstants.BOTTOM;
        return SwingConstants.CENTER;
    }

    /**
     * Checks typed text against the text form of a parameter type (a ParameterTypes name or
     * "SIZE"). Types without a fixed form accept any text.
     */
    public static boolean compareRegex(String type, String text) {
        if (text == null) return true;
        String i = "[+-]?\\d+";
        String n = "[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?";
        switch (type.toUpperCase()) {
            case "INTEGER": return text.matches(i);
            case "FLOAT":
            case "DOUBLE":  return text.matches(n);
            case "COLOR":   return text.matches("\\d{1,3},\\d{1,3},\\d{1,3}");
            case "BOUNDS":
            case "POINTS":  return text.matches(i + "," + i + "," + i + "," + i);
            case "SIZE":    return text.matches(i + "," + i);
            case "FONT":    return text.matches("[^,]+,[0-3],\\d+");
            case "GRID":    return text.matches(n + "," + n);
            default:        return true;
        }
    }

    /**
     * Names of the component and of its DOOCS ancestors, outermost first, joined by "/".
     */
    public static String getFullName(DOOCSComponent c) {
        String name = c.getName();
        for (Container p = c.getParent(); p != null; p = p.getParent())
            if (p instanceof DOOCSComponent) name = p.getName() + "/" + name;
        return name;
    }

    public static JFrame getParentFrame(DOOCSComponent c) {
        Container p = c.getParent();
        while (p != null && !(p instanceof JFrame)) p = p.getParent();
        return (JFrame)p;
    }

    /**
     * The nearest DOOCSLayeredPane above c (c itself not counted), or null.
     */
    public static DOOCSLayeredPane getParentLayeredPane(DOOCSComponent c) {
        Container p = c.getParent();
        while (p != null && !(p instanceof DOOCSLayeredPane)) p = p.getParent();
        return (DOOCSLayeredPane)p;
    }

    /** The DOOCS component of that name in c, searched depth-first, or null. */
    public static DOOCSComponent findComponent(Container c, String name) {
        for (Component ch : c.getComponents()) {
            if (ch instanceof DOOCSComponent && name.equals(ch.getName())) return (DOOCSComponent)ch;
            if (ch instanceof Container) {
                DOOCSComponent f = findComponent((Container)ch, name);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * The outermost DOOCSLayeredPane holding c (c itself if there is no other), or null.
     */
    public static DOOCSLayeredPane getLastLayeredPane(DOOCSComponent c) {
        DOOCSLayeredPane last = c instanceof DOOCSLayeredPane ? (DOOCSLayeredPane)c : null;
        for (Container p = c.getParent(); p != null; p = p.getParent())
            if (p instanceof DOOCSLayeredPane) last = (DOOCSLayeredPane)p;
        return last;
    }

    /**
     * The component, c or an ancestor of it, that lies directly on a DOOCSLayeredPane.
     */
    public static Component getBgDoocsComponent(Component c) {
        while (c.getParent() != null && !(c.getParent() instanceof DOOCSLayeredPane)) c = c.getParent();
        return c;
    }

    /**
     * Finds a display file: "/svn/..." in the repository, an absolute local path on disk, a
     * relative name next to the panel of comp (on disk, in the repository or over HTTP) and then
     * under the repository's "global/" folder.
     * Returns null when it is not found.
     */
    public static JSVNFileInfo getDoocsPath(String filePath, DOOCSComponent comp) {
        return findFile(filePath, comp);
    }

    /**
     * Finds an icon or include file like getDoocsPath, through DoocsCache. A failed lookup is
     * cached too, as an info whose buf is null.
     */
    public static JSVNFileInfo getDoocsFilePath(String file, DOOCSComponent comp) {
        JSVNFileInfo fInfo = DoocsCache.getInstance().getFileInfo(getDoocsFileTitle(file));
        if (fInfo == null) {
            fInfo = findFile(file, comp);
            if (fInfo == null) fInfo = new JSVNFileInfo(file, null, null, 0, -1, null, null);
            DoocsCache.getInstance().addFileInfo(fInfo, true);
        }
        return fInfo;
    }

    /**
     * Reads the URL repos + fileName; null if that fails.
     */
    public static JSVNFileInfo getHttpInfo(String fileName, String repos) {
        try (InputStream in = new URL(repos + fileName).openStream()) {
            byte[] buf = in.readAllBytes();
            return new JSVNFileInfo(repos + fileName, null, null, buf.length, -1, buf, null);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The file name after the last "/" or "\"; null gives "".
     */
    public static String getDoocsFileTitle(String filePath) {
        if (filePath == null) return "";
        return filePath.substring(Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\')) + 1);
    }

    /**
     * The icon stored Base64-encoded in the first thumbnail element, or null.
     */
    public static ImageIcon getThumbnailIcon(org.w3c.dom.Document doc) {
        if (doc == null) return null;
        NodeList nl = doc.getElementsByTagName("thumbnail");
        if (nl.getLength() == 0) return null;
        try {
            ImageIcon icon = new ImageIcon(Base64.getMimeDecoder().decode(nl.item(0).getTextContent()));
            return icon.getImageLoadStatus() == MediaTracker.COMPLETE ? icon : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static JSVNFileInfo findFile(String file, DOOCSComponent comp) {
        if (file == null || file.length() == 0) return null;
        boolean svn = StartParameters.getInstance().getSvnRepository() != null;
        if (file.startsWith("/svn/")) return svn ? new GarroLix().openFile(file.substring(5)) : null;
        if (new File(file).isAbsolute()) return readFile(new File(file));
        DOOCSLayeredPane pane = comp == null ? null : getLastLayeredPane(comp);
        String dir = pane == null ? null : pane.getDoocsXmlFilePath();
        if (dir != null) dir = dir.substring(0, Math.max(dir.lastIndexOf('/'), dir.lastIndexOf('\\')) + 1);
        JSVNFileInfo fInfo = null;
        if (dir != null && !dir.startsWith("/svn/"))
            fInfo = dir.startsWith("http://") ? getHttpInfo(file, dir) : readFile(new File(dir, file));
        if (fInfo == null && svn) {
            GarroLix browser = new GarroLix();
            String[] dirs = { dir != null && dir.startsWith("/svn/") ? dir.substring(5) : null, "global/" };
            for (int i = 0; i < dirs.length && fInfo == null; i++) {
                if (dirs[i] == null) continue;
                fInfo = browser.openFile(dirs[i] + file);
                if (fInfo == null) fInfo = browser.searchFile(dirs[i], file);
            }
        }
        return fInfo;
    }

    private static JSVNFileInfo readFile(File f) {
        try {
            byte[] buf = Files.readAllBytes(f.toPath());
            return new JSVNFileInfo(f.getPath(), null, new Date(f.lastModified()), f.length(), -1, buf, null);
        } catch (IOException e) {
            return null;
        }
    }
}
