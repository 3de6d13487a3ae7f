/*
 * Callback telling a listener the index of a tab that was closed.
 */
package editor.events;

public interface DOOCSCloseTabEvent
{
    public void DOOCSTabClosed(int curTab);
}
