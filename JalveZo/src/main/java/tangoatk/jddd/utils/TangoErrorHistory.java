package tangoatk.jddd.utils;

import TorriTo.ITangoErrorHistory;

import fr.esrf.tangoatk.core.ErrorEvent;
import fr.esrf.tangoatk.core.IErrorListener;

import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The window listing the errors of the Tango plug-ins: their entity lists report to
 * getErrorListener(), each error becomes a line "time  message", and the window shows
 * itself when an error comes in. The parser joins every Tango plug-in to the shared instance.
 */
public class TangoErrorHistory implements ITangoErrorHistory {

	private static TangoErrorHistory instance;

	private final DefaultListModel<String> errors = new DefaultListModel<String>();
	private JFrame frame;

	private final IErrorListener listener = new IErrorListener() {
		public void errorChange(ErrorEvent e) {
			final String line = String.format("%tT  %s", new Date(), e.getMessage());
			SwingUtilities.invokeLater(() -> {
				errors.addElement(line);
				setVisible(true);
			});
		}
	};

	/** The history shared by all Tango plug-ins of the program. */
	public static synchronized TangoErrorHistory getInstance() {
		if (instance == null) instance = new TangoErrorHistory();
		return instance;
	}

	public IErrorListener getErrorListener() {
		return listener;
	}

	public void setVisible(boolean isActive) {
		if (frame == null) {
			frame = new JFrame("Tango error history");
			frame.add(new JScrollPane(new JList<String>(errors)));
			frame.setSize(500, 200);
			frame.setLocationRelativeTo(null);
		}
		frame.setVisible(isActive);
	}
}
