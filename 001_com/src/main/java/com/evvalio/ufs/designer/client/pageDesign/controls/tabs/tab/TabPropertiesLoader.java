/*
 * Fills the designer's property table for a tab: after the container properties it adds a "Tab
 * Control" group with rows for item name, text, image URL, image alternate text and image
 * mouse-over text. The text-type rows are built only when overrideLocalValueUnsupported() holds,
 * and setControlState uses the same condition before touching them, so the two checks must stay in
 * step. The image URL row opens a remote file chooser and stores the chosen location through an
 * edit performed by the component editor.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tab;

import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetTabItemNameEdit;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertyTableRow;
import com.evvalio.ufs.designer.client.pageDesign.properties.LocalTextPropertyRow;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.controls.properties.EBValueDataImpl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.tab.tab.TabControl;
import com.evvalio.ufs.runtime.controls.tab.tab.TabProperties;
import com.evvalio.ufs.utility.RemoteFileChooserWrapper;
import com.evvalio.ufs.utility.filefilters.WebImageIconFilter;

/**
 * Description:	 Properties loader for the tab control
 */
public class TabPropertiesLoader extends ContainerPropertiesLoader
{
	/**   @Translatable */
	private static final String PROPERTY_GROUP_PROPERTIES = "Tab Control";
	//these are properties of the tab
	/** image URL key name */
	private static final String IMAGE_URL = "Image URL";
	/** mouse over text key name */
	private static final String MOUSEOVER_TEXT = "Image mouse over text";
	/** tab text key name */
	private static final String TAB_TEXT = "Text";
	/** image alt text key name */
	private static final String ALT_TEXT = "Image alternate text";
	/** item name key name */
	private static final String ITEM_NAME = "Item name";
	 
	/**
	 * Rows are kept as fields so setControlState can enable or disable them later; loadProperties
	 * must run before setControlState, since imageURLRow is used there without a check.
	 */
	private LocalTextPropertyRow mouseOverRow;
	private LocalTextPropertyRow textRow;
	private LocalTextPropertyRow altRow;
	private ControlPropertyTableRow imageURLRow;
	private ControlPropertyTableRow itemNameRow;

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader#loadProperties()
	 */
	public void loadProperties()
    {
		setShowProperties(false, true, true);
		super.loadProperties();
		
        TabControl control = (TabControl) getControl();
		createTextProperties(control);
	}
	
	private void createTextProperties(TabControl control)
    {
		addGroup(PROPERTY_GROUP_PROPERTIES);
		// The three local-text rows are created here but only the text row is added now; the
		// alternate and mouse-over rows are added after the image URL row, giving the order item
		// name, text, image URL, alternate text, mouse-over text.
		if (overrideLocalValueUnsupported())
        {
			TabProperties tabProps = control.getControlProperties();
			// Changes to the item name are made through SetTabItemNameEdit rather than a generic
			// property edit.
			itemNameRow = addControlPropertyRow(PROPERTY_GROUP_PROPERTIES, ITEM_NAME, TEXT, STRING, null, tabProps.getItemName(),
					false, false, false, SetTabItemNameEdit.class);
			// Each local-text row is bound to the id of the text reference held in its property,
			// so edits go to that text entry.
			int mouseOverRef = EBValueUtil.getTextRefId(tabProps.getImageMouseOverText());
			mouseOverRow = new LocalTextPropertyRow(componentPropertiesView(), MOUSEOVER_TEXT, mouseOverRef, control, control, 20);
			int textRef = EBValueUtil.getTextRefId(tabProps.getText());
			textRow = new LocalTextPropertyRow(componentPropertiesView(), TAB_TEXT, textRef, control, control, 20);
			int altRef = EBValueUtil.getTextRefId(tabProps.getImageAltText());
			altRow = new LocalTextPropertyRow(componentPropertiesView(), ALT_TEXT, altRef, control, control, 20);
			getTableModel().addRow(PROPERTY_GROUP_PROPERTIES, textRow);
		}
		//we add the image options in between the primary tab options and the 
		//less common tab options
		createImageProperties(control);
		// Same condition as above, so altRow and mouseOverRow are added only when they were
		// created.
		if (overrideLocalValueUnsupported())
        {
			getTableModel().addRow(PROPERTY_GROUP_PROPERTIES, altRow);
			getTableModel().addRow(PROPERTY_GROUP_PROPERTIES, mouseOverRow);
		}
	}
	
	private void createImageProperties(final TabControl tabControl)
    {
		// The image URL row is an editable popup; clicking it runs editImageUrl for this tab,
		// which is why tabControl is final for the anonymous listener.
		imageURLRow = addControlPropertyRow(PROPERTY_GROUP_PROPERTIES, IMAGE_URL, EDITABLE_POPUP, STRING, null, tabControl.getControlProperties().getImageURL());
		imageURLRow.setClickListener(new PropertyTableRowClickListener()
        {
			/* (non-Javadoc)
			 * @see com.evvalio.common.gui.tables.PropertyTableRowClickListener#clicked(com.evvalio.common.gui.tables.PropertyTableRow)
			 */
			public void clicked(PropertyTableRow row)
            {
				editImageUrl(tabControl);
			}
		});
	}

	private void editImageUrl(TabControl tabControl)
    {
		try
        {
			RemoteFileChooserWrapper chooser = new RemoteFileChooserWrapper();
			TabProperties tabProperties = tabControl.getControlProperties();
			// The chooser starts from the current image URL value and filters for web image files;
			// if no location is set, nothing is changed.
			chooser.makeSelection(tabProperties.getImageURL().getRuntimeValueForAllUsers(), new WebImageIconFilter());
			if (chooser.isLocationSet())
            {
				String newLocation = chooser.getLocation();
				// The new location is written as a local value at the image URL property's
				// metadata path, through the component editor like the other property edits.
				ControlPropertyEdit edit = new ControlPropertyEdit(propertiesView, componentPropertiesView().getComponentEditor(), tabControl, 
                        tabProperties.getImageURL().getMetadata().getPath(), EBValueDataImpl.makeLocalValue(newLocation));
				componentPropertiesView().getComponentEditor().performEdit(edit);
			}
		}
        catch (FormException e)
        {
			// A FormException from the chooser or the edit is shown as an error message with no
			// parent component.
			DesignerHelper.displayErrorMessage(null, e.getMessage());
		}
	}
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader#setControlState()
	 */
	public void setControlState()
    {
		super.setControlState();
		// One linked-or-readonly check drives every row: rows are editable only when the control
		// is neither; the image URL row is always updated, the text rows only under the condition
		// that created them.
		boolean isLinkedOrReadonly = isLinkedOrReadonly(getControl());
		imageURLRow.setEnabled(!isLinkedOrReadonly);
		if (overrideLocalValueUnsupported())
        {
			itemNameRow.setEnabled(!isLinkedOrReadonly);
			textRow.setEnabled(!isLinkedOrReadonly);
			mouseOverRow.setEnabled(!isLinkedOrReadonly);
			altRow.setEnabled(!isLinkedOrReadonly);
		}
	}


}
