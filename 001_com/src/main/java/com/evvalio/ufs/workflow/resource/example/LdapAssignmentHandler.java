package com.evvalio.ufs.workflow.resource.example;

import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.security.authentication.EbaseUserManager;
import com.evvalio.ufs.security.authentication.IdentityException;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.resource.Assignable;
import com.evvalio.ufs.workflow.resource.AssignmentExpressionComponent;
import com.evvalio.ufs.workflow.resource.AssignmentMode;
import com.evvalio.ufs.workflow.resource.Context;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.PooledActorsNotSupportedException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;
import com.evvalio.ufs.workflow.server.enactment.ProcessAttributeException;
import com.evvalio.ufs.workflow.server.enactment.ProcessStructureException;
import com.evvalio.ufs.workflow.server.external.DefaultAssignmentHandler;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.log4j.Level;

public class LdapAssignmentHandler extends DefaultAssignmentHandler  {
   
   /**
    * These connection settings start empty until loadProperties reads UFSSetup. Any key missing
    * there leaves its field at the previous value.
    */
   private String ldapUserName = ""; //Filled by properties
   private String ldapUserPassword = ""; //Filled by properties
   private String ldapHost = "";  // Filled by properties
   private String ldapPort = "";   // Filled by properties
   private String ldapUserKeyAttributeName = "";  //Filled by properties
   private String ldapBaseDistinguishedName = ""; //Filled by properties
   private RWProperties _props;    
   /**
    * searchFilter, searchBase, actors and ctls are overwritten by every search, so they hold state
    * only for the call in progress.
    */
   private String searchFilter = "";
   private String searchBase = "";
  
   private Set actors = new HashSet();
   private SearchControls ctls = new SearchControls();
 
   private EbaseUserManager _userManager;


   //	************************************************************
   //
   //	Method:	assign()
   //
   //	returns:           - boolean: true if operation succeeded 
   //
   //							- false otherwise								
   //                        
   //	parameters: 			- assignable - Object representing  the item to be assigned
   //
   //                        - context - Object providing access to the workflow engine functionality
   //
   //                        - reason - a String containing the reason for the requested assignment
   //
   //	description:             - Attempts to assign the given assignable to the requested user
   //
   //                          
   //
   //	exceptions:		         - PersistenceException 
   //
   //
   //	*************************************************************
   
   public boolean assign(Assignable assignable, Context context, String reason, String caller) 
      throws PersistenceException,ConcurrentUpdateException,ProcessAttributeException,
             InvalidAssignmentException,InvalidStateTransitionException,
             SetupPropertiesException,ResourceManagementException,ProcessStructureException {
      boolean result;
      // If the default handler already assigned the item, LDAP is never consulted.
      result = super.assign(assignable,context,reason, caller); 
      if (result)
         return result;      
      try {
         
         LdapAssignmentExpression assignmentExpression;
         // Properties are reread on every assign, so changes to UFSSetup take effect on the next
         // call.
         loadProperties();
         // Must run before getGroupMembers, which uses the _userManager set here.
         checkAndSetEbaseUserManager();

         try {
            assignmentExpression = 
              new LdapAssignmentExpression(assignable.getAssignmentExpression());
         } catch (IllegalAssignmentExpression e) {
             throw new ResourceManagementException(e.getMessage());
         }

         if (assignmentExpression.isSingleAssignment()){
			   String actorId = "";
			   // Throws ResourceManagementException when the expression matches no user key value
			   // or several, so acceptActorId only ever sees one id.
			   actorId = getSingleActor(assignmentExpression);
	 		   assignable.acceptActorId(actorId, null, caller );
            return true;
         } else {
			   if (assignable.supportsActorPools()) {
				  ArrayList pa = new ArrayList();
				  // The pool holds exactly one entry, the group name from LDAP. A search that finds
				  // nothing is an error, so no item is pooled to an empty group.
				  String group = getGroup(assignmentExpression);
				  if (group.equals(""))
					 throw new ResourceManagementException("No group exists for assignment " +
						assignmentExpression.getExpression());
				  pa.add(group);
				  assignable.setPooledActors( pa, null, caller);         
				   return true;
			   } else {
                  
				  // Membership here comes from the user manager, not from the LDAP "member" search
				  // used by getCandidateActors and isAssignableToActor.
				  Set groupMembers = getGroupMembers(assignmentExpression);
				  if (groupMembers.size() == 0) {
					 throw new InvalidAssignmentException(
						"no group members found in assignment expression: " + assignmentExpression);
				  }
				  // get the first candidate actor and assign the work item to him
				  assignable.acceptActorId(
					 (String) groupMembers.iterator().next(), null, caller);
				  return true;
			   }
            
         }
      } catch (SQLException e) {
         throw new PersistenceException(e.getMessage());
      } catch (PooledActorsNotSupportedException e) {
		   // Pool support was reported by supportsActorPools, so this is rethrown as an invalid
		   // assignment.
		   e.printStackTrace();
         throw new InvalidAssignmentException(e.getMessage());
      }
   }
		   
   public AssignmentExpressionComponent getAssignmentExpressionComponentSupportsPools(){
	  
	  // true gives the component for pool-capable assignables, false the actor-id-only one.
	  return new LdapAssignmentExpressionComponent(true);	
   }
		     
   public AssignmentExpressionComponent getAssignmentExpressionComponentActorIdOnly(){
	 return new LdapAssignmentExpressionComponent(false);
   }

	//	************************************************************
	// method isAssignableToRole()
	//	role based assignment is not supported by this handler, so this always returns false
	//
	//	parameters: assignable: - the assignable
	//					roleName:   - name of role
	//
	//	*************************************************************
   public boolean isAssignableToRole(Assignable assignable, String roleName) 
	throws PersistenceException, ResourceManagementException {
	    // Role based assignment is never offered by this handler.
	    return false;
	}

	//	************************************************************
	//          
	//	returns true if forced is set, or if the assignable uses one of the pool/volunteer assignment modes;
	//				   for actor only assignment mode, returns true only if this user is a member of the group
	//				   specified in the assignable's assignment expression. Any other mode returns false.
	// parameters: 		assignable   - the assignable
	//					actorId      - the user to check
	//					forced       - true if the assignment is forced
	//	exceptions:		- ResourceManagementException, PersistenceException
	//		*************************************************************
	public boolean isAssignableToActor(Assignable assignable, String actorId, boolean forced) 
		throws ResourceManagementException, PersistenceException {
		
		// Properties are loaded only while ldapHost still has its initial "" value, so later
		// changes to UFSSetup are not picked up here.
		if (ldapHost.equals("")){
			loadProperties();	
		}
                 
		// A forced assignment skips every check, including the user manager check below.
		if (forced)
			return true;
  
		try{
			// Modes 1 to 6 accept any actor without an LDAP lookup. Only mode 0 checks membership,
			// and any other mode is refused.
			if (assignable.getAssignmentMode() == AssignmentMode.NON_AUTHENTICATED_ID 
			   || assignable.getAssignmentMode() == AssignmentMode.JOB_OPENER_ID
			   || assignable.getAssignmentMode() == AssignmentMode.NAMED_RESOURCE_ID 
			   || assignable.getAssignmentMode() == AssignmentMode.PROCESS_ATTRIBUTE_ID
			   || assignable.getAssignmentMode() == AssignmentMode.FOLLOW_ON_TASK_ID
			   || assignable.getAssignmentMode() == AssignmentMode.RESOURCE_FROM_PREVIOUS_TASK_ID)
				return true;
		
			if (assignable.getAssignmentMode() != AssignmentMode.CUSTOM_ID)
				return false;
	    	
	   		// check and set the ebase user manager
			checkAndSetEbaseUserManager();
		
	    	LdapAssignmentExpression assignmentExpression;

	      	try {
		 		assignmentExpression = 
		       		new LdapAssignmentExpression(assignable.getAssignmentExpression());
	      	} catch (IllegalAssignmentExpression e) {
		 		ELogger.log(Level.ERROR,"Error detected in workflow assignment handler method " + 
	             "isAssignableToActor(): " + e.getMessage(),false);	   		 
		 		return false;
	      	}
			Set candidateActors;
            try {
			    // Multiple assignment tests membership among the user key values of the group's
			    // members. Otherwise the actor must equal the single user the expression resolves
			    // to.
			    if (assignmentExpression.isMultipleAssignment()) {
				    candidateActors = getLDAPGroupMembers(assignmentExpression);
		            return candidateActors.contains(actorId);
	    		   
	      		} else {
					return actorId.equals(getSingleGroupMember(assignmentExpression));
	      		}
            } catch (ResourceManagementException e){
			    ELogger.log(Level.ERROR,"Error detected in workflow assignment handler method " + 
	             "isAssignableToActor(): " + e.getMessage(),false);	   		 	  
				return false;
            }
		} catch (SQLException e) {
	     	e.printStackTrace();		  
		    throw new PersistenceException(e.getMessage());
	   	}
	}   

	   //	************************************************************
	   //	                        
	   //	returns:           - Set of actors that are members of the group specified in
	   //										the AssignmentExpression
	   //				                        
	   //	parameters: 			- assignmentExpression - the AssignmentExpression
	   //
	   //	description:        - returns a set of actors that belong to the group specified
	   //                       in the given assignmentExpression
	   //
	   //
	   //	exceptions:		         - PersistenceException
	   //                          - ResourceManagementException
	
	   //	*************************************************************

		private Set getGroupMembers(LdapAssignmentExpression assignmentExpression)
		   throws PersistenceException, ResourceManagementException {
		   try {
			  return _userManager.getGroupMembers(
				 assignmentExpression.getGroupId(),assignmentExpression.getMembershipId());
		   } catch (IdentityException e) {
			  // IdentityException is wrapped with the expression text so the failing assignment
			  // can be identified.
			  throw new ResourceManagementException("Failed to fetch group members for assignment expression: " +
				 assignmentExpression.getExpression() + " - " + e.getMessage());
		   }
		}
	
	   //	************************************************************
	   //	                        
	   //	returns:           - group name found by the search specified in
	   //										the AssignmentExpression
	   //				                        
	   //	parameters: 			- assignmentExpression - the AssignmentExpression
	   //
	   //	description:        - returns the last "name" attribute value found by the
	   //                       search filter in the given assignmentExpression
	   //
	   //
	   //	exceptions:		         - PersistenceException
	   //                          - ResourceManagementException
	
	   //	*************************************************************
	
		private String getGroup(LdapAssignmentExpression assignmentExpression) throws PersistenceException, ResourceManagementException{

			Hashtable env = new Hashtable();
			setLdapContext(env);
			String group="";
			DirContext ctx = null;

			try {
				ctx = new InitialDirContext(env);
				// Subtree scope searches every level below the base DN, not only its direct
				// children.
				ctls.setSearchScope(SearchControls.SUBTREE_SCOPE); 
		
				searchBase = ldapBaseDistinguishedName;
				// The whole assignment expression is used as the LDAP search filter.
				searchFilter = assignmentExpression.getExpression();
				String[] returnedAtts ={"name"}; 
				ctls.setReturningAttributes(returnedAtts); 

				NamingEnumeration answer = ctx.search(searchBase,searchFilter,ctls); 
	     
	 			while (answer.hasMoreElements()) { 
					SearchResult sr = (SearchResult)answer.next(); 
					Attributes attrs = sr.getAttributes(); 
			    
			    	if (attrs != null) { 
			      		try { 
							NamingEnumeration ae = attrs.getAll(); 
			         			while (ae.hasMore()) { 
						 			Attribute attr = (Attribute)ae.next(); 
						 			for (int i = 0;i < attr.size();i++ ){
						 				// group ends as the last "name" value across all results.
						 				// It stays "" when nothing matches. Errors reading
						 				// attributes are printed, not thrown.
						 				group = attr.get(i).toString();
						 			}
			         			} 
			       		} catch (NamingException e) { 
			          		System.err.println("Problem listing members: " + e); 
			       		} 
			    	} 
				}
			} catch (NamingException e) { 
		 		throw new ResourceManagementException("Problem searching directory: " + e); 
			} finally {
				closeContext(ctx);
			}
	  		return group;    
	}	
	
	   //	************************************************************
	   //                        
	   //	returns:           - Set of actors that are members of the group specified in
	   //										the AssignmentExpression
	   //				                        
	   //	parameters: 			- assignmentExpression - the AssignmentExpression
	   //
	   //	description:        - returns a set of actors that belong to the group specified
	   //                       in the given assignmentExpression
	   //
	   //
	   //	exceptions:		         - PersistenceException
	   //                          - ResourceManagementException
	
	   //	*************************************************************

		private Set getLDAPGroupMembers(LdapAssignmentExpression assignmentExpression)  
                                 throws PersistenceException,ResourceManagementException {

			Hashtable env = new Hashtable();
			int totalResults = 0;

			setLdapContext(env);

			Set users = new HashSet();

			// Reset so that a search that matches nothing returns an empty set rather
			// than the members from an earlier call.
			actors = new HashSet();
			DirContext ctx = null;

			try {
				ctx = new InitialDirContext(env);
				ctls.setSearchScope(SearchControls.SUBTREE_SCOPE); 
		
				searchBase = ldapBaseDistinguishedName;
				searchFilter = assignmentExpression.getExpression();
				String[] returnedAtts ={"member"}; 
				ctls.setReturningAttributes(returnedAtts); 
		
				NamingEnumeration answer = ctx.search(searchBase,searchFilter,ctls); 
	     
		 		while (answer.hasMoreElements()) { 
					SearchResult sr = (SearchResult)answer.next(); 
					Attributes attrs = sr.getAttributes(); 
			    
			    	if (attrs != null) { 
			      		try { 
							NamingEnumeration ae = attrs.getAll(); 
			         			while (ae.hasMore()) { 
									Attribute attr = (Attribute)ae.next(); 
									for (int i = 0;i < attr.size();i++ ){
										users.add(attr.get(i));										
									}
			         			} 
			         		// users collects "member" values from every result so far, so each
			         		// call resolves the whole accumulated set again. getActorIds replaces
			         		// the actors field, and that field is what this method returns.
			         		getActorIds(users);    
				         	for(Iterator itr = actors.iterator(); itr.hasNext();){
								searchFilter = itr.next().toString();								
	                  		
								}
						
			       		} catch (NamingException e) { 
			          		System.err.println("Problem listing members: " + e); 
			       		} 
			    	} 
				}
				
			} catch (NamingException e) { 
		 		throw new ResourceManagementException("Problem searching directory: " + e); 
			} finally {
				closeContext(ctx);
			}
	  		// Returns the field built by the last getActorIds call. Callers receive the same Set
	  		// object that later calls will replace.
	  		return actors;
	}
		
	   //	************************************************************
	   //                        
	   //	returns:           - Actor that is the single member of the group specified in
	   //										the AssignmentExpression
	   //				                        
	   //	parameters: 			- assignmentExpression - the AssignmentExpression
	   //
	   //	description:        - gets the user id associated with the workflow
	   //                       the given assignmentExpression
	   //
	   //
	   //	exceptions:		         - PersistenceException
	   //                          - ResourceManagementException
	
	   //	*************************************************************
		
		private String getSingleGroupMember(LdapAssignmentExpression assignmentExpression) 
                       throws PersistenceException,ResourceManagementException{

			return getSingleActor(assignmentExpression);
		}

	   //	************************************************************
	   //                        
	   //	returns:           - Actor that is the single member of the group specified in
	   //										the AssignmentExpression
	   //				                        
	   //	parameters: 			- assignmentExpression - the AssignmentExpression
	   //
	   //	description:        - gets the user id associated with the workflow
	   //                       the given assignmentExpression
	   //
	   //
	   //	exceptions:		         - PersistenceException
	   //                          - ResourceManagementException
	
	   //	*************************************************************

		private String getSingleActor(LdapAssignmentExpression assignmentExpression) 
                       throws PersistenceException,ResourceManagementException {

			String actorId = "";
			Hashtable env = new Hashtable();
			int i = 0;
			int found = 0;
			DirContext ctx = null;

			setLdapContext(env);

			try {
				ctx = new InitialDirContext(env);
				ctls.setSearchScope(SearchControls.SUBTREE_SCOPE); 
		
				searchBase = ldapBaseDistinguishedName;
				searchFilter = assignmentExpression.getExpression();
				String[] returnedAtts ={ldapUserKeyAttributeName}; 
				ctls.setReturningAttributes(returnedAtts); 
		
				NamingEnumeration answer = ctx.search(searchBase,searchFilter,ctls); 
	     
		 		while (answer.hasMoreElements()) { 
					SearchResult sr = (SearchResult)answer.next(); 
					Attributes attrs = sr.getAttributes(); 
			    
			    	if (attrs != null) { 
			      		try { 
							NamingEnumeration ae = attrs.getAll(); 
			         			while (ae.hasMore()) { 
						 			Attribute attr = (Attribute)ae.next(); 
						 			for (i = 0;i < attr.size();i++ ){
						 				// actorId ends up as the last value read across all
						 				// results and attributes. Earlier values are overwritten.
						 				actorId = attr.get(i).toString();
						 				found++;
						 			}
			         		} 
			       		} catch (NamingException e) { 
			          		System.err.println("Problem listing members: " + e); 
			       		} 
			    	} 
				}
				
			} catch (NamingException e) { 
		 		System.err.println("Problem searching directory: " + e); 
			} finally {
				closeContext(ctx);
			}

	  		// After the loops, found holds the number of key values read across all results.
	  		// 0 means no value was read, including when the search failed or matched nothing;
	  		// more than 1 means several users or values matched.
	  		if (found > 1) 
		 			throw new ResourceManagementException("More than one user exists for assignment " +
		    	 		assignmentExpression.getExpression());
	  			if (found == 0) 
		 			throw new ResourceManagementException(
		    	 		"No user exists for assignment " + assignmentExpression.getExpression());
   
	  		return actorId;   				
						
		}

	/**
	 * gets the set of actors associated with the given assignable
	 * @param assignable the assignable to be examined
	 * @return the set of actors eligible to work on the assignable
	 * @throws ResourceManagementException 
	 */
	public Collection getCandidateActors(Assignable assignable) throws PersistenceException, ResourceManagementException {

		if (ldapHost.equals("")){
			loadProperties();
		}
		// check and set the ebase user manager
		checkAndSetEbaseUserManager();
	   LdapAssignmentExpression assignmentExpression;
	   try {
		  assignmentExpression = new LdapAssignmentExpression(assignable.getAssignmentExpression());
	   } catch (SQLException e){  
		  throw new PersistenceException(e.getMessage());
	   }	catch (IllegalAssignmentExpression e) {
		  throw new ResourceManagementException(e.getMessage());
	   }    
		// Candidates come from the LDAP "member" attribute resolved to user key values.
		return getLDAPGroupMembers(assignmentExpression);
	}


   //	************************************************************
   //	description:	- looks up each member DN in users and collects the value(s) of the
   //					  user key attribute into actors
   //	*************************************************************
	
	private Set getActorIds(Set users) {
	      
	      // Replaces the shared field rather than clearing it, so a set handed out earlier is left
	      // as it was.
	      actors = new HashSet();
          Hashtable env = new Hashtable();

		  setLdapContext(env);
		
		  for(Iterator itr = users.iterator();    
	               itr.hasNext();){
			// Each entry is used as the DN of an entry to read, not as a filter. A DN that cannot
			// be read is printed and skipped, and the remaining entries are still resolved.
			searchFilter = itr.next().toString();
			DirContext ctx = null;
                    		
			try {
				ctx = new InitialDirContext(env);
				Attributes attrs = new BasicAttributes(true);
				String [] attrIDs = {ldapUserKeyAttributeName};
				attrs = ctx.getAttributes(searchFilter,attrIDs);  
			
				for (NamingEnumeration ae = attrs.getAll();ae.hasMore();) { 
					Attribute attr = (Attribute)ae.next(); 					
					for (int i = 0;i < attr.size();i++ ){
							
							actors.add(attr.get(i));					
						}
		  		}      
	  		} catch (NamingException e) {
	      		System.err.println("Problem rertrieving attributes: " + e);
	  		} finally {
				closeContext(ctx);
			}                   
	     }   
			
		return actors;
	}
   
   	//	************************************************************
   	//                         
   	//	returns:				 - <None>									 
   	//											 			
   	//	description:				- checks to ensure that the user manager currently being 											used is the EbaseUserManager, if not, an exception is thrown.
	//	Sets _userManager to the user manager such that its methods can be used by this class.
   	//
   	//	exceptions:					- ResourceManagementException (thrown if the user manager is
   	//					                not the EbaseUserManager)
   	//	*************************************************************
   	private void checkAndSetEbaseUserManager() throws ResourceManagementException {
      
      	com.evvalio.ufs.security.SecurityManager sm = com.evvalio.ufs.security.SecurityManager.Instance();
      	// The handler depends on EbaseUserManager.getGroupMembers, so any other user manager is
      	// refused before any lookup.
      	if (!sm.isEbaseUserManager()) {
		 	String msg = "LDAP Assignment Handler requires use of the Ebase User Manager";
		 	ELogger.log(Level.ERROR,msg,false);
		 	ELogger.log(Level.ERROR,msg,false);
		 	ELogger.log(Level.ERROR,msg,false);
		 	ELogger.log(Level.ERROR,msg,false);
		 	ELogger.log(Level.ERROR,msg,false);
		 	throw new ResourceManagementException(msg);
      	}
      	// The cast is guarded by isEbaseUserManager above.
      	_userManager = (EbaseUserManager) sm.getUserManager();   
   	}

   	//	************************************************************
   	//                         
   	//	description:				- Loads variables with LDAP server info from UFSSetup properties file  
   	//
   	//	exceptions:					- None
   	//	*************************************************************
     
   	private void loadProperties(){
	   try{
            // Keys are read in order. If one is missing, the fields before it keep their new
            // values, the rest keep their old ones, and only a stack trace is printed.
            ResourceBundle resources = ResourceBundle.getBundle("UFSSetup");             
            ldapHost = resources.getString("ldap.registryHost");
            ldapPort = resources.getString("ldap.registryPort"); 
            ldapBaseDistinguishedName = resources.getString("ldap.baseDistinguishedName");
            ldapUserKeyAttributeName = resources.getString("ldap.userKeyAttributeName");
            ldapUserName = resources.getString("ldap.bindDistinguishedName"); 
            ldapUserPassword = resources.getString("ldap.bindPassword");   
		} catch(MissingResourceException mre){
			mre.printStackTrace();
		}
	}	
	
   	//	************************************************************
   	//                         
   	//	description:				- Sets the provider environment for accessing the ldap

	//	exceptions:					- None
   	//	*************************************************************     
	
	private void setLdapContext(Hashtable env){
		
		try {	    	
			// The env entries below are set only if this constructor succeeds. On a
			// NamingException, env stays empty and the later InitialDirContext gets no LDAP
			// settings.
			new InitialContext();
			env.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
    		env.put("java.naming.provider.url", "ldap://" + ldapHost + ":" + ldapPort);
    		// Simple bind with the configured bind DN and password sent as credentials.
    		env.put("java.naming.security.authentication","simple");
    		env.put("java.naming.security.principal", ldapUserName);
    		env.put("java.naming.security.credentials", ldapUserPassword);
  		} catch (NamingException e) {
    		System.err.println("Problem setting initial context: " + e);
  		}
	}

	private void closeContext(DirContext ctx) {
		if (ctx != null) {
			try {
				ctx.close();
			} catch (NamingException e) {
				System.err.println("Problem closing directory context: " + e);
			}
		}
	}
}
