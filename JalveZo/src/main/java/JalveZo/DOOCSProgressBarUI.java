package JalveZo;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * ProgressBarUI that fills the bar in the foreground colour (barColor) over the background
 * colour (bgColor), from the left when horizontal and from the bottom when vertical, and paints
 * the bar's string (the value or an error text) on top.
 */
public class DOOCSProgressBarUI extends BasicProgressBarUI {

    private DOOCSProgressBar bar;

    public DOOCSProgressBarUI(DOOCSProgressBar bar) {
        super();
        this.bar = bar;
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        Insets b = bar.getInsets();
        int w = bar.getWidth() - b.left - b.right;
        int h = bar.getHeight() - b.top - b.bottom;
        if (w <= 0 || h <= 0) return;
        g.setColor(bar.getBackground());
        g.fillRect(b.left, b.top, w, h);
        g.setColor(bar.getForeground());
        int amount;
        if (bar.getOrientation() == JProgressBar.HORIZONTAL) {
            amount = (int) Math.round(w * bar.getPercentComplete());
            g.fillRect(b.left, b.top, amount, h);
        } else {
            amount = (int) Math.round(h * bar.getPercentComplete());
            g.fillRect(b.left, b.top + h - amount, w, amount);
        }
        if (bar.isStringPainted()) paintString(g, b.left, b.top, w, h, amount, b);
    }
}
