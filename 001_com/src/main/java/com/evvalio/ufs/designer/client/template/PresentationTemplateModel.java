package com.evvalio.ufs.designer.client.template;

import com.evvalio.common.gui.dockingFramework.AbstractModel;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.PresentationTemplateFunctionFrame;
import com.evvalio.ufs.designer.client.template.editor.PresentationTemplateEditor;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.utility.entityStore.EntityStore;
import com.evvalio.ufs.utility.entityStore.OverrideFetcher;

/**
 * This is the model class for a presentation template; it maintains the entity store, template and editor
 */
public class PresentationTemplateModel implements AbstractModel
{
  private PresentationTemplateEditor editor;
  private PresentationTemplate template;
  private EntityStore entityStore;

  public PresentationTemplateModel(PresentationTemplateFunctionFrame functionFrame, final PresentationTemplateEditor editor, final PresentationTemplate template)
  {
    this.editor = editor;
    this.template = template;

    // The fetcher returns this template instance for the template's entity instead of the cached
    // one, so the store reflects in-editor changes.
    OverrideFetcher override = new OverrideFetcher ( DesignerState.inst().getEntityCache());
    override.overrideEntity ( template.makeEntity(), template );
    entityStore = new EntityStore (override);

    // The read-only state is taken once from the function frame when the model is constructed.
    editor.setReadOnly ( functionFrame.isReadOnly ());
  }

  /**
   * Returns the presentation template editor.
   * @return The presentation template editor
   */
  public PresentationTemplateEditor getEditor()
  {
    return editor;
  }

  /**
   * Returns the presentation template.
   * @return The presentation template
   */
  public PresentationTemplate getPresentationTemplate()
  {
    return template;
  }

  /**
   * Returns the entity store for this presentation template.
   * @return The entity store
   */
  public EntityStore getEntityStore ()
  {
    return entityStore;
  }

}
