/*
 * Builds the styling-assistant form for message properties. addControlAsChildOfCurrentControl
 * clones the control and creates a hidden, unstyled button in the same page. It then copies the
 * clone's error and warning styles onto the button, exchanges class, style and property-set values
 * between the button and the original, and returns the button. createStylingAssistantControls
 * registers a single MessageControlPropertiesPanel under the model's root, and
 * getInitialControlPropertyPanel returns it. After the base setup, initializeRuntime may refresh
 * the styled control's cached property set. It then adds one error and one warning message to the
 * matching runtime control on page 0. cloneControl is set by the first of these, so that method
 * must run before initializeRuntime.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.messages.control.stylingAssistant;

import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.UserMessage;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlContext;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.buttons.ButtonControl;
import com.evvalio.ufs.runtime.controls.buttons.ButtonControlProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

public class MessageControlStylingPropertiesForm extends AssistantPropertiesForm
{
    /**
     * Assigned only in addControlAsChildOfCurrentControl; initializeRuntime dereferences it
     * whenever the styled control has a property set.
     */
    protected Control cloneControl;
    
    private AssistantControl messagePanel;

    public MessageControlStylingPropertiesForm(
        PresentationTemplate presentationTemplate,
        Control originalControl, 
        int previewHeight,
        AssistantStateChanges stylingChanges)
        throws PageContentsException
    {
        super(presentationTemplate, originalControl, previewHeight, stylingChanges);
    }

    @Override
    protected Control addControlAsChildOfCurrentControl(Control currentControl, Control control, boolean copyNewControl)
    {
        // The context is cast to Page when the button is created, so currentControl must sit in a
        // Page context or a ClassCastException follows.
        ControlContext controlContext = currentControl.getControlContext();
        cloneControl = control.cloneControl(false );
        cloneControl.setControlContext( controlContext );
        ButtonControl buttonControl =
            (ButtonControl)DesignerState.inst().getControlPlugin( ButtonControl.class ).createUnstyledControl(
                (Page)controlContext );
        // Hides the button, then gives it local values of false for inherit-message and true for
        // local-message.
        buttonControl.setProperty(Control.Properties.hidden, Boolean.TRUE);
        EBValueUtil.setToLocalValue( buttonControl.getControlProperties().getInheritMsg(), false );
        EBValueUtil.setToLocalValue( buttonControl.getControlProperties().getLocalMsg(), true );

        
        currentControl.addChildControl(buttonControl);

        // This branch also casts currentControl to ContainerControl, so when control is a
        // container, currentControl must be one as well.
        if ( control instanceof ContainerControl )
        {
            EBValueUtil.copyValues( ((ContainerControl)currentControl).getControlProperties().getLayoutType(),
                                    ((ContainerControl)control).getControlProperties().getLayoutType()  );
        }

        // The error and warning styles are read from the clone, while class, style and property
        // set are paired with the original control; the cast requires the clone's properties to be
        // MessageProperties.
        MessageProperties cloneControlProperties = (MessageProperties) cloneControl.getControlProperties();
        ButtonControlProperties buttonControlProperties = buttonControl.getControlProperties();
        CtrlProperties controlProperties = control.getControlProperties();

        MessageStyleProperties fromErrorProperties = cloneControlProperties.getErrorMessageStyle();
        MessageStyleProperties	toErrorProperties = buttonControlProperties.getErrorMessageStyle();
        MessageStyleProperties fromWarningProperties = cloneControlProperties.getWarningMessageStyle();
        MessageStyleProperties	toWarningProperties = buttonControlProperties.getWarningMessageStyle();
        ControlUtil.copyPropertyValues(fromErrorProperties, toErrorProperties);
        ControlUtil.copyPropertyValues(fromWarningProperties, toWarningProperties);

        EBValueUtil.copyValues( buttonControlProperties.getErrorMsgClass(),
                                controlProperties.getErrorMsgClass() );
        EBValueUtil.copyValues( buttonControlProperties.getErrorMsgStyle(),
                                controlProperties.getErrorMsgStyle() );
        EBValueUtil.copyValues( buttonControlProperties.getWarningMsgClass(),
                                controlProperties.getWarningMsgClass() );
        EBValueUtil.copyValues( buttonControlProperties.getWarningMsgStyle(),
                                controlProperties.getWarningMsgStyle() );
        EBValueUtil.copyValues( buttonControlProperties.getPropertySet(), control.getControlProperties().getPropertySet() );

        // currentControl is cast to ContainerControl here whatever type control has, and its
        // layout type is set locally to FIELD after the earlier copy.
        EBValueUtil.setToLocalValue( ((ContainerControl)currentControl).getControlProperties().getLayoutType(), "FIELD"  );
        
        // The caller receives the hidden button; the clone stays only in cloneControl.
        return(buttonControl);
    }

    @Override
    protected void createStylingAssistantControls(Control stylee)
    {
        // The AssistantControl wraps the control being styled and is added under the model's root
        // control, so the assistant lists this single entry.
        messagePanel = new AssistantControl( stylee, getModel().getControls() );

        MessageControlPropertiesPanel message =
            new MessageControlPropertiesPanel(
                getModel(), messagePanel,"Messages", "Message Properties");
        messagePanel.setControlPropertyPanel(message);
        getModel().getControls().addChildControl(
            getModel().getControls().getRootControl(), messagePanel);
    }

    @Override
    public BaseControlPropertyPanel getInitialControlPropertyPanel()
    {
        // messagePanel is set in createStylingAssistantControls; calling this before that method
        // runs throws NullPointerException.
        return(messagePanel.getControlPropertyPanel());
    }

    @Override
    protected void initializeRuntime()
    {
        super.initializeRuntime();

        //
        // If the button control that has the message properties has a
        // property set, set the cached property set on the button control
        // to (a clone of) this property set, and then copy the error message
        // and warning message properties from the cloned control's property
        // set into the cloned button properties.
        //
        ButtonControl buttonPropSet = (ButtonControl)getControlBeingStyled().getPropertySet();
        // The cached set is replaced only when both the styled button and the cloned message
        // control have property sets; if either is null it is left as it was.
        if ( buttonPropSet != null )
        {
            Control controlsPropertySet = cloneControl.getPropertySet();
            if ( controlsPropertySet != null )
            {
                // The copies below write into a clone, so the button property set returned by
                // getPropertySet is not changed by them.
                ButtonControl buttonPropSetClone = (ButtonControl)buttonPropSet.cloneControl(false);
                MessageProperties messagePropsFromButton = buttonPropSetClone.getControlProperties();
                MessageProperties messagePropsFromPropertySet =
                    (MessageProperties)controlsPropertySet.getControlProperties();
                ControlUtil.copyPropertyValues( messagePropsFromPropertySet.getErrorMessageStyle(),
                                                messagePropsFromButton.getErrorMessageStyle() );
                ControlUtil.copyPropertyValues( messagePropsFromPropertySet.getWarningMessageStyle(),
                                                messagePropsFromButton.getWarningMessageStyle() );
                getControlBeingStyled().setCachedPropertySet(buttonPropSetClone);
            }
        }

        //
        // Add an error message and a warning message to the runtime control
        //
        RuntimeControl control = getModel().getRuntimeForm().
            getRuntimePage(0).findRuntimeControl(getControlBeingStyled());
        // The runtime control is looked up on page 0 of the runtime form only. Two sample messages
        // with codes 'E' and 'W' are then added to it, error first and warning second.
        UserMessage errorMessage = getModel().getUserState().getUserForm().getRuntimeWrapper().
            createBasicUserMessage("Error Message...", 'E');
        control.addMessage(getModel().getUserState().getUserForm(), errorMessage);
        UserMessage warningMessage = getModel().getUserState().getUserForm().getRuntimeWrapper().
            createBasicUserMessage("Warning Message...", 'W');
        control.addMessage(getModel().getUserState().getUserForm(), warningMessage);
    }
    
}
