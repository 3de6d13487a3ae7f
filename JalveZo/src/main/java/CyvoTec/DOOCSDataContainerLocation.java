/*
 * Reads a channel's values over EqCall on every update and plots them against their index,
 * labelling each index with a location name. The names come from a reference list, read from a
 * file when the plot's reference address starts with "file:" and from a second address otherwise.
 * readEGU runs once, on the first update, to fill dataLocStrings and optionally the unit text.
 * update fills dataArray and dataLength, sets hasData and repaints the plot. autoScaleX/autoScaleY
 * widen the axis ranges from those fields, and paintComponent draws segments through the plot's
 * shared AffineTransform; failures go to errorMsg, which getStatusMsg shows in place of a label.
 */
package CyvoTec;

import JalveZo.ShowException;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

public class DOOCSDataContainerLocation extends DOOCSDataContainer {
	protected EqAdr ea;
	protected EqAdr refAdr;
	protected EqData ed;
	protected EqData dataLocStrings;
	protected boolean hasLocStrings = false;
	float[] dataArray;
	int dataLength;
	protected Color bgColor;

	private long lastReadT = 0;

	private boolean tryUSTR = true;

	/**
	 * No data is read here; the first read happens in update, which also triggers readEGU through
	 * firstRead.
	 */
	public DOOCSDataContainerLocation(DOOCSChannel ch) {
		super(ch);
		channel = ch;
		color = new Color(0, 0, 0);
		bgColor = new Color(128, 128, 128, 60);
		pt = new Point();
		ea = new EqAdr(ch.doocsAdr);
		ed = new EqData();
		data = new EqData();
		dataLocStrings = new EqData();
		eq = new EqCall();
		descriptionMsg = facDev2Desc(channel.doocsAdr);
	}

	/**
	 * The adr argument is only replaced and used when doocsReadEGU is set. A reference address
	 * longer than 6 characters becomes refAdr, and descriptionMsg is cut from the first '/' after
	 * index 0, e.g. "/FAC/DEV/LOC/PROP" gives "/DEV/LOC/PROP".
	 */
	public void readEGU(EqAdr adr) {
		String line = null;
		BufferedReader inputStream = null;
		int idx = 0;

		if (channel.plot.doocsRefAdr.length() > 6) {
			refAdr = new EqAdr(channel.plot.doocsRefAdr);
			descriptionMsg = channel.plot.doocsRefAdr.substring(channel.plot.doocsRefAdr.indexOf("/", 1));
		} else {
			refAdr = new EqAdr(channel.doocsAdr);
			descriptionMsg = facDev2Desc(channel.doocsAdr);
		}

		// If the file cannot be read, hasLocStrings and errorMsg are left unchanged, so labels
		// fall back to the data's own strings or indexes.
		if (channel.plot.doocsRefAdr.startsWith("file:")) {
			try {
				File file = new File(channel.plot.doocsRefAdr.substring(5));
				if (file.canRead()) {
					inputStream = new BufferedReader(new FileReader(file));
					dataLocStrings.init();
					dataLocStrings.set_type(103);
					while ((line = inputStream.readLine()) != null) {
						// Lines starting with '#' and blank lines are skipped, and only the first
						// whitespace-separated token of every other line becomes a name.
						StringTokenizer st = new StringTokenizer(line);
						if (!line.startsWith("#") && st.hasMoreTokens()) {
							dataLocStrings.set(st.nextToken());
							idx++;
						}
					}
					errorMsg = "";
					hasLocStrings = true;
				}
			} catch (Exception e) {
				// idx holds the number of names stored so far, and line holds the last line read.
				errorMsg = String.format("File Read ERROR! Line=%d : %s", idx, line);
			} finally {
				try {
					if (inputStream != null)
						inputStream.close();
				} catch (IOException e) {
					new ShowException(null, "IOException", e);
				}
			}
		} else {
			try {
				dataLocStrings.init();
				int sysMask = channel.plot.sysMask;
				if (sysMask != 0) {
					ed.set(sysMask);
				}
				eq.get(refAdr, ed, dataLocStrings);
				if (dataLocStrings.error() == 0) {
					hasLocStrings = true;
					// The unit address is the channel address with its location set to the first
					// reference name, merged with "///.EGU", and read by the base class.
					if (channel.doocsReadEGU) {
						adr = new EqAdr(channel.doocsAdr);
						adr.set_location(dataLocStrings.get_string_arg(0));
						adr.merge("///.EGU");
						super.readEGU(adr);
					}
				} else {
					hasLocStrings = false;
				}

			} catch (Exception e) {
				hasLocStrings = false;
			}
		}
	}

	public boolean update() {
		if (channel == null) {
			errorMsg = "Internal ERROR! No channel defined";
			return false;
		}
		if (firstRead) {
			EqAdr adr = new EqAdr(channel.doocsAdr);
			readEGU(adr);
			firstRead = false;
		}
		try {
			data.init();
			// Type 103 is requested until an error 73 clears tryUSTR; after that the server's
			// default type is used.
			if (tryUSTR) {
				data.set_type(103);
			}
			int sysMask = channel.plot.sysMask;
			if (sysMask != 0) {
				ed.set(sysMask);
			}
			eq.get(ea, ed, data);
			int i = data.error();
			if (i == 0) {
				errorMsg = "";
				dataLength = data.array_length();
				// A zero array length is treated as a single value kept in a one-element array; an
				// existing dataArray is reused, and dataLength 1 limits reads to its first slot.
				if (dataLength == 0) {
					if (dataArray == null)
						dataArray = new float[1];
					dataArray[0] = data.get_float();
					dataLength = 1;
				} else {
					dataArray = data.get_float_array();
				}
				if (dataArray != null) {
					hasData = true;
					lastReadT = System.currentTimeMillis();
				} else {
					hasData = false;
				}
			} else if (i == 101) { // check for timeout
				long t = System.currentTimeMillis();
				// The last good values stay visible for 30 s of timeouts, e.g. last read at 1000
				// ms is cleared only once the clock passes 31000 ms.
				if (lastReadT + 30000 < t) { // timeout then init data
					dataLength = 0;
					hasData = false;
					errorMsg = "Timeout";
				}
			} else {
				if (i == 73) { // fall back to the default data type
					tryUSTR = false;
					ea.adr(channel.doocsAdr);
				}
				dataLength = 0;
				hasData = false;
				errorMsg = data.get_string();
			}
		} catch (Exception e) {
			errorMsg = "Read ERROR!" + e.toString();
			hasData = false;
		}
		// hasNewData mirrors hasData, and the plot repaints only when values are present.
		hasNewData = hasData;
		if (hasData) {
			channel.plot.repaint();
		}
		return hasData;
	}

	/**
	 * The x-range always starts at 0, and its maximum only grows to the data length, or to 1
	 * without data.
	 */
	public void autoScaleX(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
		int i = 1;
		if (hasData) {
			// is array type (ARRAY or SPECTRUM)
			i = dataLength;
		}
		if (i > xaxis.actMax) {
			xaxis.actMax = i;
		}
		int j = 0;
		xaxis.actMin = j;
	}

	/**
	 * Only points whose index lies inside the current x-range widen the y-range; it is never
	 * narrowed here.
	 */
	public void autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
		// autoscale
		double xMin = xaxis.actMin;
		double xMax = xaxis.actMax;

		if (hasData && data.error() == 0 && dataLength > 0) {
			for (int i = 0; i < dataLength; i++) {
				double x = i;
				if ((x < xMin) || (x > xMax))
					continue;
				// non-positive values are skipped on a log axis
				if (yaxis.isLog && dataArray[i] <= 0.0)
					continue;
				if (dataArray[i] > yaxis.actMax)
					yaxis.actMax = dataArray[i];
				if (dataArray[i] < yaxis.actMin)
					yaxis.actMin = dataArray[i];
			}
		}
	}

	public float[] getSelectedData() {
		return dataArray;
	}

	public int getDataLength() {
		return dataLength;
	}

	public double getDataInc() {
		return 1;
	}

	public double getYData(int idx) {
		return (double) dataArray[idx];
	}

	public double getXData(int idx) {
		return idx;
	}

	/**
	 * Out of range, the index itself is returned only when there is no data, e.g. dataLength 5 and
	 * idx 7 gives "". In range, a reference name wins, then the data's own string for type 103,
	 * then the index.
	 */
	public String getXString(int idx) {
		if ((idx < 0) || (idx >= dataLength)) {
			if (dataLength == 0)
				return String.format("%d", idx);
			else
				return "";
		}
		if (hasLocStrings) {
			if (idx < dataLocStrings.length()) {
				return dataLocStrings.get_string_arg(idx);
			} else
				return "";
		} else {
			if (data.type() == 103) {
				return data.get_string_arg(idx);
			} else
				return String.format("%d", idx);
		}
	}

	public String getStatusMsg(int idx) {
		if (errorMsg.length() > 0) {
			return errorMsg;
		} else
			return getXString(idx) + " " + eguText;
	}

	public String getToolTipText(double dataX, double dataY, String adrString) {
		double y;
		// On a log y-axis dataY is an exponent, so 2 becomes 100.
		if (channel.plot.cyvoTecAxisY.isLog) {
			y = Math.pow(10, dataY);
		} else
			y = dataY;
		return String.format("X=%s, Y=%g : %s", adrString, y, descriptionMsg);
	}

	public boolean hasValidData() {
		if (hasData && data.error() == 0) {
			return true;
		} else
			return false;
	}

	private void drawResult(Graphics2D g2d, String tmp, int x, int y) {
		g2d.setColor(color);
		g2d.drawString(tmp, x, y);
	}

	/**
	 * The drawn index span is clipped to the data, e.g. actMin -0.4, actMax 10.6 and dataLength 8
	 * give idMin 0, idMax 11 and idDelta cut to 8.
	 */
	void paintComponent(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
		int x1, x2, y1, y2;
		int idMin, idMax;
		int idDelta, x0;
		int y0;
		double x, y;

		double xmin = xaxis.actMin;
		double xmax = xaxis.actMax;

		x1 = x2 = y1 = y2 = y0 = x0 = 0;
		idMin = (int) Math.round(xmin);
		if (idMin < 0)
			idMin = 0;
		idMax = (int) Math.round(xmax);

		idDelta = idMax - idMin;
		if (idDelta + idMin > dataLength)
			idDelta = dataLength - idMin;

		Point2D po = new Point2D.Double();
		Graphics2D g2d = (Graphics2D) g;
		AffineTransform tr = channel.plot.doocsAdrList.transformer;
		Rectangle clip = g.getClipBounds();
		g2d.setColor(channel.lineColor);
		g2d.setStroke(channel.strokeSize);
		Color col = channel.lineColor;
		int intColorFg = prepareDraw(g, col, tr, xaxis, yaxis);
		if (hasData) {
			if (data.error() == 0) {
				if (dataLength > 0) {
					x = idMin;
					// y0 is the baseline pixel row, at value 0 or at the log axis minimum, and is
					// passed to every drawDataPoint call.
					y = yaxis.isLog ? Math.log10(yaxis.actMin) : 0;
					po.setLocation(x, y);
					tr.transform(po, pt);
					y0 = (int) pt.getY();
					if (xaxis.isLog) {
						// Non-positive values cannot take log10, so they are mapped to the
						// exponent -20.
						if (x <= (double) 0) {
							x = -20.0;
						} else {
							x = Math.log10(x);
						}
					}
					y = dataArray[idMin < dataLength ? idMin : 0];
					if (yaxis.isLog) {
						if (y <= (double) 0) {
							y = -20.0;
						} else {
							y = Math.log10(y);
						}
					}
					pt_s = new Point2D.Double();
					pt_s.setLocation(x, y);
					tr.transform(pt_s, pt);
					x1 = x2 = (int) pt.getX();
					y1 = y2 = (int) pt.getY();

					// A single value is drawn as a horizontal line from idMin to the right edge of
					// the x-axis.
					if (dataLength == 1) { // is Scalar (INT, REAL, ...)
						x = xaxis.actMax;
						if (xaxis.isLog) {
							if (x <= 0)
								x = -20.0;
							else
								x = Math.log10(x);
						}
						po.setLocation(x, y);
						tr.transform(po, pt);
						y2 = (int) pt.getY();
						x2 = (int) pt.getX();
						drawDataPoint(g2d, x1, y1, x2, y2, y0, intColorFg, false, false);
					} else { // is array type (ARRAY)

						for (int i = idMin + 1; i < idMin + idDelta; i++) {
							x = i;
							if (xaxis.isLog) {
								if (x <= 0)
									x = -20.0;
								else
									x = Math.log10(x);
							}
							y = dataArray[i];
							if (yaxis.isLog) {
								if (y <= (double) 0) {
									y = -20.0;
								} else {
									y = Math.log10(y);
								} // log10
							}
							pt_s.setLocation(x, y);
							tr.transform(pt_s, pt);

							x2 = (int) pt.getX();
							y2 = (int) pt.getY();
							// A segment is skipped only when both ends lie left of the clip, or
							// both lie right of it.
							if (!((x1 < clip.x) && (x2 < clip.x))) {
								if (!((x1 > clip.x + clip.width) && (x2 > clip.x + clip.width))) {
									drawDataPoint(g2d, x1, y1, x2, y2, y0, intColorFg, false, false);
								}
							}
							// x0 keeps the pixel width of the last step for the closing call
							// below.
							x0 = x2 - x1;
							x1 = x2;
							y1 = y2;
						}
						// Draws one more step of width x0 past the last point, with the first
						// boolean flag set.
						drawDataPoint(g2d, x2, y1, x2 + x0, y2, y0, intColorFg, true, false);
					}

				}
			}
		}
	}

}
