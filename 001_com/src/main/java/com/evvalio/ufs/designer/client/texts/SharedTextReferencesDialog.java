/*
 * Lists every reference to one shared text as a two-level tree: the parent dialog fetches the
 * references, they are sorted, and then they are grouped under one node per reference type and id.
 * The constructor does all the work in a fixed order: initialise builds the tree from the fetched
 * list, then setupPanelDisplay lays out either the tree or a "No references exist" label and makes
 * the dialog visible. With no references, the tree is never created and only the label is shown.
 */
package com.evvalio.ufs.designer.client.texts;

import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Dialog showing the references to a shared text as a tree.
 */
public class SharedTextReferencesDialog extends ModalDialog implements
        ActionListener {

    private String textId;
    private JTree tree;
    private SharedTextsDialog parentDialog;

    /**
     * Filled by initialise and read again by setupPanelDisplay, which chooses between the label
     * and the tree by its size.
     */
    private List references;

    /**
     * Constructor for SharedTextReferencesDialog.
     */
    public SharedTextReferencesDialog(String textId,
            SharedTextsDialog dialog) {
        super();
        this.textId = textId;
        this.parentDialog = dialog;

        // Must run before setupPanelDisplay, which reads references and, when there are any, the
        // tree built here.
        initialise();
        setupPanelDisplay();
    }

    private void initialise() {
        references = parentDialog.getReferencesToText(textId);
        if (references.size() > 0) {
            // Sorting uses SharedTextReference.compareTo, which orders by type, then id, then
            // display text, so references with the same type and id end up next to each other; the
            // grouping loop below depends on that.
            Collections.sort(references);
            // Initialise root node.
            DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(
                    "Root");

            // Create the TreeModel.
            DefaultMutableTreeNode parentNode = null;
            SharedTextReference prevRef = null;

            // Iterate through the list and for each reference type and id
            // create a parent node.
            Iterator iter = references.iterator();
            while (iter.hasNext()) {
                SharedTextReference ref = (SharedTextReference) iter
                        .next();
                // A new parent starts only when type or id differs from the previous reference.
                // For example, sorted (ET_FORM, F1, a), (ET_FORM, F1, b), (ET_FORM, F2, c) give
                // two parents: F1 with two children and F2 with one. prevRef is null on the first
                // pass, so parentNode is always set before it is used.
                if (prevRef == null
                        || !prevRef.getReferenceType().equals(
                                ref.getReferenceType())
                        || !prevRef.getReferenceId().equals(
                                ref.getReferenceId())) {
                    // Leaving subtype and subid null makes the parent's toString show only the
                    // kind and the id, for example "Form F1".
                    SharedTextReference parentRef = new SharedTextReference(
                            ref.getReferenceType(), ref.getReferenceId(),
                            null, null);
                    parentNode = new DefaultMutableTreeNode(parentRef);
                    rootNode.add(parentNode);
                }

                DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(ref);
                parentNode.add(childNode);
                prevRef = ref;
            }

            DefaultTreeModel model = new DefaultTreeModel(rootNode);
            tree = new JTree(model);
            // Runs before the root is hidden, so every parent path is expanded while the whole
            // model is reachable.
            expandAllTreeNodes();
            tree.setRootVisible(false);
        }
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // Any action from the button panel closes the dialog.
        close();
    }

    private void setupPanelDisplay() {
        JLabel noRefsLabel = null;
        JScrollPane scroll = null;
        // The tree is null when the list is empty, so only the label branch is safe in that case.
        if (references.size() == 0) {
            noRefsLabel = new JLabel("No references exist");
        }
        else {
            scroll = new JScrollPane(tree);
            scroll.setMinimumSize(new Dimension(300, 250));
        }

        ButtonPanel buttonPanel = new ButtonPanel(ButtonPanel.HORZ, ButtonPanel.EAST);
        buttonPanel.addStandardButtons(true, false, false, false, this);

        // Column 2 and row 2 grow to hold the tree or label, and row 4 holds the buttons; the 5dlu
        // tracks are margins.
        FormLayout layout = new FormLayout(
                "5dlu, pref:grow, 5dlu",
                "5dlu, pref:grow, 5dlu, pref, 5dlu");

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc1 = new CellConstraints();

        if (references.size() == 0) {
            pb.add(noRefsLabel, cc1.xy(2, 2, CellConstraints.LEFT,
                    CellConstraints.TOP));
        }
        else {
            pb.add(scroll, cc1.xy(2, 2, CellConstraints.FILL,
                    CellConstraints.FILL));
        }
        pb.add(buttonPanel, cc1.xy(2, 4));

        this.setTitle("References to shared text " + textId);
        this.setContentPane(pb.getPanel());
        this.setLocationRelativeTo(parentDialog);

        this.packAndSetMinimumSize();
        // Set after packing, so this fixed size replaces the packed size.
        this.setSize(310, 320);
        this.setVisible(true);
    }

    /**
     * Expand all tree nodes.
     */
    private void expandAllTreeNodes() {

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree
                .getModel().getRoot();
        // Breadth-first order reaches each parent before its children, and expanding a leaf path
        // has no visible effect.
        Enumeration e = root.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e
                    .nextElement();
            TreePath path = new TreePath(node.getPath());
            tree.expandPath(path);
            tree.fireTreeExpanded(path);
        }
    }

}
