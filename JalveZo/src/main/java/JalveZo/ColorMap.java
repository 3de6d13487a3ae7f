/*
 * Builds a lookup table of max_colors Color entries. Three preset names fill fixed entries. Any
 * other string is read as a sequence of colour stops, one character per stop. The constructor
 * stores the stops as RGB rows through setup_interval_rgb and then interpolates linearly between
 * each pair of neighbouring stops to fill the table.
 */
package JalveZo;

import java.awt.Color;
import java.util.Hashtable;

public class ColorMap 
{

	private void setup_interval_rgb(String spectrum_str)
	{
		Hashtable<Character, Integer> color_to_int = new Hashtable<Character, Integer>();
		// A string of n characters yields n stops and n-1 interpolation intervals.
		interval_rgb = new int[interval_count+1][3];

		int int_to_rgb[][] ={
				{255,0,0},	// red
				{0,255,0},  // green
				{0,0,255},  // blue
				{255,255,0},// yellow
				{0,0,0},    // black
				{255,255,255},// white
				{180,180,180} // gray
		};

		// initialize color to int hashtable
		color_to_int.put('r', 0);
		// Letters are accepted in either case, and the digits 0, 1 and 2 select black, white and
		// gray.
		color_to_int.put('R', 0);
		color_to_int.put('g', 1);
		color_to_int.put('G', 1);
		color_to_int.put('b', 2);
		color_to_int.put('B', 2);
		color_to_int.put('y', 3);
		color_to_int.put('Y', 3);
		color_to_int.put('0', 4);
		color_to_int.put('1', 5);
		color_to_int.put('2', 6);
		
		for(int i=0; i<(interval_count+1); i++)
			{
			for (int j=0; j<3; j++)
			{
				// Row i takes its colour from the i-th character of the string.
				Integer idx =color_to_int.get(spectrum_str.charAt(i));
				interval_rgb[i][j] = int_to_rgb[idx][j];
			}		}
	}

	public int max_colors;
	private String range_string;
	private int interval_count;
	private int interval_size;
	private int interval_rgb[][];
	public Color table[];
	
	public ColorMap (String spectrum_str, int max)
	{
		int count=0;
		
		max_colors = max;
		range_string = spectrum_str;
		interval_count = range_string.length()-1;
		// Integer division gives each interval an equal share, and the last interval absorbs the
		// remainder. For example, "RGB" with max 11 gives interval_size 5, intervals 0..4 and
		// 5..10.
		interval_size = max_colors/interval_count;
		table= new Color[max_colors];
		
		if(spectrum_str.equalsIgnoreCase("StatusCode"))
		{
			table[0] = new Color(  0,255,  0);
			table[1] = new Color(255,  0,  0);
			table[2] = new Color(180,180,180);
			table[3] = new Color(255,255,  0);
			table[4] = new Color(  0,  0,255);
			table[5] = new Color(195,151, 68);
			table[6] = new Color(153,  0,153);
			table[7] = new Color(  0,153,153);
		}
		else if(spectrum_str.equalsIgnoreCase("RedGreen"))
		{
			table[0] = new Color(255,  0,  0);
			table[1] = new Color(  0,255,  0);
		}
		else if(spectrum_str.equalsIgnoreCase("GrayGreen"))
		{
			table[0] = new Color(180,180,180);
			table[1] = new Color(  0,255,  0);
		}
		else
		{
			setup_interval_rgb(range_string);

			//now set up the interpolated colors
			for (int i=0; i<interval_count; i++)
			{
				int start_range, end_range, range_size;
				float rstart, gstart, bstart;
				float rend, gend, bend;
				float rstep, gstep, bstep;

				//start of the current interval
				start_range = i*interval_size;

				// Ending the last interval at max_colors guarantees that the table is filled to
				// the end despite rounding.
				if (i == interval_count-1)
				{


					end_range = max_colors;
				}
				else
				{

					end_range = (i+1)*interval_size;
				}
				// interval size of color
				range_size = end_range-start_range;

				//start rgb value for color of the interval
				rstart = (float)interval_rgb[i][0];
				//end rgb value for color of the interval
				rend = (float)interval_rgb[i+1][0];  
				//calculate the step, therefore how much we have to add each rgb value for getting the next color step	
				rstep = (rstart - rend) == 0 ? 0 : -(rstart - rend)/range_size;

				gstart = (float)interval_rgb[i][1];
				gend = (float)interval_rgb[i+1][1];
				gstep = (gstart - gend)==0 ? 0 : -(gstart - gend)/range_size;

				bstart = (float)interval_rgb[i][2];
				bend = (float)interval_rgb[i+1][2];
				bstep = (bstart - bend) == 0 ? 0 : -(bstart - bend)/range_size;

				// Intervals are contiguous from 0 to max_colors, so count always equals j. Each
				// stop's own colour is never reached exactly; the last entry is the start plus
				// (size-1) steps, and values are truncated by the int casts.
				for(int j=start_range; j<end_range; j++)
				{
					table[count++] = new Color((int)(rstart+(j-start_range)*rstep),(int)(gstart+(j-start_range)*gstep),(int)(bstart+(j-start_range)*bstep));
				}	
			}
		}	
	}
}
