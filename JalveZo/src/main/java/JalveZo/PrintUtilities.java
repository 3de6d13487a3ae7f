/*
 * Prints a Swing component as a single page through java.awt.print. print() sets up a PrinterJob
 * with this object as its Printable. With a printer name, it prints in portrait at high quality
 * straight to the matching service. Without a name, it opens the print dialog on A4 with the last
 * used printer preselected, and afterwards stores the chosen printer in StartParameters. The job
 * then calls print(Graphics, PageFormat, int), which paints the component from the imageable
 * corner, shrunk to fit when needed, with double buffering off while painting.
 */
package JalveZo;

import editor.StartParameters;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrintQuality;
import javax.swing.RepaintManager;

/**
 * This class implements the java.awt.print.Printable interface.
 *
 */
public class PrintUtilities implements Printable {

    /**
     * Its current width and height set the scale factor on each page callback.
     */
    private Component componentToBePrinted;
    /**
     * The name is matched case-insensitively against the print services. A null name selects the
     * dialog path.
     */
    private String printer = null;

    public static void printComponent(Component c) {
        new PrintUtilities(c).print();
    }

    public static void printComponent(Component c, String p) {
        new PrintUtilities(c, p).print();
    }

    public PrintUtilities(Component componentToBePrinted) {
        this.componentToBePrinted = componentToBePrinted;
    }

    public PrintUtilities(Component componentToBePrinted, String printer) {
        this.componentToBePrinted = componentToBePrinted;
        this.printer = printer;
    }

    public void print() {

        PrinterJob printJob = PrinterJob.getPrinterJob();
        PageFormat pf = printJob.defaultPage();

        PrintService[] factories = PrinterJob.lookupPrintServices();
        // A lone service named "lp" is taken to mean that printers could not be detected, so the
        // job is dropped after an error dialog.
        if (factories.length > 0) {
            if (factories.length == 1) {
                if (factories[0].getName().equals("lp")) {
                    new ShowException(null, "Printers not detected","Not enough memory to print, close some applications and restart the jddd!");
                    return; // if we have only one printer "lp" it means that he can not detect printers and dont have memory to do that
                }
            }
        }

        printJob.setPrintable(this, pf);
        printJob.setJobName("jddd Screenshot");
        PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
        if (printer != null) {

            aset.add(OrientationRequested.PORTRAIT);
            aset.add(PrintQuality.HIGH);
            try {
                PrintService[] services = PrinterJob.lookupPrintServices();
                // If no service name matches, the job keeps its default service.
                for (int i = 0; i < services.length; i++) {
                    PrintService ps = services[i];
                    if (ps.getName().equalsIgnoreCase(printer)) {
                        printJob.setPrintService(ps);
                        break;
                    }
                }
                printJob.print(aset);
            } catch (PrinterException pe) {
                new ShowException(null, "PrinterException", pe);
            }
        } else {
            aset.add(MediaSizeName.ISO_A4);
            // If lastPrinter is null, equalsIgnoreCase returns false for every service and the
            // default service stays selected.
            String lastPrinter = StartParameters.getInstance().getLastPrinter(); // get last printer name
            try {
                PrintService[] services = PrinterJob.lookupPrintServices();
                for (int i = 0; i < services.length; i++) {
                    PrintService ps = services[i];
                    if (ps.getName().equalsIgnoreCase(lastPrinter)) {
                        printJob.setPrintService(ps);
                        break;
                    }
                }
            } catch (PrinterException pe) {
                new ShowException(null, "PrinterException", pe);
            }

            // printDialog returns false when the user cancels, and then nothing is printed. The
            // choices made in the dialog update both the job's service and aset.
            if (printJob.printDialog(aset)) {
                try {
                    printJob.print(aset);
                } catch (PrinterException pe) {
                    new ShowException(null, "PrinterException", pe);
                }
            }
            // Runs whether or not the dialog was confirmed, so after a cancel the preselected
            // service is stored again.
            PrintService selectedService = printJob.getPrintService();
            if (selectedService != null) {
                StartParameters.getInstance().setLastPrinter(selectedService.getName());
            }
        }
    }

    public int print(Graphics g, PageFormat pf, int pageIndex) {
        // Only page 0 exists. Returning NO_SUCH_PAGE for any later index ends the job after one
        // page, although the job may call this method several times for page 0.
        if (pageIndex > 0) {
            return (NO_SUCH_PAGE);
        } else {

            Graphics2D g2 = (Graphics2D) g;

            // for faster printing, turn off double buffering
            disableDoubleBuffering(componentToBePrinted);

            // Moves the origin to the imageable area so that the printer margins do not clip the
            // component.
            g2.translate(pf.getImageableX(), pf.getImageableY());

            double factor = 1.0;
            // scale to fit page image width if necessary
            double xfactor = pf.getImageableWidth() / componentToBePrinted.getWidth();
            double yfactor = pf.getImageableHeight() / componentToBePrinted.getHeight();
            // Scales down only, never up, and uses the smaller factor so that both dimensions fit
            // with the aspect ratio kept. For example, an imageable area of 468x648 and a
            // component of 936x500 give xfactor 0.5 and yfactor 1.296, so 0.5 is applied.
            if (xfactor < 1.0 || yfactor < 1.0) {
                if (xfactor < yfactor) {
                    factor = xfactor;
                } else {
                    factor = yfactor;
                }
                g2.scale(factor, factor);
            }

            componentToBePrinted.paint(g2);
            // Sets double buffering to true regardless of its state before printing.
            enableDoubleBuffering(componentToBePrinted);
            return (PAGE_EXISTS);
        }
    }

    /**
     * The speed and quality of printing suffers dramatically if
     * any of the containers have double buffering turned on.
     * So this turns if off globally.
     *
     * @see enableDoubleBuffering
     */
    public static void disableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(false);
    }

    /**
     * Re-enables double buffering globally.
     */

    public static void enableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(true);
    }
}
