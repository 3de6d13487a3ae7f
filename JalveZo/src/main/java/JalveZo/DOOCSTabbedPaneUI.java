/*
 * Draws a tabbed pane's tab titles turned a quarter turn, so that tabs placed at the side read
 * vertically. calculateTabHeight makes each tab as tall as its title is long, and
 * calculateTabWidth makes it as wide as one font line. layoutLabel then stretches the text
 * rectangle over the whole tab. paintText rotates the graphics and draws the title inside that
 * rectangle. Icons count toward tab size but are never painted.
 */
package JalveZo;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * TabbedPaneUI to rotate the tabs if the tabs are placed on the 
 * left side of the JTabbedPane.
 */
public class DOOCSTabbedPaneUI extends BasicTabbedPaneUI { 
   
   public DOOCSTabbedPaneUI() {
      super();
   }

   /**
    * Returns a new instance on every call, so no instance is shared between tabbed panes.
    */
   public static ComponentUI createUI(JComponent c) {
      return new DOOCSTabbedPaneUI();
   }             

   @Override
   protected void paintText(Graphics g, int tabPlacement, Font font, FontMetrics metrics, int tabIndex, 
                            String title, Rectangle textRect, boolean isSelected) {

      Graphics2D g2d = (Graphics2D) g;
      // The saved transform is restored at the end of the method; without that, the pane's later
      // painting would stay rotated.
      AffineTransform tt = g2d.getTransform(); 

      if(tabPlacement == javax.swing.JTabbedPane.RIGHT) {
         // For right-hand tabs the font itself is also turned half a turn about a point half a
         // line height along x, so the glyphs face the other way from left-hand tabs.
         AffineTransform rotate = AffineTransform.getRotateInstance(Math.PI, metrics.getHeight()/2.0, 0);
         g2d.setFont(font.deriveFont(rotate));
      } else {
         g2d.setFont(font);
      }
         
      // After turning by minus a quarter turn, drawString's x runs up the screen and its y runs
      // rightward. So x = -(textRect.y+textRect.height)+10 with y=20 and height=80 gives x=-90,
      // which puts the start of the text 10 pixels above the rectangle's bottom edge at 100.
      g2d.rotate(-Math.PI/2);

      if ( tabPane.isEnabled() && tabPane.isEnabledAt( tabIndex ) ) {
         g2d.setColor( tabPane.getForegroundAt( tabIndex ) );
         if (tabPlacement == javax.swing.JTabbedPane.LEFT && title != null)
            g.drawString(title, -(textRect.y+textRect.height) + 10,
                                 textRect.x + metrics.getAscent()+4);
         if (tabPlacement == javax.swing.JTabbedPane.RIGHT && title != null)
          g.drawString(title, -(textRect.y+textRect.height/2) + 4,
                                 textRect.x + metrics.getAscent()-4);
      } else { 
         // Disabled titles are drawn twice, first brighter and then darker with a one-pixel
         // offset, giving an embossed look.
         g.setColor( tabPane.getBackgroundAt( tabIndex ).brighter() );
         g.drawString(title, -(textRect.y+ SwingUtilities.computeStringWidth(metrics, title))  + textRect.height, 
                              textRect.x + metrics.getAscent());
         g.setColor( tabPane.getBackgroundAt( tabIndex ).darker() );
         g.drawString(title, -(textRect.y+ SwingUtilities.computeStringWidth(metrics, title) -1)  + textRect.height,  
                              textRect.x + metrics.getAscent() - 1);
      }
      g2d.setTransform(tt);
   }

   
   @Override
   protected void paintIcon(Graphics g, int tabPlacement, int tabIndex,
                            Icon icon, Rectangle iconRect, boolean isSelected ) {
      // do nothing
   } 

   @Override
   protected int calculateTabHeight(int tabPlacement, int tabIndex, int fontHeight ) {
      
      int height = 0;
      Icon icon = getIconForTab(tabIndex);
      FontMetrics metrics = getFontMetrics();
      Insets tInsets = getTabInsets(tabPlacement,tabIndex);

      // The tab's height is built from the title length, plus the icon height and gap when an icon
      // is present.
      int width = 0;
      if (icon != null) 
         width += icon.getIconHeight() + textIconGap;

      String title =  tabPane.getTitleAt(tabIndex);                  
      width += SwingUtilities.computeStringWidth(metrics, title);
      // For example, a 60-pixel title with top and bottom insets of 2 and 3 gives 60+20+5 = 85.
      height = width + 20; 

      height += tInsets.top + tInsets.bottom;   
      return height;
   }

   @Override
   protected int calculateTabWidth( int tabPlacement, int tabIndex, FontMetrics metrics ) {
      int height = 0;
      height += metrics.getHeight();
      Icon icon = getIconForTab(tabIndex);
      Insets tInsets = getTabInsets(tabPlacement,tabIndex);
        
      // An icon wider than the font line widens the tab to the icon's width.
      if (icon != null)
         height = Math.max(height, icon.getIconWidth());

      // The width is the full font or icon height plus the horizontal insets; a font height of
      // 15 gives 15 plus the insets.
      float ratio = 1.0f;
      int width = (int) (ratio * height);
      width += tInsets.left + tInsets.right;  
      return width;
   }

   @Override
   protected void layoutLabel(int tabPlacement, FontMetrics metrics, int tabIndex, String title, Icon icon,
                              Rectangle tabRect, Rectangle iconRect, Rectangle textRect, boolean isSelected) {

      // The rectangles are zeroed before layoutCompoundLabel fills them in from tabRect.
      iconRect.y = 0;     
      iconRect.x = 0;    
      textRect.y = 0;     
      textRect.x = 0;

      SwingUtilities.layoutCompoundLabel((JComponent)tabPane, metrics, title, icon, 
                                         SwingConstants.CENTER, 
                                         SwingConstants.CENTER, 
                                         SwingConstants.CENTER, 
                                         SwingConstants.TRAILING, 
                                         tabRect, iconRect, textRect, textIconGap);
        
      int xNudge = getTabLabelShiftX(tabPlacement, tabIndex, isSelected);
      int yNudge = getTabLabelShiftY(tabPlacement, tabIndex, isSelected);
                
      iconRect.x +=xNudge;
      iconRect.y +=yNudge;
      // The computed text bounds are replaced by the whole tab rectangle, because paintText places
      // the rotated title relative to the tab's edges.
      textRect.setBounds(tabRect);
      textRect.x += xNudge;
      textRect.y += yNudge;
   }
}
