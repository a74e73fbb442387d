/*
 * Reads the current user's identity, roles and credentials from the JAAS Subject held on the
 * session returned by HttpRegister.getSessionState(), and builds a completed Subject for a user id
 * through the UserManager of the SecurityManager singleton. Lookups chain getUserId to
 * getUserPrincipal to getSubject to getUserPrincipalFromSubject, and each returns null when there
 * is no session, subject or UserPrincipal.
 */
package com.evvalio.ufs.security;

import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.security.authentication.AuthenticationException;
import com.evvalio.ufs.security.authentication.RolePrincipal;
import com.evvalio.ufs.security.authentication.UserCredential;
import com.evvalio.ufs.security.authentication.UserManager;
import com.evvalio.ufs.security.authentication.UserPrincipal;

import welteren.HttpRegister;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;

public class SecurityUtil {




     public static UserPrincipal getUserPrincipal(){
        Subject subject = getSubject();
           	
         if ( subject == null )
         {
            return null;
         }
        return  getUserPrincipalFromSubject ( subject);
      }


     public static Subject getSubject(){
        EbaseSession ebaseSession = HttpRegister.getSessionState();

         if ( ebaseSession == null )
         {
            return null;
         }

        return ebaseSession.getSubject();

      }

     public static String getUserIdFromSubject(Subject subject){
         // Requires the subject to hold a UserPrincipal; otherwise getUserPrincipalFromSubject
         // returns null and getName throws NullPointerException.
         return getUserPrincipalFromSubject(subject).getName();
     }

     public static UserPrincipal getUserPrincipalFromSubject(Subject subject){
              // Returns the first UserPrincipal in the set's iteration order, so any further
              // UserPrincipal entries are ignored.
              for (Iterator it = subject.getPrincipals().iterator(); it.hasNext(); )
            {
                  Principal pr = (Principal)it.next();

               if ( pr instanceof UserPrincipal )
               {
                  return (UserPrincipal) pr;
               }
           }

            return null;
     }


      public static String getUserId(){
         UserPrincipal pr = getUserPrincipal();

         if ( pr == null )
         {
            return null;
         }

          return pr.getName();
       }

      /**
       * Collects the name of every RolePrincipal in the subject; a subject with no roles gives an
       * empty list, never null.
       */
      public static List getRoleNamesForSubject(Subject subject){
          ArrayList roles= new ArrayList();
          for (Iterator it = subject.getPrincipals().iterator(); it.hasNext(); )
            {
                  Principal pr = (Principal)it.next();

               if ( pr instanceof RolePrincipal )
               {
                  roles.add(pr.getName());
               }
           }
          return roles;
      }




      /**
       * Uses the current security manager to complete a subject that contains the userid only.
       * This will ensure that the subject has all groups, roles and user credentials populated.
       * @param userId
       * @throws AuthenticationException
       */
      public static Subject buildCompletedSubjectForUserId(String userId) throws AuthenticationException{
          Subject subject= new  Subject();
          // Requires SecurityManager.initialise to have set a user manager; if the property was
          // missing or instantiation failed, umgr is null.
          UserManager umgr = SecurityManager.Instance().getUserManager();
          umgr.completeSubject(subject,userId);
         return subject;
          
      }

   public static Object getUserCredential(String credentialId, boolean ignoreCase){
     // Uses the current session's subject, so this returns null when there is no session.
     return getUserCredential(  getSubject(),credentialId,  ignoreCase);
   }   
   
   public static Object getUserCredential(Subject subject, String credentialId, boolean ignoreCase) {
        
       if (subject==null) return null;
       Object credentialValue=null;
       Set credSet = subject.getPublicCredentials();
       if (credSet==null)return null;
       UserCredential credential=null;
       Object o;
       Iterator creds=credSet.iterator();
       while (creds.hasNext()) {
          o= creds.next();
          // Public credentials may hold other objects; only UserCredential entries are compared.
          if (!(o instanceof UserCredential)) {
          	continue;
          }
          credential=(UserCredential)o;
          // With ignoreCase, id "Email" matches credentialId "email"; the loop stops at the first
          // match in set iteration order.
          if (ignoreCase) {
              if (credential.getId().equalsIgnoreCase(credentialId)) {
                  credentialValue = credential.getValue();
                  // A matching credential with a null value becomes "", so callers can tell a
                  // present but empty credential from a missing one, which returns null.
                  if (credentialValue==null)credentialValue="";
                  break;
              }
          }
          else {
              if (credential.getId().equals(credentialId)) {
                  credentialValue = credential.getValue();
                  if (credentialValue==null)credentialValue="";
                  break;
              }
          }
       }          
       return credentialValue;
   }
   


}
