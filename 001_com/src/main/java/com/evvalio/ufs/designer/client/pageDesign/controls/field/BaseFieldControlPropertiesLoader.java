/*
 * Loads the property rows for a field-based control in the page designer. init first sets up the
 * styled-control rows; when getField finds a form field, it also prepares a separate
 * FieldPropertiesLoader, which loadFieldProperties fills later. A field name row can be shown as a
 * hyperlink. Clicking it tells the editor that the control's field or table was selected.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field;

import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.editors.StyledControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.properties.FieldPropertiesLoader;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

/**
 * This class loads properties for the BaseFieldControl
 */
public class BaseFieldControlPropertiesLoader extends StyledControlPropertiesLoader
{
	protected static final String FIELD_NAME = "Field Name";
	protected static final String COLUMN_NAME = "Column Name";

	/**
	 * A separate loader holds the field's own properties; it is prepared in init and filled only
	 * by loadFieldProperties.
	 */
	private FieldPropertiesLoader fieldProperties = new FieldPropertiesLoader();

	public void init( Object object )
	{
		super.init( object );
		setShowProperties( false, true, true );

		FormField field = getField();
		if( field != null )
		{
			fieldProperties.init( field );
		}
	}

	public FormField getField()
	{
		// A field is returned only when overrideLocalValueUnsupported is true and a control is
		// set; otherwise the result is null, and init skips field setup.
		if( overrideLocalValueUnsupported() )
		{
			BaseFieldControl base = (BaseFieldControl) getControl();
			return base == null ? null : base.getFieldOrTable();
		}
		return null;
	}

	public void setControlState()
	{
		super.setControlState();
	}

	public void loadFieldProperties()
	{
		fieldProperties.loadProperties();
	}

	/**
	 * Adds a field name hyperlink row.
	 */
	protected PropertyTableRow addFieldNameHyperlinkRow( String name, String group )
	{
		// getField must be non-null here; otherwise getFieldName throws NullPointerException.
		PropertyTableRow row = new PropertyTableRow( propertiesView, name, getField().getFieldName(), HYPERLINK, STRING, null, null );
		row.setClickListener( new PropertyTableRowClickListener()
		{
			public void clicked( PropertyTableRow row )
			{
				hyperlinkClicked();
			}
		} );
		getTableModel().addRow( group, row );
		return row;
	}

	protected void hyperlinkClicked()
	{
		// This reads getFieldOrTable from the control directly rather than through getField, so
		// the notification does not depend on overrideLocalValueUnsupported.
		propertiesView.getEditor().notifyChanged( new Change( this, Change.FIELD_SELECTED, getControl().getFieldOrTable() ) );
	}
}
