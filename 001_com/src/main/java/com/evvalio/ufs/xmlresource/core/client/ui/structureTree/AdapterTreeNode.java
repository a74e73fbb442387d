/*
 * Shows one adapter of the resource as a tree node whose user object is a NameValuePair: the value
 * is the key used to look the adapter up in the resource properties, and the name is the label
 * shown in the tree. Renaming opens an input dialog whose validator comes from the parent
 * AdaptersTreeNode, updates the AdapterInfo, rebuilds the user object, and then tells both the
 * Swing model and the resource observable. Deleting asks for confirmation, removes the adapter
 * from the properties, notifies observers, and then detaches the node.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.structureTree;

import com.evvalio.common.NameValuePair;
import com.evvalio.common.NameValuePairImpl;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ValidatingInputDialog;
import com.evvalio.common.gui.inputValidation.FieldInputValidator;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.bindings.shared.AdapterInfo;
import com.evvalio.ufs.designer.client.DesignerHelper;

import javax.swing.Action;
import javax.swing.tree.DefaultTreeModel;

public class AdapterTreeNode extends StructureTreeNode {

    private static final String IMAGE = "images/adapter.gif";

    private static final String RENAME_ADAPTER = "Rename adapter:";

    protected static final String DEFAULT_ADPT_NAME = "<default>";

    /**
     * Selecting this node shows the shared adapters view, and rename is the node's only action.
     */
    public AdapterTreeNode(StructureTree tree, String adapterID) {
        super(tree, makeUserObject(adapterID), tree.getAdaptersView(),
                new Action[]{tree.renameAction}, IMAGE);
    }

    /**
     * Returns the raw value, so the default adapter gives "" and not the "<default>" label.
     */
    private String getAdapterName() {
        return ((NameValuePair) userObject).getValue();
    }

    /**
     * For example, "" gives the label "<default>" with the value "", and "orders" gives "orders"
     * for both.
     */
    private static Object makeUserObject(String adapterID) {
        return new NameValuePairImpl(adapterID.length() == 0 ? DEFAULT_ADPT_NAME : adapterID, adapterID);
    }

    /**
     * True only for the node built from an empty string, which is the one shown as "<default>".
     */
    public boolean isDefaultAdapter() {
        return StringUtil.isStringNullOrEmpty(getAdapterName());
    }

    public void rename() {
        ValidatingInputDialog dlg =
                new ValidatingInputDialog(getAdapterName(), RENAME_ADAPTER,
                RENAME_ADAPTER, null);
        FieldInputValidator fiv = dlg.getFieldInputValidator();
        ((StructureTree) tree).getAdaptersNode().popuplateNameValidator(fiv, getAdapterName());
        dlg.setVisible(true);
        // A null result leaves the adapter, the node and the observers untouched.
        String newName = dlg.getValidatedText();
        if (newName != null) {
            // The lookup must use the old value, so it has to run before setUserObject replaces
            // it.
            AdapterInfo info = getResourceProps().getAdapter(getAdapterName());
            info.setAdapterName(newName);
            setUserObject(makeUserObject(newName));
            ((DefaultTreeModel) tree.getModel()).nodeChanged(this);
            getObservable().notifyStructureChanged();
        }
    }

    public boolean canRename() {
        return true;
    }

    public void delete() {
        if (DesignerHelper.displayConfirmationMessage(null,
                "Delete adapter - " + getAdapterName() + "?")) {
            // The adapter is removed by name while the node is still attached, and the tree node
            // goes last.
            getResourceProps().removeAdapter(getAdapterName());
            getObservable().notifyStructureChanged();
            JTreeUtil.removeNodeFromParent(tree, parent, this);
        }
    }

    public boolean canDelete() {
        return true;
    }
}
