package layoutmanager;

import JalveZo.DOOCSComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Places each child at its ScaleConstraints, scaled by the ratio of the container's size to the
 * design size. While the container is a DOOCSComponent in edit mode the editor owns the bounds
 * and nothing is laid out. Children whose getDoocsScale() is false keep their size; their
 * position still follows.
 */
public class ScaleLayout implements LayoutManager2 {

    private Dimension designSize;
    private final Map<Component, ScaleConstraints> constraints = new HashMap<Component, ScaleConstraints>();
    /** Factors of the last layout; NaN when none or after a reset. */
    private double storedX = Double.NaN;
    private double storedY = Double.NaN;
    /** Factors the children's current bounds were laid out with; kept across resets. */
    private double appliedX = 1.0;
    private double appliedY = 1.0;

    public ScaleLayout(Dimension designSize) {
        this.designSize = new Dimension(designSize);
    }

    /** The next layoutContainer re-captures the children and scales them even at an unchanged size. */
    public void resetStoredFactors() {
        storedX = Double.NaN;
        storedY = Double.NaN;
    }

    public void addLayoutComponent(Component comp, Object constr) {
        if (!(constr instanceof ScaleConstraints)) return;
        ScaleConstraints c = (ScaleConstraints)constr;
        constraints.put(comp, c);
        // In edit mode the editor's constraints are the real bounds; otherwise they are design
        // coordinates and get the factors in effect.
        boolean edit = isEditMode(comp.getParent());
        place(comp, c, edit ? 1.0 : appliedX, edit ? 1.0 : appliedY);
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    public void layoutContainer(Container parent) {
        if (isEditMode(parent)) {
            // Edits made now are taken over when the next run starts.
            resetStoredFactors();
            return;
        }
        int w = parent.getWidth();
        int h = parent.getHeight();
        if (w <= 0 || h <= 0) return;
        // A pane created without a size takes its first real size as the design size.
        if (designSize.width <= 0 || designSize.height <= 0) designSize = new Dimension(w, h);
        double fx = (double)w / designSize.width;
        double fy = (double)h / designSize.height;
        if (Double.isNaN(storedX)) {
            // A run starts: the current bounds, in design coordinates, become the constraints.
            for (Component child : parent.getComponents()) {
                boolean scale = isScaled(child);
                constraints.put(child, new ScaleConstraints(
                        (int)Math.round(child.getX() / appliedX),
                        (int)Math.round(child.getY() / appliedY),
                        scale ? (int)Math.round(child.getWidth() / appliedX) : child.getWidth(),
                        scale ? (int)Math.round(child.getHeight() / appliedY) : child.getHeight()));
            }
        } else if (fx == storedX && fy == storedY) {
            return;
        }
        for (Component child : parent.getComponents()) {
            ScaleConstraints c = constraints.get(child);
            if (c != null) place(child, c, fx, fy);
        }
        storedX = appliedX = fx;
        storedY = appliedY = fy;
    }

    public Dimension preferredLayoutSize(Container parent) {
        return new Dimension(designSize);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(0, 0);
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public void invalidateLayout(Container target) {
    }

    private static void place(Component comp, ScaleConstraints c, double fx, double fy) {
        boolean scale = isScaled(comp);
        comp.setBounds((int)Math.round(c.x * fx), (int)Math.round(c.y * fy),
                scale ? (int)Math.round(c.width * fx) : c.width,
                scale ? (int)Math.round(c.height * fy) : c.height);
    }

    private static boolean isScaled(Component comp) {
        return !(comp instanceof DOOCSComponent) || ((DOOCSComponent)comp).getDoocsScale();
    }

    private static boolean isEditMode(Container parent) {
        return parent instanceof DOOCSComponent && !((DOOCSComponent)parent).isRunMode();
    }
}
