/*
 * Adds a "Layout" property group for container controls on top of the styled-control rows.
 * loadProperties first runs the inherited control rows, then the style rows, then a layout-type
 * combo whose options are built once per instance from the system layout configurations. If the
 * container already has a layout whose plugin offers a dialog, a popup row opens that dialog and
 * performs the edits it collects on the editor. setControlState enables the combo only when the
 * control is neither linked nor read-only.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

import com.evvalio.common.IdValuePair;
import com.evvalio.common.IdValuePairImpl;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.configuration.LayoutConfig;
import com.evvalio.ufs.configuration.LayoutConfigs;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.pageDesign.LayoutPlugin;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.ControlPropertyEdit;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantEditCompiler;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.layouts.Layout;

public class ContainerPropertiesLoader extends StyledControlPropertiesLoader {

    private static final String LAYOUT_PROPS = "Layout properties";
    public static final String LAYOUT_GROUP ="Layout";
    
    private ControlPropertyTableRow layoutRow;

    private String layoutLabelTxt = "Layout type";
    private boolean showLayoutProperties = true;

    public void setLayoutLabelTxt(String layoutLabelTxt) {
        this.layoutLabelTxt = layoutLabelTxt;
    }

    public void setShowLayoutProperties(boolean showLayoutProperties) {
        this.showLayoutProperties = showLayoutProperties;
    }

    /**
     * Edit class used by the layout combo: once the new value is stored, the page model is told
     * the control's layout changed; if no page model is found, only the value changes.
     */
    public static class LayoutEdit extends ControlPropertyEdit {
        @Override
        protected void setValue(Object value) {
            super.setValue(value);
            PageModel model = findPageModel();
            if (model != null) {
                model.controlLayoutChanged(getControl());
            }
        }
    }

    @Override
    public void loadProperties() {
        super.loadProperties();
        loadStyleProperties();
        loadContainerLayoutProperties();
    }

    protected void loadContainerLayoutProperties() {
        if (showLayoutProperties) {
            getTableModel().addGroup(LAYOUT_GROUP);
            final EBValue layout = ((ContainerControl)getControl()).getControlProperties().getLayoutType();     
            // The combo is created with reloadOnChange set to true and with LayoutEdit as its edit
            // class, so every type choice goes through LayoutEdit above.
            layoutRow = addControlPropertyRow(LAYOUT_GROUP,layoutLabelTxt, COMBO, OBJECT, layoutOptions,layout,true,false,false,LayoutEdit.class);
            loadLayoutProperties((ContainerControl)getControl());
        }
    }
    /**
     * Adds the popup row only when a layout is already set and its plugin reports a layout dialog;
     * a container with no layout shows just the combo.
     */
    protected void loadLayoutProperties(ContainerControl container)  {
        Layout layout =  container.getLayout();
        if (layout != null) {
            LayoutPlugin plug = DesignerState.inst().getLayoutPlugin(layout.getLayoutTypeId());
            if (plug.hasLayoutDialog()) {
                PropertyTableRow row = addPropertyRow(LAYOUT_GROUP,new PropertyTableRow(propertiesView(),LAYOUT_PROPS ,null, PropertyTableRow.EditorType.EDITOR_TYPE_POPUP,  PropertyTableRow.ValueType.VALUE_TYPE_OBJECT));
                row.setClickListener(new PropertyTableRowClickListener() {
                    public void clicked(PropertyTableRow row) {
                        editLayout();
                    }
                       
                });
            }
        }
    }
    /**
     * Reached only from the popup row, which exists only when the container had a layout at load
     * time. If the plugin returns no dialog, nothing happens. Otherwise the dialog's edits are
     * collected and performed as one batch, and only when showModal returns "OK".
     */
    private void editLayout() {
        ContainerControl container = ((ContainerControl)getControl());
        Layout layout =  container.getLayout();
        LayoutPlugin plug = DesignerState.inst().getLayoutPlugin(layout.getLayoutTypeId());
        AssistantDialog dialog = plug.getLayoutDialog(propertiesView(),propertiesView().getEditor(),(getControl()));
        if (dialog == null)
            return;
        AssistantEditCompiler editCompiler = dialog.useAssistantEditCompiler();
        String result  = dialog.showModal();
        if (StringUtil.areStringsEqual(result, "OK")) {
            propertiesView().getEditor().performEdit(editCompiler.getAllEdits());
        }
    }
    

    /**
     * Built during instance initialisation, so the system configuration must already be available
     * when the loader is constructed.
     */
    final IdValuePair layoutOptions[] = createLayoutOptions();
    private IdValuePair[] createLayoutOptions(){
        LayoutConfigs layoutConfiguration = SystemConfigInstance.getInstance().getLayoutConfigs();
        LayoutConfig[] layoutConfigs =layoutConfiguration.getAllLayoutConfigs();
         // One extra slot holds the blank "no layout" entry at index 0. With three configurations
         // the array has four entries, and configuration i lands at index i + 1.
         IdValuePair[] layoutOptions = new IdValuePair[layoutConfigs.length + 1];
        layoutOptions[0]  = new IdValuePairImpl<>("","");//blank for no layout
        for (int i = 0; i < layoutConfigs.length; i++) {
            layoutOptions[i + 1]  = new IdValuePairImpl<>(layoutConfigs[i].getId(),
                    layoutConfigs[i].getName());
        }
        return layoutOptions;
    }
    
    @Override
    public void setControlState() {
        super.setControlState();
        if (showLayoutProperties) {
            // layoutRow is null if the layout rows were never loaded, so the guard skips a row
            // that was never created.
            boolean isLinkedOrReadonly = isLinkedOrReadonly(getControl());
            if (layoutRow != null)
                layoutRow.setEnabled(!isLinkedOrReadonly);
        }
    }
}
