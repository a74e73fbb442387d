/*
 * Handles email resources in the designer: loads, saves and deletes EmailSource objects through
 * EmailSourceRepository under resource code "E" and permission DESIGNER_EMAIL_RESOURCE. A rename
 * updates only the source id on the object.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.repository.source.EmailSourceRepository;
import com.evvalio.ufs.mapping.EmailSource;

public class SvrEmailResourceEntityType extends SvrBaseResourceEntityType
{
   public SvrEmailResourceEntityType()
   {
      super("ET_EMAIL_RESOURCE", "Email Resource", "Email Resources", "DESIGNER_EMAIL_RESOURCE", "E");
   }

   public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException
   {
      // The EmailSource is built from the identity and then filled by the repository load.
      EmailSource source = new EmailSource(entity.getIdentity());
      EmailSourceRepository.loadEmailSourceFromRepository(proxy, source, true);
      return source;
   }

   public void saveToRepository(UFSObject object, IUFSServletContextProxy proxy) throws FormException
   {
      EmailSource source = (EmailSource) object;
      EmailSourceRepository.saveEmailSource(proxy, source);
   }

   public void deleteFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException
   {
      // Deletion passes an EmailSource that holds only the identity.
      EmailSource s = new EmailSource(entity.getIdentity());
      EmailSourceRepository.deleteEmailSource(proxy, s);
   }

   public void prepareForChangeEntity(Entity oldEntity, Entity newEntity, UFSObject object, IUFSServletContextProxy proxy) throws FormException
   {
      EmailSource s = (EmailSource) object;
      // The new identity reaches the repository only on a later save.
      s.setSourceId(newEntity.getIdentity());
   }
}
