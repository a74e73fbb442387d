package com.evvalio.ufs.designer.client.pageDesign.controls.texts;

import com.evvalio.common.gui.dockingFramework.AbstractModel;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.editors.StyledControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.properties.LocalTextPropertyRow;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.texts.TextControlProperties;

/**
 * This class extends the <code>StyledControlPropertiesLoader</code> used for obtaining and displaying properties of TextControl.
 *
 */

public class TextControlPropertiesLoader extends StyledControlPropertiesLoader {

    private static final String TEXT_GROUP = "Texts";

	private LocalTextPropertyRow textRow;

    /**
     * Obtain the properties to be viewed for this kind of control.
     *
     */
    @Override
    public void loadProperties() {
    	
        // The flags are set before super.loadProperties so they are in place when the base
        // properties load.
        setShowProperties(false, true, true);
        super.loadProperties();

        TextControlProperties controlProperties = (TextControlProperties) getControlProperties();
        //handles appearance and non-text layout information
        loadStyleProperties();
        
        // The text row is created only in this case and only inside a ComponentModel. In any other
        // case textRow stays null.
        if(overrideLocalValueUnsupported()) {
            addGroup(TEXT_GROUP);

    		AbstractModel model = propertiesView.getEditor().getModel();
            if (model instanceof ComponentModel) {
    	        textRow = new LocalTextPropertyRow(componentPropertiesView(), "Text", EBValueUtil.getTextRefId(controlProperties.getText()), getControl(), getControl(), 45);
                getTableModel().addRow(TEXT_GROUP, textRow);
            } 
        }    	
    }

    /**
     * Text controls do not offer a display-only setting.
     */
    @Override
    protected boolean supportsDisplayOnly() {
        return false;
    }
    
    /**
     * This method enables the text row unless the control is linked or read only.
     */
    @Override
    public void setControlState() {
        super.setControlState();

        // Same condition that creates textRow in loadProperties. A linked or read-only control
        // gets a disabled text row.
        if(overrideLocalValueUnsupported()) {
    		boolean enabled = !isLinkedOrReadonly(getControl());
    		if (textRow != null) {
    			textRow.setEnabled(enabled);
    		}
        } 	
    }
}
