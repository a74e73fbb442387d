/*
 * Root node of the tables tree. It builds one TableTreeNode per table field from the resource
 * props and rebuilds all of them whenever the observable reports changed fields. addTable prompts
 * for a name, creates and registers a table field, then inserts its node and optionally selects
 * it. Its only popup action adds a table, and it shows no panel.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.resourceFieldTree;

import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.bindings.shared.BindingResourceField;
import com.evvalio.ufs.xmlresource.core.client.ui.XMLResourceObservable;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceField;

import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.tree.TreeNode;

/**
 * The root node.
 * Has a right-click popup menu item only, no GUI panel when clicked.
 */
public class TablesTreeNode extends ResourceFieldTreeNode implements Observer {
    private static String TABLES_TXT = "tables";
    private static final String TABLE_NAME = "Table Name:";
    private static final String IMAGE = "images/tableicon.gif";

    public TablesTreeNode(ResourceFieldTree tree) {
        super(tree, TABLES_TXT, null, new Action[]{tree.addTableAction}, IMAGE);
        // Listening for events lets refresh rebuild the children when fields change elsewhere.
        tree.getObservable().addObserver(this);

        loadTablesNode();
    }

    public void update(Observable o, Object arg) {
        // Only fields_changed events rebuild the children; other events are ignored here.
        XMLResourceObservable.XMLResourceEvent update = (XMLResourceObservable.XMLResourceEvent) arg;
        if (update.fields_changed) {
            refresh();
        }
    }

    public void addTable() {
        String newTableName = BaseFieldNode.doFieldNameDlg(getResourceProps(), "New Table", TABLE_NAME, null);
        if (newTableName != null) {
            addTableNode(newTableName, true);
        }
    }

    /**
     * Drops every child and reloads them from the props, then tells the model the whole subtree
     * changed. Expanding all rows afterwards replaces any earlier expansion state with a fully
     * expanded tree.
     */
    private void refresh() {
        removeAllChildren();
        loadTablesNode();
        JTreeUtil.nodeStructureChanged(tree, this);
        JTreeUtil.expandAll(tree, true);
    }

    private void loadTablesNode() {
        BindingResourceField[] tableFields = getResourceProps().getFields(false, true, false);
        for (int i = 0; i < tableFields.length; i++) {
            XMLResourceField table = (XMLResourceField) tableFields[i];
            addTableNodeToTree(table);
        }
    }

    private TableTreeNode addTableNodeToTree(XMLResourceField field) {
        TableTreeNode node = new TableTreeNode((ResourceFieldTree) tree, field);
        this.add(node);
        return node;
    }

    private TableTreeNode addTableNode(String name, boolean select) {
        XMLResourceField tableField = new XMLResourceField();
        tableField.setTable();
        tableField.setName(name);
        getResourceProps().addField(tableField);
        tableField.setXPath("/" + name);
        tableField.setWriteEmptyElement(1);

        // Notified before the node exists. The insertion is then reported to the model as a single
        // new child rather than as a full rebuild.
        tree.getObservable().notifyStructureChanged();
        TableTreeNode node = addTableNodeToTree(tableField);
        JTreeUtil.nodesWereInserted(tree, this, new TreeNode[]{node});

        if (select) {
            tree.selectNode(node, true, false);
        }
        return node;
    }
}
