package com.evvalio.ufs.designer.client.pageDesign.layouts.column;

import com.evvalio.ufs.configuration.LayoutConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.layouts.LayoutHorizontalAlignHandler;
import com.evvalio.ufs.runtime.layouts.LayoutVerticalAlignHandler;
import com.evvalio.ufs.runtime.layouts.column.ColumnLayout;
import com.evvalio.ufs.runtime.layouts.column.ColumnLayoutCell;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JComponent;

public class ColumnLayoutCellPanel extends BaseControlPropertyPanel {

    /**
     * Constructor
     *
     * @param model          The assistant model
     * @param control        The assistant control associated with the assistant model
     * @param itemName       The name of the item
     * @param propertiesTitle The title of the Properties tab within the panel that is created
     */
    public ColumnLayoutCellPanel(AssistantModel model, AssistantControl control, String itemName,  String propertiesTitle) {
        super(model, control, itemName, propertiesTitle);
        // Builds the panels straight after the base constructor, so everything they read must be
        // set by super.
        initialise();
    }

    /**
     * This method creates a panel to put into the Properties tab of the panel that is shown up in the Property Assistant
     * when you click on a control in the Properties Page.
     *
     * @return A {@link JComponent} which contains a visual representation of the component property panel which is shown
     *         when clicking on a control which has been added to the canvas.
     */
    protected JComponent createPropertiesPanel() {
        PropertyControlFactory propertyControlFactory = new PropertyControlFactory(this);
        // Columns are: margin, label (column 2), gap, field (column 4, at least 90dlu and
        // growing), margin. The three properties sit in rows 2, 4 and 6 with 3dlu gaps. Adding a
        // property needs a new gap/pref pair here and a matching cc.xy row below.
        FormLayout formLayout = new FormLayout(
                "5dlu, pref, 3dlu, max(90dlu;pref):grow, 5dlu",
                "5dlu, pref, 3dlu, pref, 3dlu, pref, 5dlu"
        );
        PanelBuilder pb = new PanelBuilder(formLayout);
        CellConstraints cc = new CellConstraints();

        // Retrieve the layout config.
        Control c = getControl().getControl();
        LayoutConfig lc = SystemConfigInstance.getInstance().getLayoutConfigs().getLayoutConfig(ColumnLayout.class);
        // The cast assumes the cell stored under the column layout's id is a ColumnLayoutCell.
        ColumnLayoutCell props = (ColumnLayoutCell)c.getLayoutCell(lc.getId());

        // Cell Padding "['Padding:', 'PaddingDialogPopup']"
        PropertyPanelControl cellPadding = propertyControlFactory.createPaddingDialogPopupControl(props, "Padding:");
        pb.add(cellPadding.createLabelPanel(),cc.xy(2,2));
        pb.add(cellPadding.createComponent(),cc.xy(4,2));

        // Horizontal Alignment "['Horizontal Alignment:', 'ComboBox']"
        PropertyPanelControl hAlignControl = propertyControlFactory.createComboPropertyControl(props, "hAlign", "Horizontal Alignment:", null, LayoutHorizontalAlignHandler.singleton);
        pb.add(hAlignControl.createLabelPanel(),cc.xy(2,4));
        pb.add(hAlignControl.createComponent(),cc.xy(4,4));

        // Vertical Alignment "['Vertical Alignment:', 'ComboBox']"
        PropertyPanelControl vAlignControl = propertyControlFactory.createComboPropertyControl(props, "vAlign", "Vertical Alignment:", null, LayoutVerticalAlignHandler.singleton);
        pb.add(vAlignControl.createLabelPanel(),cc.xy(2,6));
        pb.add(vAlignControl.createComponent(),cc.xy(4,6));

        return pb.getPanel();
    }

    /**
     * This method creates a panel to put into the Advanced Properties tab of the panel that is shown up in the
     * Property Assistant when you click on a control in the Properties Page.
     *
     * @return A {@link JComponent} which contains a visual representation of the component property panel which is shown
     *         when clicking on a control which has been added to the canvas.
     */
    protected JComponent createAdvancedPropertiesPanel() {
        // Retrieve the layout configs.
        final Control c = getControl().getControl();
        LayoutConfig columnConfig = SystemConfigInstance.getInstance().getLayoutConfigs().getLayoutConfig(ColumnLayout.class);
        // Same lookup as in createPropertiesPanel. The style property below takes the cell's
        // current class and style when the panel is built.
        ColumnLayoutCell layoutChildProperties = (ColumnLayoutCell)c.getLayoutCell(columnConfig.getId());
        Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();

       // Layout Cell Style
        advancedProperties.add(new LayoutStyleAndClassProperty(
                getModel(), getControl(), "Layout Cell Style", "Layout Cell Style",
                layoutChildProperties.getLayoutClass(), layoutChildProperties.getLayoutStyle()));

        // A single group, keyed by the item name, holds the one advanced property.
        HashMap<String, Collection<AdvancedProperty>> props = new HashMap<String, Collection<AdvancedProperty>>();
        props.put(getItemName(), advancedProperties);

        return new AdvancedPropertyTablePanel(getModel(), props, getControl());
    }

    protected String getDescription() {
        return "Column";
    }
}
