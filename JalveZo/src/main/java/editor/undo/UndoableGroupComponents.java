/*
 * Undoable edit for grouping or ungrouping, stored as two batches: components removed from their
 * panels and components added to them. Redo replays the step by removing the first batch and then
 * adding the second. Undo takes the added batch out and then restores the removed batch with its
 * stored constraints. Only DOOCSLayeredPane and DOOCSTabbedPane panels are changed, and the super
 * calls let AbstractUndoableEdit reject an undo or redo made out of turn.
 */
package editor.undo;

import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSTabbedPane;

import java.util.Vector;

import javax.swing.undo.AbstractUndoableEdit;

public class UndoableGroupComponents extends AbstractUndoableEdit
{
    protected Vector<AddRemoveComp> m_changeRem;
    protected Vector<AddRemoveComp> m_changeAdd;
    
    public UndoableGroupComponents(Vector<AddRemoveComp> changeRem, Vector<AddRemoveComp> changeAdd)
    {
        m_changeRem = changeRem;
        m_changeAdd = changeAdd;
    }

    public String getPresentationName()
    {
        return "JalveZo Grouping and Ungrouping";
    }

    public void undo()
    {
        super.undo();
        // Added components are taken out before removed ones return, the exact mirror of redo, so
        // a component listed in both batches ends up back in its old panel with its old
        // constraints.
        for (int i=0; i<m_changeAdd.size(); i++)
        {
            if (m_changeAdd.get(i).panel instanceof DOOCSLayeredPane)
                ((DOOCSLayeredPane)m_changeAdd.get(i).panel).remove(m_changeAdd.get(i).comp);
            if (m_changeAdd.get(i).panel instanceof DOOCSTabbedPane)
                ((DOOCSTabbedPane)m_changeAdd.get(i).panel).remove(m_changeAdd.get(i).comp);
        }
        for (int i=0; i<m_changeRem.size(); i++)
        {
            if (m_changeRem.get(i).panel instanceof DOOCSLayeredPane)
                ((DOOCSLayeredPane)m_changeRem.get(i).panel).add(m_changeRem.get(i).comp, m_changeRem.get(i).constraints);
            if (m_changeRem.get(i).panel instanceof DOOCSTabbedPane)
                ((DOOCSTabbedPane)m_changeRem.get(i).panel).add(m_changeRem.get(i).comp, m_changeRem.get(i).constraints);
        }
    }

    public void redo()
    {
        super.redo();
        // Removing before adding lets a component listed in both batches leave its old panel
        // before it joins the new one.
        for (int i=0; i<m_changeRem.size(); i++)
        {
            if (m_changeRem.get(i).panel instanceof DOOCSLayeredPane)
                ((DOOCSLayeredPane)m_changeRem.get(i).panel).remove(m_changeRem.get(i).comp);
            if (m_changeRem.get(i).panel instanceof DOOCSTabbedPane)
                ((DOOCSTabbedPane)m_changeRem.get(i).panel).remove(m_changeRem.get(i).comp);
        }
        for (int i=0; i<m_changeAdd.size(); i++)
        {
            if (m_changeAdd.get(i).panel instanceof DOOCSLayeredPane)
                ((DOOCSLayeredPane)m_changeAdd.get(i).panel).add(m_changeAdd.get(i).comp, m_changeAdd.get(i).constraints);
            if (m_changeAdd.get(i).panel instanceof DOOCSTabbedPane)
                ((DOOCSTabbedPane)m_changeAdd.get(i).panel).add(m_changeAdd.get(i).comp, m_changeAdd.get(i).constraints);
        }
    }
}
