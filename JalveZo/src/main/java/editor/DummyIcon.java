package editor;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An empty square icon; it stands in where there is no image, so labels line up with the
 * items that have one.
 */
public class DummyIcon implements Icon
{
	int size;

	public DummyIcon(int size)
	{
		this.size = size;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
	}

	@Override
	public int getIconWidth()
	{
		return size;
	}

	@Override
	public int getIconHeight()
	{
		return size;
	}
}
