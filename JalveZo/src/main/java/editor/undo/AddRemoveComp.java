/*
 * Mutable record of one component, the DOOCSComponent panel that holds it and its layout
 * constraints, which the undoable add, remove and group edits replay.
 */
package editor.undo;

import JalveZo.DOOCSComponent;

import java.awt.Component;

public class AddRemoveComp
{
    public DOOCSComponent panel;
    public Component comp;
    public Object      constraints;

    public AddRemoveComp(DOOCSComponent panel, Component comp, Object constraints)
    {
        this.panel = panel;
        this.comp = comp;
        this.constraints = constraints;
    }
}
