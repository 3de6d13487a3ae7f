package CyvoTec.utils;

import CyvoTec.CyvoTecSelection;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The DAQ slider: picks the event number shown by the DAQ channels of a plot, between the first
 * and last event of the DAQ cache, and shows the time of the actual event and the global time
 * range. The selection calls updateData() while the dialog is visible.
 */
public class EventNumberDialog extends JDialog {

    private CyvoTecSelection selection;
    private JSlider slider = new JSlider();
    private JLabel eventFirst = new JLabel();
    private JLabel eventLast = new JLabel();
    private JLabel eventActual = new JLabel();
    private JLabel timeActual = new JLabel();
    private JLabel timeRange = new JLabel();
    // True while updateData moves the slider, so that move is not sent back as a new event.
    private boolean updating = false;

    public EventNumberDialog(Frame owner, CyvoTecSelection sel) {
        super(owner, "DAQ Event Number");
        selection = sel;
        selection.eventDialog = this;

        JPanel labels = new JPanel(new GridLayout(5, 1));
        labels.add(eventActual);
        labels.add(eventFirst);
        labels.add(eventLast);
        labels.add(timeActual);
        labels.add(timeRange);
        getContentPane().add(slider, BorderLayout.NORTH);
        getContentPane().add(labels, BorderLayout.CENTER);

        // The DAQ containers fetch the new event on their next update; only the released slider
        // position is sent.
        slider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!updating && !slider.getValueIsAdjusting()) {
                    selection.setEventActual(slider.getValue());
                }
            }
        });
        updateData();
        pack();
    }

    /**
     * Shows the event range and actual event of the selection on the slider and the labels.
     */
    public void updateData() {
        updating = true;
        slider.setMinimum(selection.getEventFirst());
        slider.setMaximum(selection.getEventLast());
        slider.setValue(selection.getEventActual());
        eventActual.setText("Event: " + selection.getEventActualString());
        eventFirst.setText("First event: " + selection.getEventFirstString());
        eventLast.setText("Last event: " + selection.getEventLastString());
        timeActual.setText("Time: " + selection.getGlobalTimeActualString());
        timeRange.setText("Range: " + selection.getGlobalTimeRangeMinString() + " - " + selection.getGlobalTimeRangeMaxString());
        updating = false;
    }
}
