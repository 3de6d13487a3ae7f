/*
 * Keeps data-tip markers for a plot: each add stores a point and its text in the EqData list and
 * appends a zero-size hit rectangle. paintComponent maps each stored point through the plot's
 * current transformer, draws the icon with its bottom-left corner on that point, and records the
 * icon bounds in the matching rectangle. isOnIndex and getPosition work on those recorded bounds,
 * so they give useful results only after a paint.
 */
package CyvoTec;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import ttf.doocs.clnt.EqData;
import ttf.doocs.clnt.USTR;
import ttf.doocs.clnt.time_t;

public class DOOCSInfoTip{

   public EqData list;
   private List<Rectangle> listArea;
   private ImageIcon icon;
   private CyvoTec_2 plot;
   private int xOffset;
   private int yOffset;

   public DOOCSInfoTip(CyvoTec_2 targetPlot){
      plot = targetPlot;
      list = new EqData();
      icon = new ImageIcon(getClass().getResource("icons/dataTip16.gif"));
      xOffset = plot.getX();
      yOffset = plot.getY() - icon.getIconHeight();
      listArea = new ArrayList<>();
   }

   public void add(double x, double y, String str){
      EqData entry = new EqData();
      entry.set(0, (float)x, (float)y, new time_t(), str, 0);
      list.add_from(entry);
      // A zero-size rectangle contains no point, so a new tip cannot be hit until it has been
      // painted.
      listArea.add(new Rectangle(0, 0, 0, 0));
   }

   public int length(){
      return listArea.size();
   }

   public String getText(int i){
      if((i < list.array_length()) && (i >= 0)){
         return list.get_string_arg(i);
      }
      return null;
   }

   public Point getPosition(int i){
      Point pt = null;
      if((i < list.array_length()) && (i >= 0)){
         pt = listArea.get(i).getLocation();
         // Gives the icon's bottom-left corner, which is the data point on screen: bounds
         // (40,20,16,16) give (40,36).
         pt.y += listArea.get(i).height;
      }
      return pt;
   }

   public int isOnIndex(int x, int y){
      int length = list.array_length();
      // Indexes listArea by the EqData length, relying on add appending one rectangle for each
      // entry.
      for(int i = 0; i < length; i++){
         if(listArea.get(i).contains(x, y)){
            return i;
         }
      }
      return -1;
   }
   
   // ******************************************************
   public void paintComponent(Graphics g){
      if(icon != null){
         int ix, iy;
         // get the actual transformer
         AffineTransform tr = plot.doocsAdrList.transformer;
         int length = list.array_length();
         for(int i = 0; i < length; i++){
            USTR ustr = list.get_ustr(i);
            Point2D pt_s = new Point2D.Double(), pt = new Point2D.Double();            
            // Reads back the x and y that add stored, from f1_data and f2_data.
            pt_s.setLocation(ustr.f1_data, ustr.f2_data);
            tr.transform(pt_s, pt);
            ix = (int)pt.getX();
            // Shifting up by the icon height puts the icon's bottom edge on the data point.
            iy = (int)pt.getY() - icon.getIconHeight();
            icon.paintIcon(plot, g, ix, iy);
            listArea.get(i).setBounds(ix,
               iy, icon.getIconWidth(), icon.getIconHeight());
         }
      }
   }

} // end of class DOOCSInfoTip
