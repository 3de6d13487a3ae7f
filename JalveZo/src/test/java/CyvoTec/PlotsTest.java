/*
 * Runs each plot kind inside a display parsed by LiveDisplay.run, against the server started once
 * for the class. Each test then polls until the plot's run loop has filled the first channel's
 * container and compares it with what LiveDisplay.read returns for the same address. The helpers
 * plot and container do the parsing and the waiting; the file and daq tests check which container
 * class an address scheme selects.
 */
package CyvoTec;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import JalveZo.DOOCSLayeredPane;
import JalveZo.LiveDisplay;

import ttf.doocs.clnt.EqData;
import xmlparser.DOOCSParser;

/**
 * One plot of each kind parsed from a display and run against the stand-in server: the data the
 * server (or a local file) holds reaches the container of the plot's channel.
 */
public class PlotsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() throws Exception {
        LiveDisplay.startServer();
    }

    static CyvoTec_2 plot(String tag, String params) {
        // Each plot is named "Plot" so that find can fetch it, and updates every 0.2 so the polls
        // below see new data.
        DOOCSLayeredPane p = LiveDisplay.run("<" + tag + " name=\"Plot\" bounds=\"0,0,380,260\"><updateTime>0.2</updateTime>"
                + params + "</" + tag + ">");
        return (CyvoTec_2) LiveDisplay.find(p, "Plot");
    }

    /** The container of channel i of the first address, once the run loop has made it. */
    static DOOCSDataContainer container(CyvoTec_2 plot, int i) throws Exception {
        // The run loop builds addresses, channels and containers asynchronously, so all three are
        // checked before the container is read.
        assertTrue(LiveDisplay.waitFor(() -> plot.doocsAdrList.list.size() > 0 && plot.doocsAdrList.list.get(0).channels.size() > i
                && plot.doocsAdrList.list.get(0).channels.get(i).dataContainer != null));
        return plot.doocsAdrList.list.get(0).channels.get(i).dataContainer;
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        assertTrue(LiveDisplay.waitFor(condition));
    }

    @Test
    public void spectrumShowsTheTraceWithItsStartAndIncrement() throws Exception {
        CyvoTec_2 plot = plot("CyvoTecSpectrum", "<adr0>STANDIN/DIAG/SPECT/TRACE</adr0>");
        DOOCSDataContainer c = container(plot, 0);
        float[] trace = LiveDisplay.read("STANDIN/DIAG/SPECT/TRACE").get_float_array();
        // Waits until the container holds the whole trace, not just any data.
        waitFor(() -> c.hasData && c.getDataLength() == trace.length);
        assertEquals(trace[6], c.getYData(6), 0);
        // Point 6 lies at 0 + 6 * 0.5 = 3.0.
        assertEquals("start 0, increment 0.5", 3.0, c.getXData(6), 0);
        assertEquals("[counts]", c.eguText);
        assertEquals("[ns]", plot.cyvoTecAxisX.eguText);
    }

    @Test
    public void historyShowsTheRecordedValuesAndFollowsTheLiveOne() throws Exception {
        String x = "STANDIN/DIAG/BPM1/X";
        // Written before the plot starts, so the value is part of the history loaded for it.
        LiveDisplay.write(x, value(0.5));
        CyvoTec_2 plot = plot("CyvoTecHist", "<adr0>" + x + "</adr0>");
        DOOCSDataContainerHist c = (DOOCSDataContainerHist) container(plot, 0);
        // Block 1 holds X.HIST: the load and the write above, newest last.
        waitFor(() -> c.dataBlock.size() > 1 && c.dataBlock.get(1).data.array_length() >= 2);
        EqData hist = c.dataBlock.get(1).data;
        assertEquals(0.5, hist.get_float(hist.array_length() - 1), 0);
        LiveDisplay.write(x, value(0.75));
        // Block 0 follows the live value, so the second write shows up there.
        waitFor(() -> c.dataBlock.get(0).data.get_float() == 0.75f);
        // The time of the live point is in seconds and lies within 5 of the current clock.
        assertEquals(System.currentTimeMillis() / 1000.0, c.getXData(0), 5);
    }

    @Test
    public void locationWildcardGivesOneValuePerLocation() throws Exception {
        CyvoTec_2 plot = plot("CyvoTecLocation", "<adr0>STANDIN/MAGNETS/*/CURRENT</adr0>");
        DOOCSDataContainer c = container(plot, 0);
        // The wildcard in place of the location expands to three locations, Q1 to Q3 in that
        // order, each giving one point named by its location.
        waitFor(() -> c.hasData && c.getDataLength() == 3);
        for (int i = 0; i < 3; i++) {
            String loc = "Q" + (i + 1);
            assertEquals(loc, c.getXString(i));
            assertEquals(LiveDisplay.read("STANDIN/MAGNETS/" + loc + "/CURRENT").get_float(), c.getYData(i), 0);
        }
    }

    @Test
    public void xyPairsTheChannelWithTheReferenceValue() throws Exception {
        CyvoTec_2 plot = plot("CyvoTecXY", "<refAdr>STANDIN/MAGNETS/Q1/CURRENT</refAdr><adr0>STANDIN/MAGNETS/Q2/CURRENT</adr0>");
        DOOCSDataContainer c = container(plot, 0);
        double x = LiveDisplay.read("STANDIN/MAGNETS/Q1/CURRENT").get_float();
        double y = LiveDisplay.read("STANDIN/MAGNETS/Q2/CURRENT").get_float();
        // The reference address gives X and adr0 gives Y of each pair.
        waitFor(() -> c.getDataLength() > 0 && c.getXData(0) == x && c.getYData(0) == y);
        assertTrue(plot.doocsRefChannels.channels.get(0).isRefChannel);
    }

    @Test
    public void dftOfASpectrumPlotTransformsItsChannel() throws Exception {
        CyvoTec_2 src = plot("CyvoTecSpectrum", "<adr0>STANDIN/DIAG/SPECT/TRACE</adr0>");
        DOOCSDataContainer trace = container(src, 0);
        waitFor(() -> trace.hasData);
        // The DFT plot is built from the source plot rather than parsed, so its update time and
        // run mode are set by hand.
        CyvoTecRefDFT dft = new CyvoTecRefDFT(src);
        dft.setDOOCSParameter("updateTime", "0.2");
        dft.setRunMode(true);
        DOOCSDataContainer c = container(dft, 0);
        int n = trace.getDataLength();
        waitFor(() -> c.getDataLength() == n);
        double sum = 0;
        for (int i = 0; i < n; i++) sum += trace.getYData(i);
        assertEquals("bin 0 is the mean", sum / n, c.getYData(0), 1e-4);
        dft.setRunMode(false);
        // A name holding &, < and > must be escaped in the saved XML, and parsing it back must
        // give the same text.
        dft.setName("A&B <1>");
        byte[] saved = dft.getDOOCSXmlStructure().toString().getBytes(StandardCharsets.ISO_8859_1);
        assertEquals("A&B <1>", DOOCSParser.parseXmlStringBuffer(saved, false).getDocumentElement().getAttribute("name"));
    }

    @Test
    public void fileChannelReadsNamesAndValuesFromALocalFile() throws Exception {
        File f = tmp.newFile("currents.txt");
        // Comment lines, a trailing comment and a blank line are skipped, which leaves three
        // entries: QA, QB and QC.
        Files.writeString(f.toPath(), "# name value\nQA 1.5\nQB 2.5   # second\n\nQC -3\n");
        CyvoTec_2 plot = plot("CyvoTecLocation", "<adr0>file://" + f.getAbsolutePath() + "</adr0>");
        DOOCSDataContainer c = container(plot, 0);
        assertTrue(c instanceof DOOCSDataContainerLocationFile);
        waitFor(() -> c.getDataLength() == 3);
        assertEquals("QB", c.getXString(1));
        assertEquals(-3.0, c.getYData(2), 0);
        // One slash after "file:" is a file too.
        assertTrue(container(plot("CyvoTecLocation", "<adr0>file:" + f.getAbsolutePath() + "</adr0>"), 0) instanceof DOOCSDataContainerLocationFile);
    }

    @Test
    public void daqChannelReportsThatNoDaqIsReachable() throws Exception {
        CyvoTec_2 plot = plot("CyvoTecHist", "<adr0>daq:///TTF2.DAQ/CHARGE</adr0>");
        DOOCSDataContainer c = container(plot, 0);
        // A daq: address gets the DAQ history container; its channel then reports the error text
        // and holds no data.
        assertTrue(c instanceof DOOCSDataContainerHistDAQ);
        DOOCSChannel ch = plot.doocsAdrList.list.get(0).channels.get(0);
        waitFor(() -> "DAQ not available (stand-in)".equals(ch.chanErrorMsg));
        assertFalse(c.hasData);
    }

    static EqData value(double v) {
        // Wraps a double in EqData for LiveDisplay.write.
        EqData d = new EqData();
        d.set(v);
        return d;
    }
}
