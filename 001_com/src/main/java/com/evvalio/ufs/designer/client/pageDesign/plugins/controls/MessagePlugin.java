/*
 * Plugin for message controls. It supplies a message-specific properties loader, a styling
 * assistant dialog and a property-set dialog. Because the styling assistant is always reported
 * available, StyleControlAction is enabled whenever one message control is selected. Whether the
 * property-set dialog is offered is still decided by the inherited check on control types.
 */
package com.evvalio.ufs.designer.client.pageDesign.plugins.controls;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.messages.control.propertySet.MessageControlPropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.messages.control.stylingAssistant.MessageControlStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.editors.MessageControlPropertiesLoader;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class MessagePlugin extends BaseControlPlugin {

    public ControlPropertiesLoader makeControlPropertiesLoader() {
        return new MessageControlPropertiesLoader();
    }

    public AssistantDialog getStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control) {
        return new MessageControlStylingAssistantDialog(srcView, editor, control);
    }

    /**
     * Unconditional, unlike the base default of false, so the Style action is enabled for any
     * single message control.
     */
    public boolean isStylingAssistantDialogAvailable(Control control) {
        return true;
    }

    /**
     * The dialog takes editor, controls, srcView and copy, an order that differs from this
     * method's parameters.
     */
    public ControlPropertySetDialog getControlPropertySetDialog(Object srcView, ComponentEditor editor, Control[] controls, boolean copy) throws PageContentsException {
        return new MessageControlPropertySetDialog(editor, controls, srcView,copy);
    }

}
