/*
 * Handles custom resources in the designer: loads, saves and deletes CustomSource objects through
 * CustomSourceRespository under resource code "C" and permission DESIGNER_CUSTOM_RESOURCE. The
 * existence check counts only custom_sources rows with no resource_type.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.repository.source.CustomSourceRespository;
import com.evvalio.ufs.mapping.CustomSource;

public class SvrCustomResourceEntityType extends SvrBaseResourceEntityType
{
   public SvrCustomResourceEntityType()
   {
      super("ET_CUSTOM_RESOURCE", "Custom Resource", "Custom Resources", "DESIGNER_CUSTOM_RESOURCE", "C");
   }

   /**
    * The return value is whatever CustomSource reports when checking its Java class for changes;
    * no repository access happens here.
    */
   public boolean refreshObject(Entity entity, UFSObject object, IUFSServletContextProxy proxy) throws FormException
   {
      CustomSource s = (CustomSource) object;
      return s.checkForJavaClassChanges();
   }

   public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException
   {
      CustomSource source = new CustomSource(entity.getIdentity());
      CustomSourceRespository.loadCustomSourceFromRepository(proxy, source, true);
      return source;
   }

   public void saveToRepository(UFSObject object, IUFSServletContextProxy proxy) throws FormException
   {
      CustomSource source = (CustomSource) object;
      CustomSourceRespository.saveCustomSource(proxy, source);
   }

   public void deleteFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException
   {
      CustomSource s = new CustomSource(entity.getIdentity());
      CustomSourceRespository.deleteCustomSource(proxy, s);
   }

   public void prepareForChangeEntity(Entity oldEntity, Entity newEntity, UFSObject object, IUFSServletContextProxy proxy) throws FormException
   {
      CustomSource s = (CustomSource) object;
      // For a rename, only the source id on the in-memory object changes. Persisting it is left to
      // the caller's later save.
      s.setSourceId(newEntity.getIdentity());
   }

   public boolean existsInRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException
   {
      // The condition "resource_type IS NULL" excludes custom_sources rows that carry a resource
      // type, so those ids do not count as existing custom resources.
      String query = "select count(source_id) as count from custom_sources where source_id = ? and resource_type IS NULL";
      return doEntityCountQuery(query, entity, proxy);
   }
}
