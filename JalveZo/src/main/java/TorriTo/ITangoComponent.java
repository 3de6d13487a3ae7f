package TorriTo;

import JalveZo.DOOCSComponent;

/**
 * A DOOCS component that also reports errors to Tango error listeners.
 */
public interface ITangoComponent extends DOOCSComponent
{
	/**
	 * API method: adds an error listener to this component.
	 * 
	 * @param _history
	 *            the error listener to add
	 */
	public void addTangoErrorListener(ITangoErrorHistory _history);
}
