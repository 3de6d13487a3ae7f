package JalveZo;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Drag and drop of DOOCS addresses as plain text. A drag exports the DnD text of the source
 * component as a copy; a drop hands the string to the DnD text of the receiving component.
 */
public class StringTransferHandler extends TransferHandler {

    @Override
    protected Transferable createTransferable(JComponent c) {
        return new StringSelection(((DOOCSComponent) c).getDnDText());
    }

    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    @Override
    public boolean canImport(JComponent c, DataFlavor[] flavors) {
        for (int i = 0; i < flavors.length; i++) {
            if (DataFlavor.stringFlavor.equals(flavors[i])) return true;
        }
        return false;
    }

    @Override
    public boolean importData(JComponent c, Transferable t) {
        try {
            ((DOOCSComponent) c).setDnDText((String) t.getTransferData(DataFlavor.stringFlavor));
            return true;
        } catch (UnsupportedFlavorException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
    }
}
