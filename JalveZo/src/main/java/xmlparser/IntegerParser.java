package xmlparser;

/**
 * Integer.parseInt that ignores surrounding whitespace and accepts a leading '+'. Null or bad
 * input throws NumberFormatException.
 */
public final class IntegerParser {

    private IntegerParser() {
    }

    public static int parseInt(String s) {
        return parseInt(s, 10);
    }

    public static int parseInt(String s, int radix) {
        // Integer.parseInt accepts a leading '+' and throws NumberFormatException for null.
        return Integer.parseInt(s == null ? null : s.trim(), radix);
    }
}
