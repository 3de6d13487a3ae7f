package runtime;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSParameter;

import editor.DoocsFrameCache;
import editor.ExampleFileFilter;
import editor.StartParameters;

import java.io.File;

import javax.swing.JFileChooser;

import garrolix.GarroLix;
import garrolix.JSVNFileInfo;

import xmlparser.DOOCSParser;

public class jddd_run {
    
    /** Creates a new instance of jddd_run */
    public jddd_run() {
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Started with no file, so the user picks one, and the window is the first frame.
        startPanel(null,null,null,false,true,null);
    }     //main
    
    /** Routine to start new jddd panel
     *@param filePath: file path to start file (full file path if from a local file, short doocs file path if from a global file)
     *@param baseAddress: base address for new jddd panel
     *@param comp: starting doocs component (to check for window location and tooltip mode)
     *@param override: used to decide if an identical dialog is allowed to be opened twice
     *@param firstFrame: used to decide if this is the first frame of the running application
     *@param position: Starting position of new dialog; if null, the dialog is placed relative to the parent frame of comp
     */
    public static void startPanel(String filePath,String baseAddress, DOOCSComponent comp,boolean override,boolean firstFrame,java.awt.Point position){
        StartParameters startParams;
        GarroLix browser;
        
        JSVNFileInfo fInfo = null;
        // A path given as the text "null", in any letter case, counts as no path and leads to the
        // file pickers below.
        if (filePath != null && !(filePath==null || filePath.equalsIgnoreCase("null"))){
            // The ".xml" suffix is added only when the name has no dot at all, so "panel" becomes
            // "panel.xml" while "panel.txt" stays unchanged.
            if (!filePath.endsWith(".xml") && !filePath.contains(".")) filePath+=".xml";
        } else {
            // No file given: let the user pick one from the repository or the local file system
            startParams = StartParameters.getInstance();
            if (startParams.getSvnRepository()!=null){
                browser = new GarroLix();
                if (startParams.getSvnDirectory() !=null) browser.setCurrentDirectory(startParams.getSvnDirectory());
                fInfo = browser.showOpenDialog(null);
                if (fInfo !=null) filePath = fInfo.filepath;
            }
            // The local file chooser is shown only when no repository is configured or its browser
            // returned no file.
            if(fInfo==null){
                JFileChooser chooser = new JFileChooser();
                ExampleFileFilter filter = new ExampleFileFilter();
                filter.addExtension("xml");
                filter.setDescription("XML files");
                chooser.setFileFilter(filter);
                if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return;
                File selFile = chooser.getSelectedFile();
                if (selFile != null) filePath=selFile.getPath();
            }
        }
        
        // With override set, a panel already cached under this file title is reused and its window
        // is brought to front, so no second window opens.
        if (override) {
            DOOCSLayeredPane panel=DoocsFrameCache.getInstance().getDOOCSLayeredPane(DOOCSParameter.getDoocsFileTitle(filePath));
            if (panel !=null) {
                // Run mode stays off while the base address is replaced and inherited, and is
                // switched on again afterwards.
                panel.setRunMode(false);
                if(!(baseAddress==null || baseAddress.equalsIgnoreCase("null"))){
                    panel.setFullDoocsAddress(baseAddress);
                    DOOCSParser.inherit(panel);
                }
                panel.setRunMode(true);
                if (panel.showToolTip){ //Must be restarted if ToolTipText=true!
                    panel.showToolTipText(false);
                    panel.showToolTipText(true);
                }
                javax.swing.JFrame frameComp = DOOCSParameter.getParentFrame(panel);
                frameComp.toFront();
                frameComp.requestFocus();
                return;
            }
        }
        // A file picked in the repository browser is used as is; otherwise the path is resolved
        // relative to comp.
        if (fInfo == null) fInfo = DOOCSParameter.getDoocsPath(filePath, comp);
        if (fInfo !=null){
            System.out.println("Open file: " + fInfo.filepath);
            DOOCSLayeredPane panel = new DOOCSLayeredPane();
            panel.setEditMode(false);
            panel.setDoocsXmlFilePath(fInfo.filepath);       // store current editor file path for save and open function
            DOOCSParser.parseStringBuffer(panel, fInfo.buf);
            if(!(baseAddress==null || baseAddress.equalsIgnoreCase("null"))){
                panel.setFullDoocsAddress(baseAddress);
                DOOCSParser.inherit(panel);
            }
            final javax.swing.JFrame frame;
            // Later frames are only disposed when closed.
            if (firstFrame) frame = new FirstFrame(panel);
            else {
                frame = new javax.swing.JFrame();
                frame.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
            }
            // The same buffer is parsed again as a DOM document, only to read the thumbnail icon.
            org.w3c.dom.Document doc = DOOCSParser.parseXmlStringBuffer(fInfo.buf, false);
            javax.swing.ImageIcon icon= DOOCSParameter.getThumbnailIcon(doc);
            if (icon !=null) frame.setIconImage(icon.getImage());
            javax.swing.JScrollPane scrPane = new javax.swing.JScrollPane(panel);
            frame.setContentPane(scrPane);
            String oldTitle = frame.getTitle();
            // An existing title longer than 3 characters gets two spaces as separator, e.g. "Main"
            // gives "Main  file".
            if (oldTitle !=null && oldTitle.length() >3 ) oldTitle = oldTitle + "  ";
            frame.setTitle(oldTitle + DOOCSParameter.getDoocsFileTitle(filePath));    //Set only file title without path
            panel.setRunMode(true);
            
            // Tooltip mode and placement are taken from comp only when it is given; without comp
            // the frame keeps its default location.
            if (comp !=null){
                if (DOOCSParameter.getParentLayeredPane(comp)!=null && DOOCSParameter.getParentLayeredPane(comp).showToolTip) panel.showToolTipText(true);
                if (position !=null) frame.setLocation(position);
                else {
                    javax.swing.JFrame tcomp = DOOCSParameter.getParentFrame(comp);
                    // A new frame opens 50 pixels right of and below the frame that holds comp.
                    frame.setLocation(tcomp.getX()+50,tcomp.getY()+50);
                }
            }
            optimizeFrameSize(frame);
            frame.addWindowListener(new java.awt.event.WindowAdapter(){
                @Override
                public void windowClosing(java.awt.event.WindowEvent evt){
                    //Set cache runmode=false before removing it from cache!
                    panel.setRunMode(false);
                    DoocsFrameCache.getInstance().removeDOOCSLayeredPane(frame.getTitle());   //Without this, the file stay up into the cache if its dialog is closed!
                }
            });
            // Packing and showing run on the event dispatch thread; a minimum size of "0,0" means
            // none is set, otherwise it becomes the panel's preferred size after packing.
            javax.swing.SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    frame.pack();
                    if (!panel.getDoocsMinSize().equalsIgnoreCase("0,0"))panel.setPreferredSize(DOOCSParameter.convertToSize(panel.getDoocsMinSize()));
                    frame.setVisible(true);
                }
            });
            // The frame title is the cache key, and it must match the key removed when the window
            // closes.
            DoocsFrameCache.getInstance().addDOOCSLayeredPane(frame.getTitle(), panel);
        }
        else {
            javax.swing.JOptionPane.showMessageDialog(null,"Cannot find "+filePath+"!");
        }
    }
    
    
    /**
     * Opens a panel read over HTTP from repos; a null path returns without any message, and the
     * frame is always a FirstFrame.
     */
    public static void startPanel(String filePath,String baseAddress, String repos){
        
        JSVNFileInfo fInfo = null;
        // If filePath is null do nothing:
        if (filePath==null) return;
        //add ."xml" if it is not existing:
        if (!filePath.endsWith(".xml") && !filePath.contains(".")) filePath+=".xml";
        System.out.println("Read from: " + repos + filePath);
        // filePath is only the file name here; repos supplies the rest of the location.
        fInfo=DOOCSParameter.getHttpInfo(filePath, repos);           //only file name if HTTP
        if (fInfo != null){
            System.out.println("Open file: " + fInfo.filepath);
            DOOCSLayeredPane panel = new DOOCSLayeredPane();
            panel.setEditMode(false);
            panel.setDoocsXmlFilePath(fInfo.filepath);       // store current editor file path for save and open function
            DOOCSParser.parseStringBuffer(panel, fInfo.buf);
            if(!(baseAddress==null || baseAddress.equalsIgnoreCase("null"))){
                panel.setFullDoocsAddress(baseAddress);
                DOOCSParser.inherit(panel);
            }
            final javax.swing.JFrame frame = new FirstFrame(panel);
            org.w3c.dom.Document doc = DOOCSParser.parseXmlStringBuffer(fInfo.buf, false);
            javax.swing.ImageIcon icon= DOOCSParameter.getThumbnailIcon(doc);
            if (icon !=null) frame.setIconImage(icon.getImage());
            javax.swing.JScrollPane scrPane = new javax.swing.JScrollPane(panel);
            frame.setContentPane(scrPane);
            String oldTitle = frame.getTitle();
            if (oldTitle !=null && oldTitle.length() >3 ) oldTitle = oldTitle + "  ";
            frame.setTitle(oldTitle + DOOCSParameter.getDoocsFileTitle(filePath));    //Set only file title without path
            panel.setRunMode(true);
            
            optimizeFrameSize(frame);
            frame.addWindowListener(new java.awt.event.WindowAdapter(){
                public void windowClosing(java.awt.event.WindowEvent evt){
                    //Set cache runmode=false before removing it from cache!
                    panel.setRunMode(false);
                    DoocsFrameCache.getInstance().removeDOOCSLayeredPane(frame.getTitle());   //Without this, the file stay up into the cache if its dialog is closed!
                }
            });
            javax.swing.SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    frame.pack();
                    if (!panel.getDoocsMinSize().equalsIgnoreCase("0,0"))panel.setPreferredSize(DOOCSParameter.convertToSize(panel.getDoocsMinSize()));
                    frame.setVisible(true);
                }
            });
            DoocsFrameCache.getInstance().addDOOCSLayeredPane(frame.getTitle(), panel);
        }
        else {
            javax.swing.JOptionPane.showMessageDialog(null,"Cannot find "+filePath+"!");
        }
    }
    
    
    // Check panel size and reduce the panel size if necessary:
    public static void optimizeFrameSize(javax.swing.JFrame frame) {
        // Get screen size and check if panel surpass this limit:
        java.awt.GraphicsDevice device = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        // Only the bounds of the default screen are checked.
        java.awt.Rectangle r = device.getDefaultConfiguration().getBounds();
        int screenWidth  = r.width;
        int screenHeight = r.height;
        // check if preferred size surpass screen size:
        if(frame.getPreferredSize().height>screenHeight || frame.getPreferredSize().width>screenWidth){
            
            // position the panel on the top:
            frame.setLocation(0,0);
            // check if panel size can be reduced without surpassing the screen limit:
            
            if (frame.getPreferredSize().height < screenHeight) screenHeight=frame.getPreferredSize().height;
            if (frame.getPreferredSize().width < screenWidth) screenWidth=frame.getPreferredSize().width;
            frame.setPreferredSize(new java.awt.Dimension(screenWidth, screenHeight));
            System.out.println("Panel size changed to: "+screenWidth+ "," +screenHeight);
        }
    }
    
}
