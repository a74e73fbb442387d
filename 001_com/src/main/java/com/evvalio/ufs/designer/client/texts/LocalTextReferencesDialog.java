/*
 * Shows where a local text is used, as a list under a hidden tree root or as a "No references
 * exist" label when the list is empty. The constructor builds the tree, lays out the panel with
 * one row of standard buttons, titles it from the text's namespace and id, and makes it visible.
 * Any button only hides the dialog. The references list is sorted in place, so the caller's list
 * order changes.
 */
package com.evvalio.ufs.designer.client.texts;

import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.texts.TextReference;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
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
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A dialog to show where a local text reference is used
 *
 */

public class LocalTextReferencesDialog extends ModalDialog implements ActionListener {
    private DesignerFormText dft;
    private JTree tree;
    private Component parentDialog;
    private List references;

    public LocalTextReferencesDialog(DesignerFormText dft, List references) {
        super();
        this.dft = dft;
        this.references = references;

        initialise();
        setupPanelDisplay();
    }

    private void initialise() {
        // The tree is created only for a non-empty list; setupPanelDisplay tests the list size
        // again and uses the label when the tree was never made.
        if (references.size() > 0) {

            // Sorts by natural order, so the references must be mutually Comparable.
            Collections.sort(references);

            DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Root");
            Iterator iter = references.iterator();
            while(iter.hasNext()) {
                TextReference ref = (TextReference)iter.next();
                // Each node shows its reference through the reference's toString.
                DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(ref);
                rootNode.add(childNode);
            }

            DefaultTreeModel model = new DefaultTreeModel(rootNode);
            tree = new JTree(model);

            // The root is expanded before being hidden; a collapsed hidden root would show none of
            // its children.
            expandAllTreeNodes();
            tree.setRootVisible(false);
        }
    }

    /**
     * Every button, including the standard ones, only hides the dialog.
     */
    public void actionPerformed(ActionEvent e) {
       setVisible(false);
    }

    private void setupPanelDisplay() {
        JScrollPane scroll = null;
        JLabel noRefsLabel = null;

        if (references.size() == 0) {
            noRefsLabel = new JLabel("No references exist");         
        } else {
            scroll = new JScrollPane(tree);
            scroll.setMinimumSize(new Dimension(300, 250));
        }

        ButtonPanel buttonPanel = new ButtonPanel(SwingConstants.HORIZONTAL, ButtonPanel.EAST);
        // The flags choose which standard buttons appear; all of them report to this dialog.
        buttonPanel.addStandardButtons(true, false, false, false, this);

        FormLayout layout = new FormLayout(
                "5dlu, pref:grow, 5dlu",                    // columns
                "5dlu, pref:grow, 5dlu, pref, 5dlu");       // rows

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc1 = new CellConstraints();

        if (references.size() == 0) {
            pb.add(noRefsLabel, cc1.xy(2, 2, CellConstraints.LEFT, CellConstraints.TOP));
        } else {
            pb.add(scroll, cc1.xy(2, 2, CellConstraints.FILL, CellConstraints.FILL));
        }

        pb.add(buttonPanel, cc1.xy(2, 4));

        // For example namespace "Local" and id T1 give "References to local text T1".
        setTitle("References to " + dft.getTextNs().toLowerCase() + " text " + dft.getTextId());
        setContentPane(pb.getPanel());
        setLocationRelativeTo(parentDialog);
        packAndSetMinimumSize();
        // The fixed 310 by 320 size replaces the size chosen by packing.
        setSize(310, 320);
        setVisible(true);
    }

    private void expandAllTreeNodes() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
        // The tree has only the root and its direct children, so in effect this expands the root.
        Enumeration e = root.breadthFirstEnumeration();

        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            TreePath path = new TreePath(node.getPath());
            tree.expandPath(path);
            // Tells tree listeners about each expansion again.
            tree.fireTreeExpanded(path);
        }
    }


}
