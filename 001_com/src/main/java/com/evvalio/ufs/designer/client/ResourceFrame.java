package com.evvalio.ufs.designer.client;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.designer.client.entities.entityTypes.ResourceEntityType;
import com.evvalio.ufs.designer.client.resource.ResourcePanelInterface;
import com.evvalio.ufs.designer.client.resource.ResourcesEditor;
import com.evvalio.ufs.designer.client.resources.DesignerResource;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.mapping.CustomSource;

import java.util.Observable;
import java.util.Observer;

/**
 * Used for setting up a resource.
 *
 */
public class ResourceFrame extends DesignerFunctionFrame implements DesignerResource {

  //The CustomSource
  protected CustomSource customSource;
  //The Resource Config
  protected ResourceConfig resourceConfig = ((ResourceEntityType)entityType).getResourceConfig();

  // The editable panel we are viewing.
  private ResourcesEditor editor;
  private ResourcePanelInterface resourcePanel;

  /**
   * Constructs the Resource Frame
   *
   * @param entity      the resource entity
   */
  public ResourceFrame(Entity entity) {
    // resourceConfig's initializer runs only after super(entity) returns, so it reads entityType
    // as the superclass constructor left it. It is therefore ready for setupFunctionMenu here.
    super(entity);
    setupFunctionMenu(resourceConfig.getName(), 'R');
  }

  /**
   * Called when server needs to be accessed to load a resource
   *
   */
  public void initLoadFromServer() throws ServerRequestException, FormException, EntityReadOnlyException {
    customSource = (CustomSource) retrieveEntity();
    initializeDesignerPanel();
  }

  /**
   * Called when the resource is built by copying another resource.
   *
   * @param copyReq      the entity that is copied
   * @param args         not used
   */
  public void initWithCopy(Entity copyReq, Object[] args)
      throws FormException, ServerRequestException, EntityReadOnlyException {
    // The copy is read read-only. Its source id is replaced with this entity's identity before the
    // create, so the new entity does not keep the copied one's id. Create must come before edit,
    // and both before the panel is built.
    customSource =(CustomSource) ServerCall.retrieveEntity_readOnly(copyReq);
    // establish the sourceId
    customSource.setSourceId(entity.getIdentity());
    ServerCall.createEntity(entity, null, customSource, false);
    // go into edit mode since we've got an entity created
    ServerCall.editEntity(entity);
    initializeDesignerPanel();
  }

  /**
   * Initialises the frame with the given custom source
   * @param customSource      the Resource CustomSource
   */
  public void initWithObject(UFSObject customSource )
      throws FormException, ServerRequestException {
    this.customSource = (CustomSource) customSource;
    ServerCall.editEntity(entity);// Edit the entity in order to SAVE
    initializeDesignerPanel();
  }

  /**
   * Builds the editor GUI for the resource
   *
   * @throws FormException if the editor cannot be initialised
   */
  protected void initializeDesignerPanel() throws FormException {
    // Without a custom source no editor is built. editor then stays null and the content pane is
    // left as it was.
    if (customSource != null) {
      editor = new ResourcesEditor(this);
      setContentPane(editor.makeContentPanel());
    }
  }

  /**
   * DesignerFunctionFrame template method
   */
  String getFunctionType(){
    return resourceConfig.getId();
  }

  /**
   * DesignerFunctionFrame template method
   */
  Object getFunctionObject(){
    return customSource;
  }

  /**
   *
   * @return  the Underlying custom Source
   */
  public CustomSource getSource(){
    return customSource;
  }

  /**
   *
   * @return the underlying entity
   */
  public Entity getEntity() {
    return entity;
  }

  /**
   *
   * @return the Resource Config
   */
  public ResourceConfig getConfig() {
    return resourceConfig;
  }

  /**
   *
   * @return the Helpfile associated with this resource
   */
  public String getHelpPage(){
    String help = resourceConfig.getHelpDoc();
    // Falls back to the superclass help page when the config has no help doc, null or empty.
    if (!StringUtil.isStringNullOrEmpty(help)) {
      return help;
    }
    return super.getHelpPage();
  }

    /**
     * Must be called before updateResourcesContent, which uses resourcePanel without a null check.
     */
    public void setResourcePanel(ResourcePanelInterface resourcePanel){
      this.resourcePanel = resourcePanel;
    }

    /**
     * Registers the resource panel with the observable, if the panel is an observer.
     */
    public void setUpUpdate(Observable observer){
      // Panels that do not implement Observer are not registered and get no updates.
      if (resourcePanel instanceof Observer) {
        Observer ob = (Observer) resourcePanel;
        observer.addObserver(ob);
      }
    }

    public boolean updateResourcesContent(){
      return resourcePanel.updateResourceContent();
    }

  /**
   * Validates via the resource editor.
   */
  protected boolean validateFunction(){
    return editor.validate();
  }

}
