package CyvoTec.utils;

import CyvoTec.DOOCSChannel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Table of the channels of one plot, one row per channel index, over a PlotDataTableModel; every
 * cell is drawn by one PlotDataTableCellRenderer. Style and mark cells are edited with the combo
 * boxes the model builds on its first row, colours with a colour chooser.
 */
public class PlotDataTable extends JTable {

    private TableCellEditor styleEditor = null;
    private TableCellEditor markEditor = null;
    private TableCellEditor colorEditor = null;

    public PlotDataTable() {
        super();
        setModel(new PlotDataTableModel(this));
        // The model gives Object as class of every column.
        setDefaultRenderer(Object.class, new PlotDataTableCellRenderer());
    }

    /**
     * Sets row idx to the channel. An index past the last row appends, since the model only
     * inserts at or before its end.
     */
    public void setRow(int idx, DOOCSChannel ch) {
        PlotDataTableModel model = (PlotDataTableModel) getModel();
        if (idx > model.getRowCount()) {
            idx = model.getRowCount();
        }
        model.setRow(idx, ch);
        model.fireTableDataChanged();
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        PlotDataTableModel model = (PlotDataTableModel) getModel();
        int col = convertColumnIndexToModel(column);
        // The combo boxes exist only after the first setRow. Picking an entry makes the model
        // call getCellEditor().stopCellEditing(), which then stops this editor.
        if (col == 2 && model.styleComboBox != null) {
            if (styleEditor == null) {
                styleEditor = new ComboEditor((JComboBox) model.styleComboBox);
            }
            return styleEditor;
        } else if (col == 5 && model.markComboBox != null) {
            if (markEditor == null) {
                markEditor = new ComboEditor((JComboBox) model.markComboBox);
            }
            return markEditor;
        } else if (col == 1) {
            return getDefaultEditor(Boolean.class);
        } else if (col == 3) {
            if (colorEditor == null) {
                colorEditor = new ColorEditor();
            }
            return colorEditor;
        }
        return super.getCellEditor(row, column);
    }

    /**
     * Gives the selected label of the combo box; the model reads the enum name from its text.
     */
    private static class ComboEditor extends AbstractCellEditor implements TableCellEditor {
        JComboBox box;

        ComboEditor(JComboBox b) {
            box = b;
        }

        public Object getCellEditorValue() {
            return box.getSelectedItem();
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            return box;
        }
    }

    /**
     * A button in the cell; pressing it opens a colour chooser and ends the edit with the chosen
     * colour, or the old one on cancel.
     */
    private class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
        Color color;
        JButton button = new JButton();

        ColorEditor() {
            button.setBorderPainted(false);
            button.addActionListener(this);
        }

        public void actionPerformed(ActionEvent e) {
            Color c = JColorChooser.showDialog(PlotDataTable.this, "Line Color", color);
            if (c != null) {
                color = c;
            }
            stopCellEditing();
        }

        public Object getCellEditorValue() {
            return color;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            color = (Color) value;
            button.setBackground(color);
            return button;
        }
    }
}
