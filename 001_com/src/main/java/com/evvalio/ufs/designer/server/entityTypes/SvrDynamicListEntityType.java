/*
 * Handles dynamic lists in the designer: loads, saves and deletes DynamicList objects through
 * DynamicListRepository. A rename sets the new list id on the object. Usages are the forms whose
 * fields refer to the list. Each matching row is turned into a form entity built from its form id
 * and form type. The rows are collected in a HashSet, so a form with several fields using the list
 * appears once.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.DynamicList;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.repository.DynamicListRepository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;

public class SvrDynamicListEntityType extends SvrEntityType
{
   public SvrDynamicListEntityType()
   {
      super("ET_DYNAMIC_LIST", "Dynamic List", "Dynamic Lists", "DESIGNER_DYNAMIC_LIST");
   }

   public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException
   {
      DynamicList list = new DynamicList(entity.getIdentity());
      DynamicListRepository.loadDynamicListFromRepository(proxy, list);
      return list;
   }

   public void saveToRepository(UFSObject object, IUFSServletContextProxy proxy) throws FormException
   {
      DynamicList list = (DynamicList) object;
      DynamicListRepository.saveDynamicList(proxy, list);
   }

   public void deleteFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException
   {
      // Deletion builds a DynamicList from the identity alone.
      DynamicList dl = new DynamicList(entity.getIdentity());
      DynamicListRepository.deleteDynamicList(proxy, dl);
   }

   public void prepareForChangeEntity(Entity oldEntity, Entity newEntity, UFSObject object, IUFSServletContextProxy proxy) throws FormException
   {
      DynamicList list = (DynamicList) object;
      // The rename takes effect only when the object is later saved.
      list.setListId(newEntity.getIdentity());
   }

   public Entity[] findUsages(Entity entity, IUFSServletContextProxy proxy) throws FormException
   {
      UsageBasicQuery query = new UsageBasicQuery(new HashSet(), proxy)
      {
         @Override
         public void processResultRow(ResultSet rs, IUFSServletContextProxy proxy) throws SQLException
         {
            // The form type read from each row tells Form.getEntity which kind of form entity to
            // build for that id.
            usages.add(Form.getEntity(rs.getString("form_id"), rs.getInt("form_type")));
         }
      };
      // The join matches form_fields on dynamic_list and links each field to its form through
      // form_id. The column and type arguments are null because processResultRow above builds each
      // entity itself.
      query.addUsages("select f.form_id, f.form_type from form_fields ff, forms f where ff.dynamic_list = ? and ff.form_id = f.form_id", entity, null, null);

      return query.getUsagesAsArray(true);
   }

   public boolean existsInRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException
   {
      // The existence check counts dynamic_lists rows with a matching list_id.
      String sql = "select count(list_id) as count from dynamic_lists where list_id = ?";
      return doEntityCountQuery(sql, entity, proxy);
   }
}
