// Stand-in for Tango ATK's BooleanScalarCheckBoxViewer (fr.esrf.tangoatk.widget.attribute), which no registry serves; written from the callers in part/.
package fr.esrf.tangoatk.widget.attribute;

import fr.esrf.tangoatk.core.IAttribute;
import fr.esrf.tangoatk.core.IBooleanScalar;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

/** Shows a boolean attribute; a click writes the new state to it. */
public class BooleanScalarCheckBoxViewer extends JCheckBox {

    /** Background of a valid value while quality colouring is on. */
    private static final Color VALID = new Color(150, 230, 150);

    private IAttribute model;
    private boolean qualityEnabled;
    private String trueLabel = "true";
    private String falseLabel = "false";
    private final ChangeListener listener = e -> SwingUtilities.invokeLater(this::showValue);

    public BooleanScalarCheckBoxViewer() {
        addActionListener(e -> {
            if (model != null) model.setText(String.valueOf(isSelected()));
        });
    }

    public void setAttModel(IBooleanScalar m) {
        if (model != null) model.removeChangeListener(listener);
        model = m;
        m.addChangeListener(listener);
    }

    private void showValue() {
        setSelected(Boolean.parseBoolean(model.getText()));
        setText(isSelected() ? trueLabel : falseLabel);
        if (qualityEnabled) setBackground(VALID);
    }

    public void setQualityEnabled(boolean b) {
        qualityEnabled = b;
    }

    public boolean getQualityEnabled() {
        return qualityEnabled;
    }

    public void setTrueLabel(String l) {
        trueLabel = l;
    }

    public void setFalseLabel(String l) {
        falseLabel = l;
    }
}
