/*
 * Paints a toggle button whose background colour follows its model and whose icon and text can be
 * turned a quarter turn. paint fills the whole area, turns a copy of the graphics, swaps width and
 * height, lays out icon and text in the turned inner area and paints them there. getPreferredSize
 * swaps the size the same way, so a turned button is laid out upright.
 */
package JalveZo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * ToggleButtonUI that paints the background in bgOn while the button is selected or pressed and
 * in bgOff otherwise, and turns icon and text by 90 degrees (reading downwards) or 270 degrees
 * (reading upwards); 0 paints them unturned. A turned button has its preferred size swapped.
 */
public class DOOCSToggleButtonUI extends BasicToggleButtonUI {

    private int angle;
    private Color bgOff;
    private Color bgOn;

    public DOOCSToggleButtonUI(int angle, Color bgOff, Color bgOn) {
        super();
        this.angle = angle;
        this.bgOff = bgOff;
        this.bgOn = bgOn;
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        Dimension d = super.getPreferredSize(c);
        // Any angle other than 0 swaps the size: a button laid out as 80x20 asks for 20x80.
        return angle == 0 ? d : new Dimension(d.height, d.width);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        AbstractButton b = (AbstractButton) c;
        ButtonModel m = b.getModel();
        if (b.isContentAreaFilled()) {
            // Armed and pressed together means the mouse is held down over the button, so it shows
            // bgOn before the click selects it.
            g.setColor(m.isSelected() || (m.isArmed() && m.isPressed()) ? bgOn : bgOff);
            g.fillRect(0, 0, c.getWidth(), c.getHeight());
        }
        // The turn is made on a copy so the caller's Graphics keeps its transform; the copy is
        // disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        int w = c.getWidth(), h = c.getHeight();
        if (angle == 90) {
            // After moving the origin to the top right corner and turning clockwise, the x axis
            // points down, so text reads downwards; 270 starts at the bottom left and reads
            // upwards.
            g2.translate(w, 0);
            g2.rotate(Math.PI / 2);
        } else if (angle == 270) {
            g2.translate(0, h);
            g2.rotate(-Math.PI / 2);
        }
        if (angle != 0) {
            // From here w and h are measured along the turned axes: a 20x80 button lays out in an
            // 80x20 area.
            w = c.getHeight();
            h = c.getWidth();
        }
        Insets i = c.getInsets();
        Rectangle view = angle == 0 ? new Rectangle(i.left, i.top, w - i.left - i.right, h - i.top - i.bottom)
                : new Rectangle(angle == 90 ? i.top : i.bottom, angle == 90 ? i.right : i.left, w - i.top - i.bottom, h - i.left - i.right);
        Rectangle iconR = new Rectangle();
        Rectangle textR = new Rectangle();
        g2.setFont(b.getFont());
        FontMetrics fm = g2.getFontMetrics();
        String text = SwingUtilities.layoutCompoundLabel(c, fm, b.getText(), b.getIcon(), b.getVerticalAlignment(),
                b.getHorizontalAlignment(), b.getVerticalTextPosition(), b.getHorizontalTextPosition(),
                view, iconR, textR, b.getText() == null ? 0 : b.getIconTextGap());
        if (b.getIcon() != null) paintIcon(g2, b, iconR);
        if (text != null && text.length() > 0) paintText(g2, b, textR, text);
        g2.dispose();
    }
}
