/*
 * Builds the advanced property model from the given grouped properties and places its table, at
 * least 400 dialog units wide, in the centre of a BorderLayout panel. The model is created before
 * buildPanel, which needs it to build the table.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties;

import com.evvalio.common.gui.tables.JTableUtil;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class AdvancedPropertyTablePanel extends JPanel {

    private AdvancedPropertiesModel advancedModel;

    public AdvancedPropertyTablePanel(AssistantModel model, Map<String, Collection<AdvancedProperty>> advancedProperties,
            AssistantControl control) {
        super(new BorderLayout());
        advancedModel = new AdvancedPropertiesModel(advancedProperties, model, control);
        buildPanel();
    }

    private void buildPanel() {
        // One column and one row, both set to fill and grow, so the table takes all the space the
        // panel is given.
        FormLayout layout = new FormLayout("fill:400dlu:grow", "fill:pref:grow");
        PanelBuilder pb = new PanelBuilder(layout);

        AdvancedPropertiesTable table = new AdvancedPropertiesTable(advancedModel);
        // Every row gets one fixed height, taken from the tallest cell, at scale 1.0.
        JTableUtil.setFixedHeightToTallestCell(table, 1.0, null);
        table.setBorder(BorderFactory.createEmptyBorder());
        pb.add(table, new CellConstraints(1, 1));

        add(pb.getPanel(), BorderLayout.CENTER);
    }
}
