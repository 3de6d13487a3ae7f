/*
 * Two global mutable flags, both false until some code sets them.
 */
package TorriTo;

public class TangoOptions
{
	public static boolean TANGO_ONLY= false;
	
	public static boolean TANGO_DIAG = false;
}
