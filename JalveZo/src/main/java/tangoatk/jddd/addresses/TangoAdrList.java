package tangoatk.jddd.addresses;

import java.util.ArrayList;
import java.util.List;

import JalveZo.DOOCSParameter;
import JalveZo.DOOCSParameter.Levels;
import JalveZo.DOOCSParameter.ParameterTypes;
import fr.esrf.tangoatk.core.AEntityList;
import fr.esrf.tangoatk.core.ConnectionException;
import xmlparser.IntegerParser;

/**
 * Class to store/manage a dynamic list of Tango addresses (parameters "adr0", "adr1", ...), like
 * DOOCSButtonAdrList for DOOCS addresses, and to connect them in a Tango entity list.
 */
public class TangoAdrList {

	// internal array list of addresses
	private List<String> adrList = new ArrayList<String>();

	// base (device) address, the component's full address
	private String fullAddress;

	// the addresses name commands, not attributes
	private boolean commandNames = false;

	public void use_command_names() {
		commandNames = true;
	}

	/**
	 * Sets the address of parameter nameIndex ("adrN"): appended at N == size, replaced below,
	 * removed when empty. Then all addresses are added to list.
	 */
	public void setAddress(AEntityList list, String nameIndex, String address) {
		int index = 0;
		if (nameIndex.substring(3).length() > 0)
			index = IntegerParser.parseInt(nameIndex.substring(3));
		if (adrList.size() == index && address != null)
			adrList.add(address);
		else if (address != null)
			adrList.set(index, address);
		if (address != null && address.length() == 0 && adrList.size() > index)
			adrList.remove(index);
		connect(list);
	}

	/** Stores the full address and adds all addresses to list. */
	public void setFullAddress(AEntityList list, String address) {
		fullAddress = address;
		connect(list);
	}

	public String getFullAddress() {
		return fullAddress;
	}

	public Object getAddress(String nameIndex) {
		int index = IntegerParser.parseInt(nameIndex.substring(3));
		if (index >= adrList.size())
			return null;
		return adrList.get(index);
	}

	/** One "adrN" per address plus an empty one to add a new address. */
	public DOOCSParameter[] getDOOCSParameterList() {
		DOOCSParameter[] par = new DOOCSParameter[adrList.size() + 1];
		for (int i = 0; i < par.length; i++)
			par[i] = new DOOCSParameter(String.format("adr%d", i), ParameterTypes.DOOCSADDRESS, Levels.NORMAL,
					commandNames ? "A Tango command name, or device name/* for all commands" : "A Tango attribute name");
		return par;
	}

	/**
	 * Adds every address to list; a name without '/' is one of the full address's device. An address
	 * that cannot be connected is left out (the list tells its error listeners).
	 */
	private void connect(AEntityList list) {
		for (String adr : adrList) {
			try {
				list.add(adr.indexOf('/') < 0 && fullAddress != null ? fullAddress + "/" + adr : adr);
			} catch (ConnectionException ex) {
				// reported by the list
			}
		}
	}
}
