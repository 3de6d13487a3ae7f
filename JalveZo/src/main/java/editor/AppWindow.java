/*
 * Builds the editor window and routes the menu commands to the EditorPanel of the selected tab.
 * The palette lists component classes found beside DOOCSComponent and in the plug-in jar; picking
 * one hands a fresh instance to the panel to place. Each tab holds its own UndoManager, and
 * tabChanged swaps it into the shared undo field, points the property tables at the new panel and
 * syncs the Run Mode and Show Grid checkboxes. Edits reported by a panel or the property tables
 * become undoable edits in whichever manager undo holds when they are reported. Failures of menu
 * actions are shown in an error dialog.
 */
package editor;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSIf;
import JalveZo.DOOCSParameter;
import JalveZo.DOOCSPlugin;
import JalveZo.PrintUtilities;
import JalveZo.DOOCSTabbedPane;
import TorriTo.ITangoComponent;
import editor.undo.UndoableAddComponent;
import editor.undo.UndoableGroupComponents;
import editor.undo.UndoableRemoveComponent;
import editor.undo.UndoableSetProperty;
import garrolix.GarroLix;
import garrolix.JSVNFileInfo;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.undo.UndoManager;

import layoutmanager.ScaleLayout;

import tangoatk.jddd.utils.TangoErrorHistory;

import xmlparser.DOOCSParser;
import xmlparser.SourceCreator;

/**
 * The editor window: a palette of the component classes and a device tree on the left, a tab of
 * EditorPanels in the middle (each in JPanel > JScrollPane, the nesting EditorPanelPopup relies
 * on), the property tables on the right, and menus for the EditorPanel operations. Size and
 * dividers come from StartParameters and are saved there on closing.
 */
public class AppWindow extends JFrame {
    /**
     * Each tab's component is a JScrollPane whose view is a JPanel with the EditorPanel as its
     * first child; panelAt and getEditorPanel depend on this nesting.
     */
    final JTabbedPane tabs = new JTabbedPane();
    final PropsTablePanel props = new PropsTablePanel();
    /**
     * Replaced on each tab change; the listener lambdas read this field when an edit happens, not
     * when they were registered.
     */
    UndoManager undo = new UndoManager();
    /**
     * Keeps at most one palette button pressed; cleared when the panel reports that adding has
     * ended.
     */
    private final ButtonGroup paletteGroup = new ButtonGroup();
    private final JCheckBoxMenuItem runMode = new JCheckBoxMenuItem("Run Mode");
    private final JCheckBoxMenuItem grid = new JCheckBoxMenuItem("Show Grid");
    /**
     * Kept as fields so closing the window can read their divider locations.
     */
    private final JSplitPane left, middle, outer;

    public AppWindow() {
        super("jddd editor");
        StartParameters sp = StartParameters.getInstance();
        JPanel palette = new JPanel(new GridLayout(0, 1));
        for (final Class<?> cl : componentClasses()) {
            final JToggleButton b = new JToggleButton(cl.getSimpleName());
            b.setHorizontalAlignment(JToggleButton.LEFT);
            // Getting a plug-in's icon creates an instance, which also uses up one number of the
            // name counter.
            if (DOOCSPlugin.class.isAssignableFrom(cl)) b.setIcon(((DOOCSPlugin)newComponent(cl)).getIcon());
            // Each press builds a new instance, so placing the same class twice never shares one
            // component.
            b.addActionListener(e -> { if (b.isSelected() && getEditorPanel() != null) getEditorPanel().setAddObject(newComponent(cl)); });
            paletteGroup.add(b);
            palette.add(b);
        }
        left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(palette), new JScrollPane(new DoocsTreeView()));
        left.setDividerLocation(sp.getDividerVer1());
        middle = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, tabs);
        middle.setDividerLocation(sp.getDividerHor1());
        outer = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, middle, new JScrollPane(props));
        outer.setDividerLocation(sp.getDividerHor2());
        getContentPane().add(outer, BorderLayout.CENTER);
        tabs.addChangeListener(e -> tabChanged());
        props.addDOOCSUndoPropertyChangeListener(v -> undo.addEdit(new UndoableSetProperty(v)));
        setJMenuBar(createMenus());
        setSize(sp.getWidth(), sp.getHeight());
        // Closing is handled by the listener below so the window size and the three divider
        // locations are saved before the process exits.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // The order matches the getters used above: middle is DividerHor1, outer
                // DividerHor2, left DividerVer1.
                StartParameters.getInstance().save(getWidth(), getHeight(), middle.getDividerLocation(), outer.getDividerLocation(), left.getDividerLocation());
                System.exit(0);
            }
        });
        // The window always starts with one empty tab, and Close Tab never removes the last one,
        // so menu actions find an EditorPanel.
        newTab(null, null, false);
    }

    /** The JalveZo and CyvoTec component classes beside DOOCSComponent, then the plug-ins of the plug-in path. */
    static List<Class<?>> componentClasses() {
        List<Class<?>> list = new ArrayList<Class<?>>();
        List<String> names = new ArrayList<String>();
        try {
            // The classes are looked for where DOOCSComponent was loaded from: a class directory
            // is listed in its JalveZo and CyvoTec subdirectories, a jar is read whole and
            // filtered entry by entry.
            File base = new File(DOOCSComponent.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (base.isDirectory()) {
                for (String pkg : new String[] {"JalveZo", "CyvoTec"})
                    for (String f : new File(base, pkg).list()) names.add(pkg + "/" + f);
            } else names.addAll(jarEntries(base));
            // Sorting by entry path orders the palette by package, then by class name.
            Collections.sort(names);
            // Built-in classes are added before the plug-ins, so an error while reading the
            // plug-in jar still leaves them in the list.
            for (String n : names) addComponentClass(list, n, AppWindow.class.getClassLoader(), false);
            String path = StartParameters.getInstance().getPluginPath();
            if (path.length() > 0) {
                List<String> plugins = jarEntries(new File(path));
                Collections.sort(plugins);
                for (String n : plugins) addComponentClass(list, n, StartParameters.getInstance().getClassLoader(), true);
            }
        } catch (Exception ex) {
            System.out.println("AppWindow: cannot list the components: " + ex);
        }
        return list;
    }

    private static List<String> jarEntries(File jar) throws Exception {
        List<String> names = new ArrayList<String>();
        try (JarFile jf = new JarFile(jar)) {
            for (Enumeration<JarEntry> en = jf.entries(); en.hasMoreElements();) names.add(en.nextElement().getName());
        }
        return names;
    }

    private static void addComponentClass(List<Class<?>> list, String entry, ClassLoader loader, boolean plugin) {
        // Built-in entries must sit in a package directory and plug-in entries at the jar root:
        // "JalveZo/DOOCSTimerGroup.class" passes as built-in, "Foo.class" only as plug-in; a "$"
        // marks a nested class.
        if (!entry.endsWith(".class") || entry.contains("$") || plugin == entry.contains("/")) return;
        if (!plugin && !entry.startsWith("JalveZo/") && !entry.startsWith("CyvoTec/")) return;
        try {
            // Strips ".class" (6 characters) and turns the path into a class name; false loads the
            // class without running its static initializers.
            Class<?> cl = Class.forName(entry.substring(0, entry.length() - 6).replace('/', '.'), false, loader);
            if (!DOOCSComponent.class.isAssignableFrom(cl) || Modifier.isAbstract(cl.getModifiers()) || !Modifier.isPublic(cl.getModifiers())) return;
            if (plugin && !DOOCSPlugin.class.isAssignableFrom(cl)) return;
            // Throws when there is no public no-argument constructor, which keeps such classes out
            // of the palette, so newComponent can always call it.
            cl.getConstructor();
            list.add(cl);
        } catch (Throwable ex) {
            // no public no-argument constructor or not loadable: not offered
        }
    }

    /**
     * One counter for the whole session, shared by all tabs, so every name it produces is unique;
     * the third instance made of DOOCSTimerGroup overall could be DOOCSTimerGroup3 or higher.
     */
    private static int added = 0;

    /**
     * A new instance for the palette, named by its class and a running number (the generated Java
     * source declares a field by each name); a tabbed pane and an if come with their first tabs or cases.
     */
    static DOOCSComponent newComponent(Class<?> cl) {
        try {
            DOOCSComponent comp = (DOOCSComponent)cl.getConstructor().newInstance();
            comp.setName(cl.getSimpleName() + (++added));
            if (comp instanceof DOOCSTabbedPane) ((DOOCSTabbedPane)comp).addTabs();
            if (comp instanceof DOOCSIf) ((DOOCSIf)comp).addCases();
            if (comp instanceof ITangoComponent) ((ITangoComponent)comp).addTangoErrorListener(TangoErrorHistory.getInstance());
            return comp;
        } catch (Exception ex) {
            // Reflection's checked exceptions are rethrown unchecked so callers such as the
            // palette listener need no try block.
            throw new IllegalStateException(ex);
        }
    }

    /** The EditorPanel of the selected tab. */
    public EditorPanel getEditorPanel() {
        // getSelectedIndex is -1 while there are no tabs.
        return tabs.getSelectedIndex() < 0 ? null : panelAt(tabs.getSelectedIndex());
    }

    private EditorPanel panelAt(int i) {
        return (EditorPanel)((JPanel)((JScrollPane)tabs.getComponentAt(i)).getViewport().getView()).getComponent(0);
    }

    /** Opens a tab for the display in buf (a new, empty one for null) and wires its EditorPanel. */
    public EditorPanel newTab(byte[] buf, String path, boolean fromSVN) {
        final EditorPanel ep = new EditorPanel();
        ep.setName("jdddPanel");
        ep.setDoocsXmlFilePath(path);
        // A new display gets a white fill; a loaded one keeps the values the parser set.
        if (buf != null) DOOCSParser.parseStringBuffer(ep, buf);
        else ep.setDOOCSParameter("fillColor", "255,255,255");
        // Read by Save and tabChanged to decide between the repository and a local file.
        ep.putClientProperty("fromSVN", fromSVN);
        ep.putClientProperty("undo", new UndoManager());
        // Runs before the tab is added, so getEditorPanel still returns the previously selected
        // tab and its cut or copied components carry over.
        if (getEditorPanel() != null) ep.cutComponent = getEditorPanel().cutComponent;
        // The panel opens in edit mode whatever the parsed display holds.
        ep.setRunMode(false);
        ep.addDOOCSSelectionListener(ep);
        ep.addDOOCSSelectionListener(props);
        props.addDOOCSUpdateEditorListener(ep);
        // A null add object means placing has finished or was cancelled, so the palette button is
        // released.
        ep.addDOOCSAddListener(c -> { if (c == null) paletteGroup.clearSelection(); });
        ep.addDOOCSAddComponentListener(v -> undo.addEdit(new UndoableAddComponent(v)));
        ep.addDOOCSRemoveComponentListener(v -> undo.addEdit(new UndoableRemoveComponent(v)));
        ep.addDOOCSGroupComponentsListener((r, a) -> undo.addEdit(new UndoableGroupComponents(r, a)));
        ep.addDOOCSPropertyChangeListener(v -> undo.addEdit(new UndoableSetProperty(v)));
        // Included displays open in tabs of their own; a path under "/svn/" marks one that came
        // from the repository.
        ep.addDOOCSOpenIncludeComponentListener(fi -> newTab(fi.buf, fi.filepath, fi.filepath.startsWith("/svn/")));
        JPanel wrap = new JPanel();
        wrap.add(ep);
        // Selecting the new tab fires tabChanged, which installs its undo manager and hooks up the
        // property tables.
        tabs.addTab(path == null ? "new" : DOOCSParameter.getDoocsFileTitle(path), new JScrollPane(wrap));
        tabs.setSelectedIndex(tabs.getTabCount() - 1);
        return ep;
    }

    private void tabChanged() {
        // Only the selected panel is active; every other one is switched off.
        for (int i = 0; i < tabs.getTabCount(); i++) panelAt(i).setActive(i == tabs.getSelectedIndex());
        EditorPanel ep = getEditorPanel();
        if (ep == null) return;
        // From here on, new edits and the Undo and Redo menus use this tab's history.
        undo = (UndoManager) ep.getClientProperty("undo");
        props.setEpanel(ep);
        props.setPanelFromSVN(Boolean.TRUE.equals(ep.getClientProperty("fromSVN")));
        runMode.setSelected(ep.isRunMode());
        grid.setSelected(ep.getShowAllGrid());
        // Clearing the selection stops the property tables from still showing components of the
        // tab left behind.
        ep.doSelectNone();
    }

    /** Cut and copy keep their components in every tab, so any tab can paste them. */
    private void shareClipboard() {
        // All tabs end up holding the same reference, so cutting in one tab and pasting in another
        // works.
        for (int i = 0; i < tabs.getTabCount(); i++) panelAt(i).cutComponent = getEditorPanel().cutComponent;
    }

    /** Runs the display in the editor, or goes back to editing. */
    public void setRunMode(boolean run) {
        EditorPanel ep = getEditorPanel();
        ep.doSelectNone();
        if (run) {
            // Inheritance is resolved and layouts refreshed before the panel enters run mode, so
            // the run starts from the edited state.
            DOOCSParser.inherit(ep);
            freshLayouts(ep);
        }
        ep.setRunMode(run);
        ep.repaint();
    }

    /**
     * Editing (zoom, resizing panes) changes sizes and bounds directly, so each pane starts the run
     * with its present size as design size and its children's present bounds.
     */
    private static void freshLayouts(java.awt.Container c) {
        // Only a DOOCSLayeredPane that already scales gets a new ScaleLayout built from its
        // present size; every nested container is visited.
        if (c instanceof JalveZo.DOOCSLayeredPane && c.getLayout() instanceof ScaleLayout) c.setLayout(new ScaleLayout(c.getSize()));
        for (java.awt.Component child : c.getComponents()) if (child instanceof java.awt.Container) freshLayouts((java.awt.Container)child);
    }

    /** Saves the display of the selected tab to file, with its thumbnail. */
    public void save(File file) throws Exception {
        EditorPanel ep = getEditorPanel();
        // Characters that ISO-8859-1 cannot encode are written as '?'.
        Files.write(file.toPath(), ep.getDOOCSXmlStructureWithThumbnail().toString().getBytes(StandardCharsets.ISO_8859_1));
        ep.setDoocsXmlFilePath(file.getPath());
        // Once saved to a local file, Save no longer writes to the repository for this tab.
        ep.putClientProperty("fromSVN", false);
        tabs.setTitleAt(tabs.getSelectedIndex(), DOOCSParameter.getDoocsFileTitle(file.getPath()));
    }

    /** Writes the Java source of a frame class (or a pane class) made from the display to dir/name.java. */
    public File writeSource(File dir, String name, boolean frame) throws Exception {
        String src = frame ? SourceCreator.getSourceFrame(getEditorPanel(), name) : SourceCreator.getSourcePanel(getEditorPanel(), name);
        File file = new File(dir, name + ".java");
        Files.write(file.toPath(), src.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private void saveAs() {
        JFileChooser ch = new JFileChooser();
        String title = tabs.getTitleAt(tabs.getSelectedIndex());
        // Suggests the tab title as file name, adding ".xml" when missing: "new" becomes
        // "new.xml".
        ch.setSelectedFile(new File(title.endsWith(".xml") ? title : title + ".xml"));
        if (ch.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) run(() -> save(ch.getSelectedFile()));
    }

    private void saveToRepository(boolean overwrite) {
        EditorPanel ep = getEditorPanel();
        GarroLix browser = new GarroLix();
        String source = ep.getDOOCSXmlStructureWithThumbnail().toString();
        // Overwriting drops the five-character "/svn/" prefix from the path and passes the date
        // kept when the file was opened or last saved.
        JSVNFileInfo fi = overwrite ? browser.saveFile(source, ep.getDoocsXmlFilePath().substring(5), (String)ep.getClientProperty("svnDate"))
                : browser.showSaveDialog(this, source);
        // null means the dialog was cancelled or nothing was saved.
        if (fi == null) return;
        ep.setDoocsXmlFilePath(fi.filepath);
        ep.putClientProperty("fromSVN", true);
        // Kept for the next overwrite of the same file.
        ep.putClientProperty("svnDate", fi.date == null ? null : fi.date.toString());
        tabs.setTitleAt(tabs.getSelectedIndex(), DOOCSParameter.getDoocsFileTitle(fi.filepath));
    }

    private void exportSource(boolean frame) {
        String name = JOptionPane.showInputDialog(this, "Class name", "JdddDisplay");
        JFileChooser ch = new JFileChooser();
        ch.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Cancelling the name dialog gives null, so nothing is written.
        if (name != null && ch.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) run(() -> writeSource(ch.getSelectedFile(), name, frame));
    }

    private void open() {
        JFileChooser ch = new JFileChooser();
        ExampleFileFilter filter = new ExampleFileFilter();
        filter.addExtension("xml");
        filter.setDescription("XML files");
        ch.setFileFilter(filter);
        if (ch.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            run(() -> newTab(Files.readAllBytes(ch.getSelectedFile().toPath()), ch.getSelectedFile().getPath(), false));
    }

    private void openFromRepository() {
        GarroLix browser = new GarroLix();
        if (StartParameters.getInstance().getSvnDirectory() != null) browser.setCurrentDirectory(StartParameters.getInstance().getSvnDirectory());
        JSVNFileInfo fi = browser.showOpenDialog(this);
        if (fi == null) return;
        // The repository date is kept on the panel for a later overwrite.
        newTab(fi.buf, fi.filepath, true).putClientProperty("svnDate", fi.date == null ? null : fi.date.toString());
    }

    /**
     * Like Runnable, but may throw checked exceptions, which run turns into an error dialog.
     */
    private interface Action {
        void run() throws Exception;
    }

    private void run(Action a) {
        try {
            a.run();
        } catch (Exception ex) {
            // The window stays usable after any failed action.
            JOptionPane.showMessageDialog(this, ex.toString(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private JMenuItem item(JMenu menu, String text, int key, Action a) {
        JMenuItem mi = new JMenuItem(text);
        // Delete works without a modifier; every other shortcut needs Ctrl.
        if (key != 0) mi.setAccelerator(KeyStroke.getKeyStroke(key, key == KeyEvent.VK_DELETE ? 0 : KeyEvent.CTRL_DOWN_MASK));
        mi.addActionListener(e -> run(a));
        menu.add(mi);
        return mi;
    }

    private JMenuBar createMenus() {
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("File");
        item(file, "New", KeyEvent.VK_N, () -> newTab(null, null, false));
        item(file, "Open...", KeyEvent.VK_O, this::open);
        item(file, "Open from Repository...", 0, this::openFromRepository);
        item(file, "Save", KeyEvent.VK_S, () -> {
            EditorPanel ep = getEditorPanel();
            // Save writes back to the repository for a display from there, to its file when it has
            // a path, and otherwise asks for one.
            if (Boolean.TRUE.equals(ep.getClientProperty("fromSVN"))) saveToRepository(true);
            else if (ep.getDoocsXmlFilePath() != null) save(new File(ep.getDoocsXmlFilePath()));
            else saveAs();
        });
        item(file, "Save As...", 0, this::saveAs);
        item(file, "Save to Repository...", 0, () -> saveToRepository(false));
        item(file, "Java Source of a Frame...", 0, () -> exportSource(true));
        item(file, "Java Source of a Pane...", 0, () -> exportSource(false));
        item(file, "Print...", KeyEvent.VK_P, () -> PrintUtilities.printComponent(getEditorPanel()));
        // The last tab is kept, so the other menu actions always have a panel.
        item(file, "Close Tab", KeyEvent.VK_W, () -> { if (tabs.getTabCount() > 1) tabs.remove(tabs.getSelectedIndex()); });
        // Going through the closing event saves the window settings before exit.
        item(file, "Exit", KeyEvent.VK_Q, () -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)));
        JMenu edit = new JMenu("Edit");
        // The selection is cleared because undone components may no longer be on the panel.
        item(edit, "Undo", KeyEvent.VK_Z, () -> { if (undo.canUndo()) undo.undo(); getEditorPanel().doSelectNone(); getEditorPanel().repaint(); });
        item(edit, "Redo", KeyEvent.VK_Y, () -> { if (undo.canRedo()) undo.redo(); getEditorPanel().doSelectNone(); getEditorPanel().repaint(); });
        item(edit, "Cut", KeyEvent.VK_X, () -> { getEditorPanel().doCut(); shareClipboard(); });
        item(edit, "Copy", KeyEvent.VK_C, () -> { getEditorPanel().doCopy(); shareClipboard(); });
        // Paste also shares the clipboard, so the panels end up holding the same reference after
        // it.
        item(edit, "Paste", KeyEvent.VK_V, () -> { getEditorPanel().doPaste(); shareClipboard(); });
        item(edit, "Duplicate", KeyEvent.VK_D, () -> getEditorPanel().doDuplicate());
        item(edit, "Delete", KeyEvent.VK_DELETE, () -> getEditorPanel().doDelete());
        item(edit, "Select All", KeyEvent.VK_A, () -> getEditorPanel().doSelectAll());
        item(edit, "Select None", 0, () -> getEditorPanel().doSelectNone());
        item(edit, "Invert Selection", KeyEvent.VK_I, () -> getEditorPanel().doInvertSelection());
        // The two flags choose the kind of group: logic first, timer second.
        item(edit, "Group", KeyEvent.VK_G, () -> getEditorPanel().doGroup(false, false));
        item(edit, "Logic Group", KeyEvent.VK_H, () -> getEditorPanel().doGroup(true, false));
        item(edit, "Timer Group", KeyEvent.VK_T, () -> getEditorPanel().doGroup(false, true));
        item(edit, "Ungroup", KeyEvent.VK_U, () -> getEditorPanel().doUngroup());
        JMenu arrange = new JMenu("Arrange");
        item(arrange, "Align Left", 0, () -> getEditorPanel().doAlignLeft());
        item(arrange, "Align Right", 0, () -> getEditorPanel().doAlignRight());
        item(arrange, "Align Top", 0, () -> getEditorPanel().doAlignTop());
        item(arrange, "Align Bottom", 0, () -> getEditorPanel().doAlignBottom());
        item(arrange, "Center Horizontally", 0, () -> getEditorPanel().doAlignCenterH());
        item(arrange, "Center Vertically", 0, () -> getEditorPanel().doAlignCenterV());
        item(arrange, "Distribute Horizontally", 0, () -> getEditorPanel().doAlignDistributeH());
        item(arrange, "Distribute Vertically", 0, () -> getEditorPanel().doAlignDistributeV());
        arrange.addSeparator();
        item(arrange, "Flip Horizontal", 0, () -> getEditorPanel().doFlipHorizontal());
        item(arrange, "Flip Vertical", 0, () -> getEditorPanel().doFlipVertical());
        item(arrange, "Rotate Left", KeyEvent.VK_L, () -> getEditorPanel().doRotateLeft());
        item(arrange, "Rotate Right", KeyEvent.VK_R, () -> getEditorPanel().doRotateRight());
        arrange.addSeparator();
        item(arrange, "Move to Front", KeyEvent.VK_F, () -> getEditorPanel().doMoveToFront());
        item(arrange, "Move to Back", KeyEvent.VK_B, () -> getEditorPanel().doMoveToBack());
        item(arrange, "Move Forward", 0, () -> getEditorPanel().doMoveForward());
        item(arrange, "Move Backward", 0, () -> getEditorPanel().doMoveBackward());
        JMenu view = new JMenu("View");
        // Only changes the selected tab; tabChanged sets the checkbox from each tab's own setting.
        grid.addActionListener(e -> getEditorPanel().setShowAllGrid(grid.isSelected()));
        view.add(grid);
        item(view, "Snap to Grid", 0, () -> getEditorPanel().doSnap());
        JMenu zoom = new JMenu("Zoom");
        // Each item captures its own zoom value; validating the tabs lets the scroll pane follow
        // the new panel size.
        for (final int z : new int[] {50, 75, 100, 150, 200}) item(zoom, z + " %", 0, () -> { getEditorPanel().setZoomFactor(z); tabs.validate(); });
        view.add(zoom);
        runMode.addActionListener(e -> setRunMode(runMode.isSelected()));
        view.add(runMode);
        bar.add(file);
        bar.add(edit);
        bar.add(arrange);
        bar.add(view);
        return bar;
    }

    public static void main(String[] args) {
        // The window is built on the Swing event thread.
        SwingUtilities.invokeLater(() -> new AppWindow().setVisible(true));
    }
}
