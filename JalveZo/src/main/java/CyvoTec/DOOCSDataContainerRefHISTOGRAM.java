/*
 * Builds a 100-bin histogram of the y values another container has inside its plot's selection,
 * draws it as bars and, with the legend on, overlays a matching Gaussian. update() takes the bin
 * edges from this plot's own x axis, linear or in log10 decades, fills counts, and puts mean, SD,
 * RMS and count into mathResult. autoScaleX widens that axis over the same selected y values so a
 * later update can bin all of them. getXData, autoScaleY and paintComponent place bin i at
 * minX+deltaX*i or its log form, using minX and deltaX left by the last update().
 */
package CyvoTec;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

//******************************************************************************************************
//                    DATA CONTAINERS which use only local (Plot internal) data
//******************************************************************************************************

// histogram of the y values from one reference
public class DOOCSDataContainerRefHISTOGRAM extends DOOCSDataContainer
{
      public float[] srcData;

      private int resultLength=0;
 
      private DOOCSDataContainer refContainer;

      protected Point2D pt;

      /**
       * Allocated once in the constructor with bins entries and zeroed before each refill, so bins
       * must keep its value after construction.
       */
      double[] counts; // histogram data
      int bins;
      /**
       * deltaX is the bin width in x units on a linear axis and in decades on a log axis;
       * area=deltaX*count scales the Gaussian to counts per bin.
       */
      double deltaX, area;
      double minX, resSigma, resMean;
      double srcXmin, srcXmax, srcYmin, srcYmax; // selected range or innner Rect

// ___________________________constructor________________________________________
      public DOOCSDataContainerRefHISTOGRAM(DOOCSChannel ch, DOOCSDataContainer ref)
      { super(ch);
        refContainer=ref;
        this.pt = new Point();
        bins=100;
        resultLength=0;
        counts= new double[bins];
        if(refContainer!=null) refContainer.hasNewData=true; // force recalculation after startup
      }

// _______________________________________________________________________________________
// ************************************ methods for axes handling *********************************
// ************************************************************************************************

//________________________________________________________________________________
      @Override
      public int getDataLength() { return bins; }
//________________________________________________________________________________
      @Override
      public double getDataInc() { return deltaX; }
    
//________________________________________________________________________________
      @Override
      public double getYData(int idx) { return counts[idx]; }

//________________________________________________________________________________
      @Override
      public double getXData(int idx) { 
    	  // On a log axis deltaX is in decades, so the bin position is 10 to the power
    	  // log10(minX)+deltaX*idx.
    	  if (channel.plot.cyvoTecAxisX.isLog)
    	    return Math.pow(10,Math.log10(minX)+deltaX*idx); 
    	  else
    	    return minX+deltaX*idx;
      }
      
// ___________________________________________________________________________
      @Override
      public boolean hasValidData() { return (resultLength>0); }
      
// ************************************************************************************************
// ************************************ update now ***************
// ************************************************************************************************

//_________________________________________________________
// called at every graphic update
// here your data selection should go
//_________________________________________________________

      @Override
      public boolean update()
      {
        int count=0; double res=0, sxx=0; 
        // Bin edges follow the visible x range, so zooming changes the binning at the next
        // recalculation.
        minX=channel.plot.cyvoTecAxisX.actMin;
        double xMax=channel.plot.cyvoTecAxisX.actMax;
        boolean isLog=channel.plot.cyvoTecAxisX.isLog;
        // log10 needs positive limits, e.g. actMin=0 and actMax=100 become minX=1e-21, giving
        // deltaX=(2-(-21))/100=0.23 decades.
        if (isLog) {  // max, min !=0, enforced for Log scale
          if (xMax<=0.0) xMax=1.0e-20;
          if (minX<=0.0) minX=1.0e-21;
          deltaX=(Math.log10(xMax)-Math.log10(minX))/bins; // deltaX even for log scale
          if (deltaX==0.0) deltaX=0.1;
        }
        else {
          // E.g. 0 to 10 gives 0.1; an empty or inverted range falls back to 1.0.
          deltaX=(xMax-minX)/bins; // linear bin width
          if (deltaX<=0.0) deltaX=1.0;
        }
        
        if( refContainer==null) { hasData=false;  return false; } 

        try{
             //                                 ***************** this runs only if we have a valid reference
             srcXmin=refContainer.channel.plot.selectionXMin();
             srcXmax=refContainer.channel.plot.selectionXMax();
             srcYmin=refContainer.channel.plot.selectionYMin();
             srcYmax=refContainer.channel.plot.selectionYMax();
             
             int len=refContainer.getDataLength();
                if ((len>=10) && (refContainer.hasNewData||channel.plot.recalcFlag))
                { refContainer.hasNewData=false;
                  descriptionMsg="Histogram of "+refContainer.descriptionMsg;
                  int i;
                  for( i=0; i<bins; i++) counts[i]=0;  // clear the counters
                  for( i=0; i<len; i++ ) { 
                     double x=refContainer.getXData(i);
                     double y=refContainer.getYData(i);
                     // Only points inside the reference plot's selection are counted.
                     if (refContainer.channel.plot.cyvoTecSelection.isIn(x, y)) {
                     // Values below minX or above xMax pile into the edge bins and are left out of
                     // the statistics.
                     if (y<minX) counts[0]++; // collect outliers in edge bins
                     else if (y>xMax) counts[bins-1]++;
                     else { int j;
                     if (isLog) {
                    	 double t=y;
                         if (t<=0.0) t=1.0e-21;
                         // Nearest bin by rounding: minX=0, deltaX=0.1, y=3.04 give
                         // j=round(30.4)=30; y equal to xMax rounds to 100 and goes to the last
                         // bin through the check below.
                         j=Math.round((float)((Math.log10(t)-Math.log10(minX))/deltaX)); // round better than casting
                       }
                     else j=Math.round((float)((y-minX)/deltaX)); // round better than casting
                     if( j<bins ) counts[j]++;
                     else counts[bins-1]++;
                     res+=y; sxx+=y*y; // statistics
                     count++; } // statistics
                  } // select
               }
                // s is the sample variance with n-1 in the denominator: values 1, 2, 3 give sums 6
                // and 14, s=(3*14-36)/(2*3)=1, SD=1, mean=2, RMS=sqrt(14/3)≈2.16; with fewer than
                // two counted values the statistics are reset.
                if (count>1) {
                	 double rms=Math.sqrt(sxx/count);
                	 double s=(count*sxx-res*res)/((double)(count-1)*count);
                     resSigma=Math.sqrt( s );
                     resMean=res/count;
                     area=deltaX*count;
                     mathResult=String.format("Mean=%.4g, SD=%.4g, RMS=%.4g, N=%d",resMean,resSigma,rms,count);
                } else {
                     resSigma=0; resMean=0; area=0;
                     mathResult="";
                }
                resultLength=bins; errorMsg="";
                // Marks this container's own result as new for containers that read it as their
                // reference.
                hasNewData=true; hasData=true; 
              }
        } catch(Exception e){ 
          resultLength=0; hasData=false; errorMsg=String.format("Read ERROR!");
          } 
      // Without a recalculation hasData keeps the value the last run left.
      return hasData;
     }

// _______________________________________________________________________________________
    @Override
    public void autoScaleX(CyvoTecAxis xaxis, CyvoTecAxis yaxis) { // autoscale X range to the selected y values of the reference
      // The histogram x axis spans the reference's y values, so selected y values stretch
      // xMin/xMax and the axis is only widened.
      double xMin=xaxis.actMin, xMax=xaxis.actMax;
      if (refContainer==null) return;
      int len=refContainer.getDataLength();
      if (len>=10){
        for (int i=0; i<len; i++) {
        double x=refContainer.getXData(i);
        double y=refContainer.getYData(i);
        if (refContainer.channel.plot.cyvoTecSelection.isIn(x, y)) {
          if (y<xMin) xMin=y;  if (y>xMax) xMax=y; }
        }
        if (xaxis.actMin>xMin) xaxis.actMin=xMin;
        if (xaxis.actMax<xMax) xaxis.actMax=xMax;
      }
    }
    @Override
    public void autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis) { // autoscale Y range to current x range
      double xMin=xaxis.actMin, xMax=xaxis.actMax;
      if (resultLength>0) {
        for (int i=0; i<resultLength; i++) {
          double x;
          // Same bin position as getXData.
          if (xaxis.isLog)
        	x=Math.pow(10,Math.log10(minX)+deltaX*i); 
          else
            x=minX+deltaX*i;
          if(x<xMin||x>xMax||(yaxis.isLog&&(float)counts[i]<=0.0f)) continue; // only autoscale data in visible x-range
          if ((float)counts[i]>yaxis.actMax) yaxis.actMax=(float)counts[i]; 
          if ((float)counts[i]<yaxis.actMin) yaxis.actMin=(float)counts[i];
        }
      }
    }

//_________________________________________________________ paint graphic ___________
	// bars for the bins and, with legend shown, the Gaussian from mean and sigma

    @Override
    void paintComponent(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
      int iyg0=0;
      double xmin=xaxis.actMin, xmax=xaxis.actMax; // limits
      Point2D po=new Point2D.Double();
      Graphics2D g2d=(Graphics2D)g;
      if(refContainer==null) return;
      g2d.setColor(channel.lineColor );
      g2d.setStroke(channel.strokeSize);
      BasicStroke thin=new BasicStroke();
      g2d.getClipBounds();
      AffineTransform tr=channel.plot.doocsAdrList.transformer; // transforms from user to device coordinates
      Color col=channel.lineColor;
      int intColorFg=prepareDraw(g,col,tr,xaxis,yaxis);
      int len=resultLength;
      if( len>=1 ) {
        // Pixel width per bar, e.g. a 600 px data area and 100 bins give 6 px.
        int w=(channel.plot.dataAreaX1 - channel.plot.dataAreaX0)/len; // width of the pins 
        double x,y;
        y=0; x=minX;
        if(xaxis.isLog) { if(minX<=0) x=-20.0; else x=Math.log10(minX); }
        if(yaxis.isLog) { if(y<=0) y=-20.0; else y=Math.log10(y); }
        po.setLocation(x,y); tr.transform(po,pt); // transform user coordinate -> device coordinate
        // y0 is the device y of count zero (-20 on a log y axis), the shared baseline of every
        // bar; iyg0 starts the Gaussian there.
        int x0=(int)pt.getX(), x1, y1; int y0=(int)pt.getY(); iyg0=y0;
        for (int i=0; i<len; i++) {
          y=counts[i];
          if(xaxis.isLog) { if(minX<=0) minX=-20.0; else x=Math.log10(minX)+deltaX*i; }
          else x=minX+deltaX*i;
          if(yaxis.isLog) { if(y<=0) y=-20.0; else y=Math.log10(y); }
          po.setLocation(x,y);
          tr.transform(po,pt); x1=(int)pt.getX();
          y1=(int)pt.getY();
          // Each bar is w pixels wide and ends at the bin position x1, reaching from y1 down to
          // the baseline.
          drawDataPoint(g2d,x1-w,y1,x1,y0,y0,intColorFg,false,false);
          // A nonzero sigma is required, which also keeps z below from dividing by zero.
          if (channel.plot.getShowLegend()&&(resSigma!=0)) {
              // Gaussian with the calculated mean, sigma and area
              double rS=resSigma, rM=resMean;
              if(xaxis.isLog) { 
                if(rS>0.0) rS=Math.log10(rS); else rS=-20.0; 
                if(rM>0.0) rM=Math.log10(rM); else rM=-20.0; 
              }
              double z=(x-rM)/rS;
              // 0.3989 is 1/sqrt(2*pi), so this is the normal density scaled by area to expected
              // counts per bin; mean 2, SD 1, 1000 values and deltaX 0.1 give a peak of about 39.9
              // at x=2.
              double yg=(0.3989/rS)*Math.exp(-0.5*z*z)*area;
              if(yaxis.isLog) { if(yg<=0.0) yg=-20.0; else yg=Math.log10(yg); } 
              po.setLocation(x,yg);
              tr.transform(po,pt); x1=(int)pt.getX();
              int iyg=(int)pt.getY();
              // The curve is drawn thin and the channel stroke is restored for the next bar.
              g2d.setStroke(thin);
              g2d.drawLine(x0,iyg0,x1,iyg);
              iyg0=iyg; 
              g2d.setStroke(channel.strokeSize);
          }
          // x0 carries this bin's x as the start of the next Gaussian segment.
          x0=x1;
        } // for
      } // if
    }// paint  
} // class DOOCSDataContainerRefHISTOGRAM
