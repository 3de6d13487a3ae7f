package ttf.doocs.clnt;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * Image header of 25 fields: 14 ints, six floats, then five ints. Each takes 4 bytes in XDR,
 * giving a fixed 100-byte header.
 */
public class IMH implements XdrAble{


    public IMH(){}
    public IMH(XdrDecodingStream xdr) throws OncRpcException, IOException {
	xdrDecode(xdr);
    }

    /**
     * Encode and decode must list the fields in the same order. A swapped pair still decodes, but
     * into the wrong fields.
     */
    public void xdrEncode(XdrEncodingStream xdr)
	throws OncRpcException, IOException
    {
	xdr.xdrEncodeInt(width);
	xdr.xdrEncodeInt(height);
	xdr.xdrEncodeInt(aoi_width);
	xdr.xdrEncodeInt(aoi_height);
	xdr.xdrEncodeInt(x_start);
	xdr.xdrEncodeInt(y_start);
	xdr.xdrEncodeInt(bpp);
	xdr.xdrEncodeInt(ebitpp);
	xdr.xdrEncodeInt(hbin);
	xdr.xdrEncodeInt(vbin);
	xdr.xdrEncodeInt(source_format);
	xdr.xdrEncodeInt(image_format);
	xdr.xdrEncodeInt(frame);
	xdr.xdrEncodeInt(event);
	// The floats go out as 4-byte IEEE singles, so values beyond float precision are rounded.
	xdr.xdrEncodeFloat(scale_x);
	xdr.xdrEncodeFloat(scale_y);
	xdr.xdrEncodeFloat(image_rotation);
	xdr.xdrEncodeFloat(fspare2);
	xdr.xdrEncodeFloat(fspare3);
	xdr.xdrEncodeFloat(fspare4);
	xdr.xdrEncodeInt(image_flags);
	// The spares are still sent and read, so they hold their place in the stream whether used or
	// not.
	xdr.xdrEncodeInt(ispare2);
	xdr.xdrEncodeInt(ispare3);
	xdr.xdrEncodeInt(ispare4);
	// length comes last, after the spares. Moving it shifts every later read.
	xdr.xdrEncodeInt(length);
    }

    public void xdrDecode(XdrDecodingStream xdr)
	throws OncRpcException, IOException
    {
	width =xdr.xdrDecodeInt();
	height=xdr.xdrDecodeInt();
	aoi_width=xdr.xdrDecodeInt();
	aoi_height=xdr.xdrDecodeInt();
	x_start=xdr.xdrDecodeInt();
	y_start=xdr.xdrDecodeInt();
	bpp=xdr.xdrDecodeInt();
	ebitpp=xdr.xdrDecodeInt();
	hbin=xdr.xdrDecodeInt();
	vbin=xdr.xdrDecodeInt();
	source_format=xdr.xdrDecodeInt();
	image_format=xdr.xdrDecodeInt();
	frame=xdr.xdrDecodeInt();
	event=xdr.xdrDecodeInt();
	scale_x=xdr.xdrDecodeFloat();
	scale_y=xdr.xdrDecodeFloat();
	image_rotation=xdr.xdrDecodeFloat();
	fspare2=xdr.xdrDecodeFloat();
	fspare3=xdr.xdrDecodeFloat();
	fspare4=xdr.xdrDecodeFloat();
	image_flags=xdr.xdrDecodeInt();
	ispare2=xdr.xdrDecodeInt();
	ispare3=xdr.xdrDecodeInt();
	ispare4=xdr.xdrDecodeInt();
	length=xdr.xdrDecodeInt();
    }

// Header
  public int width;	//: the physical width of the image sensor
  public int height;	//: the physical height of the image sensor 
  public int aoi_width;	//: the width of the aoi 
  public int aoi_height;	//: the height of the aoi 
  public int x_start;	//: x offset of the aoi origin from sensor origin
  public int y_start;	//: y offset of the aoi origin from sensor origin 
  public int bpp;	//: the bit depth
  public int ebitpp;	//: the effective bits per pixels
  public int hbin;	//: the horizontal binning used to produce the image
  public int vbin;	//: the vertical binning used to produce the image

  public int source_format;	//: the source format code used to create this image
  public int image_format;	//: the image format code used to encode this image 
  public int frame;	//: the sequential frame number or trigger
  public int event;	//: system event code

  public float scale_x;	//: scale of the x axis (micro metres per pixel) 
  public float scale_y;	//: scale of the y axis (micro metres per pixel) 
  public float image_rotation;	//: rotation between image and stage coord sys (degrees)
  public float fspare2;	
  public float fspare3;	
  public float fspare4;	

  public int image_flags;	//: image flags 
  public int ispare2;	
  public int ispare3;	
  public int ispare4;	

  public int  length; 	//: length of attached/subsequently transmitted image data, 0 for no image

}
