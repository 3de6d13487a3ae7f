package JalveZo;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.SwingConstants;

import org.junit.Test;

public class DOOCSParameterTest {

    @Test
    public void textFormsReadBackWhatTheyWrite() {
        assertEquals("1,-2,30,40", DOOCSParameter.getDoocsBounds(new Rectangle(1, -2, 30, 40)));
        assertEquals(new Rectangle(1, -2, 30, 40), DOOCSParameter.convertToBounds(" 1, -2,30 ,40"));
        assertEquals("255,0,10", DOOCSParameter.getDoocsColor(new Color(255, 0, 10)));
        assertEquals(new Color(255, 0, 10), DOOCSParameter.convertToColor("255,0,10"));
        assertEquals(new Dimension(5, 6), DOOCSParameter.convertToSize("5,6"));
        Font f = DOOCSParameter.convertToFont("Dialog,1,12");
        assertEquals(Font.BOLD, f.getStyle());
        assertEquals("Dialog,1,12", DOOCSParameter.getDoocsFont(f));
        assertEquals("RIGHT", DOOCSParameter.getAlignX(SwingConstants.TRAILING));
        assertEquals(SwingConstants.CENTER, DOOCSParameter.convertToAlignX("center"));
    }

    @Test
    public void correctEscapesMarkup() {
        assertEquals("a&amp;b &lt;i&gt; &quot;x&quot; &apos;y&apos;", DOOCSParameter.correct("a&b <i> \"x\" 'y'"));
    }

    @Test
    public void cellInputIsCheckedByType() {
        assertTrue(DOOCSParameter.compareRegex("COLOR", "1,2,3"));
        assertFalse(DOOCSParameter.compareRegex("COLOR", "red"));
        assertTrue(DOOCSParameter.compareRegex("SIZE", "10,20"));
        assertFalse(DOOCSParameter.compareRegex("INTEGER", "1.5"));
        assertTrue(DOOCSParameter.compareRegex("STRING", "anything"));
    }

    @Test
    public void fileTitleIsTheLastSegment() {
        assertEquals("panel.xml", DOOCSParameter.getDoocsFileTitle("/svn/PETRA/vac/panel.xml"));
        assertEquals("panel.xml", DOOCSParameter.getDoocsFileTitle("C:\\x\\panel.xml"));
    }
}
