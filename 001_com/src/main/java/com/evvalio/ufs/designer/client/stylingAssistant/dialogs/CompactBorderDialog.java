/*
 * Smaller border dialog with only thickness, style and colour, each applied to the whole border
 * rather than to separate sides. createContentPanel wraps the static getBorderPanel, which can
 * also be called with any factory and initial-value map. getPropertyValues reads the three
 * properties back under the same labels getBorderPanel uses to look up initial values.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.dialogs;

import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.BorderStyleHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

public class CompactBorderDialog extends BaseDialog
{
    public CompactBorderDialog(BorderStyleProperties borderProperties,
            String title, boolean isUnderlyingControlLinked)
    {
        // No initial values are passed, so getInitialProps returns null and each field starts
        // without one.
        super(borderProperties, title, isUnderlyingControlLinked, null);
    }

    public JComponent createContentPanel()
    {
        FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "pref");
        PanelBuilder pb = new PanelBuilder(layout);

        // The constructor accepts only BorderStyleProperties, so this cast of underlyingProps
        // holds.
        pb.add(getBorderPanel(factory, (BorderStyleProperties)underlyingProps, getInitialProps()), new CellConstraints(2, 1));

        return pb.getPanel();
    }

    public static JComponent getBorderPanel(PropertyControlFactory factory, BorderStyleProperties borderProperties, 
            Map<String, String> initialValues)
    {
        // The columns are label, gap and field; the fields occupy rows 1, 3 and 5 between 3dlu
        // gaps, and row 7 is left unused.
        FormLayout borderLayout = new FormLayout("pref, 3dlu, pref:grow", "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");
        PanelBuilder pb = new PanelBuilder(borderLayout);
        String initialThickness = getInitialValue(initialValues, "Thickness:");
        String initialStyle = getInitialValue(initialValues, "Style:");
        String initialColour = getInitialValue(initialValues, "Color:");
        addRow(pb, factory.createSizedPropertyControl(borderProperties, "borderWidth", "Thickness:", initialThickness), 1);
        addRow(pb, factory.createComboPropertyControl(borderProperties, "borderStyle", "Style:", initialStyle,
                new BorderStyleHandler()), 3);
        addRow(pb, factory.createColourPropertyControl(borderProperties, "borderColor", "Color:", initialColour), 5);

        return pb.getPanel();
    }

    public static Map<String, String> getPropertyValues(ControlProperties underlyingProperties)
    {
        Map<String, String> properties = new HashMap<String, String>();
        // The keys are the labels getBorderPanel looks up, so this map can be passed back as its
        // initial values.
        properties.put("Thickness:", getPropertyValue(underlyingProperties, "borderWidth"));
        properties.put("Style:", getPropertyValue(underlyingProperties, "borderStyle"));
        properties.put("Color:", getPropertyValue(underlyingProperties, "borderColor"));
        return properties;
    }
}
