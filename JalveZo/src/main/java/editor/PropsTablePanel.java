/*
 * Stacks six property tables, one per parameter level, in a single GridBagLayout column, each
 * under a toggle button that shows or hides it. A selection is passed to every table, and a
 * level's button is shown only when its table has rows. Listener registration and editor settings
 * are forwarded to all six tables' models and column 2 editors. Dragging the first column's edge
 * in any table resizes that column in all six together, using a flag set while the mouse hovers
 * over the edge.
 */
package editor;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSParameter;

import editor.events.DOOCSSelectEvent;
import editor.events.DOOCSUpdateEditorEvent;
import editor.events.DOOCSUpdateTreeEvent;
import editor.events.UNDOPropertyChangeEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class PropsTablePanel extends JPanel implements DOOCSSelectEvent, ActionListener, MouseMotionListener {

	JToggleButton buttonNormal;
	JToggleButton buttonExpert;
	JToggleButton buttonScale;
	JToggleButton buttonXAxis;
	JToggleButton buttonYAxis;
	JToggleButton buttonChannel;
	PropsTable tableNormal;
	PropsTable tableExpert;
	PropsTable tableScale;
	PropsTable tableXAxis;
	PropsTable tableYAxis;
	PropsTable tableChannel;
	JPanel panelTop;
	JPanel panelCenter;
	/**
	 * True while the pointer is within two pixels of the first column's edge; mouseMoved sets it,
	 * and mouseDragged only resizes while it holds.
	 */
	private boolean resize = false;
	
	public PropsTablePanel() {
		panelTop = new JPanel();
		panelCenter = new JPanel();
		this.setLayout(new BorderLayout());
		this.add(panelTop, BorderLayout.NORTH);
		this.add(panelCenter, BorderLayout.CENTER);
		GridBagLayout gbl = new GridBagLayout();
		panelTop.setLayout(gbl);
		buttonNormal = new JToggleButton("Standard Properties", new TriangleIcon(0));
		buttonExpert = new JToggleButton("Expert Properties", new TriangleIcon(0));
		buttonScale = new JToggleButton("Scale Properties", new TriangleIcon(0));
		buttonXAxis = new JToggleButton("X Axis Properties", new TriangleIcon(0));
		buttonYAxis = new JToggleButton("Y Axis Properties", new TriangleIcon(0));
		buttonChannel = new JToggleButton("Channel Properties", new TriangleIcon(0));
		tableNormal = new PropsTable(DOOCSParameter.Levels.NORMAL);
		tableExpert = new PropsTable(DOOCSParameter.Levels.EXPERT);
		tableScale = new PropsTable(DOOCSParameter.Levels.SCALE);
		tableXAxis = new PropsTable(DOOCSParameter.Levels.XAXIS);
		tableYAxis = new PropsTable(DOOCSParameter.Levels.YAXIS);
		tableChannel = new PropsTable(DOOCSParameter.Levels.CHANNEL);
		
		// Sets a UIManager default shared by the whole application, not just these buttons.
		UIManager.put("ToggleButton.select", new Color (232,232,232));
		
		// Rows alternate button then table, in the order Standard, Channel, X Axis, Y Axis,
		// Expert, Scale. Tables get weighty 1 and buttons 0, so only tables stretch to fill extra
		// height.
		addComponent(gbl, buttonNormal, 0, 0, 0);
		addComponent(gbl, tableNormal, 0, 1, 1);
		addComponent(gbl, buttonChannel, 0, 2, 0);
		addComponent(gbl, tableChannel, 0, 3, 1);
		addComponent(gbl, buttonXAxis, 0, 4, 0);
		addComponent(gbl, tableXAxis, 0, 5, 1);
		addComponent(gbl, buttonYAxis, 0, 6, 0);
		addComponent(gbl, tableYAxis, 0, 7, 1);
		addComponent(gbl, buttonExpert, 0, 8, 0);
		addComponent(gbl, tableExpert, 0, 9, 1);
		addComponent(gbl, buttonScale, 0, 10, 0);
		addComponent(gbl, tableScale, 0, 11, 1);
		
		// Every table starts visible with its button selected, but buttons stay hidden until a
		// selection gives their table rows. AUTO_RESIZE_OFF keeps column widths as set by the drag
		// instead of spreading them over the table width.
		for (int i=0; i<panelTop.getComponentCount(); i++) {
			Component comp = panelTop.getComponent(i);
			if (comp instanceof PropsTable) {
				((PropsTable)comp).setAutoResizeMode(PropsTable.AUTO_RESIZE_OFF);
				((PropsTable)comp).setCellSelectionEnabled(false);
				// The panel listens for mouse motion on each table to drive the shared column
				// resize.
				comp.addMouseMotionListener(this);
			}
			if (comp instanceof JToggleButton) {
				((JToggleButton)comp).setBackground(new Color(232,232,232));
				((JToggleButton)comp).setSelectedIcon(new TriangleIcon(1));
				((JToggleButton)comp).setHorizontalAlignment(SwingConstants.LEFT);
				((JToggleButton)comp).addActionListener(this);
				((JToggleButton)comp).setSelected(true);
				((JToggleButton)comp).setBorder(BorderFactory.createBevelBorder(0));
				((JToggleButton)comp).setVisible(false);
			}
		}
	}
	
	/**
	 * The cell fills both directions with weightx 1 so each row spans the full width; every call
	 * here passes x as 0.
	 */
	private void addComponent(GridBagLayout gbl, Component c, int x, int y, double weighty) {
    	GridBagConstraints gbc = new GridBagConstraints();
    	gbc.fill = GridBagConstraints.BOTH;
    	gbc.gridx = x;
    	gbc.gridy = y;
    	gbc.weightx = 1;
    	gbc.weighty = weighty;
    	gbl.setConstraints(c, gbc);
    	panelTop.add(c);
    }
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The table is chosen by the button text's prefix, so changing how a label starts breaks
		// the link. The button's new selected state becomes the table's visibility.
		if (((JToggleButton)e.getSource()).getText().startsWith("Standard") && ((JToggleButton)e.getSource()).isSelected() == true) {
			tableNormal.setVisible(true);
		}
		if (((JToggleButton)e.getSource()).getText().startsWith("Standard") && ((JToggleButton)e.getSource()).isSelected() == false) {
			tableNormal.setVisible(false);
		}
		if (((JToggleButton)e.getSource()).getText().startsWith("Expert") && ((JToggleButton)e.getSource()).isSelected() == true) {
			tableExpert.setVisible(true);
		}
		if (((JToggleButton)e.getSource()).getText().startsWith("Expert") && ((JToggleButton)e.getSource()).isSelected() == false) {
			tableExpert.setVisible(false);
		}
		if (((JToggleButton)e.getSource()).getText().startsWith("Scale") && ((JToggleButton)e.getSource()).isSelected() == true) {
			tableScale.setVisible(true);
		}
		if (((JToggleButton)e.getSource()).getText().startsWith("Scale") && ((JToggleButton)e.getSource()).isSelected() == false) {
			tableScale.setVisible(false);
		}
		if (((JToggleButton)e.getSource()).getText().startsWith("X Axis") && ((JToggleButton)e.getSource()).isSelected() == true) {
			tableXAxis.setVisible(true);
		}
		if (((JToggleButton)e.getSource()).getText().startsWith("X Axis") && ((JToggleButton)e.getSource()).isSelected() == false) {
			tableXAxis.setVisible(false);
		}
		if (((JToggleButton)e.getSource()).getText().startsWith("Y Axis") && ((JToggleButton)e.getSource()).isSelected() == true) {
			tableYAxis.setVisible(true);
		}
		if (((JToggleButton)e.getSource()).getText().startsWith("Y Axis") && ((JToggleButton)e.getSource()).isSelected() == false) {
			tableYAxis.setVisible(false);
		}
		if (((JToggleButton)e.getSource()).getText().startsWith("Channel") && ((JToggleButton)e.getSource()).isSelected() == true) {
			tableChannel.setVisible(true);
		}
		if (((JToggleButton)e.getSource()).getText().startsWith("Channel") && ((JToggleButton)e.getSource()).isSelected() == false) {
			tableChannel.setVisible(false);
		}
	}

	@Override
	public void DOOCSObjectSelected(DOOCSComponent[] comp) {
		// Each table gets the selection before its row count is checked, so the button's
		// visibility reflects the new rows. Hiding a button leaves its table's visibility as the
		// button last set it.
		tableNormal.DOOCSObjectSelected(comp);
		if (tableNormal.getRowCount() > 0) buttonNormal.setVisible(true); else
			buttonNormal.setVisible(false);
		tableChannel.DOOCSObjectSelected(comp);
		if (tableChannel.getRowCount() > 0) buttonChannel.setVisible(true); else
			buttonChannel.setVisible(false);	
		tableXAxis.DOOCSObjectSelected(comp);
		if (tableXAxis.getRowCount() > 0) buttonXAxis.setVisible(true); else
			buttonXAxis.setVisible(false);
		tableYAxis.DOOCSObjectSelected(comp);
		if (tableYAxis.getRowCount() > 0) buttonYAxis.setVisible(true); else
			buttonYAxis.setVisible(false);
		tableExpert.DOOCSObjectSelected(comp);
		if (tableExpert.getRowCount() > 0) buttonExpert.setVisible(true); else
			buttonExpert.setVisible(false);
		tableScale.DOOCSObjectSelected(comp);
		if (tableScale.getRowCount() > 0) buttonScale.setVisible(true); else
			buttonScale.setVisible(false);		
	}
	
	/**
	 * These three methods register the same listener on all six models; each table's model must be
	 * a PropsTableModel for the cast to hold.
	 */
	public void addDOOCSUpdateEditorListener(DOOCSUpdateEditorEvent due) {
		((PropsTableModel)tableNormal.getModel()).addDOOCSUpdateEditorListener(due);
		((PropsTableModel)tableExpert.getModel()).addDOOCSUpdateEditorListener(due);
		((PropsTableModel)tableChannel.getModel()).addDOOCSUpdateEditorListener(due);
		((PropsTableModel)tableXAxis.getModel()).addDOOCSUpdateEditorListener(due);
		((PropsTableModel)tableYAxis.getModel()).addDOOCSUpdateEditorListener(due);
		((PropsTableModel)tableScale.getModel()).addDOOCSUpdateEditorListener(due);
    }
	
	public void addDOOCSUpdateTreeListener(DOOCSUpdateTreeEvent due) {
		((PropsTableModel)tableNormal.getModel()).addDOOCSUpdateTreeListener(due);
		((PropsTableModel)tableExpert.getModel()).addDOOCSUpdateTreeListener(due);
		((PropsTableModel)tableChannel.getModel()).addDOOCSUpdateTreeListener(due);
		((PropsTableModel)tableXAxis.getModel()).addDOOCSUpdateTreeListener(due);
		((PropsTableModel)tableYAxis.getModel()).addDOOCSUpdateTreeListener(due);
		((PropsTableModel)tableScale.getModel()).addDOOCSUpdateTreeListener(due);
    }
	
	public void addDOOCSUndoPropertyChangeListener(UNDOPropertyChangeEvent due) {
		((PropsTableModel)tableNormal.getModel()).addDOOCSUndoPropertyChangeListener(due);
		((PropsTableModel)tableExpert.getModel()).addDOOCSUndoPropertyChangeListener(due);
		((PropsTableModel)tableChannel.getModel()).addDOOCSUndoPropertyChangeListener(due);
		((PropsTableModel)tableXAxis.getModel()).addDOOCSUndoPropertyChangeListener(due);
		((PropsTableModel)tableYAxis.getModel()).addDOOCSUndoPropertyChangeListener(due);
		((PropsTableModel)tableScale.getModel()).addDOOCSUndoPropertyChangeListener(due);
    }
	
	/**
	 * Both setters reach each table's column 2 cell editor and require it to be a
	 * PropsTableCellEditor2. The field is set on all six so every level edits with the same
	 * setting.
	 */
	public void setPanelFromSVN(boolean set) {
		((PropsTableCellEditor2)tableNormal.getColumnModel().getColumn(2).getCellEditor()).panelFromSVN = set;
		((PropsTableCellEditor2)tableChannel.getColumnModel().getColumn(2).getCellEditor()).panelFromSVN = set;
		((PropsTableCellEditor2)tableXAxis.getColumnModel().getColumn(2).getCellEditor()).panelFromSVN = set;
		((PropsTableCellEditor2)tableYAxis.getColumnModel().getColumn(2).getCellEditor()).panelFromSVN = set;
		((PropsTableCellEditor2)tableExpert.getColumnModel().getColumn(2).getCellEditor()).panelFromSVN = set;
		((PropsTableCellEditor2)tableScale.getColumnModel().getColumn(2).getCellEditor()).panelFromSVN = set;
	}
	
	public void setEpanel(EditorPanel panel) {
		((PropsTableCellEditor2)tableNormal.getColumnModel().getColumn(2).getCellEditor()).epanel = panel;
		((PropsTableCellEditor2)tableChannel.getColumnModel().getColumn(2).getCellEditor()).epanel = panel;
		((PropsTableCellEditor2)tableXAxis.getColumnModel().getColumn(2).getCellEditor()).epanel = panel;
		((PropsTableCellEditor2)tableYAxis.getColumnModel().getColumn(2).getCellEditor()).epanel = panel;
		((PropsTableCellEditor2)tableExpert.getColumnModel().getColumn(2).getCellEditor()).epanel = panel;
		((PropsTableCellEditor2)tableScale.getColumnModel().getColumn(2).getCellEditor()).epanel = panel;
	}
	
	/* 
	 * MOUSE METHODS 
	 * (implemented from MouseMotionListener)
	 */

	@Override
	public void mouseDragged(MouseEvent me) {
		// Resizes only when mouseMoved last found the pointer on the edge. Swing delivers drag
		// events instead of move events while a button is held, so the flag stays set through the
		// drag.
		if (resize) {
			// Width limits come from the Standard table: x must exceed 30 and stay below its width
			// minus 100. Example: for a table 400 wide, 31 to 299 are accepted; other positions
			// leave the column unchanged.
			if (me.getX() > 30 && me.getX() < tableNormal.getWidth() - 100) {
				for (int i=0; i<panelTop.getComponentCount(); i++) {
					Component comp = panelTop.getComponent(i);
					if (comp instanceof PropsTable) {
						((PropsTable)comp).getColumnModel().getColumn(0).setPreferredWidth(me.getX());
						((PropsTable)comp).getColumnModel().getColumn(0).setMinWidth(me.getX());
						((PropsTable)comp).getColumnModel().getColumn(0).setMaxWidth(me.getX());
					}
				}
			}
		}
	}

	@Override
	public void mouseMoved(MouseEvent me) {
		// The Standard table's first column width is the edge for all tables, since the drag keeps
		// them equal. Example: a width of 120 puts x of 119, 120 or 121 on the edge.
		int firstColWidth = tableNormal.getColumnModel().getColumn(0).getWidth();
		if (firstColWidth - 2 < me.getX() && me.getX() < firstColWidth + 2) {
			if (!resize) {
				// The cursor is changed on the panel, and only when the state flips, not on every
				// move.
				setCursor (new Cursor(Cursor.E_RESIZE_CURSOR));
				resize = true;
			}
		} else {
			if (resize) {
				setCursor (new Cursor(Cursor.DEFAULT_CURSOR));
				resize = false;
			}
		}
	}
	
}
