/*
 * Combo box of six line-style icons whose item positions map one to one onto the styles array, so
 * the selected index gives a DOOCSChannel.LineStyle.
 */
package CyvoTec.utils;

import CyvoTec.DOOCSChannel;
import CyvoTec.CyvoTecAxis;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;

public class StyleComboBox extends JComboBox {
    
    int selectedItem = -1;
    private DOOCSChannel.LineStyle[] styles = new DOOCSChannel.LineStyle[6];

    public StyleComboBox() {
        // The instance is used only to obtain the CyvoTecAxis class, so the relative icon paths
        // resolve against that class's package.
        CyvoTecAxis tmp = new CyvoTecAxis();
        Class cl =  tmp.getClass();
        ImageIcon styleNoLineIcon = new ImageIcon(cl.getResource("icons/StyleNoLine_icon.gif"));
        addItem(styleNoLineIcon);
        styles[0] = DOOCSChannel.LineStyle.NoLine;

        ImageIcon styleLineIcon = new ImageIcon(cl.getResource("icons/StyleLine_icon.gif"));
        addItem(styleLineIcon);
        styles[1] = DOOCSChannel.LineStyle.Line;

        ImageIcon styleBarIcon = new ImageIcon(cl.getResource("icons/StyleLineFilled_icon.gif"));
        addItem(styleBarIcon);
        styles[2] = DOOCSChannel.LineStyle.LineFilled;

        // The file loaded here is the bar icon, matching styles[3]; it is each file name and its
        // styles entry at the same index that set the mapping, not the variable name.
        ImageIcon styleLineFilledIcon = new ImageIcon(cl.getResource("icons/StyleBar_icon.gif"));
        addItem(styleLineFilledIcon);
        styles[3] = DOOCSChannel.LineStyle.Bar;

        ImageIcon styleBarFilledIcon = new ImageIcon(cl.getResource("icons/StyleBarFilled_icon.gif"));
        addItem(styleBarFilledIcon);
        styles[4] = DOOCSChannel.LineStyle.BarFilled;

        ImageIcon styleVarBarIcon = new ImageIcon(cl.getResource("icons/StyleVarBar_icon.gif"));
        addItem(styleVarBarIcon);
        styles[5] = DOOCSChannel.LineStyle.VarBar;

        setEditable(false);


    }

    public DOOCSChannel.LineStyle getStyle(){
        int i = getSelectedIndex();
        // With nothing selected (index -1) the first style, NoLine, is returned.
        if (i >= 0) {
            return styles[getSelectedIndex()];
        }
        else {
            return styles[0];
        }
    }
  
}
