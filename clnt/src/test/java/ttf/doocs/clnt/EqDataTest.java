/*
 * Unit tests for EqData. They check conversion between scalar kinds, text and arrays, then what a
 * value still reads after it goes through its block form, and finally how parse errors and set
 * errors are stored and cleared.
 */
package ttf.doocs.clnt;

import static org.junit.Assert.*;

import org.junit.Test;

public class EqDataTest {

    /**
     * Converts d to a block and back into a fresh EqData, so the assertions see only what the
     * block form carries.
     */
    static EqData wire(EqData d) {
        EqData back = new EqData();
        back.fromBlock(d.toBlock());
        return back;
    }

    @Test
    public void numbersConvertBetweenKindsAndAsText() {
        EqData d = new EqData();
        d.set(1);
        assertEquals("1", d.get_string());
        assertEquals(0, d.array_length());
        d.set(2.5f);
        assertEquals(2, d.get_int());
        assertEquals(2.5, d.get_double(0), 1e-9);
        // StandInServer.convert treats 105 as an int array, and the test expects "4 5 6" to give
        // three elements under it.
        d.set_type(105);
        d.set_from_string("4 5 6");
        assertEquals(3, d.array_length());
        assertEquals(5.0f, d.get_float(1), 0f);
        // Reading index 7 of a three-element array is expected to give 0 rather than throw.
        assertEquals(0, d.get_int(7));
    }

    @Test
    public void unitEntryReadsTheSameAfterTheWire() {
        EqData d = new EqData();
        d.set(1, 0f, 50f, 0, "mA", 0);
        // A call with the five unit-entry arguments and index 0 gives type 16.
        assertEquals(16, d.type());
        EqData back = wire(d);
        assertEquals("mA", back.get_string_arg());
        assertEquals(1, back.get_int(0));
        assertEquals(50f, back.get_float(2), 0f);
        d.set(2, 0f, 0f, 0, "V", 1);
        // Setting a second entry at index 1 turns the single entry into a two-element list, and
        // the first entry keeps its "mA".
        assertEquals("a second index makes a list", 2, wire(d).array_length());
        assertEquals("mA", wire(d).get_string_arg(0));
    }

    @Test
    public void badTextAndErrorsLandInTheErrorFields() {
        EqData d = new EqData();
        d.set_type(1);
        d.set_from_string("abc");
        assertTrue(d.error() != 0);
        EqData e = new EqData();
        e.error(73, "Property type mismatch");
        EqData back = wire(e);
        assertEquals(73, back.error());
        assertEquals("Property type mismatch", back.get_string());
        // init() is expected to clear the error code set by e.error(73, ...).
        back.init();
        assertEquals(0, back.error());
    }
}
