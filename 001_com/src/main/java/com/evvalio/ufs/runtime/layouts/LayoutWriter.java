/*
 * Base type for writers that render a container control's layout. write produces the output, and
 * writeStyles decides whether styles are written and with which user state. Helpers fetch the
 * container's layout, its children, each child's layout cell properties and its local messages.
 * Subclasses supply write and the message writer, and may override writeStyle. writeStyles is
 * final, so its gating applies to every subclass.
 */
package com.evvalio.ufs.runtime.layouts;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.UserMessage;
import com.evvalio.ufs.runtime.controlWriters.messages.MessageWriter;
import com.evvalio.ufs.runtime.controls.properties.LayoutCell;
import com.evvalio.ufs.runtime.runtimeControls.ContainerRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.fields.FieldRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriter;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class LayoutWriter implements StyleWriter {

    /**
     * Casts to ContainerRuntimeControl, so this works only for container controls; any other
     * control throws ClassCastException.
     */
    protected Layout getLayout(RuntimeControl runtimeControl, ControlUserState state) {
        return ((ContainerRuntimeControl) runtimeControl).getLayout(state);
    }

    public final void writeStyles(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties) {

        // Nothing is written unless StyleWriterUtil allows it for this state. For styles shared by
        // all users, writeStyle receives null in place of the per-user state.
        if (StyleWriterUtil.writeStyle(state, inheritedProperties.isForAllUsers())) {
            if (inheritedProperties.isForAllUsers()) {
                writeStyle(sheet, userState, runtimeControl, null, inheritedProperties);
            } else {
                writeStyle(sheet, userState, runtimeControl, state, inheritedProperties);
            }
        }
    }

    /**
     * Allow styles coming from layout to be written.
     * Subclasses override this as needed.
     */
    protected void writeStyle(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties parentsProperties) {
        // Do nothing
    }

    public abstract void write(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties) throws ControlWriterException;

    /**
     * By default this is the control's own child iterator; subclasses can override it to change
     * which children are laid out.
     */
    public Iterator<RuntimeControl> getLayoutChildren(FormUserState userState, RuntimeControl runtimeControl, InheritableProperties inheritedProperties) {
        return runtimeControl.getChildIterator(userState, inheritedProperties);
    }

    protected void writeMessages(EbasePageInfo pageInfo, RuntimeControl runtimeControl, InheritableProperties properties) throws ControlWriterException {
        if (runtimeControl.getControl().isDisplayLocalMessages())
            getMessageWriter().writeControlMessages(pageInfo, runtimeControl);
    }

    protected abstract MessageWriter getMessageWriter();

    /**
     * The cell properties are chosen by layout type id, the value returned by
     * Layout.getLayoutTypeId.
     */
    public LayoutCell getLayoutCell(RuntimeControl child, String layoutTypeId) {
        return child.getControlProperties().getLayoutCellProperties().getLayoutCell(layoutTypeId);
    }

    protected boolean hasEventMessages(RuntimeControl control, FormUserState userState) {
        // True only for a field control that has at least one message and whose field is a control
        // field; any non-field control gives false.
        boolean hasEventMessages = false;
        if (control instanceof FieldRuntimeControl) {
            final ArrayList<UserMessage> messages = control.getMessages(userState, false);
            hasEventMessages = messages != null && !messages.isEmpty();
            hasEventMessages = ((FieldRuntimeControl) control).getFieldControl().getFieldOrTable().isControlField() && hasEventMessages;
        }
        return hasEventMessages;
    }

}
