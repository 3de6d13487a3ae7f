package editor;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSParameter;

import editor.events.DOOCSSelectEvent;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * This class creates the DOOCS Panel properties view.
 * It listens to selection events in order to show the
 * properties of the currently selected DOOCS components or widgets.
 */
public class PropsTable extends JTable implements DOOCSSelectEvent {
    PropsTableModel  propsDataModel = new PropsTableModel();
    PropsTableCellEditor propsCellEditor = new PropsTableCellEditor();
    DOOCSParameter.Levels propsLevel;

    public PropsTable(DOOCSParameter.Levels level) {
        super();
        propsLevel = level;
        setModel(propsDataModel);
        setColumnSelectionAllowed(true);
        setRowSelectionAllowed(true);

        // set header
        getTableHeader().setBackground(new Color(204,204,204));
        getTableHeader().setFont(new Font("arial", Font.BOLD, 12));

        // the tool tip column
        int vColIndex = 0;
        // Columns are set by position: 0 is the tool tip, 1 the parameter value and 2 the type.
        // The cell editor reads each row's type from model column 2.
        TableColumn col = getColumnModel().getColumn(vColIndex);
        col.setPreferredWidth(20);
        col.setCellRenderer(new PropsTableToolTipRenderer());

        // the parameter column
        vColIndex = 1;
        col = getColumnModel().getColumn(vColIndex);
        col.setCellRenderer(new PropsTableCellRenderer());
        col.setCellEditor(propsCellEditor);

        // the type column
        vColIndex = 2;
        col = getColumnModel().getColumn(vColIndex);
        col.setCellRenderer(new PropsTableCellRenderer2());
        col.setMaxWidth(14);
        col.setCellEditor(new PropsTableCellEditor2());
    }

    /**
     * Called when the user selects new DOOCS elements.
     *
     * @param comp the array of selected objects
     */
    public void DOOCSObjectSelected(DOOCSComponent[] comp) {
        // Ends any pending edit first, so its value is stored at the old row before fillProps
        // replaces the rows at that index.
        propsCellEditor.stopCellEditing();
        propsDataModel.fillProps(comp, propsLevel);
    }

    /**
     * The cell editor calls this to fill the combo box for CHOICE rows.
     */
    public Object[] getOptionList(int row) {
        return propsDataModel.getOptionList(row);
    }
}
