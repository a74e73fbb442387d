package com.evvalio.ufs.upgrade.v340;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormTransactionException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.upgrade.TransactionUtility;
import com.evvalio.ufs.upgrade.UpgradePhase;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class manages the conversion of forms and components from pre-4.0 texts
 * to 4.0-compatible ones, converting the dependent components before using
 * them to convert the requested component.
 * 
 * Any use of external data, e.g. in the database, is done in a transaction.
 */
public class FormConversionManager extends UpgradePhase
{
   // Holder of all components
   private HashMap allComponents;
   private HashMap missingComponents;

   // Components are converted lowest level first, i.e. components that
   // contain no other components are converted in the first phase, and
   // containing components in later phases once their dependent components
   // have been converted.
   private HashMap lowestLevelComponents;
   
   // Holds the number of the phase of component conversion.
   // Used for messages.
   private int componentPhase = 1;
   
   
   // Component-related counters
   private int componentConversionCount = 0;
   private int componentErrorCount = 0;
   private int componentSkipCount = 0;
   
   // Stores details of Template JSP defaults to fill-in into the ComponentConverter
   private AllTemplateFormDefaults allTemplateFormDefaults;

   // Stores the mappings between SpreadSheetNames and propertySet names
   private TemplateSheetToPropertySetMappings templateSheetToPropertySetMappings;

   // Records the missing component messages already issued, to avoid
   // reporting the same message more than once.
   private HashMap<String, String> missingComponentMessages = new HashMap<String, String>(); 

   // Stores the list of forms to be converted
   private HashMap allForms;

   // Form-related counters
   private int formConversionCount = 0;
   private int formErrorCount = 0;
   private int formSkipCount = 0;
   
   // Records the keys of messages already logged, so that the same
   // message is not logged again and again.
   private HashMap<String, String> messagesLogged = new HashMap<String, String>();

   // Summary messages are written to the log under a common prefix.
   public static final String SUMMARY_MESSAGE_PREFIX = "Summary :  ";

   /**
    * Used to obtain the list of all components in the repository.
    */
   private static final String GET_ALL_COMPONENTS_SQL =
      "select component_id from ufs_components order by component_id";

   /**
    * Used to obtain the list of all components referenced by 
    * containing components.
    */
   private static final String GET_COMPONENT_REFERENCES_SQL =
      "select distinct containing_component_id from component_holders order by containing_component_id";

   /**
    * Used to obtain the list of all components dependent on a supplied component.
    */
   private static final String GET_COMPONENT_DEPENDENTS_SQL =
      "select source_component_id from component_holders where containing_component_id  = ?  or " + 
      "containing_component_id like ? escape '|'";

   /**
    * Used to obtain the list of all forms.
    */
   private static final String GET_ALL_FORMS_SQL =
      "select form_id from forms order by form_id";
   
   /**
    * Used to determine if a component is already converted.
    */
   private static final String IS_COMPONENT_CONVERTED_SQL =
      "select ebase_version from ufs_components where component_id  = ?";
   
   /**
    * Used to determine if a form is already converted.
    */
   private static final String IS_FORM_CONVERTED_SQL =
      "select ebase_version from forms where form_id  = ?";
   
   /**
    * Constructor
    * @param version
    * @param proxy
    * @param debug
    */
   public FormConversionManager(String version, IUFSServletContextProxy proxy, boolean debug) {
      super(version, "Form Conversion", proxy, debug);
      this.proxy = proxy;
      this.debug = debug;
   }

   /**
    * This method returns true if all components have been converted,
    * in which case we don't need to do any more conversion.
    * 
    * @return boolean true if all components have been converted or are in error
    */
   private boolean allcomponentsConverted() {
      // An empty component map counts as fully converted, so no further passes are run.
      Iterator iter = allComponents.values().iterator();
      while (iter.hasNext()) {
         Comp c = (Comp)iter.next();
         if (!c.isConverted() && !c.isError()) {
            // This component is not in error so might be convertible but
            // has not been yet.
            return false;
         }
      }
      // All components are either converted or in error, i.e.
      // considered unconvertible.
      return true;
   }
   
   
   /**
    * Returns the number of components that are either converted or in error.
    */
   private int countSettledComponents() {
      int count = 0;
      Iterator iter = allComponents.values().iterator();
      while (iter.hasNext()) {
         Comp c = (Comp)iter.next();
         if (c.isConverted() || c.isError()) {
            count++;
         }
      }
      return count;
   }

   /**
    * This method converts components which contain no sub-components.
    * 
    * @throws AbortConversionException if the conversion of the components finds a severe error
    *         that prevents it continuing.
    */
   private void convertLowestLevelComponents() throws AbortConversionException{
      log("Info :  Start of phase 1 - conversion of lowest level components");
      Iterator iter = allComponents.values().iterator();
      while (iter.hasNext()) {
         Comp c = (Comp)iter.next();
         // Components never flagged as containing others are converted in phase 1. All others wait
         // for the later passes.
         if (!c.isContainsComponents()) {
            convertComponent(c);
         }
      }
      log("Info :  End of phase 1 - lowest level components converted");
      // Phase 1 is always the lowest-level pass, so later passes are numbered from 2 in the log.
      componentPhase++;
   }
   
   /**
    * This method converts the supplied component in a transaction, which is
    * rolled back if a repository error occurs.
    *  
    * @param c Component object that holds data about a component
    * @throws AbortConversionException if the conversion cannot continue
    */
   protected void convertComponent(Comp c) throws AbortConversionException{
      try {
         TransactionUtility.createNewTransaction(proxy);
         if (isComponentAlreadyConverted(c)) {
            log("Info :  " + c.getComponentWord(false) + " " + c.getComponentId() +
               " already converted");
            // Marking it converted without incrementing any counter means it does not appear in
            // the success, skip or error totals.
            c.setConverted(true);
         }
         else {
            log("Info :  Converting " + c.getComponentWord(false) + " " + c.getComponentId());
            StandaloneUFSComponent component = c.loadOldComponent();
    
            // The converter receives the full component map and this manager along with the
            // template data read by convertTemplates.
            ComponentConverterV40 conv = new ComponentConverterV40(proxy, component, allComponents, this,
               allTemplateFormDefaults, templateSheetToPropertySetMappings, false, debug, null, null);
   
            try {
               conv.convertComponent();
               saveComponent(component);
               c.incrementSuccessCount(this);
               c.setConverted(true);
               log("Info :  " + c.getComponentWord(true) + " " + c.getComponentId() + 
                  " converted successfully");
            } 
            catch (SkipUpgradeException e) {
               c.incrementSkipCount(this);
               // A skipped component is marked converted, so components that depend on it are not
               // blocked and it is not retried.
               c.setConverted(true);
               log("Info :  " + c.getComponentWord(true) + " " + c.getComponentId() + 
                  " skipped - created in Version 4");
            } 
            catch (Exception e) {
               c.incrementErrorCount(this);
               c.setConverted(false);
               log("Error :  error converting " + c.getComponentWord(false) + " " + c.getComponentId()
                  + " - " + (e.getMessage() == null ?  "Unexpected error" : e.getMessage()));
               // The error flag stops this component being retried. It lets allcomponentsConverted
               // treat it as settled, and it puts every component that depends on it into error.
               c.setError(true);
               e.printStackTrace();
               log("Error :  " + c.getComponentWord(true) + " " + c.getComponentId() + 
               " not converted");
            }
         }
         // Failures in conversion or saving are caught by the inner handler above, so the
         // transaction is still committed here. Only a FormException from starting the
         // transaction, the version check or this commit reaches the rollback below.
         TransactionUtility.commitTransaction();
      } catch (FormException e) {
         TransactionUtility.rollbackTransactionIgnoreErrors();
         log("Error :  error converting " + c.getComponentWord(false) + " " + c.getComponentId()
            + " - " + e.getMessage());         
         c.setError(true);
         c.incrementErrorCount(this);
         e.printStackTrace();
      }
   }
   
   /**
    * This method returns true if the component to be converted has already been
    * converted in an earlier upgrade attempt.
    * @param c Component object that holds data about a component
    * @return boolean true if the component has already been converted.
    * @throws FormException if a database error occurs determining if the component
    *         needs to be converted.
    */
   private boolean isComponentAlreadyConverted(Comp c)
      throws FormException
   {
      Connection con = null;
      ResultSet rs = null;
      PreparedStatement stmt = null;


      String ebaseVersion = null;

      String sql;
      
      if (c.isComponent())
         sql = IS_COMPONENT_CONVERTED_SQL;
      else 
         sql = IS_FORM_CONVERTED_SQL;
      
      try {
         con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
         stmt = con.prepareStatement(sql);
         stmt.setString(1, c.getComponentId());
         rs = stmt.executeQuery();
         // If several rows come back, the last row's value is kept. No row leaves the value null,
         // so the component is treated as not converted.
         while (rs.next()) {
            ebaseVersion = rs.getString("ebase_version");
         }
         if (StringUtil.isStringNullOrEmpty(ebaseVersion)) {
            // No value in the ebase_version field, so the component
            // has not been converted, so it needs to be converted.
            return false;
         }
         // The component is converted only if the ebase_version value is 4.3
         return ebaseVersion.equals("4.3");
      } catch (SQLException se) {
         // This rolls back the transaction opened by convertComponent. The FormException thrown
         // below then makes convertComponent roll back again, ignoring errors.
         TransactionUtility.rollbackTransactionIgnoreErrors();
         String msg = "Error :  Error issuing " + sql + " - " + se.getMessage();
         log(msg);
         throw new FormException(msg);
      }
      finally {
         // Each close has its own try, so a null left by an earlier failure, or a failing close,
         // does not stop the others being closed.
         try {
            rs.close();
         } catch (Exception e) {}         

         try {
            stmt.close();
         } catch (Exception e) {}
         
         try {
            con.close();
         } catch (Exception e) {}         

      }
   }

   /**
    * Returns the upgrade identifier
    * @return String upgrade id
    */
   private String getUpgradeId() {
       return "FormTextConverter_V4.0.0";
   }

   /**
    * This method saves the supplied component to the repository.
    * @param component Component object that holds data about a component
    * @throws FormException if a database error occurs saving the component.
    */
   private void saveComponent(StandaloneUFSComponent component)
      throws FormException
   {
      Entity entity = getEntity(component);
      proxy.getElementFactory().saveEntity(entity, component, true);
   }

   protected Entity getEntity(StandaloneUFSComponent component) {
      // A Form is saved under a form entity; every other component is saved under a component
      // entity.
      if (component instanceof Form)
         return StandaloneUFSComponent.makeFormEntity(component.getId());
      else 
         return 
            StandaloneUFSComponent.makeComponentEntity(component.getId());
   }
   
   /**
    * This method loops through all components that have not been converted
    * and attempts to convert them provided all dependent components have
    * been converted.
    * 
    * @throws AbortConversionException if a component has such a severe
    *         error it cannot continue
    */
   private void convertRemainingComponents() throws AbortConversionException {
      log("Info :  Start of phase " + componentPhase);
      // HashMap order is unspecified. A container may come before or after its dependents in a
      // pass, and if it comes after them it can convert in the same pass.
      Iterator iter = allComponents.values().iterator();
      componentLoop:
      while (iter.hasNext()) {
         Comp c = (Comp)iter.next();
         // Components already converted or flagged in error are never tried again.
         if (!c.isConverted() && !c.isError()) {
            // Do we have any error dependants? if so put this in error
            // and skip it. This avoids us, potentially, getting an
            // unknown component message.
            // Get the list of dependent components -- this does its own
            // transaction handling
            List dependentComponents = getDependentComponents(c.getComponentId());
            List unconvertedDependentComponents = getUnconvertedDependentComponents(c.getComponentId(), dependentComponents);
            Iterator dependentIter = unconvertedDependentComponents.iterator();
            // Check all dependent components to see if any are in error.
            // If one is, add error- no need for warning message as one should
            // already have been issued for the dependent component that was in 
            // error.
            while (dependentIter.hasNext()) {
               Comp dependentComp = (Comp)dependentIter.next();
               // A dependent in error is always also unconverted (setConverted(false)), so it is
               // found in this list.
               if (dependentComp.isError()) {
                  c.setError(true);
                  // Counted directly on the component total, because c here is always a plain Comp
                  // from allComponents.
                  componentErrorCount++;
                  log("Info :  Unable to convert " + c.getComponentId() + " as dependent component " +
                     dependentComp.getComponentId() + " is in error");
                  // This abandons the component for this pass and all later ones, since it is now
                  // in error.
                  continue componentLoop;
               }
            }
            // None of the dependent components are in error, continue with conversion
            if (unconvertedDependentComponents.size() == 0) {
               convertComponent(c);
            }
            else if (componentRefersJustToItself(c, unconvertedDependentComponents)) {
               convertComponent(c);
            }
            else {
               // The component is neither converted nor in error, so it is tried again on the next
               // pass.
               log("Info :  Unable to convert " + c.getComponentId() + " on this pass, dependent component(s) " +
                  unconvertedDependentComponents.toString() + " not yet converted");
            }
         }
      }
      log("Info :  End of phase " + componentPhase);
      
   }
   
   /**
    * Returns true if the component to be converted is dependent on itself,
    * which does not prevent the conversion taking place.
    * 
    * @param c Component object that holds data about a component
    * @param unconvertedDependentComponents list of unconverted dependent components
    * @return boolean true if the dependent component list consists of the component itself 
    */
   private boolean componentRefersJustToItself(Comp c, List<Comp> unconvertedDependentComponents) {
      return (unconvertedDependentComponents.size() == 1 &&
         unconvertedDependentComponents.get(0).getComponentId().equals(c.getComponentId()));
   }

   /**
    * This method returns the list of components the supplied component
    * refers to.
    * 
    * @param componentId String id of the component to be converted
    * @return List of dependent components
    * @throws AbortConversionException if a severe problem prevents the continued
    *         execution of the conversion program
    */
   protected List getDependentComponents(String componentId) 
      throws AbortConversionException
   {
      // This runs in its own transaction, committed before the caller's convertComponent opens the
      // next one.
      try {
         TransactionUtility.createNewTransaction(proxy);
      }
      catch (FormTransactionException e1) {
         log("Error :  transaction error reading component dependencies - " + e1.getMessage());
         // A transaction failure here aborts the whole run, unlike per-component failures, which
         // only flag that component.
         throw new AbortConversionException(e1.getMessage());
      }
      ArrayList list = new ArrayList();
      Connection con = null;
      ResultSet rs = null;
      PreparedStatement stmt = null;
      try {
         con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
         stmt = con.prepareStatement(GET_COMPONENT_DEPENDENTS_SQL);
         stmt.setString(1, componentId);
         // The second parameter is the id followed by "-%", so references stored with a suffix
         // after a hyphen also match. For id "ADDR", both "ADDR" and "ADDR-2" are found. This
         // matches how extractComponentIdFromReference strips from the first '-'. '_' in the id
         // is escaped as '|_' so it is not a wildcard.
         stmt.setString(2, StringUtil.replaceAll(componentId,"_","|_") + '-' + "%");
         rs = stmt.executeQuery();
         while (rs.next()) {
            String sourceComponentId = rs.getString("source_component_id");
            list.add(sourceComponentId);
         }
      } catch (SQLException se) {
         TransactionUtility.rollbackTransactionIgnoreErrors();
         String msg = "Error :  Error reading referenced components from table component_holders - " +
            se.getMessage();
         log(msg);
         throw new AbortConversionException(msg);
      } catch (PersistenceException pe) {
         TransactionUtility.rollbackTransactionIgnoreErrors();
         String msg = "Error :  Error reading referenced components from table component_holders - " +
            pe.getMessage();
         log(msg);
         throw new AbortConversionException(msg);
      } 
      finally {
         try {
            rs.close();
         } catch (Exception e) {}         

         try {
            stmt.close();
         } catch (Exception e) {}
         
         try {
            con.close();
         } catch (Exception e) {}         

      }
      try {
         TransactionUtility.commitTransaction();
      }
      catch (FormTransactionException e) {
         log("Error :  transaction error reading component dependencies - " + e.getMessage());
         throw new AbortConversionException(e.getMessage());
      }
      return list;
   }
  
   /**
    * This method returns the components upon which the supplied component
    * is dependent that have not yet been converted.
    * 
    * @param componentId id of the component for which we need to check the dependencies 
    * @param dependentComponents list of component ids upon which the
    *        supplied component is dependent
    * @return List of unconverted components upon which the supplied
    *         component is dependent.
    */
   protected List getUnconvertedDependentComponents(String componentId, List dependentComponents) {
      ArrayList list = new ArrayList();
      Iterator iter = dependentComponents.iterator();
      while (iter.hasNext()) {
         String compId = (String)iter.next();
         Comp comp = (Comp)allComponents.get(compId);
         // An id with no entry in allComponents does not block conversion; it is skipped rather
         // than added to the result. It is recorded for isMissingComponent.
         if (comp == null) {
            // This occurs if we refer to a component that is not in the repository.
            // Set up a message to say this, if we haven't issued one already
            missingComponents.put(compId, compId);
            // The key pairs the referring id with the missing id, so each pair is logged once
            // across all passes and forms, however often it is re-checked.
            String msgKey = componentId + "/" + compId;
            if (!missingComponentMessages.containsKey(msgKey)) {
               missingComponentMessages.put(msgKey, msgKey);
               log("Error :  Dependent component " + compId + " of component " +
                  componentId + " not found");
            }
            continue;
         }
         if (!comp.isConverted()) {
            list.add(comp);
         }
      }
      return list;
   }
   
   /**
    * Step through the contents of the containing component table and get all 
    * components refered to, setting the flag in each that says there are
    * components below it.
    * This does its own transaction handling
    * @throws AbortConversionException if a major error occurred preventing
    *         the continued execution of the program
    */
   private void buildListOfLowestLevelComponents()
      throws AbortConversionException
   {
      try {
         TransactionUtility.createNewTransaction(proxy);
         Connection con = null;
         ResultSet rs = null;
         PreparedStatement stmt = null;
         try {
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(GET_COMPONENT_REFERENCES_SQL);
            rs = stmt.executeQuery();
            // Each distinct containing id is reduced to its base id. Null or empty values are
            // skipped, and ids with no entry in allComponents are ignored.
            while (rs.next()) {
               String containingComponentId = rs.getString("containing_component_id");
               if (StringUtil.isStringNullOrEmpty(containingComponentId)) {
                  continue;
               }
               String componentId = extractComponentIdFromReference(containingComponentId);
               Comp comp  = (Comp)allComponents.get(componentId);
               if (comp != null) {
                  comp.setContainsComponents(true);
               }
            }
         } catch (SQLException se) {
            TransactionUtility.rollbackTransactionIgnoreErrors();
            String msg = "Error :  Error reading referenced components from table component_holders - " +
               se.getMessage();
            log(msg);
            throw new AbortConversionException(msg);
         } catch (PersistenceException pe) {
            TransactionUtility.rollbackTransactionIgnoreErrors();
            String msg = "Error :  Error reading referenced components from table component_holders - " +
               pe.getMessage();
            log(msg);
            throw new AbortConversionException(msg);
         } 
         finally {
            try {
               rs.close();
            } catch (Exception e) {}         

            try {
               stmt.close();
            } catch (Exception e) {}
            
            try {
               con.close();
            } catch (Exception e) {}         
         }
         TransactionUtility.commitTransaction();
      } 
      catch (FormException fe) {
         TransactionUtility.rollbackTransactionIgnoreErrors();
         String msg = "Error :  Transaction error reading components - " + 
            fe.getMessage();
         log(msg);
         // The log gets the prefixed message, but the exception carries only the underlying
         // message.
         throw new AbortConversionException(fe.getMessage());
      }
   }
   
   /**
    * This method returns the component id by stripping off anything from
    * the first '-' onwards
    * @param componentId String id of the component 
    * @return the stripped component id
    */
   private String extractComponentIdFromReference(String componentId) {
      // Only the first '-' counts. "ADDR-2" gives "ADDR", "A-B-C" gives "A", and an id with no '-'
      // is returned unchanged.
      int separatorIndex = componentId.indexOf('-');
      if (separatorIndex == -1) {
         return componentId;
      }
      return componentId.substring(0, separatorIndex);
   }

   /**
    * This method loads details of all components from the repository.
    * @throws AbortConversionException if a major error occurred preventing
    *         the continued execution of the program
    */
   private void buildListOfAllComponents()
      throws AbortConversionException
   {
      try {
         TransactionUtility.createNewTransaction(proxy);
         Connection con = null;
         ResultSet rs = null;
         PreparedStatement stmt = null;
         try {
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(GET_ALL_COMPONENTS_SQL);
            rs = stmt.executeQuery();
            while (rs.next()) {
               String componentId = rs.getString("component_id");
               allComponents.put(componentId, new Comp(componentId));
            }
         } catch (SQLException se) {
            TransactionUtility.rollbackTransactionIgnoreErrors();
            String msg = "Error :  Error reading components from table ufs_components - " +
               se.getMessage();
            log(msg);
            throw new AbortConversionException(msg);
         } catch (PersistenceException pe) {
            TransactionUtility.rollbackTransactionIgnoreErrors();
            String msg = "Error :  Error reading components from table ufs_components - " +
               pe.getMessage();
            log(msg);
            throw new AbortConversionException(msg);
         } 
         finally {
            try {
               rs.close();
            } catch (Exception e) {}         

            try {
               stmt.close();
            } catch (Exception e) {}
            
            try {
               con.close();
            } catch (Exception e) {}         
         }
         TransactionUtility.commitTransaction();
      } 
      catch (FormException fe) {
         TransactionUtility.rollbackTransactionIgnoreErrors();
         String msg = "Error :  Transaction error reading components - " + 
            fe.getMessage();
         log(msg);
         throw new AbortConversionException(fe.getMessage());
      }
      log("Info :  Total number of components found: " + allComponents.size());
   }

   /**
    * This method initializes internal instance variables ready for use in
    * the conversion process.
    *
    */
   protected void initialise()
    {
       allComponents = new HashMap();
       allForms = new HashMap();
       missingComponents = new HashMap();
   }

   public void incrementComponentErrorCount() {
      componentErrorCount++;
   }

   public void incrementComponentSuccessCount() {
      componentConversionCount++;
   }

   public void incrementComponentSkipCount() {
      componentSkipCount++;
   }

   
   /**
    * This method performs the actual upgrade. 
    * 
    */
   public void upgrade()
      throws AbortConversionException
   {
      // Convert All Templates first, irrespective of whether any forms use them or not
      convertTemplates();

      // This must run before the list builders, which fill these maps. Because it runs outside the
      // try, the summary below can always read allComponents and allForms.
      initialise();
      try {
         log("Info :  ----------------------------------------------------------------");
         log("Info :  ----------   Start of component conversion   -------------------");
         log("Info :  ----------------------------------------------------------------");
         // The order matters. The flags set by buildListOfLowestLevelComponents can only be
         // applied to ids already loaded into allComponents, and phase 1 depends on those flags.
         buildListOfAllComponents();
         buildListOfLowestLevelComponents();
         convertLowestLevelComponents();
         // If not all components have been converted we need to convert
         // further levels of component
         while (!allcomponentsConverted()) {
            int settledBefore = countSettledComponents();
            convertRemainingComponents();
            componentPhase++;
            if (countSettledComponents() == settledBefore) {
               // No component settled on this pass, so the rest depend on each other: put them in error
               Iterator iter = allComponents.values().iterator();
               while (iter.hasNext()) {
                  Comp c = (Comp)iter.next();
                  if (!c.isConverted() && !c.isError()) {
                     c.setError(true);
                     componentErrorCount++;
                     log("Error :  Unable to convert " + c.getComponentId() +
                        " as its dependent components depend on it");
                  }
               }
            }
         }
         log("Info :  ----------------------------------------------------------------");
         log("Info :  -------------   Start of form conversion    --------------------");
         log("Info :  ----------------------------------------------------------------");
         // This runs after all component passes, so a form's dependents are already either
         // converted or in error.
         buildListOfAllForms();
         convertForms();
      } catch (AbortConversionException e) {
          String msg = "SEVERE ERROR: conversion of forms aborted";
          log(msg);
       } catch (Throwable t) {
          String msg = "SEVERE ERROR: conversion of forms aborted";
          log(msg);
          t.printStackTrace();
       }
       
       log(" ");
       log(SUMMARY_MESSAGE_PREFIX + "-----------------  FORM/COMPONENT " +
          "CONVERSION SUMMARY  ----------------------------");
       log(SUMMARY_MESSAGE_PREFIX + allComponents.size() + " components found");
       log(SUMMARY_MESSAGE_PREFIX + componentConversionCount +
          " components converted successfully");
       if (componentErrorCount > 0) {
          log(SUMMARY_MESSAGE_PREFIX + componentErrorCount +
             " components not converted - either had an error or are dependent on other components that had an error");
       }
       if (componentSkipCount > 0) {
          log(SUMMARY_MESSAGE_PREFIX + componentSkipCount + " components skipped as they contain Version 4 texts");
       }
       log(SUMMARY_MESSAGE_PREFIX + "" + allForms.size() + " forms found");
       log(SUMMARY_MESSAGE_PREFIX + "" + formConversionCount + " forms converted successfully");
       if (formErrorCount > 0) {
          log(SUMMARY_MESSAGE_PREFIX + "" + formErrorCount + 
             " forms not converted - either had an error or are dependent on components that had an error");
       }
       if (formSkipCount > 0) {
          log(SUMMARY_MESSAGE_PREFIX + "" + formSkipCount + " forms skipped as they contain Version 4 texts");
       }
       log(SUMMARY_MESSAGE_PREFIX + "----------------------------------------------------------------------------------");
       log(" ");
   }

   /**
    * This method converts all forms, using similar logic to that used for
    * components, but does not do a multi-phase process as forms are purely
    * top-level so cannot be held in other components.
    * 
    * @throws AbortConversionException if the conversion of the forms finds a severe error
    *         that prevents it continuing.
    */
   private void convertForms() throws AbortConversionException{
      Iterator iter = allForms.values().iterator();
      formLoop:
      while (iter.hasNext()) {
         // Values in allForms are the form ids themselves.
         String formId = (String)iter.next();
         // Get the list of dependent components
         List dependentComponents = getDependentComponents(formId);
         List unconvertedDependentComponents = 
            getUnconvertedDependentComponents(formId, dependentComponents);
         Iterator dependentIter = unconvertedDependentComponents.iterator();
         // Check all dependent components to see if any are in error.
         // If one is, add error- no need for warning message as one should
         // already have been issued for the dependent component that was in 
         // error.
         while (dependentIter.hasNext()) {
            Comp dependentComp = (Comp)dependentIter.next();
            if (dependentComp.isError()) {
               // A form blocked by a component in error counts as a form error but has no Comp of
               // its own to flag.
               formErrorCount++;
               log("Info :  Unable to convert " + formId + " as dependent component " +
                  dependentComp.getComponentId() + " is in error");
               continue formLoop;
            }
         }
         // None of the dependent components are in error, continue with conversion
         if (unconvertedDependentComponents.size() == 0) {
            // Forms are not held in allComponents, so a fresh CompForm is made. This routes counts
            // to the form counters and makes the version check use the forms table.
            Comp c = new CompForm(formId);
            convertComponent(c);
         }
         else {
            log("Info :  Unable to convert " + formId + ", dependent component(s) " +
               unconvertedDependentComponents.toString() + " not yet converted");
         }
      }
      log("Info :  End of form conversion");
      
   }
   
   protected Entity getFormEntity(String componentId) {
      return 
         StandaloneUFSComponent.makeFormEntity(componentId);
   }

   /**
    * This method loads details of all forms from the repository.
    * @throws AbortConversionException if a major error occurred preventing
    *         the continued execution of the program
    */
   private void buildListOfAllForms()
      throws AbortConversionException
   {
      try {
         TransactionUtility.createNewTransaction(proxy);
         Connection con = null;
         ResultSet rs = null;
         PreparedStatement stmt = null;
         try {
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(GET_ALL_FORMS_SQL);
            rs = stmt.executeQuery();
            while (rs.next()) {
               String formId = rs.getString("form_id");
               allForms.put(formId, formId);
            }
         } catch (SQLException se) {
            TransactionUtility.rollbackTransactionIgnoreErrors();
            String msg = "Error :  Error reading forms from table forms - " +
               se.getMessage();
            log(msg);
            throw new AbortConversionException(msg);
         } catch (PersistenceException pe) {
            TransactionUtility.rollbackTransactionIgnoreErrors();
            String msg = "Error :  Error reading forms from table forms - " +
               pe.getMessage();
            log(msg);
            throw new AbortConversionException(msg);
         } 
         finally {
            try {
               rs.close();
            } catch (Exception e) {}         

            try {
               stmt.close();
            } catch (Exception e) {}
            
            try {
               con.close();
            } catch (Exception e) {}         
         }
         TransactionUtility.commitTransaction();
      } 
      catch (FormException fe) {
         TransactionUtility.rollbackTransactionIgnoreErrors();
         String msg = "Error :  Transaction error reading forms - " + 
            fe.getMessage();
         log(msg);
         throw new AbortConversionException(fe.getMessage());
      }
      log("Info :  Total number of forms found: " + allForms.size());
   }

   public void incrementFormErrorCount() {
      formErrorCount++;
   }

   public void incrementFormSkipCount() {
      formSkipCount++;
   }

   public void incrementFormSuccessCount() {
      formConversionCount++;
   }

   /**
    * This is true for any id recorded by getUnconvertedDependentComponents as referenced but not
    * present in the repository.
    */
   public boolean isMissingComponent(String componentId) {
      return missingComponents.containsKey(componentId);
   }
   
   /**
    * This holds the per-component state across passes: whether it is converted, whether it
    * contains other components, and whether it is in error. It is an inner class, so
    * loadOldComponent uses the manager's proxy.
    */
   protected class Comp {

      // Id of component from UFS_COMPONENTS table
      protected String componentId;
      
      // Flag to indicate that the component has been converted into 4.0
      // format. Set once conversion is complete.
      private boolean converted;
      
      // Flag that says that this component contains other components (held in
      // COMPONENT_HOLDERS). On the first pass we only convert components
      // that do not hold other components.
      private boolean containsComponents;
      
      // Flag to indicate that any attempts to convert this component have failed in an irrecoverable
      // way.
      private boolean error;
      /**
       * Constructor
       * @param componentId
       */
      public Comp(String componentId) {
         this.componentId = componentId;
         converted = false;
         containsComponents = false;
      }
      public String getComponentId() {
         return componentId;
      }
      public void setComponentId(String componentId) {
         this.componentId = componentId;
      }
      public boolean isConverted() {
         return converted;
      }
      public void setConverted(boolean converted) {
         this.converted = converted;
      }
      public boolean isContainsComponents() {
         return containsComponents;
      }
      public void setContainsComponents(boolean containsComponents) {
         this.containsComponents = containsComponents;
      }
      
      public boolean isError() {
         return error;
      }
      
      public void setError(boolean error) {
         this.error = error;
      }

      public String toString() {
         return componentId;
      }
      protected void incrementErrorCount(FormConversionManager mgr) {
         mgr.incrementComponentErrorCount();
      }
      protected void incrementSuccessCount(FormConversionManager mgr) {
         mgr.incrementComponentSuccessCount();
      }
      protected void incrementSkipCount(FormConversionManager mgr) {
         mgr.incrementComponentSkipCount();
      }
      /**
       * Load and return a Component object from the repository
       * @return StandaloneUFSComponent object that holds data about a component
       * @throws FormException if an error occurs loading the component
       */
      protected StandaloneUFSComponent loadOldComponent() 
         throws FormException
      {
         try {
            // Get the entity from the repo
            Entity ent = StandaloneUFSComponent.makeComponentEntity(componentId);
            return (StandaloneUFSComponent) proxy.getElementFactory().getEntity(ent);
         } catch (Throwable t) {
            t.printStackTrace();
            // The message suffix is added only when the cause has a message.
            String m = t.getMessage() != null ? " - " + t.getMessage() : "";
            throw new FormException("Unexpected error loading " + getComponentWord(false) + " " + 
               getComponentId() + m);
         }
      }
      protected String getComponentWord(boolean cap) {
         if (cap)
            return "Component";
         else
            return "component";
      }
      protected boolean isComponent() {
         return true;
      }
   }
   
   /**
    * This is a Comp for a form. It sends counts to the form counters, loads through a form entity,
    * and makes isComponentAlreadyConverted query the forms table.
    */
   protected class CompForm extends Comp {

      /**
       * Constructor
       * @param formId
       */
      public CompForm(String formId) {
         super(formId);
      }

      protected void incrementErrorCount(FormConversionManager mgr) {
         mgr.incrementFormErrorCount();
      }
      protected void incrementSuccessCount(FormConversionManager mgr) {
         mgr.incrementFormSuccessCount();
      }
      protected void incrementSkipCount(FormConversionManager mgr) {
         mgr.incrementFormSkipCount();
      }
      /**
       * Load and return a Form object from the repository
       * @return Form object that holds data about a form
       * @throws FormException if an error occurs loading the form
       */
      protected StandaloneUFSComponent loadOldComponent() 
         throws FormException
      {
         try {
            // Get the entity from the repo
            Entity ent = StandaloneUFSComponent.makeFormEntity(componentId);
            // The cast means a form entity that does not load as a Form is reported as a load
            // error by the handler below.
            Form form = (Form) proxy.getElementFactory().getEntity(ent);
            return form;
         } catch (Throwable t) {
            t.printStackTrace();
            String m = t.getMessage() != null ? " - " + t.getMessage() : "";
            throw new FormException("Unexpected error loading " + getComponentWord(false) + " " + 
               getComponentId() + m);
         }
      }
      protected String getComponentWord(boolean cap) {
         if (cap)
            return "Form";
         else
            return "form";
      }
      protected boolean isComponent() {
         return false;
      }
  }

   /**
    * Keys are stored as both key and value; only their presence is checked.
    */
   public boolean isMessageLogged(String msgKey) {
      return messagesLogged.containsKey(msgKey);
   }

   public void setMessageLogged(String msgKey) {
      messagesLogged.put(msgKey, msgKey);
   }
   
   // --------------------------------------------------
   // -------  Code that deals with Templates starts here  ---------
   // --------------------------------------------------

   public void convertTemplates() throws AbortConversionException {
      // Initialize TemplateConversionManager and convert Templates
      TemplateConversionManager tcm = new TemplateConversionManager(version, proxy, false);
      // Templates are converted with debug off, whatever this manager's setting.
      tcm.upgrade();
      allTemplateFormDefaults = tcm.getTemplateJSPValues();
      templateSheetToPropertySetMappings = tcm.getTemplateSheetToPropertySetMappings();
   }

}
