/*
 * Declares one method through which an implementing class supplies an icon.
 */
package JalveZo;

import javax.swing.ImageIcon;

public interface DOOCSPlugin {
	    public ImageIcon getIcon();
	 
}
