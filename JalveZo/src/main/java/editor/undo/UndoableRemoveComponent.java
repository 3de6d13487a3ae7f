/*
 * Undoable edit for a batch of component removals: undo puts each component back on its panel, and
 * redo removes it again. The constructor replaces every record's constraints with a
 * ScaleConstraints built from the component's current position and size, so undo restores each
 * component at the bounds it had when the edit was created. Only DOOCSLayeredPane and
 * DOOCSTabbedPane panels are changed.
 */
package editor.undo;

import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSTabbedPane;

import java.util.Vector;

import javax.swing.undo.AbstractUndoableEdit;

import layoutmanager.ScaleConstraints;

public class UndoableRemoveComponent extends AbstractUndoableEdit
{
    protected Vector<AddRemoveComp> m_change;
    
    public UndoableRemoveComponent(Vector<AddRemoveComp> change)
    {
        m_change = change;
        
        // Bounds are read once, here, and written into the caller's own AddRemoveComp objects. For
        // example, a component at x=10, y=20 that is 100 wide and 30 high is re-added with
        // ScaleConstraints(10, 20, 100, 30).
        for (int i=0; i<m_change.size(); i++)
        {
            int x      = m_change.get(i).comp.getX();
            int y      = m_change.get(i).comp.getY();
            int width  = m_change.get(i).comp.getWidth();
            int height = m_change.get(i).comp.getHeight();

            Object m_constraints = new ScaleConstraints(x, y, width, height);
            m_change.get(i).constraints = m_constraints;
        }
    }

    public String getPresentationName()
    {
        return "DOOCSComponent Removement";
    }

    public void undo()
    {
        super.undo();
        for (int i=0; i<m_change.size(); i++)
        {
            if (m_change.get(i).panel instanceof DOOCSLayeredPane)
                    ((DOOCSLayeredPane)m_change.get(i).panel).add(m_change.get(i).comp, m_change.get(i).constraints);
            if (m_change.get(i).panel instanceof DOOCSTabbedPane)
                    ((DOOCSTabbedPane)m_change.get(i).panel).add(m_change.get(i).comp, m_change.get(i).constraints);
        }
    }

    public void redo()
    {
        super.redo();
        for (int i=0; i<m_change.size(); i++)
        {
            if (m_change.get(i).panel instanceof DOOCSLayeredPane)
                    ((DOOCSLayeredPane)m_change.get(i).panel).remove(m_change.get(i).comp);
            if (m_change.get(i).panel instanceof DOOCSTabbedPane)
                    ((DOOCSTabbedPane)m_change.get(i).panel).remove(m_change.get(i).comp);
        }
    }
}
