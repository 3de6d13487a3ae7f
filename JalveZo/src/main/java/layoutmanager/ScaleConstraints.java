package layoutmanager;

/**
 * The bounds of a child in the design size of its container's ScaleLayout.
 */
public class ScaleConstraints {

    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public ScaleConstraints(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
