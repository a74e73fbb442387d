package com.evvalio.ufs.designer.client.pageDesign.controls.groupAndPagePanel.stylingAssistant;

import com.evvalio.ufs.designer.client.pageDesign.controls.container.stylingAssistant.ContainerPropertyForm;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.panels.GroupPanelControl;

/**
 * The GroupAndPagePanelPropertyForm extends the ContainerPropertyForm which allows the design of a group
 * containing headers, information text, children and trailers.
 *
 */
public class GroupAndPagePanelPropertyForm extends ContainerPropertyForm
{
    /**
     * Only set in createStylingAssistantControls. Until that has run it is null, and
     * getInitialControlPropertyPanel would fail.
     */
    private AssistantControl control;

    public GroupAndPagePanelPropertyForm( PresentationTemplate presentationTemplate, Control originalControl,
                                          int previewHeight, AssistantStateChanges stylingChanges ) throws PageContentsException
    {
        super( presentationTemplate, originalControl, previewHeight, stylingChanges );
    }

    // The Container Dialog requires controls to be added to the base container control. This group is
    // used to display headers, infos, content controls and trailers but these are not shown
    // until the content is configured.
    @Override
    protected void configureControls( Page page, Control stylee )
    {
        super.configureControls( page, stylee );
        addDummyContainerChildren( stylee );
    }

    @Override
    protected void createStylingAssistantControls( Control stylee )
    {
        // Page panel names are the default. Only a GroupPanelControl switches to the group panel
        // names.
        String propDialogName = "Page Panel";
        String propertyPanelName = "Page Panel Properties";
        if ( stylee instanceof GroupPanelControl )
        {
            propDialogName = "Group Panel";
            propertyPanelName = "Group Panel Properties";
        }

        // The assistant control gets its property panel and is then added directly under the root
        // of the model's control tree.
        control = new AssistantControl( stylee, getModel().getControls() );
        control.setControlPropertyPanel( new GroupAndPagePanelPropertyPanel( getModel(), control, propDialogName, propertyPanelName ) );
        getModel().getControls().addChildControl( getModel().getControls().getRootControl(), control );
    }

    @Override
    public BaseControlPropertyPanel getInitialControlPropertyPanel()
    {
        // Relies on createStylingAssistantControls having run first, because control is null
        // before then.
        return control.getControlPropertyPanel();
    }
}
