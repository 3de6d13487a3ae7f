package editor;

import JalveZo.DOOCSAlive;
import JalveZo.DOOCSAudio;
import JalveZo.DOOCSButton;
import JalveZo.DOOCSCameraImage;
import JalveZo.DOOCSCheckBox;
import JalveZo.DOOCSColouredIndicator;
import JalveZo.DOOCSComboBox;
import JalveZo.DOOCSComponent;
import JalveZo.DOOCSDeviceTree;
import JalveZo.DOOCSDial;
import JalveZo.DOOCSDynamicList;
import JalveZo.DOOCSGroup;
import JalveZo.DOOCSIcon;
import JalveZo.DOOCSIf;
import JalveZo.DOOCSIfCase;
import JalveZo.DOOCSIncludeComponent;
import JalveZo.DOOCSLabel;
import JalveZo.DOOCSLayeredPane;
import JalveZo.DOOCSLine;
import JalveZo.DOOCSLocationChooser;
import JalveZo.DOOCSLogicGroup;
import JalveZo.DOOCSOval;
import JalveZo.DOOCSParameter;
import JalveZo.DOOCSPlugin;
import JalveZo.DOOCSProgressBar;
import JalveZo.DOOCSPropertiesTable;
import JalveZo.DOOCSRect;
import JalveZo.DOOCSSlider;
import JalveZo.DOOCSStatusRegister;
import JalveZo.DOOCSSwitch;
import JalveZo.DOOCSSwitchCase;
import JalveZo.DOOCSTab;
import JalveZo.DOOCSTabbedPane;
import JalveZo.DOOCSTextArea;
import JalveZo.DOOCSTextField;
import JalveZo.DOOCSTimerGroup;
import JalveZo.DOOCSToggleButton;
import JalveZo.DOOCSTriangle;
import JalveZo.DOOCSValue;
import JalveZo.ShowException;

import CyvoTec.CyvoTecHist;
import CyvoTec.CyvoTecLocation;
import CyvoTec.CyvoTecSpectrum;
import CyvoTec.CyvoTecXAxis;
import CyvoTec.CyvoTecXY;
import CyvoTec.CyvoTecYAxis;

import java.util.Base64;

import editor.events.DOOCSAddEvent;
import editor.events.DOOCSButtonPressedEvent;
import editor.events.DOOCSOpenIncludeComponentEvent;
import editor.events.DOOCSSelectEvent;
import editor.events.DOOCSUpdateEditorEvent;
import editor.events.DOOCSUpdateTreeEvent;
import editor.events.UNDOAddComponentEvent;
import editor.events.UNDOGroupComponentsEvent;
import editor.events.UNDOPropertyChangeEvent;
import editor.events.UNDORemoveComponentEvent;
import editor.undo.AddRemoveComp;
import editor.undo.SetProperty;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragSource;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLClassLoader;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

import garrolix.JSVNFileInfo;

import layoutmanager.ScaleConstraints;

/**
 * Being a DOOCSLayeredPane makes this panel the top container of the edited tree, so many commands
 * test for "this" to keep the panel itself from being moved, deleted or cloned. It also implements
 * the selection and update-editor callbacks, so other views can push a selection or a property
 * change into it through DOOCSObjectSelected and DOOCSComponentPropertiesChanged.
 */
public class EditorPanel extends DOOCSLayeredPane
        implements MouseInputListener, DOOCSSelectEvent, DOOCSUpdateEditorEvent {

    /**
     * Kept as fields so that mouseMoved and mouseDragged can compare the current cursor type
     * before setting a new one, instead of creating a cursor on every mouse event.
     */
    private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor moveCursor = new Cursor(Cursor.MOVE_CURSOR);

    /**
     * Ordered list of the selected components. It may contain this panel itself after a click on
     * the background, and most commands skip that entry. Shift-click only adds components whose
     * parent matches the parent of the first entry, so multi-selections normally share one
     * container.
     */
    protected Vector<Component> selection;
    /**
     * One vector per kind of listener. Each is filled only by its addDOOCS... method and notified
     * in registration order by plain loops; nothing checks for duplicates, so a listener
     * registered twice is called twice.
     */
    protected Vector<DOOCSAddEvent> addListener;
    protected Vector<DOOCSSelectEvent>  selectionListener;
    protected Vector<DOOCSUpdateTreeEvent> updateListener;
    protected Vector<DOOCSButtonPressedEvent> buttonPressedListener;
    protected Vector<UNDOAddComponentEvent> undoAddListener;
    protected Vector<UNDORemoveComponentEvent> undoRemoveListener;
    protected Vector<UNDOGroupComponentsEvent> undoGroupListener;
    protected Vector<UNDOPropertyChangeEvent> undoPropertyChangeListener;
    protected Vector<DOOCSOpenIncludeComponentEvent> openIncludeComponentListener;

    /**
     * True while a rubber-band selection is being dragged. mouseDragged sets it, paint draws the
     * rectangle from startDrag and act coordinates while it is set, and mouseReleased turns the
     * rectangle into a selection and clears it.
     */
    private boolean mouseSelection = false;
    /**
     * Current drag point of the rubber band, in the coordinates of the component that received the
     * event, or of its parent when transparency is set.
     */
    private int actX;
    private int actY;
    /**
     * Press point and drag reference in the coordinate space of the component that got the mouse
     * event. Moving and resizing use the difference to the current event point, and the value is
     * moved forward after each step so that the difference stays incremental.
     */
    private int startDragX;
    private int startDragY;
    /**
     * Component under the last press, after setSelection has lifted it to the selectable owner.
     * Paste, invert-selection and the double-click-to-open logic also use it as their reference
     * container.
     */
    private Component selectionComponent;
    /**
     * The single selected component targeted by resize handles and hover detection. Only
     * DOOCSObjectSelected sets it, and only when exactly one component is selected, so it can
     * still refer to an earlier selection.
     */
    private Component draggedComponent;
    /**
     * Clipboard. After doCopy, and after a paste, it holds fresh clones. After doCut it holds the
     * removed originals themselves. After doDuplicate it holds the copies that were just inserted.
     */
    protected Vector<Component> cutComponent;
    /**
     * Cached bounds of draggedComponent in its parent's coordinates. mouseMoved compares the
     * pointer against these values to find handle zones, so they must be refreshed
     * (DOOCSObjectSelected, DOOCSComponentPropertiesChanged) whenever that component changes size
     * or place.
     */
    private int compX;
    private int compY;
    private int compW;
    private int compH;
    public boolean add = false;                  // Ein DOOCS neue Komponente soll hinzugefuegt werden
    private DOOCSComponent addComponent = null;        // Die DOOCS Komponente, die hinzugefuegt werden soll

    /**
     * Resize direction codes, numbered clockwise from the top-left corner. mouseMoved writes the
     * same literal values 1 to 8 with the matching cursor (1 with NW_RESIZE_CURSOR, 3 with
     * NE_RESIZE_CURSOR, 5 with SE_RESIZE_CURSOR and so on), and mouseDragged reads them through
     * these constants.
     */
    private static final short NW = 1;
    private static final short N = 2;
    private static final short NO = 3;
    private static final short O = 4;
    private static final short SO = 5;
    private static final short S = 6;
    private static final short SW = 7;
    private static final short W = 8;
    /**
     * 0 means no handle is under the cursor, so a drag moves the selection; 1 to 8 are edge and
     * corner handles, and 11 or 12 are the start and end point handles of a selected DOOCSLine.
     * mousePressed skips selection while it is non-zero, so a press on a handle does not change
     * what is selected.
     */
    private short resizeDirection;
    /**
     * Both flags mirror the modifier keys through the key listener. With shift held, resizing
     * keeps the aspect ratio; the control flag is passed to setNewBounds of layered and tabbed
     * panes during a resize.
     */
    protected boolean shiftPressed = false;
    protected boolean controlPressed = false;
    /**
     * Set during a drag that really moved or resized something and cleared on every press.
     * mouseReleased reads them to decide whether one undo entry must be sent for the whole
     * gesture.
     */
    private boolean move = false;
    private boolean resize = false;
    // ----------
    private boolean showAllGrid = false;                // damit in EditorViewPanel& DesignerPanel gleiche Sichtbarkeit eines Grids gesetzt werden kann (Information)
    /**
     * Only one pane shows its grid at a time: before the grid is shown on another pane, this one
     * is switched off, and it is then replaced by the new pane.
     */
    private DOOCSLayeredPane lastPaneWithGrid = this;   // damit man weiss, welches Pane als letztes den Grid aktiviert bzw. deaktiviert haben muss
    // ----------

    // ----------
    private int zoomFactor = 100;
    
    /**
     * When false, DOOCSObjectSelected ignores pushed selections and only reports the selection
     * count to button listeners.
     */
    private boolean active = true;                      // aktiv oder passiv
    // ----------

    // ----------
    private boolean transparency = false;               // Transparency, d.h. auch transparente schnell ausgewaehlte Komponenten auswaehlen, wenn sie nicht unterhalb des MouseCursors liegen
    // ----------

    // ----------
    private boolean isSelectedLayeredPane = false;      // damit moegliche verschachtelte Panes veraendert werden koennen
    /**
     * These two flags are set in mouseDragged when a drag starts on a transparent spot of a
     * selected plain layered pane or dynamic list. They block moving that component so the drag
     * draws a selection rectangle inside it instead, and mouseReleased clears them.
     */
    private boolean isSelectedDynamicList = false;      // damit moegliche in der DynamicList enthaltene Komponetenen veraendert werden koennen
    // ----------

    public EditorPanel() {
        // The panel and its preferred size start at 500 by 600, the same rectangle used as undo
        // baseline below.
        setSize(500, 600);
        setPreferredSize(new Dimension(500, 600));

        // Gives undo and resize a baseline for the panel itself, so the first resize of the panel
        // produces a correct start value.
        setInitialBounds(new Rectangle(0, 0, 500, 600));
        
        // Inherited flag that marks this layered pane as the editor's root panel.
        editorPanelType = true;
        selection = new Vector<Component>();
        addListener = new Vector<DOOCSAddEvent>();
        selectionListener = new Vector<DOOCSSelectEvent>();
        cutComponent = new Vector<Component>();
        updateListener = new Vector<DOOCSUpdateTreeEvent>();
        buttonPressedListener = new Vector<DOOCSButtonPressedEvent>();
        undoAddListener = new Vector<UNDOAddComponentEvent>();
        undoRemoveListener = new Vector<UNDORemoveComponentEvent>();
        undoGroupListener = new Vector<UNDOGroupComponentsEvent>();
        undoPropertyChangeListener = new Vector<UNDOPropertyChangeEvent>();
        openIncludeComponentListener = new Vector<DOOCSOpenIncludeComponentEvent>();
        // Only the panel registers itself here; nested components get this listener through the
        // overridden add, so a press on any child also reaches mousePressed with that child as
        // event source.
        addMouseListener(this);
        addMouseMotionListener(this);
        
        // Key handling needs keyboard focus, which DOOCSObjectSelected requests after each pushed
        // selection.
        addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                // 16 is the AWT key code of Shift and 17 that of Control. Button listeners are
                // told first, then the flag used by resize is set, and the key-release handler
                // undoes both.
                if (e.getKeyCode() == 16) {
                    for (int i = 0; i < buttonPressedListener.size(); i++) buttonPressedListener.get(i).DOOCSShiftPressed(true);
                    shiftPressed = true;
                }
                if (e.getKeyCode() == 17) {
                    for (int i = 0; i < buttonPressedListener.size(); i++) buttonPressedListener.get(i).DOOCSControlPressed(true);
                    controlPressed = true;
                }
                // Arrow keys nudge the selection one pixel, or one grid cell while the grid is
                // shown, through doMove; a held key repeats these calls.
                if (e.getKeyCode() == 38) doMove(0, -1);    // -- Cursor hoch
                if (e.getKeyCode() == 40) doMove(0, 1);     // -- Cursor runter
                if (e.getKeyCode() == 37) doMove(-1, 0);    // -- Cursor links
                if (e.getKeyCode() == 39) doMove(1, 0);     // -- Cursor rechts
            }

            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == 16) {
                    for (int i = 0; i < buttonPressedListener.size(); i++) buttonPressedListener.get(i).DOOCSShiftPressed(false);
                    shiftPressed = false;
                }
                if (e.getKeyCode() == 17) {
                    for (int i = 0; i < buttonPressedListener.size(); i++) buttonPressedListener.get(i).DOOCSControlPressed(false);
                    controlPressed = false;
                }
                // When an arrow key is released, the selection is sent again so that listeners
                // such as the property view show the bounds after the nudge. Doing it once per
                // release avoids a refresh for every repeated key press.
                if (e.getKeyCode() == 38 || e.getKeyCode() == 40 || e.getKeyCode() == 37 || e.getKeyCode() == 39) {
                    // -- Update Tabelle, wenn Component mit Pfeiltasten verschoben wird
                    // -- Cursor hoch/runter/links/rechts released
                    DOOCSComponent[] dummy = new DOOCSComponent[0];
                    for (int i = 0; i < selectionListener.size(); i++) selectionListener.get(i).DOOCSObjectSelected(selection.toArray(dummy));
                }
            }
        });
    }       // Konstruktor ()

    // +++++++++++++++++++++++++++++++++++++++++++++++++++
    // -- F u n k t i o n e n 
    // +++++++++++++++++++++++++++++++++++++++++++++++++++   

    // -- add wurde ueberschrieben, da noetig wenn neue Komponente
    //    hinzugefuegt wird

    public void add(Component comp, Object constraints) {
        // Every component added through the panel must be a DOOCSComponent, or the cast fails.
        // Registering the panel as its DOOCS mouse listener makes presses and drags on the child
        // arrive in this class with the child as event component.
        super.add(comp, constraints);
        ((DOOCSComponent)comp).addDOOCSMouseListener(this);
    }       // add ()

    // -- einige Methoden erben DOOCSComponent

    public StringBuffer getDOOCSXmlStructure() {
        // The document is the XML declaration with ISO-8859-1 encoding, then a jdddPanel root
        // element wrapping whatever the layered pane writes for itself and its children.
        StringBuffer xmlStructure = new StringBuffer("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
        xmlStructure.append("<jdddPanel>");
        xmlStructure.append(super.getDOOCSXmlStructure());
        xmlStructure.append("</jdddPanel>");
        return xmlStructure;
    }       // getDOOCSXmlStructure ()


    /**
     * Same document as getDOOCSXmlStructure, with a base64 PNG preview added as a thumbnail
     * element before the root is closed.
     */
    public StringBuffer getDOOCSXmlStructureWithThumbnail() {
        StringBuffer xmlStructure = new StringBuffer("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
        xmlStructure.append("<jdddPanel>");
        xmlStructure.append(super.getDOOCSXmlStructure());
        try {
            Component gcomp = (Component) this;
        
            // Generieren des Thumbnails, also ein verkleiner Darstellung des Panels als Bild.
            int thumbWidth = Math.round((gcomp.getSize().width / 10f) + 0.5f);
            int thumbHeight = Math.round((gcomp.getSize().height / 10f) + 0.5f);
            BufferedImage bufferedImage = new BufferedImage(thumbWidth, thumbHeight, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = bufferedImage.createGraphics();
            // Scaling the graphics by 0.1 lets paint draw the full-size panel, including selection
            // marks if not in run mode, into the small image.
            g2d.scale(0.1, 0.1); 
            gcomp.paint(g2d);
        
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
            // The image is written as PNG into memory and base64-encoded so it can sit as text
            // inside the XML. If writing fails, an error dialog is shown, no thumbnail element is
            // written, and the root element is still closed.
            ImageIO.write(bufferedImage, "png", baos);
            baos.flush();
            byte[] resultImageAsRawBytes = baos.toByteArray();
            String encodedString = Base64.getEncoder().encodeToString(resultImageAsRawBytes);
            xmlStructure.append("<thumbnail>" + encodedString + "</thumbnail>\n");
            baos.close();
        } catch(IOException e) {
            new ShowException(null, "EditorPanel->getDOOCSXmlStructure",  e);
        }
        xmlStructure.append("</jdddPanel>");
        return xmlStructure;
    }       // getDOOCSXmlStructureWithThumbnail ()    
    
    
    /**
     * Renders the same one-tenth preview as getDOOCSXmlStructureWithThumbnail, but returns it as
     * an icon instead of encoding it.
     */
    public ImageIcon getDOOCSThumbnail() {
        Component gcomp = (Component) this;
        
        // Generieren des Thumbnails, also ein verkleiner Darstellung des Panels als Bild.
        int thumbWidth = Math.round((gcomp.getSize().width / 10f) + 0.5f);
        int thumbHeight = Math.round((gcomp.getSize().height / 10f) + 0.5f);
        BufferedImage bufferedImage = new BufferedImage(thumbWidth, thumbHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = bufferedImage.createGraphics();
        g2d.scale(0.1, 0.1); 

        gcomp.paint(g2d);
        
        return new ImageIcon(bufferedImage);
    }       // getDOOCSThumbnail ()  
    

// ------
// ------
// ------
// ------

    // -- einige Methoden erben DOOCSComponent
    public void setShowAllGrid(boolean grid) {
        // The flag is stored for everyone who asks through getShowAllGrid; the visible grid itself
        // is shown on a single pane, which depends on the selection.
        showAllGrid = grid;
        // Switching off hides the grid on the panel and on the pane that showed it last, which may
        // be a nested pane.
        if (grid == false) {
            this.setShowGrid(false);
            lastPaneWithGrid.setShowGrid(false);
        } else if (selection.size() == 0) {
            this.setShowGrid(true);
            lastPaneWithGrid = this;
        } else {
            // Otherwise the grid goes to the container of the first selected component; a JPanel
            // parent is treated as the panel itself.
            Component parentComponent = selection.get(0).getParent();           // Parent der ausgewaehlten Komponente
            if (parentComponent instanceof JPanel) {
                parentComponent = this;
            }
            if (parentComponent instanceof DOOCSLayeredPane) {
                ((DOOCSLayeredPane)parentComponent).setShowGrid(true);
                lastPaneWithGrid = (DOOCSLayeredPane)parentComponent;
            }
            // For a component in a tabbed pane, the tabbed pane is told to show its grid, but the
            // first selected component is remembered as last grid pane, so that component must
            // itself be a DOOCSLayeredPane.
            if (parentComponent instanceof DOOCSTabbedPane) {
                ((DOOCSTabbedPane)parentComponent).setShowGrid(true);
                lastPaneWithGrid = (DOOCSLayeredPane)selection.get(0);
            }
        }
    }       // setShowAllGrid ()

    public boolean getShowAllGrid() {
        return showAllGrid;
    }       // getShowAllGrid ()

// ------
// ------
// ------
// ------

    public void setActive(boolean act) {
        active = act;
    }       // setActive ()

    public boolean getActive() {
        return active;
    }       // getActive ()

// ------
// ------
// ------
// ------

    public void setZoomFactor(int factor) {
        // The new factor is applied relative to the current one. Going from 100 to 150 scales
        // everything by 1.5; going back from 150 to 100 scales by 100/150, about 0.667. The panel
        // size is computed from its current bounds times that ratio.
        float newFactor = ((float)factor) / ((float)zoomFactor);
        
        zoomFactor = factor;
        Dimension dim = new Dimension((int)(getBounds().width * newFactor), (int)(getBounds().height * newFactor));
        setPreferredSize(dim);
        setSize(dim);
        
        // Starts the recursive scaling of all children with font scaling allowed.
        doZoom(this, newFactor, false);                 
    }       // setZoomFactor (int)

    /*
     * Generell muessen alle Komponenten, bis auf Dial, DeviceTree, Plugin,
     * Slider, ComboBox, LocationChooser, TextArea und PropertiesTable rekursiv
     * durchsucht werden werden, da alle enthaltenen Komponenten ebenfalls
     * skaliert werden muessen.
     * Dabei ist eine Textfont-Skalierung nicht notwendig, wenn die Komponente
     * enthalten ist in: Dial, Slider, Plugin, ComboBox, TextArea oder PropertiesTable.
     * Wenn includeComponentIndicator-Flag gesetzt ist, wird der Textfont
     * dieser Komponente und aller enthaltenen Komponenten nicht skaliert.
     */
    private void doZoom(Container comp, float newFactor, boolean includeComponentIndicator) {
        // Only containers that have children and are not one of the listed composite widgets are
        // walked; the children of those widgets belong to the widget and are not scaled one by
        // one.
        if (comp.getComponentCount() > 0 && !(comp instanceof DOOCSDial) && !(comp instanceof DOOCSDeviceTree) && 
                !(comp instanceof DOOCSPlugin)  && !(comp instanceof DOOCSSlider) && !(comp instanceof javax.swing.JComboBox) && 
                !(comp instanceof DOOCSLocationChooser) && !(comp instanceof DOOCSTextArea) && !(comp instanceof DOOCSPropertiesTable)) {
            // Once an include component is entered, the flag is passed down unchanged, so no font
            // below it is scaled.
            if (comp instanceof DOOCSIncludeComponent) includeComponentIndicator = true;
            
            /*
             * DynamicList beschreibt eine Ausnahme, da enthaltene Komponenten in Layeredpane enthalten sind.
             */
            if (comp instanceof DOOCSDynamicList) comp = ((DOOCSDynamicList)comp).layeredPane;
            for (int i=0; i<comp.getComponentCount(); i++) {
                final Component childComp = comp.getComponent(i);
                // Each child is scaled on position and size. For example, x=40 and width=30 with
                // factor 1.5 become 60 and 45. The same rectangle becomes the new undo baseline,
                // so a following align or resize does not record the zoom as a change.
                int x = Math.round(childComp.getX() * newFactor);
                int y = Math.round(childComp.getY() * newFactor);
                int width = Math.round(childComp.getWidth() * newFactor);
                int height = Math.round(childComp.getHeight() * newFactor);
                childComp.setBounds(x, y, width, height);
                
                ((DOOCSComponent)childComp).setInitialBounds(new Rectangle(x, y, width, height));           // wegen Undo bei Align/SetSize
                
                // Fonts are scaled only outside include components and not for the listed
                // composite widgets. The new size is the old size times the factor, rounded, so 12
                // at factor 1.5 becomes 18.
                if (!includeComponentIndicator && !(childComp instanceof DOOCSDial) && !(childComp instanceof DOOCSSlider) && 
                        !(childComp instanceof DOOCSPlugin) && !(childComp instanceof javax.swing.JComboBox) && !(childComp instanceof DOOCSTextArea)  && 
                        !(childComp instanceof DOOCSPropertiesTable) && !(childComp instanceof DOOCSDeviceTree)) {
                    int newFontSize = Math.round(childComp.getFont().getSize() * newFactor);
                    // The font is passed as a "name,style,size" string through the parameter
                    // interface, the same way a saved font property is set.
                    final String fontString = childComp.getFont().getName() + "," + childComp.getFont().getStyle() + "," + newFontSize;
                    
                    // Only these types take the new size as textFont; axis components use their
                    // own xTextFont or yTextFont parameter, and other types keep their font.
                    if (childComp instanceof DOOCSButton || childComp instanceof DOOCSToggleButton || childComp instanceof DOOCSCheckBox || 
                            childComp instanceof DOOCSDial || childComp instanceof javax.swing.JComboBox || childComp instanceof DOOCSLabel ||
                            childComp instanceof DOOCSProgressBar || childComp instanceof DOOCSSlider || childComp instanceof DOOCSTextArea ||
                            childComp instanceof DOOCSPropertiesTable || childComp instanceof DOOCSDeviceTree || childComp instanceof DOOCSValue) {
                         ((DOOCSComponent)childComp).setDOOCSParameter("textFont", fontString);
                    }
                    if (childComp instanceof CyvoTecXAxis) {
                        ((DOOCSComponent)childComp).setDOOCSParameter("xTextFont", fontString);
                    }                    
                    if (childComp instanceof CyvoTecYAxis) {
                        ((DOOCSComponent)childComp).setDOOCSParameter("yTextFont", fontString);
                    }                                        
                }
                
                // Recurses into every child; the check at the top of the method decides whether
                // that child's own children are visited.
                doZoom((Container)childComp, newFactor, includeComponentIndicator);
            }
        }
    }       // doZoom (Container, int)


    public int getZoomFactor() {
        return zoomFactor;
    }       // getZoomFactor ()

// ------
// ------
// ------
// ------

    public void doDelete() {
        // Does nothing with an empty selection. Otherwise removes every selected component that
        // may be deleted, records each removal for undo, clears the selection and notifies the
        // tree and selection listeners.
        if (selection.size() > 0) {
            Vector<AddRemoveComp> changeRemove = new Vector<AddRemoveComp>();
            for (int i=0; i < selection.size(); i++) {
                // Never deleted are the panel itself, any direct child of a DOOCSIf, and a tab
                // whose tabbed pane has fewer than three tabs, so a tabbed pane keeps at least two
                // tabs.
                if (!(selection.get(i) instanceof EditorPanel) && !(selection.get(i).getParent() instanceof DOOCSIf) &&
                        !(selection.get(i) instanceof DOOCSTab && ((DOOCSTabbedPane)selection.get(i).getParent()).getTabCount() < 3)) {
                   
                    DOOCSComponent parent = (DOOCSComponent)selection.get(i).getParent();

                    // The undo record is made before removal, while the parent is still known;
                    // null constraints are passed for removals.
                    changeRemove.add(new AddRemoveComp(parent, selection.get(i), null));      // dadurch wird Undo ermoeglicht

                    ((DOOCSComponent)selection.get(i)).setRunMode(false);

                    removeComponent(selection.get(i), selection.get(i).getParent());
                }
            }
            // One undo event covers the whole batch, and it is sent even when every selected
            // component was skipped and the list is empty.
            for (int j = 0; j < undoRemoveListener.size(); j++) undoRemoveListener.get(j).DOOCSRemoveComponent(changeRemove);
            selection.clear();
            repaint();

            // Shows changed structure tree immediately
            for (int i = 0; i < updateListener.size(); i++) updateListener.get(i).DOOCSPanelStructureChanged();

            // Listeners get an empty array, so views showing the selection are cleared too.
            DOOCSComponent[] dummy = new DOOCSComponent[0];
            for (int i = 0; i < selectionListener.size(); i++) selectionListener.get(i).DOOCSObjectSelected(selection.toArray(dummy));
        }
    }       // doDelete ()


    /**
     * Clones each selected component into the same container, offset by one grid step, then
     * selects the clones and reports them as one undo add. The panel itself, if-cases, tabs and
     * switch cases are not duplicated.
     */
    public void doDuplicate() {
        if (selection.size() > 0) {
            Vector<AddRemoveComp> changeAdd = new Vector<AddRemoveComp>();              // undoable

            // The clipboard is used as working list here, so after this call it holds the inserted
            // copies instead of what was copied before.
            cutComponent.clear();
            for (int i=0; i < selection.size(); i++) {
                if (!(selection.get(i) instanceof EditorPanel) && !(selection.get(i) instanceof DOOCSIfCase) && 
                        !(selection.get(i) instanceof DOOCSTab) && !(selection.get(i) instanceof DOOCSSwitchCase)) {
                    // selectionComponent is set to the parent of each duplicated component; the
                    // parent must be a DOOCSLayeredPane, since its grid spacing is read for the
                    // offset.
                    selectionComponent = selection.get(i).getParent();
                    DOOCSComponent comp = (DOOCSComponent)selection.get(i);
                    DOOCSComponent newcomp = doClone(comp);
                    newcomp.setRunMode(false);
                    cutComponent.add((JComponent)newcomp);
                    int n = cutComponent.size() - 1;
                    int x = cutComponent.get(n).getX();
                    int y = cutComponent.get(n).getY();
                    int width = cutComponent.get(n).getWidth();
                    int height = cutComponent.get(n).getHeight();
  
                    // The copy loses its name before insertion.
                    cutComponent.get(n).setName(null);
                    // The copy is offset by one grid cell in each direction; with x=20 and
                    // gridX=10 it lands at x=30. The grid values are floating point, hence the
                    // rounding.
                    ScaleConstraints constr = new ScaleConstraints(x + Math.round(((DOOCSLayeredPane)selectionComponent).gridX),
                            y + Math.round(((DOOCSLayeredPane)selectionComponent).gridY), width, height);
                    
                    ((DOOCSComponent)selectionComponent).add(cutComponent.get(n), constr);
                
                    DOOCSLayeredPane parent = (DOOCSLayeredPane)cutComponent.get(n).getParent();

                    changeAdd.add(new AddRemoveComp(parent, cutComponent.get(n), constr));      // dadurch wird Undo ermoeglicht
                }
            }
           
            // The selection is replaced by the new copies, which are brought to the front and then
            // announced to the selection and undo listeners.
            selection.clear();
            for (int i=0; i < cutComponent.size(); i++) selection.add(cutComponent.get(i));
          
            doMoveToFront();
            DOOCSComponent[] dummy = new DOOCSComponent[0];
            for (int i=0; i < selectionListener.size(); i++) selectionListener.get(i).DOOCSObjectSelected(selection.toArray(dummy));

            for (int j = 0; j < undoAddListener.size(); j++) undoAddListener.get(j).DOOCSAddComponent(changeAdd);

        }
    }       // doDuplicate ()


    /**
     * The clipboard is emptied even when nothing is selected, so a cut with an empty selection
     * also discards earlier clipboard contents.
     */
    public void doCut() {
        cutComponent.clear();
        if (selection.size() > 0) {
            Vector<AddRemoveComp> changeRemove = new Vector<AddRemoveComp>();
            for (int i=0; i < selection.size(); i++) {
                if (!(selection.get(i) instanceof EditorPanel)) {
                    // A cut keeps the original objects, not clones, so pasting them reinserts the
                    // very same components.
                    cutComponent.add(selection.get(i));
                    
                    // The parent of each cut component must be a DOOCSLayeredPane because of this
                    // cast.
                    DOOCSLayeredPane parent = (DOOCSLayeredPane)selection.get(i).getParent();
                    changeRemove.add(new AddRemoveComp(parent, selection.get(i), null));        // dadurch wird Undo ermoeglicht
            
                    ((DOOCSComponent)selection.get(i)).setRunMode(false);
                    removeComponent(selection.get(i), selection.get(i).getParent());
                }
            }
            // The removals are reported as one undo event, after which the selection and tree
            // views are updated as in doDelete.
            for (int j = 0; j < undoRemoveListener.size(); j++) undoRemoveListener.get(j).DOOCSRemoveComponent(changeRemove);

            selection.clear();

            repaint();

            // Shows changed structure tree immediately
            for (int i = 0; i < updateListener.size(); i++) updateListener.get(i).DOOCSPanelStructureChanged();

            DOOCSComponent[] dummy = new DOOCSComponent[0];
            for (int i = 0; i < selectionListener.size(); i++) selectionListener.get(i).DOOCSObjectSelected(selection.toArray(dummy));
        }
    }       // doCut ()


    /**
     * Stores clones of the selected components (without the panel itself, if-cases, tabs and
     * switch cases) as the clipboard. The selection is cleared without a repaint or selection
     * event.
     */
    public void doCopy() {
        cutComponent.clear();
        if (selection.size() > 0) {
            for (int i=0; i < selection.size(); i++) {
                if (!(selection.get(i) instanceof EditorPanel) && !(selection.get(i) instanceof DOOCSIfCase) && 
                        !(selection.get(i) instanceof DOOCSTab) && !(selection.get(i) instanceof DOOCSSwitchCase)) {
                    DOOCSComponent comp = (DOOCSComponent)selection.get(i);
                    DOOCSComponent newcomp = doClone(comp);
                    newcomp.setRunMode(false);
                    cutComponent.add((JComponent)newcomp);
                }
            }  
            selection.clear();
        }
    }       // doCopy ()


    /**
     * Creates a new instance of the same DOOCS type, copies every parameter as a string, and
     * clones the children recursively. The instanceof tests run in order and later matches
     * overwrite earlier ones, so a subclass must be tested after its superclass, or be excluded
     * explicitly as in the group and layered-pane tests. comp must match one of these types, or be
     * a plugin that can be loaded; otherwise newcomp stays null.
     */
    public DOOCSComponent doClone(DOOCSComponent comp) {
        DOOCSComponent newcomp = null;

        // --------------------
        // -- Komponenten
        if (comp instanceof DOOCSLabel) newcomp = new DOOCSLabel();
        if (comp instanceof DOOCSValue) newcomp = new DOOCSValue();
        if (comp instanceof DOOCSDial) newcomp = new DOOCSDial();
        if (comp instanceof DOOCSCheckBox) newcomp = new DOOCSCheckBox();
        if (comp instanceof DOOCSProgressBar) newcomp = new DOOCSProgressBar();
        if (comp instanceof DOOCSSlider) newcomp = new DOOCSSlider();
        if (comp instanceof DOOCSButton) newcomp = new DOOCSButton();
        if (comp instanceof DOOCSToggleButton) newcomp = new DOOCSToggleButton();
        if (comp instanceof CyvoTecSpectrum) newcomp = new CyvoTecSpectrum();      
        if (comp instanceof CyvoTecHist) newcomp = new CyvoTecHist();              
        if (comp instanceof CyvoTecLocation) newcomp = new CyvoTecLocation();      
        if (comp instanceof CyvoTecXY) newcomp = new CyvoTecXY();                 
        if (comp instanceof DOOCSIcon) newcomp = new DOOCSIcon();              
        if (comp instanceof DOOCSCameraImage) newcomp = new DOOCSCameraImage();
        if (comp instanceof DOOCSTextField) newcomp = new DOOCSTextField();
        if (comp instanceof DOOCSTextArea) newcomp = new DOOCSTextArea();
        if (comp instanceof DOOCSPropertiesTable) newcomp = new DOOCSPropertiesTable();
        if (comp instanceof DOOCSDeviceTree) newcomp = new DOOCSDeviceTree();
        if (comp instanceof DOOCSDynamicList) newcomp = new DOOCSDynamicList();
        if (comp instanceof DOOCSAlive) newcomp = new DOOCSAlive();
        if (comp instanceof DOOCSAudio) newcomp = new DOOCSAudio();
        // -- Flaggen
        if (comp instanceof DOOCSLine) newcomp = new DOOCSLine();
        if (comp instanceof DOOCSRect) newcomp = new DOOCSRect();
        if (comp instanceof DOOCSTriangle) newcomp = new DOOCSTriangle();
        if (comp instanceof DOOCSOval) newcomp = new DOOCSOval();
        if (comp instanceof DOOCSStatusRegister) newcomp = new DOOCSStatusRegister();
        if (comp instanceof DOOCSColouredIndicator) newcomp = new DOOCSColouredIndicator();
        // -- Auswahl
        if (comp instanceof DOOCSComboBox) newcomp = new DOOCSComboBox();
        if (comp instanceof DOOCSLocationChooser) newcomp = new DOOCSLocationChooser();
        if (comp instanceof DOOCSSwitch) newcomp = new DOOCSSwitch();
        // Switch and if cases keep the name of the original, unlike other clones, whose name is
        // cleared again when they are inserted.
        if (comp instanceof DOOCSSwitchCase) {
            newcomp = new DOOCSSwitchCase();
            newcomp.setName(comp.getName());
        }
        if (comp instanceof DOOCSIfCase) {
            newcomp = new DOOCSIfCase();
            newcomp.setName(comp.getName());
        }
        if (comp instanceof DOOCSIf) newcomp = new DOOCSIf();
        if (comp instanceof DOOCSTabbedPane) newcomp = new DOOCSTabbedPane();
        if (comp instanceof DOOCSTab) newcomp = new DOOCSTab();
        if (comp instanceof DOOCSIncludeComponent) newcomp = new DOOCSIncludeComponent();
        // -- Panels
        if (comp instanceof DOOCSGroup && !(comp instanceof DOOCSLogicGroup) && !(comp instanceof DOOCSTimerGroup)) newcomp = new DOOCSGroup();
        if (comp instanceof DOOCSLogicGroup) newcomp = new DOOCSLogicGroup();
        if (comp instanceof DOOCSTimerGroup) newcomp = new DOOCSTimerGroup();
        // The generic layered pane is the fallback for DOOCSLayeredPane subclasses that none of
        // the more specific tests covered.
        if (comp instanceof DOOCSLayeredPane && !(comp instanceof DOOCSGroup) && !(comp instanceof DOOCSAlive) && 
                !(comp instanceof DOOCSIf) && !(comp instanceof DOOCSIfCase) && !(comp instanceof DOOCSSwitch) && 
                !(comp instanceof DOOCSSwitchCase) && !(comp instanceof DOOCSIncludeComponent) && !(comp instanceof DOOCSTab)) newcomp = new DOOCSLayeredPane();

        
        // --------------------
        // -- Plugin
        /*
         * Plugins werden ueber den Plugin-ClassLoader neu instanziiert;
         * ihre internen Komponenten werden nicht rekursiv geklont.
         */
        if (comp instanceof DOOCSPlugin) {
            // Plugin classes are loaded again by name through the plugin class loader from the
            // start parameters, and only when a plugin path is configured. Load or instantiation
            // errors are only printed, and newcomp keeps whatever value it had before.
            String pluginPath = StartParameters.getInstance().getPluginPath();
            try {
                if (pluginPath != null && pluginPath.length() > 0) {
                    URLClassLoader pluginLoader = StartParameters.getInstance().getClassLoader();
                    Class pluginClass = pluginLoader.loadClass(comp.getClass().getName());
                    newcomp = (DOOCSComponent)pluginClass.newInstance();
                }
            } catch (ClassNotFoundException ex) {
                System.out.println("EditorPanel: " + ex);
            } catch (InstantiationException ex) {
                System.out.println("EditorPanel: " + ex);
            } catch (IllegalAccessException ex) {
                System.out.println("EditorPanel: " + ex);
            }      
        }
        
        // -- Setzen der Parameter
        DOOCSParameter[] paramList = comp.getDOOCSParameterList();
        for (int j=0; j<paramList.length; j++) {
            String param = paramList[j].parameter;
            String value = null;
            if (comp.getDOOCSParameter(param) != null) value = comp.getDOOCSParameter(param).toString();
            if (value != null) newcomp.setDOOCSParameter(param, value);
        }
        
        // The copy's current bounds and those of its children become the undo baseline.
        resetInitialBounds((Component)newcomp);              // wegen moeglichem Undo/Resize
        
        // -- add all subcomponents
        if (comp.getComponentCount() > 0 && !(comp instanceof DOOCSDial) && !(comp instanceof DOOCSSlider) && !(comp instanceof DOOCSIncludeComponent) &&
                !(comp instanceof DOOCSPlugin)  && !(comp instanceof javax.swing.JComboBox) && !(comp instanceof DOOCSLocationChooser) &&
                !(comp instanceof DOOCSTextArea) && !(comp instanceof DOOCSPropertiesTable) && !(comp instanceof DOOCSDeviceTree)) {
            /*
             * DynamicList beschreibt eine Ausnahme, da enthaltene Komponenten in Layeredpane enthalten sind.
             */
            if (comp instanceof DOOCSDynamicList) comp = ((DOOCSDynamicList)comp).layeredPane;
            for (int j=0; j<comp.getComponentCount(); j++) {
                // Each child clone is added at the bounds it got from its copied parameters.
                DOOCSComponent childComp = doClone((DOOCSComponent)comp.getComponent(j));
                int x = childComp.getX();
                int y = childComp.getY();
                int width = childComp.getWidth();
                int height = childComp.getHeight();
                ScaleConstraints constr = new ScaleConstraints(x, y, width, height);
                newcomp.add((JComponent)childComp, constr);
                // -- Tab-Titel uebernehmen
                if (childComp instanceof DOOCSTab) {
                    int tabIndex = ((DOOCSTabbedPane)newcomp).getTabCount()-1;
                    String tabTitle = null;
                    if (childComp.getDOOCSParameter("title") != null) tabTitle = childComp.getDOOCSParameter("title").toString();
                    ((DOOCSTabbedPane)newcomp).setTitleAt(tabIndex, tabTitle);
                }
            }
        }
        return newcomp;
    }       // doClone (DOOCSComponent)


    /**
     * The paste target is derived from selectionComponent: a tabbed pane gives its selected tab, a
     * dynamic list its inner pane, an include component its parent, and anything else its nearest
     * layered pane from DOOCSParameter.getParentLayeredPane.
     */
    public void doPaste() {
        if (selectionComponent instanceof DOOCSTabbedPane) selectionComponent = ((DOOCSTabbedPane)selectionComponent).getSelectedComponent();
        if (selectionComponent instanceof DOOCSDynamicList) selectionComponent = ((DOOCSDynamicList)selectionComponent).layeredPane;
        if (selectionComponent instanceof DOOCSIncludeComponent) selectionComponent = selectionComponent.getParent();
        if (!(selectionComponent instanceof DOOCSLayeredPane)) selectionComponent = DOOCSParameter.getParentLayeredPane((DOOCSComponent)selectionComponent);

        if (cutComponent.size() > 0) {
            int x = 0;
            int y = 0;
            // Pastes at the mouse position inside the target; when the mouse is outside the
            // target, getMousePosition is null and the block is placed at 0,0.
            if (selectionComponent.getMousePosition() != null) {
                x = selectionComponent.getMousePosition().x;
                y = selectionComponent.getMousePosition().y;
            }
        
            // ----------
            // -- im Gridstil setzen
            if (getShowAllGrid()) {
                x = Math.round(Math.round(x / ((DOOCSLayeredPane)selectionComponent).gridX) * ((DOOCSLayeredPane)selectionComponent).gridX);
                y = Math.round(Math.round(y / ((DOOCSLayeredPane)selectionComponent).gridY) * ((DOOCSLayeredPane)selectionComponent).gridY);
            }
            // ----------
        
            // -- zuerst gesamte Groesse incl. Position bilden
            int ulx = -1;
            int uly = -1;
            int lrx = -1;
            int lry = -1;
            for (int i=0; i < cutComponent.size(); i++) {
                //-- wenn ulx -1 muss erste Komponente sein, dann Test auf Position
                if (ulx == -1 || cutComponent.get(i).getX() < ulx) ulx = cutComponent.get(i).getX();
                if (uly == -1 || cutComponent.get(i).getY() < uly) uly = cutComponent.get(i).getY();
	            
                if (cutComponent.get(i).getX()+cutComponent.get(i).getWidth() > lrx) lrx = cutComponent.get(i).getX() + cutComponent.get(i).getWidth();
	            if (cutComponent.get(i).getY()+cutComponent.get(i).getHeight() > lry) lry = cutComponent.get(i).getY() + cutComponent.get(i).getHeight();
            }
            int w = lrx - ulx;
            int h = lry - uly;
        
            // -- jetzt einfuegen
            selection.clear();
            Vector<AddRemoveComp> changeAdd = new Vector<AddRemoveComp>();
            // Components are inserted from the last to the first, as the inline comment says, to
            // keep their relative order.
            for (int i=cutComponent.size()-1; i >= 0; i--) { // try to keep order of components
                int width = cutComponent.get(i).getWidth();
                int height = cutComponent.get(i).getHeight();
                // Each part keeps its offset within the block. With x=100 the two example parts
                // land at 100+10-10=100 and 100+50-10=140.
                int posx = x + cutComponent.get(i).getX() - ulx;
                int posy = y + cutComponent.get(i).getY() - uly;
                // If the block would cross the target's right or bottom edge, it is pushed back so
                // its edge meets the target edge instead. In a 150-wide target the example parts
                // land at 150+10-70=90 and 150+50-70=130.
                if (x + w > selectionComponent.getWidth()) posx = selectionComponent.getWidth() + cutComponent.get(i).getX() - lrx;
                if (y + h > selectionComponent.getHeight()) posy = selectionComponent.getHeight() + cutComponent.get(i).getY() - lry;
                // If a part still starts at a negative position, the block is larger than the
                // target; that part is pinned to 0 and stretched to the target's full width or
                // height.
                if (posx < 0) {
                    posx = 0;
                    width = selectionComponent.getWidth();
                }
                if (posy < 0) {
                    posy = 0;
                    height = selectionComponent.getHeight();
                }
                ScaleConstraints constr = new ScaleConstraints(posx, posy, width, height);

                /*
                 * alle in der Zwischenablage befindlichen Components werden aus dem RunMode genommen
                 */
                ((DOOCSComponent)cutComponent.get(i)).setRunMode(false);
                cutComponent.get(i).setName(null);
                selection.add(cutComponent.get(i));

                ((DOOCSComponent)selectionComponent).add(cutComponent.get(i), constr);
                changeAdd.add(new AddRemoveComp((DOOCSLayeredPane)selectionComponent, cutComponent.get(i), constr));      // dadurch wird Undo ermoeglicht
            }
            // All insertions are reported as one undo event, then the new components are moved to
            // the front.
            for (int j = 0; j < undoAddListener.size(); j++) undoAddListener.get(j).DOOCSAddComponent(changeAdd);
        
            doMoveToFront();
            
            /*
             * INFO: eigentlich wie duplicate, aber die Zwischenablage bleibt fuer weiteres Einfuegen erhalten
             */
            cutComponent.clear();
            if (selection.size() > 0) {
                for (int i=0; i < selection.size(); i++) {
                    if (!(selection.get(i) instanceof EditorPanel)) {
                        DOOCSComponent comp = (DOOCSComponent)selection.get(i);
                        DOOCSComponent newcomp = doClone(comp);
                        newcomp.setRunMode(false);
                        cutComponent.add((JComponent)newcomp);
                    }
                }  
            }
            DOOCSComponent[] dummy = new DOOCSComponent[0];
            for (int i=0; i < selectionListener.size(); i++) selectionListener.get(i).DOOCSObjectSelected(selection.toArray(dummy));
        }
    }       // doPaste ()


    /**
     * Aligning needs at least two components. The smallest x is taken, starting from 10000, and
     * each component keeps its y and size. Like every align command, it reports one undo event for
     * all changed bounds.
     */
    public void doAlignLeft() {
        if (selection.size() > 1) {
            int leftx = 10000;
            for (int i=0; i < selection.size(); i++) {
                if (selection.get(i).getX() < leftx) leftx = selection.get(i).getX();
            }
            for (int i=0; i < selection.size(); i++) {
                selection.get(i).setLocation(leftx, selection.get(i).getY());
            }
            repaint();
            // -----------
            // -- Events, damit Undo ermoeglicht wird
            sendUndoAlignEvent();
            // -----------
        }
    }       // doAlignLeft ()


    /**
     * The right edge is the largest x plus width; each component is placed so that its own right
     * edge lands there.
     */
    public void doAlignRight() {
        if (selection.size() > 1) {
            int rightx = 0;
            for (int i=0; i < selection.size(); i++) {
                if (selection.get(i).getX() + selection.get(i).getWidth() > rightx) rightx = selection.get(i).getX() + selection.get(i).getWidth();
            }
            for (int i=0; i < selection.size(); i++) {
                selection.get(i).setLocation(rightx - selection.get(i).getWidth(), selection.get(i).getY());
            }
            repaint();
            // -----------
            // -- Events, damit Undo ermoeglicht wird
            sendUndoAlignEvent();
            // -----------
        }
    }       // doAlignRight ()


    /**
     * Top edges are aligned to the smallest y, starting from 10000; widths and heights stay.
     */
    public void doAlignTop() {
        if (selection.size() > 1) {
            int topy = 10000;
            for (int i=0; i < selection.size(); i++) {
                if (selection.get(i).getY() < topy) topy = selection.get(i).getY();
            }
            for (int i=0; i < selection.size(); i++) {
                selection.get(i).setLocation(selection.get(i).getX(), topy);
            }
            repaint();
            // -----------
            // -- Events, damit Undo ermoeglicht wird
            sendUndoAlignEvent();
            // -----------
        }
    }       // doAlignTop ()


    /**
     * Bottom edges are aligned to the largest y plus height.
     */
    public void doAlignBottom() {
        if (selection.size() > 1) {
            int bottomy = 0;
            for (int i=0; i < selection.size(); i++) {
                if (selection.get(i).getY() + selection.get(i).getHeight() > bottomy) bottomy = selection.get(i).getY() + selection.get(i).getHeight();
            }
            for (int i=0; i < selection.size(); i++) {
                selection.get(i).setLocation(selection.get(i).getX(), bottomy - selection.get(i).getHeight());
            }
            repaint();
            // -----------
            // -- Events, damit Undo ermoeglicht wird
            sendUndoAlignEvent();
            // -----------
        }
     }       // doAlignBottom ()


    /**
     * The common line is the integer average of the vertical centers: centers 20 and 35 give 27.
     * Each component is then placed with its own center on that line, using integer halves of the
     * heights.
     */
    public void doAlignCenterH() {
        if (selection.size() > 1) {
            int centerv = 0;
            for (int i=0; i < selection.size(); i++) {
                centerv += selection.get(i).getY() + selection.get(i).getHeight()/2;
            }
            centerv /= selection.size();
            for (int i=0; i < selection.size(); i++) {
                selection.get(i).setLocation(selection.get(i).getX(), centerv - selection.get(i).getHeight()/2);
            }
            repaint();
            // -----------
            // -- Events, damit Undo ermoeglicht wird
            sendUndoAlignEvent();
            // -----------
        }
    }       // doAlignCenterH ()


    /**
     * Same as doAlignCenterH on the horizontal axis: the average of the horizontal centers becomes
     * each component's center.
     */
    public void doAlignCenterV() {
        if (selection.size() > 1) {
            int centerh = 0;
            for (int i=0; i < selection.size(); i++) {
                centerh += selection.get(i).getX() + selection.get(i).getWidth()/2;
            }
            centerh /= selection.size();
            for (int i=0; i < selection.size(); i++) {
                selection.get(i).setLocation(centerh - selection.get(i).getWidth()/2, selection.get(i).getY());
            }
            repaint();
            // -----------
            // -- Events, damit Undo ermoeglicht wird
            sendUndoAlignEvent();
            // -----------
        }
    }       // doAlignCenterV ()


    /**
     * Spreads horizontal centers evenly between the leftmost and rightmost centers. At least three
     * components are needed, and the components at both ends do not move.
     */
    public void doAlignDistributeH() {
        if (selection.size() > 2) {
            int x1 = 10000;
            int x2 = 0;
            for (int i=0; i < selection.size(); i++) {
                int centerx = selection.get(i).getX() + selection.get(i).getWidth()/2;
                if (centerx < x1) x1 = centerx;
                if (centerx > x2) x2 = centerx;
            }
         
            // groups is kept sorted by center. Each entry is a list of selection indices that
            // share one center, and components with equal centers move together.
            Vector groups = new Vector();
            Vector<Integer> group = new Vector<Integer>();
       
            int counterSamePosition = 0;
        
            /*
             * Bilden der Gruppen
             * in den Listen werden jeweils die Positionen in der Selektionsliste abgespeichert,
             * sortiert nach der horizontalen Mitte; gleiche Mitten bilden eine Gruppe
             */
            for (int i=0; i < selection.size(); i++) {
                int centerx = selection.get(i).getX() + selection.get(i).getWidth()/2;
                int position = 0;
                boolean samePosition = false;
                // Walks the sorted groups: a larger center moves the insert position past group j,
                // and an equal center marks group j as the one to join.
                for (int j=0; j<groups.size(); j++) {
                    if (centerx > selection.get(((Integer)(((Vector)groups.get(j)).get(0)))).getX() + selection.get(((Integer)(((Vector)groups.get(j)).get(0)))).getWidth()/2) {
                        position = j+1;
                    } 
                    if (centerx == selection.get(((Integer)(((Vector)groups.get(j)).get(0)))).getX() + selection.get(((Integer)(((Vector)groups.get(j)).get(0)))).getWidth()/2) {
                        samePosition = true;
                        // Counts components that joined an existing group, so the spacing below
                        // divides by the number of distinct centers minus one.
                        counterSamePosition++;
                        position = j;
                    }
                }
                // group is one scratch vector that is reused, so new copies are stored in groups;
                // otherwise the next clear() would also empty the stored group.
                group.clear();
                if (samePosition == true) group = (Vector<Integer>)groups.get(position);
                group.add(new Integer(i));
                if (samePosition == false) {
                    groups.add(position, new Vector(group));
                } else {
                    groups.set(position, new Vector<Integer>(group));
                }
            }
        
            // Math.max avoids a division by zero when all centers are equal. Centers 0, 10 and 100
            // give distance (100-0)/2=50.
            int distance = (x2 - x1) / Math.max(1, selection.size() - 1 - counterSamePosition);
            // Only middle groups move. Group i is centered at the first group's center plus i
            // times distance, so in the example the middle component's center goes from 10 to 50.
            for (int i=1; i<groups.size()-1; i++) {
                for (int j=0; j<((Vector)groups.get(i)).size(); j++) {
                    int newPosition = selection.get(((Integer)(((Vector)groups.get(0)).get(0)))).getX() + selection.get(((Integer)(((Vector)groups.get(0)).get(0)))).getWidth()/2 + i*distance - selection.get(((Integer)(((Vector)groups.get(i)).get(0)))).getWidth()/2;
                    selection.get(((Integer)(((Vector)groups.get(i)).get(j)))).setLocation(newPosition, selection.get(((Integer)(((Vector)groups.get(i)).get(j)))).getY());
                }
            }
            repaint();
            
            // -----------
            // -- Events, damit Undo ermoeglicht wird
            sendUndoAlignEvent();
            // -----------
            
        }               
    }       // doAlignDistributeH ()


    /**
     * Vertical counterpart of doAlignDistributeH: the same grouping by equal centers and the same
     * spacing rule, applied to y.
     */
    public void doAlignDistributeV() {
        if (selection.size() > 2) {
            int y1 = 10000;
            int y2 = 0;
            for (int i=0; i < selection.size(); i++) {
                int centery = selection.get(i).getY() + selection.get(i).getHeight()/2;
                if (centery < y1) y1 = centery;
                if (centery > y2) y2 = centery;
            }

            Vector groups = new Vector();
            Vector<Integer> group = new Vector<Integer>();

            int counterSamePosition = 0;


            // Builds the same sorted groups of equal vertical centers, storing copies of the
            // scratch vector for the same reason as in the horizontal case.
            for (int i=0; i < selection.size(); i++) {
                int centery = selection.get(i).getY() + selection.get(i).getHeight()/2;
                int position = 0;
                boolean samePosition = false;
                for (int j=0; j<groups.size(); j++) {
                    if (centery > selection.get(((Integer)(((Vector)groups.get(j)).get(0)))).getY() + selection.get(((Integer)(((Vector)groups.get(j)).get(0)))).getHeight()/2) {
                        position = j+1;
                    } 
                    if (centery == selection.get(((Integer)(((Vector)groups.get(j)).get(0)))).getY() + selection.get(((Integer)(((Vector)groups.get(j)).get(0)))).getHeight()/2) {
                        samePosition = true;
                        counterSamePosition++;
                        position = j;
                    }
                }
                group.clear();
                if (samePosition == true) group = (Vector<Integer>)groups.get(position);
                group.add(new Integer(i));
                if (samePosition == false) {
                    groups.add(position, new Vector(group));
                } else {
                    groups.set(position, new Vector<Integer>(group));
                }
            }



            // Spacing between distinct vertical centers, at least divided by one; the top and
            // bottom groups keep their place.
            int distance = (y2 - y1) / Math.max(1, selection.size() - 1 - counterSamePosition);
            for (int i=1; i<groups.size()-1; i++) {
                for (int j=0; j<((Vector)groups.get(i)).size(); j++) {
                    int newPosition = selection.get(((Integer)(((Vector)groups.get(0)).get(0)))).getY() + selection.get(((Integer)(((Vector)groups.get(0)).get(0)))).getHeight()/2 + i*distance - selection.get(((Integer)(((Vector)groups.get(i)).get(0)))).getHeight()/2;
                    selection.get(((Integer)(((Vector)groups.get(i)).get(j)))).setLocation(selection.get(((Integer)(((Vector)groups.get(i)).get(j)))).getX(), newPosition);
                }
            }
            repaint();
            
            // -----------
            // -- Events, damit Undo ermoeglicht wird
            sendUndoAlignEvent();
            // -----------
            
        }               
    }       // doAlignDistributeV ()

    
    /*
     * Meldet die Bounds-Aenderungen der Selektion als Undo-Ereignis und setzt die Initial-Bounds neu
     */
    private void sendUndoAlignEvent() {
            // Collects the bounds (and grid) entries from the initial bounds to the current ones
            // and sends them as one undo event. The baseline is reset only afterwards; reset
            // first, and start and end would be equal.
            Vector<SetProperty> change = new Vector<SetProperty>();
            change = collectUNDOPropertyChangeEvents(selection, change);
            for (int j = 0; j < undoPropertyChangeListener.size(); j++) undoPropertyChangeListener.get(j).DOOCSPropertyChanged(change);
            resetInitialBounds(selection);
    }       // sendUndoAlignEvent ()


    /**
     * Each selected component adds its own flip changes to the shared list, so a single undo event
     * covers the whole selection. The selection is then sent again so views show the new
     * properties.
     */
    public void doFlipHorizontal() {
        Vector<SetProperty> change = new Vector<SetProperty>();

        for (int i=0; i<selection.size(); i++) change = ((DOOCSComponent)selection.get(i)).flipHorizontal(change);
  
        for (int j = 0; j < undoPropertyChangeListener.size(); j++) undoPropertyChangeListener.get(j).DOOCSPropertyChanged(change);
      
        DOOCSComponent[] dummy = new DOOCSComponent[0];
        for (int i = 0; i < selectionListener.size(); i++) selectionListener.get(i).DOOCSObjectSelected(selection.toArray(dummy));
    }       // doFlipHorizontal ()


    /**
     * Vertical version of doFlipHorizontal, with the same batching into one undo event and the
     * same selection refresh.
     */
    public void doFlipVertical() {
        Vector<SetProperty> change = new Vector<SetProperty>();

        for (int i=0; i<selection.size(); i++) change = ((DOOCSComponent)selection.get(i)).flipVertical(change);

        for (int j = 0; j < undoPropertyChangeListener.size(); j++) undoPropertyChangeListener.get(j).DOOCSPropertyChanged(change);
        
        DOOCSComponent[] dummy = new DOOCSComponent[0];
        for (int i = 0; i < selectionListener.size(); i++) selectionListener.get(i).DOOCSObjectSelected(selection.toArray(dummy));
    }       // doFlipVertical ()


    /*
     * Da bei dieser DOOCSComponent-Methode die Veraenderung der Bounds mit uebergeben werden soll,
     * muessen auch die moeglichen zusammengesetzten Komponenten jeweils ueber die Veraenderungen der Bounds
     * informiert sein.
     * Bei der Methode doFlipHorizontal/flipVertical ist dies nicht notwendig.
     */
        
    public void doRotateLeft() {
        // For each component, its outer box is rotated here first, then the component rotates its
        // own content; both steps add to the same change list, which is sent as one undo event.
        Vector<SetProperty> change = new Vector<SetProperty>();

        for (int i=0; i<selection.size(); i++) {
            change = rotateComponentBounds(selection.get(i), change);
            change = ((DOOCSComponent)selection.get(i)).rotateLeft(change);
        }

        for (int j = 0; j < undoPropertyChangeListener.size(); j++) undoPropertyChangeListener.get(j).DOOCSPropertyChanged(change);
           
        DOOCSComponent[] dummy = new DOOCSComponent[0];
        for (int i = 0; i < selectionListener.size(); i++) selectionListener.get(i).DOOCSObjectSelected(selection.toArray(dummy));
    }       // doRotateLeft ()


    /**
     * Mirror of doRotateLeft: the bounds are turned the same way before the component's own
     * rotateRight adds its changes.
     */
    public void doRotateRight() {
        Vector<SetProperty> change = new Vector<SetProperty>();

        for (int i=0; i<selection.size(); i++) {
            change = rotateComponentBounds(selection.get(i), change);
            change = ((DOOCSComponent)selection.get(i)).rotateRight(change);
        }
        
        for (int j = 0; j < undoPropertyChangeListener.size(); j++) undoPropertyChangeListener.get(j).DOOCSPropertyChanged(change);

        DOOCSComponent[] dummy = new DOOCSComponent[0];
        for (int i = 0; i < selectionListener.size(); i++) selectionListener.get(i).DOOCSObjectSelected(selection.toArray(dummy));
    }       // doRotateRight ()


    /**
     * Turns the box by a quarter around its center by swapping width and height. A 100x40 box at
     * (0,0) moves by (100-40)/2=30 to (30,-30) and becomes 40x100, with its center still at
     * (50,20).
     */
    public Vector<SetProperty> rotateComponentBounds(Component comp, Vector<SetProperty> change) {
        int x = comp.getX();
        int y = comp.getY();
        int width = comp.getWidth();
        int height = comp.getHeight();
        if (width > height) {
            x += (width - height)/2;
            y -= (width - height)/2;
        } else {
            x -= (height - width)/2;
            y += (height - width)/2;
        }
        
        // For the panel itself the new size goes through setNewBounds and the preferred size. The
        // ancestor three levels up is revalidated, so this needs three ancestors.
        if (comp == this) {
            ((EditorPanel)comp).setNewBounds(x, y, height, width, true);                 
            comp.setPreferredSize(new Dimension(height, width));
            // -- noetig, damit Position neu beim Viewport gesetzt wird, sobald Groesse veraendert wurde und evtl. Scrollbars vorhanden sind
            getParent().getParent().getParent().validate();
        } else {
            // These widgets keep position and size here, but their bounds entry is still recorded
            // below.
            if (comp instanceof DOOCSPlugin || comp instanceof DOOCSAudio || comp instanceof DOOCSDial || comp instanceof javax.swing.JComboBox) {
                /*
                 * Bei diesen Komponenten bleiben Position und Groesse hier unveraendert.
                 */
            
            } else if (comp instanceof DOOCSLabel || comp instanceof DOOCSValue || comp instanceof DOOCSProgressBar || comp instanceof DOOCSCheckBox || 
                       comp instanceof DOOCSButton || comp instanceof DOOCSSlider || comp instanceof DOOCSIcon || comp instanceof DOOCSToggleButton) {
                /*
                 * Bei diesen Komponenten muss nur die Position veraendert werden,
                 * die Groesse bleibt erhalten.
                 */
                comp.setLocation(x, y);
                
            } else {
                // A line gets its adjust flag set before its box is rotated.
                if (comp instanceof DOOCSLine) ((DOOCSLine)comp).adjust = true;
                comp.setBounds(x, y, height, width);

                /*
                 * Sicherstellen, dass Komponente nach der Rotation nicht ausserhalb eines Containers ist.
                 */
                Container parent = comp.getParent();
                if (parent != null) {
                    if (!(parent instanceof EditorPanel && parent.getWidth() == 100 && parent.getHeight() == 100)) {
                        if (comp.getX() < 0) comp.setLocation(0, comp.getY());
                        if (comp.getY() < 0) comp.setLocation(comp.getX(), 0);
                        if (comp.getX() + comp.getWidth() > parent.getWidth()) comp.setLocation(parent.getWidth() - comp.getWidth(), comp.getY());
                        if (comp.getY() + comp.getHeight() > parent.getHeight()) comp.setLocation(comp.getX(), parent.getHeight() - comp.getHeight());
                    }
                }
            }
        }
                       
        // The undo entry runs from the stored baseline to the new bounds, and the baseline then
        // becomes the new bounds, so the next rotation starts a fresh entry.
        String startBounds = DOOCSParameter.getDoocsBounds(((DOOCSComponent)comp).getInitialBounds());
        String stopBounds = DOOCSParameter.getDoocsBounds(comp.getBounds());
        change.add(new SetProperty(((DOOCSComponent)comp), "bounds", startBounds, stopBounds));
        ((DOOCSComponent)comp).setInitialBounds(comp.getBounds());                  // wegen moeglichem Undo/Resize
    
        return change;
    }       // rotateComponentBounds (Component, Vector)


    /**
     * Moves the selected components by the given steps; with the grid shown,
     * the steps are grid units.
     *
     * @param xchange horizontal step
     * @param ychange vertical step
     */
    public void doMove(int xchange, int ychange) {
        // Moving is refused in run mode, with an empty selection, when the panel itself is
        // selected, while a resize handle is active, and in add mode. No undo entry is created
        // here.
        if (!isRunMode() && selection.size() > 0 && selection.contains(this) == false && resizeDirection == 0 && add == false) {
            for (int i=0; i < selection.size(); i++) {
                int xinit = selection.get(i).getX();
                int yinit = selection.get(i).getY();
                int x = xinit;
                int y = yinit;
                // With the grid shown, a step is one grid cell and the result snaps to the grid.
                // From x=23 with gridX=10, a step right gives 33, which becomes round(3.3)*10=30,
                // and a step left gives 13, which becomes 10.
                if (getShowAllGrid()) {
                    DOOCSLayeredPane bgcomponent = (DOOCSLayeredPane)selection.get(i).getParent();
                    x += Math.round(xchange * bgcomponent.gridX);
                    y += Math.round(ychange * bgcomponent.gridY);
                    x = Math.round(Math.round(x/bgcomponent.gridX) * bgcomponent.gridX);
                    y = Math.round(Math.round(y/bgcomponent.gridY) * bgcomponent.gridY);
                } else {
                    x += xchange;
                    y += ychange;
                }
                int compWidth = selection.get(i).getWidth();
                int compHeight = selection.get(i).getHeight();
                int parentWidth = selection.get(i).getParent().getWidth();
                int parentHeight = selection.get(i).getParent().getHeight();
            
                // -- evtl. ausserhalb
                if (x >= 0 && y >= 0 && x <= parentWidth - compWidth && y <= parentHeight - compHeight ||
                        xinit < 0 && x > xinit || yinit < 0 && y > yinit ||
                        xinit + compWidth > parentWidth && x + compWidth < xinit + compWidth || 
                        yinit + compHeight > parentHeight && y + compHeight < yinit + compHeight) { 
                    selection.get(i).setLocation(x, y);
                    repaint();
                }
            }
        }
    }       // doMove (int, int)


    /**
     * The panel itself is skipped. Each component goes to the front of its nearest layered-pane
     * ancestor, then the structure tree is updated.
     */
    public void doMoveToFront() {
        if (selection.size() > 0) {
            for (int i=0; i<selection.size(); i++) {
                Component comp = selection.get(i);
                if (comp != this) getBgLayeredPane(comp).moveToFront(comp);
            }
            for (int i=0; i < updateListener.size(); i++) updateListener.get(i).DOOCSPanelStructureChanged();
        }
    }       // doMoveToFront ()


    /**
     * Same as doMoveToFront, but each component goes to the back of its nearest layered-pane
     * ancestor.
     */
    public void doMoveToBack() {
        if (selection.size() > 0) {
            for (int i=0; i<selection.size(); i++) {
                Component comp = selection.get(i);
                if (comp != this) getBgLayeredPane(comp).moveToBack(comp);
            }
            for (int i=0; i < updateListener.size(); i++) updateListener.get(i).DOOCSPanelStructureChanged();
        }
    }       // doMoveToBack ()


    /*
     * z.B. Wert 2 -> 3
     */
    
    public void doMoveForward() {
        // Moves each component one step toward z-order index 0. Tracing [A,B,C,X]: X goes to the
        // front, [X,A,B,C]; then the entry at index 2 goes to the front twice, giving [B,X,A,C]
        // and then [A,B,X,C], so X went from index 3 to 2. At index 0 nothing changes.
        if (selection.size() > 0) {
            for (int i=0; i<selection.size(); i++) {
                Component comp = selection.get(i);
                if (comp != this) {
                    DOOCSLayeredPane background = getBgLayeredPane(comp);

                    // -- moveForward: 0(hinten) ... n(vorne)
                    int compIndex = background.getComponentZOrder(comp);
                    background.moveToFront(comp);
                    for (int k=1; k<compIndex; k++) {
                        background.moveToFront(background.getComponent(compIndex-1));
                    }
                }
            }
            for (int i=0; i < updateListener.size(); i++) updateListener.get(i).DOOCSPanelStructureChanged();
        }
    }       // doMoveForward ()


    /**
     * Moves each component one step toward the end of the z-order; the last one is left in place.
     * Tracing [A,X,B,C]: B goes to the back, [A,X,C,B], then the entry at index 1 goes to the back
     * twice, giving [A,C,B,X] and then [A,B,X,C], so X went from index 1 to 2.
     */
    public void doMoveBackward() {
        if (selection.size() > 0) {
            for (int i=0; i<selection.size(); i++) {
                Component comp = selection.get(i);
                if (comp != this) {
                    DOOCSLayeredPane background = getBgLayeredPane(comp);

                    // -- moveBackward: 0(hinten) ... n(vorne)
                    int compIndex = background.getComponentZOrder(comp);
                    if (compIndex + 1 < background.getComponentCount()) {
                        background.moveToBack(background.getComponent(compIndex+1));
                        for (int k=1; k<background.getComponentCount()-compIndex; k++) {
                            background.moveToBack(background.getComponent(compIndex));
                        }
                    }
                }
            }
            for (int i=0; i < updateListener.size(); i++) updateListener.get(i).DOOCSPanelStructureChanged();
        }
    }       // doMoveBackward ()


    /*
     * Findet das Elternelement, das ein DOOCSLayeredPane ist.
     */
    private DOOCSLayeredPane getBgLayeredPane(Component comp) {
        // Walks up the parents until a DOOCSLayeredPane is found. Every ancestor on the way must
        // be a DOOCSComponent because of the casts.
        DOOCSComponent bgcomponent = (DOOCSComponent)comp.getParent();
        while (!(bgcomponent instanceof DOOCSLayeredPane)) {
            bgcomponent = (DOOCSComponent)bgcomponent.getParent();
        }

        return (DOOCSLayeredPane)bgcomponent;
    }


    /**
     * A logic or timer group may be made from any selection, but a plain group needs at least two
     * components. All components must share one parent, and that parent must be a
     * DOOCSLayeredPane, or an error is shown and nothing changes.
     */
    public void doGroup(boolean isLogicGroup, boolean isTimerGroup) {
        // -- ausgewaehlte Objekte mit gleichem Parent (Hierarchiestufe)
        if (isTimerGroup || isLogicGroup || (!isTimerGroup && !isLogicGroup && selection.size() > 1)) {
            DOOCSComponent bgcomponent = (DOOCSComponent)selection.get(0).getParent();
            if (!(bgcomponent instanceof DOOCSLayeredPane)) {
                new ShowException(null, "Grouping failed", "Selected components cannot be grouped.");
                return;
            }
            for (int i=1; i < selection.size(); i++) {
                if (bgcomponent != (DOOCSComponent)selection.get(i).getParent()) {
                    new ShowException(null, "Grouping failed", "Selected components are not in the same layer.");
                    return;
                }
            }
         
            // -- Gesamtgroesse ermitteln    
            int gx1 = selection.get(0).getX();
            int gy1 = selection.get(0).getY();
            int gx2 = gx1 + selection.get(0).getWidth();
            int gy2 = gy1 + selection.get(0).getHeight();
         
            for (int i=1; i < selection.size(); i++) {
                Component comp = selection.get(i);
                int x1 = comp.getX();
                int y1 = comp.getY();
                int x2 = x1 + comp.getWidth();
                int y2 = y1 + comp.getHeight();
                if (x1 < gx1) gx1 = x1;
                if (y1 < gy1) gy1 = y1;
                if (x2 > gx2) gx2 = x2;
                if (y2 > gy2) gy2 = y2;
            }
             
            // -- neue Position fuer die zu kopierenden Objekte ermitteln und Loeschen
            Vector<AddRemoveComp> changeRemove = new Vector<AddRemoveComp>();
            for (int i=0; i < selection.size(); i++) {
                int x = selection.get(i).getX();
                int y = selection.get(i).getY();
                int width = selection.get(i).getWidth();
                int height = selection.get(i).getHeight();
                ScaleConstraints constr = new ScaleConstraints(x, y, width, height);
                changeRemove.add(new AddRemoveComp((DOOCSLayeredPane)bgcomponent, selection.get(i), constr));         // dadurch wird Undo ermoeglicht
                removeComponent(selection.get(i), selection.get(i).getParent());
            }
        
            // -- neue Gruppe einfuegen
            Vector<AddRemoveComp> changeAdd = new Vector<AddRemoveComp>();          // undoable
            // -- neue Position fuer die zu kopierenden Objekte ermitteln
            DOOCSGroup dgroup = new DOOCSGroup();
            DOOCSLogicGroup lgroup = new DOOCSLogicGroup();
            DOOCSTimerGroup tgroup = new DOOCSTimerGroup();

            // Members are placed relative to the box corner: a part at (40,30) in a box starting
            // at (20,10) goes to (20,20) inside the group.
            for (int i = 0; i < selection.size(); i++) {
                int x = selection.get(i).getX() - gx1;
                int y = selection.get(i).getY() - gy1;
                int width = selection.get(i).getWidth();
                int height = selection.get(i).getHeight();
                ScaleConstraints constr = new ScaleConstraints(x, y, width, height);
                
                if (isLogicGroup == true) {
                    lgroup.add((JComponent)selection.get(i), constr);
                    changeAdd.add(new AddRemoveComp(lgroup, selection.get(i), constr));
                }
                
                if (isTimerGroup == true) {
                    tgroup.add((JComponent)selection.get(i), constr);
                    changeAdd.add(new AddRemoveComp(tgroup, selection.get(i), constr));
                }
                
                if (isLogicGroup == false && isTimerGroup == false) {
                    dgroup.add((JComponent)selection.get(i), constr);
                    changeAdd.add(new AddRemoveComp(dgroup, selection.get(i), constr));
                }
            }
        
            // -- neue Position fuer die zu kopierenden Objekte ermitteln
            ScaleConstraints constr = new ScaleConstraints(gx1, gy1, gx2-gx1, gy2-gy1);
         
            if (isLogicGroup == true) {
                bgcomponent.add(lgroup, constr);
                changeAdd.add(new AddRemoveComp((DOOCSLayeredPane)bgcomponent, lgroup, constr));            // dadurch wird Undo ermoeglicht
                resetInitialBounds((Component)lgroup);              // wegen moeglichem Undo/Resize
            } 

            if (isTimerGroup == true) {
                bgcomponent.add(tgroup, constr);
                changeAdd.add(new AddRemoveComp((DOOCSLayeredPane)bgcomponent, tgroup, constr));            // dadurch wird Undo ermoeglicht
                resetInitialBounds((Component)tgroup);              // wegen moeglichem Undo/Resize
            }
        
            if (isLogicGroup == false && isTimerGroup == false) {
                bgcomponent.add(dgroup, constr);
                changeAdd.add(new AddRemoveComp((DOOCSLayeredPane)bgcomponent, dgroup, constr));            // dadurch wird Undo ermoeglicht
                resetInitialBounds((Component)dgroup);              // wegen moeglichem Undo/Resize
            }
            
            // Removals and insertions go out as one grouping event, so a single undo can reverse
            // the whole grouping.
            for (int j = 0; j < undoGroupListener.size(); j++) undoGroupListener.get(j).DOOCSGroupComponents(changeRemove, changeAdd);
        
            // Afterwards the new group is the only selected component and the reference for paste.
            selection.clear();

            if (isLogicGroup == true) {
                selection.add(lgroup);
                selectionComponent = lgroup;
            } 
            if (isTimerGroup == true) {
                selection.add(tgroup);
                selectionComponent = tgroup;
            }
            if (isLogicGroup == false && isTimerGroup == false) {
                selection.add(dgroup);
                selectionComponent = dgroup;
            }

            repaint();
            for (int i = 0; i < updateListener.size(); i++) updateListener.get(i).DOOCSPanelStructureChanged();

            DOOCSComponent[] dummy = new DOOCSComponent[0];
            for (int i = 0; i < selectionListener.size(); i++) selectionListener.get(i).DOOCSObjectSelected(selection.toArray(dummy));
        }
    }       // doGroup (boolean, boolean)


    /**
     * Acts only when exactly one DOOCSGroup, or a subclass of it, is selected. The group is
     * removed first; its parent stays known through the local variable.
     */
    public void doUngroup() {
        // -- nur wenn ausgewaehlte Komponente eine Gruppe ist
        if (selection.size() == 1 && selection.get(0) instanceof DOOCSGroup) {
            DOOCSGroup selgroup = (DOOCSGroup)selection.get(0);
            DOOCSLayeredPane parent = (DOOCSLayeredPane)selgroup.getParent();
            // -- Gruppe aus dem Parent entfernen
            removeComponent(selgroup, parent);
            
            // The removal list records the group and each member with its position inside the
            // group, so undo can rebuild the group as it was.
            Vector<AddRemoveComp> changeRemove = new Vector<AddRemoveComp>();     // undoable
            int x = selgroup.getX();
            int y = selgroup.getY();
            int width = selgroup.getWidth();
            int height = selgroup.getHeight();
            ScaleConstraints constr = new ScaleConstraints(x, y, width, height);
            changeRemove.add(new AddRemoveComp(parent, selgroup, constr));
            for (int j = 0; j < selgroup.getComponentCount(); j++) {
                x = selgroup.getComponent(j).getX();
                y = selgroup.getComponent(j).getY();
                width = selgroup.getComponent(j).getWidth();
                height = selgroup.getComponent(j).getHeight();
                constr = new ScaleConstraints(x, y, width, height);
                changeRemove.add(new AddRemoveComp(selgroup, selgroup.getComponent(j), constr));
            }
            
            Vector<AddRemoveComp> changeAdd = new Vector<AddRemoveComp>();    // undoable
            // -- Komponenten in den Parent umhaengen
            while (selgroup.getComponentCount() > 0) {
                x = selgroup.getX() + selgroup.getComponent(0).getX();
                y = selgroup.getY() + selgroup.getComponent(0).getY();
                width = selgroup.getComponent(0).getWidth();
                height = selgroup.getComponent(0).getHeight();
                constr = new ScaleConstraints(x, y, width, height);
                ((DOOCSComponent)selgroup.getComponent(0)).setInitialBounds(new Rectangle(x, y, width, height));           // wegen Undo bei Align/SetSize
                changeAdd.add(new AddRemoveComp(parent, selgroup.getComponent(0), constr));
                selection.add(selgroup.getComponent(0));
                parent.add(selgroup.getComponent(0), constr);
            }
            for (int j = 0; j < undoGroupListener.size(); j++) undoGroupListener.get(j).DOOCSGroupComponents(changeRemove, changeAdd);
        
            // -- Gruppe aus der Selektion entfernen
            selection.remove(0);

            repaint();
            for (int i = 0; i < updateListener.size(); i++) updateListener.get(i).DOOCSPanelStructureChanged();

            DOOCSComponent[] dummy = new DOOCSComponent[0];
            for (int i = 0; i < selectionListener.size(); i++) selectionListener.get(i).DOOCSObjectSelected(selection.toArray(dummy));
        }
    }       // doUngroup ()


    /**
     * Clears the selection and notifies the tree and selection listeners with an empty array.
     */
    public void doSelectNone() {
        selection.clear();

        repaint();
        for (int i = 0; i < updateListener.size(); i++) updateListener.get(i).DOOCSPanelStructureChanged();

        DOOCSComponent[] dummy = new DOOCSComponent[0];
        for (int i = 0; i < selectionListener.size(); i++) selectionListener.get(i).DOOCSObjectSelected(selection.toArray(dummy));
    }       // doSelectNone ()


    /**
     * Selects every child of one container: the single selected layered pane, the inner pane of a
     * single selected dynamic list (child 0 of child 0), or otherwise the panel itself.
     */
    public void doSelectAll() {
        DOOCSLayeredPane bgcomponent = this;
        // -- innerhalb des selektierten Objekts, wenn es ein Layeredpane oder eine DynamicList ist
        if (selection.size() == 1 && selection.get(0) instanceof DOOCSLayeredPane) bgcomponent = (DOOCSLayeredPane)selection.get(0);
        if (selection.size() == 1 && selection.get(0) instanceof DOOCSDynamicList) bgcomponent = (DOOCSLayeredPane)((Container)(((Container)selection.get(0)).getComponent(0))).getComponent(0);

        selection.clear();
        for (int i=0; i<bgcomponent.getComponentCount(); i++) {
            selection.add(bgcomponent.getComponent(i));
        }
     
        repaint();
        for (int i = 0; i < updateListener.size(); i++) updateListener.get(i).DOOCSPanelStructureChanged();

        DOOCSComponent[] dummy = new DOOCSComponent[0];
        for (int i = 0; i < selectionListener.size(); i++) selectionListener.get(i).DOOCSObjectSelected(selection.toArray(dummy));
    }       // doSelectAll ()


    /**
     * Flips selection membership for every child of one container: the parent of
     * selectionComponent when something is selected, or else the panel.
     */
    public void doInvertSelection() {
        // -- markierte Elemente werden abgewaehlt, andere auf der Ebene werden markiert
        Container bgcomponent = this;
        if (selection.size() > 0) bgcomponent = selectionComponent.getParent();
        for (int i=0; i<bgcomponent.getComponentCount(); i++) {
            if (selection.contains(bgcomponent.getComponent(i))) {
                selection.remove(bgcomponent.getComponent(i));
            } else {
                selection.add(bgcomponent.getComponent(i));
            }
        }

        repaint();
        for (int i = 0; i < updateListener.size(); i++) updateListener.get(i).DOOCSPanelStructureChanged();

        DOOCSComponent[] dummy = new DOOCSComponent[0];
        for (int i = 0; i < selectionListener.size(); i++) selectionListener.get(i).DOOCSObjectSelected(selection.toArray(dummy));
    }       // doInvertSelection ()


    /**
     * Without the grid shown, nothing happens. Position and size snap to the parent's grid, so
     * width 47 with gridX=10 becomes 50, and a width under half a grid step rounds to 0.
     */
    public void doSnap() {
        if (getShowAllGrid()) {
            for (int i = 0; i < selection.size(); i++) {
                if (selection.get(i) != this) {
                    DOOCSLayeredPane bgcomponent = (DOOCSLayeredPane)selection.get(i).getParent();
                    int x = selection.get(i).getX();
                    int y = selection.get(i).getY();
                    int width = selection.get(i).getWidth();
                    int height = selection.get(i).getHeight();

                    x = Math.round(Math.round(x / bgcomponent.gridX) * bgcomponent.gridX);
                    y = Math.round(Math.round(y / bgcomponent.gridY) * bgcomponent.gridY);
                    width = Math.round(Math.round(width / bgcomponent.gridX) * bgcomponent.gridX);
                    height = Math.round(Math.round(height / bgcomponent.gridY) * bgcomponent.gridY);
                
                    selection.get(i).setBounds(x, y, width, height);

                    // A line's end points are also snapped in parent coordinates, then stored
                    // relative to the line's new position.
                    if (selection.get(i) instanceof DOOCSLine) {
                        DOOCSLine line = (DOOCSLine)selection.get(i);
                        int x1 = line.getDoocsPoints().x1 + line.getX();
                        int y1 = line.getDoocsPoints().y1 + line.getY();
                        int x2 = line.getDoocsPoints().x2 + line.getX();
                        int y2 = line.getDoocsPoints().y2 + line.getY();
                    
                        x1 = Math.round(Math.round(x1 / bgcomponent.gridX) * bgcomponent.gridX);
                        y1 = Math.round(Math.round(y1 / bgcomponent.gridY) * bgcomponent.gridY);
                        x2 = Math.round(Math.round(x2 / bgcomponent.gridX) * bgcomponent.gridX);
                        y2 = Math.round(Math.round(y2 / bgcomponent.gridY) * bgcomponent.gridY);
                    
                        line.setDoocsPoints(x1 - line.getX(), y1 - line.getY(), x2 - line.getX(), y2 - line.getY());
                    }
                }
            }
            repaint();

            DOOCSComponent[] dummy = new DOOCSComponent[0];
            for (int i = 0; i < selectionListener.size(); i++) selectionListener.get(i).DOOCSObjectSelected(selection.toArray(dummy));
        }
    }       // doSnap ()


    /**
     * Assigns each include component its own file name again, so whatever its setter does on
     * assignment runs once more. The walk recurses through layered and tabbed panes.
     */
    public void doUpdateIncludeComponents(DOOCSComponent comp) {
        for (int i = 0; i < comp.getComponentCount(); i++) {
            if (comp.getComponent(i) instanceof DOOCSIncludeComponent) {
                String filename = ((DOOCSIncludeComponent)comp.getComponent(i)).getIncludeDoocsXmlFile();
                ((DOOCSIncludeComponent)comp.getComponent(i)).setIncludeDoocsXmlFile(filename);
            }
            if (comp.getComponent(i) instanceof DOOCSLayeredPane || comp.getComponent(i) instanceof DOOCSTabbedPane)
                doUpdateIncludeComponents((DOOCSComponent)comp.getComponent(i));
        }
    }       // doUpdateIncludeComponents (DOOCSComponent)


// --------------------------------------------------------------------------
// --------------------------------------------------------------------------
// --------------------------------------------------------------------------
// --------------------------------------------------------------------------

    public void removeComponent(Component comp, Container parent) {
        // Removing a component just means taking it out of its container, so its bounds stay as
        // they were.
        parent.remove(comp);
    }       // removeComponent (Component, Container)


    /**
     * Draws the selection marks over the painted components; in run mode only the components are
     * painted. The graphics are in panel coordinates, so each selected component's position is
     * found by adding its ancestors' locations up to an EditorPanel.
     */
    public void paint(Graphics g) {
        super.paint(g);
        if (!isRunMode()) {
            Color col = g.getColor();
            for (int i=0; i<selection.size(); i++) {
                Component actComp = selection.get(i);
                int compWidth = actComp.getWidth();
                int compHeight = actComp.getHeight();
                /* -----------------------------------------------------------------*/
                /* ------------------ Line Handles paint ---------------------------*/
                /* -----------------------------------------------------------------*/

                if (actComp instanceof DOOCSLine) {
                    DOOCSLine line = (DOOCSLine)actComp;
                    Rectangle corners = getHandles(line, true);
                    g.setColor(Color.GRAY);
                    if (corners != null) {
                        g.draw3DRect(corners.x, corners.y, 4, 4, true);
                        g.draw3DRect(corners.width, corners.height, 4, 4, true);
                    }       
                    Point pt = actComp.getLocation();
                    actComp = actComp.getParent();
                    while ( !(actComp instanceof EditorPanel) && actComp != this) {
                        pt.x += actComp.getLocation().x;
                        pt.y += actComp.getLocation().y;
                        actComp = actComp.getParent();
                    }
                    g.setColor(Color.ORANGE);
                    g.drawRect(pt.x-1, pt.y-1, compWidth + 1, compHeight + 1);
                } else if (!(actComp instanceof EditorPanel) && actComp != this) {
                    // Other components get an orange outline one pixel outside and eight 4x4
                    // handles just outside the corners and edge centers. These sit in the same
                    // 6-pixel zones that mouseMoved checks to choose a resize direction.
                    Point pt = actComp.getLocation();

                    // -- paintet Handles nicht, wenn Komponente: 1. DOOCSAudio 2. DOOCSTab 3. DOOCSSwitchCase 4. DOOCSIfCase
                    boolean paintHandles = !(actComp instanceof DOOCSAudio) && !(actComp instanceof DOOCSTab) && !(actComp instanceof DOOCSSwitchCase) && !(actComp instanceof DOOCSIfCase);
                    
                    
                    actComp = actComp.getParent();
                    while (!(actComp instanceof EditorPanel) && actComp != this) {
                        pt.x += actComp.getLocation().x;
                        pt.y += actComp.getLocation().y;
                        actComp = actComp.getParent();
                    }
                    g.setColor(Color.ORANGE);
                    g.drawRect(pt.x-1, pt.y-1, compWidth + 1, compHeight + 1);

                    if (paintHandles) {
                        g.setColor(Color.GRAY);
                        g.draw3DRect(pt.x - 6, pt.y - 6, 4, 4, true);
                        g.draw3DRect(pt.x - 3 + compWidth / 2, pt.y - 6, 4, 4, true);
                        g.draw3DRect(pt.x + compWidth + 1, pt.y - 6, 4, 4, true);
                        g.draw3DRect(pt.x + compWidth + 1, pt.y - 3 + compHeight / 2, 4, 4, true);
                        g.draw3DRect(pt.x + compWidth + 1, pt.y + compHeight + 1, 4, 4, true);
                        g.draw3DRect(pt.x - 3 + compWidth / 2, pt.y + compHeight + 1, 4, 4, true);
                        g.draw3DRect(pt.x - 6, pt.y + compHeight + 1, 4, 4, true);
                        g.draw3DRect(pt.x - 6, pt.y - 3 + compHeight / 2, 4, 4, true);
                    }
                } else {
                    // When the panel itself is selected, its outline and handles are drawn inside
                    // its own edges, since the area outside it is not painted here.
                    g.setColor(Color.ORANGE);
                    g.drawRect(0, 0, actComp.getWidth() - 1, actComp.getHeight() - 1);
                    g.setColor(Color.GRAY);
                    g.draw3DRect(1, 1, 4, 4, true);
                    g.draw3DRect(compWidth / 2 - 2, 1, 4, 4, true);
                    g.draw3DRect(compWidth - 5, 1, 4, 4, true);
                    g.draw3DRect(compWidth - 5, compHeight / 2 - 2, 4, 4, true);
                    g.draw3DRect(compWidth - 5, compHeight - 5, 4, 4, true);
                    g.draw3DRect(compWidth / 2 - 2, compHeight - 5, 4, 4, true);
                    g.draw3DRect(1, compHeight - 5, 4, 4, true);
                    g.draw3DRect(1, compHeight / 2 - 2, 4, 4, true);
                }
            }

            // -- Anzeigen des selektierten Rahmens
            if (mouseSelection == true) {
                g.setColor(Color.BLACK);
                int x; int width;
                if (startDragX < actX) {
                    x = startDragX;
                    width = actX - startDragX;
                } else {
                    x = actX;
                    width = startDragX - actX;
                }
                int y; int height;
                if (startDragY < actY) {
                    y = startDragY;
                    height = actY - startDragY;
                } else {
                    y = actY;
                    height = startDragY - actY;
                }
            
                // -- Bezug zum EditorPanel herstellen
                Component dummyComp = draggedComponent;
                while (dummyComp != this) {
                    x += dummyComp.getX();
                    y += dummyComp.getY();
                    dummyComp = dummyComp.getParent();
                }
                
                g.drawRect(x, y, width, height);
            }
            // Restores the caller's colour so later painting is not affected.
            g.setColor(col);
        }
    }       // paint (Graphics)


    /**
     * A single click with the meta flag (set for the right button) opens the context menu, told
     * how many components are selected and whether the only one is a group.
     */
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 1 && e.isMetaDown() && selection.size() > 0) {
            boolean group = false;
            if (selection.size() == 1 && selection.get(0) instanceof DOOCSGroup) {
                group = true;
            }
            EditorPanelPopup popup = new EditorPanelPopup(this, selection.size(), group);        // PopUpMenu for EditorPanel
            popup.show(e.getComponent(), e.getX(), e.getY());
        }

        // A double click on an include component asks the open listeners to open its file, but
        // only when a file name is set and DOOCSParameter can resolve it.
        if (e.getClickCount() == 2 && selectionComponent instanceof DOOCSIncludeComponent) {
            DOOCSIncludeComponent icomp = (DOOCSIncludeComponent)selectionComponent;
            String ifilename = icomp.getIncludeDoocsXmlFile();
            if (ifilename != null) {
                JSVNFileInfo fInfo = DOOCSParameter.getDoocsFilePath(ifilename, this);
                if (fInfo != null) {
                    for (int i = 0; i < openIncludeComponentListener.size(); i++) openIncludeComponentListener.get(i).DOOCSOpenIncludeComponent(DOOCSParameter.getDoocsFilePath(ifilename, this));
                }
            }
        }
    }       // mouseClicked (MouseEvent)
    

    /**
     * Coordinates are kept in the space of the pressed component. Move and resize flags start
     * false, so only a drag after this press can cause an undo entry on release.
     */
    public void mousePressed(MouseEvent e) {
        // In run mode the components take the mouse themselves: no selection and no focus here.
        if (isRunMode()) return;
        selectionComponent = e.getComponent();
        startDragX = e.getX();
        startDragY = e.getY();
        
        move = false;
        resize = false;
        // A right click in add mode cancels adding; listeners get null as the object to add.
        if (SwingUtilities.isRightMouseButton(e) && e.getClickCount() == 1 && add == true) {
            add = false;
            setCursor(defaultCursor);
            for (int i = 0; i < addListener.size(); i++) addListener.get(i).DOOCSAddObjectSelected(null);
        }
        // A left click in add mode inserts the pending component at the press point, starting from
        // the clicked component.
        if (!SwingUtilities.isRightMouseButton(e) && e.getClickCount() == 1 && add == true) {
            int x = e.getX();
            int y = e.getY();
            DOOCSComponent bgcomponent = (DOOCSComponent)e.getComponent();
            addDoocsComponent(x, y, bgcomponent);
        }
        // A press on a resize handle keeps the current selection so the drag resizes it.
        if (resizeDirection == 0)        //-- dont do if resizing
            setSelection(e.isShiftDown(), e.getX(), e.getY(), false, e.getClickCount());
    }       // mousePressed (MouseEvent)


    /**
     * Inserts the component chosen with setAddObject at the clicked point. It climbs to a
     * container that can hold it, snaps to the grid, clamps to the container and records the
     * insertion for undo. Without a pending component it returns at once.
     */
    public void addDoocsComponent(int x, int y, DOOCSComponent bgcomponent) {
        if (addComponent == null) return;           // keine Komponente zum Hinzufuegen gewaehlt
        // Plain layered panes (not switches, cases, tabs, include components or alive components)
        // get a white fill.
        if (addComponent instanceof DOOCSLayeredPane && !(addComponent instanceof DOOCSSwitch) && !(addComponent instanceof DOOCSSwitchCase) && !(addComponent instanceof DOOCSIfCase) && !(addComponent instanceof DOOCSTab)  && !(addComponent instanceof DOOCSIncludeComponent) && !(addComponent instanceof DOOCSAlive))
            addComponent.setDOOCSParameter("fillColor", "255,255,255");
    
        // --------------------------
        // -- compute coordinates of new component (x/y) 
    
        Dimension dim = addComponent.getPreferredSize();
        int width = dim.width;
        int height = dim.height;

        // -- aufsteigen bis zum passenden Container (nicht in Gruppen und Include-Komponenten)
        while ((!(bgcomponent instanceof DOOCSLayeredPane) && !(bgcomponent instanceof DOOCSTabbedPane)) || bgcomponent instanceof DOOCSSwitchCase && addComponent instanceof DOOCSSwitchCase || bgcomponent instanceof DOOCSIfCase && addComponent instanceof DOOCSIfCase || bgcomponent instanceof DOOCSTab && addComponent instanceof DOOCSTab ||
                bgcomponent instanceof DOOCSIncludeComponent || bgcomponent instanceof DOOCSGroup) {
            x += bgcomponent.getX();
            y += bgcomponent.getY();
            bgcomponent = (DOOCSComponent)bgcomponent.getParent();
        }
        //  -- consider cases when you try to add DOOCSSwitchCase to another as DOOCSSwitch
        if  (addComponent instanceof DOOCSSwitchCase && !(bgcomponent instanceof DOOCSSwitch) || bgcomponent instanceof DOOCSIf) {
            this.add = false;
            setCursor(defaultCursor);
            for (int i = 0; i < addListener.size(); i++) addListener.get(i).DOOCSAddObjectSelected(null);
            return;
        }
        
        if (addComponent instanceof DOOCSTab && !(bgcomponent instanceof DOOCSTabbedPane)) {
            this.add = false;
            setCursor(defaultCursor);
            for (int i = 0; i < addListener.size(); i++) addListener.get(i).DOOCSAddObjectSelected(null);
            return;
        }
        
        // -- im Gridstil setzen
        if (getShowAllGrid() && !(bgcomponent instanceof DOOCSSwitch) && !(bgcomponent instanceof DOOCSTabbedPane)) {
            x = Math.round(Math.round(x / ((DOOCSLayeredPane)bgcomponent).gridX) * ((DOOCSLayeredPane)bgcomponent).gridX);
            y = Math.round(Math.round(y / ((DOOCSLayeredPane)bgcomponent).gridY) * ((DOOCSLayeredPane)bgcomponent).gridY);
        
            if (addComponent instanceof DOOCSLabel || addComponent instanceof DOOCSValue) {
                width = 50;
            }

            if (!(addComponent instanceof DOOCSAudio)) {
                width = Math.round(Math.round(width / ((DOOCSLayeredPane)bgcomponent).gridX) * ((DOOCSLayeredPane)bgcomponent).gridX);
                height = Math.round(Math.round(height / ((DOOCSLayeredPane)bgcomponent).gridY) * ((DOOCSLayeredPane)bgcomponent).gridY);
            }
        }
        
        /*
         * Position und Groesse so anpassen, dass die neue Komponente
         * innerhalb des Parents liegt.
         */
        if (x + width > bgcomponent.getWidth()) x = bgcomponent.getWidth() - width;
        if (y + height > bgcomponent.getHeight()) y = bgcomponent.getHeight() - height;            
        if (x < 0) {
            x = 0;
            if (bgcomponent.getWidth() < width) width = bgcomponent.getWidth(); 
        }
        if (y < 0) {   
            y = 0;
            if (bgcomponent.getHeight() < height) height = bgcomponent.getHeight();
        }
        
        // --------------------------
        // -- add the component
        ScaleConstraints constr = new ScaleConstraints(x, y, width, height);
        // The new component is inserted at the front and its bounds become the undo baseline.
        // resizeDirection is cleared so the following press does not resize.
        bgcomponent.add((JComponent)addComponent, constr);
        if (bgcomponent instanceof DOOCSLayeredPane) ((DOOCSLayeredPane)bgcomponent).moveToFront((JComponent)addComponent);
        addComponent.setInitialBounds(addComponent.getBounds());
        validate();
        resizeDirection = 0;
        setCursor(defaultCursor);

        for (int i = 0; i < updateListener.size(); i++) updateListener.get(i).DOOCSPanelStructureChanged();
        selectionComponent = (Component)addComponent;
        
        // Only insertions into a layered pane are sent as undo entries, one event per listener.
        for (int j = 0; j < undoAddListener.size(); j++) {
            if (bgcomponent instanceof DOOCSLayeredPane) {
                Vector<AddRemoveComp> changeAdd = new Vector<AddRemoveComp>();  
                changeAdd.add(new AddRemoveComp((DOOCSLayeredPane)bgcomponent, (Component)addComponent, constr));      // dadurch wird Undo ermoeglicht
                undoAddListener.get(j).DOOCSAddComponent(changeAdd);
            }
        }
        for (int i = 0; i < addListener.size(); i++) addListener.get(i).DOOCSAddObjectSelected(null);
    }       // addDoocsComponent (int, int, DOOCSComponent)


    /**
     * Turns the pressed component into the component that should be selected, then updates the
     * selection by the shift rules and notifies selection listeners.
     */
    public void setSelection(boolean isShiftDown, int x, int y, boolean drop, int clickCount) {
        if (selectionComponent != null) {
            Component parentComponent = selectionComponent.getParent();
      
            if (parentComponent == null) return;
        
            // -----
            // -- Transparency, d.h. auch undurchlaessige Komponenten usw. auswaehlen, wenn auch an nicht unterhalb des MouseCursors liegen            
            if (drop == false && ( (selectionComponent instanceof DOOCSRect && !((DOOCSRect)selectionComponent).isSelected(x, y)) || 
                         (selectionComponent instanceof DOOCSOval && !((DOOCSOval)selectionComponent).isSelected(x, y)) ||
                         (selectionComponent instanceof DOOCSLine && !((DOOCSLine)selectionComponent).isSelected(x, y)))) {
                 transparency = true;
                 startDragX = x + selectionComponent.getX();
                 startDragY = y + selectionComponent.getY();
                 selectionComponent = parentComponent;
            } 
            // -----
        
            if ((selectionComponent instanceof DOOCSSwitchCase || selectionComponent instanceof DOOCSIfCase) && ((DOOCSLayeredPane)selectionComponent).isSelected(x, y)) {
                selectionComponent = parentComponent;
            }
            // Inner parts of composite widgets (dial needle, combo box and location chooser marks,
            // slider parts, viewport content of lists, text areas, tables and trees) are lifted to
            // the widget itself.
            if (parentComponent instanceof DOOCSDial) selectionComponent = parentComponent;
            if (parentComponent.getParent() instanceof DOOCSDial) {
                // -- if it is Needle of DOOCSDial, choise DOOCSDial
                selectionComponent = parentComponent.getParent();
            }
            if (parentComponent instanceof javax.swing.JComboBox) selectionComponent = parentComponent;
            if (parentComponent.getParent() instanceof javax.swing.JComboBox) {
                //-- if it is ComboBoxMark, choise JComboBox
                selectionComponent = parentComponent.getParent();
            }
            if (parentComponent instanceof DOOCSLocationChooser) selectionComponent = parentComponent;
            if (parentComponent.getParent() instanceof DOOCSLocationChooser) {
                //-- if it is LCMark, choise DOOCSLocationChooser
                selectionComponent = parentComponent.getParent();
            }        
            if (parentComponent instanceof DOOCSSlider) selectionComponent = parentComponent;
            if (parentComponent.getParent() instanceof DOOCSDynamicList || parentComponent.getParent() instanceof DOOCSTextArea || 
                parentComponent.getParent() instanceof DOOCSPropertiesTable || parentComponent.getParent() instanceof DOOCSDeviceTree) {
                //-- if it is ViewPort, choise DOOCSDynamicList
                selectionComponent = parentComponent.getParent();
            }           
            if (parentComponent.getParent().getParent() instanceof DOOCSTextArea) {                            // parentComponent.getParent() == JViewport, 2 Eltern nur bei JTextArea relevant
                //-- if it is ViewPort, choise DOOCSTextArea
                selectionComponent = parentComponent.getParent().getParent();
            }
            // Climbs until a JViewport ancestor is reached, so the panel must sit below one. A
            // plugin, a single-clicked group or an include component on the way becomes the
            // selected component, and since the walk goes up, the outermost match wins; a double
            // click can therefore select inside a group.
            while (!(parentComponent instanceof JViewport)) {
            
                if (parentComponent instanceof DOOCSPlugin) selectionComponent = parentComponent;
            
                // -- if group and not logic group then select group
                if (clickCount == 1 && parentComponent instanceof DOOCSGroup) selectionComponent = parentComponent;
        
                // -- select whole include component
                if (parentComponent instanceof DOOCSIncludeComponent) {
                    selectionComponent = parentComponent;
                }

                parentComponent = parentComponent.getParent();
            }

            // -- add to selection
            if (!selection.contains(selectionComponent)) {
                if (!isShiftDown) {
                    selection.clear();
                    selection.add(selectionComponent);
                } else if (selection.size() == 0 || selection.get(0).getParent() == selectionComponent.getParent()) {
                    selection.add(selectionComponent);
                }
            } else {
                // Shift-click on a selected component removes it. A plain click on one keeps the
                // whole selection so it can be dragged together, and no rubber band starts.
                if (isShiftDown) {
                    selection.remove(selectionComponent);
                } else {
                    mouseSelection = false;
                }
            }
          
            DOOCSComponent[] dummy = new DOOCSComponent[0];
            for (int i = 0; i < selectionListener.size(); i++) selectionListener.get(i).DOOCSObjectSelected(selection.toArray(dummy));
        }
    }       // setSelection (boolean, int, int, boolean, int)


    /**
     * In run mode nothing happens. A rubber-band gesture selects the children of draggedComponent
     * (for a dynamic list, child 0 of child 0) that lie strictly inside the rectangle.
     */
    public void mouseReleased(MouseEvent e) {
        if (isRunMode()) return;
        if (mouseSelection == true) {
            selection.clear();
            Container container = (Container)draggedComponent;
            
            if (draggedComponent instanceof DOOCSDynamicList) container = (Container)((Container)container.getComponent(0)).getComponent(0);
            for (int i=0; i<container.getComponentCount(); i++) {
                Component comp = container.getComponent(i);
                int x1 = comp.getX();
                int y1 = comp.getY();
                int x2 = x1 + comp.getWidth();
                int y2 = y1 + comp.getHeight();
                boolean checkX = false;
                boolean checkY = false;
                // Both edges must be strictly inside on each axis. With the rectangle from (10,10)
                // to (100,80), a part at (20,20) sized 30x30 is taken, while one at (95,20) sized
                // 10x10 reaches x=105 and is not.
                if (startDragX < actX) {
                    if (startDragX < x1 && x1 < actX && startDragX < x2 && x2 < actX) checkX = true;
                } else {
                    if (actX < x1 && x1 < startDragX && actX < x2 && x2 < startDragX) checkX = true;
                }
                if (startDragY < actY) {
                    if (startDragY < y1 && y1 < actY && startDragY < y2 && y2 < actY) checkY = true;
                } else {
                    if (actY < y1 && y1 < startDragY && actY < y2 && y2 < startDragY) checkY = true;
                }
                if (checkX == true && checkY == true) selection.add(comp); 
            }
            repaint();
            for (int i = 0; i < updateListener.size(); i++) updateListener.get(i).DOOCSPanelStructureChanged();
        }
        // Selection listeners are notified after every release, not only after a rubber band.
        DOOCSComponent[] dummy = new DOOCSComponent[0];
        for (int i = 0; i < selectionListener.size(); i++) selectionListener.get(i).DOOCSObjectSelected(selection.toArray(dummy));

        // All gesture state ends here, including add mode, so a pending component is inserted at
        // most once per press.
        add = false;
        mouseSelection = false;
        transparency = false;           // nur dann transparent, wenn NUR Transparency ausgewaehlt und nicht andere unter dem MouseCursor
        isSelectedLayeredPane = false;
        isSelectedDynamicList = false;
        
        // ----------------
        // -- UNDOs: Zusammenfassung, damit nur ein UNDO fuer das gesamte Verschieben der Komponente erzeugt wird
        if (move == true || resize == true) {
            Vector<SetProperty> change = new Vector<SetProperty>();
            change = collectUNDOPropertyChangeEvents(selection, change);
            for (int j = 0; j < undoPropertyChangeListener.size(); j++) undoPropertyChangeListener.get(j).DOOCSPropertyChanged(change);          // UNDOS
        } 
        resetInitialBounds(selection);              // damit bei weiterem Move moegliche UNDOs nicht verschoben werden
        // ----------------
    }       // mouseReleased (MouseEvent)


    // -----
    // -- Bounds- und Grid-Aenderungen als Undo-Eintraege sammeln
    public Vector<SetProperty> collectUNDOPropertyChangeEvents(Vector<Component> selcomp, Vector<SetProperty> change) {
        // For each selected component it records a bounds entry from its baseline to its current
        // bounds, plus a grid entry for layered panes, then adds its children. Composite widgets,
        // plugins and dynamic lists are not descended into.
        for (int k = 0; k < selection.size(); k++) {
            Component comp = selcomp.get(k);
            DOOCSComponent dcomp = (DOOCSComponent)comp;
            String startBounds = DOOCSParameter.getDoocsBounds(dcomp.getInitialBounds());
            String stopBounds = DOOCSParameter.getDoocsBounds(comp.getBounds());
            change.add(new SetProperty(dcomp, "bounds", startBounds, stopBounds));
        
            if (dcomp instanceof DOOCSLayeredPane) {
                String startGrid = ((DOOCSLayeredPane)dcomp).getInitialGrid();
                String stopGrid = ((DOOCSLayeredPane)dcomp).getDoocsGrid();
                change.add(new SetProperty(dcomp, "grid", startGrid, stopGrid));
            }
            
            // Child entries matter because a container's resize or rotation can also change the
            // bounds of its children, and undo has to restore those too.
            for (int i=0; i<dcomp.getComponentCount(); i++) {
                if (!(dcomp instanceof DOOCSPlugin) && !(dcomp instanceof DOOCSSlider) && !(dcomp instanceof DOOCSDial) && 
                    !(dcomp instanceof javax.swing.JComboBox) && !(dcomp instanceof DOOCSLocationChooser) &&
                    !(dcomp instanceof DOOCSPropertiesTable) && !(dcomp instanceof DOOCSTextArea) && !(dcomp instanceof DOOCSDeviceTree) &&
                    !(dcomp instanceof DOOCSDynamicList)) {
                    collectUNDOPropertyChangeEvents(dcomp.getComponent(i), change);
                }
            }
        }
        return change;        
    }       // collectUNDOPropertyChangeEvents (Vector<Components>, Vector<SetProperty>)
    
    
    /**
     * Single-component form used for children: the same bounds and grid entries, and the same
     * recursion with the same exclusions.
     */
    public Vector<SetProperty> collectUNDOPropertyChangeEvents(Component comp, Vector<SetProperty> change) {
        DOOCSComponent dcomp = (DOOCSComponent)comp;
        String startBounds = DOOCSParameter.getDoocsBounds(dcomp.getInitialBounds());
        String stopBounds = DOOCSParameter.getDoocsBounds(comp.getBounds());
        change.add(new SetProperty(dcomp, "bounds", startBounds, stopBounds));
        
        if (dcomp instanceof DOOCSLayeredPane) {
            String startGrid = ((DOOCSLayeredPane)dcomp).getInitialGrid();
            String stopGrid = ((DOOCSLayeredPane)dcomp).getDoocsGrid();
            change.add(new SetProperty(dcomp, "grid", startGrid, stopGrid));
        }

        for (int i=0; i<dcomp.getComponentCount(); i++) {
            if (!(dcomp instanceof DOOCSPlugin) && !(dcomp instanceof DOOCSSlider) && !(dcomp instanceof DOOCSDial) && 
                    !(dcomp instanceof javax.swing.JComboBox) && !(dcomp instanceof DOOCSLocationChooser) &&
                    !(dcomp instanceof DOOCSPropertiesTable) && !(dcomp instanceof DOOCSTextArea) && !(dcomp instanceof DOOCSDeviceTree) &&
                    !(dcomp instanceof DOOCSDynamicList)) {
                collectUNDOPropertyChangeEvents(dcomp.getComponent(i), change);
            }
        }              
        return change;
    }       //collectUNDOPropertyChangeEvents (Component, Vector<SetProperty>)


    /**
     * Makes the current bounds (and the current grid for layered panes) the new undo baseline for
     * the selection and its plain descendants.
     */
    public void resetInitialBounds(Vector<Component> selcomp) {
        for (int k = 0; k < selection.size(); k++) {
            Component comp = selcomp.get(k);
            DOOCSComponent dcomp = (DOOCSComponent)comp;
            dcomp.setInitialBounds(comp.getBounds());
            
            if (dcomp instanceof DOOCSLayeredPane) ((DOOCSLayeredPane)dcomp).setInitialGrid();
            
            for (int i=0; i<dcomp.getComponentCount(); i++) {
                if (!(dcomp instanceof DOOCSPlugin) && !(dcomp instanceof DOOCSSlider) && !(dcomp instanceof DOOCSDial) && 
                        !(dcomp instanceof javax.swing.JComboBox) && !(dcomp instanceof DOOCSLocationChooser) &&
                        !(dcomp instanceof DOOCSPropertiesTable) && !(dcomp instanceof DOOCSTextArea) && !(dcomp instanceof DOOCSDeviceTree) &&
                        !(dcomp instanceof DOOCSDynamicList)) {
                    resetInitialBounds(dcomp.getComponent(i));
                }
            }
        }
    }       // resetInitialBounds (Vector<Component>)
    
    
    /**
     * Static form that only resets bounds, not grid, for one component and its plain descendants;
     * doClone, doGroup and rotate use it.
     */
    public static void resetInitialBounds(Component comp) {
        DOOCSComponent dcomp = (DOOCSComponent)comp;
        dcomp.setInitialBounds(comp.getBounds());
        for (int i=0; i<dcomp.getComponentCount(); i++) {
            if (!(dcomp instanceof DOOCSPlugin) && !(dcomp instanceof DOOCSSlider) && !(dcomp instanceof DOOCSDial) && 
                    !(dcomp instanceof javax.swing.JComboBox) && !(dcomp instanceof DOOCSLocationChooser) &&
                    !(dcomp instanceof DOOCSPropertiesTable) && !(dcomp instanceof DOOCSTextArea) && !(dcomp instanceof DOOCSDeviceTree) &&
                    !(dcomp instanceof DOOCSDynamicList)) {
                resetInitialBounds(dcomp.getComponent(i));
            }
        }
    }       // resetInitialBounds (Component)
    // -----


    public void mouseEntered(MouseEvent e) {
    }       // mouseEntered (MouseEvent)


    public void mouseExited(MouseEvent e) {
    }       // mouseExited (MouseEvent)


    /**
     * At the start of a drag (move still false) on a transparent spot of a selected plain layered
     * pane or dynamic list, a flag is set that blocks moving, so the drag turns into a rubber band
     * inside it.
     */
    public void mouseDragged(MouseEvent e) {
        if (move == false && selectionComponent != this && selectionComponent instanceof DOOCSLayeredPane && !(selectionComponent instanceof DOOCSGroup) && !(selectionComponent instanceof DOOCSAlive) && !(selectionComponent instanceof DOOCSIncludeComponent) && !(selectionComponent instanceof DOOCSTab)) {
            if ((selectionComponent instanceof DOOCSLayeredPane && !((DOOCSLayeredPane)selectionComponent).isSelected(e.getX(), e.getY()))) {isSelectedLayeredPane = true;}        // damit Hintergrund-Pane veraendert werden kann
        }
        if (move == false && selectionComponent instanceof DOOCSDynamicList && !((DOOCSDynamicList)selectionComponent).isSelected(e.getX(), e.getY())) {isSelectedDynamicList = true;}     // damit Hintergrund-Komponente veraendert werden kann
        // -- move the selected components
        if (!isRunMode() && selection.contains(this) == false && resizeDirection == 0 && add == false && !(selectionComponent instanceof DOOCSTab) && !isSelectedDynamicList && !isSelectedLayeredPane) {      

            // ----------
            // -- Grenzen genau setzen
            /*
            x1 = linke obere Ecke X
            y1 = linke obere Ecke Y
            x2 = rechte untere Ecke X
            y2 = rechte untere Ecke Y
            */
            
            if (selection.size() == 0) return;
            // Bounding box of the selection, started from the parent's size on the left and top
            // and from 0 on the right and bottom.
            int x2 = 0, y2 = 0;
            int x1 = selection.get(0).getParent().getWidth(), y1 = selection.get(0).getParent().getHeight();
            
            for (int i = 0; i < selection.size(); i++) {
                if (selection.get(i).getX() < x1) x1 = selection.get(i).getX() ;
                if (selection.get(i).getY() < y1) y1 = selection.get(i).getY();
                if (selection.get(i).getX() + selection.get(i).getWidth() > x2) x2 = selection.get(i).getX() + selection.get(i).getWidth();
                if (selection.get(i).getY() + selection.get(i).getHeight() > y2) y2 = selection.get(i).getY() + selection.get(i).getHeight();
            }
            // The press point lies inside the pressed component, which moves along, so event point
            // minus start point is the offset since the last step. Pressing a label at (10,5) and
            // moving 3 pixels right gives 13-10=3, and after the move the pointer is again 10
            // pixels into the label.
            int xnew = x1 - startDragX + e.getX();
            int ynew = y1 - startDragY + e.getY();

            // -- bei transparenter Auswahl Koordinaten auf den Parent beziehen
            if (transparency == true) {
                xnew += e.getComponent().getX();
                ynew += e.getComponent().getY();
            }
            // ----------
            
            // -- Werte nach dem Gridding
            if (getShowAllGrid()) {
                DOOCSLayeredPane bgcomponent = (DOOCSLayeredPane)selection.get(0).getParent();
                xnew = Math.round(Math.round(xnew/bgcomponent.gridX) * bgcomponent.gridX);
                ynew = Math.round(Math.round(ynew/bgcomponent.gridY) * bgcomponent.gridY);
            }
            
            // -- evtl. ausserhalb, aber mit Doppel-Abfrage
            int parentWidth = selection.get(0).getParent().getWidth();
            int parentHeight = selection.get(0).getParent().getHeight();

            boolean snapToBorderX = false;
            boolean snapToBorderY = false;
            // With the grid on and one component selected, crossing the right or bottom edge puts
            // the component flush against that edge instead of refusing the move.
            if (getShowAllGrid() && selection.size() == 1 && xnew > parentWidth - (x2 - x1))  {
                snapToBorderX = true;
            }
            if (getShowAllGrid() && selection.size() == 1 && ynew > parentHeight - (y2 - y1)) {
                snapToBorderY = true;
            }
            
            //-- Wenn Position der neuen Komponente innerhalb und Groesse kleiner des Parents
            if ( (xnew >= 0 && ynew >= 0 && xnew <= parentWidth - (x2 - x1) && ynew <= parentHeight - (y2 - y1)) ||                              
                 (x1 < 0 && xnew > x1) || (y1 < 0 && ynew > y1) ||
                 (x2 > parentWidth && xnew < x1) || (y2 > parentHeight && ynew < y1) ||                          // -- move rein
                 snapToBorderX || snapToBorderY) {


                // Every selected component moves by the same offset, so their arrangement stays
                // the same.
                for (int i=0; i < selection.size(); i++) {
                    move = true;
                    if (snapToBorderX) {
                        selection.get(i).setLocation(parentWidth-selection.get(i).getWidth(), ynew - y1 + selection.get(i).getY());
                    } else if (snapToBorderY) {
                        selection.get(i).setLocation(xnew - x1 + selection.get(i).getX(), parentHeight - selection.get(i).getHeight());
                    } else {
                        selection.get(i).setLocation(xnew - x1 + selection.get(i).getX(), ynew - y1 + selection.get(i).getY());
                    }
                    if (getCursor().getType() != Cursor.MOVE_CURSOR) setCursor(moveCursor);
                    validate();
                    repaint();
                }
            } else {
                // When the move is refused, the start point follows the pointer for non-pane
                // components, so the next accepted step does not jump.
                if (!(draggedComponent instanceof DOOCSLayeredPane)) {
                    startDragX = e.getX();
                    startDragY = e.getY();
                }
            }
            // ----------         
            
        }
        // Resizing uses the handle chosen in mouseMoved. Tabs and cases are never resized, and
        // each step applies the change since the previous event.
        if (!isRunMode() && resizeDirection > 0 && !(draggedComponent instanceof DOOCSIfCase) && !(draggedComponent instanceof DOOCSSwitchCase) && !(draggedComponent instanceof DOOCSTab)) {                                                         
            resize = true;

            int x = draggedComponent.getX();
            int y = draggedComponent.getY();
            int w = draggedComponent.getWidth();
            int h = draggedComponent.getHeight();
                                        
            // Dragging the top-left handle 5 right and 3 down moves x and y by 5 and 3 and shrinks
            // width and height by the same, so the bottom-right corner stays.
            if (resizeDirection == NW) {
                x = x - startDragX + e.getX();
                y = y - startDragY + e.getY();
                w = w + startDragX - e.getX();
                h = h + startDragY - e.getY();                     
            }
            if (resizeDirection == N) {
                y = y - startDragY + e.getY();
                h = h + startDragY - e.getY();
            }
            if (resizeDirection == NO) {
                y = y - startDragY + e.getY();
                w = w - startDragX + e.getX();
                h = h + startDragY - e.getY();
            }
            if (resizeDirection == O) {
                w = w - startDragX + e.getX();
            }
            if (resizeDirection == SO) {
                w = w - startDragX + e.getX();
                h = h - startDragY + e.getY();
            }   
            if (resizeDirection == S) {
                h = h - startDragY + e.getY();
            } 
            if (resizeDirection == SW) {
                x = x - startDragX + e.getX();
                w = w + startDragX - e.getX();
                h = h - startDragY + e.getY();
            }
            if (resizeDirection == W) {
                x = x - startDragX + e.getX();
                w = w + startDragX - e.getX();
            }
            
            // Handle 11 moves a line's start point by the pointer offset; with the grid on, it
            // snaps in parent coordinates and the start point is reset to the snapped spot in
            // event coordinates. The point is only taken if it stays within the parent.
            if (resizeDirection == 11) {
                x = e.getX() - startDragX;
                y = e.getY() - startDragY;
                DOOCSLine line = (DOOCSLine)draggedComponent;
                int x1 = line.getDoocsPoints().x1 + x;
                int y1 = line.getDoocsPoints().y1 + y;
                int x2 = line.getDoocsPoints().x2;
                int y2 = line.getDoocsPoints().y2;
                if (getShowAllGrid()) {
                    DOOCSLayeredPane bgcomponent = (DOOCSLayeredPane)draggedComponent.getParent();
                    x1 = Math.round(Math.round((x1 + line.getX())/bgcomponent.gridX) * bgcomponent.gridX) - line.getX();
                    y1 = Math.round(Math.round((y1 + line.getY())/bgcomponent.gridY) * bgcomponent.gridY) - line.getY();
                    startDragX = x1 + line.getX();
                    startDragY = y1 + line.getY();
                    if (e.getComponent() != bgcomponent) startDragX -= DOOCSParameter.getBgDoocsComponent(e.getComponent()).getX();
                    if (e.getComponent() != bgcomponent) startDragY -= DOOCSParameter.getBgDoocsComponent(e.getComponent()).getY();
                }
                int parentWidth = draggedComponent.getParent().getWidth();
                int parentHeight = draggedComponent.getParent().getHeight();
                //-- check for parent size for the start point of line
                if (draggedComponent.getX() + x1 >= 0 && draggedComponent.getX() + x1 <= parentWidth && 
                    draggedComponent.getY() + y1 >= 0 && draggedComponent.getY() + y1 <= parentHeight) {
                    ((DOOCSLine)draggedComponent).setDoocsPoints(x1, y1, x2, y2);
                }
                if (!getShowAllGrid()) {
                    startDragX = e.getX();
                    startDragY = e.getY();
                }
            }
            // Handle 12 does the same for the line's end point, leaving the start point as it is.
            if (resizeDirection == 12) {
                x = e.getX() - startDragX;
                y = e.getY() - startDragY;
                DOOCSLine line = (DOOCSLine)draggedComponent;
                int x1 = line.getDoocsPoints().x1;
                int y1 = line.getDoocsPoints().y1;
                int x2 = line.getDoocsPoints().x2 + x;
                int y2 = line.getDoocsPoints().y2 + y;
                if (getShowAllGrid()) {
                    DOOCSLayeredPane bgcomponent = (DOOCSLayeredPane)draggedComponent.getParent();
                    x2 = Math.round(Math.round((x2 + line.getX())/bgcomponent.gridX) * bgcomponent.gridX) - line.getX();
                    y2 = Math.round(Math.round((y2 + line.getY())/bgcomponent.gridY) * bgcomponent.gridY) - line.getY();
                    startDragX = x2 + line.getX();
                    startDragY = y2 + line.getY();
                    if (e.getComponent() != bgcomponent) startDragX -= DOOCSParameter.getBgDoocsComponent(e.getComponent()).getX();
                    if (e.getComponent() != bgcomponent) startDragY -= DOOCSParameter.getBgDoocsComponent(e.getComponent()).getY();
                }
                int parentWidth = draggedComponent.getParent().getWidth();
                int parentHeight = draggedComponent.getParent().getHeight();
                //-- check for parent size for the end point of line
                if (draggedComponent.getX() + x2 >= 0 && draggedComponent.getX() + x2 <= parentWidth && 
                    draggedComponent.getY() + y2 >= 0 && draggedComponent.getY() + y2 <= parentHeight) {
                    ((DOOCSLine)draggedComponent).setDoocsPoints(x1, y1, x2, y2);
                }
                if (!getShowAllGrid()) {
                    startDragX = e.getX();
                    startDragY = e.getY();
                }
            }
        
            // Box resizing: with the grid on, only the moved edges snap and the opposite edges
            // stay. Moving the top from y=30 (height 50) to a snapped y=20 gives height
            // 50+30-20=60, so the bottom stays at 80.
            if (!(draggedComponent instanceof DOOCSLine)) {
                // ----------
                // -- bewegte Kanten am Grid ausrichten
                if (getShowAllGrid() && draggedComponent != this) {
                    DOOCSLayeredPane bgcomponent = (DOOCSLayeredPane)draggedComponent.getParent();
                
                    if (resizeDirection == NW || resizeDirection == W || resizeDirection == SW) x  = Math.round(Math.round(x/bgcomponent.gridX) * bgcomponent.gridX);
                    if (resizeDirection == NW || resizeDirection == N || resizeDirection == NO)  y  = Math.round(Math.round(y/bgcomponent.gridY) * bgcomponent.gridY);
                
                    if (resizeDirection == NW || resizeDirection == N || resizeDirection == NO)  h = draggedComponent.getHeight();
                    if ((resizeDirection == NW || resizeDirection == N || resizeDirection == NO) && y != draggedComponent.getY())  h += draggedComponent.getY() - y;
                    if (resizeDirection == SW || resizeDirection == S || resizeDirection == SO)  {
                        int y2 = y + h;
                        y2  = Math.round(Math.round(y2/bgcomponent.gridY) * bgcomponent.gridY);
                        h = y2 - y;
                    }
                
                    if (resizeDirection == NW || resizeDirection == W || resizeDirection == SW)  w = draggedComponent.getWidth();
                    if ((resizeDirection == NW || resizeDirection == W || resizeDirection == SW) && x != draggedComponent.getX()) w += draggedComponent.getX() - x;
                    if (resizeDirection == NO || resizeDirection == O || resizeDirection == SO) {
                        int x2 = x + w;
                        x2  = Math.round(Math.round(x2/bgcomponent.gridX) * bgcomponent.gridX);
                        w = x2 - x;
                    }
                
                    // -- jetzt neue Startwerte fuer Abspeichern des Drag-Offsets
                    if ((resizeDirection == NW || resizeDirection == W || resizeDirection == SW) && x != draggedComponent.getX()) {
                        startDragX = x;
                        if (e.getComponent() != bgcomponent) startDragX  -= DOOCSParameter.getBgDoocsComponent(e.getComponent()).getX();
                    }
                    if ((resizeDirection == NW || resizeDirection == N || resizeDirection == NO) && y != draggedComponent.getY())  {
                        startDragY = y;
                        if (e.getComponent() != bgcomponent) startDragY -= DOOCSParameter.getBgDoocsComponent(e.getComponent()).getY();
                    }
                    if ((resizeDirection == NO || resizeDirection == O || resizeDirection == SO) && w != draggedComponent.getWidth())  {
                        startDragX = x + w;
                        if (e.getComponent() != bgcomponent) startDragX -= DOOCSParameter.getBgDoocsComponent(e.getComponent()).getX();
                    }
                    if ((resizeDirection == SW || resizeDirection == S || resizeDirection == SO) && h != draggedComponent.getHeight()) {
                        startDragY = y + h;
                        if (e.getComponent() != bgcomponent) startDragY -= DOOCSParameter.getBgDoocsComponent(e.getComponent()).getY();
                    }
                }
                // ----------

                if (w > 0 && h > 0) {
                    /*
                     * SHIFT gedrueckt, also Groesse anpassen auf Breite zu Hoehe
                     */
                    if (shiftPressed == true) {
                        int dx = draggedComponent.getX();
                        int dy = draggedComponent.getY();
                        int dw = draggedComponent.getWidth();
                        int dh = draggedComponent.getHeight();
                
                        if (w != dw && h == dh) {
                            /*
                             * Veraenderung bisher nur der Breite
                             */
                            float factor = ((float)dw / (float)w);
                            h = Math.round((float)h / factor);
                        } else if (w == dw && h != dh) {
                            /*
                             * Veraenderung bisher nur der Hoehe
                             */
                            float factor = ((float)dh / (float)h);
                            w = Math.round((float)w / factor);
                        } else {
                            /*
                             * Veraenderung bisher in Breite und Hoehe
                             */
                             float factorx = ((float)dw / (float)w);
                             float factory = ((float)dh / (float)h);
                             if (factorx > factory) h = Math.round((float)dh / factorx);
                             if (factory > factorx) w = Math.round((float)dw / factory);
                        }
                
                        // Recomputes the top or left of the box for handles on the top or left
                        // side, so the opposite corner stays after the aspect correction.
                        if (resizeDirection == W) y = y + dh - h;
                        if (resizeDirection == N) x = x + dw - w;            
                        if (resizeDirection == NW) {
                            x = dx + dw - w;
                            y = dy + dh - h;
                        }
                        if (resizeDirection == NO) y = dy + dh - h;
                        if (resizeDirection == SW) x = dx + dw - w;
                    }
                    int parentWidth = draggedComponent.getParent().getWidth();
                    int parentHeight = draggedComponent.getParent().getHeight();
                    // A new box is only accepted fully inside the parent; layered and tabbed panes
                    // resize through setNewBounds with the control flag, other components through
                    // setBounds.
                    if (draggedComponent != this && x >= 0 && y >= 0 && w <= parentWidth - x && h <= parentHeight - y) {
                        if (draggedComponent instanceof DOOCSLayeredPane) {
                            ((DOOCSLayeredPane)draggedComponent).setNewBounds(x, y, w, h, controlPressed);          // controlPressed fuer exakte Aenderung des Layeredpanes
                        } else if (draggedComponent instanceof DOOCSTabbedPane) {
                            ((DOOCSTabbedPane)draggedComponent).setNewBounds(x, y, w, h, controlPressed); 
                        } else {
                            draggedComponent.setBounds(x, y, w, h);
                        }
                        draggedComponent.setPreferredSize(new Dimension(w, h));
                    }
                    // The panel itself is resized only while x and y are positive. The ancestor
                    // three levels up is revalidated and the start point follows the pointer.
                    if (draggedComponent == this && x > 0 && y > 0) {               // ACHTUNG: x|y nur > 0!
                        ((EditorPanel)draggedComponent).setNewBounds(x, y, w, h, controlPressed);
                        draggedComponent.setPreferredSize(new Dimension(w, h));
                        getParent().getParent().getParent().validate();        // -- noetig, damit Position neu beim Viewport gesetzt wird, sobald Groesse veraendert wurde und evtl. Scrollbars vorhanden sind
                        startDragX = e.getX();
                        startDragY = e.getY();
                    }
                
                    // Without the grid, the start point always follows the pointer so the next
                    // step is incremental.
                    if (!getShowAllGrid()) {
                        startDragX = e.getX();
                        startDragY = e.getY();
                    }
                }
            }
            validate();
            repaint();

        }
        
        
        // A rubber band starts when exactly one thing is selected and it is the panel, a pane or
        // list flagged above, a tab or a case. The current point is in event coordinates, or in
        // the parent's space for a transparent press.
        if (!isRunMode() && selection.size() == 1 && resizeDirection == 0 && add == false && move == false && (selection.get(0) == this || isSelectedLayeredPane || isSelectedDynamicList || selection.get(0) instanceof DOOCSTab || selection.get(0) instanceof DOOCSIfCase || selection.get(0) instanceof DOOCSSwitchCase)) {
            mouseSelection = true;

            // -----
            // -- Transparency, d.h. Koordinaten auf den Parent beziehen
            if (transparency == true) {
                 actX = e.getX() + e.getComponent().getX();
                 actY = e.getY() + e.getComponent().getY();
            } else {
                 actX = e.getX();
                 actY = e.getY();
            }
            // -----
            
            validate();
            repaint();
        }
    }       // mouseDragged (MouseEvent)


    /**
     * Chooses the resize direction and cursor while hovering. This only happens with exactly one
     * selected component, a known draggedComponent and add mode off.
     */
    public void mouseMoved(MouseEvent e) {
        // -- draggedComponent could because of click be different selected object   
        if (!isRunMode() && draggedComponent != null && selection.size() == 1 && add == false) {
            int x = e.getX();
            int y = e.getY();
            // Converts the pointer into draggedComponent's parent space: it first climbs from the
            // event source adding offsets until it reaches that parent or the panel.
            Component parent = (Component)e.getSource();
            while (draggedComponent != this && parent != this && draggedComponent.getParent() != parent) {
                x += parent.getX();
                y += parent.getY();
                parent = parent.getParent();
            }

            // Then it subtracts the offsets of draggedComponent's ancestors up to the common
            // container reached above, for the case where the source lies outside that parent.
            Component tmp = draggedComponent.getParent();
            while (tmp != null && draggedComponent != this && tmp != parent) {
                 x -= tmp.getX();
	             y -= tmp.getY();
                 tmp = tmp.getParent();
            }
        
            if (draggedComponent != this && !(draggedComponent instanceof DOOCSLine) && !(draggedComponent instanceof DOOCSAudio) &&
                    !(draggedComponent instanceof DOOCSTab) && !(draggedComponent instanceof DOOCSSwitchCase) && 
                    !(draggedComponent instanceof DOOCSIfCase) && add == false) {
                // -- check the order of if
                if (compX - 6 < x && x < compX && compY - 6 < y && y < compY) { 
                    resizeDirection = 1;
                    setCursor(new Cursor(Cursor.NW_RESIZE_CURSOR));
                } else if (compX - 3 + compW/2 < x && x < compX + 3 + compW/2 && compY - 6 < y && y < compY) {
                    resizeDirection = 2;
                    setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
                } else if (compX + compW < x && x < compX + compW + 6 && compY - 6 < y&& y < compY ) {
                    resizeDirection = 3;
                    setCursor(new Cursor(Cursor.NE_RESIZE_CURSOR));
                } else if (compX + compW < x && x < compX + compW + 6 && compY - 3 + compH/2 < y && y < compY + 3 + compH/2) {
                    resizeDirection = 4;
                    setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
                } else if (compX + compW < x && x < compX + compW + 6 && compY + compH < y && y < compY + compH + 6) {
                    resizeDirection = 5;
                    setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
                } else if (compX - 3 + compW/2 < x && x < compX + 3 + compW/2 && compY + compH < y && y < compY + compH + 6) {
                    resizeDirection = 6;
                    setCursor(new Cursor(Cursor.S_RESIZE_CURSOR));
                } else if (compX - 6 < x && x < compX && compY + compH < y && y < compY + compH + 6) {
                    resizeDirection = 7;
                    setCursor(new Cursor(Cursor.SW_RESIZE_CURSOR));
                } else if (compX - 6 < x && x < compX && compY - 3 + compH/2 < y && y < compY + 3 + compH/2) {
                    resizeDirection = 8;
                    setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
                } else if (
                           (x > compX && x < compX + compW && y > compY && y < compY + compH)) {

                    // == destination drop for move
                    boolean canMove = true;
                    // For the interior, the pointer is converted into draggedComponent's own space
                    // by climbing from the source. If the source is not inside it, the walk ends
                    // at null and no move cursor is shown.
                    int testx = e.getX();
                    int testy = e.getY();
                    Component testComp = (Component)e.getSource();

                    // -- suche, ob die Quelle in der selektierten Komponente enthalten ist, um auf Transparenz zu pruefen
                    while (testComp != null && testComp != draggedComponent) {
                        testx += testComp.getX();
                        testy += testComp.getY();
                        testComp = testComp.getParent();
                    }

                    // Transparent spots of rectangles, ovals, tabbed panes, dynamic lists and
                    // plain layered panes do not offer moving, matching the transparency rule in
                    // setSelection.
                    if (testComp != null) {
                        // -- nur an nicht transparenten Stellen verschieben
                        if ((draggedComponent instanceof DOOCSRect && !((DOOCSRect)draggedComponent).isSelected(testx, testy)) ||
                                (draggedComponent instanceof DOOCSOval && !((DOOCSOval)draggedComponent).isSelected(testx, testy)) ||
                                (draggedComponent instanceof DOOCSTabbedPane && !((DOOCSTabbedPane)draggedComponent).isSelected(testx, testy)) ||
                                (draggedComponent instanceof DOOCSDynamicList && !((DOOCSDynamicList)draggedComponent).isSelected(testx, testy)) ||
                                (draggedComponent instanceof DOOCSLayeredPane && !(draggedComponent instanceof DOOCSIncludeComponent) && !(draggedComponent instanceof DOOCSAlive) && !(draggedComponent instanceof DOOCSTab) && !(draggedComponent instanceof DOOCSSwitchCase) && !(draggedComponent instanceof DOOCSIfCase) && !((DOOCSLayeredPane)draggedComponent).isSelected(testx, testy))) {
                            canMove = false;    
                        }   
                    } else {
                        // -- keine Verschiebung
                        canMove = false;
                    }
                    if (canMove) {
                        if (getCursor().getType() != Cursor.MOVE_CURSOR) {
                            resizeDirection = 0;
                            setCursor(moveCursor);
                        }
                    } else {
                        if (getCursor().getType() != Cursor.DEFAULT_CURSOR) {
                            resizeDirection = 0;
                            setCursor(defaultCursor);
                        }
                    }
                } else {
                    if (getCursor().getType() != Cursor.DEFAULT_CURSOR) {
                        resizeDirection = 0;
                        setCursor(defaultCursor);
                    }
                }
            }     
        
            // Audio components can be moved but have no resize handles.
            if (draggedComponent instanceof DOOCSAudio && add == false) {
                /*
                 * Komponente kann nur verschoben, nicht resized werden.
                 */
                if (compX < x && x < compX + compW && compY < y && y < compY + compH) {
                    if (getCursor().getType() != Cursor.MOVE_CURSOR) {
                        resizeDirection = 0;
                        setCursor(moveCursor);
                    }
                } else {
                    if (getCursor().getType() != Cursor.DEFAULT_CURSOR) {
                        resizeDirection = 0;
                        setCursor(defaultCursor);
                    }
                }
            } 
        
            // Tabs and cases always show the default cursor with no handles.
            if ((draggedComponent instanceof DOOCSTab || draggedComponent instanceof DOOCSSwitchCase || draggedComponent instanceof DOOCSIfCase) && add == false) {
                /*
                 * Keine Resize-Handles fuer Tabs und Cases.
                 */
                if (getCursor().getType() != Cursor.DEFAULT_CURSOR) {
                    resizeDirection = 0;
                    setCursor(defaultCursor);
                }
            }
         
            // For a line, the two end point handles come from getHandles in parent coordinates as
            // 4-pixel boxes. A missing result (a line of length zero) offers no handles, and
            // isSelected decides whether a move is offered.
            if (draggedComponent instanceof DOOCSLine && add == false) {
                DOOCSLine line = (DOOCSLine)draggedComponent;
                Rectangle corners = getHandles(line, false);
                boolean hasHandles = corners != null;
                if (!hasHandles) corners = new Rectangle();
                int x1 = corners.x;
                int y1 = corners.y;
                int x2 = corners.width;
                int y2 = corners.height;
                if (hasHandles && x > x1 && x < x1 + 4 && y > y1 && y < y1 + 4) {
                    resizeDirection = 11;
                    setCursor(new Cursor(Cursor.HAND_CURSOR));
                } else if (hasHandles && x > x2 && x < x2 + 4 && y > y2 && y < y2 + 4) {
                    resizeDirection = 12;
                    setCursor(new Cursor(Cursor.HAND_CURSOR));
                // -- ensure as it in line
                } else if (((DOOCSLine)draggedComponent).isSelected(e.getX(), e.getY())) {
                    if (getCursor().getType() != Cursor.MOVE_CURSOR) {
                        resizeDirection = 0;
                        setCursor(moveCursor);
                    }
                } else {
                    if (getCursor().getType() != Cursor.DEFAULT_CURSOR) {
                        resizeDirection = 0;
                        setCursor(defaultCursor);
                    }
                }
            }
        
            /*
             * Fuer EditorPanel: Cursor wird nur an den Resize-Handles am Rand geaendert.
             */ 
            if (draggedComponent == this && add == false) {
                // The panel's own handles lie inside its edges, in the 6-pixel zones where paint
                // draws them.
                compW = this.getWidth();
                compH = this.getHeight();

                if (0 < x && x < 6 && 0 < y && y < 6) { 
                    resizeDirection = 1;
                    setCursor(new Cursor(Cursor.NW_RESIZE_CURSOR));
                } else if (compW/2 - 3 < x && x < compW/2 + 3 && 0 < y && y < 6) {
                    resizeDirection = 2;
                    setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
                } else if (compW - 6 < x && x < compW && 0 < y && y < 6) {
                    resizeDirection = 3;
                    setCursor(new Cursor(Cursor.NE_RESIZE_CURSOR));
                } else if (compW - 6 < x && x < compW && compH/2 - 3 < y && y < compH/2 + 3) {
                    resizeDirection = 4;
                    setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
                } else if (compW - 6 < x && x < compW && compH - 6 < y && y < compH) {
                    resizeDirection = 5;
                    setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
                } else if (compW/2 - 3 < x && x < compW/2 + 3 && compH - 6 < y && y < compH) {
                    resizeDirection = 6;
                    setCursor(new Cursor(Cursor.S_RESIZE_CURSOR));
                } else if (0 < x && x < 6 && compH - 6 < y && y < compH) {
                    resizeDirection = 7;
                    setCursor(new Cursor(Cursor.SW_RESIZE_CURSOR));
                } else if (0 < x && x < 6 && compH/2 - 3 < y && y < compH/2 + 3) {
                    resizeDirection = 8;
                    setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
                } else if (getCursor().getType() != Cursor.DEFAULT_CURSOR) {
                    resizeDirection = 0;
                    setCursor(defaultCursor);
                }
            }
        } // move and onecomp selected
        // With several components selected, no resize is offered and the cursor goes back to
        // default.
        if (!isRunMode() && draggedComponent != null && selection.size() != 1 && add == false) {
            if (getCursor().getType() != Cursor.DEFAULT_CURSOR) {
                resizeDirection = 0;
                setCursor(defaultCursor);
            }
        } 
        // -- DOOCS component ADD
        if (add == true && getCursor() != DragSource.DefaultCopyDrop) {
            resizeDirection = 0;
            setCursor(DragSource.DefaultCopyDrop);
        } 
    }       // mouseMoved (MouseEvent)


    /**
     * Returns the two handle positions packed in one Rectangle: x,y is the start point's handle
     * and width,height the end point's. With paint set, positions are in panel coordinates,
     * otherwise in the line's parent's coordinates.
     */
    private Rectangle getHandles(DOOCSLine line, boolean paint) {
        int x1 = line.getDoocsPoints().x1;
        int y1 = line.getDoocsPoints().y1;
        int x2 = line.getDoocsPoints().x2;
        int y2 = line.getDoocsPoints().y2;
        Point pt = line.getLocation();

        Component actComp = line.getParent();
        if (paint) {
            // -- Koordinaten relativ zum EditorPanel
            while (!(actComp instanceof EditorPanel) && actComp != this) {
                pt.x += actComp.getLocation().x;
                pt.y += actComp.getLocation().y;
                actComp = actComp.getParent();
            }
        }

        Dimension dim = line.getSize();
        Rectangle corners = null;
        /*
         * x/y: Handle des Startpunkts, width/height: Handle des Endpunkts
         */
        if (x1 < x2 && y1 < y2 ) corners =  new Rectangle(pt.x - 4, pt.y - 4, pt.x + dim.width, pt.y + dim.height);
        if (x1 > x2 && y1 > y2 ) corners =  new Rectangle(pt.x + dim.width, pt.y + dim.height, pt.x - 4, pt.y - 4);
        if (x1 < x2 && y1 > y2 ) corners =  new Rectangle(pt.x - 4, pt.y + dim.height, pt.x + dim.width, pt.y - 4);
        if (x1 > x2 && y1 < y2 ) corners =  new Rectangle(pt.x + dim.width, pt.y - 4, pt.x - 4, pt.y + dim.height);

        /*
         * vertikaler bzw. horizontaler Strich
         */
        if (x1 == x2 && y1 < y2 ) corners =  new Rectangle(pt.x + x1 - 2, pt.y + y1 - 4, pt.x + x2 - 2, pt.y + y2 );
        if (x1 == x2 && y1 > y2 ) corners =  new Rectangle(pt.x + x1 - 2, pt.y + y1, pt.x + x2 - 2, pt.y + y2 - 4);
        if (y1 == y2 && x1 < x2 ) corners =  new Rectangle(pt.x + x1 - 4, pt.y + y1 - 2, pt.x + x2 , pt.y + y2 - 2);
        if (y1 == y2 && x1 > x2 ) corners =  new Rectangle(pt.x + x1, pt.y + y1 - 2, pt.x + x2 - 4, pt.y + y2 - 2);

        return corners;  
    }       // getHandles (DOOCSLine, boolean)


    /**
     * Listeners are only appended; the event sources in this class call them in that order.
     */
    public void addDOOCSAddListener(DOOCSAddEvent dae) {
        addListener.add(dae);
    }       // addDOOCSAddListener (DOOCSAddEvent)


    public void addDOOCSSelectionListener(DOOCSSelectEvent dse) {
        selectionListener.add(dse);
    }       // addDOOCSSelectionListener (DOOCSSelectEvent)


    /**
     * Takes over a selection pushed from outside, for example from the structure view. With
     * exactly one component it caches that component's bounds for hover detection and moves the
     * grid display to the pane that holds it.
     */
    public void DOOCSObjectSelected(DOOCSComponent[] comp) {
        if (active) {
            selection.clear();

            for (int i=0; i<comp.length; i++) selection.add((Component)comp[i]);
            if (comp.length == 1 ) {
                draggedComponent = (Component)comp[0];
                selectionComponent = (Component)comp[0];
                compX = draggedComponent.getX();
                compY = draggedComponent.getY();
                compW = draggedComponent.getWidth();
                compH = draggedComponent.getHeight();
                
                Component parent = (Component)draggedComponent.getParent();
                if (showAllGrid) {
                    // The content pane (a JPanel) stands for the panel; groups and switches are
                    // skipped upward, so the grid shows on the pane the component really sits in.
                    // A tab shows its own grid.
                    if (parent instanceof JPanel) parent = this;            // -- fuer contentPane
                    // -- Suche DOOCSLayeredPane
                    while (parent instanceof DOOCSGroup || parent instanceof DOOCSSwitch) {
                        parent = parent.getParent();
                    }
                    
                    lastPaneWithGrid.setShowGrid(false);
                    
                    // ----------
                    // -- DOOCSTab zeigt seinen eigenen Grid
                    if (draggedComponent instanceof DOOCSTab) {
                        ((DOOCSLayeredPane)draggedComponent).setShowGrid(true);
                        lastPaneWithGrid = (DOOCSLayeredPane)draggedComponent;
                    } else {
                        ((DOOCSLayeredPane)parent).setShowGrid(true);
                        lastPaneWithGrid = (DOOCSLayeredPane)parent;
                    }
                    // ----------
                }
            }          
            repaint();
            // Focus is requested so the key listener receives arrow keys and modifiers for the new
            // selection.
            requestFocusInWindow();                
        }
        // Button listeners hear the selection count even when inactive.
        for (int i = 0; i < buttonPressedListener.size(); i++) buttonPressedListener.get(i).DOOCSNumberOfSelectedComponentsChanged(selection.size());
    }       // DOOCSObjectSelected (DOOCSComponent[])


    /**
     * Starts add mode: the next left click in mousePressed inserts comp through addDoocsComponent;
     * a right click cancels.
     */
    public void setAddObject(DOOCSComponent comp) {
        setCursor(DragSource.DefaultCopyDrop);
        add = true;
        addComponent = comp;
    }       // setAddObject (DOOCSComponent)


    /**
     * Refreshes the cached bounds after a property change so the hover handle zones match the
     * component's new bounds.
     */
    public void DOOCSComponentPropertiesChanged() {
        // -- update at ChangeEvent from ProperyPanel
        if (draggedComponent != null) {
            compX = draggedComponent.getX();
            compY = draggedComponent.getY();
            compW = draggedComponent.getWidth();
            compH = draggedComponent.getHeight();
        }
        repaint();
    }       // DOOCSComponentPropertiesChanged ()


    /**
     * Update listeners are told after structure changes, such as insertion, removal, grouping,
     * z-order changes and selection changes.
     */
    public void addDOOCSUpdateTreeListener(DOOCSUpdateTreeEvent due) {
        updateListener.add(due);
    }       // addDOOCSUpdateTreeListener (DOOCSUpdateTreeEvent)


    public void addDOOCSButtonPressedListener(DOOCSButtonPressedEvent due) {
        buttonPressedListener.add(due);
    }


    // -- Methoden, die Undo-Methoden der AppWindow triggern
    public void addDOOCSAddComponentListener(UNDOAddComponentEvent due) {
        // Add, remove, group and property-change listeners receive the change lists built by the
        // editing commands, so undo and redo can replay them.
        undoAddListener.add(due);
    }       // addDOOCSAddComponentListener (UNDOAddComponentEvent)

    /**
     * Manages listeners related to removing component operations
     *
     * @param due listener to add
     */
    public void addDOOCSRemoveComponentListener(UNDORemoveComponentEvent due) {
        undoRemoveListener.add(due);
    }       // addDOOCSRemoveComponentListener (UNDORemoveComponentEvent)


    /**
     * Manages listeners related to group operations
     *
     * @param due listener to add
     */
    public void addDOOCSGroupComponentsListener(UNDOGroupComponentsEvent due) {
        undoGroupListener.add(due);
    }       // addDOOCSGroupComponentsListener (UNDOGroupComponentsEvent)


    /**
     * Manages listeners related to property changes
     *
     * @param due listener to add
     */
    public void addDOOCSPropertyChangeListener(UNDOPropertyChangeEvent due) {
        undoPropertyChangeListener.add(due);
    }       // addDOOCSPropertyChangeListener (UNDOPropertyChangeEvent)


    /**
     * Manages listeners related to open include component
     *
     * @param due listener to add
     */
    public void addDOOCSOpenIncludeComponentListener(DOOCSOpenIncludeComponentEvent due) {
        openIncludeComponentListener.add(due);
    }

}
