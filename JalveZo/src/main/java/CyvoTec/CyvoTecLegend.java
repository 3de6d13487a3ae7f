/*
 * A Swing component that draws a translucent grey legend box for a list of channels. Each row
 * shows a short line in the channel's lineColor, followed by its legend string, in red when
 * getLegendError is true and black otherwise. On each paint the component resizes itself to fit
 * the widest string and the number of rows.
 */
package CyvoTec;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;

import javax.swing.JComponent;

public class CyvoTecLegend extends  JComponent
{
	private transient DOOCSAdrList list;
	protected CyvoTec_2 plot;
	private List<DOOCSChannel> listChan;
	private Color colBG, colFrame;
	
	public CyvoTecLegend(DOOCSAdrList l, CyvoTec_2 p)
	{
		list=l;
		plot = p;
		this.setFont(new Font("Dialog", Font.PLAIN, 10));
		colBG = new Color(180,180,180,40);
		colFrame = new Color(20,20,20);
	}
	
	public void setLegend(List<DOOCSChannel> listCh)
	{
		listChan = listCh; 
	}
	
	@Override
	public void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g; 
		g2d.setFont(this.getFont() );
		int ch = g2d.getFontMetrics().getHeight();
		// Nothing is painted until setLegend has supplied a non-null list.
		if(listChan==null) return;
		int l = listChan.size();
		int w = 0;
		
		int x = getX();
		int y = getY();
		for(DOOCSChannel li : listChan)
		{
			// A null entry in the list aborts the whole paint before anything is drawn.
			if(li==null) return;
			int strw = g2d.getFontMetrics().stringWidth(li.getLegendString());
			if(strw>w) w = strw;
		}
		// The extra 17 px covers the colour sample (x+2 to x+10) and the text start at x+15; a
		// widest string of 100 px gives a 117 px box.
		w = w + 17;
	    g2d.setStroke(new BasicStroke(1));
	    // Height is one font line per channel, so 3 channels at 13 px make 39 px.
	    this.setBounds( x, y, w, ch*l);
        g2d.setColor(colBG);
        g2d.fillRect(x, y, w, ch*l);
        g2d.setColor(colFrame);
        g2d.drawRect(x, y, w, ch*l);

        g2d.setStroke(new BasicStroke(3));
        for(int i = 0; i<l ; i++)
		{
        	 Color c = listChan.get(i).lineColor;
        	 g2d.setColor(c);
        	 g2d.setPaintMode();
        	 g2d.drawLine(x+2, y+ch/2,x+10,y+ch/2 );
        	 if(listChan.get(i).getLegendError())
        		 g2d.setColor(Color.RED);
        	 else g2d.setColor(Color.BLACK);

        	 // The baseline at ch-3 keeps the text inside its row; y then moves down one line for
        	 // the next row.
        	 g2d.drawString(listChan.get(i).getLegendString(), x+15, y+ch-3);
			 y += ch;
		}
	}
}
