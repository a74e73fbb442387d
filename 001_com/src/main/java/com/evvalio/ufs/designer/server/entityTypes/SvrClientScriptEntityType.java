/*
 * Client scripts are a designer entity type; designer reads go through the element factory, while
 * load, save and delete use static ClientScriptRepository calls keyed by entity identity. Renaming
 * only rewrites the script's id. findUsages finds presentation templates, forms and pages that
 * name the script with type 'CLIENT_SCRIPT', all in one shared set. existsInRepository counts rows
 * in client_scripts and requires exactly one.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.repository.ClientScriptRepository;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.PersistentCount;
import com.evvalio.ufs.validation.ClientScript;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashSet;

public class SvrClientScriptEntityType extends SvrEntityType {
public SvrClientScriptEntityType() {
  super("ET_CLIENT_SCRIPT", "Client Script", "Client Scripts", "DESIGNER_CLIENT_SCRIPT");
}


public UFSObject readForDesigner(Entity entity, IUFSServletContextProxy proxy) throws FormException {
     
    // The designer receives whatever the element factory returns for this entity instead of a
    // direct repository load.
    return proxy.getElementFactory().getEntity(entity);
}

public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy proxy)
    throws FormException {
  ClientScript obj = new ClientScript(entity.getIdentity());
  ClientScriptRepository.load(proxy, obj);
  return obj;
}

public void saveToRepository(UFSObject obj, IUFSServletContextProxy proxy) throws FormException {
  ClientScript clientScript = (ClientScript) obj;
  ClientScriptRepository.save(proxy, clientScript);
}

public void deleteFromRepository(Entity entity, IUFSServletContextProxy proxy)
    throws FormException {
  // Delete needs only the id, so the script is built from the identity and never loaded.
  ClientScript clientScript = new ClientScript(entity.getIdentity());
  ClientScriptRepository.delete(proxy, clientScript);
}

public void prepareForChangeEntity(Entity oldEntity, Entity newEntity, UFSObject obj,
    IUFSServletContextProxy proxy) throws FormException {
  ClientScript clientScript = (ClientScript) obj;
  // The id is the only field changed for a rename.
  clientScript.setId(newEntity.getIdentity());
}

public Entity[] findUsages(final Entity entity, final IUFSServletContextProxy proxy)
    throws FormException {
  final HashSet usages = new HashSet();
  // query is replaced in each block, but every instance shares usages, so the final call returns
  // all three results.
  UsageBasicQuery query;
  {
    query = new UsageBasicQuery(usages, proxy);
    // Rows match where the name column equals the entity identity and type_id is 'CLIENT_SCRIPT'.
    String sql = "select distinct template_id from template_client_scripts where type_id = 'CLIENT_SCRIPT' and name = ?";
    query.addUsages(sql, entity, "template_id", "ET_PRESENTATION_TEMPLATE");
  }
  {
    query = new UsageBasicQuery(usages, proxy);
    String sql = "select distinct form_id from form_client_scripts where type_id = 'CLIENT_SCRIPT' and name = ?";
    query.addUsages(sql, entity, "form_id", "ET_FORM");
  }
  {
    query = new UsageBasicQuery(usages, proxy);
    String sql = "select distinct form_id from page_client_scripts where type_id = 'CLIENT_SCRIPT' and name = ?";
    // Page-level scripts also map to the owning form as ET_FORM, so a form using the script at
    // both levels appears once.
    query.addUsages(sql, entity, "form_id", "ET_FORM");
  }
  return query.getUsagesAsArray(true);
}

public boolean existsInRepository(final Entity entity, IUFSServletContextProxy proxy)
    throws FormException {
  try {
  String sql = "select count(client_script_id) as count from client_scripts where client_script_id = ?";
  PersistentCount pc = new PersistentCount(sql, "count"){
    public void setStatementParams(int index, PreparedStatement stmt) throws SQLException {
      
      stmt.setString(1, entity.getIdentity());
    }};
  // The count is bound to the identity alone, with no type filter.
  int existCount = PersistenceHelper.Instance().doCountQuery(pc, proxy);
  // Only a count of exactly 1 means the script exists; 0 or 2 returns false.
  return existCount == 1;
  } catch (Throwable e) {
    // The original throwable propagates unchanged, even when it is checked.
    throw sneakyThrow(e);
  }

}

// Rethrows any throwable unchanged without declaring it
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
  // Erasure removes the cast at runtime, so the throwable is thrown as it is without being
  // wrapped.
  throw (T) thrown;
}

}
