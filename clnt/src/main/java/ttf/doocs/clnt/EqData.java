/*
 * Holds one value exchanged with a server, together with its type, error and time stamp. Setters
 * all go through nu, which discards the previous value and clears the error. Getters dispatch on
 * the union's data_sel, while type() keeps what the caller asked for. toBlock and fromBlock
 * convert to and from the wire block, passing the union through dup, so a block and an EqData
 * never share the same union. Text and files are parsed into the type that set_type preset, so
 * set_type must be called before set_from_string or set_from_file.
 */
package ttf.doocs.clnt;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.acplt.oncrpc.XdrBufferDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * Value of one call: type code, error code and text, header time stamp (ms) and the value itself,
 * held in a DataUnion whose data_sel is the wire tag of the value actually stored (0 = none).
 * type() is the type code callers see: it may be preset by set_type before any value is stored,
 * and a single USTR (type 16, which DataUnion has no case for) is stored as a one-element 103
 * list. Accessors read by data_sel, so "16" and "103 with one element" read alike.
 */
public class EqData {

    /**
     * Can differ from u.data_sel: it may be preset before any value is stored, and a single USTR
     * is type 16 here but tag 103 in the union.
     */
    private int type;
    private int error;
    /**
     * Meaningful only while error is non-zero; txt then returns it instead of any value.
     */
    private String text = "";
    private long time;
    private DataUnion u = new DataUnion();

    public EqData() {
    }

    /**
     * Also clears the preset type, so any set_type has to be repeated afterwards.
     */
    public void init() {
        type = 0; error = 0; text = ""; time = 0; u = new DataUnion();
    }

    public int error() { return error; }
    public void error(int code, String txt) { error = code; text = txt; }
    public int type() { return type; }
    public void set_type(int t) { type = t; }
    public long get_time() { return time; }

    /**
     * The union is duplicated, so later changes to the source's union don't reach this copy.
     */
    public void copy_from(EqData s) {
        type = s.type; error = s.error; text = s.text; time = s.time; u = dup(s.u);
    }

    /** Block for the wire: data_u is a copy of the value, or on an error the text as tag 3. */
    public EqDataBlock toBlock() {
        EqDataBlock b = new EqDataBlock();
        b.error = error;
        // Milliseconds are split into seconds and microseconds: 1234567 ms gives tm 1234 and usec
        // 567000.
        b.tm = new time_t((int) (time / 1000));
        b.usec = (int) (time % 1000) * 1000;
        if (error != 0) {
            b.data_u = new DataUnion();
            b.data_u.data_sel = 3;
            b.data_u.d_char = bytes(text);
        } else {
            b.data_u = dup(u);
        }
        return b;
    }

    /** On an error the value is dropped and the preset type kept for the next request. */
    public void fromBlock(EqDataBlock b) {
        error = b.error;
        // The reverse of toBlock: tm 1234 with usec 567999 gives 1234567 ms, because the integer
        // division drops the leftover microseconds.
        time = b.tm.value * 1000L + b.usec / 1000;
        if (error != 0) {
            // Only a tag-3 payload is read as the error text; any other payload gives an empty
            // text.
            text = b.data_u.data_sel == 3 ? str(b.data_u.d_char) : "";
            u = new DataUnion();
        } else {
            text = "";
            u = dup(b.data_u);
            // On success the type follows the wire tag, so a preset 16 reads back as 103.
            type = u.data_sel;
        }
    }

    // ---- setters

    private DataUnion nu(int t) {
        // Every setter passes through here, which clears the error and text and replaces the
        // union. Type 16 is stored under tag 103.
        type = t; error = 0; text = "";
        u = new DataUnion();
        u.data_sel = t == 16 ? 103 : t;
        return u;
    }

    public void set(int v) { nu(1).d_int = v; }
    public void set(float v) { nu(2).d_float = v; }
    public void set(double v) { nu(6).d_double = v; }
    public void set(short v) { nu(8).d_short = v; }
    public void set_bool(int v) { nu(4).d_bool = v; }
    public void set(IIII v) { nu(14).d_iiii = v; }

    public void set(int v, int idx) {
        // Index 0 on anything but an int array stores a plain int of type 1. Example: set(5)
        // followed by set(7, 2) gives the 105 array [5, 0, 7].
        if (idx == 0 && u.data_sel != 105) { set(v); return; }
        int[] a = u.data_sel == 105 ? u.d_int_array : u.data_sel == 1 ? new int[] { u.d_int } : new int[0];
        // The array is grown to idx + 1, and the new slots are zero.
        if (a.length <= idx) a = Arrays.copyOf(a, idx + 1);
        a[idx] = v;
        nu(105).d_int_array = a;
    }

    public void set(int a, int b, int c, int d) {
        IIII q = new IIII();
        q.i1_data = a; q.i2_data = b; q.i3_data = c; q.i4_data = d;
        nu(14).d_iiii = q;
    }

    public void set(time_t from, time_t to, int i1, int i2) {
        TTII t = new TTII();
        t.tm1 = new time_t(from.value); t.tm2 = new time_t(to.value); t.i1_data = i1; t.i2_data = i2;
        nu(18).d_ttii = t;
    }

    public void set(int i1, float f1, float f2, int tm, String s, int idx) {
        // Index 0, when type is not 103, stores a single USTR of type 16. Because that is kept
        // under tag 103, a following call with index 1 extends it to a two-element list.
        if (idx == 0 && type != 103) { nu(16).d_ustr_array = new USTR[] { ustr(i1, f1, f2, tm, s) }; return; }
        USTR[] a = u.data_sel == 103 ? u.d_ustr_array : new USTR[0];
        if (a.length <= idx) a = Arrays.copyOf(a, idx + 1);
        a[idx] = ustr(i1, f1, f2, tm, s);
        nu(103).d_ustr_array = a;
    }

    public void set(int i1, float f1, float f2, time_t tm, String s, int idx) {
        set(i1, f1, f2, tm.value, s, idx);
    }

    /** A string; with type 103 preset it is appended to the list as a new element. */
    public void set(String s) {
        // With type 103 preset, the string becomes a new list element whose numbers and time are
        // all zero.
        if (type == 103) add(ustr(0, 0, 0, 0, s));
        else nu(3).d_char = bytes(s);
    }

    public void add_from(EqData entry) {
        // Takes element 0 of entry's USTR array, so entry must hold a USTR (tag 103).
        add(entry.u.d_ustr_array[0]);
    }

    /**
     * Builds a new array one element longer than the current list, or a one-element array when
     * none is stored, and keeps type 103.
     */
    private void add(USTR e) {
        USTR[] a = u.data_sel == 103 ? u.d_ustr_array : new USTR[0];
        a = Arrays.copyOf(a, a.length + 1);
        a[a.length - 1] = e;
        nu(103).d_ustr_array = a;
    }

    /** Sets the type; 100 and 101 get an array of n elements. x is unused. */
    public void allocate_array(int t, int n, int x) {
        // Clearing first also drops any error. For types other than 100 and 101, only the type is
        // set and no value is stored.
        init();
        type = t;
        if (t == 100) nu(100).d_float_array = new float[n];
        if (t == 101) {
            TDS[] a = new TDS[n];
            for (int i = 0; i < n; i++) {
                // Each element gets its own time_t and u_char, so no element field is null.
                a[i] = new TDS(); a[i].tm = new time_t(); a[i].status = new u_char();
            }
            nu(101).d_tds_array = a;
        }
    }

    /** Parses text into the preset type; USTR text is "i1 f1 f2 string", arrays space-separated. */
    public void set_from_string(String s) {
        // Numbers are parsed from the trimmed text, while types 3, 5 and 7 store s as given,
        // including any surrounding blanks.
        String t = s.trim();
        String[] p = t.split("\\s+");
        try {
            switch (type) {
            case 1: set(Integer.parseInt(t)); return;
            case 2: set(Float.parseFloat(t)); return;
            case 3: nu(3).d_char = bytes(s); return;
            case 4: set_bool(Integer.parseInt(t)); return;
            // The bytes are padded with zeros or cut to exactly 16: "abc" becomes 3 bytes followed
            // by 13 zero bytes.
            case 5: nu(5).d_char16 = Arrays.copyOf(bytes(s), 16); return;
            case 6: set(Double.parseDouble(t)); return;
            case 7: { TEXT x = new TEXT(); x.str_data = bytes(s); nu(7).d_text = x; return; }
            case 8: set(Short.parseShort(t)); return;
            // Fewer than four numbers throw ArrayIndexOutOfBoundsException, which the catch below
            // reports as an illegal value.
            case 14: set(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3])); return;
            case 16: case 103: {
                // The text is split into at most four parts, so the string may contain spaces: "3
                // 1.5 2.0 hello world" gives i1 3, f1 1.5, f2 2.0 and the string "hello world";
                // the time is the current second.
                String[] q = t.split("\\s+", 4);
                USTR x = ustr(Integer.parseInt(q[0]), Float.parseFloat(q[1]), Float.parseFloat(q[2]),
                              (int) (System.currentTimeMillis() / 1000), q.length > 3 ? q[3] : "");
                nu(type).d_ustr_array = new USTR[] { x };
                return;
            }
            case 100: {
                float[] a = new float[p.length];
                for (int i = 0; i < a.length; i++) a[i] = Float.parseFloat(p[i]);
                nu(100).d_float_array = a;
                return;
            }
            case 105: {
                int[] a = new int[p.length];
                for (int i = 0; i < a.length; i++) a[i] = Integer.parseInt(p[i]);
                nu(105).d_int_array = a;
                return;
            }
            case 110: {
                double[] a = new double[p.length];
                for (int i = 0; i < a.length; i++) a[i] = Double.parseDouble(p[i]);
                nu(110).d_double_array = a;
                return;
            }
            case 115: {
                short[] a = new short[p.length];
                for (int i = 0; i < a.length; i++) a[i] = Short.parseShort(p[i]);
                nu(115).d_short_array = a;
                return;
            }
            }
            // A type with no case here sets error 1 and leaves the stored value as it was.
            error(1, "Type " + type + " can't be set from text");
        } catch (RuntimeException e) {
            // Every case parses before it calls nu, so bad input, including empty text, sets only
            // error 1 and keeps the previous value.
            error(1, "Illegal value for type " + type + ": " + s);
        }
    }

    /**
     * Reads a text file into the preset type: '#' starts a comment; 103 takes one "name value"
     * pair per line, 19 (start 0, increment 1) and 100 take whitespace-separated numbers.
     */
    public void set_from_file(String path) {
        try {
            List<String[]> rows = new ArrayList<String[]>();
            for (String l : Files.readAllLines(Paths.get(path), StandardCharsets.ISO_8859_1)) {
                // Everything from '#' onward is dropped: "1.5 2 # gain" keeps "1.5 2".
                if (l.indexOf('#') >= 0) l = l.substring(0, l.indexOf('#'));
                if (!l.isBlank()) rows.add(l.trim().split("\\s+"));
            }
            int now = (int) (System.currentTimeMillis() / 1000);
            if (type == 103) {
                USTR[] a = new USTR[rows.size()];
                for (int i = 0; i < a.length; i++) {
                    String[] r = rows.get(i);
                    // In each row the first token is the name, the optional second token is f1,
                    // and any further tokens are ignored.
                    a[i] = ustr(0, r.length > 1 ? Float.parseFloat(r[1]) : 0, 0, now, r[0]);
                }
                nu(103).d_ustr_array = a;
            } else {
                List<Float> v = new ArrayList<Float>();
                // The numbers of all rows are joined in reading order into one array.
                for (String[] r : rows) for (String x : r) v.add(Float.parseFloat(x));
                float[] f = new float[v.size()];
                for (int i = 0; i < f.length; i++) f[i] = v.get(i);
                if (type == 19) {
                    SPECTRUM sp = new SPECTRUM();
                    sp.comment = new byte[0]; sp.tm = new time_t(now); sp.s_inc = 1; sp.d_spect_array = f;
                    nu(19).d_spectrum = sp;
                } else {
                    // Any preset type other than 103 and 19, including 0, ends up as a type 100
                    // float array.
                    nu(100).d_float_array = f;
                }
            }
            // The header time is the whole second at which the file was read.
            time = now * 1000L;
        } catch (IOException | RuntimeException e) {
            error(1, "Can't read " + path + ": " + e);
        }
    }

    // ---- getters

    /** Element count of the stored array kinds, -1 for the others. */
    private int count() {
        switch (u.data_sel) {
        case 19: return u.d_spectrum.d_spect_array.length;
        case 100: return u.d_float_array.length;
        case 101: return u.d_tds_array.length;
        case 103: return u.d_ustr_array.length;
        case 105: return u.d_int_array.length;
        case 107: return u.d_tdsi_array.length;
        case 110: return u.d_double_array.length;
        case 115: return u.d_short_array.length;
        case 1013: return u.d_ts_spectrum_array.length;
        }
        return -1;
    }

    /**
     * A single USTR (type 16) counts as a scalar with length 0, although it is stored as a
     * one-element list. Non-array tags also give 0.
     */
    public int array_length() { return type == 16 ? 0 : Math.max(count(), 0); }
    /**
     * Valid only for tag 1013, and sub must be in range.
     */
    public int array_length(int sub) { return u.d_ts_spectrum_array[sub].d_spect_array.length; }

    public int length() {
        int n = count();
        // Scalars count as 1, and an empty union as 0.
        return n >= 0 ? n : u.data_sel == 0 ? 0 : 1;
    }

    /** A single USTR reads as a scalar (index ignored); in a list, element idx. */
    private USTR us(int idx) {
        USTR[] a = u.d_ustr_array;
        // With one element the index is ignored: us(5) returns element 0. In a longer list an
        // index out of range throws, which num, txt and get_time catch but get_ustr does not.
        return a[a.length > 1 ? idx : 0];
    }

    /** Numeric value of element i; USTR: i1_data for ints, else f1_data (f2_data at i 2 of a single one). */
    private double num(int i, boolean f) {
        try {
            switch (u.data_sel) {
            case 1: return u.d_int;
            case 2: return u.d_float;
            case 4: return u.d_bool;
            case 6: return u.d_double;
            case 8: return u.d_short;
            case 14: return new int[] { u.d_iiii.i1_data, u.d_iiii.i2_data, u.d_iiii.i3_data, u.d_iiii.i4_data }[i];
            case 19: return u.d_spectrum.d_spect_array[i];
            case 100: return u.d_float_array[i];
            case 101: return u.d_tds_array[i].data;
            case 103: {
                USTR s = us(i);
                // For a single USTR {i1 3, f1 1.5, f2 2.0}, get_int gives 3 at any index,
                // get_float(0) gives 1.5 and get_float(2) gives 2.0. In a list, f2 cannot be read
                // this way.
                return !f ? s.i1_data : u.d_ustr_array.length <= 1 && i == 2 ? s.f2_data : s.f1_data;
            }
            case 105: return u.d_int_array[i];
            case 107: return u.d_tdsi_array[i].data;
            case 110: return u.d_double_array[i];
            case 115: return u.d_short_array[i];
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        // Tags without a numeric case, such as strings or 18, and indexes out of range give 0.
        return 0;
    }

    /**
     * The cast truncates toward zero: 2.7 becomes 2 and -2.7 becomes -2.
     */
    public int get_int(int idx) { return (int) num(idx, false); }
    public int get_int() { return get_int(0); }
    public float get_float(int idx) { return (float) num(idx, true); }
    public float get_float() { return get_float(0); }
    public double get_double(int idx) { return num(idx, true); }

    public float[] get_float_array() {
        // For tags 100 and 19 the stored array itself is returned, so writing into it changes this
        // value. Other tags get a new array: one element for a scalar, none when nothing is
        // stored.
        if (u.data_sel == 100) return u.d_float_array;
        if (u.data_sel == 19) return u.d_spectrum.d_spect_array;
        float[] a = new float[length()];
        for (int i = 0; i < a.length; i++) a[i] = get_float(i);
        return a;
    }

    public IIII get_iiii() { return u.d_iiii; }
    public A_BYTE get_byte() { return u.d_byte_struct; }
    public USTR get_ustr(int idx) { return us(idx); }

    public TDS get_tds(int idx) {
        // Returns null outside the array or for another tag, instead of throwing.
        return u.data_sel == 101 && idx >= 0 && idx < u.d_tds_array.length ? u.d_tds_array[idx] : null;
    }

    /** Text of element i; arg: the string argument (strings, USTR str_data) instead of all fields. */
    private String txt(int i, boolean arg) {
        // While an error is set, its text is returned in place of any value.
        if (error != 0) return text;
        try {
            switch (u.data_sel) {
            case 3: return str(u.d_char);
            case 5: return str(u.d_char16);
            case 7: return str(u.d_text.str_data);
            case 20: return str(u.d_xml.str_data);
            // Numbers use the standard Java text forms: the float 1.0 gives "1.0", and the int 5
            // gives "5".
            case 1: case 4: case 8: case 105: case 115: return Integer.toString(get_int(i));
            case 2: case 19: case 100: case 101: case 107: return Float.toString(get_float(i));
            case 6: case 110: return Double.toString(get_double(i));
            case 14: { IIII q = u.d_iiii; return q.i1_data + " " + q.i2_data + " " + q.i3_data + " " + q.i4_data; }
            case 18: { TTII q = u.d_ttii; return q.tm1.value + " " + q.tm2.value + " " + q.i1_data + " " + q.i2_data; }
            case 103: {
                USTR s = us(i);
                return arg ? str(s.str_data) : s.i1_data + " " + s.f1_data + " " + s.f2_data + " " + str(s.str_data);
            }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        // Unknown tags and indexes out of range give an empty string.
        return "";
    }

    public String get_string(int idx) { return txt(idx, false); }
    public String get_string_arg(int idx) { return txt(idx, true); }
    public String get_string_arg() { return txt(0, true); }

    /** Whole value as text: array elements separated by spaces. */
    public String get_string() {
        int n = array_length();
        // Scalars, a single USTR and an error give a single text. An int array [1, 2, 3] gives "1
        // 2 3".
        if (error != 0 || n < 2) return txt(0, false);
        StringBuilder b = new StringBuilder(txt(0, false));
        for (int i = 1; i < n; i++) b.append(' ').append(txt(i, false));
        return b.toString();
    }

    /** Element time in ms: 101 and 103 from their time_t, 107 plus t_ms; else the header time. */
    public long get_time(int idx) {
        try {
            switch (u.data_sel) {
            // Seconds become milliseconds; tag 107 adds its own t_ms.
            case 101: return u.d_tds_array[idx].tm.value * 1000L;
            case 103: return us(idx).tm.value * 1000L;
            case 107: return u.d_tdsi_array[idx].tm.value * 1000L + u.d_tdsi_array[idx].t_ms;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        // Other tags and indexes out of range fall back to the header time.
        return time;
    }

    public String get_time_string() {
        // A TTII value is shown as its "from - to" range, not as the header time.
        if (u.data_sel == 18) return fmt(u.d_ttii.tm1.value * 1000L) + " - " + fmt(u.d_ttii.tm2.value * 1000L);
        return fmt(time);
    }

    public String get_time_string(int idx) { return fmt(get_time(idx)); }

    // ---- spectra

    public float get_start() { return u.d_spectrum.s_start; }
    public float get_increment() { return u.d_spectrum.s_inc; }
    /**
     * Null unless a spectrum is stored.
     */
    public String get_spec_comm() { return u.data_sel == 19 ? str(u.d_spectrum.comment) : null; }

    /** Copies the spectrum; returns 0 when there is none (error or other type). */
    public int get_spectrum(byte[] comment, int[] len, float[] inc, int[] status, time_t[] tm, float[] arr) {
        // Returns 1 when a spectrum was copied into the out arrays.
        if (error != 0 || u.data_sel != 19) return 0;
        SPECTRUM s = u.d_spectrum;
        return spec(comment, len, inc, status, tm, arr, s.comment, s.tm, s.s_start, s.s_inc, s.status, s.d_spect_array);
    }

    public int get_ts_spectrum(byte[] comment, int[] len, float[] inc, int[] status, time_t[] tm, float[] arr, int sub) {
        if (error != 0 || u.data_sel != 1013) return 0;
        TS_SPECTRUM s = u.d_ts_spectrum_array[sub];
        return spec(comment, len, inc, status, tm, arr, s.comment, s.tm, s.s_start, s.s_inc, s.status, s.d_spect_array);
    }

    /** len[0] = comment length plus its terminating 0 byte, len[1] = samples copied. */
    private static int spec(byte[] comment, int[] len, float[] inc, int[] status, time_t[] tm, float[] arr,
                            byte[] c, time_t t, float start, float step, int st, float[] d) {
        byte[] s = bytes(str(c));
        // Copies as much as fits and leaves at least one trailing 0: "abc" into 8 bytes copies 3
        // and sets len[0] to 4, while into 2 bytes it gives "a" with len[0] 2. comment must have
        // at least one byte.
        int n = Math.min(s.length, comment.length - 1);
        System.arraycopy(s, 0, comment, 0, n);
        Arrays.fill(comment, n, comment.length, (byte) 0);
        len[0] = n + 1;
        // The samples copied are capped by the shorter of the stored array and arr.
        len[1] = Math.min(d.length, arr.length);
        System.arraycopy(d, 0, arr, 0, len[1]);
        // inc needs two slots: the start goes in inc[0] and the step in inc[1]. The time is handed
        // out as a new time_t.
        inc[0] = start; inc[1] = step; status[0] = st; tm[0] = new time_t(t.value);
        return 1;
    }

    // ---- helpers

    private static USTR ustr(int i1, float f1, float f2, int tm, String s) {
        USTR x = new USTR();
        x.i1_data = i1; x.f1_data = f1; x.f2_data = f2; x.tm = new time_t(tm); x.str_data = bytes(s);
        return x;
    }

    /**
     * ISO-8859-1 gives one byte per character; a character outside it becomes '?'.
     */
    private static byte[] bytes(String s) { return s.getBytes(StandardCharsets.ISO_8859_1); }

    /** Text up to the first 0 byte. */
    private static String str(byte[] b) {
        String s = new String(b, StandardCharsets.ISO_8859_1);
        // Cuts at the first 0 byte, so a zero-padded char16 reads back without its padding.
        return s.indexOf(0) >= 0 ? s.substring(0, s.indexOf(0)) : s;
    }

    /**
     * The format uses the default time zone, with second precision.
     */
    private static String fmt(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    /** Deep copy: the union is XDR-encoded into memory and decoded again. */
    private static DataUnion dup(DataUnion v) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            final DataOutputStream o = new DataOutputStream(bo);
            v.xdrEncode(new XdrEncodingStream() {
                // Only these two methods are supplied. Each opaque block is padded with zeros up
                // to a multiple of 4 bytes, as the XDR decoder expects: 5 bytes get 3 zeros, 8
                // bytes get none.
                public void xdrEncodeInt(int i) throws IOException { o.writeInt(i); }
                public void xdrEncodeOpaque(byte[] b, int off, int n) throws IOException {
                    o.write(b, off, n);
                    o.write(new byte[(4 - n % 4) % 4]);
                }
            });
            byte[] d = bo.toByteArray();
            XdrBufferDecodingStream in = new XdrBufferDecodingStream(d, d.length);
            in.beginDecoding();
            // Decoding builds a new union from the bytes, so the result shares no arrays with v.
            return new DataUnion(in);
        } catch (Exception e) {
            // A failure is rethrown unchecked, so callers of dup need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
