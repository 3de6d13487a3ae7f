package CyvoTec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import ttf.doocs.clnt.EqAdr;

/**
 * Plots this spectrum against the Y data of the first reference channel: each sample's X position
 * is the reference value at the same time or spectrum position.
 */
public class DOOCSDataContainerSpectXY extends DOOCSDataContainerSpect {

  private DOOCSDataContainer refContainer;
  private boolean setRequestRange=true;

  // ******************************************************
  public DOOCSDataContainerSpectXY(DOOCSChannel ch) {
    super(ch);
    // Needs at least one reference channel when it is constructed, because get(0) is read straight
    // away.
    refContainer=channel.plot.doocsRefChannels.channels.get(0).dataContainer;
  }
  // ******************************************************
  // reimplemented
  public boolean update() {

    if (channel==null) {
      errorMsg = "Internal ERROR! No channel defined";
      return false;
    }
    if (firstRead) {
      readEGU();
      firstRead=false;
    }

    // get the reference channel
    refContainer=channel.plot.doocsRefChannels.channels.get(0).dataContainer;
    
    // get the range
    try {
      // xmax is rounded to the nearest integer and xmin is truncated. With integer division, 2000
      // samples over 100 pixels gives 20, so inc is 16; 500 over 100 gives 5, so inc is 4. A
      // pixelLength of 0 throws, and the outer catch reports that throw as a read error.
      int xmin = (int) channel.plot.cyvoTecAxisX.actMin;
      int xmax = (int) (channel.plot.cyvoTecAxisX.actMax + 0.5);
      int l = channel.plot.cyvoTecAxisX.pixelLength;
      int inc=1;
      if ( (xmax - xmin) / l > 10)
	inc = 16;
      else if ( (xmax - xmin) / l > 2)
	inc = 4;
      // Number of points to request, capped at maxLength. A range from 0 to 99 requests 100
      // points.
      int n = maxLength;
      if (xmax - xmin < maxLength)
	n = xmax - xmin + 1;

      // set the range to request
      data.init();
      // The offset, increment and count are sent only while the server still accepts them.
      if (setRequestRange) {
	ed.set( -1, xmin, inc, n);
	data.set_type(19);
      }
      // make the request
      eq.get(ea, ed, data);

      int i = data.error();
      if (i != 0) {
	// we have errors
	errorMsg = data.get_string();
	hasData = false;
	// Once cleared, setRequestRange stays false for every later update of this container. The
	// address and data are reset so the next call makes a plain request.
	if (i == 73) {
	  // Property type mismatch error occurs
	  // try later without the offset and range parameters
	  setRequestRange = false;
	  ea.adr(channel.doocsAdr);
	  data.init();
	}
      }
      else {
	// now extract the data
	int len = data.array_length();
	// dataArray is reallocated only when the previous spectrum length in dataLength[1] is smaller
	// than the new one. Otherwise the larger buffer is reused.
	if (len > maxLength)
	  len = maxLength;
	if (dataLength[1] < len)
	  dataArray = new float[len];
	// Exceptions from the extraction are passed on and reported as a read error.
	data.get_spectrum(dataComment,dataLength,dataInc,dataStatus,dataTime,dataArray);
	channel.plot.repaint();
	hasData = true;
	errorMsg = "";
      }
    } catch (Exception e) {
      errorMsg = "Read ERROR!" + e.toString();
      hasData = false;
    }

    // hasNewData always mirrors the result of this update.
    hasNewData = hasData;
    return hasData;
  }

  // ******************************************************
  // reimplemeted
  public void readEGU() {
    if (channel.doocsReadEGU) {
      // The engineering unit is read from the property's .EGU address. "V" becomes "[V]", and an
      // empty unit or a read error gives "".
      EqAdr eaa = new EqAdr(channel.doocsAdr + ".EGU");
      try {
	data.init(); 
	data.set_type(16);
	eq.get(eaa, ed, data);
	if (data.error() == 0) {
	  String txt = data.get_string_arg().trim();
	  if (txt.length() > 0)
	    eguText = "[" + txt + "]";
	  else
	    eguText = "";
	}
	else
	  eguText = "";
      } catch (Exception e) {
	errorMsg = "EGU read error";
      }
      // A default description is set first, so it remains if the COMMENT read throws.
      descriptionMsg=facDev2Desc(channel.doocsAdr);
      // read description/comment
      eaa.adr(channel.doocsAdr + ".COMMENT");
      try{
	data.init();
	eq.get(eaa, ed, data);
	if (data.error() == 0) {
	  descriptionMsg = data.get_string_arg().trim();
	  // Comments shorter than 2 characters fall back to the default description.
	  if (descriptionMsg.length()<2)
	    descriptionMsg=facDev2Desc(channel.doocsAdr);
	}
	else {
	  // On error the text is taken from the first '/' of the channel address. An address without
	  // '/' throws, and that throw is ignored.
	  String adr=ea.show_adr();
	  adr=adr.substring(adr.indexOf("/"));
	  descriptionMsg = adr.substring(adr.indexOf("/"));
	}
      } catch (Exception e) {
      }
      // we assume that crossplot doesn't have more than one X axis

      if (channel.isRefChannel)
	channel.plot.cyvoTecAxisX.eguText = eguText;
    }
  }

// ******************************************************
  // reimplemeted
  public void autoScaleX(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
    // return if no reference channel
    if (refContainer==null)
      return;

    // Spectrum-range selection is tested on offset plus inc times i, but the axis is widened with
    // the reference X value. On a log axis, non-positive values are skipped.
    if (refContainer.hasData && refContainer.data.error()==0)
      if (refContainer.getDataLength()>0)
	for (int i=0; i<refContainer.getDataLength(); i++) {
	  // reference channel does not have a spectrum range yet
	  // check for time range instead
	  double x = refContainer.getDataOffset() + refContainer.getDataInc() * i;
	  if (channel.plot.cyvoTecSelection.isInSpectRange(x, x)) {

	    x=refContainer.getXData(i);
	    if (xaxis.isLog && (float) x<=0.0)
	      continue;
	    if ((float) x > xaxis.actMax)
	      xaxis.actMax = (float) x;
	    if ((float) x < xaxis.actMin)
	      xaxis.actMin = (float) x;
	  }
	}
  }

  // ******************************************************
  // reimplemeted
  public void autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
    // Reference channels only supply X data and never scale the Y axis.
    if (channel.isRefChannel) // overwrite autoScaleY for reference channels
      return; 

    double x, t;

    double xMin = xaxis.actMin;
    double xMax = xaxis.actMax;

    if (hasData && data.error() == 0)
      if (dataLength[1] > 0)
	for (int i = 0; i < dataLength[1]; i++) {
	  // dataInc[0] is the start and dataInc[1] the step of the spectrum position.
	  t = dataInc[0] + dataInc[1] * i;
	  if (channel.plot.cyvoTecSelection.isInSpectRange(t, t)) {
	    x=getYofX(t);
	    // Points whose reference X lies outside the current X range are excluded, so Y scaling
	    // covers only visible points.
	    if ( x < xMin || x > xMax)
	      continue;
	    if (yaxis.isLog && dataArray[i]<=0.0)
	      continue;
	    if (dataArray[i] > yaxis.actMax)
	      yaxis.actMax = dataArray[i];
	    if (dataArray[i] < yaxis.actMin)
	      yaxis.actMin = dataArray[i];
	  }
	}
  }

  // ******************************************************
  // reimplemeted
  public double getYofX(double x) {
    // return if no reference channel
    if (refContainer==null)
      return 0.0;

    // reference channel has the normal XY container!!!
    int idx=(int)Math.round((x-refContainer.getDataOffset())/refContainer.getDataInc());
    if (idx<0 || idx>=refContainer.getDataLength())
      return 0.0;
    return refContainer.getYData(idx);
  }

  // ******************************************************
  // reimplemeted
  public double getXData(int idx) {
    // return if no reference channel
    if (refContainer==null)
      return 0.0;
    // X values of this plot are the reference channel's Y values.
    if (idx<0 || idx>=refContainer.getDataLength())
      return 0.0;
    return refContainer.getYData(idx);
  }

  // ******************************************************
  // reimplemeted
  void paintComponent(final Graphics g, final CyvoTecAxis xaxis,
    final CyvoTecAxis yaxis) {

    double x, y;
    int x0 = 0, y0, x1, y1, x2 = 0, y2 = 0;
    String txt;

    // only the DOOCSChannel refs have x data
    // the sampled data dont't have their own x data
    if (channel.isRefChannel) // now overwrite paintComponent
      return; // do nothing for ref channels

    double xmin = xaxis.actMin;
    double xmax = xaxis.actMax;
    Point2D po = new Point2D.Double();

    Graphics2D g2d=(Graphics2D)g;

    // get the actual transformer
    AffineTransform tr=channel.plot.doocsAdrList.transformer;

    g2d.setColor(channel.lineColor);
    g2d.setStroke(channel.strokeSize);

    Color col=channel.lineColor;
    
    // prepareDraw returns the packed foreground colour used by drawDataPoint.
    int intColorFg = prepareDraw(g, col, tr, xaxis, yaxis);
    
    Rectangle clip = g.getClipBounds();

    // go through all x values
    if (hasData && data.error() == 0) {

      if (dataLength[0] > 0) {
	// dataLength[0] is the comment length. Its last character is dropped before trimming.
	txt = new String(dataComment).substring(0, dataLength[0] - 1).trim();
	if (txt.length() > 0)
	  descriptionMsg = new String(dataComment).substring(0, dataLength[0] - 1);
      }

      int n = 0;

      // y0 is the pixel row of the fill baseline: log10 of the axis minimum on a log axis,
      // otherwise 0.
      if (dataLength[1] > 0) {
	double t=dataInc[0];
	x = getYofX(t);
	if (yaxis.isLog)
	  y = Math.log10(yaxis.actMin);
	else
	  y = 0.0;
	po.setLocation(x,y);
	// get the minimum y axis value for filling
	tr.transform(po,pt);
	y0 = (int) pt.getY();

	// draw its data point as first point
	
	if (xaxis.isLog) {
	  // On log axes, non-positive values are drawn at -20, that is 1e-20.
	  if (x <=0.0)
	    x=-20.0;
	  else
	    x = Math.log10(x);
	}
	y=dataArray[0];
	if (yaxis.isLog) {
	  if (y <=0.0)
	    y=-20.0;
	  else
	    y = Math.log10(y);
	}
	pt_s=new Point2D.Double();
	pt_s.setLocation(x,y);
	tr.transform(pt_s,pt);
	x1 = (int) pt.getX();
	y1 = (int) pt.getY();
	// The loop is bounded by both this spectrum's length and the reference length.
	for (int i = 1; i<dataLength[1] && i<refContainer.getDataLength(); i++) {
	  // check time range
	  t= dataInc[0] + dataInc[1] * i;
	  if (channel.plot.cyvoTecSelection.isInSpectRange(t, t)) {
	    // outside r.h.s. of plot or selected time/spect range?
	    x = getYofX(t);
	    y = dataArray[i];

	    // log axis?
	    if (xaxis.isLog) {
	      if (x <=0.0)
		x=-20.0;
	      else
		x = Math.log10(x);
	    }
	    if (yaxis.isLog) {
	      if (y <=0.0)
		y=-20.0;
	      else
		y = Math.log10(y);
	    }
	    pt_s.setLocation(x,y);
	    tr.transform(pt_s,pt);
	    
	    x2 = (int) pt.getX();
	    y2 = (int) pt.getY();
	    // A segment is drawn only when it overlaps the clip horizontally.
	    if ( (x1 >= clip.x || x2 >= clip.x) &&
	      (x1 <= clip.x + clip.width || x2 <= clip.x + clip.width)) {
	      drawDataPoint(g2d, x1, y1, x2, y2, y0,intColorFg,false, false);
	    }

	    // shift the last point
	    x0 = x2 - x1;
	    x1 = x2;
	    y1 = y2;
	  }
	}
	// draw the last data point
	drawDataPoint(g2d, x1, y1, x2 + x0, y2, y0,intColorFg,false, false);
      }
    }
  }

} // end of class DOOCSDataContainerSpectXY
