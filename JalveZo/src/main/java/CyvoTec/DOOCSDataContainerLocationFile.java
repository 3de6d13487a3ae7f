/*
 * Plots a channel whose values are loaded from a local file, labelling each index with a reference
 * location name. The constructor does the one-time work: it loads the names from a "file:"
 * reference or from a reference address, optionally reads the unit text, and makes one read
 * through ea. update reloads the file into data whenever its modification second is not older than
 * the previous load, and sets dataLength and hasData. Values stay inside data and are fetched with
 * get_float by index in autoScaleY, getYData and paintComponent, rather than being copied to an
 * array.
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
import java.io.IOException;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

public class DOOCSDataContainerLocationFile extends DOOCSDataContainer {
	protected EqAdr ea;
	protected EqAdr refAdr;
	protected EqData ed;
	protected EqData dataLocStrings;
	protected boolean hasLocStrings = false;
	protected File file;
	protected long lastModified;
	int dataLength;
	protected Color bgColor;

	/**
	 * The File f is only kept here; update reads it on every later call.
	 */
	public DOOCSDataContainerLocationFile(DOOCSChannel ch, File f) {
		super(ch);
		file = f;
		lastModified = 0;

		String line = null;
		BufferedReader inputStream = null;
		int i;
		int idx = 0;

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

		// Reference names are loaded only when the reference address is longer than 6 characters:
		// from the path after "file:", or from the address itself.
		if (ch.plot.doocsRefAdr.length() > 6) {
			if (ch.plot.doocsRefAdr.startsWith("file:")) {
				try {
					dataLocStrings.init();
					dataLocStrings.set_type(103);
					dataLocStrings.set_from_file(ch.plot.doocsRefAdr.substring(5));
					errorMsg = "";
					hasLocStrings = true;
				} catch (Exception e) {
					errorMsg = String.format("Read ERROR : %s", e.getMessage());
				}
			} else {
				refAdr = new EqAdr(ch.plot.doocsRefAdr);
				descriptionMsg = ch.plot.doocsRefAdr.substring(ch.plot.doocsRefAdr.indexOf("/", 1));
				// read USTR data
				try {
					dataLocStrings.init();
					int sysMask = channel.plot.sysMask;
					if (sysMask != 0) {
						ed.set(sysMask);
					}
					eq.get(refAdr, ed, dataLocStrings);
					if (dataLocStrings.error() == 0) {
						hasLocStrings = true;
						if (ch.doocsReadEGU) {
							EqAdr adr;

							adr = new EqAdr(ch.doocsAdr);
							adr.set_location(dataLocStrings.get_string_arg(0));
							adr.merge("///.EGU");
							// The unit read borrows the data container with type 16, giving
							// "[unit]" on success and the error text otherwise; data is
							// reinitialised below before the value read.
							try {
								data.init();
								data.set_type(16);
								eq.get(adr, ed, data);
								if (data.error() == 0) {
									eguText = "[" + data.get_string_arg().trim() + "]";
								} else {
									eguText = data.get_string();
								}
							} catch (Exception e) {
								errorMsg = "EGU read error";
							}
						}
					} else {
						hasLocStrings = false;
					}

				} catch (Exception e) {
					hasLocStrings = false;
				}
			}
		}
		// read data
		try {
			data.init();
			int sysMask = channel.plot.sysMask;
			if (sysMask != 0) {
				ed.set(sysMask);
			}
			// Type 100 is requested when a reference address is set, and type 103 otherwise;
			// update applies the same choice.
			if (channel.plot.doocsRefAdr.length() > 6) {
				data.set_type(100);
			} else {
				data.set_type(103);
			}
			eq.get(ea, ed, data);
			i = data.error();
			// A zero array length from a successful read switches the channel to plain line style;
			// hasData is set whenever no exception occurs, whatever the error code.
			if (i == 0 && data.array_length() == 0) {
				channel.lineStyle = DOOCSChannel.LineStyle.Line;
			}
			errorMsg = "";
			hasData = true;
		} catch (Exception e) {
			errorMsg = "read data error";
			hasData = false;
		}
	}

	/**
	 * The file is re-read only when its modification time, in whole seconds, is not earlier than the
	 * second of the previous read. lastModified stores the read time, not the file's time.
	 */
	public boolean update() {
		String line = null;
		BufferedReader inputStream = null;
		int i = 0;

		try {
			long lastMod;
			// Because lastModified holds the read second, a file touched in the same second as the
			// last load, e.g. both in second 1000, is loaded again.
			if ((lastMod = (file.lastModified() / 1000)) >= lastModified) {
				if (channel.plot.doocsRefAdr.length() > 6) {
					data.set_type(100);
				} else {
					data.set_type(103);
				}
				data.set_from_file(file.getAbsolutePath());
				if (data.error() == 0) {
					dataLength = data.array_length();
					// A single value is counted as length 1 so that the scaling and drawing loops
					// visit it once.
					if (dataLength == 0)
						dataLength = 1;
					errorMsg = "";
				} else {
					// On a load error hasData still becomes true, but hasValidData reports false
					// because data.error() is non-zero.
					errorMsg = data.get_string_arg();
				}
				hasData = true;
				lastModified = System.currentTimeMillis() / 1000;
			}
		} catch (Exception e) {
			errorMsg = String.format("File Read ERROR! Line=%d : %s", i, line);
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				new ShowException(null, "IOException", e);
			}
		}
		hasNewData = hasData;
		return hasData;
	}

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

	public void autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
		// autoscale
		double xMin = xaxis.actMin;
		double xMax = xaxis.actMax;

		if (hasData && data.error() == 0 && dataLength > 0) {
			for (int i = 0; i < dataLength; i++) {
				double x = i;
				if ((x < xMin) || (x > xMax))
					continue;
				float y;
				// A single value is read with the argument-free get_float, and array entries by
				// index.
				if (dataLength == 1) {
					y = data.get_float();
				} else {
					y = data.get_float(i);
				}
				// non-positive values are skipped on a log axis
				if (yaxis.isLog && y <= 0.0)
					continue;
				if (y > yaxis.actMax)
					yaxis.actMax = y;
				if (y < yaxis.actMin)
					yaxis.actMin = y;
			}
		}
	}

	/**
	 * The array is taken from data on each call.
	 */
	public float[] getSelectedData() {
		return data.get_float_array();
	}

	public int getDataLength() {
		return dataLength;
	}

	public double getDataInc() {
		return 1;
	}

	public double getYData(int idx) {
		return (double) data.get_float(idx);
	}

	public double getXData(int idx) {
		return idx;
	}

	public String getXString(int idx) {
		if ((idx < 0) || (idx >= dataLength)) {
			if (dataLength == 0)
				return String.format("%d", idx);
			else
				return "";
		}
		// Unlike the network-based container, the index is not checked against the number of
		// names.
		if (hasLocStrings) {
			return dataLocStrings.get_string_arg(idx);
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
	 * The loop starts at idMin, so its first segment has both ends at the first point. After the
	 * loop x1 equals x2 and y1 equals y2, and the closing drawDataPoint call receives that last
	 * point.
	 */
	void paintComponent(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
		int x1, x2, y1, y2;
		int idMin, idMax;
		int idDelta;
		int y0;
		double x, y;

		double xmin = xaxis.actMin;
		double xmax = xaxis.actMax;

		x1 = x2 = y1 = y2 = y0 = 0;
		idMin = (int) Math.round(xmin);
		if (idMin < 0)
			idMin = 0;
		idMax = (int) Math.round(xmax);

		// The index span is clipped to dataLength, e.g. idMin 2, idMax 20 and dataLength 10 give
		// idDelta 8.
		idDelta = idMax - idMin;
		if (idDelta + idMin > dataLength)
			idDelta = dataLength - idMin;

		Point2D po = new Point2D.Double();
		Graphics2D g2d = (Graphics2D) g;
		Rectangle clip = g.getClipBounds();
		AffineTransform tr = channel.plot.doocsAdrList.transformer;
		g2d.setColor(channel.lineColor);
		g2d.setStroke(channel.strokeSize);
		Color col = channel.lineColor;
		int intColorFg = prepareDraw(g, col, tr, xaxis, yaxis);
		if (hasData) {
			if (data.error() == 0) {
				if (dataLength > 0) {
					x = idMin;
					y = yaxis.isLog ? Math.log10(yaxis.actMin) : 0;
					po.setLocation(x, y);
					tr.transform(po, pt);
					y0 = (int) pt.getY();
					if (xaxis.isLog) {
						if (x <= (double) 0) {
							x = -20.0;
						} else {
							x = Math.log10(x);
						}
					}

					if (dataLength == 0) {
						y = data.get_float();
					} else {
						y = data.get_float(idMin < dataLength ? idMin : 0);
					}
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

					x1 = (int) pt.getX();
					y1 = (int) pt.getY();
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

						for (int i = idMin; i < idMin + idDelta; i++) {
							x = i;
							if (xaxis.isLog) {
								if (x <= 0)
									x = -20.0;
								else
									x = Math.log10(x);
							}
							if (dataLength == 0) {
								y = data.get_float();
							} else {
								y = data.get_float(i);
							}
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
							x1 = x2;
							y1 = y2;
						}
						drawDataPoint(g2d, x1, y1, x2, y2, y0, intColorFg, false, false);
					}
				}
			}
		}
	}
}
