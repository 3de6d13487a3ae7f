/*
 * Standalone launcher for one jddd display. It resolves the XML file through
 * DOOCSParameter.getDoocsPath, which returns the file path and a buffer of its content. It parses
 * that buffer into a DOOCSLayeredPane, puts the pane in a scroll pane inside a frame, and shows
 * the frame on the event thread. The base address and file path are set before parsing, and run
 * mode is switched on only after parsing.
 */
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSParameter;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import garrolix.JSVNFileInfo;

import xmlparser.DOOCSParser;

public class MainToStart_jddd {

	public static void main(String[] args) {
		
		
		String baseAddress = "///"; // should be the host::location
		JSVNFileInfo fInfo = null;
		String file = "/svn/PETRA/vac/P3_overview_win_3.xml";
		
		// Both fields used below, filepath and buf, come from this single lookup.
		fInfo = DOOCSParameter.getDoocsPath(file, null);
		
		final JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		final DOOCSLayeredPane panel = new DOOCSLayeredPane();
		//set the DOOCS base address
		panel.setDoocsAddress(baseAddress);
		//set the filepath of the parsed xml file for error windows etc
		panel.setDoocsXmlFilePath(fInfo.filepath);
		// parse the string buffer filled by getDoocsPath
		DOOCSParser.parseStringBuffer(panel, fInfo.buf);
		JScrollPane scrPane = new JScrollPane(panel);
		frame.setContentPane(scrPane);
		panel.setRunMode(true);
		
		frame.setTitle(fInfo.filepath);
		
		SwingUtilities.invokeLater(new Runnable() 
		{
			public void run() {

				frame.pack();
				
				// A stored minimum size of "0,0" means none is applied. Otherwise it becomes the
				// preferred size after pack(), so the frame opens at the display's size and the
				// scroll pane scrolls below the minimum, as in jddd_run.
				if (!panel.getDoocsMinSize().equalsIgnoreCase("0,0"))
				{
					panel.setPreferredSize(DOOCSParameter.convertToSize(panel.getDoocsMinSize()));
				}
				frame.setVisible(true);
			}		
		});
		
		
		

	}

}
