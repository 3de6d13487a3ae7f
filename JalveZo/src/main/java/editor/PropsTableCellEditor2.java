package editor;

import JalveZo.DOOCSParameter;

import garrolix.GarroLix;
import garrolix.JSVNFileInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * Editor of the type column: a click opens the dialog for the row's type (color, icon file or
 * component name). The model ignores the column it is given, so the value handed back is the
 * new parameter value; a cancelled dialog cancels the edit.
 */
public class PropsTableCellEditor2 extends AbstractCellEditor implements TableCellEditor {

    boolean panelFromSVN;
    EditorPanel epanel;
    private String newValue;

    static boolean hasEditor(String type) {
        return type.equalsIgnoreCase("COLOR") || type.equalsIgnoreCase("ICONFILE") || type.equalsIgnoreCase("COMPONENT");
    }

    public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, final int row, int col) {
        final String type = value.toString();
        final Object oldValue = table.getModel().getValueAt(row, 1);
        // The dialog opens after the click is handled, so the cell shows its icon while it is up.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                newValue = hasEditor(type) ? showDialog(table, type, oldValue == null ? null : oldValue.toString()) : null;
                if (newValue == null) cancelCellEditing(); else stopCellEditing();
            }
        });
        return new JLabel(new EditIcon());
    }

    private String showDialog(Component parent, String type, String oldValue) {
        if (type.equalsIgnoreCase("COLOR")) {
            Color c = JColorChooser.showDialog(parent, "Color", oldValue == null ? null : DOOCSParameter.convertToColor(oldValue));
            return DOOCSParameter.getDoocsColor(c);
        }
        if (type.equalsIgnoreCase("ICONFILE")) {
            if (panelFromSVN) {
                JSVNFileInfo fInfo = new GarroLix().showOpenDialog(null);
                return fInfo == null ? null : fInfo.filepath;
            }
            JFileChooser chooser = new JFileChooser();
            if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) return null;
            File f = chooser.getSelectedFile();
            return f == null ? null : f.getPath();
        }
        // COMPONENT: the names of the panel's components, depth first
        Vector<String> names = new Vector<String>();
        if (epanel != null) collectNames(epanel, names);
        Object sel = JOptionPane.showInputDialog(parent, "Component:", "Component", JOptionPane.PLAIN_MESSAGE,
                null, names.toArray(), oldValue);
        return sel == null ? null : sel.toString();
    }

    private static void collectNames(Container c, Vector<String> names) {
        for (Component ch : c.getComponents()) {
            if (ch instanceof JalveZo.DOOCSComponent && ch.getName() != null) names.add(ch.getName());
            if (ch instanceof Container) collectNames((Container)ch, names);
        }
    }

    public Object getCellEditorValue() {
        return newValue;
    }
}
