/*
 * Callback a listener implements to learn which component was picked for adding.
 */
package editor.events;

import JalveZo.DOOCSComponent;

public interface DOOCSAddEvent
{
    public void DOOCSAddObjectSelected(DOOCSComponent add);
}
