/*
 * Sets up the designer's docked side panels: a fixed entity tree frame, a hidable references frame
 * and a tutorial frame that can also float. The constructor hands the main frame and workspace to
 * the base manager, then initialise sets up layout storage and tab styling before any frame
 * exists. A caller must then call addDockingFrames once with the panels. After that, the show and
 * hide methods toggle the references and tutorial frames by their view names.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.MainFrameSingleton;
import com.evvalio.common.gui.docking.DockingUtil;
import com.evvalio.common.gui.docking.EDockingManager;
import com.evvalio.ufs.designer.client.entities.EntityTree;
import com.evvalio.ufs.designer.client.references.ReferencesTabbedPane;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.Container;

import javax.swing.JComponent;

/**
 * The TreeDockingManager docks the entities tree panel,
 * the references panel and the tutorial panel
 *
 */
public class TreeDockingManager extends EDockingManager {

   /**
    * These names are the keys the frames are created under and also the keys that showFrame and
    * hideFrame look up, so each use must stay the same.
    */
   public static final String TREE_VIEW = "Tree";
   public static final String REFERENCES_VIEW = "References";
   public static final String TUTORIAL_VIEW = "Tutorial";


   /**
    * The tutorial width is also passed as the tree frame's width, so both frames ask for the same
    * width.
    */
   private static final int TUTORIAL_WIDTH = 320;
   private static final int TUTORIAL_HEIGHT = 600;   
   private static final int TREE_HEIGHT = 400;
   
   /** 
    * Constructor
    */
   public TreeDockingManager(Container workspace) {
      super(MainFrameSingleton.getMainFrame(), workspace);
      // Settings are applied here, before addDockingFrames adds any frame.
      initialise();
   }

   /**
    * Prepare the docking manager (but don't add frames yet) 
    */
   protected void initialise() {
      // dont save preferences
      setUsePref(false);

      // get layout from HomeDirectory
      setLayoutDirectory(DesignerState.inst().getHomeDirectory());
      // The layout file name is the server system name plus "_tree", so a system named Demo uses
      // Demo_tree in the home directory and each system keeps its own layout.
      String filename = DesignerState.inst().
         getServerProperties().getSystemName().concat("_tree");
      setLayoutFileName(filename);

      // tabs at top
      setTabbedPaneCustomizer(new DockingManager.TabbedPaneCustomizer() {
         public void customize(JideTabbedPane tabbedPane) {
            tabbedPane.setTabPlacement(JideTabbedPane.TOP);
            tabbedPane.setTabShape(10);
            tabbedPane.setShowIconsOnTab(true);
            // The default icon setting is turned off so that the explicit setShowIconsOnTab(true)
            // above takes effect.
            tabbedPane.setUseDefaultShowIconsOnTab(false);
         }
      });
   }

   /**
    * add the frames.
    */
   public void addDockingFrames(EntityTree tree,
                                ReferencesTabbedPane references,
                                JComponent tutorialPane,
                                Container workspace) {

      // The caller's container goes into the manager's workspace, which the docked frames sit
      // around.
      getWorkspace().add(workspace);

      DockableFrame treeFrame = DockingUtil.createFrame(TREE_VIEW,
                                                        4,
                                                        8,
                                                        1,
                                                        true,
                                                        "images/tree.gif",
                                                        tree,
                                                        true,
                                                        TUTORIAL_WIDTH,
                                                        TREE_HEIGHT);

      // The tree frame can't be maximized, hidden or floated, so it is always shown; its title bar
      // carries the tree's own entity toolbar.
      treeFrame.setMaximizable(false);
      treeFrame.setHidable(false);
      treeFrame.setFloatable(false);
      treeFrame.setTitleBarComponent(tree.getEntityToolbar());

      addFrame(treeFrame);

      // docked with treeFrame at west - tree is above ref
      DockableFrame referencesFrame = DockingUtil.createFrame(REFERENCES_VIEW,
                                                              4,
                                                              8,
                                                              2,
                                                              true,
                                                              "images/ref.gif",
                                                              references);

      referencesFrame.setMaximizable(false);
      // The references frame may be hidden, which hideReferences and makeReferencesPanelVisible
      // depend on.
      referencesFrame.setHidable(true);
      referencesFrame.setFloatable(false);
      addFrame(referencesFrame);

      // The tutorial frame gets its own size, 320 wide by 600 high, and passes false where the
      // tree frame passes true.
      DockableFrame tutorialFrame = DockingUtil.createFrame(TUTORIAL_VIEW,
                                                            4,
                                                            8, 
                                                            3,
                                                            true,
                                                            "images/welcome_icon.gif",
                                                            tutorialPane,
                                                            false,
                                                            TUTORIAL_WIDTH, // width
                                                            TUTORIAL_HEIGHT);

      // Unlike the other frames, the tutorial can be floated as well as hidden.
      tutorialFrame.setMaximizable(false);
      tutorialFrame.setDockable(true);
      tutorialFrame.setFloatable(true);
      tutorialFrame.setHidable(true);
      addFrame(tutorialFrame);
   }

   /**
    * Ensure the references tab is visible and selected 
    */
   public void makeReferencesPanelVisible() {
      // This uses the name that addDockingFrames registered, so it has an effect only after the
      // frames have been added.
      showFrame(REFERENCES_VIEW);
   }

   /**
    * make tutorial tab visible 
    */
   public void makeTutorialVisible() {
      showFrame(TUTORIAL_VIEW);
   }

   /**
    * Hide the tutorial panel
    * @see #makeTutorialVisible
    */
   public void hideTutorial() {
      hideFrame(TUTORIAL_VIEW);
   }

   /**
    * Hide the references panel.
    * @see #makeReferencesPanelVisible
    */
   public void hideReferences() {
      hideFrame(REFERENCES_VIEW);
   }
}
