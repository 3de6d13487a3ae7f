package runtime;

import JalveZo.DOOCSLayeredPane;

import javax.swing.JFrame;

/**
 * The first window of the running application; closing it ends the program. Its title stays
 * empty, so jddd_run sets only the file title, which is also the frame cache key.
 */
public class FirstFrame extends JFrame {

    private DOOCSLayeredPane panel;

    public FirstFrame(DOOCSLayeredPane panel) {
        this.panel = panel;
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
}
