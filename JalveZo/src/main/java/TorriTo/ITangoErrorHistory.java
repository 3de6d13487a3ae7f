package TorriTo;

/**
 * Listener passed to addTangoErrorListener; callers only toggle its visibility.
 */
public interface ITangoErrorHistory
{
	/**
	 * Shows or hides the error history.
	 * @param isActive
	 */
	public void setVisible(boolean isActive);
}
