/*
 * Handles database connections in the designer: loads, saves and deletes Database objects through
 * DatabaseRepository. Each save and delete also removes that database id's data source from the
 * proxy cache, so a cached source is not kept after its definition changes or is removed. Usages
 * are the database resources, stored procedure resources and dynamic lists whose database_id
 * matches.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.repository.DatabaseRepository;

import java.util.HashSet;

public class SvrDatabaseEntityType extends SvrEntityType
{
   public SvrDatabaseEntityType()
   {
      super("ET_DATABASE", "Database Connection", "Database Connections", "DESIGNER_DATABASE");
   }

   public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException
   {
      Database database = new Database(entity.getIdentity());
      DatabaseRepository.loadDatabase(proxy, database);
      return database;
   }

   public void saveToRepository(UFSObject object, IUFSServletContextProxy proxy) throws FormException
   {
      Database database = (Database) object;
      DatabaseRepository.saveDatabase(proxy, database);
      // The cache is keyed by the database id on the object, and eviction happens only after the
      // save call returns.
      proxy.removeDataSourceFromCache(database.getDatabaseId());
   }

   public void deleteFromRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException
   {
      DatabaseRepository.deleteDatabase(proxy, entity.getIdentity());
      // Delete evicts by entity identity, because no Database object is loaded here.
      proxy.removeDataSourceFromCache(entity.getIdentity());
   }

   public void prepareForChangeEntity(Entity oldEntity, Entity newEntity, UFSObject object, IUFSServletContextProxy proxy) throws FormException
   {
      Database database = (Database) object;
      database.setDatabaseId(newEntity.getIdentity());
   }

   public Entity[] findUsages(Entity entity, IUFSServletContextProxy proxy) throws FormException
   {
      UsageBasicQuery query = new UsageBasicQuery(new HashSet(), proxy);
      // Each query maps its id column to the given entity type. All three queries add to the same
      // HashSet, so duplicate entities are dropped.
      query.addUsages("select source_id FROM database_sources where database_id = ?", entity, "source_id", "ET_DATABASE_RESOURCE");
      query.addUsages("select source_id FROM stored_procedure_sources where database_id = ?", entity, "source_id", "ET_STORED_PROCEDURE_RESOURCE");
      query.addUsages("select list_id FROM dynamic_lists where database_id = ?", entity, "list_id", "ET_DYNAMIC_LIST");
      return query.getUsagesAsArray(true);
   }

   public boolean existsInRepository(Entity entity, IUFSServletContextProxy proxy) throws FormException
   {
      // The existence check counts ufs_databases rows with a matching database_id.
      String sql = "select count(database_id) as count from ufs_databases where database_id = ?";
      return doEntityCountQuery(sql, entity, proxy);
   }
}
