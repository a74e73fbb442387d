package com.evvalio.ufs.kernel.repository;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Message;
import com.evvalio.ufs.kernel.Messages;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * This class is responsible for managing the persistence
 * of Message objects in the repository.
 */

public class MessageRepository
{	
	private final static String FETCH_MESSAGES_FOR_PROJECT_SQL = 
		"select * from messages where project_id = ?";

	private final static String INSERT_MESSAGE_SQL = 
		"insert into messages (message_id, language_id," +
		"text, project_id) " +
		"values ( ?, ?, ?, ? )";

	private final static String DELETE_MESSAGES_FOR_PROJECT_SQL =
		"delete from messages where project_id = ?";

	private final static String DELETE_MESSAGE_FOR_PROJECT_SQL =
		"delete from messages where project_id = ? and message_id = ?";
    
		
  /**
   * This method deletes a single message record of a project.
   * @param projectId the id of the project
   * @param messageId the id of the message
   * @param con @see java.sql.Connection
   * @exception FormException  if an error occurs
   */
	public static void deleteMessageFromRepository(
	  String projectId, int messageId, Connection con) 
	  throws FormException
	{
		PreparedStatement stmt = null;
		try
		{
			// Language is not part of the condition, so rows for every language with this message
			// id are removed.
			stmt = con.prepareStatement(MessageRepository.DELETE_MESSAGE_FOR_PROJECT_SQL);
			stmt.setString(1, projectId);
			stmt.setInt(2, messageId);
			stmt.executeUpdate();
		}
		catch(SQLException se)
		{
			ELogger.log(Level.ERROR,"Error deleting message record", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error deleting message record, " + se.getMessage());				
		}
		finally
		{
			try
			{
				// stmt stays null if prepareStatement failed, so the close is skipped.
				if(stmt != null)
				{
					stmt.close();
				}
			}
			catch(SQLException _ex)
			{
				// Intentionally empty.
			}			
		}
	}
	
    
   /** 
    * This method fetches a Vector of Message objects from the repository.
    * 
    * @param projectId @see java.lang.String
    * @param servletContext the servlet context proxy
    * @return  @see java.util.Vector of messages
    * @throws FormException  if an error occurs
    */
	public static Vector<Message> getMessagesForProject(String projectId, 
            IUFSServletContextProxy servletContext) throws FormException
 	{
 		Connection con = null;
 		PreparedStatement stmt = null;
 		ResultSet rs = null;
 		Vector<Message> messages = new Vector<Message>();

 		try
 		{
 			con = servletContext.getRepositoryDatabaseConnectionFactory().getConnection();
 			stmt = con.prepareStatement(MessageRepository.FETCH_MESSAGES_FOR_PROJECT_SQL);
 			stmt.setString(1, projectId);
 			rs = stmt.executeQuery();

 			// Language ids come back as stored, which saveMessageToRepository writes in upper
 			// case.
 			while(rs.next())
 			{
 				int messageId = rs.getInt("message_id");
 				String language = rs.getString("language_id");      
 				String text = rs.getString("text");
 				messages.add(new Message(messageId, language, text, projectId));
 			}
 		}
 		catch(SQLException se)
 		{
 			// The error is logged and rethrown, so the caller never receives a partial list.
 			ELogger.log(Level.ERROR,"SQL error on statement " + MessageRepository.FETCH_MESSAGES_FOR_PROJECT_SQL, false);
 			throw new FormConstructionException("SQL error reading messages, " + se.getMessage());
 		}
 		finally
 		{
 			try
 			{
 				if(rs != null)
 				{
 					rs.close();
 				}
 			}
 			catch(SQLException _e)
 			{
 				//empty by design
 			}
 			try
 			{
 				if(stmt != null)
 				{
 					stmt.close();            
 				}
 			}
 			catch(SQLException _e1)
 			{
 				//empty by design
 			}
 			try
 			{
 				if(con != null)
 				{
 					con.close();            
 				}
 			}
 			catch(SQLException _e1)
 			{
 				//empty by design
 			}
 			
 		}
	 		return messages;
 	}
		
	/**
	 * Runs the connection-taking overload on its own connection, which is closed even if the
	 * delete fails. A failure to close is only logged.
	 */
	public static void deleteMessagesFromRepository(String projectId, 
			IUFSServletContextProxy servletContext) throws FormException
	{
		Connection con = servletContext.getRepositoryDatabaseConnectionFactory().getConnection();
		try
		{
			MessageRepository.deleteMessagesFromRepository(projectId,con);
		}
		finally
		{
			try
			{
				con.close();
			}
			catch(Exception _ex)
			{
				ELogger.log(Level.ERROR,_ex.getMessage(),false);
			}			
		}
	}

  /**
   * This method deletes all message records of a project.
   * @param projectId the id of the project
   * @param con @see java.sql.Connection
   * @exception FormException  if an error occurs
   */
	public static void deleteMessagesFromRepository(String projectId, Connection con) 
	  throws FormException
	{
		PreparedStatement stmt = null;
		try
		{
			stmt = con.prepareStatement(MessageRepository.DELETE_MESSAGES_FOR_PROJECT_SQL);
			stmt.setString(1, projectId);
			stmt.executeUpdate();
		}
		catch(SQLException se)
		{
			ELogger.log(Level.ERROR,"Error deleting message records", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error deleting message records, " + se.getMessage());				
		}
		finally
		{
			try
			{
				if(stmt != null)
				{
					stmt.close();
				}
			}
			catch(SQLException _ex)
			{
				// Intentionally empty.
			}			
		}
	}
	
   /** 
    * This method replaces the messages of a project in the repository.
    * 
    * @param messages the messages of the project
    * @param servletContext the servlet context proxy
    * @throws FormException if an error occurs.
    */
	public static void saveMessagesForProject(
	  Messages messages, IUFSServletContextProxy servletContext) 
	  throws FormException
	{
		//we need to loop through the repository messages and save only those messages that 
		//have some text
		Connection con = servletContext.getRepositoryDatabaseConnectionFactory().getConnection();
		boolean autoCommit = true;
		boolean committed = false;
		try
		{
			autoCommit = con.getAutoCommit();
			con.setAutoCommit(false);
			// All messages of the project are deleted first, so any message skipped below is gone
			// from the repository after the save.
			deleteMessagesFromRepository(messages.getProjectId(),con); 	
			for(Message m: messages.getMessages())
			{
				// Messages with null or empty text are not stored.
				if(!StringUtil.isStringNullOrEmpty(m.getText()))
				{
					MessageRepository.saveMessageToRepository(con, m);
				}
			}
			con.commit();
			committed = true;
		}
		catch(SQLException se)
		{
			ELogger.log(Level.ERROR,"Error saving message records", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error saving messages, " + se.getMessage());
		}
		finally
		{
			// con cannot be null here, because a failure to obtain it throws before the try.
			try
			{
				if(!committed)
				{
					con.rollback();
				}
				con.setAutoCommit(autoCommit);
			}
			catch(SQLException _ex)
			{
				ELogger.log(Level.ERROR,_ex.getMessage(),false);
			}
			try
			{
				if(con != null)
				{
					con.close();
				}
			}
			catch(SQLException _ex)
			{
				ELogger.log(Level.ERROR,_ex.getMessage(),false);
			}			
		}
	}

   /** 
    * This method saves the data for a Message object into the repository.
    * 
    * @param con @see java.sql.Connection
    * @param message @see com.evvalio.ufs.kernel.Message
    * @exception FormException if an error occurs
    */
	public static void saveMessageToRepository(Connection con, Message message) 
	  throws FormException
	{
		PreparedStatement stmt = null;
		try
		{
			stmt = con.prepareStatement(MessageRepository.INSERT_MESSAGE_SQL);				

			stmt.setInt(1, message.getMessageId());
			// Language ids are stored in upper case, matching the languages table.
			stmt.setString(2, message.getLanguage().toUpperCase());
			stmt.setString(3, message.getText());
			stmt.setString(4, message.getProjectId());
			stmt.executeUpdate();
		}
		catch(SQLException se)
		{
			ELogger.log(Level.ERROR,"Error inserting message record", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormConstructionException("SQL error saving message, " + se.getMessage());				
		}
		finally
		{
			try
			{
				if(stmt != null)
				{
					stmt.close();
				}
			}
			catch(SQLException _ex)
			{
			// Intentionally empty.
			}			
		}
	}    
}
