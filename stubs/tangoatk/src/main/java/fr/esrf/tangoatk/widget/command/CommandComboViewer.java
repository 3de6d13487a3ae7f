// Stand-in for Tango ATK's CommandComboViewer (fr.esrf.tangoatk.widget.command), which no registry serves; written from the callers in part/.
package fr.esrf.tangoatk.widget.command;

import fr.esrf.tangoatk.core.CommandList;
import fr.esrf.tangoatk.core.ICommand;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;

/**
 * Lists the commands of a command list; choosing one runs it. The stand-in commands take no
 * argument, so there is no argument input pane and its options (description, buttons) change nothing.
 */
public class CommandComboViewer extends JComboBox<Object> {

    public CommandComboViewer() {
        addActionListener(e -> {
            if (getSelectedItem() instanceof ICommand) ((ICommand)getSelectedItem()).execute();
        });
    }

    public void setModel(CommandList list) {
        super.setModel(list);
    }

    public void setBorderVisible(boolean visible) {
        setBorder(visible ? BorderFactory.createEtchedBorder() : null);
    }

    public void setDescriptionVisible(boolean visible) {
    }

    public void setInfoButtonVisible(boolean visible) {
    }

    public void setCancelButtonVisible(boolean visible) {
    }

    public void setDeviceButtonVisible(boolean visible) {
    }
}
