/*
 * Swing panel where the user picks nodes from a designer tree and a server-side directory, and
 * which then drives the export through a chain of server calls. On construction it asks the server
 * for a default location and builds a split pane with the tree on one side and the location and
 * option controls on the other. viewDetailsAndExport first checks the directory on the server,
 * turns the chosen nodes into GlobalTransportSelectionItem objects, and has the server populate
 * them. It then filters them against files that already exist and opens a modal
 * ExportSelectionsDialog with the final export command. The selections field carries the set
 * between these steps and is replaced at each stage.
 */
package com.evvalio.ufs.designer.client.export;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.GlobalTransportSelectionItem;
import com.evvalio.ufs.designer.client.RemoteFileSystemView;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.client.transport.IllegalRepositoryException;
import com.evvalio.ufs.designer.client.transport.RepositoryExistsException;
import com.evvalio.ufs.designer.server.ExportCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportItemMaker;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

public class ExportToDirectoryPanel extends JPanel implements ExportPanel, ActionListener {
    private DesignerApplet applet;
    private DefaultTreeModel treeModel;
    private RemoteFileSystemView view;
    private JTextField fileLocation;
    /**
     * When non-null, its length is cut from the front of paths picked with Browse.
     */
    private String exportLocationBase = null;

    /**
     * Holds GlobalTransportSelectionItem objects: first built from the tree, then replaced by the
     * server's populated reply, then by the filtered set.
     */
    private HashSet selections;

    private JFileChooser chooser;
    private ExportTree tree;
    private JCheckBox exportAll;
    private JCheckBox excludeSecurity;

    private static final String EXPORT_ALL = "Export All";
    private static final String EXCLUDE_SECURITY = "Exclude Security";
    private static final String FILE_LOCATION = "Export Server Location:";

    /**
     * The positions match the option constants below; index 2 ("No") has no constant, so that
     * answer simply skips the item.
     */
    private static final String[] WARNING_OPTIONS = {
            "Yes", "Yes to all", "No", "No to all",
    };
    private static final int YES_OPTION = 0;
    private static final int YES_TO_ALL_OPTION = 1;
    private static final int NO_TO_ALL_OPTION = 3;

    private final static String BROWSE_BUTTON_TEXT = "Browse..";


        //------------------------------------------------------------------------------------------------------------------
        // Ctor
    public ExportToDirectoryPanel(DesignerApplet applet, DefaultTreeModel treeModel, Entity[] initialSelections) {
        super();
        this.applet = applet;
        this.treeModel = treeModel;
        // Must run before setSelections, because it is what creates the tree.
        initialiseContent();
        if (initialSelections != null) {
           tree.setSelections(initialSelections);
        }
    }

        //------------------------------------------------------------------------------------------------------------------
        // private methods
        //------------------------------------------------------------------------------------------------------------------

    private void initialiseContent() {
        setLayout(new BorderLayout());
        JComponent left = createTreePanel();
        JComponent right = createExportPanel();
        JComponent split = createSplitPane(left, right);

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(split, BorderLayout.CENTER);
        add(mainPanel, BorderLayout.CENTER);
        // Used when the file chooser is first created.
        view = new RemoteFileSystemView(applet, 1);
    }

    //------------------------------------------------------------------------------------------------------------------

    private final JComponent createSplitPane(JComponent leftPanel, JComponent rightPanel) {
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        split.setBorder(BorderFactory.createEmptyBorder());
        split.setLeftComponent(leftPanel);
        split.setRightComponent(rightPanel);
        split.setDividerSize(5);
        split.setDividerLocation(200);

        return split;
    }

    //------------------------------------------------------------------------------------------------------------------

    private String executeExportLocationCommand() {
        ExportCommand command = new ExportCommand(ServerCommander.Instance().getSessionId());
        // Asks the server for the starting export location; the reply is cast straight to String.
        command.addParameter("LOCATION", String.valueOf(1));

        return (String) ServerCommander.Instance().callServer(command);
    }


    //------------------------------------------------------------------------------------------------------------------

    public void actionPerformed(ActionEvent action) {
        String actionCommand = action.getActionCommand();

        if (actionCommand.equals(BROWSE_BUTTON_TEXT)) {
            // Created lazily on the first Browse and reused after that.
            if (chooser == null) {
                chooser = createFileChooser();
            }

            int approve = chooser.showDialog(this, "Select");
            if (approve == JFileChooser.APPROVE_OPTION) {
                String file = chooser.getSelectedFile().getPath();
                // With base "/srv/exp" and pick "/srv/exp/proj", the field shows "/proj".
                file = (exportLocationBase != null ? file.substring(exportLocationBase.length(), file.length()) : file);
                fileLocation.setText(file);
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------

    private JComponent createExportPanel() {
        String startLocation = executeExportLocationCommand();

        fileLocation = new JTextField(45);
        fileLocation.setText(startLocation);
        // Disabled, so the location changes only through Browse.
        fileLocation.setEnabled(false);
        JButton browse = new JButton();
        browse.setText(BROWSE_BUTTON_TEXT);
        browse.addActionListener(this);
        exportAll = new JCheckBox(EXPORT_ALL);
        excludeSecurity = new JCheckBox(EXCLUDE_SECURITY);
        excludeSecurity.setSelected(true);
        // Columns give a 300px field and a button between 5dlu margins; the rows hold the label,
        // the field, Export All and Exclude Security, separated by 5dlu gaps.
        FormLayout layout = new FormLayout(
                "5dlu, 300px, 5dlu, pref, 5dlu",
                "5dlu, p, 5dlu, p, 5dlu, p, 5dlu, p, 5dlu");

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        // The label spans columns 2 to 4, over both the field and the button.
        pb.addLabel(FILE_LOCATION, cc.xyw(2, 2, 3));
        pb.add(fileLocation, cc.xy(2, 4));
        pb.add(browse, cc.xy(4, 4));
        pb.add(exportAll, cc.xy(2, 6));
        pb.add(excludeSecurity, cc.xy(2, 8));
        
        JScrollPane scroller = new JScrollPane(pb.getPanel());
        scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        return scroller;
    }


    //------------------------------------------------------------------------------------------------------------------

    public void viewDetailsAndExport(Dialog owner) {

        // check if the directory already contains a repository
        ExportCommand command = new ExportCommand(ServerCommander.Instance().getSessionId());
        // The server reports its findings about this directory through the reply object handled
        // below.
        command.addParameter("CHECK_REPOSITORY", "true");
        command.addParameter("DIRECTORY", getExportLocation());
        Object o = ServerCommander.Instance().callServer(command);
        boolean showSelections = false;
        // The server reports problems by returning an ExceptionWrapper instead of throwing. An
        // illegal repository stops the export with an error. An existing repository asks the user
        // first. Any other wrapped exception is shown as an error, and any other reply lets
        // the export go ahead.
        if (o instanceof ExceptionWrapper) {
            ExceptionWrapper wrapper = (ExceptionWrapper) o;
            if (wrapper.exception instanceof IllegalRepositoryException) {
                DesignerHelper.displayErrorMessage(null, ((FormException) wrapper.exception).getMessage());
            } else if (wrapper.exception instanceof RepositoryExistsException) {
                showSelections = DesignerHelper.displayConfirmationMessage(null, (((FormException) wrapper.exception).getMessage() + "\nDo you want to save export to this location?"));
            } else {
                DesignerHelper.displayErrorMessage(null, wrapper.exception.getMessage());
            }
        } else {
            showSelections = true;
        }

        if (showSelections) {
            // Order matters: viewSelections sends the selections field that extractSelections has
            // just built.
            extractSelections();
            viewSelections(owner);
        }
    }

    //------------------------------------------------------------------------------------------------------------------

    private void extractSelections() {
        HashSet selectedNodes = null;
        // Export All starts from the tree root; otherwise it starts from the nodes selected in the
        // tree.
        if (exportAll.isSelected()) {
            selectedNodes = new HashSet();
            selectedNodes.add(tree.getModel().getRoot());
        } else {
            TreeNode[] selectedNodeArray = JTreeUtil.getSelectedNodes(tree);
            selectedNodes = CollectionUtil.makeHashSetFromArray(selectedNodeArray);
        }
        // Descendants are added before containers are removed, so a selected container still
        // brings in its contents; security entities are stripped last, from the expanded set.
        addDescendants(selectedNodes);
        removeContainers(selectedNodes);
        if (excludeSecurity.isSelected()) {
            removeSecurityItems(selectedNodes);
        }

        selections = new HashSet();

        Iterator iterator = selectedNodes.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (o instanceof ExportTreeNode) {
                ExportTreeNode selectedNode = (ExportTreeNode) o;
                Entity entity = selectedNode.getEntity();
                TransportSelectionItem item = TransportItemMaker.makeTransportSelectionItem(entity);
                // Entities for which TransportItemMaker returns null are left out of the export.
                if (item != null) {
                    GlobalTransportSelectionItem globItem = new GlobalTransportSelectionItem(item, path(selectedNode));
                    selections.add(globItem);
                }
            }
        }
    }

    private void removeSecurityItems(HashSet selectedNodes) {
        Iterator iterator = selectedNodes.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (o instanceof ExportTreeNode) {
                ExportTreeNode selectedNode = (ExportTreeNode) o;
                Entity entity = selectedNode.getEntity();
                // Security entities are recognised by the "ET_SEC_" prefix on their entity type.
                if (entity.getEntityType().startsWith("ET_SEC_")){
                    iterator.remove();
                }
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------

    private String path(DefaultMutableTreeNode node) {
        String path = "";
        // Prepends each ancestor above the node down to level 1, leaving out the root. For a node
        // at level 3 under "A" (level 1) and "B" (level 2) the result is "A/B". The node must be
        // at level 2 or deeper so that path is non-empty for substring(1).
        while (node.getLevel() > 1) {
            node = (DefaultMutableTreeNode) node.getParent();
            path = "/" + node.toString() + path;
        }
        return path.substring(1);
    }

    //------------------------------------------------------------------------------------------------------------------

    private void addDescendants(HashSet treeNodes) {
         // Collected separately because adding to treeNodes while iterating over it would throw
         // ConcurrentModificationException.
         HashSet toAdd = new HashSet();
         Iterator iterator = treeNodes.iterator();
         while (iterator.hasNext()) {
            TreeNode nxt = (TreeNode) iterator.next();
            Iterator descends = JTreeUtil.getIterator(nxt, false);
            while (descends.hasNext()) {
                toAdd.add(descends.next());
            }
         }
        treeNodes.addAll(toAdd);
    }

    //------------------------------------------------------------------------------------------------------------------

    private void removeContainers(HashSet treeNodes) {
        // iterator.remove() drops entries safely while the set is being walked.
        Iterator iterator = treeNodes.iterator();
        while (iterator.hasNext()) {
            Object nxt = iterator.next();
            if (nxt instanceof ExportTreeNode) {
                if (((ExportTreeNode) nxt).isContainer()) {
                    iterator.remove();
                }
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------

    private void viewSelections(Dialog owner) {
        // populate the dto's with remote data
        ExportCommand command = populateSelections();
        Object o = ServerCommander.Instance().callServer(command);
        // On a server error the owner's cursor is reset to the default before the message is
        // shown.
        if (o instanceof ExceptionWrapper) {
            owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            DesignerHelper.displayErrorMessage(null, ((ExceptionWrapper) o).exception.getMessage());
        } else {
            // The populated set from the server replaces the locally built one, and is then
            // filtered.
            selections = (HashSet) o;
            selections = processSelections();

            // The dialog is modal, so setVisible blocks until the user closes it.
            ExportSelectionsDialog dialog = new ExportSelectionsDialog(owner, selections, !exportAll.isSelected(), createExportCommand());
            dialog.setModal(true);
            dialog.setTitle("Items selected for export");
            dialog.setSize(700, 500);
            dialog.setLocation(270, 200);
            dialog.setVisible(true);
        }
    }

    //------------------------------------------------------------------------------------------------------------------

    // when exporting all, adds the designer parameters; otherwise asks before overwriting files that already exist.
    private HashSet processSelections() {
        // Export All adds the Designer Parameters item and skips all overwrite prompts.
        if (exportAll.isSelected()) {
            selections.add(new GlobalTransportSelectionItem("Designer Parameters",
                    "Designer Parameters", null, GlobalTransportSelectionItem.DESIGNER_PARAMETER_PATH));
            return selections;
        }

        // check that the file doesn't already exist.
        HashSet set = new HashSet();
        // An array snapshot gives the prompt loop a fixed order and lets "Yes to all" index the
        // remaining items.
        GlobalTransportSelectionItem[] items = (GlobalTransportSelectionItem[]) selections.toArray(new GlobalTransportSelectionItem[selections.size()]);
        int len = items.length;
        int option;

        // Trace: items a (exists), b, c (exists). Yes on a and No on c gives {a, b}. Yes to all on
        // a gives {a, b, c}. No to all on a gives {}, so even b, which is not on disk, is dropped.
        for (int i = 0; i < len; i++) {
            if (items[i].fileExists()) {
                option = DesignerHelper.showOptionsDialog(null, ("File Already Exists: " + items[i].getFilePath() + "\nOver write the file?"), "Warning", WARNING_OPTIONS);
                // single yes
                if (option == YES_OPTION) {
                    set.add(items[i]);
                } // no to all
                  else if (option == NO_TO_ALL_OPTION) {
                    break;
                } // yes to all, add the rest of the objects
                else if (option == YES_TO_ALL_OPTION) {
                    // Starts at i so the item being asked about is included.
                    for (int x = i; x < len; x++) {
                        set.add(items[x]);
                    }
                    break;
                }
            } else {
                set.add(items[i]);
            }
        }

        return set;
    }

    //------------------------------------------------------------------------------------------------------------------

    private String getExportLocation() {
        return fileLocation.getText();
    }

    //------------------------------------------------------------------------------------------------------------------

    private ExportCommand populateSelections() {
        // Sends the current selections set with the target directory to be filled in by the
        // server.
        ExportCommand command = new ExportCommand(ServerCommander.Instance().getSessionId());
        command.addParameter("POPULATE", "true");
        command.addParameter("SELECTIONS", selections);
        command.addParameter("DIRECTORY", fileLocation.getText());
        return command;
    }

    //------------------------------------------------------------------------------------------------------------------

    private JComponent createTreePanel() {
        tree = new ExportTree(treeModel);
        // Lets the user pick several unrelated nodes at once.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        JScrollPane scroll = new JScrollPane(tree);
        return scroll;
    }

    private ExportCommand createExportCommand() {
        ExportCommand command = new ExportCommand(ServerCommander.Instance().getSessionId());
        // EXPORTALL is always "true"; whether this is a full export is carried by CLEAN_BUILD
        // instead.
        command.addParameter("EXPORTALL", "true");
        command.addParameter("DIRECTORY", fileLocation.getText());
        command.addParameter("CLEAN_BUILD", new Boolean(exportAll.isSelected()));
        command.addParameter("EXCLUDES_SECURITY", new Boolean(excludeSecurity.isSelected()));
        return command;
    }

    private JFileChooser createFileChooser() {
        // The chooser opens at the current location text and browses the server through the remote
        // view.
        return new ExportFileChooser(fileLocation.getText(), view);
    }
}
