package JalveZo;

import java.awt.Rectangle;

/**
 * The two end points of a DOOCSLine, relative to the line component. The defaults are the
 * diagonal of a new 50x50 line.
 */
public class DOOCSLinePoints {

    public int x1 = 0;
    public int y1 = 0;
    public int x2 = 50;
    public int y2 = 50;

    public DOOCSLinePoints() {
    }

    public void setNewPoints(int x1, int y1, int x2, int y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /** The rectangle's x, y, width and height are taken as x1, y1, x2, y2. */
    public void setNewPoints(Rectangle r) {
        setNewPoints(r.x, r.y, r.width, r.height);
    }

    /** "x1,y1,x2,y2", the form of the "points" parameter. */
    @Override
    public String toString() {
        return x1 + "," + y1 + "," + x2 + "," + y2;
    }
}
