/*
 * Paints a swatch of the color given at construction, filled and outlined in dark gray, inset 4
 * pixels from the left and 2 from the top of a 17 by 13 icon area.
 */
package editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColorIcon implements Icon
{
	Color iconColor;
	
	public ColorIcon(Color c)
	{
		iconColor = c;
	}
	
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		g.setColor(iconColor);
		g.fillRect(x + 4, y + 2, 9, 11);
		g.setColor(Color.DARK_GRAY);
		g.drawRect(x + 4, y + 2, 9, 11);
	}

	@Override
	public int getIconWidth()
	{
		return 17;
	}

	@Override
	public int getIconHeight()
	{
		return 13;
	}
}
