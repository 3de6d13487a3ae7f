// Stand-in for Tango ATK's SimpleScalarViewer (fr.esrf.tangoatk.widget.attribute), which no registry serves; written from the callers in part/.
package fr.esrf.tangoatk.widget.attribute;

import fr.esrf.tangoatk.core.IAttribute;
import fr.esrf.tangoatk.core.IBooleanScalar;
import fr.esrf.tangoatk.core.INumberScalar;
import fr.esrf.tangoatk.core.IStringScalar;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

/** Shows the value of a scalar attribute, with its unit. */
public class SimpleScalarViewer extends JLabel {

    private IAttribute model;
    private boolean unitVisible = true;
    private Color backgroundColor = new Color(230, 230, 230);
    private final ChangeListener listener = e -> SwingUtilities.invokeLater(this::showValue);

    public SimpleScalarViewer() {
        setOpaque(true);
        setHorizontalAlignment(CENTER);
        setBackground(backgroundColor);
    }

    public void setModel(INumberScalar m) { attach(m); }

    public void setModel(IStringScalar m) { attach(m); }

    public void setModel(IBooleanScalar m) { attach(m); }

    private void attach(IAttribute m) {
        if (model != null) model.removeChangeListener(listener);
        model = m;
        m.addChangeListener(listener);
    }

    private void showValue() {
        String unit = model.getUnit();
        setText(model.getText() + (unitVisible && !unit.isEmpty() ? " " + unit : ""));
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /** The background for a valid value (the stand-in's values are always valid). */
    public void setBackgroundColor(Color c) {
        backgroundColor = c;
        setBackground(c);
    }

    public void setUnitVisible(boolean visible) {
        unitVisible = visible;
    }
}
