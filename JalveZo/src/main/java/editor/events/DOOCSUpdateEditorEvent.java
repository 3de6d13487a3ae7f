/*
 * Callback signalling that component properties changed, with no details attached.
 */
package editor.events;

public interface DOOCSUpdateEditorEvent
{
    public void DOOCSComponentPropertiesChanged();
}
