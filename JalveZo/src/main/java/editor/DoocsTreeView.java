/*
 * Shows the DOOCS name hierarchy as a Swing tree that is filled on demand, with facility, device,
 * location and property levels below the root. On each expansion treeExpanded clears the node,
 * builds a slash address from its path with getAddress, and appendChildren inserts what
 * getSubElements returns from an EqCall names query. setDoocsAddr walks and expands the tree to a
 * given address, while getDoocsAddr and getDoocsAddresses turn the selection back into address
 * strings. The m_bSingleSort flag, set from the right-click popup, makes only the next fetch sort
 * its names.
 */
package editor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import ttf.doocs.clnt.EqAdr;
import ttf.doocs.clnt.EqCall;
import ttf.doocs.clnt.EqData;

/**
 * DOOCS address tree
 */
public class DoocsTreeView extends JTree implements TreeExpansionListener,
		MouseListener
{

	private DefaultTreeModel tmTreeModel;
	private DefaultMutableTreeNode tnRoot;
	private JPopupMenu pupTreeMenu;
	private JMenuItem sortMenuItem;

	// When set, the next fetch of sub elements is sorted alphabetically
	private boolean m_bSingleSort;

	/**
	 * Builds the tree, loads the facilities at once and sets up a popup whose single item triggers
	 * a sorted refetch of the selected node.
	 */
	public DoocsTreeView()
	{
		tnRoot = new DefaultMutableTreeNode("DeviceTree");
		// The model asks allowsChildren, so a node that allows children shows an expand handle
		// even before anything has been fetched for it.
		tmTreeModel = new DefaultTreeModel(tnRoot, true);
		setCellRenderer(new DoocsCellRenderer());
		setModel(tmTreeModel);
		expandPath(new TreePath(tnRoot));
		addTreeExpansionListener(this);
		appendChildren(tnRoot, "*///", 0);

		m_bSingleSort = false;
		addMouseListener(this);

		// Building the JPopupMenu
		pupTreeMenu = new JPopupMenu();

		sortMenuItem = new JMenuItem("Sort subelements alphabetically");
		sortMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				sortMenuItemActionPerformed(evt);
			}
		});
		pupTreeMenu.add(sortMenuItem);

	}

	// public method for adding mouselistener
	public void addML()
	{
		this.addMouseListener(this);

	}

	// public method for removing mouselistener
	public void removeML()
	{
		this.removeMouseListener(this);

	}

	/**
	 * Selects and reveals the node for an address such as "FAC/DEV/LOC/PROP"; null input, input of
	 * three characters or fewer, and input starting with "/" are ignored.
	 */
	public void setDoocsAddr(String doocsAddress)
	{
		if (doocsAddress != null && doocsAddress.length() > 3
				&& !doocsAddress.startsWith("/"))
		{
			TreePath path = new TreePath(tnRoot);
			TreeNode node = (TreeNode) path.getLastPathComponent();
			String tmpAddress;

			// Each pass cuts off the segment before the next "/" and descends into the child
			// matching it ignoring case; "FAC/DEV/LOC/PROP" visits FAC, DEV and LOC and leaves
			// "PROP" for the final step.
			while (doocsAddress != null && doocsAddress.contains("/"))
			{
				tmpAddress = doocsAddress.substring(0, doocsAddress
						.indexOf("/"));
				doocsAddress = doocsAddress.substring(doocsAddress
						.indexOf("/") + 1);
				if (node.getChildCount() >= 0)
				{

					for (Enumeration e = node.children(); e.hasMoreElements();)
					{
						TreeNode n = (TreeNode) e.nextElement();
						if (n.toString().equalsIgnoreCase(tmpAddress))
						{
							path = path.pathByAddingChild(n);
							node = (TreeNode) path.getLastPathComponent();

							// A matched node with no children yet gets them fetched here so the
							// next segment can be found; expandPath then shows it, firing
							// treeExpanded if it was collapsed.
							if (node.isLeaf())
							{
								setSelectionPath(path);

								Object[] aoObjects = getSelectionPath()
										.getPath();
								appendChildren(
										(MutableTreeNode) getLastSelectedPathComponent(),
										getAddress(aoObjects), aoObjects.length);
							}
							expandPath(path);
						}
					}
				}
			}
			// The last segment is matched as a prefix followed by a space, because a property
			// node's text can hold more after the name, which getAddress also strips; with no
			// match the path stays at the parent.
			for (Enumeration e = node.children(); e.hasMoreElements();)
			{
				TreeNode n = (TreeNode) e.nextElement();
				if (n.toString().startsWith(doocsAddress + " "))
				{
					path = path.pathByAddingChild(n);
					setSelectionPath(path);
				}
			}
			scrollPathToVisible(path);
		}
	}

	/**
	 * Returns the selected DOOCS address
	 * 
	 * @return The DOOCS address
	 */
	public String getDoocsAddr()
	{
		if (getSelectionPath() != null && getSelectionPath().getPath() != null)
			return getAddress(getSelectionPath().getPath());
		else
			return null;
	}

	/**
	 * Returns the selected DOOCS addresses
	 * 
	 * @param sSeperator
	 *            Seperator string to delimit two different DOOCS addresses.
	 * @return Concatenated DOOCS addresses
	 */
	public String getDoocsAddresses(String sSeperator)
	{
		// Joins the addresses of all selected paths with sSeperator between them and none at the
		// end; no selection yields an empty string, and a device selection may contribute several
		// addresses.
		StringBuffer sAddresses = new StringBuffer("");
		TreePath[] atpTreePaths = getSelectionPaths();
		if (atpTreePaths == null)
			return sAddresses.toString();

		for (int nCount = 0; nCount < atpTreePaths.length; nCount++)
		{
			if (nCount == atpTreePaths.length - 1)
				sAddresses.append(expandAddresses(atpTreePaths[nCount]
						.getPath(), sSeperator));
			else
				sAddresses.append(expandAddresses(atpTreePaths[nCount]
						.getPath(), sSeperator)
						+ sSeperator);
		}

		return sAddresses.toString();
	}

	/**
	 * Returns the selected DOOCS addressess, concatenated together through a
	 * "/" character.
	 * 
	 * @return Concatenated DOOCS addresses
	 */
	public String getDoocsAddresses()
	{
		return getDoocsAddresses("/");
	}

	protected String expandAddresses(Object[] aoObjects, String sSeperator)
	{

		if (aoObjects.length != 3)
			return getAddress(aoObjects);

		// A device node is selected: produce the addresses of all its
		// locations.
		System.out.println("Main node for Drag 'n Drop seleted:");
		StringBuffer sAddrList = new StringBuffer("");
		String sAddress = getAddress(aoObjects);
		String[] asAddrParts = sAddress.split("/");

		// This fetch also consumes m_bSingleSort, and a failed fetch yields an empty list and thus
		// an empty string for this device.
		Vector<NameContainer> vAddresses = getSubElements(sAddress);

		if (asAddrParts.length > 1)
		{
			String sPrefix = asAddrParts[0] + "/" + asAddrParts[1] + "/";

			for (int nCount = 0; nCount < vAddresses.size(); nCount++)
			{
				sAddrList.append(sPrefix + vAddresses.get(nCount).getName()
						+ "/*");

				if (nCount != vAddresses.size() - 1)
					sAddrList.append(sSeperator);
			}
		}
		return sAddrList.toString();
	}

	/**
	 * Return the children node names.
	 */
	protected Vector<NameContainer> getSubElements(String sAddress)
	{
		EqAdr eaAddress = new EqAdr(sAddress);
		EqCall ecCall = new EqCall();
		EqData edInData = ecCall.names(eaAddress);
		Vector<NameContainer> vAdresses = new Vector<NameContainer>();

		if (edInData.error() != 0)
		{
			System.out.println("Error ( " + edInData.error() + " )");
		}
		else
		{

			for (int nCount = 0; nCount < edInData.array_length(); nCount++)
			{
				vAdresses.add(new NameContainer(translateName(
						edInData.get_string_arg(nCount)).trim(), edInData
						.get_ustr(nCount).i1_data));
			}
		}

		// The sort ignores case, unlike NameContainer.compareTo; the flag is cleared after every
		// fetch, sorted or not.
		if (m_bSingleSort)
		{
			Collections.sort(vAdresses, new Comparator<NameContainer>()
			{
				public int compare(NameContainer s1, NameContainer s2)
				{
					return s1.getName().compareToIgnoreCase(s2.getName());
				}
			});
		}
		m_bSingleSort = false;

		return vAdresses;
	}

	/**
	 * Bytes below 32 become spaces; Java bytes are signed, so bytes of 128 and above are replaced
	 * too. Whitespace runs then shrink to one space: "AB\t\tC\0" becomes "AB C ", which the caller
	 * trims to "AB C". Both conversions use the platform default charset.
	 */
	protected String translateName(String name)
	{
		boolean bSpace = false;
		String returnStr = null;
		byte[] abString = name.getBytes();
		for (int i = 0; i < abString.length; i++)
		{
			if (abString[i] < 32)
				abString[i] = 32;
		}
		returnStr = new String(abString);
		return returnStr.replaceAll("\\s+", " ");
	}

	/**
	 * Children are appended at the end of tnParent through the model so the view is notified;
	 * nDepth is the parent's path length, and under a location (length 4) the new nodes are
	 * properties made childless so they show no expand handle.
	 */
	protected void appendChildren(MutableTreeNode tnParent, String sAddress,
			int nDepth)
	{
		Vector<NameContainer> vAdresses = getSubElements(sAddress);
		DefaultMutableTreeNode tnTemp;

		for (int nCount = 0; nCount < vAdresses.size(); nCount++)
		{
			tnTemp = new DefaultMutableTreeNode(vAdresses.get(nCount));
			tnTemp.setAllowsChildren(nDepth != 4);
			tmTreeModel.insertNodeInto(tnTemp, tnParent, tnParent
					.getChildCount());
		}
	}

	protected String getAddress(Object[] aoObjects)
	{
		StringBuffer sAddress = new StringBuffer("");

		for (int nCount = 1; nCount < 5; nCount++)
		{
			if (nCount == aoObjects.length)
				sAddress.append("*"); // If the 'all items' node is selected
			else if (nCount < aoObjects.length)
				if (nCount < 4)
					sAddress.append(aoObjects[nCount].toString());
				else
					// Property node: keep only the name
					sAddress.append(aoObjects[nCount].toString().split(" ")[0]);

			if (nCount < 4)
				sAddress.append("/");
		}

		return sAddress.toString();
	}

	/**
	 * Every expansion refetches: the expanded path is selected, its old children are removed from
	 * the last index down so the remaining indices stay valid, and fresh children are appended.
	 */
	public void treeExpanded(TreeExpansionEvent e)
	{
		int nCount;

		setSelectionPath(e.getPath());
		nCount = tmTreeModel
				.getChildCount((MutableTreeNode) getLastSelectedPathComponent());

		if (nCount > 0)
		{
			while (nCount > 0)
			{
				tmTreeModel
						.removeNodeFromParent((MutableTreeNode) tmTreeModel
								.getChild(
										(MutableTreeNode) getLastSelectedPathComponent(),
										nCount - 1));
				--nCount;
			}
		}

		// The selection set above serves as the handle to the expanded node.
		Object[] aoObjects = getSelectionPath().getPath();
		appendChildren((MutableTreeNode) getLastSelectedPathComponent(),
				getAddress(aoObjects), aoObjects.length);
	}

	public void treeCollapsed(TreeExpansionEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	/**
	 * isMetaDown is true for a right-button click; the node under the pointer is selected first so
	 * the sort item acts on it, and a click on empty space clears the selection, which makes the
	 * sort handler do nothing.
	 */
	public void mouseClicked(MouseEvent e)
	{

		if (e.isMetaDown())
		{
			setSelectionPath(getPathForLocation(e.getX(), e.getY()));
			pupTreeMenu.show(e.getComponent(), e.getX(), e.getY());
		}

	}

	/**
	 * Inner class for the tree node icons
	 */
	protected static class DoocsCellRenderer extends DefaultTreeCellRenderer
	{

		/**
		 * The icons load through getResource relative to this class, so the files must lie under
		 * icons/doocstree beside it in its package.
		 */
		private ImageIcon iiFacilityIcon = new ImageIcon(getClass()
				.getResource("icons/doocstree/facility.png"));
		private ImageIcon iiFacilityIconOpen = new ImageIcon(getClass()
				.getResource("icons/doocstree/facility_open.png"));
		private ImageIcon iiDeviceIcon = new ImageIcon(getClass().getResource(
				"icons/doocstree/device.png"));
		private ImageIcon iiDeviceIconOpen = new ImageIcon(getClass()
				.getResource("icons/doocstree/device_open.png"));
		private ImageIcon iiLocationIcon = new ImageIcon(getClass()
				.getResource("icons/doocstree/location.png"));
		private ImageIcon iiLocationIconOpen = new ImageIcon(getClass()
				.getResource("icons/doocstree/location_open.png"));

		private ImageIcon iiPropertyIcon = new ImageIcon(getClass()
				.getResource("icons/doocstree/property_light.png"));
		private ImageIcon iiStringIcon = new ImageIcon(getClass().getResource(
				"icons/doocstree/string.png"));
		private ImageIcon iiIntIcon = new ImageIcon(getClass().getResource(
				"icons/doocstree/integer.png"));
		private ImageIcon iiFloatIcon = new ImageIcon(getClass().getResource(
				"icons/doocstree/float.png"));
		private ImageIcon iiBoolIcon = new ImageIcon(getClass().getResource(
				"icons/doocstree/bool.png"));
		private ImageIcon iiFISIcon = new ImageIcon(getClass().getResource(
				"icons/doocstree/fis.png"));
		private ImageIcon iiIFFFIcon = new ImageIcon(getClass().getResource(
				"icons/doocstree/ifff.png"));
		private ImageIcon iiIIIIIcon = new ImageIcon(getClass().getResource(
				"icons/doocstree/iiii.png"));
		private ImageIcon iiTDSIcon = new ImageIcon(getClass().getResource(
				"icons/doocstree/tds.png"));
		private ImageIcon iiTTIIIcon = new ImageIcon(getClass().getResource(
				"icons/doocstree/ttii.png"));
		private ImageIcon iiUSTRIcon = new ImageIcon(getClass().getResource(
				"icons/doocstree/ustr.png"));
		private ImageIcon iiXYIcon = new ImageIcon(getClass().getResource(
				"icons/doocstree/xy.png"));
		private ImageIcon iiXYTIcon = new ImageIcon(getClass().getResource(
				"icons/doocstree/xyt.png"));
		private ImageIcon iiYTIcon;
		private ImageIcon iiSPECTRUMIcon = new ImageIcon(getClass()
				.getResource("icons/doocstree/spectrum.png"));
		private ImageIcon iiA_USTRIcon;
		private ImageIcon iiA_FISIcon;
		private ImageIcon iiA_IntIcon;
		private ImageIcon iiA_FloatIcon;
		private ImageIcon iiA_TDSIcon;
		private ImageIcon iiA_TDSiIcon;
		private ImageIcon iiA_ByteIcon;
		private ImageIcon iiA_XYIcon;

		public DoocsCellRenderer()
		{
			super();
			iiYTIcon = new ImageIcon(getClass().getResource(
					"icons/doocstree/yt.png"));
			iiA_USTRIcon = new ImageIcon(getClass().getResource(
					"icons/doocstree/a_ustr.png"));
			iiA_FISIcon = new ImageIcon(getClass().getResource(
					"icons/doocstree/a_fis.png"));
			iiA_IntIcon = new ImageIcon(getClass().getResource(
					"icons/doocstree/a_integer.png"));
			iiA_FloatIcon = new ImageIcon(getClass().getResource(
					"icons/doocstree/a_float.png"));
			iiA_ByteIcon = new ImageIcon(getClass().getResource(
					"icons/doocstree/a_byte.png"));
			iiA_TDSIcon = new ImageIcon(getClass().getResource(
					"icons/doocstree/a_tds.png"));
			iiA_TDSiIcon = new ImageIcon(getClass().getResource(
					"icons/doocstree/a_tdsi.png"));
			iiA_XYIcon = new ImageIcon(getClass().getResource(
					"icons/doocstree/a_xy.png"));
		}

		/**
		 * Picks the icon from the node's user-object path length: 2 to 4 are facility, device and
		 * location, with open variants when expanded, and 5 uses the NameContainer type code; the
		 * root keeps the icon set by the superclass.
		 */
		public Component getTreeCellRendererComponent(JTree tree,
				Object value, boolean sel, boolean expanded, boolean leaf,
				int row, boolean hasFocus)
		{

			ImageIcon tempIcon = null;
			super.getTreeCellRendererComponent(tree, value, sel, expanded,
					leaf, row, hasFocus);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			switch (node.getUserObjectPath().length)
			{
				case 2: // facility
					tempIcon = expanded ? iiFacilityIconOpen : iiFacilityIcon;
					break;

				case 3: // device
					tempIcon = expanded ? iiDeviceIconOpen : iiDeviceIcon;
					break;

				case 4: // location
					tempIcon = expanded ? iiLocationIconOpen : iiLocationIcon;
					break;

				case 5: // property
					// Codes not listed, including 0 from the one-argument NameContainer
					// constructor, fall back to the generic property icon; 3 and 5 share the
					// string icon.
					switch (((NameContainer) node.getUserObject()).getType())
					{
						case 1:
							tempIcon = iiIntIcon;
							break;
						case 2:
							tempIcon = iiFloatIcon;
							break;
						case 3:
							tempIcon = iiStringIcon;
							break;
						case 4:
							tempIcon = iiBoolIcon;
							break;
						case 5:
							tempIcon = iiStringIcon;
							break;
						case 10:
							tempIcon = iiYTIcon;
							break;
						case 11:
							tempIcon = iiXYTIcon;
							break;
						case 12:
							tempIcon = iiTDSIcon;
							break;
						case 13:
							tempIcon = iiXYIcon;
							break;
						case 14:
							tempIcon = iiIIIIIcon;
							break;
						case 15:
							tempIcon = iiIFFFIcon;
							break;
						case 16:
							tempIcon = iiUSTRIcon;
							break;
						case 17:
							tempIcon = iiFISIcon;
							break;
						case 18:
							tempIcon = iiTTIIIcon;
							break;
						case 19:
							tempIcon = iiSPECTRUMIcon;
							break;
						// array types
						case 100:
							tempIcon = iiA_FloatIcon;
							break;
						case 101:
							tempIcon = iiA_TDSIcon;
							break;
						case 102:
							tempIcon = iiA_XYIcon;
							break;
						case 103:
							tempIcon = iiA_USTRIcon;
							break;
						case 104:
							tempIcon = iiA_FISIcon;
							break;
						case 105:
							tempIcon = iiA_IntIcon;
							break;
						case 106:
							tempIcon = iiA_ByteIcon;
							break;
						case 107:
							tempIcon = iiA_TDSiIcon;
							break;
						default:
							tempIcon = iiPropertyIcon;
							break;
					}
					break;
			}
			if (tempIcon != null)
			{
				setIcon(tempIcon);
			}
			return this;
		}
	}

	/**
	 * Container class for storing the property name together with its scheme
	 * type
	 */
	protected static class NameContainer implements Comparable<NameContainer>
	{

		protected String m_name; // The property name
		protected int m_type; // The type of the property value

		NameContainer(String name, int type)
		{
			m_name = name;
			m_type = type;
		}

		NameContainer(String name)
		{
			m_name = name;
			m_type = 0;
		}

		/**
		 * Compares names case-sensitively; toString returns only the name, which is the text the
		 * tree shows and that getAddress and setDoocsAddr match against.
		 */
		public int compareTo(NameContainer other)
		{
			return m_name.compareTo(other.getName());
		}

		public String toString()
		{
			return m_name;
		}

		public int getType()
		{
			return m_type;
		}

		public String getName()
		{
			return m_name;
		}
	}

	/**
	 * Sets the sort flag and triggers one refetch of the selected node: expandPath on a collapsed
	 * node reaches treeExpanded through the listener, while an expanded node gets treeExpanded
	 * called directly.
	 */
	protected void sortMenuItemActionPerformed(ActionEvent e)
	{

		if (getSelectionPath() != null)
		{

			TreeExpansionEvent eTreeExp = new TreeExpansionEvent(this,
					getSelectionPath());
			m_bSingleSort = true;

			if (!isExpanded(getSelectionPath()))
				expandPath(getSelectionPath());
			else
				treeExpanded(eTreeExp);
			// A leaf cannot be expanded, so no fetch may have consumed the flag.
			m_bSingleSort = false;
		}
	}
}
