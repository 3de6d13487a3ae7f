package editor;

/**
 * This is a progress monitor dialog shown when the application is busy
 * (loading panels, for example)
 */
public class ProgressMonitor extends javax.swing.JDialog {
    private javax.swing.JProgressBar jProgressBar1;

    /**
     * Creates new form ProgressMonitor
     *
     * @param parent the parent frame
     * @param modal boolean that defines if the dialog is modal or not
     */
    public ProgressMonitor(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
	// Placement runs after initComponents has packed the dialog, so centring uses the dialog's
	// final size.
	setLocationRelativeTo(parent);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */

    private void initComponents() {
        jProgressBar1 = new javax.swing.JProgressBar();

        setTitle("Busy");
	setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // Indeterminate mode animates without a value. The text below is drawn only because string
        // painting is turned on.
        jProgressBar1.setIndeterminate(true);
        jProgressBar1.setString("Loading Panel...");
        jProgressBar1.setStringPainted(true);
        getContentPane().add(jProgressBar1, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Opens the dialog alone under a new frame. Because it is modal, setVisible blocks until it is
     * closed.
     */
    public static void main(String args[]) {
        new ProgressMonitor(new javax.swing.JFrame(), true).setVisible(true);
    }

}
