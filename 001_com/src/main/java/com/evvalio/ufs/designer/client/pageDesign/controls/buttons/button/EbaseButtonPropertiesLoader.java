/*
 * Builds the property table for buttons that can show an image and whose text is stored in a page
 * or form text container. loadProperties adds the style and layout properties, then a Button group
 * with a display-as-image check box and an image URL row whose popup opens a remote file chooser.
 * When the component model supplies a page, it also adds a Texts group for the button text. A
 * chosen image is applied through a ControlPropertyEdit performed by the component editor,
 * subclasses supply the text reference id, container and label, and setControlState enables or
 * disables the created rows according to whether the control is linked or read-only.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button;

import com.evvalio.common.gui.dockingFramework.AbstractModel;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertyTableRow;
import com.evvalio.ufs.designer.client.pageDesign.editors.StyledControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.properties.LocalTextPropertyRow;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.controls.buttons.EbaseButtonControl;
import com.evvalio.ufs.runtime.controls.buttons.EbaseButtonControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueData;
import com.evvalio.ufs.runtime.controls.properties.EBValueDataImpl;
import com.evvalio.ufs.texts.TextContainer;
import com.evvalio.ufs.utility.RemoteFileChooserWrapper;
import com.evvalio.ufs.utility.filefilters.WebImageIconFilter;

public abstract class EbaseButtonPropertiesLoader extends StyledControlPropertiesLoader {

    /**
     * Set on every call to loadProperties before any early return, so setControlState reads these
     * two rows without a null check.
     */
    private ControlPropertyTableRow imageUrlRow;
    private ControlPropertyTableRow displayAsImageRow;
    /**
     * Stays null when text editing is skipped or the page has no text container, and
     * setControlState checks for this.
     */
    private LocalTextPropertyRow buttonTextRow;

    public void loadProperties() {
        super.loadProperties();

        // Declared final because the click listener below captures it.
        final EbaseButtonControl control = (EbaseButtonControl) getControl();
        EbaseButtonControlProperties buttonProperties = (EbaseButtonControlProperties) getControlProperties();

        setShowProperties(false, true, true);

        loadStyleProperties();

        loadLayoutProperties();

        final String BUTTON = "Button";
        addGroup(BUTTON);
        
        this.displayAsImageRow =
        	addControlPropertyRow(BUTTON, "Display as image", CHECK, BOOLEAN, null,
        	                          buttonProperties.getDisplayAsImage());
        
        this.imageUrlRow = 
        	addControlPropertyRow(BUTTON, "Image URL", EDITABLE_POPUP, STRING, null,
        	                      buttonProperties.getImageUrl());
        
        // Clicking the popup on the image URL row runs editImageUrl for this control.
        this.imageUrlRow.setClickListener(new PropertyTableRowClickListener() {

			public void clicked(PropertyTableRow row) {
		        editImageUrl(control);				
			}});

        // Without this capability the loader stops here, leaving only the style, layout and Button
        // groups.
        if (!this.overrideLocalValueUnsupported()) {
            return;
        }

        // texts...
        addGroup("Texts");
        // The current page can only be reached when the editor's model is a ComponentModel.
        AbstractModel model = this.propertiesView.getEditor().getModel();

        if (model instanceof ComponentModel) {
            PageModel pageModel = ((ComponentModel) model).getCurrentPageModel();
            Page page = pageModel.getPage();

            // For a finish button, for example, the container is the page's form, so a page with
            // no form gets no text row.
            if (this.getTextContainer(page) != null) {
                this.buttonTextRow =
                		new LocalTextPropertyRow(componentPropertiesView(),
                                                 getTextDescription(), getTextRefId(),
                                                 this.getTextContainer(page),
                                                 page, 45);

                getTableModel().addRow("Texts", this.buttonTextRow);
            }
            else {
                // remove the group
                removeGroup("Texts");
            }
        }
    }

    abstract int getTextRefId();
    abstract TextContainer getTextContainer(Page page);
    abstract public String getTextDescription();

    /**
     * Opens a remote file chooser limited by WebImageIconFilter, starting from the URL currently
     * stored for all users. If a location is chosen, it is wrapped as a local value and applied
     * through an edit; if none is chosen, nothing changes.
     */
    protected void editImageUrl(EbaseButtonControl control) {
        
        try {
            EbaseButtonControlProperties buttonProperties =
            		control.getControlProperties();
            String imageLocation = 
            		buttonProperties.getImageUrl().getRuntimeValueForAllUsers();
    
            RemoteFileChooserWrapper remChoose = new RemoteFileChooserWrapper();
            remChoose.makeSelection(imageLocation, new WebImageIconFilter());

            if (remChoose.isLocationSet()) {
                String newLocation = remChoose.getLocation();
                EBValueData newValue = EBValueDataImpl.makeLocalValue(newLocation);
    
                // Get the name of the property.
                String path = buttonProperties.getImageUrl().getMetadata().getPath();
    
                // Make the edit for undo.
                ControlPropertyEdit edit =
                	new ControlPropertyEdit(this.propertiesView,
                                            this.componentPropertiesView().getComponentEditor(),
                                            control, path, newValue);
                // Applying the change through performEdit rather than setting it directly lets the
                // component editor record it for undo.
                this.componentPropertiesView().getComponentEditor().performEdit(edit);
            }
        }
        catch (FormException e) {
        	// A FormException from reading or writing the property is shown as an error message.
        	DesignerHelper.displayErrorMessage(null, e.getMessage());
        }
    }

    /**
     * We don't support display only
     */
    protected boolean supportsDisplayOnly() {
        return false;
    }

    public void setControlState() {
        super.setControlState();

        boolean isLinkedOrReadonly = this.isLinkedOrReadonly(this.getControl());
        
        this.displayAsImageRow.setEnabled(!isLinkedOrReadonly);
        this.imageUrlRow.setEnabled(!isLinkedOrReadonly);

        // The text row exists only when loading reached a page with a text container.
        if (this.buttonTextRow != null) {
            this.buttonTextRow.setEnabled(!isLinkedOrReadonly);
        }
    }
}
