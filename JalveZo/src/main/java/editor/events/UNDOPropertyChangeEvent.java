/*
 * Callback delivering a batch of property changes as SetProperty records.
 */
package editor.events;

import editor.undo.SetProperty;

import java.util.Vector;

public interface UNDOPropertyChangeEvent
{
    public void DOOCSPropertyChanged(Vector<SetProperty> compList);
}
