// Stand-in for Tango ATK's StatusViewer (fr.esrf.tangoatk.widget.attribute), which no registry serves; written from the callers in part/.
package fr.esrf.tangoatk.widget.attribute;

import fr.esrf.tangoatk.core.IStringScalar;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

/** Shows a device status text over several lines. */
public class StatusViewer extends JScrollPane {

    private final JTextArea text = new JTextArea();
    private IStringScalar model;
    private final ChangeListener listener = e -> SwingUtilities.invokeLater(() -> text.setText(model.getText()));

    public StatusViewer() {
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        setViewportView(text);
    }

    public void setModel(IStringScalar m) {
        if (model != null) model.removeChangeListener(listener);
        model = m;
        m.addChangeListener(listener);
    }
}
