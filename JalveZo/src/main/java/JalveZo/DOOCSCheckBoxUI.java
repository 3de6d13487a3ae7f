/*
 * Paints a check box a quarter turn round: paint draws on a rotated copy of the Graphics and lays
 * out icon and text in the turned frame with SwingUtilities.layoutCompoundLabel. It then disposes
 * the copy, so the caller's Graphics keeps its transform.
 */
package JalveZo;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicCheckBoxUI;

/**
 * CheckBoxUI that paints the box and its text turned by 90 degrees (reading downwards) or 270
 * degrees (reading upwards). The preferred size is the unturned one with width and height swapped.
 */
public class DOOCSCheckBoxUI extends BasicCheckBoxUI {

    /**
     * Exactly 90 turns clockwise; any other value is painted as 270.
     */
    private int angle;

    public DOOCSCheckBoxUI(int angle) {
        super();
        this.angle = angle;
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        Dimension d = super.getPreferredSize(c);
        return new Dimension(d.height, d.width);
    }

    @Override
    public synchronized void paint(Graphics g, JComponent c) {
        AbstractButton b = (AbstractButton) c;
        Icon icon = b.getIcon() != null ? b.getIcon() : getDefaultIcon();
        Graphics2D g2 = (Graphics2D) g.create();
        if (angle == 90) {
            // Translating by the width first puts the turned origin at the top-right corner; for
            // 270 it is the bottom-left.
            g2.translate(c.getWidth(), 0);
            g2.rotate(Math.PI / 2);
        } else {
            g2.translate(0, c.getHeight());
            g2.rotate(-Math.PI / 2);
        }
        // In the turned frame the component's height is the width.
        Insets i = c.getInsets();
        // Example: at 90 the layout box starts at (top inset, right inset) and is the height minus
        // the vertical insets wide.
        Rectangle view = new Rectangle(angle == 90 ? i.top : i.bottom, angle == 90 ? i.right : i.left,
                c.getHeight() - i.top - i.bottom, c.getWidth() - i.left - i.right);
        Rectangle iconR = new Rectangle();
        Rectangle textR = new Rectangle();
        g2.setFont(b.getFont());
        FontMetrics fm = g2.getFontMetrics();
        String text = SwingUtilities.layoutCompoundLabel(c, fm, b.getText(), icon, b.getVerticalAlignment(),
                b.getHorizontalAlignment(), b.getVerticalTextPosition(), b.getHorizontalTextPosition(),
                view, iconR, textR, b.getText() == null ? 0 : b.getIconTextGap());
        if (icon != null) icon.paintIcon(c, g2, iconR.x, iconR.y);
        if (text != null && text.length() > 0) paintText(g2, b, textR, text);
        g2.dispose();
    }
}
