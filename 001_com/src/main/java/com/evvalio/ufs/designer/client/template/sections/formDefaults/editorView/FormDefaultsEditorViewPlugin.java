package com.evvalio.ufs.designer.client.template.sections.formDefaults.editorView;

import com.evvalio.common.gui.dockingFramework.EditPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.template.editor.PresentationTemplateEditorView;
import com.evvalio.ufs.designer.client.template.editor.PresentationTemplateEditorViewPlugin;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.FormDefaults;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.FormDefaultsPropertiesLoader;

import java.util.Observable;

public class FormDefaultsEditorViewPlugin implements PresentationTemplateEditorViewPlugin
{

    final PresentationTemplateEditorView      editorView;
    private FormDefaultsPropertiesLoader formDefaults = new FormDefaultsPropertiesLoader();

    public FormDefaultsEditorViewPlugin(PresentationTemplateEditorView editorView)
    {
        this.editorView = editorView;
    }
    
    public EditPropertiesLoader getPropertiesLoader(Object obj)
    {
        if (obj instanceof FormDefaults)
        {
            return formDefaults;
        }
        return null;
    }
    
    public void update(Observable o, Object arg)
    {
        Change change = (Change)arg;
        switch (change.getChange())
        {
            // form defaults changed
            case Change.FORM_DEFAULTS_SELECTED:
            {
                Object formDefaults = getFormDefaults();
                if (!editorView.isShowingPropertiesFor(formDefaults))
                {
                    editorView.changeProperties(formDefaults, false, change);
                }
                break;
            }
        }
    }

    private Object getFormDefaults()
        {
        return editorView.getEditor().getPresentationTemplate().getFormDefaults();
        }
    
}
