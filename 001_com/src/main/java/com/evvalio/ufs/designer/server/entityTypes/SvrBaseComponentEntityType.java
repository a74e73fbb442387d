/*
 * Designer entity types that are stored as standalone components build on this abstract base, and
 * each passes the fixed fourth constructor argument "DESIGNER_PROJECT". Subclasses call
 * createFromDesigner after their own repository save; it records entity statistics and then clears
 * the element factory cache for the new entity. changeEntity renames a component by reading the
 * old object, rewriting its own id and the ids it embeds, deleting the old entity and saving the
 * object under the new one. canCreate rejects an id that is already present in either the forms
 * table or the components table.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.kernel.repository.EntityStatsRepository;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.page.EbasePageControl;

public abstract class SvrBaseComponentEntityType extends SvrEntityType {

    public SvrBaseComponentEntityType(String keyName, String displayNameSingular, String displayNamePlural) {
        super(keyName, displayNameSingular, displayNamePlural, "DESIGNER_PROJECT");
    }

    @Override
    public void createFromDesigner(Entity destEntity, UFSObject obj, Object context[], IUFSServletContextProxy proxy,
        boolean importing) throws FormException {
        EntityStatsRepository.saveEntityStatsToRepository(obj, proxy);
        proxy.getElementFactory().clearCache(destEntity);
    }

    @Override
    public void changeEntity(Entity oldEntity, Entity newEntity, IUFSServletContextProxy proxy) throws FormException {
        // The object read for the old entity must be a StandaloneUFSComponent, otherwise the casts
        // below throw ClassCastException.
        UFSObject obj = readForDesigner(oldEntity, proxy);
        ((StandaloneUFSComponent) obj).setId(newEntity.getIdentity());
        ((StandaloneUFSComponent) obj).updateFieldMappingsForRenamedForm(newEntity.getIdentity(),
            oldEntity.getIdentity());
        ((StandaloneUFSComponent) obj).updateTableSetInComponentId(newEntity.getIdentity(), oldEntity.getIdentity());
        ((StandaloneUFSComponent) obj).notifyChangeOfContainingComponentId();
        // The old entity is deleted before the new one is saved, so if save throws, neither
        // identity holds the component.
        super.delete(oldEntity, proxy);
        super.save(newEntity, obj, 0, proxy);
    }

    @Override
    public boolean canCreate(Entity destEntity, IUFSServletContextProxy proxy) throws FormException {
        String formSQL = "select count(form_id) as count from forms where form_id = ?";
        String compSQL = "select count(component_id) as count from ufs_components where component_id = ?";
        // The component query runs only when the form query returns false (short-circuit &&), and
        // a hit in either table makes creation impossible.
        return !doEntityCountQuery(formSQL, destEntity, proxy) && !doEntityCountQuery(compSQL, destEntity, proxy);
    }

    /**
     * A FormException is swallowed and turned into null, so callers must accept a null template.
     */
    protected PresentationTemplate getTemplate_noException(IUFSServletContextProxy proxy, String templateId) {
        try {
            return proxy.getElementFactory().getPresentationTemplate(templateId);
        } catch (FormException e) {
            return null;
        }
    }
    
    /**
     * There are three cases: when linking is asked for and supported, the control moves to its
     * default property set; when not linking, a page control is converted to form properties;
     * anything else, such as linking an unsupported control or not linking a non-page control,
     * leaves the control unchanged.
     */
    protected void linkControl(boolean linkProperties, boolean defaultSupported, Control ctrl) throws FormException {
        if (linkProperties && defaultSupported) {
            ctrl.convertControlToUseDefaultPropertySet();
        } else if (!linkProperties && ctrl instanceof EbasePageControl) {
            ControlUtil.convertLinkToFormProperties((EbasePageControl)ctrl);
        }
    }
}
