/*
 * Fills the property table for a group panel. The superclass adds the container properties. When
 * overrideLocalValueUnsupported() is true, this loader also adds a "Texts" group with header, info
 * and trailer rows bound to the control's text reference ids. setControlState later enables or
 * disables those rows, so it relies on loadProperties having created them under the same
 * condition.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.groupAndPagePanel.group;

import com.evvalio.common.gui.tables.PropertyTableModel;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.properties.LocalTextPropertyRow;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.panels.GroupPanelControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

public class GroupPanelPropertiesLoader extends ContainerPropertiesLoader
{
    /**
     * Name of the property-table group that receives the three text rows.
     */
    private static final String TEXT_GROUP = "Texts";
    /**
     * Set only by loadTextProperties; these row fields stay null when
     * overrideLocalValueUnsupported() is false.
     */
    private LocalTextPropertyRow headerTextRow;
    private LocalTextPropertyRow infoTextRow;
    private LocalTextPropertyRow trailerTextRow;

    @Override
    public void loadProperties()
    {
        setShowProperties(false, true, true);
        super.loadProperties();

        if (overrideLocalValueUnsupported())
        {
            GroupPanelControlProperties groupPanelControlProperties = (GroupPanelControlProperties)getControlProperties();
            loadTextProperties(getTableModel(), groupPanelControlProperties);
        }
    }

    /**
     * Each row takes its text reference id from the matching EB value and passes the control both
     * as text owner and as control. Rows are appended in header, info, trailer order.
     */
    private void loadTextProperties(PropertyTableModel model, GroupPanelControlProperties groupPanelControlProperties)
    {
        addGroup(TEXT_GROUP);

        Control control = getControl();
        headerTextRow = new LocalTextPropertyRow(componentPropertiesView(), "Header Text", EBValueUtil.getTextRefId(groupPanelControlProperties.getGroupHeaderText()), control, control, 20);
        model.addRow(TEXT_GROUP, headerTextRow);

        infoTextRow = new LocalTextPropertyRow(componentPropertiesView(), "Info Text", EBValueUtil.getTextRefId(groupPanelControlProperties.getGroupInfoText()), control, control, 20);
        model.addRow(TEXT_GROUP, infoTextRow);

        trailerTextRow = new LocalTextPropertyRow(componentPropertiesView(), "Trailer Text", EBValueUtil.getTextRefId(groupPanelControlProperties.getGroupTrailerText()), control, control, 20);
        model.addRow(TEXT_GROUP, trailerTextRow);
    }

    @Override
    public void setControlState()
    {
        // Rows are enabled only when the control is neither linked nor read-only. This must run
        // after loadProperties: if overrideLocalValueUnsupported() were true here but false there,
        // the row fields would still be null.
        super.setControlState();
        boolean isLinkedOrReadonly = isLinkedOrReadonly(getControl());

        if (overrideLocalValueUnsupported())
        {
            headerTextRow.setEnabled(!isLinkedOrReadonly);
            infoTextRow.setEnabled(!isLinkedOrReadonly);
            trailerTextRow.setEnabled(!isLinkedOrReadonly);
        }
    }
}
