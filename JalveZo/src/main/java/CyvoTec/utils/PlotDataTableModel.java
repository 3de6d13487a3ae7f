/*
 * Table model holding one DOOCSChannel per row and exposing eight fixed columns of its plot
 * settings: name, visibility, line style, colour, stroke width, mark, EGU text and chanErrorMsg.
 * setRow fills or replaces rows and, on its first call, builds one shared JLabel per LineStyle and
 * per Marks constant plus a combo box over each label set. The renderer draws style and mark cells
 * with these labels through getComponentAt, and the combo boxes stop the table's current cell edit
 * when a choice is made. getComponentAt and getOptionList need setRow to have run first.
 */
package CyvoTec.utils;

import CyvoTec.DOOCSChannel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.table.AbstractTableModel;

public class PlotDataTableModel extends AbstractTableModel {

    public String[] columnNames = {"Name", "Show", "Style", "Color", "Stroke", "Mark", "EGU", "Math Result"};

    /**
     * Row data; a row's index in the table is its position in this vector.
     */
    protected Vector<DOOCSChannel> m_Components;
    protected JLabel[] styleLabels = null;
    public JComponent styleComboBox;
    public int[] selectedStyle;

    protected JLabel[] markLabels = null;
    public JComponent markComboBox;
    public int[] selectedMark;
    private PlotDataTable table;

    public PlotDataTableModel(PlotDataTable tab) {
        m_Components = new Vector<DOOCSChannel>();
        table = tab;
    }


    /**
     * Adds when idx is at or past the end, else replaces: with 2 rows, idx 2 appends a third and
     * idx 1 overwrites the second. Vector.add throws for an idx greater than the size, so new rows
     * must come in order.
     */
    public void setRow(int idx, DOOCSChannel chan) {
        int l = m_Components.size();
        if (idx + 1 > l) {
            m_Components.add(idx, chan);  //add a new row
        }
        else {               //set a new value
            m_Components.setElementAt(chan, idx);
        }

        // Runs only on the first call; labels are created in values() order so a label's index
        // equals its constant's ordinal, which getComponentAt uses to pick a label.
        if (styleLabels == null) {
            DOOCSChannel.LineStyle lineStyle = m_Components.get(0).lineStyle;
            DOOCSChannel.LineStyle[] lines = DOOCSChannel.LineStyle.values();
            int n = lines.length;
            styleLabels = new JLabel[n];
            selectedStyle = new int[n];
            for (int i = 0; i < n; ++i) {
                styleLabels[i] = createIconLabel(lines[i].toString());
            }
            styleComboBox = new JComboBox(styleLabels);
            ((JComboBox) styleComboBox).setRenderer(new DefaultListCellRenderer() {
                public Component getListCellRendererComponent(
                        JList list,
                        Object value,
                        int index,
                        boolean isSelected,
                        boolean cellHasFocus) {
                    // Hands out the prebuilt label itself; for index -1, which JComboBox uses when
                    // painting its closed display, the first label is returned.
                    if (index >= 0) {
                        return styleLabels[index];
                    }
                    else {
                        return styleLabels[0];
                    }
                }
            });
            ((JComboBox) styleComboBox).addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Ends the active cell edit as soon as a style is picked, so the pick is
                    // committed at once.
                    table.getCellEditor().stopCellEditing();
                }
            });
        }

        // Built the same way as the style labels, for the Marks constants.
        if (markLabels == null) {
            DOOCSChannel.Marks marks = m_Components.get(0).marks;
            DOOCSChannel.Marks[] marks1 = DOOCSChannel.Marks.values();
            int n = marks1.length;
            markLabels = new JLabel[n];
            for (int i = 0; i < n; ++i) {
                markLabels[i] = createIconLabel(marks1[i].toString());
            }
            markComboBox = new JComboBox(markLabels);
            ((JComboBox) markComboBox).setRenderer(new DefaultListCellRenderer() {
                public Component getListCellRendererComponent(
                        JList list,
                        Object value,
                        int index,
                        boolean isSelected,
                        boolean cellHasFocus) {
                    if (index >= 0) {
                        return markLabels[index];
                    }
                    else {
                        return markLabels[0];
                    }
                }
            });
            ((JComboBox) markComboBox).addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    table.getCellEditor().stopCellEditing();
                }
            });
        }
    }


    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return m_Components.size();
    }

    public boolean isCellEditable(int row, int col) {
        // Name, EGU and Math Result columns are read-only; all others can be edited.
        if (col == 0 || col == 6 || col == 7) {
            return false;
        }
        return true;
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public Object getValueAt(int row, int col) {
        // Rows past the end and column numbers above 7 give null.
        if (row < m_Components.size()) {
            switch (col) {
                case 0:
                    return m_Components.get(row).doocsAdr;

                case 1:
                    return m_Components.get(row).isVisible;

                case 2:
                    return m_Components.get(row).lineStyle;

                case 3:
                    return m_Components.get(row).lineColor;

                case 4:
                    // Only the stroke's width is exposed, as a Float, which setValueAt parses back
                    // into a new BasicStroke.
                    return m_Components.get(row).strokeSize.getLineWidth();

                case 5:
                    return m_Components.get(row).marks;

                case 6:
                    // Null while the channel has no data container.
                    return m_Components.get(row).dataContainer == null ? null : m_Components.get(row).dataContainer.getEguText();

                case 7:
                    return m_Components.get(row).chanErrorMsg;
            }
        }
        return null;
    }

    /**
     * Same as getValueAt except for columns 2 and 5, which return the shared label for the enum
     * value instead of the enum.
     */
    public Object getComponentAt(int row, int col) {
        if (row < m_Components.size()) {
            switch (col) {
                case 0:
                    return m_Components.get(row).doocsAdr;

                case 1:
                    return m_Components.get(row).isVisible;

                case 2:
                    int i = m_Components.get(row).lineStyle.ordinal();
                    // Indexing by ordinal works because styleLabels was filled in values() order.
                    return styleLabels[i];

                case 3:
                    return m_Components.get(row).lineColor;

                case 4:
                    return m_Components.get(row).strokeSize.getLineWidth();

                case 5:
                    i = m_Components.get(row).marks.ordinal();
                    return markLabels[i];

                case 6:
                    return m_Components.get(row).dataContainer == null ? null : m_Components.get(row).dataContainer.getEguText();

                case 7:
                    return m_Components.get(row).chanErrorMsg;
            }
        }
        return null;
    }

    public void setValueAt(Object value, int row, int col) {
        String valTxt;
        // A null edit changes nothing and fires no event.
        if (value != null) {
            switch (col) {
                case 1:
                    valTxt = value.toString();
                    // Any value whose text is not "true", ignoring case, hides the channel.
                    if (valTxt.equalsIgnoreCase("true")) {
                        m_Components.get(row).isVisible = true;
                    }
                    else {
                        m_Components.get(row).isVisible = false;
                    }
                    break;

                case 2:
                    // The edit arrives as a JLabel whose text is the constant's name, e.g. "Line",
                    // so valueOf restores the enum; this relies on this class's createIconLabel
                    // adding no leading space, unlike the renderer's.
                    valTxt = ((JLabel) value).getText();
                    m_Components.get(row).lineStyle = m_Components.get(row).lineStyle.valueOf(valTxt);
                    break;

                case 3:
                    m_Components.get(row).lineColor = (Color) value;
                    break;

                case 4:
                    valTxt = value.toString();
                    // E.g. "2.5" becomes a stroke 2.5 wide; text that is not a number makes
                    // parseFloat throw NumberFormatException.
                    m_Components.get(row).strokeSize = new BasicStroke(Float.parseFloat(valTxt));
                    break;

                case 5:
                    valTxt = ((JLabel) value).getText();
                    m_Components.get(row).marks = m_Components.get(row).marks.valueOf(valTxt);
                    break;
            }
            // Fires for column 1 whatever column was edited, including columns with no case above.
            fireTableCellUpdated(row, 1);
        }
    }

    public JLabel createIconLabel(String name) {
        JLabel iLabel = new JLabel();
        ImageIcon icon = null;
        // GIF is tried before PNG; a missing image leaves the label with text only.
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
        iLabel.setText(name);
        return iLabel;
    }


    /**
     * Choices for the style and mark columns; any other column gets a single "ERROR!" entry.
     * Before the first setRow both label arrays are still null.
     */
    public Object[] getOptionList(int col) {
        if (col == 2) {
            return (Object[]) styleLabels;
        }
        else if (col == 5) {
            return (Object[]) markLabels;
        }
        return new String[]{"ERROR!"};
    }
}
