/*
 * Holds a single transform method whose body is empty.
 */
package CyvoTec;

public class CyvoTecMath 
{
	public void transform()
	{
	}
}
