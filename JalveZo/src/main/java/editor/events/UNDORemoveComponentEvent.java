/*
 * Callback delivering a batch of component removals as AddRemoveComp records.
 */
package editor.events;

import editor.undo.AddRemoveComp;

import java.util.Vector;

public interface UNDORemoveComponentEvent
{
    public void DOOCSRemoveComponent(Vector<AddRemoveComp> comp);
}
