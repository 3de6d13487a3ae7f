package CyvoTec;

import ttf.doocs.clnt.EqData;

// contains a block of data stored in an older DOOCS history file 
public class DOOCSHistBlock {
	public EqData data = new EqData(); // data block
	long tFrom; // time of begin the block contains
	long tTo;   // time end of the block contains
	/**
	 * The requested start may differ from tFrom, the start the block actually holds.
	 */
	long tFromRequest; // time of requested start offset
}
