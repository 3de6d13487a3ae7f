/*
 * Builds the right-click menu for an EditorPanel and connects each item to one of that panel's do*
 * actions, so the popup holds no editing logic of its own. The constructor first creates every
 * item, then fills the Arrange, Align, Flip and Rotate submenus and the top-level list, leaving
 * items out according to nosc and group. Cut, Copy and Paste also walk the enclosing JTabbedPane
 * and copy epanel.cutComponent into the EditorPanel of every tab, so that all tabs hold the same
 * clipboard. The set of items is fixed at construction, and nothing here changes it later.
 */
package editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

public class EditorPanelPopup extends JPopupMenu {
	
	/**
	 * The submenus are kept as fields and filled only in the constructor; the Align submenu is
	 * added to the popup only when nosc is at least 2.
	 */
	private JMenu m_ArrangeMenu;
	private JMenu m_AlignMenu;
	private JMenu m_FlipMenu;
	private JMenu m_RotateMenu;
	
	/**
	 * This field is initialised at its declaration, which runs before the constructor body, so the
	 * accelerator and listener set below find the item already created. getResource resolves
	 * icons/ relative to the editor package, so the icon file must sit there.
	 */
	private JMenuItem m_Edit_Cut = new JMenuItem(
			"Cut",
			new ImageIcon(getClass().getResource("icons/edit-cut-small.png")));
	
	private JMenuItem m_Edit_Copy;
	private JMenuItem m_Edit_Paste;
	private JMenuItem m_Edit_Duplicate;
	private JMenuItem m_Edit_Delete;
	private JMenuItem m_Arrange_MoveToBack;
	private JMenuItem m_Arrange_MoveToFront;
	private JMenuItem m_Arrange_MoveBackward;
	private JMenuItem m_Arrange_MoveForward;
	private JMenuItem m_Align_Left;
	private JMenuItem m_Align_Right;
	private JMenuItem m_Align_Top;
	private JMenuItem m_Align_Bottom;
	private JMenuItem m_Align_CenterH;
	private JMenuItem m_Align_CenterV;
	private JMenuItem m_Align_DistributeH;
	private JMenuItem m_Align_DistributeV;
	private JMenuItem m_Flip_Horizontal;
	private JMenuItem m_Flip_Vertical;
	private JMenuItem m_Rotate_Left;
	private JMenuItem m_Rotate_Right;
	
	/**
	 * Which of these grouping items appear depends on nosc and group, as checked at the end of the
	 * constructor.
	 */
	private JMenuItem m_Edit_Group;
	private JMenuItem m_Edit_LogicGroup;
	private JMenuItem m_Edit_TimerGroup;
	private JMenuItem m_Edit_Ungroup;
	
	/**
	 * epanel receives every action. The nosc value gates the items: Align needs at least 2,
	 * Distribute needs at least 3, Group needs at least 2, and LogicGroup and TimerGroup need at
	 * least 1. When group is true, Ungroup is added.
	 */
	public EditorPanelPopup(final EditorPanel epanel, int nosc, boolean group) {
		
		m_Edit_Cut.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK) );
		m_Edit_Cut.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				epanel.doCut();
				// Four getParent steps must reach the JTabbedPane. If the panel is nested any
				// other way, the cast throws a ClassCastException and the clipboard is not shared.
				JTabbedPane tpane = (JTabbedPane)epanel.getParent().getParent().getParent().getParent();
				// Each tab's component is descended three levels through getComponent(0) to reach
				// its EditorPanel, and the cut component is copied into it, including back into
				// epanel itself.
				for( int i = 0; i < tpane.getTabCount(); i++ ) {
					((EditorPanel)((JComponent)((JComponent)((JComponent)tpane.getComponentAt(i)).getComponent(0)).getComponent(0)).getComponent(0)).cutComponent = epanel.cutComponent;
				}
			}
		});
		
		m_Edit_Copy = new JMenuItem( "Copy", new ImageIcon(getClass().getResource("icons/edit-copy-small.png")) );
		m_Edit_Copy.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK) );
		m_Edit_Copy.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				// After its own action, Copy repeats the same sharing walk across every tab, so
				// all tabs see the component it leaves in cutComponent.
				epanel.doCopy();
				JTabbedPane tpane = (JTabbedPane)epanel.getParent().getParent().getParent().getParent();
				for( int i = 0; i < tpane.getTabCount(); i++ ) {
					((EditorPanel)((JComponent)((JComponent)((JComponent)tpane.getComponentAt(i)).getComponent(0)).getComponent(0)).getComponent(0)).cutComponent = epanel.cutComponent;
				}
			}
		});
		
		m_Edit_Paste = new JMenuItem( "Paste", new ImageIcon(getClass().getResource("icons/edit-paste-small.png")) );
		m_Edit_Paste.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK) );
		m_Edit_Paste.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				// Paste also shares cutComponent afterwards, so any change doPaste makes to it
				// reaches every tab as well.
				epanel.doPaste();
				JTabbedPane tpane = (JTabbedPane)epanel.getParent().getParent().getParent().getParent();
				for( int i = 0; i < tpane.getTabCount(); i++ ) {
					((EditorPanel)((JComponent)((JComponent)((JComponent)tpane.getComponentAt(i)).getComponent(0)).getComponent(0)).getComponent(0)).cutComponent = epanel.cutComponent;
				}
			}
		});
		
		m_Edit_Duplicate = new JMenuItem( "Duplicate", new DummyIcon(16) );
		m_Edit_Duplicate.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK) );
		m_Edit_Duplicate.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				epanel.doDuplicate();
			}
		});
		
		m_Edit_Delete = new JMenuItem( "Delete", new ImageIcon(getClass().getResource("icons/edit-delete-small.png")) );
		// Modifier 0 binds the plain Delete key, with no Ctrl.
		m_Edit_Delete.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0) );
		m_Edit_Delete.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				epanel.doDelete();
			}
		});
		
		m_Align_Left = new JMenuItem( "Left", new ImageIcon(getClass().getResource("icons/align-left.png")) );
		m_Align_Left.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				epanel.doAlignLeft();
			}
		});
		m_Align_Right = new JMenuItem( "Right", new ImageIcon(getClass().getResource("icons/align-right.png")) );
		m_Align_Right.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				epanel.doAlignRight();
			}
		});
		m_Align_Top = new JMenuItem( "Top", new ImageIcon(getClass().getResource("icons/align-top.png")) );
		m_Align_Top.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				epanel.doAlignTop();
			}
		});
		m_Align_Bottom = new JMenuItem( "Bottom", new ImageIcon(getClass().getResource("icons/align-bottom.png")) );
		m_Align_Bottom.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				epanel.doAlignBottom();
			}
		});
		m_Align_CenterH = new JMenuItem( "CenterH", new ImageIcon(getClass().getResource("icons/align-centerH.png")) );
		m_Align_CenterH.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				epanel.doAlignCenterH();
			}
		});
		m_Align_CenterV = new JMenuItem( "CenterV", new ImageIcon(getClass().getResource("icons/align-centerV.png")) );
		m_Align_CenterV.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				epanel.doAlignCenterV();
			}
		});
		m_Align_DistributeH = new JMenuItem( "DistributeH", new ImageIcon(getClass().getResource("icons/distributeH.png")) );
		m_Align_DistributeH.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				epanel.doAlignDistributeH();
			}
		});
		m_Align_DistributeV = new JMenuItem( "DistributeV", new ImageIcon(getClass().getResource("icons/distributeV.png")) );
		m_Align_DistributeV.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				epanel.doAlignDistributeV();
			}
		});
		m_Flip_Horizontal = new JMenuItem( "Horizontal", new ImageIcon(getClass().getResource("icons/flip-horizontal.png")) );
		m_Flip_Horizontal.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				epanel.doFlipHorizontal();
			}
		});
		m_Flip_Vertical = new JMenuItem( "Vertical", new ImageIcon(getClass().getResource("icons/flip-vertical.png")) );
		m_Flip_Vertical.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				epanel.doFlipVertical();
			}
		});
		// These items reuse the "Left" and "Right" labels of the Align items; only the submenu
		// they are placed in tells them apart.
		m_Rotate_Left = new JMenuItem( "Left", new ImageIcon(getClass().getResource("icons/rotate-left.png")) );
		m_Rotate_Left.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK) );
		m_Rotate_Left.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				epanel.doRotateLeft();
			}
		});
		m_Rotate_Right = new JMenuItem( "Right", new ImageIcon(getClass().getResource("icons/rotate-right.png")) );
		m_Rotate_Right.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK) );
		m_Rotate_Right.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				epanel.doRotateRight();
			}
		});
		
		m_Arrange_MoveToFront = new JMenuItem( "Move to Front", new ImageIcon(getClass().getResource("icons/toFront.png")) );
		m_Arrange_MoveToFront.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK) );
		m_Arrange_MoveToFront.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				epanel.doMoveToFront();
			}
		});
		m_Arrange_MoveForward = new JMenuItem( "Move Forward", new DummyIcon(16) );
		m_Arrange_MoveForward.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				epanel.doMoveForward();
			}
		});
		m_Arrange_MoveToBack = new JMenuItem( "Move to Back", new ImageIcon(getClass().getResource("icons/toBack.png")) );
		m_Arrange_MoveToBack.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK) );
		m_Arrange_MoveToBack.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				epanel.doMoveToBack();
			}
		});
		m_Arrange_MoveBackward = new JMenuItem( "Move Backward", new DummyIcon(16) );
		m_Arrange_MoveBackward.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				epanel.doMoveBackward();
			}
		});

		m_Edit_Group = new JMenuItem( "Group", new DummyIcon(16) );
		m_Edit_Group.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK) );
		m_Edit_Group.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				// The two flags choose the kind of group: false, false makes a plain group; true,
				// false is used for LogicGroup; false, true is used for TimerGroup.
				epanel.doGroup(false, false);
			}
		});
		
		m_Edit_LogicGroup = new JMenuItem( "LogicGroup", new DummyIcon(16) );
		m_Edit_LogicGroup.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_MASK) );
		m_Edit_LogicGroup.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				epanel.doGroup(true, false);
			}
		});

		m_Edit_TimerGroup = new JMenuItem( "TimerGroup", new DummyIcon(16) );
		m_Edit_TimerGroup.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK) );
		m_Edit_TimerGroup.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				epanel.doGroup(false, true);
			}
		});
		
		m_Edit_Ungroup = new JMenuItem( "Ungroup", new DummyIcon(16) );
		m_Edit_Ungroup.setAccelerator( KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK) );
		m_Edit_Ungroup.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent evt ) {
				epanel.doUngroup();
			}
		});

		m_ArrangeMenu = new JMenu( "Arrange" );
		m_ArrangeMenu.add( m_Arrange_MoveToFront );
		m_ArrangeMenu.add( m_Arrange_MoveForward );
		m_ArrangeMenu.add( m_Arrange_MoveToBack );
		m_ArrangeMenu.add( m_Arrange_MoveBackward );
		
		// Left, Right and CenterV form one block, and Top, Bottom and CenterH form the other. Each
		// block ends with its Distribute item only when nosc is at least 3. For example, nosc 2
		// gives six align items plus the separator, and nosc 3 gives eight.
		m_AlignMenu = new JMenu( "Align" );
		m_AlignMenu.add( m_Align_Left );
		m_AlignMenu.add( m_Align_Right );
		m_AlignMenu.add( m_Align_CenterV );
		if( nosc >= 3 ) m_AlignMenu.add( m_Align_DistributeV );
		m_AlignMenu.add(new JSeparator());
		m_AlignMenu.add( m_Align_Top );
		m_AlignMenu.add( m_Align_Bottom );
		m_AlignMenu.add( m_Align_CenterH );
		if( nosc >= 3 ) m_AlignMenu.add( m_Align_DistributeH );

		m_FlipMenu = new JMenu( "Flip" );
		m_FlipMenu.add( m_Flip_Horizontal);
		m_FlipMenu.add( m_Flip_Vertical );

		m_RotateMenu = new JMenu( "Rotate" );
		m_RotateMenu.add( m_Rotate_Left );
		m_RotateMenu.add( m_Rotate_Right );
		
		// The Edit items and the Arrange, Flip and Rotate submenus are added whatever the values
		// of nosc and group.
		this.add(m_Edit_Cut);
		this.add(m_Edit_Copy);
		this.add(m_Edit_Paste);
		this.add(m_Edit_Duplicate);
		this.add(m_Edit_Delete);

		this.add(new JSeparator());

		this.add(m_ArrangeMenu);
		if( nosc >= 2 ) this.add(m_AlignMenu);
		this.add(m_FlipMenu);
		this.add(m_RotateMenu);

		// This separator appears only when at least one item follows it. With nosc 0 and group
		// false, none of the four items below is added, so it is skipped. With nosc 1, LogicGroup
		// and TimerGroup follow it; with nosc 2, Group is added as well.
		if( nosc >= 1 || group ) this.add(new JSeparator());
		if( nosc >= 2 ) this.add(m_Edit_Group);
		if( nosc >= 1 ) this.add(m_Edit_LogicGroup);
		if( nosc >= 1 ) this.add(m_Edit_TimerGroup);
		if( group ) this.add(m_Edit_Ungroup);
	}
}
