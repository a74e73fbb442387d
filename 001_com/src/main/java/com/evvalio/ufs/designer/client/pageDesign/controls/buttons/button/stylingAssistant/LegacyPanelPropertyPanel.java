/*
 * Shows the panel-wide settings of a legacy button panel rather than those of one button.
 * createPropertiesPanel stacks two titled sections in a JGoodies FormLayout. The first holds
 * width, background, border and margin editors, each bound to the panel's
 * LegacyButtonPanelProperties. The second wraps the inherited createPanel(), fed by these
 * overrides. They point it at the global button properties and the panel's own CSS class and
 * style, and supply null for the image fields.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.buttons.LegacyButtonPanelProperties;
import com.evvalio.ufs.runtime.controls.buttons.LegacyButtonProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterConstants;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class LegacyPanelPropertyPanel extends BaseLegacyPanelPropertyPanel {

    public LegacyPanelPropertyPanel(AssistantModel model, AssistantControl control, String itemName, String propertiesTitle) {
        super(model, control, itemName, propertiesTitle);
    }

    @Override
    protected JComponent createPropertiesPanel() {
        // The columns are a 5dlu gutter, a content column at least 280dlu wide that takes spare
        // width, and another gutter. Rows 1 and 3 hold content and are each followed by a 5dlu
        // gap.
        FormLayout layout =
                new FormLayout(
                        "5dlu, max(280dlu;pref):grow, 5dlu",
                        "pref, 5dlu, pref, 5dlu");

        PanelBuilder panelBuilder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // cc.xy(2, 1) puts the panel section in the content column's first row; the button section
        // goes to row 3, below the gap in row 2.
        panelBuilder.add(createLegacyPanelProperties(), cc.xy(2, 1));
        panelBuilder.add(createGlobalButtonProperties(), cc.xy(2, 3));

        return panelBuilder.getPanel();
    }


    private JComponent createLegacyPanelProperties() {
        PropertyControlFactory factory = new PropertyControlFactory(this);
        // Has the same cast requirement as getButtonProperties: the wrapped control must carry
        // LegacyButtonPanelProperties.
        LegacyButtonPanelProperties props = (LegacyButtonPanelProperties) getControl().getControl().getControlProperties();
        // Column 2 holds labels and column 4 holds editors, which grow with the width. The odd
        // rows 1, 3, 5 and 7 each take one property, with 3dlu gaps between them.
        FormLayout layout =
                new FormLayout(
                        "5dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu",
                        "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");

        PanelBuilder panelBuilder = new PanelBuilder(layout);
        Border border = new TitledBorder("Panel Properties");
        panelBuilder.setBorder(border);
        CellConstraints cc = new CellConstraints();
        // Binds the editor to the property named "width" on props; the label text and the size
        // choices are also passed here.
        PropertyPanelControl width = factory.createSizedPropertyControl(props, "width", "Width:", null, StyleWriterConstants.size_units, "%");
        panelBuilder.add(width.createLabelPanel(), cc.xy(2, 1));
        panelBuilder.add(width.createComponent(), cc.xy(4, 1));

        PropertyPanelControl backgroundPopup = factory.createBackgroundDialogPopupControl(props, "Background:");
        panelBuilder.add(backgroundPopup.createLabelPanel(), cc.xy(2, 3));
        panelBuilder.add(backgroundPopup.createComponent(), cc.xy(4, 3));

        PropertyPanelControl borderPopup = factory.createBorderDialogPopupControl(props, "Border:");
        panelBuilder.add(borderPopup.createLabelPanel(), cc.xy(2, 5));
        panelBuilder.add(borderPopup.createComponent(), cc.xy(4, 5));

        PropertyPanelControl margin = factory.createMarginDialogPopupControl(props, "Margin:");
        panelBuilder.add(margin.createLabelPanel(), cc.xy(2, 7));
        panelBuilder.add(margin.createComponent(), cc.xy(4, 7));

        return panelBuilder.getPanel();
    }

    /**
     * Puts the base panel's button editors under a "Button Properties" title, alone in one row
     * between 5dlu gutters.
     */
    private JComponent createGlobalButtonProperties() {
        FormLayout layout =
                new FormLayout(
                        "5dlu, pref:grow, 5dlu",
                        "pref");

        PanelBuilder panelBuilder = new PanelBuilder(layout);
        Border border = new TitledBorder("Button Properties");
        panelBuilder.setBorder(border);
        CellConstraints cc = new CellConstraints();
        // createPanel() is not defined here, so this uses the inherited version, which is
        // configured by the overrides below.
        panelBuilder.add(createPanel(), cc.xy(2, 1));

        return panelBuilder.getPanel();

    }


    @Override
    protected LegacyButtonProperties getButtonProperties() {
        // Uses the panel's global button properties instead of those of a named button such as
        // Save or Next.
        return ((LegacyButtonPanelProperties) getControl().getControl().getControlProperties()).getGlobal();
    }

    @Override
    protected EBValue getCssClass(LegacyButtonPanelProperties buttonProperties) {
        // Reads the panel's own class and style fields, not the prefixed per-button fields used by
        // the Save, Restore and Previous panels.
        return buttonProperties.getCssClass();
    }

    @Override
    protected EBValue getCssStyle(LegacyButtonPanelProperties buttonProperties) {
        return buttonProperties.getStyle();
    }

    @Override
    protected EBValue getDisplayAsImage(LegacyButtonPanelProperties buttonProperties) {
        // The global section has no image settings, so both image accessors return null.
        return null;
    }

    @Override
    protected EBValue getImageUrl(LegacyButtonPanelProperties buttonProperties) {
        return null;
    }
}
