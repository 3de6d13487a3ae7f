/*
 * Loads a spectrum from a file into an EqData buffer and plots it as a connected line. update
 * reloads the file only when its modification time is later than the previous read, and takes the
 * x start and step from the file. The accessors turn a sample index into x with that start and
 * step and read y straight from the buffer. paintComponent redraws through drawData only when the
 * canvas asks for it or new data arrived; drawData maps every point through the plot's shared
 * transformer.
 */
package CyvoTec;

import JalveZo.ShowException;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Formatter;

import ttf.doocs.clnt.EqData;

/**
 Main data container for a spectrum. Reads and stores spectrum data from file. 
 ****************************************************************************/
public class DOOCSDataContainerSpectFile
    extends DOOCSDataContainer
{
    protected File file;

    /**
     * Wall-clock seconds of the last read. It starts at 0, so the first update reads any file that
     * exists.
     */
    protected long lastModified;

    protected Formatter formatter;

    protected BasicStroke lineWidth;

    /**
     * x origin and step from the file. A read that reports an error leaves the previous values in
     * place.
     */
    public float xStart, xInc;

    public DOOCSDataContainerSpectFile (DOOCSChannel ch, File f) {
	super(ch);
	file = f;
	lastModified = 0;
	formatter = new Formatter();
	descriptionMsg = file.getName();
	lineWidth = new BasicStroke(1.0f);
	data = new ttf.doocs.clnt.EqData();
    }

    public float[] getSelectedData () {
        // Returns null after a failed read, so callers must check before using the array.
        if (data.error() == 0)
            return data.get_float_array();
        else
            return null;
    }
    public int getDataLength () {
        return data.array_length();
    }
    public double getDataInc () {
        return xInc;
    }
    public double getYData (int idx) {
        return (double) data.get_float(idx);
    }
    public double getXData (int idx) {
        // Linear index-to-x mapping: with xStart 10 and xInc 0.5, index 4 gives 12.
        return idx * xInc + xStart;
    }

    public boolean hasValidData () {
        // update sets hasData even when the read fails, so this check is what separates usable
        // data from an error.
        return data.error() == 0 && data.array_length()>0;
    }

/**
   Reads a spectrum from file.
   @return true if new data were read */
    public boolean update () {
        String line = null;
        long modTime;
        BufferedReader inputStream = null;
        try {
          // File.lastModified returns 0 for a missing file, so a missing file is never read and
          // hasNewData becomes false.
          if ((modTime = file.lastModified() / 1000) > lastModified) {
            data.set_type(19);
            data.set_from_file(file.getAbsolutePath());
            if (data.error() == 0) {
                xStart = data.get_start();
                xInc   = data.get_increment();
                errorMsg = "";
            } else {
                // The buffer's string argument becomes the message shown for a failed load.
                errorMsg = data.get_string_arg();
            }
            String cmt = data.get_spec_comm();
            // Only comments longer than one character replace the description; otherwise the file
            // name set in the constructor stays.
            if (cmt!=null && cmt.length()>1) {
                descriptionMsg = cmt;
            }
            hasNewData=true;
            hasData = true;
            // Stores the read time, not the file time. A file read at second 1003 is read again
            // only once its stamp passes 1003.
            lastModified = System.currentTimeMillis() / 1000;
          } else {
              hasNewData=false;
          }
        }
        catch (Exception e) {
	    // hasNewData keeps its value from the previous call, and that value is returned.
	    errorMsg = String.format("File Read ERROR! : %s",file.getAbsolutePath());
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {  new ShowException(null,"IOException",e); }
        }
        return hasNewData;
    }
    
    private void drawResult (Graphics2D g2d, String tmp, int x, int y) {
        g2d.setColor(color);
        g2d.drawString(tmp, x, y );
    }

    /*
        Paints a graphical representation of the spectrum using the specified axis
        and graphics environment.
        @param g the graphical representation
        @param xaxis CyvoTecAxis specifying which x axis is used
        @param yaxis CyvoTecAxis specifying which y axis is used
    */
    void drawData(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis, Color col)
    {
        int x2=0, y2=0;
        double y;
        double x;
        double xmin = xaxis.actMin;
        double xmax = xaxis.actMax;

        Graphics2D g2d = (Graphics2D)g;
        Rectangle clip = g2d.getClipBounds();
        Point2D po = new Point2D.Double();

        AffineTransform tr = channel.plot.doocsAdrList.transformer;

        int intColorFg = prepareDraw (g, col, tr, xaxis, yaxis);

        int x1 = 0, y1 = 0;
        int l;

        if ((l = getDataLength())!=0) {
            // 3. take the first datum from the spectrum
            x = getXData(0);
            // The baseline y0 is the pixel row of y = 0, or of the axis minimum on a log axis. It
            // is passed to every drawDataPoint call.
            if (yaxis.isLog) y = Math.log10(yaxis.actMin);
            else           y = (double)0;
            po.setLocation(x, y);
            tr.transform(po, pt);
            int y0=(int)pt.getY();

            y = getYData(0);
            if (xaxis.isLog) {
                // Non-positive values have no logarithm, so they are pinned to -20, far below any
                // normal decade.
                if (x <= 0) x = -20; else x = Math.log10(x);
            }
            if (yaxis.isLog) {
                if (y <= 0) y = -20; else y = Math.log10(y);
            }
            po.setLocation(x, y);
            tr.transform(po,pt);
            x1 = (int) (pt.getX());
            y1 = (int) (pt.getY());
            // 4. loop for all data
            for (int i = 1; i<l; i++) {
                y = getYData(i);
                x = getXData(i);
                if (xaxis.isLog) {
                    if (x <= 0) x = -20; else x = Math.log10(x);
                }
                if (yaxis.isLog) {
                    if (y <= 0) y = -20; else y = Math.log10(y);
                }
                po.setLocation(x, y);
                tr.transform(po, pt);
                x2 = (int) (pt.getX());
                y2 = (int) (pt.getY());
                // Draws the segment from the previous transformed point to this one, then shifts
                // the current point into the previous slot.
                drawDataPoint(g2d, x1, y1, x2, y2, y0, intColorFg, false, false);
                x1 = x2;
                y1 = y2;
            }
            // draw the last pixel
            if (clip.intersectsLine(x1,y1,x2,y2)) {
                drawDataPoint(g2d,x1, y1, x2, y2, y0, intColorFg, true, false);
            }
        }
    }

    void paintComponent(Graphics g, CyvoTecAxis xaxis,
            CyvoTecAxis yaxis)
    {
        double xmin = xaxis.actMin;
        double xmax = xaxis.actMax;
        Point2D po = new Point2D.Double();
        Graphics2D g2d = (Graphics2D)g;

        g2d.setColor(channel.lineColor);
        g2d.setStroke(channel.strokeSize);

        Rectangle clip = g2d.getClipBounds();

        AffineTransform tr = channel.plot.doocsAdrList.transformer;

        long t1, t2; // timing
        t1 = System.nanoTime();

        int x1 = 0;
        int y1 = 0;

        t2 = System.nanoTime();
        t1 = t2;

        Color col = channel.lineColor;
        int intColorFg = 0xFF000000 | (col.getRed()<<16) |
                                      (col.getGreen()<<8) |
                                      (col.getBlue());

        boolean isUpdateCall = false;
        CyvoTecCanvas canvas;
        if ((canvas=channel.plot.getCanvas())!=null) {
            // Without a canvas the plot always counts as needing a redraw.
            isUpdateCall = canvas.needsUpdate();
        } else
            isUpdateCall = true;

        // Skips drawing when neither the canvas nor the data changed.
        if (isUpdateCall || hasNewData) {
          drawData(g, xaxis, yaxis, channel.lineColor);
        }
        t2 = System.nanoTime();
    }
}
