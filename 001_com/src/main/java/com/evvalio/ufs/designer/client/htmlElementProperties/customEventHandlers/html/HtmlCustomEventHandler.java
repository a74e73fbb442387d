/*
 * Edits one HTML custom event handler, stored as an event name plus JavaScript code and shown as a
 * row of Swing controls. A constructor either decodes a stored property string into the event and
 * code fields or starts both empty, then builds the event combo box and the code popup editor.
 * User edits reach those fields through listeners and are passed on to the
 * EventHandlerChangedListener. formatForProperty encodes the fields back into a property string.
 * The event row, title row and separator-only row are built from one FormLayout column plan, so
 * the three line up.
 */
package com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers.html;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.SidedLineBorder;
import com.evvalio.common.gui.editor.syntax.ScriptEditorFactory;
import com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers.CodePopupCSSControl;
import com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers.CustomEventHandler;
import com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers.EventHandlerChangedListener;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.ControlSelectionChangedListener;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls.ChangedPropertyPanelControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelCSSControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelComboBoxControl;
import com.evvalio.ufs.runtime.controls.HtmlElementPropertiesUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.util.Collection;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HtmlCustomEventHandler implements CustomEventHandler {
    /**
     * Current event name and code. They are kept in step with the controls by the listeners
     * registered in createEventControl and createCodeControl.
     */
    protected String event;
    protected String code;
    protected PropertyPanelComboBoxControl eventControl;
    protected CodePopupCSSControl codeControl;
    protected EventHandlerChangedListener listener;

    /**
     * Decodes the stored string, then builds the controls. Both controls read event and code as
     * their initial values, so the fields must be set first. The listener is assigned last, but
     * eventHandlerChanged checks it for null.
     */
    public HtmlCustomEventHandler(String propertyString, EventHandlerChangedListener listener) {
        HtmlElementPropertiesUtil.HTMLCustomEvent event = new HtmlElementPropertiesUtil.HTMLCustomEvent(propertyString);
        this.event = event.getEvent();
        this.code = event.getCode();

        createEventControl();
        createCodeControl();

        this.listener = listener;
    }

    public HtmlCustomEventHandler(EventHandlerChangedListener listener) {
        this.event = "";
        this.code = "";

        createEventControl();
        createCodeControl();

        this.listener = listener;
    }

    /**
     * Leaves every field null and builds no controls. A subclass using it must set event and code,
     * call createEventControl and then createCodeControl, and set listener itself.
     */
    protected HtmlCustomEventHandler() {
    }

    @Override
    public String formatForProperty() {
        // Round-trips with the decoding constructor: the string built here can later be passed
        // back to HtmlCustomEventHandler(String, listener).
        return new HtmlElementPropertiesUtil.HTMLCustomEvent(event, code).encodeEvent();
    }

    @Override
    public Collection<String> getElementEvents() {
        // Subclasses override this to change both the combo's items and the base set used by
        // removeAlreadyUsedEvents.
        return HtmlEventTypes.getElementEvents();
    }

    protected void createCodeControl() {
        codeControl = createEditorPopupControl(createCodeTitle(), code);
        // The ChangedPropertyPanelControl variant unwraps to the inner CSS control and reuses the
        // first handler. Either path stores the edited text in code and notifies the listener.
        codeControl.registerListener(new ControlSelectionChangedListener() {
            public void propertyChanged(PropertyPanelCSSControl control) {
                code = control.getPropertyValue();
                eventHandlerChanged();
            }

            public void propertyChanged(ChangedPropertyPanelControl control) {
                propertyChanged(control.getControl().getCSSControl());
            }
        });
    }

    protected void createEventControl() {
        eventControl = new PropertyPanelComboBoxControl("Event:", getElementEvents().toArray(), false, true);
        eventControl.setPropertyValue(event);
        eventControl.registerListener(new ControlSelectionChangedListener() {
            public void propertyChanged(PropertyPanelCSSControl control) {
                event = control.getPropertyValue();
                // codeControl is read when a change fires, not when this listener is registered.
                // Building the code control after the event control is therefore fine, as long as
                // it exists before any edit.
                codeControl.setDescriptiveName(createCodeTitle());
                eventHandlerChanged();
            }

            public void propertyChanged(ChangedPropertyPanelControl control) {
                propertyChanged(control.getControl().getCSSControl());
            }
        });
    }

    private CodePopupCSSControl createEditorPopupControl(String title, String initialCode) {
        return new CodePopupCSSControl(title, ScriptEditorFactory.createJavaScriptEditor(initialCode));
    }

    protected void eventHandlerChanged() {
        if (listener != null) {
            listener.eventHandlerChanged();
        }
    }

    public void setEnabled(boolean enable) {
        eventControl.setEditorEnabled(enable);
        codeControl.setEditorEnabled(enable);
    }

    public JComponent createPanel(Collection<String> eventsAlreadyTaken) {
        removeAlreadyUsedEvents(eventsAlreadyTaken);
        PanelBuilder pb = createPanelBuilder();
        CellConstraints cc = new CellConstraints();

        pb.add(eventControl, cc.xy(1, 1));
        pb.add(createVerticalSeparator(), cc.xy(3, 1));
        pb.add(codeControl, cc.xy(5, 1, CellConstraints.DEFAULT, CellConstraints.CENTER));

        return pb.getPanel();
    }

    protected void removeAlreadyUsedEvents(Collection<String> eventsAlreadyTaken) {
        // A null or empty collection leaves the combo items as they are. Otherwise the items are
        // rebuilt from a sorted copy of the element events, so the shared set from
        // getElementEvents is never changed.
        if (eventsAlreadyTaken != null && eventsAlreadyTaken.size() > 0) {
            Collection<String> allowedEvents = new TreeSet<String>(getElementEvents());
            allowedEvents.removeAll(eventsAlreadyTaken);
            // The row's own current event is added back so its selection stays available. For
            // example, if the taken events are onblur and onclick and this row holds onclick, the
            // items keep onclick but drop onblur. The empty string is also re-added so it remains
            // among the items.
            allowedEvents.add(event);
            allowedEvents.add("");
            eventControl.resetItems(allowedEvents.toArray());
        }
    }

    public String getEvent() {
        return event;
    }

    public void eventsChanged(Collection<String> usedEvents) {
        removeAlreadyUsedEvents(usedEvents);
    }

    public JComponent createTitlePanel() {
        PanelBuilder pb = createPanelBuilder();
        CellConstraints cc = new CellConstraints();

        pb.add(new JLabel("Event"), cc.xy(1, 1));
        pb.add(createVerticalSeparator(), cc.xy(3, 1));
        pb.add(new JLabel("Code"), cc.xy(5, 1));

        return pb.getPanel();
    }

    private PanelBuilder createPanelBuilder() {
        // Columns: 1 is the event (65dlu), 3 is a 1px divider between 2dlu gaps, and 5 is the
        // code, which takes the extra width. Every row built here must place its parts at x=1, 3
        // and 5.
        PanelBuilder pb = new PanelBuilder(new FormLayout("65dlu, 2dlu, 1px, 2dlu, 200dlu:grow", "fill:pref"));
        pb.setBorder(Borders.EMPTY_BORDER);
        return pb;
    }

    protected String createCodeTitle() {
        StringBuilder sb = new StringBuilder();
        sb.append("Code");
        // With event "onclick" this gives "Code for onclick event"; with a null or empty event it
        // stays "Code".
        if (!StringUtil.isStringNullOrEmpty(event)) {
            sb.append(" for ").append(event).append(" event");
        }
        return sb.toString();
    }

    public JComponent addColumnSeparatorRow() {
        PanelBuilder pb = createPanelBuilder();
        CellConstraints cc = new CellConstraints();

        // Only the divider column is filled, so the vertical line carries on through a spacer row.
        pb.add(createVerticalSeparator(), cc.xy(3, 1));

        return pb.getPanel();
    }

    protected JPanel createVerticalSeparator() {
        JPanel panel = new JPanel();
        // The empty panel sits in the 1px column, so only the sides of its SidedLineBorder that
        // are turned on show as the column divider.
        panel.setBorder(new SidedLineBorder(Color.BLACK, true, true, false, false));
        return panel;
    }
}
