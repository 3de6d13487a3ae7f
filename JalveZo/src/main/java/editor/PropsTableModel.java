/*
 * Backs a properties table for one parameter level. fillProps stores the selected components, and
 * updateProps builds one row per parameter of that level that every selected component shares,
 * matched by name and type. Values are not cached in the rows: getValueAt reads them live from the
 * components and gives null when they differ. setValueAt writes an edit to every selected
 * component, fitting bounds and size into each parent, and records old and new values for undo
 * listeners. It then notifies editor and tree listeners, and rebuilds the rows for certain
 * parameter names such as function or file.
 */
package editor;

import JalveZo.DOOCSComponent;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSParameter;

import editor.events.DOOCSUpdateEditorEvent;
import editor.events.DOOCSUpdateTreeEvent;
import editor.events.UNDOPropertyChangeEvent;
import editor.undo.SetProperty;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class PropsTableModel extends AbstractTableModel {
	
	/**
	 * These lists are public and filled through the add methods below. After an edit, setValueAt
	 * notifies undo listeners first, then editor listeners, then tree listeners when the name
	 * calls for it.
	 */
	public Vector<DOOCSUpdateEditorEvent> updateEditorListener;
	public Vector<DOOCSUpdateTreeEvent> updateListener;
	public Vector<UNDOPropertyChangeEvent> undoListener;
	/**
	 * There are four names, but getColumnCount reports three, so the Level column is never shown.
	 */
	private String[] columnNames = {"Property", "Value", "", "Level"};
	protected Vector<DOOCSComponent> m_Components;
	/**
	 * Holds one String[] of five entries per visible row. updateProps replaces this reference, so
	 * an old reference goes stale.
	 */
	Vector<String[]> props;
	/**
	 * Rows are filtered by this level; it is set on each fillProps call before the rows are
	 * rebuilt.
	 */
	private DOOCSParameter.Levels propsLevel;
	
	public PropsTableModel() {
		updateEditorListener = new Vector<DOOCSUpdateEditorEvent>();
		updateListener = new Vector<DOOCSUpdateTreeEvent>();
		undoListener = new Vector<UNDOPropertyChangeEvent>();
		m_Components = new Vector<DOOCSComponent>();
		props = new Vector<String[]>();
	}

	/**
	 * A null array leaves the selection empty, which yields zero rows. The level is stored first
	 * because updateProps filters by it.
	 */
	public void fillProps(DOOCSComponent[] dcomp, DOOCSParameter.Levels level) {
		propsLevel = level;
		m_Components.clear();
		if (dcomp != null) {
			for(int i=0; i<dcomp.length; i++) {
				m_Components.add(dcomp[i]);
			}
		}
		updateProps();
	}
	
	/* updateProps(); - Method
	 *  This method generates the content of the properties panel
	 *  and adds it to the Vector<String[]> props. 
	 * 	It works by taking the parameters of the first selected component
	 * at the current level, comparing them with the parameters of the other
	 * selected components and keeping only the properties found in all of them
	 *   Each row (String[]) 
	 *   [0] - property name
	 *   [1] - null (value - not stored, !!! see getValueAt !!!)
	 *   [2] - parameter type
	 *   [3] - Level 
	 *   [4] - ToolTip from DOOCSParameter
	 * */
    private void updateProps() {
    	props.removeAllElements();
    	
    	if(!m_Components.isEmpty()) {
    	// fill in the first properties from the first component   	
    		DOOCSParameter paramList[] = m_Components.get(0).getDOOCSParameterList(); 
    		// Row order follows the first component's parameter list, and only its rows can
    		// survive, so its list caps what is shown.
    		for(int i=0; i<paramList.length; i++) {
    			if (paramList[i].level == propsLevel) {
    				String[] entry = new String[5];
    				entry[0] = paramList[i].parameter;
    				entry[1] = null;
    				entry[2] = paramList[i].type.toString();
    				entry[3] = paramList[i].level.toString();
    				entry[4] = paramList[i].tooltip;
    				props.addElement(entry);
    			}
    		}
    		// check all other components (m_Components) for their parameters and compare them
    		for(int comp_count=1; comp_count<m_Components.size(); comp_count++) {
    			DOOCSParameter[] actList = m_Components.get(comp_count).getDOOCSParameterList();
    			// create temp Vector for the properties common to all components so far
    	    	Vector<String[]> tempProps = new Vector<String[]>();
    	    	// search for identical properties and put them into temp Vector
    	    	for(int prop_count=0; prop_count<props.size(); prop_count++) {
    	    		for(int item_count=0; item_count<actList.length;item_count++) {
    	    			if((props.get(prop_count)[0].equalsIgnoreCase(actList[item_count].parameter)) && (props.get(prop_count)[2].equalsIgnoreCase(actList[item_count].type.toString())))  {
    	    				// name and bounds are dropped as soon as a second component is
    	    				// compared, so they appear only when exactly one component is
    	    				// selected.
    	    				if (!actList[item_count].parameter.equalsIgnoreCase("name") && !actList[item_count].parameter.equalsIgnoreCase("bounds")) {
        	    				tempProps.add(props.get(prop_count));
    	    				}
    	    				// Stop at the first match, so a row is copied at most once per pass
    	    				// even if the component lists the name twice.
    	    				break;
    	    			}
    	    		}
    	    	}
    	    	// With several components at SCALE level, a synthetic size row of type SIZE is
    	    	// appended after every pass; setValueAt handles it in its size branch.
    	    	if (propsLevel == DOOCSParameter.Levels.SCALE) {
    	    		String[] entry = new String[5];
    	    		entry[0] = "size";
    	    		entry[1] = null;
    	    		entry[2] = "SIZE";
    	    		entry[3] = "SCALE";
    	    		entry[4] = null;
    	    		tempProps.add(entry);
    	    	}
    	    	props = tempProps;	
    		}
    	}
		// Fires even when no rows were built, so an empty selection clears the table.
		fireTableDataChanged();   	     	
    }
    
    @Override
    public int getColumnCount() {    	
        return 3;
    }

    @Override
    public int getRowCount() {
        return props.size();
    }   
    
	@Override 
	public boolean isCellEditable(int row, int col) {
    	// always return false for ColumnNames (property names)
    	return (col != 0);
    }
	
    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }
    
    @Override
    public Object getValueAt(int row, int col) {
    	// during processing Property/Name concat values to Vector and return
    	if (col == 0) {
    		Vector<String> ret_val = new Vector<String>();
    		ret_val.add(props.get(row)[0]);
    		ret_val.add(props.get(row)[4]);
    		return ret_val;
    	} else 
    	if (col == 1 || col == 4) {
    		String ret_val = null;
    		// get properties from first component
    		if (m_Components.get(0).getDOOCSParameter(props.get(row)[0]) == null) {
    			return null;
    		}
    		ret_val = m_Components.get(0).getDOOCSParameter(props.get(row)[0]).toString();
    		
    		// check all components for the same property value
    		for(int i=1; i<m_Components.size(); i++) {
    			if(ret_val == null || m_Components.get(i).getDOOCSParameter(props.get(row)[0]) == null || !ret_val.equals(m_Components.get(i).getDOOCSParameter(props.get(row)[0]).toString())) {
    				ret_val = null;
    			}
    		}
    		return ret_val;    		
    	} else
    		return props.get(row)[col];
    }
     
    @Override
    public void setValueAt(Object value, int row, int col) {
    	// A null value is ignored, so nothing is written, recorded or announced.
    	if(value != null) {
    		Vector<SetProperty> change = new Vector<SetProperty>();
    			String oldValue;
    			// entered keeps the original input. value is reset from it per component, so each
    			// component is clamped from what the user typed, not from the previous component's
    			// result.
    			Object entered = value;
	    		for(int i=0; i<m_Components.size(); i++) {
	    			// getCorrectSizes and Bounds
	    			if(props.get(row)[0].equals("bounds")) {
	    				value = entered;
	    				// An EditorPanel keeps the entered bounds unchanged; other components are
	    				// fitted into their parent. Example: in a 400 by 300 parent, x -10, y 20,
	    				// width 500, height 100 becomes x 0, y 20, width 400, height 100.
	    				if (!(m_Components.get(i) instanceof EditorPanel)) {
			    			Rectangle rect = DOOCSParameter.convertToBounds(value.toString());
			    			Component parent = m_Components.get(i).getParent();
			    			int parentWidth = parent.getWidth();
			    			int parentHeight = parent.getHeight();
			    			if(rect.x < 0) rect.x = 0;
			    			if(rect.y < 0) rect.y = 0;
			    			if((rect.x + rect.width) > parentWidth) {
			    				rect.width = parentWidth - rect.x;
			    			}
			    			if((rect.y + rect.height) > parentHeight) {
			    				rect.height = parentHeight - rect.y;
			    			}
			    			
			    			m_Components.get(i).setInitialBounds(rect);
			    			// Each component is clamped from the value entered.
			    			value = DOOCSParameter.getDoocsBounds(rect);
	    				}
	    			}
	    			if(props.get(row)[0].equals("size")) {
	    				value = entered;
	    				// size keeps the component's current position and only shrinks width and
	    				// height to fit the parent; unlike bounds, negative coordinates are not
	    				// adjusted. Example: at x 350 in a parent 400 wide, a width of 100 becomes
	    				// 50.
	    				if(!(m_Components.get(i) instanceof EditorPanel)) {
	    					Dimension dim = DOOCSParameter.convertToSize(value.toString());
	    					int x = m_Components.get(i).getX(); 
	    					int y = m_Components.get(i).getY();
	    					Rectangle rect = new Rectangle(x, y, dim.width, dim.height);
	    					Component parent = m_Components.get(i).getParent();
	    	    			int parentWidth = parent.getWidth();
	    	    			int parentHeight = parent.getHeight();
	    	    			if((rect.x + rect.width) > parentWidth) {
	    	    				rect.width = parentWidth - rect.x;
	    	    			}
	    	    			if((rect.y + rect.height) > parentHeight) {
	    	    				rect.height = parentHeight - rect.y;
	    	    			}
	    	    			m_Components.get(i).setInitialBounds(rect);
	    	    			value = rect.width + "," + rect.height;
	    				}
                    }
	    			// setInitialGrid runs before the new grid value is written.
	    			if(props.get(row)[0].equals("grid") && m_Components.get(i) instanceof DOOCSLayeredPane) {
	    				((DOOCSLayeredPane)m_Components.get(i)).setInitialGrid();
	    			}
	    			
	    			// The old value is read before writing so the undo record holds both sides; it
	    			// is null when the component lacks the parameter.
	    			if(m_Components.get(i).getDOOCSParameter(props.get(row)[0]) != null) {
	    				oldValue = m_Components.get(i).getDOOCSParameter(props.get(row)[0]).toString();
	    			} else {
	    				oldValue = null;
	    			}
	    			change.add(new SetProperty(m_Components.get(i), props.get(row)[0], oldValue, value.toString()));
	    			m_Components.get(i).setDOOCSParameter(props.get(row)[0], value.toString());
	    			// For these address, value, file and tooltip names, the parent chain is walked
	    			// up to the nearest EditorPanel, which refreshes the component's tooltip per
	    			// its current showToolTip flag. Nothing happens if no EditorPanel encloses the
	    			// component.
	    			if (props.get(row)[0].startsWith("adr") || props.get(row)[0].contains("Adr") ||  props.get(row)[0].startsWith("value") || props.get(row)[0].equalsIgnoreCase("xmlFile") || props.get(row)[0].equalsIgnoreCase("toolTipText") || props.get(row)[0].equalsIgnoreCase("file")) {
	    				Container dcomp;
                    	for(dcomp = (Container)m_Components.get(i); dcomp!=null; dcomp = dcomp.getParent()) {
	    					if (dcomp instanceof EditorPanel) {break;}
	    				}
	    				if (dcomp != null) {
		    				boolean show = ((EditorPanel)dcomp).showToolTip;
		    				((EditorPanel)dcomp).switchToolTipText(m_Components.get(i), show);
	    				}
	    			}
	    		}
	    		// for Undo Function
	    		for(int j=0; j<undoListener.size(); j++) {
	    			// One edit's changes go out as a single Vector, with one entry per selected
	    			// component.
	    			undoListener.get(j).DOOCSPropertyChanged(change);
	    		}
	    		
    			// Only column 1 is reported as updated, whatever column was edited.
    			fireTableCellUpdated(row, 1);
    			for(int i=0; i<updateEditorListener.size(); i++) {
    				updateEditorListener.get(i).DOOCSComponentPropertiesChanged();
    			}
    			// For these names, tree listeners are told the panel structure changed.
    			if(props.get(row)[0].equals("name") || props.get(row)[0].equals("compareValue") || props.get(row)[0].equals("comparator") || props.get(row)[0].contains("Case") || props.get(row)[0].contains("Comparator")) {
    				for(int i=0; i<updateListener.size(); i++) {
    					updateListener.get(i).DOOCSPanelStructureChanged();
    				}
    			}
    			if (props.get(row)[0].equals("function") || props.get(row)[0].equals("borderType") || props.get(row)[0].equals("representation") || props.get(row)[0].equals("colorMap") || props.get(row)[0].equals("gradient") || props.get(row)[0].equals("file") || (props.get(row)[0].startsWith("property") && !props.get(row)[0].startsWith("propertyValue")) || props.get(row)[0].contains("component") || props.get(row)[0].contains("adr")) {
    				// For these names, the row set is rebuilt from the components after the write,
    				// which fires a full data change.
    				updateProps();
    			}
    	}
    }
    
    public Object[] getOptionList(int row) {
    	// get options from actual selected component
    	Object[] retval = null;
    	// Options come from the first selected component only; the ERROR! array is returned only
    	// when that element is null.
    	DOOCSComponent actComp = m_Components.get(0);
    	if(actComp != null) {
    		retval = actComp.getDOOCSPropertyAllowedValues(props.get(row)[0]);	    		
    	} else {
    		retval = new String[1];
    		retval[0] = "ERROR!";
    	}

    	return retval;
    }
    
    public void addDOOCSUpdateTreeListener(DOOCSUpdateTreeEvent due) {
    	updateListener.add(due);
    }
    
    public void addDOOCSUpdateEditorListener(DOOCSUpdateEditorEvent due) {
    	updateEditorListener.add(due);
    }
    
    public void addDOOCSUndoPropertyChangeListener(UNDOPropertyChangeEvent due) {
    	undoListener.add(due);
    }

}
