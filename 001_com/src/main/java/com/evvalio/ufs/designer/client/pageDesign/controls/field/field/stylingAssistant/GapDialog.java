/*
 * Edits a field's three gap properties, gapAfterLabel, gapAfterEditor and gapBeforeInfo, as sized
 * property controls in a modal dialog derived from BaseDialog. The on-screen labels double as map
 * keys. The static getPropertyValues reads the three properties into a map keyed "After Label:",
 * "After Editor:" and "Before Info:", and createContentPanel looks up those same keys through
 * getInitialValue to seed each control.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.field.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.dialogs.BaseDialog;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class GapDialog extends BaseDialog {

    public GapDialog(ControlProperties underlyingProperties, String title, boolean isUnderlyingControlLinked,
                     Map<String, String> initialProperties) {
        super(underlyingProperties, title, isUnderlyingControlLinked, initialProperties);
    }

    @Override
    protected JComponent createContentPanel() {
        JPanel contentPanel = new JPanel(new BorderLayout());

        FormLayout leftLayout = new FormLayout(
                "pref, 3dlu, pref:grow",
                "pref, 3dlu, pref, 3dlu, pref");
        PanelBuilder pb = new PanelBuilder(leftLayout);
        pb.setDefaultDialogBorder();

        // These keys must stay identical to those written by getPropertyValues, since that map is
        // what the dialog receives as its initial properties.
        String labelInit = getInitialValue("After Label:");
        String editorInit = getInitialValue("After Editor:");
        String patternInit = getInitialValue("Before Info:");

        // Rows 1, 3 and 5 are the pref rows of leftLayout; rows 2 and 4 are 3dlu spacers.
        addRow(pb, factory.createSizedPropertyControl(underlyingProps,
                "gapAfterLabel", "After Label:", labelInit), 1);
        addRow(pb, factory.createSizedPropertyControl(underlyingProps,
                "gapAfterEditor", "After Editor:", editorInit), 3);
        addRow(pb, factory.createSizedPropertyControl(underlyingProps,
                "gapBeforeInfo", "Before Info:", patternInit), 5);

        // The form sits in the centre of a BorderLayout panel, so it fills whatever space the
        // dialog gives the content area.
        contentPanel.add(pb.getPanel(), BorderLayout.CENTER);
        return contentPanel;
    }

    /**
     * A new HashMap is built on each call and holds exactly three entries, one per gap property.
     */
    public static Map<String, String> getPropertyValues(ControlProperties underlyingProperties) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("After Label:", getPropertyValue(underlyingProperties,
                "gapAfterLabel"));
        properties.put("After Editor:", getPropertyValue(underlyingProperties,
                "gapAfterEditor"));
        properties.put("Before Info:", getPropertyValue(underlyingProperties,
                "gapBeforeInfo"));
        return properties;
    }

    @Override
    protected String getHelpPage() {
        return "doc/Styling_Properties_Gap.htm";
    }
}
