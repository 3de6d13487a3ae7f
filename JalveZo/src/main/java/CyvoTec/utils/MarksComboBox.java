package CyvoTec.utils;

import CyvoTec.DOOCSChannel;
import CyvoTec.CyvoTecAxis;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;

/**
 * Combo box of mark icons, one per DOOCSChannel.Marks value in enum order; the item index is the
 * mark's ordinal.
 */
public class MarksComboBox extends JComboBox {

    private DOOCSChannel.Marks[] marks = DOOCSChannel.Marks.values();

    public MarksComboBox() {
        // The icons lie beside the style icons, e.g. icons/MarksDot_icon.gif. A missing icon file
        // gives a null URL, which makes this constructor fail.
        for (DOOCSChannel.Marks m : marks) {
            addItem(new ImageIcon(CyvoTecAxis.class.getResource("icons/Marks" + m + "_icon.gif")));
        }
        setEditable(false);
    }

    /**
     * With no selection the index is -1, so the first mark, None, is returned.
     */
    public DOOCSChannel.Marks getStyle() {
        int i = getSelectedIndex();
        if (i >= 0) {
            return marks[i];
        } else {
            return marks[0];
        }
    }
}
