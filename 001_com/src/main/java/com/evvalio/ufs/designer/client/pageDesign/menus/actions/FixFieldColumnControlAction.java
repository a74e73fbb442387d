/*
 * Offers a "Fix column control" submenu for selected field column controls, with items that move
 * those columns to the start or the end of their owning table control. isActionEnabled checks that
 * every selected column belongs to one table and has a table page as its parent, and records that
 * table in the shared tableControl field. The two inner actions read that field to build a
 * MoveControlEdit. createMenuItem calls isActionEnabled before building the inner actions, so the
 * field is set by the time they run.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.MoveControlEdit;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnControl;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.evvalio.ufs.runtime.controls.tables.TablePageControl;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class FixFieldColumnControlAction extends ControlAction
{
	/**
	 * Table owning the selected columns; set by isActionEnabled and never cleared, so later calls
	 * compare against the first table found.
	 */
	private TableFieldControl tableControl;
	private static final String LABEL = "Fix column control";

	public FixFieldColumnControlAction( Control[] controls, ComponentModel model, ControlView srcView )
	{
		super( controls, model, srcView );
		this.setNameAndToolTip( LABEL, LABEL );
	}

	/**
	 * Empty because this action only serves as a submenu; its items carry the moves.
	 */
	public void actionPerformed( ActionEvent e )
	{
	}

	public JMenuItem createMenuItem()
	{
		JMenu menu = new JMenu( LABEL );
		// Must run before the inner actions are built, because it sets tableControl, which they
		// use.
		boolean enabled = isActionEnabled();
		menu.setEnabled( enabled );

		if ( enabled )
		{
			Collection<FieldColumnControl> columns = this.filterFieldColumnControls();
			// Both items get the same filtered columns; any non-column controls in the selection
			// are dropped.
			menu.add( new JMenuItem( new MoveToBeginning( columns.toArray( new FieldColumnControl[columns.size()] ), getComponentModel(), null ) ) );
			menu.add( new JMenuItem( new MoveToEnd( columns.toArray( new FieldColumnControl[columns.size()] ), getComponentModel(), null ) ) );
		}
		return menu;
	}

	public boolean isActionEnabled()
	{
		boolean enabled = super.isActionEnabled();
		Collection<FieldColumnControl> columns = this.filterFieldColumnControls();

		if ( enabled )
		{
			// An empty column list leaves the result as the base class decided and tableControl
			// unset.
			for ( FieldColumnControl column : columns )
			{
				TableFieldControl checkTable = TableFieldControl.getOwnerTableControl( column );

				if ( this.tableControl == null )
				{
					this.tableControl = checkTable;
				}
				else if ( !this.tableControl.equals( checkTable ) )
				{
					return false;
				}

				// Each column must currently have a table page control as its parent; any other
				// parent disables the action.
				if ( !( column.getParentControl() instanceof TablePageControl ) )
				{
					return false;
				}
			}
		}

		return enabled;
	}

	private Collection<FieldColumnControl> filterFieldColumnControls()
	{
		ArrayList<FieldColumnControl> columns = new ArrayList<FieldColumnControl>();
		Control[] controls = this.getControls();

		for ( Control control : controls )
		{
			if ( control instanceof FieldColumnControl )
			{
				columns.add( ( FieldColumnControl )control );
			}
		}

		return columns;
	}


	private class MoveToBeginning extends ControlAction
	{
		private static final String LABEL = "Fix at beginning";
		private static final String TOOLTIP = "Fix at the beginning of the table";

		public MoveToBeginning( Control[] controls,
								ComponentModel model,
								ControlView srcView )
		{
			super( controls, model, srcView );
		}

		public void actionPerformed( ActionEvent e )
		{
			EbaseCompoundEdit edit = new EbaseCompoundEdit();

			Control beforeControl = this.findBeforeControlPosition();
			Control[] controls = this.getControls();
			ArrayList<String> controlIds = new ArrayList<String>();

			for ( Control control : controls )
			{
				// Skips columns whose parent already is the table, so only those elsewhere are
				// moved.
				if ( !control.getParentControl().equals( tableControl ) )
				{
					controlIds.add( control.getUid() );
				}
			}

			if ( !controlIds.isEmpty() )
			{
				// Null when the table has no child controls.
				String beforeCtrl = beforeControl == null ? null : beforeControl.getUid();

				int pageId = this.getComponentModel().getCurrentPageModel().getPage().getPageId();
				MoveControlEdit moveEdit = new MoveControlEdit( getComponentModel(), pageId,
																controlIds.toArray( new String[controlIds.size()] ),
																tableControl.getUid(), beforeCtrl, null );
				edit.addEdit( moveEdit );
			}

			// The edit is performed only when at least one column needed moving.
			if ( edit.isSignificant() )
			{
				this.getComponentModel().getComponentEditor().performEdit( edit );
			}
		}

		protected String getItemText()
		{
			return LABEL;
		}

		protected String getTooltip()
		{
			return TOOLTIP;
		}

		// Returns the first table page child, or the last child if there is none
		private Control findBeforeControlPosition()
		{
			Iterator<Control> controls = tableControl.getChildControls();
			Control control = null;

			// For children colA, page1, colB the loop returns page1; for colA, colB it ends
			// holding colB; with no children it returns null.
			while ( controls.hasNext() )
			{
				control = controls.next();

				if ( control instanceof TablePageControl )
				{
					return control;
				}
			}

			return control;
		}
	}

	private class MoveToEnd extends ControlAction
	{
		private static final String LABEL = "Fix at end";
		private static final String TOOLTIP = "Fix at the end of the table";

		public MoveToEnd( Control[] controls,
							ComponentModel model,
							ControlView srcView )
		{
			super( controls, model, srcView );
		}

		public void actionPerformed( ActionEvent e )
		{
			EbaseCompoundEdit edit = new EbaseCompoundEdit();
			Control[] controls = this.getControls();
			ArrayList<String> controlIds = new ArrayList<String>();

			for ( Control control : controls )
			{
				// Same filter as MoveToBeginning: columns already parented by the table are left
				// out.
				if ( !control.getParentControl().equals( tableControl ) )
				{
					controlIds.add( control.getUid() );
				}
			}

			if ( !controlIds.isEmpty() )
			{
				int pageId = this.getComponentModel().getCurrentPageModel().getPage().getPageId();
				// Unlike MoveToBeginning, no before-control is passed here.
				MoveControlEdit moveEdit = new MoveControlEdit( getComponentModel(), pageId, controlIds.toArray( new String[controlIds.size()] ), tableControl.getUid(), null, null );
				edit.addEdit( moveEdit );
			}

			if ( edit.isSignificant() )
			{
				this.getComponentModel().getComponentEditor().performEdit( edit );
			}
		}

		protected String getItemText()
		{
			return LABEL;
		}

		protected String getTooltip()
		{
			return TOOLTIP;
		}
	}
}
