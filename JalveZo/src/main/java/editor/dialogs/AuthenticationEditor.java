package editor.dialogs;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal dialog asking for the SVN user name and password, pre-filled with the given values.
 */
public class AuthenticationEditor {

    private final JTextField nameField;
    private final JPasswordField passwordField;

    public AuthenticationEditor(String name, String password) {
        nameField = new JTextField(name, 15);
        passwordField = new JPasswordField(password, 15);
    }

    /**
     * Returns {name, password}. Cancel or closing the window gives the password "CANCEL".
     */
    public String[] showDialog(Component parent) {
        JPanel panel = new JPanel(new GridLayout(2, 2, 5, 5));
        panel.add(new JLabel("Name:"));
        panel.add(nameField);
        panel.add(new JLabel("Password:"));
        panel.add(passwordField);
        int result = JOptionPane.showConfirmDialog(parent, panel, "SVN Authentication",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        String password = (result == JOptionPane.OK_OPTION) ? new String(passwordField.getPassword()) : "CANCEL";
        return new String[] { nameField.getText(), password };
    }
}
