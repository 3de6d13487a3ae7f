/*
 * Unit tests for EqAdr. They cover splitting an address into its parts, which strings count as
 * valid four-part addresses, merging relative addresses into an absolute one, and expanding a
 * bracketed location list.
 */
package ttf.doocs.clnt;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class EqAdrTest {

    @Test
    public void partsAndValidity() {
        EqAdr a = new EqAdr("FAC/DEV/LOC/PROP");
        assertEquals("DEV", a.device());
        assertEquals("PROP", a.property());
        assertTrue(EqAdr.isValidAdr("*///"));
        assertFalse(EqAdr.isValidAdr("FAC/DEV/LOC"));
        assertNull(new EqAdr("FAC/DEV").location());
    }

    @Test
    public void mergeFillsFromTheRelativeAddress() {
        EqAdr a = new EqAdr("FAC/DEV/L1/");
        a.merge("PROP");
        assertEquals("FAC/DEV/L1/PROP", a.show_adr());
        // A relative address with empty leading parts keeps the stored facility and device and the
        // stored property, so only the location changes from L1 to L2.
        a.merge("//L2/");
        assertEquals("FAC/DEV/L2/PROP", a.show_adr());
        a.merge("///.EGU");
        assertEquals("FAC/DEV/L2/PROP.EGU", a.show_adr());
    }

    @Test
    public void matrixLocationExpands() {
        assertEquals(Arrays.asList("F/D/A/P", "F/D/B/P"), EqAdr.expandAdrString("F/D/[A;B]/P"));
        // An unclosed bracket gives an empty list here, not an exception.
        assertTrue(EqAdr.expandAdrString("F/D/[A;B/P").isEmpty());
    }
}
