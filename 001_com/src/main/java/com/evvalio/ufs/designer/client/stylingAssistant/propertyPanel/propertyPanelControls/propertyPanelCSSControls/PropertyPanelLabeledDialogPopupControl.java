/*
 * Shows a property group as a read-only text summary with a small "..." button beside it, and
 * edits the group in a modal dialog obtained from the supplied factory. The value map is loaded
 * from the factory once in the constructor, and the same map is handed to the dialog each time it
 * opens. Any changed controls the dialog returns are passed one by one to the registered listener.
 * They are then merged into the map, and the summary text is rebuilt from it.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls;

import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.ControlSelectionChangedListener;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls.ChangedPropertyPanelControl;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Special panel used for some properties, whenever display is in a popup which
 * can be used with cursor
 */
public class PropertyPanelLabeledDialogPopupControl extends JPanel implements PropertyPanelCSSControl
{
    // ----------------------------------------
    // Private Instance fields
    // ----------------------------------------
    private String propertyName;
    private String descriptiveName;
    private ControlSelectionChangedListener listener;

    private JTextField label;
    private JButton button;

    private PropertyDialogFactory dialogFactory;

    private boolean enabled = true;

    /**
     * Maps each property key to its value. The summary text, the dialog and the merge step all
     * read or write this one map. Keys added by merges are the descriptive names of the changed
     * controls.
     */
    private Map<String, String> propertyValuesMap;


    // ----------------------------------------
    // Constructors
    // ----------------------------------------

    /**
     * @param propertyName
     * @param descriptiveName
     * @param dialogFactory Factory which creates and gives access to the dialog
     */
    public PropertyPanelLabeledDialogPopupControl(String propertyName, String descriptiveName,
                                                  PropertyDialogFactory dialogFactory,
                                                  ControlProperties underlyingProperties)
    {
        super(new BorderLayout());
        this.propertyName = propertyName;
        this.descriptiveName = descriptiveName;
        this.dialogFactory = dialogFactory;

        // Load values from property
        propertyValuesMap = dialogFactory.getPropertyValues(underlyingProperties);

        // Must run after the map is loaded, because creating the text field builds its text by
        // iterating the map. A null map would throw here.
        buildPanel();
    }

    /**
     * Run this after creating this class and all properties have been set so
     * all listeners can be registered that update this properties value
     */
    private void buildPanel()
    {
        label = createLabel();
        button = createButton();

        // Set button height to label height and make button square
        Dimension dim = label.getPreferredSize();
        // The button's side length is the text field's preferred height, so a field 20 pixels tall
        // gives a 20 by 20 button in the same row.
        int square = (int)dim.getHeight();
        button.setPreferredSize(new Dimension(square, square));

        // Three columns: a growing one for the text, a 2dlu gap, and one at the button's preferred
        // width. That is why the components go in cells x=1 and x=3.
        FormLayout layout = new FormLayout("pref:grow, 2dlu, pref", "fill:pref");
        PanelBuilder panelBuilder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        panelBuilder.add(label, cc.xy(1, 1));
        panelBuilder.add(button, cc.xy(3, 1));

        add(panelBuilder.getPanel(), BorderLayout.CENTER);
    }

    private JTextField createLabel()
    {
        JTextField label = new JTextField(buildListOfProperties());
        // A small column count keeps the preferred width low; the growing layout column widens the
        // field when space allows.
        label.setColumns(5);

        label.setEditable(false);
        label.setBackground(Color.WHITE);
        // Long summaries overflow the field, and putting the caret at the start keeps their
        // beginning in view.
        label.setCaretPosition(0);
        label.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // Single clicks are ignored; only a double click opens the dialog.
                if(e.getClickCount() == 2)
                {
                    popup();
                }
            }
        });
        return label;
    }

    private String buildListOfProperties()
    {
        StringBuilder sb = new StringBuilder();

        for(Map.Entry<String, String> entry : propertyValuesMap.entrySet())
        {
            if(entry.getValue() != null && entry.getValue().length() > 0)
            {
                // Each key is written directly followed by its value and then ';', with no
                // separator between them. Entries whose value is null or empty are skipped, so
                // {a→"1", b→""} yields "a1;". The order is the map's iteration order.
                sb.append(entry.getKey()).append(entry.getValue()).append(";");
            }
        }

        return sb.toString();
    }

    private JButton createButton()
    {
        JButton button = new JButton("...");
        button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        button.setFocusable(true);
        button.setFocusPainted(false);

        button.setMargin(new Insets(0, 0, 0, 0));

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
            // A null result means nothing is applied, so the listener and the summary stay as they
            // were.
            Collection<ChangedPropertyPanelControl> changedControls = dialogFactory.showModal(propertyValuesMap);

            if(changedControls != null)
            {
                selectionChanged(changedControls);
            }
        }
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
        // The flag, not only the component state, decides whether popup() opens the dialog. It is
        // checked for both the button and the double click.
        button.setEnabled(enable);
        label.setEnabled(enable);
    }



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

        // Runs whether or not a listener is registered. The listener is notified before the map
        // and text change.
        this.updateLabelWithChanges(changedControls);
    }

    private void updateLabelWithChanges(Collection<ChangedPropertyPanelControl> changedControls)
    {
        // Update label with changes
        if(label == null)
        {
            label = createLabel();
        }

        // Insert changes into current values and then refresh label text
        for(ChangedPropertyPanelControl control : changedControls)
        {
            // put replaces an existing entry with the same descriptive name or adds a new one. The
            // value stored is the control's current property value.
            String propertyKey = control.getControl().getCSSControl().getDescriptiveName();
            propertyValuesMap.put(propertyKey, control.getControl().getCSSControl().getPropertyValue());
        }

        label.setText(buildListOfProperties());
        // Replacing the text moves the caret, so it is reset to show the start of the summary.
        label.setCaretPosition(0);
    }
}
