/*
 * Modal dialog that asks for a slider step size, with the field prefilled from the constructor
 * argument. showDialog blocks until OK or Cancel disposes the dialog, and then returns the field's
 * text. Cancel writes "CANCEL" into the field first, so the caller receives that string instead of
 * a number.
 */
package JalveZo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DOOCSSliderDialog extends JDialog
{
    private JLabel jLabel1;
    private JTextField jTextField1;
    public JButton jButtonCancel;
    public JButton jButtonOK;
    private JPanel jPanel1;
    private JPanel jPanel2;

    /**
     * Modality makes setVisible in showDialog block until the dialog closes.
     */
    public DOOCSSliderDialog(double inc) {
        super();
        setModal(true);
        setTitle("Slider Settings");
        initComponents();
        // Shows the current value in Double.toString form, so 0 appears as "0.0".
        this.jTextField1.setText(Double.toString(inc));
    }

    /**
     * The text is returned unchecked; the caller must parse it and handle text that is not a
     * number.
     */
    public String showDialog(Component parent)
    {
        setLocationRelativeTo(parent);
        setVisible(true);
        return getInc();
    }

    public String getInc()
    {
        return this.jTextField1.getText();
    }

    private void initComponents() {
        this.jPanel1 = new JPanel();
        this.jPanel1.setPreferredSize(new Dimension(200, 100));
        this.jPanel2 = new JPanel();
        this.jButtonOK = new JButton();
        this.jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DOOCSSliderDialog.this.m_btnOKActionPerformed(evt);
            }
        });
        this.jButtonCancel = new JButton();
        this.jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DOOCSSliderDialog.this.m_btnCancelActionPerformed(evt);
            }
        });
        this.jLabel1 = new JLabel("  Step Size:");
        this.jTextField1 = new JTextField();

        // One row with two columns keeps the label and the field side by side.
        this.jPanel1.setLayout(new GridLayout(1, 2, 10, 50));
        this.jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Slider step size:"));
        this.jPanel1.add(this.jLabel1);
        this.jPanel1.add(this.jTextField1);
        getContentPane().add(this.jPanel1, "Center");
        this.jButtonOK.setText("OK");
        // Pressing Enter triggers OK.
        getRootPane().setDefaultButton(this.jButtonOK);
        this.jPanel2.add(this.jButtonOK);
        this.jButtonCancel.setText("Cancel");
        this.jPanel2.add(this.jButtonCancel);
        getContentPane().add(this.jPanel2, "South");
        pack();
    }

    private void m_btnOKActionPerformed(ActionEvent evt)
    {
        dispose();
    }

    private void m_btnCancelActionPerformed(ActionEvent evt) {
        // Writes the marker before dispose so that the getInc call in showDialog returns it.
        this.jTextField1.setText("CANCEL");
        dispose();
    }
}
