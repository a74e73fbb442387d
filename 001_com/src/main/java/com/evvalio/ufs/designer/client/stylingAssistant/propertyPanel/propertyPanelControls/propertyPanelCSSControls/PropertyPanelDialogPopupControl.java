package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls;

import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.ControlSelectionChangedListener;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls.ChangedPropertyPanelControl;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Special panel used for some properties, whenever display is in a popup which
 * can be used with cursor
 */
public class PropertyPanelDialogPopupControl extends JPanel implements PropertyPanelCSSControl
{
    // ----------------------------------------
    // Private Instance fields
    // ----------------------------------------
    private String propertyName;
    private String descriptiveName;
    private ControlSelectionChangedListener listener;

    private JButton button;

    private PropertyDialogFactory dialogFactory;

    /**
     * popup() checks this flag as well as the button state, so the dialog is only shown while the
     * editor is enabled.
     */
    private boolean enabled = true;

    // ----------------------------------------
    // Constructors
    // ----------------------------------------

    /**
     * @param propertyName
     * @param descriptiveName
     * @param dialogFactory Factory which creates and gives access to the dialog
     * used by this class
     */
    public PropertyPanelDialogPopupControl(String propertyName, String descriptiveName, PropertyDialogFactory dialogFactory)
    {
        super(new BorderLayout());
        this.propertyName = propertyName;
        this.descriptiveName = descriptiveName;
        this.dialogFactory = dialogFactory;
        buildPanel();
    }

    /**
     * Run this after creating this class and all properties have been set so
     * all listeners can be registered that update this properties value
     */
    private void buildPanel()
    {
        button = createButton();
        add(button, BorderLayout.CENTER);
    }

    private JButton createButton()
    {
        JButton button = new JButton(getLabelStatus());
        button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        // The button never takes keyboard focus, so clicking it does not pull focus away from
        // other editors.
        button.setFocusable(false);
        button.setFocusPainted(false);

        button.setMargin(new Insets(2, 4, 2, 4));

        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                popup();
            }
        });
        return button;
    }

    private void popup()
    {
        // If editor is disabled then don't present popup
        if(enabled)
        {
            // This control passes null as the current values, so the dialog gets none from here. A
            // null result skips listener notification.
            Collection<ChangedPropertyPanelControl> changedControls = dialogFactory.showModal(null);

            if(changedControls != null)
            {
                selectionChanged(changedControls);
            }
            // The text is recomputed after every enabled popup, whether or not anything changed,
            // so it shows what hasChanged() reports at that moment.
            button.setText(getLabelStatus());
        }
    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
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

    public void setPropertyValue(String value)
    {
    }

    public String getPropertyValue()
    {
        return null;
    }

    public void setEditorEnabled(boolean enable)
    {
        enabled = enable;
        button.setEnabled(enable);
    }

    /**
     * Appends "*" to the descriptive name when hasChanged() reports a change, e.g. "Border"
     * becomes "Border*".
     */
    public String getLabelStatus()
    {
        return hasChanged() ? descriptiveName + "*" : descriptiveName;
    }

    private boolean hasChanged()
    {
        return false; // Not sure how to set the current values
    }

    /**
     * Forwards each changed control to the registered listener in collection order. With no
     * listener, the changes are not passed on.
     */
    protected void selectionChanged(Collection<ChangedPropertyPanelControl> changedControls)
    {
        // First notify listeners we Panel has changed
        if(listener != null)
        {
            for(ChangedPropertyPanelControl changedControl : changedControls)
            {
                listener.propertyChanged(changedControl);
            }
        }
    }
}
