/*
 * Property table row for one event type of a component. Its value lists the names of the action
 * scripts attached to that event, and clicking the row opens EventsDialog to change them. When the
 * dialog returns OK, the change is applied as a SetEventEdit through the component editor and the
 * properties view is re-edited. If the hint is a Control, a display-change notice for its designer
 * control is also sent to the editor. getValue reads the event from the supporter on every call.
 */
package com.evvalio.ufs.designer.client.pageDesign.properties;

import com.evvalio.common.IdValuePair;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.componentDesign.actions.SetEventEdit;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.ComponentPropertiesView;
import com.evvalio.ufs.designer.client.pageDesign.EventsDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.validation.Event;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * property row for event
 */

public class EventGridProperty extends PropertyTableRow{


    /**
     * Event type code passed to the supporter for lookups and titles, and passed to the dialog.
     */
    private char eventType;
    private ComponentPropertiesView view;
    private EventSupporter supporter;
    private boolean isLinked;
    /**
     * Passed with notification into the edit; when it is a Control, it also selects which designer
     * control is refreshed.
     */
    private Object hint;
    private int notification;


    public EventGridProperty(ComponentPropertiesView view,
        EventSupporter supporter, boolean isLinked,
        String propertyName, ValueType valueType,
        IdValuePair[] dropDownOptions, char eventType, int notification, Object hint)
    {
        super(view, propertyName, null, EditorType.EDITOR_TYPE_POPUP,
            valueType, dropDownOptions, null);

        // basic initialisation
        this.eventType = eventType;
        this.view = view;
        this.notification = notification;
        this.supporter = supporter;
        this.isLinked = isLinked;
        this.hint = hint;

         setClickListener(new PropertyTableRowClickListener() {
            public void clicked(PropertyTableRow row) {
                EventGridProperty.this.popupButton();
            }
        });
    }

    public void popupButton() {

        ComponentModel model = view.getComponentModel();
        EventsDialog dlg = new EventsDialog(
            model.getComponentEditor().getFunctionFrame(),
            supporter, model.getComponent(), isLinked, eventType);

        String eventTypeTxt = supporter.getTextForEvent(eventType, true);
        dlg.setTitle("Configure - " + eventTypeTxt + " event");



        // now show dialog
        if ("OK".equals(dlg.showModal()))
        {
            // The edit is built from the dialog's tabbed pane after the dialog closes, so the pane
            // still holds the user's settings. performEdit applies it before reEdit refreshes the
            // view.
            SetEventEdit edit = SetEventEdit.getEventChangePropertyEdit(model, dlg.getEventsTabbedPane(),
                notification, hint);
            view.getComponentEditor().performEdit(edit);
            view.reEdit();

            if (hint != null && hint instanceof Control) {
                // notify the editor so the affected control is refreshed
                Control c =(Control)hint;
                Collection<DesignerControl> designerControls = new ArrayList<DesignerControl>();
                // The designer control is found in the page model of the control's own page, using
                // the control's uid.
                DesignerControl designerControl = model.getPageModel(c.getPage().getPageId()).findDesignerControl(((Control)hint).getUid());

                designerControls.add(designerControl);
                Change update = new Change(view, Change.CONTROL_DISP_PROP_CHANGED, designerControls);
                model.getComponentEditor().notifyChanged(update);
            }            
        }

    }


    @Override
    public Object getValue() {
        Event event = supporter.getEventForEventType(eventType);
        if (event == null || (event.getActionScriptNames().size() == 0)) return "<none>";
        else {
            ArrayList actionNames = event.getActionScriptNames();
            StringWriter writer = new StringWriter();
            Iterator i = actionNames.iterator();
            while (i.hasNext()) {
                writer.write((String)(i.next()));
                if (i.hasNext()) {
                    writer.write(", ");
                }
            }

            return writer.toString();
        }
    }

    @Override
    public void setValue(Object value) {
        
    }
}
