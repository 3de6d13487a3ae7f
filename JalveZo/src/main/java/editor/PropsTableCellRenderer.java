package editor;

import JalveZo.DOOCSParameter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the value column; the look follows the row's type in model column 2. One shared label
 * and one shared checkbox are reused, so each call resets icon, text and tooltip.
 */
public class PropsTableCellRenderer implements TableCellRenderer {

    JLabel label = new JLabel();
    JCheckBox checkbox = new JCheckBox();

    public PropsTableCellRenderer() {
        label.setIconTextGap(4);
        label.setFont(new Font("arial", Font.PLAIN, 12));
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        label.setIcon(null);
        // A null value means the selected components differ, so the cell stays empty.
        if (value == null) {
            label.setText("");
            label.setToolTipText(null);
            return label;
        }
        String type = table.getModel().getValueAt(row, 2).toString();
        label.setToolTipText(value.toString());
        if (type.equalsIgnoreCase("BOOLEAN")) {
            checkbox.setSelected(value.toString().equalsIgnoreCase("true"));
            checkbox.setToolTipText(value.toString());
            return checkbox;
        }
        else if (type.equalsIgnoreCase("COLOR")) {
            Color col = DOOCSParameter.convertToColor(value.toString());
            label.setText(col.getRed() + "," + col.getGreen() + "," + col.getBlue());
            label.setIcon(new ColorIcon(col));
            label.setToolTipText("RGB value: " + col.toString());
        }
        else if (type.equalsIgnoreCase("CHOICE")) {
            // GIF is tried before PNG; with neither, only the text shows.
            URL imageUrl = getClass().getResource("icons/choiceIcons/" + value + ".gif");
            if (imageUrl == null) imageUrl = getClass().getResource("icons/choiceIcons/" + value + ".png");
            if (imageUrl != null) label.setIcon(new ImageIcon(imageUrl));
            label.setText(" " + value);
        }
        else {
            label.setText(" " + value);
        }
        return label;
    }
}
