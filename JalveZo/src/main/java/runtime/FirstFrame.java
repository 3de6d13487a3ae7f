package runtime;

import JalveZo.DOOCSLayeredPane;
import JalveZo.PrintUtilities;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * The first window of the running application; closing it ends the program. Its title stays
 * empty, so jddd_run sets only the file title, which is also the frame cache key. Its File menu
 * prints the display.
 */
public class FirstFrame extends JFrame {

    private DOOCSLayeredPane panel;

    public FirstFrame(DOOCSLayeredPane panel) {
        this.panel = panel;
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JMenuItem print = new JMenuItem("Print...");
        print.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK));
        print.addActionListener(e -> PrintUtilities.printComponent(this.panel));
        JMenu file = new JMenu("File");
        file.add(print);
        JMenuBar bar = new JMenuBar();
        bar.add(file);
        setJMenuBar(bar);
    }
}
