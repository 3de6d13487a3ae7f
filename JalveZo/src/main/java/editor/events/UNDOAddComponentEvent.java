/*
 * Callback delivering a batch of component additions as AddRemoveComp records.
 */
package editor.events;

import editor.undo.AddRemoveComp;

import java.util.Vector;

public interface UNDOAddComponentEvent
{
    public void DOOCSAddComponent(Vector<AddRemoveComp> comp);
}
