/*
 * Renders PropsTableModel's column 0 pair, showing element 0 as text and, when element 1 is not
 * null, using it as the tooltip.
 */
package editor;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PropsTableToolTipRenderer extends DefaultTableCellRenderer {
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	// return the JLabel which renders the cell
		
		 Component c = super.getTableCellRendererComponent(table, ((Vector)value).get(0), isSelected, hasFocus, row, column);
		 // The label is reused across cells, so the tooltip is cleared when absent.
		 if(((Vector)value).get(1) != null) {
			((JComponent)c).setToolTipText(((Vector)value).get(1).toString());
		 } else {((JComponent)c).setToolTipText(null);}
		 
		 return c;
	} 

}
