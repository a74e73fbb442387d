/*
 * A Swing panel that edits an integer style property with a single spinner and reports user edits
 * to one registered ControlSelectionChangedListener. The constructor builds the spinner through
 * SpinnerFactory and attaches a change listener that calls selectionChanged. The spinner has an
 * upper bound only when a maximum other than -1 is given. setPropertyValue raises the settingValue
 * flag while it writes the spinner, so programmatic updates do not notify. getPropertyValue reads
 * the value back as a string.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.SpinnerFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.ControlSelectionChangedListener;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PropertyPanelSpinnerControl extends JPanel implements PropertyPanelCSSControl
{
    private String propertyName = null;
    private String descriptiveName;
    private ControlSelectionChangedListener listener;
    private JSpinner spinner;
    /**
     * A value of -1 means no upper bound, and buildPanel then uses the two-argument createSpinner.
     */
    private int maxValue;
    private int minValue;
    /**
     * True only while setPropertyValue writes the spinner, so the change listener skips
     * notification for that write.
     */
    private boolean settingValue;

    public PropertyPanelSpinnerControl(String descriptiveName, int maxValue, int minValue)
    {
        super(new BorderLayout());
        this.descriptiveName = descriptiveName;
        this.maxValue = maxValue;
        this.minValue = minValue;
        add(buildPanel(), BorderLayout.CENTER);
    }

    /**
     * Passes -1 as the maximum, so the spinner gets only a lower bound.
     */
    public PropertyPanelSpinnerControl(String descriptiveName, int minValue)
    {
        this(descriptiveName, -1, minValue);
    }

    private JComponent buildPanel()
    {
        FormLayout leftLayout = new FormLayout("pref:grow", "18px");
        PanelBuilder panelBuilder = new PanelBuilder(leftLayout);
        // Called before spinner is assigned, so the starting value comes from whatever
        // getPropertyValue yields at that point.
        int val = createTextStartingName();

        // createSpinner takes the minimum first, while the constructor takes the maximum first:
        // new PropertyPanelSpinnerControl("Width", 100, 0) builds a spinner from 0 to 100.
        if (maxValue != -1)
            spinner = new SpinnerFactory().createSpinner(minValue, maxValue, val);
        else
            spinner = new SpinnerFactory().createSpinner(minValue, val);
    
        // lastChange starts at the spinner's initial value, so an event notifies only when the
        // value really differs from the last recorded one. Values set through setPropertyValue are
        // recorded without notifying.
        spinner.addChangeListener(new ChangeListener() {
            int lastChange = (Integer) spinner.getValue();
            public void stateChanged(ChangeEvent e) {
                Integer currentVal = (Integer) spinner.getValue();
                if (!settingValue && currentVal != lastChange)
                {
                    selectionChanged();
                }
                // Recorded even while settingValue is set, so a later user change is compared with
                // the value that was set programmatically.
                lastChange = currentVal;
            }
        });
        CellConstraints cc = new CellConstraints();
        panelBuilder.add(spinner, cc.xy(1, 1));

        return panelBuilder.getPanel();
    }
    
    /**
     * Parses the current property value as the spinner's starting value. Null, empty or
     * non-integer text such as "12px" gives 0.
     */
    private int createTextStartingName() 
    {
        String value = getPropertyValue();
        if (!StringUtil.isStringNullOrEmpty(value))
        {
            try 
            { 
                return Integer.parseInt(value); 
            } 
            catch (NumberFormatException nfe) {}
        }
        return 0;
    }

    public String getDescriptiveName()
    {
        return descriptiveName;
    }

    public String getPropertyName()
    {
        return this.propertyName;
    }

    /**
     * Null, empty or non-integer input resets the spinner to 0. The registered listener is not
     * notified of this change.
     */
    public void setPropertyValue(String value)
    {
        settingValue = true;
        // settingValue is cleared in finally, so an exception from setValue cannot leave
        // notifications switched off.
        try
        {
            if (!StringUtil.isStringNullOrEmpty(value))
            {
                try 
                { 
                    spinner.setValue(Integer.parseInt(value));
                    // Returning here still runs the finally block, so settingValue is cleared on
                    // both paths.
                    return; 
                } 
                catch (NumberFormatException nfe) {}
            }
            spinner.setValue(0);
        }
        finally
        {
            settingValue = false;
        }
    }

    public String getPropertyValue()
    {
        return String.valueOf(SpinnerFactory.getValue(spinner));
    }

    public void setEditorEnabled(boolean enable)
    {
        spinner.setEnabled(enable);
    }

    public void registerListener(ControlSelectionChangedListener listener)
    {
        this.listener = listener;
    }

    /**
     * Does nothing until registerListener has been called. A second registration replaces the
     * first.
     */
    protected void selectionChanged()
    {
        if (listener != null)
            listener.propertyChanged(this);
    }
    
    public JSpinner getSpinner() 
    {
        return spinner;
    }
}
