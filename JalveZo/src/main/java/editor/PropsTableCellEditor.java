/*
 * Supplies the editor for the value column of the properties table, choosing a widget from the
 * type text in column 2 of the table model: a check box for BOOLEAN, fixed combo boxes for LAYER,
 * ALIGNX and ALIGNY, a combo box built per edit for CHOICE, and a text field for anything else.
 * getTableCellEditorComponent stores that type in a shared field and getCellEditorValue reads it
 * back, so the value call must follow a component call for the same cell. Check box and combo box
 * changes end editing at once through action listeners, while the text field commits through the
 * table's normal editing flow.
 */
package editor;

import JalveZo.DOOCSParameter;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class PropsTableCellEditor extends AbstractCellEditor implements TableCellEditor {
    JComponent textEditor = new JTextField();
    JComponent checkbox = new JCheckBox();
    JComponent comboboxLayer;
    JComponent comboboxChoice;
    JComponent comboboxAlignX;
    JComponent comboboxAlignY;

    /**
     * Type text of the row being edited; it is null until the first editor is requested, so
     * getCellEditorValue depends on getTableCellEditorComponent having run first.
     */
    String type;

    public PropsTableCellEditor() {
        super();
        ((JCheckBox)checkbox).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireEditingStopped();
            }
        });

        // The layer names are fixed here; the chosen item's string becomes the stored cell value.
        comboboxLayer = new JComboBox(new Object[]{"NONE", "EDIT", "VACUUM", "MAGNETS", "BEAM_DIAG", "RF"});
        ((JComboBox)comboboxLayer).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireEditingStopped();
            }
        });

        comboboxAlignX = new JComboBox(new Object[]{"LEFT", "CENTER", "RIGHT"});
        ((JComboBox)comboboxAlignX).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireEditingStopped();
            }
        });

        comboboxAlignY = new JComboBox(new Object[]{"TOP", "CENTER", "BOTTOM"});
        ((JComboBox)comboboxAlignY).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireEditingStopped();
            }
        });

        type = null;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
        // The type is read from the model rather than the view, so column 2 stays correct even if
        // the user drags columns. Comparisons ignore case, so "boolean" and "BOOLEAN" pick the
        // same editor.
        type = table.getModel().getValueAt(row, 2).toString();
        if (type.equalsIgnoreCase("BOOLEAN")) {
            // Any value whose text is not "true" in some letter case, null included, leaves the
            // box unticked.
            if (value != null && value.toString().equalsIgnoreCase("true"))
                ((JCheckBox)checkbox).setSelected(true);
            else
                ((JCheckBox)checkbox).setSelected(false);
            return checkbox;
        }
        else if (type.equalsIgnoreCase("LAYER")) {
            ((JComboBox)comboboxLayer).setSelectedItem(table.getValueAt(row, col));
            return comboboxLayer;
        }
        else if (type.equalsIgnoreCase("CHOICE")) {
            // A new combo box is built on each edit because the option list depends on the row;
            // the cast means this editor only works in a PropsTable.
            comboboxChoice = new JComboBox(((PropsTable)table).getOptionList(row));
            if (comboboxChoice != null) {
                ((JComboBox)comboboxChoice).setRenderer(new DefaultListCellRenderer() {
                    // Each option gets an icon found as a class-path resource named after its
                    // text, trying .gif before .png; for an option "ON" it looks up
                    // icons/choiceIcons/ON.gif relative to this class's package, and with neither
                    // file the label shows text only.
                    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                        Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                        // A fresh label replaces the default component but copies its colours, so
                        // the selected option still shows highlighted.
                        JLabel label = new JLabel();
                        if (value != null) {
                            label.setOpaque(true);
                            label.setForeground(comp.getForeground());
                            label.setBackground(comp.getBackground());

                            // test if icon exists for this choice value
                            ImageIcon icon = null;

                            // test first if icon is in GIF format
                            URL imageUrl = getClass().getResource("icons/choiceIcons/" + value.toString() + ".gif");
                            if (imageUrl != null) {
                                icon = new ImageIcon(imageUrl);
                            }
                            else {
                                // then try PNG format
                                imageUrl = getClass().getResource("icons/choiceIcons/" + value.toString() + ".png");
                                if (imageUrl != null)
                                    icon = new ImageIcon(imageUrl);
                            }
                            // set icon
                            label.setIcon(icon);
                            // set text
                            label.setText(" " + value.toString());
                        }
                        return label;
                    }
                });

                ((JComboBox)comboboxChoice).setSelectedItem(table.getValueAt(row, col));
                ((JComboBox)comboboxChoice).addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        fireEditingStopped();
                    }
                });
                return comboboxChoice;
            }
            else
                return null;
        }
        else if (type.equalsIgnoreCase("ALIGNX")) {
            ((JComboBox)comboboxAlignX).setSelectedItem(table.getValueAt(row, col));
            return comboboxAlignX;
        }
        else if (type.equalsIgnoreCase("ALIGNY")) {
            ((JComboBox)comboboxAlignY).setSelectedItem(table.getValueAt(row, col));
            return comboboxAlignY;
        }
        else {
            ((JTextField)textEditor).setText((String)value);
            return textEditor;
        }
    }

    /**
     * Returns a Boolean for BOOLEAN, a String for the combo types, null when a CHOICE box has no
     * selection, and the typed text otherwise.
     */
    public Object getCellEditorValue() {
        if (type.equalsIgnoreCase("BOOLEAN"))
            return ((JCheckBox)checkbox).isSelected();
        else if (type.equalsIgnoreCase("LAYER"))
            return ((JComboBox)comboboxLayer).getSelectedItem().toString();
        else if (type.equalsIgnoreCase("CHOICE"))
            if (((JComboBox)comboboxChoice).getSelectedItem() != null)
                return ((JComboBox)comboboxChoice).getSelectedItem().toString();
            else
                return null;
        else if (type.equalsIgnoreCase("ALIGNX"))
            return ((JComboBox)comboboxAlignX).getSelectedItem().toString();
        else if (type.equalsIgnoreCase("ALIGNY"))
            return ((JComboBox)comboboxAlignY).getSelectedItem().toString();
        else {
            String text = ((JTextField)textEditor).getText();
            // Text failing the type's pattern is still returned and stored; the beep is only a
            // warning to the user.
            if (!DOOCSParameter.compareRegex(type, text))
                Toolkit.getDefaultToolkit().beep();
            return text;
        }    
    }
}
