/*
 * Builds the message control's panel in the styling assistant. createPropertiesPanel casts the
 * control's properties to MessageProperties and stacks two MessagePropertiesPanel instances, error
 * above warning. Each is bound to its own MessageStyleProperties and to the class and style
 * EBValues for that message kind. createAdvancedPropertiesPanel offers the same two class/style
 * pairs as LayoutStyleAndClassProperty rows in a table, grouped under this panel's item name. Both
 * methods read through getControl().getControl(), so the wrapped AssistantControl must hold a
 * control whose properties carry the message getters.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.messages.control.stylingAssistant;

import com.evvalio.ufs.designer.client.pageDesign.controls.messages.stylingAssistant.MessagePropertiesPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

public class MessageControlPropertiesPanel extends BaseControlPropertyPanel
{
    /**
     * initialise() is called only after super has received the model, control and names, so
     * anything it builds can use them through getModel(), getControl() and getItemName().
     */
    public MessageControlPropertiesPanel(
        AssistantModel model, AssistantControl control, String itemName, String propertiesTitle)
    {
        
        super(model, control, itemName, propertiesTitle);
        initialise();
    }

    protected JComponent createPropertiesPanel()
    {
        CtrlProperties controlProperties = getControl().getControl().getControlProperties();
        // The cast throws ClassCastException if the styled control's properties are not
        // MessageProperties, because only that type offers the error and warning style getters
        // used next.
        MessageProperties messageControlProperties = (MessageProperties)controlProperties;
        MessageStyleProperties errorProperties = messageControlProperties.getErrorMessageStyle(),
            warningProperties = messageControlProperties.getWarningMessageStyle();

        BaseControlPropertyPanel errorPanel =
            createMessageStylePanel( errorProperties,
                                     "Error Message",
                                     "Error Message Properties",
                                     controlProperties.getErrorMsgClass(),
                                     controlProperties.getErrorMsgStyle(),
                                     "Error Message" );
        BaseControlPropertyPanel warningPanel =
            createMessageStylePanel( warningProperties,
                                     "Warning Message",
                                     "Warning Message Properties", 
                                     controlProperties.getWarningMsgClass(),
                                     controlProperties.getWarningMsgStyle(),
                                     "Warning Message" );
        // The layout has one growing column and three rows: rows 1 and 3 hold the error and
        // warning panels and both grow, while row 2 is a fixed 5dlu gap between them.
        FormLayout layout = new FormLayout( "pref:grow", "pref:grow, 5dlu, pref:grow" );
        PanelBuilder pb = new PanelBuilder( layout );
        CellConstraints cc = new CellConstraints();
        pb.add( errorPanel, cc.xy(1,1) );
        pb.add( warningPanel, cc.xy(1,3) );

        return pb.getPanel();
    }

    /**
     * Keeps both message kinds built with the same model and control; the trailing false is passed
     * unchanged to MessagePropertiesPanel for each.
     */
    private BaseControlPropertyPanel createMessageStylePanel(
        MessageStyleProperties properties, String itemName, String itemTitle, 
        EBValue clsEnum, EBValue styleEnum,
        String advancedPropertyTitle )
    {
        return new MessagePropertiesPanel( getModel(), getControl(), itemName, itemTitle,
                                           properties, clsEnum, styleEnum, advancedPropertyTitle,
                                           false );
    }

    /**
     * Unlike createPropertiesPanel, this needs no cast to MessageProperties, because it only reads
     * the class and style values that CtrlProperties exposes.
     */
    protected JComponent createAdvancedPropertiesPanel()
    {
        Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
        CtrlProperties ctrlProperties = getControl().getControl().getControlProperties();
        advancedProperties.add( new LayoutStyleAndClassProperty(
                                    getModel(), getControl(),
                                    "Error Message",
                                    "Error Message Properties",
                                    ctrlProperties.getErrorMsgClass(),
                                    ctrlProperties.getErrorMsgStyle()) );
        advancedProperties.add( new LayoutStyleAndClassProperty(
                                    getModel(), getControl(),
                                    "Warning Message",
                                    "Warning Message Properties",
                                    ctrlProperties.getWarningMsgClass(),
                                    ctrlProperties.getWarningMsgStyle()) );

        // The map holds a single key, getItemName(), whose collection lists the error entry before
        // the warning entry in the order they were added.
        Map<String,Collection<AdvancedProperty>> props
            = new TreeMap<String,Collection<AdvancedProperty>>();
        props.put( getItemName(), advancedProperties );
                  
        return new AdvancedPropertyTablePanel( getModel(), props, getControl() );
    }
    
}
