/*
 * Undoable edit for a batch of property changes: undo writes each record's old string value back
 * through setDOOCSParameter, and redo writes the new value. A property named bounds, matched
 * without regard to case, also resets the component's initial bounds from the same string, parsed
 * by DOOCSParameter.convertToBounds.
 */
package editor.undo;

import JalveZo.DOOCSParameter;

import java.util.Vector;

import javax.swing.undo.AbstractUndoableEdit;

public class UndoableSetProperty extends AbstractUndoableEdit
{
    protected Vector<SetProperty> m_change;

    public UndoableSetProperty(Vector<SetProperty> change)
    {
        m_change = change;
    }

    public String getPresentationName()
    {
        return "DOOCSComponent Property Setting";
    }

    public void undo()
    {
        super.undo();
        for( int i=0; i<m_change.size(); i++)
        {
            m_change.get(i).comp.setDOOCSParameter(m_change.get(i).property, m_change.get(i).oldValue);
            // Only for bounds is setInitialBounds also called; every other property is set by
            // setDOOCSParameter alone.
            if (m_change.get(i).property.equalsIgnoreCase("bounds"))
                m_change.get(i).comp.setInitialBounds(DOOCSParameter.convertToBounds(m_change.get(i).oldValue));
        }

    }

    public void redo()
    {
        super.redo();
        for( int i=0; i<m_change.size(); i++)
        {
            m_change.get(i).comp.setDOOCSParameter(m_change.get(i).property, m_change.get(i).newValue);
            if (m_change.get(i).property.equalsIgnoreCase("bounds"))
                m_change.get(i).comp.setInitialBounds(DOOCSParameter.convertToBounds(m_change.get(i).newValue));
        }
    }
}
