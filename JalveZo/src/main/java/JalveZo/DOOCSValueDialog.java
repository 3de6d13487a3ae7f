package JalveZo;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Input dialog to group scaling parameters EGU, minimum, maximum, scale type.
 */
public class DOOCSValueDialog extends JDialog {
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JTextField jTextField2;
    private javax.swing.JTextField jTextField3;
    private javax.swing.JComboBox jComboBox1;
    public javax.swing.JButton jButtonCancel;
    public javax.swing.JButton  jButtonOK;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    
    /** 
     * Constructor of DOOCSValueDialog
     * @param egu current EGU text
     * @param min current minimum
     * @param max current maximum
     * @param scale index of current scale type
     */
     public DOOCSValueDialog(String egu, float min, float max, int scale) {
        // Modal, so setVisible in showDialog blocks until a button handler disposes the dialog,
        // and only then are the fields read.
        this.setModal(true);
        this.setTitle("Value Dialog");
        initComponents();
        
        //fill current texts
        this.jTextField1.setText(egu);
        // Float.toString switches to exponent form below 0.001 and from 10^7 up, e.g. 1.0E-4 or
        // 1.0E7, so callers parsing min/max must accept that.
        this.jTextField2.setText(Float.toString(min));
        this.jTextField3.setText(Float.toString(max));
        // The index must lie from -1 to 2 for the three scale entries, or JComboBox throws
        // IllegalArgumentException. -1 leaves nothing selected and comes back as "-1".
        this.jComboBox1.setSelectedIndex(scale);
    }
    
     
    /**
     * Shows the modal dialog centered on the parent and returns the entered values
     */
    public String[] showDialog(java.awt.Component parent) {
        this.setLocationRelativeTo(parent);
        this.setVisible(true);
       
    	// Cancel is reported only through the EGU slot reading "CANCEL". Closing via the title bar
    	// hides the dialog without either handler, so the values come back as with OK.
    	String result[] = {getEGU(), getMinimum(), getMaximum(), getScale()};
        return(result);
    }

    
    /**
     * get text of EGU
     * @return String EGU
     */
    public String getEGU() {
        return this.jTextField1.getText();
    }
    
    
    /**
     * get text of field minimum
     * @return String minimum
     */
    public String getMinimum() {
    	return this.jTextField2.getText();
    }

    
    /**
     * get text of field maximum
     * @return String maximum
     */
    public String getMaximum() {
    	return this.jTextField3.getText();
    }

    
    /**
     * get index of selected scale as string
     * @return String scale
     */
    public String getScale() {
    	return Integer.toString(this.jComboBox1.getSelectedIndex());
    }
        

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jPanel1.setPreferredSize(new java.awt.Dimension(200, 200));
        
        jPanel2 = new JPanel();
        jButtonOK = new javax.swing.JButton();
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent evt){
        	m_btnOKActionPerformed(evt);
        	}
        });
        jButtonCancel = new javax.swing.JButton();
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent evt){
        	m_btnCancelActionPerformed(evt);
        	}
        });
        
        jLabel1 = new JLabel("  EGU:");
        jTextField1 = new JTextField();
        jLabel2 = new JLabel("  Minimum:");
        jTextField2 = new JTextField();
        jLabel3 = new JLabel("  Maximum:");
        jTextField3 = new JTextField();
        jLabel4 = new JLabel("  Scale:");
        // The item order defines the index returned by getScale: 0 linear, 1 logarithmic, 2 logic.
        jComboBox1 = new JComboBox(new Object[] { "linear", "logarithmic", "logic"});
        
        // Four rows of two cells, filled row by row by the label/field pairs added below.
        jPanel1.setLayout(new java.awt.GridLayout(4, 2, 10, 30));
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "EGUs and limits:"));
        
        jPanel1.add(jLabel1);
        jPanel1.add(jTextField1);
        jPanel1.add(jLabel2);
        jPanel1.add(jTextField2);
        jPanel1.add(jLabel3);
        jPanel1.add(jTextField3);
        jPanel1.add(jLabel4);
        jPanel1.add(jComboBox1);
                
        // config panel
        getContentPane().add(jPanel1, BorderLayout.CENTER);

        // button/dialog panel 
        jButtonOK.setText("OK");
        
        // Pressing Enter triggers OK.
        this.getRootPane().setDefaultButton(jButtonOK);
        
        jPanel2.add(jButtonOK);
        
        jButtonCancel.setText("Cancel");
        jPanel2.add(jButtonCancel);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pack();
    }

    private void m_btnOKActionPerformed(java.awt.event.ActionEvent evt) {
    	this.dispose();
    }
    
    private void m_btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
        // An EGU genuinely entered as "CANCEL" cannot be told apart from pressing Cancel.
        this.jTextField1.setText("CANCEL");
    	this.dispose();
    }
}
