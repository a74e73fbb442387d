/*
 * Builds the style editor for a horizontal menu's global level, with a titled "Menu Bar" section
 * of bar-wide controls above the standard level item panel. The constructor hands the menu's
 * global level to LevelPanel as the level being edited. LevelPanel's constructor then calls the
 * overridden createPanel, which goes through createGlobalPanel so that createMenuProperties
 * supplies the upper section. Each control comes from the factory that LevelPanel built with the
 * listener, and is bound to the menu properties object.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.levelPanels;

import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyChangedListener;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.menus.HorizontalMenuProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterConstants;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class HorizontalMenuGlobalPanel extends LevelPanel {

    public HorizontalMenuGlobalPanel(HorizontalMenuProperties underlyingMenuProperties, PropertyChangedListener listener) {
        super(underlyingMenuProperties, underlyingMenuProperties.getGlobalLevel(), listener);
    }

    /**
     * Replaces the single-cell default so that the menu bar section sits above the item panel.
     */
    protected JComponent createPanel() {
        return createGlobalPanel();
    }

    protected JPanel createMenuProperties() {
        // Columns 2 and 6 hold labels and columns 4 and 8 hold the growing editors, with 5dlu
        // outer margins and a 15dlu gutter between the pairs. Rows 1, 3 and 5 hold controls, with
        // 3dlu gaps at rows 2 and 4, so each pair goes at (2,r)/(4,r) or (6,r)/(8,r).
        FormLayout layout = new FormLayout("5dlu, pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu", //col
        "pref, 3dlu, pref, 3dlu, pref"); //rows
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setBorder(new TitledBorder("Menu Bar"));
        CellConstraints cc = new CellConstraints();
        HorizontalMenuProperties props = (HorizontalMenuProperties) underlyingMenuProperties;
        PropertyPanelControl barWidth = factory.createSizedPropertyControl(props, "width", "Width:", null, StyleWriterConstants.size_units, "%");
        pb.add(barWidth.createLabelPanel(), cc.xy(2, 1));
        pb.add(barWidth.createComponent(), cc.xy(4, 1));

        PropertyPanelControl barBackground = factory.createBackgroundDialogPopupControl(props, "Background:");
        pb.add(barBackground.createLabelPanel(), cc.xy(6, 1));
        pb.add(barBackground.createComponent(), cc.xy(8, 1));

        PropertyPanelControl border = factory.createBorderDialogPopupControl(props, "Border:");
        pb.add(border.createLabelPanel(), cc.xy(2, 3));
        pb.add(border.createComponent(), cc.xy(4, 3));

        PropertyPanelControl margin = factory.createPaddingAndMarginDialogPopupControl(props, "Padding & Margin:", true, true);
        pb.add(margin.createLabelPanel(), cc.xy(6, 3));
        pb.add(margin.createComponent(), cc.xy(8, 3));

        // Gap Between Items takes the left pair of row 5 alone, which leaves columns 6 to 8 of
        // that row empty.
        PropertyPanelControl itemSpacing = factory.createSizedPropertyControl(props, "gapBetweenItems", "Gap Between Items:", null);
        pb.add(itemSpacing.createLabelPanel(), cc.xy(2, 5));
        pb.add(itemSpacing.createComponent(), cc.xy(4, 5));

        return pb.getPanel();
    }
}
