/*
 * Fills the property table for a page panel with the container properties. When
 * overrideLocalValueUnsupported() is true, it adds a "Texts" group with rows for text ids 1, 2 and
 * 3, owned by the page object rather than the control. setControlState then enables those rows
 * according to the control's linked or read-only state.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.groupAndPagePanel.page;

import com.evvalio.common.gui.tables.PropertyTableModel;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.properties.LocalTextPropertyRow;
import com.evvalio.ufs.kernel.Page;

public class PagePanelPropertiesLoader extends ContainerPropertiesLoader
{
    private static final String TEXT_GROUP = "Texts";
    private LocalTextPropertyRow headerTextRow;
    private LocalTextPropertyRow infoTextRow;
    private LocalTextPropertyRow trailerTextRow;

    @Override
    public void loadProperties()
    {
        setShowProperties(false, true, true);
        super.loadProperties();
        loadTextProperties(getTableModel());
     }

    private void loadTextProperties(PropertyTableModel model)
    {
        if (overrideLocalValueUnsupported())
        {
            // The page is found through the control's page id and the matching page model, so the
            // rows edit the page's texts, not the control's.
            int pageId = getControl().getPage().getPageId();
            Page page = componentPropertiesView().getComponentModel().getPageModel(pageId).getPage();
    
            addGroup(TEXT_GROUP);
            // Ids 1, 2 and 3 are the same fixed ids that PagePanelEditor opens for the header,
            // info and trailer areas.
            this.headerTextRow = new LocalTextPropertyRow(componentPropertiesView(), "Header Text", 1, page, getControl(), 20);
            model.addRow(TEXT_GROUP, this.headerTextRow);
            this.infoTextRow = new LocalTextPropertyRow(componentPropertiesView(), "Info Text", 2, page, getControl(), 20);
            model.addRow(TEXT_GROUP, this.infoTextRow);
            this.trailerTextRow = new LocalTextPropertyRow(componentPropertiesView(), "Trailer Text", 3, page, getControl(), 20);
            model.addRow(TEXT_GROUP, this.trailerTextRow);
        }
    }

    @Override
    public void setControlState()
    {
        // Must run after loadProperties. The row fields are set only when
        // overrideLocalValueUnsupported() was true there, so the check here must give the same
        // answer.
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
