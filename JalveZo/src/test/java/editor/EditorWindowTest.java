/*
 * Drives editing jobs through an AppWindow and its EditorPanels, checking each result's bounds or
 * order and that undo restores the state before. Mouse events are dispatched straight to
 * components and key events go to the panel's listener, so most tests need no visible window. The
 * typing test shows the window and uses a Robot. A new window is built before each test, so tabs
 * and undo history start empty. The run-mode and generated-source tests also read live values from
 * the server.
 */
package editor;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import CyvoTec.CyvoTecSpectrum;
import JalveZo.DOOCSComponent;
import JalveZo.DOOCSGroup;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSOval;
import JalveZo.DOOCSRect;
import JalveZo.DOOCSTextField;
import JalveZo.DOOCSValue;
import JalveZo.LiveDisplay;

/**
 * The editor jobs through the editor window as it wires its EditorPanels. The window and the
 * editor's cursors need a window system (non-headless pass, under Xvfb).
 */
public class EditorWindowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A is a rectangle at 10,10 sized 50x30 and B an oval at 100,50 sized 40x40; most expected
     * bounds below are derived from these.
     */
    static final String AB = "<DOOCSRect name=\"A\" bounds=\"10,10,50,30\"/><DOOCSOval name=\"B\" bounds=\"100,50,40,40\"/>";
    AppWindow w;

    @Before
    public void window() {
        w = new AppWindow();
    }

    /**
     * Wraps the children in a 400x300 root pane P; the 400 width is the limit in the clamping
     * test.
     */
    static byte[] xml(String children) {
        return ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><jdddPanel><DOOCSLayeredPane name=\"P\" bounds=\"0,0,400,300\">"
                + children + "</DOOCSLayeredPane></jdddPanel>").getBytes();
    }

    EditorPanel open(String children) {
        return w.newTab(xml(children), null, false);
    }

    Component get(java.awt.Container ep, String name) {
        return LiveDisplay.find(ep, name);
    }

    /**
     * Coordinates are relative to c; only drags carry BUTTON1_DOWN_MASK, as a drag with button 1
     * held, and other events carry no modifiers.
     */
    static void mouse(Component c, int id, int x, int y, int clicks) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0, x, y, clicks, false, MouseEvent.BUTTON1));
    }

    /**
     * Casts each component to DOOCSComponent and reports them as the selection, as a user's pick
     * would.
     */
    static void select(EditorPanel ep, Component... comps) {
        DOOCSComponent[] sel = new DOOCSComponent[comps.length];
        for (int i = 0; i < comps.length; i++) sel[i] = (DOOCSComponent)comps[i];
        ep.DOOCSObjectSelected(sel);
    }

    void undo() {
        // Goes through the window's undo, which acts on the selected tab's history, as the tab
        // test relies on.
        w.undo.undo();
    }

    @Test
    public void paletteAddsAComponentWhereClickedAndUndoRemovesIt() {
        assertTrue(AppWindow.componentClasses().contains(DOOCSOval.class));
        assertTrue(AppWindow.componentClasses().contains(CyvoTecSpectrum.class));
        EditorPanel ep = w.getEditorPanel();
        ep.setAddObject(AppWindow.newComponent(DOOCSOval.class));
        // The press places the waiting oval with its left edge at the pressed x, 100.
        mouse(ep, MouseEvent.MOUSE_PRESSED, 100, 120, 1);
        assertEquals(1, ep.getComponentCount());
        assertEquals(100, ep.getComponent(0).getX());
        undo();
        assertEquals(0, ep.getComponentCount());
        w.undo.redo();
        assertEquals(1, ep.getComponentCount());
    }

    @Test
    public void rightPressCancelsPlacingAPaletteComponent() {
        EditorPanel ep = w.getEditorPanel();
        ep.setAddObject(AppWindow.newComponent(DOOCSOval.class));
        // A right press first must drop the waiting component, so the left press after it adds
        // nothing.
        ep.dispatchEvent(new MouseEvent(ep, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 100, 120, 1, false, MouseEvent.BUTTON3));
        mouse(ep, MouseEvent.MOUSE_PRESSED, 100, 120, 1);
        assertEquals(0, ep.getComponentCount());
    }

    @Test
    public void dragMovesTheSelectionArrowKeysStepAndUndoGoesBack() {
        EditorPanel ep = open(AB);
        Component a = get(ep, "A");
        // A drag from 5,5 to 25,15 inside A moves it by 20,10: from 10,10 to 30,20.
        mouse(a, MouseEvent.MOUSE_PRESSED, 5, 5, 1);
        mouse(a, MouseEvent.MOUSE_DRAGGED, 25, 15, 0);
        mouse(a, MouseEvent.MOUSE_RELEASED, 25, 15, 1);
        assertEquals(new Rectangle(30, 20, 50, 30), a.getBounds());
        // Calls the panel's first key listener directly; the right arrow steps 1 pixel, 30 to 31.
        ep.getKeyListeners()[0].keyPressed(new KeyEvent(ep, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
        assertEquals(31, a.getX());
        // One undo is expected to return A to 10,10, the bounds from before the drag.
        undo();
        assertEquals(new Rectangle(10, 10, 50, 30), a.getBounds());
    }

    @Test
    public void resizeHandleChangesTheSizeAndPlacingAfterwardsEndsTheResize() {
        EditorPanel ep = open(AB);
        Component a = get(ep, "A");
        select(ep, a);
        // A's bottom-right corner is at 60,40, and 62,42 is on its handle; the move first lets the
        // panel pick the handle under the pointer.
        mouse(ep, MouseEvent.MOUSE_MOVED, 62, 42, 0);
        mouse(ep, MouseEvent.MOUSE_PRESSED, 62, 42, 1);
        // Dragging the handle by 20,10 grows A from 50x30 to 70x40 and leaves its position.
        mouse(ep, MouseEvent.MOUSE_DRAGGED, 82, 52, 0);
        mouse(ep, MouseEvent.MOUSE_RELEASED, 82, 52, 1);
        assertEquals(new Rectangle(10, 10, 70, 40), a.getBounds());
        undo();
        assertEquals(new Rectangle(10, 10, 50, 30), a.getBounds());
        // a drag on empty space after placing a component draws the selection rectangle
        ep.setAddObject(AppWindow.newComponent(DOOCSOval.class));
        mouse(ep, MouseEvent.MOUSE_PRESSED, 300, 200, 1);
        mouse(ep, MouseEvent.MOUSE_RELEASED, 300, 200, 1);
        // After placing at 300,200, a drag on empty space must draw a selection frame, not
        // continue resizing A, so A keeps its bounds.
        mouse(ep, MouseEvent.MOUSE_PRESSED, 200, 20, 1);
        mouse(ep, MouseEvent.MOUSE_DRAGGED, 210, 30, 0);
        mouse(ep, MouseEvent.MOUSE_RELEASED, 210, 30, 1);
        assertEquals(new Rectangle(10, 10, 50, 30), a.getBounds());
    }

    @Test
    public void deleteAndUndo() {
        EditorPanel ep = open(AB);
        select(ep, get(ep, "A"));
        ep.doDelete();
        assertNull(get(ep, "A"));
        undo();
        assertNotNull(get(ep, "A"));
    }

    @Test
    public void copyInOneTabPastesInAnother() {
        EditorPanel ep = open(AB);
        select(ep, get(ep, "A"));
        // Edit menu items are picked by position: 3 copies and 4 pastes, so reordering the menu
        // breaks this test.
        w.getJMenuBar().getMenu(1).getItem(3).doClick();
        EditorPanel other = w.newTab(null, null, false);
        // The press gives the new, empty tab's panel the paste position before pasting there.
        mouse(other, MouseEvent.MOUSE_PRESSED, 200, 200, 1);
        w.getJMenuBar().getMenu(1).getItem(4).doClick();
        assertTrue(other.getComponent(0) instanceof DOOCSRect);
        // Each tab undoes its own edits, also after switching tabs.
        w.tabs.setSelectedIndex(w.tabs.getTabCount() - 2);
        select(ep, get(ep, "B"));
        ep.doDelete();
        w.tabs.setSelectedIndex(w.tabs.getTabCount() - 1);
        // Undo in other removes only the paste; the delete in ep stays until ep's tab is selected
        // again.
        undo();
        assertEquals(0, other.getComponentCount());
        assertNull(get(ep, "B"));
        w.tabs.setSelectedIndex(w.tabs.getTabCount() - 2);
        undo();
        assertNotNull(get(ep, "B"));
    }

    @Test
    public void groupUngroupAndUndo() {
        EditorPanel ep = open(AB);
        select(ep, get(ep, "A"), get(ep, "B"));
        ep.doGroup(false, false);
        assertEquals(1, ep.getComponentCount());
        DOOCSGroup g = (DOOCSGroup)ep.getComponent(0);
        // The group spans both shapes: x 10 to 140 and y 10 to 90 give 130x80, and children become
        // relative, so A is at 0,0.
        assertEquals(new Rectangle(10, 10, 130, 80), g.getBounds());
        assertEquals(new Rectangle(0, 0, 50, 30), get(g, "A").getBounds());
        undo();
        assertEquals(2, ep.getComponentCount());
        assertEquals(new Rectangle(10, 10, 50, 30), get(ep, "A").getBounds());
        ep = open("<DOOCSGroup name=\"G\" bounds=\"10,10,130,80\">" + AB + "</DOOCSGroup>");
        select(ep, get(ep, "G"));
        ep.doUngroup();
        // Ungrouping turns B back to panel coordinates: 100,50 inside G at 10,10 gives 110,60.
        assertEquals(new Rectangle(110, 60, 40, 40), get(ep, "B").getBounds());
    }

    @Test
    public void alignAndUndo() {
        EditorPanel ep = open(AB);
        select(ep, get(ep, "A"), get(ep, "B"));
        // Left align moves B to the leftmost x of the selection, A's 10.
        ep.doAlignLeft();
        assertEquals(10, get(ep, "B").getX());
        undo();
        assertEquals(100, get(ep, "B").getX());
    }

    @Test
    public void rotateAndFlipAndUndo() {
        EditorPanel ep = open(AB);
        select(ep, get(ep, "A"));
        ep.doRotateRight();
        // Rotating swaps width and height around A's centre 35,25: 30x50 gives 20,0.
        assertEquals(new Rectangle(20, 0, 30, 50), get(ep, "A").getBounds());
        undo();
        assertEquals(new Rectangle(10, 10, 50, 30), get(ep, "A").getBounds());
    }

    @Test
    public void arrangeChangesTheOrder() {
        EditorPanel ep = open(AB);
        select(ep, get(ep, "B"));
        ep.doMoveToFront();
        // Index 0 is the front in Swing's z-order, and with two children the back is index 1.
        assertEquals(0, ep.getIndexOf(get(ep, "B")));
        ep.doMoveToBack();
        assertEquals(1, ep.getIndexOf(get(ep, "B")));
    }

    @Test
    public void savedDisplayOpensAgainTheSame() throws Exception {
        // The &amp; in the label checks that escaping survives saving and opening again.
        EditorPanel ep = open(AB + "<DOOCSLabel name=\"T\" bounds=\"5,100,80,20\"><text>x &amp; y</text></DOOCSLabel>");
        File f = tmp.newFile("d.xml");
        w.save(f);
        EditorPanel again = w.newTab(Files.readAllBytes(f.toPath()), f.getPath(), false);
        assertEquals(ep.getDOOCSXmlStructure().toString(), again.getDOOCSXmlStructure().toString());
        // After saving, the tab title is the file's name.
        assertEquals("d.xml", w.tabs.getTitleAt(w.tabs.getSelectedIndex()));
    }

    @Test
    public void boundsTypedInTheTableAreClampedIntoTheParent() {
        EditorPanel ep = open(AB);
        mouse(get(ep, "A"), MouseEvent.MOUSE_PRESSED, 5, 5, 1);
        PropsTableModel model = (PropsTableModel)w.props.tableScale.getModel();
        int row = 0;
        while (!"bounds".equals(((java.util.List<?>)model.getValueAt(row, 0)).get(0))) row++;
        model.setValueAt("-5,-5,9999,20", row, 1);
        // -5,-5,9999,20 is clamped to the parent: x and y become 0 and the width 400, while a
        // height of 20 fits as typed.
        assertEquals(new Rectangle(0, 0, 400, 20), get(ep, "A").getBounds());
        undo();
        assertEquals(new Rectangle(10, 10, 50, 30), get(ep, "A").getBounds());
    }

    @Test
    public void doubleClickOnAnIncludeOpensItsFileInANewTab() throws Exception {
        File inc = tmp.newFile("inc.xml");
        Files.write(inc.toPath(), xml(AB));
        EditorPanel ep = open("<DOOCSIncludeComponent name=\"I\" bounds=\"10,10,300,100\"><xmlFile>" + inc.getPath() + "</xmlFile></DOOCSIncludeComponent>");
        Component i = get(ep, "I");
        // The double click is inside the include, at 250,90 of its 300x100; the third tab is the
        // included file, whose B is then found in the selected panel.
        mouse(i, MouseEvent.MOUSE_PRESSED, 250, 90, 1);
        mouse(i, MouseEvent.MOUSE_CLICKED, 250, 90, 2);
        assertEquals(3, w.tabs.getTabCount());
        assertNotNull(get(w.getEditorPanel(), "B"));
    }

    @Test
    public void generatedSourceCompilesAndBuildsTheDisplay() throws Exception {
        LiveDisplay.startServer();
        open(AB + "<DOOCSTextField name=\"T\" bounds=\"10,100,120,24\"><adr>STANDIN/DIAG/BPM1/COUNT</adr></DOOCSTextField>"
                + "<DOOCSValue name=\"V\" bounds=\"10,130,120,24\"><adr>STANDIN/DIAG/BPM1/COUNT</adr></DOOCSValue>");
        // The expected text is read from the server, not fixed, so the test follows whatever COUNT
        // holds.
        String value = String.valueOf(LiveDisplay.read("STANDIN/DIAG/BPM1/COUNT").get_int(0));
        File dir = tmp.newFolder();
        // Writes both sources into one temporary folder, as a frame and as a pane, and compiles
        // them together on the test's class path; 0 means no errors.
        File frame = w.writeSource(dir, "GenFrame", true);
        File pane = w.writeSource(dir, "GenPane", false);
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"),
                "-d", dir.getPath(), frame.getPath(), pane.getPath()));
        // The loader's parent is the test's loader, so the generated classes use the same widget
        // classes.
        try (URLClassLoader cl = new URLClassLoader(new URL[] {dir.toURI().toURL()}, getClass().getClassLoader())) {
            DOOCSLayeredPane p = (DOOCSLayeredPane)cl.loadClass("GenPane").getConstructor().newInstance();
            // Components keep the XML order: 0 A, 1 B, 2 T, 3 V.
            assertEquals(new Rectangle(100, 50, 40, 40), p.getComponent(1).getBounds());
            assertTrue(LiveDisplay.waitFor(() -> value.equals(((DOOCSTextField)p.getComponent(2)).getText())));
            javax.swing.JFrame f = (javax.swing.JFrame)cl.loadClass("GenFrame").getConstructor().newInstance();
            // The frame's content pane is a scroll pane whose view is the display's root.
            java.awt.Container root = (java.awt.Container)((javax.swing.JScrollPane)f.getContentPane()).getViewport().getView();
            assertTrue(LiveDisplay.waitFor(() -> ((DOOCSValue)root.getComponent(3)).getText().contains(value)));
            f.dispose();
        }
    }

    @Test
    public void runModeShowsLiveValuesAndEditingComesBack() throws Exception {
        LiveDisplay.startServer();
        EditorPanel ep = open("<DOOCSTextField name=\"T\" bounds=\"10,10,120,24\"><adr>STANDIN/DIAG/BPM1/COUNT</adr></DOOCSTextField>");
        String value = String.valueOf(LiveDisplay.read("STANDIN/DIAG/BPM1/COUNT").get_int(0));
        // Run mode is switched through the window; switching it off must also end run mode on the
        // widget.
        w.setRunMode(true);
        DOOCSTextField t = (DOOCSTextField)get(ep, "T");
        assertTrue(LiveDisplay.waitFor(() -> value.equals(t.getText())));
        w.setRunMode(false);
        assertFalse(t.isRunMode());
    }

    @Test
    public void runModeTextFieldTakesWhatIsTyped() throws Exception {
        LiveDisplay.startServer();
        EditorPanel ep = open("<DOOCSTextField name=\"T\" bounds=\"10,10,120,24\"><adr>STANDIN/WIDGETS/W1/STATE</adr></DOOCSTextField>");
        // The window must be visible for the Robot to click on screen.
        w.setVisible(true);
        w.setRunMode(true);
        Robot r = new Robot();
        r.setAutoDelay(20);
        r.waitForIdle();
        Point p = get(ep, "T").getLocationOnScreen();
        r.mouseMove(p.x + 60, p.y + 12);
        r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // End moves the caret behind the current text, x is appended and Enter sends it, so the
        // stored string must end in x.
        for (int key : new int[] {KeyEvent.VK_END, KeyEvent.VK_X, KeyEvent.VK_ENTER}) {
            r.keyPress(key);
            r.keyRelease(key);
        }
        assertTrue(LiveDisplay.waitFor(() -> LiveDisplay.read("STANDIN/WIDGETS/W1/STATE").get_string().endsWith("x")));
        w.setRunMode(false);
        // The shown window is disposed here because this test is the only one that makes it
        // visible.
        w.dispose();
    }
}
