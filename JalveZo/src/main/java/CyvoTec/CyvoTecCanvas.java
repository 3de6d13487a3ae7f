/*
 * Keeps an off-screen ARGB pixel array that a MemoryImageSource turns into an animated Image made
 * by the owning component, so lines are plotted straight into memory. setBounds allocates the
 * array and image, and clearBuffer fills them with the background colour. drawLine writes lines
 * into the array and widens a dirty rectangle held in the region fields. drawCanvas paints the
 * image, then pushes only that rectangle with newPixels and resets it; needsUpdate reports whether
 * a rectangle is pending.
 */
package CyvoTec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;

import javax.swing.JComponent;

public class CyvoTecCanvas  {

   private MemoryImageSource imgSource;
   private Image img;
   private int imgWidth, imgHeight;
   private boolean modeOverwrite;
   private int[] pix;
   private Color bgColor;
   private JComponent srcComponent;

   private int regionX0,regionX1,regionY0,regionY1;

   // ******************************************************
   public CyvoTecCanvas(int width, int height, Color bgCol, boolean modeOvr, JComponent comp) {

      modeOverwrite = modeOvr;
      srcComponent = comp;
      bgColor = bgCol;
      // Width and height start at 0, so this first call allocates the buffer for any non-zero
      // size; srcComponent must already be assigned because setBounds calls its createImage.
      setBounds(0, 0, width, height);
   }
   // ******************************************************
   /**
   * Sets the canvas size; the pixel buffer is only recreated when width or height change.
   */
   public void setBounds(final int x0, final int y0, final int w, final int h) {
      // Only w and h are used; x0 and y0 have no effect. With a 0×0 size on the first call nothing
      // is allocated and img stays null.
      if (imgWidth!=w || imgHeight!=h) {
         imgWidth=w;
         imgHeight=h;

         pix = new int[imgWidth*imgHeight];
         // image producer backed by the pixel array
         imgSource = new MemoryImageSource(imgWidth,imgHeight,pix,0, imgWidth);
         // Enables animation of the produced images
         imgSource.setAnimated(true);
         // create new image
         img=srcComponent.createImage(imgSource);
         clearBuffer(pix);
      }
   }
   // ******************************************************
   public boolean needsUpdate() {
      // The dirty rectangle is set to all zeros after each push, so a zero sum on both axes means
      // no pixels are waiting to be sent.
      return regionX1+regionX0!=0 || regionY1+regionY0!=0;
   }
   // ******************************************************
   Color getBgColor() {
      return bgColor;
   }
   // ******************************************************
   void setBgColor(Color bg) {
      bgColor=bg;
   }
   // ******************************************************
   void clearBuffer(int[] pix) {

      // Packs the colour as opaque ARGB, the layout of the default colour model MemoryImageSource
      // uses; red (255,0,0) gives 0xFFFF0000.
      int intColorBg = 0xff<<24|bgColor.getRed()<<16|bgColor.getGreen()<<8|bgColor.getBlue();
      for (int i = 0; i<imgWidth * imgHeight; i++) {
         pix[i] = intColorBg;
      }
      // Marks the whole image dirty so the next drawCanvas sends every pixel.
      regionX0=0; regionX1=imgWidth;
      regionY0=0; regionY1=imgHeight;
   }
   // ******************************************************
   public void drawCanvas(Graphics g, int x, int y, JComponent c) {
      g.translate(x,y);
      g.drawImage(img,0,0, c);
      g.translate(-x,-y);

       if (regionX1+regionX0!=0 || regionY1+regionY0!=0) {


         imgSource.newPixels(regionX0, regionY0,
            regionX1-regionX0, regionY1-regionY0);

         regionX0=0; regionX1=0;
         regionY0=0; regionY1=0;
         // flush drops the cached rendering so the next drawImage rebuilds it from the updated
         // pixel array.
         img.flush();
      }
   }
   // ******************************************************
   void drawLine(int x0, int y0, int x1, int y1, int col) {

      int dy, dx, stepx, stepy,fraction;
      int i,max;

      // new updateregion
      if (Math.min(x0,x1)<regionX0) regionX0 = Math.min(x0,x1);
      // The region only grows outward; after a reset X0 and Y0 are 0, so drawing (2,3)-(10,5)
      // gives the rectangle 0..10 by 0..5.
      if (Math.max(x0,x1)>regionX1) regionX1 = Math.max(x0,x1);
      if (Math.min(y0,y1)<regionY0) regionY0 = Math.min(y0,y1);
      if (Math.max(y0,y1)>regionY1) regionY1 = Math.max(y0,y1);

      // x and y deltas
      dy = y1 - y0;
      dx = x1 - x0;

      // Indices outside 0..max-1 are skipped rather than written.
      max = imgWidth*imgHeight;
      
      // y increments
      if (dy< 0) {
         dy = -dy;
         stepy =-imgWidth;
      }
      else {
         stepy = imgWidth;
      }

      // x increments
      if (dx< 0) {
         dx = -dx;
         stepx = -1;
      }
      else {
         stepx = 1;
      }

      // multiply by 2
      dy = dy<<1;
      dx = dx<<1;

      // multiply with width
      y0 = y0 *imgWidth;
      y1 = y1 *imgWidth;

      // add the x
      i=x0+y0;
      // set the first pixel
      if (i<max && i>=0) pix[i]= col;

      // Steps one pixel along the longer axis per loop and lets fraction decide when to step the
      // shorter one; for (2,3)-(10,5) the doubled dx=16 and dy=4 start fraction at -4, and y
      // advances one row every four x steps.
      if (dx > dy) {
         fraction = dy - (dx >> 1);  // same as 2*dy - dx
         // Ends only when x0 equals x1 exactly; y0 is already multiplied by imgWidth, so stepy
         // moves a whole row.
         while (x0!=x1) {
            if (fraction >= 0) {
               y0 += stepy ;
               fraction -= dx;            // dx is already doubled
            }
            x0 += stepx;
            fraction += dy;            // dy is already doubled
            i=x0+y0;
            if (i<max && i>=0) pix[i]= col;
         }
      } else {
         fraction = dx - (dy >> 1);
         while (y0!=y1) {
            if (fraction >= 0) {
               x0 += stepx;
               fraction -= dy;
            }
            y0 += stepy;
            fraction += dx;
            i=x0+y0;
            if (i<max && i>=0) pix[i]= col;
         }
      }
   }

}// end of class CyvoTecCanvas
