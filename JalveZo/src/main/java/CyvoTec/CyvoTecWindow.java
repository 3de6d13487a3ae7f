package CyvoTec;

import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSParameter;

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

/**
 * Frame showing a history or spectrum plot for a DOOCS address
 */
public class CyvoTecWindow extends JFrame  {

    JScrollPane scrollPane;
    DOOCSLayeredPane EditorPanel = new DOOCSLayeredPane();
    CyvoTec_2 plot;
    /**
     * Shared by every window and by all four show methods: each show method sets it again just
     * before the window is built, and the constructor reads it while building the window.
     */
    private static String doocsAdr = null;
    /** Cache key prefix of the show method that builds the next window. */
    private static String cacheKeyPrefix = "Hist:";
    /** Key this window is registered under in the frame cache. */
    private String frameKey;

    /**
     * CyvoTecWindow
     */
    public CyvoTecWindow(Component vcomp, CyvoTec_2.PlotType plotType, boolean isLogicPlot) {
        frameKey = cacheKeyPrefix + doocsAdr;
        initComponents(plotType, isLogicPlot);
        setLocationRelativeTo(vcomp);

        // Moves the frame so its top-left corner sits at the centre of where setLocationRelativeTo
        // placed it, shifting it by half its own size down and right.
        int newx = getX() + (getWidth()/2);
        int newy = getY() + (getHeight()/2);
        setLocation(newx, newy);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                EditorPanel.setRunMode(false);
                // Removes the key this window was registered under.
                DoocsFrameCache.getInstance().removeDOOCSLayeredPane(frameKey);
            }
        });
        // Registered under the key of the show method that built it, so that method's lookup
        // finds an open window here.
        DoocsFrameCache.getInstance().addDOOCSLayeredPane(frameKey, EditorPanel);
    }

    /**
     * initComponents
     */
    private void initComponents(CyvoTec_2.PlotType plotType, boolean isLogicPlot) {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Any type other than PLOTSPECTRUM gets a history plot; the logic-plot flag is applied
        // only on that branch.
        switch (plotType) {
            case PLOTSPECTRUM:
                plot = new CyvoTecSpectrum();
                this.setTitle("Spectrum Plot");
                break;
            default:
                plot = new CyvoTecHist();
                ((CyvoTecHist) plot).setIsLogicPlot(isLogicPlot);
                this.setTitle("Plot History");
                break;
        }

        // The layout's reference size and the plot's constraint rectangle both use 379x256, so the
        // plot fills the whole panel as it scales.
        EditorPanel.setPreferredSize(new java.awt.Dimension(379, 256));
        EditorPanel.setLayout(new ScaleLayout(new java.awt.Dimension(379, 256)));
        EditorPanel.add(plot, new ScaleConstraints(0, 0, 379, 256));
        plot.setDOOCSParameter("adr0", doocsAdr);
        plot.setDOOCSParameter("doubleClickPanel", "HIST_properties.xml");
        // A logic plot gets a fixed y range of 0 to 16 inside limits of 0 to 24, and its title
        // replaces "Plot History".
        if (isLogicPlot) {
            plot.setDOOCSParameter("yLimitMax", "24");
            plot.setDOOCSParameter("yLimitMin", "0");
            plot.setDOOCSParameter("yMax", "16");
            plot.setDOOCSParameter("yMin", "0");
            this.setTitle("ShowStatusRegisterHist");
        }

        scrollPane = new JScrollPane(EditorPanel);
        setContentPane(scrollPane);
        EditorPanel.setRunMode(true);
        // A second close listener besides the one in the constructor; both switch run mode off.
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                EditorPanel.setRunMode(false);
            }
        });


        pack();

    }

    /**
     * showDaq
     * @param adr
     */
    public static void showDaq(final String adr, final Component vcomp) {
        // Set before the lookup and before the deferred constructor runs, because the constructor
        // reads this field rather than taking the address.
        doocsAdr = adr;
        DOOCSLayeredPane panel = DoocsFrameCache.getInstance().getDOOCSLayeredPane("DAQ:"+doocsAdr);
        if (panel!=null) {
            JFrame frameComp = DOOCSParameter.getParentFrame(panel);
            frameComp.toFront();
            frameComp.requestFocus();
            return;
        }


        // Built on the event dispatch thread; the static address is set again just before the
        // window is built, since another show call may have changed it.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                doocsAdr = adr;
                cacheKeyPrefix = "DAQ:";
                new CyvoTecWindow(vcomp, CyvoTec_2.PlotType.PLOTSPECTRUM, false).setVisible(true);
            };
        });

    }

    /**
     * showDaqHist
     * @param adr
     */
    public static void showDaqHist(final String adr, final Component vcomp) {
        doocsAdr = adr;
        DOOCSLayeredPane panel = DoocsFrameCache.getInstance().getDOOCSLayeredPane("DAQ Hist:"+doocsAdr);
        if (panel!=null) {
            JFrame frameComp = DOOCSParameter.getParentFrame(panel);
            frameComp.toFront();
            frameComp.requestFocus();
            return;
        }


        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                doocsAdr = adr;
                cacheKeyPrefix = "DAQ Hist:";
                new CyvoTecWindow(vcomp, CyvoTec_2.PlotType.PLOTHIST, false).setVisible(true);
            };
        });

    }

    /**
     * showHist
     * @param adr
     */
    public static void showHist(final String adr, final Component vcomp) {
        doocsAdr = adr;
        DOOCSLayeredPane panel = DoocsFrameCache.getInstance().getDOOCSLayeredPane("Hist:"+doocsAdr);
        if (panel!=null) {
            JFrame frameComp = DOOCSParameter.getParentFrame(panel);
            frameComp.toFront();
            frameComp.requestFocus();
            return;
        }

        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                doocsAdr = adr;
                cacheKeyPrefix = "Hist:";
                new CyvoTecWindow(vcomp, CyvoTec_2.PlotType.PLOTHIST, false).setVisible(true);
            };
        });

    }

            public static void showStatusRegisterHist(final String adr, final Component vcomp) {
        doocsAdr = adr;
                // Uses the same "Hist:" key as showHist, so an open history window for this
                // address is brought to front instead of opening a status-register plot.
                DOOCSLayeredPane panel = DoocsFrameCache.getInstance().getDOOCSLayeredPane("Hist:"+doocsAdr);
                if (panel!=null) {
                JFrame frameComp = DOOCSParameter.getParentFrame(panel);
                frameComp.toFront();
                frameComp.requestFocus();
                return;
                }

        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                doocsAdr = adr;
                cacheKeyPrefix = "Hist:";
                new CyvoTecWindow(vcomp, CyvoTec_2.PlotType.PLOTHIST, true).setVisible(true);
            };
        });

    }

}
