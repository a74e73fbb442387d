/*
 * Displays a caller-supplied SearchTree in a scroll pane beside a vertical column of Select All
 * and Deselect All buttons. The panel keeps no selection state of its own. Every query and change,
 * whether from its buttons or its public methods, goes straight to the shared tree, so any holder
 * of the same tree sees the result at once.
 */
package com.evvalio.ufs.designer.client.entities.search;

import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

/**
 *
 * This displays the tree and has functions for setting/deselecting entities.
 */
public class EntityPickerPanel extends JPanel implements ActionListener
{

  public static final String  SELECT_ALL_BUTTON_CMD    = "Select All";
  public static final String  DESELECT_ALL_BUTTON_CMD  = "Deselect All";

  private static final String ENTITY_TITLE_LABEL        = "Select Entities";

  private SearchTree searchTree;

  public EntityPickerPanel( SearchTree searchTree )
  {
    super(new BorderLayout());
    this.searchTree = searchTree;
    initialise();
  }

  private void initialise()
  {
    setBorder( BorderFactory.createTitledBorder(ENTITY_TITLE_LABEL));
    add( createEntityPanel(), BorderLayout.CENTER );
  }

  private JPanel createEntityPanel()
  {
    // Columns are margin, growing tree area, gap, button column and margin. The single growing row
    // lets the tree take extra height.
    FormLayout layout = new FormLayout("5dlu, pref:grow, 3dlu, pref, 5dlu", "5dlu, pref:grow, 5dlu");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    JScrollPane scroll = new JScrollPane(searchTree);
    pb.add(scroll, cc.xy(2,2));
    // The buttons are pinned left and top so they stay at the top of their column instead of
    // stretching with the tree.
    pb.add( createSelectButtonPanel(),cc.xy(4,2, CellConstraints.LEFT, CellConstraints.TOP));
    return pb.getPanel();
  }

  private ButtonPanel createSelectButtonPanel()
  {
    ButtonPanel panel = new ButtonPanel(ButtonPanel.VERT,ButtonPanel.NORTH);
    panel.addButton(SELECT_ALL_BUTTON_CMD, SELECT_ALL_BUTTON_CMD, this);
    panel.addButton(DESELECT_ALL_BUTTON_CMD, DESELECT_ALL_BUTTON_CMD, this);
    return panel;
  }

  /**
   * sets the path that are selected in the tree.
   *
   * @param paths the paths to select
   */
  public void setSelectedPaths( TreePath[] paths )
  {
    searchTree.setSelectedPaths( paths);
  }

  /**
   * gets the selectd paths.
   * @return selected paths.
   */
  public TreePath[] getSelectedPaths()
  {
    return searchTree.getSelectedPaths();
  }

  /**
   * Gets the selected entities
   * @return the selected entities
   */
  public Entity[] getSelectedEntities()
  {
    return searchTree.getSelectedEntities();    
  }

  /**
   * Select All, off course
   */
  public void selectAll()
  {
    searchTree.selectedAll();
  }
  
  /**
   * Commands are matched by string, and any other command is ignored. Both buttons act on the tree
   * immediately, with no confirmation or undo.
   */
  public void actionPerformed(ActionEvent e)
  {
    String command = e.getActionCommand();

    if ( command.equals(SELECT_ALL_BUTTON_CMD))
    {
      searchTree.selectedAll();
    }

    if ( command.equals(DESELECT_ALL_BUTTON_CMD))
    {
      searchTree.deselectAll();
    }

  }
}
