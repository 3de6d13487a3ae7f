package CyvoTec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Rule of the plot parameters: every part of a plot receives every parameter, so the Y axis
 * applies the "y" names only, and a new maximum rounds the range out to whole major steps.
 */
public class CyvoTecYAxisTest {

    @Test
    public void yNamesScaleOnlyTheYAxis() {
        CyvoTecSpectrum plot = new CyvoTecSpectrum();
        plot.setDOOCSParameter("yMin", "-3");
        plot.setDOOCSParameter("yMax", "37");
        plot.setDOOCSParameter("xMax", "5");
        // -3..37 has a step of 5, so it becomes -5..40; the X axis keeps its own 0..5.
        assertEquals(-5.0, plot.cyvoTecAxisY.actMin, 0);
        assertEquals(40.0, plot.cyvoTecAxisY.actMax, 0);
        assertEquals(5.0, plot.cyvoTecAxisX.actMax, 0);
        assertEquals(40.0, plot.getDOOCSParameter("yMax"));
    }
}
