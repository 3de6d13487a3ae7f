/*
 * Callback handing a listener the array of components now selected.
 */
package editor.events;

import JalveZo.DOOCSComponent;

public interface DOOCSSelectEvent
{
    public void DOOCSObjectSelected(DOOCSComponent[] selected);
}
