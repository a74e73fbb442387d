package com.evvalio.ufs.designer.client.pageDesign.controls.page.stylingAssistant.advanced;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertiesModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.EBValueImpl;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.PopUpAdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.renderers.AdvancedPopupRenderer;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.editors.AdvancedPropertiesPopupEditor;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Base for advanced properties edited through a popup. It supplies the popup table editor and
 * renderer, and each subclass supplies its own popup().
 */
public abstract class PDFAdvancedProperty  extends EBValueImpl implements PopUpAdvancedProperty {

    /**
     * Construct an advanced property linked to a single ebvalue for editing
     * @param model The Assistant model to which the control this property is for belongs
     * @param control the control that this property belongs to
     * @param PropertyName the name of the property linked to the ebvalue - this should be a user friendly string suitable for display to end users
     * @param PropertyToolTip a short description of what this property represents/does - again suitable for end users
     * @param ebvalue the ebvalue of the containing property
     */
    public PDFAdvancedProperty(AssistantModel model, AssistantControl control,
            String PropertyName, String PropertyToolTip, EBValue ebvalue) {
        super(model, control, PropertyName, PropertyToolTip, ebvalue);
    }


    /**
     * Get a string,  complete with style data, for one of the control's properties,
     * or null if the control has no value for it
     */
    protected String getPropertyString(Enum<?> property) {
        AttributeValue value = getControl().getControl().getPropertyAsAttributeValue(property);
        // With no attribute value the control has no setting for this property, so null is
        // returned and no designer value is built.
        if (value == null) {
            return null;
        }
        // The cast requires the designer attribute value to hold a String; any other type throws
        // ClassCastException.
        return (String) ControlUtil.createDesignerAttributeValue(getControl().getControl(), property, value).getValue();
    }

    /**
     * Each call builds a new editor bound to this property and the given model.
     */
    public TableCellEditor createEditor(AdvancedPropertiesModel model) {
        return new AdvancedPropertiesPopupEditor(this, model);
    }

    /**
     * Each call builds a new renderer; the model argument is not used.
     */
    public TableCellRenderer createRenderer(AdvancedPropertiesModel model) {
        return new AdvancedPopupRenderer();
    }
}
