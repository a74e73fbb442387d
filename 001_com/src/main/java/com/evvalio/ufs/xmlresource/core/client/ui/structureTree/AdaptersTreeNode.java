/*
 * Builds the "adapters" parent node with one AdapterTreeNode child for each adapter name in the
 * resource properties. Adding an adapter goes through NewAdapterDialog, which collects a name and
 * the ID of the adapter type picked in an XMLAdapterTypesPanel. The name must pass
 * popuplateNameValidator, which AdapterTreeNode's rename also uses. A confirmed dialog leads to an
 * AdapterInfo added to the properties, observers notified, a child node appended and that node
 * selected. getBestAdapterNode chooses which adapter child a caller should use by default.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.structureTree;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.inputValidation.FieldInputValidator;
import com.evvalio.ufs.bindings.shared.AdapterInfo;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.xmlresource.core.client.XMLAdapterTypesPanel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class AdaptersTreeNode extends StructureTreeNode {
    private static String NODE_TXT = "adapters";

    private static final String IMAGE = "images/adapter.gif";

    private static String NAME = "Name";

    /**
     * This node has no view of its own, and its single action adds an adapter.
     */
    public AdaptersTreeNode(StructureTree tree) {
        super(tree, NODE_TXT, null, new Action[]{tree.addAdapterAction},
                IMAGE);
        String[] adapterNames = getResourceProps().getAllAdapterNames();
        for (int i = 0; i < adapterNames.length; i++) {
            addAdapterNode(adapterNames[i]);
        }
    }

    /**
     * Prefers the default (empty-named) adapter and otherwise takes the first adapter child. For
     * example, children A, "<default>", B give the default node; A, B give A; with no adapter
     * children it returns null.
     */
    public AdapterTreeNode getBestAdapterNode() {
        AdapterTreeNode firstNode = null;
        for (Enumeration en = children(); en.hasMoreElements();) {
            TreeNode treeNode = (TreeNode) en.nextElement();
            if (treeNode instanceof AdapterTreeNode) {
                AdapterTreeNode adpaterNode = (AdapterTreeNode) treeNode;
                if (firstNode == null) {
                    firstNode = adpaterNode;
                }
                if (adpaterNode.isDefaultAdapter()) {
                    return adpaterNode;
                }
            }
        }
        return firstNode;
    }

    /**
     * nodeStructureChanged on this parent makes the JTree reload its children, which is what makes
     * the new child appear. The constructor calls this for each child too.
     */
    protected AdapterTreeNode addAdapterNode(String name) {
        AdapterTreeNode node = new AdapterTreeNode((StructureTree) tree, name);
        add(node);
        ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(node.getParent());

        return node;
    }

    public void addAdapter() {
        NewAdapterDialog dlg =
                new NewAdapterDialog(getResourceProps().getResourceConfig());
        // The dialog is shown only when its adapter type panel could be built; otherwise the error
        // was already reported and nothing is added.
        if (dlg.newResouceGUI != null && dlg.showModal() == "OK") {
            String name = dlg.getAdapterName();
            String id = dlg.getAdapterId();
            addAdapter(name, id, true);
        }
    }

    /**
     * The AdapterInfo is stored before the node is created, because the new AdapterTreeNode
     * resolves its adapter by name. When open is true, the new node is selected.
     */
    private AdapterTreeNode addAdapter(String name, String adapterID, boolean open) {
        AdapterInfo adapter = new AdapterInfo();
        adapter.setAdapterName(name);
        adapter.setAdatperID(adapterID);
        getResourceProps().addAdapter(adapter);
        getObservable().notifyStructureChanged();
        AdapterTreeNode node = addAdapterNode(name);
        if (open) {
            tree.selectNode(node, true, false);
        }
        return node;
    }

    /**
     * Pass exclude as the current name when renaming, or null when adding, so that every existing
     * name is rejected. The rules are: at most 100 characters, no space or '|', and no match with
     * another adapter name.
     */
    protected void popuplateNameValidator(FieldInputValidator fiv, String exclude) {
        String[] names = getResourceProps().getAllAdapterNames();
        if (exclude != null) {
            names = StringArrayUtil.removeString(names, exclude, false);
        }
        fiv.setMaximumLength(100, null);
        fiv.setIllegalChars(
                new char[]{' ', '|'},
                "Value must not contain spaces or '|'.");
        fiv.setIllegalStrings(
                names,
                "Please enter a unique name.", true);
    }

    /**
     * An inner (non-static) class, so it can use the enclosing tree and popuplateNameValidator.
     */
    private class NewAdapterDialog extends ButtonDialog {
        XMLAdapterTypesPanel newResouceGUI;
        JTextField nameField;
        ResourceConfig resourceConfig;
        private static final String ADD_ADAPTER = "Add Adapter";
        NewAdapterDialog(ResourceConfig config) {
            super(false);
            resourceConfig = config;
            initialise();
            this.setTitle(ADD_ADAPTER);
            // The buttons are added before packAndSetMinimumSize, so the packed size includes
            // them.
            addStandardButtons(false, true, true, false, this);
            packAndSetMinimumSize();
            positionRelativeToOwner();
        }

        protected JComponent createContentPanel() {
            newResouceGUI = initialiseNewResourceGUI(resourceConfig);
            nameField = new JTextField();
            // Columns are label, a 5dlu gap, and a field at least 50dlu wide that grows. Rows are
            // the name row, a gap, and the type panel spanning all three columns.
            FormLayout layout = new FormLayout("pref, 5dlu, 50dlu:grow", "pref, 5dlu, pref");
            PanelBuilder pb = new PanelBuilder(layout);
            CellConstraints cc = new CellConstraints();
            pb.addLabel(NAME, cc.xy(1, 1));
            pb.add(nameField, cc.xy(3, 1));
            if (newResouceGUI != null) {
                pb.add(newResouceGUI, cc.xyw(1, 3, 3));
            }
            return pb.getPanel();
        }

        String getAdapterName() {
            return nameField.getText();
        }

        /**
         * Assumes newResouceGUI is non-null, which addAdapter ensures before showing the dialog.
         */
        String getAdapterId() {
            return newResouceGUI.getSelectedAdatperConfig().getId();
        }

        /**
         * Any exception, including a failed cast to XMLAdapterTypesPanel, shows an error naming
         * the configured class and makes this method return null.
         */
        private XMLAdapterTypesPanel initialiseNewResourceGUI(ResourceConfig resourceConfig) {
            try {
                XMLAdapterTypesPanel panel = (XMLAdapterTypesPanel) resourceConfig.makeNewResourceGUI(true);
                panel.addSecondaryAdapters(resourceConfig);
                return panel;
            } catch (Exception e) {
                JOptionPane.showMessageDialog(
                        tree,
                        "Error creating AdapterType " + resourceConfig.getNewResourceGuiClass(),
                        "Adapter Initialization Error",
                        JOptionPane.ERROR_MESSAGE);
            }
            return null;
        }

        public void actionPerformed(ActionEvent e) {
            String command = e.getActionCommand();
            if (command.equals("OK")) {
                // A fresh validator is built against all existing names, with no exclusion,
                // because this is a new adapter.
                FieldInputValidator fiv = new FieldInputValidator(nameField, null);
                popuplateNameValidator(fiv, null);
                // When validation fails super is not called, so the OK is not carried through and
                // the dialog stays as it is.
                if (fiv.validateInput(getAdapterName())) {
                    super.actionPerformed(e);
                }
            } else {
                super.actionPerformed(e);
            }
        }
    }
}
