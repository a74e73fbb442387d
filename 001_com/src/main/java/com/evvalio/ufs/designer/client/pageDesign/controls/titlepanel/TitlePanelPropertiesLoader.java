/*
 * Fills the designer's property table for a title panel. After the inherited container rows, with
 * layout properties shown, it adds a Title Bar group holding the image URL row. When overriding
 * local values is unsupported, the group also gets local text rows for the title, the image
 * alternate text and the image mouse-over text. Clicking the image URL row opens a remote file
 * chooser, and a chosen location is applied through an undoable ControlPropertyEdit on the
 * component editor. setControlState enables or disables these same rows by whether the control is
 * linked or read-only, so it depends on loadProperties having created them first.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.titlepanel;

import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertyTableRow;
import com.evvalio.ufs.designer.client.pageDesign.properties.LocalTextPropertyRow;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.properties.EBValueDataImpl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.titlepanel.TitlePanelControl;
import com.evvalio.ufs.runtime.controls.titlepanel.TitlePanelProperties;
import com.evvalio.ufs.utility.RemoteFileChooserWrapper;
import com.evvalio.ufs.utility.filefilters.WebImageIconFilter;

/**
 * Define a set of properties for the title panel's title text
 */
public class TitlePanelPropertiesLoader extends ContainerPropertiesLoader
{

	/**
	 * Group name used both to create the group and as the key when adding each row, so every use
	 * must match exactly.
	 */
	private static final String PROPERTY_GROUP_TITLEBAR  = "Title Bar";
	private static final String IMAGE_URL                = "Image URL";
	private static final String MOUSE_OVER_TEXT          = "Image mouse over text";
	private static final String TAB_TEXT                 = "Text";
	private static final String ALT_TEXT                 = "Image alternate text";
	/**
	 * These three rows stay null unless overrideLocalValueUnsupported() held when loadProperties
	 * ran, and setControlState only touches them under the same check.
	 */
	private PropertyTableRow    mouseOverRow;
	private PropertyTableRow    textRow;
	private PropertyTableRow    altRow;
	/**
	 * Set on every load by createImageProperties, and dereferenced without a null check in
	 * setControlState.
	 */
	private ControlPropertyTableRow imageURLRow;

	public void loadProperties()
	{
		// Both settings are made before super.loadProperties() so the inherited rows are built
		// with them.
		setShowLayoutProperties(true);
		setShowProperties(false, true, true);
		super.loadProperties();
		// The cast assumes the loaded control is a TitlePanelControl.
		TitlePanelControl titlePanelProperties = (TitlePanelControl)(getControl());
		createTitlebarProperties(titlePanelProperties);
	}
	private void createTitlebarProperties(final TitlePanelControl titlePanelControl)
	{
		getTableModel().addGroup(PROPERTY_GROUP_TITLEBAR);
		createTextProperties(titlePanelControl);
	}
	private void createTextProperties(final TitlePanelControl titlePanelControl)
	{
		TitlePanelProperties properties = titlePanelControl.getControlProperties();
		// text rows are only shown when overriding local values is unsupported
		if (overrideLocalValueUnsupported())
			{
			final int                    mouseOverRefId = EBValueUtil.getTextRefId(properties.getImageMouseOverText());
			// Each text row edits the text behind the given reference id; the final 20 is passed
			// unchanged to LocalTextPropertyRow.
			mouseOverRow = new LocalTextPropertyRow(componentPropertiesView(),
										 	  	      MOUSE_OVER_TEXT,
										 	  	      mouseOverRefId,
										 	  	      getControl(), getControl(),
										 	  	      20);
			final int                    textRefId = EBValueUtil.getTextRefId(properties.getText());
			textRow = new LocalTextPropertyRow(componentPropertiesView(),
										 	  	      TAB_TEXT,
										 	  	      textRefId,
										 	  	      getControl(), getControl(),
													  20);
			final int                    altTextRefId = EBValueUtil.getTextRefId(properties.getImageAltText());
			altRow = new LocalTextPropertyRow(componentPropertiesView(),
										 	  	      ALT_TEXT,
										 	  	      altTextRefId,
										 	  	      getControl(), getControl(),
													  20);
			// Only the title text row is added before the image URL row, and the other two rows
			// are added after it, giving the order Text, Image URL, alternate text, mouse-over
			// text.
			getTableModel().addRow(PROPERTY_GROUP_TITLEBAR, 		  textRow);
		}
		createImageProperties(titlePanelControl);
		// Same check as above, so altRow and mouseOverRow are added only when they were created.
		if (overrideLocalValueUnsupported())
			{
			getTableModel().addRow(PROPERTY_GROUP_TITLEBAR, altRow);
			getTableModel().addRow(PROPERTY_GROUP_TITLEBAR, mouseOverRow);
		}
	}
	private void createImageProperties( final TitlePanelControl titlePanelControl)
	{
		// Editable popup row showing the current image URL property as a string.
		imageURLRow = addControlPropertyRow(PROPERTY_GROUP_TITLEBAR,    IMAGE_URL,  			   	   EDITABLE_POPUP,  STRING, null, titlePanelControl.getControlProperties().getImageURL());
		imageURLRow.setClickListener(
			new PropertyTableRowClickListener()
				{
					public void clicked(PropertyTableRow sender)
					{
						// The listener captures the control passed at load time, so every later
						// click edits that same control.
						editImageUrl(titlePanelControl);
					}
				});
	}
	private void editImageUrl(TitlePanelControl titlePanelControl)
	{
		try
		{
			RemoteFileChooserWrapper wrapper = new RemoteFileChooserWrapper();
			TitlePanelProperties titleProperties = titlePanelControl.getControlProperties();
			// The current runtime value is handed to the chooser together with a web image filter.
			String imageUrl = titleProperties.getImageURL().getRuntimeValueForAllUsers();
			WebImageIconFilter       filter = new WebImageIconFilter();
			wrapper.makeSelection(imageUrl, filter);
			// When no location was chosen, nothing changes and no edit is recorded.
			if (wrapper.isLocationSet())
			{
				String 		   newLocation = wrapper.getLocation();
				// The chosen location becomes a local value and is applied at the image URL
				// property's metadata path through performEdit, so the change goes through the
				// component editor's edit handling rather than being written directly.
				EBValueData newValue   = EBValueDataImpl.makeLocalValue(newLocation);
				String 		propertyPath = titleProperties.getImageURL().getMetadata().getPath();
				ControlPropertyEdit edit = new ControlPropertyEdit(propertiesView, componentPropertiesView().getComponentEditor(), titlePanelControl, propertyPath, newValue);
				componentPropertiesView().getComponentEditor().performEdit(edit);
			}
		}
		catch (FormException e) {DesignerHelper.displayErrorMessage(null,e.getMessage());}
	}

	public void setControlState()
	{
		super.setControlState();
		// One check drives every row's enabled state: all rows are disabled when the control is
		// linked or read-only.
		boolean isLinkedOrReadonly = isLinkedOrReadonly(getControl());
		imageURLRow.setEnabled(!isLinkedOrReadonly);
		if (overrideLocalValueUnsupported())
			{
			textRow.setEnabled(!isLinkedOrReadonly);
			mouseOverRow.setEnabled(!isLinkedOrReadonly);
			altRow.setEnabled(!isLinkedOrReadonly);
		}
	}

}
