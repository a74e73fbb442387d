package com.evvalio.ufs.kernel.repository.source;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.mapping.EmailSource;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Level;

/**
 * Loads, saves and deletes the email-specific row in email_sources, keyed by source_id. The
 * generic source row is handled through SourceRepository on the same connection.
 */
public class EmailSourceRepository
{
	/**
	 * The columns are named explicitly, and each name must match a column label read in
	 * loadEmailSourceFromRepository.
	 */
	private static final String FETCH_EMAILSOURCE_SQL = "select " + 
															"account_name, " +
															"account_pwd, " +
															"authentication_required, " +
															"sender, " + 
															"recipients, " + 
															"cc_recipients, " + 
															"bcc_recipients, " + 
															"subject_text, " + 
															"mail_text, " +
															"critical, " +
															"html " +
															"from email_sources where source_id = ?";
	
	/**
	 * These are 12 columns in the same order as parameter indexes 1 to 12 in
	 * saveEmailSourceToRepository.
	 */
	private static final String INSERT_EMAILSOURCE_SQL = "insert into email_sources " +
															"(source_id, " +
															"account_name, " +
															"account_pwd, " +
															"authentication_required, " +
															"sender, " + 
															"recipients, " + 
															"cc_recipients, " + 
															"bcc_recipients, " + 
															"subject_text, " + 
															"mail_text, " + 
															"critical, " +
															"html) " +
															"values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	private static final String DELETE_EMAILSOURCE_SQL = "delete from email_sources where source_id = ?";
	
	/**
	 * Load an email source from the repository.
	 * 
	 * @param mgrs The servlet context proxy.
	 * @param emailSource The email source.
	 * @param loadSpecifications Whether the fields are loaded too.
	 * 
	 * @throws FormException If error occurs on loading.
	 */
	public static void loadEmailSourceFromRepository(
		IUFSServletContextProxy mgrs,
		EmailSource emailSource,
		boolean loadSpecifications) throws FormException
	{
		Connection con = mgrs.getRepositoryDatabaseConnectionFactory().getConnection();
		
		try
		{
			SourceRepository.loadSourceFromRespository(con, emailSource, loadSpecifications);
			// The type is set after the generic load, so "E" is the value that remains.
			emailSource.setSourceType("E");
			
			loadEmailSourceFromRepository(con, emailSource);
		}
		finally
		{
			// Close failures are ignored so they cannot replace an exception already thrown from
			// the try block.
			try { con.close(); } catch (Exception e) { }
		}
	}
	
	/**
	 * Load an email source from the repository.
	 * 
	 * @param con The database connection.
	 * @param emailSource The email source.
	 * 
	 * @throws FormException If error occurs on loading.
	 */
	private static void loadEmailSourceFromRepository(Connection con, EmailSource emailSource) throws FormException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			stmt = con.prepareStatement(FETCH_EMAILSOURCE_SQL);
			stmt.setString(1, emailSource.getSourceId());
			
			rs = stmt.executeQuery();
			
			// With no matching row the email source keeps its current values; with several rows
			// the last one wins.
			while (rs.next())
			{
				emailSource.setAccountName(rs.getString("account_name"));
				emailSource.setAccountPwd(rs.getString("account_pwd"));
				emailSource.setSender(rs.getString("sender"));
				emailSource.setRecipients(rs.getString("recipients"));
				emailSource.setCcRecipients(rs.getString("cc_recipients"));
				emailSource.setBccRecipients(rs.getString("bcc_recipients"));
				emailSource.setSubjectText(rs.getString("subject_text"));
				
				// The mail text is read as a character stream so the whole column is copied. A
				// NULL column gives a null reader, and the mail text then stays null.
				Reader r = rs.getCharacterStream("mail_text");
				String mailText = null;
				
				if (r != null)
				{
					BufferedReader rdr = new BufferedReader(r);
					
					StringBuffer buf = new StringBuffer();
					char[] c = new char[4096];
					int len = 0;
					
					try
					{
						// Copies up to 4096 characters per read. For example, a 10000-character
						// text takes reads of 4096, 4096 and 1808 characters before read returns
						// -1.
						while ((len = rdr.read(c)) != -1)
						{
							buf.append(c, 0, len);
						}
					}
					catch (IOException ioe)
					{
						ELogger.log(Level.ERROR, ioe.getMessage(), false);

						throw new FormException("I/O error reading mail text for source " + 
							emailSource.getSourceId() + " from repository database. " + 
							ioe.getMessage());
					}

					// If a read fails, no mail text is kept and the load fails.
					mailText = buf.toString();
				}
				
				emailSource.setMailText(mailText);
				
				// These flags are true only for an exact "Y", matching the "Y"/"N" values written
				// on save.
				emailSource.setAuthenticationRequired(rs.getString("authentication_required").equals("Y"));
				emailSource.setCritical(rs.getString("critical").equals("Y"));
				emailSource.setHtml(rs.getString("html").equals("Y"));
			}
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR, 
				"SQL error on statement " +
				FETCH_EMAILSOURCE_SQL, 
				false);
			
			ELogger.log(Level.ERROR, se.getMessage(), false);

			throw new FormException("SQL error reading email source information for source " + 
				emailSource.getSourceId() + " from repository database. " + 
				se.getMessage());
		}
		finally
		{
			try { rs.close(); } catch (Exception e) { }
			try { stmt.close(); } catch (Exception e) { }
		}
	}
	
	/**
	 * Delete an email source from the repository.
	 * 
	 * @param mgrs The servlet context proxy.
	 * @param emailSource The email source.
	 * 
	 * @throws FormException If error occurs on delete.
	 */
	public static void deleteEmailSource(
		IUFSServletContextProxy mgrs,
		EmailSource emailSource) throws FormException
	{
		Connection con = mgrs.getRepositoryDatabaseConnectionFactory().getConnection();
		
		try
		{
			SourceRepository.deleteSource(con, emailSource.getSourceId());
			deleteEmailSourceFromRepository(con, emailSource.getSourceId());
		}
		finally
		{
			try { con.close(); } catch (Exception e) { ELogger.log(Level.ERROR, e.getMessage(), false); }
		}
	}
	
	/**
	 * Delete an email source from the repository.
	 * 
	 * @param con The database connection.
	 * @param sourceId The source id.
	 * 
	 * @throws FormException If error occurs on delete.
	 */
	private static void deleteEmailSourceFromRepository(Connection con, String sourceId) throws FormException
	{
		PreparedStatement stmt = null;
		
		try
		{
			stmt = con.prepareStatement(DELETE_EMAILSOURCE_SQL);
			stmt.setString(1, sourceId);
			
			stmt.executeUpdate();
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR, "Error deleting email source record", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);	

			throw new FormException("SQL error deleting email source, " + se.getMessage());
		}
		finally
		{
			try { stmt.close(); } catch (Exception e) { }
		}
	}
	
	/**
	 * Save an email source to the repository.
	 * 
	 * @param mgrs The servlet context proxy.
	 * @param emailSource The email source.
	 * 
	 * @throws FormException If error occurs on save.
	 */
	public static void saveEmailSource(
		IUFSServletContextProxy mgrs, 
		EmailSource emailSource) throws FormException
	{
		Connection con = mgrs.getRepositoryDatabaseConnectionFactory().getConnection();
		
		try
		{
			SourceRepository.saveSource(con, emailSource);
			
			// Delete-then-insert keeps exactly one email_sources row per source id, whether or not
			// one existed before. Both run in one transaction, so a failed insert keeps the old row.
			boolean autoCommit = con.getAutoCommit();
			boolean committed = false;
			con.setAutoCommit(false);
			try
			{
				deleteEmailSourceFromRepository(con, emailSource.getSourceId());
				saveEmailSourceToRepository(con, emailSource);
				con.commit();
				committed = true;
			}
			finally
			{
				if (!committed)
				{
					try { con.rollback(); } catch (Exception e) { ELogger.log(Level.ERROR, e.getMessage(), false); }
				}
				try { con.setAutoCommit(autoCommit); } catch (Exception e) { ELogger.log(Level.ERROR, e.getMessage(), false); }
			}
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormException("SQL error saving email source, " + se.getMessage());
		}
		finally
		{
			try { con.close(); } catch (Exception e) { ELogger.log(Level.ERROR, e.getMessage(), false); }
		}
	}
	
	/**
	 * Save an email source to the repository.
	 * 
	 * @param con The database connection.
	 * @param emailSource The email source.
	 * 
	 * @throws FormException If error occurs on save.
	 */
	private static void saveEmailSourceToRepository(Connection con, EmailSource emailSource) throws FormException
	{
		PreparedStatement stmt = null;
		
		try
		{
			stmt = con.prepareStatement(INSERT_EMAILSOURCE_SQL);
			stmt.setString(1, emailSource.getSourceId());
			
			if (emailSource.getAccountName() != null)
			{
				stmt.setString(2, emailSource.getAccountName());
			}
			else
			{
				stmt.setNull(2, Types.VARCHAR);
			}
			
			if (emailSource.getAccountPwd() != null)
			{
				stmt.setString(3, emailSource.getAccountPwd());
			}
			else
			{
				stmt.setNull(3, Types.VARCHAR);
			}
			
			// Stored as "Y" or "N"; the load side treats only "Y" as true.
			stmt.setString(4, emailSource.isAuthenticationRequired() ? "Y" : "N");
			
			if (emailSource.getSender() != null)
			{
				stmt.setString(5, emailSource.getSender());
			}
			else
			{
				stmt.setNull(5, Types.VARCHAR);
			}
			
			if (emailSource.getRecipients() != null)
			{
				stmt.setString(6, emailSource.getRecipients());
			}
			else
			{
				stmt.setNull(6, Types.VARCHAR);
			}
			
			if (emailSource.getCcRecipients() != null)
			{
				stmt.setString(7, emailSource.getCcRecipients());
			}
			else
			{
				stmt.setNull(7, Types.VARCHAR);
			}
			
			if (emailSource.getBccRecipients() != null)
			{
				stmt.setString(8, emailSource.getBccRecipients());
			}
			else
			{
				stmt.setNull(8, Types.VARCHAR);
			}
			
			if (emailSource.getSubjectText() != null)
			{
				stmt.setString(9, emailSource.getSubjectText());
			}
			else
			{
				stmt.setNull(9, Types.VARCHAR);
			}
			
			if (emailSource.getMailText() != null)
			{
				// The text is written as a stream whose length is the String length in characters.
				// For example, "Hello" is sent with length 5. This matches the stream read on
				// load.
				stmt.setCharacterStream(10, new BufferedReader(new StringReader(emailSource.getMailText())), emailSource.getMailText().length());
			}
			else
			{
				// A null mail text is stored as SQL NULL, which loads back as null.
				stmt.setNull(10, Types.VARCHAR);
			}
			
			stmt.setString(11, emailSource.isCritical() ? "Y" : "N");
			stmt.setString(12, emailSource.isHtml() ? "Y" : "N");
			
			stmt.executeUpdate();
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR, "Error inserting email source record", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);	

			throw new FormException("SQL error saving email source, " + se.getMessage());
		}
		finally
		{
			try { stmt.close(); } catch (Exception e) { }
		}
	}
}
