/*
 * Slider look-and-feel that also listens to its own slider's mouse events. It shows the current
 * value in a one-item popup menu placed above the thumb position. The raw integer value is divided
 * by ten once per digit of the parent DOOCSSlider's precision, so the slider's parent must be a
 * DOOCSSlider or the cast fails. A right-button press opens DOOCSSliderDialog and keeps the parsed
 * step size in stepSize.
 */
package JalveZo;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * This class extends the BasicSliderUI so we can capture mouse events
 * We handle mouse events by popping up a "tooltip" showing the current slider value.
 * User can change the step size (increment) by right clicking on the component.
 */
public class DOOCSSliderUI extends BasicSliderUI implements MouseMotionListener, MouseListener {
    /**
     * One popup and one item are created once and reused for every display.
     */
    final JPopupMenu pop;
    JMenuItem item;
    private JSlider myslider;
    double stepSize = 0;

    public DOOCSSliderUI(JSlider slider) {
        super(slider);
        pop = new JPopupMenu();
        item = new JMenuItem("0");
        myslider = slider;
        slider.addMouseMotionListener(this);
        slider.addMouseListener(this);
        pop.add(item);
        pop.setDoubleBuffered(true);
    }//DOOCSSliderUI

    /**
   * Shows the tooltip at this component
   */
    public void showToolTip(MouseEvent event) {
	double doocsValue;
	doocsValue=myslider.getValue();
	// Shifts the decimal point one place per precision digit. With precision 2, a value of 1234
	// becomes 12.34.
	for(int i=0;i<((DOOCSSlider)myslider.getParent()).getDoocsPrecision();i++) {
	    doocsValue/=10;
	}
	double scale = java.lang.Math.pow(10, ((DOOCSSlider)myslider.getParent()).getDoocsPrecision());
	// Rounds to the same number of decimals, so division remainders such as 12.340000000000002
	// print as 12.34.
	doocsValue = java.lang.Math.rint(doocsValue*scale) /scale;
	item.setText(""+doocsValue);

        Rectangle bounds = event.getComponent().getBounds();
        int x = event.getX();
        float value = myslider.getValue() - myslider.getMinimum();
        float range = myslider.getMaximum() - myslider.getMinimum();
        // The popup follows the thumb's value, not the mouse x: a value of 50 on a 0..100 slider
        // that is 200 wide gives x=100.
        x = (int) ((value / range) * myslider.getWidth());
        int off = (pop.getWidth() / 2);
        // Before the popup has been shown its width is 0, so 32 is used as half its width.
        if (off == 0) {
            off = 32;
        } // if
            // Clamps x so that the popup stays within the slider's width.
            if (x > bounds.width - off) {
            x = bounds.width - off;
        } //if
        if (x < off) {
            x = off;
        }//if
        pop.show(event.getComponent(), x - off, -18);
        // Disarms the item so it is not drawn highlighted like a menu selection.
        item.setArmed(false);
    }//showToolTip()

    /**
   * Updates the tooltip text without calling show()
   */
    public void updateToolTip() {
	double doocsValue;
	doocsValue=myslider.getValue();
	for(int i=0;i<((DOOCSSlider)myslider.getParent()).getDoocsPrecision();i++) {
	    doocsValue/=10;
	}
	double scale = java.lang.Math.pow(10, ((DOOCSSlider)myslider.getParent()).getDoocsPrecision());
	doocsValue = java.lang.Math.rint(doocsValue*scale) /scale;
	item.setText(""+doocsValue);
    }//updateTooltip

    public void mouseDragged(MouseEvent event) {
        showToolTip(event);
    }//mouseDragged

    public void mouseMoved(MouseEvent event) {
    }//mouseMoved

    public void mousePressed(MouseEvent event) {
        // A right-button press opens the step dialog. The modal dialog blocks here until it closes.
        if (SwingUtilities.isRightMouseButton(event))
        {
            DOOCSSliderDialog sdialog = new DOOCSSliderDialog(stepSize);
            String tmp = sdialog.showDialog((JComponent)event.getSource());
            if (!tmp.equalsIgnoreCase("CANCEL")) {
                try
                {
                    // Text that is not a number, or a cancel, leaves stepSize unchanged.
                    stepSize = Double.parseDouble(tmp);
                } catch (NumberFormatException nfe) {}
            }
        } else {
            showToolTip(event);
        }
    }//mousePressed

    public void mouseClicked(MouseEvent event) {
    }//mouseClicked

    public void mouseReleased(MouseEvent event) {
        // Gives keyboard focus back to the slider after the mouse is released.
        myslider.requestFocusInWindow();
    }//mouseReleased

    public void mouseEntered(MouseEvent event) {
        showToolTip(event);
        myslider.requestFocusInWindow();
    }//mouseEntered

    public void mouseExited(MouseEvent event) {
        pop.setVisible(false);
    }//mouseExited
}//end class DOOCSSliderUI
