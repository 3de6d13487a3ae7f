package editor;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the type column: an EditIcon for the types that PropsTableCellEditor2 edits in a
 * dialog, nothing otherwise.
 */
public class PropsTableCellRenderer2 implements TableCellRenderer {

    JLabel label = new JLabel();

    public PropsTableCellRenderer2() {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        label.setIcon(PropsTableCellEditor2.hasEditor(String.valueOf(value)) ? new EditIcon() : null);
        return label;
    }
}
