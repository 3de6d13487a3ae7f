/*
 * Draws a label's icon and text turned a quarter turn, clockwise for an angle of 90 and
 * anticlockwise for any other value. paint turns a copy of the Graphics, lays the label out in the
 * turned frame with layoutCL and paints there, while getPreferredSize reserves the matching
 * swapped room.
 */
package JalveZo;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * LabelUI that paints text and icon turned by 90 degrees (reading downwards) or 270 degrees
 * (reading upwards). The preferred size is the unturned one with width and height swapped.
 */
public class DOOCSLabelUI extends BasicLabelUI {

    private int angle;

    public DOOCSLabelUI(int angle) {
        super();
        this.angle = angle;
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        Dimension d = super.getPreferredSize(c);
        // For example, an unturned label 80 wide and 16 high asks for 16 by 80.
        return new Dimension(d.height, d.width);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        JLabel label = (JLabel) c;
        Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
        // Turning a copy keeps the caller's transform, and the copy is released at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        if (angle == 90) {
            // Turned (u,v) lands at screen (width-v, u), so the origin is the top-right corner and
            // the text runs down.
            g2.translate(c.getWidth(), 0);
            g2.rotate(Math.PI / 2);
        } else {
            // Turned (u,v) lands at screen (v, height-u), so the origin is the bottom-left corner
            // and the text runs up.
            g2.translate(0, c.getHeight());
            g2.rotate(-Math.PI / 2);
        }
        // In the turned frame the component's height is the width.
        Insets i = c.getInsets();
        // The origin takes the insets met first along each turned axis: top and right for 90,
        // bottom and left otherwise.
        Rectangle view = angle == 90
                ? new Rectangle(i.top, i.right, c.getHeight() - i.top - i.bottom, c.getWidth() - i.left - i.right)
                : new Rectangle(i.bottom, i.left, c.getHeight() - i.top - i.bottom, c.getWidth() - i.left - i.right);
        Rectangle iconR = new Rectangle();
        Rectangle textR = new Rectangle();
        FontMetrics fm = g2.getFontMetrics(label.getFont());
        String text = layoutCL(label, fm, label.getText(), icon, view, iconR, textR);
        if (icon != null) icon.paintIcon(c, g2, iconR.x, iconR.y);
        if (text != null && text.length() > 0) {
            g2.setFont(label.getFont());
            if (label.isEnabled()) {
                // textR.y is the top of the text box, so adding the ascent gives the baseline.
                paintEnabledText(label, g2, text, textR.x, textR.y + fm.getAscent());
            } else {
                paintDisabledText(label, g2, text, textR.x, textR.y + fm.getAscent());
            }
        }
        g2.dispose();
    }
}
