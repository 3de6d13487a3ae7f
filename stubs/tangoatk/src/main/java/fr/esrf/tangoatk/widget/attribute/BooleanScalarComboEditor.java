// Stand-in for Tango ATK's BooleanScalarComboEditor (fr.esrf.tangoatk.widget.attribute), which no registry serves; written from the callers in part/.
package fr.esrf.tangoatk.widget.attribute;

import fr.esrf.tangoatk.core.IAttribute;
import fr.esrf.tangoatk.core.IBooleanScalar;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

/** Shows a boolean attribute as one of two labels (false, true); choosing one writes it. */
public class BooleanScalarComboEditor extends JComboBox<String> {

    /**
     * Mirrors a boolean attribute in a two-label combo box: change events reselect on the Swing
     * thread, while the showing flag keeps those reselections and relabelling from writing back.
     */
    private IAttribute model;
    private final String[] labels = {"false", "true"};
    private boolean showing;
    private final ChangeListener listener = e -> SwingUtilities.invokeLater(this::showValue);

    public BooleanScalarComboEditor() {
        setLabels();
        addActionListener(e -> {
            if (!showing && model != null && getSelectedIndex() >= 0) model.setText(String.valueOf(getSelectedIndex() == 1));
        });
    }

    public void setAttModel(IBooleanScalar m) {
        if (model != null) model.removeChangeListener(listener);
        model = m;
        m.addChangeListener(listener);
    }

    private void showValue() {
        showing = true;
        setSelectedIndex(Boolean.parseBoolean(model.getText()) ? 1 : 0);
        showing = false;
    }

    public void setTrueLabel(String l) {
        labels[1] = l;
        setLabels();
    }

    public void setFalseLabel(String l) {
        labels[0] = l;
        setLabels();
    }

    private void setLabels() {
        showing = true;
        int selected = getSelectedIndex();
        setModel(new DefaultComboBoxModel<String>(labels.clone()));
        setSelectedIndex(selected);
        showing = false;
    }
}
