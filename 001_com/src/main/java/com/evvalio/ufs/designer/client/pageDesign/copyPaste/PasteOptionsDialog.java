/*
 * Shows the component deployments of a form fragment in a table so the user can give each one a
 * new prefix before pasting, then checks the prefixes on OK and turns them into paste options. The
 * constructor builds the table model from the fragment, lays out the dialog, adds the buttons and
 * makes it visible. Each table row is a DeployedComponent that setValueAt edits in place. onOK and
 * getPasteOptions both walk that same list in row order, so the row counter in onOK matches the
 * table row it selects. Callers read isOk to learn whether OK closed the dialog, and
 * getPasteOptions for the chosen prefixes.
 */
package com.evvalio.ufs.designer.client.pageDesign.copyPaste;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.copypaste.PasteOptions;
import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.runtime.controls.FormFragment;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class PasteOptionsDialog extends ButtonDialog
{
	/**
	 * The component the new prefixes are checked against. Only validateComponentPrefix reads it.
	 */
	private ComponentModel model;

	//parameters
	private FormFragment fragment;

	//controls
	private JTable deployedComponentsTable;
	/**
	 * Holds one DeployedComponent per row. setValueAt changes these objects directly, and onOK and
	 * getPasteOptions read them back.
	 */
	private DeployedComponentsModel deployedComponentsModel;

    private static final String HEADER_1 = "The paste operation will result in new component deployments.";
    private static final String HEADER_2 = "Please specify new component prefixes:";

	private static final String TITLE = "Paste Options Dialog";
	/**
	 * Both arrays are indexed by the COMPONENT_* constants below and must stay the same length:
	 * getColumnCount uses the header count, and getColumnClass indexes the class array with the
	 * same column index.
	 */
	private static final String[] componentsColumnHeaders = new String[] {"Component", "Original Prefix", "New Prefix"};
	private static final Class[] componentsColumnClasses = new Class[] {String.class, String.class, String.class};
	/**
	 * These column indexes are shared by the model's switch statements and by the changeSelection
	 * calls that move focus to the new-prefix cell.
	 */
	public static final int COMPONENT_NAME	 		= 0;
	public static final int COMPONENT_ORIGINAL_PREFIX = 1;
	public static final int COMPONENT_NEW_PREFIX 	= 2;

	public PasteOptionsDialog(ComponentModel model, FormFragment fragment)
	{
		super(false);

		this.model = model;

		this.fragment = fragment;

		setTitle(TITLE);

		// Creates the model and table before the buttons are added and the dialog is packed and
		// shown. onOK, getPasteOptions and createContentPanel all read these fields.
		initialiseDialog();

		addStandardButtons(false, true, true, false, this);
		packAndSetMinimumSize();
		positionRelativeToOwner();
		setVisible(true);
	}


	private void initialiseDialog()
	{
		// Makes one row per value in the fragment's deployed-component map, in the map's iteration
		// order.
		deployedComponentsModel = new DeployedComponentsModel(fragment.getDeployedComponents().values());
		deployedComponentsTable = new JTable(deployedComponentsModel);
		deployedComponentsTable.setCellSelectionEnabled(true);
		// Preselects the new-prefix cell of the first row, which is the only editable column.
		deployedComponentsTable.changeSelection(0, COMPONENT_NEW_PREFIX, false, false);
		deployedComponentsTable.requestFocus();

		initialise();
	}

	protected JComponent createContentPanel()
	{
		// Only column 2 and row 6 grow, so any extra space goes to the table's scroll pane. Rows 2
		// and 4 hold the two header labels, with spacer rows between them.
		final FormLayout layout = new FormLayout(
		        "3dlu, fill:pref:grow, 3dlu", 							// columns
		"3dlu, pref, 8dlu, pref, 3dlu, fill:pref:grow, 3dlu"); 							// rows

		JScrollPane scroll = new JScrollPane(deployedComponentsTable);
		scroll.setPreferredSize(new Dimension(400, 150));

		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.addLabel(HEADER_1, cc.xy(2, 2));
		pb.addLabel(HEADER_2, cc.xy(2, 4));
		pb.add(scroll, cc.xy(2, 6));

		return pb.getPanel();
	}

	/**
	 * Checks the rows in order and stops at the first blank, invalid or repeated prefix: it
	 * selects that row's new-prefix cell and returns without closing the dialog. super.onOK is
	 * reached only when every row passes.
	 */
	public void onOK()
	{
        //commit the current edit cell
        DesignerFunctionFrame.stopTableEdit(deployedComponentsTable);

		// Used as a set of the prefixes seen so far; key and value are the same string. setValueAt
		// uppercases typed prefixes, so typing "ab" in one row and "AB" in another counts as a
		// repeat here.
		HashMap<String, String> pfxs = new HashMap<String, String>();

		// row is the index into getDeployableComponents, which is also the model row, so the right
		// cell is selected on failure.
		int row = 0;
		for (DeployedComponent comp : deployedComponentsModel.getDeployableComponents())
		{
			//check valid and unique name
			if(! validateComponentPrefix(comp.getHolder(), comp.getNewPrefix()))
			{
				deployedComponentsTable.changeSelection(row, COMPONENT_NEW_PREFIX, false, false);
				deployedComponentsTable.requestFocus();
				return;
			}

			String prefix = comp.getNewPrefix();

			//check name not already used
			if(pfxs.containsKey(prefix))
			{
				DesignerHelper.displaySubstitutableErrorMessage(null, "Prefixes must be unique - $", prefix);
				deployedComponentsTable.changeSelection(row, COMPONENT_NEW_PREFIX, false, false);
				deployedComponentsTable.requestFocus();
				return;
			}

			pfxs.put(prefix, prefix);

			row++;
		}

		super.onOK();
	}

	public boolean isOk()
	{
		// True only when the dialog was closed with the "OK" command. A null close command gives
		// false.
		return closeCommand != null && closeCommand.equals("OK");
	}

	public PasteOptions getPasteOptions()
	{
		// Makes one deployment per row, keyed by the holder's id, with the prefix as last edited.
		// Nothing is validated here; checking happens only in onOK.
		PasteOptions options = new PasteOptions();

        for(DeployedComponent comp : deployedComponentsModel.getDeployableComponents())
        {
            options.addComponentDeployment(comp.getHolder().getId(), comp.getNewPrefix());
        }

		return options;
	}


	/**
	 * The edit state of one row. newPrefix starts equal to origPrefix, so a row the user never
	 * edits keeps its original prefix.
	 */
	protected class DeployedComponent
	{
		ComponentHolder holder;
		String component;
		String origPrefix;
		String newPrefix;

		public DeployedComponent(ComponentHolder holder)
		{
			this.holder = holder;
			this.component = holder.getSourceComponentId();
			this.origPrefix = holder.createUserPrefix();
			this.newPrefix = origPrefix;
		}

		public String getComponent()
		{
			return component;
		}

		public String getOrigPrefix()
		{
			return origPrefix;
		}

		public String getNewPrefix()
		{
			return newPrefix;
		}

		public ComponentHolder getHolder() {
			return holder;
		}

	}

	/**
	 * A table model over a fixed list of rows. Rows are never added or removed after construction.
	 */
	protected class DeployedComponentsModel extends AbstractTableModel
	{
		private ArrayList<DeployedComponent> comps;

		public DeployedComponentsModel(Collection<ComponentHolder> componentHolders)
		{
			super();
			comps = new ArrayList<DeployedComponent>();

			for(ComponentHolder holder : componentHolders)
			{
				comps.add(new DeployedComponent(holder));
			}
		}

		public Class<?> getColumnClass(int col)
		{
			return componentsColumnClasses[col];
		}

		public int getColumnCount()
		{
			return componentsColumnHeaders.length;
		}

		public String getColumnName(int col)
		{
			return componentsColumnHeaders[col];
		}

		public int getRowCount()
		{
			return comps.size();
		}

		/**
		 * Returns null for a column index outside the three known columns.
		 */
		public Object getValueAt(int row, int col)
		{
			DeployedComponent comp = comps.get(row);

			switch (col)
			{
			case COMPONENT_NAME				: return comp.getComponent();
			case COMPONENT_ORIGINAL_PREFIX	: return comp.getOrigPrefix();
			case COMPONENT_NEW_PREFIX		: return comp.getNewPrefix();
			}

			return null;
		}

	    /**
	     * Only the new-prefix column can be edited; the name and original prefix are shown
	     * read-only.
	     */
	    public boolean isCellEditable(int row, int col)
	    {
	    	switch (col)
			{
			case COMPONENT_NAME	:
			case COMPONENT_ORIGINAL_PREFIX	: return false;
			case COMPONENT_NEW_PREFIX		: return true;

			}
	    	return false;
	    }

		/**
		 * Only writes to the new-prefix column are stored; any other column is ignored. A typed
		 * "inv" is stored as "INV". A null value is stored as null, which onOK later rejects as
		 * blank.
		 */
		public void setValueAt(Object value, int row, int col)
		{
			DeployedComponent comp = comps.get(row);

			switch (col)
			{
			case COMPONENT_NEW_PREFIX	:
				String prefix = (String)value;

				if(prefix != null)
				{
					prefix = prefix.toUpperCase(); //all prefix fields are uppercase
				}

				comp.newPrefix = prefix;
				break;
			}
		}

		public ArrayList<DeployedComponent> getDeployableComponents()
		{
			return comps;
		}
	}


    /**
     * Rejects a null or empty prefix with its own message. Otherwise it appends the holder's
     * source component id, so "INV" plus a source id "Addr" gives "INVAddr", and has
     * FieldNameUtility check that full name against the model's component. No message is shown
     * here when that check fails.
     */
    public boolean validateComponentPrefix(ComponentHolder holder,  String prefix)
    {
        if(StringUtil.isStringNullOrEmpty(prefix))
        {
            DesignerHelper.displayErrorMessage(null, "Component name prefix cannot be blank");
            return false;
        }

        String fullPrefix = prefix + holder.getSourceComponentId();
        if(! FieldNameUtility.validatePrefix(model.getComponent(), fullPrefix)) return false;

        return true;
    }
}
