/*
 * Builds the designer's entity tree on the entity store's shared tree model and drives everything
 * the user does with it: double-clicks open an entity's frame, and right-clicks build a context
 * menu from the current selection, with each action enabled only when every selected node allows
 * it. Reloads save the expanded and selected paths first and then map them onto the rebuilt nodes
 * with areSimilar, since the node objects may differ afterwards. As an Observer, the tree follows
 * FRAME_ACTIVATED changes to reveal the active entity when tree syncing is on. A lazily built
 * toolbar holds the sync toggle and search actions, and building it also registers their
 * keystrokes on the tree.
 */
package com.evvalio.ufs.designer.client.entities;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.ToolbarEx;
import com.evvalio.common.gui.datatips.DataTipManager;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.search.AdvancedEntitySearchDialog;
import com.evvalio.ufs.designer.client.entities.search.QuickSearchDialog;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.preferences.DesignerPreferences;
import com.evvalio.ufs.designer.server.entities.Entity;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree of designer entities.
 */
public class EntityTree extends JTree implements Observer {

  /**
   * Plain and bold fonts for the renderer, taken from the tree font in updateUI; nodes whose frame
   * is open are drawn bold. They have no initializers because JTree's constructor already calls
   * updateUI, and an initializer would run afterwards and overwrite the values.
   */
  private Font normalFont;
  private Font boldFont;
  private boolean disableNodeLoad = false;

  /**
   * Create a new tree.
   */
  public EntityTree() {
    // Popup triggers arrive on press on some platforms and on release on others, so both events
    // are forwarded and each checks isPopupTrigger.
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        mousePress(e);
      }

      public void mouseReleased(MouseEvent e) {
        mouseRelease(e);
      }

    });
    // The root is hidden, so root handles are needed to expand and collapse the top-level entity
    // nodes.
    setRootVisible(false);
    setShowsRootHandles(true);
    DataTipManager.get().setIgnoreCellHeight(true);
    DataTipManager.get().register(this);

    // The model comes from the shared entity store, so this tree shows the store's own nodes;
    // opening the root makes its first level visible straight away.
    TreeModel treeModel = entityStore().getTreeModel();
    setModel(treeModel);
    JTreeUtil.openNode(this, (TreeNode) treeModel.getRoot());

  }


  /**
   * Runs on every look-and-feel change and from JTree's constructor. It derives both fonts again
   * and replaces the renderer so the new fonts are used.
   */
  public void updateUI() {
    super.updateUI();
    normalFont = getFont().deriveFont(Font.PLAIN);
    boldFont = normalFont.deriveFont(Font.BOLD);
    setCellRenderer(new DesignerTreeCellRenderer());
    JTreeUtil.setRowHeight(this, "BLAH");
  }

  /**
   * A double-click opens a frame only when it lands on a row whose node is an EntityStoreTreeNode
   * that reports canOpenFrame; clicks on empty space give a null path and do nothing.
   */
  private void mousePress(MouseEvent evt) {
    if (evt.isPopupTrigger()) {
      makePopupMenu(evt);
    }
    else
    if (evt.getClickCount() == 2) {
      TreePath path = getPathForLocation(evt.getX(), evt.getY());
      if (path != null) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        if (node instanceof EntityStoreTreeNode) {
          EntityStoreTreeNode storeNode = (EntityStoreTreeNode) node;
          if (storeNode.canOpenFrame()) {
            showFrameForNode((EntityStoreTreeNode) node);
          }
        }

      }
    }
  }

  private void mouseRelease(MouseEvent evt) {
    if (evt.isPopupTrigger()) {
      makePopupMenu(evt);
    }
  }


  /**
   * Builds a fresh menu on every trigger. Each builder returns an item, disabled when it does not
   * apply, so the menu layout is the same whatever is selected. Data tips are turned off while the
   * menu is up and back on when it hides.
   */
  private void makePopupMenu(MouseEvent e) {
    // Runs before the selection is read, so the nodes passed to every builder are those after the
    // right-click.
    JTreeUtil.rightClickAtForPopup(this, e);
    JPopupMenu menu = new JPopupMenu();
    TreeNode[] selectedNodes = JTreeUtil.getSelectedNodes(this);
    menu.add(makeCreatePopupMenu(selectedNodes));
    menu.add(makeOpenPopupMenu(selectedNodes));
    menu.add(makeRunPopupMenu(selectedNodes));
    menu.add(makeDeletePopupMenu(selectedNodes));
    menu.add(makeCopyPopupMenu(selectedNodes));
    menu.add(makeRenamePopupMenu(selectedNodes));
    menu.add(makeMoveProjectPopupMenu(selectedNodes));
    menu.add(makeExportPopupMenu(selectedNodes));
    menu.add(makeUsagesPopupMenu(selectedNodes));
    addTypeSpecificMenuActions(menu, selectedNodes);

    menu.show(this, e.getX(), e.getY());
    DataTipManager.get().setPopupsDisabled(true);
    menu.addPopupMenuListener(new PopupMenuListener() {


      public void popupMenuCanceled(PopupMenuEvent e) {
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        DataTipManager.get().setPopupsDisabled(false);
      }

      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
      }
    });
  }

  /**
   * Extra actions come from the entity type, and only for a single selected entity node; with
   * several nodes selected none are added.
   */
  private void addTypeSpecificMenuActions(JPopupMenu menu, TreeNode[] selectedNodes) {
    if (selectedNodes.length == 1 && selectedNodes[0] instanceof EntityStoreTreeNode) {
      EntityStoreTreeNode selectedNode = (EntityStoreTreeNode) selectedNodes[0];
      selectedNode.getEntityType().addTreeRightClickMenuActions(menu, selectedNode);
    }
  }


  private boolean isProductionOrTestSystem() {
    return DesignerState.inst().serverProperties().isProductionOrTestSystem();
  }

  public boolean isNodeLoadDisabled() {
    return disableNodeLoad;
  }

  /**
   * Open is enabled only if every selected node can open a frame. An empty selection passes the
   * check and gives an action over an empty entity array.
   */
  private JMenuItem makeOpenPopupMenu(TreeNode[] selectedNodes) {
    if (canOpenAllNodes(selectedNodes)) {
      Entity[] entitiesToOpen = getEntities(selectedNodes);
      OpenFrameAction action = new OpenFrameAction(entitiesToOpen, OpenFrameAction.SHOW_OPEN);

      return new JMenuItem(action);
    }
    else {
      JMenuItem item = new JMenuItem("Open");
      item.setEnabled(false);
      return item;
    }
  }

  /**
   * Delete follows the same rule as Open: every selected node must be an entity node that allows
   * deletion, or a disabled placeholder is returned.
   */
  private JMenuItem makeDeletePopupMenu(TreeNode[] selectedNodes) {
    if (canDeleteAllNodes(selectedNodes)) {
      Entity[] entitiesToDelete = getEntities(selectedNodes);
      DeleteAction action = new DeleteAction(entitiesToDelete, 2, false);

      return new JMenuItem(action);
    }
    else {
      JMenuItem item = new JMenuItem("Delete");
      item.setEnabled(false);
      return item;
    }
  }


  /**
   * With one entity node selected, the create menu is built for that node, or for its parent when
   * getParentCreateNode says so. A null result from the builder, or a production or test system,
   * leaves a disabled Create new item.
   */
  private JMenuItem makeCreatePopupMenu(TreeNode[] selectedNodes) {
    EntityStoreTreeNode selectedNode = null;
    JMenuItem item = null;

    if (selectedNodes.length == 1 && selectedNodes[0] instanceof EntityStoreTreeNode) {
      selectedNode = (EntityStoreTreeNode) selectedNodes[0];
      if (getParentCreateNode(selectedNode)) {
        selectedNode = (EntityStoreTreeNode) selectedNode.getParent();
      }
      item = addCreatePopupMenuItem(selectedNode, null);
    }
    if (item == null) {
      item = new JMenuItem("Create new");
      item.setEnabled(false);
    }

    if (isProductionOrTestSystem()) {
      item.setEnabled(false);
    }

    return item;
  }

  /**
   * True for a non-root leaf whose type can create entities. For such a leaf the create menu is
   * built from its parent's contained types instead. A node with no type gives false.
   */
  private boolean getParentCreateNode(EntityStoreTreeNode node) {
    EntityType type = node.getEntityType();
    boolean canCreate = type != null ? type.canCreateEntity() : false;
    return node.isLeaf() && !node.isRoot() && canCreate;
  }

  /**
   * Recursive. It counts the node's creatable type names plus its container children, and with
   * more than one option it makes a submenu that collects the items. Example: 2 contained types
   * and 1 container child give a submenu with 2 create items and a nested entry for the child.
   * With exactly one option and no parent menu, that single item is returned directly. If no type
   * can create, the result is null.
   */
  private JMenuItem addCreatePopupMenuItem(EntityStoreTreeNode node, JMenuItem parentItem) {
    EntityType entityType = node.getEntityType();
    String[] containedTypeNames = entityType == null ? null : entityType.getContainedEntityTypes(node);
    EntityStoreTreeNode[] containerChildNodes = getContainerChildNodes(node);
    if (containedTypeNames == null) {
      containedTypeNames = new String[0];
    }

    JMenuItem toReturn = null;
    // On the top call the submenu is titled Create new and added by the caller. On nested calls it
    // is attached to the parent item under the node's tree text.
    if ((containedTypeNames.length + containerChildNodes.length) > 1) {
      JMenu submenu = new JMenu();
      if (parentItem == null) {
        submenu.setText("Create new");
      }
      else {
        parentItem.add(submenu);
        submenu.setText(node.getTreeText());
      }
      toReturn = submenu;
      parentItem = submenu;
    }

    // walk up to the nearest node whose type acts as the create source
    TreeNode createSourceNode = node;
    while (createSourceNode instanceof EntityStoreTreeNode && !((EntityStoreTreeNode) createSourceNode).getEntityType().isCreateSource()) {
      createSourceNode = createSourceNode.getParent();
    }

    // Null when the walk leaves the entity nodes without finding a create source, for example when
    // it passes the root.
    Entity createSource = createSourceNode instanceof EntityStoreTreeNode ? ((EntityStoreTreeNode) createSourceNode).getEntity() : null;

    EntityType[] containedTypes = DesignerState.inst().entityTypes().lookup(containedTypeNames);
    for (int i = 0; i < containedTypes.length; i++) {
      EntityType containedType = containedTypes[i];
      if (containedType.canCreateEntity()) {
        // A submenu that has not yet been added to any container is the top-level Create new menu,
        // so its items show only the type name. Nested or standalone items show the longer create
        // text.
        int description = CreateNewAction.SHOW_CREATE_NAME;
        if (parentItem != null && parentItem.getParent() == null)
          description = CreateNewAction.SHOW_NAME;
        CreateNewAction action = new CreateNewAction(containedType, description, createSource, true, true);

        JMenuItem newItem = new JMenuItem(action);
        if (parentItem == null) {

          toReturn = newItem;
        }
        else {
          parentItem.add(newItem);

        }
      }
    }

    // Container children are walked recursively with the current parent item. When there is no
    // parent item, each child's result overwrites toReturn, so only the last one is kept.
    for (int i = 0; i < containerChildNodes.length; i++) {
      JMenuItem childItem = addCreatePopupMenuItem(containerChildNodes[i], parentItem);
      if (parentItem == null) {
        toReturn = childItem;
      }
    }
    return toReturn;
  }


  /**
   * Export and Run are always enabled; whether they apply to the entities is left to the actions.
   * Selected nodes that are not entity nodes give null entries in the array.
   */
  private JMenuItem makeExportPopupMenu(TreeNode[] selectedNodes) {
    Entity[] entitiesToExport = getEntities(selectedNodes);
    ExportAction action = new ExportAction(entitiesToExport, ExportAction.SHOW_EXPORT);

    return new JMenuItem(action);
  }

  /**
   * Move needs every node to allow moving its entity. Even then the action stays disabled on
   * production or test systems.
   */
  private JMenuItem makeMoveProjectPopupMenu(TreeNode[] selectedNodes) {
    if (canMoveAllNodes(selectedNodes)) {
      Entity[] entities = getEntities(selectedNodes);
      MoveProjectAction action = new MoveProjectAction(entities, MoveProjectAction.SHOW_MOVE);
      action.setEnabled(!isProductionOrTestSystem());
      return new JMenuItem(action);
    }
    else {
      JMenuItem item = new JMenuItem("Move");
      item.setEnabled(false);
      return item;
    }

  }

  private JMenuItem makeRunPopupMenu(TreeNode[] selectedNodes) {
    Entity[] entitiesToRun = getEntities(selectedNodes);
    RunAction action = new RunAction(entitiesToRun, RunAction.SHOW_RUN);

    return new JMenuItem(action);
  }

  /**
   * Only direct children that are entity nodes and report isContainer are collected, in the order
   * the node enumerates them.
   */
  private EntityStoreTreeNode[] getContainerChildNodes(EntityStoreTreeNode parent) {
    ArrayList<EntityStoreTreeNode> childNodes = new ArrayList<>();
    for (Enumeration children = parent.children(); children.hasMoreElements(); ) {
      Object childNode = children.nextElement();
      if (childNode instanceof EntityStoreTreeNode && ((EntityStoreTreeNode) childNode).isContainer()) {
        childNodes.add((EntityStoreTreeNode) childNode);
      }
    }
    return childNodes.toArray(new EntityStoreTreeNode[childNodes.size()]);
  }


  /**
   * Copy, Rename and References apply only to a single selected entity node that allows the
   * operation; any other selection gives a disabled placeholder. Copy and Rename are also disabled
   * on production or test systems.
   */
  private JMenuItem makeCopyPopupMenu(TreeNode[] selectedNodes) {

    if (selectedNodes.length == 1 && selectedNodes[0] instanceof EntityStoreTreeNode) {
      EntityStoreTreeNode toCopy = (EntityStoreTreeNode) selectedNodes[0];
      if ((toCopy != null) && ((EntityStoreTreeNode) selectedNodes[0]).canCopyEntity()) {
        CopyAction action = new CopyAction(toCopy, CopyAction.SHOW_COPY);
        action.setEnabled(!isProductionOrTestSystem());
        return new JMenuItem(action);
      }
    }
    JMenuItem item = new JMenuItem("Copy");
    item.setEnabled(false);
    return item;
  }

  private JMenuItem makeRenamePopupMenu(TreeNode[] selectedNodes) {

    if (selectedNodes.length == 1 && selectedNodes[0] instanceof EntityStoreTreeNode) {
      EntityStoreTreeNode toRename = (EntityStoreTreeNode) selectedNodes[0];
      if ((toRename != null) && ((EntityStoreTreeNode) selectedNodes[0]).canRenameEntity(toRename.getEntity())) {
        RenameAction action = new RenameAction(toRename.getEntity(), RenameAction.SHOW_RENAME);
        action.setEnabled(!isProductionOrTestSystem());
        return new JMenuItem(action);
      }
    }
    JMenuItem item = new JMenuItem("Rename");
    item.setEnabled(false);
    return item;
  }

  private JMenuItem makeUsagesPopupMenu(TreeNode[] selectedNodes) {

    if (selectedNodes.length == 1 && selectedNodes[0] instanceof EntityStoreTreeNode) {
      EntityStoreTreeNode toFindUsagesFor = (EntityStoreTreeNode) selectedNodes[0];
      if ((toFindUsagesFor != null) && ((EntityStoreTreeNode) selectedNodes[0]).couldHaveUsages(toFindUsagesFor.getEntity())) {
        UsagesAction action = new UsagesAction(toFindUsagesFor.getEntity(), 2);
        return new JMenuItem(action);
      }
    }
    JMenuItem item = new JMenuItem("References");
    item.setEnabled(false);
    return item;
  }


  /**
   * An empty array returns true. The same holds for canMoveAllNodes and canDeleteAllNodes, so with
   * nothing selected those actions are built enabled with no entities.
   */
  private boolean canOpenAllNodes(TreeNode[] nodes) {
    for (int i = 0; i < nodes.length; i++) {
      if (!(nodes[i] instanceof EntityStoreTreeNode && ((EntityStoreTreeNode) nodes[i]).canOpenFrame())) {
        return false;
      }
    }
    return true;
  }

  private boolean canMoveAllNodes(TreeNode[] nodes) {
    for (int i = 0; i < nodes.length; i++) {
      if (!(nodes[i] instanceof EntityStoreTreeNode && ((EntityStoreTreeNode) nodes[i]).canMoveProject(((EntityStoreTreeNode) nodes[i]).getEntity()))) {
        return false;
      }
    }
    return true;
  }

  private boolean canDeleteAllNodes(TreeNode[] nodes) {
    for (int i = 0; i < nodes.length; i++) {
      if (!(nodes[i] instanceof EntityStoreTreeNode && ((EntityStoreTreeNode) nodes[i]).canDeleteEntity())) {
        return false;
      }
    }
    return true;
  }

  /**
   * The result has one slot per node, in the same order. Slots for nodes that are not
   * EntityStoreTreeNode stay null.
   */
  private Entity[] getEntities(TreeNode[] nodes) {
    Entity[] entities = new Entity[nodes.length];
    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i] instanceof EntityStoreTreeNode) {
        entities[i] = ((EntityStoreTreeNode) nodes[i]).getEntity();
      }
    }
    return entities;
  }


  /**
   * Looks the entity's node up in the store and removes it through JTreeUtil; an entity with no
   * node is ignored.
   */
  public void removeEntity(Entity entity) {
    EntityStoreTreeNode designerNode = entityStore().findEntityNode(entity);
    if (designerNode != null) {
      JTreeUtil.removeNodeFromParent(this, designerNode, true);
    }
  }

  /**
   * A null node is ignored. Otherwise the node is selected, either replacing the selection or
   * added to it, and scrolled into view.
   */
  public void selectEntity(EntityStoreTreeNode entityNode, boolean clearExistingSelection) {
    if (entityNode != null) {
      JTreeUtil.selectNode(this, entityNode, clearExistingSelection);
      JTreeUtil.ensureVisible(this, entityNode);
    }
  }


  public void collapseTree() {
    JTreeUtil.expandAll(this, false, false);
  }

  public void reloadTree(boolean reloadFromServer, boolean maintainState)
      throws ServerRequestException {

    EntityStoreTreeNode root = (EntityStoreTreeNode) getModel().getRoot();
    reloadNode(root, reloadFromServer, maintainState);
  }

  /**
   * Expanded and selected paths are captured before anything changes. DefaultTreeModel.reload
   * fires a structure change that collapses the subtree, and a server refresh may replace the
   * nodes, so the old paths would no longer match.
   */
  public void reloadNode(EntityStoreTreeNode storeTreeNode, boolean reloadFromServer, boolean maintainState)
      throws ServerRequestException {
    TreePath[] selectedPaths = maintainState ? getSelectionPaths() : null;
    TreePath[] expandedPaths = maintainState ? JTreeUtil.getExpandedState(this, storeTreeNode) : null;

    // A store refresh happens before the model reload, so the reload sees the refreshed data.
    if (reloadFromServer) {
      DesignerState.inst().entityStore().refresh();
    }

    ((DefaultTreeModel) getModel()).reload(storeTreeNode);

    // Saved paths are mapped onto the current nodes. A path with any step that no longer matches
    // is dropped instead of being applied.
    if (expandedPaths != null) {
      expandedPaths = findSimilarPaths(expandedPaths);
      JTreeUtil.setExpandedState(this, expandedPaths);
    }
    if (selectedPaths != null) {
      selectedPaths = findSimilarPaths(selectedPaths);
      setSelectionPaths(selectedPaths);
    }
  }

  private EntityStore entityStore() {
    return DesignerState.inst().entityStore();
  }


  private TreePath[] findSimilarPaths(TreePath[] paths) {
    ArrayList<TreePath> similarPaths = new ArrayList<>();
    for (int i = 0; i < paths.length; i++) {
      TreePath similar = findSimilarPath(paths[i]);
      if (similar != null) similarPaths.add(similar);
    }
    return similarPaths.toArray(new TreePath[similarPaths.size()]);
  }

  /**
   * Walks the saved path level by level. At each level it picks, among the current candidates
   * (first the root, then the children of the previous match), a node for which areSimilar returns
   * true; the last match wins. Example: saved root/A/B matches the root, then A among the root's
   * children, then B among A's children. If any level has no match, the result is null.
   */
  private TreePath findSimilarPath(TreePath path) {
    DefaultMutableTreeNode[] nodes = {(EntityStoreTreeNode) getModel().getRoot()};
    DefaultMutableTreeNode[] similarNodes = new DefaultMutableTreeNode[path.getPathCount()];

    for (int i = 0; i < similarNodes.length; i++) {
      DefaultMutableTreeNode compNode = (DefaultMutableTreeNode) path.getPathComponent(i);
      similarNodes[i] = null;
      for (int j = 0; j < nodes.length; j++) {
        if (compNode instanceof EntityStoreTreeNode && ((EntityStoreTreeNode) compNode).areSimilar(nodes[j])) {
          similarNodes[i] = nodes[j];
        }
      }
      if (similarNodes[i] == null) {
        return null;
      }
      nodes = JTreeUtil.getChildNodes(similarNodes[i]);
    }
    return new TreePath(similarNodes);
  }


  /**
   * The action is invoked directly with a null event, so it must not read the event.
   */
  private void showFrameForNode(EntityStoreTreeNode entityNode) {
    Entity ent = entityNode.getEntity();
    OpenFrameAction action = new OpenFrameAction(new Entity[]{ent}, OpenFrameAction.SHOW_OPEN);
    action.actionPerformed(null);
  }

  /**
   * The argument is always cast to Change, so observables feeding this tree must pass a Change.
   * Only FRAME_ACTIVATED is handled, and its hint is cast to Entity.
   */
  public void update(Observable o, Object arg) {
    Change changeEvent = (Change) arg;
    int change = changeEvent.getChange();
    switch (change) {
      case Change.FRAME_ACTIVATED:
        openEntityNode((Entity) changeEvent.getHint());
        break;

    }
  }

  /**
   * Does nothing unless tree syncing is on in the preferences. The entity's type reveals it in the
   * tree, and entities with no node in the store are skipped.
   */
  private void openEntityNode(Entity entity) {
    DesignerPreferences preferences = DesignerState.inst().getDesignerPreferences();

    if (preferences.isSyncDesignerTree()) {
      EntityStoreTreeNode entityNode = entityStore().findEntityNode(entity);
      if (entityNode != null) {
        EntityType type = entityNode.getEntityType();
        type.makeVisibleInTree(entity);
      }
    }
  }

  /**
   * Remembers which nodes were last drawn bold, so it can spot when a node's open-frame state
   * flips.
   */
  private class DesignerTreeCellRenderer extends DefaultTreeCellRenderer {
    HashSet<EntityStoreTreeNode> highlightedNodes = new HashSet<>();


    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
      String txt = null;
      Icon icon = null;
      Font font = null;

      if (value instanceof EntityStoreTreeNode) {
        EntityStoreTreeNode storeNode = (EntityStoreTreeNode) value;

        // For entity nodes, the leaf icon follows getAllowsChildren and not the current child
        // count, so an empty container still looks like a container.
        leaf = !storeNode.getAllowsChildren();
        icon = storeNode.getTreeIcon();

        boolean isFrameOpen = storeNode.isFrameOpen();

        boolean changed;
        if (isFrameOpen) {
          font = boldFont;
          changed = highlightedNodes.add(storeNode);
        }
        else {
          font = normalFont;
          changed = highlightedNodes.remove(storeNode);
        }
        // A flip between bold and plain changes the text width, so the node is marked changed to
        // have its row size computed again. On the next pass add or remove returns false, which
        // keeps the renderer from firing changes over and over.
        if (changed) {
          ((DefaultTreeModel) getModel()).nodeChanged(storeNode);
        }
        txt = storeNode.getTreeText();
      }
      DefaultTreeCellRenderer ren = (DefaultTreeCellRenderer) super.getTreeCellRendererComponent(tree, value, sel,
                                                                                                 expanded, leaf, row, hasFocus);

      if (txt != null) {
        ren.setText(txt);
      }
      if (icon != null) {
        ren.setIcon(icon);
      }

      if (font != null) {
        ren.setFont(font);
      }
      return this;
    }
  }


  /**
   * Built on first request, and getAdvancedSearchMenuItem and getSearchMenuItem also trigger it.
   * Keystrokes are registered on the tree only when the toolbar is built.
   */
  private EntityTreeToolbar toolBar;

  public EntityTreeToolbar getEntityToolbar() {
    if (toolBar == null) {
      toolBar = new EntityTreeToolbar();
    }
    return toolBar;
  }

  /**
   * The three actions are instance field initializers, which Java runs before the constructor
   * body. That is why initialise can use them.
   */
  private class EntityTreeToolbar extends JPanel {
    JToggleButton syncSelectButton;

    private EntityTreeToolbar() {
      super(new BorderLayout());
      initialise();


    }

    private void initialise() {

      DesignerPreferences pref = DesignerState.inst().getDesignerPreferences();
      syncSelectButton = new JToggleButton(syncSelect);
      syncSelectButton.setSelected(pref.isSyncDesignerTree());

      JToolBar toolBar = new ToolbarEx();
      toolBar.add(quickSearch);
      toolBar.add(advancedSearch);

      toolBar.add(syncSelectButton);
      toolBar.setFloatable(false);

      add(toolBar, BorderLayout.CENTER);
      // Bound on the tree while it or any of its descendants has focus, so the shortcuts work even
      // when the toolbar is not shown.
      registerTreeKeyStrokes();
    }

    private void registerTreeKeyStrokes() {
      EntityTree.this.registerKeyboardAction(syncSelect, getSyncSelectKeystroke(), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      EntityTree.this.registerKeyboardAction(advancedSearch, getAdvancedSearchKeystroke(), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      EntityTree.this.registerKeyboardAction(quickSearch, getQuickSearchKeystroke(), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    }

    private KeyStroke getSyncSelectKeystroke() {
      return KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK);
    }

    private KeyStroke getAdvancedSearchKeystroke() {
      return KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK);
    }

    private KeyStroke getQuickSearchKeystroke() {
      return KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK);
    }

    AbstractAction syncSelect = new BaseAction() {
      protected KeyStroke getAccelerator() {
        return getSyncSelectKeystroke();
      }

      protected String getImageFile() {
        return "images/synced.gif";
      }


      protected String getTooltip() {
        return "Link with editor";
      }

      // A toggle button click has already changed its own state. A keystroke or other source does
      // not, so the button is flipped by hand to keep it matching the preference. Turning syncing
      // on reveals the desktop's selected entity right away.
      public void actionPerformed(ActionEvent e) {
        if (!(e.getSource() instanceof JToggleButton)) {
          syncSelectButton.setSelected(!syncSelectButton.isSelected());
        }
        DesignerState.inst().getDesignerPreferences().setSyncDesignerTree(syncSelectButton.isSelected());
        if (syncSelectButton.isSelected()) {
          Entity entity = DesignerApplet.APPLET.getDesktop().getSelectedEntity();
          if (entity != null) {
            openEntityNode(entity);
          }
        }
      }
    };

    AbstractAction advancedSearch = new BaseAction() {

      protected KeyStroke getAccelerator() {
        return getAdvancedSearchKeystroke();
      }

      protected String getImageFile() {
        return "images/search.gif";
      }


      protected String getTooltip() {
        return "Search" + '(' + "Ctrl Alt F" + ')';
      }

      public String getItemText() {
        return "Search" + '(' + "Ctrl Alt F" + ')';
      }


      public void actionPerformed(ActionEvent e) {
        new AdvancedEntitySearchDialog().showModal();

      }
    };


    AbstractAction quickSearch = new BaseAction() {

      protected KeyStroke getAccelerator() {
        return getQuickSearchKeystroke();
      }

      protected String getImageFile() {
        return "images/quickSearch.gif";
      }


      protected String getTooltip() {
        return "Quick Search " + '(' + "Ctrl Q" + ')';
      }

      public String getItemText() {
        return "Quick Search " + '(' + "Ctrl Q" + ')';
      }

      public void actionPerformed(ActionEvent e) {
        new QuickSearchDialog().showModal();
      }
    };

  }


  /**
   * Both accessors return the toolbar's action instances, so menus built from them share enabled
   * state and handlers with the toolbar buttons.
   */
  public AbstractAction getAdvancedSearchMenuItem() {
    return getEntityToolbar().advancedSearch;
  }

  public AbstractAction getSearchMenuItem() {
    return getEntityToolbar().quickSearch;
  }
}
