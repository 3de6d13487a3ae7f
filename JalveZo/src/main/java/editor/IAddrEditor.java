/*
 * Contract for an address editor: reading the address from its text field and its stored value,
 * setting the address, registering mouse, action and window listeners, and showing or hiding it.
 */
package editor;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;

public interface IAddrEditor {
	public String getTextFieldAddr();
	public String getAddr();
	public void setAddr( String addrstr );
	public void addMouseListener( MouseListener m );
	public void addActionListener( ActionListener m );
	public void addWindowListener( WindowListener w );
	public void setVisible( boolean b );
}
