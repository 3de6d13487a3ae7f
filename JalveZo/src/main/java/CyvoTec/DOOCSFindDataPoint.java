package CyvoTec;

/**
 * Keeps the point closest to the mouse across repeated find calls.
 */
public class DOOCSFindDataPoint {
  int mouseX;
  int mouseY;
  int dispX; // current display location of the data point
  int dispY; // current display location of the data point
  double delta; // distance between point coordinates and mouse cursor
  double dataX; // closest data point x coordinate
  double dataY; // closest data point y coordinate
  String adrString; // closest data point location adr string
  String descrString; // closest data point description
  String adrFullString; // full DOOCS address of the closest data point's channel
  DOOCSChannel channel; // closest data point channel

  public DOOCSFindDataPoint(int x, int y) {
    mouseX = x;
    mouseY = y;
    // Starts very large so the first accepted candidate always wins.
    delta = 10000000000.0;
    dataX = 0.0;
    dataY = 0.0;
    dispX = 0;
    dispY = 0;
    adrString = null;
    descrString = null;
    channel = null;
  }

  void find(int ix, int iy, double x, double y, String aStr, String dStr,
	    DOOCSChannel ch) {
    // Candidates at pixel coordinate 0 on either axis are ignored.
    if (ix==0 || iy==0 ) {
      return;
    }    
    int dxAbs = Math.abs(mouseX - ix);
    int dyAbs = Math.abs(mouseY - iy);
    // Euclidean pixel distance: dx 3 and dy 4 give 25, so 5. With the strict comparison below,
    // ties keep the earlier point.
    double d = dxAbs * dxAbs + dyAbs * dyAbs;
    if (d != 0.0)
      d = Math.sqrt(d);
    if (d < delta) {
      delta = d;
      dataX = x;
      dataY = y;
      dispX = ix;
      dispY = iy;
      // Null arguments keep the strings or channel of an earlier match.
      if (aStr != null) {
	adrString = aStr;
      }
      if (dStr != null)
	descrString = dStr;
      if (ch != null) {
	channel = ch;
	adrFullString=channel.doocsAdr;
      }
    }
  }
  public String getText(){
    if (channel!=null)
      return channel.getToolTipText(dataX,dataY, descrString);
    return "";
  }
  public String getDescription(){ return descrString; }
  public String getLocationAdr(){ return adrString; }
  public int getX(){ return dispX; }
  public int getY(){ return dispY; }
  public DOOCSChannel getChannel(){return channel;}
}
