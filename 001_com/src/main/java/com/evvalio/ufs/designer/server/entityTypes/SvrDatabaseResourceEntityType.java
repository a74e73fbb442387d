/*
 * Handles database resources in the designer, using resource code "D" and permission
 * DESIGNER_DATABASE_RESOURCE. It loads, saves and deletes DBSource objects through
 * DBSourceRepository. A rename only rewrites the source id on the loaded object. Usage and
 * existence checks are not overridden here.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.repository.source.DBSourceRepository;
import com.evvalio.ufs.mapping.DBSource;

public class SvrDatabaseResourceEntityType extends SvrBaseResourceEntityType
{
   public SvrDatabaseResourceEntityType()
   {
      super("ET_DATABASE_RESOURCE", "Database Resource", "Database Resources", "DESIGNER_DATABASE_RESOURCE", "D");
   }

   public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException
   {
      // A DBSource built from the identity alone is passed to the repository, which fills it in.
      DBSource source = new DBSource(entity.getIdentity());
      DBSourceRepository.loadDBSourceFromRepository(proxy, source, true);
      return source;
   }

   public void saveToRepository(UFSObject object, IUFSServletContextProxy proxy) throws FormException
   {
      DBSource source = (DBSource) object;
      DBSourceRepository.saveDBSource(proxy, source);
   }

   public void deleteFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException
   {
      // Deletion needs only the identity, so nothing is loaded first.
      DBSource s = new DBSource(entity.getIdentity());
      DBSourceRepository.deleteDBSource(proxy, s);
   }

   public void prepareForChangeEntity(Entity oldEntity, Entity newEntity, UFSObject object, IUFSServletContextProxy proxy) throws FormException
   {
      DBSource s = (DBSource) object;
      // Only the source id changes here; a later save is what stores the new identity.
      s.setSourceId(newEntity.getIdentity());
   }

}
