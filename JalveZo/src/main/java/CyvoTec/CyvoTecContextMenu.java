/*
 * Builds a settings dialog for a CyvoTec_2 plot and sends each user edit straight back to the plot
 * through setDOOCSParameter. The constructor stores the plot, creates a PlotDataTable and hands it
 * to the plot's doocsAdrList, and only then calls initComponents, which reads current values from
 * the plot to fill the widgets. Each text field's component name is the plot parameter key it
 * edits, so one shared key-release handler can forward any field's text. Each check box has its
 * own handler that sends "true" or "false" under a fixed key. The dialog keeps no copy of the
 * settings apart from what the widgets show.
 */
package CyvoTec;

import JalveZo.DOOCSParameter;

import CyvoTec.utils.PlotDataTable;
import CyvoTec.utils.PlotDataTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * This class provides a context sensitive menu for the CyvoTec class
 * 
 */
public class CyvoTecContextMenu extends JDialog {
    /**
     * The plot this dialog edits. initComponents reads it to seed every widget, and every handler
     * writes to it, so it must be set before initComponents runs.
     */
    public CyvoTec_2 plot=null;
    /**
     * The table shown in the Data section. jTable1 later points at this same object, and it is
     * also handed to plot.doocsAdrList, so rows the plot puts there appear in the dialog.
     */
    public PlotDataTable table=null;
    /**
     * Model taken from table at construction and later passed back to that same table through
     * jTable1.setModel, so the table keeps the model it was created with.
     */
    private PlotDataTableModel tableModel=null;
    
    /** Creates new form CyvoTecContextMenu */
    public CyvoTecContextMenu(CyvoTec_2 cyvoTec,String title) {
        // The owner frame comes from DOOCSParameter.getParentFrame(cyvoTec). JDialog(Frame,
        // String) creates a modeless dialog, so the plot window stays usable while this is open.
        super(DOOCSParameter.getParentFrame(cyvoTec), title);
        // Assigned first because initComponents dereferences plot for nearly every widget's
        // initial value.
        plot=cyvoTec;
         table=new PlotDataTable();
        // The cast assumes a new PlotDataTable's model is a PlotDataTableModel. Any other model
        // type would throw ClassCastException here and the dialog would not be built.
        tableModel=(PlotDataTableModel) table.getModel();
         // Registers the table with the plot's address list before the widgets exist, so the list
         // can fill the table independently of this dialog's layout code.
         cyvoTec.doocsAdrList.setDataTable(table);
        // initComponents ends with pack(), which sizes the dialog but does not show it. The caller
        // still has to make it visible.
        initComponents();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Every widget is created before any property or layout call, so the layout code further
        // down can refer to any of them in any order.
        jPanel7 = new JPanel();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jLabel14 = new JLabel();
        yLimitMax = new JFormattedTextField();
        yLimitMin = new JFormattedTextField();
        jLabel13 = new JLabel();
        yMax = new JFormattedTextField();
        jLabel12 = new JLabel();
        CheckBoxYAutoScale = new JCheckBox();
        CheckBoxYGrid = new JCheckBox();
        CheckBoxYLog = new JCheckBox();
        yMin = new JFormattedTextField();
        jLabel9 = new JLabel();
        yDefaultMax = new JFormattedTextField();
        jLabel11 = new JLabel();
        jLabel10 = new JLabel();
        yDefaultMin = new JFormattedTextField();
        jPanel3 = new JPanel();
        jLabel2 = new JLabel();
        xMin = new JFormattedTextField();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        xDefaultMin = new JFormattedTextField();
        xLimitMin = new JFormattedTextField();
        CheckBoxXAutoScale = new JCheckBox();
        CheckBoxXGrid = new JCheckBox();
        CheckBoxXLog = new JCheckBox();
        jLabel5 = new JLabel();
        xMax = new JFormattedTextField();
        xDefaultMax = new JFormattedTextField();
        xLimitMax = new JFormattedTextField();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jPanel4 = new JPanel();
        jScrollPane1 = new JScrollPane();
        // Uses the already created table rather than a new JTable, so the grid on screen is the
        // one connected to doocsAdrList.
        jTable1 = this.table;
        jButton1 = new JButton();
        jButton3 = new JButton();
        jLabel1 = new JLabel();
        sysMask = new JTextField();
        jCheckBoxDataTip = new JCheckBox();
        jCheckBoxShowSelection = new JCheckBox();
        jPanel5 = new JPanel();
        CheckBoxShowTitle = new JCheckBox();
        CheckBoxTitleVisible = new JCheckBox();
        titleText = new JTextField();
        titleColor = new JButton();
        titleFont = new JButton();
        jPanel6 = new JPanel();
        jCheckBoxShowLegend = new JCheckBox();
        jButton2 = new JButton();

        jPanel7.setBackground(new Color(204, 204, 204));
        jPanel7.setBorder(BorderFactory.createTitledBorder(null, "Other", TitledBorder.CENTER, TitledBorder.DEFAULT_JUSTIFICATION, new Font("Arial", 1, 12), new Color(0, 0, 0)));
        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 182, Short.MAX_VALUE)
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 182, Short.MAX_VALUE)
        );
        // Outer panel that holds the Title, Legend, Y Axis, X Axis and Data sections. The content
        // pane holds only this panel.
        jPanel1.setBackground(new Color(224, 224, 224));
        jPanel1.setAutoscrolls(true);
        jPanel2.setBackground(new Color(204, 204, 204));
        // In these Font constructors the style argument 1 is Font.BOLD, so section titles are bold
        // Arial 12 and the axis captions are bold Tahoma 11.
        jPanel2.setBorder(BorderFactory.createTitledBorder(null, "Y Axis", TitledBorder.CENTER, TitledBorder.DEFAULT_JUSTIFICATION, new Font("Arial", 1, 12), new Color(0, 0, 0)));
        jLabel14.setText("Limit Max:");
        yLimitMax.setColumns(10);
        // Y fields are seeded with the string form of the plot's current parameter value, not with
        // a number.
        yLimitMax.setText(plot.getDOOCSParameter("yLimitMax").toString());
        yLimitMax.setToolTipText("lower limit of the x axis");
        // This name must match the plot parameter key exactly. keyReleasedHandler uses getName()
        // as the key, so a renamed field would send its text under the wrong key.
        yLimitMax.setName("yLimitMax");
        // keyReleased fires for every key, including arrows and Shift. The full current text is
        // therefore resent even when nothing changed.
        yLimitMax.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                keyReleasedHandler(evt);
            }
        });

        yLimitMin.setColumns(10);
        yLimitMin.setText(plot.getDOOCSParameter("yLimitMin").toString());
        yLimitMin.setName("yLimitMin");
        yLimitMin.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                keyReleasedHandler(evt);
            }
        });

        jLabel13.setText("Default Max:");
        jLabel13.setToolTipText("default value of the x minimum");
        yMax.setColumns(10);
        yMax.setText(plot.getDOOCSParameter("yMax").toString());
        yMax.setName("yMax");
        yMax.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                keyReleasedHandler(evt);
            }
        });

        jLabel12.setFont(new Font("Tahoma", 1, 11));
        jLabel12.setText("Y Max:");
        CheckBoxYAutoScale.setBackground(new Color(204, 204, 204));
        CheckBoxYAutoScale.setFont(new Font("Tahoma", 1, 11));
        // setSelected is called before the ItemListener is added. The initial state therefore
        // raises no ItemEvent and is not sent back to the plot as a change.
        CheckBoxYAutoScale.setSelected(plot.cyvoTecAxisY.getAutoScale());
        CheckBoxYAutoScale.setText("Auto Scale");
        CheckBoxYAutoScale.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // LEADING text position puts the caption to the left of the box, so the three check boxes
        // line up on their right edge in the trailing column.
        CheckBoxYAutoScale.setHorizontalTextPosition(SwingConstants.LEADING);
        CheckBoxYAutoScale.setMargin(new Insets(0, 0, 0, 0));
        CheckBoxYAutoScale.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                yAutoScaleHandler(evt);
            }
        });

        CheckBoxYGrid.setBackground(new Color(204, 204, 204));
        CheckBoxYGrid.setFont(new Font("Tahoma", 1, 11));
        CheckBoxYGrid.setSelected(plot.cyvoTecAxisY.getHasGrid());
        CheckBoxYGrid.setText("Grid");
        CheckBoxYGrid.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        CheckBoxYGrid.setHorizontalTextPosition(SwingConstants.LEADING);
        CheckBoxYGrid.setMargin(new Insets(0, 0, 0, 0));
        CheckBoxYGrid.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                yGridHandler(evt);
            }
        });

        CheckBoxYLog.setBackground(new Color(204, 204, 204));
        CheckBoxYLog.setFont(new Font("Tahoma", 1, 11));
        CheckBoxYLog.setSelected(plot.cyvoTecAxisY.getIsLog());
        CheckBoxYLog.setText("Log");
        CheckBoxYLog.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        CheckBoxYLog.setHorizontalTextPosition(SwingConstants.LEADING);
        CheckBoxYLog.setMargin(new Insets(0, 0, 0, 0));
        CheckBoxYLog.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                yLogHandler(evt);
            }
        });

        yMin.setColumns(10);
        yMin.setText(plot.getDOOCSParameter("yMin").toString());
        yMin.setName("yMin");
        yMin.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                keyReleasedHandler(evt);
            }
        });

        jLabel9.setFont(new Font("Tahoma", 1, 11));
        jLabel9.setText("Y Min:");
        jLabel9.setHorizontalTextPosition(SwingConstants.RIGHT);
        yDefaultMax.setColumns(10);
        yDefaultMax.setText(plot.getDOOCSParameter("yDefaultMax").toString());
        yDefaultMax.setToolTipText("lower limit of the x axis");
        yDefaultMax.setName("yDefaultMax");
        yDefaultMax.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                keyReleasedHandler(evt);
            }
        });

        jLabel11.setText("Limit Min:");
        jLabel10.setText("Default Min:");
        jLabel10.setToolTipText("default value of the x minimum");
        yDefaultMin.setColumns(10);
        yDefaultMin.setText(plot.getDOOCSParameter("yDefaultMin").toString());
        yDefaultMin.setName("yDefaultMin");
        yDefaultMin.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                keyReleasedHandler(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Five columns run left to right: the min labels, the min fields, the max labels, the max
        // fields and the check boxes, followed by a fixed 20 pixel gap. yMin is pinned to 86
        // pixels. The other fields take their preferred width from setColumns(10).
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jLabel9, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, jLabel10)
                    .add(GroupLayout.TRAILING, jLabel11))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(yMin, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                    .add(yDefaultMin, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(yLimitMin, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jLabel12, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, jLabel13)
                    .add(GroupLayout.TRAILING, jLabel14))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(yMax, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(yDefaultMax, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(yLimitMax, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, CheckBoxYAutoScale)
                    .add(GroupLayout.TRAILING, CheckBoxYLog)
                    .add(GroupLayout.TRAILING, CheckBoxYGrid))
                .add(20, 20, 20))
        );
        // Three rows, each centre-aligned: current range with Auto Scale, default range with Log,
        // and limit range with Grid. The default and limit fields are fixed at 17 pixels high.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.CENTER)
                    .add(jLabel9)
                    .add(yMin, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel12)
                    .add(yMax, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(CheckBoxYAutoScale))
                .add(5, 5, 5)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.CENTER)
                    .add(jLabel10)
                    .add(yDefaultMin, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel13)
                    .add(yDefaultMax, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                    .add(CheckBoxYLog))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.CENTER)
                    .add(jLabel11)
                    .add(yLimitMin, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel14)
                    .add(yLimitMax, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                    .add(CheckBoxYGrid))
            )
        );
        jPanel3.setBackground(new Color(204, 204, 204));
        jPanel3.setBorder(BorderFactory.createTitledBorder(null, "X Axis", TitledBorder.CENTER, TitledBorder.DEFAULT_JUSTIFICATION, new Font("Arial", 1, 12), new Color(0, 0, 0)));
        jLabel2.setFont(new Font("Tahoma", 1, 11));
        jLabel2.setText("X Min:");
        jLabel2.setHorizontalTextPosition(SwingConstants.RIGHT);
        xMin.setColumns(10);
        // X fields are seeded from the axis object's double fields. Double.toString always gives a
        // decimal point, so 100 shows as 100.0 and 0.00001 shows as 1.0E-5. The text the user
        // edits may therefore look different from what was typed earlier.
        xMin.setText(Double.toString(plot.cyvoTecAxisX.actMin));
        // Name used as the parameter key by keyReleasedHandler, as for the Y fields.
        xMin.setName("xMin");
        xMin.setText(Double.toString(plot.cyvoTecAxisX.actMin));
        xMin.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                keyReleasedHandler(evt);
            }
        });

        jLabel3.setText("Default Min:");
        jLabel3.setToolTipText("default value of the x minimum");
        jLabel4.setText("Limit Min:");
        xDefaultMin.setColumns(10);
        xDefaultMin.setText(Double.toString(plot.cyvoTecAxisX.defaultMin));
        xDefaultMin.setName("xDefaultMin");
        xDefaultMin.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                keyReleasedHandler(evt);
            }
        });

        xLimitMin.setColumns(10);
        xLimitMin.setText(Double.toString(plot.cyvoTecAxisX.limitMin));
        xLimitMin.setToolTipText("lower limit of the x axis");
        xLimitMin.setName("xLimitMin");
        xLimitMin.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                keyReleasedHandler(evt);
            }
        });

        CheckBoxXAutoScale.setBackground(new Color(204, 204, 204));
        CheckBoxXAutoScale.setFont(new Font("Tahoma", 1, 11));
        // The X check boxes are seeded from cyvoTecAxisX getters before their listeners are
        // attached, for the same no-echo reason as on the Y axis.
        CheckBoxXAutoScale.setSelected(plot.cyvoTecAxisX.getAutoScale());
        CheckBoxXAutoScale.setText("Auto Scale");
        CheckBoxXAutoScale.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        CheckBoxXAutoScale.setHorizontalTextPosition(SwingConstants.LEADING);
        CheckBoxXAutoScale.setMargin(new Insets(0, 0, 0, 0));
        CheckBoxXAutoScale.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                xAutoScaleHandler(evt);
            }
        });

        CheckBoxXGrid.setBackground(new Color(204, 204, 204));
        CheckBoxXGrid.setFont(new Font("Tahoma", 1, 11));
        CheckBoxXGrid.setSelected(plot.cyvoTecAxisX.getHasGrid());
        CheckBoxXGrid.setText("Grid");
        CheckBoxXGrid.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        CheckBoxXGrid.setHorizontalTextPosition(SwingConstants.LEADING);
        CheckBoxXGrid.setMargin(new Insets(0, 0, 0, 0));
        CheckBoxXGrid.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                xGridHandler(evt);
            }
        });

        // A PropertyChangeListener receives every bound property change of this box, not only
        // selection. Each such change sends xHasGrid again with the current selection, on top of
        // what xGridHandler sends.
        CheckBoxXGrid.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                propertyChangeBoolHandler(evt);
            }
        });

        CheckBoxXLog.setBackground(new Color(204, 204, 204));
        CheckBoxXLog.setFont(new Font("Tahoma", 1, 11));
        CheckBoxXLog.setSelected(plot.cyvoTecAxisX.getIsLog());
        CheckBoxXLog.setText("Log");
        CheckBoxXLog.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        CheckBoxXLog.setHorizontalTextPosition(SwingConstants.LEADING);
        CheckBoxXLog.setMargin(new Insets(0, 0, 0, 0));
        CheckBoxXLog.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                xLogHandler(evt);
            }
        });

        jLabel5.setFont(new Font("Tahoma", 1, 11));
        jLabel5.setText("X Max:");
        xMax.setColumns(10);
        xMax.setText(Double.toString(plot.cyvoTecAxisX.actMax));
        xMax.setName("xMax");
        xMax.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                keyReleasedHandler(evt);
            }
        });

        xDefaultMax.setColumns(10);
        xDefaultMax.setText(Double.toString(plot.cyvoTecAxisX.defaultMax));
        xDefaultMax.setName("xDefaultMax");
        xDefaultMax.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                keyReleasedHandler(evt);
            }
        });

        xLimitMax.setColumns(10);
        xLimitMax.setText(Double.toString(plot.cyvoTecAxisX.limitMax));
        xLimitMax.setToolTipText("lower limit of the x axis");
        xLimitMax.setName("xLimitMax");
        xLimitMax.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                keyReleasedHandler(evt);
            }
        });

        jLabel6.setText("Default Max:");
        jLabel6.setToolTipText("default value of the x minimum");
        jLabel7.setText("Limit Max:");
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Starts with a fixed 10 pixel gap, then a trailing-aligned label column and a fixed 4
        // pixel gap before the min fields. The last column ends in a stretchable container gap, so
        // extra width goes to the right of the check boxes.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel2)
                    .add(jLabel3)
                    .add(jLabel4))
                .add(4, 4, 4)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(xMin, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(xDefaultMin, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(xLimitMin, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jLabel5)
                    .add(GroupLayout.TRAILING, jLabel6)
                    .add(GroupLayout.TRAILING, jLabel7))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(xMax, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(xLimitMax, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(xDefaultMax, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, CheckBoxXAutoScale)
                    .add(GroupLayout.TRAILING, CheckBoxXLog)
                    .add(GroupLayout.TRAILING, CheckBoxXGrid))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The first row nests two baseline groups, one for the max row and one for the min row,
        // inside a leading group. Each pair of label and field shares a baseline, and Auto Scale
        // sits on the max baseline.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel5)
                        .add(xMax, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .add(CheckBoxXAutoScale))
                    .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel2)
                        .add(xMin, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.CENTER)
                    .add(jLabel3)
                    .add(xDefaultMin, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel6)
                    .add(xDefaultMax, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                    .add(CheckBoxXLog))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.CENTER)
                    .add(jLabel4)
                    .add(xLimitMin, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7)
                    .add(xLimitMax, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                    .add(CheckBoxXGrid))
            )
        );
        jPanel4.setBackground(new Color(204, 204, 204));
        jPanel4.setBorder(BorderFactory.createTitledBorder(null, "Data", TitledBorder.CENTER, TitledBorder.DEFAULT_JUSTIFICATION, new Font("Arial", 1, 12), new Color(0, 0, 0)));
        jScrollPane1.setAutoscrolls(true);
        // jTable1 is the same object as table, so this sets that table's own model on it again.
        jTable1.setModel(this.tableModel);
        jScrollPane1.setViewportView(jTable1);
        jButton1.setText("Save Data");
        jButton1.setToolTipText("not yet implemented: save all data into a file");
        jButton3.setText("Save Table");
        jButton3.setToolTipText("Not yet implemented: save this table into a file");
        jLabel1.setText("System Mask:");
        sysMask.setColumns(8);
        // Seeded from the plot's sysMask parameter and named "sysMask", so edits go through the
        // same key-release path as the axis fields.
        sysMask.setText(plot.getDOOCSParameter("sysMask").toString());
        sysMask.setName("sysMask");
        sysMask.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                keyReleasedHandler(evt);
            }
        });

        jCheckBoxDataTip.setBackground(new Color(204, 204, 204));
        jCheckBoxDataTip.setText("Show Data Tip");
        jCheckBoxDataTip.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBoxDataTip.setMargin(new Insets(0, 0, 0, 0));
        // Sends showDataTip on each toggle. The box is never set from the plot, so it always opens
        // unchecked whatever the plot currently uses.
        jCheckBoxDataTip.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jCheckBoxDataTipItemStateChanged(evt);
            }
        });

        jCheckBoxShowSelection.setBackground(new Color(204, 204, 204));
        jCheckBoxShowSelection.setText("Show Selection");
        jCheckBoxShowSelection.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBoxShowSelection.setMargin(new Insets(0, 0, 0, 0));
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The table spans the full width, 836 pixels by default and able to grow. Below it runs a
        // row of controls in which a stretchable gap with a preferred 288 pixels pushes the two
        // buttons to the right edge.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(sysMask, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jCheckBoxDataTip)
                .add(28, 28, 28)
                .add(jCheckBoxShowSelection)
                .addPreferredGap(LayoutStyle.RELATED, 288, Short.MAX_VALUE)
                .add(jButton1)
                .add(18, 18, 18)
                .add(jButton3))
            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 836, Short.MAX_VALUE)
        );
        // The table's scroll pane is fixed at 125 pixels high. Extra rows scroll rather than
        // growing the dialog.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(sysMask, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(jButton3)
                    .add(jButton1)
                    .add(jCheckBoxDataTip)
                    .add(jCheckBoxShowSelection))
            )
        );
        jPanel5.setBackground(new Color(204, 204, 204));
        jPanel5.setBorder(BorderFactory.createTitledBorder(null, "Title", TitledBorder.CENTER, TitledBorder.DEFAULT_JUSTIFICATION, new Font("Arial", 1, 12), new Color(0, 0, 0)));
        CheckBoxShowTitle.setBackground(new Color(204, 204, 204));
        // Both title check boxes are seeded from plot.showTitle and both write the showTitle key.
        // Toggling one leaves the other showing its old state while the dialog stays open.
        CheckBoxShowTitle.setSelected(plot.showTitle);
        CheckBoxShowTitle.setText("Show Title");
        CheckBoxShowTitle.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        CheckBoxShowTitle.setMargin(new Insets(0, 0, 0, 0));
        CheckBoxShowTitle.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                // Only this item listener changes the plot for this box. The action listener added
                // next calls an empty method.
                CheckBoxShowTitletitleVisibleStateChanged(evt);
            }
        });

        CheckBoxShowTitle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CheckBoxShowTitleActionPerformed(evt);
            }
        });

        CheckBoxTitleVisible.setBackground(new Color(204, 204, 204));
        CheckBoxTitleVisible.setSelected(plot.showTitle);
        CheckBoxTitleVisible.setText("Title row visible");
        CheckBoxTitleVisible.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        CheckBoxTitleVisible.setMargin(new Insets(0, 0, 0, 0));
        CheckBoxTitleVisible.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                titleVisibleStateChanged(evt);
            }
        });

        // The title field follows the same naming rule, so its text goes out under the titleText
        // key on every key release.
        titleText.setText(plot.getDOOCSParameter("titleText").toString());
        titleText.setName("titleText");
        // The component, container and input-method listeners on titleText call methods with no
        // effect on the plot. Only the key listener below sends anything.
        titleText.addComponentListener(new ComponentAdapter() {
            public void componentMoved(ComponentEvent evt) {
                titleTextComponentMoved(evt);
            }
        });
        titleText.addContainerListener(new ContainerAdapter() {
            public void componentAdded(ContainerEvent evt) {
                titleTextComponentAdded(evt);
            }
        });
        titleText.addInputMethodListener(new InputMethodListener() {
            public void caretPositionChanged(InputMethodEvent evt) {
            }
            public void inputMethodTextChanged(InputMethodEvent evt) {
                titleTextInputMethodTextChanged(evt);
            }
        });
        // Without this listener, edits to the title would never reach the plot, because none of
        // the other three listeners forward text.
        titleText.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                keyReleasedHandler(evt);
            }
        });

        titleColor.setText("Color");
        titleColor.setToolTipText("not yet implemented");
        titleFont.setText("Font");
        titleFont.setToolTipText("not yet implemented");
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // A single row: a title field 249 pixels wide, the Color and Font buttons, then the two
        // check boxes with fixed 19 and 16 pixel gaps. The trailing container gap takes any extra
        // width.
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(titleText, GroupLayout.PREFERRED_SIZE, 249, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(titleColor)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(titleFont)
                .add(19, 19, 19)
                .add(CheckBoxShowTitle)
                .add(16, 16, 16)
                .add(CheckBoxTitleVisible)
                .addContainerGap(15, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(titleText, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .add(titleColor)
                .add(titleFont)
                .add(CheckBoxShowTitle)
                .add(CheckBoxTitleVisible))
        );
        jPanel6.setBackground(new Color(204, 204, 204));
        jPanel6.setBorder(BorderFactory.createTitledBorder(null, "Legend", TitledBorder.CENTER, TitledBorder.DEFAULT_JUSTIFICATION, new Font("Arial", 1, 12), new Color(0, 0, 0)));
        jCheckBoxShowLegend.setBackground(new Color(204, 204, 204));
        jCheckBoxShowLegend.setText("Show Legend");
        jCheckBoxShowLegend.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBoxShowLegend.setMargin(new Insets(0, 0, 0, 0));
        // Sends showLegend on each toggle. Like the data tip box, it is never seeded from the plot
        // and always opens unchecked.
        jCheckBoxShowLegend.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                ShowLegendStateChanged(evt);
            }
        });

        jButton2.setText("Font");
        jButton2.setToolTipText("not yet implemented");
        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        // The Font button sits at the left and the legend check box at the right. A stretchable
        // gap with a preferred 87 pixels between them absorbs any width the Title row leaves over.
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel6Layout.createSequentialGroup()
                .add(jButton2)
                .addPreferredGap(LayoutStyle.RELATED, 87, Short.MAX_VALUE)
                .add(jCheckBoxShowLegend)
                .addContainerGap())
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel6Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jCheckBoxShowLegend)
                .add(jButton2))
        );
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Three rows: Title beside Legend, Y Axis beside X Axis, and Data under both. The Y Axis
        // panel (default 423 pixels) and the Legend panel can stretch horizontally, while the
        // Title and X Axis panels keep their preferred widths.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel5, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(jPanel2, GroupLayout.DEFAULT_SIZE, 423, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel3, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Passing false makes the Title and Legend group non-resizable. Both panels, which may
        // grow to Short.MAX_VALUE, then take the height of the taller one, so the two sit at equal
        // height.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jPanel6, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel3, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The content pane holds only jPanel1, at its preferred width. Vertically jPanel1 may
        // stretch, with a container gap below it.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        // pack() must run after every layout is set, since it sizes the dialog from the preferred
        // sizes those layouts compute.
        pack();
    }
    
    private void CheckBoxShowTitletitleVisibleStateChanged(ItemEvent evt) {
        // An ItemEvent fires on both select and deselect, so each click sends exactly one "true"
        // or "false" under showTitle.
        plot.setDOOCSParameter("showTitle", Boolean.toString( CheckBoxShowTitle.isSelected()));
    }
    
    private void CheckBoxShowTitleActionPerformed(ActionEvent evt) {
    }
    
    private void titleTextComponentAdded(ContainerEvent evt) {
        int i = 0;
    }
    
    private void titleTextComponentMoved(ComponentEvent evt) {
    }
    
    private void titleTextInputMethodTextChanged(InputMethodEvent evt) {
    }
    
    private void titleVisibleStateChanged(ItemEvent evt) {
        // Writes the same showTitle key as the Show Title box, so whichever box was clicked last
        // decides the plot's value.
        plot.setDOOCSParameter("showTitle", Boolean.toString( CheckBoxTitleVisible.isSelected()));
    }
    
    private void yAutoScaleHandler(ItemEvent evt) {
        // Key yAutoScale. The string comes from the box's state at event time, not from the event,
        // so it matches what the box shows.
        plot.setDOOCSParameter("yAutoScale", Boolean.toString( CheckBoxYAutoScale.isSelected()));
    }
    
    private void yGridHandler(ItemEvent evt) {
        // Key yHasGrid, sent as "true" or "false".
        plot.setDOOCSParameter("yHasGrid", Boolean.toString( CheckBoxYGrid.isSelected()));
    }
    
    private void xAutoScaleHandler(ItemEvent evt) {
        // Key xAutoScale, the counterpart of yAutoScaleHandler for the X axis.
        plot.setDOOCSParameter("xAutoScale", Boolean.toString( CheckBoxXAutoScale.isSelected()));
    }
    
    private void yLogHandler(ItemEvent evt) {
        // Key yIsLog. Clicking once on an unchecked box sends "true", clicking again sends
        // "false".
        plot.setDOOCSParameter("yIsLog", Boolean.toString( CheckBoxYLog.isSelected()));
    }
    
    private void xLogHandler(ItemEvent evt) {
        // Key xIsLog, paired with CheckBoxXLog.
        plot.setDOOCSParameter("xIsLog", Boolean.toString( CheckBoxXLog.isSelected()));
    }
    
    private void propertyChangeBoolHandler(PropertyChangeEvent evt) {
        // Writes the same key as xGridHandler, so after a click the plot may receive xHasGrid
        // twice with the same value.
        plot.setDOOCSParameter("xHasGrid", Boolean.toString( CheckBoxXGrid.isSelected()));
    }
    
    // Text fields are named after the plot parameter they edit
    private void keyReleasedHandler(KeyEvent evt) {
        String value="";
        // The component name is used as the parameter key. A field without a name would pass null
        // as the key.
        String name=evt.getComponent().getName();
        JComponent tf= (JComponent)evt.getComponent();
        // Every text field here is a JTextField or its subclass JFormattedTextField, so this
        // branch is taken for every registered field.
        if (tf instanceof JTextField)
        {
            // The raw text is sent unparsed on each key release, even when empty. Typing 12.5
            // sends "1", "12", "12." and "12.5" in turn, and clearing the field sends "".
            value= ((JTextField) tf).getText();
            plot.setDOOCSParameter(name,value);
        }
               
        int i=1;
    }
    
    private void xGridHandler(ItemEvent evt) {
        plot.setDOOCSParameter("xHasGrid", Boolean.toString( CheckBoxXGrid.isSelected()));
    }
    
    private void jCheckBoxDataTipItemStateChanged(ItemEvent evt) {
        // Key showDataTip, sent on both check and uncheck.
        plot.setDOOCSParameter("showDataTip", Boolean.toString( jCheckBoxDataTip.isSelected()));
    }
    
    private void ShowLegendStateChanged(ItemEvent evt) {
        // Key showLegend. Because the box starts unchecked, the first click always sends "true".
        plot.setDOOCSParameter("showLegend",Boolean.toString(jCheckBoxShowLegend.isSelected()));
    }
     
    /**
     * All widgets are assigned only in initComponents. The handlers read their state at event
     * time, so none of them may be used before the constructor has finished.
     */
    private JCheckBox CheckBoxShowTitle;
    private JCheckBox CheckBoxTitleVisible;
    private JCheckBox CheckBoxXAutoScale;
    private JCheckBox CheckBoxXGrid;
    private JCheckBox CheckBoxXLog;
    private JCheckBox CheckBoxYAutoScale;
    private JCheckBox CheckBoxYGrid;
    private JCheckBox CheckBoxYLog;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JCheckBox jCheckBoxDataTip;
    private JCheckBox jCheckBoxShowLegend;
    private JCheckBox jCheckBoxShowSelection;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    /**
     * Sized and titled "Other" in initComponents, but it is not placed in any of the layouts built
     * there.
     */
    private JPanel jPanel7;
    private JScrollPane jScrollPane1;
    /**
     * Refers to the same object as the public table field, not to a separate JTable.
     */
    private JTable jTable1;
    /**
     * A plain JTextField whose name "sysMask" is the key that keyReleasedHandler uses.
     */
    private JTextField sysMask;
    private JButton titleColor;
    private JButton titleFont;
    private JTextField titleText;
    /**
     * The formatted fields are created without a format argument. Their text, not their value, is
     * what keyReleasedHandler reads and sends.
     */
    private JFormattedTextField xDefaultMax;
    private JFormattedTextField xDefaultMin;
    private JFormattedTextField xLimitMax;
    private JFormattedTextField xLimitMin;
    private JFormattedTextField xMax;
    private JFormattedTextField xMin;
    /**
     * Y fields are seeded from getDOOCSParameter(...).toString(), while X fields are seeded from
     * cyvoTecAxisX's double fields. The two sets may therefore show numbers in different styles.
     */
    private JFormattedTextField yDefaultMax;
    private JFormattedTextField yDefaultMin;
    private JFormattedTextField yLimitMax;
    private JFormattedTextField yLimitMin;
    private JFormattedTextField yMax;
    private JFormattedTextField yMin;
    
}
