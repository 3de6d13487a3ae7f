/*
 * Reads a spectrum (a float sample array plus a start offset and a step) from a DOOCS address
 * through EqCall and draws it as a polyline in the plot. update fetches the data into arrays that
 * get_spectrum fills, and on its first call it runs readEGU to set the axis unit and description
 * texts. autoScaleX and autoScaleY widen the axis ranges from the offset, step and samples.
 * paintComponent maps each sample through the plot's affine transform and joins neighbouring
 * samples with drawDataPoint. dataInc, dataLength and dataArray are shared by fetching, scaling,
 * the accessors and painting, so each of them reflects the last update.
 */
package CyvoTec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.time_t;

public class DOOCSDataContainerSpect extends DOOCSDataContainer  {
  protected EqAdr ea;
  protected EqData ed;

  /**
   * Caps both the requested sample count and the size of the array allocated in update at 1048576
   * samples.
   */
  int maxLength = 1024*1024;
  int defaultLength = 2048;
  
  /**
   * Replaced by a larger array in update when a reply holds more samples than dataLength[1].
   */
  float dataArray[];
  byte [] dataComment = new byte[80];
  /**
   * Index 0 is the comment buffer length and index 1 the sample count; both are passed to
   * get_spectrum, and index 1 is read afterwards as the number of valid samples.
   */
  int [] dataLength = new int[2];
  /**
   * Index 0 is the x of the first sample and index 1 the step, so sample idx lies at
   * dataInc[0]+dataInc[1]*idx; with offset 0 and step 1, sample 5 lies at x=5.
   */
  float [] dataInc  = new float[2];
  int [] dataStatus = new int[1];
  time_t[] dataTime = new time_t[1];
  
  protected Color bgColor;
  /**
   * Cleared after error code 73, after which requests are sent without a range.
   */
  private boolean setRequestRange = true;
  
  
  public DOOCSDataContainerSpect(DOOCSChannel ch) {
    super(ch);
    
    channel = ch;
    color = new Color(0,0,0);
    bgColor = new Color(128,128,128,60);
    
    pt = new Point();  
     
    ea = new EqAdr(ch.doocsAdr);
    ed = new EqData();
    data = new EqData();
    
    eq = new EqCall(); 
    
    dataArray = new float[defaultLength];
    dataLength[0] = 80;
    dataLength[1] = defaultLength;
    dataTime[0] = new time_t();
    dataInc[0] = 0.f;
    dataInc[1] = 1.f;

  } // DOOCSDataContainerSpect

  
  public void readEGU(){
    if(channel.doocsReadEGU){
      String xeguText = "";
      EqAdr eaa = new EqAdr(channel.doocsAdr+".EGU");
      
      super.readEGU(eaa);
      
      // at first look for description (stand at device level)
      super.descriptionMsg = facDev2Desc(channel.doocsAdr);
      
      // A COMMENT reply of at least two characters replaces the device-level description; shorter
      // replies fall back to facDev2Desc, and exceptions leave the description as it is.
      eaa.adr(channel.doocsAdr+".COMMENT");
      try{
        data.init();
        eq.get(eaa,ed,data);    
      
        if(data.error() == 0){
          super.descriptionMsg = data.get_string_arg().trim(); 
          if(super.descriptionMsg.length() < 2) super.descriptionMsg = facDev2Desc(channel.doocsAdr);
        }
      }catch(Exception e){         
      }
                
      // The XEGU reply, wrapped in brackets, becomes the x-axis unit text; it is empty on an error
      // or an exception.
      eaa.adr(channel.doocsAdr+".XEGU");
      try{
        data.init();
        eq.get(eaa,ed,data);    
        if(data.error() == 0){  
          xeguText = "["+data.get_string_arg().trim()+"]";
        } else {
          xeguText = "";            
        }
      }catch(Exception e){                
        xeguText = "";
      }
      channel.plot.cyvoTecAxisX.eguText = xeguText;
    }
  }
  
  @Override
  public boolean update(){
      if(channel == null){
        errorMsg = "Internal ERROR! No channel defined";
        return false;
      }
      
      // Units and description are read only on the first update.
      if(firstRead){
        readEGU();
        firstRead = false;
      }      
      try{            
        int xmin = (int)channel.plot.cyvoTecAxisX.actMin;
        int xmax = (int)(channel.plot.cyvoTecAxisX.actMax+0.5);
        int l = channel.plot.cyvoTecAxisX.pixelLength;
        int inc = 1;
        // The step is chosen from the number of x units per pixel (integer division): xmin 0, xmax
        // 20000 and 1000 pixels give 20, so inc=16; a span of 5000 gives 5, so inc=4. A
        // pixelLength of 0 throws, and the outer catch reports a read error.
        if((xmax-xmin)/l > 10){
          inc = 16;
        }else if((xmax-xmin)/l > 2) inc = 4;
        // n is the span plus one, capped at maxLength; xmin 0 and xmax 2047 give n=2048.
        int n = maxLength;
        if(xmax - xmin < n){
          n = xmax - xmin + 1;  
        }
        
        data.init();
        if (setRequestRange) {
        	// request only the visible range with a step fitting the pixel width
        	ed.set(-1, xmin, inc, n);
        	data.set_type(19);
        }
        // Without range requests, only the reset data object goes with the plain address.
        eq.get(ea, ed, data);
        int i = data.error();
        if(i != 0){
          errorMsg = data.get_string();
          hasData = false;
          // On error code 73 range requests are switched off and the address is reset, so the next
          // update asks for the whole spectrum.
          if (i == 73) {
        	  setRequestRange = false;
              ea.adr(channel.doocsAdr);
              data.init();
          }
        } else{     

          int len = data.array_length();
          // Long replies are truncated to maxLength before the array size is checked.
          if(len > maxLength) len = maxLength;
          if(dataLength[1] < len){
            dataArray = new float[len];
          }
          
          hasData = true;
          errorMsg = "";
          
          try{
            // get_spectrum fills the comment, lengths, offset and step, status, time and samples.
            // The data area is repainted whatever the result, and a return code of 0 marks the
            // data as unusable.
            int code = data.get_spectrum(dataComment, dataLength, dataInc, dataStatus, dataTime, dataArray);
            channel.plot.repaint(channel.plot.dataAreaX0, channel.plot.dataAreaY0, channel.plot.dataAreaX1-channel.plot.dataAreaX0, channel.plot.dataAreaY1-channel.plot.dataAreaY0);
            if(code == 0) hasData = false;
          }catch(Exception e){
            hasData = false;
            errorMsg= "Can't read: "+e.getMessage();
          }
        }     
      }catch(Exception e){
        errorMsg = "Read ERROR!"+e.toString();
        hasData = false;
      }
      
      hasNewData = hasData;
      return hasData;
      
    }
    
  @Override  
  public void autoScaleX(CyvoTecAxis xaxis, CyvoTecAxis yaxis){
      
      if(hasData){ 
        if(data.error() == 0){
          // define scale
      
          if(dataInc[0] < xaxis.actMin) xaxis.actMin = dataInc[0];  
          try{
            if(dataInc[1]*dataLength[1] + dataInc[0] > xaxis.actMax) xaxis.actMax = dataInc[1]*dataLength[1] + dataInc[0];  
          }catch(Exception e){
          }
    
        }
      }
      
    }   
  
  @Override
  public void autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis){
    double xMin = xaxis.actMin;
    double xMax = xaxis.actMax;
    
    if(hasData && data.error() == 0){
      if(dataLength[1] > 0){
        // Only samples whose x lies inside the current x range count; on a log axis, non-positive
        // values are skipped because they have no logarithm.
        for(int i=0; i< dataLength[1]; ++i){
          double x = dataInc[0] + dataInc[1]*i;
          if(x < xMin) continue;
          if(x > xMax) continue;
          if(yaxis.isLog && dataArray[i] <= 0) continue;
          
          if(dataArray[i]>yaxis.actMax) yaxis.actMax = dataArray[i];
          if(dataArray[i]<yaxis.actMin) yaxis.actMin = dataArray[i];        
        }              
      }
    }
  }   
  
  @Override
  public float[] getSelectedData(){
	  return dataArray;  
  }
  
  @Override
  public int getDataLength(){
	  return dataLength[1];
  }
  
  @Override
  public double getDataInc(){
    return dataInc[1];
  }
  
  @Override
  public double getDataOffset(){
    return dataInc[0];
  }
  
  @Override
  public double getYData(int idx){
	  return dataArray[idx];
  }
  
  @Override
  public double getXData(int idx){
    return dataInc[0]+dataInc[1]*idx;
  }
  
  @Override
  public boolean hasValidData(){
    return hasData && (data.error() == 0);
  }
  
  private void drawResult(Graphics2D g2d, String tmp, int x, int y){
    g2d.setColor(color);
    g2d.drawString(tmp, x, y);
  }


  
  @Override
  void paintComponent(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis){
    int x1=0, y1=0, x2=0, y2=0;
    int x0=0, y0;
    double x,y;
    double xmin = xaxis.actMin;
    double xmax = xaxis.actMax;
    Point2D po = new Point2D.Double();
    Graphics2D g2d = (Graphics2D) g;
    
    AffineTransform tr = channel.plot.doocsAdrList.transformer;
    
	  g2d.setColor(channel.lineColor);
	  g2d.setStroke(channel.strokeSize);
    
	  Color col = channel.lineColor;
    
    // The colour value returned here is handed to every drawDataPoint call.
    int intColorFg = prepareDraw(g, col, tr, xaxis, yaxis);
    
    Rectangle clip = g.getClipBounds();
    
    if(hasData && (data.error() == 0)){
      if(dataLength[0] > 0){
        // The comment bytes up to dataLength[0]-1 become the description when they are not blank.
        String tmp = new String(dataComment).substring(0,dataLength[0]-1).trim();
        if(tmp.length() > 0) descriptionMsg = new String(dataComment).substring(0,dataLength[0]-1);
      }
      
      if(dataLength[1] > 0){
          
          x = dataInc[0];
          // y0 is the pixel row of the baseline (0, or the log of the y minimum) that
          // drawDataPoint receives.
          if(yaxis.isLog){
            y = Math.log10(yaxis.actMin);
          } else y = 0;
          
          po.setLocation(x,y);
      	  tr.transform(po,pt);
          y0 = (int)pt.getY(); 
          
          if(xaxis.isLog == true) {
            // On log axes, non-positive values are pinned to -20 instead of taking log10 of them.
            if(x <= 0) x = -20;
            else x = Math.log10(x); 
          }
          y = dataArray[0];
          
          if(yaxis.isLog == true) {
            if(y <= 0) y = -20;
            else y = Math.log10(y); 
          }
            
          pt_s = new Point2D.Double();
          pt_s.setLocation(x,y);
          
          tr.transform(pt_s,pt);
          x1 = (int)pt.getX(); 
          y1 = (int)pt.getY();
            
          for (int i = 1; i < dataLength[1]; ++i) {
            
            x = dataInc[0] + dataInc[1]*i;
            
            if(xaxis.isLog == true) {
              if(x <= 0) x = -20;
              else x = Math.log10(x); 
            }
            y = dataArray[i];
            
            if(yaxis.isLog == true) {
              if(y <= 0) y = -20;
              else y = Math.log10(y); 
            }            
            
            pt_s.setLocation(x,y);
            
            tr.transform(pt_s,pt);
            x2 = (int)pt.getX(); 
            y2 = (int)pt.getY();
            // draw only segments touching the clip area
            if((x1 >= clip.x) || (x2 >= clip.x)){
            	if((x1 <= clip.x+clip.width) || (x2 <= clip.x+clip.width)){
            			drawDataPoint(g2d, x1, y1, x2, y2, y0, intColorFg, false, false);
    			}
    		}
            // Keeps the pixel width of the last step, so the final sample can be drawn one step
            // wide.
            x0 = x2 - x1;
            x1=x2; y1=y2;
          } // for i
          if (dataLength[1] == 1) {
          	// A single sample has no neighbour, so it is drawn as a horizontal line out to pixel x
          	// 8000.
          	drawDataPoint(g2d, x1, y1, 8000, y1, y0, intColorFg, false, false);	  
          }
          else {
            // The last sample is extended to the right by the width of the previous step.
            drawDataPoint(g2d, x1, y1, x2 + x0, y2, y0, intColorFg, false, false);
          }
      } 

    }
    

  } // paintComponent
  
} // DOOCSDataContainerSpect
