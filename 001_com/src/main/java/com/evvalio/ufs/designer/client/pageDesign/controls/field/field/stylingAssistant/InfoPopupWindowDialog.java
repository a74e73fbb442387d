/*
 * Edits an info popup's window settings as a modal BaseDialog: size, top-left position, and
 * checkboxes for tool bar, status bar, menu bar, resizing and scroll bar. createContentPanel
 * stacks four sub-panels in one column. Each sub-panel seeds its controls through getInitialValue,
 * using the on-screen label as the key. The static getPropertyValues fills a map with the same
 * nine label keys read from the underlying properties, so the label-to-property pairing must match
 * in both places; for example "x:" pairs with leftPosition and "y:" with topPosition.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.field.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.dialogs.BaseDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.fields.InfoPopupProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class InfoPopupWindowDialog extends BaseDialog {

    /**
     * The constructor asks for InfoPopupProperties, while getPropertyValues accepts any
     * ControlProperties and reads the same nine properties by name.
     */
    public InfoPopupWindowDialog(InfoPopupProperties underlyingProperties, String title,
                                 boolean isUnderlyingControlLinked,
                                 Map<String, String> initialProperties) {
        super(underlyingProperties, title, isUnderlyingControlLinked, initialProperties);
    }


    @Override
    protected JComponent createContentPanel() {
        // One column that takes all the width. The four sub-panels go in rows 1, 3, 5 and 7,
        // separated by 5dlu spacers.
        FormLayout layout = new FormLayout("pref:grow",
                "pref, 5dlu, pref, 5dlu, pref, 5dlu, pref");

        PanelBuilder pb = new PanelBuilder(layout);
        pb.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        pb.add(createWidthAndHeight(), cc.xy(1, 1));
        pb.add(createPositionPanel(), cc.xy(1, 3));
        pb.add(createBarPanel(), cc.xy(1, 5));
        pb.add(createResizePanel(), cc.xy(1, 7));

        return pb.getPanel();
    }


    /**
     * Width and height sit in a label/editor grid: label in column 2 and editor in column 3's
     * neighbour, column 4, between 5dlu margins. Unlike the position panel it has no border, and
     * it is wrapped in a BorderLayout panel so the grid fills the cell.
     */
    private JComponent createWidthAndHeight() {
        JPanel contentPanel = new JPanel(new BorderLayout());

        FormLayout layout = new FormLayout("5dlu, pref, 3dlu, pref:grow, 5dlu", "pref, 3dlu, pref");

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        String widthInit = getInitialValue("Width:");
        PropertyPanelControl width = factory.createSizedPropertyControl(underlyingProps,
                "width", "Width:", widthInit);
        pb.add(width.createLabelPanel(), cc.xy(2, 1));
        pb.add(width.createComponent(), cc.xy(4, 1));

        String heightInit = getInitialValue("Height:");
        PropertyPanelControl height = factory.createSizedPropertyControl(underlyingProps,
                "height", "Height:", heightInit);
        pb.add(height.createLabelPanel(), cc.xy(2, 3));
        pb.add(height.createComponent(), cc.xy(4, 3));

        contentPanel.add(pb.getPanel(), BorderLayout.CENTER);
        return contentPanel;
    }


    /**
     * Same grid as width and height, inside a titled border. The x control writes leftPosition and
     * the y control writes topPosition.
     */
    private JComponent createPositionPanel() {
        FormLayout layout = new FormLayout("5dlu, pref, 3dlu, pref:grow, 5dlu", "pref, 3dlu, pref");

        PanelBuilder pb = new PanelBuilder(layout);
        Border border = new TitledBorder("Top-Left Corner Position");
        pb.setBorder(border);
        CellConstraints cc = new CellConstraints();

        String xInit = getInitialValue("x:");
        PropertyPanelControl x = factory.createSizedPropertyControl(underlyingProps,
                "leftPosition", "x:", xInit);
        pb.add(x.createLabelPanel(), cc.xy(2, 1));
        pb.add(x.createComponent(), cc.xy(4, 1));

        String yInit = getInitialValue("y:");
        PropertyPanelControl y = factory.createSizedPropertyControl(underlyingProps,
                "topPosition", "y:", yInit);
        pb.add(y.createLabelPanel(), cc.xy(2, 3));
        pb.add(y.createComponent(), cc.xy(4, 3));

        return pb.getPanel();
    }

    /**
     * Three checkboxes on one row, in the order tool bar, status bar, menu bar, at columns 2/4,
     * 6/8 and 10/12. The growing 5dlu columns 5 and 9 spread the pairs across the available width.
     */
    private JComponent createBarPanel() {
        FormLayout layout = new FormLayout("5dlu, pref, 3dlu, pref, 5dlu:grow, pref, 3dlu, pref, 5dlu:grow, pref, 3dlu," +
                " pref, 5dlu",
                "pref");

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        String toolbarInit = getInitialValue("Tool Bar:");
        PropertyPanelControl toolbar = factory.createCheckboxPropertyControl(underlyingProps,
                "toolBar", "Tool Bar:", toolbarInit);
        pb.add(toolbar.createLabelPanel(), cc.xy(2, 1));
        pb.add(toolbar.createComponent(), cc.xy(4, 1));

        String statusBarInit = getInitialValue("Status Bar:");
        PropertyPanelControl statusBar = factory.createCheckboxPropertyControl(underlyingProps,
                "statusBar", "Status Bar:", statusBarInit);
        pb.add(statusBar.createLabelPanel(), cc.xy(6, 1));
        pb.add(statusBar.createComponent(), cc.xy(8, 1));

        String menuBarInit = getInitialValue("Menu Bar:");
        PropertyPanelControl menuBar = factory.createCheckboxPropertyControl(underlyingProps,
                "menuBar", "Menu Bar:", menuBarInit);
        pb.add(menuBar.createLabelPanel(), cc.xy(10, 1));
        pb.add(menuBar.createComponent(), cc.xy(12, 1));

        return pb.getPanel();
    }

    /**
     * Growing gaps at columns 1, 5 and 9 centre the two checkbox pairs and space them evenly.
     */
    private JComponent createResizePanel() {
        FormLayout layout = new FormLayout("5dlu:grow, pref, 3dlu, pref, 5dlu:grow, pref, 3dlu," +
                " pref, 5dlu:grow",
                "pref");

        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        String resizeInit = getInitialValue("Resizable:");
        PropertyPanelControl resize = factory.createCheckboxPropertyControl(underlyingProps,
                "resizable", "Resizable:", resizeInit);
        pb.add(resize.createLabelPanel(), cc.xy(2, 1));
        pb.add(resize.createComponent(), cc.xy(4, 1));

        // The local variable named statusBar here holds the checkbox bound to the scrollBar
        // property.
        String scrollBarInit = getInitialValue("Scroll Bar:");
        PropertyPanelControl statusBar = factory.createCheckboxPropertyControl(underlyingProps,
                "scrollBar", "Scroll Bar:", scrollBarInit);
        pb.add(statusBar.createLabelPanel(), cc.xy(6, 1));
        pb.add(statusBar.createComponent(), cc.xy(8, 1));

        return pb.getPanel();
    }

    /**
     * Builds a new map with nine entries whose keys match the labels used by the sub-panels, so a
     * dialog opened with this map can seed every control.
     */
    public static Map<String, String> getPropertyValues(ControlProperties underlyingProperties) {
        Map<String, String> properties = new HashMap<String, String> ();
        properties.put("Width:", getPropertyValue(underlyingProperties, "width"));
        properties.put("Height:", getPropertyValue(underlyingProperties, "height"));
        properties.put("x:", getPropertyValue(underlyingProperties, "leftPosition"));
        properties.put("y:", getPropertyValue(underlyingProperties, "topPosition"));
        properties.put("Resizable:", getPropertyValue(underlyingProperties, "resizable"));
        properties.put("Scroll Bar:", getPropertyValue(underlyingProperties, "scrollBar"));
        properties.put("Menu Bar:", getPropertyValue(underlyingProperties, "menuBar"));
        properties.put("Status Bar:", getPropertyValue(underlyingProperties, "statusBar"));
        properties.put("Tool Bar:", getPropertyValue(underlyingProperties, "toolBar"));
        return properties;
    }

    @Override
    protected String getHelpPage() {
        return "doc/Styling_Properties_Popup.htm";
    }
}
