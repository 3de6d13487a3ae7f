// Stand-in for Tango ATK (fr.esrf.tangoatk.core), which no registry serves; written from the callers in part/.
package fr.esrf.tangoatk.core;

import javax.swing.ComboBoxModel;

/** The commands a widget runs; also the model of a command combo box (nothing selected at first). */
public class CommandList extends AEntityList implements ComboBoxModel<Object> {

    private Object selected;

    IEntity connect(String name, String kind) throws ConnectionException {
        if (!kind.equals("command")) throw new ConnectionException(name + ": not a command");
        return new Command(name);
    }

    /** "device/*" adds all commands of the device and gives the first. */
    @Override
    public IEntity add(String name) throws ConnectionException {
        if (!name.endsWith("/*")) return super.add(name);
        IEntity first = null;
        for (String command : DeviceTable.commands(name.substring(0, name.length() - 2))) {
            IEntity e = super.add(command);
            if (first == null) first = e;
        }
        return first != null ? first : super.add(name);
    }

    public void setSelectedItem(Object item) {
        selected = item;
        fireContentsChanged(this, -1, -1);
    }

    public Object getSelectedItem() {
        return selected;
    }

    static class Command implements ICommand {

        private final String name;

        Command(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void execute() {
            DeviceTable.execute(name);
        }

        /** The command name without its device, as the combo box shows it. */
        public String toString() {
            return name.substring(name.lastIndexOf('/') + 1);
        }
    }
}
