package JalveZo;

import java.util.ArrayList;
import java.util.List;

import JalveZo.DOOCSParameter.Levels;
import JalveZo.DOOCSParameter.ParameterTypes;
import xmlparser.IntegerParser;

/**
 * Class to store/manage a dynamic list of DOOCS addresses and values.
 *
 */
public class DOOCSButtonAdrList {

	// internal array list of addresses
	private List<String> adrList;

	// internal array list of full addresses
	private List<String> fullAdrList;

	// internal array list of values
	private List<String> valueList;


	/**
	 * Constructor
	 */
	public DOOCSButtonAdrList() {
		// The three lists are kept index-aligned: entry i of each belongs to the same button
		// target.
		adrList = new ArrayList<String>();
		fullAdrList = new ArrayList<String>();
		valueList = new ArrayList<String>();
	}


	/**
	 * Returns the number of addresses (and values)
	 */
	public int size() {
		return adrList.size();
	}
	/**
	 * Sets a full DOOCS address
	 * @param index index of the address to be set
	 * @param address full address
	 */
	public void setFullDoocsAddress(int index, String address) {
		fullAdrList.set(index, address);
	}

	/**
	 * Returns a full DOOCS address
	 * @param index index of the address to be returned
	 * @return full address
	 */
	public String getFullDoocsAddress(int index) {
		// Indexes past the end yield null instead of throwing; negative indexes still throw.
		if (index >= fullAdrList.size())  return null;
		return fullAdrList.get(index);
	}

	/**
	 * Returns the joined list of full addresses and values.
	 * @return joined full address list
	 */
	public String getFullDoocsAddress() {
		// Builds an HTML tool tip, one "address = value" line per full address, joined by <br>.
		StringBuffer buf = new StringBuffer("<html>");
		for (int i=0; i<fullAdrList.size(); i++) {
			buf.append(fullAdrList.get(i));
			// The value list can be shorter than the address list, so a missing value is simply
			// left out.
			if (i < valueList.size())
				buf.append(" = " + valueList.get(i));
			if (i+1 < fullAdrList.size())
				buf.append("<br>");
		}
		buf.append("</html>");
		return buf.toString();
	}

	/**
	 * Sets a DOOCS address
	 * @param nameIndex name of the parameter
	 * @param address address
	 */
	public void setDoocsAddress(String nameIndex, String address) {
		int index = 0;
		// The part after the three-character prefix is the index; a bare prefix such as "adr"
		// means index 0.
		if (nameIndex.substring(3).length() > 0)
			index = IntegerParser.parseInt(nameIndex.substring(3));
		// Appending is only possible at exactly the next free index; any larger index makes set
		// throw.
		if (adrList.size() == index && address != null) {
			// add new address (to not overwrite existing addresses)
			adrList.add(address);
			// The full address starts as a copy of the plain address and can later be replaced
			// through setFullDoocsAddress.
			fullAdrList.add(address);
		} else if (address != null) {
			// set existing address
			adrList.set(index, address);
			fullAdrList.set(index, address);
		}
		// An empty address first gets stored, then removes that whole entry, so later entries
		// shift down by one.
		if (address != null && address.length() == 0) {
			// remove address and value
			if (adrList.size() > index) {
				adrList.remove(index);
				if (fullAdrList.size() > index)
					fullAdrList.remove(index);
				if (valueList.size() > index)
					valueList.remove(index);
			}
		}
	}

	/**
	 * Returns a DOOCS address
	 * @param nameIndex name of the parameter
	 * @return address
	 */
	public String getDoocsAddress(String nameIndex) {
		int index = IntegerParser.parseInt(nameIndex.substring(3));
		if (index >= adrList.size())
			return null;
		return adrList.get(index);
	}

	/**
	 * Returns a DOOCS address
	 * @param index index of the address
	 * @return address
	 */
	public String getDoocsAddress(int index) {
		if (index >= adrList.size())
			return null;
		return adrList.get(index);
	}


	/**
	 * Sets a DOOCS value
	 * @param nameIndex name of the parameter
	 * @param value value
	 */
	public void setDoocsValue(String nameIndex, String value) {
		int index = 0;
		if (nameIndex.substring(5).length() > 0)
			index = IntegerParser.parseInt(nameIndex.substring(5));
		// Values are stored independently of addresses and can be set before the matching address
		// exists.
		if (valueList.size() == index && value != null)
			valueList.add(value);
		else if (value != null)
			valueList.set(index, value);
	}

	/**
	 * Returns a DOOCS value
	 * @param nameIndex name of the parameter
	 * @return value
	 */
	public String getDoocsValue(String nameIndex) {
		int index = IntegerParser.parseInt(nameIndex.substring(5));
		if (index >= valueList.size())
			return null;
		return valueList.get(index);
	}

	/**
	 * Returns a DOOCS value
	 * @param index index of the value
	 * @return value
	 */
	public String getDoocsValue(int index) {
		if (index >= valueList.size())
			return null;
		return valueList.get(index);
	}

	/**
	 * Returns the parameter list to edit all addresses and values.
	 * @return parameter list
	 */
	public DOOCSParameter[] getDOOCSParameterList() {
		// Two slots per entry plus two for one trailing empty "adrN"/"valueN" pair, used to add a
		// new entry; for 2 addresses the array holds 6 parameters.
		DOOCSParameter[] par = new DOOCSParameter[adrList.size()*2+2];
		int c = 0;
		// The counter advances twice per pass, once in the body and once in the header, so i walks
		// the even slots while c counts pairs.
		for (int i=0; i<=adrList.size()*2; i++) {
			par[i++] = new DOOCSParameter(
					String.format("adr%d", c),
					ParameterTypes.DOOCSADDRESS, Levels.NORMAL);
			par[i] = new DOOCSParameter(
					String.format("value%d", c),
					ParameterTypes.STRING, Levels.NORMAL);
			c++;
		}
		return par;
	}
}
