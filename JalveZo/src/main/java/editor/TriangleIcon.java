/*
 * Fills a dark gray triangle inside a fixed 10 by 10 box; any direction other than 0 draws the
 * downward shape.
 */
package editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A small filled triangle: direction 0 points right (section collapsed), 1 points down
 * (section expanded).
 */
public class TriangleIcon implements Icon
{
	int direction;

	public TriangleIcon(int direction)
	{
		this.direction = direction;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		g.setColor(Color.DARK_GRAY);
		// The points stay about one pixel inside the box, and each tip sits at its middle: at y+5
		// for right and at x+5 for down.
		if (direction == 0)
			g.fillPolygon(new int[]{x+2, x+8, x+2}, new int[]{y+1, y+5, y+9}, 3);
		else
			g.fillPolygon(new int[]{x+1, x+9, x+5}, new int[]{y+2, y+2, y+8}, 3);
	}

	@Override
	public int getIconWidth()
	{
		return 10;
	}

	@Override
	public int getIconHeight()
	{
		return 10;
	}
}
