/*
 * Connects web-resource editing to the presentation template editor view. It hands out the web
 * resources properties loader when the context is the template's WebResources. It also reacts to
 * editor Change notifications. Style-sheet edits, additions and removals reinitialise the editor's
 * web user agent and then reload the properties. A web-resources selection switches the properties
 * panel to the template's web resources unless they are already being shown.
 */
package com.evvalio.ufs.designer.client.template.sections.webResources.editorView;

import com.evvalio.common.gui.dockingFramework.EditPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.template.editor.PresentationTemplateEditorView;
import com.evvalio.ufs.designer.client.template.editor.PresentationTemplateEditorViewPlugin;
import com.evvalio.ufs.designer.client.template.sections.webResources.WebResources;
import com.evvalio.ufs.designer.client.template.sections.webResources.WebResourcesPropertiesLoader;

import java.util.Observable;

/**
 * PresentationTemplateEditorView plugin for web resources
 */
public class WebResourcesEditorViewPlugin implements PresentationTemplateEditorViewPlugin
{
    final PresentationTemplateEditorView editorView;

    private WebResourcesPropertiesLoader webResourcePropertiesLoader = new WebResourcesPropertiesLoader();


    public WebResourcesEditorViewPlugin(PresentationTemplateEditorView editorView)
    {
        this.editorView = editorView;
    }



    /**
     * The same loader instance is returned for every WebResources context; any other context,
     * including null, yields null.
     */
    public EditPropertiesLoader getPropertiesLoader(Object context)
    {
        if (context instanceof WebResources)
            return webResourcePropertiesLoader;

        return null;
    }

    public void update(Observable o, Object arg)
    {
        // The argument is cast without a check, so every notification routed to this plugin must
        // be a Change.
        Change change = (Change) arg;
        switch (change.getChange())
        {
            case Change.STYLE_SHEET_EDITED:
            case Change.STYLE_SHEETS_ADDED:
            case Change.STYLE_SHEETS_REMOVED:
                // The web user agent is reinitialised first and the properties are reloaded after
                // it.
                editorView.getEditor().initialiseWebUserAgent();
                editorView.reloadProperties();
                break;

            case Change.WEB_RESOURCES_SELECTED:
                Object context = getWebResources();
                // The check avoids rebuilding properties that are already displayed; otherwise the
                // false flag and the triggering Change are passed on to changeProperties.
                if (!editorView.isShowingPropertiesFor(context))
                    editorView.changeProperties(context, false, change);
                break;
        }
    }

    private WebResources getWebResources()
    {
        return editorView.getEditor().getPresentationTemplate().getWebResources();
    }

}
