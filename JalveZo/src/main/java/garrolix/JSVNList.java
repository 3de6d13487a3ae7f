/*
 * Shows a Subversion repository as a Swing tree through SVNKit over DAV, and commits changes back
 * to it: new folders, new or changed files, deletions, and moves made by drag and drop. A
 * constructor resolves the repository URL, asking for a new one if it fails, but installs only a
 * placeholder model. initTree must run before expansion, selection or saving works, because those
 * use the model it creates and the listeners it registers. listEntries refills one node's children
 * from the repository, and every write follows its commit with listEntries plus
 * nodeStructureChanged so the view matches the server. Selections and double clicks pass file
 * contents to the owning GarroLix, and credentials come from StartParameters; they are cleared
 * after an authentication failure so the next write asks again.
 */
package garrolix;

import editor.StartParameters;
import editor.dialogs.AuthenticationEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNProperties;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.io.diff.SVNDeltaGenerator;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

/**
 * The tree is its own expansion, selection, mouse, drag-source, drop-target and drag-gesture
 * listener, so every handler reads and writes the fields below directly.
 */
public class JSVNList extends JTree implements TreeExpansionListener , TreeSelectionListener, MouseListener, DragSourceListener, DropTargetListener, DragGestureListener
{    
    /**
     * Model built by initTree; it stays null until then, because the constructors' placeholder
     * model is not stored here, so anything calling nodeStructureChanged on it needs initTree
     * first.
     */
    private DefaultTreeModel m_tmTreeModel;    
    protected SVNRepository repository = null;
    private GarroLix browser;  
    /**
     * URL given to the second constructor; null with the first one, in which case initTree takes
     * the root name from StartParameters instead.
     */
    private String repositoryPath = null;
     
  /**
   * The JVM-local object reference flavor, so a drag hands over the dragged TreeNode object itself
   * and not a serialized copy; it stays null if the static block catches ClassNotFoundException.
   */
  static DataFlavor localObjectFlavor;
  static {
    try {
      localObjectFlavor = new DataFlavor ("application/x-java-jvm-local-objectref");
    } catch (java.lang.ClassNotFoundException cnfe) { cnfe.printStackTrace(); }
  }
  /**
   * Sole flavor offered by RJLTransferable; static initializers run in text order, so this array
   * already holds the flavor created above.
   */
  static DataFlavor [] supportedFlavors = {localObjectFlavor};

  DragSource dragSource;
  DropTarget dropTarget;
  /**
   * Node under the cursor during a drag, set by dragOver and compared by identity in the renderer
   * to outline it.
   */
  TreeNode   dropTargetNode = null;
  /**
   * Node picked up by the gesture; cleared in dragDropEnd together with dropTargetNode and from.
   */
  TreeNode   draggedNode = null;
    /**
     * Repository path of the dragged entry, computed when the gesture starts and read by drop to
     * build the move.
     */
    String  from = null;
    
    /**
     * Connects to the repository URL stored in StartParameters; the tree shows a placeholder root
     * named default until initTree replaces the model.
     */
    public JSVNList(GarroLix jsvn)
    {     
        super();
        browser = jsvn;
        // Single selection keeps getSelectionPath the one node that newDir, fileSave, fileDelete
        // and mouseClicked act on.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);       
        // May block on an input dialog if the stored URL does not answer.
        getRepository(StartParameters.getInstance().getSvnRepository());
        setCellRenderer(new DnDTreeCellRenderer());
        setModel(new DefaultTreeModel(new DefaultMutableTreeNode("default")));
    dragSource = new DragSource ();
    // Registers this tree as gesture listener, so a mouse drag with the move action reaches
    // dragGestureRecognized.
    dragSource.createDefaultDragGestureRecognizer (this,
     DnDConstants.ACTION_MOVE, this);

    // Makes the same tree accept drops, so entries are moved inside this one view through the
    // DropTargetListener methods below.
    dropTarget = new DropTarget (this, this);
    }

        /**
         * Same setup as the other constructor but against the given URL, which is also kept so
         * initTree names the root after its last segment.
         */
        public JSVNList(GarroLix jsvn, String path)
    {          
        super();
        browser = jsvn;
        repositoryPath = path;        
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);       
        getRepository(repositoryPath);
        setCellRenderer(new DnDTreeCellRenderer());
        setModel(new DefaultTreeModel(new DefaultMutableTreeNode("default")));
    dragSource = new DragSource ();
    dragSource.createDefaultDragGestureRecognizer (this,
     DnDConstants.ACTION_MOVE, this);

    dropTarget = new DropTarget (this, this);
    }
    
    
    private void getRepository(String repositoryPath)
    {    
        // Registers the DAV protocol for http and https URLs with the factory; without it create
        // has no handler for such URLs.
        DAVRepositoryFactory.setup(); 
        try
        {
          repository = SVNRepositoryFactory.create(SVNURL.parseURIEncoded(repositoryPath));
          // Passing true forces a connection, so a wrong URL or an unreachable host fails here and
          // not at the first listing.
          repository.getRepositoryRoot(true);
        }
        catch(SVNException svne)
        {
          String repos = (String)JOptionPane.showInputDialog(this, "SVN Repository path is wrong.\nSet new path:",
                "Settings", JOptionPane.QUESTION_MESSAGE,
                null, null, repositoryPath);
            if(repos!=null && (repos.startsWith("http://") || repos.startsWith("https://")))
            {
                StartParameters startParams = StartParameters.getInstance();
                startParams.setSvnRepository(repos);
                // Persists the new URL, passing the current window size and divider positions back
                // unchanged.
                startParams.save(startParams.getWidth(), startParams.getHeight(),
                    startParams.getDividerHor1(), startParams.getDividerHor2(), startParams.getDividerVer1());
                getRepository(repos);
            }
            else
            {
                repository = null;
            }
        }    
    }        
    
    
 /**
 * Authenticates
 */
   private boolean authenticate() 
  {    
      // Uses the stored name and password when both are set; otherwise shows the credential
      // dialog, returns false when the returned password is CANCEL in any case, and stores what
      // was entered for later commits. On success it installs a default authentication manager on
      // repository, which is why every commit below calls this first.
      final boolean OK = true;
      StartParameters startParams = StartParameters.getInstance();      
      String name = startParams.getSvnName();
      String password = startParams.getSvnPassword();
      if ( name == null || password == null)
      {
          AuthenticationEditor aeditor = new AuthenticationEditor(name, password);
        String[] tmp = aeditor.showDialog(browser);
        name = tmp[0];
        password = tmp[1];
        if (password.equalsIgnoreCase("CANCEL")) return !OK;

         startParams.setSvnName(name);
            startParams.setSvnPassword(password);
      }
      // Built anew on each call, so a password cleared after an authentication failure is asked
      // for again at the next write.
      ISVNAuthenticationManager authManager =
          SVNWCUtil.createDefaultAuthenticationManager(name,password);
      repository.setAuthenticationManager(authManager);
      return OK;
  }
   
    
    /**
     * Replaces the placeholder model with one rooted at the URL's last segment and lists the top
     * level before registering the listeners, so the expandRow call below does not reach
     * treeExpanded and list the root a second time.
     */
    public void initTree()
    {       
       String rootName = repositoryPath;                      
       if (rootName == null)
      {
         rootName = StartParameters.getInstance().getSvnRepository();
      }
        
       // Keeps the text after the last slash, e.g. a value ending in /trunk names the root trunk;
       // a value ending in a slash gives an empty root name.
       rootName = rootName.substring(rootName.lastIndexOf("/")+1);
       DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootName);
       m_tmTreeModel = new DefaultTreeModel(root);
       setModel(m_tmTreeModel);
       // With asksAllowsChildren the model treats only nodes that disallow children as leaves, so
       // directories get an expand handle before they are listed, and files, which listEntries
       // marks as childless, do not.
       m_tmTreeModel.setAsksAllowsChildren(true);
       // An empty path lists the directory the URL points at; every other path in this class is
       // relative to it.
       listEntries("",root);
       expandRow(0); 
       addTreeExpansionListener(this);
       addTreeSelectionListener(this); 
       addMouseListener(this);      
       // A non-null tool tip registers the tree with the tool tip manager, which is needed for the
       // renderer's per-cell tips to show.
       setToolTipText(""); //initialize tooltip 
    }  
    
    /**
     * Returns the names of the immediate subdirectories of path at head, each with a trailing
     * slash, in the order the server gives them; when getDir throws it logs the message and
     * returns an empty vector.
     */
    public Vector getDirectories(String path)
    {
        Vector<String> directories = new Vector<>();
        
        try
        {            
            // Revision -1 means head; the entries come back in a collection returned by getDir.
            Collection entries = repository.getDir(path, -1, null, (Collection) null);
            Iterator iterator = entries.iterator();            
            while (iterator.hasNext()) 
            {
                SVNDirEntry entry = (SVNDirEntry) iterator.next();
                if(entry.getKind()==SVNNodeKind.DIR)
                {    
                    directories.add(entry.getName() + "/");
                }
            }
        }
        catch (SVNException svne) 
        {
            System.err.println("JSVNList.getDirectories(String path): " + svne.getMessage());
        }
        return directories;
    }
    
    
    /**
     * Rebuilds root's children from the head listing of path: directories first, then files
     * passing the browser's type filter, each group kept sorted ignoring case by insertion. The
     * node is edited directly, so callers must call nodeStructureChanged afterwards for the view
     * to update.
     */
    private void listEntries(String path, DefaultMutableTreeNode root)
    {
        try
        {            
            Collection entries = repository.getDir(path, -1, null, (Collection) null);    
            // Children are removed only after getDir succeeded, so a failed listing keeps the old
            // children.
            root.removeAllChildren();
            int directoryCounter = 0;
            
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                SVNDirEntry entry = (SVNDirEntry) iterator.next();
                DefaultMutableTreeNode element = new DefaultMutableTreeNode(entry.getName());      
                if(entry.getKind()==SVNNodeKind.DIR)
                {    
                    //insert directories
                     boolean inserted = false;
                     // Insertion sort: the entry goes before the first child whose name compares
                     // greater ignoring case, e.g. children alpha and Gamma plus entry beta give
                     // alpha, beta, Gamma.
                     for (int i=0; i<root.getChildCount(); i++)
                     {
                        DefaultMutableTreeNode node =(DefaultMutableTreeNode)root.getChildAt(i);                          
                        String nt = node.getUserObject().toString();
                        if (nt.compareToIgnoreCase(entry.getName()) >0)
                        {
                           root.insert(element, i);
                           inserted = true;
                           break;
                        }
                     }
                     if (!inserted) root.add(element); 
                     // Counts directories so the file pass starts after them and never mixes files
                     // in among folders.
                     directoryCounter++;
                }//end directories insertion
            }
            
            // Second pass over the same collection, so files are placed only after every directory
            // is in.
            iterator = entries.iterator();
            while (iterator.hasNext()) {
                SVNDirEntry entry = (SVNDirEntry) iterator.next();
                DefaultMutableTreeNode element = new DefaultMutableTreeNode(entry.getName());              
                if(entry.getKind()==SVNNodeKind.FILE)                
                {                   
                    // Files disallow children, which makes them leaves in the model and is how
                    // valueChanged, fileSave, mouseClicked and drop tell a file from a directory.
                    element.setAllowsChildren(false);
                    // Filter on browser.selectedFileType: All Files (*.*) passes everything, xml
                    // Files needs a .xml suffix, Images accepts the suffixes listed, compared
                    // case-sensitively; any other type lists no files.
                    if(browser.selectedFileType.equalsIgnoreCase("All Files (*.*)") ||
                            (browser.selectedFileType.equalsIgnoreCase("xml Files") && entry.getName().endsWith(".xml")) || 
                            (browser.selectedFileType.equalsIgnoreCase("Images") && 
                                    (entry.getName().endsWith(".gif") || 
                                    entry.getName().endsWith(".jpg") || 
                                    entry.getName().endsWith("jpeg") ||
                                    entry.getName().endsWith("png") ||
                                    entry.getName().endsWith("bmp")
                                    )))
                    {

                     //insert files
                     boolean inserted = false;
                     // The search starts at directoryCounter so files are ordered only among
                     // files.
                     for (int i=directoryCounter; i<root.getChildCount(); i++)
                     {
                        DefaultMutableTreeNode node =(DefaultMutableTreeNode)root.getChildAt(i);                          
                        String nt = node.getUserObject().toString();
                        if (nt.compareToIgnoreCase(entry.getName()) >0)
                        {
                           root.insert(element, i);
                           inserted = true;
                           break;
                        }                        
                        
                     }
                    //end files insertion
                    if ( !inserted && root.getAllowsChildren()) root.add(element); 
                    }
                }               
            }           
        }
        catch (SVNException svne) 
        {
            // Only logged; the node keeps its previous children and the caller still refreshes it.
            System.err.println("JSVNList.listEntries(): " + svne.getMessage());
        }
    }
    
    
    /**
     * Collapses the parent of the selection unless that parent's text is Root in any case; with no
     * selection, or the root selected, nothing happens.
     */
    public void dirUp()
    {
        TreePath selPath = this.getSelectionPath();
        if(selPath !=null && selPath.getParentPath()!=null && 
                !selPath.getParentPath().getLastPathComponent().toString().equalsIgnoreCase("Root"))
        {
            this.collapsePath(selPath.getParentPath());          
        }
    }
    
    
    /**
     * Creates a folder inside the selected directory in one commit, then relists and expands that
     * directory. Nothing happens when no directory is selected, authentication is refused, or the
     * name is empty or cancelled.
     */
    public void newDir()
    {
        TreePath selPath = getSelectionPath();
        if(selPath !=null && ((DefaultMutableTreeNode) selPath.getLastPathComponent()).getAllowsChildren())
        {            
            if (authenticate())
            {
                // Relative path of the selection; empty when the root node is selected.
                String path = getSVNPath(selPath);  
                String folderName = JOptionPane.showInputDialog(browser, "Folder Name:");
                ISVNEditor editor = null;
                if (folderName!=null && folderName.length()>0)
                {                                
                    try
                    {
                        // Editor calls must nest: openRoot, openDir for the parent, addDir for the
                        // new folder, then one closeDir for each of those three before closeEdit
                        // sends the commit and returns its result.
                        editor = repository.getCommitEditor("directory added", null);
                        editor.openRoot(-1);
                        editor.openDir(path, -1);
                        // e.g. selected trunk/docs and name img gives trunk/docs/img.
                        editor.addDir(path + "/" + folderName, null, -1);
                        editor.closeDir();
                        editor.closeDir();
                        editor.closeDir();
                        System.out.println("The directory was added: " + editor.closeEdit());
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode)selPath.getLastPathComponent();
                        listEntries(path,node); 
                        m_tmTreeModel.nodeStructureChanged(node);
                        expandPath(selPath);
                        
                    }
                    catch(SVNException svne)
                    {
                        // Authentication failures are recognized by message text; clearing the
                        // stored password makes the next authenticate call show the dialog. The
                        // repository is opened anew as well.
                        if (svne.getMessage().contains("Authentication"))
                        {
                            JOptionPane.showMessageDialog(browser, "Authentication exception.");
                             StartParameters.getInstance().setSvnPassword(null);
                             getRepository(repository.getLocation().toString());
                        }
                        System.err.println("JSVNList.newDir(): " + svne.getMessage());
                        abortEditor(editor);
                    }
                }
            }
        }
    }
    
    
    /**
     * Commits str as the file named by browser.getFileName() in the selected directory, or beside
     * a selected file. A new name is added after asking for a log message of two or more
     * characters, an existing file goes to fileSaveTo, and a directory name is refused. Returns
     * true after an add or after handing an existing file to fileSaveTo, false otherwise.
     */
    public boolean fileSave(String str)
    {
      final boolean OK = true;
       
        //change to bytes array
        byte[] contents = str.getBytes();    
      
        TreePath selPath = getSelectionPath(); 
        String fileName = browser.getFileName();
        if (selPath !=null && fileName!=null)
      {
          String path;
          // A selected file means saving beside it: the selection moves to its parent so the
          // refresh after the commit expands that directory.
          if ((((DefaultMutableTreeNode)selPath.getLastPathComponent()).getAllowsChildren()))
          {
               path = getSVNPath(selPath);            
          }
          else
          {        
              selPath =   selPath.getParentPath();
              path = getSVNPath(selPath);
              setSelectionPath(selPath);            
          }
         
          // Rejects a bare .xml and any name of four characters or fewer, e.g. a.xm is refused
          // while a.xml, five characters, passes.
          if(fileName!=null && !fileName.equalsIgnoreCase(".xml") && fileName.length()>4) //if the name is more than a bare extension
          {
              ISVNEditor editor = null;
              try
              {
                  String filePath = path + "/" + fileName;
                  // The kind at head picks the branch: NONE adds, FILE updates, DIR or UNKNOWN is
                  // refused; authenticate runs only for NONE, because the && stops at the kind
                  // check.
                  SVNNodeKind nodeKind = repository.checkPath(filePath, -1);
                  
                  //save to new file if it's not exist
                  if(nodeKind == SVNNodeKind.NONE && authenticate())
                  {
                      String logMessage = JOptionPane.showInputDialog(browser, 
                        "Log Message:",
                        "Save File",
                        JOptionPane.QUESTION_MESSAGE);
                    if(logMessage!=null)
                    {
                        // A shorter message warns and restarts fileSave from the top, repeating
                        // the path checks; a cancelled prompt returns false.
                        if(logMessage.length()>=2)
                        {
                            // Adding a file: open root and parent, addFile with no copy source,
                            // applyTextDelta with no base checksum, then sendDelta streams the
                            // whole contents and returns the MD5 checksum that closeFile needs.
                            editor = repository.getCommitEditor(logMessage, null);
                            editor.openRoot(-1);
                            editor.openDir(path, -1);
                            editor.addFile(filePath, null, -1);
                            editor.applyTextDelta(filePath, null);
                            SVNDeltaGenerator deltaGenerator = new SVNDeltaGenerator();
                            String checksum = deltaGenerator.sendDelta(filePath, new ByteArrayInputStream(contents), editor, true);
                            editor.closeFile(filePath, checksum);
                            // These two closeDir calls match openDir and openRoot.
                            editor.closeDir();
                            editor.closeDir();
                            System.out.println(fileName + " file was added: " + editor.closeEdit());
                            DefaultMutableTreeNode node = (DefaultMutableTreeNode)selPath.getLastPathComponent();
                            listEntries(path,node); 
                            m_tmTreeModel.nodeStructureChanged(node);
                            expandPath(selPath);
                            
                            // Reads the committed entry back so browser.fileInfo carries the new
                            // revision, author and date; the last two arguments, which fileOpen
                            // and valueChanged fill with content bytes and log, are null here.
                            SVNDirEntry entry = repository.info(filePath, -1);
                            browser.fileInfo = new JSVNFileInfo("/svn/" + filePath, entry.getAuthor(), entry.getDate(), entry.getSize(), 
                                    entry.getRevision(), null, null);
                            return OK;                                  
                        }
                        else
                        {
                            JOptionPane.showMessageDialog(browser, "Please enter Log Message.");
                            return fileSave(str);
                        }
                    }
                    else
                    {
                        return !OK;
                    }
                  }//end save to new file if it's not exist
                 
                  else if (nodeKind == SVNNodeKind.DIR || nodeKind == SVNNodeKind.UNKNOWN)
                  {
                      // A directory or unknown kind only shows this message and falls through to
                      // return false.
                      JOptionPane.showMessageDialog(browser, "Can't save to a directory.");
                  }
                  //save with existing name
                  if(nodeKind == SVNNodeKind.FILE)
                  {
                      // No version date is passed, so fileSaveTo skips its older-version check and
                      // only asks for a log message.
                      fileSaveTo(str,filePath,null);
                    return OK;
                  }//end with existing name                 
                  
              }//end try
              catch(SVNException svne)
                {
                    if (svne.getMessage().contains("Authentication"))
                    {
                        JOptionPane.showMessageDialog(browser, "Authentication exception.");
                        StartParameters.getInstance().setSvnPassword(null);
                        getRepository(repository.getLocation().toString());
                    }
                    System.err.println("JSVNList.fileSave(): " + svne.getMessage());
                    abortEditor(editor);
                }
            }
            else
            {
                JOptionPane.showMessageDialog(browser, "Please enter file name.");
            }
        }
        else
        {
            JOptionPane.showMessageDialog(browser, "Please select correct file path first.");             
        }   
        return !OK;
    }

    
    /**
     * Commits xmlstr as the new contents of the existing file at filePath and returns the
     * refreshed info, also stored in browser.fileInfo. When versionDate is given and differs from
     * the head entry's date, the user must confirm. Returns null for null inputs, a refusal, a
     * cancelled prompt, failed authentication or a failed commit.
     */
    public JSVNFileInfo fileSaveTo(String xmlstr, String filePath, String versionDate)
    {
        if(xmlstr != null && filePath !=null)
        {
            //verify current and new version of file for overwriting prompt
            try
            {
               SVNDirEntry entry = repository.info(filePath, -1);
               // Dates are compared as Date.toString text, so versionDate must be in that form;
               // only an explicit No stops the save, while closing the dialog continues.
               if(versionDate!=null && !entry.getDate().toString().equalsIgnoreCase(versionDate))
               {
                   int option = JOptionPane.showConfirmDialog(browser,
                            "<html>Edited version is older than version in SVN.<br>Do you really want to save?</html>", 
                            "Please Confirm",JOptionPane.YES_NO_OPTION);
                    if(option==JOptionPane.NO_OPTION) return null;
               }
            }
            catch(SVNException svne)
            {
                // A failed info lookup skips the check and the save still goes ahead.
                System.err.println("JSVNList.fileSaveTo(): " + svne.getMessage());
            }
            
            byte[] contents = xmlstr.getBytes();      
            String path = ""; 
            String fileName = filePath;
            // Splits at the last slash, e.g. trunk/a.xml gives path trunk and name a.xml; with no
            // slash path stays empty.
            if (filePath.contains("/")) 
            {
                path = filePath.substring(0, filePath.lastIndexOf("/"));
                fileName = filePath.substring(filePath.lastIndexOf("/")+1);
            }  
            if (authenticate())
            {
                String logMessage = JOptionPane.showInputDialog(browser, 
                    "Log Message:",
                    "Save File",
                    JOptionPane.QUESTION_MESSAGE);
                // A cancelled prompt returns null; a message under two characters warns and
                // restarts this method, which repeats the version check.
                if(logMessage==null) return null;
                if(logMessage.length()>=2)
                {
                    // Reads the current head contents to serve as the delta base, so only the
                    // changes are sent.
                    JSVNFileInfo fInfo = fileOpen(filePath,-1);
                    if (fInfo == null) return null;
                    ByteArrayInputStream oldData = new ByteArrayInputStream (fInfo.buf);
                    ISVNEditor editor = null;
                    try
                    {
                         editor =  repository.getCommitEditor(logMessage, null);
                         editor.openRoot(-1);
                         editor.openDir(path, -1);
                         editor.openFile(filePath,-1);
                         editor.applyTextDelta(filePath, null);
                         SVNDeltaGenerator deltaGenerator = new SVNDeltaGenerator(); 
                         // With a base stream at offset 0, sendDelta computes the delta from the
                         // old bytes to contents and returns the MD5 checksum of the new text for
                         // closeFile.
                         String checksum = deltaGenerator.sendDelta(filePath, oldData, 0,new ByteArrayInputStream(contents), editor, true);
                         editor.closeFile(filePath, checksum);
                         editor.closeDir();  
                         editor.closeDir();
                         System.out.println(fileName + " file contents changed: " + editor.closeEdit());
                         
                        SVNDirEntry entry = repository.info(filePath, -1);
                        fInfo = new JSVNFileInfo("/svn/" + filePath, entry.getAuthor(), entry.getDate(), entry.getSize(), 
                                        entry.getRevision(), null, null);                                                  
                        browser.fileInfo = fInfo;
                        return fInfo;
                    }
                    catch(SVNException svne)
                    {
                        if (svne.getMessage().contains("Authentication"))
                        { 
                            JOptionPane.showMessageDialog(browser, "Authentication exception.");
                            StartParameters.getInstance().setSvnPassword(null);
                            getRepository(repository.getLocation().toString());
                        }
                        System.err.println("JSVNList.fileSaveTo(): " + svne.getMessage());
                        abortEditor(editor);
                        return null;
                    }
                }
                else
                {
                    JOptionPane.showMessageDialog(browser, "Please enter Log Message.");
                    return fileSaveTo(xmlstr,filePath,versionDate);
                }
            }
        } 
        return null;    
    }
    
    
    /**
     * Reads the file at revision, -1 meaning head, plus its entry info into a JSVNFileInfo that
     * carries the bytes; returns null when either read throws.
     */
    public JSVNFileInfo fileOpen(String filePath, long revision)
    {
      JSVNFileInfo fInfo = null;
      SVNProperties fileProperties = new SVNProperties();
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      SVNDirEntry entry = null;
      try
      {
          repository.getFile(filePath, revision, fileProperties, baos); 
          entry = repository.info(filePath, revision);
            byte[] buf = baos.toByteArray();
          fInfo =    new JSVNFileInfo("/svn/" + filePath, entry.getAuthor(), entry.getDate(), entry.getSize(), entry.getRevision(), buf, null);    
      }
      catch(SVNException se)
      {
          // the file can't be read; null is returned
      }
      return fInfo;
    }
    
    
    /**
     * Deletes the selected entry after a confirmation naming its path, then relists the parent
     * node; without a selection it shows a message instead.
     */
    public void fileDelete()
    {
        TreePath selPath = getSelectionPath();
        if (selPath !=null)
      {
            int option = JOptionPane.showConfirmDialog(browser,
                "Do you really want to delete " + getSVNPath(selPath)+"?", 
                "Please Confirm",JOptionPane.YES_NO_OPTION);
            if(option==JOptionPane.YES_OPTION && authenticate())
            {     
                ISVNEditor editor = null;
                try
                {
                    String filePath = getSVNPath(selPath); 
                    String path = ""; 
                    String fileName = filePath;
                    // The parent is opened only for entries below the root; a top-level entry is
                    // deleted straight from the opened root, so the closeDir count matches in both
                    // cases.
                    if (filePath.contains("/")) 
                    {
                        path = filePath.substring(0, filePath.lastIndexOf("/"));
                        fileName = filePath.substring(filePath.lastIndexOf("/")+1);
                    }                   
                    editor = repository.getCommitEditor("file removed", null);
                    editor.openRoot(-1);
                    if (filePath.contains("/")) 
                    {
                        editor.openDir(path, -1);
                    }                
                    editor.deleteEntry(filePath, -1);
                    if (filePath.contains("/")) 
                    {
                        editor.closeDir();
                    }                   
                    editor.closeDir();
                    System.out.println(fileName + " file was removed: " + editor.closeEdit());
                    // Relists the parent from path, which is empty for a top-level entry and then
                    // relists the root.
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)selPath.getParentPath().getLastPathComponent();
                    listEntries(path,node);     
                    m_tmTreeModel.nodeStructureChanged(node);
                }
                catch(SVNException svne)
                {
                    if (svne.getMessage().contains("Authentication"))
                    { 
                        JOptionPane.showMessageDialog(browser, "Authentication exception.");
                        StartParameters.getInstance().setSvnPassword(null);
                        getRepository(repository.getLocation().toString());
                    }
                    System.err.println("JSVNList.fileDelete(): " + svne.getMessage());
                    abortEditor(editor);
                }    
            }
      }  
      else
      {
          JOptionPane.showMessageDialog(browser, "No file selected.");     
      }
    }
 
    
    /**
     * Collapsing and re-expanding row 0 runs treeExpanded on the root, which only refreshes its
     * structure, because the root already has children and is not relisted.
     */
    public void goHome()
    {
        collapseRow(0);
        expandRow(0);
    }
    
    
    /**
     * Aborts a commit editor left open by a failed commit, so the repository is usable again.
     */
    private void abortEditor(ISVNEditor editor)
    {
        if (editor == null) return;
        try
        {
            editor.abortEdit();
        }
        catch (SVNException svne)
        {
            System.err.println("JSVNList.abortEditor(): " + svne.getMessage());
        }
    }
    
    
    /**
     * Joins the node texts after the root with slashes, e.g. root, trunk, a.xml gives trunk/a.xml;
     * a null path or the root alone gives an empty string. Skipping the root matches listEntries,
     * where paths are relative to the URL.
     */
    private String getSVNPath(TreePath treePath)
    {
        String path  = "";
        if(treePath != null)
        {
            for (int i=1; i<treePath.getPathCount(); i++)
            {
              path += (treePath.getPathComponent(i));
              if (i+1<treePath.getPathCount()) path += "/";
            }
        }
        return path;
    }
    
    
    /**
     * Walks a slash-separated relative path from the root, relisting and expanding each directory
     * whose name matches ignoring case, then relists, expands and selects the final segment if
     * found. A segment with no match leaves node where it was and the walk goes on from there.
     */
    public void openPath(String path)
    {
      String fullPath = "";
      TreePath root = getPathForRow(0);
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getLastPathComponent(); 
      
      // e.g. for trunk/docs the loop matches trunk, making fullPath trunk/ and leaving docs, and
      // the final search makes fullPath trunk/docs.
      while(path.contains("/"))
      {
          
          
          for (int i=0; i<node.getChildCount(); i++)
          {             
              if (node.getChildAt(i).toString().equalsIgnoreCase(path.substring(0, path.indexOf("/"))))
              {
                  fullPath += path.substring(0, path.indexOf("/")+1);
                  node = (DefaultMutableTreeNode)node.getChildAt(i);
                        // Relisting before expanding means a directory changed since it was last
                        // listed shows the current contents.
                        listEntries(fullPath, node);
                        m_tmTreeModel.nodeStructureChanged(node);
                        TreeNode[] nodes = m_tmTreeModel.getPathToRoot(node);                  
                        expandPath(new TreePath(nodes));
              }
          }
            
            path = path.substring(path.indexOf("/")+1);
      }
      for (int i=0; i<node.getChildCount(); i++)
          {             
            if (node.getChildAt(i).toString().equalsIgnoreCase(path))
                    {
                        fullPath += path;
                        node = (DefaultMutableTreeNode)node.getChildAt(i);
                        listEntries(fullPath, node);
                        m_tmTreeModel.nodeStructureChanged(node);
                        TreeNode[] nodes = m_tmTreeModel.getPathToRoot(node);                   
                        expandPath(new TreePath(nodes));
                        // Selecting the target fires valueChanged, so a file found here is loaded
                        // into the browser.
                        setSelectionPath(new TreePath(nodes));
                    }
          }           
        
    } 
    
    
    /**
     * Lists the root again under the browser's file type and expands the folders that were open,
     * parents first. Their new nodes have no children yet, so treeExpanded lists them under that
     * type as well, and so it does for folders opened later.
     */
    public void reloadTree()
    {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) m_tmTreeModel.getRoot();
        Vector<TreePath> expanded = new Vector<>();
        Enumeration<TreePath> open = getExpandedDescendants(new TreePath(root));
        while (open != null && open.hasMoreElements()) expanded.add(open.nextElement());
        expanded.sort(Comparator.comparingInt(TreePath::getPathCount));
        listEntries("", root);
        m_tmTreeModel.nodeStructureChanged(root);
        for (TreePath path : expanded)
        {
            TreeNode node = root;
            for (int i = 1; node != null && i < path.getPathCount(); i++)
            {
                TreeNode parent = node;
                node = null;
                for (int c = 0; c < parent.getChildCount(); c++)
                {
                    if (parent.getChildAt(c).toString().equals(path.getPathComponent(i).toString())) node = parent.getChildAt(c);
                }
            }
            if (node != null) expandPath(new TreePath(m_tmTreeModel.getPathToRoot(node)));
        }
    }
    
    
    /**
     * Moves a file in one commit: deletes from and adds the same name under to as a copy of from
     * at its newest logged revision, reusing that entry's message. Both paths are relative;
     * nothing happens without authentication, and failures are only logged.
     */
    private void fileMove(String from, String to)
    {
        if (from != null && to != null)
        {
            String destination = null;
            ISVNEditor editor = null;
            if (from.contains("/"))
            {
                // Keeps the name from from, e.g. from trunk/a.xml and to branches gives
                // branches/a.xml; a top-level name gets the slash added.
                destination = to + from.substring(from.lastIndexOf("/"));
            }
            else
            {
                destination = to + "/" + from;
            }
            if (authenticate())
            {
                try
                {
                    // reuse the message and revision of the file's latest log entry
                    Collection logEntries = repository.log(new String[] {from }, null, 
                                      0, -1, true, true );
                    Object[] leArray = logEntries.toArray();
                    String logMessage = ((SVNLogEntry) leArray[leArray.length - 1]).getMessage();
                    long sRev = ((SVNLogEntry) leArray[leArray.length - 1]).getRevision();
                    // openRoot and deleteEntry use this head revision as base, so the commit is
                    // refused if from changed after this read.
                    long headRev = repository.getLatestRevision();
                    SVNNodeKind kind = repository.checkPath(from, headRev);
                    editor = repository.getCommitEditor(logMessage, null);
                    editor.openRoot(headRev);
                    editor.deleteEntry(from, headRev);
                    editor.openDir(to, -1);
                    // addFile with a copy source and revision records history without sending
                    // contents, so no delta is applied and closeFile gets no checksum.
                    if (kind == SVNNodeKind.DIR)
                    {
                        editor.addDir(destination, from, sRev);
                        editor.closeDir();
                    }
                    else
                    {
                        editor.addFile(destination, from, sRev);
                        editor.closeFile(destination, null);
                    }
                    editor.closeDir();
                    editor.closeDir();
                    System.out.println(from + " moved to " + to + ": " + editor.closeEdit());
                }
                catch(SVNException svne)
                {
                    if (svne.getMessage().contains("Authentication"))
                    { 
                        JOptionPane.showMessageDialog(browser, "Authentication exception.");
                        StartParameters.getInstance().setSvnPassword(null);
                        getRepository(repository.getLocation().toString());
                    }
                    System.err.println("JSVNList.fileSaveTo(): " + svne.getMessage());
                    abortEditor(editor);
                }
            }
        }
    }
    
    
    /**
     * Selecting a file fetches its head contents, entry info and full log and passes them to
     * browser.fileSelected; a directory, or a cleared selection, passes null and updates the
     * browser's labels with the path. When a read throws, the message is logged and fileSelected
     * is not called.
     */
    @Override
    public void valueChanged(TreeSelectionEvent e)
    {                    
        // isSelectionEmpty sends a cleared selection to the directory branch even when the event's
        // path is a file.
        String path = getSVNPath(e.getPath());
        if(!isSelectionEmpty() && !((DefaultMutableTreeNode)e.getPath().getLastPathComponent()).getAllowsChildren())
        {
        //load the selected file with its log and pass it to GarroLix        
            SVNProperties fileProperties = new SVNProperties();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            SVNDirEntry entry = null;
            Collection logEntries = null;
            try 
            {
                repository.getFile(path, -1, fileProperties, baos); 
                entry = repository.info(path, -1);  
                logEntries = repository.log(new String[] {path }, null, 
                                      0, -1, true, true );
                byte[] buf = baos.toByteArray();
                JSVNFileInfo fInfo = new JSVNFileInfo("/svn/" + path, entry.getAuthor(), entry.getDate(), entry.getSize(), 
                                entry.getRevision(), buf, logEntries);      
                browser.fileSelected(fInfo);
            } 
            catch (SVNException svne) 
            {
                System.err.println("JSVNList.valueChanged(): " + svne.getMessage());
            }
        }
        else
        {
            browser.fileSelected(null);
            browser.updateLabels(path);
        }
    }

    
    /**
     * Lists a directory only when it expands with no children yet; listed directories keep their
     * children until openPath, reloadTree or a write relists them, and an empty directory is
     * relisted on every expansion. nodeStructureChanged runs in both cases.
     */
    @Override
    public void treeExpanded(TreeExpansionEvent e)
    { 
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
        String path = getSVNPath(e.getPath());
        if (node.isLeaf()) 
        {         
            listEntries(path,node);          
        }
        m_tmTreeModel.nodeStructureChanged(node);
    }

    
    @Override
    public void treeCollapsed(TreeExpansionEvent e)    {         }

    /**
     * Only when browser.dialogType is 0: a double click on an .xml file opens it at head, stores
     * it in browser.fileInfo and calls browser.dispose() if the read worked; other files and
     * directories are ignored.
     */
    @Override
    public void mouseClicked(MouseEvent e) 
    {
        if(browser.dialogType == 0)
        {
            if( e.getClickCount() == 2 && getSelectionPath() != null )
            {
                // Acts on the current selection, not on the clicked location.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)getSelectionPath().getLastPathComponent();
                String path = getSVNPath(getSelectionPath());
                if (node.getAllowsChildren() == false) 
                { 
                    if(path.endsWith(".xml"))    
                    {    
                        JSVNFileInfo fInfo = fileOpen(path,-1);
                        browser.fileInfo = fInfo;
                        if(fInfo!=null)
                        {
                            browser.dispose();
                        }
                    }
                }
            }     
        }
    }

    
    @Override
    public void mousePressed(MouseEvent e) { }

    
    @Override
    public void mouseReleased(MouseEvent e) { }

    
    @Override
    public void mouseEntered(MouseEvent e) { }

    
    @Override
    public void mouseExited(MouseEvent e) { }
    
/**
 * Wraps the dragged node so drop receives the same object back, offering localObjectFlavor only.
 */
class RJLTransferable implements Transferable
{
    Object object;

    public RJLTransferable (Object o)
    {
        object = o;
    }

    public Object getTransferData (DataFlavor df) throws UnsupportedFlavorException, IOException 
    {
        // Any other flavor is refused with UnsupportedFlavorException.
        if (isDataFlavorSupported (df)) return object;
        else throw new UnsupportedFlavorException (df);
    }

    public boolean isDataFlavorSupported (DataFlavor df) 
    {
        return (df.equals (localObjectFlavor));
    }

    public DataFlavor[] getTransferDataFlavors() { return supportedFlavors; }

}  
  //DRAG

 @Override public void dragGestureRecognized (DragGestureEvent dge)
 {
     // from is set before the null check, so a gesture on empty space leaves from an empty string
     // and starts no drag.
     Point clickPoint = dge.getDragOrigin ();
     TreePath path = getPathForLocation (clickPoint.x, clickPoint.y);    
     from = getSVNPath(path);
     if (path == null) return;

     draggedNode = (TreeNode)path.getLastPathComponent ();

     // The node itself is the payload; drop detaches and reinserts it, so the tree changes before
     // the listing is refreshed.
     Transferable trans = new RJLTransferable (draggedNode);
   // Passing this as listener routes the end of the drag to dragDropEnd, which clears the drag
   // state.
   dragSource.startDrag (dge, Cursor.getDefaultCursor(),trans,this);
 }

  /**
   * Runs after every drag, dropped or not, so from and both node references never outlive one
   * gesture; repaint removes the target outline.
   */
  public void dragDropEnd (DragSourceDropEvent dsde) {
    dropTargetNode = null;
    draggedNode    = null;
    from           = null;
    repaint ();
  }

  // These methods are invoked on the DragSourceListener parameter
  // passed to dge.startDrag () in dragGestureRecognized ().

  public void dragEnter (DragSourceDragEvent dsde)     {   }
  public void dragExit  (DragSourceEvent dse)          {   }
  public void dragOver  (DragSourceDragEvent dsde)     {   }
  public void dropActionChanged (DragSourceDragEvent dsde) {   }

  // DROP

  public void dragEnter (DropTargetDragEvent dtde) 
  {
    // Move or copy is accepted on entry, while drop itself accepts only a move.
    dtde.acceptDrag (DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
  }

  public void dragExit  (DropTargetEvent dte) {}
  /**
   * Tracks the node under the cursor on every move; null over empty space, which removes the
   * outline.
   */
  public void dragOver  (DropTargetDragEvent dtde) {
    // Get mouseLocation and compute the nodeTarget when
    // the mouse hovers.
    Point ploc = dtde.getLocation ();
    TreePath tpath = getPathForLocation (ploc.x, ploc.y);
    if (tpath == null) {
      dropTargetNode = null;
    } else {
      dropTargetNode = (TreeNode)tpath.getLastPathComponent ();
    }
    // The CellRenderer renders the target node in a special way.
    repaint ();
  }

  /**
   * Finds the destination directory, the parent when dropped on a file, skips drops into the
   * entry's own directory or onto its own path, and otherwise moves the node in the model, commits
   * with fileMove and reopens the destination. Any exception, including a drop outside every node,
   * is printed and reported as not dropped.
   */
  public void drop (DropTargetDropEvent dtde) {
    Point ploc = dtde.getLocation ();
    TreePath tpath = getPathForLocation (ploc.x, ploc.y);
    boolean dropped = false;
    try {
      dtde.acceptDrop (DnDConstants.ACTION_MOVE);

      Transferable t = dtde.getTransferable ();

      // Gets the dragged node itself back through the local-object flavor.
      Object o = t.getTransferData (localObjectFlavor);

      final DefaultMutableTreeNode dropNode =
       (DefaultMutableTreeNode)tpath.getLastPathComponent ();
      
      //get drop to path
      String to = null;
      // Dropping on a file means its directory, e.g. a file inside branches makes to equal
      // branches.
      if(!dropNode.getAllowsChildren())
      {
        to = getSVNPath(tpath.getParentPath());
      }
      else
      {
        to = getSVNPath(tpath);
      }

      String compare = "";
      // compare is the source's directory, e.g. from trunk/a.xml gives trunk; a top-level name
      // gives an empty string, the root's path.
      if (from.contains("/"))  compare = from.substring(0, from.lastIndexOf("/"));
      //Skip drops into the dragged entry's own directory or onto itself.
      if (!compare.equalsIgnoreCase(to) && !from.equalsIgnoreCase(to) )
      {
        MutableTreeNode n = null;
        // A drag inside this tree delivers the MutableTreeNode itself, so it is detached from its
        // old parent before being reinserted; any other object is wrapped in a new node.
        if (o instanceof MutableTreeNode) {
          n = (MutableTreeNode)o;
          ((DefaultTreeModel)getModel ()).removeNodeFromParent (n);
        } else {
          n = new DefaultMutableTreeNode (o);
        }
        // If the dropNode is not a container, the target node is
        // the sibling of dropNode
        if (!dropNode.getAllowsChildren ()) {
          DefaultMutableTreeNode parent = (DefaultMutableTreeNode)dropNode.getParent ();
          // On a file target the node is inserted at that file's index, just above it among its
          // siblings.
          int idx = parent.getIndex (dropNode);
          ((DefaultTreeModel)getModel ()).insertNodeInto (n,parent,idx);
            //move the file using svn
          fileMove(from,to);
        }
        //the dropNode is a container
        else
        {
          ((DefaultTreeModel)getModel ()).insertNodeInto (n,dropNode,dropNode.getChildCount ());
            //move using svn
          fileMove(from,to);
        }
        // Relists and expands each level of to and selects the destination directory, replacing
        // the hand-made node with the repository's children.
        openPath(to);
          
      dropped = true;
      }
      
    } catch (Exception e) { e.printStackTrace (); }
    // Reports true once a move was attempted, even if fileMove only logged a failure; skipped
    // drops report false.
    dtde.dropComplete (dropped);
  }

  // Tree DnD
  public void dropActionChanged (DropTargetDragEvent dtde) {}

  /**
   * Default renderer that also outlines the current drop target and shows leaf names as tool tips.
   * One instance paints every cell, so the flags are set in each getTreeCellRendererComponent call
   * and read by the paintComponent that follows.
   */
  class DnDTreeCellRenderer extends DefaultTreeCellRenderer {
    boolean isTargetNode;
    boolean isTargetNodeLeaf;
    boolean isLastItem;
    int bottomPad = 30;

    public DnDTreeCellRenderer () {
    }

    //Set special flags if the node is the drop target
    public Component getTreeCellRendererComponent (
      JTree tree,
      Object value,
      boolean sel,
      boolean expanded,
      boolean leaf,
      int row,
      boolean hasFocus) {

      // Identity comparison with the node dragOver stored, so only that exact node is marked.
      isTargetNode     = (value == dropTargetNode);
      isTargetNodeLeaf = (isTargetNode && !((TreeNode)value).getAllowsChildren ());
      super.getTreeCellRendererComponent (
        tree, value, sel, expanded, leaf, row, hasFocus);
      // Leaves get their name as tip; others get null so the shared renderer does not carry a
      // file's tip over to a directory.
      if (leaf)
        this.setToolTipText(value.toString());
      else
        this.setToolTipText(null);
      return this;
    }

    public void paintComponent (Graphics g) {
      super.paintComponent (g);
      // Draw a border around the current target
      if (isTargetNode) {
        Color bColor = Color.black;

        g.setColor (bColor);
        // A file target gets a line on its top edge, matching drop inserting the node above that
        // file; a directory gets a full box.
        if (isTargetNodeLeaf) {
          g.drawLine (0, 0, getSize().width, 0);
        }
        else
          g.drawRect (0, 0, getSize ().width - 1, getSize ().height - 1);
      }

    }
  }
}
