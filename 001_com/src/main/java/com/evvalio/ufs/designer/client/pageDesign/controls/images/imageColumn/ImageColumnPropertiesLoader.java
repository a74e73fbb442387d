/*
 * Loads the property rows for an image column: the base image rows first, then, only when
 * overrideLocalValueUnsupported() holds, a Column Heading group with one row for the header text.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.images.imageColumn;

import com.evvalio.common.gui.tables.PropertyTableModel;
import com.evvalio.ufs.designer.client.pageDesign.controls.images.BaseImagePropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.properties.LocalTextPropertyRow;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.images.ImageColumnProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

public class ImageColumnPropertiesLoader extends BaseImagePropertiesLoader
{
	private LocalTextPropertyRow headerTextRow;

	public void loadProperties()
	{
		// The display flags are set before the base loader builds its rows.
		setShowProperties(false, true, true);
		super.loadProperties();
		
		ImageColumnProperties imageProperites=(ImageColumnProperties)this.getControlProperties();
		createHeaderTextGroup(imageProperites);
	}

	private void createHeaderTextGroup(ImageColumnProperties imageProperties)
	{
		// headerTextRow stays null unless this condition holds, which is why setControlState tests
		// the same condition before it uses the row.
		if(overrideLocalValueUnsupported()){
		PropertyTableModel model = propertiesView.getTable().getTableModel();
		String header = "Column Heading";
		Control c = getControl();
		headerTextRow = new LocalTextPropertyRow(componentPropertiesView(), "Heading Text", EBValueUtil.getTextRefId(imageProperties.getHeaderText()), c, c, 20);
		addGroup(header);
		model.addRow(header, headerTextRow);
		}
	}
	
	public void setControlState()
	{
		super.setControlState();
		// The heading row is disabled when the control is linked or read-only.
		boolean editable = !isLinkedOrReadonly(getControl());
		if(overrideLocalValueUnsupported())
		{
			headerTextRow.setEnabled(editable);
		}
		
	}
}
