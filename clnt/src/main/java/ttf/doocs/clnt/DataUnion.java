/*
 * Tagged union for XDR transfer. data_sel names which one of the many payload fields is live.
 * xdrEncode writes the tag and then only the matching field, and xdrDecode reads the tag and fills
 * only the matching field. Scalars and primitive vectors use the stream's own calls, structures
 * delegate to their own xdrEncode or decoding constructor, and structure arrays travel as an int
 * count followed by each element. Both methods must keep the same tag-to-field mapping, or a peer
 * reads a layout other than the one written.
 */
package ttf.doocs.clnt;

import java.io.IOException;
import java.util.ArrayList;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class DataUnion
  implements XdrAble
{
  /**
   * Selector for the single payload field that is encoded or was decoded. A tag with no matching
   * case, such as 0, puts only the tag itself on the wire.
   */
  public int data_sel;
  public int d_int;
  public short d_short;
  /**
   * Carried as a plain XDR int under tag 4, not as an XDR boolean, so any int value round-trips
   * unchanged.
   */
  public int d_bool;
  public float d_float;
  public double d_double;
  /**
   * Tag 3: a length-prefixed byte vector of any size, unlike d_char16 below, which is fixed-size.
   */
  public byte[] d_char;
  /**
   * Tag 5: exactly 16 bytes on the wire with no length prefix.
   */
  public byte[] d_char16;
  public TDS d_tds;
  public XY d_xy;
  public IIII d_iiii;
  public IFFF d_ifff;
  public FIS d_fis;
  public TTII d_ttii;
  public NAME16FI[] d_name16fi;
  public NAME16II[] d_name16ii;
  public NAME16[] d_name16;
  public NAME64[] d_name64;
  public NAME32[] d_name32;
  public SPECTRUM d_spectrum;
  public XML d_xml;
  public TEXT d_text;
  public XYZS d_xyzs;
  public IMAGE d_image;
  public MDAF d_mdfa;
  public int[] d_int_array;
  public short[] d_short_array;
  public float[] d_float_array;
  public double[] d_double_array;
  public A_BYTE d_byte_struct;
  public TDS[] d_tds_array;
  public TDSi[] d_tdsi_array;
  public XY[] d_xy_array;
  public USTR[] d_ustr_array;
  public FIS[] d_fis_array;
  public FI[] d_fi_array;
  public II[] d_ii_array;
  public XYZS[] d_xyzs_array;
  public TS_SPECTRUM[] d_ts_spectrum_array;

  /**
   * Leaves data_sel at 0, which matches no case, so encoding a fresh instance writes only that
   * tag.
   */
  public DataUnion()
  {
  }

  /**
   * Builds an instance by decoding the tag and its selected payload from the stream.
   */
  public DataUnion(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Reads the element count that comes before every structure array on decode. A negative count
   * such as -1 is rejected with RPC_CANTDECODEARGS. Without this check the loop would not run and
   * the result would be a silent empty array.
   */
  private static int decodeArraySize(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    int size = xdr.xdrDecodeInt();
    if (size < 0) {
      throw new OncRpcException(OncRpcException.RPC_CANTDECODEARGS);
    }
    return size;
  }

  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    // The tag goes first so the decoder can choose how to read the rest; the payload written
    // depends only on this value.
    xdr.xdrEncodeInt(this.data_sel);
    switch (this.data_sel) {
    case 8:
      xdr.xdrEncodeShort(this.d_short);
      break;
    case 1:
      xdr.xdrEncodeInt(this.d_int);
      break;
    case 2:
      xdr.xdrEncodeFloat(this.d_float);
      break;
    case 6:
      xdr.xdrEncodeDouble(this.d_double);
      break;
    case 3:
      xdr.xdrEncodeByteVector(this.d_char);
      break;
    case 5:
      // Writes exactly 16 bytes with no length, matching the fixed 16-byte read for tag 5 in
      // xdrDecode.
      xdr.xdrEncodeByteFixedVector(this.d_char16, 16);
      break;
    case 4:
      xdr.xdrEncodeInt(this.d_bool);
      break;
    case 12:
      this.d_tds.xdrEncode(xdr);
      break;
    // Structure arrays are written as an int count, then each element's own encoding in index
    // order. For example, two TS_SPECTRUM elements give the count 2 followed by both encodings,
    // which xdrDecode reads back the same way.
    case 1013: {
      int size = this.d_ts_spectrum_array.length;
      xdr.xdrEncodeInt(size);

      for (int idx = 0; idx < size; idx++) {
        this.d_ts_spectrum_array[idx].xdrEncode(xdr);
      }
      break;
    }
    case 13:
      this.d_xy.xdrEncode(xdr);
      break;
    case 14:
      this.d_iiii.xdrEncode(xdr);
      break;
    case 15:
      this.d_ifff.xdrEncode(xdr);
      break;
    case 17:
      this.d_fis.xdrEncode(xdr);
      break;
    case 18:
      this.d_ttii.xdrEncode(xdr);
      break;
    case 19:
      this.d_spectrum.xdrEncode(xdr);
      break;
    case 20:
      this.d_xml.xdrEncode(xdr);
      break;
    case 7:
      this.d_text.xdrEncode(xdr);
      break;
    case 21:
      this.d_xyzs.xdrEncode(xdr);
      break;
    case 22:
      this.d_image.xdrEncode(xdr);
      break;
    case 100:
      // Primitive vectors go through the library's vector calls, which write their own length
      // before the values, so no separate count is written here.
      xdr.xdrEncodeFloatVector(this.d_float_array);
      break;
    case 110:
      xdr.xdrEncodeDoubleVector(this.d_double_array);
      break;
    case 105:
      xdr.xdrEncodeIntVector(this.d_int_array);
      break;
    case 115:
      xdr.xdrEncodeShortVector(this.d_short_array);
      break;
    case 106:
      this.d_byte_struct.xdrEncode(xdr);
      break;
    case 103: {
      int size = this.d_ustr_array.length;
      xdr.xdrEncodeInt(size);

      for (int idx = 0; idx < size; idx++) {
        this.d_ustr_array[idx].xdrEncode(xdr);
      }
      break;
    }
    case 116: {
      int size = this.d_ii_array.length;
      xdr.xdrEncodeInt(size);

      for (int idx = 0; idx < size; idx++) {
        this.d_ii_array[idx].xdrEncode(xdr);
      }
      break;
    }
    case 104: {
      int size = this.d_fis_array.length;
      xdr.xdrEncodeInt(size);

      for (int idx = 0; idx < size; idx++) {
        this.d_fis_array[idx].xdrEncode(xdr);
      }
      break;
    }
    case 114: {
      int size = this.d_fi_array.length;
      xdr.xdrEncodeInt(size);

      for (int idx = 0; idx < size; idx++) {
        this.d_fi_array[idx].xdrEncode(xdr);
      }
      break;
    }
    case 102: {
      int size = this.d_xy_array.length;
      xdr.xdrEncodeInt(size);

      for (int idx = 0; idx < size; idx++) {
        this.d_xy_array[idx].xdrEncode(xdr);
      }
      break;
    }
    case 101: {
      int size = this.d_tds_array.length;
      xdr.xdrEncodeInt(size);

      for (int idx = 0; idx < size; idx++) {
        this.d_tds_array[idx].xdrEncode(xdr);
      }
      break;
    }
    case 107: {
      int size = this.d_tdsi_array.length;
      xdr.xdrEncodeInt(size);

      for (int idx = 0; idx < size; idx++) {
        this.d_tdsi_array[idx].xdrEncode(xdr);
      }
      break;
    }
    case 108: {
      int size = this.d_xyzs_array.length;
      xdr.xdrEncodeInt(size);

      for (int idx = 0; idx < size; idx++) {
        this.d_xyzs_array[idx].xdrEncode(xdr);
      }
      break;
    }
    case 111: {
      int size = this.d_name16fi.length;
      xdr.xdrEncodeInt(size);

      for (int idx = 0; idx < size; idx++) {
        this.d_name16fi[idx].xdrEncode(xdr);
      }
      break;
    }
    case 112: {
      int size = this.d_name16ii.length;
      xdr.xdrEncodeInt(size);

      for (int idx = 0; idx < size; idx++) {
        this.d_name16ii[idx].xdrEncode(xdr);
      }
      break;
    }
    case 113: {
      int size = this.d_name16.length;
      xdr.xdrEncodeInt(size);

      for (int idx = 0; idx < size; idx++) {
        this.d_name16[idx].xdrEncode(xdr);
      }
      break;
    }
    case 117: {
      int size = this.d_name64.length;
      xdr.xdrEncodeInt(size);

      for (int idx = 0; idx < size; idx++) {
        this.d_name64[idx].xdrEncode(xdr);
      }
      break;
    }
    case 118: {
      int size = this.d_name32.length;
      xdr.xdrEncodeInt(size);

      for (int idx = 0; idx < size; idx++) {
        this.d_name32[idx].xdrEncode(xdr);
      }
      break;
    }
    // Last case, so it needs no break. Any tag not listed falls out of the switch with nothing
    // written after the tag.
    case 109:
      this.d_mdfa.xdrEncode(xdr);
    }
  }

  public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    // Only the field chosen by the tag is assigned. Every other payload field keeps whatever it
    // held before, so reusing an instance can leave old data in unselected fields.
    this.data_sel = xdr.xdrDecodeInt();

    switch (this.data_sel) {
    case 8:
      this.d_short = xdr.xdrDecodeShort();
      break;
    case 1:
      this.d_int = xdr.xdrDecodeInt();
      break;
    case 2:
      this.d_float = xdr.xdrDecodeFloat();
      break;
    case 6:
      this.d_double = xdr.xdrDecodeDouble();
      break;
    case 3:
      this.d_char = xdr.xdrDecodeByteVector();
      break;
    case 5:
      // Reads exactly 16 bytes with no length prefix, mirroring the encoder for tag 5.
      this.d_char16 = xdr.xdrDecodeByteFixedVector(16);
      break;
    case 4:
      this.d_bool = xdr.xdrDecodeInt();
      break;
    case 12:
      // Structured payloads are built by their decoding constructors, which consume exactly their
      // own fields from the stream.
      this.d_tds = new TDS(xdr);
      break;
    case 1013: {
      // After the non-negative count check, elements are decoded one by one into a growable list
      // and copied into an array of the right size. A count of 0 gives an empty array, not null.
      int size = decodeArraySize(xdr);
      ArrayList<TS_SPECTRUM> list = new ArrayList<TS_SPECTRUM>();

      for (int idx = 0; idx < size; idx++) {
        list.add(new TS_SPECTRUM(xdr));
      }
      this.d_ts_spectrum_array = list.toArray(new TS_SPECTRUM[list.size()]);
      break;
    }
    case 13:
      this.d_xy = new XY(xdr);
      break;
    case 14:
      this.d_iiii = new IIII(xdr);
      break;
    case 15:
      this.d_ifff = new IFFF(xdr);
      break;
    case 17:
      this.d_fis = new FIS(xdr);
      break;
    case 18:
      this.d_ttii = new TTII(xdr);
      break;
    case 19:
      this.d_spectrum = new SPECTRUM(xdr);
      break;
    case 20:
      this.d_xml = new XML(xdr);
      break;
    case 7:
      this.d_text = new TEXT(xdr);
      break;
    case 21:
      this.d_xyzs = new XYZS(xdr);
      break;
    case 22:
      this.d_image = new IMAGE(xdr);
      break;
    case 100:
      // Primitive vectors read their own length prefix inside the library call, so decodeArraySize
      // is not used for them.
      this.d_float_array = xdr.xdrDecodeFloatVector();
      break;
    case 110:
      this.d_double_array = xdr.xdrDecodeDoubleVector();
      break;
    case 105:
      this.d_int_array = xdr.xdrDecodeIntVector();
      break;
    case 115:
      this.d_short_array = xdr.xdrDecodeShortVector();
      break;
    case 106:
      this.d_byte_struct = new A_BYTE(xdr);
      break;
    case 103: {
      int size = decodeArraySize(xdr);
      ArrayList<USTR> list = new ArrayList<USTR>();

      for (int idx = 0; idx < size; idx++) {
        list.add(new USTR(xdr));
      }
      this.d_ustr_array = list.toArray(new USTR[list.size()]);
      break;
    }
    case 116: {
      int size = decodeArraySize(xdr);
      ArrayList<II> list = new ArrayList<II>();

      for (int idx = 0; idx < size; idx++) {
        list.add(new II(xdr));
      }
      this.d_ii_array = list.toArray(new II[list.size()]);
      break;
    }
    case 104: {
      int size = decodeArraySize(xdr);
      ArrayList<FIS> list = new ArrayList<FIS>();

      for (int idx = 0; idx < size; idx++) {
        list.add(new FIS(xdr));
      }
      this.d_fis_array = list.toArray(new FIS[list.size()]);
      break;
    }
    case 114: {
      int size = decodeArraySize(xdr);
      ArrayList<FI> list = new ArrayList<FI>();

      for (int idx = 0; idx < size; idx++) {
        list.add(new FI(xdr));
      }
      this.d_fi_array = list.toArray(new FI[list.size()]);
      break;
    }
    case 102: {
      int size = decodeArraySize(xdr);
      ArrayList<XY> list = new ArrayList<XY>();

      for (int idx = 0; idx < size; idx++) {
        list.add(new XY(xdr));
      }
      this.d_xy_array = list.toArray(new XY[list.size()]);
      break;
    }
    case 101: {
      int size = decodeArraySize(xdr);
      ArrayList<TDS> list = new ArrayList<TDS>();

      for (int idx = 0; idx < size; idx++) {
        list.add(new TDS(xdr));
      }
      this.d_tds_array = list.toArray(new TDS[list.size()]);
      break;
    }
    case 107: {
      int size = decodeArraySize(xdr);
      ArrayList<TDSi> list = new ArrayList<TDSi>();

      for (int idx = 0; idx < size; idx++) {
        list.add(new TDSi(xdr));
      }
      this.d_tdsi_array = list.toArray(new TDSi[list.size()]);
      break;
    }
    case 108: {
      int size = decodeArraySize(xdr);
      ArrayList<XYZS> list = new ArrayList<XYZS>();

      for (int idx = 0; idx < size; idx++) {
        list.add(new XYZS(xdr));
      }
      this.d_xyzs_array = list.toArray(new XYZS[list.size()]);
      break;
    }
    case 111: {
      int size = decodeArraySize(xdr);
      ArrayList<NAME16FI> list = new ArrayList<NAME16FI>();

      for (int idx = 0; idx < size; idx++) {
        list.add(new NAME16FI(xdr));
      }
      this.d_name16fi = list.toArray(new NAME16FI[list.size()]);
      break;
    }
    case 112: {
      int size = decodeArraySize(xdr);
      ArrayList<NAME16II> list = new ArrayList<NAME16II>();

      for (int idx = 0; idx < size; idx++) {
        list.add(new NAME16II(xdr));
      }
      this.d_name16ii = list.toArray(new NAME16II[list.size()]);
      break;
    }
    case 113: {
      int size = decodeArraySize(xdr);
      ArrayList<NAME16> list = new ArrayList<NAME16>();

      for (int idx = 0; idx < size; idx++) {
        list.add(new NAME16(xdr));
      }
      this.d_name16 = list.toArray(new NAME16[list.size()]);
      break;
    }
    case 117: {
      int size = decodeArraySize(xdr);
      ArrayList<NAME64> list = new ArrayList<NAME64>();

      for (int idx = 0; idx < size; idx++) {
        list.add(new NAME64(xdr));
      }
      this.d_name64 = list.toArray(new NAME64[list.size()]);
      break;
    }
    case 118: {
      int size = decodeArraySize(xdr);
      ArrayList<NAME32> list = new ArrayList<NAME32>();

      for (int idx = 0; idx < size; idx++) {
        list.add(new NAME32(xdr));
      }
      this.d_name32 = list.toArray(new NAME32[list.size()]);
      break;
    }
    case 109:
      // Tags without a case consume only the tag, so any payload bytes the peer sent after it stay
      // unread in the stream.
      this.d_mdfa = new MDAF(xdr);
    }
  }
}
