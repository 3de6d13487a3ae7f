package xmlparser;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSParameter;
import JalveZo.DOOCSTabbedPane;

import TorriTo.ITangoComponent;

import editor.StartParameters;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import layoutmanager.ScaleConstraints;
import layoutmanager.ScaleLayout;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import tangoatk.jddd.utils.TangoErrorHistory;

import ttf.doocs.clnt.EqAdr;

/**
 * Reads a display file (a jdddPanel document as the components' getDOOCSXmlStructure write it)
 * into a DOOCSLayeredPane. An element with a bounds attribute is a component (its tag is its class
 * name); any other element is a parameter of the component around it.
 */
public class DOOCSParser {

    /**
     * Builds the components described by buf into panel: the root element's name, size and
     * parameters go to panel, its children are created and added. Then the addresses are inherited.
     */
    public static void parseStringBuffer(DOOCSLayeredPane panel, byte[] buf) {
        if (buf == null) {
            System.out.println("DOOCSParser: no data to parse");
            return;
        }
        Document doc = parseXmlStringBuffer(buf, false);
        if (doc == null) return;
        Element root = doc.getDocumentElement();
        if (!root.hasAttribute("bounds")) root = firstComponent(root);
        if (root == null) {
            System.out.println("DOOCSParser: no panel found");
            return;
        }
        panel.setName(root.getAttribute("name"));
        Rectangle r = DOOCSParameter.convertToBounds(root.getAttribute("bounds"));
        Dimension size = new Dimension(r.width, r.height);
        panel.setPreferredSize(size);
        panel.setSize(size);
        panel.setInitialBounds(new Rectangle(0, 0, r.width, r.height));
        panel.setLayout(new ScaleLayout(size));
        parseChildren(panel, root);
        if (panel.getFullDoocsAddress() == null) panel.setFullDoocsAddress((String)panel.getDOOCSParameter("adr"));
        inherit(panel);
    }

    private static Element firstComponent(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element)n).hasAttribute("bounds")) return (Element)n;
        return null;
    }

    /** Applies parameters and adds sub-components of element to parent, in document order. */
    private static void parseChildren(DOOCSComponent parent, Element element) {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element e = (Element)n;
            if (!e.hasAttribute("bounds")) {
                String text = e.getTextContent();
                if (text != null && text.length() > 0) parent.setDOOCSParameter(e.getTagName(), text);
                continue;
            }
            DOOCSComponent c = createComponent(e.getTagName());
            if (c == null) continue;
            c.setName(e.getAttribute("name"));
            Rectangle r = DOOCSParameter.convertToBounds(e.getAttribute("bounds"));
            if (c instanceof DOOCSLayeredPane) c.setLayout(new ScaleLayout(new Dimension(r.width, r.height)));
            // Added before its parameters: several setters need the parent and the saved bounds.
            parent.add((Component)c, new ScaleConstraints(r.x, r.y, r.width, r.height));
            if (c.getWidth() == 0 && c.getHeight() == 0) ((Component)c).setBounds(r);
            c.setInitialBounds(c.getBounds());
            parseChildren(c, e);
        }
    }

    /** Creates a component from its tag: JalveZo and CyvoTec classes, then plug-ins. */
    private static DOOCSComponent createComponent(String tag) {
        String[] names = {"JalveZo." + tag, "CyvoTec." + tag, tag};
        for (String name : names) {
            try {
                Class<?> cl;
                String pluginPath = StartParameters.getInstance().getPluginPath();
                if (name.equals(tag) && pluginPath != null && pluginPath.length() > 0)
                    cl = StartParameters.getInstance().getClassLoader().loadClass(name);
                else cl = Class.forName(name);
                DOOCSComponent c = (DOOCSComponent)cl.getDeclaredConstructor().newInstance();
                // Tango plug-ins report their errors to the shared history before any address is set.
                if (c instanceof ITangoComponent) ((ITangoComponent)c).addTangoErrorListener(TangoErrorHistory.getInstance());
                return c;
            } catch (ClassNotFoundException ex) {
                // try the next package
            } catch (Exception ex) {
                System.out.println("DOOCSParser: cannot create " + tag + ": " + ex);
                return null;
            }
        }
        System.out.println("DOOCSParser: unknown component " + tag);
        return null;
    }

    /** Parses buf (its own encoding declaration applies) into a DOM document, or null. */
    public static Document parseXmlStringBuffer(byte[] buf, boolean validating) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(validating);
            factory.setIgnoringComments(true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.setExpandEntityReferences(true);
            DocumentBuilder parser = factory.newDocumentBuilder();
            return parser.parse(new ByteArrayInputStream(buf));
        } catch (Exception e) {
            System.out.println("DOOCSParser: " + e);
            return null;
        }
    }

    /**
     * Passes the full address of comp down to its children: each child's own address is merged
     * into it. Containers pass it on further.
     */
    public static void inherit(DOOCSComponent comp) {
        String base = comp.getFullDoocsAddress();
        if (base == null) base = (String)comp.getDOOCSParameter("adr");
        for (int i = 0; i < comp.getComponentCount(); i++) {
            if (!(comp.getComponent(i) instanceof DOOCSComponent)) continue;
            DOOCSComponent ch = (DOOCSComponent)comp.getComponent(i);
            Object rel = ch.getDOOCSParameter("adr");
            ch.setFullDoocsAddress(merge(base, rel == null ? null : rel.toString()));
            if (ch instanceof DOOCSLayeredPane || ch instanceof DOOCSTabbedPane) inherit(ch);
        }
    }

    private static String merge(String base, String rel) {
        if (rel == null || rel.length() == 0) return base;
        if (base == null || !EqAdr.isValidAdr(base)) return rel;
        EqAdr adr = new EqAdr(base);
        adr.merge(rel);
        return adr.show_adr();
    }
}
