/*
 * Extends the HTML handler into a jQuery-style handler that adds an alias to the event and code.
 * The alias gets its own text-field control, and alias, event and code are encoded together
 * through JQueryCustomEvent. Event choices come from JQueryEventTypes instead of the HTML element
 * events. Every panel method is overridden to use a five-column layout of alias, divider, event,
 * divider and code. The code editor's title shows a jQuery call template built from the chosen
 * event.
 */
package com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers.jquery;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers.EventHandlerChangedListener;
import com.evvalio.ufs.designer.client.htmlElementProperties.customEventHandlers.html.HtmlCustomEventHandler;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.ControlSelectionChangedListener;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls.ChangedPropertyPanelControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelCSSControl;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls.PropertyPanelTextFieldControl;
import com.evvalio.ufs.runtime.controls.HtmlElementPropertiesUtil;
import com.evvalio.ufs.runtime.controls.JQueryEventGenerator;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class JQueryCustomEventHandler extends HtmlCustomEventHandler {
    /**
     * The "$" default applies only to handlers made by the listener-only constructor; the decoding
     * constructor replaces it.
     */
    private String alias = "$";
    private static final String codeHere = "<Your Code Here>";
    private PropertyPanelTextFieldControl aliasControl;

    public JQueryCustomEventHandler(EventHandlerChangedListener listener) {
        // The parent constructor already builds the event and code controls through the overridden
        // getElementEvents and createCodeTitle, so only the alias control is left to add.
        super(listener);
        createAliasControl();
    }

    /**
     * Uses the parent's no-argument constructor, so it decodes all three fields itself and then
     * creates the controls in the order the parent needs: event before code. The listener is
     * assigned last.
     */
    public JQueryCustomEventHandler(String propertyString, EventHandlerChangedListener listener) {
        HtmlElementPropertiesUtil.JQueryCustomEvent jQueryCustomEvent = new HtmlElementPropertiesUtil.JQueryCustomEvent(propertyString);
        this.alias = jQueryCustomEvent.getAlias();
        this.event = jQueryCustomEvent.getEvent();
        this.code = jQueryCustomEvent.getCode();

        createAliasControl();
        createEventControl();
        createCodeControl();

        this.listener = listener;
    }

    private void createAliasControl() {
        aliasControl = new PropertyPanelTextFieldControl("Alias:");
        aliasControl.setPropertyValue(alias);
        aliasControl.registerListener(new ControlSelectionChangedListener() {
            public void propertyChanged(PropertyPanelCSSControl control) {
                alias = control.getPropertyValue();
                eventHandlerChanged();
            }

            public void propertyChanged(ChangedPropertyPanelControl control) {
                propertyChanged(control.getControl().getCSSControl());
            }
        });
    }

    @Override
    public String formatForProperty() {
        // Encodes all three fields, so the alias is kept when the string is decoded again by the
        // constructor above.
        return new HtmlElementPropertiesUtil.JQueryCustomEvent(alias, event, code).encodeEvent();
    }

    @Override
    public Collection<String> getElementEvents() {
        return JQueryEventTypes.getAllEvents();
    }

    @Override
    public void setEnabled(boolean enable) {
        // Adds the alias editor to the two editors the parent toggles.
        super.setEnabled(enable);
        aliasControl.setEditorEnabled(enable);
    }

    @Override
    public JComponent createPanel(Collection<String> eventsAlreadyTaken) {
        removeAlreadyUsedEvents(eventsAlreadyTaken);
        PanelBuilder pb = createPanelBuilder();
        CellConstraints cc = new CellConstraints();

        pb.add(aliasControl, cc.xy(1, 1, CellConstraints.DEFAULT, CellConstraints.CENTER));
        pb.add(createVerticalSeparator(), cc.xy(3, 1));
        pb.add(eventControl, cc.xy(5, 1, CellConstraints.DEFAULT, CellConstraints.CENTER));
        pb.add(createVerticalSeparator(), cc.xy(7, 1));
        pb.add(codeControl, cc.xy(9, 1, CellConstraints.DEFAULT, CellConstraints.CENTER));

        return pb.getPanel();
    }

    @Override
    public JComponent createTitlePanel() {
        PanelBuilder pb = createPanelBuilder();
        CellConstraints cc = new CellConstraints();

        pb.add(new JLabel("Alias"), cc.xy(1, 1));
        pb.add(createVerticalSeparator(), cc.xy(3, 1));
        pb.add(new JLabel("Event"), cc.xy(5, 1));
        pb.add(createVerticalSeparator(), cc.xy(7, 1));
        pb.add(new JLabel("Code"), cc.xy(9, 1));

        return pb.getPanel();
    }

    /**
     * Private, so it hides rather than overrides the parent's builder. That is why createPanel,
     * createTitlePanel and addColumnSeparatorRow are all overridden here. Columns: 1 alias, 3 and
     * 7 dividers, 5 event, 9 code, which takes the extra width.
     */
    private PanelBuilder createPanelBuilder() {
        return new PanelBuilder(new FormLayout("55dlu, 2dlu, 1px, 2dlu, 65dlu, 2dlu, 1px, 2dlu, 150dlu:grow", "fill:pref"));
    }


    @Override
    protected String createCodeTitle() {
        // "undefined" is used only for the displayed name. isMultipleParameterEvent is still
        // passed the raw event field.
        String eventName = StringUtil.isStringNullOrEmpty(event) ? "undefined" : event;
        StringBuilder sb = new StringBuilder();
        sb.append("Code:- .").append(eventName);
        // For an event that is not a multiple-parameter event, such as one named "click", the
        // title reads "Code:- .click(function(e){ <Your Code Here> });". Events that the check
        // accepts get "( <Your Code Here> );" after the name instead.
        if (JQueryEventGenerator.isMultipleParameterEvent(event)) {
            sb.append("( ").append(codeHere).append(" );");
        } else {
            sb.append("(function(e){ ").append(codeHere).append(" });");
        }
        return sb.toString();
    }

    @Override
    public JComponent addColumnSeparatorRow() {
        PanelBuilder pb = createPanelBuilder();
        CellConstraints cc = new CellConstraints();

        // Fills both divider columns so the two vertical lines carry on through spacer rows.
        pb.add(createVerticalSeparator(), cc.xy(3, 1));
        pb.add(createVerticalSeparator(), cc.xy(7, 1));

        return pb.getPanel();
    }
}
