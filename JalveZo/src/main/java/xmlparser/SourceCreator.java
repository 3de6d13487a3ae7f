/*
 * Turns the XML layout held by an editor panel into the text of a Java class, either a JFrame
 * subclass or a DOOCSLayeredPane subclass. Each generator parses the XML into the static doc and
 * takes the first child of the document's last node as the root component. It then makes three
 * recursive walks over the element tree: getComponents writes field declarations, getProperties
 * writes layout and parameter calls, and addComponents writes the add calls that build the
 * hierarchy. Elements whose names start with "DOOCS" are components, and other elements are
 * parameters whose text is the value. All output goes into one shared static buffer, which each
 * generator clears before writing.
 */
package xmlparser;

import editor.EditorPanel;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import layoutmanager.ScaleConstraints;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SourceCreator {
  
  /**
   * Set only by parseXmlStringBuffer, and null after a failed parse.
   */
  static Document doc;
  /**
   * Shared output buffer that every walk appends to; the generators clear it with setLength(0) and
   * return its text.
   */
  static StringBuffer code = new StringBuffer();
  /**
   * Top component of the current layout; in panel mode the walks compare nodes with it by
   * identity, so they can skip its declaration and write "this" in place of its name.
   */
  static Node rootNode; 
  
  public static String getSourceFrame(EditorPanel panel, String classname) {
    code.setLength(0);
    // If parsing fails, doc is null and the call below throws, so no source of an earlier layout
    // is written.
    parseXmlStringBuffer(panel.getDOOCSXmlStructure(), false);
    code.append("import JalveZo.*;\n");
    code.append("import java.awt.Dimension;\n");
    code.append("import javax.swing.JComponent;\n");
    code.append("import javax.swing.JScrollPane;\n");
    code.append("import javax.swing.WindowConstants;\n");
    code.append("import layoutmanager.ScaleConstraints;\n");
    code.append("import layoutmanager.ScaleLayout;\n\n");
    code.append("public class "+classname+" extends javax.swing.JFrame {\n\n");
    rootNode = doc.getLastChild().getFirstChild();
    code.append("\tJScrollPane scrollPane;\n");
    getComponents(rootNode, true);
    code.append("\n\tpublic "+classname+"() {\n");
    code.append("\t\tinitComponents();\n");
    code.append("\t}\n\n");
    code.append("\tprivate void initComponents() {\n");
    code.append("\t\tsetDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);\n");
    // In the frame, the root is an ordinary field, and this name is used for it throughout the
    // generated initComponents.
    String name = rootNode.getAttributes().getNamedItem("name").getNodeValue();
    String dim = rootNode.getAttributes().getNamedItem("bounds").getNodeValue();
    // Bounds have the form "x,y,width,height", so dropping the text through each of the first two
    // commas leaves "width,height". For example, "10,20,300,200" becomes "300,200", which is
    // pasted in as the Dimension arguments.
    dim = dim.substring(dim.indexOf(",")+1); 
    dim = dim.substring(dim.indexOf(",")+1); 
    code.append("\t\t"+name+".setPreferredSize(new Dimension("+dim+"));\n");
    // Properties, including each container's ScaleLayout, are written before the add calls, so
    // each generated add with ScaleConstraints reaches a container whose layout is already set.
    getProperties(rootNode, true);
    code.append("\n");
    addComponents(rootNode, true);
    code.append("\n");
    // The root component is wrapped in a scroll pane that becomes the content pane, and the
    // generated window listener turns run mode off again when the window closes.
    code.append("\t\tscrollPane = new JScrollPane("+name+");\n");
    code.append("\t\tsetContentPane(scrollPane);\n");
    code.append("\t\txmlparser.DOOCSParser.inherit("+name+");\n");
    code.append("\t\t"+name+".setRunMode(true);\n");
    code.append("\t\tsetTitle(\""+classname+"\");\n\n");
    code.append("\t\taddWindowListener(new java.awt.event.WindowAdapter() {\n");
    code.append("\t\t\tpublic void windowClosing(java.awt.event.WindowEvent evt) {\n");
    code.append("\t\t\t\t" + name+".setRunMode(false);\n");
    code.append("\t\t\t}\n");
    code.append("\t\t});\n\n");
    code.append("\t\tpack();\n");
    code.append("\t}\n");
    code.append("\n\tpublic static void main(String[] args) {\n");
    code.append("\t\tjava.awt.EventQueue.invokeLater(new Runnable() {\n");
    code.append("\t\t\tpublic void run() {\n");
    // The generated main creates and shows the frame on the AWT event thread.
    code.append("\t\t\t\tnew "+classname+"().setVisible(true);\n");
    code.append("\t\t\t}\n");
    code.append("\t\t});\n");
    code.append("\t}\n");
    code.append("\n}");
    return code.toString();
  }
  
  public static String getSourcePanel(EditorPanel panel, String classname) {
    code.setLength(0);
    // Die XML-Struktur parsen
    parseXmlStringBuffer(panel.getDOOCSXmlStructure(), false);
    // Den generierten Quellcode nachfolgend erzeugen
    code.append("import JalveZo.*;\n");
    code.append("import java.awt.Dimension;\n");
    code.append("import javax.swing.JComponent;\n");
    code.append("import javax.swing.JScrollPane;\n");
    code.append("import javax.swing.WindowConstants;\n");
    code.append("import layoutmanager.ScaleConstraints;\n");
    code.append("import layoutmanager.ScaleLayout;\n\n");
    code.append("public class "+classname+" extends DOOCSLayeredPane {\n\n");
    rootNode = doc.getLastChild().getFirstChild();
    // With false, the root is not declared, because the generated class is itself the root, and
    // its properties and children are applied to this.
    getComponents(rootNode, false);
    code.append("\n\tpublic "+classname+"() {\n");
    code.append("\t\tinitComponents();\n");
    code.append("\t}\n\n");
    code.append("\tprivate void initComponents() {\n");
    String dim = rootNode.getAttributes().getNamedItem("bounds").getNodeValue();
    dim = dim.substring(dim.indexOf(",")+1); 
    dim = dim.substring(dim.indexOf(",")+1); 
    code.append("\t\tthis.setPreferredSize(new Dimension("+dim+"));\n");
    getProperties(rootNode, false);
    code.append("\n");
    addComponents(rootNode, false);
    code.append("\n");
    code.append("\t\txmlparser.DOOCSParser.inherit(this);\n");
    code.append("\t\tthis.setRunMode(true);\n");
    code.append("\t}\n");
    code.append("\n}");
    return code.toString();
  }
  
  public static void parseXmlStringBuffer(StringBuffer xmlBuffer, boolean validating){
    // Reset first, so a failed parse leaves null rather than the previous document.
    doc = null;
    try{
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setValidating(validating);
      factory.setIgnoringComments(true); 
      // Keine externen Entities auflösen
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // Den Parser dazu veranlassen, jede Entity-Referenz zu ersetzen
      factory.setExpandEntityReferences(true);
      // The text is passed as a character stream, so no byte encoding is involved and non-ASCII
      // text is read as written.
      InputSource bis = new InputSource(new StringReader(xmlBuffer.toString())); 
      DocumentBuilder parser = factory.newDocumentBuilder();
      doc = parser.parse(bis);
    }
    catch(SAXException e) { System.out.println("SAXException" + e); } 
    catch(ParserConfigurationException e) { System.out.println("ParserConfigurationException" + e); }
    catch(IOException e) { System.out.println("IOException" + e); } 
  }
  
  public static void getComponents(Node node, boolean isFrame) {
    // This test also rejects text nodes and parameter elements, so nothing inside them is ever
    // declared.
    if (node.getNodeName().startsWith("DOOCS")) {
      String comp = node.getNodeName();
      String name = node.getAttributes().getNamedItem("name").getNodeValue();
      if (isFrame)
        code.append("\t" + comp + " " + name + " = " + "new " + comp + "();\n");
      else 
        if (node != rootNode)
          code.append("\t" + comp + " " + name + " = " + "new " + comp + "();\n");
      if (node.hasChildNodes()) {
        NodeList list = node.getChildNodes();
        for (int i=0;i<list.getLength();i++){
          getComponents(list.item(i), isFrame);
        }
      }
    }
  }
  
  public static void addComponents(Node node, boolean isFrame) {
    if (node.getNodeName().startsWith("DOOCS")) {
      String name = node.getAttributes().getNamedItem("name").getNodeValue();
      NodeList list = node.getChildNodes();
      for (int i=0;i<list.getLength();i++){
        // The child's raw bounds string becomes the four constructor arguments, so bounds
        // "10,20,300,200" give new ScaleConstraints(10,20,300,200). Each add is written before the
        // recursion, so a parent's add lines come before those of its own children.
        if (list.item(i).getNodeName().startsWith("DOOCS")) {
          String subname = list.item(i).getAttributes().getNamedItem("name").getNodeValue();
          String constraints = "new ScaleConstraints("+list.item(i).getAttributes().getNamedItem("bounds").getNodeValue()+")";
          if (isFrame)
            code.append("\t\t"+name+".add((JComponent)"+subname+", "+constraints+");\n");
          else
            if (node != rootNode)
              code.append("\t\t"+name+".add((JComponent)"+subname+", "+constraints+");\n");
            else
              code.append("\t\tthis.add((JComponent)"+subname+", "+constraints+");\n");
          addComponents(list.item(i), isFrame);
        }
      }
    }
  }
  
  public static void getProperties(Node node, boolean isFrame) {
    if (node.getNodeName().startsWith("DOOCS")) {
      String name = node.getAttributes().getNamedItem("name").getNodeValue();
      // Only these four container types get a ScaleLayout, sized from the width and height part of
      // their bounds.
      if (node.getNodeName().equalsIgnoreCase("DOOCSLayeredPane") || 
          node.getNodeName().equalsIgnoreCase("DOOCSGroup") ||
          node.getNodeName().equalsIgnoreCase("DOOCSIfCase") ||
          node.getNodeName().equalsIgnoreCase("DOOCSSwitchCase")) {
        String dim = node.getAttributes().getNamedItem("bounds").getNodeValue();
        dim = dim.substring(dim.indexOf(",")+1); 
        dim = dim.substring(dim.indexOf(",")+1); 
        if (isFrame)
          code.append("\t\t"+name+".setLayout(new ScaleLayout(new Dimension("+dim+")));\n");
        else
          if (node != rootNode)
            code.append("\t\t"+name+".setLayout(new ScaleLayout(new Dimension("+dim+")));\n");
          else
            code.append("\t\tthis.setLayout(new ScaleLayout(new Dimension("+dim+")));\n");
      }
      NodeList list = node.getChildNodes();
      for (int i=0;i<list.getLength();i++){
        if (!list.item(i).getNodeName().startsWith("DOOCS")) {
          String parameter = list.item(i).getNodeName(); 
          // Whitespace text nodes between elements also fail the DOOCS test, but they have no
          // child, so this check skips them as well as empty parameter elements.
          if (list.item(i).getFirstChild() != null) {
            String value = escape(list.item(i).getFirstChild().getNodeValue());
            // The value is inserted inside quotes with quotes, backslashes and line breaks escaped.
            if (isFrame)
              code.append("\t\t"+name+".setDOOCSParameter(\""+parameter+"\", \""+value+"\");\n");
            else
              if (node != rootNode)
                code.append("\t\t"+name+".setDOOCSParameter(\""+parameter+"\", \""+value+"\");\n");
              else
                code.append("\t\tthis.setDOOCSParameter(\""+parameter+"\", \""+value+"\");\n");
          }
        } 
        else getProperties(list.item(i), isFrame);
      }
    }
  }

  /**
   * Backslashes are doubled first; doing it after the other replacements would double the
   * backslashes just added for quotes and line breaks. For example, a"b\c becomes a\"b\\c. Null is
   * returned unchanged.
   */
  private static String escape(String s) {
    if (s == null) return s;
    return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
  }

  /**
   * Splits "x,y,width,height" at the first three commas, and everything after the third comma goes
   * to height. With fewer than three commas, an index is -1 and substring throws
   * StringIndexOutOfBoundsException.
   */
  public static ScaleConstraints getConstraints(String constr) {
    int komma1 = constr.indexOf(",");
    int komma2 = constr.indexOf(",", komma1+1);
    int komma3 = constr.indexOf(",", komma2+1);
    int x = IntegerParser.parseInt(constr.substring(0, komma1));
    int y = IntegerParser.parseInt(constr.substring(komma1+1, komma2));
    int width = IntegerParser.parseInt(constr.substring(komma2+1, komma3));
    int height = IntegerParser.parseInt(constr.substring(komma3+1));
    ScaleConstraints newConstraints = new ScaleConstraints(x, y, width, height);
    return newConstraints;
  }

}
