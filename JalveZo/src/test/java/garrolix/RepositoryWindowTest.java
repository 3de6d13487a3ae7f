/*
 * Runs the repository browser and the editor against a live Subversion server and checks what
 * lands there. Each call into the program is queued on the event thread through onEventThread. A
 * Swing timer polls the showing windows, answers their dialogs and records each dialog message in
 * messages. Setting saveAs before a call makes the next showing GarroLix window fill in the save
 * target and press SAVE, once. The @Before method either skips the test or writes the repository
 * URL and user into the shared StartParameters and starts the timer; each test sets the password
 * itself, and @After stops the timer.
 */
package garrolix;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import CyvoTec.CyvoTecHist;
import JalveZo.DOOCSIcon;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSParameter;
import JalveZo.LiveDisplay;
import editor.AppWindow;
import editor.EditorPanel;
import editor.StartParameters;
import xmlparser.DOOCSParser;

/**
 * Round trip against the Subversion server of stubs/svn-server: .ci/run starts it and sets
 * SVN_TEST_URL, SVN_TEST_USER and SVN_TEST_PASSWORD; without them the test is skipped. The
 * program's dialogs are answered from a timer: the password, a log message, then OK or Yes.
 * The browser's calls run on the event thread, as from the program's menus, and give up after
 * two minutes, so a dialog that nothing answers fails the test instead of holding the build.
 */
public class RepositoryWindowTest {

    /**
     * Filled on the event thread by answer and read by the test thread after an onEventThread call
     * returns, so a dialog shows up here only once the call that opened it has come back.
     */
    private final List<Object> messages = new ArrayList<>();
    /**
     * Pending file name for the save dialog; answer uses it once and then sets it back to null, so
     * each assignment fills in exactly one dialog.
     */
    private String saveAs;
    /**
     * The object from StartParameters.getInstance; repository, user and password set on it here
     * are what the windows opened afterwards read.
     */
    private final StartParameters sp = StartParameters.getInstance();
    /**
     * A javax.swing.Timer fires on the event thread, so answer runs between the program's own
     * events, including while a modal dialog is showing.
     */
    private final Timer timer = new Timer(200, this::answer);

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component ch : c.getComponents()) {
            // A matching container is returned before any of its children are searched.
            if (type.isInstance(ch) && (text == null || text.equals(((AbstractButton)ch).getText()))) return (T)ch;
            T f = ch instanceof Container ? find((Container)ch, type, text) : null;
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Called every 200 ms. It looks at every showing window, so several dialogs open at once are
     * all answered in the same tick.
     */
    private void answer(ActionEvent e) {
        for (Window w : Window.getWindows()) {
            if (!w.isShowing()) continue;
            if (w instanceof GarroLix && saveAs != null) {
                // The save target is chosen by opening /svn/PETRA/vac in the browser's tree and
                // then setting the bare file name.
                find(w, JSVNList.class, null).openPath("/svn/PETRA/vac");
                ((GarroLix)w).setFileName(saveAs);
                saveAs = null;
                // The click is queued rather than done inside this loop. It runs as its own event
                // after answer returns, and any dialog it opens is answered on a later tick.
                EventQueue.invokeLater(find(w, AbstractButton.class, "SAVE")::doClick);
            }
            JOptionPane pane = find(w, JOptionPane.class, null);
            if (pane == null) continue;
            // The message is stored before the dialog is answered, so a test can check a text such
            // as "Authentication exception." even after the dialog has closed.
            messages.add(pane.getMessage());
            // JPasswordField is a subclass of JTextField, so the password field has to be looked
            // for first, or the plain text search would find it and type the log message into it.
            JTextField field = find(pane, JPasswordField.class, null);
            if (field != null) field.setText(System.getenv("SVN_TEST_PASSWORD"));
            else if ((field = find(pane, JTextField.class, null)) != null) field.setText("round trip");
            // Presses the first button of the pane in component order.
            find(pane, AbstractButton.class, null).doClick();
        }
    }

    /**
     * Blocks the calling thread until call has run on the event thread. Exceptions from call come
     * back wrapped in ExecutionException, and after two minutes a TimeoutException is thrown. It
     * must not be called on the event thread itself, because the queued task would then wait
     * behind the caller.
     */
    private static <T> T onEventThread(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        EventQueue.invokeLater(task);
        return task.get(2, TimeUnit.MINUTES);
    }

    @Before
    public void answerTheDialogs() {
        // Without the variable the test is skipped, not failed.
        Assume.assumeNotNull(System.getenv("SVN_TEST_URL"));
        sp.setSvnRepository(System.getenv("SVN_TEST_URL"));
        sp.setSvnName(System.getenv("SVN_TEST_USER"));
        // With coalescing off, timer events that queue up while the event thread is busy are each
        // delivered instead of being merged into one.
        timer.setCoalesce(false);
        timer.start();
    }

    @After
    public void stopAnswering() {
        timer.stop();
    }

    @Test
    public void saveOverwriteAndReadBack() throws Exception {
        // A wrong password comes first: the save must return null, show the authentication message
        // and clear the stored password.
        sp.setSvnPassword("wrong");
        GarroLix browser = onEventThread(GarroLix::new);
        assertNull(onEventThread(() -> browser.saveFile("x", "PETRA/vac/pump.xml", null)));
        assertTrue(messages.contains("Authentication exception."));
        assertNull(sp.getSvnPassword());

        // The same browser saves a new file after asking for the password again.
        String path = "PETRA/vac/rt" + System.currentTimeMillis() + ".xml";
        // "PETRA/vac/" is 10 characters long, so "PETRA/vac/rt123.xml" leaves "rt123.xml", which
        // answer enters after opening /svn/PETRA/vac.
        saveAs = path.substring(10);
        // The password is null at this point, so the save asks for it again and the timer supplies
        // SVN_TEST_PASSWORD.
        JSVNFileInfo first = onEventThread(() -> browser.showSaveDialog(null, "<a>1</a>"));
        assertEquals("/svn/" + path, first.filepath);
        // A second browser overwrites the same path and passes the first save's date as text. A
        // newer revision number shows that the file was overwritten.
        JSVNFileInfo second = onEventThread(() -> new GarroLix().saveFile("<a>2</a>", path, first.date.toString()));
        assertTrue(second.revision > first.revision);
        assertEquals("<a>2</a>", new String(DOOCSParameter.getDoocsPath("/svn/" + path, null).buf));
        // Reading the older revision explicitly still gives the first content.
        assertEquals("<a>1</a>", new String(new JSVNList(browser).fileOpen(path, first.revision).buf));

        // A display stored in the repository is parsed into a fresh pane, and its named components
        // are checked.
        JSVNFileInfo display = DOOCSParameter.getDoocsPath("/svn/PETRA/vac/P3_overview_win_3.xml", null);
        DOOCSLayeredPane panel = new DOOCSLayeredPane();
        panel.setDoocsXmlFilePath(display.filepath);
        DOOCSParser.parseStringBuffer(panel, display.buf);
        assertTrue(((Container)LiveDisplay.find(panel, "Pump")).getComponentCount() > 0);
        assertNotNull(((DOOCSIcon)LiveDisplay.find(panel, "Logo")).getIcon());
        CyvoTecHist plot = (CyvoTecHist)LiveDisplay.find(panel, "Status");
        plot.readBitNames("STANDIN/MAGNETS/Q1/STATUS");
        assertEquals("on", plot.bitNames[0]);
    }

    /**
     * Clicks every item with that text in every menu, not just the first one. Null items are
     * skipped. It returns null so it can be passed to onEventThread as a Callable.
     */
    private static Void click(AppWindow w, String menuItem) {
        for (int m = 0; m < w.getJMenuBar().getMenuCount(); m++) {
            JMenu menu = w.getJMenuBar().getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++) {
                JMenuItem item = menu.getItem(i);
                if (item != null && menuItem.equals(item.getText())) item.doClick();
            }
        }
        return null;
    }

    @Test
    public void editorSaveOverwritesTheRepositoryFileOfItsTab() throws Exception {
        sp.setSvnPassword(System.getenv("SVN_TEST_PASSWORD"));
        AppWindow w = onEventThread(AppWindow::new);
        EditorPanel ep = onEventThread(() -> w.newTab(("<jdddPanel><DOOCSLayeredPane name=\"P\" bounds=\"0,0,200,100\">"
                + "<DOOCSRect name=\"A\" bounds=\"10,10,50,30\"/></DOOCSLayeredPane></jdddPanel>").getBytes(), null, false));
        // Only the file name is given; answer opens /svn/PETRA/vac first.
        saveAs = "ed" + System.currentTimeMillis() + ".xml";
        onEventThread(() -> click(w, "Save to Repository..."));
        String path = ep.getDoocsXmlFilePath();
        // After Save to Repository, the tab's path must point into the repository.
        assertTrue(path, path.startsWith("/svn/"));

        // The plain Save must then overwrite that same path; the new name in the read-back content
        // shows that it did.
        LiveDisplay.find(ep, "A").setName("Edited");
        onEventThread(() -> click(w, "Save"));
        assertTrue(new String(DOOCSParameter.getDoocsPath(path, null).buf).contains("\"Edited\""));
    }

    /**
     * Walks from the root by node text. get() throws NoSuchElementException when a name is
     * missing. The result is the list text of the last node's children, such as "[images]".
     */
    private static String children(JSVNList tree, String... path) {
        TreeNode node = (TreeNode) tree.getModel().getRoot();
        for (String name : path) node = Collections.list(node.children()).stream().filter(c -> c.toString().equals(name)).findFirst().get();
        return Collections.list(node.children()).toString();
    }

    @Test
    public void typeComboListsTheOpenTreeAgain() throws Exception {
        GarroLix browser = onEventThread(GarroLix::new);
        // The dialog is only queued, not waited for; the test polls isShowing through waitFor
        // instead.
        EventQueue.invokeLater(() -> browser.showOpenDialog(null));
        assertTrue(LiveDisplay.waitFor(browser::isShowing));
        JSVNList tree = find(browser, JSVNList.class, null);
        JComboBox<?> type = find(browser, JComboBox.class, null);
        // With the Images filter, only the "images" entry is listed under PETRA/vac.
        onEventThread(() -> { tree.openPath("PETRA/vac"); type.setSelectedItem("Images"); return null; });
        assertEquals("[images]", onEventThread(() -> children(tree, "PETRA", "vac")));
        // a folder opened empty under Images shows its file again under All Files
        onEventThread(() -> { tree.openPath("global/bitNames"); type.setSelectedItem("All Files (*.*)"); return null; });
        assertEquals("[STANDIN#MAGNETS.plog]", onEventThread(() -> children(tree, "global", "bitNames")));
        // The window is closed by a queued dispose.
        EventQueue.invokeLater(browser::dispose);
    }
}
