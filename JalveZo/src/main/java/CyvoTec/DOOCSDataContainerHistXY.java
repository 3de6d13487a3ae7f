package CyvoTec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import ttf.doocs.clnt.EqData;

/**
 * DOOCSDataContainerHistXY is a DOOCSDataContainerHist for XY-plots.
 * 
 * 
 */
public class DOOCSDataContainerHistXY extends DOOCSDataContainerHist {
	/**
	 * Time selection in seconds since the epoch; update() compares old and new values to detect a
	 * changed range.
	 */
	private double tMinSelection, tMaxSelection;

	private DOOCSChannelList refContainers; // reference channels of the plot
	private DOOCSDataContainerHist refContainer;
	
	/**
	 * X holds the reference channel value and Y this channel's value, one point per sample time
	 * inside the selection.
	 */
	private List<Point2D> dataPoints = null;
	/**
	 * nBlocks caches the summed block count of this and the reference container; nInActualBuffer
	 * the summed point count of their block 1.
	 */
	private int nBlocks, nInActualBuffer;
	
	/*
	 * Constructor
	 */
	public DOOCSDataContainerHistXY(DOOCSChannel ch) {
		super(ch);
		
		this.refContainers = ch.plot.doocsRefChannels;
		nBlocks = 0;
		nInActualBuffer = 0;
		dataPoints = new ArrayList<Point2D>();
	}

	/*
	 * Accept new EqData from the server
	 * @return boolean data for a new channel available
	 */
    public boolean update() {
    	boolean modFlag = false;

        long tSec = 0;
        if (channel == null) {
        	errorMsg = "Internal ERROR! No channel defined";
        	return false;
        }

		if (refContainers != null) {
			if (refContainers.channels.get(0) != null)
				refContainer = (DOOCSDataContainerHist)refContainers.channels.get(0).dataContainer;
			else
				refContainer = null;
		}
        
        double t1 = this.tMinSelection, t2 = this.tMaxSelection;
    	if (channel.plot.useGlobalTimeRange && channel.plot.cyvoTecSelection.isGlobalTimeRangeDefined()) {
    		tMinSelection = channel.plot.cyvoTecSelection.getGlobalTimeRangeMin();
    		tMaxSelection = channel.plot.cyvoTecSelection.getGlobalTimeRangeMax();    		
    	}
    	else {
    		tMinSelection = ((CyvoTecXY)channel.plot).getTimeRangeFrom();
    		tMaxSelection = ((CyvoTecXY)channel.plot).getTimeRangeTo();
    	}

    	tSec = System.currentTimeMillis() / 1000;
		if (firstRead) {
			init();
	        check(tSec);
		}
		else {
			if (!channel.isRefChannel) {
				// A changed time selection drops all buffered data; nBlocks is set to 1 so the
				// block-count check below differs from any real total and forces a recount.
				if (t1 != tMinSelection || t2 != tMaxSelection) {
					clear();
					nBlocks = 1;
					nInActualBuffer = 0;
				}
			
	        	// Only non-reference channels get here; a missing first reference channel or null
	        	// refContainers leaves refContainer null, and the checks below are then skipped.
	        	if (refContainer != null && nBlocks != dataBlock.size() + refContainer.dataBlock.size()) {
	        		nBlocks = dataBlock.size() + refContainer.dataBlock.size();
	        		
					if (dataBlock.size() >= 2 && refContainer.dataBlock.size() >= 2)
		        		modFlag = true;

		        	// Even with fewer than two blocks per side, a block-count change more than 2
		        	// seconds after the last clear still triggers a rebuild.
		        	if (clearTime + 2 < tSec)
						modFlag = true;
	        	}
	        	// Block 1 holds the growing history buffer; a changed combined point count means
	        	// new samples arrived without a new block.
	        	if (refContainer != null && dataBlock.size() > 1 && refContainer.dataBlock.size() > 1) {
	        		int l = dataBlock.get(1).data.array_length() + refContainer.dataBlock.get(1).data.array_length();
	        		if (l != nInActualBuffer) {
						modFlag = true;
						nInActualBuffer = l;
	        		}
	        	}	        	
			if (modFlag) {
		        // Capacity guesses up to 2000 points per data block, matching the history buffer
		        // size used in check().
		        int l = dataBlock.size() * 2000;
		        dataPoints = new ArrayList<Point2D>(l);
				this.fillDataPoints();
				channel.plot.repaint();
			}
				
			}
	        
			// A server call open for more than 10 seconds is cancelled through clear_monitor;
			// while it is still younger, update returns false and no new request is sent.
			if (pendingCall) {
	        	if (callTimer != 0 && callTimer + 10 < tSec) { // kill eq_call
	                eq.clear_monitor(adrHist);
	        		callTimer = 0;
	       			pendingCall = false;
	        	}
	        	else
	        		return false;
			}
			else
				check(tSec);
		}

		return modFlag;	
    }
	    
    /*
     *  If there is no client request pending - get the correct history data
     */
	protected void check(long tSec) {
		DOOCSHistBlock block;
		
		if (pendingCall)
			return;

		if (isTine) {
			// The old range is compared against and set from the time selection, so the TINE
			// branch re-reads only when the selection changes.
			if (tMinSelection != actMinOld || tMaxSelection != actMaxOld) {
				actMinOld = tMinSelection;
				actMaxOld = tMaxSelection;
				
			    int t = (int)(System.currentTimeMillis() / 1000);
			    // If now lies inside the selection range, the request ends at now instead of the
			    // future selection end.
			    if (t > tMinSelection && t < tMaxSelection) {
		        	this.readHistBlock((int)tMinSelection, t, 1, refreshData); 
			    }
			    else {
		        	this.readHistBlock((int)tMinSelection, (int)tMaxSelection, 1, refreshData); 
			    }
			}			
		}
		else if (dataBlock.size() == 1) {
        	this.readHistBlock((int)tMinSelection, (int)tMaxSelection, 0, firstData);  
		}
		else if (tMinSelection < oldestDataRead && oldestDataRead > oldestDataAvailable) {
        	this.readHistBlock((int)tMinSelection, oldestDataRead, lastBlock, oldData);
        	return;
        }
		else {
			block = dataBlock.get(1);

	        // Refresh only when the selection reaches beyond block 1 and its end is more than 30
	        // seconds old, limiting server load.
	        if (tMaxSelection > block.tTo && block.tTo + 30 < tSec) {
	        	// now: maybe add new data to the buffer
            	if (block.data.array_length() > 2000.0f - channel.plot.doocsUpdateTime * 10.0f) { // nearly full
    	        	this.readHistBlock(block.tTo, (int)tSec + 100, 1, freshData);    		
            	}
            	else {
    	        	this.readHistBlock(block.tFrom, (int)tSec + 100, 1, refreshData);    		
            	}
	        }
		}
	}

	private void fillDataPoints() {
		DOOCSHistBlock block;
		EqData dat;
		EqData refDat;
		double xd = 0, tmpY = 0, tmpYref = 0, xFirst = 0;
		
		if (refContainer == null)
			return;
		if (channel.isRefChannel)
			return;
		
		int l;
		int blocks = dataBlock.size();

		// blocks = 1, if you want to show the buffer with 2000 points only.
		// blocks = dataBlock.size() to show the whole big buffer.
		l = 0;
		for (int block_number=0; block_number < blocks; block_number++) {
			block = dataBlock.get(block_number);
			dat = block.data;
		
			for (int i=0; i < dat.length(); i++) {
				// Block 0 holds a single current value read without an index, paired with the
				// reference channel's current value, not a time-matched one.
				if (block_number == 0) {
					xd = dat.get_time() / 1000.0;
					tmpY = dat.get_float();
					// bad choice but fast. Find right xRef using Y!
					refDat = refContainer.dataBlock.get(0).data;
					tmpYref = refDat.get_float();
				}
				else {
					xd = dat.get_time(i) / 1000.0;
					
					// Out-of-range samples are skipped before the slower reference lookup is done.
					if (xd < tMinSelection || xd > tMaxSelection)
						continue;
					
					tmpY = dat.get_float(i);
					// this is slower but should be OK
					tmpYref = getLocalYofX(xd);
				}
				if (xd < tMinSelection || xd > tMaxSelection)
					continue;
			
				Point2D po = new Point2D.Double();
				po.setLocation(tmpYref, tmpY);

				dataPoints.add(po);
			}
		}
	}

	/*
	 * Get Y($xmin) for local time<->refChannel correlation using the ref channel data blocks
	 */
	public double getLocalYofX(double x) {
		double tmpY = 0, tmpY2 = 0, xFirst = 0, xd = 0, x1, x2, t1, t2;
		int l;
		// get correct block
		EqData dat;
		CyvoTecAxis axis = channel.plot.cyvoTecAxisX;
		
		if (refContainer == null)
			return 0;
		
		int blocks = refContainer.dataBlock.size();
		int block = 0;
		l = 0; // last data point number
		x2 = 0;
		
		if (blocks > 1) {
			block = 0;
			dat = refContainer.dataBlock.get(block).data;
			xFirst = xd = dat.get_time() / 1000.0;
			x1 = xd;
			tmpY2 = tmpY = dat.get_float();
			// find right block
			for (int j = 1; j < blocks; j++) {
				dat = refContainer.dataBlock.get(j).data;
				l = dat.array_length() - 1;
				t1 = dat.get_time(0) / 1000.0;
				// x1 tracks the earliest start over all history blocks, and tmpY2 its first value,
				// used when x is before every block.
				if (t1 <= x1) {
					x1 = t1;
					tmpY2 = dat.get_float(0);
				}
				t2 = dat.get_time(l) / 1000.0;
				if (t2 > x2)
					x2 = t2;
				// The last block whose time span contains x wins.
				if (x < t1 || x > t2)
					continue;
					
				block = j;
			}
			
			// out of time range of buffers, data not loaded yet
			if (block == 0) {
				// After the newest data the current value from block 0 is used; before the oldest,
				// the earliest stored value.
				if (x > x2)
					return tmpY;
				else if (x < x1)
					return tmpY2;
				else
					return 0;
			}
		}
		
		dat = refContainer.dataBlock.get(block).data;
		l = dat.array_length() - 1;

		// TODO: change to bin search
		for (int i=0; i <= l; i++) {
			xd = dat.get_time(l - i) / 1000.0;
			tmpY2 = dat.get_float(l - i);
			// The walk runs from newest to oldest; a match is the first sample at or before x,
			// with the next newer sample returned only on an exact hit of its time.
			if (xFirst != 0 && x <= xFirst && x >= xd) {
				if (x == xFirst)
					return tmpY;
				else
					return tmpY2;
			}
			tmpY = tmpY2;
			xFirst = xd;
		}
		
		return tmpY;
	}

	/*
	 * Auto-Scale the X-axis according to minimum and maximum data values
	 */
	public void autoScaleX(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
		double x;
		
		for (int i=0; i < dataPoints.size(); i++) {
			x = dataPoints.get(i).getX();
			if (x > xaxis.actMax)
				xaxis.actMax = x;
			if (x < xaxis.actMin)
				xaxis.actMin = x;
		}
	}

    /*
     * Auto-Scale the Y-axis according to minimum and maximum data values
     */
	public void autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
		double y;

		for (int i=0; i < dataPoints.size(); i++) {
			y = dataPoints.get(i).getY();
			if (y > yaxis.actMax)
				yaxis.actMax = y;
			if (y < yaxis.actMin)
				yaxis.actMin = y;
		}
	}
	    
    /*
     * Get Y($xmin) for time correlation
     */
	public double getYofX(double x) {
		double tmpY = 0, tmpY2 = 0, xFirst = 0, xd;
		int l;

		if (refContainer == null)
			return 0;
		
		// get correct block
		EqData dat;
		int blocks = refContainer.dataBlock.size();
		l = 0;
		
		for (int j = 0; j < blocks; j++) {
			dat = refContainer.dataBlock.get(j).data;
			for (int i=0; i < dat.length(); i++) {
				if (j == 0) {
					xd = dat.get_time() / 1000.0;
					tmpY = dat.get_float();
				}
				else {
					xd = dat.get_time(i) / 1000.0;
					tmpY2 = dat.get_float(i);
					// xFirst 0 marks that no previous sample exists yet, so the first history
					// sample cannot match.
					if (xFirst != 0 && x >= xFirst && x <= xd) {
						if (channel.plot.debug == 1)
							System.out.format("Tin=%9.9g,T=%9.9g, Ypre=%.4g,Y=%.4g", 
										x, xd, tmpY, tmpY2);
						if (x == xd)
							return tmpY2;
						else
							return tmpY;
					}
					tmpY = tmpY2;
					xFirst = xd;
				}
			}
		}
		return tmpY;
	}
	
	/*
	 * Get the X value of the data point with the given index
	 */
	public double getXData(int idx) {
		if (idx < dataPoints.size())
			return dataPoints.get(idx).getX();
		else
			return 0;
	}

	/*
	 * Get the actual channel ToolTip Text
	 */
	public String getToolTipText(double dataX, double dataY, String adrString) {
		double x, y;		

		if (channel.plot.cyvoTecAxisX.isLog)
			x = Math.pow(10, dataX);
		else
			x = dataX;

		if (channel.plot.cyvoTecAxisY.isLog)
			y = Math.pow(10, dataY);
		else
			y = dataY;
		
	    return String.format("X=%g, Y=%g : %s", x, y, adrString);
	}

	/*
	 * Search for the closest data point on the screen according to the actual mouse position
	 */

	public void findClosestDataPoint(DOOCSFindDataPoint dp, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
		double xmin = xaxis.actMin, xmax = xaxis.actMax;

		double ymin = yaxis.actMin, ymax = yaxis.actMax;
		double x, y;
		
		AffineTransform tr = channel.plot.doocsAdrList.transformer;

		if (this.hasData) {
			if (xaxis.isLog) {
				xmin = Math.log10(xmin);
				xmax = Math.log10(xmax);
			}
			if (yaxis.isLog) {
				ymin = Math.log10(ymin);
				ymax = Math.log10(ymax);
			}
			
			for (int i=0; i < dataPoints.size(); i++) {
				x = dataPoints.get(i).getX();
				y = dataPoints.get(i).getY();
				if (xaxis.isLog) {
					// Non-positive values cannot take a logarithm and are mapped to -20 so they
					// fall outside any normal log range.
					if (x <= 0)
						x = -20;
					else
						x = Math.log10(x);
					}
				if (yaxis.isLog) {
					if (y <= 0)
						y = -20;
					else
						y = Math.log10(y);
					}
				
				pt_s.setLocation(x, y);
				tr.transform(pt_s, pt);
				int x2 = (int)pt.getX();
				int y2 = (int)pt.getY();
		
				// Only points inside the visible axis range, compared in the same log or linear
				// space, are offered as candidates.
				if (x >= xmin && x <= xmax && y >= ymin && y <= ymax)
					dp.find(x2, y2, x, y, getLocationAdr(0), getStatusMsg(i), channel);
			}
		}
	}	

	/*
	 * Draw the data
	 */
	void paintComponent(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
		
		// Don't draw the reference channel
		if (!channel.isRefChannel) {
			int x1 = 0, y1 = 0, x2 = 0, y2 = 0, intColorFg = 0;
			double xmin = xaxis.actMin, xmax = xaxis.actMax, x, y;
			boolean isTDS = false;
			double xi = 1e3, xx = 0;
			int i, y0;

			Point2D po = new Point2D.Double();
	
			Graphics2D g2d = (Graphics2D)g;
			AffineTransform tr = channel.plot.doocsAdrList.transformer;
	        g2d.setColor(channel.lineColor);
	        g2d.setStroke(channel.strokeSize);
			Color col;
			col = channel.lineColor;
			Rectangle clip = g2d.getClipBounds();
	
			boolean doAll = !singleUpdate;
			// A clip covering the whole data area width means a full repaint.
			if (clip.x == channel.plot.dataAreaX0 && clip.width == channel.plot.dataAreaX1 - channel.plot.dataAreaX0)
				doAll = true;
			if (channel.plot.doAll)
				doAll = true;
			singleUpdate = false;
	
			intColorFg = prepareDraw(g, col, tr, xaxis, yaxis);
			
			x = xaxis.actMin;
			y = yaxis.actMin;
			if (yaxis.isLog)
				y = Math.log10(y);
			po.setLocation(x, y);
			tr.transform(po, pt);
			// Screen Y of the axis minimum, used as the baseline when drawing points.
			y0 = (int)pt.getY(); // lowest Y-value coordinate
	
			for (i=0; i < dataPoints.size(); i++) {
				x = dataPoints.get(i).getX();
				y = dataPoints.get(i).getY();
				
				if (xaxis.isLog) {
					if (x <= 0)
						x = -20;
					else
						x = Math.log10(x);
					}
				if (yaxis.isLog) {
					if (y <= 0)
						y = -20;
					else
						y = Math.log10(y);
					}
					
				pt_s.setLocation(x, y);
				tr.transform(pt_s, pt);
				x1 = (int)pt.getX();
				y1 = (int)pt.getY();
				int d2 = 3;
				
				if (x1 >= clip.x && x1 <= clip.x + clip.width) {
					// actValueX is the actual X data coordinate
					actValueX = x1 - d2;
	
					this.actValueX = 0;
					// Each point is drawn as a short horizontal dash 6 pixels wide centered on the
					// point.
					drawDataPoint(g2d, x1 - d2, y1, x1 + d2, y1, y0, intColorFg, false, false);
				} else {
					this.actValueX = 0;
				}
			}
		}
	}

	/*
	 * Print the actual data to the console
	 */
	public void print(String fileName) {
		int j, i;
		double xmin, xmax, x, y;
		EqData dat;

		xmin = this.channel.plot.cyvoTecAxisX.getMin();
		xmax = this.channel.plot.cyvoTecAxisX.getMax();

		System.out.println("Data of " + channel.doocsAdr + "; Description=" + getStatusMsg(0));

		if (mathResult != null && mathResult.length() > 2)
			System.out.println("Math result = " + mathResult);
				
		for (j=0; j < dataBlock.size(); j++) {
			if (!hasData || dataBlock.get(j).data.error() != 0)
				continue;
			
			dat = dataBlock.get(j).data;
			for (i=0; i < dat.array_length(); i++) {
				// Sample times are in milliseconds; integer division gives whole seconds
				// comparable with the selection.
				x = dat.get_time(i)/1000;
				if (x >= this.tMinSelection && x <= this.tMaxSelection)
					System.out.println(dat.get_string(i));
			}
		}

		if (refContainer != null) {
			System.out.println("Ref Data of " + refContainer.adrActual + "; Description=" + refContainer.getStatusMsg(0));

			for (j=0; j < refContainer.dataBlock.size(); j++) {
				if (!refContainer.hasData || refContainer.dataBlock.get(j).data.error() != 0)
					continue;
				
				dat = refContainer.dataBlock.get(j).data;
				for (i=0; i < dat.array_length(); i++) {
					x = dat.get_time(i)/1000;
					if (x >= this.tMinSelection && x <= this.tMaxSelection)
						System.out.println(dat.get_string(i));
				}
			}
		}
		
		for (i=0; i < dataPoints.size(); i++) {
			x = dataPoints.get(i).getX();
			y = dataPoints.get(i).getY();
			System.out.println("X=" + x + " Y=" + y);
		}
		
	}// print
    

}
