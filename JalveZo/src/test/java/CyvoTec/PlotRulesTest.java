/*
 * Exercises plot internals without a server: each test builds a plot, gives its first channel a
 * data container directly and reads the results back. Selection statistics come from two helpers:
 * select sets a selection range, and math sets the function and paints the channels into an
 * off-screen image so that paintMathFct fills mathResult. The Fourier test calls both transforms
 * of the DFT container on known cosine waves.
 */
package CyvoTec;

import static org.junit.Assert.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import CyvoTec.CyvoTecSelection.MathType;
import CyvoTec.CyvoTecSelection.SelectionAxisType;

import ttf.doocs.clnt.TDS;

/**
 * The rules the plots rest on: axis scaling, the statistics of the points inside a selection,
 * and the Fourier transforms of the DFT plot.
 */
public class PlotRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void everyNumberedAddressAddsAChannel() {
        CyvoTecSpectrum plot = new CyvoTecSpectrum();
        // i runs from 0 to 10 inclusive, so there are 11 addresses, the last with a two-digit
        // index.
        for (int i = 0; i <= 10; i++) plot.setDOOCSParameter("adr" + i, "STANDIN/DIAG/CH" + i + "/TRACE");
        assertEquals(11, plot.doocsAdrList.size());
    }

    @Test
    public void roundUpChoosesRoundTicksAndSetScaleThePixelsPerUnit() {
        CyvoTecAxis x = new CyvoTecSpectrum().cyvoTecAxisX;
        x.pixelLength = 100;
        x.roundUp(0, 37);
        // A span of 37 (fraction of its decade 0.57) steps by 5 and rounds out to 0..40.
        assertEquals(5.0, x.delMajor, 0);
        assertEquals(40.0, x.actMax, 0);
        // 100 pixels over the span 0..40 gives 100 / 40 = 2.5 pixels per unit.
        assertEquals(2.5, x.transformScale, 0);
        x.isLog = true;
        // On a log axis 3..450 widens to whole decades 1..1000, which is three decades over the
        // same 100 pixels.
        x.roundUp(3, 450);
        assertEquals(1.0, x.actMin, 0);
        assertEquals(1000.0, x.actMax, 0);
        assertEquals(3, x.nMajorTicks);
        assertEquals("100 px per decade", 100 / 3.0, x.transformScale, 1e-9);

        CyvoTecHist logic = new CyvoTecHist();
        logic.setIsLogicPlot(true);
        logic.cyvoTecAxisY.roundUp(0, 7.3);
        assertEquals("one row per bit", 1.0, logic.cyvoTecAxisY.delMajor, 0);
        assertEquals(8.0, logic.cyvoTecAxisY.actMax, 0);
    }

    /** The statistics of y = x*x at x = 0..9, selected from x 2 to 5: y = 4, 9, 16, 25. */
    @Test
    public void selectionStatisticsUseThePointsInsideTheSelection() throws Exception {
        File f = tmp.newFile("square.txt");
        Files.writeString(f.toPath(), "0 1 4 9 16\n25 36 49 64 81\n");
        CyvoTecSpectrum plot = new CyvoTecSpectrum();
        DOOCSChannel ch = channel(plot);
        ch.dataContainer = new DOOCSDataContainerSpectFile(ch, f);
        assertTrue(ch.dataContainer.update());
        select(plot, 2, 5);
        // Sample SD: the deviations -9.5, -4.5, 2.5 and 11.5 square to a sum of 249, and sqrt(249
        // / 3) = 9.110; RMS is sqrt((16 + 81 + 256 + 625) / 4) = 15.64.
        assertEquals("Mean=13.50, SD=9.110", math(plot, MathType.MEAN));
        assertEquals("RMS=15.64", math(plot, MathType.RMS));
        assertEquals("min=4.000 ,max=25.00", math(plot, MathType.MINMAX));
        // Least squares over x 2..5 gives slope 35 / 5 = 7 and intercept 13.5 - 7 * 3.5 = -11.
        assertEquals("y = 7.000 * x + -11.00", math(plot, MathType.FITLINE));
    }

    @Test
    public void historyStatisticsCountTheOldestPointOfABlock() {
        CyvoTecHist plot = new CyvoTecHist();
        DOOCSChannel ch = channel(plot);
        DOOCSDataContainerHist c = new DOOCSDataContainerHist(ch);
        ch.dataContainer = c;
        DOOCSHistBlock b = new DOOCSHistBlock();
        b.data.allocate_array(101, 3, 0);
        int t0 = (int) plot.cyvoTecAxisX.actMin + 100;
        for (int i = 0; i < 3; i++) {
            TDS p = b.data.get_tds(i);
            // The three points lie at t0, t0 + 10 and t0 + 20 and hold the values 1, 2 and 3.
            p.tm.value = t0 + 10 * i;
            p.data = i + 1;
        }
        c.dataBlock.add(b);
        c.hasData = true;
        // The range t0 - 1..t0 + 21 holds all three points, giving mean 2 and SD sqrt(2 / 2) = 1;
        // leaving out the oldest point would give other numbers.
        select(plot, t0 - 1, t0 + 21);
        assertEquals("Mean=2.000, SD=1.000", math(plot, MathType.MEAN));
    }

    @Test
    public void fftAndDftGiveTheAmplitudeOfEachFrequency() {
        DOOCSDataContainerRefDFT dft = new DOOCSDataContainerRefDFT(channel(new CyvoTecSpectrum()), null);
        float[] wave = new float[16];
        for (int j = 0; j < 16; j++) wave[j] = (float) (1 + Math.cos(2 * Math.PI * 2 * j / 16));
        double[] mag = new double[16], ang = new double[16];
        dft.FFTtransform(wave, 16, 0, ang, mag);
        assertEquals("mean", 1.0, mag[0], 1e-6);
        assertEquals("2 periods: half the amplitude in bin 2 and its mirror 14", 0.5, mag[2], 1e-6);
        assertEquals(0.5, mag[14], 1e-6);
        assertEquals(0.0, mag[3], 1e-6);
        // The direct transform (lengths that are no power of 2) at frequency i*0.5/10 per sample.
        float[] ten = new float[10];
        for (int j = 0; j < 10; j++) ten[j] = (float) Math.cos(2 * Math.PI * 0.2 * j);
        mag = new double[10];
        dft.transform(ten, 10, 0, new double[10], mag, 0, 0.0, 0.5);
        assertEquals("0.2 per sample is i = 4", 0.5, mag[4], 1e-6);
        // Ten samples hold exactly two periods of the cosine, so its mean, bin 0, is 0.
        assertEquals(0.0, mag[0], 1e-6);
    }

    static DOOCSChannel channel(CyvoTec_2 plot) {
        // Adds one address and returns the first channel of the first address.
        plot.doocsAdrList.addAdr("STANDIN/DIAG/TEST/VALUE");
        return plot.doocsAdrList.list.get(0).channels.get(0);
    }

    /** A selection from x1 to x2 over every y, as a Shift drag inside the data area gives it. */
    static void select(CyvoTec_2 plot, double x1, double x2) {
        CyvoTecSelection sel = plot.cyvoTecSelection;
        sel.xType = SelectionAxisType.BOTHIN;
        sel.yType = SelectionAxisType.MINMAXLIMIT;
        sel.setRange(x1, 0, x2, 0);
        sel.setActive(true);
        sel.setVisible(true);
        // The Y axis is set to -1000..1000, wider than any value in these tests.
        plot.cyvoTecAxisY.actMin = -1000;
        plot.cyvoTecAxisY.actMax = 1000;
    }

    static String math(CyvoTec_2 plot, MathType type) {
        plot.cyvoTecSelection.setMathFct(type);
        // Painting onto a 400 by 300 off-screen image runs paintMathFct, which leaves its result
        // as text in mathResult of the channel's container.
        Graphics2D g = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics();
        plot.doocsAdrList.paintMathFct(g, plot.cyvoTecAxisX, plot.cyvoTecAxisY);
        return plot.doocsAdrList.list.get(0).channels.get(0).dataContainer.mathResult;
    }
}
