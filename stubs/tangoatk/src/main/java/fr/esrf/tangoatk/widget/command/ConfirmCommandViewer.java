// Stand-in for Tango ATK's ConfirmCommandViewer (fr.esrf.tangoatk.widget.command), which no registry serves; written from the callers in part/.
package fr.esrf.tangoatk.widget.command;

import fr.esrf.tangoatk.core.ICommand;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/** A button that runs its command once the user has confirmed it in a yes/no dialog. */
public class ConfirmCommandViewer extends JButton {

    private ICommand model;
    private Component dialParent;
    private String commandLabel;
    private String title = "Confirm command";
    private String message;

    public ConfirmCommandViewer() {
        addActionListener(e -> {
            if (model != null && JOptionPane.showConfirmDialog(dialParent,
                    message != null ? message : "Execute " + model.getName() + "?", title,
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                model.execute();
        });
    }

    public void setModel(ICommand command) {
        model = command;
        setText(commandLabel != null ? commandLabel : command.toString());
    }

    public void setConfirmDialParent(Component parent) {
        dialParent = parent;
    }

    public void setCommandLabel(String label) {
        commandLabel = label;
        setText(label);
    }

    public void setConfirmTitle(String t) {
        title = t;
    }

    public void setConfirmMessage(String m) {
        message = m;
    }
}
