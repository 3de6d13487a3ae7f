/*
 * Shows any object's text in a plain modal dialog. The first line holds everything up to and
 * including the first ':', and the rest is wrapped after about 60 characters. For
 * "java.io.IOException: disk full", the header is "java.io.IOException:" and the body is "disk
 * full". With no ':', the header is empty and the whole text becomes the body.
 */
package JalveZo;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class ShowException {

    public ShowException(Component parentComponent, String title, Object message) {
        int counter = 0;
        int maxwidth = 60;
        String mtext = message.toString().substring(0, message.toString().indexOf(":") + 1) + "\n";
        String tmp;
        if (message.toString().indexOf(":") == -1) {
            tmp = message.toString();
        } else {
            tmp = message.toString().substring(Math.min(message.toString().indexOf(":") + 2, message.toString().length()), message.toString().length());
        }
        // wrap the text after maxwidth characters at a space, ':' or '/'
        for (int i = 0; i < tmp.length(); i++) {
            // Once more than 60 characters are on a line, a space is replaced by the line break.
            if (counter > maxwidth && tmp.substring(i, i + 1).equals(" ")) {
                mtext = mtext.concat("\n");
                counter = 0;
            } else if (counter > maxwidth && (tmp.substring(i - 1, i).equals(":") || tmp.substring(i - 1, i).equals("/"))) {
                mtext = mtext.concat("\n" + tmp.substring(i, i + 1));
                counter = 0;
            } else {
                // Drops spaces at the start of each wrapped line.
                if (!(counter == 0 && tmp.substring(i, i + 1).equals(" "))) {
                    mtext = mtext.concat(tmp.substring(i, i + 1));
                    counter++;
                }
            }
        }
        message = mtext;
        ImageIcon ExceptionIcon = new ImageIcon(getClass().getResource("icons/exception.gif"));
        JOptionPane.showMessageDialog(parentComponent, message, title, JOptionPane.PLAIN_MESSAGE, ExceptionIcon);
    }
}
