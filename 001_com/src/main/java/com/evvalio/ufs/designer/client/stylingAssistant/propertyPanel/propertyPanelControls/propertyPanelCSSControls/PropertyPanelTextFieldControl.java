/*
 * A Swing panel that edits a free-text style property in one text field. It notifies a single
 * registered listener when focus leaves the field and the text differs from the last text it
 * reported. The field starts empty, and setPropertyValue writes text without notifying.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.ControlSelectionChangedListener;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PropertyPanelTextFieldControl extends JPanel implements PropertyPanelCSSControl
{
    private String propertyName = null;
    private String descriptiveName;
    private ControlSelectionChangedListener listener;
    private JTextField text;

    public PropertyPanelTextFieldControl(String descriptiveName)
    {
        super(new BorderLayout());
        this.descriptiveName = descriptiveName;
        add(buildPanel(), BorderLayout.CENTER);
    }

    private JComponent buildPanel()
    {
        FormLayout leftLayout = new FormLayout("pref:grow", "pref");
        PanelBuilder panelBuilder = new PanelBuilder(leftLayout);
        // createTextStartingName calls getPropertyValue while text is still null, so the field is
        // created with null and starts empty.
        text = new JTextField(createTextStartingName());
        text.addFocusListener(new FocusAdapter() {
            // Starts null and holds the last reported text, with empty text stored as null. For
            // example, leaving the field holding "12px" notifies and records "12px"; leaving it
            // again unchanged does not. setPropertyValue does not update this value, so the next
            // focus loss after a programmatic write compares against the older text.
            String lastChange = null;
            
        	public void focusLost(FocusEvent evt) 
            {
        	    String currentText = text.getText();
        	    if (!StringUtil.areStringsEqual(lastChange, currentText))
        	    {
        	        lastChange = !StringUtil.isStringNullOrEmpty(currentText) ? currentText : null;
                    selectionChanged();
        	    }
            }
        });
        panelBuilder.add(text, new CellConstraints(1, 1));
        return panelBuilder.getPanel();
    }
    
    private String createTextStartingName() 
    {
        return getPropertyValue();    
    }

    public String getDescriptiveName()
    {
        return descriptiveName;
    }

    public String getPropertyName()
    {
        return this.propertyName;
    }

    public void setPropertyValue(String value)
    {
        text.setText(value);
    }

    public String getPropertyValue()
    {
        // Returns null both before the field exists and when it is empty, so callers never receive
        // an empty string.
        return text != null ? (!StringUtil.isStringNullOrEmpty(text.getText()) ? text.getText() : null) : null;
    }

    public void setEditorEnabled(boolean enable)
    {
        text.setEnabled(enable);
    }

    public void registerListener(ControlSelectionChangedListener listener)
    {
        this.listener = listener;
    }

    /**
     * Does nothing until registerListener has been called. A later registration replaces the
     * earlier listener.
     */
    protected void selectionChanged()
    {
        if (listener != null)
            listener.propertyChanged(this);
    }

}
