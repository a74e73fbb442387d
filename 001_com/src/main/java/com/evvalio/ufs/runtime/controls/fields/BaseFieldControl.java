/*
 * Models a form control bound to a form field by numeric field id, with its settings keyed by the
 * Properties enum and read back through the generic property getters. Three event kinds are
 * declared as char constants whose annotations name helper methods by "#name" strings; those
 * helpers all take the event char and decide availability, labels and preference from the button
 * display type, hyperlink and immediateValidation settings. Cloning remaps the field id through a
 * caller-supplied map and, when cloned into a component holder, replaces fopId with srcFopId.
 * Static helpers scan a selection for hyperlink or button controls.
 */
package com.evvalio.ufs.runtime.controls.fields;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.EventType;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlSettings;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.ControlWithFieldOrTable;
import com.evvalio.ufs.runtime.controls.RuntimeSettings;
import com.evvalio.ufs.runtime.controls.buttons.BaseButtonControl;
import com.evvalio.ufs.runtime.controls.buttons.EbaseButtonControl;
import com.evvalio.ufs.runtime.controls.buttons.LegacyButtonControl;
import com.evvalio.ufs.runtime.controls.messages.MessageProperties;
import com.evvalio.ufs.texts.TextContainer;

import java.util.HashMap;

/**
 * Field controls also act as text containers and as controls tied to a field or table, and
 * getFieldOrTable supplies the FormField that the description and button checks below depend on.
 */
public class BaseFieldControl extends Control
                               implements TextContainer, ControlWithFieldOrTable
{
    //--------------- Events ------------------------------------------------

    @EventType(description="Before Control", property="beforeEventId",
               containerTxt="#getEventContainerTxt", newId="#getNewEventId")
    public static final char EVENT_BEFORE = 'B';

    /**
     * Offered only when isAfterAvailable says so, which hides it for button fields; it is
     * preferred when immediate validation is off.
     */
    @EventType(description="Validation", property="validationEventId",
            isAvailable="#isAfterAvailable", pref="#isPreferredEvent",
            containerTxt="#getEventContainerTxt",
            newId="#getNewEventId"
            )
    public static final char EVENT_AFTER = 'A';

    /**
     * Its display name is not fixed: getImmediateEventName picks "On Click" or "On Change" from
     * the current settings.
     */
    @EventType(description="#getImmediateEventName", property="immedEventId",
               pref="#isPreferredEvent",
               containerTxt="#getEventContainerTxt", newId="#getNewEventId")
    public static final char EVENT_IMMED = 'M';

    //----------------- Properties ------------------------------------------

    @Override
    public BaseFieldControlProperties getControlProperties()
    {
        // The cast requires the inherited properties object to implement
        // BaseFieldControlProperties; subclasses narrow it further in the same way.
        return (BaseFieldControlProperties)super.getControlProperties();
    }

    /**
     * Each constant is a property key used with getProperty/setProperty, and its annotations give
     * the type and default, for example fieldId defaults to -1 and helpPos to 3.
     */
    public enum Properties
    {
        @RuntimeSettings
        @ControlSettings(isDefaultable=false, isComponentOverridable=false)
        fopId,

        @RuntimeSettings
        @ControlSettings(isDefaultable=false, isComponentOverridable=false)
        srcFopId,

        @RuntimeSettings
        @ControlSettings(isDefaultable=false, type=ControlSettings.Types.INTEGER, value="-1", isComponentOverridable=false)
        fieldId,

        /**
         * These three event-id keys match the property names in the EventType annotations above
         * and are flagged neither settable nor gettable at runtime.
         */
        @RuntimeSettings(isSettable=false, isGettable=false)
        @ControlSettings(isDefaultable=false, isComponentOverridable=false)
        beforeEventId,

        @RuntimeSettings(isSettable=false, isGettable=false)
        @ControlSettings(isDefaultable=false, isComponentOverridable=false)
        validationEventId,

        @RuntimeSettings(isSettable=false, isGettable=false)
        @ControlSettings(isDefaultable=false, isComponentOverridable=false)
        immedEventId,

        @RuntimeSettings
        @ControlSettings(isDefaultable=false, type=ControlSettings.Types.BOOLEAN, value="false", isComponentOverridable=false)
        mandatory,

        @RuntimeSettings
        @ControlSettings(isDefaultable=false, type=ControlSettings.Types.BOOLEAN, value="false", isComponentOverridable=false)
        hyperlink,

        @RuntimeSettings
        @ControlSettings(isDefaultable=false, type=ControlSettings.Types.BOOLEAN, value="false", isComponentOverridable=false)
        buttonSkipValidation,

        @RuntimeSettings
        @ControlSettings(isDefaultable=false, type=ControlSettings.Types.TEXTREF, textReferenceId=1, isComponentOverridable=false)
        buttonText,

        @RuntimeSettings
        @ControlSettings(isDefaultable=false, type=ControlSettings.Types.BOOLEAN, value="false", isComponentOverridable=false)
        buttonDisplayAsImage,

        /**
         * replaceVariables=true marks this URL, like helpButImage and ivImageURL below, for
         * variable substitution at runtime.
         */
        @RuntimeSettings(replaceVariables=true)
        @ControlSettings(isDefaultable=false, isComponentOverridable=false)
        buttonImageUrl,

        @RuntimeSettings
        @ControlSettings(isDefaultable=false, type=ControlSettings.Types.BOOLEAN, value="false", isComponentOverridable=false)
        immediateValidation,

        /**
         * From here the class and style keys are component-overridable, unlike the field-binding
         * and behaviour keys above.
         */
        @RuntimeSettings
        @ControlSettings(isComponentOverridable=true )
        fieldClass,

        @RuntimeSettings
        @ControlSettings(isComponentOverridable=true )
        labelClass,

        @RuntimeSettings
        @ControlSettings(isComponentOverridable=true )
        labelElementClass,

        @RuntimeSettings
        @ControlSettings(isComponentOverridable=true )
        editorCellClass,

        @RuntimeSettings
        @ControlSettings(isComponentOverridable=true )
        editorClass,

        @RuntimeSettings
        @ControlSettings(isComponentOverridable=true )
        helpClass,

        @RuntimeSettings
        @ControlSettings(isComponentOverridable=true )
        fieldStyle,

        @RuntimeSettings
        @ControlSettings(isComponentOverridable=true )
        labelStyle,

        @RuntimeSettings
        @ControlSettings(isComponentOverridable=true )
        labelElementStyle,

        @RuntimeSettings
        @ControlSettings(isComponentOverridable=true )
        editorCellStyle,

        @RuntimeSettings
        @ControlSettings(isComponentOverridable=true )
        editorStyle,

        @RuntimeSettings
        @ControlSettings(isComponentOverridable=true )
        helpStyle,

        @RuntimeSettings
        @ControlSettings(type=ControlSettings.Types.INTEGER, value="3", isComponentOverridable=false)
        helpPos,

        @RuntimeSettings
        @ControlSettings(isComponentOverridable=false)
        helpWindowProperties,

        @RuntimeSettings(replaceVariables=true)
        @ControlSettings(value="shared/images/help_whiteonbrown_30.gif", isComponentOverridable=false)
        helpButImage,

        @RuntimeSettings
        @ControlSettings(isComponentOverridable=true )
        popupHelpStyle,

        @RuntimeSettings
        @ControlSettings(type=ControlSettings.Types.BOOLEAN, value = "false", isComponentOverridable=false)
        displayIvAsImage,

        @RuntimeSettings(replaceVariables=true)
        @ControlSettings(value="shared/images/tick.gif", isComponentOverridable=true)
        ivImageURL

    }

    public int getFieldId()
    {
        return getPropertyAsInt(Properties.fieldId);
    }

    public void setFieldId(int fieldId)
    {
        setProperty(Properties.fieldId, fieldId);
    }

    public String getFopId()
    {
        return getPropertyAsString(Properties.fopId);
    }
    
    public String getSrcFopId()
    {
        return getPropertyAsString(Properties.srcFopId);
    }

    /**
     * Copies through the superclass first, then adjusts field binding on the copy; the original
     * keeps its own field id and fopId.
     */
    @Override
    public Object clone(Control parent, ComponentHolder holder,
                        HashMap<Integer, Integer> oldToNewFieldIdMap,
                        String componentNamePrefix,
                        Page page)
    {
        BaseFieldControl c = (BaseFieldControl)super.clone(parent, holder,
                                                          oldToNewFieldIdMap,
                                                          componentNamePrefix,
                                                          page);

        if (oldToNewFieldIdMap != null)
        {
            // Precondition: the map must hold this control's field id, because a missing key
            // yields null and unboxing it into int throws.
            int newFieldId = oldToNewFieldIdMap.get(getFieldId());
            c.setFieldId(newFieldId);
        }

        // remove fopId property when cloned to a component.
        if (holder != null)
        {
            // The srcFopId value is read from this original, not the clone, so removing fopId from
            // the clone first does not lose it.
            c.removeProperty(Properties.fopId);
            
            // keep the original fopId as the clone's source fopId
            c.setProperty(Properties.srcFopId, this.getFopId());
        }

        return c;
    }

    //-------------------------------------------------------------------------

    @Override
    protected void createDefaultProperties(Control defaultControl)
    {
        super.createDefaultProperties(defaultControl);

        MessageProperties props = (MessageProperties)defaultControl.getControlProperties();
        ControlUtil.configureDefaultMessageStyles(props);
    }

    //-------------------------------------------------------------------------

    @Override
    public String getDescription()
    {
        // The result is the field name followed by getCtrl() in parentheses; with no field or an
        // empty name it becomes "??" followed by the same bracketed suffix.
        StringBuffer sb = new StringBuffer();

        FormField field = getFieldOrTable();
        
        if (field != null && !StringUtil.isStringNullOrEmpty(field.getFieldName())){
            sb.append(field.getFieldName());
        }else {
            sb.append("??");
        }

        sb.append(" (").append(getCtrl()).append(")");

        return sb.toString();
    }

    //-------------------------------------------------------------------------
    
    public boolean isButton()
    {
        FormField field = getFieldOrTable();
        // A field counts as a button only when its display type equals "BUTTON" exactly; with no
        // bound field the answer is false.
        return field != null ? field.getDisplayType().equals("BUTTON") : false;
    }

    //-------------------------------------------------------------------------

    public static boolean selectionContainsHyperlinkElements(Control[] selection)
    {
        // Returns on the first field control with hyperlink set; an empty selection returns false,
        // and controls that are not field controls are skipped.
        for (Control control : selection)
        {
            if (control instanceof BaseFieldControl)
            {
                if (control.getPropertyAsBool(Properties.hyperlink))
                {
                    return true;
                }
            }
        }

        return false;
    }

    //-------------------------------------------------------------------------

    public static boolean selectionContainsButtonElements(Control[] selection)
    {
        for (Control control : selection)
        {
            if (control instanceof BaseFieldControl)
            {
                BaseFieldControl c = (BaseFieldControl)control;

                if (c.isButton())
                {
                    return true;
                }
            }

            // A field control that is not a button falls through to this check, so dedicated
            // button control classes count as buttons too.
            if (control instanceof BaseButtonControl ||
                control instanceof EbaseButtonControl ||
                control instanceof LegacyButtonControl)
            {
                return true;
            }
        }

        return false;
    }

    //-------------------------------------------------------------------------
    
    public boolean isAfterAvailable(char eventType)
    {
        // The event char is ignored; the validation event is offered for every non-button field.
        return !isButton();
    }

    public String getImmediateEventName(char eventType)
    {
        // "On Change" is returned only for a non-button, non-hyperlink field with
        // immediateValidation on; any other combination gives "On Click".
        if (isButton() ||
            getPropertyAsBool(Properties.hyperlink) ||
            !getPropertyAsBool(Properties.immediateValidation))
        {
            return "On Click";
        }

        return "On Change";
    }

    public boolean isPreferredEvent(char eventType)
    {
        // Exactly one of the two events is preferred: the immediate event when immediateValidation
        // is true, otherwise the validation event.
        if (getPropertyAsBool(Properties.immediateValidation))
        {
            return eventType == EVENT_IMMED;
        }
        else
        {
            return eventType == EVENT_AFTER;
        }
    }
}
