/*
 * Callbacks reporting Shift and Control key state and the current selection count.
 */
package editor.events;

public interface DOOCSButtonPressedEvent
{
    public void DOOCSShiftPressed(boolean on);
    public void DOOCSControlPressed(boolean on);
    public void DOOCSNumberOfSelectedComponentsChanged(int num);
}
