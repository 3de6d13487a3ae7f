/*
 * Computes an amplitude and phase spectrum of another container's samples and draws it as a line
 * plot. update() pulls the reference's samples and may narrow them to the plot's x selection and
 * apply a Hann window. It then uses the radix-2 FFT (FFTtransform with complexToComplex) when the
 * sample count is an exact power of two, and the direct sum in transform otherwise. The results go
 * into magnitude and angleOut. getXData, the autoscale methods and paintComponent read those
 * arrays together with lowF, delta and resultLength, which update() sets.
 */
package CyvoTec;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

//******************************************************************************************************
//                              DATA CONTAINERS which use only local (Plot internal) data
//******************************************************************************************************

// for Fourier (discrete Fourier transform on show) from one reference
public class DOOCSDataContainerRefDFT extends DOOCSDataContainer
{
      public float[] srcData;

      /**
       * Number of valid spectrum points; it stays 0 until update() succeeds and is reset to 0 on
       * any exception, which makes hasValidData() false.
       */
      private int resultLength=0;
 
      /**
       * The container whose samples are transformed; when it is null update() reports no data and
       * paintComponent draws nothing.
       */
      private DOOCSDataContainer refContainer;

      protected Point2D pt;

      /**
       * One entry per input sample, recreated with the current length on each recalculation;
       * magnitude is amplitude divided by the sample count and angleOut is phase in degrees.
       */
      double[] angleOut, magnitude; // result
      /**
       * Point i sits at x=lowF+delta*i; update() always sets lowF to 0 and highF to the Nyquist
       * frequency 0.5/inc.
       */
      double lowF, highF, delta; // frequency range
      /**
       * Sample index that transform treats as time zero; update() leaves it at 0.
       */
      int zero;

// ___________________________constructor________________________________________
      public DOOCSDataContainerRefDFT(DOOCSChannel ch, DOOCSDataContainer ref)
      {  super(ch);
         refContainer=ref;
         this.pt = new Point();
         resultLength=0;
         // Marking the reference as changed makes the first update() compute a spectrum even
         // though no new data has arrived yet.
         if(refContainer!=null) refContainer.hasNewData=true; // force recalculation on first call
      }

// _______________________________________________________________________________________
// ************************************ methods for axes handling *********************************
// ************************************************************************************************

//________________________________________________________________________________
      @Override
      public int getDataLength() { return resultLength; }
//________________________________________________________________________________
      @Override
      public double getDataInc() { return 1.0; }
    
//________________________________________________________________________________
      @Override
      public double getYData(int idx) { return magnitude[idx]; }

//________________________________________________________________________________
      @Override
      public double getXData(int idx) { return lowF+delta*idx; } 
      
// ___________________________________________________________________________
      @Override
      public boolean hasValidData() { return (resultLength>0); }
      
// ************************************************************************************************
// ************************************** Fast Fourier Transform ********************************************
// ************************************************************************************************

public void FFTtransform (float[] data, int dataLen, int offset, double[] angleOut, double[] magnitude)
    {
      // Copies the sample window into a real array with zero imaginary part, transforms it in
      // place, then turns each complex bin into magnitude/dataLen and a phase in degrees; dataLen
      // must be a power of two for complexToComplex.
      double pi = 3.141592653589793;
      double[] realOut,imagOut;
      int i;
//----------------------------------------------------------------------------------------               
      realOut= new double[dataLen];
      imagOut= new double[dataLen];
      for (i=0; i<dataLen; i++) {
            realOut[i] = (double)data[i+offset];
         }
      complexToComplex(1, dataLen, realOut, imagOut);
      for (int cnt=0; cnt<dataLen; cnt++) {
         magnitude[cnt] = Math.sqrt(realOut[cnt]*realOut[cnt]+imagOut[cnt]*imagOut[cnt])/dataLen;
         if ((imagOut[cnt]==0.0) && (realOut[cnt]==0.0)) {
            angleOut[cnt] = 0.0;
         } else {
            // Math.atan only covers -90..90 degrees, so the branches below move points with a
            // negative real part into the left half plane, e.g. real=-1, imag=1 gives atan=-45 and
            // then -45+180=135 degrees.
            angleOut[cnt] = Math.atan(imagOut[cnt]/realOut[cnt])*180.0/pi;
         }
         if ((realOut[cnt]<0.0)&&(imagOut[cnt]==0.0)) {
            angleOut[cnt] = 180.0;
         } else if ((realOut[cnt]<0.0)&&(imagOut[cnt]==-0.0)) {
            angleOut[cnt] = -180.0;
         } else if ((realOut[cnt]<0.0)&&(imagOut[cnt]>0.0)) {
            angleOut[cnt] += 180.0;
         } else if ((realOut[cnt]<0.0)&&(imagOut[cnt]<0.0)) {
            angleOut[cnt] += -180.0;
         }
      }
}

/**
 * In-place radix-2 complex transform: a bit-reversal permutation followed by log2(len) butterfly
 * stages. len must be a power of two, sign sets the sign of the twiddle exponent, and the output
 * is not divided by len.
 */
public static void complexToComplex (int sign, int len, double[] real,
               double[] imag)
  {
    int i, j, m, stage, stepSize, spectraCnt, maxSpectraForStage;
    double scale, angle, deltaAngle, tempr, tempi, realCorrection, imagCorrection;

    scale = 1.0;
    /* Bit reversal code (modified Cooley-Tukey FFD algorithm) */
    j = 0;
    // i counts upward while j runs through the bit-reversed indices, e.g. for len=8 j takes
    // 0,4,2,6,1,5,3,7; swapping only when j>=i exchanges each pair once, and scale is 1.0 so the
    // products keep the values.
    for (i = 0; i < len; i++) {
      if (j >= i) {
        tempr = real[j]*scale;
        tempi = imag[j]*scale;
        real[j] = real[i]*scale;
        imag[j] = imag[i]*scale;
        real[i] = tempr;
        imag[i] = tempi;
      }
      // Adds one to j in reversed bit order: clears set bits from the top down, then sets the
      // first clear one.
      m = len/2;
      while (m >= 1 && j >= m) {
        j -= m;
        m /= 2;
      }
      j += m;
    }
/* Cooley-Tukey decomposition */

    stage = 0;
    // maxSpectraForStage is half the butterfly span (1, 2, 4, ...) and stepSize the full span; for
    // len=8 the loop runs three stages with halves 1, 2 and 4.
    maxSpectraForStage = 1;
    stepSize = 2*maxSpectraForStage;
    while(maxSpectraForStage < len) {
      // Butterfly k of a stage uses the twiddle factor exp(sign*i*pi*k/half).
      deltaAngle = sign*Math.PI/maxSpectraForStage;
      for(spectraCnt = 0; spectraCnt < maxSpectraForStage; spectraCnt++) {
        angle = spectraCnt*deltaAngle;
        realCorrection = Math.cos(angle);
        imagCorrection = Math.sin(angle);
        int right = 0;
        for(int left = spectraCnt; left < len; left +=stepSize) {
          right = left + maxSpectraForStage;
          // The right element is rotated by the twiddle into t, then left becomes left+t and right
          // becomes left-t.
          tempr = realCorrection*real[right] - imagCorrection*imag[right];
          tempi = realCorrection*imag[right] + imagCorrection*real[right];
          real[right] = real[left] - tempr;
          imag[right] = imag[left] - tempi;
          real[left] += tempr;
          imag[left] += tempi;
        }
      }
      maxSpectraForStage = stepSize;
      maxSpectraForStage = stepSize;
      stepSize = 2*maxSpectraForStage;
    }
   }

// ************************************************************************************************
//                      DFT for data lengths which are not a power of 2
public void transform (float[] data, int dataLen, int offset, double[] angleOut, double[] magnitude, int zero, double lowF, double highF)
    {
      double real, imag;
      double ang, pi = 3.141592653589793, del;
      int i, j;
//----------------------------------------------------------------------------------------      
      del = (highF-lowF)/(double)dataLen;
      for (i=0; i<dataLen; i++) {
         double freq=lowF+(double)i*del;
         real=imag=ang=0.0;
         for (j=0; j<dataLen; j++) {
            // Time is counted from sample zero, so a nonzero zero changes only the phase, not the
            // magnitude.
            real += (double)data[j+offset]*Math.cos(2.0*pi*freq*(j-zero));
            imag += (double)data[j+offset]*Math.sin(2.0*pi*freq*(j-zero));
         }
         magnitude[i] = Math.sqrt(real*real+imag*imag)/dataLen;
         if ((imag==0.0) && (real==0.0)) {
            ang = 0.0;
         } else {
            // Same quadrant correction as in FFTtransform.
            ang = Math.atan(imag/real)*180.0/pi;
         }
         if ((real<0.0)&&(imag==0.0)) {
            ang = 180.0;
         } else if ((real<0.0)&&(imag==-0.0)) {
            ang = -180.0;
         } else if ((real<0.0)&&(imag>0.0)) {
            ang += 180.0;
         } else if ((real<0.0)&&(imag<0.0)) {
            ang += -180.0;
         }
         angleOut[i] = ang;
      }
}

// ****************************************************************************************************
//_________________________________________________________
// called at every graphic update
// here your data selection should go
//_________________________________________________________

      @Override
      public boolean update()
      {
        // Recomputes only for at least 10 samples and only when the reference has new data or the
        // plot asks for recalculation; returns true just when a new spectrum was stored.
        boolean flag=false;
        double inc=1;
        int dataStart=0;
        if( refContainer==null) { hasData=false;  return false; } 
        try{
//                                                  ***************** this runs only if we have a valid reference
                srcData=refContainer.getSelectedData();
                int len=refContainer.getDataLength();
                inc=refContainer.getDataInc();
                // The start index comes from the selection minimum divided by inc, clamped to the
                // reference's data offset; len is cut so the range ends at the selection maximum
                // or the last sample.
                if (refContainer.channel.plot.cyvoTecSelection.isActive()) { // restrict to the selected x range
                    double dStart=(refContainer.channel.plot.cyvoTecSelection.getXMin())/inc;
                    if (dStart<refContainer.getDataOffset()) dStart=refContainer.getDataOffset();
                    dataStart=(int)(dStart-refContainer.getDataOffset());
                   double stop=(int)(refContainer.channel.plot.cyvoTecSelection.getXMax());
                   double m=refContainer.getDataOffset()+len*refContainer.getDataInc()-1;
                   if (stop>m) stop=m;
                   len=(int)((stop-refContainer.getDataOffset()-dataStart+1)/refContainer.getDataInc());
                }
                if ((srcData!=null) && (len>=10) && (refContainer.hasNewData||channel.plot.recalcFlag))
                { refContainer.hasNewData=false;
                  angleOut= new double[len];
                  magnitude= new double[len];
                  descriptionMsg="Spectrum of "+refContainer.descriptionMsg;
                  lowF=(double)0; // simplified frequencies from 0 to sampleRate/2.0
                  // Nyquist frequency from the sample spacing, e.g. inc=0.001 gives highF=500; a
                  // zero inc takes a fixed value instead of dividing by zero.
                  if( inc!=0 )  highF=0.5/inc; else highF=488.0;
                  // Matches the FFT bin width 1/(len*inc): inc=0.001 and len=1024 give
                  // delta=2*500/1024, about 0.98.
                  delta=2.0*(highF-lowF)/(double)len; // zoom into both sidebands
                  zero=0; // were not shifting in time
                  
           // powerOf2 for speed optimization!
                  double f = Math.log(len) / Math.log(2);
                  // Rounding log2(len) tolerates a slightly inexact logarithm, so p equals len
                  // only for powers of two: len=1024 gives p=1024 and the FFT, len=1000 gives
                  // p=1024 and the direct DFT.
                  double p = Math.pow(2, Math.rint(f));
                  
           // optional Hann window
                  if ( (channel.plot instanceof CyvoTecRefDFT) && 
                          (((CyvoTecRefDFT)channel.plot).checkBoxHanningWindow.isSelected()) ) {
                     // Hann weights run from 0 at both ends to 1 in the middle; the filtered copy
                     // keeps srcData's indices so the same dataStart offset can be passed on.
                     float[] dataFilt=new float[len+dataStart];
                     for (int i=0; i<len; i++) {
                        double arg=2.0*Math.PI*i/(len-1);
                        float scale=(float)(0.5-0.5*Math.cos(arg));
                        dataFilt[i+dataStart]=srcData[i+dataStart]*scale;
                     }
                     if (p==len) {
                        FFTtransform(dataFilt,len,dataStart,angleOut,magnitude);
                     } else {
                        // transform spreads len points over 0 to 0.5 cycles per sample only, half
                        // the FFT spacing, so delta is halved: len=1000, inc=0.001 give delta=0.5
                        // and the last point near 500.
                        transform(dataFilt,len,dataStart,angleOut,magnitude,zero,lowF*inc,highF*inc);
                        delta=delta/2.0;
                     }
                  }
                  else {
                     if (p==len) {
                        FFTtransform(srcData,len,dataStart,angleOut,magnitude);
                     } else {
                        transform(srcData,len,dataStart,angleOut,magnitude,zero,lowF*inc,highF*inc);
                        delta=delta/2.0;
                     }
                  }
                  resultLength=len;
                  flag=true;
                  errorMsg="";
                  hasData=true;
                }
        }catch(Exception e){ resultLength=0; errorMsg=String.format("Read ERROR! "+e.toString());  hasData=false; }
      return flag;
    }

// _______________________________________________________________________________________
    @Override
    public void autoScaleX(CyvoTecAxis xaxis, CyvoTecAxis yaxis) {
      // Only widens the x axis, so the whole 0..highF range stays visible next to other channels.
      if (xaxis.actMin>lowF) xaxis.actMin=lowF;
      if (xaxis.actMax<highF) xaxis.actMax=highF;
    }
    @Override
    public void autoScaleY(CyvoTecAxis xaxis, CyvoTecAxis yaxis) { // autoscale Y range to current x range
      double xMin=xaxis.actMin, xMax=xaxis.actMax, yMin=yaxis.actMin, yMax=yaxis.actMax;
      // x repeats getXData's lowF+delta*i step by step; points outside the x axis range and, on a
      // log y axis, non-positive magnitudes leave the y limits alone.
      double x=lowF;
      if (resultLength>0) {
        for (int i=0; i<resultLength; i++) {
          if(x<xMin||x>xMax||(yaxis.isLog&&(float)magnitude[i]<=0.0f)) {x+=delta; continue;}
          if ((float)magnitude[i]>yaxis.actMax) yaxis.actMax=(float)magnitude[i];
          if ((float)magnitude[i]<yaxis.actMin) yaxis.actMin=(float)magnitude[i];
          x+=delta;
        }
      }
    }

// ************************************************************************************************
//                              paint graphic                                               *******
//_________________________________________________________

       @Override
       void paintComponent(Graphics g, CyvoTecAxis xaxis, CyvoTecAxis yaxis) 
      {  
         double xmin=xaxis.actMin, xmax=xaxis.actMax; // limits
         Point2D po=new Point2D.Double();
         Graphics2D g2d=(Graphics2D)g;
         g2d.setColor(channel.lineColor);
         g2d.setStroke(channel.strokeSize); // line width works only for successions of lines
         Rectangle clip= g2d.getClipBounds(); // handles the clipping
         AffineTransform tr=channel.plot.doocsAdrList.transformer; // transforms from user to device coordinates
         // Returns after colour and stroke are set but before anything is drawn.
         if (refContainer==null) return; // no valid reference
         int len=resultLength;
         if(len>=10) { // at least 10 data points
            double y,x;
            y=magnitude[0];
            x=lowF;
            // On log axes values become their log10, and zero or negative ones become -20 so they
            // fall far below normal data instead of giving NaN or -infinity.
            if(xaxis.isLog) { if(x<=0) x=-20; else x=Math.log10(x); }
            if(yaxis.isLog) { if(y<=0) y=-20; else y=Math.log10(y); }
            po.setLocation(x,y);
            tr.transform(po,pt); // transform user coordinate -> device coordinate
            int x1=(int)pt.getX(), y1=(int)pt.getY();
            for (int i=1; i<len; i++) {
               y=magnitude[i];
               x=lowF+delta*i;
               if(xaxis.isLog) { if(x<=0) x=-20; else x=Math.log10(x); }
               if(yaxis.isLog) { if(y<=0) y=-20; else y=Math.log10(y); } // cut negative values
               po.setLocation(x,y);
               tr.transform(po,pt);
               int x2=(int)pt.getX(),y2=(int)pt.getY();
               // Each segment from the previous point is drawn only if it crosses the clip
               // rectangle.
               if(xaxis.isLog) { if(clip.intersectsLine(x1,y1,x2,y2)) g2d.drawLine(x1,y1,x2,y2); }
               else if(clip.intersectsLine(x1,y1,x2,y2)) g2d.drawLine(x1,y1,x2,y2);
               x1=x2; y1=y2;
            } // for
         } // if len
      } // paint
      
} // class DOOCSDataContainerRefDFT
