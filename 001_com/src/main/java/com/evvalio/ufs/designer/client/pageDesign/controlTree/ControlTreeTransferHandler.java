/*
 * Connects the control tree's Swing drag and drop to a ControlDND built from the component model.
 * The drop parent node and the node the drop goes before are turned into DesignerControls and
 * handed to ControlDND, which decides whether a drop fits and performs the import. Exports pass
 * the tree's selected controls through DesignerControl.removeDescendants and offer only MOVE.
 * After a successful import the new controls are selected in the tree.
 */
package com.evvalio.ufs.designer.client.pageDesign.controlTree;

import com.evvalio.common.gui.EnhancedTreeTransferHandler;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.dnd.ControlDND;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;

@SuppressWarnings({"HardCodedStringLiteral"})
public class ControlTreeTransferHandler extends EnhancedTreeTransferHandler {
    private ControlTree controlTree;

    private ControlDND controlDND;

    public ControlTreeTransferHandler(ControlTree tree,
                                      ComponentModel componentModel) {
        super(tree);
        controlTree = tree;
        controlDND = new ControlDND(componentModel);
    }

    @Override
    protected boolean canDrop(DefaultMutableTreeNode dropParent,
                              Transferable transferable) {
        // A missing or non-DefaultMutableTreeNode drop-before node turns into null, which
        // ControlDND receives as is.
        DesignerControl dropBefore = controlTree
                .getControl_(getDropBefore());
        // The base tree check runs first, so ControlDND is consulted only when it passes.
        return super.canDrop(dropParent, transferable)
                && controlDND.canDrop(controlTree.getControl_(dropParent),
                dropBefore, transferable);
    }

    @Override
    public boolean importData(JComponent c, Transferable t) {

        if (!canImport(c, t.getTransferDataFlavors()))
            return false;

        DesignerControl dropParent = controlTree
                .getControl_(getTargetDropParent());
        DesignerControl dropBefore = controlTree
                .getControl_(getDropBefore());

        // A null result means nothing was imported; otherwise it holds the uids of the new
        // controls, which are then selected.
        String[] newCtrls = controlDND.importData(dropParent, dropBefore, t);
        if (newCtrls != null)
            controlTree.setSelectedControls(newCtrls);

        return newCtrls != null;
    }

    // Left empty, so nothing happens on the source side when a drag ends.
    @Override
    protected void exportDone(JComponent c, Transferable data, int action) {
    }

    @Override
    public boolean canImport(JComponent c, DataFlavor[] flavors) {
        return controlDND.canImport(flavors);
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        // Only a JTree source produces data, and the controls come from this handler's own tree
        // selection rather than from c.
        if (c instanceof JTree) {
            List<DesignerControl> controls = DesignerControl
                    .removeDescendants(controlTree.getSelectedControls_());
            return controlDND.createTransferable(controls);
        }

        return null;
    }

    @Override
    public int getSourceActions(JComponent c) {
        return TransferHandler.MOVE;
    }
}
