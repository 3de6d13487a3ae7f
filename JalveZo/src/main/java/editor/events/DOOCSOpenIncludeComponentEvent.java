/*
 * Callback that passes a JSVNFileInfo to a listener so it can open an include component.
 */
package editor.events;

import garrolix.JSVNFileInfo;

public interface DOOCSOpenIncludeComponentEvent
{
    public void DOOCSOpenIncludeComponent(JSVNFileInfo finfo);
}
