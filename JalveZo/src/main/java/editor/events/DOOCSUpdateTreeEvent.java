/*
 * Callback signalling that a panel's structure changed, with no details attached.
 */
package editor.events;

public interface DOOCSUpdateTreeEvent
{
    public void DOOCSPanelStructureChanged();
}
