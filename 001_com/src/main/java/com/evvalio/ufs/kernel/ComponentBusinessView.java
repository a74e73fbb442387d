package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.client.ComponentHelper;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.client.copypaste.FormFragmentPasteStatus;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.controls.FormFragment;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Level;

/**
 * Links a business view into a component deployed with the given prefix. Rows in
 * component_business_views are keyed by form id and component prefix.
 */
public class ComponentBusinessView extends AbstractUFSComponent implements Serializable, Cloneable {
   private StandaloneUFSComponent container;
   private String businessViewId;
   private String componentPrefix;
   private String componentId;

   private static final String ELEMENT_COMPONENT_BUSINESS_VIEW = "componentBusinessView";
   private static final String ELEMENT_BUSINESS_VIEW_ID = "businessViewId";
   private static final String ELEMENT_COMPONENT_PREFIX = "componentPrefix";
   private static final String ELEMENT_COMPONENT_ID = "componentId";
   protected static final String INSERT_COMPONENT_BV = "insert into component_business_views ( form_id, business_view_id, component_prefix, component_id ) values ( ?, ?, ?, ? )";
   private static final String FETCH_COMPONENT_SQL_SELECT_PART = "select holder_id from component_business_views where form_id = ? and component_prefix = ?";

   public ComponentBusinessView(StandaloneUFSComponent container, String componentPrefix, String businessViewId,
            String componentId) {
      this(container);
      this.businessViewId = businessViewId;
      this.componentPrefix = componentPrefix;
      this.componentId = componentId;
   }

   public ComponentBusinessView(StandaloneUFSComponent container) {
      this.container = container;
   }

   public void setContainer(StandaloneUFSComponent container) {
      this.container = container;
   }

   public String getBusinessViewId() {
      return businessViewId;
   }

   public void setBusinessViewId(String businessViewId) {
      this.businessViewId = businessViewId;
   }

   public String getComponentPrefix() {
      return componentPrefix;
   }

   public void setComponentPrefix(String componentPrefix) {
      this.componentPrefix = componentPrefix;
   }

   public String getComponentId() {
      return componentId;
   }

   public void setComponentId(String componentId) {
      this.componentId = componentId;
   }

   /**
    * Updates the component business view's containing component holder id in the repository.
    * 
    * @param con
    *           The database connection to use.
    * @throws FormConstructionException
    *            if the update fails.
    */
   private void updateComponentToRepository(Connection con) throws FormConstructionException {
      // If prepareStatement throws, stmt is still null; the close in finally then throws, and that
      // exception is swallowed.
      PreparedStatement stmt = null;
      try {
         String statement = "update component_business_views set holder_id = ? where form_id = ? and component_prefix = ?";
         stmt = con.prepareStatement(statement);
         // Writes the holder id currently held by this object. It must be set before saving, or
         // the stored value will be whatever the field holds.
         stmt.setInt(1, _containingComponentHolderId);
         stmt.setString(2, container.getId());
         stmt.setString(3, componentPrefix);
         stmt.executeUpdate();
      } catch (SQLException se) {
         ELogger.log(Level.ERROR, "Error updating component_business_views record", false);
         ELogger.log(Level.ERROR, se.getMessage(), false);
         throw new FormConstructionException("SQL error saving component_business_views, " + se.getMessage());
      } finally {
         try {
            stmt.close();
         } catch (Exception e) {
            // We are disregarding finally exceptions
         }
      }

      stmt = null;
   }

   public void loadComponentFromRepository(Connection con) throws FormException {
      String statement = FETCH_COMPONENT_SQL_SELECT_PART;
      PreparedStatement stmt = null;
      ResultSet rs = null;

      try {
         // Attempt to access the component's containing holder id
         stmt = con.prepareStatement(statement);
         stmt.clearParameters();

         // Bind the form ID and component prefix
         stmt.setString(1, container.getId());
         stmt.setString(2, componentPrefix);

         // Now that the SQL is bound, run it
         rs = stmt.executeQuery();

         // Every matching row overwrites the holder id, so the last row wins. With no rows the
         // current holder id is kept.
         while (rs.next())
            setContainingComponentHolderId(rs.getInt("holder_id"));
      } catch (SQLException se) {
         // SQL error reaching the repository
         String msg = "SQL error on statement " + statement + " - " + se.getMessage();
         ELogger.log(Level.ERROR, msg, false);

         // FormConstructionException satisfies the declared FormException.
         throw new FormConstructionException(msg);
      } finally {
         try {
            rs.close();
         } catch (Exception e) {
         }

         try {
            stmt.close();
         } catch (Exception e) {
         }
      }
   }

   /**
    * Inserts the row first, then sets holder_id with a separate update. The update needs the row
    * to exist, so the order matters.
    */
   public void saveComponentBusinessViewToRepository(Connection con) throws PersistenceException {
      PreparedStatement stmt = null;

      try {
         stmt = con.prepareStatement(INSERT_COMPONENT_BV);
         stmt.setString(1, container.getId());
         stmt.setString(2, businessViewId);
         stmt.setString(3, componentPrefix);
         stmt.setString(4, componentId);

         stmt.executeUpdate();
      } catch (SQLException se) {
         ELogger.log(Level.ERROR, "Error inserting component business view", false);
         ELogger.log(Level.ERROR, se.getMessage(), false);

         // On failure the caller's connection is closed before the exception is raised, so it
         // cannot be reused after this throws.
         try {
            con.close();
         } catch (SQLException se2) {
         }

         // SQL error reaching the repository
         throw new PersistenceException("SQL error saving component business views, " + se.getMessage());
      } finally {
         try {
            stmt.close();
         } catch (Exception e) {
            // We are disregarding finally exceptions
         }
      }

      // Runs only when the insert succeeded, because the catch always throws.
      updateComponentToRepository(con);
   }

   /**
    * Output order is element with prefix attribute, base component, business view id, component
    * id. importItem reads them back in that structure.
    */
   public void exportItem(TransportProcessor tp) {
      // create the componentBusinessView element with its componentPrefix attribute
      tp.addNewElementAndRename(ELEMENT_COMPONENT_BUSINESS_VIEW, ELEMENT_COMPONENT_PREFIX, componentPrefix, true);

      // export the business view component
      super.exportComponent(tp);

      tp.addNewElement(ELEMENT_BUSINESS_VIEW_ID, businessViewId);
      tp.addNewElement(ELEMENT_COMPONENT_ID, componentId);

      // move back up a level
      tp.moveUpOneLevel(ELEMENT_COMPONENT_BUSINESS_VIEW);
   }

   public void importItem(TransportProcessor tp, IUFSServletContextProxy servletContext, TransportSelectionItem tsItem)
            throws FormException {
      // move to the current node
      tp.moveToChildAndRename(ELEMENT_COMPONENT_BUSINESS_VIEW);

      // import the base component
      super.importComponent(tp);

      // read the remaining attributes of the business view component
      componentPrefix = tp.getValueOfAttribute(ELEMENT_COMPONENT_PREFIX);
      businessViewId = tp.getValueOfElement(ELEMENT_BUSINESS_VIEW_ID);
      componentId = tp.getValueOfElement(ELEMENT_COMPONENT_ID);

      // move back up a level
      tp.moveUpOneLevel();
   }

   @Override
   public Object clone() {
      try {
         // Object.clone copies fields, so the copy shares container and other references with this
         // object.
         return super.clone();
      } catch (CloneNotSupportedException e) {
         // will never occur
         return null;
      }
   }

   /**
    * Always null. The business view id is exposed through getName instead.
    */
   @Override
   public String getId() {
      return null;
   }

   public String getTopic() {
      return null;
   }

   @Override
   public String getName() {
      return businessViewId;
   }

   public void copyToFormFragment(FormFragment formFragment) {
      // create a copy of the current business view
      ComponentBusinessView cbv = (ComponentBusinessView) clone();

      // always set the container as null
      cbv.setContainer(null);

      formFragment.addComponentBusinessView(cbv);
   }

   /**
    * Does nothing unless the status says this view belonged to the deployed component.
    */
   public void attachToComponent(StandaloneUFSComponent component, FormFragment formFragment,
            FormFragmentPasteStatus status) {
      // check that this business view was actually a part of the deployed component
      if (status.isPartOfDeployedComponent(this)) {
         // link the new business view to the appropriate component holder
         componentPrefix = status.getComponentHolder(getContainingComponentHolderId()).getNamePrefix();

         // adjust the link between the business view and the component (just incase web rules are present)
         ComponentHelper.adjustForNewPastedComponent(formFragment, status, this, null);

         container = component;
         component.addComponentBusinessView(this);
      }
   }

   public ComponentHolder getContainingComponentHolder() {
      // container must be set; after copyToFormFragment it is null until attachToComponent runs.
      return container.getComponentHolder(_containingComponentHolderId);
   }
}
