package JalveZo;

import editor.undo.SetProperty;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.TabbedPaneUI;

import layoutmanager.ScaleConstraints;
import layoutmanager.ScaleLayout;

/**
 * A Tabbed Pane that represents the <code>JTabbedPane</code> within 
 * the DOOCS Java Editor.
 *
 */
public class DOOCSTabbedPane extends JTabbedPane implements DOOCSComponent {
       private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
       private Cursor waitCursor    = new Cursor(Cursor.WAIT_CURSOR);
       private String doocsAddress = null;
       private String fullDoocsAddress = null;
       private String doocsTabPlacement = "Top";
       private String doocsActiveTab = "";
       private boolean doocsScale = true;
       private String doocsLayer = "NONE";
       private boolean doocsRunMode = false;
       private MouseInputListener m_DOOCSMouse;
       private Rectangle m_initialBounds;
       private TabbedPaneUI defaultUI; 
        

      /**
       * Constructor for a DOOCS Tabbed Pane.
       */
      public DOOCSTabbedPane() {
         super();
         // The 100x100 starting size gives addTabs a non-zero area for the constraints it builds
         // from getWidth() and getHeight().
         this.setPreferredSize(new Dimension(100,100));
         this.setSize(new Dimension(100,100));
         this.setMinimumSize(new Dimension(10,10));  
         m_DOOCSMouse = null;
         // Keep the UI installed at construction, so setDoocsTabPlacement can put it back after
         // switching to the left-tab UI.
         defaultUI = this.getUI();
         // Every tab switch re-applies run mode, so that only the newly selected tab is in run
         // mode.
         this.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
               DOOCSTabbedPaneStateChanged(evt);
            }
         });
    }

      /**
       * Add default tabs to the Tabbed Pane.
       */
    public void addTabs() {
       // Each tab records its initial bounds before it is added. Both tabs share one constraints
       // object that covers the pane's current size.
       DOOCSTab tab0 = new DOOCSTab();
       tab0.setInitialBounds(tab0.getBounds());
       DOOCSTab tab1 = new DOOCSTab();
       tab1.setInitialBounds(tab1.getBounds());
       ScaleConstraints constr = new ScaleConstraints(0,0,getWidth(),getHeight());
       this.add(tab0,constr);                        
       this.add(tab1,constr);
    }

      /**
       * Add a Tab to the Tabbed Pane. Other components are added to the selected tab.
       */
      @Override
      public void add(Component comp, Object constraints) {
        if(comp instanceof DOOCSTab) {
         ((DOOCSTab)comp).setIndex(this.getTabCount());
         if(comp.getName()==null)
            comp.setName("Tab"+this.getTabCount()); 
         this.addTab("",comp);
         ((DOOCSComponent)comp).addDOOCSMouseListener(m_DOOCSMouse);
        } else {
         // Non-tab components go into the selected tab, which must be a DOOCSTab. With no tabs
         // they are silently dropped.
         if(this.getTabCount()>0) 
            ((DOOCSTab)this.getSelectedComponent()).add(comp,constraints);
        }         
      }
       
       /**
        * Remove a component from the Tabbed Pane.
        */
       @Override
       public void remove(Component comp) {
          super.remove(comp);
          // Renumber the remaining tabs so that each index matches its position after the removal.
          for(int i=0;i<this.getTabCount();i++)
             ((DOOCSTab)this.getComponentAt(i)).setIndex(i);
       }
       
       /**
        * Returns the selected tab, whatever the position.
        */
       @Override
       public Component getComponentAt(int x, int y) {
          // Any point resolves to the visible tab, so hit tests and drops always target the
          // selected tab.
          return this.getSelectedComponent();
       }

    private void DOOCSTabbedPaneStateChanged(ChangeEvent evt) {
       // isRunMode() reads the same flag as doocsRunMode, so the wait cursor is shown only while
       // tabs are switched in run mode.
       if(this.isRunMode())
          DOOCSParameter.getParentFrame(this).setCursor(waitCursor);
       if(doocsRunMode) setTabsRunMode();             
       if(this.isRunMode())
          DOOCSParameter.getParentFrame(this).setCursor(defaultCursor);
    }
    
     /**
      * Does nothing.
      */
      @Override
      public void setDnDText(String text) {}      

     /**
      * Does nothing.
      */
      @Override
      public String getDnDText() {return null;}

      /**
       * Return name of TabbedPane. Used to set the displayed text in the PopupMenu.
       * @return Name of TabbedPane.
       */
     @Override
     public String toString() {
       return this.getName();
     }

      /**
       * Set the DOOCS address associated to this tabbed pane.
       */
      public void setDoocsAddress(String address) {
         doocsAddress = address;
      }

      /**
       * Returns the DOOCS address associated to this tabbed pane.
       */
      public String getDoocsAddress() { return doocsAddress; }

           
     /**
      * Set the DOOCS address associated to this component.
      */
      @Override
      public void setFullDoocsAddress(String address) {
         fullDoocsAddress = address;
      }

      /**
       * Returns the full DOOCS address associated to this component.
       */
      @Override
      public String getFullDoocsAddress() {return fullDoocsAddress;}

      /**
       * Does nothing.
       */
      @Override
      public void setDoocsToolTipText(String ttt) { ; }

      /**
       * Does nothing.
       */
      @Override
      public String getDoocsToolTipText() { return null; }

      /**
      * Set the position of the tabs.
      */
       public void setDoocsTabPlacement(String tabPlacement) {
             // Matching ignores case. An unrecognised value leaves the Swing placement unchanged
             // but is still stored as given and selects the default UI.
             if(tabPlacement.equalsIgnoreCase("Top"))
                this.setTabPlacement(javax.swing.JTabbedPane.TOP);
             if(tabPlacement.equalsIgnoreCase("Bottom"))
                this.setTabPlacement(javax.swing.JTabbedPane.BOTTOM);
             if(tabPlacement.equalsIgnoreCase("Left"))
                this.setTabPlacement(javax.swing.JTabbedPane.LEFT);
          doocsTabPlacement = tabPlacement;
          // left tabs use a custom UI that paints rotated titles
          if(tabPlacement.equalsIgnoreCase("Left"))
             this.setUI(new DOOCSTabbedPaneUI());
          else 
             this.setUI(defaultUI);                            
       }
      
     /** 
      * Return the position of the tabs.
      */
      public String getDoocsTabPlacement() { return doocsTabPlacement; }
      
      /**
       * Set the active tab.
       */
       public void setDoocsActiveTab(String activeTab) { 
          // A null value is ignored. The value is stored even if no title matches. With duplicate
          // titles the last match wins, and "" matches every untitled tab.
          if(activeTab != null) {
             doocsActiveTab = activeTab;         
             for (int i=0; i<this.getTabCount(); i++)
                if (activeTab.equalsIgnoreCase(this.getTitleAt(i)))
                   this.setSelectedIndex(i); 
          }
       }
       
      /**
       * Return the active tab. 
       */
       public String getDoocsActiveTab() { return doocsActiveTab; }


      /**
       * Set the scale boolean.
       */
       @Override
       public void setDoocsScale(boolean scale) {
          doocsScale = scale;
       }
      
      /**
       * Return the scale boolean.
       */
       @Override
       public boolean getDoocsScale() { return doocsScale; }

      /**
       * Set the screen layer for this component.
       */
       @Override
       public void setDoocsLayer(String layer) {
          doocsLayer = layer;
          // for each tab set the layer
          for (int i=0; i<this.getTabCount(); i++) {
             ((DOOCSTab)this.getComponentAt(i)).setDoocsLayer(layer);
          }
       }
      
      /**
       * Get the screen layer of this component.
       */
       @Override
       public String getDoocsLayer() { return doocsLayer; }

      /**
       * Set the run mode boolean.
       */
      @Override
      public void setRunMode(boolean bRun) { 
         doocsRunMode = bRun; 
         // This runs for both values, so switching run mode off also returns every tab to edit
         // mode.
         setTabsRunMode();
      }

      /**
       * Get the run mode boolean.
       */
      @Override
      public boolean isRunMode() { return doocsRunMode; }

      /**
       * Set the individual tabs to run mode 
       */  
      private void setTabsRunMode() {
         if(doocsRunMode) { // set tabs to run mode
            for(int i=0;i<this.getTabCount();i++) {
               // Only the selected tab runs; its ScaleLayout factors are reset so scaling is
               // recomputed for the current size. Each tab's layout must be a ScaleLayout. The
               // other tabs stay in edit mode until the change listener selects them.
               if(i == this.getSelectedIndex()) { // selected component is scaled
                  ((DOOCSTab)this.getComponentAt(i)).setRunMode(true);
                  ((ScaleLayout)((Container)this.getComponentAt(i)).getLayout()).resetStoredFactors();
               } else { 
                  ((DOOCSTab)this.getComponentAt(i)).setRunMode(false);
               }   
            }
         } else { // set tabs to edit mode
            for(int i=0;i<this.getTabCount();i++)
               ((DOOCSTab)this.getComponentAt(i)).setRunMode(false);            
         }

     }
       
      @Override
      public void setInitialBounds(Rectangle bounds) {
         m_initialBounds = bounds;
      }
      
      @Override
      public Rectangle getInitialBounds() { return m_initialBounds; }
      
      /**
       * This affects only the selected tab, so a tab must be selected.
       */
      public void setShowGrid(boolean grid) {
         ((DOOCSTab)this.getComponentAt(this.getSelectedIndex())).setShowGrid(grid);
      }
      
      /**
       * Get the DOOCSParameter objects of the DOOCSTabbedPane.
       */
      @Override
      public DOOCSParameter[] getDOOCSParameterList() { 
      	// "size" and "runMode" are accepted by the setter and getter but are not listed here, so
      	// they are never written to XML.
      	DOOCSParameter[] parameters = new DOOCSParameter[7];
         parameters[0] = new DOOCSParameter("name",DOOCSParameter.ParameterTypes.STRING,DOOCSParameter.Levels.NORMAL);
         parameters[1] = new DOOCSParameter("adr",DOOCSParameter.ParameterTypes.DOOCSADDRESS,DOOCSParameter.Levels.NORMAL);
         parameters[2] = new DOOCSParameter("tabPlacement",DOOCSParameter.ParameterTypes.CHOICE,DOOCSParameter.Levels.NORMAL);
         parameters[3] = new DOOCSParameter("activeTab",DOOCSParameter.ParameterTypes.STRING,DOOCSParameter.Levels.NORMAL);
         parameters[4] = new DOOCSParameter("layer",DOOCSParameter.ParameterTypes.LAYER,DOOCSParameter.Levels.NORMAL);
         parameters[5] = new DOOCSParameter("scale",DOOCSParameter.ParameterTypes.BOOLEAN,DOOCSParameter.Levels.SCALE);
         parameters[6] = new DOOCSParameter("bounds",DOOCSParameter.ParameterTypes.BOUNDS,DOOCSParameter.Levels.SCALE);
      	return parameters;
      }
    
      /**
       * Return the allowed values for a DOOCSParameter, or null if not restricted.
       */
      @Override
      public String[] getDOOCSPropertyAllowedValues(String parameter)
      {
      	// These three values are the placements that setDoocsTabPlacement maps to Swing constants.
      	if(parameter.equalsIgnoreCase("tabPlacement")) {
      		String[] allowedValues = new String[3];
      		allowedValues[0] = "Top"; allowedValues[1] = "Bottom"; allowedValues[2] = "Left";
      		return allowedValues;
      	}
      	return null;
      }
      
    /**
     * Generate XML structure of the DOOCSTabbedPane.
     */
    @Override
    public StringBuffer getDOOCSXmlStructure() {
   	   // name and bounds go out as attributes. The other listed parameters become child elements,
   	   // followed by the tabs and then activeTab.
   	   StringBuffer xmlStructure = new StringBuffer("<DOOCSTabbedPane ");
 
    	   // first properties, then subcomponents
    	   xmlStructure.append("name"+"=\"" +DOOCSParameter.correct(this.getName())+"\" ");
    	   xmlStructure.append("bounds"+"=\"" + DOOCSParameter.getDoocsBounds(this.getBounds())+"\">");
    	
    	   DOOCSParameter[] param = this.getDOOCSParameterList();
    	   String activeTab = null;
    	   for(int i=0;i<param.length;i++) { 
    		   if(!param[i].parameter.equalsIgnoreCase("name") && !param[i].parameter.equalsIgnoreCase("bounds")
    		   && !param[i].parameter.equalsIgnoreCase("activeTab")) {
    			   xmlStructure.append("<"+param[i].parameter+">");
    			   // A null value produces an empty element such as <adr></adr>.
    			   if(getDOOCSParameter(param[i].parameter)!=null)
    			      xmlStructure.append(DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString()));
    			   xmlStructure.append("</"+param[i].parameter+">");
    		   }	
    		   // activeTab is held back and written after the tabs, because setDoocsActiveTab can
    		   // only select tabs that already exist when it is read back. Its value is passed
    		   // through correct() like the other elements.
    		   if(param[i].parameter.equalsIgnoreCase("activeTab"))
    			   activeTab = "<activeTab>"+DOOCSParameter.correct(getDOOCSParameter(param[i].parameter).toString())+"</activeTab>\n";
    	   }
       xmlStructure.append("\n"); 
       Component[] subcomp = this.getComponents();
       for(int i=0;i<subcomp.length;i++) {
         // Every child must implement DOOCSComponent.
         DOOCSComponent dcomp = (DOOCSComponent)subcomp[i];
         xmlStructure.append(dcomp.getDOOCSXmlStructure());
       } 
       // xml tag for the active tab must be set as last component
       xmlStructure.append(activeTab);      
    	   xmlStructure.append("</DOOCSTabbedPane>\n");
    	   return xmlStructure;
       }

    /**
     * Set parameter of the DOOCSTabbedPane.
     */
    @Override
    public void setDOOCSParameter(String parameter, String value) {
    	// An unknown parameter is only logged. A repaint follows in every case.
    	if (parameter.equalsIgnoreCase("name"))
    		this.setName(value);
    	else if (parameter.equalsIgnoreCase("adr"))
    		this.setDoocsAddress(value);
    	else if (parameter.equalsIgnoreCase("tabPlacement"))
    		this.setDoocsTabPlacement(value);
    	else if (parameter.equalsIgnoreCase("activeTab"))
    		this.setDoocsActiveTab(value);    		
    	else if (parameter.equalsIgnoreCase("layer"))
    		this.setDoocsLayer(value);
    	else if (parameter.equalsIgnoreCase("scale"))
    		this.setDoocsScale(Boolean.parseBoolean(value));
    	else if (parameter.equalsIgnoreCase("bounds"))
    		this.setBounds(DOOCSParameter.convertToBounds(value));
    	else if (parameter.equalsIgnoreCase("size"))
  		   this.setSize(DOOCSParameter.convertToSize(value));	    		
    	else if (parameter.equalsIgnoreCase("runMode"))
    		this.setRunMode(Boolean.parseBoolean(value));		
    	else
    		System.out.println("DOOCSTabbedPane.setDOOCSParameter: wrong parameter " + parameter);

    	this.repaint();	    	
    }   
    
    /**
     * Get parameter of the DOOCSTabbedPane.
     */
    @Override
    public Object getDOOCSParameter(String parameter) {
    	if (parameter.equalsIgnoreCase("name"))
    		return this.getName();
    	if (parameter.equalsIgnoreCase("adr"))
    		return this.getDoocsAddress();
    	if (parameter.equalsIgnoreCase("tabPlacement"))
    		return this.getDoocsTabPlacement();
    	if (parameter.equalsIgnoreCase("activeTab"))
    		return this.getDoocsActiveTab();    	
		if (parameter.equalsIgnoreCase("layer"))
    		return this.getDoocsLayer();
    	if (parameter.equalsIgnoreCase("scale"))
    		return this.getDoocsScale();
    	if (parameter.equalsIgnoreCase("bounds"))
    		return DOOCSParameter.getDoocsBounds(this.getBounds());
  	   if (parameter.equalsIgnoreCase("size"))
  		   return DOOCSParameter.getDoocsSize(this.getSize());
   	   if (parameter.equalsIgnoreCase("runMode"))
   		   return this.isRunMode();
    		
    	System.out.println("DOOCSTabbedPane.getDOOCSParameter: wrong parameter " + parameter);    	
    	return null;
    }	

    /**
     * Set a DOOCSMouseListener.
     */
    @Override
    public void addDOOCSMouseListener(MouseInputListener ml) {
       // The listener is stored so that tabs added later receive it too. It is also forwarded to
       // every current child.
       m_DOOCSMouse = ml;
       this.addMouseListener(ml);
       this.addMouseMotionListener(ml);
       for(int i=0;i<this.getComponentCount();i++)
          ((DOOCSComponent)this.getComponent(i)).addDOOCSMouseListener(ml);
    }
       
    public void setNewBounds(int x, int y, int w, int h, boolean controlPressed) {
       // Without control, children are scaled from their initial bounds by the ratio of the new
       // size to the pane's initial size. For example, initial 200x100 resized to 400x150 gives
       // factors 2.0 and 1.5, so a child at (10,20,50,40) becomes (20,30,100,60). m_initialBounds
       // must be set and must have a non-zero width and height.
       if(!controlPressed) {
          double xFactor = w / (double) m_initialBounds.width;
          double yFactor = h / (double) m_initialBounds.height;
          for(int i=0;i<this.getComponentCount();i++) {
             Component comp = this.getComponent(i);
             DOOCSComponent dcomp = (DOOCSComponent)comp;
             Rectangle compBounds = dcomp.getInitialBounds();
             int xnew = (int) Math.round (compBounds.getX() * xFactor);
             int ynew = (int) Math.round (compBounds.getY() * yFactor);
             int wnew = (int) Math.round (compBounds.getWidth() * xFactor);
             int hnew = (int) Math.round (compBounds.getHeight() * yFactor);
             // Layered panes rescale their own children, so they receive the same call instead of
             // plain bounds.
             if(comp instanceof DOOCSLayeredPane)
                ((DOOCSLayeredPane)comp).setNewBounds(xnew, ynew, wnew, hnew, controlPressed);
             else
                comp.setBounds(xnew, ynew, wnew, hnew);
          }
       } 
       // With control pressed, only the pane itself moves or resizes.
       this.setBounds(x, y, w, h);  
    }

    /**
     * Check if a point is on the border of the DOOCSTabbedPane.
     */
    public boolean isSelected (int x, int y) {
    boolean selected = false;   	
       // The border is a 5-pixel band inside each edge.
       if(x < 5 || x > getSize().width-5)  
      	  selected = true;
       if(y < 5 || y > getSize().height-5)
      	  selected = true;
       // for the tabbed pane the border includes space for the tabs
       int tabHeight = getUI().getTabBounds(this,0).height;

       if(doocsTabPlacement.equalsIgnoreCase("Top") && y < tabHeight)
          selected = true;
       if(doocsTabPlacement.equalsIgnoreCase("Bottom") && y > getHeight()-tabHeight)
          selected = true;
       if(doocsTabPlacement.equalsIgnoreCase("Left")   && x < getUI().getTabBounds(this,0).width)
          selected = true;
       
       return selected;
    }

    /**
     * Flip component horizontally and store old values in changes vector. 
     * @param change Vector of old values
     */
    @Override
    public Vector<SetProperty> flipHorizontal(Vector<SetProperty> change) {
       // Horizontal flips record no undo entry.
       return change;
    }

    /**
     * Flip component vertically and store old values in changes vector. 
     * @param change Vector of old values
     */
    @Override
    public Vector<SetProperty> flipVertical(Vector<SetProperty> change) {
        String oldValue = getDoocsTabPlacement(); 

        // Both tests use oldValue, so Top and Bottom swap only once. Left is unchanged and adds no
        // undo entry.
        if(oldValue.equalsIgnoreCase("Top"))
           setDoocsTabPlacement("Bottom");
        if(oldValue.equalsIgnoreCase("Bottom"))
           setDoocsTabPlacement("Top");
          
        if(!oldValue.equalsIgnoreCase(getDoocsTabPlacement()))
           change.add(new SetProperty(this,"tabPlacement",oldValue,getDoocsTabPlacement()));
              
        return change;
    }

    /**
     * Rotate component left and store old values in vector. 
     * @param change Vector of old values
     */
    @Override
    public  Vector<SetProperty> rotateLeft(Vector<SetProperty> change) {
          String oldValue = getDoocsTabPlacement(); 

          // Each test reads oldValue, so only one step applies: Top to Left, Left to Bottom,
          // Bottom to Left. An entry is added even when the placement did not change.
          if(oldValue.equalsIgnoreCase("Top"))
             setDoocsTabPlacement("Left");
          if(oldValue.equalsIgnoreCase("Left"))
             setDoocsTabPlacement("Bottom");
          if(oldValue.equalsIgnoreCase("Bottom"))
             setDoocsTabPlacement("Left");
            
          change.add(new SetProperty(this,"tabPlacement",oldValue,getDoocsTabPlacement()));
          
          return change;
    }

    /**
     * Rotate component right and store old values in vector. 
     * @param change Vector of old values
     */
   @Override
   public Vector<SetProperty> rotateRight(Vector<SetProperty> change) {
       String oldValue = getDoocsTabPlacement(); 

        // Top goes to Left, Left to Top, and Bottom to Left. An entry is always recorded.
        if(oldValue.equalsIgnoreCase("Top"))
           setDoocsTabPlacement("Left");
        if(oldValue.equalsIgnoreCase("Left"))
           setDoocsTabPlacement("Top");
        if(oldValue.equalsIgnoreCase("Bottom"))
           setDoocsTabPlacement("Left");
          
        change.add(new SetProperty(this,"tabPlacement",oldValue,getDoocsTabPlacement()));
        
        return change;
    }
}
