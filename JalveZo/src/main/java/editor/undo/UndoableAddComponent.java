/*
 * Undoable edit for a batch of component additions: undo detaches each recorded component from its
 * panel, and redo adds it back with the stored constraints. A panel is changed only when it is a
 * DOOCSLayeredPane or a DOOCSTabbedPane, and records with any other panel type are skipped. Each
 * undo and redo calls super first, so AbstractUndoableEdit's state checks can reject an undo or
 * redo made out of turn before any panel changes.
 */
package editor.undo;

import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSTabbedPane;

import java.util.Vector;

import javax.swing.undo.AbstractUndoableEdit;

public class UndoableAddComponent extends AbstractUndoableEdit
{
    protected Vector<AddRemoveComp> m_change;
    
    public UndoableAddComponent(Vector<AddRemoveComp> change)
    {
        m_change = change;
    }

    public String getPresentationName()
    {
        return "DOOCSComponent Addition";
    }

    public void undo()
    {
        super.undo();
        
        for (int i=0; i<m_change.size(); i++) 
        {
            if (m_change.get(i).panel instanceof DOOCSLayeredPane)
                    ((DOOCSLayeredPane)m_change.get(i).panel).remove(m_change.get(i).comp);
            if (m_change.get(i).panel instanceof DOOCSTabbedPane)
                ((DOOCSTabbedPane)m_change.get(i).panel).remove(m_change.get(i).comp);
        }
    }

    public void redo()
    {
        super.redo();
        for (int i=0; i<m_change.size(); i++) 
        {
            if (m_change.get(i).panel instanceof DOOCSLayeredPane)
            ((DOOCSLayeredPane)m_change.get(i).panel).add(m_change.get(i).comp, m_change.get(i).constraints);
            if (m_change.get(i).panel instanceof DOOCSTabbedPane)
                ((DOOCSTabbedPane)m_change.get(i).panel).add(m_change.get(i).comp, m_change.get(i).constraints);
        }
    }
}
