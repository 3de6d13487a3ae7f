/*
 * Record of one property change on a component: the property name with its old and new string
 * values, which UndoableSetProperty writes back on undo and redo.
 */
package editor.undo;

import JalveZo.DOOCSComponent;

public class SetProperty
{
    public DOOCSComponent comp;
    public String property;
    public String oldValue;
    public String newValue;

    public SetProperty(DOOCSComponent comp, String property, String oldValue, String newValue)
    {
        this.comp = comp;
        this.property = property;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }
}
