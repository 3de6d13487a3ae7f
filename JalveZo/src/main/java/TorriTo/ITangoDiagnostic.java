package TorriTo;

/**
 * Interface for components with diagnostic functionality.
 */
public interface ITangoDiagnostic
{
	/**
	 * Displays this component's diagnostics; how they are shown is left to implementers.
	 */
	public void showDiagnostic();
}
