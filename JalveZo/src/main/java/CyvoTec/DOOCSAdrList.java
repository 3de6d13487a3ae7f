/*
 * Groups the per-address channel lists of one plot and fans each plot-level request out to them:
 * adding addresses, configuring channels through indexed parameters, monitoring, updating,
 * auto-scaling, hit-testing data tips and painting. The owning plot supplies the data-area
 * geometry, the axes, the plot type and the legend that these calls read or feed. Any change to
 * the set of lists or their styles ends in setLegend, which rebuilds the plot legend from every
 * list in order. Painting and closest-point searches first rebuild the shared data-to-pixel
 * transformer from the current axis state.
 */
package CyvoTec;

import JalveZo.DOOCSParameter;
import JalveZo.ShowException;

import CyvoTec.CyvoTec_2.PlotType;
import CyvoTec.utils.PlotDataTable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import ttf.doocs.clnt.EqAdr;

import xmlparser.IntegerParser;

public class DOOCSAdrList {

  /**
   * Channel lists in insertion order; the position in this list is the number N used by the adrN,
   * lineColorN, lineStyleN, lineWidthN and lineMarkN parameters.
   */
  public List<DOOCSChannelList> list;
  /**
   * Channel total from the last update call, copied from countChannels once every list has been
   * updated.
   */
  public int nChannels;
  /**
   * Running count that update zeroes before updating the lists; its value after the loop becomes
   * nChannels.
   */
  public int countChannels;
  /**
   * Address given to the constructor, then replaced by the last address accepted by addAdr or
   * addFullAdr; paintLegend draws it when there are no lists.
   */
  public String doocsAddress;
  public String fullDoocsAddress; // full address
  private CyvoTec_2 plot;
  /**
   * Maps axis values to pixels; rebuilt in findClosestDataPoint and paintComponent from the plot's
   * data area and axes before the lists are visited.
   */
  public AffineTransform transformer;

  //----------------------------------------------------------------------------
  public DOOCSAdrList(CyvoTec_2 p, String adr) {
    list = new ArrayList<>();
    doocsAddress = adr;
    plot = p;

    // create the transformer into each axis value to the pixel
    transformer = new AffineTransform();

  }

  //----------------------------------------------------------------------------
  void init() {
    for (DOOCSChannelList li : list) {
      // A null argument is passed to each list here, unlike addFullAdr, which passes the full
      // address.
      li.init(null);
    }

    // Rebuilt after the lists are initialised so the legend reflects their state after init.
    setLegend();
  }

  // ----------------------------------------------------------------------------
  static DOOCSAdrList clone(CyvoTec_2 plotSrc, CyvoTec_2 p, PlotType plotT) {
    // The copy is bound to plotSrc, while its address and entries are read from the lists of p.
    DOOCSAdrList al = new DOOCSAdrList(plotSrc, p.doocsAdrList.doocsAddress);
    for (DOOCSChannelList li : p.doocsAdrList.list) {
      DOOCSChannelList l = DOOCSChannelList.clone(plotSrc, p, li, plotT);
      al.list.add(l);
    }
    return al;
  }

  // ----------------------------------------------------------------------------
  public int size() {
    return list.size();
  }

  // ----------------------------------------------------------------------------
  public void addAdr(String str) {
    // An address that fails validation is dropped without a message; only a duplicate triggers the
    // error dialog.
    if (EqAdr.isValidAdr(str)) {
      // Duplicates are found by exact string comparison against each list's doocsAddress.
      if (!findAddr(str)) {
        DOOCSChannelList cl = new DOOCSChannelList(plot, str, true);
        list.add(cl);
        setLegend();
        // doocsAddress ends up holding the last address accepted.
        doocsAddress = str;
      } else {
        new ShowException(null, "Address Error", "The Address " + str + " is already booked");
      }
    }
  }

  // ----------------------------------------------------------------------------
  public void addFullAdr(String str) {
    if (EqAdr.isValidAdr(str)) {
      if (!findAddr(str)) {
        DOOCSChannelList cl = new DOOCSChannelList(plot, str, true);
        list.add(cl);
        // Unlike addAdr, the new list is also initialised with the address right after it is
        // added.
        cl.init(str);
        setLegend();
        doocsAddress = str;
      } else {
        new ShowException(null, "Address Error", "The Address " + str + " is already booked");
      }
    }
  }

  // ----------------------------------------------------------------------------
  public void mergeBaseDoocsAddress(String address) {
    for (DOOCSChannelList li : list) {
      li.mergeBaseAdr(address);
    }
    setLegend();
  }

  // ----------------------------------------------------------------------------
  public void setFullDoocsAddress(String address) {
    // Merging happens on the first call, even with null, and later only for a non-null address
    // that differs; passing null once an address is set leaves everything unchanged.
    if( fullDoocsAddress == null || ( address != null && address.compareTo(fullDoocsAddress) != 0) ) {
      fullDoocsAddress = address;
      mergeBaseDoocsAddress(address);
    }
  }

  //----------------------------------------------------------------------------
  public String getFullDoocsAddress() {
    return fullDoocsAddress;
  }

  // ----------------------------------------------------------------------------
  public DOOCSParameter[] getDOOCSParameterList() {
    // Five entries per existing list plus five for the next, not yet used index, so a user can add
    // a channel. PLOTLOCATION and PLOTXY add refAdr in front. With two lists in a PLOTXY plot:
    // 2*5+5+1 = 16 entries, refAdr first, then adr0..lineMark0, adr1..lineMark1 and
    // adr2..lineMark2.
    DOOCSParameter[] parameters;
    int i = 0;
    int j = 0;
    if( plot.plotType == PlotType.PLOTLOCATION || plot.plotType == PlotType.PLOTXY ) {
      parameters = new DOOCSParameter[list.size() * 5 + 5 + 1];
    } else {
      parameters = new DOOCSParameter[list.size() * 5 + 5];
    }
    if( plot.plotType == PlotType.PLOTLOCATION || plot.plotType == PlotType.PLOTXY ){
      parameters[i++] = new DOOCSParameter("refAdr", DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.CHANNEL,
                                           "<html>The reference channel of the X axis</html>");
    }
    for (DOOCSChannelList li : list) {
      parameters[i++] = new DOOCSParameter(String.format("adr%d", j), DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.CHANNEL, "<html>The DOOCS address</html>");
      parameters[i++] = new DOOCSParameter(String.format("lineColor%d", j), DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.CHANNEL, "<html>The color of this channel</html>");
      parameters[i++] = new DOOCSParameter(String.format("lineStyle%d", j), DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.CHANNEL, "<html>The line style of this channel</html>");
      parameters[i++] = new DOOCSParameter(String.format("lineWidth%d", j), DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.CHANNEL, "<html>The line width of this channel</html>");
      parameters[i++] = new DOOCSParameter(String.format("lineMark%d", j), DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.CHANNEL, "<html>The marker of data points of this channel</html>");
      j++;
    }
    // j equals list.size() here, so these five entries describe the slot that setDOOCSParameter
    // fills by appending and that getDOOCSParameter answers with defaults.
    parameters[i++] = new DOOCSParameter(String.format("adr%d", j), DOOCSParameter.ParameterTypes.DOOCSADDRESS, DOOCSParameter.Levels.CHANNEL, "<html>The DOOCS address</html>");
    parameters[i++] = new DOOCSParameter(String.format("lineColor%d", j), DOOCSParameter.ParameterTypes.COLOR, DOOCSParameter.Levels.CHANNEL, "<html>The color of this channel</html>");
    parameters[i++] = new DOOCSParameter(String.format("lineStyle%d", j), DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.CHANNEL, "<html>The line style of this channel</html>");
    parameters[i++] = new DOOCSParameter(String.format("lineWidth%d", j), DOOCSParameter.ParameterTypes.INTEGER, DOOCSParameter.Levels.CHANNEL, "<html>The line width of this channel</html>");
    parameters[i++] = new DOOCSParameter(String.format("lineMark%d", j), DOOCSParameter.ParameterTypes.CHOICE, DOOCSParameter.Levels.CHANNEL, "<html>The marker of data points of this channel</html>");

    return parameters;
  }

  // ----------------------------------------------------------------------------
  public void setDOOCSParameter(String parameter, String value) {
    // Names carry their list index after a fixed prefix, for example lineColor2 addresses list 2.
    // A number that cannot be parsed, or an index that makes list.get throw, ends in the catch
    // below and only prints a message.
    if( parameter == null || value == null)
      return;
    try {
      boolean flag = false;
      if (parameter.startsWith("adr")) {
        flag = true;
        String num = parameter.substring(3);
        int i = -1;
        // Any non-empty index is accepted. An index at
        // or beyond list.size() appends a new channel through addAdr instead of replacing one.
        if( num != null && num.length()>0 ) {
          i = IntegerParser.parseInt(num);
        }
        if( i >= 0 ) {
          if( i >= list.size() ) {
            addAdr(value);
          } else {
            // An index inside the list changes the address of that list instead of adding a new
            // one.
            list.get(i).setOrigAddress(value);
          }
        }
      } else if (parameter.startsWith("lineColor")) {
        flag = true;
        String num = parameter.substring(9);
        int i = -1;
        if( num != null && num.length()>0 ) {
          i = IntegerParser.parseInt(num);
          if( i < list.size() ) {
            // The colour is applied to the first channel of the list only.
            list.get(i).channels.get(0).setLineColor(DOOCSParameter.convertToColor(value));
          }
        }
      } else if (parameter.startsWith("lineStyle")) {
        flag = true;
        String num = parameter.substring(9);
        int i = -1;
        if( num != null && num.length()>0 ) {
          i = IntegerParser.parseInt(num);
          if( i < list.size() ) {
            // The full parameter name, index included, is forwarded to the list to interpret.
            list.get(i).setDOOCSParameter(parameter,value);
          }
        }
      } else if (parameter.startsWith("lineWidth")) {
        String num = parameter.substring(9);
        int i = -1;
        if( num != null && num.length()>0 ) {
          i = IntegerParser.parseInt(num);
          if( i < list.size() ) {
            list.get(i).setDOOCSParameter(parameter,value);
          }
        }
      } else if (parameter.startsWith("lineMark")) {
        flag = true;
        String num = parameter.substring(8);
        int i = -1;
        if( num != null && num.length()>0 ) {
          i = IntegerParser.parseInt(num);
          if( i < list.size() ) {
            list.get(i).setDOOCSParameter(parameter,value);
          }
        }
      }
      // Only branches that set flag rebuild the legend.
      if(flag) {
        setLegend();
      }
    } catch (Exception e) {
      System.out.println("Can't decode " + value + " for " + parameter);
    }
  }

  // ----------------------------------------------------------------------------
  public Object getDOOCSParameter(String parameter) {
    Object obj = null;
    try {
      // A null parameter throws here, is caught below, and the method returns null.
      if (parameter.startsWith("adr")) {
        String num = parameter.substring(3);
        int i = -1;
        if( num != null && num.length()>0 ) {
          i = IntegerParser.parseInt(num);
        }
        // Index list.size() is the empty template slot offered by getDOOCSParameterList, so each
        // branch returns a default for it: no address, blue, a plain line, no marker and width 1.
        // Any other out-of-range index leaves obj null.
        if( i == list.size() ) {
          obj = null;
        } else if( i >= 0 && i < list.size() ) {
          obj = list.get(i).doocsOrigAddress;
        }
      } else if (parameter.startsWith("lineColor")) {
        String num = parameter.substring(9);
        int i = -1;
        if( num != null && num.length()>0 ) {
          i = IntegerParser.parseInt(num);
        }
        if( i == list.size() ) {
          obj = DOOCSParameter.getDoocsColor(Color.BLUE);
        } else if( i >= 0 && i < list.size() ) {
          // Reports the colour of the first channel, the same one that setDOOCSParameter changes.
          obj = DOOCSParameter.getDoocsColor(list.get(i).channels.get(0).lineColor);
        }
      } else if (parameter.startsWith("lineStyle")) {
        String num = parameter.substring(9);
        int i = -1;
        if( num != null && num.length()>0 ) {
          i = IntegerParser.parseInt(num);
        }
        if( i == list.size() ) {
          obj = DOOCSChannel.LineStyle.Line;
        } else if( i >= 0 && i < list.size() ) {
          obj = list.get(i).lineStyle;
        }
      } else if (parameter.startsWith("lineMark")) {
        String num = parameter.substring(8);
        int i = -1;
        if( num != null && num.length()>0 ) {
          i = IntegerParser.parseInt(num);
        }
        if( i == list.size() ) {
          obj = DOOCSChannel.Marks.None;
        } else if( i >= 0 && i < list.size() ) {
          obj = list.get(i).marks;
        }
      } else if (parameter.startsWith("lineWidth")) {
        String num = parameter.substring(9);
        int i = -1;
        if( num != null && num.length()>0 ) {
          i = IntegerParser.parseInt(num);
        }
        if( i == list.size() ) {
          obj = 1;
        } else if( i >= 0 && i < list.size() ) {
          obj = list.get(i).strokeSize;
        }
      }
    } catch (Exception e) {
      System.out.println("Can't decode " + parameter);
    }
    return obj;
  }

  /**
   * Rebuilds the transformer and then asks each list in order to search for the point closest to
   * dp; the graphics transform is saved and restored around the search.
   */
  public void findClosestDataPoint(DOOCSFindDataPoint dp, Graphics2D g2d) {
    AffineTransform saveTransform = g2d.getTransform();

    transformer.setToIdentity();
    // Origin at the left edge and dataAreaY1, with the Y scale negated so larger values go up. A
    // value v ends at pixel x = dataAreaX0 + transformScale*(v - xmin); for example a scale of 2,
    // a minimum of 10 and v = 15 give dataAreaX0 + 10.
    transformer.translate(plot.dataAreaX0, plot.dataAreaY1);
    transformer.scale(plot.cyvoTecAxisX.transformScale, -plot.cyvoTecAxisY.transformScale);
    double xmin = plot.cyvoTecAxisX.actMin;
    double ymin = plot.cyvoTecAxisY.actMin;
    // Log axes are measured in decades, so their minimum is converted with log10 before the shift.
    if( plot.cyvoTecAxisX.isLog ) {
      xmin = Math.log10(xmin);
    }
    if( plot.cyvoTecAxisY.isLog ) {
      ymin = Math.log10(ymin);
    }
    transformer.translate(-xmin, -ymin);

    for (DOOCSChannelList li : list) {
      li.findClosestDataPoint(dp, plot.cyvoTecAxisX, plot.cyvoTecAxisY);
    }
    g2d.setTransform(saveTransform);
  }


  // ----------------------------------------------------------------------------
  public boolean findAddr(String adr) {
    // A null adr throws here; matching is case-sensitive and exact.
    for (DOOCSChannelList li : list) {
      if (adr.compareTo(li.doocsAddress) == 0) {
        return true;
      }
    }
    return false;
  }

  // ----------------------------------------------------------------------------
  public int isOnDataTip(int x, int y) {
    // Returns the first non-negative index reported by a list, so lists earlier in the list win on
    // overlap; -1 means no tip is hit.
    for (DOOCSChannelList li : list) {
      int rtn;
      if ((rtn = li.isOnDataTip(x, y)) >= 0) {
        return rtn;
      }
    }
    return -1;
  }

  // ----------------------------------------------------------------------------
  public String getDataTipText(int idx) {
    // The first list that knows the index supplies the text; the fixed fallback string is returned
    // when none does.
    for (DOOCSChannelList li : list) {
      String rtn;
      if ((rtn = li.getDataTipText(idx)) != null) {
        return rtn;
      }
    }
    return "no text available";
  }

  // ----------------------------------------------------------------------------
  public Point getDataTipPosition(int idx) {
    for (DOOCSChannelList li : list) {
      Point rtn;
      if ((rtn = li.getDataTipPosition(idx)) != null) {
        return rtn;
      }
    }
    return null;
  }

  // ----------------------------------------------------------------------------
  public void setLegend() {
    // Each list appends its channels to one shared list, so the legend shows channels in list
    // order.
    List<DOOCSChannel> listChan = new ArrayList<>();
    for (DOOCSChannelList li : list) {
      li.setLegend(listChan);
    }
    plot.cyvoTecLegend.setLegend(listChan);
  }

  // ----------------------------------------------------------------------------
  public void setDataTable(PlotDataTable table) {
    for (DOOCSChannelList li : list) {
      li.setDataTable(table);
    }
  }

  // ----------------------------------------------------------------------------
  public void setDataParameter(int index, String parameter, Object obj) {
    for (DOOCSChannelList li : list) {
      li.setDataParameter(index, parameter, obj);
    }
  }

  // ----------------------------------------------------------------------------
  public void cancel() {
    for (DOOCSChannelList li : list) {
      li.cancel();
    }
  }

  // ----------------------------------------------------------------------------
  public void startMonitoring() {
    for (DOOCSChannelList li : list) {
      li.startMonitoring();
    }
  }

  // ----------------------------------------------------------------------------
  boolean update() {
    countChannels = 0;
    boolean flag = false;
    for (DOOCSChannelList li : list) {
      // Uses a non-short-circuit OR so that every list is updated even after one has reported a
      // change.
      flag |= li.update();
    }
    nChannels = countChannels;
    return flag;
  }

  //----------------------------------------------------------------------------
    public boolean autoScaleX(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
      // The entry range is kept so that the return value tells whether scaling changed anything.
      double old1 = xaxis.actMin;
      double old2 = xaxis.actMax;
      // Non-time axes start from impossible sentinels that the lists narrow; a time axis keeps its
      // current range as the starting point.
      if( !xaxis.isTimeScale ) {
        xaxis.actMin = 1e21;
        xaxis.actMax = -1e21;
      }
      for (DOOCSChannelList li : list) {
        li.autoScaleX(xaxis, yaxis);
      }
      // A sentinel still in place means no list supplied a value, so the axis default is used.
      if (xaxis.actMin >= 1e21) {
        xaxis.actMin = xaxis.defaultMin;
      }
      if (xaxis.actMax <= -1e21) {
        xaxis.actMax = xaxis.defaultMax;
      }
      if( plot.plotType == PlotType.PLOTLOCATION ) {
        // Location plots ignore the limits; a minimum below 0.5 is moved to -1.0, for example 0.3
        // becomes -1.0 while 0.7 stays.
        if( xaxis.actMin < 0.5 ) {
          xaxis.actMin = -1.0;
        }
      } else {
        if (xaxis.actMin < xaxis.limitMin) {
          xaxis.actMin = xaxis.limitMin;
        }
        if( plot.plotType == PlotType.PLOTHIST ) {
          // History plots cap the maximum at the current time in seconds plus 100000 instead of
          // limitMax.
          double t = (System.currentTimeMillis())/1000.0+100000.0;
          if (xaxis.actMax > t) {
            xaxis.actMax = t;
          }
        } else {
          if (xaxis.actMax > xaxis.limitMax) {
            xaxis.actMax = xaxis.limitMax;
          }
        }
      }
      xaxis.roundUp(xaxis.actMin, xaxis.actMax);
      // True when actMin or actMax differ from their entry values after rounding.
      if( old1==xaxis.actMin && old2==xaxis.actMax ) return false;
      return true;
    }

  //----------------------------------------------------------------------------
  public boolean autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
    double old1 = yaxis.actMin;
    double old2 = yaxis.actMax;
    // Unlike autoScaleX, Y always restarts from the sentinels, so only the lists' data decides the
    // range.
    yaxis.actMin = 1e21;
    yaxis.actMax = -1e21;
    for (DOOCSChannelList li : list) {
      li.autoScaleY(xaxis, yaxis);
    }
    if (yaxis.actMin >= 1e21) {
      yaxis.actMin = yaxis.defaultMin;
    }
    if( yaxis.actMax <= -1e21 ) {
      yaxis.actMax = yaxis.defaultMax;
    }
    if (yaxis.actMin < yaxis.limitMin) {
      yaxis.actMin = yaxis.limitMin;
    }
    if (yaxis.actMax > yaxis.limitMax) {
      yaxis.actMax = yaxis.limitMax;
    }
    // A range that is zero at both ends is widened to -0.1..0.1 before rounding.
    if (yaxis.actMin == 0.0 && yaxis.actMax == 0.0) {
      yaxis.actMax = 0.1;
      yaxis.actMin = -0.1;
    }

    yaxis.roundUp(yaxis.actMin, yaxis.actMax);
    if( old1==yaxis.actMin && old2==yaxis.actMax ) return false;
    return true;
  }

  //----------------------------------------------------------------------------
  public void createMathFct(CyvoTecMath fct, CyvoTecSelection sel) {
    for (DOOCSChannelList li : list) {
      li.createMathFct(fct, sel);
    }
  }

  // ----------------------------------------------------------------------------
  public void paintMathFct(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
    Graphics2D g2d = (Graphics2D) g;
    Shape savedClip = g2d.getClipBounds();
    // Clips to the data area using absolute extents, so the order of the corner coordinates does
    // not matter; the caller's clip is restored afterwards.
    g2d.setClip(plot.dataAreaX0, plot.dataAreaY0, Math.abs(plot.dataAreaX1 - plot.dataAreaX0), Math.abs(plot.dataAreaY0 - plot.dataAreaY1));
    for (DOOCSChannelList li : list) {
      li.paintMathFct(g, xaxis, yaxis);
    }
    g2d.setClip(savedClip);
  }

  // ----------------------------------------------------------------------------
  void paintComponent(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {

    Graphics2D g2d = (Graphics2D) g;
    Rectangle savedClip = g2d.getClipBounds();
    AffineTransform saveTransform = g2d.getTransform();

    transformer.setToIdentity();
    transformer.translate(plot.dataAreaX0, plot.dataAreaY1);
    transformer.scale(plot.cyvoTecAxisX.transformScale, -plot.cyvoTecAxisY.transformScale);
    double xmin = plot.cyvoTecAxisX.actMin;
    double ymin = plot.cyvoTecAxisY.actMin;
    if( plot.cyvoTecAxisX.isLog ) {
      // A logarithmic time axis in a history plot is shifted by 0 rather than by log10 of its
      // minimum.
      if( plot.plotType == PlotType.PLOTHIST ) {
        xmin = 0.0;
      } else {
        xmin = Math.log10(xmin);
      }
    }
    if( plot.cyvoTecAxisY.isLog ) {
      ymin = Math.log10(ymin);
    }
    transformer.translate(-xmin, -ymin);

    int w,h;
    try {
      // w and h take the smaller of the clip size and the axis pixel length; if there is no clip,
      // getClipBounds yields null and the catch falls back to the pixel length.
      w = (int)g2d.getClipBounds().getWidth();
      if( plot.cyvoTecAxisX.pixelLength < w ) {
        w = plot.cyvoTecAxisX.pixelLength;
      }
    } catch (Exception e) {
      w = plot.cyvoTecAxisX.pixelLength;
    }

    try {
      h = (int)g2d.getClipBounds().getHeight();
      if( plot.cyvoTecAxisY.pixelLength < h ) {
        h = plot.cyvoTecAxisY.pixelLength;
      }
    } catch (Exception e) {
      h = plot.cyvoTecAxisY.pixelLength;
    }

    // intersect the current clip with the data area
    int cX2 = savedClip.x + savedClip.width;
    int pX2 = plot.dataAreaX0 + plot.cyvoTecAxisX.pixelLength;
    int cY2 = savedClip.y + savedClip.height;
    int pY2 = plot.dataAreaY0 + plot.cyvoTecAxisY.pixelLength;
    int areaX;
    if( savedClip.x > plot.dataAreaX0 ) {
      areaX = savedClip.x;
    } else {
      areaX = plot.dataAreaX0;
    }
    int areaW;
    if( cX2 < pX2 ) {
      areaW = cX2 - areaX;
    } else {
      areaW = pX2 - areaX;
    }
    int areaY;
    if( savedClip.y > plot.dataAreaY0 ) {
      areaY = savedClip.y;
    } else {
      areaY = plot.dataAreaY0;
    }
    int areaH;
    if( cY2 < pY2 ) {
      areaH = cY2 - areaY;
    } else {
      areaH = pY2 - areaY;
    }

    g2d.setClip(areaX, areaY, areaW, areaH );
    for (DOOCSChannelList li : list) {
      li.paintComponent(g, xaxis, yaxis);
    }

    // Transform and clip are restored so that painting after this call is unaffected by the
    // data-area setup.
    g2d.setTransform(saveTransform);
    g2d.setClip(savedClip);
  }

  // ----------------------------------------------------------------------------
  void paintLegend(Graphics g, int x0, int y0, int width, int height) {
    try {
      // Only the first list paints legend labels; with no list the stored address is drawn
      // right-aligned, 2 pixels from the right edge.
      if( list.size() > 0 && list.get(0) != null ) {
        list.get(0).paintLegendLabels(g, x0, y0, width,height);
      } else {
        Graphics2D g2d = (Graphics2D)g;
        int ioff = (int)g2d.getFontMetrics().getStringBounds(doocsAddress,g).getWidth();
        g2d.drawString(doocsAddress,x0+width-ioff-2,y0);
      }
    } catch (Exception e) {
    }
  }

  // ----------------------------------------------------------------------------
  int paintEGU(Graphics g, int x0, int y0, int width, int height) {
    if (list.size() > 0 && list.get(0) != null) {
      // Returns what the first list reports, or 0 when there is no list.
      return list.get(0).paintEGULabels(g, x0, y0, width,height);
    }
    return 0;
  }
}
