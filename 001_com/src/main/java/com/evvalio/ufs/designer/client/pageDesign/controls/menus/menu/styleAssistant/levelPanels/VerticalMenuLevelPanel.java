/*
 * Builds the style editor for one vertical menu level, with a titled "Sub Menu" section above the
 * standard level item panel. The overridden createPanel goes through createGlobalPanel, which
 * calls createMenuProperties for the upper section. VerticalMenuGlobalPanel binds the same four
 * kinds of control to the menu's global level, whereas this panel binds them to the level object
 * passed in.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant.levelPanels;

import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyChangedListener;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.menus.MenuLevelProperties;
import com.evvalio.ufs.runtime.controls.menus.MenuProperties;
import com.evvalio.ufs.runtime.controls.menus.VerticalMenuLevelProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterConstants;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class VerticalMenuLevelPanel extends LevelPanel {

    public VerticalMenuLevelPanel(MenuProperties underlyingMenuProperties, MenuLevelProperties underlyingLevelProperties, PropertyChangedListener listener) {
        super(underlyingMenuProperties, underlyingLevelProperties, listener);
    }

    protected JComponent createPanel() {
        return createGlobalPanel();
    }

    protected JPanel createMenuProperties() {
        FormLayout layout = new FormLayout("5dlu, pref, 3dlu, max(70dlu;pref):grow, 15dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu", //col
        "pref, 3dlu, pref"); //rows
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setBorder(new TitledBorder("Sub Menu"));
        CellConstraints cc = new CellConstraints();
        // The level object passed to the constructor must be a VerticalMenuLevelProperties. Any
        // other MenuLevelProperties makes this cast throw ClassCastException while the constructor
        // is still running.
        VerticalMenuLevelProperties props = (VerticalMenuLevelProperties) underlyingLevelProperties;
        PropertyPanelControl background = factory.createBackgroundDialogPopupControl(props.getLevelBackground(), "Background:");
        pb.add(background.createLabelPanel(), cc.xy(2, 1));
        pb.add(background.createComponent(), cc.xy(4, 1));

        // Padding uses the four-argument factory overload with false and true, whereas the global
        // panel's Sub Menu section uses the two-argument form.
        PropertyPanelControl padding = factory.createPaddingDialogPopupControl(props.getLevelPadding(), "Padding:", false, true);
        pb.add(padding.createLabelPanel(), cc.xy(6, 1));
        pb.add(padding.createComponent(), cc.xy(8, 1));

        PropertyPanelControl align = factory.createComboPropertyControl(props, props.getSubMenuHAlign().getMetadata().getPropertyName(), "Alignment:", null, new HorizontalAlignHandler());
        pb.add(align.createLabelPanel(), cc.xy(2, 3));
        pb.add(align.createComponent(), cc.xy(4, 3));

        // The property name comes from the indent property's metadata. The unit list excludes
        // percentages, and "px" is passed as the final argument.
        PropertyPanelControl indent = factory.createSizedPropertyControl(props, props.getIndent().getMetadata().getPropertyName(), "Indent Level:", null, StyleWriterConstants.size_no_percent_units, "px");
        pb.add(indent.createLabelPanel(), cc.xy(6, 3));
        pb.add(indent.createComponent(), cc.xy(8, 3));

        return pb.getPanel();
    }
}
