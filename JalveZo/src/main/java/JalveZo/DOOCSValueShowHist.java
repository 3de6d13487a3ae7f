/*
 * Opens a frame with one histogram plot for an address and keeps at most one such frame per
 * address in DoocsFrameCache, under the key "Hist:" plus the address. The static entry points
 * store the address in the shared static doocsAdr. initComponents and the constructor then read
 * it, so doocsAdr must be set before a frame is built. showHist and showStatusRegisterHist use the
 * same cache key, so an open frame of either kind for an address is reused by both.
 */
package JalveZo;

import CyvoTec.CyvoTecHist;

import editor.DoocsFrameCache;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import layoutmanager.ScaleConstraints;
import layoutmanager.ScaleLayout;

public class DOOCSValueShowHist extends JFrame {
    JScrollPane scrollPane;

    DOOCSLayeredPane EditorPanel = new DOOCSLayeredPane();

    CyvoTecHist PlotHist1 = new CyvoTecHist();

    /**
     * Shared by all instances and by both entry points. It holds the address of the frame being
     * built, not the address of any open frame.
     */
    private static String doocsAdr = null;

    public DOOCSValueShowHist(Component vcomp, boolean isLogicPlot) {
        initComponents(isLogicPlot);
        setLocationRelativeTo(vcomp);
        // setLocationRelativeTo centres the frame on vcomp, and adding half the size moves the
        // top-left corner to that centre. For example, a 400x300 frame centred at (500,400) starts
        // at (300,250) and ends at (500,400).
        int newx = this.getX() + this.getWidth() / 2;
        int newy = this.getY() + this.getHeight() / 2;
        setLocation(newx, newy);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                EditorPanel.setRunMode(false);
                // Uses the panel's stored address rather than doocsAdr, because later calls may
                // have overwritten doocsAdr.
                DoocsFrameCache.getInstance().removeDOOCSLayeredPane("Hist:" + EditorPanel.getDoocsAddress());
            }
        });

        // add this to frame caching
        DoocsFrameCache.getInstance().addDOOCSLayeredPane("Hist:" + doocsAdr, EditorPanel);
    }


    private void initComponents(boolean isLogicPlot) {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        EditorPanel.setPreferredSize(new Dimension(379, 256));
        EditorPanel.setLayout(new ScaleLayout(new Dimension(379, 256)));

        EditorPanel.add(PlotHist1, new ScaleConstraints(0, 0, 379, 256));

        EditorPanel.setDoocsAddress(doocsAdr);

        PlotHist1.setDOOCSParameter("adr0", doocsAdr);
        PlotHist1.setDOOCSParameter("doubleClickPanel", "/svn/global/HIST_properties.xml");
        PlotHist1.setIsLogicPlot(isLogicPlot);

        // change ranges for locic plot
        if(isLogicPlot) {
            // Logic plots get a y limit of 0..24, with an initial view of 0..16.
            PlotHist1.setDOOCSParameter("yLimitMax", "24");
            PlotHist1.setDOOCSParameter("yLimitMin", "0");
            PlotHist1.setDOOCSParameter("yMax", "16");
            PlotHist1.setDOOCSParameter("yMin", "0");
        }

        scrollPane = new JScrollPane(EditorPanel);
        setContentPane(scrollPane);

        EditorPanel.setRunMode(true);

        if (isLogicPlot)
            setTitle("ShowStatusRegisterHist");
        else
            setTitle("ShowHist");


        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                EditorPanel.setRunMode(false);
            }
        });
        pack();
    }

    public static void showHist(final String adr, final Component vcomp) {

        doocsAdr = adr;

        DOOCSLayeredPane panel = DoocsFrameCache.getInstance().getDOOCSLayeredPane("Hist:" + doocsAdr);

        // A cached panel means a frame is already open for this address, so that frame is raised
        // instead of a second one being built.
        if (panel != null) {
            JFrame frameComp = DOOCSParameter.getParentFrame(panel);
            frameComp.toFront();
            frameComp.requestFocus();
            return; // vamos ja aberto
        }

        // The frame is built on the event dispatch thread. The cache is checked again there
        // because an earlier queued request for the same address may already have created the
        // frame. doocsAdr is reassigned because other calls may have changed it before this task
        // runs.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                doocsAdr = adr;
                if (DoocsFrameCache.getInstance().getDOOCSLayeredPane("Hist:" + adr) == null)
                    new DOOCSValueShowHist(vcomp, false).setVisible(true);
            }
        });
    }

    /**
     * Same flow as showHist, but it builds the logic-plot variant with its own title and y ranges.
     */
    public static void showStatusRegisterHist(final String adr, final Component vcomp) {

        doocsAdr = adr;

        DOOCSLayeredPane panel = DoocsFrameCache.getInstance().getDOOCSLayeredPane("Hist:" + doocsAdr);

        if (panel != null) {
            JFrame frameComp = DOOCSParameter.getParentFrame(panel);
            frameComp.toFront();
            frameComp.requestFocus();
            return; // vamos ja aberto
        }

        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                doocsAdr = adr;
                if (DoocsFrameCache.getInstance().getDOOCSLayeredPane("Hist:" + adr) == null)
                    new DOOCSValueShowHist(vcomp, true).setVisible(true);
            }
        });
    }
}
