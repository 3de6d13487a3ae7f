/*
 * Supplies the editor for the Value column of DOOCSPropertiesTable. Each time editing begins, the
 * text field is pointed at the path plus that row's property name by switching its run mode off
 * and on, and it is filled with the cell's value. An action event from the field, such as pressing
 * Enter, ends the edit, and the field's text becomes the cell value. setPath must be called before
 * editing starts.
 */
package JalveZo;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class DOOCSPropertiesTableCellEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * One text field serves every row, and DOOCSPropertiesTable focuses it directly.
     */
    DOOCSTextField component = new DOOCSTextField();
    String m_path;

    public DOOCSPropertiesTableCellEditor() {
        component.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        fireEditingStopped();
                    }
                });
    }

    //Implement the one CellEditor method that AbstractCellEditor doesn't.
    public Component getTableCellEditorComponent(JTable table,
            Object value,
            boolean isSelected,
            int rowIndex, int vColIndex) {
        // Run mode is switched off and on so the field takes up the new address.
        component.setRunMode(false);
        component.setFullDoocsAddress(m_path + table.getValueAt(rowIndex, 0));
        component.setRunMode(true);
        // Only the value column gets an editor component
        if (vColIndex == 1) {
            component.setText((String) value);
        } else {
            return null;
        }
        return component;
    }

    public Object getCellEditorValue() {
        return component.getText();
    }

    public void setPath(String path) {
        m_path = path;
    }
}
