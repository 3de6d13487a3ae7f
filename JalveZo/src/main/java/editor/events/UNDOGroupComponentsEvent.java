/*
 * Callback delivering one grouping step as a batch of removed and a batch of added AddRemoveComp
 * records.
 */
package editor.events;

import editor.undo.AddRemoveComp;

import java.util.Vector;

public interface UNDOGroupComponentsEvent
{
    public void DOOCSGroupComponents(Vector<AddRemoveComp> compRemove, Vector<AddRemoveComp> compAdd);
}
