/*
 * Turns a DesignerLockException into readable text and shows it as an error or a Yes/No choice.
 * makeExceptionMessage formats one line for a single lock, or a header plus one repeated line per
 * lock. It resolves each locked entity to an identity string through DesignerState's entity types.
 * Both dialog methods build that text and pass a null parent, so DesignerHelper shows them against
 * the main frame.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.DesignerLock;
import com.evvalio.ufs.designer.server.DesignerLockException;
import com.evvalio.ufs.designer.server.entities.Entity;

import java.text.MessageFormat;

public class DesignerLockExceptionHelper {
  public static final String DEFAULT_SINGLE_MESSAGE = "Element {0} is locked by user {1}";
  public static final String DEFAULT_MULTIPLE_MESSAGE = "Elements are locked\n";
  public static final String DEFAULT_MULTIPLE_REPEAT = "   {0} is locked by user {1}\n";
  
  public static void doExcpetionDialog( DesignerLockException exception, String singleFailureMessage, 
		  String multipleFailureMessage, String multipleRepeat ){
	  
	  String message =  makeExceptionMessage( exception,  singleFailureMessage,
			   multipleFailureMessage,  multipleRepeat);
	  
	  DesignerHelper.displayErrorMessage(null,message);
  }
  
  public static int doOptionExcpetionDialog( DesignerLockException exception, String singleFailureMessage, 
		  String multipleFailureMessage, String multipleRepeat ){
	  
	  String message =  makeExceptionMessage( exception,  singleFailureMessage,
			   multipleFailureMessage,  multipleRepeat);
	  
	  // Returns 0 for Yes, 1 for No, or JOptionPane.CLOSED_OPTION when the dialog is closed; this
	  // overload shows the text without "$" substitution.
	  return DesignerHelper.displaySubstitutableChoiceMessage(null,message, new Object[] {"Yes","No"} , "Yes");
  }
  
  /**
   * Templates use MessageFormat placeholders {0} for the item identity, {1} for the user id, {2}
   * for the session id and {3} for the timestamp; a null template falls back to the matching
   * default. MessageFormat treats single quotes as quoting, so a literal apostrophe in a custom
   * template must be written twice. No locks at all raises IllegalArgumentException.
   */
  public static String makeExceptionMessage( DesignerLockException exception, String singleFailureMessage, 
		  String multipleFailureMessage, String multipleRepeat ) {
	  //if only one lock
	  if ( exception.getLocks().length == 1) {
		  singleFailureMessage = ( singleFailureMessage == null )? DEFAULT_SINGLE_MESSAGE : singleFailureMessage;
		  //got one lock
		  DesignerLock lock = exception.getFirstLock();
		  Entity entity = lock.getEntity();
		  EntityType entityType = DesignerState.inst().entityTypes().getTypeForEntity(entity);
		  String item = entityType.getIdentityString(entity);
		  
		  //add  the data to the custom message
		  Object[] format = new Object[] { item, lock.getUserId(),  lock.getSessionId(), lock.getTimeStamp()};
		  
		  return MessageFormat.format(singleFailureMessage, format);
	  }else if ( exception.getLocks().length > 1 ){
		  multipleFailureMessage = ( multipleFailureMessage == null )? DEFAULT_MULTIPLE_MESSAGE : multipleFailureMessage;
		  multipleRepeat = ( multipleRepeat == null )? DEFAULT_MULTIPLE_REPEAT : multipleRepeat;
		  
		  StringBuffer errorMsg = new StringBuffer();    
		  
		  // The header is appended once, with each lock line straight after it, so the header
		  // needs its own trailing newline, as the default has. Two locks give the header followed
		  // by two lines.
		  errorMsg.append(multipleFailureMessage);
		  
		  DesignerLock[] locks = exception.getLocks();
		  
		  //build the repeat elements
		  for (int i = 0; i < locks.length; i++) {
			  DesignerLock lock =  locks[i];
			  Entity entity = lock.getEntity();
			  EntityType entityType = DesignerState.inst().entityTypes().getTypeForEntity(entity);
			  String item = entityType.getIdentityString(entity);

			  //add  the data to the toapend message

			  Object[] format = new Object[] { item, lock.getUserId(), lock.getSessionId(), lock.getTimeStamp() };

			  String toAppend = MessageFormat.format(multipleRepeat, format);
			  
			  errorMsg.append(toAppend);
		  }
		  
		  return errorMsg.toString();
		  
	  }else {
		  //if something is wrong with the locks
		  throw new IllegalArgumentException("No locks were found in DesignerLockException");
	  }
  }

}
