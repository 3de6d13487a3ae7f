/*
 * A modal Swing dialog for browsing an SVN repository through a JSVNList tree, used either to open
 * a document or to save one. showOpenDialog and showSaveDialog build the components and then call
 * setVisible(true), which blocks because the dialog is modal. The result is whatever the fileInfo
 * field holds once the dialog is disposed: fileSelected and openOldVersion set it, while
 * cancelling or closing the window clears it. The Info tab shows revision, date, size and a
 * thumbnail for DOOCSLayeredPane XML or image files. The Change Log tab lists log entries with
 * per-revision Open buttons, paged through the static MAX_NUMBER_OF_LOG_ENTRIES. saveFile,
 * openFile and searchFile reach the tree directly, without showing anything.
 */
package garrolix;

import JalveZo.DOOCSParameter;

import editor.StartParameters;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import xmlparser.DOOCSParser;

public class GarroLix extends JDialog {
	/**
	 * Static and not final, so the limit is shared by every GarroLix instance. A real tab switch
	 * resets it to 10, and each press of "show more" adds 10.
	 */
	public static int MAX_NUMBER_OF_LOG_ENTRIES = 10;
	/**
	 * The two values of dialogType. showSaveDialog switches it to SAVE_DIALOG, and
	 * m_btnSelectActionPerformed branches on it.
	 */
	public static final int OPEN_DIALOG = 0;
	public static final int SAVE_DIALOG = 1;
	//show how the dialog was taken up 
	public int dialogType = GarroLix.OPEN_DIALOG;
	/**
	 * Holds the path from setCurrentDirectory with its first five characters removed. show*Dialog
	 * passes it to openPath only when it is non-null.
	 */
	private String currentDirectory = null;
	//Text to be saved by the SaveDialog
	private String xmlsource = null;
	//helps to get Information about the selected file
	public transient JSVNFileInfo fileInfo = null;
	//FileType String on comboBox
	public String selectedFileType = "All Files (*.*)";
	/**
	 * The only component created by the constructors. Every other component stays null until
	 * initComponents runs from a show*Dialog call.
	 */
	private JSVNList m_treeSVNList;
	private JButton jButton1;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JPanel jPanelChangeLog;
	private JPanel jPanelInfo;
	private JScrollPane jScrollPane1;
	private JButton m_btnAddFile;
	private JButton m_btnCancel;
	private JButton m_btnDirUp;
	private JButton m_btnFileDelete;
	private JButton m_btnHome;
	private JButton m_btnNewDir;
	private JButton m_btnSelect;
	private JComboBox m_cbType;
	private JLabel m_lblName;
	private JLabel m_lblPath;
	private JLabel m_lblType;
	private JPanel m_pnlInfo;
	private JScrollPane m_spSVNList;
	private JSplitPane m_spSplitter;
	private JTextField m_textField;
	private JTabbedPane m_tpFileInfos;
	
	public GarroLix() {
		m_treeSVNList = new JSVNList(this);
	}
	
	public GarroLix(String reposPath) {
		m_treeSVNList = new JSVNList(this,reposPath); 
	}
	
	/**
	 * Builds and lays out every component and wires each listener to its handler method. Each
	 * show*Dialog calls it before initUserComponents, which depends on m_spSVNList and jButton1
	 * existing.
	 */
	@SuppressWarnings("unchecked")
    private void initComponents() {
        m_btnDirUp = new JButton();
        m_btnCancel = new JButton();
        m_btnSelect = new JButton();
        m_spSplitter = new JSplitPane();
        m_spSVNList = new JScrollPane();
        m_tpFileInfos = new JTabbedPane();
        m_pnlInfo = new JPanel();
        jPanelInfo = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jPanelChangeLog = new JPanel();
        m_lblName = new JLabel();
        m_lblType = new JLabel();
        m_cbType = new JComboBox();
        m_btnNewDir = new JButton();
        m_btnFileDelete = new JButton();
        m_lblPath = new JLabel();
        m_btnHome = new JButton();
        m_textField = new JTextField();
        m_btnAddFile = new JButton();
        jButton1 = new JButton();

        // With DISPOSE_ON_CLOSE and modality together, setVisible(true) in show*Dialog returns
        // only once the dialog has been disposed.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setModal(true);
        // Closing from the title bar goes through formWindowClosing, which clears fileInfo so the
        // caller receives null.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        m_btnDirUp.setIcon(new ImageIcon(getClass().getResource("/garrolix/icons/dir-up.png"))); // NOI18N
        m_btnDirUp.setToolTipText("Up One Level");
        m_btnDirUp.setBorderPainted(false);
        m_btnDirUp.setPreferredSize(new Dimension(55, 22));
        m_btnDirUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                m_btnDirUpActionPerformed(evt);
            }
        });

        m_btnCancel.setText("Cancel");
        m_btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                m_btnCancelActionPerformed(evt);
            }
        });

        m_btnSelect.setText("Open");
        m_btnSelect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                m_btnSelectActionPerformed(evt);
            }
        });

        // The tree sits on the left of the splitter and the Info/Change Log tabs on the right.
        m_spSplitter.setDividerLocation(200);
        m_spSplitter.setLeftComponent(m_spSVNList);

        m_tpFileInfos.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                m_tpFileInfosStateChanged(evt);
            }
        });

        jPanelInfo.setLayout(new BorderLayout(10, 10));

        jLabel1.setVerticalAlignment(SwingConstants.TOP);
        jLabel1.setVerticalTextPosition(SwingConstants.TOP);
        jPanelInfo.add(jLabel1, BorderLayout.NORTH);

        jLabel2.setVerticalAlignment(SwingConstants.TOP);
        jLabel2.setVerticalTextPosition(SwingConstants.TOP);
        jPanelInfo.add(jLabel2, BorderLayout.CENTER);

        GroupLayout m_pnlInfoLayout = new GroupLayout(m_pnlInfo);
        m_pnlInfo.setLayout(m_pnlInfoLayout);
        m_pnlInfoLayout.setHorizontalGroup(
            m_pnlInfoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(m_pnlInfoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelInfo, GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE)
                .addContainerGap())
        );
        m_pnlInfoLayout.setVerticalGroup(
            m_pnlInfoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(m_pnlInfoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelInfo, GroupLayout.DEFAULT_SIZE, 317, Short.MAX_VALUE)
                .addContainerGap())
        );

        m_tpFileInfos.addTab("Info", m_pnlInfo);

        jPanelChangeLog.setLayout(new GridBagLayout());
        jScrollPane1.setViewportView(jPanelChangeLog);

        m_tpFileInfos.addTab("Change Log", jScrollPane1);

        m_spSplitter.setRightComponent(m_tpFileInfos);

        m_lblName.setText("File Name:");

        m_lblType.setText("File Type:");

        // The first entry matches the initial value of selectedFileType, so the field and the
        // combo agree before any selection is made.
        m_cbType.setModel(new DefaultComboBoxModel(new String[] { "All Files (*.*)", "xml Files", "Images" }));
        m_cbType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                m_cbTypeActionPerformed(evt);
            }
        });

        m_btnNewDir.setIcon(new ImageIcon(getClass().getResource("/garrolix/icons/folder-new.png"))); // NOI18N
        m_btnNewDir.setToolTipText("Create New Folder");
        m_btnNewDir.setBorderPainted(false);
        m_btnNewDir.setPreferredSize(new Dimension(55, 22));
        m_btnNewDir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                m_btnNewDirActionPerformed(evt);
            }
        });

        m_btnFileDelete.setIcon(new ImageIcon(getClass().getResource("/garrolix/icons/delete.png"))); // NOI18N
        m_btnFileDelete.setToolTipText("Delete File or Folder");
        m_btnFileDelete.setBorderPainted(false);
        m_btnFileDelete.setPreferredSize(new Dimension(55, 22));
        m_btnFileDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                m_btnFileDeleteActionPerformed(evt);
            }
        });

        m_lblPath.setToolTipText("");

        m_btnHome.setIcon(new ImageIcon(getClass().getResource("/garrolix/icons/go-home.png"))); // NOI18N
        m_btnHome.setToolTipText("Go Home");
        m_btnHome.setBorderPainted(false);
        m_btnHome.setPreferredSize(new Dimension(55, 22));
        m_btnHome.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                m_btnHomeActionPerformed(evt);
            }
        });

        m_btnAddFile.setIcon(new ImageIcon(getClass().getResource("/garrolix/icons/document-save-svn.png")));
        m_btnAddFile.setToolTipText("Add Local File to SVN Repository");
        m_btnAddFile.setBorderPainted(false);
        m_btnAddFile.setPreferredSize(new Dimension(55, 22));
        m_btnAddFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                m_btnAddFileActionPerformed(evt);
            }
        });

        jButton1.setText("show more");
        // The tooltip's "10" matches the step that jButton1ActionPerformed adds to
        // MAX_NUMBER_OF_LOG_ENTRIES.
        jButton1.setToolTipText("show 10 more LogEntries");
        jButton1.setPreferredSize(new Dimension(66, 22));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // The top row holds the path label, the "show more" button and the icon buttons. The
        // splitter sits below it, and the name and type rows with Open/Save and Cancel form the
        // bottom.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, m_spSplitter, GroupLayout.DEFAULT_SIZE, 676, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(m_lblPath, GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE)
                        .add(18, 18, 18)
                        .add(jButton1, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                        .add(35, 35, 35)
                        .add(m_btnDirUp, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(m_btnNewDir, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(m_btnAddFile, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .add(8, 8, 8)
                        .add(m_btnFileDelete, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(m_btnHome, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.LEADING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(m_lblName, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(m_lblType, GroupLayout.PREFERRED_SIZE, 54, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(m_textField, GroupLayout.DEFAULT_SIZE, 498, Short.MAX_VALUE)
                            .add(m_cbType, 0, 498, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, m_btnSelect, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                            .add(GroupLayout.TRAILING, m_btnCancel, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createParallelGroup(GroupLayout.TRAILING)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(m_btnFileDelete, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(m_btnHome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(m_btnDirUp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(m_btnNewDir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(m_btnAddFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(jButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(m_lblPath, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(m_spSplitter, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(m_btnSelect)
                    .add(m_lblName)
                    .add(m_textField, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(m_btnCancel)
                    .add(m_lblType)
                    .add(m_cbType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Sizes the dialog from the preferred sizes above before setLocationRelativeTo centres it.
        pack();
    }

	/**
	 * Lets the user pick a local file and reads it character by character with FileReader, which
	 * uses the platform default charset. If the chooser is cancelled, getSelectedFile yields null
	 * and nothing happens.
	 */
	private void m_btnAddFileActionPerformed(ActionEvent evt) {
		JFileChooser chooser = new JFileChooser();
		chooser.showOpenDialog(this);
		File selFile = chooser.getSelectedFile();
		if(selFile!=null){
			StringBuffer contents = new StringBuffer();
			try{
			FileReader reader = new FileReader(selFile);
			while(reader.ready()){
				char c= (char)reader.read();
				contents.append(c);
			}
			reader.close();
			}catch(IOException ex){
				ex.printStackTrace();
				return;
			}
			// Runs only when the whole file was read without an IOException.
			setFileName(selFile.getName());
			// The file's name is put into the name field first, and only then is the text passed
			// to fileSave.
			m_treeSVNList.fileSave(contents.toString());
		}
	}

	/**
	 * Stores the chosen label in the public selectedFileType before reloadTree runs.
	 */
	private void m_cbTypeActionPerformed(ActionEvent evt) {
		selectedFileType = m_cbType.getSelectedItem().toString();
		m_treeSVNList.reloadTree();
	}

	/**
	 * The method is called if you switch in the JTabbedPane between
	 *  the info and log tab. In case if you went to the log changes, the method
	 *  fills in all the revisions.
	 */
	private void m_tpFileInfosStateChanged(ChangeEvent evt) {
		// Acts only on the Change Log tab (index 1) with a selected file. In every other case the
		// "show more" button is hidden.
		if(m_tpFileInfos.getSelectedIndex()==1 && fileInfo!=null){
			//A real tab change starts anew, so the panel is emptied
			if(evt!=null){
				// The limit is static and shared by every GarroLix, so a real tab switch resets
				// it for all of them.
				MAX_NUMBER_OF_LOG_ENTRIES=10;
				// A non-null evt means a real tab switch, so earlier rows are dropped. A null evt
				// comes from "show more" and appends to the rows already there.
				jPanelChangeLog.removeAll();
				jPanelChangeLog.repaint();
			}
			JSVNFileInfo fInfo = fileInfo;
			// The cast holds because initComponents gives jPanelChangeLog a GridBagLayout.
			GridBagLayout gbl = (GridBagLayout)jPanelChangeLog.getLayout();
			//collection of all LogEntries by selected file
			Collection logEntries = fInfo.logEntries;
			//indexed access to the LogEntries
			Object[] entries =logEntries.toArray();
			//path for fileOpen() => needed in the button listener
			final String buttonPath = fInfo.filepath.substring(5);
			//already shown LogEntries and Labels
			int numberOfShownEntries = jPanelChangeLog.getComponentCount()/2;
			//counts the added rows
			int counter = 1 + numberOfShownEntries;
			//controls the number of entries to be shown at the first time
			int temp=0;
			//check the total number of entries and if it's greate than the Max count of shown entries
			if(logEntries.size() - MAX_NUMBER_OF_LOG_ENTRIES > 0 && numberOfShownEntries < logEntries.size())
				{
				// With more entries than the limit, the loop starts at size minus limit. Example
				// with 25 entries: the first pass has limit 10 and 0 shown, so temp is 15 and i
				// runs from 15 to 24. After "show more", the limit is 20 and 10 are shown, so temp
				// is 5 and i runs from 5 to 14. After another press, the limit is 30, so temp
				// stays 0 and i runs from 0 to 4.
				temp = logEntries.size()-MAX_NUMBER_OF_LOG_ENTRIES;
				jButton1.setVisible(true);
				}
			
			// The upper bound leaves out the last numberOfShownEntries array items, which earlier
			// passes already added.
			for(int i=temp;i<logEntries.size() - numberOfShownEntries;i++){
				//unchangeable variable for the LogEntry set (in order to button listener)
				final SVNLogEntry logEntry = ((SVNLogEntry)entries[i]);
				//fileinfo to open the actual version of file
				JSVNFileInfo myFileInfo = this.m_treeSVNList.fileOpen(this.m_lblPath.getText(),logEntry.getRevision());
				//only if it's an DOOCS Image
				ImageIcon icon=null;
				// Each revision is loaded through fileOpen with the path label and that revision.
				// The thumbnail comes from that version's content, not from the currently selected
				// one.
				if(myFileInfo.filename.endsWith(".xml")){
					//Extraction of the DOOCSImage
					Document doc = DOOCSParser.parseXmlStringBuffer(myFileInfo.buf, false);
					// Takes the first child of the document's last child as the root. Only a
					// DOOCSLayeredPane root yields a thumbnail.
					Node rootNode = doc.getLastChild().getFirstChild();
					if(rootNode.getNodeName().equalsIgnoreCase("DOOCSLayeredPane")){
						icon = DOOCSParameter.getThumbnailIcon(doc);
					}
				}
				// Get Thumbnail of picture
				if(myFileInfo.filename.endsWith(".gif")||
				   myFileInfo.filename.endsWith(".bmp")||
				   myFileInfo.filename.endsWith(".png")||
				   myFileInfo.filename.endsWith(".jpg")||
				   myFileInfo.filename.endsWith(".jpeg")){
					// For image files the icon is built straight from the revision's buf. Any
					// other file type gets a label with no icon.
					icon = new ImageIcon(myFileInfo.buf);
				}
				//Information about LogEntry
				String tmp="<html>revision: "+ logEntry.getRevision();
				tmp= tmp+"<P>author: "+logEntry.getAuthor();
				tmp= tmp+"<P>date: "+ logEntry.getDate();
				tmp= tmp+"<P>log message: " + logEntry.getMessage()+"</html>";
				JLabel label = new JLabel(tmp,icon,JLabel.LEFT);
				label.setIconTextGap(10);
				label.setVerticalAlignment(SwingConstants.TOP);
				label.setVerticalTextPosition(SwingConstants.TOP);
				// The row is size minus i, so entries with a higher array index land nearer the
				// top. In the 25-entry example, i = 24 goes to row 1 and i = 0 goes to row 25.
				GridBagConstraints gbc = makegbc(0, logEntries.size()-i, 1, 1);
				gbc.weightx=100.0;
				gbc.anchor = GridBagConstraints.SOUTHWEST;
				gbc.fill = GridBagConstraints.BOTH;
				gbl.setConstraints(label, gbc);
				jPanelChangeLog.add(label);
				// Each entry adds exactly one label and one button. That pairing is why the shown
				// count is derived as component count divided by 2.
				JButton button = new JButton("Open");
				//open an older version of document
				button.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent evt) {
						// logEntry and buttonPath are final locals, so each button captures the
						// values from its own loop iteration.
						openOldVersion(buttonPath, logEntry.getRevision());
					}				
				});
				gbc = makegbc(1, logEntries.size()-i, 1, 1);
				gbc.anchor = GridBagConstraints.NORTHEAST;
				gbl.setConstraints(button, gbc);
				jPanelChangeLog.add(button);
				counter++;
			}
		//forces the redraw of the scrollpane 
		jScrollPane1.validate();
		//update the number of shown entries
		numberOfShownEntries = jPanelChangeLog.getComponentCount()/2;
			// Recomputed after adding rows. Once every entry is shown, there is nothing left for
			// "show more" to load.
			if(numberOfShownEntries==logEntries.size())//delete the more button if all the entries are already shown.
				jButton1.setVisible(false);		
		}else
			jButton1.setVisible(false);//deleting the button in case the default tab is opened
	}

	/**
	 * Clearing fileInfo here makes show*Dialog return null after a title-bar close.
	 */
	private void formWindowClosing(WindowEvent evt) {
		fileInfo = null;
	}

	/**
	 * fileInfo is cleared before dispose, so the blocked show*Dialog call returns null.
	 */
	private void m_btnCancelActionPerformed(ActionEvent evt) {
		fileInfo = null;
		this.dispose();
	}

	private void m_btnHomeActionPerformed(ActionEvent evt) {
		m_treeSVNList.goHome();
	}

	private void m_btnFileDeleteActionPerformed(ActionEvent evt) {
		m_treeSVNList.fileDelete();
	}

	/**
	 * In save mode the dialog closes only when fileSave reports success; otherwise it stays open.
	 * In open mode it closes only once a file has been selected.
	 */
	private void m_btnSelectActionPerformed(ActionEvent evt) {
		if (dialogType == GarroLix.SAVE_DIALOG) {
			boolean OK =m_treeSVNList.fileSave(xmlsource);
			if(OK)
				this.dispose();
		}else{
			if(fileInfo!=null)
				this.dispose();
		}
	}

	private void m_btnNewDirActionPerformed(ActionEvent evt) {
		m_treeSVNList.newDir();
	}

	private void m_btnDirUpActionPerformed(ActionEvent evt) {
		m_treeSVNList.dirUp();
	}
	
	/**
	 * Raises the shared limit and reruns the tab handler with a null event, so existing rows stay
	 * and only the older entries are appended.
	 */
	private void jButton1ActionPerformed(ActionEvent evt) {
		MAX_NUMBER_OF_LOG_ENTRIES=MAX_NUMBER_OF_LOG_ENTRIES+10;
		this.m_tpFileInfosStateChanged(null);
	}

	
	/**
	 * Builds the tree, places it in the left scroll pane and hides "show more" until the Change
	 * Log tab is used. The title comes from the StartParameters singleton.
	 */
	private void initUserComponents() {
		m_treeSVNList.initTree();
		m_spSVNList.setViewportView(m_treeSVNList);
		this.jButton1.setVisible(false);//deleting the button while there are no open tab
		setTitle("SVN Browser: " + StartParameters.getInstance().getSvnRepository());
	}
	
	/**
	 * Returns null without building any UI when the tree has no repository. Otherwise it blocks in
	 * setVisible until the dialog is disposed and then returns fileInfo.
	 */
	public JSVNFileInfo showOpenDialog(JFrame frame) {
		if (m_treeSVNList.repository == null)
			return null; 
		initComponents();
		initUserComponents();
		setLocationRelativeTo(frame);
		if (currentDirectory != null)
			m_treeSVNList.openPath(currentDirectory);	
		setVisible(true);
		// Both branches yield fileInfo, so the result is null after a cancel or close.
		if(fileInfo!=null)
			return fileInfo;
		else
			return null;
	}
	
	/**
	 * xmlsource must be set before setVisible blocks, because the Save button hands it to
	 * fileSave. The select button's text is changed to "SAVE".
	 */
	public JSVNFileInfo showSaveDialog(JFrame frame,String source) {
		if(m_treeSVNList.repository == null) 
			return null; 
		initComponents();
		initUserComponents();
		setLocationRelativeTo(frame);
		if (currentDirectory != null)
			m_treeSVNList.openPath(currentDirectory);
		xmlsource = source;
		dialogType = GarroLix.SAVE_DIALOG;
		m_btnSelect.setText("SAVE");
		setVisible(true);
		// Returns fileInfo as left by selection, which is null after a cancel or close.
		return fileInfo;
	}
	
	/**
	 * Saves through the tree without showing the dialog. It returns null when there is no
	 * repository.
	 */
	public JSVNFileInfo saveFile(String source, String path, String versionDate) {
		if(m_treeSVNList.repository == null) 
			return null; 
		return m_treeSVNList.fileSaveTo(source, path, versionDate);
	}
	
	/**
	 * Opens through the tree with revision -1 and returns null when there is no repository.
	 */
	public JSVNFileInfo openFile(String filePath){
		if(m_treeSVNList.repository == null) 
			return null; 
		return m_treeSVNList.fileOpen(filePath,-1);
	}
	
	/**
	 * First tries path plus filename directly. A hit counts only for a non-XML file under a path
	 * ending "images/", or for an XML file under any other path. Otherwise it recurses depth-first
	 * into each entry from getDirectories and stops at the first non-null result. With no
	 * subdirectories, the direct lookup's result is returned as it stands.
	 */
	public JSVNFileInfo searchFile(String path, String filename) {
		JSVNFileInfo fInfo = m_treeSVNList.fileOpen(path + filename, -1);
		if ((!filename.endsWith(".xml") && path.endsWith("images/")) && fInfo != null) {
			 return fInfo;
		} else if (filename.endsWith(".xml") && !path.endsWith("images/") && fInfo != null) {
			 return fInfo;
		}	
		Vector directories = m_treeSVNList.getDirectories(path);
		for (int i=0; i<directories.size(); i++) {
			fInfo = searchFile(path + directories.get(i), filename);
			if (fInfo != null) {
				break;
			}
		}
		return fInfo;
	}
	
	/**
	 * Switching to tab 0 goes through the change listener, which hides "show more". fileInfo is
	 * then replaced. A null selection empties the info text and thumbnail but leaves the name
	 * field and path label unchanged.
	 */
	public void fileSelected(JSVNFileInfo fInfo) { 
		m_tpFileInfos.setSelectedIndex(0);
		fileInfo = fInfo;
		
		if (fInfo == null) {
			jLabel1.setText(null);
			jLabel2.setIcon(null);
		} else {
			m_textField.setText(fInfo.filename);
			// Drops the first five characters of filepath, the same cut applied in the log tab and
			// in setCurrentDirectory. filepath therefore needs at least five characters.
			m_lblPath.setText(fInfo.filepath.substring(5));
			ImageIcon icon;
			if (fInfo.filename.endsWith(".xml")) {
				Document doc = DOOCSParser.parseXmlStringBuffer(fInfo.buf, false);
				// Uses the same root lookup as the log tab: the first child of the document's last
				// child.
				Node rootNode = doc.getLastChild();
				rootNode = rootNode.getFirstChild();
				String text;
				// XML files whose root is not DOOCSLayeredPane leave both labels showing the
				// previous selection.
				if (rootNode.getNodeName().equalsIgnoreCase("DOOCSLayeredPane")) {
					String author = null;
					String description = null;
					NodeList list = rootNode.getChildNodes();
					// Scans only the root's direct children and takes each match's first child
					// value. If a tag repeats, the later occurrence wins.
					for (int i=0; i<list.getLength(); i++) {
						Node subNode = list.item(i);
						String nodeName = subNode.getNodeName();
						if (nodeName.equalsIgnoreCase("author") && subNode.getFirstChild() != null) {
							author = subNode.getFirstChild().getNodeValue();
						}
						if (nodeName.equalsIgnoreCase("description") && subNode.getFirstChild() != null) {
							description = subNode.getFirstChild().getNodeValue();
						}
					}
					// Create text to be shown
					text = "<html><FONT COLOR=BLUE>Version:</FONT> " + fInfo.revision 
						+ "<P><FONT COLOR=BLUE>Date:</FONT> " + fInfo.date
						+ "<P><FONT COLOR=BLUE>Size:</FONT> " + fInfo.size;
					if(author != null) text = text + "<P><FONT COLOR=BLUE>Author:</FONT> " + author;
					// fInfo.author is shown as "saved by", separately from the author written
					// inside the XML.
					if(fInfo.author != null) text = text + "<P><FONT COLOR=BLUE>saved by:</FONT> " + fInfo.author;
					if(description != null) text = text + "<P><FONT COLOR=BLUE>Description:</FONT> " + description;
					text = text + "</html>";
					jLabel1.setText(text);

					// Generate the thumbnail
					icon = DOOCSParameter.getThumbnailIcon(doc);
					jLabel2.setIcon(icon);
			}
			}
			
			// Image files get the same Version/Date/Size text without an XML author or
			// description, and their content is shown as the thumbnail.
			if(fInfo.filename.endsWith(".gif") ||
			   fInfo.filename.endsWith(".bmp") ||
			   fInfo.filename.endsWith(".png") ||
			   fInfo.filename.endsWith(".jpg") ||
			   fInfo.filename.endsWith(".jpeg")) {
				// Create text to be shown
				String text = "<html><FONT COLOR=BLUE>Version:</FONT> " + fInfo.revision 
					+ "<P><FONT COLOR=BLUE>Date:</FONT> " + fInfo.date
					+ "<P><FONT COLOR=BLUE>Size:</FONT> " + fInfo.size;
				if(fInfo.author != null) text = text + "<P><FONT COLOR=BLUE>saved by:</FONT> " + fInfo.author;
 				text = text + "</html>";
				jLabel1.setText(text);
				jLabel2.setIcon(new ImageIcon(fInfo.buf));	
			}
		}
	}
	
	//creates GridBagConstraints for the given cell with insets of 5
	private GridBagConstraints makegbc(int x,int y,int width,int height){
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		gbc.insets = new Insets(5,5,5,5);
		return gbc;
	} 
	
	//open a file on the "log Entries" tab
	private void openOldVersion(String buttonPath,long revision ){
		// Puts the chosen revision into fileInfo and disposes, so the pending show*Dialog call
		// returns that revision.
		fileInfo = this.m_treeSVNList.fileOpen(buttonPath, revision);
		dispose();
	}

	/**
	 * Shows the new path and empties the name field.
	 */
	public void updateLabels(String path) {
		m_textField.setText(null);		
		m_lblPath.setText(path);
	}
	
	public void setFileName(String name){
		m_textField.setText(name);
	}
	
	/**
	 * Appends ".xml" only when the name has no dot at all. "plan" becomes "plan.xml", while
	 * "plan.txt" stays as it is.
	 */
	public String getFileName(){
		String text = m_textField.getText();
		if(text!=null&&!text.contains(".")&&!text.endsWith(".xml"))
			text+=".xml";
		return text;
	}
	
	public void setCurrentDirectory(String path) {
		// Paths of five characters or fewer are ignored and keep the previous currentDirectory.
		// Longer ones lose their first five characters, so "abcdedir" becomes "dir".
		if (path != null && path.length()>5) {
			currentDirectory = path.substring(5);
		}
	}

}
