/*
 * Keeps a rectangular selection over a plot, both in data units and in pixels, and draws it as a
 * translucent filled box with a dashed border. Pixel corners reach setRange, are converted to data
 * values through the plot's axes and passed to the double form, which on history plots may move a
 * time range and on spectrum plots a spectral range. Static fields hold a global time range, a
 * spectral range and event numbers shared by every instance, and thisDefinesGlobalTime marks the
 * instance whose rectangle owns the global time. Most setters end by calling update, which
 * refreshes a visible event dialog, and by repainting the plot.
 */
package CyvoTec;

import CyvoTec.utils.EventNumberDialog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * class to select region in a plot.
 *  <BR>
 *
 */
public class CyvoTecSelection  extends JComponent {


  /**
   * Address list of the plot; setMathFct hands this selection to it.
   */
  private transient DOOCSAdrList list ;
  protected CyvoTec_2 plot ;

  public enum MathType { NULL, RMS, MINMAX, MEAN, FITLINE, DFT,
                         GAUSS }
  public MathType mathType = MathType.NULL;

  public enum SelectionType { NULL, TIMERANGE, SPECTRANGE, POINT }
  public SelectionType type = SelectionType.NULL ;

  private boolean isActiveFlag;

  /**
   * Per axis, whether the selection lies inside the plot or was dragged past the lower edge, the
   * upper edge or both; MINMAXLIMIT makes the getters return the axis's current limits instead of
   * the stored value.
   */
  public enum SelectionAxisType { BOTHIN, MINLIMIT, MAXLIMIT, MINMAXLIMIT }
  public SelectionAxisType xType, yType;

  /**
   * Selection corners in data units, last written by either setRange form or by setGlobalRange.
   */
  private double xMin = 0, xMax = 0, yMin = 0, yMax = 0;
  /**
   * Selection corners in pixels, written by setRange with pixel input and again at the end of each
   * paint.
   */
  private int ixMin,ixMax,iyMin,iyMax;
  
  public double timeRangeMin = 0, timeRangeMax = 0;
  public boolean timeRangeDefined = false;
  public double timeActual = 0;
  
  public double spectRangeMin = 0, spectRangeMax = 0;
  public boolean spectRangeDefined = false;

  /**
   * Static, so one global time range is shared by all selections; setActive(false) clears the flag
   * only when this instance owns it.
   */
  public static double globalTimeRangeMin = 0, globalTimeRangeMax = 0;
  public static boolean globalTimeRangeDefined = false;
  private boolean thisDefinesGlobalTime = false;
  public static double globalTimeActual = 0;

  public static double globalSpectRangeMin = 0, globalSpectRangeMax = 0;
  public static boolean globalSpectRangeDefined = false;

  /**
   * Event numbers shared by every selection; a change of a time range clears eventDefined, and
   * getEventActual then answers 0.
   */
  public static int eventActual = 0;
  public static int eventFirst = 0;
  public static int eventLast = 0;
  public static boolean eventDefined = false;

  private Point2D pt, pt_s ;
  
  public Color selectionColor;
  public Stroke[] stroke;
  /**
   * Index into stroke, advanced once per paint and wrapped to 0..3.
   */
  private int strokeIdx;

  public CyvoTecSelection( DOOCSAdrList l, CyvoTec_2 p ) {
    list = l ;
    plot = p ;

    pt = new Point2D.Double();
    
    // Ten on, ten off; the four strokes differ only in dash phase (0, 5, 10, 15), so cycling
    // through them on successive paints shifts the border's dashes by a quarter period each time.
    float dash2[] = {10.0f, 10.0f};
    stroke = new BasicStroke[4];
    stroke[0] = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
        BasicStroke.JOIN_BEVEL, 0.0f, dash2, 0.0f);
    stroke[1] = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
        BasicStroke.JOIN_BEVEL, 0.0f, dash2, 5.0f);
    stroke[2] = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
        BasicStroke.JOIN_BEVEL, 0.0f, dash2, 10.0f);
    stroke[3] = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
        BasicStroke.JOIN_BEVEL, 0.0f, dash2, 15.0f);
    strokeIdx = 0;
   
    // A new selection starts active, but its visibility is left to the caller; the spectrum plot
    // hides it.
    isActiveFlag = true;
  }

  public void setLegend( List<DOOCSChannel> listCh ) {

  }


  public void setType( SelectionType sel ) {
    type = sel ;
  }

  /**
   * Stores data-unit corners and, when this selection already holds a time range on a history plot
   * or a spectral range on a spectrum plot, moves that range to the new x extent; the global time
   * range follows only if this instance owns it.
   */
  public void setRange( double xmin, double ymin, double xmax, double ymax ) {
    xMin = xmin ;
    xMax = xmax ;
    yMin = ymin ;
    yMax = ymax ;
    if( plot.plotType == CyvoTec_2.PlotType.PLOTHIST && timeRangeDefined ) {
      setTimeRange();
      if( thisDefinesGlobalTime ) setGlobalTimeRange();
    }
    if( plot.plotType == CyvoTec_2.PlotType.PLOTSPECTRUM && spectRangeDefined ) {
      setSpectRange();
    }
  }

  /**
   * Like setRange, but updates the static global time and spectral ranges whenever those are
   * defined, whichever instance defined them.
   */
  public void setGlobalRange( double xmin, double ymin, double xmax, double ymax ) {
    xMin = xmin ;
    xMax = xmax ;
    yMin = ymin ;
    yMax = ymax ;
    if( globalTimeRangeDefined ) {
      setGlobalTimeRange();
    }
    if( globalSpectRangeDefined ) {
      setGlobalSpectRange();
    }
  }
  
  public void setRange( int ix1, int iy1, int ix2, int iy2, boolean doType ) {
    double x, x2, y, y2;

    // Pixel width of the x axis, used to turn a pixel offset into a fraction of the axis.
    int dscale = plot.cyvoTecAxisX.p1X - plot.cyvoTecAxisX.p0X;
    
    // Normalise the corners; on screen the larger y pixel is the lower edge, which is the smaller
    // value, so my1 takes the max.
    int mx1 = Math.min(ix1,ix2), mx2 = Math.max(ix1,ix2);
    int my1 = Math.max(iy1,iy2), my2 = Math.min(iy1,iy2);

    ixMin = mx1;  iyMin = my1; ixMax = mx2; iyMax = my2;
    
    if( plot.cyvoTecAxisX.isLog ) {
      // Log axis: interpolate linearly between the log10 limits and raise 10 to the result. With
      // limits 1 and 1000 and a point halfway across, the exponent is 1.5, about 31.6.
      x = (double) (mx1-plot.cyvoTecAxisX.p0X) / dscale *
                          (Math.log10(plot.cyvoTecAxisX.actMax)-
                           Math.log10(plot.cyvoTecAxisX.actMin)) +
                           Math.log10(plot.cyvoTecAxisX.actMin);
      x = Math.pow( 10, x );
      x2 = (double) (mx2-plot.cyvoTecAxisX.p0X) / dscale *
                          (Math.log10(plot.cyvoTecAxisX.actMax)-
                           Math.log10(plot.cyvoTecAxisX.actMin)) +
                           Math.log10(plot.cyvoTecAxisX.actMin);
      x2 = Math.pow( 10, x2 );
    } else {
      // Linear example: p0X=50, p1X=450, limits 0..100 and mx1=150 give (150-50)/400*100 = 25.
      x = (double) (mx1-plot.cyvoTecAxisX.p0X) / dscale *
          (plot.cyvoTecAxisX.actMax-plot.cyvoTecAxisX.actMin) +
                        plot.cyvoTecAxisX.actMin;
      x2 = (double) (mx2-plot.cyvoTecAxisX.p0X) / dscale *
          (plot.cyvoTecAxisX.actMax-plot.cyvoTecAxisX.actMin) +
                        plot.cyvoTecAxisX.actMin;
    }
    // Y pixels grow downwards, so the offset is measured up from p1Y: with p0Y=20, p1Y=220, limits
    // 0..10 and my1=170, y = (220-170)/200*10 = 2.5.
    dscale = plot.cyvoTecAxisY.p1Y - plot.cyvoTecAxisY.p0Y;
    if( plot.cyvoTecAxisY.isLog ) {
      y = (double) (plot.cyvoTecAxisY.p1Y-my1) / dscale *
                            (Math.log10(plot.cyvoTecAxisY.actMax)-
                             Math.log10(plot.cyvoTecAxisY.actMin)) +
                             Math.log10(plot.cyvoTecAxisY.actMin);
      y = Math.pow( 10, y );
      y2 = (double) (plot.cyvoTecAxisY.p1Y-my2) / dscale *
                            (Math.log10(plot.cyvoTecAxisY.actMax)-
                             Math.log10(plot.cyvoTecAxisY.actMin)) +
                             Math.log10(plot.cyvoTecAxisY.actMin);
      y2 = Math.pow( 10, y2 );
    } else {
      y = (double) (plot.cyvoTecAxisY.p1Y-my1) / dscale *
            (plot.cyvoTecAxisY.actMax-plot.cyvoTecAxisY.actMin) +
                          plot.cyvoTecAxisY.actMin;
      y2 = (double) (plot.cyvoTecAxisY.p1Y-my2) / dscale *
            (plot.cyvoTecAxisY.actMax-plot.cyvoTecAxisY.actMin) +
                          plot.cyvoTecAxisY.actMin;
    }
    // A corner at or beyond an axis end means the drag ran off that side; for x the left edge
    // gives MINLIMIT, the right MAXLIMIT and both MINMAXLIMIT.
    if( doType ) {
      if( mx1 <= plot.cyvoTecAxisX.p0X ) {
          if( mx2 >= plot.cyvoTecAxisX.p1X ) {
            xType = SelectionAxisType.MINMAXLIMIT ;
          } else {
            xType = SelectionAxisType.MINLIMIT ;
          }
      } else {
        if( mx2 >= plot.cyvoTecAxisX.p1X ) {
          xType = SelectionAxisType.MAXLIMIT ;
        } else {
          xType = SelectionAxisType.BOTHIN ;
        }
      }

      // For y the top pixel edge (p0Y) is the maximum, so reaching it gives MAXLIMIT and reaching
      // the bottom gives MINLIMIT.
      if( my2 <= plot.cyvoTecAxisY.p0Y ) {
          if( my1 >= plot.cyvoTecAxisY.p1Y ) {
            yType = SelectionAxisType.MINMAXLIMIT ;
          } else {
            yType = SelectionAxisType.MAXLIMIT ;
          }
      } else {
        if( my1 >= plot.cyvoTecAxisY.p1Y ) {
          yType = SelectionAxisType.MINLIMIT ;
        } else {
          yType = SelectionAxisType.BOTHIN ;
        }
      }
    }
    // Hand over to the data-unit form, which may also move the time or spectral range.
    setRange( x, y, x2, y2 );
  }


  /**
   * Abfrage, ob es sich um einen Punkt innerhalb der Selektionsgrenzen handelt.
   * Liefert 'true', wenn Punkt im Bereich liegt.
   */
  public boolean isIn( double x, double y ) {

    // Bounds come from the plot, not from this object's stored fields; points on an edge count as
    // inside.
    double minX, maxX, minY, maxY ;

    minX = plot.selectionXMin();
    maxX = plot.selectionXMax();
    minY = plot.selectionYMin();
    maxY = plot.selectionYMax();

    boolean flag= ( ( y >= minY ) && ( y <= maxY ) );
    flag &= ( ( x >= minX ) && ( x <= maxX ) );

    return flag ;
  }

  public void update() {
     // Only a dialog that exists and is showing is refreshed.
     if( eventDialog != null ) {
      if( eventDialog.isVisible() ) { 
        ((EventNumberDialog)eventDialog).updateData();
      }
    }
  }
  
  public JDialog eventDialog = null;

  // conversion long->String Time/Date
  public String timeToString( double sec ){
      // The cast applies to the whole product, so fractional seconds are kept as
      // milliseconds.
      Date d = new Date((long)(sec*1000));
      // The time pattern starts with a space and another is added when joining, so 1.5 seconds
      // prints the date, two spaces, then a time whose millisecond field is 500, in the default
      // time zone.
      String dateformat = "dd-MMM-yyyy";
      String timeformat = " HH:mm:ss.SSS";
      SimpleDateFormat dateFormatter = new SimpleDateFormat(dateformat);
      SimpleDateFormat timeFormatter = new SimpleDateFormat(timeformat);
      return new String(""+dateFormatter.format(d)+" "+timeFormatter.format(d));
  }
  
  // get time range
  public double getTimeRangeMin() {
    return timeRangeMin;
  }
  
  public double getTimeRangeMax() {
    return timeRangeMax;
  }

  public double getTimeActual() {
    return timeActual;
  }
  

  public double getGlobalTimeRangeMin() {
    return globalTimeRangeMin;
  }
  
  public double getGlobalTimeRangeMax() {
    return globalTimeRangeMax;
  }

  public double getGlobalTimeActual() {
    return globalTimeActual;
  }
  
  // get event nr
  public int    getEventActual()  {
    // Before an event is set, or after a time-range change cleared eventDefined, callers get 0
    // rather than the stored static value.
    if( eventDefined ) {
      return eventActual;
    } else {
      return 0;
    }
  }

  public int    getEventFirst() {
    return eventFirst;
  }

  public int    getEventLast(){
    return eventLast;
  }

// get spectrum range
  public double getSpectRangeMin() {
    return spectRangeMin;
  }
  
  public double getSpectRangeMax() {
    return spectRangeMax;
  }
  
  
  // check if spectrum range defined
  public boolean isSpectRangeDefined() {
    return spectRangeDefined;
  }
  
  // check if time range isDefined
  public boolean isTimeRangeDefined() {
    return timeRangeDefined;
  }
  
  // check if global time range isDefined
  public boolean isGlobalTimeRangeDefined() {
    return globalTimeRangeDefined;
  }

  public boolean isEventDefined() {
    return eventDefined;
  }

  
  // get time range as Dateformat
  public String getTimeRangeMinString() {
    return timeToString(timeRangeMin);
  }

  public String getTimeRangeMaxString() {
    return timeToString(timeRangeMax);
  }

  public String getTimeActualString() {
    return timeToString(timeActual);
  }
  
  public String getGlobalTimeRangeMinString() {
    return timeToString(globalTimeRangeMin);
  }

  public String getGlobalTimeRangeMaxString() {
    return timeToString(globalTimeRangeMax);
  }

  public String getGlobalTimeActualString() {
    return timeToString(globalTimeActual);
  }
  
  public String getEventActualString(){
    // Unlike getEventActual, this prints the stored number even when no event is defined.
    return String.format( "%d", eventActual );
  }
  
  public String getEventFirstString() {
    return String.format( "%d", eventFirst);
  }
  
  
  public String getEventLastString() {
    return String.format( "%d", eventLast );
  }
  
  // set time range if a rubberband exists
  public void setTimeRange() {
    // Takes the current x extent as the time range. An actual time outside it moves to the middle:
    // range 100..200 with timeActual 50 gives 150. MINMAXLIMIT makes the y getters span the full
    // axis.
    timeRangeDefined = true;
    timeRangeMin = xMin;
    timeRangeMax = xMax;
    if( (timeActual<xMin) || (timeActual>xMax) )
      timeActual = (xMin+xMax)/2.;
    yType = SelectionAxisType.MINMAXLIMIT;
    update();
    plot.repaint();
  }
  
  /**
   * Same as setTimeRange but for the static global fields, and marks this instance as owner.
   * eventDefined is cleared only when a bound really changes, so repeating the same range keeps
   * the chosen event.
   */
  public void setGlobalTimeRange() {
    timeRangeDefined = true;
    globalTimeRangeDefined = true;
    thisDefinesGlobalTime = true;
    // new time defines also new event range
    if ((globalTimeRangeMin != xMin) || (globalTimeRangeMax != xMax)) {
      eventDefined = false;
    }
    globalTimeRangeMin = xMin;
    globalTimeRangeMax = xMax;
    // check, if globalTimeActual is in range: if not, set to half of range
    if ((globalTimeActual<xMin) || (globalTimeActual>xMax)) {
      globalTimeActual = (xMin+xMax)/2.;
    }
    yType = SelectionAxisType.MINMAXLIMIT;
    update();
    plot.repaint();
  }
  
  // set time range
  public void setTimeRange( double startT, double stopT ) {
    // Exact comparison: any change in either bound drops the event. Unlike the no-argument form,
    // this neither recentres timeActual nor calls update or repaint.
    timeRangeDefined = true;
    // new time defines also new event range
    if ((timeRangeMin != startT) || (timeRangeMax != stopT)) {
      eventDefined = false;
    }
    timeRangeMin = startT;
    timeRangeMax = stopT;
    // An owning selection keeps the global range in step.
    if( thisDefinesGlobalTime ) setGlobalTimeRange( startT, stopT );
    yType = SelectionAxisType.MINMAXLIMIT;
  }
  
  // set global time range
  public void setGlobalTimeRange( double startT, double stopT ) {
    // Sets the global range from explicit times and marks x as inside and y as spanning the full
    // axis.
    timeRangeDefined = true;
    globalTimeRangeDefined = true;
    thisDefinesGlobalTime = true;
    // new time defines also new event range
    if ((globalTimeRangeMin != startT) || (globalTimeRangeMax != stopT)) {
      eventDefined = false;
    }
    globalTimeRangeMin = startT;
    globalTimeRangeMax = stopT;
    yType = SelectionAxisType.MINMAXLIMIT;
    xType = SelectionAxisType.BOTHIN;
  }
  
  // set spectrum range if a rubberband exists
  public void setSpectRange() {
    spectRangeDefined = true;
    spectRangeMin = xMin;
    spectRangeMax = xMax;
    update();
    plot.repaint();
  }
  
  /**
   * Writes the static range shared by all selections; unlike the time case, no owner is recorded.
   */
  public void setGlobalSpectRange() {
    globalSpectRangeDefined = true;
    globalSpectRangeMin = xMin;
    globalSpectRangeMax = xMax;
    update();
    plot.repaint();
  }
  
  // set time nach Event xy
  public void setTimeActual(double t) {
    timeActual = t;
    update();
    plot.repaint();
  }
  
  public void setGlobalTimeActual(double t) {
    globalTimeActual = t;
    update();
    plot.repaint();
  }
  
  // set event nr
  public void setEventActual(int evt)  {
    eventActual = evt;
    // Zero is stored but does not mark an event as defined.
    if (evt != 0) {
      eventDefined = true;
    }
    update();
    plot.repaint();
  }
  
  public void setEventFirst(int evt) {
    eventFirst = evt;
  }
  
  public void setEventLast(int evt) {
    eventLast = evt;
  }
  
  
  // is in spectrum range (if defined)
  public boolean isInSpectRange( double min, double max ) {
    // Containment test: the whole interval must lie inside, so range 2..8 accepts 3..7 but rejects
    // 1..5; with no range defined everything passes.
    if( spectRangeDefined ) {
      if( (min>=spectRangeMin) && (max<=spectRangeMax) ) {
        return true;
      } else {
        return false;
      }
    } else {
      return true;
    }
  }
  
  // is between time range (if defined)
  public boolean isInTimeRange( double min, double max ) {
    // Overlap test, unlike isInSpectRange: with range 10..20, interval 5..12 passes and 21..25
    // fails. For min<=max the second branch reduces to min lying above the range.
    if( timeRangeDefined ) {
      if( max < timeRangeMin ) {
        return false;
      } else if( (max > timeRangeMax) && (min > timeRangeMax) ) {
        return false;
      } else {
        return true;
      }
    } else {
      return true;
    }
  }
  
    // is between global time (if defined)
  public boolean isInGlobalTimeRange( double min, double max ) {
    // Same overlap test against the static global range.
    if( globalTimeRangeDefined ) {
      if( max < globalTimeRangeMin ) {
        return false;
      } else if( (max > globalTimeRangeMax) && (min > globalTimeRangeMax) ) {
        return false;
      } else {
        return true;
      }
    } else {
      return true;
    }
  }
  
  public double getXMin() {
    // Full-limit axes report the axis's current limits, so the selection follows a change of axis
    // range.
    if( xType == SelectionAxisType.MINMAXLIMIT ) return plot.cyvoTecAxisX.actMin;
    return xMin ;
  }

  public double getXMax() {
    // An unset xType also yields the axis maximum here, while getXMin returns the stored xMin in
    // that case.
    if( (xType == null) || (xType == SelectionAxisType.MINMAXLIMIT) ) return plot.cyvoTecAxisX.actMax;
    return xMax ;
  }

  public double getYMin() {
    if( yType == SelectionAxisType.MINMAXLIMIT ) return plot.cyvoTecAxisY.actMin;
    return yMin ;
  }

  public double getYMax() {
    if( yType == SelectionAxisType.MINMAXLIMIT ) return plot.cyvoTecAxisY.actMax;
    return yMax ;

  }
  
  /**
   * Pixel corners; after setRange with pixels iyMin is the larger pixel, after a paint it is the
   * smaller.
   */
  public int getXMinAbs() {return ixMin; }
  public int getXMaxAbs() {return ixMax; }
  public int getYMinAbs() {return iyMin; }
  public int getYMaxAbs() {return iyMax; }

  public boolean isActive() {
    return isActiveFlag;
  }

  public void setActive( boolean flag ) {
    isActiveFlag = flag;
    // Deactivation hides the component and, if this instance owns the global time range, withdraws
    // it; the global bounds themselves stay stored.
    if( !flag ){
      this.setVisible( flag );

      // switch off global time
      if ( thisDefinesGlobalTime ) {
        globalTimeRangeDefined = false;
      }
    }
  }


  public void setMathFct( MathType mt ) {
      // The type is stored first, so it is already set when the list is called with this
      // selection.
      mathType = mt;
      list.createMathFct( null, this );
  }

  public MathType getMathFct() {
      return mathType;
  }

  public Point2D calcPoint( CyvoTec_2 plot, AffineTransform tr, double x, double y ) {

  Point2D p = new Point2D.Double();

  // Log axes transform in log10 space; non-positive values, which have no logarithm, are pinned to
  // -20, i.e. 1e-20.
  if( plot.cyvoTecAxisX.isLog ) {
    if( x <= 0 ) x = -20.;  /* todo. intservals bei log ... in der Darstellung.  NaN Werte etc.*/
    else x = Math.log10( x );
  }
  if( plot.cyvoTecAxisY.isLog ) {
    if( y <= 0 ) y = -20.;
    else y = Math.log10( y );
  }
pt_s = new Point2D.Double();
  
  pt_s.setLocation( x, y );
  // Maps the data point, or its logarithm, to pixels with the plot's transform.
  tr.transform( pt_s, p );
  return( p );
}


  @Override
  public void paintComponent( Graphics g ) {
    Graphics2D g2d = (Graphics2D) g ;

    // When both axes span their full limits nothing is drawn.
    if ((xType == SelectionAxisType.MINMAXLIMIT) && (yType == SelectionAxisType.MINMAXLIMIT)) {
      return;
    }

    // The transform comes from the plot's address list and is the one calcPoint applies.
    AffineTransform tr = plot.doocsAdrList.transformer;
    double x,xmax,y,ymax ;
    double xFull = x = plot.selectionXMin();
    double xMaxFull = xmax = plot.selectionXMax();
    double yFull = y = plot.selectionYMin();
    double yMaxFull = ymax = plot.selectionYMax();

    // Clip the rectangle to the visible axis range before converting; the unclamped values are
    // kept for the pixel bounds at the end.
    if( x < plot.cyvoTecAxisX.actMin ) {
      x = plot.cyvoTecAxisX.actMin ;
    }
    if( xmax > plot.cyvoTecAxisX.actMax ) {
      xmax = plot.cyvoTecAxisX.actMax ;
    }
    if( y < plot.cyvoTecAxisY.actMin ) {
      y = plot.cyvoTecAxisY.actMin ;
    }
    if( ymax > plot.cyvoTecAxisY.actMax ) {
      ymax = plot.cyvoTecAxisY.actMax ;
    }
  
    // check values: far off the physical range ....
    
    pt = calcPoint( plot, tr, x, y );
    int x1 = (int) pt.getX() ;
    int y1 = (int) pt.getY() ;
    
    // Negative pixels are pulled to 0.
    if( y1 < 0 ) y1 = 0;
    if( x1<0 )   x1 = 0;
    
    pt = calcPoint( plot, tr, xmax, ymax );
    int x2 = (int) pt.getX() ;
    int y2 = (int) pt.getY() ;
    
    if( y2 < 0 ) y2 = 0;
    if( x2<0 )  x2 = 0;

    // Default fill is translucent green (alpha 60 of 255), created on the first paint if no colour
    // was set.
    if( selectionColor == null ) selectionColor = new Color( 100, 250, 100, 60 );
    g2d.setColor( selectionColor );

    // limit
    if( (Math.abs(x2-x1) > 100000) || (Math.abs(y2-y1) > 100000) ) return;

    // y2 is the pixel of ymax, the top edge on screen.
    g2d.fillRect( x1, y2 , Math.abs(x2-x1), Math.abs(y2-y1) );

    // indicate --- time ---- spectrum
    
    int flag = 0; // no time, no spectrum range defined
    // A global spectral range overrides the time flag, so at most one of "T" and "t" is drawn.
    if( thisDefinesGlobalTime ) flag = 1; // thisDefinesGlobalTime defined
    if( globalSpectRangeDefined ) flag = 2; // global spectrum range defined

    if( flag > 0 ) g2d.setColor( Color.MAGENTA );
    else g2d.setColor( Color.CYAN );

    // Each paint uses the next dash phase, wrapped modulo 4.
    strokeIdx = strokeIdx % 4;
    g2d.setStroke(stroke[strokeIdx++]);
    
    g2d.drawRect( x1, y2 , Math.abs(x2-x1), Math.abs(y2-y1) );

    if( flag == 1 ) g2d.drawString( "T", Math.abs(x2+x1)/2, y1 );
    if( flag == 2 ) g2d.drawString( "t", Math.abs(x2+x1)/2, y1 );
    
    // indicate time event
    if( flag == 1 ) {   // thisDefinesGlobalTime
      // Vertical line at the global actual time, drawn only when it falls inside the box.
      pt = calcPoint( plot, tr, globalTimeActual , y );
      int xt = (int) pt.getX() ;
      if ((xt>=x1) && (xt<=x2)) 
        g2d.drawLine( xt, y1, xt, y2 );
    }
    
    // Recompute pixel bounds from the unclamped selection, so the absolute getters reflect the
    // full box even where it runs beyond the axes.
    pt = calcPoint( plot, tr, xFull, yFull ) ;
    x1 = (int) pt.getX(); y1 = (int) pt.getY();
    pt = calcPoint( plot, tr, xMaxFull, yMaxFull ) ;
    x2 = (int) pt.getX(); y2 = (int) pt.getY();
    
    ixMin = x1; ixMax = x2; iyMin = Math.min(y1,y2); iyMax = Math.max(y1,y2);
  }
}
