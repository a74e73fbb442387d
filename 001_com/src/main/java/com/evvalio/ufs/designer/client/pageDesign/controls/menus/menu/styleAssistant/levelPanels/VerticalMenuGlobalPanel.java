/*
 * Builds the style editor for a vertical menu's global level as three stacked parts. A titled
 * "Menu" section is bound to the menu properties, a titled "Sub Menu" section is bound to the
 * menu's global level, and the standard level item panel sits below both. The constructor passes
 * getGlobalLevel() to LevelPanel as the edited level. The overridden createPanel goes through
 * createGlobalPanel, which places the output of createMenuProperties above the item panel. All
 * controls come from the factory that LevelPanel built with the listener, so edits in any section
 * reach that same listener.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.levelPanels;

import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyChangedListener;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.menus.VerticalMenuProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterConstants;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class VerticalMenuGlobalPanel extends LevelPanel {

    public VerticalMenuGlobalPanel(VerticalMenuProperties underlyingMenuProperties, PropertyChangedListener listener) {
        super(underlyingMenuProperties, underlyingMenuProperties.getGlobalLevel(), listener);
    }

    protected JComponent createPanel() {
        return createGlobalPanel();
    }

    protected JPanel createMenuProperties() {
        // Uses one column, with the Menu section in row 1, a 5dlu spacer in row 2 and the Sub Menu
        // section in row 3.
        FormLayout layout = new FormLayout("pref:grow", "pref, 5dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(createVerticalMenuProperties(), cc.xy(1, 1));
        pb.add(createSubMenuProperties(), cc.xy(1, 3));
        return pb.getPanel();
    }

    protected JPanel createVerticalMenuProperties() {
        // Uses the same nine-column grid as the horizontal bar panel. Labels go in columns 2 and 6
        // and the growing editors in columns 4 and 8, on two control rows (1 and 3) separated by a
        // 3dlu gap.
        FormLayout layout = new FormLayout("5dlu, pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu", //col
        "pref, 3dlu, pref"); //rows
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setBorder(new TitledBorder("Menu"));
        CellConstraints cc = new CellConstraints();
        VerticalMenuProperties props = (VerticalMenuProperties) underlyingMenuProperties;
        // Width is given StyleWriterConstants.size_units with "%" as the final argument. The
        // indent control below uses size_no_percent_units with "px" instead.
        PropertyPanelControl width = factory.createSizedPropertyControl(props, "width", "Width:", null, StyleWriterConstants.size_units, "%");
        pb.add(width.createLabelPanel(), cc.xy(2, 1));
        pb.add(width.createComponent(), cc.xy(4, 1));

        PropertyPanelControl background = factory.createBackgroundDialogPopupControl(props, "Background:");
        pb.add(background.createLabelPanel(), cc.xy(6, 1));
        pb.add(background.createComponent(), cc.xy(8, 1));

        PropertyPanelControl border = factory.createBorderDialogPopupControl(props, "Border:");
        pb.add(border.createLabelPanel(), cc.xy(2, 3));
        pb.add(border.createComponent(), cc.xy(4, 3));

        PropertyPanelControl pAndM = factory.createPaddingAndMarginDialogPopupControl(props, "Padding & Margin:", true, true);
        pb.add(pAndM.createLabelPanel(), cc.xy(6, 3));
        pb.add(pAndM.createComponent(), cc.xy(8, 3));

        return pb.getPanel();
    }

    protected JPanel createSubMenuProperties() {
        FormLayout layout = new FormLayout("5dlu, pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu", //col
        "pref, 3dlu, pref"); //rows
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setBorder(new TitledBorder("Sub Menu"));
        CellConstraints cc = new CellConstraints();
        VerticalMenuProperties props = (VerticalMenuProperties) underlyingMenuProperties;
        // Background and padding bind to the global level's own background and padding objects
        // rather than to the menu properties, so these controls change the level's settings and
        // not the whole menu's.
        PropertyPanelControl background = factory.createBackgroundDialogPopupControl(props.getGlobalLevel().getLevelBackground(), "Background:");
        pb.add(background.createLabelPanel(), cc.xy(2, 1));
        pb.add(background.createComponent(), cc.xy(4, 1));

        PropertyPanelControl padding = factory.createPaddingDialogPopupControl(props.getGlobalLevel().getLevelPadding(), "Padding:");
        pb.add(padding.createLabelPanel(), cc.xy(6, 1));
        pb.add(padding.createComponent(), cc.xy(8, 1));

        // Alignment and indent bind to the global level itself. They take the property name from
        // each property's metadata rather than a literal string, so each control follows whatever
        // name that property object reports.
        PropertyPanelControl align = factory.createComboPropertyControl(props.getGlobalLevel(), props.getGlobalLevel().getSubMenuHAlign().getMetadata().getPropertyName(), "Alignment:", null, new HorizontalAlignHandler());
        pb.add(align.createLabelPanel(), cc.xy(2, 3));
        pb.add(align.createComponent(), cc.xy(4, 3));

        PropertyPanelControl indent = factory.createSizedPropertyControl(props.getGlobalLevel(), props.getGlobalLevel().getIndent().getMetadata().getPropertyName(), "Indent Level:", null, StyleWriterConstants.size_no_percent_units, "px");
        pb.add(indent.createLabelPanel(), cc.xy(6, 3));
        pb.add(indent.createComponent(), cc.xy(8, 3));

        return pb.getPanel();
    }
}
