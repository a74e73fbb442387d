/*
 * Keeps the "fields" branch of the tree in step with the resource's field list and creates new
 * fields. At construction it registers with the tree's observable and builds one FieldTreeNode per
 * field. Each later event flagged fields_changed rebuilds all children, tells the model, reselects
 * the fields given as hint and expands the tree. Adding a field asks for a unique name, stores a
 * new field in the resource, notifies a structure change, then appends and selects its node.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.resourceFieldTree;

import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.bindings.shared.BindingResourceField;
import com.evvalio.ufs.xmlresource.core.client.ui.XMLResourceObservable;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceField;

import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;

/**
 * Tree node holding the fields of the resource.
 */
public class FieldsTreeNode extends ResourceFieldTreeNode implements Observer
{
    /**
     * Label used as this node's user object.
     */
    private static String FIELDS_TXT = "fields";
    private static final String FIELD_NAME = "Field Name:";
    private static final String IMAGE = "images/fields.gif";

    public FieldsTreeNode(ResourceFieldTree tree)
    {
        // No view is attached, and the only action offered is adding a field.
        super(tree, FIELDS_TXT, null, new Action[]
        { tree.addFieldAction }, IMAGE);
        tree.getObservable().addObserver(this);
        loadFieldsNode();
    }
    
    private void loadFieldsNode()
    {
        // Children are cleared first so a reload replaces nodes rather than appending duplicates.
        this.removeAllChildren();
        // Only what getFields(true,false,false) returns becomes a child, each cast to
        // XMLResourceField.
        BindingResourceField[] fields = getResourceProps().getFields(true,false,false);
        for (int i = 0; i < fields.length; i++)
        {
            XMLResourceField field = (XMLResourceField) fields[i];
            addFieldNodeToTree(field);

        }
    }

    private void refresh(XMLResourceField[] fieldsToSelect)
    {
        loadFieldsNode();
        // Needed because the children were replaced in place; without it the tree keeps showing
        // stale rows.
        JTreeUtil.nodeStructureChanged(tree, this);

        // A null hint leaves the selection alone.
        if (fieldsToSelect != null)
        {
            JTreeUtil.selectNodes(tree, JTreeUtil.findNodesForUserObjects(tree, fieldsToSelect));
        }

        JTreeUtil.expandAll(tree, true);
    }

    public void addField()
    {
        // Selected node is the "Fields", add field
        // Display the Add Field dialog.
        String newFieldName = BaseFieldNode.doFieldNameDlg(getResourceProps(), "New Field", FIELD_NAME, null);
        // A null name means the dialog was cancelled, so nothing is added.
        if (newFieldName != null)
            addFieldNode(newFieldName, true);
    }

    /**
     * Add node to tree. Do not do this unless in AWT thread.
     * 
     * @return Node for XMLResourceField.
     */
    private FieldTreeNode addFieldNodeToTree(XMLResourceField field)
    {
        FieldTreeNode node = new FieldTreeNode((ResourceFieldTree) tree, field);
        add(node);
        return node;
    }

    private FieldTreeNode addFieldNode(String name, boolean open)
    {
        XMLResourceField newField = new XMLResourceField();
        newField.setField();
        newField.setName(name);
        // The XPath is the name under the root, so a field named "total" gets "/total".
        newField.setXPath("/" + name);
        newField.setWriteEmptyElement(1);
        getResourceProps().addField(newField);
        getObservable().notifyStructureChanged();
        FieldTreeNode node = addFieldNodeToTree(newField);
        // Tells the model about the appended child so it shows up.
        JTreeUtil.nodeStructureChanged(tree, this);

        // With open true the new node is selected straight away.
        if (open)
            tree.selectNode(node, true, false);

        return node;
    }

    /**
     * Reloads the fields when they have changed, selecting the fields passed as the event hint.
     */
    public void update(Observable o, Object arg)
    {
        // The cast assumes every notification argument is an XMLResourceEvent.
        XMLResourceObservable.XMLResourceEvent event = (XMLResourceObservable.XMLResourceEvent) arg;
        
        if (event.fields_changed)
        {
            // When fields_changed is set, the hint must be an XMLResourceField array or null.
            XMLResourceField[] fieldsToSelect = (XMLResourceField[]) event.hint;
            refresh(fieldsToSelect);
        }
    }
}
