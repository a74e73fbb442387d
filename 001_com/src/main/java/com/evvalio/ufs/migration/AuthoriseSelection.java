/*
 * Checks that the subject behind a client command may perform one named function on every selected
 * transport item. The constructor stores the selections, user, function and command.
 * validateSelections walks the selections and passes each selected item that is not flagged to
 * ignore errors to isAuthorised. isAuthorised maps the item's type string to a security element
 * type and name, builds a SecurityAuthorisationRequest and asks the security manager's authoriser.
 * A denial or an authoriser failure comes out as a FormSecurityException rather than as a false
 * result.
 */
package com.evvalio.ufs.migration;

import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.server.ClientCommand;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.security.FormSecurityException;
import com.evvalio.ufs.security.authorisation.AuthorisationException;
import com.evvalio.ufs.security.authorisation.Authoriser;
import com.evvalio.ufs.security.authorisation.SecurityAuthorisationRequest;

import java.util.Collection;
import java.util.Iterator;

import javax.security.auth.Subject;

public class AuthoriseSelection
{
   /**
    * Each element must be a TransportSelectionItem, because validateSelections casts every element
    * to that type.
    */
   private Collection selections;
   private String user;
   /**
    * Function name placed in every authorisation request and at the start of the denial message.
    */
   private String function;
   /**
    * Source of the Subject whose rights are checked in isAuthorised.
    */
   private ClientCommand command;

   public AuthoriseSelection(Collection selections, String user, String function, ClientCommand command)
   {
      this.selections = selections;
      this.user = user;
      this.function = function;
      this.command = command;
   }

   /**
    * Returns true once every selected item that is not flagged to ignore errors has passed;
    * unselected and ignore-error items are never checked. Because isAuthorised throws on denial,
    * the first refused item ends the walk by propagating that exception.
    */
   public boolean validateSelections() throws FormException
   {
      boolean valid = true;
      for (Iterator e = selections.iterator(); e.hasNext();)
      {
         TransportSelectionItem item = (TransportSelectionItem)e.next();
         if(item.isSelected() && !item.ignoreError())
         {
            if(!isAuthorised(item))
            {
               valid = false;
               break;
            }
         }
      }
      return valid;
   }

   /**
    * Maps item.type to an element type and name. Project-level types (Forms, Components, Services,
    * System Services, Scripts, Messages) use the item's project, and resource, list and other
    * designer types use the item's name. Roles, Users and Encryption use a fixed name under
    * SECADMIN, and Shared Text uses ALL.
    */
   private boolean isAuthorised(TransportSelectionItem item) throws FormSecurityException
   {
      String elementName = null;
      String elementType = null;
      // Now test the actual functions against what we need
      if(item.type.equals("Forms") ||
         item.type.equals("Components") ||
         item.type.equals("Services") ||
         item.type.equals("System Services"))
      {
         elementType = "DESIGNER_PROJECT";
         elementName = item.project;
      }
      else if(item.type.equals("Scripts"))
      {
         elementType = "DESIGNER_PROJECT";
         elementName = item.project;
      }
      else if(item.type.equals("Messages"))
      {
         elementType = "DESIGNER_PROJECT";
         elementName = item.project;
      }
      else if(item.type.equals("Business Views"))
      {
         elementType = "DESIGNER_BUSINESS_VIEW";
         elementName = item.name;
      }
      else if(item.type.equals("Dynamic Lists"))
      {
         elementType = "DESIGNER_DYNAMIC_LIST";
         elementName = item.name;
      }
      else if(item.type.equals("Database resources"))
      {
         elementType = "DESIGNER_DATABASE_RESOURCE";
         elementName = item.name;
      }
      else if(item.type.equals("Email resources"))
      {
         elementType = "DESIGNER_EMAIL_RESOURCE";
         elementName = item.name;
      }
      else if(item.type.equals("MQ resources"))
      {
         elementType = "DESIGNER_MQ_RESOURCE";
         elementName = item.name;
      }
      else if(item.type.equals("Printing resources"))
      {
         elementType = "DESIGNER_PRINTING_RESOURCE";
         elementName = item.name;
      }
      else if(item.type.equals("XML resources"))
      {
         elementType = "DESIGNER_XML_RESOURCE";
         elementName = item.name;
      }
      else if(item.type.equals("Web Services resources"))
      {
         elementType = "DESIGNER_WEB_SERVICES_RESOURCE";
         elementName = item.name;
      }
      else if(item.type.equals("Custom resources"))
      {
         elementType = "DESIGNER_CUSTOM_RESOURCE";
         elementName = item.name;
      }
      else if(item.type.equals("Stored procedure resources"))
      {
         elementType = "DESIGNER_STORED_PROCEDURE_RESOURCE";
         elementName = item.name;
      }
      else if(item.type.equals("Database Connections"))
      {
         elementType = "DESIGNER_DATABASE";
         elementName = item.name;
      }
      else if(item.type.equals("Static Lists"))
      {
         elementType = "DESIGNER_STATIC_LIST";
         elementName = item.name;
      }
      else if(item.type.equals("Presentation Templates"))
      {
         elementType = "DESIGNER_TEMPLATE";
         elementName = item.name;
      }
      else if(item.type.equals("Style Sheets"))
      {
         elementType = "DESIGNER_STYLE_SHEET";
         elementName = item.name;
      }
      else if(item.type.equals("Print Master Pages"))
      {
         elementType = "DESIGNER_MASTER_PAGE";
         elementName = item.name;
      }
      else if(item.type.equals("Sequences"))
      {
         elementType = "DESIGNER_SEQUENCE";
         elementName = item.name;
      }
      else if(item.type.equals("Roles"))
      {
         elementType = "SECADMIN";
         elementName = "ROLE";
      }
      else if(item.type.equals("Users"))
      {
         elementType = "SECADMIN";
         elementName = "USER";
      }
      else if(item.type.equals("Encryption"))
      {
         elementType = "SECADMIN";
         elementName = "ENCRYPTION";
      }
      else if(item.type.equals("Global MetaData") ||
              item.type.equals("System Preferences") ||
              item.type.equals("System Texts")||
              item.type.equals("Global MetaData") ||
              item.type.equals("Functions") ||
              item.type.equals("Languages") ||
              item.type.equals("Designer Parameters"))
      {
         elementType = "DESIGNER_SYSADMIN";
         elementName = item.name;
      }
      else if (item.type.equals("Shared Text"))
      {
         elementType = "DESIGNER_SHARED_TEXTS";
         elementName = "ALL";
      }
      else if(SystemConfigInstance.getInstance().hasResource(item.type))
      {
         // This test runs only after every built-in label has failed to match, so a type
         // registered with the system configuration gets a derived element type; for example, a
         // type of "Ftp" gives DESIGNER_RESOURCE_FTP.
         elementType = "DESIGNER_RESOURCE_"+item.type.toUpperCase();
         elementName = item.name;
      }

      // When no branch matched, elementType and elementName are still null here and the request is
      // built with those nulls.
      SecurityAuthorisationRequest req = new SecurityAuthorisationRequest(elementType, elementName, function);
      Subject subject = command.getSubject();
      Authoriser auth = com.evvalio.ufs.security.SecurityManager.Instance().getAuthorisationManager();
      boolean authorised = false;
      try
      {
         // Authoriser failures are rewrapped so callers see one exception type carrying the
         // original message.
         authorised = auth.isAuthorised(req, subject);
      } catch (AuthorisationException e)
      {
         throw new FormSecurityException(e.getMessage());
      }
      if (!authorised)
      {
         // Example: function "EXPORT" refused for an XML resource named Orders yields "EXPORT
         // access to designer_xml_resource Orders denied"; a null element type becomes an empty
         // string.
         StringBuffer sb = new StringBuffer();
         sb.append(function + " access to ");
         sb.append(elementType == null?"":elementType.toLowerCase());
         sb.append(" ");
         sb.append(elementName);
         sb.append(" denied");
         throw new FormSecurityException(sb.toString());
      }
      // Only reached when authorised, so the value returned here is always true.
      return authorised;
   }
}
