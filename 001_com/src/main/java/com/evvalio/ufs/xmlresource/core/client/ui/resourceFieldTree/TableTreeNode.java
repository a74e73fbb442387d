/*
 * Tree node for one table field. On construction it adds a ColumnTreeNode child for each column
 * that the resource props list for that table. addColumn lets the user create a new column field,
 * register it, attach its node and optionally select it. Clicking the node shows the shared
 * SourceFieldView, and its popup offers add-column and rename actions.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.resourceFieldTree;

import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.bindings.shared.BindingResourceField;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceField;

import javax.swing.Action;

/**
 * Represents a table in the Bindings panel.
 * This node has a right-click popup menu, GUI panel when clicked.
 */
public class TableTreeNode extends BaseFieldNode {
    private static final String COLUMN_NAME = "Column Name:";
    private static final String RENAME_TABLE = "Rename table:";
    private static final String IMAGE = "images/tableicon.gif";

    public TableTreeNode(ResourceFieldTree tree, XMLResourceField field) {
        super(tree, field, tree.getSourceFieldView(), new Action[]{tree.addColumnAction, tree.renameAction}, IMAGE, RENAME_TABLE);

        BindingResourceField[] columnFields = getResourceProps().getColumns(field);
        for (int j = 0; j < columnFields.length; j++) {
            XMLResourceField column = (XMLResourceField) columnFields[j];
            addColumnNodeToTree(column);
        }
    }

    private ColumnTreeNode addColumnNodeToTree(XMLResourceField sf) {
        ColumnTreeNode colNode = new ColumnTreeNode((ResourceFieldTree) tree, sf);
        add(colNode);
        return colNode;
    }

    /**
     * @param name column name
     * @param open whether select this node in the tree
     */
    private ColumnTreeNode addColumnNode(String name, boolean open) {
        XMLResourceField tableField = (XMLResourceField) userObject;
        XMLResourceField columnField = new XMLResourceField();
        columnField.setColumn();
        columnField.setName(name);
        columnField.setParentTable(tableField);
        getResourceProps().addField(columnField);
        columnField.setXPath("/" + name);
        // New columns start with write-empty code 1, which the source field view shows as writing
        // an empty element, and with an XPath of a slash followed by the name.
        columnField.setWriteEmptyElement(1);

        ColumnTreeNode node = addColumnNodeToTree(columnField);

        // The structure-changed notification marks the source field view's type list for
        // reloading. The tree model is then told that this node's children changed, so the new row
        // appears.
        getObservable().notifyStructureChanged();
        JTreeUtil.nodeStructureChanged(tree, this);

        if (open) {
            tree.selectNode(node, true, false);
        }
        return node;
    }

    public void addColumn() {
        // A null name means the dialog was cancelled, and nothing is added.
        String newColumnName = BaseFieldNode.doFieldNameDlg(getResourceProps(), "New Column", COLUMN_NAME, null);
        if (newColumnName != null) {
            addColumnNode(newColumnName, true);
        }
    }
}
