/*
 * Builds a Swing window that holds a button and a jdddPanel whose content is loaded from an XML
 * file. Pressing the button fetches the panel component named "Oval1" and switches its fill colour
 * between orange and green. The constructor lays out both components, and main shows the window on
 * the event thread.
 */
import JalveZo.DOOCSOval;

import java.awt.Color;

import javax.swing.JFrame;

import runtime.jdddPanel;

public class ExampleForJdddPanelBean extends JFrame{
    
    public ExampleForJdddPanelBean(){
        initComponents();
    }
     
    private void initComponents() {
        jButton1 = new javax.swing.JButton();
        jdddPanel1 = new jdddPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // With AbsoluteLayout each child sits at fixed x,y coordinates, and a width or height of
        // -1 in AbsoluteConstraints means the child's preferred size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jButton1.setText("jButton1");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 90, -1, -1));

        // The button handler depends on this file defining a DOOCSOval named "Oval1".
        jdddPanel1.setXmlFile(new java.io.File("/home/someuser/maennchen.xml"));
        getContentPane().add(jdddPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 100, -1, -1));

        pack();
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        // The cast assumes that the component registered as "Oval1" is a DOOCSOval.
        DOOCSOval oval1 = (DOOCSOval)jdddPanel1.getDoocsComponent("Oval1");
        // When the fill is anything other than orange, the first press sets it to orange, and
        // later presses switch between orange and green.
        if(Color.orange.equals(oval1.getDoocsFillColor()))
            oval1.setDoocsFillColor(Color.green);
        else
            oval1.setDoocsFillColor(Color.orange);
        // Repaints only the oval so the new fill shows at once.
        oval1.repaint();
    }
    
    
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new ExampleForJdddPanelBean().setVisible(true);
            }
        });
    }
    
    
    private jdddPanel jdddPanel1;
    private javax.swing.JButton jButton1;
    
}
