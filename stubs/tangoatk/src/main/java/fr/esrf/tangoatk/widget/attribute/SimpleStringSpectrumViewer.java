// Stand-in for Tango ATK's SimpleStringSpectrumViewer (fr.esrf.tangoatk.widget.attribute), which no registry serves; written from the callers in part/.
package fr.esrf.tangoatk.widget.attribute;

import fr.esrf.tangoatk.core.IStringSpectrum;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

/** Shows the strings of a string spectrum attribute, one a line. */
public class SimpleStringSpectrumViewer extends JScrollPane {

    private final JTextArea text = new JTextArea();
    private IStringSpectrum model;
    private boolean viewEnd;
    private final ChangeListener listener = e -> SwingUtilities.invokeLater(this::showValue);

    public SimpleStringSpectrumViewer() {
        text.setEditable(false);
        setViewportView(text);
    }

    public void setModel(IStringSpectrum m) {
        if (model != null) model.removeChangeListener(listener);
        model = m;
        m.addChangeListener(listener);
    }

    private void showValue() {
        text.setText(model.getText().replace(',', '\n'));
        text.setCaretPosition(viewEnd ? text.getDocument().getLength() : 0);
    }

    /** Scrolls to the last string after each read. */
    public void setViewEnd(boolean end) {
        viewEnd = end;
    }
}
