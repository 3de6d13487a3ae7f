/*
 * Renders cells of a plot-channel table by choosing a display from the runtime class of the
 * model's value at that cell. Colours become RGB text with a colour swatch, booleans become a
 * check box, line styles and marks become the icon label held by PlotDataTableModel, and other
 * values become plain text. One JLabel and one JCheckBox are reused for every cell, so each call
 * must reset what an earlier call set. A null value yields null instead of a component.
 */
package CyvoTec.utils;

import editor.ColorIcon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class PlotDataTableCellRenderer implements TableCellRenderer {


    /**
     * Shared by every label-rendered cell; the icon gap spaces the colour swatch from its RGB
     * text.
     */
    JLabel label = new JLabel();
    JCheckBox checkbox;

    public PlotDataTableCellRenderer() {
        label.setIconTextGap(4);
        checkbox = new JCheckBox();
    }


    public JLabel createIconLabel(String name) {
        JLabel iLabel = new JLabel();
        ImageIcon icon = null;
        // Looks for a GIF first, then a PNG of the same name; if neither resource exists the label
        // gets text but no icon.
        URL imageUrl = getClass().getResource("/editor/icons/choiceIcons/" + name + ".gif");

        if (imageUrl != null) {
            icon = new ImageIcon(imageUrl);
        }
        else {
            imageUrl = getClass().getResource("/editor/icons/choiceIcons/" + name + ".png");
            if (imageUrl != null) {
                icon = new ImageIcon(imageUrl);
            }
        }

        iLabel.setIcon(icon);
        iLabel.setText(" " + name);
        iLabel.setHorizontalAlignment(JLabel.LEFT);
        return iLabel;
    }


    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {

        if (value != null) {
            // Class.toString gives e.g. "class java.awt.Color", so the suffix tests below match
            // the simple class name; a Float value falls through to the last, plain-text branch.
            String type = table.getModel().getValueAt(row, column).getClass().toString();
            label.setFont(new Font("arial", Font.PLAIN, 12));
            // Cleared because the shared label may still carry the swatch set for an earlier Color
            // cell.
            label.setIcon(null);
            label.setToolTipText(value.toString());

            if (type.endsWith("Color")) {
                Color col = (Color) value;
                // E.g. a Color of (255,128,0) is shown as 255,128,0.
                label.setText(Integer.toString(col.getRed()) + "," +
                        Integer.toString(col.getGreen()) + "," +
                        Integer.toString(col.getBlue()));

                label.setIcon(new ColorIcon(col));
                label.setToolTipText("RGB value: " + col.toString());
                return label;
            }
            else if (type.endsWith("String")) {
                label.setText(" " + value.toString());
                return label;
            }
            else if (type.endsWith("BasicStroke")) {
                label.setText(Float.toString(((BasicStroke) value).getLineWidth()));
                return label;
            }
            else if (type.endsWith("Boolean")) {
                if (value.toString().equalsIgnoreCase("true")) {
                    checkbox.setSelected(true);
                }
                else {
                    checkbox.setSelected(false);
                }
                checkbox.setToolTipText(value.toString());
                return checkbox;
            }
            else if (type.endsWith("LineStyle") ||
                    type.endsWith("Marks")) {
                // Returns the model's own prebuilt label for the cell's enum value, the same label
                // object that the model's combo box lists.
                return (Component) ((PlotDataTableModel) table.getModel()).getComponentAt(row, column);
            }
            else {
                label.setText(" " + value.toString());
                return label;
            }
        }
        return null;
    }
}
