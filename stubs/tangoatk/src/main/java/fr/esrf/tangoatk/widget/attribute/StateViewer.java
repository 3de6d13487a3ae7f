// Stand-in for Tango ATK's StateViewer (fr.esrf.tangoatk.widget.attribute), which no registry serves; written from the callers in part/.
package fr.esrf.tangoatk.widget.attribute;

import fr.esrf.tangoatk.core.IDevStateScalar;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

/** A label (the device name) and a field coloured by the device state, showing its name. */
public class StateViewer extends JPanel {

    private final JLabel label = new JLabel();
    private final JLabel state = new JLabel("", JLabel.CENTER);
    private IDevStateScalar model;
    private String labelText;
    private String stateText;
    private final ChangeListener listener = e -> SwingUtilities.invokeLater(this::showValue);

    public StateViewer() {
        super(new BorderLayout(4, 0));
        state.setOpaque(true);
        add(label, BorderLayout.WEST);
        add(state, BorderLayout.CENTER);
    }

    public void setModel(IDevStateScalar m) {
        if (model != null) model.removeChangeListener(listener);
        model = m;
        m.addChangeListener(listener);
        if (labelText == null) label.setText(m.getName().substring(0, m.getName().lastIndexOf('/')));
    }

    private void showValue() {
        String s = model.getText();
        state.setText(stateText != null ? stateText : s);
        state.setBackground(colour(s));
    }

    private static Color colour(String state) {
        switch (state.toUpperCase()) {
            case "ON": case "OPEN": case "RUNNING": return Color.GREEN;
            case "OFF": case "CLOSE": return Color.WHITE;
            case "STANDBY": return Color.YELLOW;
            case "MOVING": return new Color(128, 160, 255);
            case "ALARM": return Color.ORANGE;
            case "FAULT": return Color.RED;
            default: return Color.GRAY;
        }
    }

    public void setLabelVisible(boolean visible) {
        label.setVisible(visible);
    }

    /** Text on the state field in place of the state name. */
    public void setStateText(String text) {
        stateText = text;
    }

    /** Label text in place of the device name. */
    public void setLabel(String text) {
        labelText = text;
        label.setText(text);
    }
}
