/*
 * Border styling dialog with widths for all sides or for each side, a style, a colour and an
 * optional border-radius section. The constructor postpones setup until supportsBorderRadius is
 * stored, because createContentPanel reads that flag. Both panel builders are static and take the
 * factory, properties and initial values as arguments, so ImageDialog can embed the border panel.
 * getPropertyValues reads every property into a map keyed by the same labels these builders use
 * for their initial values.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.dialogs;

import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.BorderStyleHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class BorderDialog extends BaseDialog
{
    /**
     * Decides whether createContentPanel adds the radius panel; it is assigned only after the base
     * constructor returns.
     */
    private boolean supportsBorderRadius = true;

    public BorderDialog(BorderStyleProperties borderProperties,
            String title, boolean isUnderlyingControlLinked, boolean supportsBorderRadius)
    {
        // Inside the base constructor, setupDialog reaches the empty override below, so no content
        // exists yet at this point.
        super(borderProperties, title, isUnderlyingControlLinked, null);
        this.supportsBorderRadius = supportsBorderRadius;
        // Set up the dialog only now, so the content is created after supportsBorderRadius has been set.
        super.setupDialog(borderProperties, title, isUnderlyingControlLinked, null);
    }

    protected void setupDialog(ControlProperties underlyingProperties, String title,
            boolean areUnderlyingPropertiesLinked, Map<String, String> initialProperties)
    {
        // Don't do anything, overriding to prevent the super class calling it first.
    }

    public JComponent createContentPanel()
    {
        // A single growing column between 5dlu margins holds the border panel in row 1 and the
        // radius panel in row 3, after a 3dlu gap.
        FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "pref, 3dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setDefaultDialogBorder();

        // The initial properties are null for this dialog, so every field in the border panel
        // starts without an initial value.
        pb.add(createBorderPanel(factory, (BorderStyleProperties)underlyingProps, getInitialProps(), true, true), new CellConstraints(2, 1));
        if (supportsBorderRadius)
        {
            pb.add(createBorderRadiusPanel(factory, (BorderStyleProperties)underlyingProps, getInitialProps()), 
                    new CellConstraints(2, 3));
        }

        return pb.getPanel();
    }

    public static JComponent createBorderPanel(PropertyControlFactory factory, BorderStyleProperties props,
            Map<String, String> initialProperties, boolean vertical, boolean horizontal)
    {
        // Label and field pairs start at columns 2 and 6, with fields in 4 and 8; the layout
        // begins with one row and grows as sections are appended.
        FormLayout layout = new FormLayout(
                "3dlu, pref, 3dlu, max(80dlu;pref):grow, 15dlu, pref, 3dlu, max(80dlu;pref):grow, 3dlu", "pref");

        PanelBuilder pb = new PanelBuilder(layout);

        String allInit = getInitialValue(initialProperties, "All Borders:"); 
        String leftInit = getInitialValue(initialProperties, "Left Border:"); 
        String rightInit = getInitialValue(initialProperties, "Right Border:"); 
        String topInit = getInitialValue(initialProperties, "Top Border:"); 
        String bottomInit = getInitialValue(initialProperties, "Bottom Border:"); 

        // row tracks the last form row used, and each section appends a gap and a pref row and
        // advances row by 2. With both flags true, All is at row 1, left and right at 3, top and
        // bottom at 5, and style and colour at 7. With only horizontal true, row 1 stays empty,
        // left and right are at 3, and style and colour are at 5.
        int row = 1;
        if (vertical && horizontal)
        {
            // Same width for all borders.
            addRow(pb, factory.createSizedPropertyControl(props, "borderWidth", "All Borders:", allInit), 2, row);
        }

        if (horizontal)
        {
            pb.appendRow("3dlu");
            pb.appendRow("pref");
            row += 2;
            addRow(pb, factory.createSizedPropertyControl(props, "leftBorderWidth", "Left Border:", leftInit), 2, row);
            addRow(pb, factory.createSizedPropertyControl(props, "rightBorderWidth", "Right Border:", rightInit), 6, row);
        }
        if (vertical)
        {
            pb.appendRow("3dlu");
            pb.appendRow("pref");
            row += 2;
            addRow(pb, factory.createSizedPropertyControl(props, "topBorderWidth", "Top Border:", topInit), 2, row);
            addRow(pb, factory.createSizedPropertyControl(props, "bottomBorderWidth", "Bottom Border:", bottomInit), 6, row);
        }
        // The style and colour row always comes last, after a wider 9dlu gap.
        row += 2;
        pb.appendRow("9dlu");
        pb.appendRow("pref");
        String initialStyle = getInitialValue(initialProperties, "Style:");
        String initialColour = getInitialValue(initialProperties, "Color:");
        // A new BorderStyleHandler is created on each call and given to the combo control.
        addRow(pb, factory.createComboPropertyControl(props, "borderStyle", "Style:", initialStyle,
                new BorderStyleHandler()), 2, row);
        addRow(pb, factory.createColourPropertyControl(props, "borderColor", "Color:", initialColour),
                6, row);

        JPanel p1 = pb.getPanel();
        p1.setBorder(BorderFactory.createTitledBorder("Border"));
        return p1;
    }

    public static JComponent createBorderRadiusPanel(PropertyControlFactory factory, BorderStyleProperties props,
            Map<String, String> initialProperties)
    {
        // Two caution labels sit in rows 1 and 2, then a 5dlu gap, then the radius control in row
        // 4.
        FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "pref, pref, 5dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.addLabel(new HTMLText("<b>Caution</b>: These properties are not shown in the Ebase page designer.").toHTML(), 
                cc.xy(2, 1, "center, center"));
        pb.addLabel(new HTMLText("They are supported by most, but not all, browsers, click Help for details.").toHTML(), 
                cc.xy(2, 2, "center, center"));

        pb.setBorder(new TitledBorder("Border Radius (Curvature)"));
        
        // One label per corner, all passed to a single control bound to the borderRadius property.
        String[] propertyNames = new String[] {"All Corners/Top Left Corner:", "Top Right Corner:", 
                "Bottom Right Corner:", "Bottom Left Corner:"};

        // Only the created component is added to the panel; the property control object itself is
        // not kept here.
        pb.add(factory.createMultipleNamedSizedPropertyControl("Border Radius:", props, "borderRadius", 
                propertyNames, getInitialValue(initialProperties, "Border Radius:"), 0).createComponent(), cc.xy(2, 4));

        return pb.getPanel();
    }

    /**
     * The keys match the labels used by createBorderPanel and createBorderRadiusPanel, so the map
     * can serve as their initial values.
     */
    public static Map<String, String> getPropertyValues(ControlProperties underlyingProperties)
    {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("All Borders:", getPropertyValue(underlyingProperties, "borderWidth"));
        properties.put("Left Border:", getPropertyValue(underlyingProperties, "leftBorderWidth"));
        properties.put("Right Border:", getPropertyValue(underlyingProperties, "rightBorderWidth"));
        properties.put("Top Border:", getPropertyValue(underlyingProperties, "topBorderWidth"));
        properties.put("Bottom Border:", getPropertyValue(underlyingProperties, "bottomBorderWidth"));
        properties.put("Style:", getPropertyValue(underlyingProperties, "borderStyle"));
        properties.put("Color:", getPropertyValue(underlyingProperties, "borderColor"));
        properties.put("Border Radius:", getPropertyValue(underlyingProperties, "borderRadius"));
        return properties;
    }

    @Override
    protected String getHelpPage()
    {
        return "doc/Styling_Properties_Border.htm";
    }
}
