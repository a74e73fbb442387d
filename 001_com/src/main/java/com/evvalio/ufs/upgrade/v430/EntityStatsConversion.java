/*
 * Rebuilds the entity_stats table as an upgrade phase. upgrade() logs a banner, calls
 * upgradeEntities and logs a summary with the number of rows inserted. upgradeEntities opens a
 * transaction and one repository connection and deletes every entity_stats row. It then walks
 * forms, action scripts, components, workflow processes and workflow activities in that order.
 * Each source row becomes an Entity plus dates and users, and insertEntity writes it as one row
 * and bumps entityConversionCount. SQL errors become FormException, which upgradeEntities rolls
 * back and turns into AbortConversionException.
 */
package com.evvalio.ufs.upgrade.v430;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.upgrade.TransactionUtility;
import com.evvalio.ufs.upgrade.UpgradePhase;
import com.evvalio.ufs.upgrade.v340.AbortConversionException;
import com.evvalio.ufs.utility.DateFormatUtility;
import com.evvalio.ufs.validation.ActionScript;
import com.evvalio.ufs.workflow.server.process.activity.Activity;
import com.evvalio.ufs.workflow.server.process.activity.InteractiveActivityVersion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;

/**
 * Inserts a row for each entity in the system into the entity_stats table.
 * 
 */
public class EntityStatsConversion extends UpgradePhase {

  /**
   * Keys recorded by setMessageLogged; the value is the key itself, so only presence matters.
   */
  private HashMap<String, String> messagesLogged = new HashMap<String, String>();
  /**
   * Counts rows inserted by insertEntity across all five entity kinds; the summary in upgrade()
   * logs it.
   */
  private int entityConversionCount = 0;
  
  /**
   * The column order fixes the parameter indexes used in insertEntity: 1 is the entity key, 2 to 4
   * the created, modified and imported timestamps, 5 to 7 the matching users.
   */
  private static String INSERT_ENTITY_STAT = "insert into entity_stats " +
    "(entity_id, date_created, date_modified, " +
    "date_imported, user_created, user_modified, user_imported) " +
    "values (?,?,?,?,?,?,?)";    

  
  public EntityStatsConversion(String currentVersion, IUFSServletContextProxy proxy, boolean debug) {
    // Passes the phase name "Entity information upgrade" to UpgradePhase along with the caller's
    // version, proxy and debug flag.
    super(currentVersion, "Entity information upgrade", proxy, debug);
  }

  
  /**
   * @see com.evvalio.ufs.upgrade.UpgradePhase#upgrade()
   */
  public void upgrade() throws AbortConversionException {
    log("Info :  ----------------------------------------------------------------");
    log("Info :  -------   Start of entity information conversion v4.2  ----------");
    log("Info :  ----------------------------------------------------------------");
    
    // An AbortConversionException is rethrown unchanged; any other failure is printed and replaced
    // by a new AbortConversionException carrying only the message. Either way the summary below is
    // skipped, so it appears only after a full run.
    try {
      upgradeEntities();
    } catch (AbortConversionException e) {
      String msg = "SEVERE ERROR: conversion of entity information aborted";
      log(msg);
      throw e;
    } catch (Throwable t) {
      String msg = "SEVERE ERROR: conversion of entity information aborted";
      log(msg);
      t.printStackTrace();
      throw new AbortConversionException(msg);
    }
    
    log("Info :  ----------------------------------------------------------------");
    log("Info :  ---------  ENTITY INFORMATION CONVERSION SUMMARY  ----------");
    log("Info :  " + entityConversionCount + " entities converted successfully");
    log("Info :  ---------------------------------------------------------------");
  }
  
  
  /**
   * Handle each entity type in turn
   * @throws AbortConversionException
   */
  private void upgradeEntities() throws AbortConversionException {
    Connection con = null;
    try {
      // The transaction is started before the connection is fetched and is committed only after
      // all five kinds have been written.
      TransactionUtility.createNewTransaction(proxy);
      con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
      // Clearing first makes a rerun rebuild the table instead of adding duplicate rows for the
      // same entities.
      clearAllEntityStats(con);
      convertFormEntities(con);
      convertScriptEntities(con);
      convertComponentEntities(con);
      convertWorkflowEntities(con);
      convertWorkflowActivities(con);
      TransactionUtility.commitTransaction();
      
    } catch (FormException fe) {
      TransactionUtility.rollbackTransactionIgnoreErrors();
      log("Error :  error converting entity statistics");
      throw new AbortConversionException(fe);
    } finally {
      // The connection is closed whether the run commits or fails; close errors are ignored.
      if (con != null) {
        try { con.close(); } catch (Exception e) {}
      }
    }
  }

  
  /**
   * The delete has no condition, so rows for entities that no longer exist are dropped as well.
   */
  private void clearAllEntityStats(Connection con) throws FormException {
    PreparedStatement ps = null;
    try {
      ps = con.prepareStatement("delete from entity_stats");
      ps.executeUpdate();
    } catch (SQLException sqle) {
      log("Error :  error deleting entity statistics " + sqle.getMessage());
      throw new FormException(sqle);
    } finally {
      if (ps != null) {
        try { ps.close(); } catch (Exception e) {}
      }
    }
  }
  
  /**
   * Convert all forms
   * @param con
   * @throws FormException
   */
  private void convertFormEntities(Connection con) throws FormException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      ps = con.prepareStatement("select form_id, project_id, created_date, last_updated_date, " +
          "created_user, last_updated_user, imported_date, imported_user " +
          "from forms");
      
      rs = ps.executeQuery();
      while (rs.next()) {
        // Every column, dates included, is read as a string; parsing happens in updateFormEntity.
        String formId = rs.getString("form_id");
        String projectId = rs.getString("project_id");
        String createdDate = rs.getString("created_date");
        String modifiedDate = rs.getString("last_updated_date");
        String importedDate = rs.getString("imported_date");
        String createdUser = rs.getString("created_user");
        String modifiedUser = rs.getString("last_updated_user");
        String importedUser = rs.getString("imported_user");
        updateFormEntity(con, formId, projectId, createdDate, modifiedDate, importedDate,
            createdUser, modifiedUser, importedUser);
      }
    } catch (SQLException sqle) {
      log("Error :  error converting entity forms " + sqle.getMessage());
      throw new FormException(sqle);
    } finally {
      if (rs != null) {
        try { rs.close(); } catch (Exception e) {}
      }
      if (ps != null) {
        try { ps.close(); } catch (Exception e) {}
      }
    }
  }

  
  private void updateFormEntity(Connection con, String formId, String projectId,
      String createdDate, String modifiedDate, String importedDate,
      String createdUser, String modifiedUser, String importedUser) throws FormException {
    // The created and modified strings are parsed as dates and the imported string as a date-time,
    // each by DateFormatUtility; whatever those calls return goes straight to insertEntity.
    Entity e = StandaloneUFSComponent.getEntity(projectId, formId);
    Date cd = DateFormatUtility.convertStringToDate(createdDate);
    Date md = DateFormatUtility.convertStringToDate(modifiedDate);
    Date id = DateFormatUtility.convertStringToDateTime(importedDate);
    insertEntity(con, e, cd, createdUser, md, modifiedUser, id, importedUser);
  }
  
  /**
   * Convert all scripts
   * @param con
   * @throws FormException
   */
  private void convertScriptEntities(Connection con) throws FormException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      ps = con.prepareStatement("select action_script_id, project_id, created_date, " +
          "last_updated_date, created_user, last_updated_user " +
          "from action_scripts");
      
      rs = ps.executeQuery();
      while (rs.next()) {
        String scriptId = rs.getString("action_script_id");
        String projectId = rs.getString("project_id");
        String createdDate = rs.getString("created_date");
        String modifiedDate = rs.getString("last_updated_date");
        String createdUser = rs.getString("created_user");
        String modifiedUser = rs.getString("last_updated_user");
        updateScriptEntity(con, scriptId, projectId, createdDate, modifiedDate,
            createdUser, modifiedUser);
      }
    } catch (SQLException sqle) {
      log("Error :  error converting entity scripts " + sqle.getMessage());
      throw new FormException(sqle);
    } finally {
      if (rs != null) {
        try { rs.close(); } catch (Exception e) {}
      }
      if (ps != null) {
        try { ps.close(); } catch (Exception e) {}
      }
    }
  }

  
  private void updateScriptEntity(Connection con, String scriptId, String projectId,
      String createdDate, String modifiedDate, String createdUser, String modifiedUser) throws FormException {
    // Scripts have no imported columns, so the imported date and user go in as null.
    Entity e = ActionScript.makeEntity(scriptId, projectId);
    Date cd = DateFormatUtility.convertStringToDate(createdDate);
    Date md = DateFormatUtility.convertStringToDate(modifiedDate);
    insertEntity(con, e, cd, createdUser, md, modifiedUser, null, null);
  }

  
  /**
   * Convert all components
   * @param con
   * @throws FormException
   */
  private void convertComponentEntities(Connection con) throws FormException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      ps = con.prepareStatement("select component_id, project_id, created_date, last_updated_date, " +
          "created_user, last_updated_user, imported_date, imported_user " +
          "from ufs_components");
      
      rs = ps.executeQuery();
      while (rs.next()) {
        String componentId = rs.getString("component_id");
        String projectId = rs.getString("project_id");
        String createdDate = rs.getString("created_date");
        String modifiedDate = rs.getString("last_updated_date");
        String importedDate = rs.getString("imported_date");
        String createdUser = rs.getString("created_user");
        String modifiedUser = rs.getString("last_updated_user");
        String importedUser = rs.getString("imported_user");
        // Components are passed through updateFormEntity, so their entity key comes from
        // StandaloneUFSComponent.getEntity with the component id, just as for forms.
        updateFormEntity(con, componentId, projectId, createdDate, modifiedDate,
            importedDate, createdUser, modifiedUser, importedUser);
      }
    } catch (SQLException sqle) {
      log("Error :  error converting entity components " + sqle.getMessage());
      throw new FormException(sqle);
    } finally {
      if (rs != null) {
        try { rs.close(); } catch (Exception e) {}
      }
      if (ps != null) {
        try { ps.close(); } catch (Exception e) {}
      }
    }
  }

  
  /**
   * Convert all workflow processes
   * @param con
   * @throws FormException
   */
  private void convertWorkflowEntities(Connection con) throws FormException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      ps = con.prepareStatement("select name, created, modified " +
          "from workflow_process");
      
      rs = ps.executeQuery();
      while (rs.next()) {
        String name = rs.getString("name");
        // Workflow tables hold real timestamps and no user columns, so only created and modified
        // are read.
        java.sql.Timestamp createdDate = rs.getTimestamp("created");
        java.sql.Timestamp modifiedDate = rs.getTimestamp("modified");
        updateWorkflowProcess(con, name, createdDate, modifiedDate);
      }
    } catch (SQLException sqle) {
      log("Error :  error converting entity workflow processes " + sqle.getMessage());
      throw new FormException(sqle);
    } finally {
      if (rs != null) {
        try { rs.close(); } catch (Exception e) {}
      }
      if (ps != null) {
        try { ps.close(); } catch (Exception e) {}
      }
    }
  }
  
  /**
   * Convert all workflow activities
   * @param con
   * @throws FormException
   */
  private void convertWorkflowActivities(Connection con) throws FormException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      ps = con.prepareStatement("select name, created, modified, class " +
          "from workflow_activity");
      
      rs = ps.executeQuery();
      while (rs.next()) {
        String name = rs.getString("name");
        java.sql.Timestamp createdDate = rs.getTimestamp("created");
        java.sql.Timestamp modifiedDate = rs.getTimestamp("modified");
        String cls = rs.getString("class");
        updateWorkflowActivity(con, name, createdDate, modifiedDate, cls);
      }
    } catch (SQLException sqle) {
      log("Error :  error converting entity workflow activities " + sqle.getMessage());
      throw new FormException(sqle);
    } finally {
      if (rs != null) {
        try { rs.close(); } catch (Exception e) {}
      }
      if (ps != null) {
        try { ps.close(); } catch (Exception e) {}
      }
    }
  }
  
  
  private void updateWorkflowProcess(Connection con, String name,
      Timestamp created, Timestamp modified) throws FormException {
    // The key is built from the process name and the ET_WF_PROCESS type. A null timestamp stays
    // null and becomes SQL NULL in insertEntity.
    Entity e = new Entity(name, "ET_WF_PROCESS");
    Date cd = (created != null ? new Date(created.getTime()) : null);
    Date md = (modified != null ? new Date(modified.getTime()) : null);
    insertEntity(con, e, cd, null, md, null, null, null);
  }
  
  private void updateWorkflowActivity(Connection con, String name,
      Timestamp created, Timestamp modified, String cls) throws FormException {
    // The class column decides which entity factory builds the key; no users are recorded for
    // activities.
    Entity e = getActivityEntity(cls, name);
    Date cd = (created != null ? new Date(created.getTime()) : null);
    Date md = (modified != null ? new Date(modified.getTime()) : null);
    insertEntity(con, e, cd, null, md, null, null, null);
  }
  
  private Entity getActivityEntity(String cls, String activityName) {
    // Only a class value equal to the fully qualified name of InteractiveActivityVersion gives an
    // interactive activity entity; every other value is treated as a system activity.
    if (cls.equals(InteractiveActivityVersion.class.getName())) {
      return Activity.getInteractiveActivityEntity(activityName);
    } else {
      return Activity.getSystemActivityEntity(activityName);
    }
  }
  
  /**
   * Prepares a fresh statement on each call, so each entity costs one prepare and one insert. Null
   * dates become SQL NULL timestamps. Null or empty users become SQL NULL, so a createdUser of ""
   * is stored as NULL rather than an empty string. Dates are copied into Timestamps by
   * milliseconds, which keeps the time of day.
   */
  private void insertEntity(Connection con, Entity e, Date createdDate,
      String createdUser, Date modifiedDate, String modifiedUser,
      Date importedDate, String importedUser) throws FormException {
    PreparedStatement ps = null;
    try {
      ps = con.prepareStatement(INSERT_ENTITY_STAT);

      ps.setString(1, e.getKey());
      if (createdDate != null) {
        ps.setTimestamp(2, new java.sql.Timestamp(createdDate.getTime()));
      } else {
        ps.setNull(2, Types.TIMESTAMP);
      }
      if (modifiedDate != null) {
        ps.setTimestamp(3, new java.sql.Timestamp(modifiedDate.getTime()));
      } else {
        ps.setNull(3, Types.TIMESTAMP);
      }
      if (importedDate != null) {
        ps.setTimestamp(4, new java.sql.Timestamp(importedDate.getTime()));
      } else {
        ps.setNull(4, Types.TIMESTAMP);
      }
      if (!StringUtil.isStringNullOrEmpty(createdUser)) {
    	  ps.setString(5, createdUser);
      } else {
    	  ps.setNull(5, Types.VARCHAR);
      }
      if (!StringUtil.isStringNullOrEmpty(modifiedUser)) {
    	  ps.setString(6, modifiedUser);
      } else {
    	  ps.setNull(6, Types.VARCHAR);
      }
      if (!StringUtil.isStringNullOrEmpty(importedUser)) {
    	  ps.setString(7, importedUser);
      } else {
    	  ps.setNull(7, Types.VARCHAR);
      }
      
      ps.executeUpdate();
      // Incremented only after executeUpdate returns, so failed inserts are not counted.
      entityConversionCount++;
      
    } catch (SQLException sqle) {
      log("Error :  error inserting entity statistics " + sqle.getMessage());
      throw new FormException(sqle);
    } finally {
      if (ps != null) {
        try { ps.close(); } catch (Exception ex) {}
      }
    }
  }
  
  
  
  /**
   * True once setMessageLogged has been called with the same key.
   */
  public boolean isMessageLogged(String msgKey) {
    return messagesLogged.containsKey(msgKey);
  }
  
  /**
   * Repeated calls with one key keep a single entry.
   */
  public void setMessageLogged(String msgKey) {
    // just create an entry in messagesLogged
	messagesLogged.put(msgKey, msgKey);
  }
  
}
