/*
 * Parent tree node for all user schemas, offering actions to add an empty schema or to import
 * built-in schemas. Both paths store a SchemaText in the resource's schema set, notify observers
 * of a structure change and append a SchemaTreeNode child. doSchemaNameDlg is shared with
 * SchemaTreeNode for renaming, and loadSchemaNodes builds the children from the existing schema
 * keys.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.structureTree;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.CheckListDialog;
import com.evvalio.common.gui.dialogs.ValidatingInputDialog;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.xmlresource.core.client.builtinxsd.BuiltinID;
import com.evvalio.ufs.xmlresource.core.client.builtinxsd.BuiltinXSDs;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.xml.SchemaText;
import com.evvalio.xml.SchemaTextSet;

import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class SchemasTreeNode
		extends StructureTreeNode
{
	private static final String BUILTIN_TITLE = "Built-in schemas";
	private static final String BUILTIN_INFO = "Select required schemas.";

	private static String SCHEMA_TXT = "schema";

	private static final String IMAGE = "images/structure.gif";

	public SchemasTreeNode(StructureTree tree)
	{
		super(tree, SCHEMA_TXT, null,
				new Action[]{tree.addSchemaAction,
								 tree.addBuiltinSchemaAction,
				},
				IMAGE);
	}

	/**
	 * @param resourceProps The resource props.
	 * @param existingName  The existing name (rename) or null (add).
	 * @return The new name or null if cancelled.
	 */
	public static String doSchemaNameDlg(XMLResourceProp resourceProps,
																			 String existingName)
	{
		// Get a list of the registered schema names.
		String[] names = resourceProps.getUserSchemas().getSchemaKeys();

		// On rename the current name is dropped from the forbidden list, so confirming the
		// unchanged name is accepted.
		if(existingName != null)
			names = StringArrayUtil.removeString(names, existingName, true);

		// Let the user enter a name.
		ValidatingInputDialog dlg = new ValidatingInputDialog(existingName,
				"Schema name", "Schema name", null);
		// Accepted names are non-empty, at most 250 characters, free of spaces and different from
		// every other registered schema name.
		dlg.setEmptyIsIllegal(null);
		dlg.setMaximumLength(250, null);
		dlg.setIllegalChars(new char[]{' '}, "Value must not contain spaces.");
		dlg.setIllegalStrings(names, "Please enter a unique name.", true);
		dlg.setVisible(true);
		return dlg.getValidatedText();
	}

	public void addSchema()
	{
		String newName = doSchemaNameDlg(getResourceProps(), null);
		// A schema added by the user starts with null text, is not built in, and its node is
		// selected in the tree.
		if(newName != null)
			addSchema(newName, null, false, true);
	}

	/**
	 * Call only with empty tree not containing any schema nodes.
	 */
	public void loadSchemaNodes()
	{
		// Adds one child per key in the order getSchemaKeys returns; calling this on a node that
		// already has schema children would add duplicate nodes.
		String[] names = getResourceProps().getUserSchemas().getSchemaKeys();
		for(int i = 0; i < names.length; i++)
			addSchemaNode(names[i]);
	}

	protected SchemaTreeNode addSchemaNode(String name)
	{
		SchemaTreeNode node = new SchemaTreeNode((StructureTree) tree, name);
		add(node);
		((DefaultTreeModel) tree.getModel()).nodeStructureChanged(node.getParent());
		return node;
	}

	public void addBuiltinSchema()
	{
		BuiltinXSDs builtinXSDs = null;
		try
		{
			builtinXSDs = BuiltinXSDs.getInstance();
		}
		catch(IOException ioe)
		{
			JOptionPane.showMessageDialog(tree,
					"Failed to load builtin xsd : " +
							ioe.getMessage(),
					"builtin xsd",
					JOptionPane.ERROR_MESSAGE);
			// If the built-in set cannot be loaded, no dialog is shown and nothing is added.
			return;
		}

		String[] names = builtinXSDs.getFirstLevelNames();
		CheckListDialog checkListDlg = new CheckListDialog(5, "WWWWWWWWWWWWWWWWWWWWWWWWWWWW");
		checkListDlg.setTitle(BUILTIN_TITLE);
		checkListDlg.setInfoText(BUILTIN_INFO);

		for(int i = 0; i < names.length; i++)
		{
			String name = names[i];
			String uri = builtinXSDs.getXSDURI(name);
			// Only names with a non-empty URI are offered. Each BuiltinID pairs a name with its
			// URI, and its toString() is later used as the starting schema name.
			if(!StringUtil.isStringNullOrEmpty(uri))
			{
				BuiltinID namevalue = new BuiltinID(name, uri);
				checkListDlg.getCheckList().getCheckListModel().addElement(namevalue);
			}
		}

		checkListDlg.pack();
		if(checkListDlg.showModal() == "OK")
		{
			Object[] items = checkListDlg.getCheckList().getSelectedItems();
			ArrayList newNodes = new ArrayList();

			for(int i = 0; i < items.length; i++)
			{
				BuiltinID item = (BuiltinID) items[i];
				String xsname = item.getName();
				String nametouse = item.toString();

				try
				{
					String text = builtinXSDs.getResourceText(xsname);
					// Keys are re-read for every item, so names added earlier in this loop also
					// count when the name is made unique.
					String[] existingNames = getResourceProps().getUserSchemas().getSchemaKeys();
					nametouse = StringUtil.makeUniqueName(nametouse, existingNames, false);
					// Imported schemas are flagged as built in and are not selected one by one;
					// all new nodes are selected together after the loop.
					SchemaTreeNode node = addSchema(nametouse, text, true, false);
					newNodes.add(node);
				}
				catch(IOException ioe)
				{
					// A failed read is reported and skipped, and the remaining selected items are
					// still imported.
					JOptionPane.showMessageDialog(tree,
							"Failed to load builtin xsd : " + xsname +
									" : " +
									ioe.getMessage(),
							"builtin xsd",
							JOptionPane.ERROR_MESSAGE);
				}
			}

			// Select new nodes.
			JTreeUtil.selectNodes(tree, (DefaultMutableTreeNode[])
					newNodes.toArray(new DefaultMutableTreeNode[newNodes.size()]));
		}
	}

	private SchemaTreeNode addSchema(String name, String xsd,
																	 boolean builtin, boolean open)
	{
		SchemaTextSet sts = getResourceProps().getUserSchemas();
		// The SchemaText is stored before the node is added, so the schema text view, which looks
		// the name up in the schema set, finds it once the node is shown.
		sts.setSchemaText(new SchemaText(name, xsd, builtin), false);
		getObservable().notifyStructureChanged();
		SchemaTreeNode node = addSchemaNode(name);
		if(open)
			tree.selectNode(node, true, false);
		return node;
	}
}
