/*
 * A one-checkbox CSS control that stores its value as the text "true" when ticked and null when
 * not, and tells its registered listener on every click. Subclasses change the text and parsing by
 * overriding getPropertyValue, setPropertyValue and createStartingValue. The constructor builds
 * the panel, so any override of createStartingValue runs during construction of this base class.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls;

import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.ControlSelectionChangedListener;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class PropertyPanelCheckboxControl extends JPanel implements PropertyPanelCSSControl
{
    /**
     * Never assigned, so getPropertyName returns null.
     */
    private String propertyName = null;
    private String descriptiveName;
    /**
     * Holds only one listener; a later registerListener replaces the earlier one.
     */
    private ControlSelectionChangedListener	listener;	
    protected JCheckBox	checkbox;	
    
    public PropertyPanelCheckboxControl(String descriptiveName)
    {
        super(new BorderLayout());
        this.descriptiveName = descriptiveName;
        add(buildPanel(), BorderLayout.CENTER);
    }
    private JComponent buildPanel()
    {
        // panel
        FormLayout leftLayout = new FormLayout(
                "pref:grow",            // columns
                "pref");                   // rows

        PanelBuilder panelBuilder = new PanelBuilder(leftLayout);
        checkbox = new JCheckBox();
        // Runs after checkbox is assigned, so getPropertyValue sees an unticked box and returns
        // null, which new Boolean turns into false.
        checkbox.setSelected(createStartingValue());
        checkbox.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Fires on every user click, whether or not the selection actually
                        // changed.
                        valueChanged();
                    }
                }
        );

        panelBuilder.add(checkbox, new CellConstraints(1, 1));

        return panelBuilder.getPanel();
    }
    /**
     * Can be overridden by sub classes to pick up the starting value /selected item.
     */
    protected Boolean createStartingValue ()
    {
        return new Boolean(getPropertyValue());   
    }
    public void registerListener(ControlSelectionChangedListener listener)
    {
        this.listener = listener;
    }
    public String getDescriptiveName()
    {
        return descriptiveName;
    }
    public String getPropertyName()
    {
        return propertyName;
    }
    public String getPropertyValue()
    {
        // Returns the text "true" or null, never "false", so a cleared box reads the same as no
        // value.
        return (checkbox != null) ?
                (checkbox.isSelected() ? (new Boolean(true)).toString() : null) :
                null
                ;
    }
    /* (non-Javadoc)
     * @see com.evvalio.cssgui.CSSControl#setEditorEnabled(boolean)
     */
    public void setEditorEnabled(boolean enable)
    {
        checkbox.setEnabled(enable);
        
    }
    
    public void setPropertyValue(String value)
    {
        // Boolean parsing ticks the box only for "true" in any letter case; null, empty or any
        // other text clears it.
        checkbox.setSelected(new Boolean(value).booleanValue());
    }
    
    protected void valueChanged()
    {
        if (listener != null)
            listener.propertyChanged(this);
    }
    
}
