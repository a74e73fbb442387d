/*
 * Adds an "Include Control" group to the property table with one popup row holding the include's
 * file location. Clicking the row opens a remote file chooser filtered to JSP and HTML files, and
 * a chosen location is written back into the row. The group is added only when
 * overrideLocalValueUnsupported returns true; otherwise only the base properties are loaded.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.include;

import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertyTableRow;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.controls.IncludeControlProperties;
import com.evvalio.ufs.utility.RemoteFileChooserWrapper;
import com.evvalio.ufs.utility.filefilters.JspAndHtmlFileFilter;

public class IncludeControlPropertiesLoader extends ControlPropertiesLoader
{
	private static final String INCLUDE_CTRL_GROUP = "Include Control";

	/**
	 * Load the properties into the property table
	 */
	public void loadProperties()
	{
		// Base properties load first, so the include group is appended after them.
		super.loadProperties();
		if ( overrideLocalValueUnsupported() )
		{
			addGroup( INCLUDE_CTRL_GROUP );
			// This cast holds only for controls whose properties are IncludeControlProperties.
			IncludeControlProperties properties = (IncludeControlProperties)getControlProperties();

			// The row is declared final so the anonymous click listener can capture it.
			final ControlPropertyTableRow includeFile =
				addControlPropertyRow( INCLUDE_CTRL_GROUP,
									   "File location",
									   PropertyTableRow.EditorType.EDITOR_EDITABLE_TYPE_POPUP,
									   PropertyTableRow.ValueType.VALUE_TYPE_STRING,
									   null,
									   properties.getFile() );
			includeFile.setClickListener( new PropertyTableRowClickListener()
			{
				public void clicked(PropertyTableRow row)
				{
					editFile( includeFile );
				}
			} );
		}
	}

	/**
	 * Change the include file selected
	 */
	private void editFile( ControlPropertyTableRow includeFileRow )
	{
		try
		{
			RemoteFileChooserWrapper chooser = new RemoteFileChooserWrapper();
			chooser.makeSelection( null, new JspAndHtmlFileFilter() );
			// If the chooser ends with no location set, the row keeps its previous value.
			if ( chooser.isLocationSet() )
			{
				String newLocation = chooser.getLocation();
				includeFileRow.setValue( newLocation );
			}
		}
		catch (FormException e)
		{
			// A FormException from the chooser is shown as an error message instead of propagating
			// out of the click handler.
			DesignerHelper.displayErrorMessage( null, e.getMessage() );
		}
	}
}
