/*
 * Draws a fixed 14 by 14 light gray square with a dark gray border and a row of three small dark
 * dots near its bottom edge; it keeps no state.
 */
package editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class EditIcon implements Icon
{

	public EditIcon()
	{
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		g.setColor(Color.LIGHT_GRAY);
		g.fillRect(x, y, 14, 14);
		g.setColor(Color.DARK_GRAY);
		g.drawRect(x, y, 14, 14);
		g.drawRect(x + 4, y + 11, 1, 1);
		g.drawRect(x + 7, y + 11, 1, 1);
		g.drawRect(x + 10, y + 11, 1, 1);
	}

	@Override
	public int getIconWidth()
	{
		return 14;
	}

	@Override
	public int getIconHeight()
	{
		return 14;
	}
}
